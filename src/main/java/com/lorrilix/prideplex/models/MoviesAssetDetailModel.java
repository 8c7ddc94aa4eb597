package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An asset's detail answer (ASSET_DETAIL_PAGE): the asset, and the plan that limits its playback.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoviesAssetDetailModel implements Serializable {
    public int error_code;
    public AssetDetailPageModel result;
    /**
     * This is null when the reply has no plan key. Check it before reading any limit.
     */
    public Plan plan;

    public AssetDetailPageModel getResult() {
        return result;
    }
}
