/*
 * Drives the home tab's vertical list, where every entry is a GenericInterface and getItemViewType
 * turns it into a row of horizontal assets, a promotion banner, a blank spacer, a loading footer
 * or a header. Result entries become rows or banners, BlanckViewModel entries become spacers, and
 * anything else becomes a header, whose auto-scrolling ViewPager slider is started only when the
 * entry is a BannerResult. The slider's views, timer, page counter and dots live in adapter fields
 * that HeaderHolder fills, so they always refer to the most recently created header. Banner taps
 * go through handlePromotionBannerClick, which opens a browser, an asset page, an app screen, a
 * category fragment or a web dialog.
 */
package com.lorrilix.prideplex.home_tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.AboutUsActivity;
import com.lorrilix.prideplex.activities.ActivationCodeActivity;
import com.lorrilix.prideplex.activities.ContestActivity;
import com.lorrilix.prideplex.activities.FAQActivity;
import com.lorrilix.prideplex.activities.HelpActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MyPlayListActivity;
import com.lorrilix.prideplex.fragments.HomeFragmentMoreNew;
import com.lorrilix.prideplex.more_tab.AppSettingsActivity;
import com.lorrilix.prideplex.more_tab.profile.MyProfileNewActivity;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.prideplex.player.PlayerClassWithIMASdk;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.lorrilix.prideplex.utils.RoundedTransformation;
import com.lorrilix.prideplex.utils.WebViewDialog;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecyclerViewSectionDataAdapterTabs extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is stored by reference, so add, addAll, remove and clear change that same
     * list.
     */
    private List<GenericInterface> homeCategorySectionList;
    private Context mContext;
    /**
     * Furthest position animated by setAnimation; starting at -1 lets position 0 animate too.
     */
    private int lastPosition = -1;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final int BANNER = 2;
    private static final int HEADER = 3;
    private static final int BLANK_VIEW = 4;
    /**
     * While true, the last entry in the list is reported as LOADING whatever its content.
     */
    private boolean isLoadingAdded = false;
    /**
     * Slider views are assigned in the HeaderHolder constructor, not stored per holder, so
     * setBannerSlider always works on the newest header.
     */
    HomeBannerPagerAdapterTabs homeBannerPagerAdapter;
    FrameLayout frameLayoutBannerParent;
    ViewPager viewPagerHomeBanner;
    LinearLayout ll_view_pager;

    ImageView[] dots;
    /**
     * currentPage starts at 1 because the page listener treats page 0 as a wrap page, and the dots
     * index it as currentPage - 1.
     */
    int noOfBanners = 0, currentPage = 1, timerDelayInMiliSeconds = 2000;
    Timer timer;
    LinearLayout bannerDotLayout;
    /**
     * Filled by HeaderHolder from the display metrics; bannerHeightForThisDevice is set by
     * setDimentions to the device width in pixels.
     */
    int height, width, bannerHeightForThisDevice;
    /**
     * Created in the HeaderHolder constructor on the thread that builds view holders, so Update
     * runs there even though the Timer fires on its own thread.
     */
    Handler handler;
    HomeFragmentMoreNew moreFragmentNew;
    /**
     * Passed unchanged into every row's RecyclerViewSectionListAdapterTabs.
     */
    boolean isBroadcast;


    public RecyclerViewSectionDataAdapterTabs(Context context, List< GenericInterface > homeCategorySectionList, boolean isBroadcast) {
        this.homeCategorySectionList = homeCategorySectionList;
        this.mContext = context;
        this.isBroadcast = isBroadcast;
    }

    /**
     * Used for ITEM, LOADING and BLANK_VIEW layouts; only ITEM binding reads its views, so lookups
     * that find nothing in the other layouts do not matter.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder implements GenericInterface{
        protected TextView itemTitle;
        protected RecyclerView recycler_view_list;
        protected ImageView itemLogo;
        protected ImageView imageViewButtonMore;

        public ItemRowHolder(View view) {
            super(view);
            this.itemTitle = view.findViewById(R.id.itemTitle);
            this.recycler_view_list = view.findViewById(R.id.recycler_view_list);
            this.imageViewButtonMore = view.findViewById(R.id.imageViewButtonMore);
        }
    }

    /**
     * Only one of the three images is made visible per bind, chosen by the thumbnail type slug.
     */
    public class BannerHolder extends RecyclerView.ViewHolder implements GenericInterface{
        protected ImageView bannerImage, streched_bannerImage, landscape_bannerImage;
        public BannerHolder(View view) {
            super(view);
            this.bannerImage = view.findViewById(R.id.bannerImage);
            this.streched_bannerImage = view.findViewById(R.id.streched_bannerImage);
            this.landscape_bannerImage = view.findViewById(R.id.landscape_bannerImage);
        }
    }

    /**
     * Writes the adapter's shared slider fields rather than its own, and needs mContext to be an
     * Activity for the window metrics.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder implements GenericInterface {
        public HeaderHolder(View view) {
            super(view);
            frameLayoutBannerParent = view.findViewById(R.id.frameLayoutBannerParent);
            viewPagerHomeBanner = view.findViewById(R.id.viewPagerHomeBanner);
            ll_view_pager = view.findViewById(R.id.ll_view_pager);
            bannerDotLayout = view.findViewById(R.id.bannerDotLayout);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            height = displaymetrics.heightPixels;
            width = displaymetrics.widthPixels;
            handler = new Handler();
            // Must run before setBannerSlider, which sizes the pager container with
            // bannerHeightForThisDevice.
            setDimentions();
            // The slider's timer stops when the header leaves the window (the screen is left or
            // destroyed), and starts again when the header comes back without a new bind.
            viewPagerHomeBanner.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The timer == null test keeps a slider already started by onBindViewHolder
                    // from being rebuilt, and NO_POSITION means the holder is not bound to an
                    // entry.
                    int position = getAdapterPosition();
                    if (timer == null && position != RecyclerView.NO_POSITION && homeCategorySectionList.get(position) instanceof BannerResult) {
                        BannerResult bannerResult = (BannerResult) homeCategorySectionList.get(position);
                        setBannerSlider(bannerResult.getTotalCount(), bannerResult);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Cancelling stops further Update posts, so no page changes are queued while
                    // the header is off the window.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            });


        }
    }

    /**
     * Appends an empty Result; because isLoadingAdded is now true, getItemViewType reports it as
     * LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Result());
    }

    /**
     * Clears the flag first, then removes whatever entry is last, expecting it to be the footer
     * added by addLoadingFooter.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = homeCategorySectionList.size() - 1;
        Result item = (Result) getItem(position);

        if (item != null) {
            homeCategorySectionList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Logs every lookup at error level before returning the entry.
     */
    public GenericInterface getItem(int position){
        Log.e("TAG", "getItem: " + position );
        return homeCategorySectionList.get(position);
    }

    /**
     * Appends and redraws the whole list, unlike addAfterPagination.
     */
    public void addAll(List<GenericInterface> mcList) {
        homeCategorySectionList.addAll(mcList);
        notifyDataSetChanged();
    }

    /**
     * Notifies only the new range: with 5 entries and 3 new ones, positions 5 to 7 are reported
     * inserted.
     */
    public void addAfterPagination(List<Result> mcList) {
        int previousSize = homeCategorySectionList.size();
        homeCategorySectionList.addAll(mcList);
        notifyItemRangeInserted(previousSize, mcList.size());
    }

    public void clear() {
        homeCategorySectionList.clear();
        notifyDataSetChanged();
    }

    public void add(Result r) {
        homeCategorySectionList.add(r);
        notifyItemInserted(homeCategorySectionList.size() - 1);
    }

    /**
     * indexOf finds the first entry equal to the argument; nothing happens when it is absent.
     */
    public void remove(Result city) {
        int position = homeCategorySectionList.indexOf(city);
        if (position > -1) {
            homeCategorySectionList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;

        switch (i) {
            case ITEM:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_category_item, null);
                viewHolder = new ItemRowHolder(itemView);
                break;
            case LOADING:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_progress, viewGroup, false);
                viewHolder = new ItemRowHolder(itemView);
                break;
            case BANNER:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_banner, viewGroup, false);
                viewHolder = new BannerHolder(itemView);
                break;
            case HEADER:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_item, viewGroup, false);
                viewHolder = new HeaderHolder(itemView);
                break;
            case BLANK_VIEW:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.blank_view_home, viewGroup, false);
                viewHolder = new ItemRowHolder(itemView);
                break;
        }
        return viewHolder;
    }



    @Override
    public int getItemViewType(int position) {
        // Non-Result entries are never LOADING, even when they are last and the footer flag is
        // set.
        if (homeCategorySectionList.get(position) instanceof Result) {
            Result mc = (Result) homeCategorySectionList.get(position);
            // A Result is LOADING when it is last and the footer flag is set; otherwise a
            // non-empty categoryDispType gives BLANK_VIEW at position 0 and BANNER elsewhere, and
            // an empty or null one gives ITEM. For example, with 4 Results and the footer added,
            // position 3 is LOADING, and position 0 with display type "banner" is BLANK_VIEW.
            return (position == homeCategorySectionList.size() - 1 && isLoadingAdded) ? LOADING : mc.getCategoryDispType() != null && mc.getCategoryDispType().length() != 0 ? (position == 0) ? BLANK_VIEW : BANNER : ITEM;
        } else if (homeCategorySectionList.get(position) instanceof BlanckViewModel) {
            return BLANK_VIEW;
        } else {
            return HEADER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final int position = i;
        // The type is recomputed from the position so that each case can cast the holder and the
        // entry safely.
        int viewType = getItemViewType(i);

        switch (viewType) {
            case ITEM:
                final Result singleItem = (Result) homeCategorySectionList.get(position);
                ItemRowHolder itemRowHolder = (ItemRowHolder) viewHolder;

                String sectionName = singleItem.getCategoryName();

                // Subcategories take priority; assets are shown only when there are no
                // subcategories or the list is empty.
                List<Asset> singleSectionItems = singleItem.getSubCategories();
                if (singleSectionItems == null || singleSectionItems.size() <= 0)
                    singleSectionItems = singleItem.getAssets();

                itemRowHolder.itemTitle.setText(sectionName);
                String display_type = "";
                // A missing thumbnail type raises an exception here, leaving display_type as ""
                // for the row adapter.
                try {
                    display_type = singleItem.getThumbnailType().getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A new row adapter is built on every bind, given this adapter, the row position
                // and the whole Result along with the items.
                RecyclerViewSectionListAdapterTabs recyclerViewSectionListAdapter = new RecyclerViewSectionListAdapterTabs(mContext, singleSectionItems, this, i, display_type, singleItem, isBroadcast);
                itemRowHolder.recycler_view_list.setAdapter(recyclerViewSectionListAdapter);
                itemRowHolder.recycler_view_list.setHasFixedSize(true);
                itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

                if (singleSectionItems != null) {
                    // The more button appears only for three or more items: 2 items hide it, 3
                    // show it.
                    if (singleSectionItems.size() < 3) {
                        itemRowHolder.imageViewButtonMore.setVisibility(View.GONE);
                    } else {
                        itemRowHolder.imageViewButtonMore.setVisibility(View.VISIBLE);
                    }
                }

                // The more button opens HomeFragmentMoreNew in content_frame, passing slug, id,
                // name and display type as string arguments.
                itemRowHolder.imageViewButtonMore.setOnClickListener(v1 -> {

                    moreFragmentNew = new HomeFragmentMoreNew();
                    Bundle bundle1 = new Bundle();
                    if (singleItem.getSubCategories() != null && singleItem.getSubCategories().size() != 0) {
                        bundle1.putString("IS_CATEGORY", "false");
                    } else {
                        bundle1.putString("IS_CATEGORY", "true");
                    }

                    bundle1.putString("SLUG", singleItem.getTabSlug());
                    bundle1.putString("CATEGORY_ID", singleItem.getId());
                    bundle1.putString("IS_CATEGORY", "true");
                    bundle1.putString("CATEGORY_NAME", singleItem.getCategoryName());

                    if (singleItem.getThumbnailType() != null && singleItem.getThumbnailType().getName() != null && singleItem.getThumbnailType().getName().length() != 0) {
                        bundle1.putString("DISPLAY_TYPE", singleItem.getThumbnailType().getName());
                    } else {
                        bundle1.putString("DISPLAY_TYPE", "");
                    }

                    moreFragmentNew.setArguments(bundle1);

                    // Needs mContext to be MainActivity. "continue watching" (any case) replaces
                    // the current fragment, while other sections are added on top; both go on the
                    // back stack.
                    FragmentTransaction transaction1 = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                    if (singleItem.getCategoryName().equalsIgnoreCase("continue watching")) {
                        transaction1.replace(R.id.content_frame, moreFragmentNew).addToBackStack("tag");
                    } else {
                        transaction1.add(R.id.content_frame, moreFragmentNew).addToBackStack("tag");
                    }
                    transaction1.commit();
                });
                break;

            // Banner rows choose an image view by slug and an image source by the cloudfront flag;
            // cloudfront URLs are built by ImageUtils at 1280x160, 1280x560 or 1280x720 for
            // banner, stretched-landscape and landscape.
            case BANNER:
                final Result singleItemBanner = (Result) homeCategorySectionList.get(position);
                BannerHolder holder = (BannerHolder) viewHolder;

                if (singleItemBanner.getThumbnailType().getSlug() != null && singleItemBanner.getThumbnailType().getSlug().length() > 0) {
                    if (singleItemBanner.getThumbnailType().getSlug().equalsIgnoreCase("banner")) {
                        holder.bannerImage.setVisibility(View.VISIBLE);
                        holder.landscape_bannerImage.setVisibility(View.GONE);
                        holder.streched_bannerImage.setVisibility(View.GONE);

                        // Cloudfront sources are tried in order: banner-stretched-landscape, then
                        // stretched-landscape, then the plain thumbnail; without cloudfront the
                        // stretched banner is used if present, else the thumbnail.
                        if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && singleItemBanner.getThumbnail_banner_stretched_landscape_cloudfront_url() != null && !singleItemBanner.getThumbnail_banner_stretched_landscape_cloudfront_url().isEmpty()) {
                            showBannerData(holder.bannerImage, new ImageUtils().getImageUrl(MainActivity.filterType.bucket, singleItemBanner.getThumbnail_banner_stretched_landscape_cloudfront_url(), 1280, 160), "banner");
                        } else if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && singleItemBanner.getThumbnail_stretched_landscape_cloudfront_url() != null && !singleItemBanner.getThumbnail_stretched_landscape_cloudfront_url().isEmpty()) {
                            showBannerData(holder.bannerImage, new ImageUtils().getImageUrl(MainActivity.filterType.bucket, singleItemBanner.getThumbnail_stretched_landscape_cloudfront_url(), 1280, 160), "banner");
                        } else if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                            showBannerData(holder.bannerImage, new ImageUtils().getImageUrl(MainActivity.filterType.bucket, singleItemBanner.getThumbnail_cloudfront_url(), 1280, 160), "banner");
                        } else if (singleItemBanner.getThumbnail_banner_stretched_landscape() != null && !singleItemBanner.getThumbnail_banner_stretched_landscape().isEmpty()) {
                            showBannerData(holder.bannerImage, singleItemBanner.getThumbnail_banner_stretched_landscape(), "banner");
                        } else {
                            showBannerData(holder.bannerImage, singleItemBanner.getThumbnail(), "banner");
                        }

                        holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handlePromotionBannerClick(singleItemBanner);
                            }
                        });
                    } else if (singleItemBanner.getThumbnailType().getSlug().equalsIgnoreCase("stretched-landscape")) {
                        holder.bannerImage.setVisibility(View.GONE);
                        holder.landscape_bannerImage.setVisibility(View.GONE);
                        holder.streched_bannerImage.setVisibility(View.VISIBLE);

                        // Cloudfront category image first, then the cloudfront thumbnail; without
                        // cloudfront the category image, then the thumbnail.
                        if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && singleItemBanner.getCategory_image_cloudfront_url() != null && !singleItemBanner.getCategory_image_cloudfront_url().isEmpty()) {
                            showBannerData(holder.streched_bannerImage, new ImageUtils().getImageUrl(MainActivity.filterType.bucket, singleItemBanner.getCategory_image_cloudfront_url(), 1280, 560), "stretched-landscape");
                        } else if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                            showBannerData(holder.streched_bannerImage, new ImageUtils().getImageUrl(MainActivity.filterType.bucket, singleItemBanner.getThumbnail_cloudfront_url(), 1280, 560), "stretched-landscape");
                        } else if (singleItemBanner.getCategoryImage() != null && !singleItemBanner.getCategoryImage().isEmpty()) {
                            showBannerData(holder.streched_bannerImage, singleItemBanner.getCategoryImage(), "stretched-landscape");
                        } else {
                            showBannerData(holder.streched_bannerImage, singleItemBanner.getThumbnail(), "stretched-landscape");
                        }

                        holder.streched_bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handlePromotionBannerClick(singleItemBanner);
                            }
                        });
                    } else if (singleItemBanner.getThumbnailType().getSlug().equalsIgnoreCase("landscape")) {
                        holder.bannerImage.setVisibility(View.GONE);
                        holder.landscape_bannerImage.setVisibility(View.VISIBLE);
                        holder.streched_bannerImage.setVisibility(View.GONE);
                        if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                            showBannerData(holder.landscape_bannerImage, new ImageUtils().getImageUrl(MainActivity.filterType.bucket, singleItemBanner.getThumbnail_cloudfront_url(), 1280, 720), "landscape");
                        } else {
                            showBannerData(holder.landscape_bannerImage, singleItemBanner.getThumbnail(), "landscape");
                        }
                        holder.landscape_bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handlePromotionBannerClick(singleItemBanner);
                            }
                        });
                    }
                } else {
                    // An empty or null slug hides all three images, so the row takes no visible
                    // space from them.
                    holder.bannerImage.setVisibility(View.GONE);
                    holder.landscape_bannerImage.setVisibility(View.GONE);
                    holder.streched_bannerImage.setVisibility(View.GONE);
                }
                break;

            case HEADER:
                // Only a BannerResult starts the slider, sized by its total count.
                if (homeCategorySectionList.get(position) instanceof BannerResult) {
                    BannerResult bannerResult = (BannerResult) homeCategorySectionList.get(position);
                    setBannerSlider(bannerResult.getTotalCount(), bannerResult);
                }
                break;
        }
    }



    @Override
    public int getItemCount() {
        // A null list reports no rows.
        return (homeCategorySectionList != null ? homeCategorySectionList.size() : 0);
    }

    /**
     * Removes the entry at position and redraws the entire list.
     */
    public void notyfyAdapter(int position) {
        homeCategorySectionList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Animates a view only the first time a position beyond lastPosition is shown: with
     * lastPosition 4, position 3 does not animate but 5 does and becomes the new maximum.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.item_animation_from_right);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Returns the width in dp and stores the width in pixels as the banner height, making the
     * pager square: 1080 px at density 3 returns 360 and sets the height to 1080.
     */
    public int setDimentions() {
        int devicewidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        float scale = mContext.getResources().getDisplayMetrics().density;
        int dpWidth = (int) (devicewidth / scale);
        bannerHeightForThisDevice = Math.round(devicewidth);
        return dpWidth;
    }

    /**
     * Rebuilds the slider from scratch: the old timer is cancelled first so that two timers never
     * advance the same pager, then dots, adapter and start page are reset and a new timer is
     * scheduled. Any exception is printed and the slider is left as far as it got.
     */
    private void setBannerSlider(int totalImages, BannerResult bannerResult) {

        try {
            timerDelayInMiliSeconds = 2000;
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            timer = new Timer();

            bannerDotLayout.removeAllViews();
            noOfBanners = totalImages;
            // The pager container fills the width and is bannerHeightForThisDevice pixels tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeightForThisDevice);
            ll_view_pager.setLayoutParams(params);

            homeBannerPagerAdapter = new HomeBannerPagerAdapterTabs(mContext, bannerResult, width);

            viewPagerHomeBanner.setAdapter(homeBannerPagerAdapter);
            // Keeping totalImages pages offscreen lets all banners stay loaded while the slider
            // cycles.
            viewPagerHomeBanner.setOffscreenPageLimit(totalImages);
            // Starts at page 1, the first page the listener does not treat as a wrap page.
            viewPagerHomeBanner.setCurrentItem(1);
            viewPagerHomeBanner.setClipToPadding(false);
            homeBannerPagerAdapter.notifyDataSetChanged();
            setUpPagerDots();

            // Moves to currentPage and then increments it; posted through handler so the ViewPager
            // is changed on the handler's thread, not the Timer's.
            final Runnable Update = new Runnable() {
                public void run() {
                    try {
                        viewPagerHomeBanner.setCurrentItem(currentPage++, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            if (timer != null) {
                // First tick after 2000 ms and then every 2000 ms, until the timer is cancelled
                // here again or on detach.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, timerDelayInMiliSeconds, timerDelayInMiliSeconds);
            }

            viewPagerHomeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Pages 0 and totalImages + 1 wrap around to the opposite end
                    currentPage = position;
                    if (currentPage == 0) {
                        viewPagerHomeBanner.setCurrentItem(totalImages, false);
                    } else if (currentPage == totalImages + 1) {
                        viewPagerHomeBanner.setCurrentItem(1, false);
                    } else {
                        viewPagerHomeBanner.setCurrentItem(currentPage, false);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    try {
                        // Runs on every scroll frame and highlights the dot for currentPage as it
                        // stands.
                        updatePagerDots();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one dot per banner with 8 px side margins and highlights dots[currentPage - 1]; at the
     * default currentPage 1 that is the first dot. Exceptions are printed, leaving any dots
     * already added.
     */
    private void setUpPagerDots() {
        try {
            if (noOfBanners > 0) {
                dots = new ImageView[noOfBanners];

                for (int i = 0; i < noOfBanners; i++) {
                    dots[i] = new ImageView(mContext);

                    dots[i].setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.default_dot));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 0, 8, 0);
                    bannerDotLayout.addView(dots[i], params);
                }
                if (noOfBanners > 0 && dots.length > 0) {
                    dots[currentPage - 1].setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selected_dot));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every dot, then highlights one only when currentPage is between 1 and the dot count,
     * so the wrap pages 0 and count + 1 leave all dots plain. If dots has not been built yet, the
     * exception is caught and printed.
     */
    private void updatePagerDots() {
        try {
            for (int i = 0; i < dots.length; i++) {
                if (dots[i] != null) {
                    dots[i].setImageDrawable(mContext.getDrawable(R.drawable.default_dot));
                }
            }
            if (currentPage > 0 && dots.length > 0 && currentPage <= dots.length) {
                dots[currentPage - 1].setImageDrawable(mContext.getDrawable(R.drawable.selected_dot));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBannerData(ImageView imgView, String url, String fileType) {


        // The placeholder depends on the image type: narrow for "banner", stretched for
        // "stretched-landscape", the generic asset one otherwise.
        int drawableId = R.drawable.assets_placeholder;

        if (fileType.equalsIgnoreCase("banner"))
            drawableId = R.drawable.narrow_landscape;
        else if (fileType.equalsIgnoreCase("stretched-landscape"))
            drawableId = R.drawable.stretched_placeholder;

        // A null or empty URL shows the placeholder at once without a network load.
        if (url != null && !url.isEmpty()) {
            // Cloudfront images load through Picasso with rounded corners; others load through
            // Glide, caching everything on disk and showing the placeholder on error.
            if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                Picasso.get()
                        .load(url)
                        .transform(new RoundedTransformation(10, 0, true, true))
                        .placeholder(drawableId)
                        .into(imgView);
            } else {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(drawableId)
                        .error(drawableId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
            }
        } else {
            imgView.setImageResource(drawableId);
        }
    }

    /**
     * Dispatches on the landing page value, ignoring case; values not matched below do nothing.
     */
    private void handlePromotionBannerClick(Result bannerResult) {
        if (bannerResult.getLanding_page().equalsIgnoreCase("__url")) {
            if(bannerResult.getUrl() != null && bannerResult.getUrl().length() > 0) {
                // Opens the URL with ACTION_VIEW, so whichever app handles it is started; an empty
                // or null URL shows a toast.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerResult.getUrl()));
                mContext.startActivity(browserIntent);
            }  else {
                Toast.makeText(mContext, "URL not found", Toast.LENGTH_SHORT).show();
            }
        } else if (bannerResult.getLanding_page().equalsIgnoreCase("__asset")) {
            // Cleared before opening asset details; a null banner asset does nothing, and a
            // missing code or type shows a toast.
            PlayerClassWithIMASdk.resumePlayObjectID = null;
            if (bannerResult.getBannerAsset() != null) {
                if(bannerResult.getBannerAsset().getCode() != null && bannerResult.getBannerAsset().getCode().length() > 0 && bannerResult.getBannerAsset().getType() != null && bannerResult.getBannerAsset().getType().length() > 0) {
                    ((MainActivity) mContext).assetDetailsPage(bannerResult.getBannerAsset().getType(), bannerResult.getBannerAsset().getCode(), bannerResult.getBannerAsset().getCode());
                } else {
                    Toast.makeText(mContext, "Code OR Type not found.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (bannerResult.getLanding_page().equalsIgnoreCase("__app_page")) {
            // Each known app page name starts its activity; subscription also passes an empty
            // charge_code, and unknown names are ignored.
            if (bannerResult.getApp_page().equalsIgnoreCase("my-profile")) {
                Intent i = new Intent(mContext, MyProfileNewActivity.class);
                mContext.startActivity(i);
            } else if (bannerResult.getApp_page().equalsIgnoreCase("contest")) {
                Intent i = new Intent(mContext, ContestActivity.class);
                mContext.startActivity(i);
            } else if (bannerResult.getApp_page().equalsIgnoreCase("subscription")) {
                Intent i = new Intent(mContext, PacksActivity.class);
                i.putExtra("charge_code", "");
                mContext.startActivity(i);
            } else if (bannerResult.getApp_page().equalsIgnoreCase("activation-code")) {
                Intent i = new Intent(mContext, ActivationCodeActivity.class);
                mContext.startActivity(i);
            } else if (bannerResult.getApp_page().equalsIgnoreCase("theme-setting")) {
                Intent i = new Intent(mContext, AppSettingsActivity.class);
                mContext.startActivity(i);
            } else if (bannerResult.getApp_page().equalsIgnoreCase("watchlist")) {
                Intent i = new Intent(mContext, MyPlayListActivity.class);
                mContext.startActivity(i);
            } else if (bannerResult.getApp_page().equalsIgnoreCase("about")) {
                Intent i = new Intent(mContext, AboutUsActivity.class);
                mContext.startActivity(i);
            } else if (bannerResult.getApp_page().equalsIgnoreCase("help")) {
                Intent i = new Intent(mContext, HelpActivity.class);
                mContext.startActivity(i);
            } else if (bannerResult.getApp_page().equalsIgnoreCase("faq")) {
                Intent i = new Intent(mContext, FAQActivity.class);
                mContext.startActivity(i);
            }
        } else if (bannerResult.getLanding_page().equalsIgnoreCase("__sub_category")) {
            // A non-empty sub_category_id opens that subcategory, otherwise the category id is
            // used.
            if (bannerResult.getSub_category_id() != null && bannerResult.getSub_category_id().length() > 0) {
                bannerCategoryClick(bannerResult,false);
            } else {
                bannerCategoryClick(bannerResult,true);
            }
        }else if (bannerResult.getLanding_page().equalsIgnoreCase("__webviewurl")) {
            if (bannerResult.getWebviewurl() != null) {
                try {

                    // Removes every "cid=" from the web view value and appends "/" plus the stored
                    // OTP session id; any exception while building or showing the dialog is only
                    // logged.
                    String id = bannerResult.getWebviewurl().replace("cid=", "") + "/" + AppSharedPrefrence.getString(mContext, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
                    WebViewDialog dialog = new WebViewDialog(mContext, id);
                    dialog.show();
                } catch (Exception e) {
                    Log.e("TAG", "handlePromotionBannerClick: " + e );
                }
            }

        }
    }
    /**
     * Builds the same arguments as the more button, except CATEGORY_ID comes from the category id
     * when isCategory is true and from the subcategory id otherwise, then shows
     * HomeFragmentMoreNew with the same replace-or-add rule.
     */
    private void bannerCategoryClick(Result singleItem, Boolean isCategory) {
        moreFragmentNew = new HomeFragmentMoreNew();
        Bundle bundle = new Bundle();
        if (isCategory) {
            bundle.putString("IS_CATEGORY", "true");
            bundle.putString("CATEGORY_ID", singleItem.getCategory_id());
        } else {
            bundle.putString("IS_CATEGORY", "false");
            bundle.putString("CATEGORY_ID", singleItem.getSub_category_id());
        }
        bundle.putString("SLUG", singleItem.getTabSlug());
        bundle.putString("CATEGORY_NAME", singleItem.getCategoryName());

        if (singleItem.getThumbnailType() != null && singleItem.getThumbnailType().getName() != null && singleItem.getThumbnailType().getName().length() != 0 ) {
            bundle.putString("DISPLAY_TYPE", singleItem.getThumbnailType().getName());
        } else {
            bundle.putString("DISPLAY_TYPE", "");
        }
        moreFragmentNew.setArguments(bundle);

        FragmentTransaction transaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
        // "continue watching" replaces the current fragment, others are added over it; both can be
        // popped with back.
        if (singleItem.getCategoryName().equalsIgnoreCase("continue watching")){
            transaction.replace(R.id.content_frame, moreFragmentNew).addToBackStack("tag");
        } else {
            transaction.add(R.id.content_frame, moreFragmentNew).addToBackStack("tag");
        }
        transaction.commit();
    }
}
