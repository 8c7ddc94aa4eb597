package com.lorrilix.prideplex.server;

import com.google.gson.JsonObject;
import com.lorrilix.prideplex.server.ContentServer.Request;
import com.lorrilix.prideplex.server.ContentServer.Session;

/** The stand-in server's search endpoints. */
final class SearchApi implements Api.Area {

    private final ContentServer server;

    SearchApi(ContentServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(Session session, Request r) {
        switch (r.endpoint) {
            default:
                return null;
        }
    }
}
