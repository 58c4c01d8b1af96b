package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Reviews of field orders, kept in the store's "fieldReviews" (stars 1-5, the app's tenths / 10;
 * a saved draft is marked "draft" and shows nowhere else): the rewards a review can earn (data key
 * "reviewRewards"), writing, saving and editing one, and the customer's own
 * reviews with their anonymity. A finished review of an order to be reviewed (OrderRoutes' status 20)
 * makes it reviewed (25) and pays the credits of the rewards it meets.
 */
class ReviewRoutes extends Routes {
    static final int TO_REVIEW = 20;

    ReviewRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/platformOrderComments/remind", r -> localize(list("reviewRewards"), r));
        route("/app/platformOrderComments/platformOrder", this::ofOrder);
        route("/app/platformOrderComments/detail", r -> one(own(r)));
        route("/app/platformOrderComments/comment", this::comment);
        route("/app/platformOrderComments/update", r -> save(own(r), r));
        route("/app/platformOrderComments/list", this::mineList);
        route("/app/platformOrderComments/updateAnon", this::anon);
    }

    /** The order's review (a draft included) as the review form reads it, or one item without a model. */
    private Object ofOrder(BackendServer.Request r) {
        JsonObject order = new RefundRoutes(server).order(r, "platformOrderId");
        return one(find("fieldReviews", "orderId", str(order, "id")));
    }

    private JsonObject own(BackendServer.Request r) {
        return mineOne("fieldReviews", r, r.param("id"), "error.comment", "评价不存在", "This review does not exist");
    }

    private static JsonArray one(JsonObject review) {
        JsonObject item = new JsonObject();
        if (review != null) {
            JsonObject model = new JsonObject();
            model.addProperty("id", str(review, "id"));
            model.addProperty("fieldId", str(review, "fieldId"));
            model.addProperty("platformOrderId", str(review, "orderId"));
            model.addProperty("content", contentOf(review));
            model.addProperty("anon", (int) num(review, "anon"));
            model.addProperty("draft", flag(review, "draft") ? 1 : 0);
            model.addProperty("starLevel", (int) num(review, "starLevel") * 10);
            item.add("model", model);
            item.add("refers", images(review));
        }
        JsonArray out = new JsonArray();
        out.add(item);
        return out;
    }

    static String contentOf(JsonObject review) {
        JsonObject content = review.getAsJsonObject("content");
        return str(content, review.has("lang") ? str(review, "lang") : "zh_CN");
    }

    private static JsonObject images(JsonObject review) {
        JsonArray images = new JsonArray();
        if (review.has("images")) {
            review.getAsJsonArray("images").forEach(i -> {
                JsonObject img = new JsonObject();
                img.add("imgUrl", i);
                images.add(img);
            });
        }
        JsonObject refers = new JsonObject();
        refers.add("PlatformOrderCommentImg", images);
        return refers;
    }

    private Object comment(BackendServer.Request r) {
        JsonObject order = new RefundRoutes(server).order(r, "platformOrderId");
        if (OrderRoutes.status(order) != TO_REVIEW || find("fieldReviews", "orderId", str(order, "id")) != null) {
            throw new BackendServer.Refusal("error.comment", msg(r, "该订单不能评价", "This order cannot be reviewed"));
        }
        JsonObject review = new JsonObject();
        review.addProperty("id", "review-" + (list("fieldReviews").size() + 1));
        review.addProperty("fieldId", str(order, "fieldId"));
        review.addProperty("orderId", str(order, "id"));
        review.addProperty("customerId", str(order, "customerId"));
        review.addProperty("created", System.currentTimeMillis());
        list("fieldReviews").add(review);
        return save(review, r);
    }

    /** Writes the form into the review; a finished one (draft 0) of an order to be reviewed pays its rewards. */
    private Object save(JsonObject review, BackendServer.Request r) {
        String content = r.param("content").trim();
        if (content.length() < 5) {
            throw new BackendServer.Refusal("error.comment", msg(r, "评价内容至少5个字", "Please write at least 5 characters"));
        }
        JsonObject text = new JsonObject();
        text.addProperty(zh(r) ? "zh_CN" : "en_US", content);
        review.add("content", text);
        review.addProperty("lang", zh(r) ? "zh_CN" : "en_US");
        review.addProperty("starLevel", Math.max(1, Math.round(r.number("starLevel", 50) / 10)));
        review.addProperty("anon", (int) r.number("anon", 0));
        review.addProperty("draft", r.param("draft").equals("1"));
        JsonArray images = new JsonArray();
        for (int i = 0; r.has("platformOrderCommentImgList[" + i + "].imgUrl"); i++) {
            String url = r.param("platformOrderCommentImgList[" + i + "].imgUrl");
            images.add(url.contains("/img/") ? url.substring(url.indexOf("/img/")) : url);
        }
        review.add("images", images);
        JsonObject order = find("orders", "id", str(review, "orderId"));
        if (!flag(review, "draft") && order != null && OrderRoutes.status(order) == TO_REVIEW) {
            OrderRoutes.setState(order, "commented");
            JsonObject customer = customer(r);
            for (JsonObject reward : all("reviewRewards")) {
                if (meets(reward, "contentLength", content.length()) && meets(reward, "imgNum", images.size())) {
                    customer.addProperty("credit", num(customer, "credit") + num(reward, "credit"));
                }
            }
        }
        return null;
    }

    private static boolean meets(JsonObject reward, String key, int value) {
        JsonObject c = reward.getAsJsonObject("condition").getAsJsonObject(key);
        return !c.has("greaterThanOrEqualTo") || value >= num(c, "greaterThanOrEqualTo");
    }

    /** The customer's finished reviews, newest first, with the booked field and time (EvaluateListBean). */
    private Object mineList(BackendServer.Request r) {
        JsonObject customer = customer(r);
        List<JsonObject> items = mine("fieldReviews", customer).stream().filter(v -> !flag(v, "draft"))
                .sorted(Comparator.comparingDouble(v -> -num(v, "created")))
                .map(v -> mineItem(v, customer, r)).collect(Collectors.toList());
        return page(items, r);
    }

    private JsonObject mineItem(JsonObject v, JsonObject me, BackendServer.Request r) {
        JsonObject field = find("fields", "id", str(v, "fieldId"));
        JsonObject model = pick(v, r, "id", "created", "starLevel");
        model.addProperty("content", contentOf(v));
        model.addProperty("anon", (int) num(v, "anon"));
        model.addProperty("score", (int) num(v, "starLevel"));
        model.addProperty("image", v.has("images") ? v.getAsJsonArray("images").size() : 0);
        JsonObject customer = new JsonObject();
        // an anonymous review shows the first character of the name and no picture
        String nickname = str(me, "nickname");
        customer.addProperty("nickname", num(v, "anon") == 1 && !nickname.isEmpty() ? nickname.charAt(0) + "**" : nickname);
        customer.addProperty("headImgUrl", num(v, "anon") == 1 ? "" : str(me, "headImgUrl"));
        JsonObject includes = new JsonObject();
        includes.add("Customer", customer);
        JsonObject booked = new JsonObject();
        JsonObject order = find("orders", "id", str(v, "orderId"));
        if (order != null) {
            booked = RefundRoutes.summary(order);
            booked.addProperty("rentType", (int) num(order, "rentType"));
        }
        booked.addProperty("fieldId", str(v, "fieldId"));
        booked.addProperty("fieldName", text(field, "fieldName", r));
        booked.addProperty("type", (int) num(field, "fieldType"));
        booked.addProperty("fieldTimeZone", str(cityOf(spaceOf(field)), "timeZone"));
        JsonArray summaries = new JsonArray();
        summaries.add(booked);
        JsonObject img = new JsonObject();
        img.addProperty("img", str(field, "img"));
        JsonArray imgs = new JsonArray();
        imgs.add(img);
        JsonObject relates = new JsonObject();
        relates.add("FieldImg", imgs);
        relates.add("OrderSummary", summaries);
        JsonObject space = spaceOf(field);
        JsonObject store = new JsonObject();
        store.addProperty("storeName", text(space, "name", r));
        store.addProperty("cityName", text(cityOf(space), "names", r));
        store.addProperty("districtName", districtName(space, r));
        store.addProperty("provinceName", text(cityOf(space), "province", r));
        store.addProperty("countryName", text(cityOf(space), "country", r));
        store.addProperty("address", text(space, "address", r));
        JsonObject supplement = new JsonObject();
        supplement.add("store", store);
        JsonObject out = new JsonObject();
        out.add("model", model);
        out.add("includes", includes);
        out.add("refers", images(v));
        out.add("relates", relates);
        out.add("supplement", supplement);
        return out;
    }

    private Object anon(BackendServer.Request r) {
        JsonObject review = own(r);
        review.addProperty("anon", (int) r.number("anon", 0));
        return null;
    }
}
