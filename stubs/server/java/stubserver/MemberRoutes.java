package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The member centre and the membership plans. A plan for sale is a "memberPackages" record without
 * a customerId (type 1 an hours pass, 2 a monthly card); one a customer holds has customerId,
 * packageId and its startTime/endTime, and may keep what is left of each equity in
 * equityLeftValues. The customer's benefit counts are the store's "equities".
 */
class MemberRoutes extends Routes {
    private static final String MS = BackendServer.MS;
    private static final String ZONE = "Asia/Shanghai";

    MemberRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route(MS + "/membership/app/customerPackage/getEndTimeInfo", this::endTime);
        route(MS + "/membership/app/customerPackage/detail", r -> heldBean(heldOne(r), r));
        route(MS + "/membership/app/customerPackageEquity/getEquityModStat", this::equityStat);
        route(MS + "/membership/app/customerPackageEquity/resetPackageUnread", this::resetUnread);
        route(MS + "/membership/app/memberPackage/count", this::count);
        route(MS + "/membership/app/memberPackage/list", r -> page(forSale().stream()
                .filter(p -> str(p, "type").equals(r.param("type")))
                .map(p -> bean(p, r)).collect(Collectors.toList()), r));
        route(MS + "/membership/app/memberPackage/detail", r -> bean(forSale(r.param("packageId"), r), r));
        route(MS + "/membership/app/memberPackage/memberInstructionsUrl", r -> data.get("memberInstructionsUrl"));
        route("/app/memberActivity/getMemberActivityList", r -> localize(forSale(r.param("packageId"), r).get("activities"), r));
        route("/app/share/member-packages", r -> localize(data.get("memberPackageShare"), r));
        route("/app/share/member-package-detail", this::planShare);
    }

    /** Whether the plan's free venues (its fieldTypes) take the field. */
    static boolean covers(JsonObject plan, JsonObject field) {
        return plan != null && plan.has("fieldTypes")
                && plan.getAsJsonArray("fieldTypes").contains(field.get("fieldType"));
    }

    private List<JsonObject> forSale() {
        return all("memberPackages").stream().filter(p -> !p.has("customerId")).collect(Collectors.toList());
    }

    JsonObject forSale(String id, BackendServer.Request r) {
        return forSale().stream().filter(p -> str(p, "id").equals(id)).findFirst()
                .orElseThrow(() -> new BackendServer.Refusal("warn.package.none", msg(r, "套餐不存在", "No such plan")));
    }

    private JsonObject plan(JsonObject held) {
        return forSale().stream().filter(p -> str(p, "id").equals(str(held, "packageId"))).findFirst().orElse(new JsonObject());
    }

    /** The customer's plans not yet over, the soonest first. */
    private List<JsonObject> held(JsonObject customer) {
        long now = System.currentTimeMillis();
        return mine("memberPackages", customer).stream().filter(p -> now < millis(str(p, "endTime"), ZONE))
                .sorted((a, b) -> str(a, "startTime").compareTo(str(b, "startTime"))).collect(Collectors.toList());
    }

    private JsonObject heldOne(BackendServer.Request r) {
        return mineOne("memberPackages", r, r.param("customerPackageId"), "warn.package.none", "套餐不存在", "No such plan");
    }

    /** A plan as PackageBean; its equities carry what is left when held. */
    private JsonObject bean(JsonObject plan, BackendServer.Request r) {
        JsonObject out = new JsonObject();
        out.addProperty("id", str(plan, "id"));
        out.addProperty("packageId", str(plan, "id"));
        out.addProperty("packageName", text(plan, "name", r));
        out.addProperty("packageDesc", text(plan, "desc", r));
        out.addProperty("packageRule", text(plan, "rule", r));
        out.addProperty("image", str(plan, "image"));
        out.addProperty("price", num(plan, "price"));
        out.addProperty("originalPrice", num(plan, "originalPrice"));
        out.addProperty("timeZone", ZONE);
        JsonArray equities = plan.has("equities") ? localize(plan.get("equities"), r).getAsJsonArray() : new JsonArray();
        // every equity carries its discounts by venue type, none for most
        equities.forEach(e -> {
            if (!e.getAsJsonObject().has("discountList")) {
                e.getAsJsonObject().add("discountList", new JsonArray());
            }
        });
        out.add("packageEquities", equities);
        out.add("freeFieldEquity", new JsonArray());
        return out;
    }

    /** A held plan: its own id, the plan's id, its dates and status (20 not started, 40 in effect). */
    private JsonObject heldBean(JsonObject held, BackendServer.Request r) {
        JsonObject out = bean(plan(held), r);
        long start = millis(str(held, "startTime"), ZONE);
        out.addProperty("id", str(held, "id"));
        out.addProperty("startTime", start);
        out.addProperty("endTime", millis(str(held, "endTime"), ZONE));
        out.addProperty("status", System.currentTimeMillis() < start ? 20 : 40);
        out.addProperty("effectStatus", System.currentTimeMillis() >= start);
        withLeft(out.getAsJsonArray("packageEquities"), held);
        return out;
    }

    /** Each of a plan's equities with what the held plan has left of it (equityLeftValues; all of it when none). */
    static void withLeft(JsonArray equities, JsonObject held) {
        JsonArray left = held.has("equityLeftValues") ? held.getAsJsonArray("equityLeftValues") : new JsonArray();
        for (int i = 0; i < equities.size(); i++) {
            JsonObject e = equities.get(i).getAsJsonObject();
            e.add("equityLeftValue", i < left.size() ? left.get(i) : e.get("equityValue"));
        }
    }

    /** When the customer's membership ends: the last end of the plans not yet over; none without a plan. */
    private Object endTime(BackendServer.Request r) {
        return held(customer(r)).stream().max((a, b) -> str(a, "endTime").compareTo(str(b, "endTime"))).map(p -> {
            JsonObject info = new JsonObject();
            info.addProperty("packageId", str(p, "packageId"));
            info.addProperty("endTime", millis(str(p, "endTime"), ZONE));
            info.addProperty("timeZone", ZONE);
            return info;
        }).orElse(null);
    }

    private Object equityStat(BackendServer.Request r) {
        JsonObject held = heldBean(heldOne(r), r);
        JsonObject info = new JsonObject();
        info.add("packageEquities", held.get("packageEquities"));
        info.add("freeFieldEquity", held.get("freeFieldEquity"));
        return info;
    }

    /** The customer has seen the benefit: its unread mark goes. */
    private Object resetUnread(BackendServer.Request r) {
        mine("equities", customer(r)).stream().filter(e -> str(e, "equityType").equals(r.param("equityType")))
                .forEach(e -> e.addProperty("unRead", 0));
        return null;
    }

    /** How many hours passes (type 1) and monthly cards (type 2) are for sale. */
    private Object count(BackendServer.Request r) {
        JsonObject info = new JsonObject();
        info.addProperty("timePackageSize", forSale().stream().filter(p -> str(p, "type").equals("1")).count());
        info.addProperty("monthPackageSize", forSale().stream().filter(p -> str(p, "type").equals("2")).count());
        return info;
    }

    private Object planShare(BackendServer.Request r) {
        JsonObject plan = forSale(r.param("packageId"), r);
        JsonObject info = localize(data.get("memberPackageShare"), r).getAsJsonObject();
        info.addProperty("title", text(plan, "name", r));
        info.addProperty("subTitle", text(plan, "desc", r));
        info.addProperty("image", str(plan, "image"));
        return info;
    }
}
