package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson-mapped record pairing an asset code and charge code with a status string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetExistModel {
    public String code;
    public String charge_code;
    public String status;
}
