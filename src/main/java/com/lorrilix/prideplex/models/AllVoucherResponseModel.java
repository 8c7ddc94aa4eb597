/*
 * Jackson-mapped voucher list response, carrying error fields, allowed and used voucher counts,
 * and the vouchers themselves.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AllVoucherResponseModel implements Serializable
{
    public String last_updated_time;
    public int error_code;
    public String error_message;
    public String error_string;
    /**
     * Primitive ints, so a missing count reads as 0 rather than null.
     */
    public int allowed_vouchers;
    public int used_vouchers;
    public String other_msg;
    public String error_other_msg;
    /**
     * Starts empty, not null, when the JSON omits result.
     */
    public List<AllVoucherModel> result = new ArrayList<>();
}
