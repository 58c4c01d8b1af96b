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
        route("/app/fieldWifi/wifiDetail", this::wifi);
        route("/app/wifiPushMessage/cancelRemind", this::cancelRemind);
    }

    /** The customer's order of the store's "orders" named by the request's key, or a refusal. */
    private JsonObject order(BackendServer.Request r, String key) {
        return mineOne("orders", r, r.param(key), "error.order", "订单不存在", "No such order");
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
        JsonObject message = mineOne("messages", r, r.param("messageBoxId"), "error.message", "消息不存在", "No such message");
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
