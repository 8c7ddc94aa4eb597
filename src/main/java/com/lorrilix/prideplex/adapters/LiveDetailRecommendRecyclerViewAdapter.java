/*
 * Lists recommended live-TV channels on a detail screen as round logos with names, flagging paid
 * channels and the channel already open. The constructor stores the open channel's code, and
 * onBindViewHolder fills each row, picking the logo URL from MainActivity.filterType and loading
 * it through Picasso with an oval transform. Tapping a logo smooth-scrolls the attached
 * RecyclerView to that row. showChannelName records a row's code in the adapter-wide currentCode
 * and shows the play button only if that row isn't the open channel. Tapping play asks the
 * LivetvDetailActivity host to open the row's channel, so the context must be that activity.
 */
package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;
import com.lorrilix.prideplex.models.MoviesModel;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class LiveDetailRecommendRecyclerViewAdapter extends RecyclerView.Adapter<LiveDetailRecommendRecyclerViewAdapter.MyViewHolder> {

    private Context mActivity;
    private LayoutInflater inflater;
    /**
     * mPosition, mHolder and showModel are overwritten on every bind, so they describe only the
     * most recently bound row.
     */
    private int mPosition;
    MyViewHolder mHolder;
    MoviesModel showModel;
    private List<MoviesModel> moviesModelList;
    /**
     * code is the open channel; currentCode is the code last passed to showChannelName and stays
     * null until that runs.
     */
    private String code, currentCode;

    /**
     * Set when the adapter is attached; the holder's click handler scrolls through it.
     */
    private RecyclerView parentRecycler;

    public LiveDetailRecommendRecyclerViewAdapter(Context context, List<MoviesModel> data, String currentCode) {
        this.inflater = LayoutInflater.from(context);
        this.mActivity = context;
        this.moviesModelList = data;
        this.code = currentCode;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        parentRecycler = recyclerView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        view = this.inflater.inflate(R.layout.row_livetv_rec, parent, false);


        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        mPosition = position;
        mHolder = holder;
        try {
            showModel = moviesModelList.get(position);

            holder.ch_name.setText(showModel.channel_name);

            {

                // Any case of "PAID" shows the badge; a null or other value hides it, so reused
                // rows never keep a stale badge.
                if (showModel.content_availability != null) {

                    if (showModel.content_availability.equalsIgnoreCase("PAID")) {
                        holder.imageViewItemAvailability.setVisibility(View.VISIBLE);
                    } else {
                        holder.imageViewItemAvailability.setVisibility(View.GONE);
                    }
                } else {
                    holder.imageViewItemAvailability.setVisibility(View.GONE);

                }

                String url;
                // When the flag is "1", a 160 by 160 URL is built from the bucket and the
                // CloudFront path; otherwise the raw logo URL is used. A null flag throws and is
                // caught below.
                if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                    url = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, showModel.channel_logo_cloudfront_url, 160, 160);
                } else {
                    url = showModel.channel_logo;
                }

                // A null or blank result falls back to the placeholder in the else branch.
                String itemImage = AppUtils.resizeImageUrlAndMakeRoundCorner(160, 160, url, 100);

                if (itemImage != null && itemImage.trim().length() > 0) {

                    // A 1 dp border with a 100 dp radius and oval(true) renders the logo as a
                    // circle.
                    int border = 1;
                    int cornerRadius = 100;
                    int borderColor = mActivity.getResources().getColor(R.color.theme_row);
                    Transformation transformation = new RoundedTransformationBuilder()
                            .borderColor(borderColor)
                            .borderWidthDp(border)
                            .cornerRadiusDp(cornerRadius)
                            .oval(true)
                            .build();

                    Picasso.get().load(itemImage).fit().transform(transformation)
                            .placeholder(R.drawable.circle_placeholder)
                            .into(holder.itemImage, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(Exception e) {
                                    e.printStackTrace();
                                    // A failed load swaps in the same placeholder shown while
                                    // loading.
                                    holder.itemImage.setImageResource(R.drawable.circle_placeholder);
                                }
                            });


                } else {
                    holder.itemImage.setImageResource(R.drawable.circle_placeholder);
                }


                // mPosition equals position during this call, so this compares the row's own code
                // and marks the channel that is open.
                if (code.equalsIgnoreCase(moviesModelList.get(mPosition).code)) {
                    holder.play_current.setVisibility(View.VISIBLE);
                } else {
                    holder.play_current.setVisibility(View.GONE);
                }

                holder.play.setOnClickListener(v -> {
                    // Opens a channel only when the one last passed to showChannelName differs
                    // from the open one; the code is passed as both id arguments. The tapped row's
                    // channel (mPosition is the last row bound, which opened another channel).
                    if (!code.equalsIgnoreCase(currentCode)) {
                        // The position is read at tap time, so the row's current place is used
                        // even after the list shifts.
                        showModel = moviesModelList.get(holder.getAdapterPosition());
                        ((LivetvDetailActivity) mActivity).assetDetailsPage(showModel.type, showModel.code, showModel.code);

                    }
                });
            }


        } catch (Exception | OutOfMemoryError e) {
            // OutOfMemoryError is caught too, so a large logo or bad data only logs and leaves the
            // row partly filled.
            e.printStackTrace();

        }


    }


    @Override
    public int getItemCount() {

        return moviesModelList.size();
    }


    /**
     * Rebinds every row after the caller has changed the shared list.
     */
    public void newAdapter() {
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView itemImage;
        ImageView play;
        private TextView ch_name;
        ImageView play_current, imageViewItemAvailability;

        public MyViewHolder(View itemView) {
            super(itemView);

            itemImage = itemView.findViewById(R.id.itemImage);
            play = itemView.findViewById(R.id.play);
            ch_name = itemView.findViewById(R.id.ch_name);
            play_current = itemView.findViewById(R.id.play_current);
            imageViewItemAvailability = itemView.findViewById(R.id.imageViewItemAvailability);
            // Only the logo scrolls on tap; the rest of the row has no click handler here.
            itemView.findViewById(R.id.itemImage).setOnClickListener(this);
        }

        public void showChannelName(int position) {
            // currentCode is an adapter field, so the last call here decides the play check for
            // every row's listener.
            currentCode = ((MoviesModel) moviesModelList.get(position)).code;


            ch_name.setVisibility(View.VISIBLE);
            play.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the button's space, so the row layout doesn't shift between the open
            // channel and others.
            if (code.equalsIgnoreCase(currentCode)) {
                play.setVisibility(View.INVISIBLE);
            } else {
                play.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.livetv_detail_page_selecter));
                play.setVisibility(View.VISIBLE);

            }

        }

        public void hideChannelName() {
            ch_name.setVisibility(View.INVISIBLE);
            // Both views are made INVISIBLE rather than GONE so the row keeps its size.
            play.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onClick(View view) {
            // Needs onAttachedToRecyclerView to have run, since parentRecycler is set only there.
            parentRecycler.smoothScrollToPosition(getAdapterPosition());
        }
    }


}
