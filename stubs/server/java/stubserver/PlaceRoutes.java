package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Place details: a field's details, rating and reviews, similar fields, invoice issuer, the
 * browse task, matching member packages, favourites; a space's details; and translation of the
 * store's texts. Details come from the store lists "fieldDetails" (per field) and "placeDetails"
 * (per space), reviews from "fieldReviews"; a store text is written in the space's own language
 * (langId) and translated into the other one it holds.
 */
class PlaceRoutes extends Routes {
    PlaceRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/ncovSetting/isGlobalNormal", this::globalNormal);
        route("/app/platformField/fieldDetail", this::fieldDetail);
        route("/app/platformFieldCommentStar/getByfield", this::star);
        route("/app/platformOrderComments/listByFieldId", this::reviews);
        route("/app/platformOrderComments/countByFieldId", this::reviewTypes);
        route("/app/platformOrderComments/countNotCommentByFiledId", this::notReviewed);
        route("/app/platformField/similarFieldList", this::similar);
        route("/app/platformField/getDrawer", this::drawer);
        route(BackendServer.MS + "/bear/field/proceedBrowseTask", this::browseTask);
        route(BackendServer.MS + "/bear/field/browseField", this::browseField);
        route(BackendServer.MS + "/membership/app/memberPackage/matchPackageByField", this::matchPackage);
        route("/app/store/detail", this::storeDetail);
        route("/app/translate/trans", this::translate);
    }

    /** Booking is open as usual unless the store says otherwise; then the screens offer contact only. */
    private Object globalNormal(BackendServer.Request r) {
        if (!flag(data, "globalNormal")) {
            throw new BackendServer.Refusal("info.global.abnormal", msg(r, "暂停预订，请联系客服", "Booking is paused, please contact us"));
        }
        return true;
    }

    private JsonObject placeDetails(String spaceId) {
        JsonObject d = find("placeDetails", "spaceId", spaceId);
        return d == null ? new JsonObject() : d;
    }

    /** A text of the store in the space's own language (langId), not the reader's. */
    private String storeText(JsonObject o, String key, JsonObject place) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            return str(o, key);
        }
        JsonObject lang = find("languages", "id", str(place, "langId").isEmpty() ? "1" : str(place, "langId"));
        JsonElement text = e.getAsJsonObject().get(str(lang, "code"));
        return text == null ? "" : text.getAsString();
    }

    private JsonArray equipment(JsonObject o, BackendServer.Request r) {
        JsonArray out = new JsonArray();
        if (o.has("equipment")) {
            o.getAsJsonArray("equipment").forEach(id -> {
                JsonObject eq = find("equipment", "id", id.getAsString());
                JsonObject item = pick(eq, r, "id", "name", "icon");
                item.addProperty("fieldIcon", str(eq, "icon"));
                item.addProperty("imgUrl", str(eq, "icon"));
                out.add(item);
            });
        }
        return out;
    }

    private JsonArray tags(JsonObject place, BackendServer.Request r) {
        JsonArray out = new JsonArray();
        if (place.has("tags")) {
            place.getAsJsonArray("tags").forEach(t -> {
                JsonObject tag = new JsonObject();
                tag.add("tagName", localize(t, r));
                out.add(tag);
            });
        }
        return out;
    }

    /** The place part both detail screens show: address, region names, coordinates, distance. */
    void addPlace(JsonObject out, JsonObject space, BackendServer.Request r) {
        JsonObject city = cityOf(space);
        out.addProperty("address", text(space, "address", r));
        out.addProperty("countryName", text(city, "country", r));
        out.addProperty("provinceName", text(city, "province", r));
        out.addProperty("cityName", text(city, "names", r));
        out.addProperty("cityCode", str(city, "cityCode"));
        out.addProperty("districtName", districtName(space, r));
        out.addProperty("timeZone", str(city, "timeZone"));
        out.addProperty("latitude", num(space, "latitude"));
        out.addProperty("longitude", num(space, "longitude"));
        out.addProperty("gcj02Latitude", num(space, "latitude"));
        out.addProperty("gcj02Longitude", num(space, "longitude"));
        out.addProperty("distance", Math.round(distanceFrom(r, space)));
    }

    /** A field's details (FieldBean); an offline field is refused with the code the screen turns into its "offline" view. */
    private Object fieldDetail(BackendServer.Request r) {
        JsonObject field = field(r);
        JsonObject d = details(field);
        if (flag(d, "offline")) {
            throw new BackendServer.Refusal("info.field.offline", msg(r, "场地已下架", "This venue is no longer available"));
        }
        BrowseRoutes.log(this, r, field);
        JsonObject space = spaceOf(field);
        JsonObject place = placeDetails(str(space, "id"));
        JsonObject out = pick(field, r, "fieldName", "img", "fieldType", "rentType", "price", "calculatingUnit",
                "quantity", "isMember", "tagLabel");
        out.addProperty("fieldId", str(field, "id"));
        out.addProperty("name", text(field, "fieldName", r));
        out.addProperty("showTag", !text(field, "tagLabel", r).isEmpty());
        out.addProperty("storeId", str(space, "id"));
        out.addProperty("spaceName", text(space, "name", r));
        out.addProperty("spaceLogo", str(space, "logo"));
        addPlace(out, space, r);
        out.addProperty("isCollection", collected(customerOrNull(r), str(field, "id")) ? 1 : 0);
        // A JSON text of image URLs: the store's paths as this server's URLs.
        JsonArray images = new JsonArray();
        if (d.has("images")) {
            d.getAsJsonArray("images").forEach(i -> images.add("http://" + r.headers.get("host") + i.getAsString()));
        }
        out.addProperty("images", images.toString());
        out.addProperty("area", (long) num(d, "area"));
        out.addProperty("startTime", str(d, "startTime"));
        out.addProperty("endTime", str(d, "endTime"));
        out.addProperty("openDay", d.has("openDay") ? d.get("openDay").toString() : "[]");
        out.addProperty("storeUsedLangId", str(place, "langId").isEmpty() ? "1" : str(place, "langId"));
        out.addProperty("storeSupportedLangIds", place.has("supportedLangIds") ? place.get("supportedLangIds").toString() : "[]");
        out.addProperty("facilitiesAndServicesForApp", storeText(d, "facilities", place));
        out.addProperty("instructionsForUseForApp", storeText(d, "instructions", place));
        out.addProperty("refundPolicyName", text(d, "refundPolicyName", r));
        if (d.has("refundPolicy")) {
            out.add("refundPolicyDescriptions", localize(d.get("refundPolicy"), r));
        }
        out.addProperty("needDeposit", (int) num(d, "needDeposit"));
        out.addProperty("depositAmount", str(d, "depositAmount"));
        out.addProperty("depositComment", text(d, "depositComment", r));
        out.addProperty("contactTel", str(place, "contactTel"));
        out.add("equipmentList", equipment(d, r));
        out.add("storeTagSelectedList", tags(place, r));
        if (place.has("poi")) {
            out.add("poi", place.get("poi"));
        }
        out.addProperty("shareFieldUrl", "/pages/field-" + str(field, "id") + ".html");
        out.addProperty("shareMainTitle", text(field, "fieldName", r));
        out.addProperty("shareMainTitleForFriends", text(field, "fieldName", r) + " · " + text(space, "name", r));
        out.addProperty("shareSubtitle", text(space, "description", r));
        return out;
    }

    private List<JsonObject> reviewsOf(String fieldId) {
        return all("fieldReviews").stream().filter(v -> str(v, "fieldId").equals(fieldId) && !flag(v, "draft"))
                .sorted(Comparator.comparingDouble(v -> -num(v, "created"))).collect(Collectors.toList());
    }

    /** Review types: 1 all, 2 positive (4-5 stars), 3 negative (1-2 stars), 4 with photos, 5 featured. */
    private static Predicate<JsonObject> ofType(int type) {
        switch (type) {
            case 2:
                return v -> num(v, "starLevel") >= 4;
            case 3:
                return v -> num(v, "starLevel") <= 2;
            case 4:
                return v -> v.has("images") && v.getAsJsonArray("images").size() > 0;
            case 5:
                return v -> flag(v, "featured");
            default:
                return v -> true;
        }
    }

    private String levelName(int level, BackendServer.Request r) {
        JsonArray levels = list("reviewLevels");
        return level < 1 || level > levels.size() ? "" : localize(levels.get(level - 1), r).getAsString();
    }

    /** The field's rating: the mean of its reviews' stars (FieldStarBean); no model without reviews. */
    private Object star(BackendServer.Request r) {
        List<JsonObject> reviews = reviewsOf(field(r).get("id").getAsString());
        JsonObject info = new JsonObject();
        if (!reviews.isEmpty()) {
            double mean = reviews.stream().mapToDouble(v -> num(v, "starLevel")).average().orElse(0);
            JsonObject model = new JsonObject();
            model.addProperty("starLevel", (int) Math.round(mean));
            model.addProperty("starScore", String.format(java.util.Locale.ROOT, "%.1f", mean));
            model.addProperty("starLevelName", levelName((int) Math.round(mean), r));
            info.add("model", model);
        }
        return info;
    }

    /** One page of the field's reviews of a type, newest first (EvaluateListBean). */
    private Object reviews(BackendServer.Request r) {
        String fieldId = str(field(r), "id");
        return page(reviewsOf(fieldId).stream().filter(ofType((int) r.number("type", 1)))
                .map(v -> review(v, r)).collect(Collectors.toList()), r);
    }

    private JsonObject review(JsonObject v, BackendServer.Request r) {
        JsonObject model = pick(v, r, "id", "created", "starLevel");
        // A review reads as its author wrote it (lang, Chinese unless given); translation gives the other text.
        model.add("content", v.getAsJsonObject("content").get(v.has("lang") ? str(v, "lang") : "zh_CN"));
        model.addProperty("anon", (int) num(v, "anon"));
        model.addProperty("score", (int) num(v, "starLevel"));
        model.addProperty("starLevelName", levelName((int) num(v, "starLevel"), r));
        model.addProperty("highQualityStatus", flag(v, "featured") ? 20 : 10);
        JsonArray images = new JsonArray();
        if (v.has("images")) {
            v.getAsJsonArray("images").forEach(i -> {
                JsonObject img = new JsonObject();
                img.add("imgUrl", i);
                images.add(img);
            });
        }
        model.addProperty("image", images.size());
        JsonObject author = find("customers", "id", str(v, "customerId"));
        JsonObject customer = new JsonObject();
        customer.addProperty("nickname", author != null ? str(author, "nickname") : str(v, "nickname"));
        customer.addProperty("headImgUrl", author != null ? str(author, "headImgUrl") : "");
        JsonObject includes = new JsonObject();
        includes.add("Customer", customer);
        JsonObject refers = new JsonObject();
        refers.add("PlatformOrderCommentImg", images);
        JsonObject out = new JsonObject();
        out.add("model", model);
        out.add("includes", includes);
        out.add("refers", refers);
        return out;
    }

    /** The review types with the field's count of each (EvaluateTypeBean list). */
    private Object reviewTypes(BackendServer.Request r) {
        List<JsonObject> reviews = reviewsOf(str(field(r), "id"));
        return array(all("reviewTypes").stream().map(t -> {
            JsonObject item = new JsonObject();
            item.addProperty("type", (int) num(t, "type"));
            item.addProperty("name", text(t, "name", r));
            item.addProperty("count", reviews.stream().filter(ofType((int) num(t, "type"))).count());
            return item;
        }).collect(Collectors.toList()));
    }

    /** How many of the signed-in customer's orders of the field have no review yet; 0 for a guest. */
    private Object notReviewed(BackendServer.Request r) {
        JsonObject customer = customerOrNull(r);
        String fieldId = str(field(r), "id");
        JsonObject info = new JsonObject();
        info.addProperty("count", customer == null ? 0 : mine("orders", customer).stream()
                .filter(o -> str(o, "fieldId").equals(fieldId))
                .filter(o -> all("fieldReviews").stream().noneMatch(v -> str(v, "orderId").equals(str(o, "id"))))
                .count());
        return info;
    }

    /** Other fields of the same city, those of the same type first (SimilarFieldBean list). */
    private Object similar(BackendServer.Request r) {
        JsonObject field = field(r);
        String regionId = str(spaceOf(field), "regionId");
        return array(all("fields").stream()
                .filter(f -> !f.equals(field) && str(spaceOf(f), "regionId").equals(regionId))
                .sorted(Comparator.comparing(f -> num(f, "fieldType") != num(field, "fieldType")))
                .limit(6)
                .map(f -> {
                    JsonObject item = pick(f, r, "fieldName", "calculatingUnit", "img", "price", "rentType");
                    item.addProperty("fieldId", str(f, "id"));
                    return item;
                }).collect(Collectors.toList()));
    }

    /** Who issues the field's invoices (FieldInvoiceBean), for a signed-in customer; refused when the space issues none. */
    private Object drawer(BackendServer.Request r) {
        customer(r);
        JsonObject place = placeDetails(str(spaceOf(field(r)), "id"));
        if (!place.has("invoicing")) {
            throw new BackendServer.Refusal("info.field.noDrawer", msg(r, "该场地暂不支持开票", "This venue issues no invoices"));
        }
        JsonObject info = new JsonObject();
        info.addProperty("drawer", 1);
        info.addProperty("invoicingFrom", text(place, "invoicing", r));
        info.addProperty("invoicingDetail", text(place, "invoicingDetail", r));
        return info;
    }

    private boolean browsedToday(JsonObject customer, String fieldId, BackendServer.Request r) {
        String today = LocalDate.now(zone(r)).toString();
        return mine("browsed", customer).stream().anyMatch(b -> str(b, "fieldId").equals(fieldId) && str(b, "day").equals(today));
    }

    /** The browse task (BearTaskBean): whether it runs, and whether this field still earns its points today. */
    private Object browseTask(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject task = data.getAsJsonObject("browseTask");
        JsonObject info = pick(task, r, "url", "shareTitle", "shareBody", "shareImage");
        info.addProperty("activityStatus", flag(task, "active"));
        info.addProperty("browseFieldStatus", flag(task, "active") && !browsedToday(customer, str(field(r), "id"), r));
        return info;
    }

    /** Records a finished browse: true, and the task's points, the first time a day for a field. */
    private Object browseField(BackendServer.Request r) {
        JsonObject customer = customer(r);
        String fieldId = str(field(r), "id");
        JsonObject task = data.getAsJsonObject("browseTask");
        if (!flag(task, "active") || browsedToday(customer, fieldId, r)) {
            return false;
        }
        JsonObject browse = new JsonObject();
        browse.addProperty("customerId", str(customer, "id"));
        browse.addProperty("fieldId", fieldId);
        browse.addProperty("day", LocalDate.now(zone(r)).toString());
        list("browsed").add(browse);
        customer.addProperty("credit", num(customer, "credit") + num(task, "points"));
        return true;
    }

    /** The cheapest member package covering the field's type and rent type (FieldPlansBean); refused when none does. */
    private Object matchPackage(BackendServer.Request r) {
        return all("memberPackages").stream()
                .filter(p -> str(p, "fieldType").equals(r.param("fieldType")) && str(p, "rentType").equals(r.param("rentType")))
                .min(Comparator.comparingDouble(p -> num(p, "price")))
                .map(p -> {
                    JsonObject info = new JsonObject();
                    info.addProperty("packageId", str(p, "id"));
                    info.addProperty("fieldTypeText", text(p, "name", r));
                    info.addProperty("displayPrice", num(p, "price"));
                    info.addProperty("useLength", str(p, "useLength"));
                    info.addProperty("freeTimeType", (int) num(p, "freeTimeType"));
                    return info;
                }).orElseThrow(() -> new BackendServer.Refusal("info.package.none", msg(r, "暂无匹配的套餐", "No matching plan")));
    }

    /** A space's details (SpaceBean) with the field types it offers. */
    private Object storeDetail(BackendServer.Request r) {
        JsonObject space = find("spaces", "id", r.param("storeId"));
        if (space == null) {
            throw new BackendServer.Refusal("info.store.notExist", msg(r, "空间不存在", "This space does not exist"));
        }
        JsonObject place = placeDetails(str(space, "id"));
        JsonObject store = new JsonObject();
        store.addProperty("id", str(space, "id"));
        store.addProperty("storeName", text(space, "name", r));
        addPlace(store, space, r);
        store.addProperty("status", 1);
        store.addProperty("contactTel", str(place, "contactTel"));
        store.addProperty("storeIntroduction", storeText(space, "description", place));
        store.addProperty("trafficGuide", text(place, "traffic", r));
        store.addProperty("langId", str(place, "langId").isEmpty() ? "1" : str(place, "langId"));
        store.addProperty("supportedLangIds", place.has("supportedLangIds") ? place.get("supportedLangIds").toString() : "[]");
        store.addProperty("created", (long) num(place, "created"));
        JsonObject info = new JsonObject();
        info.add("store", store);
        JsonObject spaceInfo = new JsonObject();
        spaceInfo.addProperty("id", str(space, "id"));
        spaceInfo.addProperty("spaceName", text(space, "name", r));
        spaceInfo.addProperty("spaceLogo", str(space, "logo"));
        spaceInfo.addProperty("status", 1);
        info.add("space", spaceInfo);
        info.addProperty("distance", Math.round(distanceFrom(r, space)));
        info.addProperty("tagLabel", text(space, "tagLabel", r));
        info.addProperty("showTag", !text(space, "tagLabel", r).isEmpty());
        info.add("storeTagSelectedList", tags(place, r));
        info.add("infrastructureList", equipment(place, r));
        JsonArray images = new JsonArray();
        JsonArray imageUrls = place.has("images") ? place.getAsJsonArray("images") : new JsonArray();
        imageUrls.forEach(i -> {
            JsonObject img = new JsonObject();
            img.add("imgUrl", i);
            images.add(img);
        });
        info.add("storeImgList", images);
        JsonArray team = new JsonArray();
        if (place.has("team")) {
            team = localize(place.get("team"), r).getAsJsonArray();
        }
        info.add("teamList", team);
        if (place.has("poi")) {
            info.add("poi", place.get("poi"));
        }
        // The space's tabs group its fields by type and rent type (7 by the day or by the hour), as the screen asks for them back.
        info.add("typeList", array(all("fields").stream().filter(f -> str(f, "spaceId").equals(str(space, "id")))
                .map(f -> pick(f, r, "fieldType", "rentType")).distinct().collect(Collectors.toList())));
        info.addProperty("shareStoreUrl", "/pages/space-" + str(space, "id") + ".html");
        info.addProperty("shareMainTitle", text(space, "name", r));
        info.addProperty("shareMainTitleForFriends", text(space, "name", r) + " · " + text(space, "address", r));
        info.addProperty("shareSubtitle", text(space, "description", r));
        return info;
    }

    /**
     * Translates texts srcList[0..] into `to` (zh_CN or en_US): a text the store holds in both
     * languages comes back in the other; a text it doesn't know can't be translated here.
     */
    private Object translate(BackendServer.Request r) {
        String to = r.param("to");
        JsonArray out = new JsonArray();
        for (int i = 0; r.params.containsKey("srcList[" + i + "]"); i++) {
            String src = r.param("srcList[" + i + "]");
            String translated = translation(data, src, to);
            if (translated == null) {
                throw new BackendServer.Refusal("error.translate", msg(r, "暂时无法翻译", "This text can't be translated"));
            }
            out.add(translated);
        }
        if (out.size() == 0) {
            throw new BackendServer.Refusal("error.param", msg(r, "没有要翻译的内容", "Nothing to translate"));
        }
        return out;
    }

    private static String translation(JsonElement e, String src, String to) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("zh_CN") && o.has("en_US") && o.has(to)
                    && (src.equals(o.get("zh_CN").getAsString()) || src.equals(o.get("en_US").getAsString()))) {
                return o.get(to).getAsString();
            }
            return o.entrySet().stream().map(en -> translation(en.getValue(), src, to)).filter(Objects::nonNull).findFirst().orElse(null);
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                String found = translation(x, src, to);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
