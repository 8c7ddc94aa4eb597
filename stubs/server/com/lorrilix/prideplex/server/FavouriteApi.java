package com.lorrilix.prideplex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.prideplex.server.ContentServer.Request;
import com.lorrilix.prideplex.server.ContentServer.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's favourites endpoints: the catalogue's favourite categories, each a list of
 * sub-categories; a user's favourites are sub-categories, kept per session in the order the user
 * gave them (session.favourites holds the same ones, unordered). A favourite's id is its
 * sub-category's id.
 */
final class FavouriteApi implements Api.Area {

    private final ContentServer server;
    /** each session's favourites, in order */
    private final Map<String, List<String>> orders = new ConcurrentHashMap<>();

    FavouriteApi(ContentServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(Session session, Request r) {
        switch (r.endpoint) {
            case "fav_data":
                return r.param("call").equals("addfavourite") ? mark(session, r)
                        : categories(session, r.param("call").equals("getallfavourite"));
            case "add_fav_data":
                return mark(session, r);
            case "swap_fav_data":
                return swap(session, r);
            default:
                return null;
        }
    }

    private List<String> order(Session session) {
        return orders.computeIfAbsent(session.id, id -> new ArrayList<>());
    }

    /** is_favourite=1 adds sub_category_id at the end of the favourites, 0 removes it. */
    private synchronized JsonObject mark(Session session, Request r) {
        String id = r.param("sub_category_id");
        if (!server.catalogue.getAsJsonObject("sub_categories").has(id)) {
            return Api.error(204, "No such category.");
        }
        order(session).remove(id);
        if (r.param("is_favourite").equals("1")) {
            order(session).add(id);
            session.favourites.add(id);
        } else {
            session.favourites.remove(id);
        }
        return Api.ok();
    }

    /**
     * Moves favourite_id from place before_order to place after_order (both from 1) among the
     * favourites of its category.
     */
    private synchronized JsonObject swap(Session session, Request r) {
        String id = r.param("favourite_id");
        int from = r.intParam("before_order", 0) - 1, to = r.intParam("after_order", 0) - 1;
        for (JsonObject category : categoryList()) {
            List<String> favourites = favourites(session, category);
            if (!favourites.contains(id)) {
                continue;
            }
            if (from < 0 || to < 0 || from >= favourites.size() || to >= favourites.size() || !favourites.get(from).equals(id)) {
                return Api.error(204, "The favourite is not at that place.");
            }
            favourites.add(to, favourites.remove(from));
            // the category's favourites take their new order in the places they held
            List<String> order = order(session);
            for (int i = 0, next = 0; i < order.size(); i++) {
                if (favourites.contains(order.get(i))) {
                    order.set(i, favourites.get(next++));
                }
            }
            return Api.ok();
        }
        return Api.error(204, "No such favourite.");
    }

    private List<JsonObject> categoryList() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.catalogue.getAsJsonArray("favourite_categories")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The session's favourites among the category's sub-categories, in the user's order. */
    private List<String> favourites(Session session, JsonObject category) {
        List<String> list = new ArrayList<>();
        for (String id : order(session)) {
            for (JsonElement sub : category.getAsJsonArray("sub_categories")) {
                if (sub.getAsString().equals(id)) {
                    list.add(id);
                }
            }
        }
        return list;
    }

    /** Every category with all its sub-categories (all), or with the session's favourites only. */
    private synchronized JsonObject categories(Session session, boolean all) {
        JsonArray result = new JsonArray();
        for (JsonObject category : categoryList()) {
            List<String> favourites = favourites(session, category);
            List<String> ids = new ArrayList<>(favourites);
            if (all) {
                ids.clear();
                for (JsonElement sub : category.getAsJsonArray("sub_categories")) {
                    ids.add(sub.getAsString());
                }
            }
            JsonArray tabs = new JsonArray();
            for (String id : ids) {
                JsonObject sub = server.catalogue.getAsJsonObject("sub_categories").getAsJsonObject(id);
                String art = server.baseUrl + "images/" + Api.str(sub, "art") + ".png";
                JsonObject tab = new JsonObject();
                tab.addProperty("favorite_id", id);
                tab.addProperty("category_id", Api.str(category, "_id"));
                tab.addProperty("category_tab_id", Api.str(sub, "category_tab_id"));
                tab.addProperty("sub_category_id", id);
                tab.addProperty("sub_category_name", Api.str(sub, "category_name"));
                tab.addProperty("slug", Api.str(sub, "slug"));
                tab.addProperty("fav_order", favourites.indexOf(id) + 1);
                tab.addProperty("index", tabs.size());
                tab.addProperty("is_favourite", favourites.contains(id) ? "1" : "0");
                for (String name : new String[]{"category_image", "thumbnail_portrait", "thumbnail_square", "thumbnail_stretched_landscape"}) {
                    tab.addProperty(name, art);
                    tab.addProperty(name.replace("category_image", "category_thumbnail") + "_cloudfront_url", art);
                }
                tabs.add(tab);
            }
            JsonObject out = new JsonObject();
            out.addProperty("_id", Api.str(category, "_id"));
            out.addProperty("category_id", Api.str(category, "_id"));
            out.addProperty("category_name", Api.str(category, "category_name"));
            out.addProperty("slug", Api.str(category, "slug"));
            out.add("category_tab", tabs);
            result.add(out);
        }
        JsonObject reply = Api.ok(result);
        reply.addProperty("count", result.size());
        return reply;
    }
}
