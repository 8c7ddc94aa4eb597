package com.lorrilix.prideplex.models;

/**
 * The server's settings for this app, sent Base64-encoded with the home tabs: the image bucket,
 * whether images go through the image server, and the search engine with its settings.
 */
public class FilterType {
    public String bucket;
    /** "1" when images are fetched from the image server, else "0" */
    public String is_cloudfront_enabled;
    /** "typesense", or another engine for Algolia */
    public String search_engine;
    /**
     * This is null when the settings carry no search_settings. It is only needed when
     * search_engine is "typesense".
     */
    public SearchSettings search_settings;

    /** Where the Typesense search server is, and its collection. */
    public static class SearchSettings {
        public String protocol;
        public String host;
        /**
         * port is text and must be parsed before building the server address.
         */
        public String port;
        public String key;
        public String collection;
    }
}
