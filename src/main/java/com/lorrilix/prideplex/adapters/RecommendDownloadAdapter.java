package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Rows of stored downloads shown while offline: the saved thumbnail, the title, and the size and
 * length of each item.
 */
public class RecommendDownloadAdapter extends ItemRowsAdapter<OfflineModel> {

    private final Context context;

    public RecommendDownloadAdapter(Context context, List<OfflineModel> list) {
        super(context, R.layout.row_recommend_download, list);
        this.context = context;
    }

    @Override
    protected void bind(View convertView, OfflineModel item) {
        ImageView image = convertView.findViewById(R.id.iv_item);
        TextView title = convertView.findViewById(R.id.tv_title);
        TextView size = convertView.findViewById(R.id.tv_size);

        title.setText(item.title);
        // If sizeFloat is not a whole number, the row shows the duration alone.
        String text = AppUtils.getDuration(item.hour, item.min, item.sec);
        try {
            // For example, "<size> MB  <duration>", with two spaces before the duration.
            text = Utils.getDownloadedSize(Long.parseLong(item.sizeFloat)) + " MB  " + text;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        size.setText(text);

        // thumbnails are saved in the private "imageDir" folder under the item's code (a season
        // row's under its show code)
        boolean series = "episode".equalsIgnoreCase(item.type) || "pc_episode".equalsIgnoreCase(item.type);
        File dir = new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE);
        // All episodes with the same ref_code share one thumbnail file.
        File file = new File(dir, (series ? item.ref_code : item.code) + ".jpg");
        // A missing file shows the placeholder.
        Picasso.get().load(Uri.fromFile(file)).error(R.drawable.assets_placeholder).fit().into(image);
    }
}
