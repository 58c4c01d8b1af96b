package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.stream.Collectors;

/**
 * Past trips, newest first: field orders ("orders", status "notUse" or "used") whose booking has
 * ended, and paid or used exhibition orders ("exhibitionOrders") whose exhibition has ended (HistoryTripBean).
 */
class TripHistoryRoutes extends Routes {
    TripHistoryRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/itineraryController/listHistory", this::fieldHistory);
        route("/app/exhibition/getExhibitionScheduleHistory", this::exhibitionHistory);
    }

    private Object fieldHistory(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        return page(mine("orders", customer(r)).stream()
                .filter(o -> (str(o, "status").equals("notUse") || str(o, "status").equals("used")) && num(o, "endDate") <= now)
                .sorted(Comparator.comparingDouble((JsonObject o) -> num(o, "startDate")).reversed())
                .map(o -> {
                    JsonObject field = find("fields", "id", str(o, "fieldId"));
                    JsonObject space = spaceOf(field);
                    String zone = str(cityOf(space), "timeZone");
                    JsonObject item = pick(o, r, "theme", "couponQuantity", "startDate", "endDate");
                    item.addProperty("platformOrderId", str(o, "id"));
                    item.addProperty("fieldId", str(field, "id"));
                    item.addProperty("type", (int) num(field, "fieldType"));
                    item.addProperty("rentType", (int) num(field, "rentType"));
                    item.addProperty("fieldName", text(field, "fieldName", r));
                    item.addProperty("storeName", text(space, "name", r));
                    item.addProperty("spaceLogo", str(space, "logo"));
                    item.addProperty("address", text(space, "address", r));
                    item.addProperty("cityName", text(cityOf(space), "names", r));
                    item.addProperty("districtName", districtName(space, r));
                    item.addProperty("fieldTimeZone", zone);
                    JsonObject range = new JsonObject();
                    range.addProperty("startDate", Instant.ofEpochMilli((long) num(o, "startDate")).atZone(ZoneId.of(zone)).toLocalDate().toString());
                    range.addProperty("endDate", Instant.ofEpochMilli((long) num(o, "endDate") - 1).atZone(ZoneId.of(zone)).toLocalDate().toString());
                    JsonArray ranges = new JsonArray();
                    ranges.add(range);
                    item.addProperty("bookDateRanges", ranges.toString());
                    return item;
                }).collect(Collectors.toList()), r);
    }

    private Object exhibitionHistory(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        return page(mine("exhibitionOrders", customer(r)).stream()
                .filter(o -> str(o, "status").equals("paid") || str(o, "status").equals("used"))
                .map(o -> {
                    JsonObject e = find("exhibitions", "id", str(o, "exhibitionId"));
                    JsonObject space = find("spaces", "id", str(e, "spaceId"));
                    JsonObject item = new JsonObject();
                    item.addProperty("exhibitionOrderId", str(o, "id"));
                    item.addProperty("exhibitionName", text(e, "name", r));
                    item.addProperty("categoryName", text(e, "category", r));
                    item.addProperty("startTime", millis(str(e, "startTime"), "Asia/Shanghai"));
                    item.addProperty("endTime", millis(str(e, "endTime"), "Asia/Shanghai"));
                    item.addProperty("address", text(space, "address", r));
                    item.addProperty("cityName", text(cityOf(space), "names", r));
                    item.addProperty("sponsorLogo", str(e, "sponsorLogo"));
                    return item;
                })
                .filter(item -> num(item, "endTime") <= now)
                .sorted(Comparator.comparingDouble((JsonObject o) -> num(o, "endTime")).reversed())
                .collect(Collectors.toList()), r);
    }
}
