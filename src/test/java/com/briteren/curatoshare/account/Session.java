package com.briteren.curatoshare.account;

import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import host.Device;
import stubserver.BackendServer;

/** A customer signed in (the session added directly) and the app started from its launcher. */
class Session {
    static Device start(String customerId) throws Exception {
        SignedIn.server(customerId);
        return new Device().startApp();
    }

    /** The customer's record in the backend stand-in's store. */
    static JsonObject customer(String id) throws Exception {
        for (com.google.gson.JsonElement c : BackendServer.start().data.getAsJsonArray("customers")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }
}
