package com.lorrilix.prideplex.models;

import com.lorrilix.prideplex.home_tab.Banner;

/**
 * One banner of a BannerModel: the same banner as the home tabs' Banner.
 */
public class BannerItemModel extends Banner {
}
