/*
 * Jackson-mapped category entry with code, name, subcategory and video counts, and image fields.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesContentModel {
    public String category_code;
    public String category_name;
    /**
     * Counts are kept as strings, not numbers.
     */
    public String subcategory_count;
    public String videoCount;
    public String category_image;
    public String image_public_id;

}
