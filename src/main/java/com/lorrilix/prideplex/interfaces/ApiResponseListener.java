package com.lorrilix.prideplex.interfaces;

import java.io.IOException;

/**
 * Answer of one ApiCall request; requestCode tells the caller's requests apart.
 */
public interface ApiResponseListener {
    /**
     * requestCode is the value passed with the request; AlbumDetailActivity uses 1 for the album
     * and 2 for a track stream.
     */
    void onResponse(String response, int requestCode) throws IOException;

    /**
     * Called instead of onResponse when the request fails.
     */
    void onError(String error, int requestCode);
}
