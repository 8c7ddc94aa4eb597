package com.lorrilix.prideplex.payment.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One pack of a group, with the payment modes (GOOGLE, RAZORPAY, ...) it can be bought with.
 * Jackson reads the fields only; the getters are for the Kotlin callers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class PackItem implements Serializable {
    /**
     * Kept as text exactly as sent. The pack grid shows these values without parsing them.
     */
    public String PM_PRICE;
    public String CURRENCY;
    public String PCH_IS_DISCOUNT;
    public String PMV_VAL_DES;
    public String PM_VALIDITY;
    /**
     * Starts empty, so a pack without a PAYMENT_MODES key has an empty list, not null.
     */
    public List<PackPaymentModeItem> PAYMENT_MODES = new ArrayList<>();

    public List<PackPaymentModeItem> getPAYMENT_MODES() {
        return PAYMENT_MODES;
    }

    public String getPM_PRICE() {
        return PM_PRICE;
    }

    public String getCURRENCY() {
        return CURRENCY;
    }

    public String getPCH_IS_DISCOUNT() {
        return PCH_IS_DISCOUNT;
    }

    public String getPMV_VAL_DES() {
        return PMV_VAL_DES;
    }

    public String getPM_VALIDITY() {
        return PM_VALIDITY;
    }
}
