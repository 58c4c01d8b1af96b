package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Web pages, app update, push messages: the buttons a page of the store carries for the app's JS
 * bridge (`_ANDROID`), and the endpoints of these screens.
 */
class WebRoutes extends Routes {
    WebRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
    }

    /** Appends to page KEY its buttons from the store's "pageActions", each calling the bridge. */
    static void pageActions(JsonObject data, String key, StringBuilder html) {
        if (html.length() == 0 || !data.has("pageActions") || !data.getAsJsonObject("pageActions").has(key)) {
            return;
        }
        for (JsonElement e : data.getAsJsonObject("pageActions").getAsJsonArray(key)) {
            JsonObject action = e.getAsJsonObject();
            html.append("<p><button onclick=\"_ANDROID.").append(action.get("call").getAsString()).append("\">")
                    .append(action.get("text").getAsString()).append("</button></p>");
        }
    }
}
