package stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Invoices: the customer's invoice titles ("invoiceTitles"; invoiceTitleType 10 a company, which
 * needs a tax number, 20 a person; def 10 the default, else 0) and issued invoices ("invoices"),
 * issued for a paid field order ("orders") or member order ("memberOrders") of the customer while
 * the store's "invoiceStock" lasts. An invoice above "invoiceAutoLimit" is issued by hand: it has no
 * image until then.
 */
class InvoiceRoutes extends Routes {
    private static final String MS = BackendServer.MS + "/invoice/app";
    private static final String[] TITLE_KEYS = {"invoiceTitle", "taxNumber", "address", "phone", "depositBank",
            "bankAccount", "email"};

    InvoiceRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route(MS + "/invoice/list", r -> page(sorted(mine("invoices", customer(r)), "created"), r));
        route(MS + "/invoice/detail", r -> image(r, invoice(r, find("invoices", "id", r.param("id")))));
        route(MS + "/invoice/detailByOrder", r -> image(r, invoice(r, mine("invoices", customer(r)).stream()
                .filter(i -> str(i, "orderId").equals(r.param("orderId"))).findFirst().orElse(null))));
        route(MS + "/invoice/stock", r -> (int) num(data, "invoiceStock"));
        route(MS + "/invoiceTitleInfo/list", r -> page(titles(customer(r)), r));
        route(MS + "/invoiceTitleInfo/detail", this::title);
        route(MS + "/invoiceTitleInfo/defaultInvoiceTitle", r -> titles(customer(r)).stream()
                .filter(t -> num(t, "def") == 10).findFirst().orElse(null));
        route(MS + "/invoiceTitleInfo/search", r -> array(titles(customer(r)).stream()
                .filter(t -> !r.has("invoiceTitle") || str(t, "invoiceTitle").contains(r.param("invoiceTitle")))
                .collect(Collectors.toList())));
        route(MS + "/invoiceTitleInfo/add", r -> saveTitle(r, new JsonObject()));
        route(MS + "/invoiceTitleInfo/update", r -> saveTitle(r, title(r)));
        route(MS + "/invoiceTitleInfo/delete", r -> list("invoiceTitles").remove(title(r)));
        route(MS + "/invoiceTitleInfo/setDef", this::setDefault);
        route("/app/platformOrder/issueInvoice", r -> issue(r, "orders", r.param("platformOrderId"), 1));
        route("/app/memberOrder/issueInvoice", r -> issue(r, "memberOrders", r.param("memberOrderId"), 2));
    }

    private static List<JsonObject> sorted(List<JsonObject> items, String time) {
        return items.stream().sorted(Comparator.comparingDouble((JsonObject o) -> num(o, time)).reversed())
                .collect(Collectors.toList());
    }

    /** The customer's titles, the default first, then the newest. */
    private List<JsonObject> titles(JsonObject customer) {
        return sorted(mine("invoiceTitles", customer), "created").stream()
                .sorted(Comparator.comparingDouble((JsonObject t) -> num(t, "def")).reversed()).collect(Collectors.toList());
    }

    private JsonObject title(BackendServer.Request r) {
        JsonObject title = find("invoiceTitles", "id", r.param("id"));
        if (title == null || !str(title, "customerId").equals(str(customer(r), "id"))) {
            throw new BackendServer.Refusal("warn.invoiceTitle.none", msg(r, "发票抬头不存在", "No such invoice title"));
        }
        return title;
    }

    private void requireTitle(BackendServer.Request r, String type) {
        if (!r.has("invoiceTitle") || (type.equals("10") && !r.has("taxNumber"))) {
            throw new BackendServer.Refusal("error.param", msg(r, "请填写发票抬头和税号", "Please give the title and, for a company, its tax number"));
        }
    }

    /** Adds (a new record) or updates a title; a default one makes the others not default. */
    private Object saveTitle(BackendServer.Request r, JsonObject title) {
        JsonObject customer = customer(r);
        String type = r.param("invoiceTitleType");
        requireTitle(r, type);
        if (!title.has("id")) {
            if (mine("invoiceTitles", customer).size() >= 30) {
                throw new BackendServer.Refusal("warn.invoiceTitle.limit", msg(r, "最多保存30个发票抬头", "You can keep at most 30 invoice titles"));
            }
            title.addProperty("id", String.valueOf(3000 + list("invoiceTitles").size() + 1));
            title.addProperty("customerId", str(customer, "id"));
            title.addProperty("created", System.currentTimeMillis());
            list("invoiceTitles").add(title);
        }
        title.addProperty("invoiceTitleType", type.equals("10") ? 10 : 20);
        for (String key : TITLE_KEYS) {
            title.addProperty(key, r.param(key));
        }
        title.addProperty("updated", System.currentTimeMillis());
        makeDefault(customer, title, r.param("def").equals("10"));
        return null;
    }

    private void makeDefault(JsonObject customer, JsonObject title, boolean isDefault) {
        if (isDefault) {
            mine("invoiceTitles", customer).forEach(t -> t.addProperty("def", 0));
        }
        title.addProperty("def", isDefault ? 10 : 0);
    }

    private Object setDefault(BackendServer.Request r) {
        makeDefault(customer(r), title(r), r.param("def").equals("10"));
        return null;
    }

    private JsonObject invoice(BackendServer.Request r, JsonObject invoice) {
        if (invoice == null || !str(invoice, "customerId").equals(str(customer(r), "id"))) {
            throw new BackendServer.Refusal("warn.invoice.none", msg(r, "发票不存在", "No such invoice"));
        }
        return invoice;
    }

    /** An invoice as the detail answers it: one still to be issued by hand has no image yet. */
    private static JsonObject image(BackendServer.Request r, JsonObject invoice) {
        if (str(invoice, "pngFileUrl").isEmpty()) {
            throw new BackendServer.Refusal("warn.invoice.issue.manual",
                    msg(r, "发票正在人工开具，请稍后查看", "This invoice is being issued by hand, please check back later"));
        }
        return invoice;
    }

    /** Issues the invoice of a paid order of the customer; answers the new invoice's id. */
    private Object issue(BackendServer.Request r, String orders, String orderId, int orderType) {
        JsonObject customer = customer(r);
        JsonObject order = mine(orders, customer).stream().filter(o -> str(o, "id").equals(orderId)).findFirst().orElse(null);
        if (order == null || num(order, "payAmount") <= 0) {
            throw new BackendServer.Refusal("warn.invoice.order", msg(r, "订单不存在或未支付", "No such paid order"));
        }
        if (mine("invoices", customer).stream().anyMatch(i -> str(i, "orderId").equals(orderId))) {
            throw new BackendServer.Refusal("warn.invoice.issued", msg(r, "该订单已开票", "This order already has an invoice"));
        }
        if (num(data, "invoiceStock") <= 0) {
            throw new BackendServer.Refusal("warn.invoice.stock", msg(r, "发票额度不足，请联系客服", "No invoices left to issue, please call us"));
        }
        String type = r.param("invoiceTitleType");
        requireTitle(r, type);
        data.addProperty("invoiceStock", (int) num(data, "invoiceStock") - 1);
        JsonObject invoice = new JsonObject();
        String id = String.valueOf(5000 + list("invoices").size() + 1);
        invoice.addProperty("id", id);
        invoice.addProperty("customerId", str(customer, "id"));
        invoice.addProperty("orderId", orderId);
        invoice.addProperty("orderType", orderType);
        invoice.addProperty("platformOrderId", orderId);
        invoice.addProperty("orderNum", str(order, "orderNum").isEmpty() ? orderId : str(order, "orderNum"));
        invoice.addProperty("payAmount", num(order, "payAmount"));
        invoice.addProperty("invoiceAmount", num(order, "payAmount"));
        invoice.addProperty("invoiceTitleType", type.equals("10") ? 10 : 20);
        for (String key : TITLE_KEYS) {
            invoice.addProperty(key, r.param(key));
        }
        invoice.addProperty("invoiceCategory", "DEPOSITORY");
        invoice.addProperty("invoiceProject", msg(r, "服务费", "Service fee"));
        invoice.addProperty("transactionInvoiceNumber", String.format("%08d", 10000000 + list("invoices").size() + 1));
        long now = System.currentTimeMillis();
        invoice.addProperty("created", now);
        invoice.addProperty("invoiceTime", now);
        boolean byHand = num(order, "payAmount") > num(data, "invoiceAutoLimit");
        invoice.addProperty("status", byHand ? 10 : 20);
        if (!byHand) {
            invoice.addProperty("pngFileUrl", "/img/invoice-" + id + ".png");
        }
        list("invoices").add(invoice);
        return id;
    }
}
