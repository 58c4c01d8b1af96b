package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The home tab: banners, popular fields, selections, exhibitions and star spaces of the chosen
 * city, and the signed-in customer's pop-ups (member equities, coupons), each shown once.
 */
class HomeRoutes extends Routes {
    HomeRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/homePageController/getHomePageBannerList", r -> banners(r, "top", r.param("regionId")));
        route("/app/indexBanner/getSmallBannerForApp", this::smallBanners);
        route("/app/homePageController/getHomePageFieldList", this::fields);
        route("/app/homePageController/getHomePagePlatformSelectList", this::selections);
        route("/app/homePageController/getHomePageExhibitionList", this::exhibitions);
        route("/app/homePageController/getHomePageStoreStarList", this::starSpaces);
        route("/app/appMessageAlter/getMemberAlter", this::memberAlert);
        route("/app/appMessageAlter/getCouponAlter", this::couponAlert);
        route("/app/platformCoupon/regist/success/coupon", this::registCoupons);
    }

    /** A record without regionId belongs to every city. */
    private static boolean inRegion(JsonObject o, String regionId) {
        return !o.has("regionId") || str(o, "regionId").equals(regionId);
    }

    private Object banners(BackendServer.Request r, String kind, String regionId) {
        return array(all("banners").stream()
                .filter(b -> str(b, "kind").equals(kind) && inRegion(b, regionId))
                .map(b -> {
                    JsonObject item = pick(b, r, "id", "title", "imgUrl", "appForwardUrl", "shareTitle", "shareDetail", "shareImgUrl");
                    item.addProperty("bannerItemId", str(b, "id"));
                    return item;
                }).collect(Collectors.toList()));
    }

    /** The small banners of the city with the given cityCode. */
    private Object smallBanners(BackendServer.Request r) {
        JsonObject city = find("cities", "cityCode", r.param("cityCode"));
        return city == null ? new JsonArray() : banners(r, "small", str(city, "regionId"));
    }

    /** The city's recommended fields, nearest first when the request gives a position. */
    private Object fields(BackendServer.Request r) {
        JsonObject customer = customerOrNull(r);
        return array(all("fields").stream()
                .filter(f -> flag(f, "recommended") && str(spaceOf(f), "regionId").equals(r.param("regionId")))
                .sorted(Comparator.comparingDouble(f -> distanceFrom(r, spaceOf(f))))
                .map(f -> fieldItem(f, r, customer)).collect(Collectors.toList()));
    }

    /** Selected articles of the city, newest on top. */
    private Object selections(BackendServer.Request r) {
        return array(all("selections").stream()
                .filter(s -> inRegion(s, r.param("regionId")))
                .sorted(Comparator.comparing((JsonObject s) -> str(s, "topTime")).reversed())
                .map(s -> {
                    JsonObject item = pick(s, r, "id", "title", "subhead", "bannerPath", "cpassLink");
                    item.addProperty("selectionItemId", str(s, "id"));
                    return item;
                }).collect(Collectors.toList()));
    }

    /**
     * Exhibitions not yet over: those in the city the request's position lies in first, then
     * running before coming, then by start. Paged by pageNum/pageSize.
     */
    private Object exhibitions(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        JsonObject here = all("cities").stream().filter(c -> r.has("latitude") && distanceFrom(r, c) < 100000)
                .findFirst().orElse(null);
        List<JsonObject> items = all("exhibitions").stream()
                .filter(e -> millis(str(e, "endTime"), "Asia/Shanghai") > now)
                .map(e -> exhibitionItem(e, r, here, now))
                .sorted(Comparator.comparingInt((JsonObject e) -> -e.get("isSameCity").getAsInt())
                        .thenComparingInt(e -> -e.get("status").getAsInt())
                        .thenComparingLong(e -> e.get("startTime").getAsLong()))
                .collect(Collectors.toList());
        return page(items, r);
    }

    private JsonObject exhibitionItem(JsonObject e, BackendServer.Request r, JsonObject here, long now) {
        JsonObject space = find("spaces", "id", str(e, "spaceId"));
        long start = millis(str(e, "startTime"), "Asia/Shanghai");
        long end = millis(str(e, "endTime"), "Asia/Shanghai");
        int status = now < start ? 0 : now < end ? 1 : 2;
        JsonObject item = pick(e, r, "isFree", "minPrice", "maxPrice", "sharingTitle", "sharingDescription", "sharingPoster");
        item.addProperty("id", str(e, "id"));
        item.addProperty("exhibitionName", text(e, "name", r));
        item.addProperty("categoryName", text(e, "category", r));
        item.addProperty("coverImageUrl", str(e, "cover"));
        item.addProperty("exhibitionH5Url", str(e, "h5Url"));
        item.addProperty("startTime", start);
        item.addProperty("endTime", end);
        item.addProperty("status", status);
        item.addProperty("statusName", zh(r) ? new String[] {"未开始", "进行中", "已结束"}[status]
                : new String[] {"Upcoming", "Ongoing", "Ended"}[status]);
        item.addProperty("cityName", text(cityOf(space), "names", r));
        item.addProperty("districtName", districtName(space, r));
        item.addProperty("isSameCity", here != null && str(here, "regionId").equals(str(space, "regionId")) ? 1 : 0);
        return item;
    }

    /** The city's star spaces (SpaceLayoutItemBean). */
    private Object starSpaces(BackendServer.Request r) {
        return array(all("spaces").stream()
                .filter(s -> flag(s, "star") && str(s, "regionId").equals(r.param("regionId")))
                .map(s -> {
                    JsonObject city = cityOf(s);
                    JsonObject item = pick(s, r, "showImg", "tagLabel");
                    item.addProperty("storeId", (int) num(s, "id"));
                    item.addProperty("storeStarItemId", str(s, "id"));
                    item.addProperty("storeName", text(s, "name", r));
                    item.addProperty("spaceName", text(s, "name", r));
                    item.addProperty("spaceLogo", str(s, "logo"));
                    item.addProperty("recommendDescription", text(s, "description", r));
                    item.addProperty("countryName", text(city, "country", r));
                    item.addProperty("provinceName", text(city, "province", r));
                    item.addProperty("cityName", text(city, "names", r));
                    item.addProperty("districtName", districtName(s, r));
                    item.addProperty("showTag", !text(s, "tagLabel", r).isEmpty());
                    return item;
                }).collect(Collectors.toList()));
    }

    /** Takes the customer's pending alerts of a kind out of the store, so each pops up once. */
    private List<JsonObject> takeAlerts(String list, JsonObject customer, String kind) {
        List<JsonObject> alerts = mine(list, customer).stream().filter(a -> kind == null || str(a, "kind").equals(kind))
                .collect(Collectors.toList());
        alerts.forEach(list(list)::remove);
        return alerts;
    }

    private Object memberAlert(BackendServer.Request r) {
        JsonObject info = new JsonObject();
        info.add("memberOrderEquitiesList", array(takeAlerts("memberAlerts", customer(r), null).stream()
                .map(a -> pick(a, r, "memberLevel", "memberName", "freeType", "freeDay", "freeHour", "freeDrink",
                        "integralRatio", "freeDiscount")).collect(Collectors.toList())));
        return info;
    }

    /** The CouponPopItem members the coupon pop-up reads. */
    private static final String[] COUPON_KEYS = {"id", "platformCouponCustomerId", "name", "couponName", "type", "amount",
            "startDate", "endDate", "isConditional", "isConditionalHour", "applyLowerLimit", "applyLowerLimitHour",
            "applyLowerLimitDay", "storeTypeText", "subtractDay", "subtractHour", "subtractMin", "durationCouponType",
            "useStartTime", "useEndTime"};

    private JsonArray coupons(List<JsonObject> alerts, BackendServer.Request r, String... keys) {
        return array(alerts.stream().map(a -> pick(a, r, keys)).collect(Collectors.toList()));
    }

    private Object couponAlert(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject info = new JsonObject();
        info.add("memberCouponList", coupons(takeAlerts("couponAlerts", customer, "member"), r, COUPON_KEYS));
        info.add("platformCouponsList", coupons(takeAlerts("couponAlerts", customer, "platform"), r, COUPON_KEYS));
        return info;
    }

    private Object registCoupons(BackendServer.Request r) {
        return coupons(takeAlerts("couponAlerts", customer(r), "regist"), r,
                "id", "platformCouponCustomerId", "name", "type", "storeTypeText", "endDate");
    }
}
