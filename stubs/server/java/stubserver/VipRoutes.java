package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Buying plans and the VIP area. A plan for sale is a "memberPackages" record without a customerId;
 * one a customer holds has customerId and packageId. Buying one places an unpaid member order in
 * "memberOrders" (status "unpaid"), which PayRoutes takes payment info for and verifies; nothing
 * here marks an order paid (status "paid", with its paidTime): only a test's own call may. The paid
 * orders are the purchase records; a plan's coupons are its "coupons" ({couponId, quantity}, the
 * couponId naming one of the store's "coupons"), and those of a held plan are the customer's
 * "customerCoupons" with its customerPackageId, each an instance of one of "coupons".
 */
class VipRoutes extends Routes {
    private static final String MS = BackendServer.MS;
    private static final String MEMBER_ORDER = "20";

    VipRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/memberOrder/memberConfirm", this::confirm);
        route("/app/memberOrder/checkOrderPayStatus", r -> payStatus(memberOrder(r, r.param("memberOrderId"))));
        route("/app/memberOrder/cancel", this::cancel);
        route(MS + "/membership/app/customerPackage/getPaySuccessInfo", this::paySuccess);
        route("/app/memberPackageCoupon/getMemberPackageCoupon", r -> page(planCoupons(r, new MemberRoutes(server).forSale(r.param("packageId"), r)), r));
        route("/app/customerPackageCoupon/getCustomerPackageCoupon", this::heldCoupons);
        route(MS + "/membership/app/memberOrderPackage/list", this::records);
        route(MS + "/membership/app/memberOrderPackage/remove", this::removeRecord);
        route("/app/highMemberAudit/editDetail", r -> mine("highMemberApplies", customer(r)).stream().findFirst()
                .orElseThrow(() -> new BackendServer.Refusal("info.highMember.none", msg(r, "暂无申请", "No application yet"))));
        route("/app/highMemberAudit/subAudit", this::applyHighMember);
        route("/app/memberDrink/detail", this::drinkCoupon);
        route(MS + "/coffee/app/coffeeCoupon/detail", this::coffeeCoupon);
        route("/app/memberDrink/storeList", this::drinkSpaces);
        route("/app/memberDrink/merchantStoreList", this::drinkStores);
        route("/app/memberDrink/merchantProductTypeList", r -> array(objects(drinkStore(r.param("merchantStoreId"))
                .getAsJsonArray("types")).stream().map(t -> {
                    JsonObject type = pick(t, r, "id", "name");
                    type.addProperty("merchantStoreId", r.param("merchantStoreId"));
                    return type;
                }).collect(Collectors.toList())));
        route("/app/memberDrink/merchantProductList", this::drinks);
        route("/app/memberDrink/verifyResult", this::drinkVerified);
        route("/app/enterpriseApplyFormController/getCurrentCustomerApplyFormInfo", r -> {
            JsonObject info = new JsonObject();
            info.addProperty("status", (int) enterpriseForms(r).stream().mapToDouble(f -> num(f, "status")).max().orElse(10));
            return info;
        });
        route("/app/enterpriseApplyFormController/createEnterpriseApplyForm", this::applyEnterprise);
        route("/app/enterprise/getEnterprisePackageInfoList", r -> array(enterpriseForms(r).stream()
                .filter(f -> num(f, "status") == 30).map(f -> {
                    JsonObject card = pick(data.getAsJsonObject("enterpriseVip"), r, "memberName", "memberLevel", "minDiscount",
                            "drinkNum", "drinkName", "price");
                    card.addProperty("enterpriseName", str(f, "enterpriseName"));
                    card.addProperty("enterpriseCustomerStatus", 1);
                    return card;
                }).collect(Collectors.toList())));
        route("/app/enterprise/enterpriseInfo", this::enterpriseBenefits);
        route("/app/file/uploadPics", r -> {
            customer(r);
            JsonArray urls = new JsonArray();
            r.files.values().forEach(picture -> urls.add(upload(picture)));
            return urls;
        });
    }

    private JsonObject memberOrder(BackendServer.Request r, String id) {
        return mineOne("memberOrders", r, id, "warn.memberOrder.none", "订单不存在", "No such order");
    }

    static boolean paid(JsonObject order) {
        return PayRoutes.paid(order);
    }

    /** Places an unpaid member order for the plan (MemberVipPayBean). */
    private Object confirm(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject plan = new MemberRoutes(server).forSale(r.param("packageId"), r);
        int amount = (int) r.number("amount", 1);
        if (amount < 1) {
            throw new BackendServer.Refusal("error.param", msg(r, "购买数量不正确", "Invalid quantity"));
        }
        JsonObject order = new JsonObject();
        String id = String.valueOf(nextId("memberOrders"));
        order.addProperty("id", id);
        order.addProperty("customerId", str(customer, "id"));
        order.addProperty("packageId", str(plan, "id"));
        order.addProperty("orderNum", "MO" + id);
        order.addProperty("amount", amount);
        order.addProperty("price", num(plan, "price") * amount);
        order.addProperty("payAmount", num(plan, "price") * amount);
        order.addProperty("status", "unpaid");
        order.addProperty("createTime", System.currentTimeMillis());
        list("memberOrders").add(order);
        JsonObject detail = new JsonObject();
        detail.addProperty("packageName", text(plan, "name", r));
        detail.addProperty("effectiveDays", (int) num(plan, "effectiveDays") * amount);
        detail.addProperty("price", String.valueOf(num(order, "payAmount")));
        JsonObject info = new JsonObject();
        info.addProperty("memberOrderId", Integer.parseInt(id));
        info.add("memberOrderDetail", detail);
        return info;
    }

    private static Object payStatus(JsonObject order) {
        JsonObject info = new JsonObject();
        info.addProperty("payStatus", paid(order) ? 20 : PayRoutes.cancelled(order) ? 30 : 10);
        return info;
    }

    private Object cancel(BackendServer.Request r) {
        JsonObject order = memberOrder(r, r.param("memberOrderId"));
        if (paid(order)) {
            throw new BackendServer.Refusal("warn.memberOrder.paid", msg(r, "订单已支付", "This order is paid"));
        }
        order.addProperty("status", "cancelled");
        return msg(r, "订单已取消", "Order cancelled");
    }

    /** The held plan a paid order gave: its end is the paid time plus the plan's days (PaySuccessBean). */
    private Object paySuccess(BackendServer.Request r) {
        JsonObject order = memberOrder(r, r.param("memberOrderId"));
        if (!paid(order)) {
            throw new BackendServer.Refusal("warn.memberOrder.unpaid", msg(r, "订单未支付", "This order is not paid"));
        }
        JsonObject plan = new MemberRoutes(server).forSale(str(order, "packageId"), r);
        int days = (int) (num(plan, "effectiveDays") * num(order, "amount"));
        JsonObject info = new JsonObject();
        info.addProperty("packageId", str(plan, "id"));
        info.addProperty("packageName", text(plan, "name", r));
        info.addProperty("effectiveDays", days);
        info.addProperty("endTime", (long) num(order, "paidTime") + days * 86_400_000L);
        info.addProperty("isMonthPackageExist", mine("memberPackages", customer(r)).stream()
                .anyMatch(p -> current(p, System.currentTimeMillis())) ? 1 : 0);
        return info;
    }

    /** A plan's coupons as the coupon list reads them (CouponItemBean.CouponListItem). */
    private List<JsonObject> planCoupons(BackendServer.Request r, JsonObject plan) {
        return objects(plan.getAsJsonArray("coupons")).stream().map(c -> {
            JsonObject item = (JsonObject) localize(instance(c, "coupons", "couponId"), r);
            item.addProperty("subTitle2", text(plan, "name", r));
            return item;
        }).collect(Collectors.toList());
    }

    /** The coupons of a plan the customer holds: usable (0), used (1), expired (2) or not yet valid (4). */
    private Object heldCoupons(BackendServer.Request r) {
        JsonObject customer = customer(r);
        String held = r.param("customerPackageId");
        long now = System.currentTimeMillis();
        return page(mine("customerCoupons", customer).stream().filter(c -> str(c, "customerPackageId").equals(held))
                .map(c -> {
                    JsonObject item = (JsonObject) localize(instance(c, "coupons", "couponId"), r);
                    item.addProperty("couponCustomerId", Integer.parseInt(str(c, "id")));
                    item.addProperty("quantity", 1);
                    item.addProperty("useStatus", BenefitRoutes.useStatus(c, now));
                    item.addProperty("startDate", String.valueOf(millis(str(c, "startTime"), "Asia/Shanghai")));
                    item.addProperty("endDate", String.valueOf(millis(str(c, "endTime"), "Asia/Shanghai")));
                    item.addProperty("timeZone", "Asia/Shanghai");
                    return item;
                }).collect(Collectors.toList()), r);
    }

    /** The customer's paid member orders of plans, newest first, as purchase records (PlansRecordItemBean). */
    private Object records(BackendServer.Request r) {
        JsonObject customer = customer(r);
        List<JsonObject> invoices = mine("invoices", customer);
        return page(mine("memberOrders", customer).stream().filter(o -> o.has("packageId") && paid(o) && !flag(o, "removed"))
                .sorted(Comparator.comparingDouble((JsonObject o) -> num(o, "paidTime")).reversed())
                .map(o -> {
                    JsonObject plan = new MemberRoutes(server).forSale(str(o, "packageId"), r);
                    JsonObject item = new JsonObject();
                    item.addProperty("memberOrderPackageId", str(o, "id"));
                    item.addProperty("memberOrderId", str(o, "id"));
                    item.addProperty("name", text(plan, "name", r));
                    item.addProperty("orderNum", str(o, "orderNum"));
                    item.addProperty("effectiveDays", (int) (num(plan, "effectiveDays") * num(o, "amount")));
                    item.addProperty("orderCreateTime", (long) num(o, "createTime"));
                    item.addProperty("originalPrice", num(plan, "originalPrice") * num(o, "amount"));
                    item.addProperty("price", num(o, "price"));
                    item.addProperty("orderPrice", num(o, "payAmount"));
                    item.addProperty("orderInvoiceStatus", invoices.stream()
                            .anyMatch(i -> str(i, "orderId").equals(str(o, "id"))) ? 10 : 20);
                    item.addProperty("orderTimeZone", "Asia/Shanghai");
                    return item;
                }).collect(Collectors.toList()), r);
    }

    private Object removeRecord(BackendServer.Request r) {
        JsonObject order = memberOrder(r, r.param("memberOrderPackageId"));
        if (!paid(order)) {
            throw new BackendServer.Refusal("warn.memberOrder.none", msg(r, "订单不存在", "No such order"));
        }
        order.addProperty("removed", true);
        return null;
    }

    /** Files (or changes) the customer's application for personal high-end membership, to be reviewed (auditStatus 0). */
    private Object applyHighMember(BackendServer.Request r) {
        JsonObject customer = customer(r);
        String[] keys = {"username", "idCard", "phoneCode", "phone", "company", "position", "applyRemark"};
        for (String key : keys) {
            if (r.param(key).trim().isEmpty()) {
                throw new BackendServer.Refusal("error.param", msg(r, "请填写完整信息", "Please fill in every field"));
            }
        }
        if (!r.param("idCard").matches("[0-9]{17}[0-9Xx]|[A-Za-z0-9]{6,20}")) {
            throw new BackendServer.Refusal("warn.idCard.invalid", msg(r, "证件号码格式不正确", "Invalid ID number"));
        }
        JsonObject apply = mine("highMemberApplies", customer).stream().findFirst().orElseGet(() -> {
            JsonObject created = new JsonObject();
            created.addProperty("customerId", str(customer, "id"));
            list("highMemberApplies").add(created);
            return created;
        });
        for (String key : keys) {
            apply.addProperty(key, r.param(key).trim());
        }
        apply.addProperty("isAgain", apply.has("auditStatus") ? 1 : 0);
        apply.addProperty("auditStatus", 0);
        apply.addProperty("created", System.currentTimeMillis());
        return null;
    }

    /** The customer's drink coupon (a "customerCoupons" record whose coupon is of kind "drink"). */
    private JsonObject drinkCouponOf(BackendServer.Request r) {
        return mine("customerCoupons", customer(r)).stream().filter(c -> str(c, "id").equals(r.param("couponCustomerId"))
                && "drink".equals(str(instance(c, "coupons", "couponId"), "kind"))).findFirst()
                .orElseThrow(() -> new BackendServer.Refusal("warn.coupon.none", msg(r, "饮品券不存在", "No such drink coupon")));
    }

    private JsonObject drinkStore(String id) {
        JsonObject store = find("drinkStores", "id", id);
        if (store == null) {
            throw new BackendServer.Refusal("warn.merchantStore.none", "No such store");
        }
        return store;
    }

    /** The drink stores, nearest to the request's position first. */
    private List<JsonObject> drinkStoresNear(BackendServer.Request r) {
        return all("drinkStores").stream().sorted(Comparator.comparingDouble(
                (JsonObject s) -> distanceFrom(r, find("spaces", "id", str(s, "spaceId"))))).collect(Collectors.toList());
    }

    /** A drink coupon (DrinkBean): used (2) once a store verified it, and the stores nearest the user. */
    private Object drinkCoupon(BackendServer.Request r) {
        JsonObject coupon = instance(drinkCouponOf(r), "coupons", "couponId");
        JsonObject info = pick(coupon, r, "couponBenefits", "drinkTypeText", "couponUsage");
        info.addProperty("couponName", text(coupon, "name", r));
        info.addProperty("useStartTime", millis(str(coupon, "startTime"), "Asia/Shanghai"));
        info.addProperty("useEndTime", millis(str(coupon, "endTime"), "Asia/Shanghai"));
        info.addProperty("useStatus", flag(coupon, "used") ? 2 : 0);
        List<JsonObject> stores = drinkStoresNear(r);
        info.addProperty("storeCount", stores.size());
        info.add("storeList", array(stores.stream().limit(3).map(s -> {
            JsonObject store = new JsonObject();
            store.addProperty("storeName", text(s, "name", r));
            return store;
        }).collect(Collectors.toList())));
        return info;
    }

    /** A coffee coupon (a "customerCoupons" record whose coupon is of kind "coffee"; DrinkBean): unused 10, used 30, expired 40, and the machines it works at. */
    private Object coffeeCoupon(BackendServer.Request r) {
        JsonObject coupon = mine("customerCoupons", customer(r)).stream().filter(c -> str(c, "id").equals(r.param("id")))
                .map(c -> instance(c, "coupons", "couponId")).filter(c -> "coffee".equals(str(c, "kind")))
                .findFirst().orElseThrow(() -> new BackendServer.Refusal("warn.coupon.none", msg(r, "咖啡券不存在", "No such coffee coupon")));
        JsonObject info = pick(coupon, r, "couponUsage", "usableRange", "coffeeCouponDetails");
        info.addProperty("couponName", text(coupon, "name", r));
        info.addProperty("couponBenefits", text(coupon, "benefit", r));
        long end = millis(str(coupon, "endTime"), "Asia/Shanghai");
        info.addProperty("useStartTime", millis(str(coupon, "startTime"), "Asia/Shanghai"));
        info.addProperty("useEndTime", end);
        info.addProperty("useStatus", flag(coupon, "used") ? 30 : end <= System.currentTimeMillis() ? 40 : 10);
        return info;
    }

    /** The spaces of a city that hold a drink store (SpaceListItemBean), nearest first. */
    private Object drinkSpaces(BackendServer.Request r) {
        drinkCouponOf(r);
        return page(drinkStoresNear(r).stream().map(s -> find("spaces", "id", str(s, "spaceId"))).distinct()
                .filter(space -> str(cityOf(space), "cityCode").equals(r.param("cityCode"))).map(space -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(space, "id"));
                    item.addProperty("spaceId", str(space, "id"));
                    item.addProperty("storeName", text(space, "name", r));
                    item.addProperty("address", text(space, "address", r));
                    item.addProperty("imgUrl", str(space, "showImg"));
                    item.addProperty("countryName", text(cityOf(space), "country", r));
                    item.addProperty("provinceName", text(cityOf(space), "province", r));
                    item.addProperty("cityName", text(cityOf(space), "names", r));
                    item.addProperty("districtName", districtName(space, r));
                    item.addProperty("meetingCount", all("fields").stream().filter(f -> str(f, "spaceId").equals(str(space, "id"))).count());
                    item.addProperty("distance", Math.round(distanceFrom(r, space)));
                    return item;
                }).collect(Collectors.toList()), r);
    }

    /** The drink stores whose name holds the search words (DrinkSpaceItemBean), nearest first. */
    private Object drinkStores(BackendServer.Request r) {
        drinkCouponOf(r);
        String words = r.param("merchantStoreName").trim().toLowerCase();
        return page(drinkStoresNear(r).stream().filter(s -> text(s, "name", r).toLowerCase().contains(words)).map(s -> {
            JsonObject space = find("spaces", "id", str(s, "spaceId"));
            JsonObject item = new JsonObject();
            item.addProperty("id", str(s, "id"));
            item.addProperty("spaceId", str(space, "id"));
            item.addProperty("merchantStoreName", text(s, "name", r));
            item.addProperty("address", text(space, "address", r));
            item.addProperty("cityName", text(cityOf(space), "names", r));
            item.addProperty("provinceName", text(cityOf(space), "province", r));
            item.addProperty("distance", Math.round(distanceFrom(r, space)));
            return item;
        }).collect(Collectors.toList()), r);
    }

    /** The drinks of one type of a store (DrinkStyleBean). */
    private Object drinks(BackendServer.Request r) {
        JsonObject type = objects(drinkStore(r.param("merchantStoreId")).getAsJsonArray("types")).stream()
                .filter(t -> str(t, "id").equals(r.param("merchantProductTypeId"))).findFirst()
                .orElseThrow(() -> new BackendServer.Refusal("warn.productType.none", msg(r, "饮品类型不存在", "No such drink type")));
        return page(objects(type.getAsJsonArray("drinks")).stream().map(d -> {
            JsonObject drink = new JsonObject();
            drink.addProperty("merchantProductId", str(d, "id"));
            drink.addProperty("merchantProductName", text(d, "name", r));
            drink.addProperty("merchantProductTypeId", str(type, "id"));
            drink.addProperty("merchantProductTypeName", text(type, "name", r));
            drink.addProperty("merchantStoreId", r.param("merchantStoreId"));
            return drink;
        }).collect(Collectors.toList()), r);
    }

    /**
     * Whether a store's staff has verified the QR the user shows (VipDrinkQRVerifyResultBean). A staff
     * scan is a "drinkVerifications" record (couponCustomerId, merchantStoreId, the store shown in the
     * QR as qrStoreId); it is taken by the QR being polled (its timestamp). 1000: not yet scanned;
     * 200: verified, the coupon is used; 1001: scanned at another store than the QR names; 1002: the
     * coupon was used with another QR; 1003: it has expired.
     */
    private Object drinkVerified(BackendServer.Request r) {
        JsonObject coupon = drinkCouponOf(r);
        String timestamp = r.param("timestamp");
        JsonObject scan = all("drinkVerifications").stream().filter(v -> str(v, "couponCustomerId").equals(str(coupon, "id"))
                && (!v.has("timestamp") || str(v, "timestamp").equals(timestamp))).findFirst().orElse(null);
        JsonObject info = new JsonObject();
        info.addProperty("couponCustomerId", str(coupon, "id"));
        if (flag(coupon, "used") && (scan == null || !str(scan, "timestamp").equals(timestamp))) {
            info.addProperty("code", "1002");
            info.addProperty("msg", msg(r, "核销失败", "Not redeemed"));
            info.addProperty("errorLog", msg(r, "该饮品券已使用", "This drink coupon has been used"));
        } else if (millis(str(coupon, "endTime"), "Asia/Shanghai") <= System.currentTimeMillis()) {
            info.addProperty("code", "1003");
            info.addProperty("msg", msg(r, "核销失败", "Not redeemed"));
            info.addProperty("errorLog", msg(r, "该饮品券已过期", "This drink coupon has expired"));
        } else if (scan == null) {
            info.addProperty("code", "1000");
        } else {
            scan.addProperty("timestamp", timestamp);
            JsonObject store = drinkStore(str(scan, "merchantStoreId"));
            info.addProperty("adminMerchantStoreId", str(store, "id"));
            info.addProperty("adminMerchantStoreName", text(store, "name", r));
            boolean here = str(scan, "merchantStoreId").equals(str(scan, "qrStoreId"));
            info.addProperty("code", here ? "200" : "1001");
            if (here) {
                coupon.addProperty("used", true);
            } else {
                list("drinkVerifications").remove(scan);
            }
        }
        return info;
    }

    private List<JsonObject> enterpriseForms(BackendServer.Request r) {
        return mine("enterpriseApplyForms", customer(r));
    }

    /** Files an enterprise membership application to be reviewed (status 20); one under review at a time. */
    private Object applyEnterprise(BackendServer.Request r) {
        JsonObject customer = customer(r);
        if (enterpriseForms(r).stream().anyMatch(f -> num(f, "status") == 20)) {
            throw new BackendServer.Refusal("warn.enterpriseApply.reviewing", msg(r, "您的申请正在审核中", "Your application is under review"));
        }
        for (String key : new String[] {"enterpriseType", "enterpriseName", "contactsName", "contactsPhone"}) {
            if (r.param(key).trim().isEmpty() || "0".equals(r.param(key))) {
                throw new BackendServer.Refusal("error.param", msg(r, "请填写完整信息", "Please fill in every field"));
            }
        }
        JsonObject form = pick(pickParams(r), r, "enterpriseType", "enterpriseScale", "enterpriseName", "contactsName",
                "contactsPhone", "countryIsoCode");
        JsonArray pics = new JsonArray();
        r.params.forEach((k, v) -> {
            if (k.startsWith("qualificationImageUrls[")) {
                pics.add(v);
            }
        });
        form.add("qualificationImageUrls", pics);
        form.addProperty("customerId", str(customer, "id"));
        form.addProperty("status", 20);
        form.addProperty("created", System.currentTimeMillis());
        list("enterpriseApplyForms").add(form);
        return new JsonObject();
    }

    private static JsonObject pickParams(BackendServer.Request r) {
        JsonObject params = new JsonObject();
        r.params.forEach(params::addProperty);
        return params;
    }

    /** The fields enterprise members may book in the request's city, by space (EVipBenefitsBean), and the activities. */
    private Object enterpriseBenefits(BackendServer.Request r) {
        JsonObject customer = customerOrNull(r);
        JsonObject info = new JsonObject();
        info.add("enterpriseField", array(all("spaces").stream()
                .filter(space -> str(cityOf(space), "cityCode").equals(r.param("cityCode"))).map(space -> {
                    JsonObject field = new JsonObject();
                    field.addProperty("spaceName", text(space, "name", r));
                    field.addProperty("spaceLogo", str(space, "logo"));
                    field.add("fieldList", array(all("fields").stream().filter(f -> str(f, "spaceId").equals(str(space, "id")))
                            .map(f -> fieldItem(f, r, customer)).collect(Collectors.toList())));
                    return field;
                }).collect(Collectors.toList())));
        info.add("enterpriseActivitie", localize(list("enterpriseActivities"), r));
        return info;
    }
}
