/*
 * Fills one section's grid with its shows, each with an image, a title and a start time.
 * onBindViewHolder builds a sized image URL and hands it to MyImageLoader. It labels the item at
 * position 0 "Now" and later items "Next", and tags the image with its ShowModel. A tap reads that
 * tag, builds a ChannelModel from the show and passes it to
 * MainActivity.showChannelWeeklySchedule.
 */
package com.lorrilix.prideplex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.application.NexgTvApplication;
import com.lorrilix.prideplex.models.ChannelModel;
import com.lorrilix.prideplex.models.ShowModel;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.MyImageLoader;

import java.util.ArrayList;

public class AllChannelListInnerGridAdapter extends RecyclerView.Adapter<AllChannelListInnerGridAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<ShowModel> lists;
    private ImageLoader imageLoader;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView showNameTv, showTimeTv;
        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_channel_logo);
            showNameTv = view.findViewById(R.id.tv_show_name);
            showTimeTv = view.findViewById(R.id.tv_show_time);
        }
    }

    /**
     * The list is stored as passed, so getItemCount and binding read the caller's list directly.
     */
    public AllChannelListInnerGridAdapter(ArrayList<ShowModel> lists, Activity activity) {
        this.lists = lists;
        this.activity = activity;
        imageLoader = NexgTvApplication.getInstance().getImageLoader();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_channel_current_next_schedule, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        try {
            // The image is requested at 120 by 160 dp converted to pixels, using the show's EPG
            // image id.
            String imageurl = AppUtils.makeCloudinaryImageUrl(AppUtils.dpToPx(activity, 120), AppUtils.dpToPx(activity, 160), lists.get(i).epg_image_public_id);

            // A null or empty URL skips loading, so the image keeps whatever a recycled holder
            // last showed.
            if (imageurl != null && imageurl.length() > 0) {

                new MyImageLoader(imageurl, viewHolder.imageView, R.drawable.bigplaceholder, null);
            }

            // The tag lets the click listener read the model at tap time rather than capture
            // position i, which a recycled holder could make stale.
            viewHolder.imageView.setTag(lists.get(i));
            viewHolder.showNameTv.setText(lists.get(i).title);
            // Only position 0 reads "Now": three shows give "Now", "Next" and "Next".
            if (i == 0)
                viewHolder.showTimeTv.setText("Now @ " + lists.get(i).getStartTime());
            else
                viewHolder.showTimeTv.setText("Next @ " + lists.get(i).getStartTime());

            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity instanceof AppCompatActivity) {
                        // The tapped view is the tagged image, so the cast gets the ShowModel
                        // bound to this holder.
                        ShowModel model = (ShowModel) view.getTag();
                        MainActivity nexGTvMainActivity = (MainActivity) activity;
                        ChannelModel channelModel = new ChannelModel();
                        channelModel.channel_code = model.channel_code;
                        channelModel.code = model.code;
                        channelModel.channel_name = model.channel_name;
                        channelModel.epg_id = model.epg_id;
                        channelModel.livetv_content_availability = model.content_availability;
                        channelModel.livetv_type = model.livetv_type;
                        nexGTvMainActivity.showChannelWeeklySchedule(channelModel);
                    }
                }
            });
        } catch (Exception e) {
            // Any bind failure is printed, and the row keeps whatever fields were set before it.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
}
