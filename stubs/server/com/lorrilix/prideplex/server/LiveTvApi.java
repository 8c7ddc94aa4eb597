package com.lorrilix.prideplex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.prideplex.server.ContentServer.Request;
import com.lorrilix.prideplex.server.ContentServer.Session;

import java.util.Arrays;
import java.util.List;

/**
 * The stand-in server's Live TV and VOD endpoints: URL (type=livetv: the banner slider and one rail
 * of channels per genre), VOD_URL (type=vod: the VOD categories) and LANGUAGE_FILTER (the channels'
 * languages), from the catalogue's "livetv" and "vod" entries. Channels and VOD categories are
 * filtered by the request's genre and language (comma-separated ids, none meaning all) and the
 * rails paged by limit/page_no (URL without a limit: all of them).
 */
final class LiveTvApi implements Api.Area {

    private final ContentServer server;

    LiveTvApi(ContentServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(Session session, Request r) {
        switch (r.endpoint) {
            case "url":
                return liveTv(r);
            case "vod_url":
                return vod(r);
            case "language_filter":
                return Api.ok(server.catalogue.getAsJsonObject("livetv").get("languages").deepCopy());
            default:
                return null;
        }
    }

    /** One rail per genre, of the channels of the asked genres and languages; with the banners. */
    private JsonObject liveTv(Request r) {
        JsonObject livetv = server.catalogue.getAsJsonObject("livetv");
        // the unpaged request names the language language_id, the paged one language
        String language = r.param("language_id").isEmpty() ? r.param("language") : r.param("language_id");
        JsonArray rails = new JsonArray();
        for (JsonElement g : livetv.getAsJsonArray("genres")) {
            JsonObject genre = g.getAsJsonObject();
            JsonArray assets = new JsonArray();
            for (JsonElement c : livetv.getAsJsonArray("channels")) {
                JsonObject channel = c.getAsJsonObject();
                if (Api.str(channel, "genre").equals(Api.str(genre, "genre")) && r.param("type").equals("livetv")
                        && matches(channel, r.param("genre"), language)) {
                    assets.add(asset(Api.str(channel, "code")));
                }
            }
            if (assets.size() > 0) {
                rails.add(rail(genre, assets));
            }
        }
        JsonObject reply = page(rails, r, Math.max(1, rails.size()));
        JsonObject banners = new JsonObject();
        banners.addProperty("totalCount", livetv.getAsJsonArray("banners").size());
        banners.add("banner", livetv.get("banners").deepCopy());
        reply.add("banner_result", banners);
        return reply;
    }

    /** The VOD categories of the asked genres and languages, limit (10) to a page. */
    private JsonObject vod(Request r) {
        JsonArray rails = new JsonArray();
        for (JsonElement c : server.catalogue.getAsJsonArray("vod")) {
            JsonObject category = c.getAsJsonObject();
            if (r.param("type").equals("vod") && matches(category, r.param("genre"), r.param("language"))) {
                JsonArray assets = new JsonArray();
                for (JsonElement code : category.getAsJsonArray("assets")) {
                    assets.add(asset(code.getAsString()));
                }
                rails.add(rail(category, assets));
            }
        }
        return page(rails, r, 10);
    }

    /** Whether entry's genre and language_id are among the asked ones (an empty list asks for all). */
    private static boolean matches(JsonObject entry, String genres, String languages) {
        return among(Api.str(entry, "genre"), genres) && among(Api.str(entry, "language_id"), languages);
    }

    private static boolean among(String value, String ids) {
        List<String> asked = Arrays.asList(ids.split(","));
        return ids.isEmpty() || asked.contains(value);
    }

    private static JsonObject rail(JsonObject category, JsonArray assets) {
        JsonObject rail = new JsonObject();
        rail.addProperty("category_code", Api.str(category, "category_code"));
        rail.addProperty("category_name", Api.str(category, "category_name"));
        rail.addProperty("assets_total_cnt", assets.size());
        rail.add("assets", assets);
        return rail;
    }

    /** The page_no'th group of limit rails, and how many rails there are. */
    private static JsonObject page(JsonArray rails, Request r, int fallbackLimit) {
        int limit = r.intParam("limit", fallbackLimit), pageNo = r.intParam("page_no", 1);
        JsonArray result = new JsonArray();
        for (int i = (pageNo - 1) * limit; i >= 0 && i < Math.min(rails.size(), pageNo * limit); i++) {
            result.add(rails.get(i));
        }
        JsonObject reply = Api.ok(result);
        reply.addProperty("total_count", rails.size());
        return reply;
    }

    /** A catalogue asset as the rails show it, its art as image URLs. */
    private JsonObject asset(String code) {
        JsonObject asset = server.catalogue.getAsJsonObject("assets").getAsJsonObject(code).deepCopy();
        String url = server.baseUrl + "images/" + asset.remove("art").getAsString() + ".png";
        asset.addProperty("image", url);
        asset.addProperty("thumbnail_cloudfront_url", url);
        return asset;
    }
}
