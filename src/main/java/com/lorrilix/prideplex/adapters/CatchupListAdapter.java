/*
 * Binds a list of EPG programmes to recycled ListView rows for a catch-up screen. getView builds
 * or reuses a ViewHolder, then fills the title, thumbnail, synopsis, a time or Now Playing label
 * and a Free or Premium tag from the EPGResultModel at that position. The menu icon carries its
 * row position, so a click can ask the owning fragment to open its option dialog for that row. The
 * list is held by reference, not copied, so getCount and getView always read its current contents.
 */
package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.application.NexgTvApplication;
import com.lorrilix.prideplex.fragments.EPGFragments;
import com.lorrilix.prideplex.models.EPGResultModel;
import com.lorrilix.prideplex.utils.MyImageLoader;

import java.util.List;

public class CatchupListAdapter extends BaseAdapter {
    private Fragment fragment;
    private Context mActivity;
    private List<EPGResultModel> resultModelList;
    private ImageLoader imageLoader;
    private LayoutInflater inflate;

    public CatchupListAdapter(Fragment fragment, Context activity, List<EPGResultModel> resultModelList) {
        this.mActivity = activity;
        this.fragment = fragment;
        this.resultModelList = resultModelList;
        imageLoader = NexgTvApplication.getInstance().getImageLoader();
        inflate = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return resultModelList.size();
    }

    public Object getItem(int index) {
        return resultModelList.get(index);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's subviews; it is stored as the row tag so a recycled row skips the
     * findViewById lookups.
     */
    private class ViewHolder {
        ImageView thumbnail, play_icon, iv_menu;
        TextView tv_count, tv_duration, program_time, tv_title, channel_name, content_type, text_synopsis, tv_share;
        TextView tvAddPlaylist;
        private View line;
        public LinearLayout lin_dialog;
        public LinearLayout blurview;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its holder built; otherwise the holder comes from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflate.inflate(R.layout.row_catchup_menu, null);
                holder.thumbnail = convertView.findViewById(R.id.thumbnail);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.play_icon = convertView.findViewById(R.id.play_icon);
                holder.text_synopsis = convertView.findViewById(R.id.text_synopsis);
                holder.iv_menu = convertView.findViewById(R.id.iv_menu);
                holder.program_time = convertView.findViewById(R.id.program_time);
                holder.content_type = convertView.findViewById(R.id.content_type);
                holder.blurview =(LinearLayout) convertView.findViewById(R.id.blurview);
                holder.lin_dialog = convertView.findViewById(R.id.lin_option_dialog);
                holder.tvAddPlaylist = convertView.findViewById(R.id.tv_add_playlist);
                holder.tv_share = convertView.findViewById(R.id.tv_share);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // Set on every bind, since a recycled row would otherwise keep the position it
                // showed before; the menu click reads it back.
                holder.iv_menu.setTag(position);
                final EPGResultModel epgResultModel = resultModelList.get(position);
                if (epgResultModel != null) {
                    if (epgResultModel.getTitle() != null) {
                        holder.tv_title.setText(epgResultModel.getTitle());
                    }
                    String imageUrl;
                    // Prefers the original artwork URL and falls back to the channel logo when it
                    // is null or blank; if that is also empty, the placeholder drawable is set.
                    if (epgResultModel.getOriginalUrl() != null && epgResultModel.getOriginalUrl().trim().length() > 0) {
                        imageUrl = epgResultModel.getOriginalUrl();
                    } else {
                        imageUrl = epgResultModel.getChannelLogo();
                    }
                    if (imageUrl != null && imageUrl.trim().length() > 0) {
                        new MyImageLoader(imageUrl, holder.thumbnail, R.drawable.bigplaceholder, null);
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.bigplaceholder);
                    }
                    holder.text_synopsis.setText(epgResultModel.getSynopsis());
                    // A playnow of y in any case marks a programme on air: the overlays hide and
                    // the label reads Now Playing; otherwise the overlays show and the start and
                    // end strings are joined as start - end.
                    if (epgResultModel.getPlaynow().equalsIgnoreCase("y")) {
                        holder.blurview.setVisibility(View.GONE);
                        holder.play_icon.setVisibility(View.GONE);
                        holder.program_time.setText("Now Playing");
                    } else {
                        holder.blurview.setVisibility(View.VISIBLE);
                        holder.play_icon.setVisibility(View.VISIBLE);
                        String startDate = epgResultModel.getStartTimestamp();
                        String endDate = epgResultModel.getEndTimestamp();
                        String myString= startDate + " - " + endDate;
                        holder.program_time.setText(myString);
                    }
                    // Only the exact string 0 counts as free; any other value shows Premium in
                    // red.
                    if (epgResultModel.getIs_pack_assigned().equalsIgnoreCase("0")) {
                        holder.content_type.setText("Free");
                        holder.content_type.setTextColor(mActivity.getResources().getColor(R.color.tab_live_tv));
                    } else {
                        holder.content_type.setTextColor(Color.RED);
                        holder.content_type.setText("Premium");
                    }

                    holder.iv_menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog opens only for programmes whose available flag is y, and
                            // the fragment must be an EPGFragments for the cast to work.
                            if(epgResultModel.getAvailable().equalsIgnoreCase("y")) {
                                int pPosition = Integer.parseInt(v.getTag().toString());
                                ((EPGFragments) fragment).openOptionDialog(pPosition);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Catching here lets a model with null fields fail alone; the row is still
                // returned with whatever was bound before the failure.
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
