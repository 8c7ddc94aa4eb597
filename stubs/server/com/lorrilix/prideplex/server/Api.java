package com.lorrilix.prideplex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.prideplex.server.ContentServer.Request;
import com.lorrilix.prideplex.server.ContentServer.Session;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The answers of the stand-in content server's endpoints (ApiConstants.API_ADDRESS: the path is
 * api/ and the constant's name in lower case), each built from the catalogue, the request and the
 * session's state.
 */
final class Api {

    private final ContentServer server;
    private final SecureRandom random = new SecureRandom();
    /** each user's profile values, by email: kept across that user's sessions */
    private final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();

    Api(ContentServer server) {
        this.server = server;
    }

    JsonObject answer(Request r) {
        switch (r.endpoint) {
            case "sign_up":
                return signUp(r);
            case "email_otp_verification":
                return verifyEmail(r);
            default:
                break;
        }
        Session session = r.session == null ? null : server.sessions.get(r.session);
        if (session == null || session.loggedOut) {
            return error(220, "Your session has expired. Please sign in again.");
        }
        switch (r.endpoint) {
            case "add_update_profile":
                return profile(session, r);
            case "logout_ng":
                session.loggedOut = true;
                return ok();
            case "update_device_token":
                session.logs.add("update_device_token: " + r.params);
                return ok();
            default:
                return error(404, "Unknown request " + r.endpoint);
        }
    }

    // ---- sign-in (not rebuilt: sessions and codes only) ----

    Session openSession(String email) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), email);
        server.sessions.put(session.id, session);
        return session;
    }

    /** A new session for a device, and its six-digit code, "emailed" to the server's log. */
    private JsonObject signUp(Request r) {
        Session session = openSession(null);
        String code = String.format("%06d", random.nextInt(1_000_000));
        server.codes.put(session.id, code);
        System.out.println("[content server] code for session " + session.id + ": " + code);
        JsonObject result = new JsonObject();
        result.addProperty("session_id", session.id);
        return ok(result);
    }

    private JsonObject verifyEmail(Request r) {
        Session session = r.session == null ? null : server.sessions.get(r.session);
        if (session == null) {
            return error(100, "Please sign up again.");
        }
        String code = server.codes.get(session.id);
        if (code == null || !code.equals(r.param("email_verified_otp").trim())) {
            return error(101, "The code is not correct.");
        }
        String email = r.param("email").trim().toLowerCase();
        if (email.isEmpty()) {
            return error(101, "Please enter your email.");
        }
        server.codes.remove(session.id);
        Session verified = new Session(session.id, email);
        server.sessions.put(session.id, verified);
        JsonObject values = profileValues(email);
        JsonObject result = new JsonObject();
        result.addProperty("isEmailVerified", "1");
        result.addProperty("emailaddress", email);
        result.addProperty("mobile", str(values, "mobile"));
        result.addProperty("first_name", str(values, "name"));
        result.addProperty("parental_control", "0");
        return ok(result);
    }

    // ---- profile ----

    private JsonObject profileValues(String email) {
        return profiles.computeIfAbsent(email == null ? "" : email, e -> new JsonObject());
    }

    /** With no params, the user's profile; with slug=value params, those fields saved first. */
    private JsonObject profile(Session session, Request r) {
        JsonObject values = profileValues(session.email);
        JsonArray fields = server.catalogue.getAsJsonArray("profile_fields");
        for (JsonElement f : fields) {
            String slug = f.getAsJsonObject().get("slug").getAsString();
            if (r.params.containsKey(slug)) {
                values.addProperty(slug, r.params.get(slug));
            }
        }
        JsonArray data = new JsonArray();
        JsonArray keyValues = new JsonArray();
        for (JsonElement f : fields) {
            JsonObject field = f.getAsJsonObject().deepCopy();
            String slug = field.get("slug").getAsString();
            field.addProperty("fieldValue", str(values, slug));
            data.add(field);
            JsonObject kv = new JsonObject();
            kv.addProperty("slug", slug);
            kv.addProperty("value", str(values, slug));
            keyValues.add(kv);
        }
        JsonObject result = new JsonObject();
        result.add("additionalFieldData", data);
        result.add("keyValueData", keyValues);
        return ok(result);
    }

    // ---- helpers ----

    static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject ok() {
        return error(200, "");
    }

    static JsonObject ok(JsonElement result) {
        JsonObject reply = ok();
        reply.add("result", result);
        return reply;
    }

    static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", code);
        reply.addProperty("error_string", message);
        return reply;
    }
}
