package com.lorrilix.prideplex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.prideplex.server.ContentServer.Request;
import com.lorrilix.prideplex.server.ContentServer.Session;

/**
 * The stand-in server's contest endpoints: the catalogue's contests, each with its tabs and the
 * link of its participation page (a page of the catalogue's pages).
 */
final class ContestApi implements Api.Area {

    private final ContentServer server;

    ContestApi(ContentServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(Session session, Request r) {
        switch (r.endpoint) {
            case "get_contests":
                return r.param("action").equals("get_contest") ? contest(r.param("contest_id")) : contests();
            default:
                return null;
        }
    }

    /** A contest as the app reads it: its art as the image's URL. */
    private JsonObject expand(JsonObject contest) {
        JsonObject out = contest.deepCopy();
        out.addProperty("image_cloudfront_url", server.baseUrl + "images/" + out.remove("art").getAsString() + ".png");
        return out;
    }

    /** The list: each contest less its tabs and participation details. */
    private JsonObject contests() {
        JsonArray result = new JsonArray();
        for (JsonElement e : server.catalogue.getAsJsonArray("contests")) {
            JsonObject contest = expand(e.getAsJsonObject());
            for (String name : new String[]{"tab", "link", "content_availability", "is_pack_active", "is_applied"}) {
                contest.remove(name);
            }
            result.add(contest);
        }
        return Api.ok(result);
    }

    private JsonObject contest(String id) {
        for (JsonElement e : server.catalogue.getAsJsonArray("contests")) {
            if (Api.str(e.getAsJsonObject(), "contest_id").equals(id)) {
                return Api.ok(expand(e.getAsJsonObject()));
            }
        }
        return Api.error(204, "No such contest.");
    }
}
