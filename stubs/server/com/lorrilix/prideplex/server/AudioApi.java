package com.lorrilix.prideplex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.prideplex.server.ContentServer.Request;
import com.lorrilix.prideplex.server.ContentServer.Session;

import java.util.Map;

/**
 * The stand-in server's audio and podcast endpoints, from the catalogue: tracks (type audio, each
 * in an album: a playlist asset with "tracks"), podcasts with "seasons" of "episodes" (short
 * entries: code, name, optionally content_availability "paid" and duration in seconds, default 3).
 * No user holds a pack: a paid track or episode answers unpaid, and its preview is a 30-second media.
 * Tracks and episodes last 3 seconds: short streams, which tests play through in real time.
 */
final class AudioApi implements Api.Area {

    /** episodes in one page of ASSET_DETAIL_PAGE type=pcseasons */
    private static final int EPISODES_PER_PAGE = 10;

    private final ContentServer server;

    AudioApi(ContentServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(Session session, Request r) {
        switch (r.endpoint) {
            case "url_v4":
                return stream(r.param("charge_code"));
            case "asset_detail_page":
                return detail(r);
            case "audio_recommendation":
                return similarTracks(r.param("code"));
            case "audio_recommend":
                return similarPodcasts(r.param("code"));
            default:
                return null;
        }
    }

    // ---- the catalogue ----

    private JsonObject assets() {
        return server.catalogue.getAsJsonObject("assets");
    }

    /** an asset of the catalogue with its art as URLs, or null */
    private JsonObject asset(String code) {
        JsonObject asset = assets().getAsJsonObject(code);
        if (asset == null) {
            return null;
        }
        JsonObject out = asset.deepCopy();
        if (out.has("art")) {
            String url = server.baseUrl + "images/" + out.remove("art").getAsString() + ".png";
            for (String name : new String[]{"image", "thumbnail", "image_square", "image_cloudfront_url",
                    "image_square_cloudfront_url", "thumbnail_cloudfront_url"}) {
                out.addProperty(name, url);
            }
        }
        out.addProperty("share_url", server.baseUrl + "share/" + code);
        JsonObject rating = new JsonObject();
        rating.addProperty("rating_name", "U");
        out.add("viewer_rating", rating);
        boolean paid = Api.str(out, "content_availability").equalsIgnoreCase("paid");
        out.addProperty("is_pack_active", paid ? "0" : "1");
        return out;
    }

    /** a track with its media and the fields of a row of its album */
    private JsonObject track(String code) {
        JsonObject track = asset(code);
        track.addProperty("performer", Api.str(track, "singer_names"));
        track.addProperty("is_audio_available", "1");
        track.addProperty("is_display_preview", "no");
        track.addProperty("download_rights", "0");
        return track;
    }

    /** the episode of code, with its podcast's code, season and place, or null */
    private JsonObject episode(String code) {
        for (Map.Entry<String, JsonElement> e : assets().entrySet()) {
            JsonArray seasons = e.getValue().getAsJsonObject().getAsJsonArray("seasons");
            for (int s = 0; seasons != null && s < seasons.size(); s++) {
                JsonArray episodes = seasons.get(s).getAsJsonObject().getAsJsonArray("episodes");
                for (int i = 0; i < episodes.size(); i++) {
                    // a series' seasons list its episodes by code; a podcast's hold them whole
                    if (episodes.get(i).isJsonObject() && Api.str(episodes.get(i).getAsJsonObject(), "code").equals(code)) {
                        return episode(e.getKey(), seasons.get(s).getAsJsonObject(), i);
                    }
                }
            }
        }
        return null;
    }

    /** the i'th episode of season as the app reads it */
    private JsonObject episode(String podcastCode, JsonObject season, int i) {
        JsonObject podcast = asset(podcastCode);
        JsonObject out = season.getAsJsonArray("episodes").get(i).getAsJsonObject().deepCopy();
        String code = Api.str(out, "code");
        int seconds = out.has("duration") ? out.get("duration").getAsInt() : 3;
        boolean paid = Api.str(out, "content_availability").equalsIgnoreCase("paid");
        for (String name : new String[]{"image", "thumbnail", "image_cloudfront_url", "image_square_cloudfront_url", "thumbnail_cloudfront_url"}) {
            out.addProperty(name, Api.str(podcast, name));
        }
        out.addProperty("_id", "id-" + code);
        out.addProperty("asset_mongo_id", "mongo-" + code);
        out.addProperty("charge_code", code);
        out.addProperty("type", "pc_episode");
        out.addProperty("no", String.valueOf(i + 1));
        out.addProperty("ref_code", podcastCode);
        out.addProperty("show_id", podcastCode);
        out.addProperty("season_id", Api.str(season, "season_id"));
        out.addProperty("season_number", Api.str(season, "season_number"));
        out.addProperty("highlighted_label", Api.str(podcast, "name"));
        out.addProperty("synopsis", Api.str(out, "name") + ": an episode of " + Api.str(podcast, "name") + ".");
        out.addProperty("duration", String.valueOf(seconds));
        out.addProperty("hours", String.valueOf(seconds / 3600));
        out.addProperty("min", String.valueOf(seconds / 60 % 60));
        out.addProperty("sec", String.valueOf(seconds % 60));
        out.addProperty("content_availability", paid ? "paid" : "free");
        out.addProperty("is_pack_active", paid ? 0 : 1);
        out.addProperty("is_display_preview", paid ? "yes" : "no");
        out.addProperty("download_rights", "1");
        out.addProperty("hide_tag", "0");
        out.add("viewer_rating", podcast.get("viewer_rating"));
        // a paid episode's download is its 30-second preview
        JsonObject download = new JsonObject();
        String url = paid ? media(code + "-preview", 30) : media(code, seconds);
        download.addProperty("sd_url", url);
        download.addProperty("hd_url", url);
        // the file's bytes (ContentServer's WAV: a 44-byte header, then 8 kHz 16-bit mono)
        String size = String.valueOf(44 + 16000 * Math.max(1, paid ? 30 : seconds));
        download.addProperty("sd_size", size);
        download.addProperty("hd_size", size);
        out.add("download_url", download);
        JsonObject seekBar = new JsonObject();
        seekBar.addProperty("code", code);
        seekBar.addProperty("start", "0");
        seekBar.addProperty("stop", "0");
        seekBar.addProperty("duration", String.valueOf(seconds));
        out.add("seek_bar_data", seekBar);
        return out;
    }

    private String media(String name, int seconds) {
        return server.baseUrl + "media/" + name + ".wav?seconds=" + seconds;
    }

    private static int seconds(JsonObject asset) {
        try {
            return Integer.parseInt(Api.str(asset, "duration"));
        } catch (NumberFormatException e) {
            return 30;
        }
    }

    // ---- URL_V4: the stream of a track or an episode, with the episodes before and after it ----

    private JsonObject stream(String code) {
        JsonObject item = null;
        JsonObject asset = assets().getAsJsonObject(code);
        if (asset != null && Api.str(asset, "type").equals("audio")) {
            item = track(code);
        }
        JsonObject episode = asset == null ? episode(code) : null;
        if (episode != null) {
            item = episode;
        }
        if (item == null) {
            return null;
        }
        if (Api.str(item, "content_availability").equalsIgnoreCase("paid")) {
            return Api.error(402, "Subscribe to a pack to listen to " + Api.str(item, "name") + ".");
        }
        JsonObject reply = Api.ok();
        JsonObject cloudFront = new JsonObject();
        cloudFront.addProperty("audio_url", media(code, seconds(item)));
        reply.add("cloud_front", cloudFront);
        reply.add("assetData", item);
        if (episode != null) {
            JsonArray episodes = seasonOf(episode).getAsJsonArray("episodes");
            int at = Integer.parseInt(Api.str(episode, "no")) - 1;
            if (at + 1 < episodes.size()) {
                reply.add("next_episode", episode(Api.str(episode, "show_id"), seasonOf(episode), at + 1));
            }
            if (at > 0) {
                reply.add("prev_episode", episode(Api.str(episode, "show_id"), seasonOf(episode), at - 1));
            }
        }
        return reply;
    }

    private JsonObject seasonOf(JsonObject episode) {
        for (JsonElement season : assets().getAsJsonObject(Api.str(episode, "show_id")).getAsJsonArray("seasons")) {
            if (Api.str(season.getAsJsonObject(), "season_id").equals(Api.str(episode, "season_id"))) {
                return season.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- ASSET_DETAIL_PAGE for albums, tracks, podcasts and their seasons ----

    private JsonObject detail(Request r) {
        String type = r.param("type").toLowerCase();
        String code = r.param("code");
        switch (type) {
            case "album":
            case "playlist":
                return album(code);
            case "audio":
                return assets().has(code) ? Api.ok(track(code)) : Api.error(204, "No such track.");
            case "podcast":
            case "pc_episode":
                JsonObject episode = type.equals("pc_episode") ? episode(code) : null;
                JsonObject podcast = podcast(episode != null ? Api.str(episode, "show_id") : code);
                if (podcast == null) {
                    return Api.error(204, "No such podcast.");
                }
                if (episode != null) {
                    for (String name : new String[]{"hours", "min", "sec", "synopsis"}) {
                        podcast.add(name, episode.get(name));
                    }
                }
                return Api.ok(podcast);
            case "pcseasons":
                return seasonPage(code, r.param("season_id"), r.intParam("page", 1));
            default:
                return null;
        }
    }

    /** an album or playlist and its tracks, with their total length */
    private JsonObject album(String code) {
        JsonObject album = asset(code);
        if (album == null || !album.has("tracks")) {
            return Api.error(204, "No such album.");
        }
        JsonArray tracks = new JsonArray();
        int total = 0;
        for (JsonElement track : album.getAsJsonArray("tracks")) {
            tracks.add(track(track.getAsString()));
            total += seconds(assets().getAsJsonObject(track.getAsString()));
        }
        album.remove("tracks");
        album.add("assets", tracks);
        album.addProperty("totalTrack", String.valueOf(tracks.size()));
        album.addProperty("total_hrs", String.valueOf(total / 3600));
        album.addProperty("total_min", String.valueOf(total / 60 % 60));
        album.addProperty("total_sec", String.valueOf(total % 60));
        return Api.ok(album);
    }

    /** a podcast with its seasons (their episodes come by season, a page at a time) */
    private JsonObject podcast(String code) {
        JsonObject podcast = asset(code);
        if (podcast == null || !Api.str(podcast, "type").equals("podcast")) {
            return null;
        }
        JsonArray seasons = new JsonArray();
        int episodes = 0;
        if (podcast.has("seasons")) {
            for (JsonElement e : podcast.remove("seasons").getAsJsonArray()) {
                JsonObject season = e.getAsJsonObject();
                seasons.add(seasonHeader(season));
                episodes += season.getAsJsonArray("episodes").size();
            }
        }
        podcast.add("season", seasons);
        podcast.addProperty("total_season", String.valueOf(seasons.size()));
        podcast.addProperty("total_episode", String.valueOf(episodes));
        JsonObject recent = new JsonObject();
        recent.addProperty("stop", "0");
        recent.add("season", seasons.size() > 0 ? seasons.get(0) : new JsonObject());
        podcast.add("recently_watched", recent);
        return podcast;
    }

    private static JsonObject seasonHeader(JsonObject season) {
        JsonObject header = new JsonObject();
        String count = String.valueOf(season.getAsJsonArray("episodes").size());
        header.add("season_id", season.get("season_id"));
        header.add("season_number", season.get("season_number"));
        header.addProperty("season_episode", count);
        header.addProperty("season_active_episode", count);
        return header;
    }

    private JsonObject seasonPage(String code, String seasonId, int page) {
        JsonObject podcast = assets().getAsJsonObject(code);
        JsonArray seasons = podcast == null ? null : podcast.getAsJsonArray("seasons");
        for (int s = 0; seasons != null && s < seasons.size(); s++) {
            JsonObject season = seasons.get(s).getAsJsonObject();
            if (!Api.str(season, "season_id").equals(seasonId)) {
                continue;
            }
            JsonObject result = seasonHeader(season);
            result.addProperty("_id", seasonId);
            result.addProperty("show_id", code);
            JsonArray episodes = new JsonArray();
            int size = season.getAsJsonArray("episodes").size();
            for (int i = (page - 1) * EPISODES_PER_PAGE; i >= 0 && i < Math.min(size, page * EPISODES_PER_PAGE); i++) {
                episodes.add(episode(code, season, i));
            }
            result.add("assets", episodes);
            JsonArray list = new JsonArray();
            list.add(result);
            return Api.ok(list);
        }
        return Api.error(204, "No such season.");
    }

    // ---- recommendations ----

    /** AUDIO_RECOMMENDATION type=audio: the other tracks */
    private JsonObject similarTracks(String code) {
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonElement> e : assets().entrySet()) {
            if (Api.str(e.getValue().getAsJsonObject(), "type").equals("audio") && !e.getKey().equals(code)) {
                result.add(track(e.getKey()));
            }
        }
        JsonObject reply = Api.ok(result);
        reply.addProperty("count", result.size());
        return reply;
    }

    /** AUDIO_RECOMMEND: the other podcasts */
    private JsonObject similarPodcasts(String code) {
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonElement> e : assets().entrySet()) {
            if (Api.str(e.getValue().getAsJsonObject(), "type").equals("podcast") && !e.getKey().equals(code)) {
                JsonObject podcast = asset(e.getKey());
                podcast.remove("seasons");
                result.add(podcast);
            }
        }
        return Api.ok(result);
    }
}
