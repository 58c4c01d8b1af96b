package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * My orders: the customer's field orders (the store's "orders", as BookingRoutes places them) by
 * status, one order's details, deleting a finished one (PayRoutes cancels an unpaid one), the meeting theme
 * and the protected number for calling the venue. An order's state is its "status" word (notPay,
 * notUse, used, commented, cancel, refunding, refunded, closed: the app's statuses 5 ... 70); an order
 * placed without one is in the state its orderStatus number names (unpaid without one). An unpaid order can be paid
 * for 15 minutes from its createTime (seed orders without one are stamped when the server starts).
 */
class OrderRoutes extends Routes {
    static final Map<String, Integer> STATUS = Map.of("notPay", 5, "notUse", 10, "used", 20, "commented", 25,
            "refunding", 40, "refunded", 50, "cancel", 60, "closed", 70);
    /** Exhibition (event) orders' status words and the app's statuses. */
    static final Map<String, Integer> EXHIBITION_STATUS = Map.of("notPay", 10, "paying", 20, "paid", 30, "cancel", 40,
            "refunded", 50, "used", 60);

    OrderRoutes(BackendServer server) {
        super(server);
        long now = System.currentTimeMillis();
        all("orders").stream().filter(o -> !o.has("createTime")).forEach(o -> o.addProperty("createTime", now));
        all("exhibitionOrders").stream().filter(o -> !o.has("created")).forEach(o -> o.addProperty("created", now));
    }

    @Override
    void register() {
        route("/app/v1/platformOrder/list", this::orders);
        route("/app/platformOrder/detail", this::detail);
        route("/app/platformOrder/remove", this::remove);
        route("/app/platformOrderContact/addOrUpdateTheme", this::theme);
        route("/app/platformOrder/getPhoneNoA", r -> callable(r) == null ? null : str(customer(r), "telephone"));
        route("/app/platformOrder/getProtectionNo", this::protectionNo);
        route("/app/v1/platformField/propertiesDetail", this::bookable);
        route("/app/exhibitionOrder/exhibitionOrderList", this::exhibitionOrders);
        route("/app/exhibitionOrder/exhibitionOrderDetail", this::exhibitionOrderDetail);
        route("/app/exhibitionOrder/exhibitionOrderRemove", this::removeExhibitionOrder);
        route("/app/exhibitionOrder/exhibitionOrderCancel", this::cancelExhibitionOrder);
        route("/app/exhibitionOrder/getExhibitionVerifyStatus", this::verifyStatus);
        route("/app/memberOrder/list", r -> page(mine("memberOrders", customer(r)).stream().map(o -> memberOrder(o, r))
                .sorted(Comparator.comparingDouble((JsonObject o) -> num(o, "created")).reversed())
                .collect(Collectors.toList()), r));
        route("/app/memberOrder/remove", this::removeMemberOrder);
        route("/app/visitReservation/add", this::addVisit);
        route("/app/visitReservation/list", this::visits);
        route("/app/visitReservation/detail", r -> visitDetail(visit(r, "id"), r));
        route("/app/visitReservation/cancel", this::cancelVisit);
        route("/app/visitReservation/remove", this::removeVisit);
        route("/app/visitReservation/getPhoneNoA", r -> callableVisit(r) == null ? null : str(customer(r), "telephone"));
        route("/app/visitReservation/getProtectionNo", r -> protectedNumber(callableVisit(r), r));
    }

    /** The order's state word. */
    static String state(JsonObject order) {
        return order.has("status") ? str(order, "status") : STATUS.keySet().stream()
                .filter(k -> STATUS.get(k) == num(order, "orderStatus")).findFirst().orElse("notPay");
    }

    static int status(JsonObject order) {
        return STATUS.getOrDefault(state(order), 5);
    }

    /** Sets the state; a cancelled order no longer holds its hours (BookingRoutes.taken). */
    static void setState(JsonObject order, String state) {
        order.addProperty("status", state);
    }

    /** The customer's order the request names (under key), or the refusal of an unknown one. */
    JsonObject order(BackendServer.Request r, String key) {
        return mineOne("orders", r, r.param(key), "warn.order.none", "订单不存在", "No such order");
    }

    private JsonObject fieldOf(JsonObject order) {
        return find("fields", "id", str(order, "fieldId"));
    }

    private static String orderNum(JsonObject order) {
        return str(order, "orderNum").isEmpty() ? "PO" + str(order, "id") : str(order, "orderNum");
    }

    private boolean reviewed(JsonObject order) {
        return state(order).equals("commented")
                || all("fieldReviews").stream().anyMatch(v -> str(v, "orderId").equals(str(order, "id")));
    }

    /** 10 when the order has an invoice, 5 when a paid order may ask for one, else 0. */
    private int invoiceStatus(JsonObject order) {
        if (all("invoices").stream().anyMatch(i -> str(i, "orderId").equals(str(order, "id")))) {
            return 10;
        }
        int status = status(order);
        return status == 10 || status == 20 || status == 25 ? 5 : 0;
    }

    /** The last booked day: the last of a day order's bookDates (as RefundRoutes reads them), else its bookDate. */
    private static String endDate(JsonObject order) {
        JsonArray days = order.getAsJsonArray("bookDates");
        return days == null ? str(order, "bookDate") : days.get(days.size() - 1).getAsString();
    }

    /** The booked days and hours, as the list row and the detail's summary both carry them. */
    private void addBooking(JsonObject out, JsonObject order) {
        out.addProperty("bookDate", str(order, "bookDate"));
        out.addProperty("bookStartDate", str(order, "bookDate"));
        out.addProperty("bookEndDate", endDate(order));
        out.addProperty("bookStartTime", str(order, "startTime"));
        out.addProperty("bookEndTime", str(order, "endTime"));
        JsonObject range = new JsonObject();
        range.addProperty("startDate", str(order, "bookDate"));
        range.addProperty("endDate", endDate(order));
        JsonArray ranges = new JsonArray();
        ranges.add(range);
        out.addProperty("bookDateRanges", ranges.toString());
    }

    /** The order's start and end as epoch milliseconds in the field's zone (days for rent type 20). */
    static long[] span(JsonObject order, String zone) {
        LocalDate start = LocalDate.parse(str(order, "bookDate"));
        LocalDate end = LocalDate.parse(endDate(order));
        if (str(order, "startTime").isEmpty()) {
            return new long[] {start.atStartOfDay(ZoneId.of(zone)).toInstant().toEpochMilli(),
                    end.plusDays(1).atStartOfDay(ZoneId.of(zone)).toInstant().toEpochMilli()};
        }
        String endTime = str(order, "endTime").equals("24:00") ? "23:59" : str(order, "endTime");
        return new long[] {millis(start + " " + str(order, "startTime"), zone), millis(end + " " + endTime, zone)};
    }

    /** A list row (OrderListItemBean): the place, the booking, the status and the buttons it offers. */
    private JsonObject item(JsonObject order, BackendServer.Request r) {
        JsonObject field = fieldOf(order);
        JsonObject space = spaceOf(field);
        JsonObject spaceInfo = new JsonObject();
        spaceInfo.addProperty("spaceName", text(space, "name", r));
        spaceInfo.addProperty("spaceLogo", str(space, "logo"));
        JsonObject store = new JsonObject();
        store.addProperty("address", text(space, "address", r));
        store.addProperty("cityName", text(cityOf(space), "names", r));
        store.addProperty("districtName", districtName(space, r));
        JsonObject includes = new JsonObject();
        includes.add("Space", spaceInfo);
        includes.add("Store", store);
        int status = status(order);
        JsonObject model = new JsonObject();
        model.addProperty("platformOrderId", str(order, "id"));
        model.addProperty("orderNum", orderNum(order));
        model.addProperty("fieldId", str(field, "id"));
        model.addProperty("fieldName", text(field, "fieldName", r));
        model.addProperty("type", (int) num(field, "fieldType"));
        model.addProperty("rentType", (int) Double.parseDouble(str(order, "rentType")));
        model.addProperty("fieldTimeZone", fieldZone(field).getId());
        addBooking(model, order);
        model.addProperty("payAmount", num(order, "payAmount"));
        model.addProperty("status", status);
        model.addProperty("orderInvoiceStatus", invoiceStatus(order));
        JsonObject buttons = new JsonObject();
        buttons.addProperty("pay", status == 5 ? 1 : 0);
        buttons.addProperty("roadmap", status == 10 ? 1 : 0);
        buttons.addProperty("giftComment", status == 20 && !reviewed(order) ? 1 : 0);
        buttons.addProperty("checkComment", status >= 20 && status <= 25 && reviewed(order) ? 1 : 0);
        buttons.addProperty("bookAgain", status >= 20 ? 1 : 0);
        buttons.addProperty("refund", status == 40 || status == 50 ? 1 : 0);
        model.add("appButton", buttons);
        JsonObject out = new JsonObject();
        out.add("includes", includes);
        out.add("model", model);
        return out;
    }

    /** The customer's orders, newest first, of the statuses asked for ("5" or "30,40,..."; none: all). */
    private Object orders(BackendServer.Request r) {
        List<String> statuses = List.of(r.param("status").split(","));
        return page(mine("orders", customer(r)).stream()
                .filter(o -> !r.has("status") || statuses.contains(String.valueOf(status(o))))
                .sorted(Comparator.comparingDouble((JsonObject o) -> num(o, "createTime")).reversed())
                .map(o -> item(o, r)).collect(Collectors.toList()), r);
    }

    /** One order's details (the app's OrderBean). */
    private Object detail(BackendServer.Request r) {
        JsonObject order = order(r, "id");
        JsonObject field = fieldOf(order);
        JsonObject d = details(field);
        JsonObject space = spaceOf(field);
        JsonObject place = find("placeDetails", "spaceId", str(space, "id"));
        String zone = fieldZone(field).getId();
        int status = status(order);
        long[] span = span(order, zone);
        JsonObject out = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("orderNum", orderNum(order));
        info.addProperty("created", String.valueOf((long) num(order, "createTime")));
        info.addProperty("status", status);
        info.addProperty("statusText", statusText(status, r));
        info.addProperty("rentType", (int) Double.parseDouble(str(order, "rentType")));
        info.addProperty("fieldId", (int) num(field, "id"));
        info.addProperty("fieldTimeZone", zone);
        info.addProperty("userTimeZone", zone(r).getId());
        info.addProperty("checkInNum", status == 5 ? "" : "C" + str(order, "id"));
        out.add("order", info);
        JsonObject fieldInfo = new JsonObject();
        fieldInfo.addProperty("fieldName", text(field, "fieldName", r));
        fieldInfo.addProperty("type", (int) num(field, "fieldType"));
        fieldInfo.addProperty("price", num(field, "price"));
        fieldInfo.addProperty("contactName", str(order, "contact"));
        fieldInfo.addProperty("contactTel", str(place, "contactTel"));
        fieldInfo.addProperty("instructionsForUseForApp", text(d, "instructions", r));
        out.add("field", fieldInfo);
        JsonObject img = new JsonObject();
        img.addProperty("img", str(field, "img"));
        JsonObject fieldImg = new JsonObject();
        fieldImg.add("img", img);
        out.add("fieldImg", fieldImg);
        JsonObject store = new JsonObject();
        new PlaceRoutes(server).addPlace(store, space, r);
        store.addProperty("storeName", text(space, "name", r));
        store.addProperty("trafficGuide", text(place, "traffic", r));
        store.addProperty("langId", str(place, "langId"));
        out.add("store", store);
        JsonObject spaceInfo = new JsonObject();
        spaceInfo.addProperty("spaceName", text(space, "name", r));
        out.add("space", spaceInfo);
        JsonObject pay = new JsonObject();
        pay.addProperty("orderAmount", num(order, "payAmount"));
        pay.addProperty("payAmount", num(order, "payAmount"));
        pay.addProperty("status", status == 5 || status == 60 || status == 70 ? 10 : 20); // 10 unpaid, 20 paid, as the app reads pay statuses
        pay.addProperty("payType", (int) num(order, "payType"));
        out.add("orderPay", pay);
        JsonObject contact = new JsonObject();
        contact.addProperty("name", str(order, "contact"));
        contact.addProperty("telephone", str(order, "phone"));
        contact.addProperty("theme", str(order, "theme"));
        out.add("orderContact", contact);
        JsonArray booked = order.getAsJsonArray("bookDates"); // a day order's days (rent type 20)
        int days = booked == null ? 0 : booked.size();
        JsonObject line = new JsonObject();
        line.addProperty("price", num(field, "price"));
        line.addProperty("day", days);
        line.addProperty("quantity", 1);
        line.addProperty("amount", num(order, "payAmount"));
        line.addProperty("startDate", str(order, "bookDate"));
        line.addProperty("endDate", endDate(order));
        line.addProperty("startTime", str(order, "startTime"));
        line.addProperty("endTime", str(order, "endTime"));
        JsonArray lines = new JsonArray();
        lines.add(line);
        out.add("orderPriceDetail", lines);
        JsonObject summary = new JsonObject();
        summary.addProperty("fieldId", str(field, "id"));
        addBooking(summary, order);
        summary.addProperty("bookStartTimestamp", span[0]);
        summary.addProperty("bookEndTimestamp", booked == null ? span[1] : span[1] - 1); // within a day order's last day
        summary.addProperty("hour", (span[1] - span[0]) / 3600000f);
        summary.addProperty("days", days);
        summary.addProperty("quantity", 1);
        out.add("orderSummary", summary);
        out.addProperty("policyName", text(d, "refundPolicyName", r));
        out.add("descriptionList", localize(d.has("refundPolicy") ? d.get("refundPolicy") : new JsonArray(), r));
        JsonArray invoicing = new JsonArray();
        if (place != null && place.has("invoicingDetail")) {
            invoicing.add(text(place, "invoicingDetail", r));
        }
        out.add("invoiceInstruction", invoicing);
        out.add("join", new JsonArray());
        out.add("notJoin", new JsonArray());
        out.addProperty("payCountdown", status == 5 ? PayRoutes.secondsLeft(order) : 0);
        out.addProperty("dayToUse", status == 10 ? Math.max(0, span[0] - System.currentTimeMillis()) : 0);
        // 1: an unpaid order may be cancelled, a coming one refunded; 2: a refused refund may be appealed (RefundRoutes.appeal).
        boolean appealable = RefundRoutes.appealable(order);
        out.addProperty("operateStatus", appealable ? 2 : status == 5 || status == 10 ? 1 : 0);
        // hasRefundOrAppeal: 1 a refund to follow, 2 an appeal made.
        out.addProperty("hasRefundOrAppeal", order.has("appeal") ? 2 : !appealable && (status == 40 || status == 50) ? 1 : 0);
        out.addProperty("orderInvoiceStatus", invoiceStatus(order));
        return out;
    }

    private static String statusText(int status, BackendServer.Request r) {
        switch (status) {
            case 5: return msg(r, "待支付", "Awaiting payment");
            case 10: return msg(r, "待使用", "To be used");
            case 20: return msg(r, "已完成", "Completed");
            case 25: return msg(r, "已评价", "Reviewed");
            case 40: return msg(r, "退款中", "Refunding");
            case 50: return msg(r, "已退款", "Refunded");
            case 60: return msg(r, "已取消", "Cancelled");
            default: return msg(r, "已关闭", "Closed");
        }
    }

    /** Whether a field can be booked again (calcPlatformStatus 1), as FieldV1Bean carries it. */
    private Object bookable(BackendServer.Request r) {
        JsonObject model = new JsonObject();
        model.addProperty("calcPlatformStatus", flag(details(field(r)), "offline") ? 0 : 1);
        JsonObject vo = new JsonObject();
        vo.add("model", model);
        JsonObject out = new JsonObject();
        out.add("modelVo", vo);
        return out;
    }

    /** Deletes a finished order (completed, cancelled, refunded or closed); others are refused. */
    private Object remove(BackendServer.Request r) {
        JsonObject order = order(r, "orderId");
        int status = status(order);
        if (status == 5 || status == 10 || status == 40) {
            throw new BackendServer.Refusal("warn.order.remove", msg(r, "进行中的订单不能删除", "An order in progress can't be deleted"));
        }
        list("orders").remove(order);
        return null;
    }

    /** Sets the meeting theme (at most 20 characters) of a coming order. */
    private Object theme(BackendServer.Request r) {
        JsonObject order = order(r, "orderId");
        if (status(order) != 10 || r.param("theme").length() > 20) {
            throw new BackendServer.Refusal("warn.order.theme", msg(r, "主题不能修改", "The theme can't be changed"));
        }
        order.addProperty("theme", r.param("theme"));
        return null;
    }

    /** The request's order, while the venue may be called about it (coming or under way). */
    private JsonObject callable(BackendServer.Request r) {
        JsonObject order = order(r, "id");
        if (status(order) != 10 && status(order) != 20) {
            throw new BackendServer.Refusal("expired.order", msg(r, "订单已过期", "The order has expired"));
        }
        return order;
    }

    /**
     * A protected number that connects phoneNoA to the venue: one per order and caller. An order
     * that is not coming or under way has no number ("expired.order").
     */
    private Object protectionNo(BackendServer.Request r) {
        return protectedNumber(callable(r), r);
    }

    private Object protectedNumber(JsonObject order, BackendServer.Request r) {
        if (!r.param("phoneNoA").matches("\\d{5,15}")) {
            throw new BackendServer.Refusal("error.mobile", msg(r, "手机号格式不正确", "Invalid phone number"));
        }
        return "170" + String.format("%08d", Math.abs((str(order, "id") + r.param("phoneNoA")).hashCode()) % 100000000);
    }

    /** A membership order as the list reads it; a plan bought through VipRoutes (packageId) is named and priced by it. */
    private JsonObject memberOrder(JsonObject o, BackendServer.Request r) {
        JsonObject out = pick(o, r, "id", "timeZone", "memberName", "memberLevel", "promotionPrice", "amount", "created", "endDate");
        JsonObject plan = find("memberPackages", "id", str(o, "packageId"));
        if (plan != null) {
            out.addProperty("memberName", text(plan, "name", r));
            out.addProperty("promotionPrice", num(o, "price"));
            out.addProperty("created", (long) num(o, "createTime"));
            out.addProperty("timeZone", "Asia/Shanghai");
        }
        out.addProperty("payPrice", num(out, "promotionPrice") * num(out, "amount"));
        return out;
    }

    /** Deletes a membership order ("memberOrders") of the customer; an unpaid one is refused. */
    private Object removeMemberOrder(BackendServer.Request r) {
        JsonObject order = mineOne("memberOrders", r, r.param("orderId"), "warn.order.none", "订单不存在", "No such order");
        if (str(order, "status").equals("notPay")) {
            throw new BackendServer.Refusal("warn.order.remove", msg(r, "进行中的订单不能删除", "An order in progress can't be deleted"));
        }
        list("memberOrders").remove(order);
        return null;
    }

    // ----- visits to a space ("visits": statusCode 1 booked, 2 confirmed and coming, 3 missed, 4 cancelled) -----

    private JsonObject visit(BackendServer.Request r, String key) {
        return mineOne("visits", r, r.param(key), "warn.visit.none", "预约不存在", "No such visit");
    }

    /** A visit of a known space, at a time ahead, with a contact and a phone number; it is booked at once. */
    private Object addVisit(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject space = find("spaces", "id", r.param("storeId"));
        if (space == null) {
            throw new BackendServer.Refusal("warn.store.none", msg(r, "空间不存在", "No such space"));
        }
        if (r.number("visitDate", 0) <= System.currentTimeMillis()) {
            throw new BackendServer.Refusal("warn.visit.date", msg(r, "请选择今后的到访时间", "Please choose a time ahead"));
        }
        if (!r.has("contact") || !r.param("mobile").matches("\\d{5,15}")) {
            throw new BackendServer.Refusal("error.mobile", msg(r, "请填写联系人和正确的手机号", "Please give a contact and a valid phone number"));
        }
        JsonObject visit = new JsonObject();
        visit.addProperty("id", String.valueOf(nextId("visits")));
        visit.addProperty("customerId", str(customer, "id"));
        visit.addProperty("storeId", str(space, "id"));
        visit.addProperty("visitDate", (long) r.number("visitDate", 0));
        for (String key : new String[] {"visitType", "contact", "mobile", "countryCode", "note"}) {
            visit.addProperty(key, r.param(key));
        }
        visit.addProperty("statusCode", 1);
        visit.addProperty("createDate", System.currentTimeMillis());
        list("visits").add(visit);
        return visitItem(visit, r);
    }

    /** A visit as the lists read it (VisitBean). */
    private JsonObject visitItem(JsonObject visit, BackendServer.Request r) {
        JsonObject space = find("spaces", "id", str(visit, "storeId"));
        JsonObject item = new JsonObject();
        new PlaceRoutes(server).addPlace(item, space, r);
        item.addProperty("id", str(visit, "id"));
        item.addProperty("storeId", str(space, "id"));
        item.addProperty("storeName", text(space, "name", r));
        item.addProperty("spaceLogo", str(space, "logo"));
        item.addProperty("fieldTimeZone", str(item, "timeZone").isEmpty() ? "Asia/Shanghai" : str(item, "timeZone"));
        item.addProperty("statusCode", (int) num(visit, "statusCode"));
        item.addProperty("visitTypeName", msg(r, "参观", "Tour"));
        item.addProperty("visitDateTimestamp", (long) num(visit, "visitDate"));
        return item;
    }

    /** The customer's visits of a status (none: all), the latest visit time first. */
    private Object visits(BackendServer.Request r) {
        return page(mine("visits", customer(r)).stream()
                .filter(v -> !r.has("statusCode") || str(v, "statusCode").equals(r.param("statusCode")))
                .sorted(Comparator.comparingDouble((JsonObject v) -> num(v, "visitDate")).reversed())
                .map(v -> visitItem(v, r)).collect(Collectors.toList()), r);
    }

    private Object visitDetail(JsonObject visit, BackendServer.Request r) {
        JsonObject out = visitItem(visit, r);
        JsonObject place = find("placeDetails", "spaceId", str(visit, "storeId"));
        out.addProperty("bgImgUrl", str(find("spaces", "id", str(visit, "storeId")), "showImg"));
        out.addProperty("timeZone", zone(r).getId());
        out.addProperty("reservator", str(visit, "contact"));
        out.addProperty("mobile", str(visit, "mobile"));
        out.addProperty("note", str(visit, "note"));
        out.addProperty("createDate", (long) num(visit, "createDate"));
        out.addProperty("storeContactName", place == null || !place.has("team") ? ""
                : text(place.getAsJsonArray("team").get(0).getAsJsonObject(), "name", r));
        out.addProperty("remainSecond", Math.max(0, ((long) num(visit, "visitDate") - System.currentTimeMillis()) / 1000));
        return out;
    }

    /** Cancels a booked or confirmed visit. */
    private Object cancelVisit(BackendServer.Request r) {
        JsonObject visit = visit(r, "id");
        if (num(visit, "statusCode") > 2) {
            throw new BackendServer.Refusal("warn.visit.cancel", msg(r, "该预约不能取消", "This visit can't be cancelled"));
        }
        visit.addProperty("statusCode", 4);
        return null;
    }

    /** Deletes a visit that is over (missed or cancelled). */
    private Object removeVisit(BackendServer.Request r) {
        JsonObject visit = visit(r, "reservationId");
        if (num(visit, "statusCode") <= 2) {
            throw new BackendServer.Refusal("warn.visit.remove", msg(r, "进行中的预约不能删除", "A coming visit can't be deleted"));
        }
        list("visits").remove(visit);
        return null;
    }

    /** The request's visit, while the space may be called about it (confirmed or missed, as the detail offers). */
    private JsonObject callableVisit(BackendServer.Request r) {
        JsonObject visit = visit(r, "id");
        if (num(visit, "statusCode") != 2 && num(visit, "statusCode") != 3) {
            throw new BackendServer.Refusal("expired.order", msg(r, "预约已过期", "The visit has expired"));
        }
        return visit;
    }

    // ----- exhibition (event) orders: "exhibitionOrders", a status word each (EXHIBITION_STATUS) -----

    static int exhibitionStatus(JsonObject order) {
        return EXHIBITION_STATUS.getOrDefault(str(order, "status"), 10);
    }

    private JsonObject exhibitionOrder(BackendServer.Request r, String key) {
        return mineOne("exhibitionOrders", r, r.param(key), "warn.order.none", "订单不存在", "No such order");
    }

    /** An exhibition order as the app reads it (ActivitiesOrderListItemBean): the event, its place, tickets and state. */
    private JsonObject exhibitionItem(JsonObject order, BackendServer.Request r) {
        JsonObject e = find("exhibitions", "id", str(order, "exhibitionId"));
        JsonObject space = find("spaces", "id", str(e, "spaceId"));
        JsonObject item = new JsonObject();
        new PlaceRoutes(server).addPlace(item, space, r);
        int status = exhibitionStatus(order);
        item.addProperty("id", (int) num(order, "id"));
        item.addProperty("orderNum", "EO" + str(order, "id"));
        item.addProperty("orderStatus", status);
        item.addProperty("orderStatusName", exhibitionStatusText(status, r));
        item.addProperty("payStatus", status >= 30 && status != 40 ? 1 : 0);
        item.addProperty("payType", (int) num(order, "payType"));
        item.addProperty("exhibitionName", text(e, "name", r));
        item.addProperty("categoryName", text(e, "category", r));
        item.addProperty("coverImageUrl", str(e, "cover"));
        item.addProperty("exhibitionH5Url", str(e, "h5Url"));
        item.addProperty("sponsorLogo", str(e, "sponsorLogo"));
        item.addProperty("sponsorName", text(space, "name", r));
        item.addProperty("sharingTitle", text(e, "sharingTitle", r));
        item.addProperty("sharingDescription", text(e, "sharingDescription", r));
        item.addProperty("sharingPoster", str(e, "sharingPoster"));
        item.addProperty("exhibitionStartTime", millis(str(e, "startTime"), "Asia/Shanghai"));
        item.addProperty("exhibitionEndTime", millis(str(e, "endTime"), "Asia/Shanghai"));
        item.addProperty("isFree", num(e, "isFree") == 1);
        int quantity = Math.max(1, (int) num(order, "ticketQuantity"));
        double price = num(e, "isFree") == 1 ? 0 : num(e, "minPrice");
        item.addProperty("ticketName", msg(r, "普通票", "Standard ticket"));
        item.addProperty("ticketPrice", price);
        item.addProperty("ticketQuantity", quantity);
        item.addProperty("orderAmount", price * quantity);
        item.addProperty("payAmount", price * quantity);
        item.addProperty("created", (long) num(order, "created"));
        item.addProperty("payEndDateSecond", status == 10 ? PayRoutes.secondsLeft(order) : 0);
        item.addProperty("reservationCode", status == 30 ? "R" + str(order, "id") : "");
        item.addProperty("formContact", str(order, "contact"));
        item.addProperty("formPhone", str(order, "phone"));
        item.addProperty("refundAmount", status == 50 ? price * quantity : 0);
        item.addProperty("refundTime", (long) num(order, "refundTime"));
        item.addProperty("approveReason", str(order, "cancelReason"));
        return item;
    }

    private static String exhibitionStatusText(int status, BackendServer.Request r) {
        switch (status) {
            case 10: return msg(r, "待支付", "Awaiting payment");
            case 20: return msg(r, "支付确认中", "Confirming payment");
            case 30: return msg(r, "待参加", "Upcoming");
            case 40: return msg(r, "已取消", "Cancelled");
            case 50: return msg(r, "已退款", "Refunded");
            default: return msg(r, "已完成", "Completed");
        }
    }

    /** The customer's exhibition orders of the statuses orderStatus[i] (none: all), newest first. */
    private Object exhibitionOrders(BackendServer.Request r) {
        List<String> statuses = r.params.entrySet().stream().filter(e -> e.getKey().startsWith("orderStatus["))
                .map(Map.Entry::getValue).collect(Collectors.toList());
        return page(mine("exhibitionOrders", customer(r)).stream()
                .filter(o -> statuses.isEmpty() || statuses.contains(String.valueOf(exhibitionStatus(o))))
                .sorted(Comparator.comparingDouble((JsonObject o) -> num(o, "created")).reversed())
                .peek(o -> o.addProperty("read", true))
                .map(o -> exhibitionItem(o, r)).collect(Collectors.toList()), r);
    }

    private Object exhibitionOrderDetail(BackendServer.Request r) {
        JsonObject item = exhibitionItem(exhibitionOrder(r, "id"), r);
        JsonObject vo = new JsonObject();
        vo.add("model", item);
        JsonObject out = new JsonObject();
        out.add("modelVo", vo);
        for (String key : new String[] {"ticketName", "payAmount", "payType", "ticketQuantity", "orderStatusName", "payStatus", "orderStatus", "isFree"}) {
            out.add(key, item.get(key));
        }
        out.addProperty("activityName", str(item, "exhibitionName"));
        out.addProperty("price", num(item, "ticketPrice"));
        return out;
    }

    /** Deletes an exhibition order that is over (cancelled, refunded or completed). */
    private Object removeExhibitionOrder(BackendServer.Request r) {
        JsonObject order = exhibitionOrder(r, "orderId");
        if (exhibitionStatus(order) < 40) {
            throw new BackendServer.Refusal("warn.order.remove", msg(r, "进行中的订单不能删除", "An order in progress can't be deleted"));
        }
        list("exhibitionOrders").remove(order);
        return null;
    }

    /**
     * Cancels an exhibition order with a reason: an unpaid or free one is cancelled, a paid one is
     * refunded in full; one that is over is refused.
     */
    private Object cancelExhibitionOrder(BackendServer.Request r) {
        JsonObject order = exhibitionOrder(r, "exhibitionOrderId");
        int status = exhibitionStatus(order);
        if (status != 10 && status != 30) {
            throw new BackendServer.Refusal("warn.order.cancel", msg(r, "该订单不能取消", "This order can't be cancelled"));
        }
        boolean refund = status == 30 && num(exhibitionItem(order, r), "payAmount") > 0;
        order.addProperty("status", refund ? "refunded" : "cancel");
        order.addProperty("cancelReason", r.param("cancelReason"));
        order.addProperty("refundTime", System.currentTimeMillis());
        return new BackendServer.Said(refund ? msg(r, "已取消，票款将原路退回", "Cancelled, the payment will be refunded")
                : msg(r, "已取消报名", "Registration cancelled"), null);
    }

    /** Whether the ticket has been checked in (verifyStatus 1 once the order is used). */
    private Object verifyStatus(BackendServer.Request r) {
        JsonObject verify = new JsonObject();
        verify.addProperty("verifyStatus", exhibitionStatus(exhibitionOrder(r, "exhibitionOrderId")) == 60 ? 1 : 0);
        JsonArray out = new JsonArray();
        out.add(verify);
        return out;
    }
}
