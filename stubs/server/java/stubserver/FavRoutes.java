package stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The favourites tab: the signed-in customer's recently ordered fields and favourite fields
 * (store list "collections": {customerId, fieldId, created}) by field type.
 */
class FavRoutes extends Routes {
    FavRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/platformOrder/fieldCollectionOrder", this::recentlyOrdered);
        route("/app/platformField/fieldTypeList", this::fieldTypes);
        route("/app/platformCollection/fieldCollection", this::favourites);
    }

    /** The fields of the customer's latest orders, one entry per field, newest first, at most 10. */
    private Object recentlyOrdered(BackendServer.Request r) {
        Set<String> seen = new HashSet<>();
        JsonObject info = new JsonObject();
        info.add("orderList", array(mine("orders", customer(r)).stream()
                .sorted(Comparator.comparingDouble(o -> -num(o, "created")))
                .filter(o -> !flag(o, "hiddenFromRecent") && seen.add(str(o, "fieldId")))
                .limit(10)
                .map(o -> {
                    JsonObject field = find("fields", "id", str(o, "fieldId"));
                    JsonObject item = new JsonObject();
                    item.addProperty("fieldId", str(field, "id"));
                    item.addProperty("fieldName", text(field, "fieldName", r));
                    item.addProperty("fieldImg", str(field, "img"));
                    item.addProperty("rentType", (int) num(field, "rentType"));
                    item.addProperty("platformOrderId", str(o, "id"));
                    return item;
                }).collect(Collectors.toList())));
        return info;
    }

    private List<JsonObject> favouriteFields(JsonObject customer) {
        return mine("collections", customer).stream()
                .sorted(Comparator.comparingDouble(c -> -num(c, "created")))
                .map(c -> find("fields", "id", str(c, "fieldId")))
                .filter(f -> f != null).collect(Collectors.toList());
    }

    /** The field types (type and rent type) the customer has favourites of, in the store's order. */
    private Object fieldTypes(BackendServer.Request r) {
        List<JsonObject> fields = favouriteFields(customer(r));
        JsonObject info = new JsonObject();
        info.add("fieldTypeList", array(all("fieldTypes").stream()
                .filter(t -> fields.stream().anyMatch(f -> num(f, "fieldType") == num(t, "fieldType")
                        && num(f, "rentType") == num(t, "rentType")))
                .map(t -> {
                    JsonObject item = pick(t, r, "fieldType", "rentType");
                    item.addProperty("fieldTypeName", text(t, "name", r));
                    return item;
                }).collect(Collectors.toList())));
        return info;
    }

    /** One page of the customer's favourite fields of a type (type, rentType), as FavFieldBean. */
    private Object favourites(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject info = new JsonObject();
        info.add("fieldList", page(favouriteFields(customer).stream()
                .filter(f -> str(f, "fieldType").equals(r.param("type")) && str(f, "rentType").equals(r.param("rentType")))
                .map(f -> fieldItem(f, r, customer)).collect(Collectors.toList()), r));
        return info;
    }
}
