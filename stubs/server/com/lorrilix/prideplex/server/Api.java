package com.lorrilix.prideplex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.prideplex.server.ContentServer.Request;
import com.lorrilix.prideplex.server.ContentServer.Session;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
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

    private final java.util.List<Area> areas;

    Api(ContentServer server) {
        this.server = server;
        areas = java.util.List.of(new LiveTvApi(server), new DetailApi(server), new PlayerApi(server), new AudioApi(server),
                new SearchApi(server), new FavouriteApi(server), new ContestApi(server), new PaymentApi(server));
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
            case "tab_data":
                return tabData(session, r);
            case "streaming_video_log":
                return videoLog(session, r);
            case "add_update_profile":
                return profile(session, r);
            case "logout_ng":
                session.loggedOut = true;
                return ok();
            case "update_device_token":
                session.logs.add("update_device_token: " + r.params);
                return ok();
            default:
                for (Area area : areas) {
                    JsonObject answer = area.answer(session, r);
                    if (answer != null) {
                        return answer;
                    }
                }
                return error(404, "Unknown request " + r.endpoint);
        }
    }

    /** A request outside api/, answered by the area it belongs to; null if none knows it. */
    JsonObject answerPath(Request r) {
        for (Area area : areas) {
            JsonObject answer = area.answerPath(r);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    /** The endpoints of one part of the app, each part in a file of its own. */
    interface Area {
        /** the answer to an api/ request of a known session, or null where the request is another area's */
        JsonObject answer(Session session, Request request);

        /** the answer to a request outside api/ (a search engine's, say), or null */
        default JsonObject answerPath(Request request) {
            return null;
        }
    }

    // ---- sign-in (not rebuilt: sessions and codes only) ----

    Session openSession(String email) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), email);
        for (JsonElement watched : server.catalogue.getAsJsonArray("continue_watching")) {
            session.continueWatching.add(watched.deepCopy());
        }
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
        session.email = email;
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

    JsonObject profileValues(String email) {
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
        if (server.catalogue.has("promotion")) {
            result.add("promotional_result", server.catalogue.get("promotion"));
        }
        return ok(result);
    }

    // ---- home tabs ----

    private JsonObject tabData(Session session, Request r) {
        String call = r.param("call");
        if (call.equals("gettabs")) {
            JsonObject reply = ok(server.catalogue.getAsJsonArray("tabs"));
            String filterType = ContentServer.GSON.toJson(server.catalogue.get("filter_type"));
            reply.addProperty("filter_type", Base64.getEncoder().encodeToString(filterType.getBytes(StandardCharsets.UTF_8)));
            return reply;
        }
        String[] ids = {"category_id", "sub_category_id", "sub_sub_category_id"};
        for (String id : ids) {
            if (!r.param(id).isEmpty()) {
                return seeAll(r, id.equals("category_id") ? section(r.param(id)) : subCategory(r.param(id)));
            }
        }
        if (call.equals("continuewatching")) {
            JsonObject watching = continueWatching(session);
            if (!r.param("limit").isEmpty()) {
                return seeAll(r, watching);
            }
            // the section is there with its assets, none when nothing is watched
            JsonArray result = new JsonArray();
            result.add(page(watching, "assets", 1, 10));
            JsonObject reply = ok(result);
            JsonArray banners = server.catalogue.getAsJsonObject("banners").has(r.param("slug"))
                    ? server.catalogue.getAsJsonObject("banners").getAsJsonArray(r.param("slug")) : new JsonArray();
            JsonObject bannerResult = new JsonObject();
            bannerResult.addProperty("totalCount", banners.size());
            bannerResult.add("banner", banners);
            reply.add("banner_result", bannerResult);
            return reply;
        }
        // call=index: the tab's sections, a page of them at a time
        JsonArray sections = new JsonArray();
        for (JsonElement e : server.catalogue.getAsJsonArray("sections")) {
            if (str(e.getAsJsonObject(), "tab_slug").equals(r.param("slug"))) {
                sections.add(e);
            }
        }
        int limit = r.intParam("limit", 5), pageNo = r.intParam("page", 1);
        JsonArray result = new JsonArray();
        for (int i = (pageNo - 1) * limit; i >= 0 && i < Math.min(sections.size(), pageNo * limit); i++) {
            JsonObject section = expand(sections.get(i).getAsJsonObject());
            result.add(section.has("assets") ? page(section, "assets", 1, 10)
                    : section.has("sub_categories") ? page(section, "sub_categories", 1, 10) : section);
        }
        JsonObject reply = ok(result);
        reply.addProperty("total_count", sections.size());
        return reply;
    }

    /** A section or sub-category with all its tiles, one page of them at a time. */
    private JsonObject seeAll(Request r, JsonObject category) {
        if (category == null) {
            return error(204, "No such category.");
        }
        String list = category.has("sub_categories") ? "sub_categories" : "assets";
        JsonArray result = new JsonArray();
        result.add(page(category, list, r.intParam("page", 1), r.intParam("limit", 31)));
        JsonObject reply = ok(result);
        reply.addProperty("total_count", 1);
        return reply;
    }

    /** category, with only the page'th group of limit tiles of list, and how many there are. */
    private static JsonObject page(JsonObject category, String list, int pageNo, int limit) {
        JsonObject copy = category.deepCopy();
        JsonArray all = category.getAsJsonArray(list);
        JsonArray part = new JsonArray();
        for (int i = (pageNo - 1) * limit; i >= 0 && i < Math.min(all.size(), pageNo * limit); i++) {
            part.add(all.get(i));
        }
        copy.add(list, part);
        copy.addProperty(list.equals("assets") ? "assets_total_cnt" : "sub_category_count", all.size());
        return copy;
    }

    private JsonObject section(String id) {
        for (JsonElement e : server.catalogue.getAsJsonArray("sections")) {
            if (str(e.getAsJsonObject(), "_id").equals(id)) {
                return expand(e.getAsJsonObject());
            }
        }
        return null;
    }

    private JsonObject subCategory(String id) {
        JsonObject subs = server.catalogue.getAsJsonObject("sub_categories");
        return subs.has(id) ? expand(subs.getAsJsonObject(id)) : null;
    }

    /** A catalogue entry as the app reads it: codes replaced by their assets, art by its URLs. */
    JsonObject expand(JsonObject entry) {
        JsonObject out = entry.deepCopy();
        if (out.has("art")) {
            String url = server.baseUrl + "images/" + out.remove("art").getAsString() + ".png";
            for (String name : new String[]{"thumbnail", "thumbnail_portrait", "thumbnail_square", "thumbnail_stretched_landscape",
                    "thumbnail_banner_stretched_landscape", "image", "image_square", "category_image"}) {
                out.addProperty(name, url);
                out.addProperty(name + "_cloudfront_url", url);
            }
        }
        if (out.has("assets")) {
            JsonArray assets = new JsonArray();
            for (JsonElement code : out.getAsJsonArray("assets")) {
                assets.add(asset(code.getAsString()));
            }
            out.add("assets", assets);
        }
        if (out.has("sub_categories")) {
            JsonArray subs = new JsonArray();
            for (JsonElement id : out.getAsJsonArray("sub_categories")) {
                JsonObject sub = subCategory(id.getAsString());
                sub.remove("assets");
                subs.add(sub);
            }
            out.add("sub_categories", subs);
        }
        return out;
    }

    JsonObject asset(String code) {
        return expand(server.catalogue.getAsJsonObject("assets").getAsJsonObject(code));
    }

    /** The session's continue watching, as a home section. */
    private JsonObject continueWatching(Session session) {
        JsonArray assets = new JsonArray();
        synchronized (session.continueWatching) {
            for (JsonElement e : session.continueWatching) {
                JsonObject watched = e.getAsJsonObject();
                JsonObject asset = asset(str(watched, "code"));
                asset.addProperty("stop", str(watched, "stop"));
                asset.addProperty("asset_cat_type", "recentlywatched");
                assets.add(asset);
            }
        }
        JsonObject section = new JsonObject();
        section.addProperty("_id", "continue-watching");
        section.addProperty("category_name", "Continue Watching");
        section.add("thumbnail_type", server.catalogue.getAsJsonArray("sections").get(1).getAsJsonObject().get("thumbnail_type"));
        section.add("assets", assets);
        return section;
    }

    /**
     * The player's watch log (continue watching, PlayerApi.watched); with action=delete, removes one
     * item (by its id for its type) or, with type=all, everything from continue watching.
     */
    private JsonObject videoLog(Session session, Request r) {
        session.logs.add("streaming_video_log: " + r.params);
        if (!r.param("action").equals("delete")) {
            PlayerApi.watched(session, r);
            return ok();
        }
        synchronized (session.continueWatching) {
            if (r.param("type").equals("all")) {
                while (session.continueWatching.size() > 0) {
                    session.continueWatching.remove(0);
                }
                return error(200, "Continue watching is cleared.");
            }
            for (int i = 0; i < session.continueWatching.size(); i++) {
                JsonObject asset = asset(str(session.continueWatching.get(i).getAsJsonObject(), "code"));
                String id = r.param("id");
                if (id.equals(str(asset, "asset_mongo_id")) || id.equals(str(asset, "show_id")) || id.equals(str(asset, "podcast_id"))) {
                    session.continueWatching.remove(i);
                    return error(200, "Removed from continue watching.");
                }
            }
        }
        return error(204, "Not in continue watching.");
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
