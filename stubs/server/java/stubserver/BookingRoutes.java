package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

/**
 * Booking: a field's booking header, the days it can be booked, its hourly slots on a day (slots
 * taken by the store's unfinished "orders" of the field are shown taken), and the customer's
 * member state (no member plan unless the customer record holds "memberEffectiveList" and
 * "memberOrderEquities").
 */
class BookingRoutes extends Routes {
    /** Days ahead that the calendar offers. */
    private static final int DAYS = 60;

    BookingRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/v1/platformField/detail", this::fieldHeader);
        route("/app/platformField/fieldBusinessStatus", this::businessDays);
        route("/app/platformField/fieldOrderDetail", this::daySlots);
        route("/app/member/memberEffective", this::memberEffective);
    }

    private JsonObject field(BackendServer.Request r) {
        JsonObject field = find("fields", "id", r.param("fieldId"));
        if (field == null) {
            throw new BackendServer.Refusal("info.field.notExist", msg(r, "场地不存在", "This venue does not exist"));
        }
        return field;
    }

    private JsonObject details(JsonObject field) {
        JsonObject d = find("fieldDetails", "fieldId", str(field, "id"));
        return d == null ? new JsonObject() : d;
    }

    private ZoneId fieldZone(JsonObject field) {
        String zone = str(cityOf(spaceOf(field)), "timeZone");
        return ZoneId.of(zone.isEmpty() ? "Asia/Shanghai" : zone);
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

    /** The field's hourly slots on chooseDate: businessStatus 1 free, 2 taken by an order, 0 past. */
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
            slot.addProperty("businessStatus", past ? 0 : taken(field, date.toString(), start) ? 2 : 1);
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

    /** Whether an unfinished order of the field holds the hour that starts at start on date. */
    boolean taken(JsonObject field, String date, String start) {
        return all("orders").stream().anyMatch(o -> str(o, "fieldId").equals(str(field, "id"))
                && str(o, "bookDate").equals(date) && (int) num(o, "orderStatus") != 40
                && str(o, "startTime").compareTo(start) <= 0 && start.compareTo(str(o, "endTime")) < 0);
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
}
