/*
 * Builds every URL once, when the class loads, by putting a relative path after BASE_URL. BASE_URL
 * therefore has to end with a slash, since no path adds one: for a base "X/", FAQ_URL is
 * "X/pages/faq". The API_ADDRESS constants hold full endpoint URLs in path. urlBuilder adds query
 * parameters to such a URL for GET-style calls.
 */
package com.lorrilix.prideplex.utils;

import android.net.Uri;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.application.NexgTvApplication;

import java.util.Map;

/**
 * The content server's endpoints and web pages. The server's address is the string resource
 * server_address.
 */
public class ApiConstants {

    /**
     * Read from the application instance when the class initialises, so
     * NexgTvApplication.getInstance() must already return the running application by then.
     */
    public static final String BASE_URL = NexgTvApplication.getInstance().getString(R.string.server_address);

    public static final String FAQ_URL = BASE_URL + "pages/faq";
    public static final String HELP_URL = BASE_URL + "pages/help";
    public static final String PRIVACY_POLICY = BASE_URL + "pages/privacy-policy";
    public static final String TC_URL = BASE_URL + "pages/terms";
    public static final String RULES_URL = BASE_URL + "pages/rules";
    public static final String ABOUT_URL = BASE_URL + "pages/about";

    /**
     * Each constant's path is a complete URL, fixed once when the enum loads, and callers pass it
     * straight to the request methods.
     */
    public enum API_ADDRESS {
        ACTIVATION_CODE("api/activation_code"),
        ADD_FAV_DATA("api/add_fav_data"),
        ADD_UPDATE_PROFILE("api/add_update_profile"),
        ALLVOUCHERS("api/allvouchers"),
        ASSET_DETAIL_PAGE("api/asset_detail_page"),
        AUDIO_RECOMMEND("api/audio_recommend"),
        AUDIO_RECOMMENDATION("api/audio_recommendation"),
        CHECK_COUPONS("api/check_coupons"),
        DEVICE_RESTRICTION("api/device_restriction"),
        EMAIL_OTP_VERIFICATION("api/email_otp_verification"),
        FAV_DATA("api/fav_data"),
        GET_CONTESTS("api/get_contests"),
        GET_COUPONS("api/get_coupons"),
        GET_PACKS_BY_GROUP("api/get_packs_by_group"),
        GET_PAYMENTS_MODE("api/get_payments_mode"),
        HOME_CATEGORY("api/home_category"),
        LANGUAGE_FILTER("api/language_filter"),
        LIVE_TV_EPG("api/live_tv_epg"),
        LIVE_TV_TABS("api/live_tv_tabs"),
        LOGOUT_NG("api/logout_ng"),
        PLAYLIST("api/playlist"),
        RECOMMEND("api/recommend"),
        REDEEM_COUPONS("api/redeem_coupons"),
        REMINDER("api/reminder"),
        SAVEDVOUCHERS("api/savedvouchers"),
        SDK_LOGS("api/sdk_logs"),
        SENDPURCHASEINFOTOSERVER("api/sendpurchaseinfotoserver"),
        SIGN_UP("api/sign_up"),
        STREAMING_ANALYTICS_LOG("api/streaming_analytics_log"),
        STREAMING_ERROR_LOG("api/streaming_error_log"),
        STREAMING_VIDEO_LOG("api/streaming_video_log"),
        STREAMING_WOZA_VIDEO_LOG("api/streaming_woza_video_log"),
        SWAP_FAV_DATA("api/swap_fav_data"),
        TAB_DATA("api/tab_data"),
        UPDATE_DEVICE_TOKEN("api/update_device_token"),
        URL("api/url"),
        URL_V4("api/url_v4"),
        VOD_URL("api/vod_url");

        public final String path;

        /**
         * Reading BASE_URL here loads ApiConstants first if needed; for example SIGN_UP gets
         * BASE_URL + "api/sign_up".
         */
        API_ADDRESS(String endpoint) {
            path = BASE_URL + endpoint;
        }
    }

    /**
     * Appends params to url as its query; null params leave url as it is.
     */
    public static String urlBuilder(String url, Map<String, String> params) {
        // Parameters are added after any query the url already has, and Uri.Builder encodes each
        // key and value.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            // Parameters follow the map's iteration order, so a HashMap gives no fixed order in
            // the query string.
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }
}
