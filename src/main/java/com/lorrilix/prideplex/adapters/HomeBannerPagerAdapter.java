/*
 * Adapts a BannerModel into the BannerResult the inherited banner pager takes, carrying over its
 * banner list and total count; all paging and display is the parent pager's.
 */
package com.lorrilix.prideplex.adapters;

import android.content.Context;

import com.lorrilix.prideplex.home_tab.Banner;
import com.lorrilix.prideplex.home_tab.BannerResult;
import com.lorrilix.prideplex.home_tab.HomeBannerPagerAdapterTabs;
import com.lorrilix.prideplex.models.BannerModel;

import java.util.ArrayList;

/**
 * The banner slider of the live TV tab: the home tabs' banner pager, fed from a BannerModel.
 */
public class HomeBannerPagerAdapter extends HomeBannerPagerAdapterTabs {

    public HomeBannerPagerAdapter(Context context, BannerModel bannerModel, int width) {
        super(context, toBannerResult(bannerModel), width);
    }

    /**
     * Static because it runs inside the super(...) argument, before any instance exists.
     */
    private static BannerResult toBannerResult(BannerModel bannerModel) {
        BannerResult bannerResult = new BannerResult();
        // Builds a new ArrayList from the model's banners, so the pager holds its own list object.
        bannerResult.setBanner(new ArrayList<Banner>(bannerModel.getBanner()));
        bannerResult.setTotalCount(bannerModel.getTotalCount());
        return bannerResult;
    }
}
