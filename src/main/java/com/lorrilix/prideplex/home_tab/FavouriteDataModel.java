/*
 * Jackson binding for a favourites response: a top-level envelope with an error code, counts, a
 * message and a list of Result entries. Each Result carries an order, ids, a slug, a list of
 * CategoryTab items and one SubCategories object. Every level sets ignoreUnknown, so extra JSON
 * keys are skipped instead of failing the read. Jackson fills the private fields through their
 * @JsonProperty names. Result and SubCategories expose getters and setters, so callers can
 * overwrite values after parsing, while CategoryTab is reachable only through Jackson.
 */
package com.lorrilix.prideplex.home_tab;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * NON_NULL applies to this envelope's own fields when it is serialized, so a response read without
 * a count key is written back without count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "error_code",
        "count",
        "error_string",
        "result"
})
public class FavouriteDataModel {

    // Read from total_count and kept apart from count; it stays null when the response lacks that
    // key, so unboxing it to int throws a NullPointerException.
    @JsonProperty("total_count")
    private Integer total_count;

    // Returns the boxed error_code value, or null if the key was missing, so check for null before
    // unboxing or compare with equals.
    public Integer getErrorCode() {
        return errorCode;
    }

    // The getter getErrorCode shares this field's internal name errorCode, so Jackson applies the
    // error_code JSON name to both.
    @JsonProperty("error_code")
    private Integer errorCode;
    @JsonProperty("count")
    private Integer count;
    @JsonProperty("error_string")
    private String errorString;
    // Stays null, not an empty list, when the response has no result key, so callers must
    // null-check before iterating.
    @JsonProperty("result")
    private List<Result> result = null;

    public Integer getCount() {
        return count;
    }

    public Integer getTotal_count() {
        return total_count;
    }

    public String getErrorString() {
        return errorString;
    }

    public List<Result> getResult() {
        return result;
    }

    // One favourite entry; it carries no @JsonInclude of its own, so the envelope's NON_NULL rule
    // does not govern its fields.
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result {

        @JsonProperty("order")
        private Integer order;

        /**
         * Read from favourite_id and exposed by getFavouriteId only; no setter in code changes it
         * after parsing.
         */
        @JsonProperty("favourite_id")
        private String favouriteId;

        /**
         * Null when the key is absent; setCategoryTab swaps in a new list reference rather than
         * copying entries.
         */
        @JsonProperty("category_tab")
        private List<CategoryTab> categoryTab;
        @JsonProperty("sub_categories")
        private SubCategories subCategories;
        @JsonProperty("slug")
        private String slug;
        /**
         * Read from this entry's own level of the JSON, separately from the sub_category_id inside
         * SubCategories; nothing keeps the two in step.
         */
        @JsonProperty("sub_category_id")
        private String sub_category_id;
        @JsonProperty("tab_id")
        private String tab_id;

        public Integer getOrder() {
            return order;
        }

        public List<CategoryTab> getCategoryTab() {
            return categoryTab;
        }

        public void setCategoryTab(List<CategoryTab> categoryTab) {
            this.categoryTab = categoryTab;
        }

        public SubCategories getSubCategories() {
            return subCategories;
        }

        public String getSlug() {
            return slug;
        }

        public String getSub_category_id() {
            return sub_category_id;
        }

        public void setSub_category_id(String sub_category_id) {
            this.sub_category_id = sub_category_id;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public String getTab_id() {
            return tab_id;
        }

        public void setTab_id(String tab_id) {
            this.tab_id = tab_id;
        }

        public String getFavouriteId() {
            return favouriteId;
        }

        /**
         * Has no getters or setters, so its values are reachable only through Jackson, which reads
         * and writes the annotated private fields directly.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class CategoryTab {

            @JsonProperty("category_tab_id")
            private String category_tab_id;
            @JsonProperty("slug")
            private String slug;
            @JsonProperty("category_id")
            private String category_id;
            @JsonProperty("sub_category_id")
            private String sub_category_id;
            @JsonProperty("sub_category_name")
            private String sub_category_name;
            @JsonProperty("thumbnail_square")
            private String thumbnail_square;
            @JsonProperty("thumbnail_portrait")
            private String thumbnail_portrait;
            @JsonProperty("thumbnail_stretched_landscape")
            private String thumbnail_stretched_landscape;
            @JsonProperty("category_image")
            private String category_image;
            @JsonProperty("thumbnail_square_cloudfront_url")
            private String thumbnail_square_cloudfront_url;
            @JsonProperty("thumbnail_portrait_cloudfront_url")
            private String thumbnail_portrait_cloudfront_url;
            @JsonProperty("thumbnail_stretched_landscape_cloudfront_url")
            private String thumbnail_stretched_landscape_cloudfront_url;
            @JsonProperty("category_thumbnail_cloudfront_url")
            private String category_thumbnail_cloudfront_url;

            /**
             * Bound to the key favorite_id, while Result binds favourite_id, so each level needs
             * its own spelling in the JSON to be filled.
             */
            @JsonProperty("favorite_id")
            private String favorite_id;


        }

        /**
         * One object per Result, not a list; most images appear twice, as a plain field and a
         * _cloudfront_url field, each with its own getter and setter.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class SubCategories {

            @JsonProperty("sub_category_id")
            private String sub_category_id;
            @JsonProperty("sub_category_name")
            private String sub_category_name;
            @JsonProperty("thumbnail_square")
            private String thumbnail_square;
            @JsonProperty("thumbnail_portrait")
            private String thumbnail_portrait;
            @JsonProperty("thumbnail_stretched_landscape")
            private String thumbnail_stretched_landscape;
            @JsonProperty("category_image")
            private String category_image;
            @JsonProperty("thumbnail_square_cloudfront_url")
            private String thumbnail_square_cloudfront_url;
            @JsonProperty("thumbnail_portrait_cloudfront_url")
            private String thumbnail_portrait_cloudfront_url;
            @JsonProperty("thumbnail_stretched_landscape_cloudfront_url")
            private String thumbnail_stretched_landscape_cloudfront_url;
            @JsonProperty("category_image_cloudfront_url")
            private String category_image_cloudfront_url;
            /**
             * This field and the next two exist only as cloudfront URLs, with no plain
             * counterpart.
             */
            @JsonProperty("cloud_image_cloudfront_url")
            private String cloud_image_cloudfront_url;
            @JsonProperty("thumbnail_banner_stretched_landscape_cloudfront_url")
            private String thumbnail_banner_stretched_landscape_cloudfront_url;
            @JsonProperty("thumbnail_cloudfront_url")
            private String thumbnail_cloudfront_url;

            public String getSub_category_name() {
                return sub_category_name;
            }

            public String getThumbnail_portrait() {
                return thumbnail_portrait;
            }

            public String getCategory_image() {
                return category_image;
            }

            public String getThumbnail_square() {
                return thumbnail_square;
            }

            public String getThumbnail_stretched_landscape() {
                return thumbnail_stretched_landscape;
            }

            public String getSub_category_id() {
                return sub_category_id;
            }

            /**
             * The setters store whatever they are given, null or empty strings included, with no
             * checks.
             */
            public void setSub_category_name(String sub_category_name) {
                this.sub_category_name = sub_category_name;
            }

            public void setCategory_image(String category_image) {
                this.category_image = category_image;
            }

            public void setThumbnail_portrait(String thumbnail_portrait) {
                this.thumbnail_portrait = thumbnail_portrait;
            }

            public void setThumbnail_square(String thumbnail_square) {
                this.thumbnail_square = thumbnail_square;
            }

            public void setThumbnail_stretched_landscape(String thumbnail_stretched_landscape) {
                this.thumbnail_stretched_landscape = thumbnail_stretched_landscape;
            }

            public String getCloud_image_cloudfront_url() {
                return cloud_image_cloudfront_url;
            }

            public void setCloud_image_cloudfront_url(String cloud_image_cloudfront_url) {
                this.cloud_image_cloudfront_url = cloud_image_cloudfront_url;
            }

            public String getCategory_image_cloudfront_url() {
                return category_image_cloudfront_url;
            }

            public void setCategory_image_cloudfront_url(String category_image_cloudfront_url) {
                this.category_image_cloudfront_url = category_image_cloudfront_url;
            }

            public String getThumbnail_portrait_cloudfront_url() {
                return thumbnail_portrait_cloudfront_url;
            }

            public void setThumbnail_portrait_cloudfront_url(String thumbnail_portrait_cloudfront_url) {
                this.thumbnail_portrait_cloudfront_url = thumbnail_portrait_cloudfront_url;
            }

            public String getThumbnail_square_cloudfront_url() {
                return thumbnail_square_cloudfront_url;
            }

            public void setThumbnail_square_cloudfront_url(String thumbnail_square_cloudfront_url) {
                this.thumbnail_square_cloudfront_url = thumbnail_square_cloudfront_url;
            }

            public String getThumbnail_stretched_landscape_cloudfront_url() {
                return thumbnail_stretched_landscape_cloudfront_url;
            }

            public void setThumbnail_stretched_landscape_cloudfront_url(String thumbnail_stretched_landscape_cloudfront_url) {
                this.thumbnail_stretched_landscape_cloudfront_url = thumbnail_stretched_landscape_cloudfront_url;
            }

            public String getThumbnail_banner_stretched_landscape_cloudfront_url() {
                return thumbnail_banner_stretched_landscape_cloudfront_url;
            }

            public void setThumbnail_banner_stretched_landscape_cloudfront_url(String thumbnail_banner_stretched_landscape_cloudfront_url) {
                this.thumbnail_banner_stretched_landscape_cloudfront_url = thumbnail_banner_stretched_landscape_cloudfront_url;
            }

            public String getThumbnail_cloudfront_url() {
                return thumbnail_cloudfront_url;
            }

            public void setThumbnail_cloudfront_url(String thumbnail_cloudfront_url) {
                this.thumbnail_cloudfront_url = thumbnail_cloudfront_url;
            }

            public void setSub_category_id(String sub_category_id) {
                this.sub_category_id = sub_category_id;
            }

        }
    }
}
