/*
 * Binds the live TV tab's category rails: a vertical list of sections, each with a title over a
 * horizontal list of its assets. Each section holder gets a horizontal layout manager once, when
 * it is created. Each bind attaches a fresh AssetAdapter over that section's assets. Asset images
 * come from the image server or from the plain URL, following MainActivity's server settings. A
 * tap casts the context to MainActivity and calls assetDetailsPage.
 */
package com.lorrilix.prideplex.livetv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.models.AssetModel;
import com.lorrilix.prideplex.models.MoviesCategorySectionModel;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The category rails of the live TV tab: one row per category, its name above a horizontal list of
 * its assets. A tap on an asset opens its detail page through MainActivity, so the context must be
 * MainActivity.
 */
public class NewLivetvSectionDataAdapter extends RecyclerView.Adapter<NewLivetvSectionDataAdapter.SectionHolder> {

    /**
     * Used to build each rail's layout manager and cast to MainActivity when an asset is tapped.
     */
    private final Context context;
    /**
     * The reference is kept as passed in, so changes to the caller's list show only after a notify
     * call.
     */
    private final List<? extends MoviesCategorySectionModel> sections;

    public NewLivetvSectionDataAdapter(Context context, List<? extends MoviesCategorySectionModel> sections) {
        this.context = context;
        this.sections = sections;
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_category_row, parent, false);
        return new SectionHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        MoviesCategorySectionModel section = sections.get(position);
        holder.title.setText(section.getCategory_name());
        // A new inner adapter on each bind makes a recycled row show the assets of the section now
        // at that position.
        holder.items.setAdapter(new AssetAdapter(section.getAssets()));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    class SectionHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView items;

        SectionHolder(View view) {
            super(view);
            title = view.findViewById(R.id.section_title);
            items = view.findViewById(R.id.section_items);
            // Set once per holder, so rebinding only swaps the adapter.
            items.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
    }

    /**
     * The assets of one category.
     */
    class AssetAdapter extends RecyclerView.Adapter<AssetHolder> {
        private final List<AssetModel> assets;

        AssetAdapter(List<AssetModel> assets) {
            this.assets = assets;
        }

        @Override
        public AssetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_asset_item, parent, false);
            return new AssetHolder(view);
        }

        @Override
        public void onBindViewHolder(AssetHolder holder, int position) {
            final AssetModel asset = assets.get(position);
            // Falls back to name only when title is null; an empty title is shown as it is.
            holder.title.setText(asset.title != null ? asset.title : asset.name);

            String imageUrl;
            // The image server path is used only when it is enabled and the thumbnail is
            // non-empty, at 480 by 270. Otherwise the plain image URL is used.
            if (MainActivity.filterType != null && "1".equals(MainActivity.filterType.is_cloudfront_enabled)
                    && asset.thumbnail_cloudfront_url != null && !asset.thumbnail_cloudfront_url.isEmpty()) {
                imageUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, asset.thumbnail_cloudfront_url, 480, 270);
            } else {
                imageUrl = asset.image;
            }
            // The placeholder covers a missing URL and a failed load, and it replaces the old
            // image on a recycled holder.
            if (imageUrl != null && imageUrl.trim().length() > 0) {
                Picasso.get().load(imageUrl).fit()
                        .placeholder(R.drawable.assets_placeholder)
                        .error(R.drawable.assets_placeholder)
                        .into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.assets_placeholder);
            }

            // Throws ClassCastException if the adapter was built with any context other than
            // MainActivity. The type, code and charge_code are passed on unchanged, even when
            // null.
            holder.itemView.setOnClickListener(v ->
                    ((MainActivity) context).assetDetailsPage(asset.type, asset.code, asset.charge_code));
        }

        @Override
        public int getItemCount() {
            // A null asset list counts as zero items, so that section shows its title over an
            // empty rail.
            return assets == null ? 0 : assets.size();
        }
    }

    /**
     * Views are looked up once here and reused on every bind.
     */
    static class AssetHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        AssetHolder(View view) {
            super(view);
            image = view.findViewById(R.id.asset_image);
            title = view.findViewById(R.id.asset_title);
        }
    }
}
