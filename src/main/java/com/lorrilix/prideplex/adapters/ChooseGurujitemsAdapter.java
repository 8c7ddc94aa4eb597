/*
 * Shows assets as a checklist for picking favourites, each row with a category name, a thumbnail
 * and a checkbox. A checkbox change leaves fav_id alone and writes new_fav_id on the same Asset,
 * so the list itself carries the pending choices. The thumbnail source depends on the global
 * MainActivity.filterType: with is_cloudfront_enabled equal to 1, Picasso loads a 480 by 480 URL
 * built by ImageUtils; otherwise Glide loads the square thumbnail with rounded corners and full
 * disk caching.
 */
package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.home_tab.Asset;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChooseGurujitemsAdapter extends RecyclerView.Adapter<ChooseGurujitemsAdapter.ViewHolder> {

    private Context context;
    private List<Asset> dataList;

    public ChooseGurujitemsAdapter(Context mContext, List<Asset> list) {
        this.dataList = list;
        this.context = mContext;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_choose_fav_item, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.favName.setText(dataList.get(position).getCategory_name());
        if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
            String imgUrl = null;
            // Prefers the square cloudfront path, then the plain one; if both are null or empty,
            // imgUrl stays null when passed to Picasso.
            if (dataList.get(position).getThumbnail_square_cloudfront_url() != null && !dataList.get(position).getThumbnail_square_cloudfront_url().isEmpty())
                imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, dataList.get(position).getThumbnail_square_cloudfront_url(), 480, 480);
            else if (dataList.get(position).getThumbnail_cloudfront_url() != null && !dataList.get(position).getThumbnail_cloudfront_url().isEmpty())
                imgUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, dataList.get(position).getThumbnail_cloudfront_url(), 480, 480);

            Picasso.get().load(imgUrl)
                    .placeholder(R.drawable.assets_placeholder)
                    .error(R.drawable.assets_placeholder)
                    .into(holder.favProfile);
        } else {
            Glide.with(context)
                    .load(dataList.get(position).getThumbnail_square())
                    .transform(new RoundedCorners(5))
                    .placeholder(R.drawable.assets_placeholder)
                    .error(R.drawable.assets_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.favProfile);
        }


        // A saved fav_id of 1 is shown as checked; any other value as unchecked.
        boolean isSelected = dataList.get(position).getFav_id() == 1 ? true : false;
        // The listener is cleared before setChecked so a recycled row's old listener does not fire
        // and overwrite another asset's new_fav_id.
        holder.checkboxFavSelected.setOnCheckedChangeListener(null);
        holder.checkboxFavSelected.setChecked(isSelected);
        holder.checkboxFavSelected.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int fav_id = isChecked ? 1 : 0;
            // new_fav_id is 1 for checked, 0 for unchecked, and -1 when the box is back at the
            // saved state: with fav_id 1, unchecking gives 0 and checking again gives -1.
            if (dataList.get(position).getFav_id() == fav_id) {
                fav_id = -1;
            }
            dataList.get(position).setNew_fav_id(fav_id);
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView favName;
        public ImageView favProfile, btnIndex, btnCancel;
        private CheckBox checkboxFavSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            favName = itemView.findViewById(R.id.fav_name);
            favProfile = itemView.findViewById(R.id.fav_profile);
            btnIndex = itemView.findViewById(R.id.btn_index);
            btnCancel = itemView.findViewById(R.id.btn_cancel);
            checkboxFavSelected = itemView.findViewById(R.id.checkboxFavSelected);
        }
    }
}
