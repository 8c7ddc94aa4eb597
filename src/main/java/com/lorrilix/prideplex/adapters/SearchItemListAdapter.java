/*
 * Binds a list of ListItems into RecyclerView search tiles, each showing a poster, a content-type
 * label and a premium or free badge. onBindViewHolder picks the image URL, preferring the
 * thumbnail over the main image and routing through the CloudFront URL builder when MainActivity's
 * static flag is "1". It then sets the label from the item type and decides the badge from
 * hide_tag and content_availability. Each holder's click listener is created once but reads the
 * itemModel stored at bind time, so a tap opens the screen for whichever item the tile last
 * showed. The context must be a MainActivity, since the audio and keyboard paths cast it.
 */
package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.AssetDetailActivity;
import com.lorrilix.prideplex.activities.LiveEventDetailActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MoviesAssetDetailActivity;
import com.lorrilix.prideplex.activities.PodcastActivity;
import com.lorrilix.prideplex.kotlin.activity.AlbumDetailActivity;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;
import com.lorrilix.prideplex.search.ListItems;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchItemListAdapter extends RecyclerView.Adapter<SearchItemListAdapter.ItemRowHolder> {


    private ArrayList<ListItems> itemArrayList;
    private Context mContext;

    public SearchItemListAdapter(Context context, ArrayList<ListItems> itemArrayList) {
        this.itemArrayList = itemArrayList;
        mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the XML root's layout_* attributes aren't resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_content, null);
        ItemRowHolder mh = new ItemRowHolder(view);
        return mh;
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder holder, int position) {


        // Stored on the holder so the click listener, created once in the constructor, sees the
        // current item after recycling.
        holder.itemModel = itemArrayList.get(position);
        String imageUrl="";

        if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
            ImageUtils cloudFrontUtils = new ImageUtils();
            // A non-empty thumbnail path wins, and a null or "" one falls back to the image path;
            // both are sized 480x270. The non-CloudFront branch below applies the same preference
            // to the plain URLs.
            if(holder.itemModel.getThumbnail_cloudfront_url()!=null && !holder.itemModel.getThumbnail_cloudfront_url().equals("")) {
                imageUrl = cloudFrontUtils.getImageUrl(MainActivity.filterType.bucket, holder.itemModel.getThumbnail_cloudfront_url(), 480, 270);
            }else {

                imageUrl = cloudFrontUtils.getImageUrl(MainActivity.filterType.bucket, holder.itemModel.getImage_cloudfront_url(), 480, 270);
            }
        }else{
            if(holder.itemModel.getThumbnail()!=null && !holder.itemModel.getThumbnail().equals("")) {
                imageUrl = holder.itemModel.getThumbnail();
            }else {
                imageUrl = holder.itemModel.getImage();
            }
        }



        // The label is cleared first, so an unmatched or null type shows no label text or background.
        holder.type.setBackground(null);
        holder.type.setText("");
        // Matching ignores case. "live" and "livetv" share the LIVE TV label, "series" and
        // "tvshow" share Shows, and "vod" and "video" share VIDEOS. Types not listed here, such as
        // "episode", keep the cleared label.
        if(holder.itemModel.getType()!=null){
            if(holder.itemModel.getType().equalsIgnoreCase("event")){
                holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_live_event));
                holder.type.setText("LIVE EVENT");
            }else if(holder.itemModel.getType().equalsIgnoreCase("live") || holder.itemModel.getType().equalsIgnoreCase("livetv")){
                holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_livetv));
                holder.type.setText("LIVE TV");
            }else if(holder.itemModel.getType().equalsIgnoreCase("movie")){
                holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_movie));
                holder.type.setText("MOVIES");
            }else if(holder.itemModel.getType().equalsIgnoreCase("series") || holder.itemModel.getType().equalsIgnoreCase("tvshow")){
                holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_series));
                holder.type.setText("Shows");
            }else if(holder.itemModel.getType().equalsIgnoreCase("vod") || holder.itemModel.getType().equalsIgnoreCase("video")){
                holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_videos));
                holder.type.setText("VIDEOS");
            }else if(holder.itemModel.getType().equalsIgnoreCase("podcast")){
                holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_podcast));
                holder.type.setText("Podcast");
            }else if(holder.itemModel.getType().equalsIgnoreCase("audio")){
                holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_audio));
                holder.type.setText("Tracks");
            }else if(holder.itemModel.getType().equalsIgnoreCase("playlist")){
                holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_search_label_album));
                holder.type.setText("Albums");
            }
        }
        // A hide_tag of "1" hides the badge. Any other value besides null or "0" leaves the
        // badge's visibility and image as the recycled view had them.
        if (holder.itemModel.getHide_tag() != null && !holder.itemModel.getHide_tag().equals("0")) {
            if (holder.itemModel.getHide_tag().equals("1")) {
                holder.premium.setVisibility(View.GONE);
            }
        } else {
            // With hide_tag null or "0", "paid" shows the premium icon, "free" shows the free tag,
            // and anything else hides the badge.
            if (holder.itemModel.getContent_availability() != null && holder.itemModel.getContent_availability().equalsIgnoreCase("paid")) {
                holder.premium.setVisibility(View.VISIBLE);
                holder.premium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.premium_icon));
            } else if (holder.itemModel.getContent_availability() != null && holder.itemModel.getContent_availability().equalsIgnoreCase("free")) {
                holder.premium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.free_tag));
                holder.premium.setVisibility(View.VISIBLE);
            } else {
                holder.premium.setVisibility(View.GONE);
            }
        }

        // A null or blank URL shows the placeholder straight away without a Picasso request.
        if (imageUrl != null && imageUrl.trim().length() > 0) {

            Picasso.get().load(imageUrl).fit().placeholder(R.drawable.assets_placeholder).into(holder.posterImageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    holder.posterImageView.setImageResource(R.drawable.assets_placeholder);

                }
            });


        }else{
            holder.posterImageView.setImageResource(R.drawable.assets_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        // size() is never negative, so this always equals itemArrayList.size().
        return itemArrayList.size() > 0 ? itemArrayList.size() : 0;
    }


    /**
     * Looks up the tile's views once and wires the poster's click routing.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected ListItems itemModel;
        protected ImageView posterImageView, premium;
        protected ProgressBar progressBar;
        protected TextView type;

        public ItemRowHolder(View view) {
            super(view);
            progressBar = view.findViewById(com.razorpay.R.id.progressBar);
            posterImageView = view.findViewById(R.id.itemImage);
            premium = view.findViewById(R.id.premium);
            type = view.findViewById(R.id.type);
            // Only the poster is clickable; when offline a tap does nothing.
            posterImageView.setOnClickListener(view1 -> {
                if (AppUtils.isInternetOn(mContext)) {
                    try {


                        // Routing by type, ignoring case: "event" goes to LiveEventDetailActivity,
                        // "episode" or "tvshow" to AssetDetailActivity, "movie", "vod" or "video"
                        // to MoviesAssetDetailActivity, "podcast" to PodcastActivity and
                        // "playlist" to AlbumDetailActivity. "audio" is handed to
                        // MainActivity.getAudio, and every other type, including "live", "livetv"
                        // and "series", falls to LivetvDetailActivity. Each intent carries TYPE,
                        // CODE and CHARGE_CODE extras.
                        if (itemModel.getType().equalsIgnoreCase("event")) {
                            Intent intent = new Intent(mContext, LiveEventDetailActivity.class);
                            intent.putExtra("TYPE", itemModel.getType());
                            intent.putExtra("CODE", itemModel.getCode());
                            intent.putExtra("CHARGE_CODE", itemModel.getCharge_code());
                            mContext.startActivity(intent);
                        } else if (itemModel.getType().equalsIgnoreCase("episode") || itemModel.getType().equalsIgnoreCase("tvshow")) {
                            Intent intent = new Intent(mContext, AssetDetailActivity.class);
                            intent.putExtra("TYPE", itemModel.getType());
                            intent.putExtra("CODE", itemModel.getCode());
                            intent.putExtra("CHARGE_CODE", itemModel.getCharge_code());
                            mContext.startActivity(intent);
                        } else if ((itemModel.getType().equalsIgnoreCase("movie") || itemModel.getType().equalsIgnoreCase("vod") || itemModel.getType().equalsIgnoreCase("video"))) {
                            Intent intent = new Intent(mContext, MoviesAssetDetailActivity.class);
                            intent.putExtra("TYPE", itemModel.getType());
                            intent.putExtra("CODE", itemModel.getCode());
                            intent.putExtra("CHARGE_CODE", itemModel.getCharge_code());
                            mContext.startActivity(intent);
                        } else if (itemModel.getType().equalsIgnoreCase("podcast")) {
                            Intent intent = new Intent(mContext, PodcastActivity.class);
                            intent.putExtra("TYPE", itemModel.getType());
                            intent.putExtra("CODE", itemModel.getCode());
                            intent.putExtra("CHARGE_CODE", itemModel.getCharge_code());
                            mContext.startActivity(intent);
                        }
                        else if (itemModel.getType().equalsIgnoreCase("playlist")) {
                            Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                            intent.putExtra("TYPE", itemModel.getType());
                            intent.putExtra("CODE", itemModel.getCode());
                            intent.putExtra("CHARGE_CODE", itemModel.getCharge_code());
                            mContext.startActivity(intent);
                        }
                        else if (itemModel.getType().equalsIgnoreCase("audio")) {
                            ((MainActivity) mContext).getAudio(itemModel.getCode());
                        }
                        else {
                            Intent intent = new Intent(mContext, LivetvDetailActivity.class);
                            intent.putExtra("TYPE", itemModel.getType());
                            intent.putExtra("CODE", itemModel.getCode());
                            intent.putExtra("CHARGE_CODE", itemModel.getCharge_code());
                            mContext.startActivity(intent);
                        }
                       new AppUtils();
                        // The keyboard is hidden after navigation starts; this cast needs the
                        // context to be MainActivity.
                        AppUtils.hideKeyBoard((MainActivity) mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


}
