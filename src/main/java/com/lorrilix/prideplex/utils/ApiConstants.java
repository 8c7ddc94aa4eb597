package com.lorrilix.prideplex.utils;

import android.net.Uri;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.application.NexgTvApplication;

import java.util.Map;

/**
 * The content server's endpoints. The server's address is the string resource server_address.
 */
public class ApiConstants {

    public static final String BASE_URL = NexgTvApplication.getInstance().getString(R.string.server_address);

    public enum API_ADDRESS {
        ;

        public final String path;

        API_ADDRESS(String endpoint) {
            path = BASE_URL + endpoint;
        }
    }

    /**
     * Appends params to url as its query; null params leave url as it is.
     */
    public static String urlBuilder(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }
}
