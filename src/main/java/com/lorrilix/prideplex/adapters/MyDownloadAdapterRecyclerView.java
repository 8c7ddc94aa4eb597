/*
 * Shows the app's offline downloads as swipeable rows built from a list of OfflineModel items,
 * reading each row's download status, sizes and percent from DataBaseHelper every time the row is
 * bound. Taps are routed to MainActivity to play a podcast, open a season's downloaded episodes,
 * play a downloaded video or delete an item. The download icon opens a dialog whose options depend
 * on the stored status. MovieDownloadOptionAdapter reports the chosen option back through
 * onClick(String), which acts on the code stored in downloadOptionsDialogCode when the dialog was
 * opened. The casts in the click paths need mContext to be a MainActivity, and the selection
 * callback must also implement SeriesItemSelectedForDelete.
 */
package com.lorrilix.prideplex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.daimajia.swipe.SwipeLayout;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MyDownloadEpisodeActivity;
import com.lorrilix.prideplex.application.NexgTvApplication;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.downloads.GetSelectedItemsSize;
import com.lorrilix.prideplex.downloads.MovieDownloadOptionAdapter;
import com.lorrilix.prideplex.exo.PlaybackActivityTrailer;
import com.lorrilix.prideplex.interfaces.OnClickEvents;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.models.ShowModel;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.RoundedTransformation;
import com.lorrilix.prideplex.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadAdapterRecyclerView extends RecyclerView.Adapter<MyDownloadAdapterRecyclerView.MyViewHolder> implements OnClickEvents {

    /**
     * Cast to MainActivity in the click, dialog and playback paths, so those paths need this
     * context to be that activity.
     */
    Context mContext;
    /**
     * Held by reference, not copied: checkbox and download clicks change flags on these items, and
     * the same list is passed to the selection callback and to podcast playback.
     */
    List<OfflineModel> showList;
    List<ShowModel> epgList;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    int pStatus = 0;
    /**
     * Last percent string read during a bind; it is shared by all rows and overwritten by each
     * bind that reaches a progress branch.
     */
    String percent;
    private Handler handler = new Handler();
    EPGAdapter.MyViewHolder mHolder;
    private Dialog downloadOptionsDialog;
    /**
     * Set by showDownlaodOptionDialog and read later by onClick, so only one options dialog can be
     * acted on at a time; it stays empty until the first dialog opens.
     */
    private String downloadOptionsDialogCode = "";
    private DecimalFormat DF = new DecimalFormat("0.00");
    /**
     * When false, no row can be swiped, so the delete button behind the surface view cannot be
     * reached.
     */
    private boolean isSwipe;
    /**
     * Rebuilt from each item's isCheckBoxSelected flag as rows are bound; the remove-before-add
     * step keeps every code in it at most once, and it only reflects rows that have been bound so
     * far.
     */
    List<String> selectedList = new ArrayList<>();
    /**
     * Created lazily by the dialog and status paths; this helper is separate from db, which the
     * constructor creates and the bind code uses for episode counts.
     */
    DataBaseHelper dataBaseHelper = null;
    private GetSelectedItemsSize getSelectedItemsSize;
    DataBaseHelper db;

    /**
     * Callback for deleting a series row, which stands for a whole season rather than a single
     * file.
     */
    public interface SeriesItemSelectedForDelete {
        void onSeriesItemSelectedForDelete(int position, OfflineModel item);
    }

    SeriesItemSelectedForDelete seriesItemSelectedForDelete;

    /**
     * getSelectedItemsSize is cast to SeriesItemSelectedForDelete here, so an object that does not
     * implement both interfaces throws ClassCastException when the adapter is constructed.
     */
    public MyDownloadAdapterRecyclerView(Context mContext, List<OfflineModel> showList, boolean isSwipe, GetSelectedItemsSize getSelectedItemsSize) {
        this.mContext = mContext;
        this.showList = showList;
        this.inflater = LayoutInflater.from(mContext);
        imageLoader = NexgTvApplication.getInstance().getImageLoader();
        this.isSwipe = isSwipe;
        this.db = new DataBaseHelper(mContext);
        this.getSelectedItemsSize = getSelectedItemsSize;
        seriesItemSelectedForDelete = (SeriesItemSelectedForDelete) getSelectedItemsSize;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return showList != null ? showList.size() : 0;
    }

    public static class ViewHolder {
        ImageView iv_image;
        TextView title, size, tv_percentage;
        ProgressBar bar_Percentage;
        RelativeLayout rel_incomplete;
        ImageView iv_download, checkbox;
        View ll_check_box;
        ImageView reminderIV;
        private SwipeLayout swipeLayout;
        private View btnDelete;
        RelativeLayout rl_circularProgressbar;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the parent's layout params apply
        // while RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.row_my_downloads, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Sets swipe, selection and progress state from the item and the database, then attaches
     * listeners that capture the bind-time position and read showList again when clicked.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (isSwipe) {
            holder.swipeLayout.setSwipeEnabled(true);
        } else {
            holder.swipeLayout.setSwipeEnabled(false);
        }

        // The listener is rebuilt on every bind, so a recycled holder always deletes the item it
        // currently shows.
        holder.btnDelete.setOnClickListener(onDeleteListener(position, holder));

        // Keeps selectedList in step with the item flag: a checked row adds its code once, and an
        // unchecked row removes it.
        if (showList.get(position).isCheckBoxSelected) {
            if (selectedList.contains(showList.get(position).code)) {
                selectedList.remove(showList.get(position).code);
            }
            selectedList.add(showList.get(position).code);
            holder.checkbox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkbox));
        } else {
            if (selectedList.contains(showList.get(position).code)) {
                selectedList.remove(showList.get(position).code);
            }
            holder.checkbox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_outline));
        }

        // In edit mode ("1") the row shows its selection box and hides the progress ring; any
        // other value does the reverse.
        if (showList.get(position).isEdit.equalsIgnoreCase("1")) {
            holder.ll_check_box.setVisibility(View.VISIBLE);
            holder.rl_circularProgressbar.setVisibility(View.GONE);
        } else {
            holder.rl_circularProgressbar.setVisibility(View.VISIBLE);
            holder.ll_check_box.setVisibility(View.GONE);
        }


        Exception e;
        try {
            // Tags the box with its adapter position.
            holder.ll_check_box.setTag(position);


            final OfflineModel showModel = showList.get(position);

            // Season rows: for season_no "2" and title "Pilot" the title reads "S2 : Pilot", and
            // the size line shows the episode count for that series and season instead of a size.
            if (showModel.type.equalsIgnoreCase("episode") || showModel.type.equalsIgnoreCase("pc_episode")) {// series
                holder.title.setText("S" + showModel.season_no + " : " + showModel.title);
                holder.size.setText("Episodes : " + db.getTotalEpisode(showModel.ref_code, showModel.season_no));
                holder.rl_circularProgressbar.setVisibility(View.GONE);
                holder.rel_incomplete.setVisibility(View.GONE);
            } else {
                holder.title.setText(showModel.title);
                // A fresh helper is opened on every bind of a non-season row.
                DataBaseHelper dataBaseHelper = new DataBaseHelper(mContext);
                String status = dataBaseHelper.getAssetDownloadStatus(showModel.code);

                try {
                    // Status "3" is the only one that shows a single total size in the accent
                    // colour with both the progress ring and the incomplete overlay hidden.
                    if (status.equalsIgnoreCase("3")) {
                        try {
                            // The stored total is parsed as a long, passed to
                            // Utils.getDownloadedSize, and that string result is parsed back as a
                            // double for the "<n> MB" label.
                            double downloadedTotalSize = Double.parseDouble(Utils.getDownloadedSize(Long.parseLong(dataBaseHelper.getVideoTotalSize(showModel.code))));
                            DF.format(downloadedTotalSize);
                            holder.size.setText(downloadedTotalSize + " MB");

                            if (showModel.code != null) {
                                if (dataBaseHelper.getVideoTotalSize(showModel.code) != null) {
                                    String downloadTotalSize = dataBaseHelper.getVideoTotalSize(showModel.code);
                                    String downloadedTotal = Utils.getDownloadedSize(Long.parseLong(downloadTotalSize));
                                    downloadedTotalSize = Double.parseDouble(downloadedTotal);
                                    DF.format(downloadedTotalSize);
                                } else {
                                    downloadedTotalSize = 0.0;
                                }
                            }

                            if (showModel.type.equalsIgnoreCase("episode") || showModel.type.equalsIgnoreCase("pc_episode")) {
                                holder.size.setText("Episodes : " + db.getTotalEpisode(showModel.ref_code, showModel.season_no));
                            } else {
                                holder.size.setText(downloadedTotalSize + " MB");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        holder.rl_circularProgressbar.setVisibility(View.GONE);
                        holder.rel_incomplete.setVisibility(View.GONE);
                        holder.size.setTextColor(mContext.getResources().getColor(R.color.quciky_color));
                    } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS) || status.equalsIgnoreCase(AppConstants.DOWNLOAD_START)) {
                        holder.rel_incomplete.setVisibility(View.VISIBLE);
                        double dowSize = 0.0;

                        String downloadSize = dataBaseHelper.getAssetDownloadSize(showModel.code);
                        dowSize = Double.parseDouble(downloadSize);
                        DF.format(dowSize);

                        double downloadedTotalSize = 0.0;

                        try {
                            String downloadTotalSize = dataBaseHelper.getVideoTotalSize(showModel.code);
                            String downloadedTotal = Utils.getDownloadedSize(Long.parseLong(downloadTotalSize));
                            downloadedTotalSize = Double.parseDouble(downloadedTotal);
                            DF.format(downloadedTotalSize);

                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }

                        holder.size.setText(dowSize + " MB" + " of " + downloadedTotalSize + " MB");
                        percent = dataBaseHelper.getAssetPercent(showModel.code);
                        holder.bar_Percentage.setVisibility(View.VISIBLE);
                        holder.size.setTextColor(mContext.getResources().getColor(R.color.quciky_color));
                        // percent must be a whole-number string. A value such as "12.5" makes
                        // Integer.parseInt throw, which skips the rest of this status block.
                        holder.bar_Percentage.setProgress(Math.round(Integer.parseInt(percent)));
                        // The pause icon marks a download that can still be paused from the
                        // options dialog.
                        holder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.download_pause));
                    } else if (status.equalsIgnoreCase("4") || status.equalsIgnoreCase(AppConstants.DOWNLOAD_NO_INTERNET) || status.equalsIgnoreCase(AppConstants.DOWNLOAD_INTERRUPTED)) {
                        holder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.download_resume));
                        holder.rel_incomplete.setVisibility(View.VISIBLE);

                        String downloadSize = dataBaseHelper.getAssetDownloadSize(showModel.code);
                        double dowSize = Double.parseDouble(downloadSize);

                        String downloadTotalSize = dataBaseHelper.getVideoTotalSize(showModel.code);
                        String downloadedTotal = Utils.getDownloadedSize(Long.parseLong(downloadTotalSize));
                        double downloadedTotalSize = Double.parseDouble(downloadedTotal);
                        DF.format(dowSize);
                        DF.format(downloadedTotalSize);

                        if (showModel.type.equalsIgnoreCase("episode") || showModel.type.equalsIgnoreCase("pc_episode")) {
                            holder.size.setText("Episodes : " + db.getTotalEpisode(showModel.ref_code, showModel.season_no));
                        } else {
                            holder.size.setText(dowSize + " MB" + " of " + downloadedTotalSize + " MB");
                        }

                        percent = dataBaseHelper.getAssetPercent(showModel.code);
                        holder.bar_Percentage.setVisibility(View.VISIBLE);
                        holder.size.setTextColor(mContext.getResources().getColor(R.color.quciky_color));
                        // The ring uses the same whole-number percent rule as the progress branch
                        // above.
                        holder.bar_Percentage.setProgress(Math.round(Integer.parseInt(percent)));
                    }
                } catch (Exception e1) {
                    e = e1;
                    e.printStackTrace();
                    // An exception in the status block skips the rest of that block only; the
                    // thumbnail and the checkbox, row and download listeners below are still set
                    // for this row.
                }
            }

            try {
                // Thumbnails come from the app-private "imageDir" directory; season rows use the
                // series ref_code, so every season of a series shares one image, while other rows
                // use their own code (code "abc" gives imageDir/abc.jpg).
                ContextWrapper cw = new ContextWrapper(mContext);
                File dir = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File f;

                if (showModel.type.equalsIgnoreCase("episode") || showModel.type.equalsIgnoreCase("pc_episode")) {
                    f = new File(dir, showModel.ref_code + ".jpg");
                } else {
                    f = new File(dir, showModel.code + ".jpg");
                }

                // fit() waits until the ImageView has been measured before loading; a missing file
                // only prints the error.
                Picasso.get()
                        .load(Uri.fromFile(f))
                        .fit()
                        .transform(new RoundedTransformation(10, 0, true, true))
                        .into(holder.reminderIV, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                            }
                        });

                // Toggles the flag, reports the position and whole list to the selection callback,
                // then rebinds every row so the checkbox images and selectedList are refreshed.
                holder.ll_check_box.setOnClickListener(v -> {
                    if (showList.get(position).isCheckBoxSelected) {
                        showList.get(position).isCheckBoxSelected = false;
                        getSelectedItemsSize.onClick(position, showList);
                    } else {
                        showList.get(position).isCheckBoxSelected = true;
                        getSelectedItemsSize.onClick(position, showList);
                    }
                    notifyDataSetChanged();
                });


                // plays an audio podcast, opens the downloaded episodes of a season or plays a downloaded video
                holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Audio items go to the podcast player with the full list and the tapped
                        // position.
                        if (showList.get(position).type.equalsIgnoreCase("audio")) {
                            ((MainActivity) mContext).playOfflinePodcast(showList, position);
                        } else if (showList.get(position).type.equalsIgnoreCase("episode") || showList.get(position).type.equalsIgnoreCase("tvshow") || showModel.type.equalsIgnoreCase("pc_episode")) {
                            // The episode screen is added as a fragment on top of content_frame,
                            // with the series code and season number as arguments, and without a
                            // back-stack entry.
                            try {
                                MyDownloadEpisodeActivity myDownloadEpisodeActivity = new MyDownloadEpisodeActivity();
                                Bundle bundle = new Bundle();
                                bundle.putString("SERIES_CODE", showList.get(position).ref_code);
                                bundle.putString("SEASON_NO", showList.get(position).season_no);
                                myDownloadEpisodeActivity.setArguments(bundle);
                                ((MainActivity) mContext).getSupportFragmentManager().beginTransaction()
                                        .add(R.id.content_frame, myDownloadEpisodeActivity).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Only items whose download_status is "3" play; tapping a row with any
                            // other status does nothing.
                            if (showList.get(position).download_status.equalsIgnoreCase("3")) {
                                String videoCode = showList.get(position).code;
                                String videoTitle = showList.get(position).title;
                                String mDownloadVideoPath;

                                // Both branches build the same path,
                                // <filesDir>/Downloads/<code>.mp4; code "v42" gives
                                // <filesDir>/Downloads/v42.mp4.
                                if (showList.get(position).type.equalsIgnoreCase("pc_episode")) {
                                    mDownloadVideoPath = new File(mContext.getFilesDir(), "/Downloads/" + videoCode + ".mp4").getAbsolutePath();
                                } else {
                                    mDownloadVideoPath = new File(mContext.getFilesDir(), "/Downloads/" + videoCode + ".mp4").getAbsolutePath();
                                }

                                ((MainActivity) mContext).stopAudio();
                                ((MainActivity) mContext).offlineVideoCount = showList.size();
                                // Before this call, audio is stopped and the activity's
                                // offlineVideoCount is set to the number of rows in the list.
                                openOfflineVideo(mDownloadVideoPath);
                            }
                        }
                    }
                });

                // Opening the options dialog needs a connection for every status, including one
                // whose only option is DELETE; with no connection a toast is shown instead.
                holder.iv_download.setOnClickListener(v -> {
                    showList.get(position).isSelected = false;
                    if (AppUtils.isInternetOn(mContext)) {
                        showDownlaodOptionDialog(showList.get(position).code);
                    } else {
                        AppUtils.showToast(mContext, mContext.getString(R.string.no_internet_connection));
                    }
                });

            } catch (Exception e1) {
                // A failure while loading the image or attaching listeners leaves the listeners
                // after that point unset for this row.
                e = e1;
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            return;
        }
    }

    /**
     * Looks up the row's views once per inflated layout so that binding does no further lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;
        TextView title, size, tv_percentage;
        ProgressBar bar_Percentage;
        RelativeLayout rel_incomplete;
        ImageView iv_download, checkbox;
        View ll_check_box;
        ImageView reminderIV;
        SwipeLayout swipeLayout;
        View btnDelete;
        RelativeLayout rl_circularProgressbar;

        public MyViewHolder(View convertView) {
            super(convertView);
            this.reminderIV = convertView.findViewById(R.id.iv_item);
            this.ll_check_box = convertView.findViewById(R.id.ll_check_box);
            this.iv_image = convertView.findViewById(R.id.iv_image);
            this.title = convertView.findViewById(R.id.tv_title);
            this.size = convertView.findViewById(R.id.tv_size);
            this.rel_incomplete = convertView.findViewById(R.id.rel_incomplete);
            this.rl_circularProgressbar = convertView.findViewById(R.id.rl_circularProgressbar);
            this.iv_download = convertView.findViewById(R.id.iv_download);
            this.checkbox = convertView.findViewById(R.id.checkbox);
            // The percent ring is the view with id circularProgressbar.
            this.bar_Percentage = convertView.findViewById(R.id.circularProgressbar);
            this.ll_check_box = convertView.findViewById(R.id.ll_check_box);
            this.swipeLayout = convertView.findViewById(R.id.swipe_layout);
            this.btnDelete = convertView.findViewById(R.id.delete);
        }
    }

    /**
     * play a downloaded video
     *
     * @param path
     */
    public void openOfflineVideo(String path) {
        // Closes the player through MainActivity if the static audioPlayer exists, then starts the
        // playback screen with the file path as "offline_url" and playing_type "offline"; any
        // exception, including a failed cast, is only printed.
        try {
            if (MainActivity.audioPlayer != null) {
                ((MainActivity) mContext).closePlayer();
            }
            Intent intent = new Intent(mContext, PlaybackActivityTrailer.class).setData(null).putExtra("offline_url", path).putExtra("playing_type", "offline");
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds up file lengths recursively: a folder holding files of 100 and 50 bytes and a subfolder
     * with one 25-byte file gives 175.
     */
    public long folderSize(File directory) {
        long length = 0;
        for (File file : directory.listFiles()) {
            if (file.isFile())
                length += file.length();
            else
                length += folderSize(file);
        }
        return length;
    }

    @Override
    public long getItemId(int position) {
        // IDs are simply positions, so an item's ID changes whenever it moves in the list.
        return position;
    }

    /**
     * Season rows go to the series delete callback with the position and item; other rows open
     * MainActivity's delete dialog for their code. The swipe is closed in both cases.
     */
    private View.OnClickListener onDeleteListener(final int position, final MyViewHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (showList.get(position).type.equalsIgnoreCase("episode") || showList.get(position).type.equalsIgnoreCase("pc_episode")) {
                    seriesItemSelectedForDelete.onSeriesItemSelectedForDelete(position, showList.get(position));
                } else {
                    ((MainActivity) mContext).dialogForDeleteOption(showList.get(position).code);
                }

                holder.swipeLayout.close();
            }
        };
    }

    /**
     * Attaches a listener whose callbacks are all empty, so registering it does not change swipe
     * behaviour.
     */
    private void setSwipeViewFeatures(SwipeLayout swipeLayout, final int pos) {

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });
    }

    /**
     * Acts only on assets the database knows: it pauses a running download, does nothing for one
     * that is starting, resumes a paused one through its stored pause item when online, and opens
     * the delete dialog for any other status. It then rebinds all rows.
     */
    private void checkDownloadStatus(DataBaseHelper dataBaseHelper, String videoCode) {

        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(mContext);
        }

        if (dataBaseHelper != null && dataBaseHelper.checkAssetExistence(videoCode)) {
            String downloadStatus = dataBaseHelper.getAssetDownloadStatus(videoCode);

            if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS)) {
                ((MainActivity) mContext).downloadPause(mContext, videoCode);
            } else if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_START)) {
                // no action while the download is starting
            } else if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_COMPLETE)) {
                if (AppUtils.isInternetOn(mContext)) {
                    OfflineModel model = dataBaseHelper.getPauseItem(videoCode);
                    if (model != null) {
                        ((MainActivity) mContext).downloadOfflineVideoForPendingTask(model);
                    }
                } else {
                    AppUtils.showToast(mContext, mContext.getResources().getString(R.string.no_internet_connection));
                }
            } else {
                ((MainActivity) mContext).dialogForDeleteOption(videoCode);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the code for onClick, then lists the options allowed by the current status. Started:
     * cancel. Running: pause and cancel. Paused or no network: resume and cancel, only when online
     * and a pause item exists. Interrupted: cancel under the same conditions. Complete: delete.
     * Any other status gives an empty list, leaving only the close button.
     */
    public void showDownlaodOptionDialog(String code) {

        downloadOptionsDialogCode = code;
        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(mContext);
        }

        List<String> downloadOptionList = new ArrayList<>();

        String status = dataBaseHelper.getAssetDownloadStatus(downloadOptionsDialogCode);
        if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_START)) {
            downloadOptionList.add("CANCEL Download");
        } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS)) {
            downloadOptionList.add("PAUSE Download");
            downloadOptionList.add("CANCEL Download");

        } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_COMPLETE)) {
            if (AppUtils.isInternetOn(mContext)) {
                OfflineModel model = dataBaseHelper.getPauseItem(downloadOptionsDialogCode);
                if (model != null) {
                    downloadOptionList.add("RESUME Download");
                    downloadOptionList.add("CANCEL Download");
                }
            }
        } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_COMPLETE) || status.equalsIgnoreCase(AppConstants.DOWNLOAD_NO_INTERNET)) {

            if (AppUtils.isInternetOn(mContext)) {
                OfflineModel model = dataBaseHelper.getPauseItem(downloadOptionsDialogCode);
                if (model != null) {
                    downloadOptionList.add("RESUME Download");
                    downloadOptionList.add("CANCEL Download");
                }
            }

        } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_INTERRUPTED)) {
            if (AppUtils.isInternetOn(mContext)) {
                OfflineModel model = dataBaseHelper.getPauseItem(downloadOptionsDialogCode);
                if (model != null) {
                    downloadOptionList.add("CANCEL Download");
                }
            }
        } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_COMPLETE)) {
            downloadOptionList.add("DELETE");
        }

        downloadOptionsDialog = new Dialog(mContext);
        downloadOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadOptionsDialog.setContentView(R.layout.download_dialog_layout);
        // Turns off dismissal by touching outside the dialog; the Back key is handled by the key
        // listener below.
        downloadOptionsDialog.setCancelable(false);
        downloadOptionsDialog.getWindow().setDimAmount(0.5f);
        downloadOptionsDialog.getWindow().setLayout(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        downloadOptionsDialog.getWindow().setGravity(Gravity.CENTER);
        downloadOptionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadOptionsDialog.show();

        TextView cancel = downloadOptionsDialog.findViewById(R.id.tv_cancel);
        ListView listView = downloadOptionsDialog.findViewById(R.id.list_download_option);

        // Passing this adapter as OnClickEvents routes the tapped option label to onClick(String)
        // below.
        MovieDownloadOptionAdapter adapter = new MovieDownloadOptionAdapter(mContext, downloadOptionList, this);
        listView.setAdapter(adapter);

        cancel.setOnClickListener(v -> downloadOptionsDialog.dismiss());

        // Back cancels the dialog, and returning true consumes every key, so other keys have no
        // effect while it is open.
        downloadOptionsDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                downloadOptionsDialog.cancel();
            }
            return true;
        });
    }

    /**
     * Reads the status again at tap time, so the action follows the current state rather than the
     * state when the dialog opened.
     */
    @Override
    public void onClick(String status) {

        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(mContext);
        }

        String currentStatus = dataBaseHelper.getAssetDownloadStatus(downloadOptionsDialogCode);

        // For a started or running download, the label "CANCEL Download" matches
        // case-insensitively and deletes; any other label, such as "PAUSE Download", pauses.
        if (currentStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_START) || currentStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS)) {

            if (status.equalsIgnoreCase("Cancel Download")) {
                ((MainActivity) mContext).deleteOfflineVideo(downloadOptionsDialogCode);
            } else {
                ((MainActivity) mContext).downloadPause(mContext, downloadOptionsDialogCode);
            }

        } else if (currentStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_COMPLETE) || currentStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_NO_INTERNET)) {
            // For a paused or no-network download, cancel deletes; any other label resumes from
            // the stored pause item when online, or shows a toast when offline.
            if (status.equalsIgnoreCase("Cancel Download")) {
                ((MainActivity) mContext).deleteOfflineVideo(downloadOptionsDialogCode);
            } else if (AppUtils.isInternetOn(mContext)) {
                OfflineModel model = dataBaseHelper.getPauseItem(downloadOptionsDialogCode);
                if (model != null) {
                    ((MainActivity) mContext).downloadOfflineVideoForPendingTask(model);
                }
            } else {
                AppUtils.showToast(mContext, mContext.getResources().getString(R.string.no_internet_connection));
            }
        } else if (status.equalsIgnoreCase("Cancel Download") || status.equalsIgnoreCase("DELETE")) {
            ((MainActivity) mContext).deleteOfflineVideo(downloadOptionsDialogCode);
        }
        // The dialog is dismissed after every choice, whichever branch ran.
        if (downloadOptionsDialog != null) {
            downloadOptionsDialog.dismiss();
        }
    }
}
