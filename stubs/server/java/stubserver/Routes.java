package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * What the route classes share: reading the store and the request, and shaping answers. A text in
 * the store is either a plain string or {"zh_CN":..,"en_US":..}, answered in the request's `lang`.
 */
abstract class Routes {
    static final String TOKEN_INVALID = "warn.token.invalid";
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    final BackendServer server;
    final JsonObject data;

    Routes(BackendServer server) {
        this.server = server;
        this.data = server.data;
    }

    abstract void register();

    void route(String path, Function<BackendServer.Request, Object> handler) {
        server.route(path, handler);
    }

    /** A list of the store, made empty when the data file has none. */
    JsonArray list(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray()) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    List<JsonObject> all(String name) {
        return objects(list(name));
    }

    static List<JsonObject> objects(JsonArray array) {
        return array == null ? List.of() : StreamSupport.stream(array.spliterator(), false)
                .map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    JsonObject find(String name, String key, String value) {
        return all(name).stream().filter(o -> value.equals(str(o, key))).findFirst().orElse(null);
    }

    /**
     * A customer's instance (a "customerCoupons" or held "memberPackages" record) read as one record: a copy
     * of the catalog record its key names (in the list catalog), with the instance's own fields over it.
     */
    JsonObject instance(JsonObject held, String catalog, String key) {
        JsonObject of = find(catalog, "id", str(held, key));
        JsonObject out = of == null ? new JsonObject() : of.deepCopy();
        held.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }

    /** The signed-in customer, or a refusal like the real server's when the token has no session. */
    JsonObject customer(BackendServer.Request r) {
        JsonObject customer = customerOrNull(r);
        if (customer == null) {
            String token = r.headers.getOrDefault("token", "");
            throw new BackendServer.Refusal(TOKEN_INVALID, token.isEmpty() ? msg(r, "请先登录", "Please log in first")
                    : msg(r, "登录已失效，请重新登录", "Your login has expired, please log in again"));
        }
        return customer;
    }

    JsonObject customerOrNull(BackendServer.Request r) {
        String id = server.sessions.get(r.headers.getOrDefault("token", ""));
        return id == null ? null : find("customers", "id", id);
    }

    /** Keeps an uploaded picture; its path is served under /img/. */
    String upload(byte[] picture) {
        String path = "/img/upload-" + (server.uploads.size() + 1) + ".png";
        server.uploads.put(path, picture);
        return path;
    }

    /** The signed-in customer's record of a list with the given id, or the refusal (code, message) of an unknown one. */
    JsonObject mineOne(String name, BackendServer.Request r, String id, String code, String zh, String en) {
        return mine(name, customer(r)).stream().filter(o -> str(o, "id").equals(id)).findFirst()
                .orElseThrow(() -> new BackendServer.Refusal(code, msg(r, zh, en)));
    }

    /** One more than the highest id of a list, so that an id stays unused after deletions. */
    int nextId(String list) {
        return all(list).stream().mapToInt(o -> (int) num(o, "id")).max().orElse(0) + 1;
    }

    /** The time zone of a field's city (Beijing time when it names none). */
    ZoneId fieldZone(JsonObject field) {
        String zone = str(cityOf(spaceOf(field)), "timeZone");
        return ZoneId.of(zone.isEmpty() ? "Asia/Shanghai" : zone);
    }

    /** The signed-in customer's records of a list. */
    List<JsonObject> mine(String name, JsonObject customer) {
        String id = str(customer, "id");
        return all(name).stream().filter(o -> id.equals(str(o, "customerId"))).collect(Collectors.toList());
    }

    static boolean zh(BackendServer.Request r) {
        return !"en_US".equals(r.headers.get("lang"));
    }

    static String msg(BackendServer.Request r, String zh, String en) {
        return zh(r) ? zh : en;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** A copy with every {"zh_CN","en_US"} text turned into the request's language. */
    static JsonElement localize(JsonElement e, BackendServer.Request r) {
        if (e == null) {
            return JsonNull.INSTANCE;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("zh_CN")) {
                return o.get(zh(r) || !o.has("en_US") ? "zh_CN" : "en_US");
            }
            JsonObject copy = new JsonObject();
            o.entrySet().forEach(en -> copy.add(en.getKey(), localize(en.getValue(), r)));
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            e.getAsJsonArray().forEach(x -> copy.add(localize(x, r)));
            return copy;
        }
        return e;
    }

    static String text(JsonObject o, String key, BackendServer.Request r) {
        JsonElement e = o == null ? null : localize(o.get(key), r);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The named members of a record, texts in the request's language. */
    static JsonObject pick(JsonObject src, BackendServer.Request r, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (src.has(key) && !src.get(key).isJsonNull()) {
                out.add(key, localize(src.get(key), r));
            }
        }
        return out;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A store time ("yyyy-MM-dd HH:mm" in the given zone) as epoch milliseconds. */
    static long millis(String dateTime, String zone) {
        return LocalDateTime.parse(dateTime, DATE_TIME).atZone(ZoneId.of(zone)).toInstant().toEpochMilli();
    }

    static ZoneId zone(BackendServer.Request r) {
        try {
            return ZoneId.of(r.headers.getOrDefault("timezone", "Asia/Shanghai"));
        } catch (RuntimeException e) {
            return ZoneId.of("Asia/Shanghai");
        }
    }

    /** The [start, end) milliseconds of a "yyyy-MM-dd" day in the request's time zone. */
    static long[] day(String date, BackendServer.Request r) {
        try {
            LocalDate d = LocalDate.parse(date);
            return new long[] {d.atStartOfDay(zone(r)).toInstant().toEpochMilli(),
                    d.plusDays(1).atStartOfDay(zone(r)).toInstant().toEpochMilli()};
        } catch (RuntimeException e) {
            throw new BackendServer.Refusal("error.param", msg(r, "日期格式不正确", "Invalid date"));
        }
    }

    /** One page of a list, with the paging members the app reads (BaseListBean). */
    static JsonObject page(List<JsonObject> items, BackendServer.Request r) {
        int pageNum = Math.max(1, (int) r.number("pageNum", 1));
        int pageSize = Math.max(1, (int) r.number("pageSize", 10));
        int from = Math.min(items.size(), (pageNum - 1) * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        JsonArray result = new JsonArray();
        items.subList(from, to).forEach(result::add);
        JsonObject page = new JsonObject();
        page.addProperty("total", items.size());
        page.addProperty("pages", (items.size() + pageSize - 1) / pageSize);
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pageSize);
        page.addProperty("startRow", from + 1);
        page.addProperty("endRow", to);
        page.add("result", result);
        return page;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    /** Whether a record with optional startTime/endTime ("yyyy-MM-dd HH:mm", Beijing time) is current. */
    static boolean current(JsonObject o, long now) {
        return (!o.has("startTime") || millis(str(o, "startTime"), "Asia/Shanghai") <= now)
                && (!o.has("endTime") || now < millis(str(o, "endTime"), "Asia/Shanghai"));
    }

    // ----- places: cities, spaces (stores) and their fields (venues) -----

    JsonObject city(String regionId) {
        return find("cities", "regionId", regionId);
    }

    /** The field the request's fieldId names, or the refusal of an unknown one. */
    JsonObject field(BackendServer.Request r) {
        JsonObject field = find("fields", "id", r.param("fieldId"));
        if (field == null) {
            throw new BackendServer.Refusal("info.field.notExist", msg(r, "场地不存在", "This venue does not exist"));
        }
        return field;
    }

    /** A field's details record; empty when the store has none. */
    JsonObject details(JsonObject field) {
        JsonObject d = find("fieldDetails", "fieldId", str(field, "id"));
        return d == null ? new JsonObject() : d;
    }

    JsonObject spaceOf(JsonObject field) {
        return find("spaces", "id", str(field, "spaceId"));
    }

    JsonObject cityOf(JsonObject space) {
        return city(str(space, "regionId"));
    }

    /** A city's districts (RegionBean), named in the reader's language and in all. */
    JsonArray regions(JsonObject city, BackendServer.Request r) {
        JsonArray regions = new JsonArray();
        for (JsonObject d : objects(city.getAsJsonArray("districts"))) {
            JsonObject region = pick(d, r, "id", "code");
            region.addProperty("name", text(d, "names", r));
            region.addProperty("localeName", d.get("names").toString());
            regions.add(region);
        }
        return regions;
    }

    String districtName(JsonObject space, BackendServer.Request r) {
        return objects(cityOf(space).getAsJsonArray("districts")).stream()
                .filter(d -> str(d, "code").equals(str(space, "districtCode")))
                .findFirst().map(d -> text(d, "names", r)).orElse("");
    }

    /** Metres from the request's latitude/longitude to a place; 0 when the request sends none. */
    static double distanceFrom(BackendServer.Request r, JsonObject place) {
        return !r.has("latitude") ? 0 : distance(r.number("latitude", 0), r.number("longitude", 0),
                num(place, "latitude"), num(place, "longitude"));
    }

    boolean collected(JsonObject customer, String fieldId) {
        return customer != null && mine("collections", customer).stream().anyMatch(c -> str(c, "fieldId").equals(fieldId));
    }

    /** A field as the app's field lists read it (FieldListItemBean). */
    JsonObject fieldItem(JsonObject field, BackendServer.Request r, JsonObject customer) {
        JsonObject space = spaceOf(field);
        JsonObject item = pick(field, r, "fieldName", "img", "fieldType", "rentType", "price", "calculatingUnit",
                "quantity", "isMember", "tagLabel");
        item.addProperty("fieldId", str(field, "id"));
        item.addProperty("fieldRecommendItemId", str(field, "id"));
        item.addProperty("showTag", !text(field, "tagLabel", r).isEmpty());
        item.addProperty("storeId", str(space, "id"));
        item.addProperty("storeName", text(space, "name", r));
        item.addProperty("spaceLogo", str(space, "logo"));
        item.addProperty("districtName", districtName(space, r));
        item.addProperty("cityName", text(cityOf(space), "names", r));
        item.addProperty("distance", Math.round(distanceFrom(r, space)));
        item.addProperty("isCollection", collected(customer, str(field, "id")) ? 1 : 0);
        return item;
    }
}
