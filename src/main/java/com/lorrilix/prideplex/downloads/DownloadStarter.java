package com.lorrilix.prideplex.downloads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.AppInfo;
import com.lorrilix.prideplex.models.DownloadUrls;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.services.DownloadService;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.GetImageBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a movie or an episode from its detail screen: the user picks SD or HD in the download
 * options dialog (MovieDownloadOptionAdapter), DownloadService fetches that file, and the picture
 * is kept in imageDir as &lt;code&gt;.jpg (and &lt;ref_code&gt;.jpg for an episode's season row),
 * where the downloads list reads it.
 */
public final class DownloadStarter {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private DownloadStarter() {
    }

    /**
     * item carries code, title, type, image and length; an episode also ref_code, season_no and
     * total_episode, and the show's name and picture (seriesName, seriesImage) for its season row.
     */
    public static void chooseQuality(Activity activity, DownloadUrls urls, OfflineModel item, String seriesName, String seriesImage) {
        // Only qualities with a non-empty URL are offered, so the dialog never lists a choice that
        // has nothing to fetch.
        List<String> options = new ArrayList<>();
        if (urls != null && urls.sd_url != null && !urls.sd_url.isEmpty()) {
            options.add("SD Download");
        }
        if (urls != null && urls.hd_url != null && !urls.hd_url.isEmpty()) {
            options.add("HD Download");
        }
        // With neither URL, no dialog opens, nothing is queued and no picture is saved.
        if (options.isEmpty()) {
            AppUtils.showToast(activity, "Download is not available");
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_dialog_layout);
        // The transparent window lets the layout's own background show; the dialog is full width
        // and as tall as its content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ListView) dialog.findViewById(R.id.list_download_option)).setAdapter(new MovieDownloadOptionAdapter(activity, options, choice -> {
            // The label decides the quality: any label starting with "HD" takes hd_url and
            // hd_size, anything else the SD pair. Renaming the labels in options must keep that
            // prefix.
            boolean hd = choice.startsWith("HD");
            // item is changed in place before AppInfo is built from it, so AppInfo carries the
            // chosen url and size.
            item.url = hd ? urls.hd_url : urls.sd_url;
            item.sizeFloat = hd ? urls.hd_size : urls.sd_size;
            AppInfo appInfo = new AppInfo(item);
            appInfo.series_name = seriesName;
            DownloadService.intentDownload(activity, appInfo, null);
            saveImage(activity, item.image, item.code);
            // For a movie, seriesImage or ref_code may be null, and saveImage then returns without
            // writing anything.
            saveImage(activity, seriesImage, item.ref_code);
            AppUtils.showToast(activity, "Downloading " + item.title);
            dialog.dismiss();
        }));
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** Keeps a downloaded item's picture as imageDir/&lt;name&gt;.jpg, where the downloads list reads it. */
    public static void saveImage(Context context, String url, String name) {
        // No url, or no name, means nothing is fetched or written.
        if (url == null || url.isEmpty() || name == null) {
            return;
        }
        // The app's private imageDir, the same directory the downloads list reads from.
        File directory = new ContextWrapper(context.getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);
        new GetImageBitmap(url, bitmap -> {
            // Writing to an existing name replaces the earlier picture. The stream is closed even
            // if compress throws, and a failure is only logged; the download is not affected.
            try (FileOutputStream out = new FileOutputStream(new File(directory, name + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).execute();
    }
}
