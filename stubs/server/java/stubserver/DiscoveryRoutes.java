package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Discovery: cities by country, field lists with their filters, equipment, search words, spaces,
 * stores on the map, fields for a coupon, favourites and venue requests. Codes for a venue request
 * are "sent" to the server's log (store list "demandCodes"); requests go to "demands".
 */
class DiscoveryRoutes extends Routes {
    private static final Pattern TYPE = Pattern.compile("fieldType=(\\d+)|rentType=(\\d+)");

    DiscoveryRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/region/listByCountry", this::countries);
        route("/app/platformField/fieldList", r -> fieldPage(r, fields(r)));
        route("/app/platformField/adaptiveFieldList", this::couponFields);
        route("/app/equipment/list", r -> localize(list("equipments"), r));
        route("/app/platformField/hotSearch", this::hotWords);
        route("/app/platformField/lenovoWord", this::suggestions);
        route("/app/mobileMap/getNearbyStoreList", this::stores);
        route("/app/mobileMap/getStoreMobileList", this::stores);
        route("/app/store/page", this::spaces);
        route("/app/platformCollection/setCollection", this::collect);
        route("/app/platformOrder/fieldCollectionOrderRemove", this::forgetOrdered);
        route("/app/indexBanner/click", r -> click(r, "banners"));
        route("/app/platformField/clickFieldRecommend", r -> click(r, "fields"));
        route("/app/platformField/clickStoreStar", r -> click(r, "spaces"));
        route("/app/platformField/clickSelection", r -> click(r, "selections"));
        route("/app/platformField/hotSearchClick", r -> click(r, "hotWords"));
        route(BackendServer.MS + "/consultation/app/homepage/send-mobile-code", this::sendCode);
        route(BackendServer.MS + "/consultation/app/homepage/add-field-consultation-order", this::demand);
    }

    /** Counts a tap on the promoted record id of a list. */
    private Object click(BackendServer.Request r, String list) {
        JsonObject item = find(list, "id", r.param("id"));
        if (item == null) {
            throw new BackendServer.Refusal("error.param", msg(r, "内容不存在", "No such item"));
        }
        item.addProperty("clicks", num(item, "clicks") + 1);
        return null;
    }

    /** The served cities grouped by country (CountryBean, CityBean). */
    private Object countries(BackendServer.Request r) {
        Map<String, JsonArray> byCountry = new LinkedHashMap<>();
        for (JsonObject c : all("cities")) {
            JsonObject city = new JsonObject();
            city.addProperty("id", (int) num(c, "regionId"));
            city.addProperty("code", str(c, "cityCode"));
            city.addProperty("name", text(c, "fullNames", r));
            city.addProperty("cityAliasName", text(c, "names", r));
            city.addProperty("localeCityAliasName", c.get("names").toString());
            city.addProperty("localeName", c.get("fullNames").toString());
            city.addProperty("url", str(c, "image"));
            city.addProperty("timeZone", str(c, "timeZone"));
            city.addProperty("storeCount", all("spaces").stream().filter(s -> str(s, "regionId").equals(str(c, "regionId"))).count());
            city.add("regionList", regions(c, r));
            byCountry.computeIfAbsent(text(c, "country", r), k -> new JsonArray()).add(city);
        }
        JsonArray out = new JsonArray();
        int id = 1;
        for (Map.Entry<String, JsonArray> e : byCountry.entrySet()) {
            JsonObject country = new JsonObject();
            country.addProperty("id", id++);
            country.addProperty("name", e.getKey());
            country.add("cityList", e.getValue());
            out.add(country);
        }
        return out;
    }

    /** Indexed parameters name[0], name[1] ... of the request. */
    private static List<String> indexed(BackendServer.Request r, String name) {
        List<String> values = new ArrayList<>();
        for (int i = 0; r.has(name + "[" + i + "]"); i++) {
            values.add(r.param(name + "[" + i + "]"));
        }
        return values;
    }

    private static boolean within(BackendServer.Request r, String min, String max, double value) {
        return (!r.has(min) || value >= r.number(min, 0)) && (!r.has(max) || value <= r.number(max, 0));
    }

    /** The fields matching the request's filters (city, district, store, name, types, price, seats, member, equipment). */
    private List<JsonObject> fields(BackendServer.Request r) {
        List<int[]> types = new ArrayList<>();
        for (String pair : r.param("types").split("}")) {
            Matcher m = TYPE.matcher(pair);
            int[] type = {-1, -1};
            while (m.find()) {
                type[m.group(1) != null ? 0 : 1] = Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2));
            }
            if (type[0] >= 0) {
                types.add(type);
            }
        }
        indexed(r, "fieldTypes").forEach(t -> types.add(new int[] {Integer.parseInt(t), -1}));
        List<String> equipment = indexed(r, "equipmentIds");
        String keyword = r.has("fieldName") ? r.param("fieldName") : r.param("keywords");
        Predicate<JsonObject> match = f -> {
            JsonObject space = spaceOf(f);
            return (!r.has("cityCode") || str(cityOf(space), "cityCode").equals(r.param("cityCode")))
                    && (!r.has("districtCode") || str(space, "districtCode").equals(r.param("districtCode")))
                    && (!r.has("storeId") || str(space, "id").equals(r.param("storeId")))
                    && (!r.has("packageId") || MemberRoutes.covers(find("memberPackages", "id", r.param("packageId")), f))
                    && (keyword.isEmpty() || (localize(f.get("fieldName"), r).getAsString() + " " + text(space, "name", r))
                            .toLowerCase().contains(keyword.toLowerCase()))
                    && (types.isEmpty() || types.stream().anyMatch(t -> t[0] == num(f, "fieldType")
                            && (t[1] < 0 || t[1] == num(f, "rentType"))))
                    && within(r, "minPrice", "maxPrice", num(f, "price"))
                    && within(r, "minQuantity", "maxQuantity", num(f, "quantity"))
                    && (!r.has("isMember") || r.param("isMember").equals("0") || num(f, "isMember") == 1)
                    && equipment.stream().allMatch(e -> equipmentOf(f).contains(e));
        };
        Comparator<JsonObject> order;
        switch (r.param("sortType")) {
            case "1":
                order = Comparator.comparingDouble(f -> distanceFrom(r, spaceOf(f)));
                break;
            case "2":
                order = Comparator.comparingDouble(f -> num(f, "price"));
                break;
            case "3":
                order = Comparator.comparingDouble(f -> -num(f, "price"));
                break;
            default:
                order = Comparator.comparing(f -> !flag(f, "recommended"));
        }
        return all("fields").stream().filter(match).sorted(order).collect(Collectors.toList());
    }

    private List<String> equipmentOf(JsonObject field) {
        JsonObject map = data.has("fieldEquipments") ? data.getAsJsonObject("fieldEquipments") : new JsonObject();
        List<String> ids = new ArrayList<>();
        if (map.has(str(field, "id"))) {
            map.getAsJsonArray(str(field, "id")).forEach(e -> ids.add(e.getAsString()));
        }
        return ids;
    }

    private JsonObject fieldPage(BackendServer.Request r, List<JsonObject> fields) {
        JsonObject customer = customerOrNull(r);
        return page(fields.stream().map(f -> fieldItem(f, r, customer)).collect(Collectors.toList()), r);
    }

    /**
     * The fields of the city where the coupons couponIds (store list "coupons", or a held coupon of "customerCoupons",
     * as the plan and booking coupon lists hand it over) can be used, by the booking's rule (BookingRoutes.fits).
     */
    private Object couponFields(BackendServer.Request r) {
        List<JsonObject> coupons = new ArrayList<>();
        for (String id : r.param("couponIds").split(",")) {
            JsonObject coupon = find("coupons", "id", id.trim());
            JsonObject held = find("customerCoupons", "id", id.trim());
            if (coupon == null && held != null) {
                coupon = find("coupons", "id", str(held, "couponId"));
            }
            if (coupon != null) {
                coupons.add(coupon);
            }
        }
        if (coupons.isEmpty()) {
            throw new BackendServer.Refusal("error.coupon", msg(r, "优惠券不存在", "No such coupon"));
        }
        JsonObject info = new JsonObject();
        info.addProperty("title", text(coupons.get(0), "name", r));
        info.add("fieldPage", fieldPage(r, fields(r).stream().filter(f -> coupons.stream().anyMatch(c -> BookingRoutes.fits(c, f, str(f, "rentType"))))
                .collect(Collectors.toList())));
        return info;
    }

    /** The city's hot words, most searched first (searches counted by lenovoWord). */
    private Object hotWords(BackendServer.Request r) {
        return array(all("hotWords").stream()
                .filter(w -> str(w, "regionId").equals(r.param("regionId")))
                .sorted(Comparator.comparingDouble(w -> -num(w, "count")))
                .map(w -> {
                    JsonObject item = pick(w, r, "id", "keyword");
                    item.addProperty("isHot", 1);
                    item.addProperty("cityRegionCode", str(city(str(w, "regionId")), "cityCode"));
                    return item;
                }).collect(Collectors.toList()));
    }

    /**
     * Districts (sort 1, information: the district code), field types (sort 2, information: the type as JSON),
     * spaces (3) and fields (4) of the city whose names hold the keyword (SearchPoiResultBean).
     */
    private Object suggestions(BackendServer.Request r) {
        String keyword = r.param("keyword").trim().toLowerCase();
        JsonObject city = find("cities", "cityCode", r.param("cityCode"));
        List<JsonObject> out = new ArrayList<>();
        if (keyword.isEmpty() || city == null) {
            return out;
        }
        all("hotWords").stream().filter(w -> text(w, "keyword", r).equalsIgnoreCase(keyword))
                .forEach(w -> w.addProperty("count", num(w, "count") + 1));
        for (JsonObject d : objects(city.getAsJsonArray("districts"))) {
            if (text(d, "names", r).toLowerCase().contains(keyword)) {
                out.add(poi(text(d, "names", r), str(d, "code"), msg(r, "区域", "Area"), 1, city, city, r));
            }
        }
        for (JsonObject t : all("fieldTypes")) {
            if (text(t, "name", r).toLowerCase().contains(keyword)) {
                out.add(poi(text(t, "name", r), pick(t, r, "fieldType", "rentType").toString(), msg(r, "类型", "Type"), 2, city, city, r));
            }
        }
        for (JsonObject space : all("spaces")) {
            if (str(space, "regionId").equals(str(city, "regionId")) && text(space, "name", r).toLowerCase().contains(keyword)) {
                out.add(poi(text(space, "name", r), text(space, "address", r), msg(r, "空间", "Space"), 3, space, city, r));
            }
        }
        for (JsonObject f : all("fields")) {
            JsonObject space = spaceOf(f);
            if (str(space, "regionId").equals(str(city, "regionId")) && text(f, "fieldName", r).toLowerCase().contains(keyword)) {
                out.add(poi(text(f, "fieldName", r), text(space, "name", r), msg(r, "场地", "Venue"), 4, space, city, r));
            }
        }
        return out;
    }

    private static JsonObject poi(String name, String information, String type, int sort, JsonObject place, JsonObject city,
                                  BackendServer.Request r) {
        JsonObject item = new JsonObject();
        item.addProperty("searchName", name);
        item.addProperty("information", information);
        item.addProperty("type", type);
        item.addProperty("sort", sort);
        item.addProperty("searchType", sort);
        item.addProperty("latitude", num(place, "latitude"));
        item.addProperty("longitude", num(place, "longitude"));
        item.addProperty("cityName", text(city, "names", r));
        item.addProperty("cityCode", str(city, "cityCode"));
        return item;
    }

    /** The stores with matching fields, nearest to the centre (or the position) first, with their field counts. */
    private Object stores(BackendServer.Request r) {
        List<JsonObject> fields = fields(r);
        double lat = r.number("centerLatitude", r.number("latitude", 0));
        double lon = r.number("centerLongitude", r.number("longitude", 0));
        JsonObject info = new JsonObject();
        info.addProperty("centerLatitude", lat);
        info.addProperty("centerLongitude", lon);
        info.add("storeList", array(all("spaces").stream()
                .filter(s -> fields.stream().anyMatch(f -> str(f, "spaceId").equals(str(s, "id"))))
                .sorted(Comparator.comparingDouble(s -> distance(lat, lon, num(s, "latitude"), num(s, "longitude"))))
                .map(s -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("storeId", (int) num(s, "id"));
                    item.addProperty("storeName", text(s, "name", r));
                    item.addProperty("gcj02Latitude", num(s, "latitude"));
                    item.addProperty("gcj02Longitude", num(s, "longitude"));
                    item.addProperty("filedNum", fields.stream().filter(f -> str(f, "spaceId").equals(str(s, "id"))).count());
                    return item;
                }).collect(Collectors.toList())));
        return info;
    }

    /** One page of the region's spaces whose name or address holds the keyword, nearest first (SpaceListBean). */
    private Object spaces(BackendServer.Request r) {
        String keyword = r.param("keyword").toLowerCase();
        return page(all("spaces").stream()
                .filter(s -> str(s, "regionId").equals(r.param("regionId")))
                .filter(s -> (text(s, "name", r) + " " + text(s, "address", r)).toLowerCase().contains(keyword))
                .sorted(Comparator.comparingDouble(s -> distanceFrom(r, s)))
                .map(s -> {
                    JsonObject city = cityOf(s);
                    JsonObject item = pick(s, r, "latitude", "longitude", "districtCode", "tagLabel", "address");
                    item.addProperty("id", str(s, "id"));
                    item.addProperty("storeId", str(s, "id"));
                    item.addProperty("storeName", text(s, "name", r));
                    item.addProperty("storeIntroduction", text(s, "description", r));
                    item.addProperty("imgUrl", str(s, "showImg"));
                    item.addProperty("cityCode", str(city, "cityCode"));
                    item.addProperty("countryName", text(city, "country", r));
                    item.addProperty("provinceName", text(city, "province", r));
                    item.addProperty("cityName", text(city, "names", r));
                    item.addProperty("districtName", districtName(s, r));
                    item.addProperty("distance", Math.round(distanceFrom(r, s)));
                    item.addProperty("meetingCount", all("exhibitions").stream().filter(e -> str(e, "spaceId").equals(str(s, "id"))
                            && millis(str(e, "endTime"), "Asia/Shanghai") > System.currentTimeMillis()).count());
                    item.addProperty("showTag", !text(s, "tagLabel", r).isEmpty());
                    item.addProperty("stationCount", all("fields").stream().filter(f -> str(f, "spaceId").equals(str(s, "id"))).count());
                    return item;
                }).collect(Collectors.toList()), r);
    }

    /** Favours (isCollection 1) or unfavours (otherwise) the field fieldId for the signed-in customer. */
    private Object collect(BackendServer.Request r) {
        JsonObject customer = customer(r);
        if (find("fields", "id", r.param("fieldId")) == null) {
            throw new BackendServer.Refusal("error.field", msg(r, "场地不存在", "No such field"));
        }
        list("collections").remove(mine("collections", customer).stream()
                .filter(c -> str(c, "fieldId").equals(r.param("fieldId"))).findFirst().orElse(null));
        if (r.param("isCollection").equals("1")) {
            JsonObject c = new JsonObject();
            c.addProperty("customerId", str(customer, "id"));
            c.addProperty("fieldId", r.param("fieldId"));
            c.addProperty("created", System.currentTimeMillis());
            list("collections").add(c);
        }
        return null;
    }

    /** Clears the customer's "recently ordered" list: their orders stay, marked as left out of it. */
    private Object forgetOrdered(BackendServer.Request r) {
        mine("orders", customer(r)).forEach(o -> o.addProperty("hiddenFromRecent", true));
        return null;
    }

    /** Writes a 6-digit code for the mobile to the log and keeps it for the request that follows. */
    private Object sendCode(BackendServer.Request r) {
        if (!r.param("mobile").matches("\\d{5,15}")) {
            throw new BackendServer.Refusal("error.mobile", msg(r, "手机号格式不正确", "Invalid phone number"));
        }
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        list("demandCodes").remove(find("demandCodes", "mobile", r.param("mobile")));
        JsonObject sent = new JsonObject();
        sent.addProperty("mobile", r.param("mobile"));
        sent.addProperty("code", code);
        list("demandCodes").add(sent);
        System.out.println("[backend] venue request code for +" + r.param("countryIsoCode") + " " + r.param("mobile") + ": " + code);
        return msg(r, "验证码已发送", "Code sent");
    }

    /** Takes a venue request when its code is the one sent to the phone. */
    private Object demand(BackendServer.Request r) {
        JsonObject sent = find("demandCodes", "mobile", r.param("phone"));
        if (sent == null || !str(sent, "code").equals(r.param("verifyCode"))) {
            throw new BackendServer.Refusal("error.verifyCode", msg(r, "验证码错误", "Wrong verification code"));
        }
        list("demandCodes").remove(sent);
        JsonObject demand = new JsonObject();
        r.params.forEach(demand::addProperty);
        demand.addProperty("id", list("demands").size() + 1);
        demand.addProperty("created", System.currentTimeMillis());
        list("demands").add(demand);
        return String.valueOf(demand.get("id").getAsInt());
    }
}
