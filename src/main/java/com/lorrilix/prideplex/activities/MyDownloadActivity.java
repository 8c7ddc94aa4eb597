/*
 * Shows the locally stored downloads as a list split into a video tab and an audio tab, with
 * totals for item count, size and minutes. Each load reads every offline row into allOfflineData,
 * filters it by the static isVideo flag into offlineData, prunes "pc_episode" seasons with no
 * episodes through deleteBlankEpisode, and hands the list to a newly built
 * MyDownloadAdapterRecyclerView. An Edit/Cancel toggle and a select-all checkbox flip per-row
 * flags, and the adapter reports selection changes back through onClick so the DELETE (n) button
 * can be shown or hidden. Series rows are removed a whole season at a time through
 * deleteOfflineEpisodeData, which cancels downloads, removes database rows and files, then
 * reloads. A Timer checks connectivity every three seconds and stops once the device is offline.
 */
package com.lorrilix.prideplex.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aspsine.multithreaddownload.DownloadManager;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.adapters.MyDownloadAdapterRecyclerView;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.downloads.GetSelectedItemsSize;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.Utils;
import com.lorrilix.prideplex.utils.VerticalSpaceItemDecoration;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosted by MainActivity: it reads and writes MainActivity.download_type and calls its
 * deleteOfflineVideoDialog. It also implements the adapter's two callbacks, one for selection
 * counting and one for series deletion.
 */
public class MyDownloadActivity extends Fragment implements GetSelectedItemsSize, MyDownloadAdapterRecyclerView.SeriesItemSelectedForDelete {

    /**
     * Static, so the tab choice is shared by every instance of this fragment. Each reload filter,
     * in onCreateView, newAdapter, updateAdapterAfterDelete and showDownlaodDetails, reads it.
     */
    public static Boolean isVideo = true;
    DataBaseHelper db;
    TextView empty_text, empty_text1;
    ImageView checkbox_all;
    View download_desc;
    View download_fl;
    TextView selected_items_tv;
    View selected_items;
    LinearLayout lin_empty_state;
    private final String TAG = MyDownloadActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private LinearLayout llTabBar, llVideo, llAudio;
    private View ll_select_all, vVideoLine, vAudioLine;
    private TextView edit, duration, size, videos, tv_retry;
    /**
     * The list given to the adapter. It is never reassigned, only cleared and refilled, and its
     * rows carry the isEdit and isCheckBoxSelected flags that edit mode and selection change.
     */
    private List<OfflineModel> offlineData = new ArrayList<>();
    private List<OfflineModel> offlineDataDelete = new ArrayList<>();
    private List<OfflineModel> downloadedList;
    /**
     * Unfiltered copy of every offline row, refreshed from the database on each reload. The tab
     * click handlers filter this cached copy without querying again.
     */
    private List<OfflineModel> allOfflineData;
    private List<OfflineModel> offlineSeriesData;
    /**
     * Series-type rows picked by the last DELETE tap. deleteEpisodes consumes it, and it is
     * cleared only at the start of the next DELETE tap.
     */
    List<OfflineModel> selectedSeriesModelCodeListForDeletion = new ArrayList<>();

    private Activity activity;
    private MyDownloadAdapterRecyclerView downloadAdapter;
    /**
     * Connectivity poll. A cancelled Timer cannot be rescheduled, so polling resumes only when
     * onCreateView builds a new one.
     */
    private Timer singleTask;
    private DecimalFormat DF = new DecimalFormat("0.00");

    private RelativeLayout rel_no_internet;
    /**
     * Position of the series row last chosen for deletion.
     */
    int selectedItemIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_download, container, false);

        // Any download_type other than VIDEO, compared ignoring case, opens the audio tab.
        if (MainActivity.download_type.equalsIgnoreCase("VIDEO")) {
            isVideo = true;
        } else {
            isVideo = false;
        }
        activity = getActivity();

        // Helper used by deleteBlankEpisode and the row queries. Several methods close it and
        // replace it with a new instance.
        db = new DataBaseHelper(activity);

        allOfflineData = db.getOfflineData();
        // Cleared first because this same list object is reused by every reload.
        offlineData.clear();
        for (int i = 0; i < allOfflineData.size(); i++) {
            // Tab filter: the video tab takes every type except "pc_episode" and "audio", so
            // "episode" and "tvshow" rows stay there; the audio tab takes those two. The same
            // filter is repeated in newAdapter, updateAdapterAfterDelete and showDownlaodDetails,
            // and the copies must stay in step.
            if (isVideo) {
                if (!allOfflineData.get(i).type.equalsIgnoreCase("pc_episode") && !allOfflineData.get(i).type.equalsIgnoreCase("audio")) {
                    offlineData.add(allOfflineData.get(i));
                }
            } else {
                if (allOfflineData.get(i).type.equalsIgnoreCase("pc_episode") || allOfflineData.get(i).type.equalsIgnoreCase("audio")) {
                    offlineData.add(allOfflineData.get(i));
                }
            }
        }
        downloadedList = db.getDownloadedAssetsList();

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(20));

        llTabBar = view.findViewById(R.id.llTabBar);
        llVideo = view.findViewById(R.id.llVideo);
        llAudio = view.findViewById(R.id.llAudio);
        vVideoLine = view.findViewById(R.id.vVideoLine);
        vAudioLine = view.findViewById(R.id.vAudioLine);
        lin_empty_state = view.findViewById(R.id.lin_empty);
        empty_text1 = view.findViewById(R.id.empty_text1);
        empty_text = view.findViewById(R.id.empty_text);
        download_desc = view.findViewById(R.id.download_desc);
        download_fl = view.findViewById(R.id.download_fl);
        edit = view.findViewById(R.id.edit);
        ll_select_all = view.findViewById(R.id.ll_select_all);
        checkbox_all = view.findViewById(R.id.checkbox_all);
        // The tag holds the select-all state: 0 means not all selected and 1 means all selected.
        // The click handler compares its toString against "0", so the Integer values must stay 0
        // and 1.
        checkbox_all.setTag(0);
        rel_no_internet = view.findViewById(R.id.rel_no_internet);
        tv_retry = view.findViewById(R.id.tv_retry);
        videos = view.findViewById(R.id.videos);
        size = view.findViewById(R.id.size);
        duration = view.findViewById(R.id.duration);
        selected_items_tv = view.findViewById(R.id.selected_items_tv);
        selected_items = view.findViewById(R.id.selected_items);
        // Runs before any list is built so "pc_episode" rows whose season has no stored episodes
        // are removed first. It can reload offlineData through deleteOfflineEpisodeData.
        deleteBlankEpisode();

        llTabBar.setVisibility(View.VISIBLE);
        if (isVideo) {
            vVideoLine.setVisibility(View.VISIBLE);
            vAudioLine.setVisibility(View.INVISIBLE);
        } else {
            vAudioLine.setVisibility(View.VISIBLE);
            vVideoLine.setVisibility(View.INVISIBLE);
        }


        // offlineData is a subset of allOfflineData, so this branch fires only when no offline
        // rows exist at all. A non-empty database with an empty tab goes through setUpData, which
        // shows the empty state itself.
        if (allOfflineData.isEmpty() && offlineData.isEmpty()) {
            lin_empty_state.setVisibility(View.VISIBLE);
            download_fl.setVisibility(View.GONE);
        } else {
            setUpData();
        }

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text is the mode state: "Edit" means normal mode and anything else
                // means selection mode, so changing these labels changes the logic.
                if (edit.getText().toString().equalsIgnoreCase("Edit")) {
                    edit.setText("Cancel");
                    // Entering selection mode starts with nothing selected. The select-all tag and
                    // icon are reset and every row's checkbox flag is cleared before the adapter
                    // is rebuilt with false.
                    checkbox_all.setTag(0);
                    checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_outline));
                    ll_select_all.setVisibility(View.VISIBLE);
                    download_desc.setVisibility(View.GONE);
                    edit.setBackground(null);
                    if (offlineData != null && offlineData.size() > 0) {
                        for (int i = 0; i < offlineData.size(); i++) {
                            offlineData.get(i).isEdit = "1";
                            offlineData.get(i).isCheckBoxSelected = false;
                        }
                        setListData(false);
                    }
                } else {
                    // Leaving selection mode hides the delete button and rebuilds the adapter with
                    // true. showDownlaodDetails then reloads the rows from the database and
                    // recomputes the totals.
                    selected_items.setVisibility(View.GONE);
                    edit.setText("Edit");
                    ll_select_all.setVisibility(View.GONE);
                    if (offlineData != null && offlineData.size() > 0) {
                        for (int i = 0; i < offlineData.size(); i++) {
                            offlineData.get(i).isEdit = "0";
                        }
                        setListData(true);
                    }
                    showDownlaodDetails();
                }
            }
        });

        checkbox_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 0 selects every row in the tab and shows DELETE with the full count.
                // Otherwise every row is cleared and the count check hides the delete button.
                if (checkbox_all.getTag().toString().equalsIgnoreCase("0")) {
                    checkbox_all.setTag(1);
                    checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox));
                    List<String> selected_codes = new ArrayList<>();
                    if (offlineData != null && offlineData.size() > 0) {
                        for (int i = 0; i < offlineData.size(); i++) {
                            offlineData.get(i).isCheckBoxSelected = true;
                            selected_codes.add(offlineData.get(i).code);
                        }
                        setListData(false);
                        showAllSeletedItems(offlineData);
                    }
                } else {
                    checkbox_all.setTag(0);
                    checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_outline));
                    if (offlineData != null && offlineData.size() > 0) {
                        for (int i = 0; i < offlineData.size(); i++) {
                            offlineData.get(i).isCheckBoxSelected = false;
                        }
                        setListData(false);
                    }
                    // Also called when offlineData is empty; the count is then 0 and the delete
                    // button is hidden.
                    showAllSeletedItems(offlineData);
                }
            }
        });

        // Switching to the video tab also writes MainActivity.download_type so a later
        // onCreateView reopens this tab. The list is rebuilt from the cached allOfflineData, and
        // setUpData then queries again through showDownlaodDetails.
        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                empty_text1.setText("No videos downloaded");
                empty_text.setText(getString(R.string.no_offline));
                vVideoLine.setVisibility(View.VISIBLE);
                vAudioLine.setVisibility(View.INVISIBLE);
                isVideo = true;
                MainActivity.download_type = "VIDEO";
                offlineData.clear();
                for (int i = 0; i < allOfflineData.size(); i++) {
                    if (!allOfflineData.get(i).type.equalsIgnoreCase("pc_episode") && !allOfflineData.get(i).type.equalsIgnoreCase("audio")) {
                        offlineData.add(allOfflineData.get(i));
                    }
                }
                deleteBlankEpisode();
                setUpData();
            }
        });

        // Mirror of the video tab handler, using the audio filter and the audio empty-state texts.
        llAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                empty_text1.setText("No audio downloaded");
                empty_text.setText(getString(R.string.no_offline_audio));
                vAudioLine.setVisibility(View.VISIBLE);
                vVideoLine.setVisibility(View.INVISIBLE);
                isVideo = false;
                MainActivity.download_type = "AUDIO";
                offlineData.clear();
                for (int i = 0; i < allOfflineData.size(); i++) {
                    if (allOfflineData.get(i).type.equalsIgnoreCase("pc_episode") || allOfflineData.get(i).type.equalsIgnoreCase("audio")) {
                        offlineData.add(allOfflineData.get(i));
                    }
                }
                deleteBlankEpisode();
                setUpData();
            }
        });

        // The task runs on the Timer's own thread, first at once and then every 3000 ms. It only
        // posts a message, so the connectivity check and its view updates run on updateLabel's
        // looper. An uncaught exception in a TimerTask ends the Timer thread, hence the catch.
        singleTask = new Timer();
        singleTask.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    updateLabel.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 3000);

        // Selected rows are split by type. "episode" and "pc_episode" rows are queued for
        // whole-season deletion, and every other selected row is passed by code to MainActivity's
        // dialog.
        selected_items.setOnClickListener(v -> {
            selectedSeriesModelCodeListForDeletion.clear();
            List<String> selected_codes = new ArrayList<>();
            boolean isSelectedAll = false;
            for (int i = 0; i < offlineData.size(); i++) {
                if (offlineData.get(i).isCheckBoxSelected) {
                    if (offlineData.get(i).type.equalsIgnoreCase("episode") || offlineData.get(i).type.equalsIgnoreCase("pc_episode")) {
                        selectedSeriesModelCodeListForDeletion.add(offlineData.get(i));
                    } else {
                        selected_codes.add(offlineData.get(i).code);
                    }
                }
            }
            // isSelectedAll is true when the number of plain codes equals the tab's row count, so
            // one selected series row makes it false. For example, three selected rows, one of
            // type "episode", give 2 codes against 3 rows.
            if (selected_codes.size() == offlineData.size()) {
                isSelectedAll = true;
            }
            ((MainActivity) getActivity()).deleteOfflineVideoDialog(selected_codes, isSelectedAll);
        });
        return view;
    }

    /**
     * Toggles the empty state against the filtered list. While offline, it rewrites the stored
     * status of eligible rows from "1" to "6" before rebuilding the adapter with true and
     * recomputing the totals.
     */
    private void setUpData() {

        if (offlineData.isEmpty()) {
            lin_empty_state.setVisibility(View.VISIBLE);
            download_fl.setVisibility(View.GONE);
        } else {
            lin_empty_state.setVisibility(View.GONE);
            download_fl.setVisibility(View.VISIBLE);
        }

        // Going offline here also stops the poll, so connectivity is not checked again until the
        // fragment's view is created again.
        if (!AppUtils.isInternetOn(activity)) {
            showNoConnectionDialog();
            if (offlineData != null && offlineData.size() > 0) {
                for (int i = 0; i < offlineData.size(); i++) {
                    // Only rows whose download_status is "1" and whose type is not "episode",
                    // "tvshow" or "pc_episode" are updated, and only when db is set.
                    if (offlineData.get(i).download_status.equalsIgnoreCase("1") && !offlineData.get(i).type.equalsIgnoreCase("episode")
                            && !offlineData.get(i).type.equalsIgnoreCase("tvshow")
                            && !offlineData.get(i).type.equalsIgnoreCase("pc_episode")) {
                        if (db != null) {
                            db.updateDownloadStatusOfAssets(offlineData.get(i).code, "6");
                        }
                    }
                }
            }
        }
        setListData(true);
        showDownlaodDetails();
    }

    /**
     * Only cancels the polling Timer; it shows nothing, and the timer cannot be resumed.
     */
    public void showNoConnectionDialog() {
        if (singleTask != null) {
            singleTask.cancel();
        }
    }

    /**
     * Runs on each poll. When online it only hides the no-internet panel; when offline it reloads
     * the list through newAdapter and then stops polling. requireActivity throws
     * IllegalStateException when the fragment is detached, and the handler's catch absorbs it.
     */
    public void checkConnectionDialog() {
        if (AppUtils.isInternetOn(requireActivity())) {
            rel_no_internet.setVisibility(View.GONE);
        } else {
            newAdapter();
            showNoConnectionDialog();
        }
    }

    /**
     * Reloads rows through a new DataBaseHelper that is not kept. The field db is closed here and
     * still refers to that closed helper when deleteBlankEpisode runs below.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void newAdapter() {
        lin_empty_state.setVisibility(View.GONE);
        activity = getActivity();
        if (db != null) {
            db.close();
        }

        allOfflineData = new DataBaseHelper(activity).getOfflineData();
        offlineData.clear();
        for (int i = 0; i < allOfflineData.size(); i++) {
            if (isVideo) {
                if (!allOfflineData.get(i).type.equalsIgnoreCase("pc_episode") && !allOfflineData.get(i).type.equalsIgnoreCase("audio")) {
                    offlineData.add(allOfflineData.get(i));
                }
            } else {
                if (allOfflineData.get(i).type.equalsIgnoreCase("pc_episode") || allOfflineData.get(i).type.equalsIgnoreCase("audio")) {
                    offlineData.add(allOfflineData.get(i));
                }
            }
        }
        deleteBlankEpisode();

        if (offlineData != null && !offlineData.isEmpty()) {
            lin_empty_state.setVisibility(View.GONE);
            download_fl.setVisibility(View.VISIBLE);
        } else {
            lin_empty_state.setVisibility(View.VISIBLE);
            download_fl.setVisibility(View.GONE);
        }

        setListData(true);
    }

    /**
     * For each row typed exactly "pc_episode", a case-sensitive match unlike the tab filters, asks
     * the database for the episode count of its ref_code and season_no and deletes the season when
     * the count is zero or below. The deletion refills offlineData and calls back into this
     * method, so the loop continues over the reloaded list, re-reading its size on each pass.
     */
    private void deleteBlankEpisode() {
        for (int i = 0; i < offlineData.size(); i++) {
            if (offlineData.get(i).type.equals("pc_episode")) {
                int totalEpisode = db.getTotalEpisode(offlineData.get(i).ref_code, offlineData.get(i).season_no);
                if (totalEpisode <= 0) {
                    deleteOfflineEpisodeData(offlineData.get(i).ref_code, offlineData.get(i).season_no);
                }
            }
        }
    }

    /**
     * Refreshes one row by code. If no row matches, index stays 0 and row 0 is refreshed. For
     * example, codes [a, b, c] with videoCode "B" give index 1, because the match ignores case.
     */
    public void updateAdapter(String videoCode) {
        if (downloadAdapter != null) {
            int index = 0;
            for (int i = 0; i < offlineData.size(); i++) {
                if (offlineData.get(i).code.equalsIgnoreCase(videoCode)) {
                    index = i;
                    break;
                }
            }
            deleteBlankEpisode();
            downloadAdapter.notifyItemChanged(index);
            // Change animations are turned off so repeated refreshes rebind in place. The cast
            // holds for RecyclerView's default animator, which is a SimpleItemAnimator.
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Lets callers stop the poll. As with showNoConnectionDialog, this Timer cannot be restarted
     * afterwards.
     */
    public void cancelTask() {
        if (singleTask != null) {
            singleTask.cancel();
        }
    }

    /**
     * Builds a new adapter on every call rather than updating the old one, so downloadAdapter
     * always refers to the latest instance. The boolean is passed to the adapter as is, with false
     * used while in selection mode.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setListData(boolean is_edit) {
        deleteBlankEpisode();
        downloadAdapter = new MyDownloadAdapterRecyclerView(activity, offlineData, is_edit, this);
        recyclerView.setAdapter(downloadAdapter);
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment. Errors from the connectivity check are printed rather than
     * thrown.
     */
    private Handler updateLabel = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                checkConnectionDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Adapter callback after a row's checkbox changes. It counts the selected rows in the list
     * passed in: at 0 it hides the delete button and resets select-all, otherwise it shows "DELETE
     * (n)", so 2 of 5 checked gives "DELETE (2)". With some rows selected the icon turns filled
     * while the tag keeps its value.
     */
    @Override
    public void onClick(int index, List<OfflineModel> offlineData) {
        int i = 0;
        int selected_count = 0;
        for (i = 0; i < offlineData.size(); i++) {
            if (offlineData.get(i).isCheckBoxSelected) {
                selected_count += 1;
            }
        }
        if (selected_count == 0) {
            checkbox_all.setTag(0);
            checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_outline));
            selected_items.setVisibility(View.GONE);
        } else {
            selected_items.setVisibility(View.VISIBLE);
            selected_items_tv.setText("DELETE (" + String.valueOf(selected_count) + ")");
            checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox));
        }
    }

    /**
     * Same count-and-update logic as onClick, driven by the select-all checkbox.
     */
    public void showAllSeletedItems(List<OfflineModel> offlineData) {
        int i = 0;
        int selected_count = 0;
        for (i = 0; i < offlineData.size(); i++) {
            if (offlineData.get(i).isCheckBoxSelected) {
                selected_count += 1;
            }
        }
        if (selected_count == 0) {
            checkbox_all.setTag(0);
            checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_outline));
            selected_items.setVisibility(View.GONE);
        } else {
            selected_items.setVisibility(View.VISIBLE);
            selected_items_tv.setText("DELETE (" + String.valueOf(selected_count) + ")");
            checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox));
        }
    }

    /**
     * Returns to normal mode after a deletion. It hides the selection controls, shows the details
     * row, and rebuilds the adapter with true when rows remain.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void updateUIAfterDeletion() {
        selected_items.setVisibility(View.GONE);
        edit.setText("Edit");
        ll_select_all.setVisibility(View.GONE);
        download_desc.setVisibility(View.VISIBLE);
        if (offlineData != null && offlineData.size() > 0) {
            for (int i = 0; i < offlineData.size(); i++) {
                offlineData.get(i).isEdit = "0";
            }
            setListData(true);
        }
    }

    /**
     * Confirmation dialog for deleting a whole series season. Back presses and outside taps do not
     * close it, so only Cancel or Done do, and Done runs the deletion before closing.
     */
    public void dialogForDeleteOption(String ref_code, String season_no) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_watchlist);
        dialog.setCancelable(false);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        TextView remove_title = dialog.findViewById(R.id.remove_title);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_done = dialog.findViewById(R.id.tv_done);
        remove_title.setText("Delete series from Downloads?");
        tv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_done.setOnClickListener(v -> {
            checkDownloadItemOption(ref_code, season_no);
            dialog.cancel();
        });
    }

    /**
     * Pass-through to deleteOfflineEpisodeData.
     */
    public void checkDownloadItemOption(String ref_code, String season_no) {
        deleteOfflineEpisodeData(ref_code, season_no);
    }

    /**
     * Removes every stored episode of one ref_code and season_no. Each episode is cancelled and
     * deleted in DownloadManager, passed to db.checkIfMoroEpisodeExist, and has its database row
     * and local file removed, while the series status is set to DOWNLOAD_INTERRUPTED. When no
     * episodes are stored and both keys are non-null, the season row itself is deleted; the
     * details and the list are then reloaded.
     */
    public void deleteOfflineEpisodeData(String ref_code, String season_no) {
        // db can be null if this runs before onCreateView has set it.
        if (db == null) {
            db = new DataBaseHelper(getActivity());
        }
        offlineSeriesData = db.getOfflineEpisodeData(ref_code, season_no);
        DownloadManager downloadManager = DownloadManager.getInstance();
        if (offlineSeriesData.size() > 0) {
            for (int i = 0; i < offlineSeriesData.size(); i++) {
                if (downloadManager != null) {
                    downloadManager.cancel(offlineSeriesData.get(i).code);
                    downloadManager.delete(offlineSeriesData.get(i).code);
                }
                db.checkIfMoroEpisodeExist(offlineSeriesData.get(i));
                // Uses ref_code, not the episode code, so the same series status is written once
                // per episode.
                db.updateDownloadStatusOfAssets(ref_code, AppConstants.DOWNLOAD_INTERRUPTED);
                db.deleteOfflineEpisodeData(offlineSeriesData.get(i).code);
                deleteItemFiles(offlineSeriesData.get(i).code);
                Utils.showMessage(getClass().getSimpleName(), "item removed deleteOfflineEpisodeData() : code : " + offlineSeriesData.get(i).code);
            }
        } else {
            if (ref_code != null && season_no != null) {
                db.deleteOfflineDataSeries(ref_code, season_no);
            }
        }
        // Both calls reload offlineData from the database; updateAdapterAfterDelete does nothing
        // until an adapter exists.
        showDownlaodDetails();
        updateAdapterAfterDelete();
    }

    /**
     * Deletes <filesDir>/Downloads/<code>.mp4; for example, code "abc123" maps to
     * Downloads/abc123.mp4 under the app's files directory. File joins a child path that starts
     * with a slash onto the parent instead of treating it as absolute.
     */
    private void deleteItemFiles(String code) {
        String state = Environment.getExternalStorageDirectory().toString();
        File file = new File(getActivity().getFilesDir(), "/Downloads/" + code + ".mp4");
        String path = file.getAbsolutePath();
        File dir = new File(path);
        Utils.showMessage(getClass().getSimpleName(), "item removed deleteItemFiles() : url : " + dir.getAbsolutePath());
        deleteRecursive(dir);
    }

    /**
     * Deletes children before their directory because File.delete removes only empty directories.
     * Each delete's boolean result is ignored, so a file that cannot be removed is passed over
     * silently.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Adapter callback for a series row: it stores the row's position and asks for confirmation
     * before deleting the season.
     */
    @Override
    public void onSeriesItemSelectedForDelete(int pos, OfflineModel offlineModel) {
        selectedItemIndex = pos;
        dialogForDeleteOption(offlineModel.ref_code, offlineModel.season_no);
    }

    /**
     * Acts only once an adapter exists. It reopens db and filters again, with the audio tab here
     * also requiring non-null ref_code and season_no on "pc_episode" rows, then prunes empty
     * seasons and builds a new adapter. The final notifyDataSetChanged targets that new adapter,
     * because setListData reassigns downloadAdapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateAdapterAfterDelete() {
        if (downloadAdapter != null) {
            Utils.showMessage(getClass().getSimpleName() + " updateAdapterAfterDelete()");
            if (db != null) {
                db.close();
            }
            db = new DataBaseHelper(activity);

            allOfflineData = db.getOfflineData();
            offlineData.clear();
            for (int i = 0; i < allOfflineData.size(); i++) {
                if (isVideo) {
                    if (!allOfflineData.get(i).type.equalsIgnoreCase("pc_episode") && !allOfflineData.get(i).type.equalsIgnoreCase("audio")) {
                        offlineData.add(allOfflineData.get(i));
                    }
                } else {
                    if ((allOfflineData.get(i).type.equalsIgnoreCase("pc_episode") && allOfflineData.get(i).ref_code != null && allOfflineData.get(i).season_no != null) || allOfflineData.get(i).type.equalsIgnoreCase("audio")) {
                        offlineData.add(allOfflineData.get(i));
                    }
                }
            }
            deleteBlankEpisode();
            setListData(true);

            if (offlineData.isEmpty()) {
                lin_empty_state.setVisibility(View.VISIBLE);
                download_fl.setVisibility(View.GONE);
            } else {
                lin_empty_state.setVisibility(View.GONE);
                download_fl.setVisibility(View.VISIBLE);
            }
            downloadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each queued row stands for a season, and deleteOfflineEpisodeData removes every stored
     * episode with that row's ref_code and season_no. The queue is not cleared here.
     */
    public void deleteEpisodes() {
        for (int i = 0; i < selectedSeriesModelCodeListForDeletion.size(); i++) {
            deleteOfflineEpisodeData(selectedSeriesModelCodeListForDeletion.get(i).ref_code, selectedSeriesModelCodeListForDeletion.get(i).season_no);
        }
        showDownlaodDetails();
    }

    /**
     * Reloads and filters the rows again with a fresh DataBaseHelper, then fills in the item
     * count, total size and total minutes. It closes that helper at the end, leaving db closed.
     */
    public void showDownlaodDetails() {

        if (db != null) {
            db.close();
        }
        db = new DataBaseHelper(activity);

        allOfflineData = db.getOfflineData();
        offlineData.clear();
        for (int i = 0; i < allOfflineData.size(); i++) {
            if (isVideo) {
                if (!allOfflineData.get(i).type.equalsIgnoreCase("pc_episode") && !allOfflineData.get(i).type.equalsIgnoreCase("audio")) {
                    offlineData.add(allOfflineData.get(i));
                }
            } else {
                if (allOfflineData.get(i).type.equalsIgnoreCase("pc_episode")) {
                    if (allOfflineData.get(i).ref_code != null && allOfflineData.get(i).season_no != null) {
                        offlineData.add(allOfflineData.get(i));
                    }
                } else if (allOfflineData.get(i).type.equalsIgnoreCase("audio")) {
                    offlineData.add(allOfflineData.get(i));
                }
            }
        }
        deleteBlankEpisode();
        // Series rows, meaning "episode" on the video tab or "pc_episode" with both keys on the
        // audio tab, are counted in getEpisodeCount, while completedCount adds up their completed
        // episodes.
        int getEpisodeCount = 0;
        int completedCount = 0;
        if (offlineData.isEmpty()) {
            lin_empty_state.setVisibility(View.VISIBLE);
            download_fl.setVisibility(View.GONE);
        } else {
            lin_empty_state.setVisibility(View.GONE);
            download_fl.setVisibility(View.VISIBLE);
            for (int i = 0; i < offlineData.size(); i++) {
                if (isVideo) {
                    if (offlineData.get(i).type.equalsIgnoreCase("episode")) {
                        getEpisodeCount += 1;
                        completedCount += db.getCountOfEpisodeBasisOfStatus(offlineData.get(i).ref_code, offlineData.get(i).season_no, AppConstants.DOWNLOAD_COMPLETE);
                    }
                } else {
                    if (!offlineData.get(i).type.equalsIgnoreCase("episode") && offlineData.get(i).type.equalsIgnoreCase("pc_episode")) {
                        if (offlineData.get(i).ref_code != null && offlineData.get(i).season_no != null) {
                            getEpisodeCount += 1;
                            completedCount += db.getCountOfEpisodeBasisOfStatus(offlineData.get(i).ref_code, offlineData.get(i).season_no, AppConstants.DOWNLOAD_COMPLETE);
                        }
                    }
                }
            }
        }
        // The count replaces each series row with its completed episodes. For example, two movies
        // plus one series row with 3 completed episodes give 3 - 1 = 2, plus 3 rows, so "5
        // Videos"; a count of exactly 1 uses the singular label.
        int finalCount = completedCount - getEpisodeCount;
        if (isVideo) {
        }
        // With an empty list finalCount is 0 here, so the details row is hidden.
        if (finalCount > 0 || (offlineData != null && offlineData.size() != 0)) {
            finalCount += offlineData.size();
            if (isVideo) {
                if (finalCount == 1) {
                    videos.setText(finalCount + " Video");
                } else {
                    videos.setText(finalCount + " Videos");
                }
            } else {
                if (finalCount == 1) {
                    videos.setText(finalCount + " Audio");
                } else {
                    videos.setText(finalCount + " Audios");
                }
            }
            download_desc.setVisibility(View.VISIBLE);
        } else {
            download_desc.setVisibility(View.GONE);
        }

        // First pass sums size and time over the completed episodes of each series row. A size
        // that fails to parse is skipped, hours and minutes are converted to minutes, and seconds
        // are kept separately in sec for a single division at the end.
        double sum_time_e = 0;
        double sum_size_e = 0;
        int sec;
        if (offlineData != null) {
            double size_d = 0;
            double time_d = 0;
            sec = 0;
            for (int i = 0; i < offlineData.size(); i++) {
                if (offlineData.get(i).type.equalsIgnoreCase("episode") || offlineData.get(i).type.equalsIgnoreCase("pc_episode")) {
                    List<OfflineModel> offlineEpisodeDataBasisOfStatus = db.getOfflineEpisodeDataBasisOfStatus(offlineData.get(i).ref_code, offlineData.get(i).season_no, AppConstants.DOWNLOAD_COMPLETE);
                    if (offlineEpisodeDataBasisOfStatus != null && offlineEpisodeDataBasisOfStatus.size() > 0) {
                        for (int j = 0; j < offlineEpisodeDataBasisOfStatus.size(); j++) {
                            String size = offlineEpisodeDataBasisOfStatus.get(j).sizeFloat;

                            try {
                                Double aDouble = Double.parseDouble(Utils.getDownloadedSize(Long.parseLong(size)));
                                DF.format(aDouble);
                                size_d += aDouble;
                                sum_size_e = size_d;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // A null or empty hour, minute or second field counts as "0".
                            String time_h = offlineEpisodeDataBasisOfStatus.get(j).hour == null || offlineEpisodeDataBasisOfStatus.get(j).hour.isEmpty() ? "0" : offlineEpisodeDataBasisOfStatus.get(j).hour;
                            String time_m = offlineEpisodeDataBasisOfStatus.get(j).min == null || offlineEpisodeDataBasisOfStatus.get(j).min.isEmpty() ? "0" : offlineEpisodeDataBasisOfStatus.get(j).min;
                            String time_s = offlineEpisodeDataBasisOfStatus.get(j).sec == null || offlineEpisodeDataBasisOfStatus.get(j).sec.isEmpty() ? "0" : offlineEpisodeDataBasisOfStatus.get(j).sec;

                            sec += Integer.parseInt(time_s);
                            time_d += (Integer.parseInt(time_h) * 60) + Integer.parseInt(time_m);
                            sum_time_e = time_d;
                        }
                    }
                }
            }
        } else {
            sec = 0;
        }

        // Second pass covers every row in the tab, series rows included, using each row's own size
        // and duration fields.
        double sum_time = 0;
        double sum_size = 0;
        if (offlineData != null && offlineData.size() > 0) {
            double size_d = 0;
            double time_d = 0;
            for (int i = 0; i < offlineData.size(); i++) {
                Double aDouble = Double.parseDouble(Utils.getDownloadedSize(Long.parseLong(offlineData.get(i).sizeFloat)));
                DF.format(aDouble);
                size_d += aDouble;
                sum_size = size_d;

                String time_h = offlineData.get(i).hour == null || offlineData.get(i).hour.isEmpty() ? "0" : offlineData.get(i).hour;
                String time_m = offlineData.get(i).min == null || offlineData.get(i).min.isEmpty() ? "0" : offlineData.get(i).min;
                String time_s = offlineData.get(i).sec == null || offlineData.get(i).sec.isEmpty() ? "0" : offlineData.get(i).sec;

                time_d += (Integer.parseInt(time_h) * 60);
                // Integer division per row: 59 seconds add nothing and 90 seconds add one minute.
                time_d += Integer.parseInt(time_s) / 60;
                time_d += Integer.parseInt(time_m);
                sum_time = time_d;
            }
        }
        // Episode seconds are divided only once: for example, 30 s and 45 s give sec 75, which
        // adds 1 minute.
        sum_time += sum_time_e + (sec / 60);
        sum_size += sum_size_e;
        // The int cast truncates both totals, so 12.9 shows as "12 MB".
        size.setText((int) sum_size + " MB");
        duration.setText((int) sum_time + " Mins");
        if (db != null) {
            db.close();
        }
    }
}
