package com.lorrilix.prideplex.payment.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One way to buy a pack: its type ("GOOGLE", "RAZORPAY"), charge code, price, validity in days and
 * renewal flags. Jackson reads the fields only; the getters are for the Kotlin callers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class PackPaymentModeItem implements Serializable {
    /**
     * Field names must match the JSON keys exactly, because Jackson maps by field name with the
     * getters hidden.
     */
    public String PACK_TYPE;
    /**
     * Sent as the pack parameter of the pre-request URL that CardFragment builds.
     */
    public String PM_CHARGECODE;
    public String PM_PRICE;
    public String PM_VALIDITY;
    /**
     * The only field without a getter, so it is read through the public field.
     */
    public String PM_AUTORENEWFLAG;
    public String CURRENCY;
    public String PMV_VAL_DES;
    public String SDK_RENEWFLAG;

    public String getPACK_TYPE() {
        return PACK_TYPE;
    }

    public String getPM_CHARGECODE() {
        return PM_CHARGECODE;
    }

    public String getPM_PRICE() {
        return PM_PRICE;
    }

    public String getPM_VALIDITY() {
        return PM_VALIDITY;
    }

    public String getCURRENCY() {
        return CURRENCY;
    }

    public String getPMV_VAL_DES() {
        return PMV_VAL_DES;
    }

    public String getSDK_RENEWFLAG() {
        return SDK_RENEWFLAG;
    }
}
