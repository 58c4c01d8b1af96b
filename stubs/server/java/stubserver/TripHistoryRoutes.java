package stubserver;

import com.google.gson.JsonObject;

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
                    JsonObject item = new TripRoutes(server).fieldTrip(o, r);
                    JsonObject space = spaceOf(find("fields", "id", str(o, "fieldId")));
                    item.addProperty("fieldId", str(o, "fieldId"));
                    item.addProperty("cityName", text(cityOf(space), "names", r));
                    item.addProperty("districtName", districtName(space, r));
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
