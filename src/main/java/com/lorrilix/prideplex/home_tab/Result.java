/*
 * Holds one home-tab entry as Jackson reads it from JSON and writes it back, with each JSON key
 * tied to a member by @JsonProperty. A Jackson ObjectMapper fills the fields while reading, then
 * reads them back through the getters or annotated fields when writing. The class does no checking
 * or conversion, so each value is exactly what the payload carried, or null when the key was
 * absent. An entry can nest further data: a list of assets, a list of sub-categories built from
 * the same Asset type, a ThumbnailType and a BannerAsset.
 */
package com.lorrilix.prideplex.home_tab;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * Keys not declared here are dropped instead of failing the read, so extra server fields do not
 * break parsing. On writing, null fields are left out, so an entry never given assets produces no
 * "assets" key at all.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "_id",
    "category_type",
    "category_name",
    "tab_slug",
    "category_image",
    "category_code",
    "category_disp_type",
    "sub_categories",
    "thumbnail_type",
    "sub_category_count",
    "assets_total_cnt",
    "assets"
})
public class Result implements GenericInterface {

    // "_id" is also named on getId and setId; because all three use the same key, Jackson binds
    // them as one property.
    @JsonProperty("_id")
    private String id;
    @JsonProperty("category_type")
    private String categoryType;
    @JsonProperty("category_name")
    private String categoryName;
    @JsonProperty("tab_slug")
    private String tabSlug;
    @JsonProperty("category_image")
    private String categoryImage;
    @JsonProperty("category_code")
    private String categoryCode;
    @JsonProperty("category_disp_type")
    private String categoryDispType;
    @JsonProperty("thumbnail_type")
    private ThumbnailType thumbnailType;
    // Boxed so an absent count stays null rather than zero; unboxing it into an int without a null
    // check throws a NullPointerException.
    @JsonProperty("sub_category_count")
    private Integer subCategoryCount;
    @JsonProperty("assets_total_cnt")
    private Integer assetsTotalCnt;
    // Starts null, not empty, so a caller must null-check before iterating; it is filled only when
    // the payload has an "assets" array.
    @JsonProperty("assets")
    private List<Asset> assets = null;
    // Uses the same Asset element type as the assets list, so each sub-category is parsed with
    // Asset's own field mapping.
    @JsonProperty("sub_categories")
    private List<Asset> subCategories = null;
    @JsonProperty("thumbnail_cloudfront_url")
    private String thumbnail_cloudfront_url;
    @JsonProperty("thumbnail_square_cloudfront_url")
    private String thumbnail_square_cloudfront_url;
    @JsonProperty("thumbnail_portrait_cloudfront_url")
    private String thumbnail_portrait_cloudfront_url;
    @JsonProperty("thumbnail_stretched_landscape_cloudfront_url")
    private String thumbnail_stretched_landscape_cloudfront_url;
    @JsonProperty("thumbnail_banner_stretched_landscape_cloudfront_url")
    private String thumbnail_banner_stretched_landscape_cloudfront_url;
    @JsonProperty("thumbnail_banner_stretched_landscape")
    private String thumbnail_banner_stretched_landscape;
    @JsonProperty("thumbnail_square")
    private String thumbnail_square;
    @JsonProperty("thumbnail_portrait")
    private String thumbnail_portrait;
    @JsonProperty("thumbnail_stretched_landscape")
    private String thumbnail_stretched_landscape;
    @JsonProperty("webviewurl")
    private String webviewurl;
    @JsonProperty("url")
    private String url;
    // slug, favourite_id and tab_id have getters but no setters; Jackson writes them straight into
    // the private fields because the fields carry @JsonProperty, so in this class only a read sets
    // them.
    @JsonProperty("slug")
    private String slug;
    @JsonProperty("category_id")
    private String category_id;
    @JsonProperty("sub_category_id")
    private String sub_category_id;
    @JsonProperty("category_image_cloudfront_url")
    private String category_image_cloudfront_url;
    @JsonProperty("thumbnail")
    private String thumbnail;
    @JsonProperty("directly_asset_associated")
    private String directly_asset_associated;
    // The JSON key is "asset" (singular) but it binds a BannerAsset, a different type from the
    // Asset elements of the assets list; code reaches it through getBannerAsset.
    @JsonProperty("asset")
    private BannerAsset bannerAsset;
    @JsonProperty("landing_page")
    private String landing_page;
    @JsonProperty("app_page")
    private String app_page;
    @JsonProperty("category_disp_type")
    private String category_disp_type;
    @JsonProperty("favourite_id")
    private String favourite_id;
    @JsonProperty("tab_id")
    private String tab_id;

    // Getter only; the value comes solely from the field binding during a read.
    public String getSlug() {
        return slug;
    }

    public String getTab_id() {
        return tab_id;
    }

    public String getFavourite_id() {
        return favourite_id;
    }

    // The unannotated snake_case getters and setters from here on derive the same names as their
    // annotated fields, so Jackson merges each pair into one property.
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getWebviewurl() {
        return webviewurl;
    }

    public void setWebviewurl(String webviewurl) {
        this.webviewurl = webviewurl;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getSub_category_id() {
        return sub_category_id;
    }

    public void setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    public String getThumbnail_cloudfront_url() {
        return thumbnail_cloudfront_url;
    }

    public void setThumbnail_cloudfront_url(String thumbnail_cloudfront_url) {
        this.thumbnail_cloudfront_url = thumbnail_cloudfront_url;
    }

    public String getThumbnail_square_cloudfront_url() {
        return thumbnail_square_cloudfront_url;
    }

    public void setThumbnail_square_cloudfront_url(String thumbnail_square_cloudfront_url) {
        this.thumbnail_square_cloudfront_url = thumbnail_square_cloudfront_url;
    }

    public String getThumbnail_portrait_cloudfront_url() {
        return thumbnail_portrait_cloudfront_url;
    }

    public void setThumbnail_portrait_cloudfront_url(String thumbnail_portrait_cloudfront_url) {
        this.thumbnail_portrait_cloudfront_url = thumbnail_portrait_cloudfront_url;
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

    public String getThumbnail_banner_stretched_landscape() {
        return thumbnail_banner_stretched_landscape;
    }

    public void setThumbnail_banner_stretched_landscape(String thumbnail_banner_stretched_landscape) {
        this.thumbnail_banner_stretched_landscape = thumbnail_banner_stretched_landscape;
    }

    public String getThumbnail_square() {
        return thumbnail_square;
    }

    public void setThumbnail_square(String thumbnail_square) {
        this.thumbnail_square = thumbnail_square;
    }

    public String getThumbnail_portrait() {
        return thumbnail_portrait;
    }

    public void setThumbnail_portrait(String thumbnail_portrait) {
        this.thumbnail_portrait = thumbnail_portrait;
    }

    public String getThumbnail_stretched_landscape() {
        return thumbnail_stretched_landscape;
    }

    public void setThumbnail_stretched_landscape(String thumbnail_stretched_landscape) {
        this.thumbnail_stretched_landscape = thumbnail_stretched_landscape;
    }

    // Null when the payload had no "asset" object; callers must check before reading its members.
    public BannerAsset getBannerAsset() {
        return bannerAsset;
    }

    public void setBannerAsset(BannerAsset bannerAsset) {
        this.bannerAsset = bannerAsset;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDirectly_asset_associated() {
        return directly_asset_associated;
    }

    public void setDirectly_asset_associated(String directly_asset_associated) {
        this.directly_asset_associated = directly_asset_associated;
    }


    public String getApp_page() {
        return app_page;
    }

    public void setApp_page(String app_page) {
        this.app_page = app_page;
    }

    public String getLanding_page() {
        return landing_page;
    }

    public void setLanding_page(String landing_page) {
        this.landing_page = landing_page;
    }

    public String getCategory_disp_type() {
        return category_disp_type;
    }

    public void setCategory_disp_type(String category_disp_type) {
        this.category_disp_type = category_disp_type;
    }

    // Holds the count as sent; nothing here keeps it in step with the size of subCategories, so
    // the two can differ.
    public Integer getSubCategoryCount() {
        return subCategoryCount;
    }

    public void setSubCategoryCount(Integer subCategoryCount) {
        this.subCategoryCount = subCategoryCount;
    }

    // Returns the stored list itself, so changes a caller makes to it show in this entry and in
    // any later serialization; null when the payload had no "sub_categories".
    public List<Asset> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<Asset> subCategories) {
        this.subCategories = subCategories;
    }

    public ThumbnailType getThumbnailType() {
        return thumbnailType;
    }

    public void setThumbnailType(ThumbnailType thumbnailType) {
        this.thumbnailType = thumbnailType;
    }

    // Annotating the accessors with the field's key keeps Jackson treating field, getter and
    // setter as one "_id" property rather than two.
    @JsonProperty("_id")
    public String getId() {
        return id;
    }

    @JsonProperty("_id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("category_type")
    public String getCategoryType() {
        return categoryType;
    }

    @JsonProperty("category_type")
    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    @JsonProperty("category_name")
    public String getCategoryName() {
        return categoryName;
    }

    @JsonProperty("category_name")
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @JsonProperty("tab_slug")
    public String getTabSlug() {
        return tabSlug;
    }

    @JsonProperty("tab_slug")
    public void setTabSlug(String tabSlug) {
        this.tabSlug = tabSlug;
    }

    @JsonProperty("category_image")
    public String getCategoryImage() {
        return categoryImage;
    }

    @JsonProperty("category_image")
    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }
    // Not annotated; Jackson ties this pair to "category_image_cloudfront_url" by matching the
    // name derived from the method with the annotated field.
    public String getCategory_image_cloudfront_url() {
        return category_image_cloudfront_url;
    }

    public void setCategory_image_cloudfront_url(String category_image_cloudfront_url) {
        this.category_image_cloudfront_url = category_image_cloudfront_url;
    }

    @JsonProperty("category_code")
    public String getCategoryCode() {
        return categoryCode;
    }

    @JsonProperty("category_code")
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    @JsonProperty("category_disp_type")
    public String getCategoryDispType() {
        return categoryDispType;
    }

    @JsonProperty("category_disp_type")
    public void setCategoryDispType(String categoryDispType) {
        this.categoryDispType = categoryDispType;
    }

    // Reports the count field as sent, not the size of the assets list; for example a paged
    // payload could send 40 here with only 10 assets in the list.
    @JsonProperty("assets_total_cnt")
    public Integer getAssetsTotalCnt() {
        return assetsTotalCnt;
    }

    @JsonProperty("assets_total_cnt")
    public void setAssetsTotalCnt(Integer assetsTotalCnt) {
        this.assetsTotalCnt = assetsTotalCnt;
    }

    // Null when the key was absent, an empty list when the payload sent an empty array, so callers
    // can tell the two cases apart.
    @JsonProperty("assets")
    public List<Asset> getAssets() {
        return assets;
    }

    // Stores the caller's list as is; passing null drops the "assets" key from later output
    // because of the NON_NULL rule.
    @JsonProperty("assets")
    public void setAssets(List<Asset> assets) {
        this.assets = assets;
    }

}
