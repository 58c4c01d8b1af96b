package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The mine tab: the signed-in customer's profile, order counts by status, member equities,
 * ambassador entry and status, and unread exhibition orders.
 */
class MineRoutes extends Routes {
    private static final String MS = BackendServer.MS;
    private static final String[] ORDER_STATUSES = {"notPay", "notUse", "used", "cancel", "refunding", "refunded"};

    MineRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/customer/info", this::info);
        route("/app/platformOrder/statByStatus", this::orderCounts);
        route(MS + "/membership/app/customerPackageEquity/getEquityStat", this::equities);
        route(MS + "/ambassador/app/activity/shareInfo", this::ambassador);
        route(MS + "/ambassador/app/agent/info", this::agent);
        route("/app/exhibitionOrder/exhibitionOrderUnread", this::unreadExhibitionOrders);
    }

    /** The profile (UserInfoBean); counts and the usable-package flag come from the customer's records. */
    private Object info(BackendServer.Request r) {
        JsonObject customer = customer(r);
        long now = System.currentTimeMillis();
        JsonObject info = pick(customer, r, "id", "telephone", "phoneCode", "email", "customerCode", "nickname",
                "headImgUrl", "tagName", "indate", "sex", "status", "created", "lastLogin", "birthday", "credit",
                "isWechatBinded", "isQqBinded", "wechatInfo");
        info.addProperty("orderNum", String.valueOf(mine("orders", customer).size()));
        info.addProperty("couponNum", String.valueOf(mine("customerCoupons", customer).stream()
                .filter(c -> !flag(c, "used") && current(c, now)).count()));
        info.addProperty("isExistUsablePackage", mine("memberPackages", customer).stream()
                .anyMatch(p -> current(p, now)) ? 1 : 0);
        return info;
    }

    private Object orderCounts(BackendServer.Request r) {
        List<JsonObject> orders = mine("orders", customer(r));
        JsonObject info = new JsonObject();
        for (String status : ORDER_STATUSES) {
            info.addProperty(status, orders.stream().filter(o -> OrderRoutes.state(o).equals(status)).count());
        }
        return info;
    }

    private Object equities(BackendServer.Request r) {
        return array(mine("equities", customer(r)).stream()
                .map(e -> pick(e, r, "equityType", "count", "quantityType", "freeTimeType", "unRead"))
                .collect(Collectors.toList()));
    }

    /** The ambassador campaign page and whether it runs. */
    private Object ambassador(BackendServer.Request r) {
        customer(r);
        return pick(data.getAsJsonObject("ambassador"), r, "url", "active");
    }

    /** The customer's ambassador sign-up; status 0 when not signed up. */
    private Object agent(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject agent = find("ambassadorAgents", "customerId", str(customer, "id"));
        if (agent == null) {
            JsonObject info = new JsonObject();
            info.addProperty("status", 0);
            return info;
        }
        return pick(agent, r, "status", "cashWithdrawLimit", "cashSummary");
    }

    /** Unread exhibition orders: their count and their count by status. */
    private Object unreadExhibitionOrders(BackendServer.Request r) {
        JsonObject byStatus = new JsonObject();
        mine("exhibitionOrders", customer(r)).stream().filter(o -> !flag(o, "read"))
                .forEach(o -> byStatus.addProperty("status" + OrderRoutes.exhibitionStatus(o),
                        (long) num(byStatus, "status" + OrderRoutes.exhibitionStatus(o)) + 1));
        JsonObject info = new JsonObject();
        info.addProperty("orderCountAll", byStatus.entrySet().stream().mapToLong(e -> e.getValue().getAsLong()).sum());
        info.add("orderStatusMap", byStatus);
        return info;
    }
}
