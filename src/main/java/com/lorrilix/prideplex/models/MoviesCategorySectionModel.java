package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One category rail: its name, how many assets it has, and the assets sent with it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoviesCategorySectionModel implements Serializable {
    public String category_code;
    public String category_name;
    /**
     * This is the rail's full count, so it may exceed assets.size() when only part of the rail is
     * sent. It reads 0 when absent.
     */
    public int assets_total_cnt;
    public List<AssetModel> assets = new ArrayList<>();

    public String getCategory_name() {
        return category_name;
    }

    public int getAssets_total_cnt() {
        return assets_total_cnt;
    }

    public List<AssetModel> getAssets() {
        return assets;
    }
}
