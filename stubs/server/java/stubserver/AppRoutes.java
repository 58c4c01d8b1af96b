package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * App-wide endpoints called at start-up: server time, languages and time zones, splash, home-page
 * config, page-view tracking, protocols, app version, city location, pop-up notices, promotion,
 * message counts and daily credit tasks.
 */
class AppRoutes extends Routes {
    private static final String MS = BackendServer.MS;

    AppRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/common/date/currentTimeMillis", r -> System.currentTimeMillis());
        route("/app/timeZone/list", r -> data.get("timeZones"));
        route("/app/lang/list", r -> data.get("languages"));
        route("/app/splashScreen/selectSplashScreen", this::splash);
        route(MS + "/settings/app/homepageConfig/get", this::homepageConfig);
        route(MS + "/data/app/tracking/page-view", this::pageView);
        route(MS + "/settings/app/protocol", this::protocol);
        route(MS + "/settings/app/protocol/customer-agreement", this::agree);
        route("/app/version/getVersion", this::version);
        route("/app/region/locate", this::locate);
        route(MS + "/activity/app/activityPopupNotice/list", this::popupNotices);
        route("/nowActivityShare", this::promotion);
        route("/app/customer/updateLangByCode", this::updateLang);
        route("/app/messageBos/messageCount", this::messageCount);
        route(MS + "/credit/app/credit/waitReceiveCredit", this::waitReceiveCredit);
        route(MS + "/credit/app/task/complete", this::completeTask);
    }

    /** The splash screen showing now, or none. */
    private Object splash(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        return all("splashScreens").stream()
                .filter(s -> current(s, now))
                .findFirst()
                .map(s -> pick(s, r, "id", "imgUrl", "redirectUrl", "cssType", "title", "shareTitle", "shareDetail", "shareImgUrl"))
                .orElse(null);
    }

    /** The app reads `config` as a JSON string holding the home-page settings (its paths as URLs of this server). */
    private Object homepageConfig(BackendServer.Request r) {
        JsonObject info = new JsonObject();
        info.addProperty("config", new Gson().toJson(BackendServer.absolute(localize(data.get("homepageConfig"), r),
                "http://" + r.headers.get("host"))));
        return info;
    }

    /** Counts the views of each page. */
    private Object pageView(BackendServer.Request r) {
        if (!data.has("pageViews")) {
            data.add("pageViews", new JsonObject());
        }
        JsonObject views = data.getAsJsonObject("pageViews");
        String page = r.param("page");
        views.addProperty(page, (int) num(views, page) + 1);
        return null;
    }

    private JsonObject protocolOf(BackendServer.Request r, String code) {
        JsonObject protocol = find("protocols", "code", code);
        if (protocol == null) {
            throw new BackendServer.Refusal("error.protocol", msg(r, "协议不存在", "No such protocol"));
        }
        return protocol;
    }

    /** A protocol's current version and page; agreeStatus 1 once the signed-in customer agreed to that version. */
    private Object protocol(BackendServer.Request r) {
        JsonObject protocol = protocolOf(r, r.param("code"));
        JsonObject customer = customerOrNull(r);
        boolean agreed = customer != null && mine("agreements", customer).stream()
                .anyMatch(a -> str(a, "protocolCode").equals(str(protocol, "code"))
                        && str(a, "protocolVersion").equals(str(protocol, "version")));
        JsonObject info = pick(protocol, r, "code", "version", "url");
        info.addProperty("agreeStatus", agreed ? 1 : 0);
        return info;
    }

    /** Records the customer's agreement to a protocol version (JSON body protocolCode, protocolVersion). */
    private Object agree(BackendServer.Request r) {
        JsonObject customer = customer(r);
        String code = str(protocolOf(r, r.param("protocolCode")), "code");
        JsonArray agreements = list("agreements");
        mine("agreements", customer).stream().filter(a -> str(a, "protocolCode").equals(code)).forEach(agreements::remove);
        JsonObject agreement = new JsonObject();
        agreement.addProperty("customerId", str(customer, "id"));
        agreement.addProperty("protocolCode", code);
        agreement.addProperty("protocolVersion", r.param("protocolVersion"));
        agreement.addProperty("created", System.currentTimeMillis());
        agreements.add(agreement);
        return null;
    }

    /**
     * The newest version for the client type that is rolled out to the caller (a version with a "rollout" list
     * goes to those customers only); forced when any version newer than the caller's is.
     */
    private Object version(BackendServer.Request r) {
        String current = r.param("versionName");
        JsonObject caller = customerOrNull(r);
        List<JsonObject> versions = all("appVersions").stream()
                .filter(v -> str(v, "clientType").equals(r.param("clientType")))
                .filter(v -> !v.has("rollout") || caller != null && v.getAsJsonArray("rollout").contains(caller.get("id")))
                .sorted(Comparator.comparingDouble(v -> -num(v, "versionCode")))
                .collect(Collectors.toList());
        if (versions.isEmpty()) {
            throw new BackendServer.Refusal("error.version", msg(r, "暂无版本信息", "No version information"));
        }
        boolean forced = versions.stream().anyMatch(v -> flag(v, "forceUpdate") && newer(str(v, "versionName"), current));
        JsonObject info = pick(versions.get(0), r, "id", "title", "content", "url", "versionName", "versionCode", "clientType");
        info.addProperty("isForceUpdate", forced ? 1 : 0);
        return info;
    }

    private static boolean newer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than.isEmpty() ? new String[0] : than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /**
     * The served city for a located city name (or, failing the name, within 50 km of the given
     * point); localCity tells whether the user is in it. Unserved places get the first city.
     */
    private Object locate(BackendServer.Request r) {
        String name = r.param("regionName").trim().replaceAll("市$", "").toLowerCase();
        List<JsonObject> cities = all("cities");
        JsonObject city = cities.stream().filter(c -> names(c).contains(name)).findFirst().orElse(null);
        if (city == null && r.has("latitude")) {
            double lat = r.number("latitude", 0);
            double lon = r.number("longitude", 0);
            city = cities.stream().filter(c -> distance(lat, lon, num(c, "latitude"), num(c, "longitude")) < 50000)
                    .findFirst().orElse(null);
        }
        boolean local = city != null;
        if (city == null) {
            city = cities.get(0);
        }
        JsonObject info = new JsonObject();
        info.addProperty("regionId", (int) num(city, "regionId"));
        info.addProperty("regionCode", str(city, "cityCode"));
        info.addProperty("cityCode", str(city, "cityCode"));
        info.addProperty("cityAliasName", text(city, "names", r));
        info.addProperty("cityName", text(city, "fullNames", r));
        info.addProperty("localeCityAliasName", city.get("names").toString());
        info.addProperty("localeCityName", city.get("fullNames").toString());
        info.addProperty("url", str(city, "image"));
        info.add("regionList", regions(city, r));
        info.addProperty("timeZone", str(city, "timeZone"));
        info.addProperty("localCity", local);
        return info;
    }

    private static List<String> names(JsonObject city) {
        return List.of("names", "fullNames").stream().flatMap(k -> city.getAsJsonObject(k).entrySet().stream())
                .map(e -> e.getValue().getAsString().replaceAll("市$", "").toLowerCase()).collect(Collectors.toList());
    }

    /** Pop-up notices showing now at the position, for the region (a notice without regionId shows everywhere). */
    private Object popupNotices(BackendServer.Request r) {
        long now = System.currentTimeMillis();
        return array(all("popupNotices").stream()
                .filter(n -> str(n, "position").equals(r.param("position")))
                .filter(n -> !n.has("regionId") || str(n, "regionId").equals(r.param("regionId")))
                .filter(n -> current(n, now))
                .map(n -> pick(n, r, "id", "title", "link", "backgroundImg", "position", "landId", "displayFrequency"))
                .collect(Collectors.toList()));
    }

    /** The current promotion, with the server time the app compares its dates with. */
    private Object promotion(BackendServer.Request r) {
        if (!data.has("promotion") || !data.get("promotion").isJsonObject()) {
            return null;
        }
        JsonObject info = pick(data.getAsJsonObject("promotion"), r, "activityStartTime", "activityEndTime",
                "activityEntranceLink", "infoTitle", "shareMainTitle", "shareSubTitle", "shareImgUrl");
        info.addProperty("serverTime", ZonedDateTime.now(ZoneId.of("Asia/Shanghai"))
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return info;
    }

    private Object updateLang(BackendServer.Request r) {
        JsonObject customer = customer(r);
        String lang = r.param("lang");
        if (!lang.equals("zh_CN") && !lang.equals("en_US")) {
            throw new BackendServer.Refusal("error.lang", msg(r, "不支持的语言", "Unsupported language"));
        }
        customer.addProperty("lang", lang);
        return null;
    }

    /** Message counts of the signed-in customer; messageType 1 activity, 2 system, 3 order; status 1 unread. */
    private Object messageCount(BackendServer.Request r) {
        List<JsonObject> messages = mine("messages", customer(r));
        JsonObject info = new JsonObject();
        info.addProperty("allMessageCount", messages.size());
        info.addProperty("readAllMessageCount", messages.stream().filter(m -> num(m, "status") != 1).count());
        info.addProperty("unReadAllMessageCount", messages.stream().filter(m -> num(m, "status") == 1).count());
        String[] names = {"unReadActivityMessageCount", "unReadSystemMessageCount", "unReadOrderMessageCount"};
        for (int type = 1; type <= 3; type++) {
            String t = String.valueOf(type);
            info.addProperty(names[type - 1], messages.stream().filter(m -> num(m, "status") == 1 && str(m, "messageType").equals(t)).count());
        }
        return info;
    }

    /** 1 while the customer has credit from completed tasks not yet received, else 0. */
    private Object waitReceiveCredit(BackendServer.Request r) {
        return mine("creditTasks", customer(r)).stream().anyMatch(t -> !flag(t, "received")) ? 1 : 0;
    }

    /** Completes a credit task (ruleId); a daily rule counts once per day (Asia/Shanghai). */
    private Object completeTask(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject rule = find("creditRules", "ruleId", r.param("ruleId"));
        if (rule == null) {
            throw new BackendServer.Refusal("error.rule", msg(r, "任务不存在", "No such task"));
        }
        String today = ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).toLocalDate().toString();
        if (flag(rule, "daily") && mine("creditTasks", customer).stream()
                .anyMatch(t -> str(t, "ruleId").equals(str(rule, "ruleId")) && str(t, "day").equals(today))) {
            throw new BackendServer.Refusal("warn.task.done", msg(r, "今日任务已完成", "Task already completed today"));
        }
        JsonObject task = new JsonObject();
        task.addProperty("customerId", str(customer, "id"));
        task.addProperty("ruleId", str(rule, "ruleId"));
        task.addProperty("day", today);
        task.addProperty("credit", num(rule, "credit"));
        task.addProperty("platformOrderId", r.param("platformOrderId"));
        task.addProperty("received", false);
        list("creditTasks").add(task);
        return null;
    }
}
