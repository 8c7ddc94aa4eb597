/*
 * Shows one horizontal row of asset tiles inside a parent section adapter and handles taps on
 * those tiles. onCreateViewHolder picks a tile layout and a placeholder drawable from displayType.
 * onBindViewHolder then picks an image URL for the same display type, sets the watch-progress,
 * type and availability badges, and loads the image. The row's holder click handlers open a
 * category fragment or an asset details page through MainActivity. They also delete recently
 * watched entries, shrinking assetList and telling parentAdapter when the row becomes empty. The
 * placeholder field is written at view creation and read at bind, and assetList is shared by bind,
 * both delete paths and getItemCount.
 */
package com.lorrilix.prideplex.home_tab;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.fragments.HomeFragmentCategoryView;
import com.lorrilix.prideplex.fragments.HomeFragmentMoreNew;
import com.lorrilix.prideplex.fragments.OptionDialogFragment;
import com.lorrilix.prideplex.models.ItemModel;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for the tiles of one section, whose row position in the parent adapter is
 * parentItemIndex.
 */
public class RecyclerViewSectionListAdapterTabs extends RecyclerView.Adapter<RecyclerViewSectionListAdapterTabs.SingleItemRowHolder> implements GenericInterface {
    private final String TAG = RecyclerViewSectionListAdapterTabs.class.getSimpleName();
    /**
     * The list object passed to the constructor, held by reference, so removals made here also
     * change the caller's list.
     */
    private List<Asset> assetList;
    private OptionDialogFragment alert;
    private Context mContext;
    int assetPosition = -1;
    /**
     * Parent adapter, notified when the last tile of this row is removed so the whole row can go.
     */
    RecyclerViewSectionDataAdapterTabs parentAdapter;
    /**
     * Position of this row in parentAdapter, used only when this row becomes empty.
     */
    int parentItemIndex;
    /**
     * Picks both the tile layout and the image source and size; null or empty falls back to the
     * plain landscape card.
     */
    private String displayType = "";
    /**
     * Written by every onCreateViewHolder call and read by onBindViewHolder; since displayType is
     * fixed per adapter, each write stores the same drawable id.
     */
    private int placeholder;
    /**
     * Section data read by the tile click handler for sub categories, tab slug, thumbnail type and
     * category name.
     */
    private Result result;
    private boolean isBroadcast;
    String assetCode, assetName;
    int childItemIndex;

    /**
     * Stores all arguments as given; displayType may be null, since both create and bind check for
     * that.
     */
    public RecyclerViewSectionListAdapterTabs(Context context, List<Asset> itemsList, RecyclerViewSectionDataAdapterTabs parentAdapter, int parentItemIndex, String displayType, Result result, boolean isBroadcast) {
        this.assetList = itemsList;
        this.mContext = context;
        this.parentAdapter = parentAdapter;
        this.parentItemIndex = parentItemIndex;
        this.displayType = displayType;
        this.result = result;
        this.isBroadcast = isBroadcast;
    }

    /**
     * The view type argument is ignored, so every tile in one adapter gets the same layout, chosen
     * by a case-insensitive match on displayType. An unknown value such as "Poster" gets the
     * landscape card and the generic placeholder.
     */
    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = null;
        // Null and empty displayType both take the outer else, which matches the unknown-value
        // fallback.
        if (displayType != null && displayType.length() > 0) {
            if (displayType.equalsIgnoreCase("Landscape")) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_category_list_item_card, null);
                placeholder = R.drawable.assets_placeholder;
            } else if (displayType.equalsIgnoreCase("Enlarged Landscape")) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_category_list_item_enlarge_landscape, null);
                placeholder = R.drawable.assets_placeholder;
            } else if (displayType.equalsIgnoreCase("Stretched Landscape")) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_category_list_item_streached_landscape, null);
                placeholder = R.drawable.stretched_placeholder;
            } else if (displayType.equalsIgnoreCase("Portrait")) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_category_list_item_card_vertical, null);
                placeholder = R.drawable.portrait_placeholder;
            } else if (displayType.equalsIgnoreCase("Square")) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.assets_list_square_row, null);
                placeholder = R.drawable.square_placeholder;
            } else if (displayType.equalsIgnoreCase("Enlarged Square")) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.assets_list_square_enlarge_row, null);
                placeholder = R.drawable.square_placeholder;
            } else if (displayType.equalsIgnoreCase("Circular")) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.assets_list_round_row, null);
                placeholder = R.drawable.circle_placeholder;
            } else if (displayType.equalsIgnoreCase("Enlarged Circle")) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.assets_list_round_big_row, null);
                placeholder = R.drawable.circle_placeholder;
            } else {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_category_list_item_card, null);
                placeholder = R.drawable.assets_placeholder;
            }

        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_category_list_item_card, null);
            placeholder = R.drawable.assets_placeholder;
        }
        // Every one of these layouts must contain ivImage and imageViewItemClose, because the
        // holder constructor sets listeners on both without a null check.
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    /**
     * Resolves an image URL, sets the badges, then loads the image. The URL order is: a
     * shape-specific URL built by ImageUtils, then the generic one built by ImageUtils, then a
     * shape-specific direct URL, then the generic thumbnail.
     */
    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int i) {
        // A non-recyclable holder is not returned to RecyclerView's pool. Views made VISIBLE in
        // one bind therefore never show on a different asset's tile, even where a branch below
        // does not reset them.
        holder.setIsRecyclable(false);
            // The click handlers read this field, so they always act on the asset last bound to
            // this holder.
            holder.homeCategorySectionItemModel = assetList.get(i);
            // Used by the tile click handler as an index into result.getSubCategories(), so that
            // list must line up position by position with assetList.
            holder.childItemIndex = i;
            // If this stays empty, the generic assets_placeholder is shown instead of a loaded
            // image.
            String imgUrl = "";
            // Trace for Portrait with is_cloudfront_enabled "0" and an empty portrait thumbnail:
            // the third test fails, so getThumbnail() is used as is.
            if (displayType != null && !displayType.isEmpty()) {
                if (displayType.equalsIgnoreCase("Landscape")) {
                    // is_cloudfront_enabled must be non-null, since equals is called on it. Any
                    // value other than "1", including "0", selects the direct thumbnail URLs.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1"))
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 405);
                    else
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail();
                } else if (displayType.equalsIgnoreCase("Enlarged Landscape")) {
                    // Same source and 720 by 405 size as Landscape; only the layout differs.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1"))
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 405);
                    else
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail();
                } else if (displayType.equalsIgnoreCase("Stretched Landscape")) {
                    // A non-empty stretched URL is preferred when the flag is "1". If that URL is
                    // null or empty, the generic ImageUtils URL at the same 720 by 405 size is
                    // used. With the flag off, the direct stretched URL or the plain thumbnail is
                    // used.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && holder.homeCategorySectionItemModel.getThumbnail_stretched_landscape_cloudfront_url() != null && !holder.homeCategorySectionItemModel.getThumbnail_stretched_landscape_cloudfront_url().isEmpty())
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_stretched_landscape_cloudfront_url(), 720, 405);
                    else if (MainActivity.filterType.is_cloudfront_enabled.equals("1"))
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 405);
                    else if (holder.homeCategorySectionItemModel.getThumbnail_stretched_landscape() != null && holder.homeCategorySectionItemModel.getThumbnail_stretched_landscape().length() > 0)
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail_stretched_landscape();
                    else
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail();
                } else if (displayType.equalsIgnoreCase("Portrait")) {
                    // Width and height are swapped to 405 by 720 for the tall tile, with the same
                    // four-step fallback as Stretched Landscape.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && holder.homeCategorySectionItemModel.getThumbnail_portrait_cloudfront_url() != null && !holder.homeCategorySectionItemModel.getThumbnail_portrait_cloudfront_url().isEmpty())
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_portrait_cloudfront_url(), 405, 720);
                    else if (MainActivity.filterType.is_cloudfront_enabled.equals("1"))
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 405, 720);
                    else if (holder.homeCategorySectionItemModel.getThumbnail_portrait() != null && holder.homeCategorySectionItemModel.getThumbnail_portrait().length() > 0)
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail_portrait();
                    else
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail();
                } else if (displayType.equalsIgnoreCase("Square")) {
                    // Square tiles request 512 by 512 and fall back from the square URLs to the
                    // generic thumbnail.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url() != null && !holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url().isEmpty())
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url(), 512, 512);
                    else if (MainActivity.filterType.is_cloudfront_enabled.equals("1"))
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 512, 512);
                    else if (holder.homeCategorySectionItemModel.getThumbnail_square() != null && holder.homeCategorySectionItemModel.getThumbnail_square().length() > 0)
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail_square();
                    else
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail();
                } else if (displayType.equalsIgnoreCase("Enlarged Square")) {
                    // Same sources as Square, but requested at 720 by 720 for the larger tile.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url() != null && !holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url().isEmpty())
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url(), 720, 720);
                    else if (MainActivity.filterType.is_cloudfront_enabled.equals("1"))
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 720);
                    else if (holder.homeCategorySectionItemModel.getThumbnail_square() != null && holder.homeCategorySectionItemModel.getThumbnail_square().length() > 0)
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail_square();
                    else
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail();
                } else if (displayType.equalsIgnoreCase("Circular")) {
                    // Circular uses exactly the Square sources and 512 size.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url() != null && !holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url().isEmpty())
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url(), 512, 512);
                    else if (MainActivity.filterType.is_cloudfront_enabled.equals("1"))
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 512, 512);
                    else if (holder.homeCategorySectionItemModel.getThumbnail_square() != null && holder.homeCategorySectionItemModel.getThumbnail_square().length() > 0)
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail_square();
                    else
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail();
                } else if (displayType.equalsIgnoreCase("Enlarged Circle")) {
                    // Enlarged Circle uses the square sources at 720 by 720, like Enlarged Square.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url() != null && !holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url().isEmpty())
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url(), 720, 720);
                    else if (MainActivity.filterType.is_cloudfront_enabled.equals("1"))
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 720);
                    else if (holder.homeCategorySectionItemModel.getThumbnail_square() != null && holder.homeCategorySectionItemModel.getThumbnail_square().length() > 0)
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail_square();
                    else
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail();
                } else {
                    // Unknown display types get the landscape source and size, matching the
                    // landscape card inflated for them.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1"))
                        imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 405);
                    else
                        imgUrl = holder.homeCategorySectionItemModel.getThumbnail();
                }
            } else {
                // Null or empty displayType also gets the landscape source at 720 by 405.
                if (MainActivity.filterType.is_cloudfront_enabled.equals("1"))
                    imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 405);
                else
                    imgUrl = holder.homeCategorySectionItemModel.getThumbnail();
            }

            // Close button, progress bar and type label are set only for assets whose category
            // type is "recentlywatched". Every other asset gets both the close button and the
            // progress bar hidden.
            if (holder.homeCategorySectionItemModel.getAssetCatType() != null) {
                if (holder.homeCategorySectionItemModel.getAssetCatType().equalsIgnoreCase("recentlywatched")) {
                    // Every recently watched asset except "livetv" gets a close button.
                    if (!"livetv".equalsIgnoreCase(holder.homeCategorySectionItemModel.getType())) {
                        holder.imageViewItemClose.setVisibility(View.VISIBLE);
                    }
                    // Compares the duration and stop strings as text, ignoring case. "600" and
                    // "600" hide the bar, but "600" and "600.0" do not.
                    if (holder.homeCategorySectionItemModel.getDuration() != null && holder.homeCategorySectionItemModel.getDuration().equalsIgnoreCase(holder.homeCategorySectionItemModel.getStop())) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    // Both values are needed to draw progress; if either is null the bar is hidden
                    // below.
                    if (holder.homeCategorySectionItemModel.getDuration() != null && holder.homeCategorySectionItemModel.getStop() != null) {
                        // Live TV and events never show progress, whatever their stored duration
                        // and stop.
                        if ("livetv".equalsIgnoreCase(holder.homeCategorySectionItemModel.getType()) || "event".equalsIgnoreCase(holder.homeCategorySectionItemModel.getType())) {
                            holder.progressBar.setVisibility(View.GONE);
                        } else {
                            // The runnable runs on the handler's looper after this bind returns,
                            // and it overrides the GONE set just above for fully watched items.
                            // Duration and stop must both parse as whole numbers. A value like
                            // "12.5" hides the progress bar instead.
                            Handler handler = new Handler();
                            // Trace: duration "600" and stop "150" give max 600 and progress 150,
                            // a quarter-filled bar. A null or empty stop becomes "0", an empty
                            // bar.
                            handler.post(() -> {
                                holder.progressBar.setVisibility(View.VISIBLE);
                                try {
                                    holder.progressBar.setMax(Integer.parseInt(holder.homeCategorySectionItemModel.getDuration()));
                                    // Default kept if reading stop throws, so the parse below
                                    // still gets a number.
                                    String tempStop = "0";
                                    try{
                                        tempStop = holder.homeCategorySectionItemModel.getStop();

                                    }
                                    catch (Exception e){

                                    }
                                    // Turns a missing stop into zero progress instead of a parse
                                    // failure.
                                    if (tempStop == null || tempStop.length() == 0)
                                        tempStop = "0";
                                    holder.progressBar.setProgress(Integer.parseInt(tempStop));
                                } catch (NumberFormatException e) {
                                    // A parse failure hides the bar and returns, so the log below
                                    // never runs for it.
                                    holder.progressBar.setVisibility(View.GONE);
                                    return;
                                }
                                int progressStatus = holder.progressBar.getProgress();
                                // Compares raw progress units, not a percentage. A progress of 150
                                // out of 600 is not logged, while 90 out of 100000 is.
                                if (progressStatus <= 95) {
                                    Log.e("progressStatus", "" + progressStatus);
                                }
                            });
                        }
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    // Sets the type label; a type not matched below, such as "livetv" or "clip",
                    // keeps the label visible with the layout's own text and background.
                    if(holder.homeCategorySectionItemModel.getType() != null){
                        holder.type.setVisibility(View.VISIBLE);
                        // "event" and "live" are exact case-insensitive matches, so "livetv" does
                        // not get the LIVE TV label.
                        if(holder.homeCategorySectionItemModel.getType().equalsIgnoreCase("event")){
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_live_event));
                            holder.type.setText("LIVE EVENT");
                        }
                        else if(holder.homeCategorySectionItemModel.getType().equalsIgnoreCase("live")){
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_livetv));
                            holder.type.setText("LIVE TV");
                        }
                        else if(holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("movie")){
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_movie));
                            holder.type.setText("MOVIES");
                        }
                        else if(holder.homeCategorySectionItemModel.getType().equalsIgnoreCase("episode") || holder.homeCategorySectionItemModel.getType().equalsIgnoreCase("series") || holder.homeCategorySectionItemModel.getType().equalsIgnoreCase("tvshow")){
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_series));
                            holder.type.setText("Shows");
                        }
                        else if(holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("vod") || holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("video")){
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_videos));
                            holder.type.setText("VIDEOS");
                        }
                        else if(holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("podcast") || holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("pc_episode")){
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_podcast));
                            holder.type.setText("Podcast");
                        }
                        else if(holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("audio")){
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_audio));
                            holder.type.setText("Tracks");
                        }
                        else if(holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("playlist")){
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_album));
                            holder.type.setText("Albums");
                        }
                    }

                } else {
                    // Both branches hide the close button and the progress bar, so for other
                    // categories the asset type makes no difference.
                    if ("livetv".equalsIgnoreCase(holder.homeCategorySectionItemModel.getType())) {
                        holder.imageViewItemClose.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    } else {
                        holder.imageViewItemClose.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                // Assets with no category type show neither the close button nor progress.
                holder.imageViewItemClose.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
            try {
                // "PAID" shows the premium icon and "free" shows the free tag, both ignoring case.
                // Any other value, or null, hides the badge. Exceptions here are printed and
                // skipped, so the image still loads.
                if(holder.homeCategorySectionItemModel.getContentAvailability() != null){
                    holder.imageViewItemAvailability.setVisibility(View.VISIBLE);
                    if(holder.homeCategorySectionItemModel.getContentAvailability().equalsIgnoreCase("PAID"))
                        holder.imageViewItemAvailability.setImageDrawable(mContext.getResources().getDrawable(R.drawable.premium_icon));
                    else if(holder.homeCategorySectionItemModel.getContentAvailability().equalsIgnoreCase("free")){
                        holder.imageViewItemAvailability.setImageDrawable(mContext.getResources().getDrawable(R.drawable.free_tag));
                        holder.imageViewItemAvailability.setVisibility(View.VISIBLE);
                    }
                    else
                        holder.imageViewItemAvailability.setVisibility(View.GONE);
                }
                else
                    holder.imageViewItemAvailability.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The loader follows the same flag: Picasso for ImageUtils URLs, and Glide with
            // DiskCacheStrategy.ALL otherwise, which caches both the source and the resized
            // result.
            if (null != imgUrl && !imgUrl.isEmpty()) {
                if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                    Picasso.get()
                            .load(imgUrl)//load the image in the imageview with the help of picasso library
                            .placeholder(placeholder)
                            .into(holder.ivImage);
                } else
                    Glide.with(mContext)//load the image in list item using GLide library
                            .load(imgUrl)//get the image url from model class object
                            .placeholder(placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.ivImage);
            } else {
                // The empty-URL case always uses assets_placeholder, not the shape-specific
                // placeholder chosen at creation.
                holder.ivImage.setImageResource(R.drawable.assets_placeholder);
            }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero tiles, so RecyclerView binds nothing.
        return (assetList != null ? assetList.size() : 0);
    }

    /**
     * Non-static inner class, so its click handlers can reach result, mContext, assetList and the
     * notify methods of the outer adapter.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected ImageView itemImage;
        protected ImageView itemImageRound;
        /**
         * Asset last bound to this holder, written in onBindViewHolder and read by both click
         * handlers.
         */
        protected Asset homeCategorySectionItemModel;
        protected TextView tv_add_playlist;
        protected TextView tv_share;
        protected ImageView premium;
        protected ImageView imageViewChLogoURL;
        protected TextView ch_name;
        protected ImageView imageViewItemAvailability;
        protected ImageView imageViewItemClose;
        protected ProgressBar progressBar;
        protected TextView type;
        /**
         * Position copied at bind time; it is not refreshed when items before it are removed
         * without a new bind.
         */
        protected int childItemIndex;
        protected ImageView ivImage;

        /**
         * findViewById returns null for ids a layout lacks. Only ivImage and imageViewItemClose
         * are dereferenced here, while progressBar, type and imageViewItemAvailability are
         * dereferenced in bind.
         */
        public SingleItemRowHolder(View view) {
            super(view);
            imageViewItemAvailability = view.findViewById(R.id.imageViewItemAvailability);
            imageViewItemClose = view.findViewById(R.id.imageViewItemClose);
            imageViewChLogoURL = view.findViewById(R.id.imageViewChLogo);
            progressBar = view.findViewById(R.id.seekprogressBar);
            ivImage = view.findViewById(R.id.ivImage);
            type = view.findViewById(R.id.type);
            ch_name = view.findViewById(R.id.ch_name);
            premium = view.findViewById(R.id.premium);
            // mContext must be a MainActivity, because every branch casts it. A non-empty
            // category_type marks a category tile. A tile without one opens the asset details page
            // using its type, code and charge code.
            ivImage.setOnClickListener(view1 -> {
                        if (homeCategorySectionItemModel.getCategory_type() != null && homeCategorySectionItemModel.getCategory_type().length() != 0) {
                            // Uses the sub category at this tile's position. A landing page of
                            // "__tab" opens the category view, and any other value opens the list
                            // fragment below. A null landing page throws here, since equals is
                            // called on it.
                            if (result.getSubCategories().get(childItemIndex).getLanding_page().equals("__tab")) {
                                Bundle bundle = new Bundle();
                                HomeFragmentCategoryView hfmn = new HomeFragmentCategoryView();
                                bundle.putString("SLUG", result.getSubCategories().get(childItemIndex).getApp_page());
                                // Empty type and from values and position 0 are passed as fixed
                                // arguments for this entry point.
                                bundle.putString("type", "");
                                bundle.putString("from", "");
                                bundle.putInt("Position", 0);
                                bundle.putString("title", result.getSubCategories().get(childItemIndex).getCategory_name());
                                bundle.putString("tabId", result.getSubCategories().get(childItemIndex).getCategory_tab_id());
                                bundle.putString("subCategoryId", result.getSubCategories().get(childItemIndex).getId());
                                hfmn.setArguments(bundle);
                                FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                                // add keeps the current fragment in content_frame under the new
                                // one, and the back stack entry removes the new one on back.
                                ft.add(R.id.content_frame, hfmn).addToBackStack("tag");
                                ft.commit();
                            } else {
                                HomeFragmentMoreNew hfmn = new HomeFragmentMoreNew();
                                Bundle bundle = new Bundle();
                                bundle.putString("SLUG", result.getTabSlug());
                                bundle.putString("CATEGORY_ID", homeCategorySectionItemModel.getId());
                                bundle.putString("IS_CATEGORY", "false");
                                bundle.putString("CATEGORY_NAME", homeCategorySectionItemModel.getCategory_name());
                                // The new list uses the section's thumbnail type name as its
                                // DISPLAY_TYPE, so it shows tiles in the same shape as this row.
                                bundle.putString("DISPLAY_TYPE", result.getThumbnailType().getName());
                                hfmn.setArguments(bundle);
                                FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                                // For the "continue watching" section, replace removes the current
                                // fragment's view before showing the list. Other sections add on
                                // top. Both can be undone with back.
                                if (result.getCategoryName().equalsIgnoreCase("continue watching")) {
                                    ft.replace(R.id.content_frame, hfmn).addToBackStack("tag");
                                } else {
                                    ft.add(R.id.content_frame, hfmn).addToBackStack("tag");
                                }
                                ft.commit();
                            }
                        } else {
                            ((MainActivity) mContext).assetDetailsPage(homeCategorySectionItemModel.getType(), homeCategorySectionItemModel.getCode(), homeCategorySectionItemModel.getChargeCode());
                        }
            });

            // The server delete uses the show id for tv shows and episodes, the podcast id for
            // podcasts and their episodes, and the mongo id for anything else. A null type skips
            // the server call, but the tile is still removed locally.
            imageViewItemClose.setOnClickListener(view1 -> {
                try {
                    // Called before the removal below, so the full refresh is requested against
                    // the list as it was.
                    notifyDataSetChanged();
                    String type = homeCategorySectionItemModel.getType();
                    if (type != null) {
                        if (type.equalsIgnoreCase("tvshow") || type.equalsIgnoreCase("episode")) {
                            ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(homeCategorySectionItemModel.getShow_id(), homeCategorySectionItemModel.getType());
                        } else if (type.equalsIgnoreCase("pc_episode") || type.equalsIgnoreCase("podcast")) {
                            ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(homeCategorySectionItemModel.getPodcast_id(),
                                    homeCategorySectionItemModel.getType());
                        } else {
                            ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(homeCategorySectionItemModel.getAssetMongoId(), homeCategorySectionItemModel.getType());
                        }
                    }
                    // indexOf matches by Asset.equals. If no match is found, remove(-1) throws and
                    // the catch prints the error, leaving the list unchanged.
                    int removedItemPosition = assetList.indexOf(homeCategorySectionItemModel);
                    assetList.remove(removedItemPosition);
                    notifyItemRemoved(removedItemPosition);

                    // When the last tile goes, the parent is told through notyfyAdapter and then
                    // notifyItemRemoved, so the empty row is removed too.
                    if (assetList.size() == 0) {
                        parentAdapter.notyfyAdapter(parentItemIndex);
                        parentAdapter.notifyItemRemoved(parentItemIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Confirmation dialog that deletes the given item from the recently watched list on the server
     * and then from assetList. It picks the id with the same type rules as the close button.
     */
    public void deleteItemDialog(final ItemModel model) {
        notifyDataSetChanged();
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_watchlist);
        // Not cancelable, so back and outside taps do nothing; only Cancel, or Done after a
        // successful removal, closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the dialog layout's own drawing visible over
        // the 50 percent dim.
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        TextView title = dialog.findViewById(R.id.remove_title);
        // Text is built from model.name, so a null name shows as the word null.
        title.setText("Do you want to remove " + model.name + "?");
        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        TextView done = dialog.findViewById(R.id.tv_done);
        cancel.setOnClickListener((View view) -> dialog.dismiss());
        done.setOnClickListener((View view) -> {
            try {
                String type = model.type;
                if (type != null) {
                    if (type.equalsIgnoreCase("tvshow") || type.equalsIgnoreCase("episode")) {
                        ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(model.show_id, model.type);
                    } else if (type.equalsIgnoreCase("pc_episode") || type.equalsIgnoreCase("podcast")) {
                        ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(model.podcast_id, model.type);
                    } else {
                        ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(model.getAsset_mongo_id(), model.type);
                    }
                }
                // indexOf compares the ItemModel against Asset elements through ItemModel.equals.
                // If it gives -1, remove throws, the catch prints it and dialog.cancel() is
                // skipped, so the dialog stays open.
                int removedItemPosition = assetList.indexOf(model);
                assetList.remove(removedItemPosition);
                notifyItemRemoved(removedItemPosition);

                // Unlike the close button path, only notifyItemRemoved is sent to the parent here,
                // without notyfyAdapter.
                if (assetList.size() == 0) {
                    parentAdapter.notifyItemRemoved(parentItemIndex);
                }
                dialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Writes the message to the debug log under the tag "HomeNew", not under TAG.
     */
    public void showMessage(String message) {
        Log.d("HomeNew", message);
    }
}
