package com.lorrilix.prideplex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.prideplex.server.ContentServer.Request;
import com.lorrilix.prideplex.server.ContentServer.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in server's search: Typesense's document search (GET
 * /collections/{collection}/documents/search) over the catalogue's assets, for the collection and
 * key of filter_type.search_settings.
 */
final class SearchApi implements Api.Area {

    private final ContentServer server;

    SearchApi(ContentServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(Session session, Request r) {
        return null;
    }

    @Override
    public JsonObject answerPath(Request r) {
        JsonObject settings = server.catalogue.getAsJsonObject("filter_type").getAsJsonObject("search_settings");
        if (!r.path.equals("/collections/" + Api.str(settings, "collection") + "/documents/search")) {
            return null;
        }
        if (!Api.str(settings, "key").equals(r.headers.getFirst("X-TYPESENSE-API-KEY"))) {
            r.status = 401;
            return message("Forbidden - a valid `x-typesense-api-key` header must be sent.");
        }
        if (!r.params.containsKey("q") || !r.params.containsKey("query_by")) {
            r.status = 400;
            return message("Parameters `q` and `query_by` are required.");
        }
        // Only q, query_by, per_page and page are read here. Typesense also applies parameters
        // such as filter_by, sort_by and facet_by, which this stub ignores.
        String[] fields = r.param("query_by").split(",");
        List<JsonObject> found = new ArrayList<>();
        for (java.util.Map.Entry<String, JsonElement> e : server.catalogue.getAsJsonObject("assets").entrySet()) {
            JsonObject asset = e.getValue().getAsJsonObject();
            if (matches(asset, fields, r.param("q"))) {
                found.add(asset);
            }
        }
        int perPage = r.intParam("per_page", 10);
        int page = r.intParam("page", 1);
        JsonArray hits = new JsonArray();
        for (int i = (page - 1) * perPage; i >= 0 && i < Math.min(found.size(), page * perPage); i++) {
            JsonObject hit = new JsonObject();
            hit.add("document", document(found.get(i)));
            hit.add("highlights", new JsonArray());
            // Hits keep catalogue order, with a fixed score and empty highlights. Typesense ranks
            // hits by a computed text_match and returns the matched snippets.
            hit.addProperty("text_match", 100);
            hits.add(hit);
        }
        JsonObject params = new JsonObject();
        params.addProperty("collection_name", Api.str(settings, "collection"));
        params.addProperty("per_page", perPage);
        params.addProperty("q", r.param("q"));
        JsonObject result = new JsonObject();
        result.add("facet_counts", new JsonArray());
        result.addProperty("found", found.size());
        result.add("hits", hits);
        result.addProperty("out_of", server.catalogue.getAsJsonObject("assets").size());
        result.addProperty("page", page);
        result.add("request_params", params);
        result.addProperty("search_time_ms", 0);
        return result;
    }

    /** As Typesense: every word of q begins a word of one of the fields; "*" matches all. */
    private static boolean matches(JsonObject asset, String[] fields, String q) {
        StringBuilder text = new StringBuilder();
        for (String field : fields) {
            JsonElement value = asset.get(field.trim());
            if (value != null && !value.isJsonNull()) {
                text.append(' ').append(value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        List<String> words = List.of(text.toString().toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
        for (String token : q.trim().toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}*]+")) {
            // Each query word must begin a field word exactly, with no typo tolerance. Typesense
            // by default tolerates typos and treats only the last word as a prefix.
            if (!token.isEmpty() && !token.equals("*") && words.stream().noneMatch(w -> w.startsWith(token))) {
                return false;
            }
        }
        return true;
    }

    /** An asset as the collection holds it: the fields models/typesense reads. */
    private JsonObject document(JsonObject asset) {
        JsonObject doc = new JsonObject();
        doc.addProperty("id", Api.str(asset, "_id"));
        for (String name : new String[]{"code", "name", "type", "synopsis", "content_availability"}) {
            doc.addProperty(name, Api.str(asset, name));
        }
        doc.addProperty("is_adult", asset.has("is_adult") ? Api.str(asset, "is_adult") : "no");
        doc.addProperty("image", server.baseUrl + "images/" + Api.str(asset, "art") + ".png");
        return doc;
    }

    private static JsonObject message(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("message", text);
        return out;
    }
}
