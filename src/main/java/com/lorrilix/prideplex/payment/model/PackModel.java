package com.lorrilix.prideplex.payment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of GET_PACKS_BY_GROUP (read with Jackson): the catalogue's settings and its packs in groups.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PackModel implements Serializable {
    /**
     * Null when the reply has no result object; check it before reading the settings or the
     * groups.
     */
    public Result result;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result implements Serializable {
        public CatalogueSettings catalogue_settings;
        /**
         * Starts empty, so a result without a group_packs key gives an empty list.
         */
        public List<PackGroup> group_packs = new ArrayList<>();

        public List<PackGroup> getGroupPacks() {
            return group_packs;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CatalogueSettings implements Serializable {
        /** "1" when packs are bought through the in-app (Razorpay SDK) flow. */
        public String is_sdk;
        /** "list" shows a group's packs one per row; anything else shows them in a grid. */
        public String layout_type;
    }
}
