/*
 * Backs a RecyclerView grid of assets on a "more" screen and turns taps on its cells into fragment
 * navigation, player resume state or deletions from the recently watched list. The caller's list
 * is held by reference: the helper methods change it and send the matching RecyclerView
 * notifications, and the two delete paths edit it in place. onCreateViewHolder picks a row layout
 * and placeholder from displayType. onBindViewHolder then picks a thumbnail URL from the same
 * displayType and the static MainActivity.filterType settings, and loads it with Picasso or Glide.
 * The casts on mContext require the context to be a MainActivity.
 */
package com.lorrilix.prideplex.home_tab;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.adapters.RecyclerViewSectionDataAdapter;
import com.lorrilix.prideplex.fragments.HomeFragmentCategoryView;
import com.lorrilix.prideplex.fragments.HomeFragmentMoreNew;
import com.lorrilix.prideplex.fragments.OptionDialogFragment;
import com.lorrilix.prideplex.models.ItemModel;
import com.lorrilix.prideplex.player.PlayerClassWithIMASdk;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.lorrilix.prideplex.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Keeps the view type constants ITEM and LOADING. An optional trailing empty Asset acts as a
 * progress footer, and isLoadingAdded turns it on.
 */
public class RecyclerViewHomeMoreAdapterTabs extends RecyclerView.Adapter<RecyclerViewHomeMoreAdapterTabs.SingleItemRowHolder> {
    private final String TAG = RecyclerViewHomeMoreAdapterTabs.class.getSimpleName();
    private OptionDialogFragment alert;
    /**
     * The caller's list object itself. The add, remove and clear helpers and both delete paths
     * change the caller's list directly.
     */
    private List<Asset> assetList;
    private Context mContext;
    RecyclerViewSectionDataAdapter parentAdapter;
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder, and shared by every holder. Only
     * ITEM rows are bound, and an ITEM holder must be created first, so the field is set before
     * any bind reads it. Because displayType is fixed for the adapter, each ITEM creation writes
     * the same value.
     */
    private int placeholder;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * When true, getItemViewType treats the last list position as the progress footer instead of
     * an asset.
     */
    private boolean isLoadingAdded = false;
    int parentItemIndex = 0;
    /**
     * Case-insensitive match against names such as "Portrait" or "Enlarged Circle". It chooses
     * both the row layout and the thumbnail variant. Null, empty or unknown values fall back to
     * the enlarged landscape layout and the generic landscape thumbnail.
     */
    private String displayType = "";
    /**
     * Passed unchanged as the "SLUG" argument when a category cell opens HomeFragmentMoreNew.
     */
    private String slug = "";

    /**
     * No copy is made of assetItems, so the adapter and the caller share one list from here on.
     */
    public RecyclerViewHomeMoreAdapterTabs(Context context, List<Asset> assetItems, String viewType, String slug) {
        this.assetList = assetItems;
        this.mContext = context;
        this.displayType = viewType;
        this.slug=slug;
    }

    /*
       Helpers
    _________________________________________________________________________________________________
    */
    public void addLoadingFooter() {
        // The flag is set before the empty Asset is appended. By the time the inserted row is
        // bound, getItemViewType already reports the new last position as LOADING.
        isLoadingAdded = true;
        add(new Asset());
    }

    /**
     * Appends the whole batch and redraws every row. It takes the adapter's monitor, as do add and
     * addAfterPagination.
     */
    public synchronized void addAll(List<Asset> moveResults) {
        assetList.addAll(moveResults);
        notifyDataSetChanged();
    }

    /**
     * Records the old size first so only the appended range is announced. For example, 10 existing
     * items plus 5 new ones notify positions 10 through 14.
     */
    public synchronized void addAfterPagination(List<Asset> moveResults) {
        int size = assetList.size();
        assetList.addAll(moveResults);
        notifyItemRangeInserted(size, moveResults.size());
    }

    public void clear() {
        assetList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends one item and reports it at the last index, which is size minus one after the add.
     */
    public synchronized void add(Asset itemModel) {
        assetList.add(itemModel);
        notifyItemInserted(assetList.size() - 1);
    }

    /**
     * Finds the item by equals, so only the first matching entry is removed. An item not in the
     * list changes nothing and sends no notification.
     */
    public void remove(Asset itemModel) {
        int position = assetList.indexOf(itemModel);
        if (position > -1) {
            assetList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Asset getItem(int position) {
        return assetList.get(position);
    }

    /**
     * Clears the flag, then drops whatever sits at the last index, which should be the footer
     * added by addLoadingFooter. The list must not be empty here, because getItem(-1) would throw.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // The footer is always the last element, because addLoadingFooter appends it.
        int position = assetList.size() - 1;
        Asset item = getItem(position);

        if (item != null) {
            assetList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType only ever comes from getItemViewType, so it is ITEM or LOADING; the default
        // branch is never reached through that path.
        switch (viewType) {
            case ITEM:
                // "Landscape", "Enlarged Landscape", any unrecognised value, and a null or empty
                // displayType all get the same enlarged landscape row and the generic asset
                // placeholder.
                if (displayType != null && displayType.length() > 0) {
                    if (displayType.equalsIgnoreCase("Landscape")) {
                        // Asset rows are inflated with no parent, so the root's layout_ attributes
                        // are not resolved against the RecyclerView. The footer below passes
                        // parent with attachToRoot false, so its params are kept.
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_enlarge_landscape_row, null);
                        placeholder = R.drawable.assets_placeholder;
                    } else if (displayType.equalsIgnoreCase("Enlarged Landscape")) {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_enlarge_landscape_row, null);
                        placeholder = R.drawable.assets_placeholder;
                    } else if (displayType.equalsIgnoreCase("Stretched Landscape")) {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_streached_landscape_row, null);
                        placeholder = R.drawable.stretched_placeholder;
                    } else if (displayType.equalsIgnoreCase("Portrait")) {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_vertical_row, null);
                        placeholder = R.drawable.portrait_placeholder;
                    } else if (displayType.equalsIgnoreCase("Square")) {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_square_row, null);
                        placeholder = R.drawable.square_placeholder;
                    } else if (displayType.equalsIgnoreCase("Enlarged Square")) {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_square_enlarge_row, null);
                        placeholder = R.drawable.square_placeholder;
                    } else if (displayType.equalsIgnoreCase("Circular")) {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_round_row, null);
                        placeholder = R.drawable.circle_placeholder;
                    } else if (displayType.equalsIgnoreCase("Enlarged Circle")) {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_round_big_row, null);
                        placeholder = R.drawable.circle_placeholder;
                    } else {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_enlarge_landscape_row, null);
                        placeholder = R.drawable.assets_placeholder;
                    }
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_enlarge_landscape_row, null);
                    placeholder = R.drawable.assets_placeholder;
                }
                break;
            case LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                break;
            default:
                return null;
        }

        return new SingleItemRowHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 6 entries and the flag on, position 5 is LOADING and positions 0 to 4
        // are ITEM. With the flag off, every position is ITEM.
        return (position == assetList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, int i) {
        // Footer rows get no binding at all; only asset rows are filled in.
        if (getItemViewType(i) == ITEM) {
            final Asset singleItem = assetList.get(i);
            holder.homeCategorySectionItemModel = singleItem;
            String finalImageUrl = "";
            // When the CloudFront flag is "1", the URL is built by ImageUtils from the bucket, a
            // stored path, and a target width and height. Otherwise a stored thumbnail URL is used
            // directly. Shape-specific paths are preferred when they are non-empty, and the
            // generic thumbnail is the fallback.
            if (displayType != null && displayType.length() > 0) {
                if (displayType.equalsIgnoreCase("Landscape")) {
                    // Plain and enlarged landscape have no dedicated variant, so they always use
                    // the generic thumbnail, requested at 720 by 405 when CloudFront is on.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 405);
                    } else {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail();
                    }
                } else if (displayType.equalsIgnoreCase("Enlarged Landscape")) {
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 405);
                    } else {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail();
                    }
                } else if (displayType.equalsIgnoreCase("Stretched Landscape")) {
                    // Four-step fallback, checked in order: stretched CloudFront path, generic
                    // CloudFront path, stretched direct URL, generic direct URL. With the flag at
                    // "1" the direct URLs are never reached, even when both CloudFront paths are
                    // empty.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && holder.homeCategorySectionItemModel.getThumbnail_stretched_landscape_cloudfront_url() != null && !holder.homeCategorySectionItemModel.getThumbnail_stretched_landscape_cloudfront_url().isEmpty()) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_stretched_landscape_cloudfront_url(), 720, 405);
                    } else if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 405);
                    } else if (holder.homeCategorySectionItemModel.getThumbnail_stretched_landscape() != null && holder.homeCategorySectionItemModel.getThumbnail_stretched_landscape().length() > 0) {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail_stretched_landscape();
                    } else {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail();
                    }
                } else if (displayType.equalsIgnoreCase("Portrait")) {
                    // Portrait swaps the dimensions to 405 by 720. For example, with the flag on
                    // and an empty portrait CloudFront path, the generic CloudFront path is
                    // requested at 405 by 720.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && holder.homeCategorySectionItemModel.getThumbnail_portrait_cloudfront_url() != null && !holder.homeCategorySectionItemModel.getThumbnail_portrait_cloudfront_url().isEmpty()) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_portrait_cloudfront_url(), 405, 720);
                    } else if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 405, 720);
                    } else if (holder.homeCategorySectionItemModel.getThumbnail_portrait() != null && holder.homeCategorySectionItemModel.getThumbnail_portrait().length() > 0) {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail_portrait();
                    } else {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail();
                    }
                } else if (displayType.equalsIgnoreCase("Square")) {
                    // Square and Circular share the square image fields and both request 512 by
                    // 512. Their enlarged forms, at 227 and 251, ask for 720 by 720 instead.
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url() != null && !holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url().isEmpty()) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url(), 512, 512);
                    } else if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 512, 512);
                    } else if (holder.homeCategorySectionItemModel.getThumbnail_square() != null && holder.homeCategorySectionItemModel.getThumbnail_square().length() > 0) {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail_square();
                    } else {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail();
                    }
                } else if (displayType.equalsIgnoreCase("Enlarged Square")) {
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url() != null && !holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url().isEmpty()) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url(), 720, 720);
                    } else if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 720);
                    } else if (holder.homeCategorySectionItemModel.getThumbnail_square() != null && holder.homeCategorySectionItemModel.getThumbnail_square().length() > 0) {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail_square();
                    } else {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail();
                    }
                } else if (displayType.equalsIgnoreCase("Circular")) {
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url() != null && !holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url().isEmpty()) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url(), 512, 512);
                    } else if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 512, 512);
                    } else if (holder.homeCategorySectionItemModel.getThumbnail_square() != null && holder.homeCategorySectionItemModel.getThumbnail_square().length() > 0) {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail_square();
                    } else {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail();
                    }
                } else if (displayType.equalsIgnoreCase("Enlarged Circle")) {
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1") && holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url() != null && !holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url().isEmpty()) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_square_cloudfront_url(), 720, 720);
                    } else if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 720);
                    } else if (holder.homeCategorySectionItemModel.getThumbnail_square() != null && holder.homeCategorySectionItemModel.getThumbnail_square().length() > 0) {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail_square();
                    } else {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail();
                    }
                } else {
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                        ImageUtils imageUtils = new ImageUtils();
                        finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 405);
                    } else {
                        finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail();
                    }
                }
            } else {
                if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                    ImageUtils imageUtils = new ImageUtils();
                    finalImageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 720, 405);
                } else {
                    finalImageUrl = holder.homeCategorySectionItemModel.getThumbnail();
                }
            }
            // The badge is matched case-insensitively. "PAID" shows the premium icon, "free" shows
            // the free tag, and any other value, or null, hides the badge.
            if (holder.homeCategorySectionItemModel.getContentAvailability() != null) {
                holder.imageViewItemAvailability.setVisibility(View.VISIBLE);
                if (holder.homeCategorySectionItemModel.getContentAvailability().equalsIgnoreCase("PAID")) {
                    holder.imageViewItemAvailability.setImageDrawable(mContext.getResources().getDrawable(R.drawable.premium_icon));
                } else if (holder.homeCategorySectionItemModel.getContentAvailability().equalsIgnoreCase("free")) {
                    holder.imageViewItemAvailability.setImageDrawable(mContext.getResources().getDrawable(R.drawable.free_tag));
                } else {
                    holder.imageViewItemAvailability.setVisibility(View.GONE);
                }
            } else {
                holder.imageViewItemAvailability.setVisibility(View.GONE);
            }

            /*for close button show it on recently watched only*/
            if (holder.homeCategorySectionItemModel.getAssetCatType() != null) {
                // Only recently watched rows get the close button, the watch progress bar and the
                // type label. Every other row hides the close button and the progress bar.
                if (holder.homeCategorySectionItemModel.getAssetCatType().equalsIgnoreCase("recentlywatched")) {
                    holder.imageViewItemClose.setVisibility(View.VISIBLE);
                    // The progress bar uses duration as its maximum and stop as its current value.
                    // For example, duration "3600" and stop "900" fill a quarter of the bar.
                    if (holder.homeCategorySectionItemModel.getDuration() != null && holder.homeCategorySectionItemModel.getStop() != null) {
                        // A row with no type, or with a duration or stop that is not a whole
                        // number, shows no progress.
                        if (!"livetv".equalsIgnoreCase(holder.homeCategorySectionItemModel.getType())) {
                            try {
                                holder.progressBar.setMax(Integer.parseInt(holder.homeCategorySectionItemModel.getDuration()));
                                holder.progressBar.setProgress(Integer.parseInt(holder.homeCategorySectionItemModel.getStop()));
                                holder.progressBar.setVisibility(View.VISIBLE);
                            } catch (NumberFormatException e) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    // The label is made visible whenever a type is present. Its text and
                    // background are set only for the types listed below.
                    if (holder.homeCategorySectionItemModel.getType() != null) {
                        holder.type.setVisibility(View.VISIBLE);
                        // Matching ignores case. For example, "Series", "EPISODE" and "tvshow" all
                        // produce the "Shows" label, and "pc_episode" produces "Podcast".
                        if (holder.homeCategorySectionItemModel.getType().equalsIgnoreCase("event")) {
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_live_event));
                            holder.type.setText("LIVE EVENT");
                        } else if (holder.homeCategorySectionItemModel.getType().equalsIgnoreCase("live")) {
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_livetv));
                            holder.type.setText("LIVE TV");
                        } else if (holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("movie")) {
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_movie));
                            holder.type.setText("MOVIES");
                        } else if (holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("episode")
                                || holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("series")
                                || holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("tvshow")) {
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_series));
                            holder.type.setText("Shows");
                        } else if (holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("vod")
                                || holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("video")) {
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_videos));
                            holder.type.setText("VIDEOS");
                        } else if (holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("podcast")
                                || holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("pc_episode")) {
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_podcast));
                            holder.type.setText("Podcast");
                        } else if (holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("audio")) {
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_audio));
                            holder.type.setText("Tracks");
                        } else if (holder.homeCategorySectionItemModel.getType().toLowerCase().equalsIgnoreCase("playlist")) {
                            holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_album));
                            holder.type.setText("Albums");
                        }
                    }
                } else {
                    holder.imageViewItemClose.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else {
                holder.imageViewItemClose.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }

            // A null or blank URL skips both image libraries and shows the generic asset
            // placeholder, whatever the display type.
            if (finalImageUrl != null && finalImageUrl.trim().length() > 0) {
                // The same CloudFront flag that chose the URL also chooses the loader. Picasso
                // rounds the corners through RoundedTransformation, and Glide shows the
                // placeholder both while loading and on error, caching on disk with
                // DiskCacheStrategy.ALL.
                if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                    Picasso.get()
                            .load(finalImageUrl)
                            .transform(new RoundedTransformation(10, 0, true, true))
                            .placeholder(placeholder)
                            .into(holder.itemImage);
                } else {
                    Glide.with(mContext)
                            .load(finalImageUrl)
                            .placeholder(placeholder)
                            .error(placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.itemImage);

                }

            } else {
                holder.itemImage.setImageResource(R.drawable.assets_placeholder);
            }

            //add event click listener here
            holder.ll_item.setOnClickListener((View.OnClickListener) v -> {
                // Before navigating, a recently watched non-livetv row with a stop value hands
                // resume state to the player through static and activity fields. The stop value is
                // scaled by 1000, so "90" becomes 90000.
                if (holder.homeCategorySectionItemModel.getAssetCatType() != null && holder.homeCategorySectionItemModel.getAssetCatType().equalsIgnoreCase("recentlywatched") && (holder.homeCategorySectionItemModel.getType() != null && !holder.homeCategorySectionItemModel.getType().equalsIgnoreCase("livetv")) && (holder.homeCategorySectionItemModel.getStop() != null && holder.homeCategorySectionItemModel.getStop().length() > 0)) {
                    ((MainActivity) mContext).resumeProgressTime = Long.parseLong(holder.homeCategorySectionItemModel.getStop()) * 1000;
                    PlayerClassWithIMASdk.resumePlayObjectID = holder.homeCategorySectionItemModel.getId();
                }

                // A non-empty category_type makes the cell open a category listing. Otherwise the
                // cell is an asset, and MainActivity opens its details page from type, code and
                // charge code.
                if (holder.homeCategorySectionItemModel.getCategory_type() != null && holder.homeCategorySectionItemModel.getCategory_type().length() != 0) {
                    //movedToHomeFragmentCategoryView
                    if (holder.homeCategorySectionItemModel.getLanding_page().equals("__tab"))
                    {
                        // A "__tab" landing page opens a category view keyed by the item's
                        // app_page. The item's own id is passed as subCategoryId, and its
                        // category_tab_id as tabId.
                        Bundle bundle=new Bundle();
                        HomeFragmentCategoryView homeFragmentCategoryView=new HomeFragmentCategoryView();
                        bundle.putString("SLUG",holder.homeCategorySectionItemModel.getApp_page());
                        bundle.putString("type","");
                        bundle.putString("from","");
                        bundle.putInt("Position",0);
                        bundle.putString("title",holder.homeCategorySectionItemModel.getCategory_name());
                        bundle.putString("tabId",holder.homeCategorySectionItemModel.getCategory_tab_id());
                        bundle.putString("subCategoryId",holder.homeCategorySectionItemModel.getId());
                        homeFragmentCategoryView.setArguments(bundle);

                        // add leaves the current fragment in place beneath the new one in
                        // content_frame. The back stack entry lets a back press remove it again.
                        FragmentTransaction ft1 = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                        ft1.add(com.lorrilix.prideplex.R.id.content_frame, homeFragmentCategoryView).addToBackStack("tag");
                        ft1.commit();

                    }
                    else {
                        //Since category is present so open home more category fragment and set the category id and slug to hit the API and show data
                        HomeFragmentMoreNew hfmn = new HomeFragmentMoreNew();
                        // The adapter's own slug and displayType go along with the item's category
                        // fields, so the next screen uses the same shape of cells for the same
                        // slug.
                        Bundle args = new Bundle();
                        holder.homeCategorySectionItemModel.getCategory_type();
                        args.putString("CATEGORY_TYPE", holder.homeCategorySectionItemModel.getCategory_type());
                        args.putString("SLUG", slug);
                        args.putString("CATEGORY_ID", holder.homeCategorySectionItemModel.getId());
                        args.putString("IS_CATEGORY", "true");
                        args.putString("CATEGORY_NAME", holder.homeCategorySectionItemModel.getCategory_name());
                        args.putString("DISPLAY_TYPE", displayType);
                        hfmn.setArguments(args);
                        FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                        // Only "continue watching", matched without case, replaces the current
                        // fragment. Other categories are layered on top with add. Both paths push
                        // onto the back stack.
                        if (holder.homeCategorySectionItemModel.getCategory_name().equalsIgnoreCase("continue watching")) {
                            ft.replace(R.id.content_frame, hfmn).addToBackStack("tag");
                        } else {
                            ft.add(R.id.content_frame, hfmn).addToBackStack("tag");
                        }
                        ft.commit();
                    }
                } else {
                    //send the user to asset details page
                    ((MainActivity) mContext).assetDetailsPage(holder.homeCategorySectionItemModel.getType(), holder.homeCategorySectionItemModel.getCode(), holder.homeCategorySectionItemModel.getChargeCode());
                }

            });

            // Deletes the row on the server through MainActivity, then locally. Emptying the list
            // triggers onBackPressed on the activity.
            holder.imageViewItemClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id sent depends on type. "tvshow" and "episode" send the show id,
                    // "pc_episode" and "podcast" send the podcast id, and any other type sends the
                    // asset's mongo id. A null type sends nothing to the server, but the row is
                    // still removed from the list.
                    String type=holder.homeCategorySectionItemModel.getType();
                    if (type!=null)
                    {
                        if(type.equalsIgnoreCase("tvshow")|| type.equalsIgnoreCase("episode")) {
                            ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(holder.homeCategorySectionItemModel.getShow_id(), holder.homeCategorySectionItemModel.getType());

                        }
                        else if (type.equalsIgnoreCase("pc_episode")|| type.equalsIgnoreCase("podcast")){
                            ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(holder.homeCategorySectionItemModel.getPodcast_id(), holder.homeCategorySectionItemModel.getType());

                        }
                        else
                        {
                            ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(holder.homeCategorySectionItemModel.getAssetMongoId(), holder.homeCategorySectionItemModel.getType());
                        }
                    }
                    // The index comes from the list rather than from the holder's position, so
                    // rows removed earlier cannot shift it. An item already removed is skipped.
                    final int itemIndex=assetList.indexOf(holder.homeCategorySectionItemModel);
                    if (itemIndex < 0) {
                        return;
                    }
                    assetList.remove(itemIndex);
                    notifyItemRemoved(itemIndex);
                    if (assetList.size()==0)
                    {
                        ((MainActivity) mContext).onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The conditional yields the list size in both branches, including 0 for an empty list,
        // and a footer row is counted like any other entry.
        return assetList.size() > 0 ? assetList.size() : 0;
    }

    /**
     * Shows a confirmation dialog for one item and, on confirm, deletes it from recently watched
     * using the same type-to-id rules as the close button. Cancel only dismisses the dialog.
     */
    public void deleteItemDialog(ItemModel itemModel) {

        // setCancelable(false) means back presses and outside taps do not close the dialog, so
        // only the two text buttons do. It is full width, centred and on a transparent background,
        // with the screen behind dimmed to 0.5.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_watchlist);
        dialog.setCancelable(false);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        TextView remove_title = dialog.findViewById(R.id.remove_title);
        // The prompt is built from the item's name field, for example "Do you want to remove
        // Title?".
        remove_title.setText("Do you want to remove " + itemModel.name + "?");
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_done = dialog.findViewById(R.id.tv_done);
        tv_cancel.setOnClickListener(v -> dialog.dismiss());

        tv_done.setOnClickListener(v -> {
            // Same id selection as the row close button: the show id for tvshow and episode, the
            // podcast id for pc_episode and podcast, and the mongo id otherwise. A null type skips
            // the server call.
            String type=itemModel.type;
            if (type!=null)
            {
                if(type.equalsIgnoreCase("tvshow")|| type.equalsIgnoreCase("episode")) {
                    ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(itemModel.show_id, itemModel.type);

                }
                else if (type.equalsIgnoreCase("pc_episode")|| type.equalsIgnoreCase("podcast")){
                    ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(itemModel.podcast_id, itemModel.type);

                }
                else
                {
                    ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(itemModel.getAsset_mongo_id(), itemModel.type);
                }
            }
            final int itemIndex=assetList.indexOf(itemModel);
            assetList.remove(itemIndex);
            notifyItemRemoved(itemIndex);
            // Unlike the close button, which calls onBackPressed, an empty list here makes
            // MainActivity load the home tab fragment.
            if (assetList.size()==0)
            {
                ((MainActivity) mContext).loadHomeTabFragment();
            }
            // Closes the dialog only after the list has been updated and any navigation has been
            // started.
            dialog.cancel();
        });
    }

    /**
     * Caches the child views of one row. The loading footer uses the same holder with a different
     * layout, so any id missing from that layout leaves its field null; bind touches these fields
     * only for ITEM rows.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected ImageView itemImage, imageViewItemAvailability, imageViewItemClose;
        /**
         * Set on each bind. The click listeners read it when the tap happens rather than capturing
         * the bind-time item, so they act on the asset currently shown in the holder.
         */
        protected Asset homeCategorySectionItemModel;
        protected View ll_item;
        protected TextView type;
        protected ProgressBar progressBar;

        public SingleItemRowHolder(View view) {
            super(view);

            // These ids must exist in every asset row layout chosen in onCreateViewHolder, because
            // onBindViewHolder calls methods on each field without a null check.
            this.itemImage = view.findViewById(R.id.itemImage);
            this.imageViewItemAvailability = view.findViewById(R.id.imageViewItemAvailability);
            this.imageViewItemClose = view.findViewById(R.id.imageViewItemClose);
            this.progressBar = view.findViewById(R.id.seekprogressBar);
            this.ll_item = view.findViewById(R.id.ll_item);
            this.type = view.findViewById(R.id.type);
        }
    }

    /**
     * Logs at debug level under the fixed tag "HomeNew", not under this class's TAG field.
     */
    public void showMessage(String s) {
        Log.d("HomeNew", s);
    }

}
