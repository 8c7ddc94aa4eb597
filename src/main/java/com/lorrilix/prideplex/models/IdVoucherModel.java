/*
 * Jackson binds the JSON key "oid" to the public field and ignores any other key.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A voucher's database id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdVoucherModel implements Serializable {
    public String oid;
}
