package stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Browsing history: a signed-in customer's view of a field's detail is kept in the store's
 * "browseLogs" (one record a field, the latest time), listed newest first and deleted by field.
 */
class BrowseRoutes extends Routes {
    BrowseRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/fieldBrowseLog/list", this::history);
        route("/app/fieldBrowseLog/delete", this::delete);
    }

    /** Records that the request's customer, if signed in, viewed the field. */
    static void log(Routes routes, BackendServer.Request r, JsonObject field) {
        JsonObject customer = routes.customerOrNull(r);
        if (customer == null) {
            return;
        }
        routes.list("browseLogs").remove(routes.mine("browseLogs", customer).stream()
                .filter(b -> str(b, "fieldId").equals(str(field, "id"))).findFirst().orElse(new JsonObject()));
        JsonObject log = new JsonObject();
        log.addProperty("customerId", str(customer, "id"));
        log.addProperty("fieldId", str(field, "id"));
        log.addProperty("browseTime", System.currentTimeMillis());
        routes.list("browseLogs").add(log);
    }

    private Object history(BackendServer.Request r) {
        JsonObject customer = customer(r);
        List<JsonObject> items = mine("browseLogs", customer).stream()
                .sorted(Comparator.comparingDouble(b -> -num(b, "browseTime")))
                .map(b -> {
                    JsonObject field = find("fields", "id", str(b, "fieldId"));
                    JsonObject item = fieldItem(field, r, customer);
                    item.addProperty("id", str(b, "fieldId"));
                    item.addProperty("browseUserId", str(customer, "id"));
                    item.addProperty("browseTime", (long) num(b, "browseTime"));
                    item.addProperty("channel", "APP");
                    return item;
                }).collect(Collectors.toList());
        return page(items, r);
    }

    /** ids: the app's list of {fieldId=..., rentType=...} entries. */
    private Object delete(BackendServer.Request r) {
        JsonObject customer = customer(r);
        Matcher m = Pattern.compile("fieldId=([^,}\\s]+)").matcher(r.param("ids"));
        int removed = 0;
        while (m.find()) {
            String fieldId = m.group(1);
            List<JsonObject> logs = mine("browseLogs", customer).stream()
                    .filter(b -> str(b, "fieldId").equals(fieldId)).collect(Collectors.toList());
            logs.forEach(list("browseLogs")::remove);
            removed += logs.size();
        }
        if (removed == 0) {
            throw new BackendServer.Refusal("error.param", msg(r, "请选择要删除的记录", "Please choose what to delete"));
        }
        return null;
    }
}
