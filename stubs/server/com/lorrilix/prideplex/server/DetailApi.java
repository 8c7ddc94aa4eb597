package com.lorrilix.prideplex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.prideplex.server.ContentServer.Request;
import com.lorrilix.prideplex.server.ContentServer.Session;

import java.util.Set;

/** The stand-in server's detail screen and watchlist endpoints. */
final class DetailApi implements Api.Area {

    /** episodes in one page of a season */
    static final int EPISODES_PAGE = 10;
    private static final Set<String> AUDIO_TYPES = Set.of("album", "audio", "playlist", "pcseasons", "podcast", "pc_episode");

    private final ContentServer server;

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
                return r.param("type").equals("seasons_order") ? episodes(r) : detail(r);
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
    private JsonObject detail(Request r) {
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
}
