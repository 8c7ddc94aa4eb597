package com.lorrilix.prideplex.payment.razorpay_sdk.Model.Coupon;

import com.google.gson.annotations.SerializedName;

/**
 * One coupon for a pack: its code, the pack's actual price, the discount and the price to pay,
 * whether it is listed ("1") and its two summary lines.
 */
public class CouponResult {
    /**
     * Prices are kept as the server's text, so a caller that parses them must handle null or
     * non-numeric values.
     */
    @SerializedName("coupon_code")
    private String couponCode;
    @SerializedName("actual_price")
    private String actualPrice;
    @SerializedName("discount_price")
    private String discountPrice;
    @SerializedName("final_price")
    private String finalPrice;
    /**
     * A string flag, not a boolean: "1" means listed, and any other value, including null, means
     * not listed.
     */
    @SerializedName("is_visible")
    private String isVisible;
    @SerializedName("coupon_summary")
    private CouponSummary couponSummary;

    public String getCouponCode() {
        return couponCode;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public CouponSummary getCouponSummary() {
        return couponSummary;
    }
}
