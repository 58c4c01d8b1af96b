package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Refunds of field orders, kept on the store's "orders" records: the refund policy of a paid order
 * (free up to 24 hours before the start, half deducted after, none once it has started), a refund
 * request (the order's "refund": status 10 in review, 20 refunded, 30 refused), an appeal against a
 * refused refund (the order's "appeal", with its photos), and the progress of either. An unpaid
 * order is cancelled as PayRoutes does it.
 */
class RefundRoutes extends Routes {
    static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    RefundRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/platformOrder/getRefundPolicy", r -> policy(order(r, "orderId"), r));
        route("/app/platformOrder/cancel", this::cancel);
        route("/app/platformOrderRefund/progress", this::progress);
        route("/app/platformOrderRefund/apply", this::appeal);
    }

    /** The signed-in customer's order that the parameter names, or the refusal of another one. */
    JsonObject order(BackendServer.Request r, String key) {
        return mineOne("orders", r, r.param(key), "10001", "订单不存在", "This order does not exist");
    }

    ZoneId orderZone(JsonObject order) {
        return fieldZone(find("fields", "id", str(order, "fieldId")));
    }

    /** The refund a paid order would get now (RefundPolicyBean). */
    private JsonObject policy(JsonObject order, BackendServer.Request r) {
        if (order.has("refund") || !PayRoutes.paid(order)) {
            throw new BackendServer.Refusal("10003", msg(r, "该订单不能申请退款", "This order cannot be refunded"));
        }
        long hoursLeft = (OrderRoutes.span(order, orderZone(order).getId())[0] - System.currentTimeMillis()) / 3_600_000;
        if (hoursLeft < 0) {
            throw new BackendServer.Refusal("10003", msg(r, "预订已开始，不能退款", "The booking has started and cannot be refunded"));
        }
        double paid = num(order, "payAmount");
        double deductPercent = hoursLeft >= 24 ? 0 : 50;
        double deduct = Math.round(paid * deductPercent) / 100.0;
        JsonObject detail = new JsonObject();
        detail.addProperty("cancelFrom", 1);
        detail.addProperty("refundPercent", (100 - deductPercent) / 100);
        detail.addProperty("commissionChargePercent", 0);
        JsonObject out = new JsonObject();
        out.addProperty("orderPayAmount", paid);
        out.addProperty("commissionAmount", 0);
        out.addProperty("policyDeductPercent", deductPercent == 0 ? -1 : deductPercent);
        out.addProperty("policyDeductAmount", deduct);
        out.addProperty("actualRefundAmount", paid - deduct);
        out.add("refundPolicyDetail", detail);
        out.addProperty("refundPolicyDetailDescription", msg(r, "开始前24小时以上取消全额退款，24小时内取消扣除50%，开始后不能退款。",
                "Cancel 24 hours or more before the start for a full refund; within 24 hours 50% is deducted; no refund once it has started."));
        return out;
    }

    /** Cancels an unpaid order, or asks for the refund of a paid one under the policy in force now. */
    private Object cancel(BackendServer.Request r) {
        JsonObject order = order(r, "orderId");
        if (!PayRoutes.paid(order)) {
            return new PayRoutes(server).cancel(r);
        }
        JsonObject policy = policy(order, r);
        if (r.param("reason").isEmpty()) {
            throw new BackendServer.Refusal("10004", msg(r, "请选择退款原因", "Please choose a reason"));
        }
        JsonObject refund = new JsonObject();
        refund.addProperty("applyTime", LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(SECONDS));
        refund.addProperty("reason", r.param("reason"));
        refund.addProperty("remark", r.param("customerRemark"));
        refund.addProperty("status", 10);
        refund.addProperty("policyDeductPercent", num(policy, "policyDeductPercent"));
        refund.addProperty("policyDeductAmount", num(policy, "policyDeductAmount"));
        refund.addProperty("actualRefundAmount", num(policy, "actualRefundAmount"));
        order.add("refund", refund);
        OrderRoutes.setState(order, "refunding");
        return new BackendServer.Said(msg(r, "退款申请已提交", "Refund request submitted"), null);
    }

    /** Whether the order's refund was refused (30) and no appeal made yet. */
    static boolean appealable(JsonObject order) {
        JsonObject refund = order.getAsJsonObject("refund");
        return refund != null && num(refund, "status") == 30 && !order.has("appeal");
    }

    /** An appeal against a refused refund, with the photos sent (as images of this server). */
    private Object appeal(BackendServer.Request r) {
        JsonObject order = order(r, "platformOrderId");
        if (!appealable(order)) {
            throw new BackendServer.Refusal("10003", msg(r, "该订单不能申诉", "This order cannot be appealed"));
        }
        if (r.param("reason").isEmpty()) {
            throw new BackendServer.Refusal("10004", msg(r, "请选择申诉原因", "Please choose a reason"));
        }
        JsonObject appeal = new JsonObject();
        appeal.addProperty("applyTime", LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(SECONDS));
        appeal.addProperty("reason", r.param("reason"));
        appeal.addProperty("remark", r.param("customerRemark"));
        JsonArray images = new JsonArray();
        for (int i = 0; r.files.containsKey("imageFiles[" + i + "]"); i++) {
            images.add("/img/appeal-" + str(order, "id") + "-" + i + ".png");
        }
        appeal.add("images", images);
        order.add("appeal", appeal);
        return new BackendServer.Said(msg(r, "申诉已提交", "Appeal submitted"), progress(order, r));
    }

    private Object progress(BackendServer.Request r) {
        return progress(order(r, "platformOrderId"), r);
    }

    /** The refund (refundOrAppeal 1) or, once there is one, the appeal (2) of an order, with its steps (RefundBean). */
    private JsonObject progress(JsonObject order, BackendServer.Request r) {
        JsonObject refund = order.getAsJsonObject("refund");
        if (refund == null) {
            throw new BackendServer.Refusal("10002", msg(r, "该订单没有退款", "This order has no refund"));
        }
        JsonObject appeal = order.getAsJsonObject("appeal");
        JsonObject field = find("fields", "id", str(order, "fieldId"));
        String zone = orderZone(order).getId();
        int status = (int) num(refund, "status");
        JsonObject out = new JsonObject();
        out.add("field", name(text(field, "fieldName", r)));
        JsonObject o = new JsonObject();
        o.addProperty("rentType", (int) num(order, "rentType"));
        o.addProperty("fieldTimeZone", zone);
        o.addProperty("userTimeZone", zone(r).getId());
        o.addProperty("type", 1);
        out.add("order", o);
        out.add("orderSummary", summary(order));
        JsonObject state = new JsonObject();
        state.addProperty("status", status);
        state.addProperty("timeZone", zone);
        out.add("platformOrderRefund", state);
        JsonObject record = new JsonObject();
        record.addProperty("timeZone", zone);
        out.add("platformOrderRefundRecord", record);
        out.addProperty("refundOrAppeal", appeal == null ? 1 : 2);
        out.addProperty("orderPayAmount", num(order, "payAmount"));
        out.addProperty("commissionAmount", 0);
        out.addProperty("commissionPercent", 0);
        out.addProperty("commissionChargeOfCustomer", 0);
        out.addProperty("policyDeductPercent", num(refund, "policyDeductPercent"));
        out.addProperty("policyDeductAmount", num(refund, "policyDeductAmount"));
        out.addProperty("actualRefundAmount", num(refund, "actualRefundAmount"));
        JsonObject detail = new JsonObject();
        detail.addProperty("commissionChargePercent", 0);
        out.add("refundPolicyDetail", detail);
        out.addProperty("refundPolicyDetailDescription", msg(r, "开始前24小时以上取消全额退款，24小时内取消扣除50%，开始后不能退款。",
                "Cancel 24 hours or more before the start for a full refund; within 24 hours 50% is deducted; no refund once it has started."));
        JsonObject asked = appeal == null ? refund : appeal;
        out.addProperty("reason", str(asked, "reason"));
        out.addProperty("remark", str(asked, "remark"));
        JsonArray steps = new JsonArray();
        if (appeal == null) {
            steps.add(step(msg(r, "已提交退款申请", "Refund requested"), 2, 0,
                    msg(r, "申请时间：", "Requested: ") + str(refund, "applyTime")));
            steps.add(status == 10 ? step(msg(r, "等待场地审核", "Waiting for the venue's review"), 1, 2)
                    : step(msg(r, status == 30 ? "场地拒绝退款" : "场地同意退款", status == 30 ? "The venue refused the refund" : "The venue approved the refund"),
                    status == 30 ? 1 : 2, 1, msg(r, "处理时间：", "Handled: ") + str(refund, "handleTime"), str(refund, "refuseReason")));
            if (status != 30) {
                steps.add(step(msg(r, "已退款", "Refunded"), status == 20 ? 1 : 3, 4));
            }
        } else {
            steps.add(step(msg(r, "已提交申诉", "Appeal submitted"), 2, 0,
                    msg(r, "申诉时间：", "Submitted: ") + str(appeal, "applyTime")));
            steps.add(step(msg(r, "等待平台审核", "Waiting for the platform's review"), 1, 3));
            steps.add(step(msg(r, "审核结果", "Result"), 3, 1));
        }
        out.add("progress", steps);
        return out;
    }

    private static JsonObject name(String fieldName) {
        JsonObject o = new JsonObject();
        o.addProperty("fieldName", fieldName);
        return o;
    }

    private static JsonObject step(String title, int status, int progress, String... lines) {
        JsonObject step = new JsonObject();
        step.addProperty("progressTitle", title);
        step.addProperty("status", status);
        step.addProperty("progress", progress);
        JsonArray content = new JsonArray();
        for (String line : lines) {
            if (!line.isEmpty()) {
                content.add(line);
            }
        }
        step.add("progressContent", content);
        return step;
    }

    /** The booked time as the refund and review pages read it (orderSummary). */
    static JsonObject summary(JsonObject order) {
        JsonObject s = new JsonObject();
        if (order.has("bookDates")) {
            JsonArray ranges = new JsonArray();
            order.getAsJsonArray("bookDates").forEach(d -> {
                JsonObject range = new JsonObject();
                range.add("startDate", d);
                range.add("endDate", d);
                ranges.add(range);
            });
            s.addProperty("bookDateRanges", ranges.toString());
            s.addProperty("days", ranges.size());
            s.addProperty("bookDate", order.getAsJsonArray("bookDates").get(0).getAsString());
            return s;
        }
        LocalTime from = LocalTime.parse(str(order, "startTime"));
        LocalTime to = LocalTime.parse(str(order, "endTime"));
        LocalDate day = LocalDate.parse(str(order, "bookDate"));
        s.addProperty("bookDate", day.toString());
        s.addProperty("bookStartDate", day.toString());
        s.addProperty("bookEndDate", (to.isAfter(from) ? day : day.plusDays(1)).toString());
        s.addProperty("bookStartTime", str(order, "startTime"));
        s.addProperty("bookEndTime", str(order, "endTime"));
        s.addProperty("hour", ((to.toSecondOfDay() - from.toSecondOfDay() + 86400) % 86400) / 3600.0);
        s.addProperty("quantity", 1);
        return s;
    }
}
