/*
 * Fills one section's grid with channel logo cards and routes a card tap to MainActivity. Each
 * bind builds a sized image URL from the channel's image_public_id, loads it with MyImageLoader,
 * and tags the card with its ChannelModel; the click handler reads that tag rather than the bound
 * position.
 */
package com.lorrilix.prideplex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.application.NexgTvApplication;
import com.lorrilix.prideplex.models.ChannelModel;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.MyImageLoader;

import java.util.ArrayList;

public class ChannelListInnerGridAdapter extends RecyclerView.Adapter<ChannelListInnerGridAdapter.ViewHolder> {
    private Activity activity;
    private ImageLoader imageLoader;

    public ChannelListInnerGridAdapter(ArrayList<ChannelModel> lists, Activity activity) {
        this.lists = lists;
        this.activity = activity;
        imageLoader = NexgTvApplication.getInstance().getImageLoader();
    }

    /**
     * Held by reference; getItemCount and binding read it directly.
     */
    private ArrayList<ChannelModel> lists;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_layout_of_nested_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Requests a 60 by 80 dp image, converted to pixels for this screen.
            String imageUrl = AppUtils.makeCloudinaryImageUrl(AppUtils.dpToPx(activity, 60), AppUtils.dpToPx(activity, 80), lists.get(position).image_public_id);
            new MyImageLoader(imageUrl, holder.imageView, R.drawable.bigplaceholder, null);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        holder.imageView.setTag(lists.get(position));
        holder.cardView.setTag(lists.get(position));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an AppCompatActivity host is handled, and it is then cast to MainActivity,
                // so the host must be a MainActivity.
                if (activity instanceof AppCompatActivity) {
                    ChannelModel model = (ChannelModel) v.getTag();
                    int actionBarColor = ((MainActivity) activity).actionBarColor;
                    // When MainActivity's actionBarColor is 4 the channel's TV shows are opened;
                    // otherwise its epg_id, code and packs are copied into MainActivity, isResume
                    // is cleared, and getVideoUrlFromChargeCode(0) is called after those fields
                    // are set.
                    if (actionBarColor == 4){
                        ((MainActivity) activity).showTvShowForSelectedChannel(model);
                    } else {
                        ((MainActivity) activity).asset_id = model.epg_id;
                        ((MainActivity) activity).charge_code = model.code;
                        ((MainActivity) activity).packs = model.getPacks();
                        ((MainActivity) activity).isResume = false;
                        ((MainActivity) activity).getVideoUrlFromChargeCode(0);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_channel_logo);
            cardView = itemView.findViewById(R.id.card);
        }
    }
}
