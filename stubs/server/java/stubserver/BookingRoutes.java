package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Booking: a field's booking header, the days it can be booked, its hourly slots on a day (slots
 * taken by the store's "orders" of the field that are not cancelled are shown taken), and the customer's
 * member state (no member plan unless the customer record holds "memberEffectiveList" and
 * "memberOrderEquities"), prices and orders, and the coupons a booking can use (a chosen coupon
 * lowers the price and is used up by the order placed with it; a redeem code of BenefitRoutes adds one).
 */
class BookingRoutes extends Routes {
    /** Days ahead that the calendar offers. */
    private static final int DAYS = 60;
    /** Prices given out, by orderConfirmCode. */
    final Map<String, JsonObject> confirmed = new HashMap<>();
    private int confirmCodes;

    BookingRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/v1/platformField/detail", this::fieldHeader);
        route("/app/platformField/fieldBusinessStatus", this::businessDays);
        route("/app/platformField/fieldOrderDetail", this::daySlots);
        route("/app/member/memberEffective", this::memberEffective);
        route(BackendServer.MS + "/settings/app/copywriting/getPageCopywriting", this::copywriting);
        for (String kind : new String[] {"meeting", "roadshowHall", "other", "station"}) {
            route("/app/platformOrder/" + kind + "Account", this::account);
            route("/app/platformOrder/" + kind + "Confirm", this::placeOrder);
        }
        route("/app/platformOrder/getCanBookingHourStationNum", this::stationsLeft);
        route("/app/platformCoupon/listUsablePreferentialPolicy", this::bookingCoupons);
        route("/app/advertising/selectAdvertising", this::advertising);
    }

    private Object fieldHeader(BackendServer.Request r) {
        JsonObject field = field(r);
        JsonObject model = new JsonObject();
        model.addProperty("fieldName", text(field, "fieldName", r));
        model.addProperty("type", (int) num(field, "fieldType"));
        JsonArray prices = new JsonArray();
        JsonObject price = new JsonObject();
        price.addProperty("rentType", (int) num(field, "rentType"));
        price.addProperty("price", num(field, "price"));
        prices.add(price);
        model.addProperty("price", prices.toString());
        model.addProperty("calcPlatformStatus", flag(details(field), "offline") ? 0 : 1);
        JsonObject store = new JsonObject();
        new PlaceRoutes(server).addPlace(store, spaceOf(field), r);
        JsonObject includes = new JsonObject();
        includes.add("Store", store);
        JsonObject vo = new JsonObject();
        vo.add("model", model);
        vo.add("includes", includes);
        JsonObject out = new JsonObject();
        out.add("modelVo", vo);
        return out;
    }

    /** The next days in the field's zone; businessStatus 1 on the field's open days, 0 otherwise. */
    private Object businessDays(BackendServer.Request r) {
        JsonObject field = field(r);
        JsonArray openDays = details(field).has("openDay") ? details(field).getAsJsonArray("openDay") : new JsonArray();
        ZoneId zone = fieldZone(field);
        LocalDate today = LocalDate.now(zone);
        JsonArray out = new JsonArray();
        for (int i = 0; i < DAYS; i++) {
            LocalDate d = today.plusDays(i);
            int weekDay = d.getDayOfWeek().getValue() % 7;
            JsonObject day = new JsonObject();
            day.addProperty("timestamp", d.atStartOfDay(zone).toInstant().toEpochMilli());
            day.addProperty("year", d.getYear());
            day.addProperty("month", d.getMonthValue());
            day.addProperty("weekDay", weekDay);
            day.addProperty("title", d.getDayOfMonth());
            day.addProperty("isSun", weekDay == 0);
            day.addProperty("isSat", weekDay == 6);
            day.addProperty("isMonthFirstDay", d.getDayOfMonth() == 1);
            day.addProperty("isMonthLastDay", d.getDayOfMonth() == d.lengthOfMonth());
            day.addProperty("isToday", i == 0);
            day.addProperty("relationDate", d.toString());
            boolean open = openDays.size() == 0 || openDays.contains(new com.google.gson.JsonPrimitive(d.getDayOfWeek().getValue()));
            day.addProperty("businessStatus", open ? 1 : 0);
            day.addProperty("tripStatus", open ? 0 : 2);
            out.add(day);
        }
        return out;
    }

    /** The field's hourly slots on chooseDate: businessStatus 1 free, 0 past or taken by an order. */
    private Object daySlots(BackendServer.Request r) {
        JsonObject field = field(r);
        JsonObject d = details(field);
        ZoneId zone = fieldZone(field);
        LocalDate date = r.has("chooseDate") ? LocalDate.parse(r.param("chooseDate")) : LocalDate.now(zone);
        LocalTime open = LocalTime.parse(str(d, "startTime").isEmpty() ? "09:00" : str(d, "startTime"));
        LocalTime close = LocalTime.parse(str(d, "endTime").isEmpty() ? "22:00" : str(d, "endTime"));
        long now = System.currentTimeMillis();
        JsonArray slots = new JsonArray();
        for (LocalTime t = open; t.isBefore(close); t = t.plusHours(1)) {
            String start = t.toString();
            String end = t.plusHours(1).equals(LocalTime.MIDNIGHT) ? "24:00" : t.plusHours(1).toString();
            JsonObject slot = new JsonObject();
            slot.addProperty("startTime", start);
            slot.addProperty("endTime", end);
            slot.addProperty("isMorning", t.getHour() < 12);
            boolean past = date.atTime(t).atZone(zone).toInstant().toEpochMilli() < now;
            boolean free = !past && !taken(field, date.toString(), start);
            slot.addProperty("businessStatus", free ? 1 : 0);
            slots.add(slot);
        }
        JsonObject out = new JsonObject();
        out.addProperty("fieldId", (int) num(field, "id"));
        out.addProperty("fieldName", text(field, "fieldName", r));
        out.addProperty("price", num(field, "price"));
        out.addProperty("totalNum", (int) num(field, "quantity"));
        out.addProperty("bookDate", date.toString());
        out.addProperty("businessStatus", 1);
        out.add("useDetail", slots);
        return out;
    }

    /**
     * Prices a booking: the field's unit price times the hours from startTime to endTime (rent
     * type 10), or times the days in bookDates[i] (rent type 20), times quantity. The answer's
     * orderConfirmCode is kept, so that the order placed with it gets this price.
     */
    private Object account(BackendServer.Request r) {
        JsonObject field = field(r);
        JsonObject customer = customer(r);
        double price = num(field, "price");
        int quantity = Math.max(1, (int) r.number("quantity", 1));
        JsonObject line = new JsonObject();
        JsonArray bookDates = new JsonArray();
        double units;
        if (r.param("rentType").equals("20")) {
            List<String> days = new ArrayList<>();
            for (int i = 0; r.has("bookDates[" + i + "]"); i++) {
                days.add(r.param("bookDates[" + i + "]"));
            }
            if (days.isEmpty()) {
                throw new BackendServer.Refusal("error.param", msg(r, "请选择预订日期", "Please choose the dates"));
            }
            units = days.size();
            days.forEach(bookDates::add);
            line.addProperty("day", days.size());
            line.addProperty("startDate", days.get(0));
            line.addProperty("endDate", days.get(days.size() - 1));
        } else {
            LocalTime start;
            LocalTime end;
            try {
                start = LocalTime.parse(r.param("startTime"));
                end = r.param("endTime").equals("24:00") ? LocalTime.MAX : LocalTime.parse(r.param("endTime"));
            } catch (RuntimeException e) {
                throw new BackendServer.Refusal("error.param", msg(r, "请选择预订时间", "Please choose the time"));
            }
            units = Math.round((end.toSecondOfDay() - start.toSecondOfDay()) / 1800.0) / 2.0;
            if (units <= 0) {
                throw new BackendServer.Refusal("error.param", msg(r, "请选择预订时间", "Please choose the time"));
            }
            int endHour = end.equals(LocalTime.MAX) ? 24 : end.getHour() + (end.getMinute() > 0 ? 1 : 0);
            for (int h = start.getHour(); h < endHour; h++) {
                if (taken(field, r.param("bookDate"), String.format("%02d:00", h))) {
                    throw new BackendServer.Refusal("601", msg(r, "所选时段已被预订", "The chosen time is already booked"));
                }
            }
            line.addProperty("startDate", r.param("bookDate"));
            line.addProperty("endDate", r.param("bookDate"));
            line.addProperty("startTime", r.param("startTime"));
            line.addProperty("endTime", r.param("endTime"));
        }
        double amount = price * units * quantity;
        JsonObject coupon = null;
        for (int i = 0; coupon == null && i < 10; i++) {
            if (r.has("couponCodes[" + i + "]")) {
                coupon = usableCoupon(r, field, customer, r.param("couponCodes[" + i + "]"), amount);
            }
        }
        double off = coupon == null ? 0 : Math.min(amount, num(coupon, "amount") > 0 ? num(coupon, "amount") : num(coupon, "subtractHour") * price);
        line.addProperty("price", price);
        line.addProperty("quantity", quantity);
        line.addProperty("amount", amount);
        JsonArray priceList = new JsonArray();
        priceList.add(line);
        String code = "C" + (++confirmCodes);
        JsonObject detail = new JsonObject();
        detail.addProperty("fieldType", (int) num(field, "fieldType"));
        detail.addProperty("rentType", (int) r.number("rentType", 10));
        detail.addProperty("orderConfirmCode", code);
        detail.add("priceList", priceList);
        detail.addProperty("basePrice", amount);
        detail.addProperty("orderAmount", amount);
        detail.addProperty("payAmount", amount - off);
        detail.addProperty("discountAmount", 0);
        detail.addProperty("preferentialPolicyAmount", off);
        detail.addProperty("couponAmount", off);
        detail.addProperty("usePreferentialPolicyType", coupon == null ? -1 : (int) num(coupon, "type"));
        if (coupon != null) {
            detail.addProperty("usePreferentialPolicyCode", str(coupon, "couponCode"));
            JsonArray used = new JsonArray();
            used.add(pick(coupon, r, "name", "type"));
            detail.add(num(coupon, "type") == 1 ? "hourCoupons" : "cashCoupons", used);
        }
        detail.addProperty("hour", r.param("rentType").equals("20") ? 0 : units);
        detail.addProperty("days", r.param("rentType").equals("20") ? (int) units : 0);
        detail.addProperty("enterpriseDiscount", 10.0);
        JsonObject benefits = new JsonObject();
        benefits.addProperty("memberFreeDiscount", 100);
        detail.add("usableMemberBenefits", benefits);
        JsonObject out = new JsonObject();
        out.addProperty("orderConfirmCode", code);
        out.add("orderDetail", detail);
        out.addProperty("usableCouponQuantity", coupons(r, field, customer, amount).stream().filter(c -> c.get("usable").getAsBoolean()).count());
        JsonObject priced = new JsonObject();
        priced.addProperty("fieldId", str(field, "id"));
        priced.addProperty("amount", amount);
        priced.addProperty("payAmount", amount - off);
        priced.addProperty("couponCode", coupon == null ? "" : str(coupon, "couponCode"));
        priced.add("line", line);
        priced.add("bookDates", bookDates);
        confirmed.put(code, priced);
        return out;
    }

    /**
     * Places the order priced under orderConfirmCode: a new unpaid order of the customer in the
     * store's "orders" (orderStatus 5; the app reads 10 as paid, 20 used, 30 and above cancelled or refunded), unless its hours were taken meanwhile (601).
     */
    private Object placeOrder(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject priced = confirmed.get(r.param("orderConfirmCode"));
        if (priced == null || !str(priced, "fieldId").equals(r.param("fieldId"))) {
            throw new BackendServer.Refusal("error.order.confirm", msg(r, "订单信息已变化，请重新确认", "The order has changed, please confirm again"));
        }
        account(r);
        confirmed.remove(r.param("orderConfirmCode"));
        JsonObject line = priced.getAsJsonObject("line");
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(nextId("orders")));
        order.addProperty("customerId", str(customer, "id"));
        order.addProperty("fieldId", r.param("fieldId"));
        order.addProperty("rentType", r.param("rentType"));
        order.addProperty("bookDate", str(line, "startDate"));
        if (r.param("rentType").equals("20")) {
            order.add("bookDates", priced.get("bookDates"));
        }
        order.addProperty("startTime", str(line, "startTime"));
        order.addProperty("endTime", str(line, "endTime"));
        order.addProperty("quantity", num(line, "quantity"));
        order.addProperty("contact", r.param("contact"));
        order.addProperty("phone", r.param("phone"));
        order.addProperty("orderAmount", num(priced, "amount"));
        order.addProperty("payAmount", num(priced, "payAmount"));
        order.addProperty("couponCode", str(priced, "couponCode"));
        order.addProperty("orderStatus", 5);
        order.addProperty("createTime", System.currentTimeMillis());
        if (!data.has("orders")) {
            data.add("orders", new JsonArray());
        }
        data.getAsJsonArray("orders").add(order);
        mine("customerCoupons", customer).stream().filter(c -> code(c).equals(str(priced, "couponCode")))
                .forEach(c -> c.addProperty("used", true));
        JsonObject detail = new JsonObject();
        detail.addProperty("payAmount", num(priced, "payAmount"));
        detail.addProperty("orderAmount", num(priced, "amount"));
        JsonObject out = new JsonObject();
        out.addProperty("platformOrderId", str(order, "id"));
        out.add("orderDetail", detail);
        return out;
    }

    /** The store's text ("copywriting") for a field and rent type at a page position; none is null. */
    private Object copywriting(BackendServer.Request r) {
        return all("copywriting").stream()
                .filter(c -> str(c, "fieldType").equals(r.param("fieldType")) && str(c, "rentType").equals(r.param("rentType"))
                        && str(c, "effectivePage").equals(r.param("effectivePage"))
                        && str(c, "effectivePosition").equals(r.param("effectivePosition")))
                .findFirst().map(c -> pick(c, r, "title", "content")).orElse(null);
    }

    /** Whether orders of the field that are not cancelled hold the hour that starts at start on date (all of its stations, for a field of stations). */
    boolean taken(JsonObject field, String date, String start) {
        return held(field, date, start) >= (stations(field) ? num(field, "quantity") : 1);
    }

    /** A field booked by the station and the hour (fieldType 7, rentType 10, as BookFragment books it). */
    static boolean stations(JsonObject field) {
        return num(field, "fieldType") == 7 && num(field, "rentType") == 10;
    }

    /** The places (stations) that orders of the field that are not cancelled hold in the hour that starts at start on date. */
    private int held(JsonObject field, String date, String start) {
        return all("orders").stream().filter(o -> str(o, "fieldId").equals(str(field, "id"))
                && str(o, "bookDate").equals(date) && OrderRoutes.status(o) < 30
                && str(o, "startTime").compareTo(start) <= 0 && start.compareTo(str(o, "endTime")) < 0)
                .mapToInt(o -> o.has("quantity") ? (int) num(o, "quantity") : 1).sum();
    }

    /** The stations of the field free in every hour from startTime to endTime on bookDate (FieldOrderConfirmBean). */
    private Object stationsLeft(BackendServer.Request r) {
        JsonObject field = field(r);
        int end = r.param("endTime").equals("24:00") ? 24 : LocalTime.parse(r.param("endTime")).getHour();
        int busiest = 0;
        for (int h = LocalTime.parse(r.param("startTime")).getHour(); h < end; h++) {
            busiest = Math.max(busiest, held(field, r.param("bookDate"), String.format("%02d:00", h)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("canBookingHourStationNum", Math.max(0, (int) num(field, "quantity") - busiest));
        return out;
    }

    private Object memberEffective(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject out = new JsonObject();
        out.addProperty("payStatus", 0);
        out.add("memberEffectiveList", customer.has("memberEffectiveList") ? customer.get("memberEffectiveList") : new JsonArray());
        out.add("equitiesShowList", new JsonArray());
        // The equities of the member's plan; without a plan, no discount (a factor of 1).
        JsonObject equities = new JsonObject();
        equities.addProperty("freeDiscount", 1);
        out.add("memberOrderEquitiesDetail", customer.has("memberOrderEquities") ? customer.get("memberOrderEquities") : equities);
        return out;
    }

    /** A customer coupon's code: its couponCode, or one made of its id when it has none. */
    static String code(JsonObject held) {
        return str(held, "couponCode").isEmpty() ? "CP" + str(held, "id") : str(held, "couponCode");
    }

    /**
     * The customer's unused, current hour (type 1) and cash (type 2) coupons (store "customerCoupons", each
     * naming one of "coupons") as the coupon list reads them, each with "usable": the coupon names the field's type (or none),
     * an hour coupon needs an hourly booking, and a cash coupon's lower limit is met by amount.
     */
    List<JsonObject> coupons(BackendServer.Request r, JsonObject field, JsonObject customer, double amount) {
        List<JsonObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject held : mine("customerCoupons", customer)) {
            JsonObject coupon = find("coupons", "id", str(held, "couponId"));
            if (coupon == null || num(coupon, "type") != 1 && num(coupon, "type") != 2 || flag(held, "used") || !current(held, now)) {
                continue;
            }
            JsonObject item = pick(coupon, r, "type", "name", "amount", "subtractHour", "applyLowerLimit");
            int type = (int) num(coupon, "type");
            JsonArray types = coupon.has("fieldTypes") ? coupon.getAsJsonArray("fieldTypes") : new JsonArray();
            boolean usable = fits(coupon, field, r.param("rentType")) && (type == 1 || amount >= num(coupon, "applyLowerLimit"));
            item.addProperty("usable", usable);
            item.addProperty("id", (int) num(held, "id"));
            item.addProperty("couponCustomerId", (int) num(held, "id"));
            item.addProperty("platformCouponCustomerId", (int) num(held, "id"));
            item.addProperty("couponCode", code(held));
            item.addProperty("durationCouponType", 1);
            item.addProperty("isConditional", num(coupon, "applyLowerLimit") > 0 ? 1 : 0);
            item.addProperty("useStatus", 0);
            item.addProperty("startDate", String.valueOf(millis(str(held, "startTime"), "Asia/Shanghai")));
            item.addProperty("endDate", String.valueOf(millis(str(held, "endTime"), "Asia/Shanghai")));
            item.add("fieldTypeList", types);
            out.add(item);
        }
        return out;
    }

    /** Whether coupon (of "coupons") fits a booking of field by rentType: it names the field's type (or none), and an hour coupon (type 1) needs an hourly booking. */
    static boolean fits(JsonObject coupon, JsonObject field, String rentType) {
        return (!coupon.has("fieldTypes") || coupon.getAsJsonArray("fieldTypes").contains(field.get("fieldType")))
                && (num(coupon, "type") != 1 || !rentType.equals("20"));
    }

    /** The customer's coupon under code if this booking can use it, or the refusal the app shows. */
    private JsonObject usableCoupon(BackendServer.Request r, JsonObject field, JsonObject customer, String code, double amount) {
        return coupons(r, field, customer, amount).stream()
                .filter(c -> str(c, "couponCode").equals(code) && c.get("usable").getAsBoolean()).findFirst()
                .orElseThrow(() -> new BackendServer.Refusal("error.coupon", msg(r, "该优惠券不可用于此订单", "This coupon can't be used for this order")));
    }

    /** The coupons this booking can and cannot use, from the order amount and hours the app sends. */
    private Object bookingCoupons(BackendServer.Request r) {
        List<JsonObject> all = coupons(r, field(r), customer(r), r.number("orderAmount", 0));
        JsonArray usable = new JsonArray();
        JsonArray unusable = new JsonArray();
        all.forEach(c -> (c.get("usable").getAsBoolean() ? usable : unusable).add(c));
        JsonObject out = new JsonObject();
        out.add("usablePreferentialPolicy", usable);
        out.add("unUsablePreferentialPolicy", unusable);
        return out;
    }

    /** The result page's ad: the first current one of the store's "advertisings" for putType and putRule; none is null. */
    private Object advertising(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        return all("advertisings").stream().filter(a -> str(a, "putType").equals(r.param("putType"))
                && str(a, "putRule").equals(r.param("putRule")) && current(a, now)).findFirst()
                .map(a -> pick(a, r, "id", "title", "redirectUrl", "imgUrl", "shareImgUrl", "shareTitle", "shareDetail")).orElse(null);
    }
}
