package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Payment. WeChat Pay and Alipay are billing services, which can't be had here: this stand-in
 * takes no payment. getPayInfo hands out the parameters the app gives the pay SDK for an order that
 * can still be paid, and payVerify answers from the order's state, which stays unpaid: only a test's
 * own change of the store marks an order paid. An unpaid order can be paid for PAY_SECONDS after it
 * was placed; after that it counts as cancelled. Orders by scenario: 10 field orders (store
 * "orders") and 30 exhibition orders ("exhibitionOrders"), in the states OrderRoutes reads (it
 * cancels an exhibition order), and 20 member orders ("memberOrders"), with status "unpaid",
 * "paid", "used" or "cancelled".
 */
class PayRoutes extends Routes {
    static final int PAY_SECONDS = 15 * 60;
    private static final Map<String, String> LISTS = Map.of("10", "orders", "20", "memberOrders", "30", "exhibitionOrders");

    PayRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/v1/platformOrderPay/detail", r -> payTime(r, "10", r.param("platformOrderId"), "remaingSecond"));
        route("/app/exhibitionOrder/getExhibitionSurplusPayTime", r -> payTime(r, "30", r.param("exhibitionOrderId"), "surplusPayTime"));
        route("/app/pay/getPayInfo", this::payInfo);
        route("/app/pay/payVerify", this::verify);
    }

    /** The signed-in customer's order of a scenario, or the refusal of an unknown one. */
    private JsonObject order(BackendServer.Request r, String scenario, String id) {
        return mineOne(LISTS.getOrDefault(scenario, "orders"), r, id, "info.order.notExist", "订单不存在", "This order does not exist");
    }

    static boolean paid(JsonObject order) {
        return order.has("fieldId") ? OrderRoutes.status(order) >= 10 && OrderRoutes.status(order) < 60
                : order.has("exhibitionId") ? OrderRoutes.exhibitionStatus(order) >= 30 && !cancelled(order)
                : str(order, "status").equals("paid") || str(order, "status").equals("used");
    }

    static boolean cancelled(JsonObject order) {
        return order.has("fieldId") ? OrderRoutes.status(order) >= 60
                : order.has("exhibitionId") ? OrderRoutes.exhibitionStatus(order) == 40 : str(order, "status").equals("cancelled");
    }

    /** Seconds left to pay an unpaid order; 0 when it is paid, cancelled or out of time. */
    static int secondsLeft(JsonObject order) {
        long left = PAY_SECONDS - (System.currentTimeMillis() - (long) num(order, order.has("createTime") ? "createTime" : "created")) / 1000;
        return paid(order) || cancelled(order) ? 0 : (int) Math.max(0, left);
    }

    private Object payTime(BackendServer.Request r, String scenario, String id, String key) {
        JsonObject order = order(r, scenario, id);
        JsonObject model = new JsonObject();
        model.addProperty(key, secondsLeft(order));
        model.addProperty("payAmount", num(order, "payAmount"));
        if (!scenario.equals("10")) {
            return model;
        }
        JsonObject out = new JsonObject();
        out.add("model", model);
        return out;
    }

    /** What the pay SDK is given for payType 20 (WeChat) or 30 (Alipay); nothing is charged. */
    private Object payInfo(BackendServer.Request r) {
        String scenario = r.param("scenario");
        JsonObject order = order(r, scenario, r.param("orderId"));
        if (paid(order)) {
            throw new BackendServer.Refusal("error.order.paid", msg(r, "订单已支付", "This order has been paid"));
        }
        if (secondsLeft(order) <= 0) {
            throw new BackendServer.Refusal("error.order.timeout", msg(r, "订单已取消或支付超时", "This order was cancelled or ran out of time"));
        }
        String tradeNo = scenario + "-" + str(order, "id");
        String amount = String.format("%.2f", num(order, "payAmount"));
        JsonObject out = new JsonObject();
        if (r.param("payType").equals("20")) {
            out.addProperty("appId", "wx-standin");
            out.addProperty("partnerId", "standin");
            out.addProperty("prepayId", "prepay-" + tradeNo);
            out.addProperty("packageValue", "Sign=WXPay");
            out.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
            out.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            out.addProperty("sign", sha256(str(out, "prepayId") + str(out, "nonceStr") + str(out, "timeStamp")));
        } else if (r.param("payType").equals("30")) {
            String info = "out_trade_no=" + tradeNo + "&total_amount=" + amount;
            out.addProperty("orderInfo", info + "&sign=" + sha256(info));
        } else {
            throw new BackendServer.Refusal("error.payType", msg(r, "不支持的支付方式", "This payment method is not supported"));
        }
        return out;
    }

    private Object verify(BackendServer.Request r) {
        JsonObject order = order(r, r.param("orderType"), r.param("orderId"));
        JsonObject out = new JsonObject();
        out.addProperty("isPaid", paid(order));
        out.addProperty("isCanceled", !paid(order) && secondsLeft(order) <= 0);
        return out;
    }

    /** Cancels an unpaid field order (RefundRoutes' cancel path); the coupon it used is given back. A paid or cancelled one is refused. */
    Object cancel(BackendServer.Request r) {
        JsonObject order = order(r, "10", r.param("orderId"));
        if (paid(order) || cancelled(order)) {
            throw new BackendServer.Refusal("error.order.status", msg(r, "订单状态已变化，无法取消", "This order can no longer be cancelled"));
        }
        OrderRoutes.setState(order, "cancel");
        all("customerCoupons").stream().filter(c -> !str(order, "couponCode").isEmpty() && BookingRoutes.code(c).equals(str(order, "couponCode")))
                .forEach(c -> c.addProperty("used", false));
        return new BackendServer.Said(msg(r, "订单已取消", "Order cancelled"), null);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
