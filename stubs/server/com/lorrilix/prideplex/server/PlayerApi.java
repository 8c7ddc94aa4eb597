package com.lorrilix.prideplex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrilix.prideplex.server.ContentServer.Request;
import com.lorrilix.prideplex.server.ContentServer.Session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in server's video player endpoints. */
final class PlayerApi implements Api.Area {

    /** seconds of the stream a video plays (the WAV the server writes) */
    static final int STREAM_SECONDS = 60;

    private final ContentServer server;
    /** each session's device and when it last reported playing (DEVICE_RESTRICTION), by session id */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final Map<String, Long> playing = new ConcurrentHashMap<>();

    PlayerApi(ContentServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(Session session, Request r) {
        switch (r.endpoint) {
            case "url_v4":
                return url(r);
            case "streaming_analytics_log":
            case "streaming_error_log":
            case "streaming_woza_video_log":
                session.logs.add(r.endpoint + ": " + r.params);
                return Api.ok();
            case "device_restriction":
                return deviceRestriction(session, r);
            default:
                return null;
        }
    }

    /** The watch log: the asset goes first in the session's continue watching, at its stop time. */
    static void watched(Session session, Request r) {
        String code = r.param("code");
        if (code.isEmpty()) {
            return;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code);
        entry.addProperty("stop", r.param("stop"));
        entry.addProperty("duration", r.param("duration"));
        synchronized (session.continueWatching) {
            for (int i = session.continueWatching.size() - 1; i >= 0; i--) {
                if (code.equals(Api.str(session.continueWatching.get(i).getAsJsonObject(), "code"))) {
                    session.continueWatching.remove(i);
                }
            }
            session.continueWatching.add(entry);
            // latest first
            for (int i = session.continueWatching.size() - 1; i > 0; i--) {
                session.continueWatching.set(i, session.continueWatching.get(i - 1));
            }
            session.continueWatching.set(0, entry);
        }
    }

    /** A video asset's stream and data; 219 for a paid one (the stand-in sells nothing); null for others. */
    private JsonObject url(Request r) {
        JsonObject asset = find(r.param("charge_code"));
        if (asset == null) {
            asset = trailer(r.param("charge_code"));
        }
        String type = asset == null ? "" : Api.str(asset, "type");
        if (asset == null || type.equals("audio") || type.equals("podcast") || type.equals("pc_episode")) {
            // not a video of the catalogue: the audio area's, or no one's
            return null;
        }
        if (!Api.str(asset, "content_availability").equalsIgnoreCase("free")) {
            return Api.error(219, "Please subscribe to watch this content.");
        }
        JsonObject reply = Api.ok();
        reply.addProperty("result", stream(asset));
        reply.add("assetData", asset);
        showDetails(asset);
        JsonObject next = find(episodeAt(asset, 1));
        if (next != null) {
            reply.add("next_episode", next);
        }
        JsonObject previous = find(episodeAt(asset, -1));
        if (previous != null) {
            reply.add("prev_episode", previous);
        }
        return reply;
    }

    /** A trailer of an asset (its new_trailer list), by trailer id: free to watch, as the asset it shows. */
    private JsonObject trailer(String id) {
        for (Map.Entry<String, JsonElement> e : server.catalogue.getAsJsonObject("assets").entrySet()) {
            JsonObject asset = e.getValue().getAsJsonObject();
            for (JsonElement t : asset.has("new_trailer") ? asset.getAsJsonArray("new_trailer") : new com.google.gson.JsonArray()) {
                if (id.equals(Api.str(t.getAsJsonObject(), "trailer_id"))) {
                    JsonObject trailer = new JsonObject();
                    trailer.addProperty("_id", id);
                    trailer.addProperty("code", id);
                    trailer.addProperty("name", Api.str(t.getAsJsonObject(), "trailer_title"));
                    trailer.addProperty("type", "trailer");
                    trailer.addProperty("content_availability", "free");
                    return trailer;
                }
            }
        }
        return null;
    }

    /** An episode's show_details, which the player's title reads: its show's title, its season and number there. */
    private void showDetails(JsonObject episode) {
        JsonObject show = server.catalogue.getAsJsonObject("assets").getAsJsonObject(Api.str(episode, "show_id"));
        for (JsonElement season : show == null || !show.has("seasons") ? new com.google.gson.JsonArray() : show.getAsJsonArray("seasons")) {
            com.google.gson.JsonArray codes = season.getAsJsonObject().getAsJsonArray("episodes");
            for (int i = 0; i < codes.size(); i++) {
                if (codes.get(i).getAsString().equals(Api.str(episode, "code"))) {
                    JsonObject details = new JsonObject();
                    details.add("show_title", show.get("title"));
                    details.add("season_number", season.getAsJsonObject().get("season_number"));
                    details.addProperty("episode_number", String.valueOf(i + 1));
                    details.add("episode_title", episode.get("title"));
                    episode.add("show_details", details);
                }
            }
        }
    }

    /** The code of the episode step places from this one in its show's seasons, or "" past either end or for a non-episode. */
    private String episodeAt(JsonObject episode, int step) {
        JsonObject show = server.catalogue.getAsJsonObject("assets").getAsJsonObject(Api.str(episode, "show_id"));
        java.util.List<String> codes = new java.util.ArrayList<>();
        for (JsonElement season : show == null || !show.has("seasons") ? new com.google.gson.JsonArray() : show.getAsJsonArray("seasons")) {
            for (JsonElement code : season.getAsJsonObject().getAsJsonArray("episodes")) {
                codes.add(code.getAsString());
            }
        }
        int at = codes.indexOf(Api.str(episode, "code"));
        return at >= 0 && at + step >= 0 && at + step < codes.size() ? codes.get(at + step) : "";
    }

    private String stream(JsonObject asset) {
        return server.baseUrl + "media/" + Api.str(asset, "code") + ".wav?seconds=" + STREAM_SECONDS;
    }

    private JsonObject find(String code) {
        JsonObject assets = server.catalogue.getAsJsonObject("assets");
        for (Map.Entry<String, JsonElement> e : assets.entrySet()) {
            if (e.getKey().equals(code) || code.equals(Api.str(e.getValue().getAsJsonObject(), "charge_code"))) {
                JsonObject asset = e.getValue().getAsJsonObject().deepCopy();
                asset.remove("art");
                return asset;
            }
        }
        return null;
    }

    /**
     * Counts the devices of this session's user that reported playing within three periods; past
     * the plan's allowed_device, HTTP 400 with a message.
     */
    private JsonObject deviceRestriction(Session session, Request r) {
        JsonObject plan = JsonParser.parseString(r.param("plan").isEmpty() ? "{}" : r.param("plan")).getAsJsonObject();
        long now = System.currentTimeMillis();
        long period = server.catalogue.getAsJsonObject("plan").get("api_duration").getAsLong();
        devices.put(session.id, r.param("device_id"));
        playing.put(session.id, now);
        java.util.Set<String> active = new java.util.HashSet<>();
        for (Map.Entry<String, Long> e : playing.entrySet()) {
            Session other = server.sessions.get(e.getKey());
            if (other != null && !other.loggedOut && now - e.getValue() < 3 * period
                    && java.util.Objects.equals(other.email, session.email)) {
                active.add(devices.get(e.getKey()));
            }
        }
        int allowed = plan.has("allowed_device") ? plan.get("allowed_device").getAsInt() : 1;
        if (active.size() > allowed) {
            r.status = 400;
            JsonObject reply = new JsonObject();
            reply.addProperty("error", true);
            reply.addProperty("msg", "You are already watching on " + (active.size() - 1) + " other device(s). Your plan allows "
                    + allowed + " at a time.");
            return reply;
        }
        return Api.ok();
    }
}
