package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The points centre: the customer's balance ("credit"), tasks from "creditRules" (done ones are the
 * customer's "creditTasks", claimed once), the points history "creditDetails", the shop's "goods"
 * and the customer's exchanges "creditOrders", shipping "addresses" and the region tree "shopRegions".
 */
class ShopRoutes extends Routes {
    private static final String MS = BackendServer.MS;
    private static final String[] ADDRESS_KEYS = {"contactName", "contactPhone", "countryId", "countryName",
            "countryIsoCode", "provinceCode", "provinceName", "cityCode", "cityName", "districtCode", "districtName",
            "countyCode", "countyName", "address"};

    ShopRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route(MS + "/credit/app/credit/customerCreditMsg", r -> credit(customer(r)));
        route(MS + "/credit/app/task/achievements", r -> tasks(r, false));
        route(MS + "/credit/app/task/dailyTasks", r -> tasks(r, true));
        route(MS + "/credit/app/credit/receiveCredit", this::receive);
        route(MS + "/credit/app/credit/details", this::details);
        route(MS + "/shop/app/goods/list", this::goodsList);
        route(MS + "/shop/app/goods/detail", this::goodsDetail);
        route(MS + "/shop/app/creditOrder/createCreditOrder", this::exchange);
        route(MS + "/shop/app/creditOrder/list", r -> page(sorted(mine("creditOrders", customer(r)), "orderCreateTime").stream()
                .map(o -> localize(o, r).getAsJsonObject()).collect(Collectors.toList()), r));
        route(MS + "/shop/app/creditOrder/userAddressList", r -> array(addresses(customer(r))));
        route(MS + "/shop/app/creditOrder/defaultAddress", r -> addresses(customer(r)).stream().findFirst().orElse(null));
        route(MS + "/shop/app/creditOrder/addContactAddress", r -> saveAddress(r, new JsonObject()));
        route(MS + "/shop/app/creditOrder/updateContactAddress", r -> saveAddress(r, myAddress(r)));
        route(MS + "/shop/app/creditOrder/deleleContactAddress", r -> list("addresses").remove(myAddress(r)));
        route("/app/region/listAll", this::regions);
        route("/app/region/subRegions", r -> localize(regionChildren(list("shopRegions"), r.param("parentId")), r));
    }

    private static JsonObject credit(JsonObject customer) {
        JsonObject info = new JsonObject();
        info.addProperty("credit", (int) num(customer, "credit"));
        return info;
    }

    private static String today() {
        return java.time.LocalDate.now(ZoneId.of("Asia/Shanghai")).toString();
    }

    /** The customer's completions of a rule that count now: today's for a daily rule, all for another. */
    private List<JsonObject> done(JsonObject customer, JsonObject rule) {
        return mine("creditTasks", customer).stream().filter(t -> str(t, "ruleId").equals(str(rule, "ruleId"))
                && (!flag(rule, "daily") || str(t, "day").equals(today()))).collect(Collectors.toList());
    }

    /** Tasks (TaskBean) of the daily rules or the others (achievements): showStatus 1 to do, 2 done with points to claim, 3 claimed. */
    private Object tasks(BackendServer.Request r, boolean daily) {
        JsonObject customer = customer(r);
        return array(all("creditRules").stream().filter(rule -> flag(rule, "daily") == daily).map(rule -> {
            List<JsonObject> done = done(customer, rule);
            JsonObject task = new JsonObject();
            task.addProperty("id", Integer.parseInt(str(rule, "ruleId")));
            task.addProperty("title", text(rule, "name", r));
            task.addProperty("description", text(rule, "description", r));
            task.addProperty("credit", (int) num(rule, "credit"));
            task.addProperty("showStatus", done.isEmpty() ? 1 : done.stream().anyMatch(t -> !flag(t, "received")) ? 2 : 3);
            return task;
        }).collect(Collectors.toList()));
    }

    /** Claims the points of a rule's completed tasks; answers the points added. */
    private Object receive(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject rule = find("creditRules", "ruleId", r.param("ruleId"));
        List<JsonObject> open = rule == null ? List.of() : done(customer, rule).stream()
                .filter(t -> !flag(t, "received")).collect(Collectors.toList());
        if (open.isEmpty()) {
            throw new BackendServer.Refusal("warn.credit.receive", msg(r, "没有可领取的积分", "No points to claim"));
        }
        int credit = open.stream().mapToInt(t -> (int) num(t, "credit")).sum();
        open.forEach(t -> t.addProperty("received", true));
        addCredit(customer, credit, rule.get("name"), rule.get("description"));
        return credit;
    }

    private void addCredit(JsonObject customer, int credit, JsonElement title, JsonElement description) {
        customer.addProperty("credit", (int) num(customer, "credit") + credit);
        JsonObject detail = new JsonObject();
        detail.addProperty("id", String.valueOf(list("creditDetails").size() + 1));
        detail.addProperty("customerId", str(customer, "id"));
        detail.addProperty("type", credit < 0 ? "0" : "1");
        detail.addProperty("credit", credit);
        detail.add("title", title);
        detail.add("description", description);
        detail.addProperty("receiveTime", System.currentTimeMillis());
        list("creditDetails").add(detail);
    }

    private static List<JsonObject> sorted(List<JsonObject> items, String time) {
        return items.stream().sorted(Comparator.comparingDouble((JsonObject o) -> num(o, time)).reversed())
                .collect(Collectors.toList());
    }

    /** The points history, newest first, each with the totals of its month (CreditBean). */
    private Object details(BackendServer.Request r) {
        List<JsonObject> details = sorted(mine("creditDetails", customer(r)), "receiveTime");
        return page(details.stream().map(d -> {
            JsonObject item = pick(d, r, "id", "type", "credit", "title", "description", "receiveTime");
            JsonObject statistics = new JsonObject();
            List<JsonObject> month = details.stream().filter(o -> month(o).equals(month(d))).collect(Collectors.toList());
            statistics.addProperty("addCredit", month.stream().mapToLong(o -> Math.max(0, (long) num(o, "credit"))).sum());
            statistics.addProperty("usedCredit", month.stream().mapToLong(o -> Math.max(0, -(long) num(o, "credit"))).sum());
            item.add("customerCreditStatistics", statistics);
            return item;
        }).collect(Collectors.toList()), r);
    }

    private static String month(JsonObject detail) {
        return Instant.ofEpochMilli((long) num(detail, "receiveTime")).atZone(ZoneId.of("Asia/Shanghai")).toLocalDate()
                .withDayOfMonth(1).toString();
    }

    /** Goods on sale (status) and, with stockStatus 1, in stock (RewardBean). */
    private Object goodsList(BackendServer.Request r) {
        return page(all("goods").stream()
                .filter(g -> !r.has("status") || str(g, "status").equals(r.param("status")))
                .filter(g -> !r.param("stockStatus").equals("1") || num(g, "stock") > 0)
                .map(g -> pick(g, r, "id", "goodsName", "exchangeCredit", "originalExchangeCredit", "originalPrice",
                        "miniProgramImg", "imageUrl", "link"))
                .collect(Collectors.toList()), r);
    }

    private JsonObject goods(BackendServer.Request r) {
        JsonObject goods = find("goods", "id", r.param("goodsId"));
        if (goods == null) {
            throw new BackendServer.Refusal("warn.goods.none", msg(r, "商品不存在", "No such goods"));
        }
        return goods;
    }

    private Object goodsDetail(BackendServer.Request r) {
        JsonObject goods = goods(r);
        JsonObject info = pick(goods, r, "goodsName", "exchangeCredit", "originalPrice", "miniProgramImg");
        JsonArray images = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("imageUrl", str(goods, "imageUrl"));
        images.add(image);
        info.add("images", images);
        return info;
    }

    /** Exchanges points for one goods item, sent to the given address. */
    private Object exchange(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject goods = goods(r);
        int price = (int) num(goods, "exchangeCredit");
        if (!str(goods, "status").equals("1")) {
            throw new BackendServer.Refusal("warn.createCreditOrder.stock.off", msg(r, "商品已下架", "This item is no longer offered"));
        }
        if (num(goods, "stock") <= 0) {
            throw new BackendServer.Refusal("warn.createCreditOrder.stock.lack", msg(r, "商品库存不足", "This item is out of stock"));
        }
        if (mine("creditOrders", customer).stream().filter(o -> str(o, "goodsId").equals(str(goods, "id"))).count()
                >= num(goods, "exchangeLimit")) {
            throw new BackendServer.Refusal("warn.createCreditOrder.exchangeNum.exceed",
                    msg(r, "已达到该商品的兑换上限", "You have reached the exchange limit of this item"));
        }
        if (num(customer, "credit") < price) {
            throw new BackendServer.Refusal("warn.createCreditOrder.credit.lack", msg(r, "积分不足", "Not enough points"));
        }
        if (!r.has("contactName") || !r.has("contactPhone") || !r.has("address")) {
            throw new BackendServer.Refusal("error.param", msg(r, "请填写收货地址", "Please give a shipping address"));
        }
        goods.addProperty("stock", (int) num(goods, "stock") - 1);
        JsonObject order = pick(goods, r, "goodsName", "goodsType", "exchangeCredit", "originalPrice", "imageUrl",
                "miniProgramImg", "link");
        order.addProperty("customerId", str(customer, "id"));
        order.addProperty("goodsId", str(goods, "id"));
        order.addProperty("orderCode", "CO" + (100001 + list("creditOrders").size()));
        order.addProperty("orderStatus", "10");
        order.addProperty("orderCreateTime", System.currentTimeMillis());
        for (String key : ADDRESS_KEYS) {
            order.addProperty(key, r.param(key));
        }
        list("creditOrders").add(order);
        addCredit(customer, -price, goods.get("goodsName"), goods.get("goodsName"));
        return null;
    }

    /** The customer's addresses, the default first. */
    private List<JsonObject> addresses(JsonObject customer) {
        return mine("addresses", customer).stream()
                .sorted(Comparator.comparingDouble((JsonObject a) -> num(a, "defaultAddress")).reversed())
                .collect(Collectors.toList());
    }

    private JsonObject myAddress(BackendServer.Request r) {
        JsonObject address = find("addresses", "id", r.param("id"));
        if (address == null || !str(address, "customerId").equals(str(customer(r), "id"))) {
            throw new BackendServer.Refusal("warn.address.none", msg(r, "地址不存在", "No such address"));
        }
        return address;
    }

    /** Adds (a new record) or updates an address; a default one makes the others not default. */
    private Object saveAddress(BackendServer.Request r, JsonObject address) {
        JsonObject customer = customer(r);
        if (!r.has("contactName") || !r.has("contactPhone") || !r.has("address") || !r.has("provinceCode")) {
            throw new BackendServer.Refusal("error.param", msg(r, "请填写完整的地址", "Please fill in the whole address"));
        }
        if (!address.has("id")) {
            if (mine("addresses", customer).size() >= 5) {
                throw new BackendServer.Refusal("warn.address.limit", msg(r, "最多保存5个地址", "You can keep at most 5 addresses"));
            }
            address.addProperty("id", String.valueOf(1000 + list("addresses").size() + 1));
            address.addProperty("customerId", str(customer, "id"));
            list("addresses").add(address);
        }
        for (String key : ADDRESS_KEYS) {
            address.addProperty(key, r.param(key));
        }
        int isDefault = r.param("defaultAddress").equals("1") ? 1 : 0;
        if (isDefault == 1) {
            mine("addresses", customer).forEach(a -> a.addProperty("defaultAddress", 0));
        }
        address.addProperty("defaultAddress", isDefault);
        return null;
    }

    /** The whole region tree (ShopReginInfoBean). */
    private Object regions(BackendServer.Request r) {
        JsonObject info = new JsonObject();
        info.add("children", localize(list("shopRegions"), r));
        return info;
    }

    private JsonElement regionChildren(JsonArray regions, String parentId) {
        for (JsonObject region : objects(regions)) {
            if (str(region, "id").equals(parentId)) {
                return region.has("children") ? region.get("children") : new JsonArray();
            }
            JsonElement found = region.has("children") ? regionChildren(region.getAsJsonArray("children"), parentId) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
