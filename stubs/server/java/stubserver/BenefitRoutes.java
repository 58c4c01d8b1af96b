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
 * coupon transfers to friends ("couponTransfers") and the member benefits (plans of
 * "memberPackages", their "equities", drink and coffee coupons). A coupon's useStatus is computed:
 * 0 usable, 1 used, 2 expired, 4 not yet valid.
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
        route(MS + "/coupon/app/couponTransfer/countTransfingUnread", r -> (int) transfers(r, "20").stream()
                .filter(t -> !flag(t, "read")).count());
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
        return mine("customerCoupons", customer).stream().filter(c -> str(c, "transferCode").isEmpty())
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
        JsonObject plan = find("memberPackages", "id", str(cc, "customerPackageId"));
        if (plan != null) {
            item.addProperty("subTitle2", text(plan, "name", r));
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
        JsonObject cc = find("customerCoupons", "id", r.param("platformCouponCustomerId"));
        if (cc == null || !str(cc, "customerId").equals(str(customer(r), "id"))) {
            throw new BackendServer.Refusal("error.coupon", msg(r, "优惠券不存在", "No such coupon"));
        }
        return cc;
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

    private int nextId(String list) {
        return all(list).stream().mapToInt(o -> (int) num(o, "id")).max().orElse(0) + 1;
    }

    /** A redeem code gives its coupon once per code: a new customer coupon, valid for the code's days (CouponPopItem). */
    private Object redeem(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject code = find("redeemCodes", "code", r.param("redeemCode").trim().toUpperCase());
        if (code == null) {
            throw new BackendServer.Refusal("error.redeemCode", msg(r, "兑换码无效", "Invalid redeem code"));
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
        t.addProperty("status", "20");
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

    /** The customer's transfers of a status (10 received, 20 waiting), with their coupons; seen ones are read. */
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
