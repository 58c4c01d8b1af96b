package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.stream.Collectors;

/**
 * Web pages, app update, push messages: the buttons a page of the store carries for the app's JS
 * bridge (`_ANDROID`), and the endpoints of these screens.
 */
class WebRoutes extends Routes {
    WebRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/messageBos/messagePage", r -> messages(r, r.param("messageType")));
        route("/app/messageBos/activityMessagePage", r -> messages(r, "1"));
        route("/app/messageBos/readMessage", this::read);
        // also in OrderRoutes (issue 13): drop one at merge
        route("/app/platformOrder/detail", this::orderDetail);
        route("/app/fieldWifi/wifiDetail", this::wifi);
        route("/app/wifiPushMessage/cancelRemind", this::cancelRemind);
    }

    /** The customer's order of the store's "orders" named by the request's key, or a refusal. */
    private JsonObject order(BackendServer.Request r, String key) {
        return mine("orders", customer(r)).stream().filter(o -> str(o, "id").equals(r.param(key))).findFirst()
                .orElseThrow(() -> new BackendServer.Refusal("error.order", msg(r, "订单不存在", "No such order")));
    }

    /** An order as the order pop-up reads it (OrderBean), from the record BookingRoutes places. */
    private Object orderDetail(BackendServer.Request r) {
        JsonObject o = order(r, "id");
        JsonObject field = find("fields", "id", str(o, "fieldId"));
        JsonObject info = pick(o, r, "rentType", "checkInNum", "fieldId");
        info.addProperty("orderNum", str(o, "id"));
        info.addProperty("status", (int) num(o, "orderStatus"));
        info.addProperty("fieldTimeZone", str(cityOf(spaceOf(field)), "timeZone"));
        JsonObject fieldInfo = pick(field, r, "fieldName", "price");
        fieldInfo.addProperty("type", (int) num(field, "fieldType"));
        JsonObject contact = pick(o, r, "theme");
        contact.addProperty("name", str(o, "contact"));
        contact.addProperty("telephone", str(o, "phone"));
        JsonObject summary = new JsonObject();
        summary.addProperty("bookDate", str(o, "bookDate"));
        summary.addProperty("bookStartTime", str(o, "startTime"));
        summary.addProperty("bookEndTime", str(o, "endTime"));
        JsonObject range = new JsonObject();
        range.addProperty("startDate", str(o, "bookDate"));
        range.addProperty("endDate", str(o, "bookDate"));
        summary.addProperty("bookDateRanges", "[" + range + "]");
        JsonObject out = new JsonObject();
        out.add("order", info);
        out.add("field", fieldInfo);
        out.add("orderContact", contact);
        out.add("orderSummary", summary);
        return out;
    }

    /** The Wi-Fi of the order's field (the store's "fieldWifi"); none when the field has none. */
    private Object wifi(BackendServer.Request r) {
        JsonObject wifi = find("fieldWifi", "fieldId", str(order(r, "platformOrderId"), "fieldId"));
        return wifi == null ? null : pick(wifi, r, "wifiName", "wifiPassword", "wifiRemark");
    }

    /** Stops the Wi-Fi reminders of the customer's order. */
    private Object cancelRemind(BackendServer.Request r) {
        order(r, "orderId").addProperty("remindCancelled", true);
        return null;
    }

    /** The customer's messages of a type (0 or none: all), newest first; status 1 is unread. */
    private Object messages(BackendServer.Request r, String type) {
        return page(mine("messages", customer(r)).stream()
                .filter(m -> type == null || type.isEmpty() || type.equals("0") || type.equals(str(m, "messageType")))
                .sorted(Comparator.comparing((JsonObject m) -> str(m, "created")).reversed())
                .map(m -> localize(m, r).getAsJsonObject())
                .collect(Collectors.toList()), r);
    }

    private Object read(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject message = mine("messages", customer).stream().filter(m -> str(m, "id").equals(r.param("messageBoxId")))
                .findFirst().orElseThrow(() -> new BackendServer.Refusal("error.message", msg(r, "消息不存在", "No such message")));
        message.addProperty("status", 0);
        return null;
    }

    /** Appends to page KEY its buttons from the store's "pageActions", each calling the bridge. */
    static void pageActions(JsonObject data, String key, StringBuilder html) {
        if (html.length() == 0 || !data.has("pageActions") || !data.getAsJsonObject("pageActions").has(key)) {
            return;
        }
        for (JsonElement e : data.getAsJsonObject("pageActions").getAsJsonArray(key)) {
            JsonObject action = e.getAsJsonObject();
            html.append("<p><button onclick=\"_ANDROID.").append(action.get("call").getAsString()).append("\">")
                    .append(action.get("text").getAsString()).append("</button></p>");
        }
    }
}
