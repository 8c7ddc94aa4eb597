/*
 * Binds each downloaded episode row by combining the row's OfflineModel with live values read
 * through DataBaseHelper. The stored status and percent take precedence over the list's own status
 * and decide the size text, the progress ring and the download icon. Clicks are forwarded to the
 * owning MyDownloadEpisodeActivity first and then acted on here: a completed episode opens a
 * player, and an unfinished one is paused or restarted through DownloadService. Checkbox selection
 * lives in the shared OfflineModel objects, not in the adapter, and every toggle redraws the whole
 * list.
 */
package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MyDownloadEpisodeActivity;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.exo.PlaybackActivityTrailer;
import com.lorrilix.prideplex.models.AppInfo;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.services.DownloadService;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.RoundedTransformation;
import com.lorrilix.prideplex.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The downloaded episodes of one season (MyDownloadEpisodeActivity). Each row shows the episode's
 * stored download state; a finished episode plays on tap (a podcast episode in the audio player, a
 * video offline in the player), the download icon pauses or resumes an unfinished one. In edit
 * mode (isSwipe false) rows show a checkbox; otherwise a swipe uncovers the delete button.
 */
public class MyDownloadEpisodeAdapterRecyclerView extends RecyclerView.Adapter<MyDownloadEpisodeAdapterRecyclerView.MyViewHolder> {

    /** A row's download icon or the row itself was tapped. */
    public interface ClickDownloadRowOption {
        void onClickDownloadRowOption(int position, OfflineModel item);
    }

    /** A row's checkbox changed; the whole list is passed so the selection can be counted. */
    public interface CheckBoxOption {
        void onCheckBoxOption(List<OfflineModel> offlineData);
    }

    /** The delete button uncovered by a swipe was tapped. */
    public interface SwipeForDelete {
        void onSwipeForDelete(int position, OfflineModel item);
    }

    private final Context mContext;
    private final List<OfflineModel> showList;
    /**
     * When false, swiping is disabled on every row; whether a row is in edit mode comes from each
     * item's isEdit flag instead.
     */
    private final boolean isSwipe;
    private final MyDownloadEpisodeActivity fragment;
    private final LayoutInflater inflater;
    /**
     * Queried on every bind for the current status and percent of the row's episode.
     */
    private final DataBaseHelper db;

    /**
     * fragment receives the three callbacks and plays podcast episodes. seasonNo / seasonCode name
     * the season listed; each row carries them too (ref_code, season_no), so they are not kept.
     */
    public MyDownloadEpisodeAdapterRecyclerView(Context mContext, List<OfflineModel> showList, boolean isSwipe,
                                                MyDownloadEpisodeActivity fragment, String seasonNo, String seasonCode) {
        this.mContext = mContext;
        this.showList = showList;
        this.isSwipe = isSwipe;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(mContext);
        this.db = new DataBaseHelper(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return showList != null ? showList.size() : 0;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.row_my_downloads, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final OfflineModel item = showList.get(position);
        holder.swipeLayout.setSwipeEnabled(isSwipe);

        // Edit mode for a row is the string "1" in isEdit, in any case; any other value, including
        // null, means not editing.
        boolean editing = "1".equalsIgnoreCase(item.isEdit);
        holder.ll_check_box.setVisibility(editing ? View.VISIBLE : View.GONE);
        holder.checkbox.setImageResource(item.isCheckBoxSelected ? R.drawable.checkbox : R.drawable.checkbox_outline);

        holder.title.setText(item.title);
        // the live status: the list may have been read before the download moved on
        String status = db.getAssetDownloadStatusEpisode(item.code);
        // No stored status for this code, so the status carried in the list item is used.
        if (status == null) {
            status = item.download_status;
        }
        // Stays "0" when sizeFloat is null or not a plain integer, e.g. "12.5" fails
        // Long.parseLong, so the row still renders.
        String totalMb = "0";
        try {
            totalMb = Utils.getDownloadedSize(Long.parseLong(item.sizeFloat));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (AppConstants.DOWNLOAD_COMPLETE.equalsIgnoreCase(status)) {
            holder.size.setText(totalMb + " MB  " + AppUtils.getDuration(item.hour, item.min, item.sec));
            holder.rl_circularProgressbar.setVisibility(View.GONE);
        } else {
            // In edit mode the ring is hidden even for unfinished downloads.
            holder.rl_circularProgressbar.setVisibility(editing ? View.GONE : View.VISIBLE);
            holder.rel_incomplete.setVisibility(View.VISIBLE);
            // The percent is stored as text; a missing or non-numeric value shows as 0.
            String percent = db.getEpidosePercent(item.code);
            int done = 0;
            try {
                done = percent == null ? 0 : Integer.parseInt(percent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.bar_Percentage.setProgress(done);
            // Both in-progress and just-started count as running: the icon then offers pause, and
            // the text reads e.g. "42% of 150 MB".
            boolean running = AppConstants.DOWNLOAD_IN_PROGRESS.equalsIgnoreCase(status) || AppConstants.DOWNLOAD_START.equalsIgnoreCase(status);
            holder.iv_download.setImageResource(running ? R.drawable.download_pause : R.drawable.download_resume);
            // Only the no-internet status gets its own message; every other unfinished status
            // shows the generic incomplete text.
            String state = running ? done + "% of " + totalMb + " MB"
                    : AppConstants.DOWNLOAD_NO_INTERNET.equalsIgnoreCase(status) ? mContext.getString(R.string.no_internet_connection)
                    : mContext.getString(R.string.incomplete);
            holder.size.setText(state);
        }

        // Thumbnails are found by episode code in the app's private imageDir; a missing file falls
        // back to the placeholder through error().
        File dir = new ContextWrapper(mContext).getDir("imageDir", Context.MODE_PRIVATE);
        Picasso.get()
                .load(Uri.fromFile(new File(dir, item.code + ".jpg")))
                .error(R.drawable.assets_placeholder)
                .fit()
                .transform(new RoundedTransformation(10, 0, true, true))
                .into(holder.reminderIV);

        // The flag is flipped on the shared item before the activity counts the list, and
        // notifyDataSetChanged redraws every row's checkbox.
        holder.ll_check_box.setOnClickListener(v -> {
            item.isCheckBoxSelected = !item.isCheckBoxSelected;
            fragment.onCheckBoxOption(showList);
            notifyDataSetChanged();
        });

        holder.btnDelete.setOnClickListener(v -> {
            // The position is read at click time, because the bound position can be stale after
            // rows are inserted or removed.
            fragment.onSwipeForDelete(holder.getAdapterPosition(), item);
            holder.swipeLayout.close();
        });

        // Clicks act on the status seen at bind time, so a later change in the database takes
        // effect only after the row is rebound.
        final String rowStatus = status;
        holder.swipeLayout.getSurfaceView().setOnClickListener(v -> {
            // The activity hears of every row tap, even in edit mode or for unfinished episodes;
            // only playback is gated below.
            fragment.onClickDownloadRowOption(holder.getAdapterPosition(), item);
            if (editing || !AppConstants.DOWNLOAD_COMPLETE.equalsIgnoreCase(rowStatus)) {
                return;
            }
            // Podcast episodes go to the activity's audio player with the whole list and position;
            // other types are played from files/Downloads/<code>.mp4.
            if ("pc_episode".equalsIgnoreCase(item.type)) {
                fragment.playOfflinePodcast(showList, holder.getAdapterPosition());
            } else {
                openOfflineVideo(new File(mContext.getFilesDir(), "/Downloads/" + item.code + ".mp4").getAbsolutePath());
            }
        });

        holder.iv_download.setOnClickListener(v -> {
            fragment.onClickDownloadRowOption(holder.getAdapterPosition(), item);
            // A running download is paused; any other state restarts only when connected,
            // otherwise a toast says there is no connection.
            if (AppConstants.DOWNLOAD_IN_PROGRESS.equalsIgnoreCase(rowStatus) || AppConstants.DOWNLOAD_START.equalsIgnoreCase(rowStatus)) {
                DownloadService.intentPauseEpisode(mContext, item.code, new AppInfo(item));
            } else if (AppUtils.isInternetOn(mContext)) {
                DownloadService.intentDownload(mContext, new AppInfo(item), null);
            } else {
                AppUtils.showToast(mContext, mContext.getString(R.string.no_internet_connection));
            }
        });
    }

    /** Plays a downloaded episode file, closing the audio player first. */
    private void openOfflineVideo(String path) {
        // The audio player is closed only when one exists and the context is MainActivity; from
        // any other context it is left as is.
        if (MainActivity.audioPlayer != null && mContext instanceof MainActivity) {
            ((MainActivity) mContext).closePlayer();
        }
        // The player receives the local file path and the "offline" playing type as extras.
        Intent intent = new Intent(mContext, PlaybackActivityTrailer.class)
                .putExtra("offline_url", path)
                .putExtra("playing_type", "offline");
        mContext.startActivity(intent);
    }

    /** The views of row_my_downloads (shared with MyDownloadAdapterRecyclerView). */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView reminderIV;
        final TextView title;
        final TextView size;
        final ProgressBar bar_Percentage;
        final RelativeLayout rel_incomplete;
        final RelativeLayout rl_circularProgressbar;
        final ImageView iv_download;
        final ImageView checkbox;
        final View ll_check_box;
        final SwipeLayout swipeLayout;
        final View btnDelete;

        MyViewHolder(View view) {
            super(view);
            reminderIV = view.findViewById(R.id.iv_item);
            title = view.findViewById(R.id.tv_title);
            size = view.findViewById(R.id.tv_size);
            // The percent ProgressBar is the circularProgressbar view, which sits inside
            // rl_circularProgressbar.
            bar_Percentage = view.findViewById(R.id.circularProgressbar);
            rel_incomplete = view.findViewById(R.id.rel_incomplete);
            rl_circularProgressbar = view.findViewById(R.id.rl_circularProgressbar);
            iv_download = view.findViewById(R.id.iv_download);
            checkbox = view.findViewById(R.id.checkbox);
            ll_check_box = view.findViewById(R.id.ll_check_box);
            swipeLayout = view.findViewById(R.id.swipe_layout);
            btnDelete = view.findViewById(R.id.delete);
        }
    }
}
