/*
 * Jackson-mapped voucher entry with brand, deal, validity, code, image and terms text. It is
 * serializable, so whole entries can be passed around as one object.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AllVoucherModel implements Serializable
{
    public IdVoucherModel _id;
    public String brand_name;
    public String deal_summary;
    public String image_public_id;
    public String validity_date;
    public String voucher_code;
    public String voucher_image;
    public String voucher_name;
    public String terms_condition;
    /**
     * Defaults to false when the JSON carries no isSelect key.
     */
    public Boolean isSelect=false;
}
