/*
 * Fills a horizontal list of recommended items from a MoviesContentModel, showing each item's
 * thumbnail and a paid or free badge on a card. The image URL depends on the global
 * MainActivity.filterType settings: a sized CDN URL when its CloudFront flag is "1", otherwise the
 * item's raw image field. Tapping a card either hands the item to the hosting detail activity's
 * assetDetailsPage, or starts MoviesAssetDetailActivity and finishes the current activity. The
 * whole bind runs inside one try/catch, so a failing row is logged and keeps whatever its views
 * already showed.
 */
package com.lorrilix.prideplex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.AssetDetailActivity;
import com.lorrilix.prideplex.activities.LiveEventDetailActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MoviesAssetDetailActivity;
import com.lorrilix.prideplex.activities.PodcastActivity;
import com.lorrilix.prideplex.application.NexgTvApplication;
import com.lorrilix.prideplex.models.MoviesContentModel;
import com.lorrilix.prideplex.models.MoviesModel;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Picasso;

public class RecommendRecycletViewAdapter extends RecyclerView.Adapter<RecommendRecycletViewAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    /**
     * Row source, read again on every bind and count; after its result list changes, call
     * newAdapter so rows are rebound.
     */
    private MoviesContentModel moviesContentModel;
    /**
     * Used for inflation, resources and click routing; its concrete class decides which navigation
     * path a tap takes.
     */
    private Context mActivity;
    private Fragment fragment;


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_logo;

        boolean flag = false;
        private CardView card_View;
        ImageView imageViewItemAvailability;

        public MyViewHolder(View view) {
            super(view);
            iv_logo = view.findViewById(R.id.iv_item);
            card_View = view.findViewById(R.id.card_View);
            imageViewItemAvailability = view.findViewById(R.id.imageViewItemAvailability);
        }
    }


    public RecommendRecycletViewAdapter(Fragment fragment, Context mActivity, MoviesContentModel moviesContentModel) {
        inflater = LayoutInflater.from(mActivity);
        this.mActivity = mActivity;
        this.fragment = fragment;
        this.moviesContentModel = moviesContentModel;
        imageLoader = NexgTvApplication.getInstance().getImageLoader();
    }

    @NonNull
    @Override
    public RecommendRecycletViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_recommend_movies_items, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final RecommendRecycletViewAdapter.MyViewHolder holder, int position) {
        try {
            // Every element of the result list must be a MoviesModel; a ClassCastException here is
            // caught below and leaves the row unbound.
            final MoviesModel model = (MoviesModel) moviesContentModel.getResult().get(position);

            String imageUrl;

            // CloudFront path builds a 480x270 URL from the bucket, preferring
            // image_cloudfront_url and falling back to thumbnail_cloudfront_url when it is null or
            // blank; the other path prefers image and falls back to channel_logo.
            if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {

                if (model.image_cloudfront_url != null && model.image_cloudfront_url.trim().length() > 0) {
                    imageUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, model.image_cloudfront_url, 480, 270);
                } else {
                    imageUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, model.thumbnail_cloudfront_url, 480, 270);

                }

            } else {
                if (model.image != null && model.image.trim().length() > 0) {
                    imageUrl = model.image;
                } else {
                    imageUrl = model.channel_logo;
                }
            }

            // Badge matching ignores case: "PAID" shows the premium icon, "free" shows the free
            // tag, any other value or null hides it. Each branch sets visibility because holders
            // are recycled and may carry a previous row's badge.
            if (model.content_availability != null) {
                if (model.content_availability.equalsIgnoreCase("PAID")) {
                    holder.imageViewItemAvailability.setVisibility(View.VISIBLE);
                    holder.imageViewItemAvailability.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.premium_icon));
                } else if (model.content_availability.equalsIgnoreCase("free")) {
                    holder.imageViewItemAvailability.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.free_tag));
                    holder.imageViewItemAvailability.setVisibility(View.VISIBLE);
                } else {
                    holder.imageViewItemAvailability.setVisibility(View.GONE);
                }
            } else {
                holder.imageViewItemAvailability.setVisibility(View.GONE);
            }

            // A null or blank URL skips Picasso and shows the placeholder directly; a failed load
            // falls back to the same placeholder in onError.
            if (imageUrl != null && imageUrl.trim().length() > 0) {

                Picasso.get().load(imageUrl).fit().placeholder(R.drawable.assets_placeholder).into(holder.iv_logo, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        holder.iv_logo.setImageResource(R.drawable.assets_placeholder);

                    }
                });

            } else {
                holder.iv_logo.setImageResource(R.drawable.assets_placeholder);
            }

            // The listener is replaced on every bind so it captures this position's model rather
            // than one from a recycled row.
            holder.card_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each detail activity gets the item's code as both its second and third
                    // arguments.
                    if (mActivity instanceof MoviesAssetDetailActivity) {
                        ((MoviesAssetDetailActivity) mActivity).assetDetailsPage(model.type, model.code, model.code);
                    } else if (mActivity instanceof LiveEventDetailActivity) {
                        ((LiveEventDetailActivity) mActivity).assetDetailsPage(model.type, model.code, model.code);
                    } else if (mActivity instanceof AssetDetailActivity) {
                        ((AssetDetailActivity) mActivity).assetDetailsPage(model.type, model.code, model.code);
                    } else if (mActivity instanceof PodcastActivity) {
                        ((PodcastActivity) mActivity).assetDetailsPage(model.type, model.code, model.code);
                    } else {
                        // Any other host context opens the movie detail screen with TYPE and CODE
                        // extras.
                        Intent i = new Intent(mActivity, MoviesAssetDetailActivity.class);
                        i.putExtra("TYPE", model.type);
                        i.putExtra("CODE", model.code);
                        mActivity.startActivity(i);
                        // finish() is only called when the context is really an Activity, so a
                        // plain Context just starts the new screen.
                        if (mActivity instanceof Activity) {
                            ((Activity) mActivity).finish();
                        }
                    }

                }
            });

        } catch (Exception | OutOfMemoryError e) {
            // OutOfMemoryError is caught as well, so a failed bitmap or bind is logged instead of
            // ending the app.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return moviesContentModel.getResult().size();
    }


    /**
     * Triggers a full rebind of every visible row; use after the model's result list has been
     * changed.
     */
    public void newAdapter() {
        notifyDataSetChanged();
    }


}
