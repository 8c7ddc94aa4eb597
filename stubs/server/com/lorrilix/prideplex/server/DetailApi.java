package com.lorrilix.prideplex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.prideplex.server.ContentServer.Request;
import com.lorrilix.prideplex.server.ContentServer.Session;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in server's detail screen and watchlist endpoints. */
final class DetailApi implements Api.Area {

    /** episodes in one page of a season */
    private static final int EPISODES_PAGE = 10;
    private static final Set<String> AUDIO_TYPES = Set.of("album", "audio", "playlist", "pcseasons", "podcast", "pc_episode");

    private final ContentServer server;
    /** each session's playlists (playlistid to {playlistid, name, assets: asset_mongo_ids}) and reminders (epg_id|date|time) */
    private final Map<String, Map<String, JsonObject>> playlists = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> reminders = new ConcurrentHashMap<>();

    DetailApi(ContentServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(Session session, Request r) {
        switch (r.endpoint) {
            case "asset_detail_page":
                if (AUDIO_TYPES.contains(r.param("type").toLowerCase())) {
                    return null;
                }
                return r.param("type").equals("seasons_order") ? episodes(r) : detail(session, r);
            case "live_tv_epg":
                return epg(session, r);
            case "recommend":
                return recommend(r);
            case "reminder":
                reminders(session).add(r.param("epg_id") + "|" + r.param("date") + "|" + r.param("time"));
                return Api.error(200, "Reminder added");
            case "playlist":
                return playlist(session, r);
            default:
                return null;
        }
    }

    private JsonObject assets() {
        return server.catalogue.getAsJsonObject("assets");
    }

    private JsonObject asset(String code) {
        return code.isEmpty() || !assets().has(code) ? null : expand(assets().getAsJsonObject(code));
    }

    /** A catalogue asset as the app reads it: its art's URLs, its share link; unpaid (no pack) whatever it costs. */
    private JsonObject expand(JsonObject entry) {
        JsonObject out = entry.deepCopy();
        if (out.has("art")) {
            String url = server.baseUrl + "images/" + out.remove("art").getAsString() + ".png";
            for (String name : new String[]{"thumbnail", "thumbnail_portrait", "thumbnail_square", "image", "image_square"}) {
                out.addProperty(name, url);
                out.addProperty(name + "_cloudfront_url", url);
            }
        }
        out.remove("seasons");
        out.addProperty("share_url", server.baseUrl + "share/" + Api.str(entry, "code"));
        out.addProperty("is_pack_active", 0);
        return out;
    }

    /** ASSET_DETAIL_PAGE of a channel, event, movie, series or episode; a series' (or episode's show's) seasons with it. */
    private JsonObject detail(Session session, Request r) {
        JsonObject asset = asset(r.param("code"));
        if (asset == null) {
            asset = asset(r.param("charge_code"));
        }
        if (asset == null) {
            return Api.error(204, "No data found");
        }
        JsonObject show = assets().getAsJsonObject(Api.str(asset, "show_id").isEmpty() ? Api.str(asset, "code") : Api.str(asset, "show_id"));
        if (show != null && show.has("seasons")) {
            JsonArray seasons = new JsonArray();
            int episodes = 0;
            for (JsonElement e : show.getAsJsonArray("seasons")) {
                JsonObject season = e.getAsJsonObject();
                int count = season.getAsJsonArray("episodes").size();
                JsonObject s = new JsonObject();
                s.add("season_id", season.get("season_id"));
                s.add("season_number", season.get("season_number"));
                s.addProperty("total_pages", (count + EPISODES_PAGE - 1) / EPISODES_PAGE);
                s.addProperty("page", 0);
                s.addProperty("season_episode", count);
                s.addProperty("season_active_episode", String.valueOf(count));
                seasons.add(s);
                episodes += count;
            }
            asset.add("season", seasons);
            asset.addProperty("total_season", seasons.size());
            asset.addProperty("total_episode", episodes);
        }
        if (asset.has("starts_in_days")) {
            // an event: its window, that many days from now
            long start = (System.currentTimeMillis() / 3_600_000L + 24L * asset.get("starts_in_days").getAsInt()) * 3600L;
            asset.addProperty("event_start_time", String.valueOf(start));
            asset.addProperty("event_end_time", String.valueOf(start + asset.get("duration").getAsLong()));
        }
        // where the user stopped: the asset's entry in continue watching, or a series' episode's
        synchronized (session.continueWatching) {
            for (JsonElement e : session.continueWatching) {
                JsonObject watched = e.getAsJsonObject();
                JsonObject entry = asset(Api.str(watched, "code"));
                if (entry != null && (Api.str(entry, "code").equals(Api.str(asset, "code")) || Api.str(entry, "show_id").equals(Api.str(asset, "code")))) {
                    JsonObject recently = new JsonObject();
                    recently.addProperty("code", Api.str(watched, "code"));
                    recently.addProperty("stop", Api.str(watched, "stop"));
                    // an episode's season, which the series screen opens at
                    JsonObject season = new JsonObject();
                    for (JsonElement se : show == null || !show.has("seasons") ? new JsonArray() : show.getAsJsonArray("seasons")) {
                        if (se.getAsJsonObject().getAsJsonArray("episodes").contains(watched.get("code"))) {
                            season.add("season_id", se.getAsJsonObject().get("season_id"));
                            season.add("season_number", se.getAsJsonObject().get("season_number"));
                        }
                    }
                    season.addProperty("season_number", season.has("season_number") ? season.get("season_number").getAsString() : "");
                    recently.add("season", season);
                    asset.add("recently_watched", recently);
                    break;
                }
            }
        }
        boolean added = false;
        for (JsonObject list : playlists(session).values()) {
            added |= list.getAsJsonArray("assets").contains(asset.get("asset_mongo_id"));
        }
        asset.addProperty("is_watchlist_added", added);
        JsonObject reply = Api.ok(asset);
        if (server.catalogue.has("plan")) {
            reply.add("plan", server.catalogue.get("plan"));
        }
        return reply;
    }

    /** ASSET_DETAIL_PAGE type=seasons_order: one page of a season's episodes. */
    private JsonObject episodes(Request r) {
        JsonObject show = assets().getAsJsonObject(r.param("code"));
        JsonObject season = null;
        for (JsonElement e : show == null || !show.has("seasons") ? new JsonArray() : show.getAsJsonArray("seasons")) {
            if (Api.str(e.getAsJsonObject(), "season_id").equals(r.param("season_id"))) {
                season = e.getAsJsonObject();
            }
        }
        if (season == null) {
            return Api.error(204, "No such season");
        }
        JsonArray all = season.getAsJsonArray("episodes");
        int page = r.intParam("page", 1);
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * EPISODES_PAGE; i >= 0 && i < Math.min(all.size(), page * EPISODES_PAGE); i++) {
            JsonObject episode = asset(all.get(i).getAsString());
            episode.addProperty("episode_number", String.valueOf(i + 1));
            episode.add("season_number", season.get("season_number"));
            episode.add("season_id", season.get("season_id"));
            part.add(episode);
        }
        JsonObject group = new JsonObject();
        group.add("_id", season.get("season_id"));
        group.addProperty("show_id", r.param("code"));
        group.add("season_number", season.get("season_number"));
        group.addProperty("season_episode", all.size());
        group.addProperty("season_active_episode", String.valueOf(all.size()));
        group.add("assets", part);
        JsonArray result = new JsonArray();
        result.add(group);
        JsonObject reply = Api.ok(result);
        reply.addProperty("page", page);
        reply.addProperty("limit", EPISODES_PAGE);
        reply.addProperty("count", all.size());
        return reply;
    }

    /** LIVE_TV_EPG: a channel's programmes of from_date (the catalogue's titles share out its day), each marked if reminded. */
    private JsonObject epg(Session session, Request r) {
        JsonObject channels = server.catalogue.getAsJsonObject("epg");
        String channel = r.param("channel_code");
        if (!channels.has(channel)) {
            return Api.error(204, "No programmes");
        }
        JsonArray titles = channels.getAsJsonArray(channel);
        LocalDate day = LocalDate.parse(r.param("from_date"));
        long dayStart = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        long length = 24 * 3600 / titles.size();
        JsonArray result = new JsonArray();
        for (int i = 0; i < titles.size(); i++) {
            long start = dayStart + i * length;
            String time = String.format("%02d:%02d", i * length / 3600, i * length / 60 % 60);
            JsonObject show = new JsonObject();
            show.addProperty("epgid", channel + "-" + day + "-" + i);
            show.addProperty("epg_id", channel + "-" + day + "-" + i);
            show.add("title", titles.get(i));
            show.addProperty("synopsis", titles.get(i).getAsString() + " on " + channel);
            show.addProperty("channel_code", channel);
            show.addProperty("start_timestamp", start);
            show.addProperty("end_timestamp", start + length);
            show.addProperty("progdate", day.toString());
            show.addProperty("progtime", time);
            show.addProperty("isReminded", reminders(session).contains(channel + "-" + day + "-" + i + "|" + day + "|" + time) ? "1" : "0");
            result.add(show);
        }
        JsonObject reply = Api.ok(result);
        reply.addProperty("available_next", "1");
        return reply;
    }

    /** RECOMMEND: the assets of the same type that share a home section with code, code itself left out. */
    private JsonObject recommend(Request r) {
        String code = r.param("code");
        JsonObject self = assets().getAsJsonObject(code);
        Set<String> similar = new java.util.LinkedHashSet<>();
        for (JsonElement e : server.catalogue.getAsJsonArray("sections")) {
            JsonArray codes = e.getAsJsonObject().getAsJsonArray("assets");
            if (self != null && codes != null && codes.contains(self.get("code"))) {
                for (JsonElement c : codes) {
                    if (!c.getAsString().equals(code) && Api.str(assets().getAsJsonObject(c.getAsString()), "type").equals(Api.str(self, "type"))) {
                        similar.add(c.getAsString());
                    }
                }
            }
        }
        JsonArray result = new JsonArray();
        for (String c : similar) {
            JsonObject asset = asset(c);
            asset.add("content_id", asset.get("asset_mongo_id"));
            if ("livetv".equals(Api.str(asset, "type"))) {
                asset.add("channel_name", asset.get("name"));
                asset.add("channel_logo", asset.get("image"));
            }
            result.add(asset);
        }
        return Api.ok(result);
    }

    private Set<String> reminders(Session session) {
        return reminders.computeIfAbsent(session.id, id -> ConcurrentHashMap.newKeySet());
    }

    /** The session's playlists; a first one, "Watchlist", from the start. */
    private Map<String, JsonObject> playlists(Session session) {
        return playlists.computeIfAbsent(session.id, id -> {
            Map<String, JsonObject> lists = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
            lists.put("1", newPlaylist("1", "Watchlist"));
            return lists;
        });
    }

    private static JsonObject newPlaylist(String id, String name) {
        JsonObject list = new JsonObject();
        list.addProperty("playlistid", id);
        list.addProperty("name", name);
        list.add("assets", new JsonArray());
        return list;
    }

    /** PLAYLIST: getplaylist, saveplaylist (name), saveAssetInPlaylist and deleteAssetFromPlaylist (playlistid, assetId). */
    private JsonObject playlist(Session session, Request r) {
        Map<String, JsonObject> lists = playlists(session);
        synchronized (lists) {
            switch (r.param("action")) {
                case "getplaylist": {
                    JsonArray result = new JsonArray();
                    for (JsonObject list : lists.values()) {
                        JsonObject out = list.deepCopy();
                        JsonArray items = new JsonArray();
                        for (JsonElement id : list.getAsJsonArray("assets")) {
                            for (Map.Entry<String, JsonElement> e : assets().entrySet()) {
                                if (Api.str(e.getValue().getAsJsonObject(), "asset_mongo_id").equals(id.getAsString())) {
                                    items.add(asset(e.getKey()));
                                }
                            }
                        }
                        out.add("assets", items);
                        result.add(out);
                    }
                    return Api.ok(result);
                }
                case "saveplaylist": {
                    String name = r.param("name").trim();
                    if (name.isEmpty()) {
                        return Api.error(204, "Please enter a playlist name");
                    }
                    for (JsonObject list : lists.values()) {
                        if (Api.str(list, "name").equalsIgnoreCase(name)) {
                            return Api.error(200, "This playlist is already added");
                        }
                    }
                    String id = String.valueOf(lists.size() + 1);
                    lists.put(id, newPlaylist(id, name));
                    JsonObject result = new JsonObject();
                    result.addProperty("playlistid", id);
                    JsonObject reply = Api.ok(result);
                    reply.addProperty("error_string", "Your playlist has been created successfully");
                    return reply;
                }
                case "saveAssetInPlaylist":
                case "deleteAssetFromPlaylist": {
                    JsonObject list = lists.get(r.param("playlistid"));
                    if (list == null) {
                        return Api.error(204, "No such playlist");
                    }
                    JsonArray ids = list.getAsJsonArray("assets");
                    JsonElement id = new com.google.gson.JsonPrimitive(r.param("assetId"));
                    if (r.param("action").equals("deleteAssetFromPlaylist")) {
                        return ids.remove(id) ? Api.error(200, "Removed from your watchlist") : Api.error(209, "Not in this playlist");
                    }
                    if (ids.contains(id)) {
                        return Api.error(209, "Already in this playlist");
                    }
                    ids.add(id);
                    return Api.error(200, "Added to your watchlist");
                }
                default:
                    return Api.error(204, "Unknown action");
            }
        }
    }
}
