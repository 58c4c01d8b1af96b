package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Benefits and coupons: the signed-in customer's coupons (store list "customerCoupons":
 * {id, customerId, couponId, startTime, endTime, used, customerPackageId, transferCode}, each an
 * instance of a coupon of "coupons"), their details and counts, redeem codes ("redeemCodes"),
 * coupon transfers to friends ("couponTransfers") and the member benefits (held plans of
 * "memberPackages", read with the plan for sale their packageId names: its equities, of which the
 * held plan keeps what is left in equityLeftValues, its discounts and its free times, of which it
 * keeps the hours used in usedHours; drink and coffee coupons, whose coupon is of kind "drink" or
 * "coffee"). A coupon's useStatus is computed: 0 usable, 1 used, 2 expired, 4 not yet valid.
 */
class BenefitRoutes extends Routes {
    private static final String MS = BackendServer.MS;

    BenefitRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/platformCoupon/usablePage", this::couponPage);
        route("/app/platformCoupon/detail", this::couponDetail);
        route("/app/platform-third-coupon/use", this::useThirdCoupon);
        route("/app/platformCoupon/couponStat", this::couponStat);
        route(MS + "/coupon/app/redeemCode/receive", this::redeem);
        route(MS + "/coupon/app/couponTransfer/transfer", this::transfer);
        route(MS + "/coupon/app/couponTransfer/shareInfo", this::shareInfo);
        route(MS + "/coupon/app/couponTransfer/page", this::transferPage);
        route(MS + "/coupon/app/couponTransfer/countStatus", r -> transfers(r, r.param("status")).size());
        route(MS + "/coupon/app/couponTransfer/countTransfingUnread", r -> (int) transfers(r, "10").stream()
                .filter(t -> !flag(t, "read")).count());
        route(MS + "/membership/app/customerPackage/list", this::plans);
        route(MS + "/membership/app/customerPackageEquity/listDiscountEquities", this::discounts);
        route(MS + "/membership/app/customerPackageEquity/listFieldFreeTime", this::freeTimes);
        route("/app/memberDrink/list", this::drinks);
        route(MS + "/coffee/app/coffeeCoupon/page", this::coffees);
    }

    // ----- plans and their equities: type 1 current or pending, 2 ended -----

    /** 20 not yet started, 40 current, 90 ended (a record with startTime/endTime in Beijing time). */
    static int planStatus(JsonObject o, long now) {
        return millis(str(o, "endTime"), "Asia/Shanghai") <= now ? 90 : millis(str(o, "startTime"), "Asia/Shanghai") > now ? 20 : 40;
    }

    /** A held plan with its plan's fields; each free time carries the hours used that the held plan keeps. */
    private JsonObject heldPlan(JsonObject held) {
        JsonObject plan = instance(held, "memberPackages", "packageId");
        JsonArray used = held.has("usedHours") ? held.getAsJsonArray("usedHours") : new JsonArray();
        List<JsonObject> times = objects(plan.getAsJsonArray("freeTimes"));
        for (int i = 0; i < times.size() && i < used.size(); i++) {
            times.get(i).add("usedHours", used.get(i));
        }
        return plan;
    }

    /** The name of the plan a coupon came with; none for a coupon of no plan. */
    private String planName(JsonObject cc, BackendServer.Request r) {
        JsonObject held = find("memberPackages", "id", str(cc, "customerPackageId"));
        return held == null ? "" : text(heldPlan(held), "name", r);
    }

    private List<JsonObject> plans(BackendServer.Request r, boolean ended) {
        long now = System.currentTimeMillis();
        return mine("memberPackages", customer(r)).stream().map(this::heldPlan).filter(p -> ended == (planStatus(p, now) == 90))
                .sorted(Comparator.comparing(p -> str(p, "endTime"))).collect(Collectors.toList());
    }

    private void validity(JsonObject item, JsonObject plan, BackendServer.Request r) {
        item.addProperty("packageName", text(plan, "name", r));
        item.addProperty("startTime", millis(str(plan, "startTime"), "Asia/Shanghai"));
        item.addProperty("timeZone", "Asia/Shanghai");
    }

    /** The customer's plans (PackageBean), with their plan's equities and its discount (3) and free-time (1) equities. */
    private Object plans(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        return page(plans(r, "2".equals(r.param("type"))).stream().map(p -> {
            JsonObject item = pick(p, r, "id", "packageId", "image", "price");
            validity(item, p, r);
            item.addProperty("endTime", millis(str(p, "endTime"), "Asia/Shanghai"));
            item.addProperty("status", planStatus(p, now));
            item.addProperty("effectStatus", planStatus(p, now) == 40);
            JsonArray equities = new JsonArray();
            objects(p.getAsJsonArray("equities")).forEach(e -> equities.add(localize(e, r)));
            MemberRoutes.withLeft(equities, p);
            objects(p.getAsJsonArray("freeTimes")).forEach(f -> {
                JsonObject e = new JsonObject();
                e.addProperty("equityType", 1);
                e.addProperty("freeTimeType", num(f, "rentType") == 20 ? "2" : "1");
                e.addProperty("equityValue", str(f, "hours"));
                e.addProperty("equityLeftValue", String.valueOf(num(f, "hours") - num(f, "usedHours")));
                equities.add(e);
            });
            objects(p.getAsJsonArray("discounts")).forEach(d -> {
                JsonObject e = new JsonObject();
                e.addProperty("equityType", 3);
                e.addProperty("equityValue", str(d, "discount"));
                equities.add(e);
            });
            item.add("packageEquities", equities);
            return item;
        }).collect(Collectors.toList()), r);
    }

    /** The discounts of the customer's plans (EquityDiscountItemBean). */
    private Object discounts(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        List<JsonObject> items = new java.util.ArrayList<>();
        plans(r, "2".equals(r.param("type"))).forEach(p -> objects(p.getAsJsonArray("discounts")).forEach(d -> {
            JsonObject item = pick(d, r, "discount", "rentType");
            validity(item, p, r);
            item.addProperty("fieldTypeText", text(d, "text", r));
            item.add("fieldTypeList", d.get("fieldTypes"));
            item.addProperty("expiredDate", millis(str(p, "endTime"), "Asia/Shanghai"));
            item.addProperty("status", planStatus(p, now));
            items.add(item);
        }));
        return page(items, r);
    }

    /** The free field time of the customer's plans (CouponFreeItemBean): 40 usable, 20 pending, 60 used up, 90 expired. */
    private Object freeTimes(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        boolean ended = "2".equals(r.param("type"));
        List<JsonObject> items = new java.util.ArrayList<>();
        mine("memberPackages", customer(r)).stream().map(this::heldPlan).forEach(p -> objects(p.getAsJsonArray("freeTimes")).forEach(f -> {
            int status = planStatus(p, now) == 40 && num(f, "usedHours") >= num(f, "hours") ? 60 : planStatus(p, now);
            if (ended != (status == 60 || status == 90)) {
                return;
            }
            JsonObject item = pick(f, r, "rentType");
            validity(item, p, r);
            item.addProperty("equityDesc", text(f, "text", r));
            String left = new java.text.DecimalFormat("0.##").format(num(f, "hours") - num(f, "usedHours"));
            item.addProperty("usedTimeLength", num(f, "rentType") == 20 ? msg(r, left + "天", left + " day(s)") : msg(r, left + "小时", left + " hour(s)"));
            item.add("fieldTypeList", f.get("fieldTypes"));
            item.addProperty("expiredDate", millis(str(p, "endTime"), "Asia/Shanghai"));
            item.addProperty("status", status);
            item.addProperty("packageId", str(p, "packageId"));
            item.addProperty("customerPackageId", str(p, "id"));
            items.add(item);
        }));
        return page(items, r);
    }

    // ----- drink and coffee coupons: customer coupons whose coupon is of kind "drink" or "coffee" -----

    private List<JsonObject> kind(BackendServer.Request r, String kind) {
        return mine("customerCoupons", customer(r)).stream().map(c -> instance(c, "coupons", "couponId"))
                .filter(c -> kind.equals(str(c, "kind"))).sorted(Comparator.comparing(c -> str(c, "endTime"))).collect(Collectors.toList());
    }

    /** status 0: usable or pending drink coupons; 1: used or expired (CouponDrinkItemBean). */
    private Object drinks(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        boolean invalid = "1".equals(r.param("status"));
        return page(kind(r, "drink").stream().filter(c -> invalid == (useStatus(c, now) == 1 || useStatus(c, now) == 2)).map(c -> {
            JsonObject item = pick(c, r, "id", "customerId", "couponCode", "couponType", "storeType", "storeTypeText");
            item.addProperty("couponName", text(c, "name", r));
            item.addProperty("packageName", planName(c, r));
            item.addProperty("useStatus", useStatus(c, now));
            item.addProperty("useStartTime", millis(str(c, "startTime"), "Asia/Shanghai"));
            item.addProperty("useEndTime", millis(str(c, "endTime"), "Asia/Shanghai"));
            return item;
        }).collect(Collectors.toList()), r);
    }

    /** status "1": usable coffee coupons (10); "0": the others, 20 used, 30 expired, 40 not yet valid (CouponCoffeeItemBean). */
    private Object coffees(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        int[] statuses = {10, 20, 30, 0, 40};
        boolean usable = "1".equals(r.param("status"));
        return page(kind(r, "coffee").stream().filter(c -> usable == (useStatus(c, now) == 0)).map(c -> {
            JsonObject item = pick(c, r, "id", "benefit");
            item.addProperty("name", text(c, "name", r));
            item.addProperty("packageName", planName(c, r));
            item.addProperty("status", statuses[useStatus(c, now)]);
            item.addProperty("useStartTime", millis(str(c, "startTime"), "Asia/Shanghai"));
            item.addProperty("useEndTime", millis(str(c, "endTime"), "Asia/Shanghai"));
            return item;
        }).collect(Collectors.toList()), r);
    }

    // ----- coupons -----

    static int useStatus(JsonObject cc, long now) {
        if (flag(cc, "used")) {
            return 1;
        }
        if (millis(str(cc, "endTime"), "Asia/Shanghai") <= now) {
            return 2;
        }
        return millis(str(cc, "startTime"), "Asia/Shanghai") > now ? 4 : 0;
    }

    /** The customer's coupons, newest first, without those held by a transfer in progress. */
    private List<JsonObject> coupons(JsonObject customer) {
        return mine("customerCoupons", customer).stream().filter(c -> str(c, "transferCode").isEmpty() && !instance(c, "coupons", "couponId").has("kind"))
                .sorted(Comparator.comparingDouble(c -> -num(c, "id"))).collect(Collectors.toList());
    }

    /** A customer coupon as the coupon lists read it (CouponItemBean.CouponListItem). */
    private JsonObject listItem(JsonObject cc, BackendServer.Request r, long now) {
        JsonObject coupon = find("coupons", "id", str(cc, "couponId"));
        JsonObject item = pick(coupon, r, "type", "name", "storeTypeText", "durationCouponType", "subtractHour",
                "subtractDay", "subtractMin", "amount", "isConditional", "isConditionalHour", "applyLowerLimit",
                "applyLowerLimitHour", "storeType");
        item.addProperty("id", str(coupon, "id"));
        item.addProperty("platformCouponId", str(coupon, "id"));
        item.addProperty("platformCouponCustomerId", str(cc, "id"));
        item.addProperty("startDate", String.valueOf(millis(str(cc, "startTime"), "Asia/Shanghai")));
        item.addProperty("endDate", String.valueOf(millis(str(cc, "endTime"), "Asia/Shanghai")));
        item.addProperty("timeZone", "Asia/Shanghai");
        item.addProperty("useStatus", useStatus(cc, now));
        if (!str(cc, "customerPackageId").isEmpty()) {
            item.addProperty("subTitle2", planName(cc, r));
        }
        if (coupon.has("fieldTypes")) {
            item.add("fieldTypeList", coupon.get("fieldTypes"));
        }
        return item;
    }

    /** status 0: usable or not yet valid; 1: used or expired. couponType filters, filterFor=couponTransfer keeps the giftable ones. */
    private Object couponPage(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        boolean invalid = "1".equals(r.param("status"));
        boolean giftable = "couponTransfer".equals(r.param("filterFor"));
        List<JsonObject> items = coupons(customer(r)).stream()
                .filter(c -> invalid == (useStatus(c, now) == 1 || useStatus(c, now) == 2))
                .filter(c -> !giftable || useStatus(c, now) == 0 && str(c, "customerPackageId").isEmpty())
                .map(c -> listItem(c, r, now))
                .filter(i -> !r.has("couponType") || str(i, "type").equals(r.param("couponType")))
                .collect(Collectors.toList());
        return page(items, r);
    }

    private JsonObject myCoupon(BackendServer.Request r) {
        return mineOne("customerCoupons", r, r.param("platformCouponCustomerId"), "error.coupon", "优惠券不存在", "No such coupon");
    }

    /** One coupon (CouponItemBean): the coupon, the customer's copy, its kind's terms, fields and stores. */
    private Object couponDetail(BackendServer.Request r) {
        JsonObject cc = myCoupon(r);
        JsonObject coupon = find("coupons", "id", str(cc, "couponId"));
        JsonObject info = new JsonObject();
        JsonObject platformCoupon = pick(coupon, r, "id", "name", "type", "identityType", "useLimit", "couponUsage");
        platformCoupon.addProperty("identityType", (int) num(coupon, "identityType"));
        info.add("platformCoupon", platformCoupon);
        JsonObject mine = new JsonObject();
        mine.addProperty("id", (int) num(cc, "id"));
        mine.addProperty("customerPackageId", (int) num(cc, "customerPackageId"));
        mine.addProperty("useStartTime", millis(str(cc, "startTime"), "Asia/Shanghai"));
        mine.addProperty("useEndTime", millis(str(cc, "endTime"), "Asia/Shanghai"));
        mine.addProperty("useStatus", useStatus(cc, System.currentTimeMillis()));
        info.add("platformCouponCustomer", mine);
        JsonObject terms = pick(coupon, r, "benefit", "isConditional", "storeType", "durationCouponType",
                "applyLowerLimit", "amount", "subtractDay", "subtractHour", "subtractMin");
        String[] kinds = {"", "platformHourCoupon", "platformCashCoupon", "platformGiftCoupon"};
        int type = (int) num(coupon, "type");
        if (type == 4) {
            JsonObject third = new JsonObject();
            third.addProperty("code", str(coupon, "code"));
            info.add("platformThirdCoupon", third);
        } else if (type > 0 && type < kinds.length) {
            info.add(kinds[type], terms);
        }
        JsonArray types = new JsonArray();
        JsonArray stores = new JsonArray();
        if (coupon.has("fieldTypes")) {
            for (JsonElement t : coupon.getAsJsonArray("fieldTypes")) {
                all("fieldTypes").stream().filter(ft -> ft.get("fieldType").equals(t)).findFirst().ifPresent(ft -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("typeText", text(ft, "name", r));
                    types.add(o);
                });
            }
            all("fields").stream().filter(f -> coupon.getAsJsonArray("fieldTypes").contains(f.get("fieldType"))).forEach(f -> {
                JsonObject space = spaceOf(f);
                JsonObject store = new JsonObject();
                store.addProperty("cityName", text(cityOf(space), "names", r));
                store.addProperty("storeName", text(space, "name", r));
                store.addProperty("fieldName", text(f, "fieldName", r));
                stores.add(store);
            });
        }
        info.add("fieldTypeList", types);
        info.add("storeList", stores);
        return info;
    }

    /** Marks a usable third-party coupon used (its code is then shown and copied). */
    private Object useThirdCoupon(BackendServer.Request r) {
        JsonObject cc = myCoupon(r);
        if (useStatus(cc, System.currentTimeMillis()) != 0) {
            throw new BackendServer.Refusal("error.coupon.status", msg(r, "该券不可使用", "This coupon cannot be used"));
        }
        cc.addProperty("used", true);
        return null;
    }

    /** The counts of the usable coupons by kind. */
    private Object couponStat(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        String[] kinds = {"total", "hour", "cash", "gift", "third"};
        JsonObject counts = new JsonObject();
        for (String kind : kinds) {
            counts.addProperty(kind, 0);
        }
        for (JsonObject c : coupons(customer(r))) {
            if (useStatus(c, now) == 0 || useStatus(c, now) == 4) {
                String kind = kinds[(int) num(find("coupons", "id", str(c, "couponId")), "type")];
                counts.addProperty(kind, counts.get(kind).getAsInt() + 1);
                counts.addProperty("total", counts.get("total").getAsInt() + 1);
            }
        }
        JsonObject info = new JsonObject();
        info.add("couponCount", counts);
        return info;
    }

    /** A redeem code gives its coupon once per code: a new customer coupon, valid for the code's days (CouponPopItem). */
    private Object redeem(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject code = find("redeemCodes", "code", r.param("redeemCode").trim().toUpperCase());
        if (code == null) {
            throw new BackendServer.Refusal("error.redeemCode", msg(r, "兑换码无效", "This redeem code is not valid"));
        }
        if (code.has("redeemedBy")) {
            throw new BackendServer.Refusal("error.redeemCode.used", msg(r, "兑换码已被使用", "This redeem code has been used"));
        }
        JsonObject cc = new JsonObject();
        cc.addProperty("id", String.valueOf(nextId("customerCoupons")));
        cc.addProperty("customerId", str(customer, "id"));
        cc.addProperty("couponId", str(code, "couponId"));
        java.time.LocalDateTime today = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Shanghai")).atStartOfDay();
        cc.addProperty("startTime", today.format(DATE_TIME));
        cc.addProperty("endTime", today.plusDays((long) num(code, "days")).format(DATE_TIME));
        list("customerCoupons").add(cc);
        code.addProperty("redeemedBy", str(customer, "id"));
        JsonObject item = listItem(cc, r, System.currentTimeMillis());
        item.addProperty("couponName", str(item, "name"));
        item.addProperty("applyLowerLimitCash", num(item, "applyLowerLimit"));
        item.addProperty("useStartTime", Long.parseLong(str(item, "startDate")));
        item.addProperty("useEndTime", Long.parseLong(str(item, "endDate")));
        return item;
    }

    // ----- transfers to friends -----

    private List<JsonObject> transfers(BackendServer.Request r, String status) {
        return mine("couponTransfers", customer(r)).stream().filter(t -> str(t, "status").equals(status))
                .sorted(Comparator.comparingDouble(t -> -num(t, "transferTime"))).collect(Collectors.toList());
    }

    /** Holds the giftable coupons of ids ("[..]") under a new transfer code, which the friend's link carries. */
    private Object transfer(BackendServer.Request r) {
        JsonObject customer = customer(r);
        long now = System.currentTimeMillis();
        JsonArray ids = JsonParser.parseString(r.param("ids").isEmpty() ? "[]" : r.param("ids")).getAsJsonArray();
        List<String> wanted = new java.util.ArrayList<>();
        ids.forEach(id -> wanted.add(id.getAsString()));
        List<JsonObject> chosen = coupons(customer).stream().filter(c -> wanted.contains(str(c, "id"))).collect(Collectors.toList());
        if (ids.size() == 0 || chosen.size() != ids.size()
                || chosen.stream().anyMatch(c -> useStatus(c, now) != 0 || !str(c, "customerPackageId").isEmpty())) {
            throw new BackendServer.Refusal("error.transfer", msg(r, "所选优惠券不可转赠", "These coupons cannot be given"));
        }
        String code = "T" + nextId("couponTransfers");
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(nextId("couponTransfers")));
        t.addProperty("code", code);
        t.addProperty("customerId", str(customer, "id"));
        t.addProperty("status", "10");
        t.addProperty("transferTime", now);
        JsonArray couponIds = new JsonArray();
        chosen.forEach(c -> {
            c.addProperty("transferCode", code);
            couponIds.add(str(c, "id"));
        });
        t.add("couponIds", couponIds);
        list("couponTransfers").add(t);
        return code;
    }

    private Object shareInfo(BackendServer.Request r) {
        JsonObject t = find("couponTransfers", "code", r.param("code"));
        if (t == null) {
            throw new BackendServer.Refusal("error.transfer", msg(r, "赠送记录不存在", "No such gift"));
        }
        String sender = str(find("customers", "id", str(t, "customerId")), "nickname");
        int count = t.getAsJsonArray("couponIds").size();
        JsonObject info = new JsonObject();
        info.addProperty("title", msg(r, sender + "送你" + count + "张优惠券", sender + " sent you " + count + " coupon(s)"));
        info.addProperty("body", msg(r, "点击领取，领取后可在我的优惠券中查看", "Tap to receive them into your coupons"));
        info.addProperty("img", "/img/coupon-gift.png");
        info.addProperty("link", "/pages/couponTransfer.html?code=" + str(t, "code"));
        info.addProperty("miniProgramLink", "pages/coupon/receive?code=" + str(t, "code"));
        return info;
    }

    /** The customer's transfers of a status (10 sent and waiting, 20 received by the friend), with their coupons; seen ones are read. */
    private Object transferPage(BackendServer.Request r) {
        List<JsonObject> items = transfers(r, r.param("status")).stream().map(t -> {
            t.addProperty("read", true);
            JsonObject item = pick(t, r, "code", "transferTime", "receivedTime");
            item.addProperty("receiverNickname", str(find("customers", "id", str(t, "receiverId")), "nickname"));
            JsonArray coupons = new JsonArray();
            for (JsonElement id : t.getAsJsonArray("couponIds")) {
                JsonObject cc = find("customerCoupons", "id", id.getAsString());
                JsonObject c = listItem(cc, r, System.currentTimeMillis());
                c.addProperty("useStartTime", Long.parseLong(str(c, "startDate")));
                c.addProperty("useEndTime", Long.parseLong(str(c, "endDate")));
                coupons.add(c);
            }
            item.add("coupons", coupons);
            return item;
        }).collect(Collectors.toList());
        return page(items, r);
    }
}
