/*
 * Fills a recently watched row from an AssetModel through ItemRowsAdapter's bind hook, choosing
 * fallbacks for the title and thumbnail.
 */
package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.AssetModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the recently watched list: thumbnail, title and length of each asset.
 */
public class RecentlyWatchedOptionsItemsAdapter extends ItemRowsAdapter<AssetModel> {

    public RecentlyWatchedOptionsItemsAdapter(Context context, List<AssetModel> list) {
        super(context, R.layout.row_recently_watched, list);
    }

    @Override
    protected void bind(View convertView, AssetModel asset) {
        ImageView thumbnail = convertView.findViewById(R.id.thumbnail);
        TextView title = convertView.findViewById(R.id.tv_title);
        TextView duration = convertView.findViewById(R.id.tv_duration);

        // Only a null title falls back to name; an empty title is still shown.
        title.setText(asset.title != null ? asset.title : asset.name);
        duration.setText(asset.getDurations());
        // The CloudFront thumbnail is used when non-empty, otherwise image; when both are null or
        // empty the placeholder is set directly instead of loaded.
        String image = asset.thumbnail_cloudfront_url != null && !asset.thumbnail_cloudfront_url.isEmpty()
                ? asset.thumbnail_cloudfront_url : asset.image;
        if (image != null && !image.isEmpty()) {
            Picasso.get().load(image).placeholder(R.drawable.assets_placeholder).fit().into(thumbnail);
        } else {
            thumbnail.setImageResource(R.drawable.assets_placeholder);
        }
    }
}
