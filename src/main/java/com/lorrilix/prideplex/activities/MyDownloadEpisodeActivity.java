/*
 * Lists the downloaded episodes of one season, chosen by the SERIES_CODE and SEASON_NO fragment
 * arguments and read from DataBaseHelper. It shows a summary of completed downloads and lets the
 * user delete episodes by swipe, by confirmation dialog, or in bulk through an edit mode with
 * per-row and select-all checkboxes. The offlineData list is handed to each new adapter, and
 * selectedIndex, set by the adapter callbacks, tells the delete path which row to drop. A local
 * broadcast receiver refreshes rows as downloads progress, and a one-second Timer rechecks
 * connectivity. Offline podcast playback and several menu and player actions go through the
 * hosting MainActivity.
 */
package com.lorrilix.prideplex.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.multithreaddownload.DownloadManager;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.adapters.MyDownloadEpisodeAdapterRecyclerView;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.interfaces.AudioListener;
import com.lorrilix.prideplex.models.AppInfo;
import com.lorrilix.prideplex.models.AssetDetailPageModel;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.AudioPlayer;
import com.lorrilix.prideplex.utils.Utils;
import com.lorrilix.prideplex.utils.VerticalSpaceItemDecoration;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the adapter's row, checkbox and swipe callback target and as the AudioListener for
 * offline podcast playback, so the host activity must be a MainActivity for the casts below to
 * succeed.
 */
public class MyDownloadEpisodeActivity extends Fragment implements MyDownloadEpisodeAdapterRecyclerView.ClickDownloadRowOption, MyDownloadEpisodeAdapterRecyclerView.CheckBoxOption, MyDownloadEpisodeAdapterRecyclerView.SwipeForDelete, AudioListener {
    /**
     * The season's rows; each adapter built in setListData gets this list, and edit and selection
     * flags are written straight onto its models.
     */
    private List<OfflineModel> offlineData;
    private List<OfflineModel> offlineSeriesData;
    private List<OfflineModel> downloadedList;
    private Activity activity;
    private RecyclerView recyclerView;
    private TextView edit, pageTitle, videos, size, duration, tv_retry;
    private View ll_select_all;
    ImageView checkbox_all;
    private RelativeLayout rel_no_internet;
    private Timer singleTask;
    DataBaseHelper db;
    private DecimalFormat DF = new DecimalFormat("0.00");
    private MyDownloadEpisodeAdapterRecyclerView downloadAdapter;
    String seasonCode = "";
    String seasonNo = "";
    /**
     * Position of the row last swiped or tapped; the single-item delete path reads and removes
     * offlineData at this index.
     */
    int selectedIndex = 0;
    private DownloadReceiver mReceiver;

    LinearLayout lin_empty_state;
    View download_desc;
    View download_fl;
    View selected_items;
    TextView selected_items_tv;
    /**
     * Filled by the bulk-delete click with the selected rows whose type is episode or pc_episode;
     * deleteEpisodes walks it.
     */
    List<OfflineModel> selectedEpisodeListForDeletion = new ArrayList<>();

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so the
     * season is passed in arguments rather than here.
     */
    public MyDownloadEpisodeActivity() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here; a fragment added without arguments fails in
        // onCreate.
        seasonCode = getArguments().getString("SERIES_CODE");
        seasonNo = getArguments().getString("SEASON_NO");

        db = new DataBaseHelper(getActivity());

        // With either argument missing, onCreateView later skips the summary, the connectivity
        // check and the adapter setup, leaving only the empty-state toggle.
        if (seasonCode == null || seasonNo == null)
            Toast.makeText(getActivity(), "No Episode found", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from onResume and paired with unRegister in onStop, so download broadcasts update the
     * list only while the fragment is in the foreground.
     */
    public void register() {
        mReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process, such as
        // those posted by the download library.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
    }

    private void unRegister() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_my_download, container, false);
        activity = getActivity();
        db = new DataBaseHelper(activity);
        // Loads only the episodes of the given series code and season number; a null or empty
        // result shows the empty state below.
        offlineData = db.getOfflineEpisodeData(seasonCode, seasonNo);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager horizontalLayout = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(horizontalLayout);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(20));

        lin_empty_state = rootView.findViewById(R.id.lin_empty);
        download_desc = rootView.findViewById(R.id.download_desc);
        download_fl = rootView.findViewById(R.id.download_fl);

        edit = rootView.findViewById(R.id.edit);
        videos = rootView.findViewById(R.id.videos);
        size = rootView.findViewById(R.id.size);
        duration = rootView.findViewById(R.id.duration);
        ll_select_all = rootView.findViewById(R.id.ll_select_all);
        checkbox_all = rootView.findViewById(R.id.checkbox_all);
        // Tag 0 means "not all selected" and 1 means "all selected"; the click handler compares
        // the tag's string form against "0".
        checkbox_all.setTag(0);

        ll_select_all = rootView.findViewById(R.id.ll_select_all);
        rel_no_internet = rootView.findViewById(R.id.rel_no_internet);
        tv_retry = rootView.findViewById(R.id.tv_retry);

        pageTitle = rootView.findViewById(R.id.pageTitle);

        selected_items_tv = rootView.findViewById(R.id.selected_items_tv);
        selected_items = rootView.findViewById(R.id.selected_items);

        // Shows either the empty-state layout or the download frame, never both.
        if (offlineData == null || offlineData.size() == 0) {
            lin_empty_state.setVisibility(View.VISIBLE);
            download_fl.setVisibility(View.GONE);
        } else {
            lin_empty_state.setVisibility(View.GONE);
            download_fl.setVisibility(View.VISIBLE);
        }

        if (seasonCode != null && seasonNo != null) {
            showDownlaodDetails();
            if (!AppUtils.isInternetOn(activity)) {
                showNoConnectionDialog();
            }
            setListData(true);
        }


        // The button's own text holds the mode: "Edit" enters edit mode and anything else, in
        // practice "Cancel", leaves it.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (edit.getText().toString().equalsIgnoreCase("Edit")) {

                    edit.setText("Cancel");
                    checkbox_all.setTag(0);
                    checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_outline));
                    ll_select_all.setVisibility(View.VISIBLE);
                    download_desc.setVisibility(View.GONE);
                    edit.setBackground(null);

                    if (offlineData != null && offlineData.size() > 0) {
                        for (int i = 0; i < offlineData.size(); i++) {
                            // isEdit is a string flag on each model ("1" editing, "0" not), and
                            // every checkbox is cleared so a new edit session starts with nothing
                            // selected.
                            offlineData.get(i).isEdit = "1";
                            offlineData.get(i).isCheckBoxSelected = false;
                        }
                        // The adapter is rebuilt with false in edit mode and true otherwise, so
                        // the flag tracks whether the list is in normal view.
                        setListData(false);
                    }
                } else {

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
            }
        });

        checkbox_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select all marks every row and rebuilds the adapter; unselect all clears them,
                // and showAllSeletedItems then hides the delete bar because the count is zero.
                if (checkbox_all.getTag().toString().equalsIgnoreCase("0")) {
                    checkbox_all.setTag(1);
                    checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox));
                    List<String> selectedIds = new ArrayList<>();
                    if (offlineData != null && offlineData.size() > 0) {
                        for (int i = 0; i < offlineData.size(); i++) {
                            offlineData.get(i).isCheckBoxSelected = true;
                            selectedIds.add(offlineData.get(i).code);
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
                    showAllSeletedItems(offlineData);
                }
            }
        });

        // TimerTask runs on the Timer's own thread, so it only posts an empty message and
        // updateLabel does the view work on the Handler's thread; it fires immediately and then
        // every 1000 ms until cancelTask.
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
        }, 0, 1000);
        // Rows of type episode or pc_episode (case-insensitive) are kept as models for
        // deleteEpisodes; other selected rows are passed by code to MainActivity's delete dialog.
        selected_items.setOnClickListener(view -> {
            List<String> selectedIds = new ArrayList<>();
            selectedEpisodeListForDeletion.clear();
            boolean isSelectAll = false;
            for (int i = 0; i < offlineData.size(); i++) {
                if (offlineData.get(i).isCheckBoxSelected) {
                    if (offlineData.get(i).type.equalsIgnoreCase("episode") || offlineData.get(i).type.equalsIgnoreCase("pc_episode")) {
                        selectedEpisodeListForDeletion.add(offlineData.get(i));
                    } else {
                        selectedIds.add(offlineData.get(i).code);
                    }
                }
            }
            ((MainActivity) getActivity()).deleteOfflineVideoDialog(selectedIds, (selectedIds.size() == offlineData.size()) ? true : isSelectAll);
        });
        return rootView;
    }

    @SuppressLint("SetTextI18n")
    public void showAllSeletedItems(List<OfflineModel> s) {
        int cnt = 0;
        for (int i = 0; i < s.size(); i++) {
            if (s.get(i).isCheckBoxSelected) {
                cnt++;
            }
        }
        if (cnt == 0) {
            checkbox_all.setTag(0);
            checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_outline));
            selected_items.setVisibility(View.GONE);
        } else {
            selected_items.setVisibility(View.VISIBLE);
            selected_items_tv.setText("DELETE (" + String.valueOf(cnt) + ")");
            checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegister();
    }

    @Override
    public void onResume() {
        super.onResume();
        register();
    }

    /**
     * Asks MainActivity to switch its menu for the offline state, shows the no-internet overlay,
     * and makes its retry button open the system settings screen rather than retrying in place.
     */
    public void showNoConnectionDialog() {
        ((MainActivity) activity).loadMyDownloadFragmentMenuOnNoInternet();
        rel_no_internet.setVisibility(View.VISIBLE);
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(settingsIntent);
            }
        });
    }

    /**
     * Leaves edit mode the same way the Cancel branch does, setting isEdit back to "0" on each
     * row, though it does not clear the checkbox flags.
     */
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
     * Runs once per second from the timer; while offline it calls showNoConnectionDialog again on
     * every tick, and once online it only hides the overlay.
     */
    public void checkConnectionDialog() {
        if (AppUtils.isInternetOn(activity)) {
            rel_no_internet.setVisibility(View.GONE);
        } else {
            showNoConnectionDialog();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reloads rows with getOfflineData() instead of the season query and updates only the
     * empty-state views; it does not build or attach an adapter.
     */
    public void newAdapter() {
        lin_empty_state.setVisibility(View.GONE);
        activity = getActivity();
        offlineData = new DataBaseHelper(activity).getOfflineData();
        if (offlineData == null || offlineData.size() == 0) {
            lin_empty_state.setVisibility(View.VISIBLE);
            download_fl.setVisibility(View.GONE);
        } else {
            lin_empty_state.setVisibility(View.GONE);
            download_fl.setVisibility(View.VISIBLE);
        }

        if (offlineData == null || offlineData.size() == 0) {
            lin_empty_state.setVisibility(View.VISIBLE);
            download_fl.setVisibility(View.GONE);
        } else {
            lin_empty_state.setVisibility(View.GONE);
            download_fl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws all rows from the current adapter; before setListData has run there is no adapter
     * and nothing happens.
     */
    public void updateAdapter() {
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes just the row at selectedIndex when it is in range; otherwise the season's rows are
     * queried again and the whole list is redrawn.
     */
    public void updateAdapterAfterDelete() {
        if (downloadAdapter != null) {
            if (selectedIndex < offlineData.size()) {
                offlineData.remove(selectedIndex);
                downloadAdapter.notifyItemRemoved(selectedIndex);
            } else {
                offlineData = db.getOfflineEpisodeData(seasonCode, seasonNo);
                downloadAdapter.notifyDataSetChanged();
            }
            if (offlineData == null || offlineData.size() == 0) {
                lin_empty_state.setVisibility(View.VISIBLE);
                download_fl.setVisibility(View.GONE);
            } else {
                lin_empty_state.setVisibility(View.GONE);
                download_fl.setVisibility(View.VISIBLE);
            }
        }
        // Runs even without an adapter, so the screen always leaves edit mode after a delete.
        updateUIAfterDeletion();
    }

    public void cancelTask() {
        if (singleTask != null) {
            singleTask.cancel();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler updateLabel = new Handler() {
        public void handleMessage(Message msg) {
            try {
                checkConnectionDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setListData(boolean flag) {
        // Builds a new adapter on each call instead of updating the old one; flag true is normal
        // view and false is edit mode, and the adapter also receives this fragment as its callback
        // target.
        downloadAdapter = new MyDownloadEpisodeAdapterRecyclerView(activity, offlineData, flag, MyDownloadEpisodeActivity.this, seasonNo, seasonCode);
        recyclerView.setAdapter(downloadAdapter);
        /**
         * Get Series name as per series code
         */

        pageTitle.setText(db.getSeriesNameFromTable(seasonCode + "-" + seasonNo));
    }


    /**
     * @Method : dialogForDeleteOption() Asks the user to confirm deleting a downloaded episode
     **/
    public void dialogForDeleteOption(String assetCode, String type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_watchlist);
        // Not cancelable, so back presses and outside taps do nothing; only the two buttons close
        // it.
        dialog.setCancelable(false);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        TextView remove_title = dialog.findViewById(R.id.remove_title);
        remove_title.setText("Delete from Downloads?");

        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_done = dialog.findViewById(R.id.tv_done);

        tv_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        tv_done.setOnClickListener(view -> {
            // The delete runs before the dialog is closed, and it acts on the row recorded in
            // selectedIndex by the swipe that opened this dialog.
            checkDownloadItemOption(assetCode, type);
            dialog.cancel();
        });
    }

    public void checkDownloadItemOption(String assetCode, String type) {
        deleteOfflineEpisodeData(assetCode, type);
    }

    /**
     * This method is used to delete the offline episode data from Database as per asserCode
     */
    public void deleteOfflineEpisodeData(String assetCode, String type) {
        if (db == null) {
            db = new DataBaseHelper(getActivity());
        }
        Log.e("remove", "deleteOfflineEpisodeData()");
        // Any running transfer for the code is cancelled before its download record is removed
        // from the download manager.
        DownloadManager downloadManager = DownloadManager.getInstance();

        if (downloadManager != null) {
            downloadManager.cancel(assetCode);
            downloadManager.delete(assetCode);
        }
        // Must run before updateAdapterAfterDelete, which removes offlineData at selectedIndex;
        // the model is read here while it is still in the list.
        db.checkIfMoroEpisodeExist(offlineData.get(selectedIndex));
        db.deleteOfflineEpisodeData(assetCode);
        if (type.equalsIgnoreCase("pc_episode")) {
            deletePodcastItemFiles(assetCode);
        } else {
            deleteItemFiles(assetCode);
        }
        updateAdapterAfterDelete();
        // Recomputes the summary from the database, so the removed episode no longer counts toward
        // videos, size or minutes.
        showDownlaodDetails();
    }

    /** this method is used if user want to delete the item from downloaded **/
    private void deletePodcastItemFiles(String code) {
        File rootPath = null;
        String extFolderPath = Environment.getExternalStorageDirectory().toString();
        // File(File, String) resolves the child under the app's internal files directory, so code
        // abc gives <filesDir>/Downloads/abc.mp4.
        rootPath = new File(getActivity().getFilesDir(), "/Downloads/" + code + ".mp4");
        final String path = rootPath.getAbsolutePath();
        File f = new File(path);
        deleteRecursive(f);
    }

    /** this method is used if user want to delete the item from downloaded **/
    private void deleteItemFiles(String code) {
        File rootPath = null;
        String extFolderPath = Environment.getExternalStorageDirectory().toString();
        // Builds the same internal-storage path as deletePodcastItemFiles, so both download types
        // are removed from one place.
        rootPath = new File(getActivity().getFilesDir(), "/Downloads/" + code + ".mp4");
        final String path = rootPath.getAbsolutePath();
        File f = new File(path);
        deleteRecursive(f);
    }


    /**
     * Deletes children depth first because File.delete fails on a non-empty directory; for a plain
     * file it just deletes it, and a missing path leaves delete returning false with no error.
     */
    public static void deleteRecursive(File file) {
        if (file.isDirectory())
            for (File child : file.listFiles())
                deleteRecursive(child);
        file.delete();
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the download library's broadcast action is handled; intents without an AppInfo
            // extra are ignored.
            if (action != null && action.equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast")) {
                AppInfo info = (AppInfo) intent.getSerializableExtra("extra_app_info");
                if (info == null) {
                    return;
                }
                switch (info.getStatus()) {
                    // Statuses 0, 3, 4 and 5 only redraw the rows from their current models; any
                    // status not listed is ignored.
                    case 0:
                        updateAdapter();
                        break;
                    case 4:
                        updateAdapter();
                        break;
                    case 5:
                        updateAdapter();
                        break;
                    case 3:
                        if (db == null) {
                            db = new DataBaseHelper(getActivity());
                        }
                        updateAdapter();
                        break;
                    /** download finished: mark the episode as complete and refresh the UI **/
                    case 6:
                        try {
                            if (db == null) {
                                db = new DataBaseHelper(getActivity());
                            }

                            // The update and summary run inside the try, so a database exception
                            // is printed and the broadcast is dropped without crashing the
                            // receiver.
                            String previous_status = db.getAssetDownloadStatus(info.code);
                            if (previous_status != null) {
                                previous_status.equalsIgnoreCase("3");
                            }
                            // Writing DOWNLOAD_COMPLETE first lets showDownlaodDetails, which
                            // counts only that status, include the episode right away.
                            db.updateDownloadStatusOfEpisode(info.code, AppConstants.DOWNLOAD_COMPLETE);
                            showDownlaodDetails();
                            updateAdapter();
                            List<OfflineModel> offlineModelList = db.getOfflineEpisodeData(info.ref_code, info.season_no);
                            if (offlineModelList.size() > 0) {
                                for (int i = 0; i < offlineModelList.size(); i++) {
                                    offlineModelList.get(i).download_status.equalsIgnoreCase("1");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onSwipeForDelete(int position, OfflineModel offlineTempModel) {
        // The swiped row also replaces seasonCode and seasonNo, so later reloads and summaries
        // query that row's ref_code and season_no.
        selectedIndex = position;
        seasonCode = offlineTempModel.ref_code;
        seasonNo = offlineTempModel.season_no;
        dialogForDeleteOption(offlineTempModel.code, offlineTempModel.type);
    }

    @Override
    public void onClickDownloadRowOption(int position, OfflineModel offlineTempModel) {
        // Records the row for a later delete without opening the confirmation dialog.
        selectedIndex = position;
        seasonCode = offlineTempModel.ref_code;
        seasonNo = offlineTempModel.season_no;
    }

    @Override
    public void onCheckBoxOption(List<OfflineModel> offlineData) {
        int cnt = 0;
        for (int i = 0; i < offlineData.size(); i++) {
            if (offlineData.get(i).isCheckBoxSelected) {
                cnt++;
            }
        }
        if (cnt == 0) {
            checkbox_all.setTag(0);
            checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_outline));
            selected_items.setVisibility(View.GONE);
        } else {
            selected_items.setVisibility(View.VISIBLE);
            selected_items_tv.setText("DELETE (" + String.valueOf(cnt) + ")");
            checkbox_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox));
        }
    }

    /**
     * Finds each selected episode's current index by case-insensitive code before deleting,
     * because each delete removes a row and shifts later indexes down; if no code matches,
     * selectedIndex keeps its previous value.
     */
    public void deleteEpisodes() {
        if (selectedEpisodeListForDeletion.size() > 0) {
            for (int i = 0; i < selectedEpisodeListForDeletion.size(); i++) {
                for (int j = 0; j < offlineData.size(); j++) {
                    if (selectedEpisodeListForDeletion.get(i).code.equalsIgnoreCase(offlineData.get(j).code)) {
                        selectedIndex = j;
                        break;
                    }
                }
                deleteOfflineEpisodes(selectedEpisodeListForDeletion.get(i));
            }
        }
    }

    /**
     * Follows the same order as deleteOfflineEpisodeData but takes the model directly and always
     * deletes through deleteItemFiles, whatever the type.
     */
    public void deleteOfflineEpisodes(OfflineModel offlineModel) {
        if (db == null) {
            db = new DataBaseHelper(getActivity());
        }
        DownloadManager downloadManager = DownloadManager.getInstance();
        if (downloadManager != null) {
            downloadManager.cancel(offlineModel.code);
            downloadManager.delete(offlineModel.code);
        }
        db.checkIfMoroEpisodeExist(offlineModel);
        db.deleteOfflineEpisodeData(offlineModel.code);
        deleteItemFiles(offlineModel.code);
        Utils.showMessage(this.getClass().getSimpleName(), "item removed deleteOfflineEpisodeData() : code : " + offlineModel.code);
        updateAdapterAfterDelete();
        showDownlaodDetails();
    }

    /**
     * These AudioListener callbacks have empty bodies, so podcast info, progress, start, finish
     * and track changes have no effect on this screen.
     */
    @Override
    public void podcastInfoResponse(String json, boolean isValidResponse) {
    }

    @Override
    public void updateAudioTime(long currentTime, boolean isFinished) {

    }

    @Override
    public void audioFinish(boolean isFinished) {

    }

    @Override
    public void audioStart(boolean isStart) {

    }

    @Override
    public void nextAudio() {

    }

    @Override
    public void previousAudio() {

    }

    public void playOfflinePodcast(List<OfflineModel> data, int position) {
        ((MainActivity) activity).closePlayer();
        if (MainActivity.audioPlayer == null) {
            MainActivity.audioPlayer = new AudioPlayer(requireActivity());
        }
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.updateListener(this);
        }
        // Copies the chosen row's code, title, type and image into a detail model, with singer
        // names and highlight label left empty.
        AssetDetailPageModel audioModal = new AssetDetailPageModel();
        audioModal.code = data.get(position).code;
        audioModal.name = data.get(position).title;
        audioModal.type = data.get(position).type;
        audioModal.singer_names = "";
        audioModal.highlighted_label = "";
        audioModal.thumbnail_cloudfront_url = data.get(position).image;
        audioModal.thumbnail = data.get(position).image;
        // The offline row is stored on MainActivity so the rest of the player code can reach the
        // item now playing.
        MainActivity.offlinePlayItem = data.get(position);
        MainActivity.audioPlayer.createPlayer(activity, null, audioModal, MyDownloadEpisodeActivity.this, true, data.get(position), false, null, 0, false);
        ((MainActivity) activity).showPlayer();
    }

    /**
     * Passes the playing state to MainActivity, which owns the player controls.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void isAudioPlaying(boolean isPlaying) {
        ((MainActivity) activity).isAudioPlaying(isPlaying);
    }

    @Override
    public void killPlayer() {
        ((MainActivity) activity).closePlayer();
    }

    @Override
    public void removeNotification() {
        ((MainActivity) activity).removeNotification();
    }

    /**
     * Summarises only episodes with DOWNLOAD_COMPLETE status and hides the summary when there are
     * none. The label is singular only for exactly one item, and "Video" or "Audio" follows
     * MyDownloadActivity.isVideo.
     */
    public void showDownlaodDetails() {
        // Needs both season values; with either missing the summary views are left as they are.
        if (seasonCode != null && seasonNo != null) {
            int downloadCount = db.getCountOfEpisodeBasisOfStatus(seasonCode, seasonNo, AppConstants.DOWNLOAD_COMPLETE);
            if (downloadCount > 0) {
                download_fl.setVisibility(View.VISIBLE);
                download_desc.setVisibility(View.VISIBLE);
                if (MyDownloadActivity.isVideo) {
                    // Exactly one item takes the singular, so 1 gives "1 Video" and 3 gives "3
                    // Videos", or "Audios" when isVideo is false.
                    if (downloadCount > 0 && downloadCount == 1) {
                        videos.setText(downloadCount + " Video");
                    } else {
                        videos.setText(downloadCount + " Videos");
                    }
                } else {
                    if (downloadCount > 0 && downloadCount == 1) {
                        videos.setText(downloadCount + " Audio");
                    } else {
                        videos.setText(downloadCount + " Audios");
                    }
                }
                List<OfflineModel> offlineModelList = db.getOfflineEpisodeDataBasisOfStatus(seasonCode, seasonNo, AppConstants.DOWNLOAD_COMPLETE);
                double fileSize = 0.0, totalSec = 0, totalMin = 0;
                if (offlineModelList != null && offlineModelList.size() > 0) {
                    for (int i = 0; i < offlineModelList.size(); i++) {
                        // Each row's sizeFloat is parsed as a long, passed to
                        // Utils.getDownloadedSize, and its string result is parsed back to a
                        // double before being added to the total.
                        double tempSize = Double.parseDouble(Utils.getDownloadedSize(Long.parseLong(offlineModelList.get(i).sizeFloat)));
                        String formatted = DF.format(tempSize);
                        fileSize = fileSize + tempSize;
                        String hour = "0", min = "0", sec = "0";
                        // Null or empty hour, min or sec fields count as 0, so partly filled
                        // durations still add up.
                        if (offlineModelList.get(i).hour != null && !offlineModelList.get(i).hour.isEmpty()) {
                            hour = offlineModelList.get(i).hour;
                        }
                        if (offlineModelList.get(i).min != null && !offlineModelList.get(i).min.isEmpty()) {
                            min = offlineModelList.get(i).min;
                        }
                        if (offlineModelList.get(i).sec != null && !offlineModelList.get(i).sec.isEmpty()) {
                            sec = offlineModelList.get(i).sec;
                        }
                        totalSec = totalSec + Integer.parseInt(sec);
                        // Hours become minutes, and seconds are kept apart until the end; rows
                        // 1:05:40 and 0:20:30 give 85 minutes and 70 seconds.
                        totalMin = totalMin + Integer.parseInt(hour) * 60 + Integer.parseInt(min);
                    }
                }
                int roundMB = (int) fileSize;
                size.setText(roundMB + " MB");
                // Seconds are turned into fractional minutes and the total is truncated; 85 +
                // 70/60 = 86.17 becomes "86 Mins", and sizes of 12.7 and 30.6 become "43 MB".
                totalMin = (int) (totalMin + (totalSec / 60));
                duration.setText((int) totalMin + " Mins");
            } else {
                // only the summary goes: download_fl holds the list, whose episodes still
                // downloading or paused must stay to be resumed
                download_desc.setVisibility(View.GONE);
            }
        }
    }
}
