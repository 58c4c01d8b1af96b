package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;

/**
 * Coffee-machine orders (the store's "coffeeOrders", one a machine order number) paid with a coffee
 * coupon (a "customerCoupons" record of a "coupons" entry of kind "coffee", as the coffee coupon lists
 * show them, or a plan's drink voucher of type 4, which the plan page sends to the machine's scanner,
 * worth its "drinkValue"): the customer's usable coffee coupons for an order, those that
 * leave least to pay first, putting one on it (priced), taking it off, and placing the order, which
 * uses the coupon. An order the coupon does not cover is not placed here: paying the rest is the
 * billing service's part.
 */
class CoffeeRoutes extends Routes {
    CoffeeRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route(BackendServer.MS + "/coffee/app/coffeeCoupon/listAvailable", this::usable);
        route(BackendServer.MS + "/coffee/app/coffeeMakerOrder/account", this::account);
        route(BackendServer.MS + "/coffee/app/coffeeMakerOrder/submit", this::release);
        route(BackendServer.MS + "/coffee/app/coffeeCoupon/issueFirstOrder", this::place);
    }

    private JsonObject order(BackendServer.Request r) {
        JsonObject order = find("coffeeOrders", "outsideTradeNo", r.param("outsideTradeNo"));
        if (order == null || flag(order, "paid")) {
            throw new BackendServer.Refusal("error.coffee.order", msg(r, "订单不存在或已完成", "This order does not exist or is finished"));
        }
        return order;
    }

    private static boolean drink(JsonObject coupon) {
        return coupon != null && ("coffee".equals(str(coupon, "kind")) || num(coupon, "type") == 4) && coupon.has("drinkValue");
    }

    /** The ids of the customer's coffee coupons usable now, those that leave least to pay first. */
    private Object usable(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject order = order(r);
        JsonArray ids = new JsonArray();
        mine("customerCoupons", customer).stream().map(c -> instance(c, "coupons", "couponId"))
                .filter(c -> BenefitRoutes.useStatus(c, System.currentTimeMillis()) == 0 && drink(c))
                .sorted(Comparator.comparingDouble(c -> Math.max(0, num(order, "amount") - num(c, "drinkValue"))))
                .forEach(c -> ids.add(Integer.parseInt(str(c, "id"))));
        return ids;
    }

    private JsonObject coupon(BackendServer.Request r, JsonObject customer) {
        JsonObject mine = mine("customerCoupons", customer).stream()
                .filter(c -> str(c, "id").equals(r.param("coffeeCouponCustomerMergeId"))).findFirst().orElse(null);
        if (mine == null || BenefitRoutes.useStatus(mine, System.currentTimeMillis()) != 0 || !drink(find("coupons", "id", str(mine, "couponId")))) {
            throw new BackendServer.Refusal("error.coffee.coupon", msg(r, "该券不可用", "This coupon cannot be used"));
        }
        return mine;
    }

    /** Puts the coupon on the order and prices it (OrderBean). */
    private Object account(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject order = order(r);
        JsonObject coupon = coupon(r, customer);
        order.addProperty("customerCouponId", str(coupon, "id"));
        return bean(order, r);
    }

    private Object release(BackendServer.Request r) {
        customer(r);
        order(r).remove("customerCouponId");
        return null;
    }

    /** Places the order with the coupon on it: the coupon is used and the order paid. */
    private Object place(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject order = order(r);
        JsonObject coupon = find("customerCoupons", "id", str(order, "customerCouponId"));
        if (coupon == null || !str(coupon, "customerId").equals(str(customer, "id")) || flag(coupon, "used")) {
            throw new BackendServer.Refusal("error.coffee.coupon", msg(r, "请先选择饮品券", "Please choose a drink coupon first"));
        }
        JsonObject out = bean(order, r);
        if (num(out, "payAmount") > 0) {
            throw new BackendServer.Refusal("error.coffee.pay", msg(r, "饮品券不足以支付该订单", "The coupon does not cover this order"));
        }
        coupon.addProperty("used", true);
        order.addProperty("paid", true);
        order.addProperty("customerId", str(customer, "id"));
        return out;
    }

    private JsonObject bean(JsonObject order, BackendServer.Request r) {
        JsonObject customerCoupon = find("customerCoupons", "id", str(order, "customerCouponId"));
        JsonObject coupon = customerCoupon == null ? null : find("coupons", "id", str(customerCoupon, "couponId"));
        JsonObject out = new JsonObject();
        out.addProperty("outsideTradeNo", str(order, "outsideTradeNo"));
        out.addProperty("productName", text(order, "product", r));
        out.addProperty("storeName", text(find("spaces", "id", str(order, "spaceId")), "name", r));
        out.addProperty("orderAmount", num(order, "amount"));
        out.addProperty("payAmount", Math.max(0, num(order, "amount") - num(coupon, "drinkValue")));
        out.addProperty("couponName", coupon == null ? "" : text(coupon, "name", r));
        return out;
    }
}
