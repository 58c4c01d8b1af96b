package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The trip tab: the signed-in customer's coming trips, from the store's field orders
 * ({id, customerId, fieldId, status, startDate, endDate (ms), theme, couponQuantity}; a trip while
 * status is "notUse") and exhibition orders ({id, customerId, exhibitionId, status}; a trip while
 * status is "paid"). Days are those of the request's `timeZone`.
 */
class TripRoutes extends Routes {
    TripRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/exhibition/exhibitionSchedule", this::tripDays);
        route("/app/itineraryController/listCurrent", this::fieldTrips);
        route("/app/exhibition/getScheduleInfoByDate", this::exhibitionTrips);
    }

    private List<JsonObject> fieldOrders(JsonObject customer) {
        return mine("orders", customer).stream().filter(o -> str(o, "status").equals("notUse")).collect(Collectors.toList());
    }

    private List<JsonObject> exhibitionOrders(JsonObject customer) {
        return mine("exhibitionOrders", customer).stream().filter(o -> str(o, "status").equals("paid")).collect(Collectors.toList());
    }

    private long[] span(JsonObject exhibitionOrder) {
        JsonObject e = find("exhibitions", "id", str(exhibitionOrder, "exhibitionId"));
        return new long[] {millis(str(e, "startTime"), "Asia/Shanghai"), millis(str(e, "endTime"), "Asia/Shanghai")};
    }

    /** The start of each coming trip's first day still ahead (today for one under way), as day-start millis. */
    private Object tripDays(BackendServer.Request r) {
        JsonObject customer = customer(r);
        long now = System.currentTimeMillis();
        ZoneId zone = zone(r);
        List<long[]> spans = fieldOrders(customer).stream()
                .map(o -> new long[] {(long) num(o, "startDate"), (long) num(o, "endDate")}).collect(Collectors.toList());
        exhibitionOrders(customer).forEach(o -> spans.add(span(o)));
        JsonArray days = new JsonArray();
        spans.stream().filter(s -> s[1] > now)
                .map(s -> Instant.ofEpochMilli(Math.max(s[0], now)).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli())
                .distinct().sorted().forEach(days::add);
        return days;
    }

    /** Field orders on the given day (date yyyy-MM-dd), paged (FieldTripBean). */
    private Object fieldTrips(BackendServer.Request r) {
        long[] day = day(r.param("date"), r);
        return page(fieldOrders(customer(r)).stream()
                .filter(o -> num(o, "startDate") < day[1] && num(o, "endDate") > day[0])
                .sorted(Comparator.comparingDouble(o -> num(o, "startDate")))
                .map(o -> fieldTrip(o, r)).collect(Collectors.toList()), r);
    }

    JsonObject fieldTrip(JsonObject order, BackendServer.Request r) {
        JsonObject field = find("fields", "id", str(order, "fieldId"));
        JsonObject space = spaceOf(field);
        String zone = str(cityOf(space), "timeZone");
        JsonObject item = pick(order, r, "theme", "couponQuantity", "startDate", "endDate");
        item.addProperty("platformOrderId", str(order, "id"));
        item.addProperty("type", (int) num(field, "fieldType"));
        item.addProperty("rentType", (int) num(field, "rentType"));
        item.addProperty("fieldName", text(field, "fieldName", r));
        item.addProperty("storeName", text(space, "name", r));
        item.addProperty("spaceLogo", str(space, "logo"));
        item.addProperty("address", text(space, "address", r));
        item.addProperty("fieldTimeZone", zone);
        JsonObject range = new JsonObject();
        range.addProperty("startDate", Instant.ofEpochMilli((long) num(order, "startDate")).atZone(ZoneId.of(zone)).toLocalDate().toString());
        range.addProperty("endDate", Instant.ofEpochMilli((long) num(order, "endDate") - 1).atZone(ZoneId.of(zone)).toLocalDate().toString());
        JsonArray ranges = new JsonArray();
        ranges.add(range);
        item.addProperty("bookDateRanges", ranges.toString());
        return item;
    }

    /** Exhibition orders whose exhibition runs on the given day (ActivityTripItemBean). */
    private Object exhibitionTrips(BackendServer.Request r) {
        long[] day = day(r.param("date"), r);
        return array(exhibitionOrders(customer(r)).stream()
                .filter(o -> span(o)[0] < day[1] && span(o)[1] > day[0])
                .map(o -> {
                    JsonObject e = find("exhibitions", "id", str(o, "exhibitionId"));
                    JsonObject space = find("spaces", "id", str(e, "spaceId"));
                    JsonObject item = new JsonObject();
                    item.addProperty("id", (int) num(o, "id"));
                    item.addProperty("exhibitionOrderId", (int) num(o, "id"));
                    item.addProperty("exhibitionName", text(e, "name", r));
                    item.addProperty("categoryName", text(e, "category", r));
                    item.addProperty("startTime", span(o)[0]);
                    item.addProperty("endTime", span(o)[1]);
                    item.addProperty("address", text(space, "address", r));
                    item.addProperty("sponsorLogo", str(e, "sponsorLogo"));
                    return item;
                }).collect(Collectors.toList()));
    }
}
