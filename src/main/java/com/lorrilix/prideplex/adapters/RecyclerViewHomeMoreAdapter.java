/*
 * Shows a grid or list of ItemModel cards with a thumbnail, a paid or free badge and, for recently
 * watched items, a watch-progress bar and a close button. The list passed to the constructor is
 * kept by reference, so removals made here also change the caller's list. Each holder sets its
 * click listeners once in its constructor, and they act on the holder's
 * homeCategorySectionItemModel, which onBindViewHolder replaces on every bind. Tapping the image
 * stores a resume position, then asks MainActivity to open the detail page. The close button and
 * deleteItemDialog both ask MainActivity to delete the recently watched entry, then remove the
 * item locally and reload the home tab when the list becomes empty. The context must be a
 * MainActivity for any click to work, since every handler casts it.
 */
package com.lorrilix.prideplex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.fragments.OptionDialogFragment;
import com.lorrilix.prideplex.models.ItemModel;
import com.lorrilix.prideplex.player.PlayerClassWithIMASdk;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerViewHomeMoreAdapter extends RecyclerView.Adapter<RecyclerViewHomeMoreAdapter.SingleItemRowHolder> {

    /**
     * Same list object the caller passed in; removals below mutate it directly.
     */
    private ArrayList<ItemModel> homeCategorySectionItemModelsArrayList;
    private Context mContext;
    RecyclerViewSectionDataAdapter parentAdapter;
    private OptionDialogFragment alert;

    int parentItemIndex = 0;

    public RecyclerViewHomeMoreAdapter(Context context, ArrayList<ItemModel> itemsList) {
        this.homeCategorySectionItemModelsArrayList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null root the card's own layout_* attributes are not applied as layout params;
        // the layout manager supplies defaults.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_category_list_more_item_card, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {
        // The holder keeps the current item so its constructor-set listeners act on the row as
        // bound now, not as first created.
        holder.homeCategorySectionItemModel = homeCategorySectionItemModelsArrayList.get(i);

        String imageUrl;

        // The CloudFront path only uses the thumbnail path, sized 480x270; otherwise the item's
        // image field is used as is.
        if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
            imageUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, holder.homeCategorySectionItemModel.getThumbnail_cloudfront_url(), 480, 270);

        } else {
            imageUrl = holder.homeCategorySectionItemModel.getImage();
        }

        // The badge is made visible first and hidden again for any value other than "PAID" or
        // "free", compared ignoring case.
        if (holder.homeCategorySectionItemModel.getContent_availability() != null) {
            holder.imageViewItemAvailability.setVisibility(View.VISIBLE);
            if (holder.homeCategorySectionItemModel.getContent_availability().equalsIgnoreCase("PAID")) {

                holder.imageViewItemAvailability.setImageDrawable(mContext.getResources().getDrawable(R.drawable.premium_icon));
            } else if (holder.homeCategorySectionItemModel.getContent_availability().equalsIgnoreCase("free")) {

                holder.imageViewItemAvailability.setImageDrawable(mContext.getResources().getDrawable(R.drawable.free_tag));

            } else {
                holder.imageViewItemAvailability.setVisibility(View.GONE);
            }
        } else {
            holder.imageViewItemAvailability.setVisibility(View.GONE);
        }

        // Only "recentlywatched" items get the close button, and they get a progress bar when
        // duration and stop are both present and the type is non-null and not "livetv". For
        // example, duration "3600" and stop "900" give max 3600 and progress 900, a quarter-filled
        // bar. Every other path hides both views so recycled holders do not keep them.
        if (holder.homeCategorySectionItemModel.getAsset_cat_type() != null) {

            if (holder.homeCategorySectionItemModel.getAsset_cat_type().equalsIgnoreCase("recentlywatched")) {

                holder.imageViewItemClose.setVisibility(View.VISIBLE);

                if (holder.homeCategorySectionItemModel.getDuration() != null && holder.homeCategorySectionItemModel.getStop() != null) {
                    if (holder.homeCategorySectionItemModel.getType() != null && !holder.homeCategorySectionItemModel.getType().equalsIgnoreCase("livetv")) {
                        holder.progressBar.setMax(Integer.parseInt(holder.homeCategorySectionItemModel.getDuration()));
                        holder.progressBar.setProgress(Integer.parseInt(holder.homeCategorySectionItemModel.getStop()));
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else {
                holder.imageViewItemClose.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }

        } else {
            holder.imageViewItemClose.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        // A null or blank URL shows the placeholder without calling Picasso; a failed load resets
        // to the same placeholder.
        if (imageUrl != null && imageUrl.trim().length() > 0) {

            Picasso.get().load(imageUrl).fit().placeholder(R.drawable.assets_placeholder).into(holder.itemImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    holder.itemImage.setImageResource(R.drawable.assets_placeholder);

                }
            });

        } else {
            holder.itemImage.setImageResource(R.drawable.assets_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size; the conditional yields 0 only when the size is already 0.
        return (homeCategorySectionItemModelsArrayList.size() > 0 ? homeCategorySectionItemModelsArrayList.size() : 0);
    }


    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected ImageView itemImage, imageViewItemAvailability, imageViewItemClose;

        protected ItemModel homeCategorySectionItemModel;
        protected ProgressBar progressBar;

        public SingleItemRowHolder(View view) {
            super(view);

            this.itemImage = view.findViewById(R.id.itemImage);
            this.imageViewItemAvailability = view.findViewById(R.id.imageViewItemAvailability);
            this.imageViewItemClose = view.findViewById(R.id.imageViewItemClose);
            this.progressBar = view.findViewById(com.razorpay.R.id.progressBar);

            // Reads homeCategorySectionItemModel at click time, so it always uses the item from
            // the latest bind.
            itemImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // For recently watched, non-live items with a non-empty stop value, the resume
                    // point is stop multiplied by 1000 (e.g. "90" becomes 90000). It is stored on
                    // MainActivity and in the player's static resumePlayObjectID before the detail
                    // page opens. The detail page is opened in every case, using type, code and
                    // charge_code.
                    if (homeCategorySectionItemModel.getAsset_cat_type() != null) {
                        if (homeCategorySectionItemModel.getAsset_cat_type().equalsIgnoreCase("recentlywatched")) {
                            if (homeCategorySectionItemModel.getType() != null && !homeCategorySectionItemModel.getType().equalsIgnoreCase("livetv")) {
                                if (homeCategorySectionItemModel.getStop() != null && homeCategorySectionItemModel.getStop().length() > 0) {
                                    ((MainActivity) mContext).resumeProgressTime = Long.parseLong(homeCategorySectionItemModel.getStop()) * 1000;
                                    PlayerClassWithIMASdk.resumePlayObjectID = homeCategorySectionItemModel.get_id();

                                }
                            }
                        }
                    }

                    ((MainActivity) mContext).assetDetailsPage(homeCategorySectionItemModel.type, homeCategorySectionItemModel.code, homeCategorySectionItemModel.charge_code);

                }

            });

            // Chooses the id sent to the delete call by type: show_id for "tvshow" or "episode",
            // podcast_id for "pc_episode" or "podcast", otherwise the asset mongo id. A null type
            // skips the delete call but still removes the card locally.
            imageViewItemClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (homeCategorySectionItemModel.type != null) {
                        if (homeCategorySectionItemModel.type.equalsIgnoreCase("tvshow") || homeCategorySectionItemModel.type.equalsIgnoreCase("episode")) {

                            ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(homeCategorySectionItemModel.show_id, homeCategorySectionItemModel.type);

                        } else if (homeCategorySectionItemModel.type.equalsIgnoreCase("pc_episode") || homeCategorySectionItemModel.type.equalsIgnoreCase("podcast")) {

                            ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(homeCategorySectionItemModel.podcast_id, homeCategorySectionItemModel.type);

                        } else {
                            ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(homeCategorySectionItemModel.getAsset_mongo_id(), homeCategorySectionItemModel.type);
                        }
                    }
                    // indexOf finds the item using ItemModel.equals. A missing item, such as one
                    // already removed by an earlier tap, returns -1 and stops here before remove
                    // is reached.
                    int pos = homeCategorySectionItemModelsArrayList.indexOf(homeCategorySectionItemModel);
                    if (pos < 0) {
                        return;
                    }

                    homeCategorySectionItemModelsArrayList.remove(pos);
                    // Animates only this row's removal. When the last card goes, MainActivity
                    // reloads the home tab instead of leaving an empty section.
                    notifyItemRemoved(pos);
                    if (homeCategorySectionItemModelsArrayList.size() == 0) {
                        ((MainActivity) mContext).loadHomeTabFragment();
                    }

                }
            });

        }

    }

    /**
     * Asks the user to confirm removing item and, on confirm, performs the same delete-by-type and
     * local removal as the close button. The dialog is shown full width and centered, over a
     * transparent background with a dim of 0.5.
     */
    public void deleteItemDialog(ItemModel item) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_watchlist);
        // Back press and outside taps do not close it; only the cancel and remove buttons do.
        dialog.setCancelable(false);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialog.show();
        // The prompt embeds the item's name, e.g. "Do you want to remove Pilot?" for an item named
        // Pilot.
        String text = "Do you want to remove " + item.name + "?";
        ((TextView) dialog.findViewById(R.id.remove_title)).setText(text);
        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        TextView remove = dialog.findViewById(R.id.tv_done);
        cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        remove.setOnClickListener(view -> {

            String type = item.type;

            if (type != null) {

                if (item.type.equalsIgnoreCase("tvshow") || item.type.equalsIgnoreCase("episode")) {

                    ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(item.show_id, item.type);

                } else if (item.type.equalsIgnoreCase("pc_episode") || item.type.equalsIgnoreCase("podcast")) {

                    ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(item.podcast_id, item.type);

                } else {
                    ((MainActivity) mContext).deleteRecentlyWatchedAssetWithNewAPI(item.getAsset_mongo_id(), item.type);
                }
            }

            // The item is located with indexOf, as in the close-button handler, before it is
            // removed and the removal is animated.
            int pos = homeCategorySectionItemModelsArrayList.indexOf(item);

            homeCategorySectionItemModelsArrayList.remove(pos);
            notifyItemRemoved(pos);
            if (homeCategorySectionItemModelsArrayList.size() == 0) {
                ((MainActivity) mContext).loadHomeTabFragment();
            }
            // The dialog is closed only after the list and the adapter have been updated.
            dialog.cancel();
        });
    }

    /**
     * Writes msg to the debug log under the tag "HomeNew".
     */
    public void showMessage(String msg) {
        Log.d("HomeNew", msg);
    }

}
