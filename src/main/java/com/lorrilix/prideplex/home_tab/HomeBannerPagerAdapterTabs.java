/*
 * Pager adapter that shows a carousel of banners from a BannerResult. The constructor pads the
 * banner list with a copy of the last banner at the front and of the first at the end, and
 * getCount, instantiateItem and the click handler all index this padded list. Each page inflates
 * home_banner_item and uses Picasso to load either the square cloudfront image resized through
 * ImageUtils or the plain image URL, depending on the global MainActivity.filterType flag. Tapping
 * a page opens that banner's details in MainActivity.
 */
package com.lorrilix.prideplex.home_tab;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

/**
 * Custom adapter of ViewPager for Banners Images
 */

public class HomeBannerPagerAdapterTabs extends PagerAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private int mWidth;
    private BannerResult bannerResult;
    private Banner firstItem, lastItem;
    private List<Banner> bannersList;

    /**
     * Requires a non-empty banner list that accepts add(); an empty list makes get(0) throw
     * IndexOutOfBoundsException. The adapter inserts into the list it receives and does not copy
     * it first.
     */
    public HomeBannerPagerAdapterTabs(Context context, BannerResult bannerResult, int Width) {
        this.context = context;
        mWidth = Width;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bannerResult = bannerResult;
        bannersList = bannerResult.getBanner();
        // wrap the list with copies of the last and first banners at the ends
        firstItem = bannersList.get(0);
        lastItem = bannerResult.getBanner().get(bannerResult.getBanner().size()-1);
        // Example: [A, B, C] becomes [C, A, B, C, A], so getCount returns 5; a single banner [A]
        // becomes [A, A, A]. Both ends are read before either insert, so they are the real first
        // and last banners.
        bannersList.add(0, lastItem);
        bannersList.add(bannersList.size(), firstItem);
    }

    @Override
    public int getCount() {
        return bannersList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated view itself; the cast requires
        // home_banner_item's root to be a FrameLayout.
        return view == ((FrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater
                .inflate(R.layout.home_banner_item, container, false);

        Banner backdropPath;

        final ImageView imageView = itemView.findViewById(R.id.imageVIewHomeSlider);

        // Only the exact string "1" selects the cloudfront branch, and a null flag would throw
        // here. The flag is read each time a page is built, so a change affects only pages created
        // afterwards.
        if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
            if (bannersList.get(position).getImage_square_cloudfront_url() != null && !bannersList.get(position).getImage_square_cloudfront_url().isEmpty()) {
                // Asks ImageUtils for a 720 by 720 URL built from the bucket and the banner's
                // square cloudfront path; fit() then scales the result to the ImageView.
                String _480x720_url = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, bannersList.get(position).getImage_square_cloudfront_url(), 720, 720);

                Picasso.get().load(_480x720_url)
                        .fit()
                        .placeholder(R.drawable.square_placeholder)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {


                            }

                            // A failed load only logs the exception and shows square_placeholder.
                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                imageView.setImageResource(R.drawable.square_placeholder);
                            }
                        });
            } else {
                imageView.setImageResource(R.drawable.square_placeholder);
            }
        } else {
            if (bannersList.get(position).getImage() != null && !bannersList.get(position).getImage().isEmpty()) {
                backdropPath = bannersList.get(position);
                String _480x720_url = backdropPath.getImage();
                // Zero border width and zero corner radius keep the corners square, so this
                // transformation does not visibly round the image.
                RoundedTransformationBuilder builder = new RoundedTransformationBuilder()
                        .borderColor(context.getResources().getColor(R.color.theme_row))
                        .borderWidthDp(0)
                        .cornerRadiusDp(0)
                        .oval(false);
                Transformation transformation = builder.build();

                // This branch shows banner_placeholder while loading but square_placeholder on
                // error or when no image is set, whereas the cloudfront branch uses
                // square_placeholder throughout.
                Picasso.get().load(_480x720_url)
                        .fit()
                        .transform(transformation)
                        .placeholder(R.drawable.banner_placeholder)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {


                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                imageView.setImageResource(R.drawable.square_placeholder);

                            }
                        });
            } else {
                imageView.setImageResource(R.drawable.square_placeholder);
            }
        }
        // The page is added to the container before it is returned, because PagerAdapter expects
        // instantiateItem to attach its view.
        container.addView(itemView);
        // The listener captures the index into the padded list, so tapping a padding page opens
        // the duplicated first or last banner. The cast requires the context to be a MainActivity,
        // and the bounds check skips indexes past the list's current size.
        itemView.setOnClickListener(v -> {
            if(position < bannersList.size())
                ((MainActivity) context).assetDetailsPage(bannersList.get(position).getType(),
                        bannersList.get(position).getCode(), bannersList.get(position).getChargeCode());
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added; the FrameLayout cast has the same
        // layout requirement as isViewFromObject.
        container.removeView((FrameLayout) object);
    }


    /**
     * Logs debug messages under the HomeNew tag.
     */
    public void showMessage(String s) {
        Log.d("HomeNew", s);
    }
}
