/*
 * Runs media downloads as a started Android service and keeps each item's database row, a
 * foreground progress notification and in-app broadcasts in step. Callers use the static intent
 * helpers, which start the service with an action. onStartCommand dispatches on that action to
 * begin, pause or cancel a download through the shared DownloadManager, or to clear notifications
 * and remove stopped items. Each download gets its own DownloadCallBack, which turns the library's
 * progress, completion and failure events into status writes, notification changes and
 * LocalBroadcastManager broadcasts carrying the AppInfo. The item id from AppInfo.getId() is the
 * notification id, foreground id, channel id and PendingIntent request code, while the item code
 * is both the download tag and the file name under files/Downloads.
 */
package com.lorrilix.prideplex.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.aspsine.multithreaddownload.util.L;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.models.AppInfo;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Folder every download is written to: Downloads under the app's private files directory. It
     * is set in onCreate and rebuilt by path in deleteItemFiles, so both places must keep the same
     * name.
     */
    private File mDownloadDir;
    /**
     * Action of the local broadcasts sent by DownloadCallBack, with the current AppInfo under
     * EXTRA_APP_INFO. Receivers must register for this exact string.
     */
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.aspsine.multithreaddownload.demo:action_download_broad_cast";
    /**
     * These actions are set by the intent helpers and matched exactly by the switch in
     * onStartCommand. No helper in this class sends ACTION_CANCEL or ACTION_CANCEL_ALL.
     */
    public static final String ACTION_DOWNLOAD = "com.aspsine.multithreaddownload.demo:action_download";
    public static final String ACTION_PAUSE = "com.aspsine.multithreaddownload.demo:action_pause";
    public static final String ACTION_CANCEL = "com.aspsine.multithreaddownload.demo:action_cancel";
    public static final String ACTION_CANCEL_ALL = "com.aspsine.multithreaddownload.demo:action_cancel_all";
    /**
     * EXTRA_APP_INFO carries the Serializable AppInfo of the item to download, EXTRA_TAG_INFO the
     * episode info of a pause request, and EXTRA_TAG the download tag to pause.
     */
    public static final String EXTRA_APP_INFO = "extra_app_info";
    public static final String EXTRA_TAG_INFO = "extra_tag_info";
    public static final String EXTRA_TAG = "extra_tag";

    /**
     * Set in onCreate from DownloadManager.getInstance(). Every download, pause, cancel and delete
     * on it is keyed by the item code passed as the tag.
     */
    private DownloadManager mDownloadManager;
    private NotificationManagerCompat notificationManager;

    /**
     * Created in onCreate. The stop and pause branches re-create it when null before they query
     * offline rows.
     */
    private DataBaseHelper dataBaseHelper;

    /**
     * A bitmap, when given, travels as PNG bytes under the "image" extra, and onStartCommand
     * decodes it back into the notification's large icon. Without one, the intent carries only the
     * AppInfo. An exception while compressing or starting is printed, and the service is then not
     * started.
     */
    public static void intentDownload(Context context, AppInfo appInfo,Bitmap bitmap) {
        try {
            if (bitmap != null){

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 100 has no effect and the bytes hold
                // the whole image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] imageBytes = stream.toByteArray();

                Intent intent = new Intent(context, DownloadService.class);
                intent.setAction(ACTION_DOWNLOAD);
                intent.putExtra(EXTRA_APP_INFO, appInfo);
                intent.putExtra("image", imageBytes);
                context.startService(intent);
            }else {
                Intent intent = new Intent(context, DownloadService.class);
                intent.setAction(ACTION_DOWNLOAD);
                intent.putExtra(EXTRA_APP_INFO, appInfo);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the download with the given tag. Because no EXTRA_TAG_INFO is sent, onStartCommand
     * first marks every in-progress row incomplete.
     */
    public static void intentPause(Context context,String tag) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    /**
     * Sends the same pause, but the AppInfo under EXTRA_TAG_INFO lets onStartCommand mark only
     * that episode incomplete. This happens only when its type is pc_episode or episode.
     */
    public static void intentPauseEpisode(Context context,String tag, AppInfo appInfo) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_TAG_INFO, appInfo);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.showMessage(getClass().getSimpleName() + " onStartCommand() ");
        String action = null;
        String tag = null;
        String videoCode = null;
        AppInfo appInfo = null;
        AppInfo appInfoTag = null;
        Bitmap bitmap = null;
        // START_STICKY lets the system restart the service with a null intent after killing it. A
        // null intent therefore does nothing except return the sticky flag again.
        if (intent!=null) {
            action = intent.getAction();

            tag = intent.getStringExtra(EXTRA_TAG);

            Log.e(TAG, "onStartCommand: "+action );
            // The STOPNOTIFICATION, STOPALLNOTIFICATION and STOPACTION strings are compared
            // ignoring case and handled first. Any other action reaches the switch further down.
            if (action.equalsIgnoreCase("STOPNOTIFICATION")){

                videoCode = intent.getStringExtra("id");
                // the notification id is taken from the last three characters of the code
                String mId=videoCode.substring(videoCode.length()-3,videoCode.length());
                stopForeground(true);
                // stopForeground(true) has already removed the foreground notification, even when
                // the id is skipped. For code "abc123" the id is 123, while "x-12" gives "-12",
                // which holds a dash and is skipped. stopSelf(int) stops the service only when
                // that number equals the most recent start id.
                if (!mId.contains("-")) {
                    stopSelf(Integer.parseInt(mId));
                    notificationManager.cancel(Integer.parseInt(mId));
                }
            }else if (action.equalsIgnoreCase("STOPALLNOTIFICATION")){
                if (dataBaseHelper == null) {
                    dataBaseHelper = new DataBaseHelper(this);
                }
                // getOfflineData supplies the stored rows, and each row's download_status is
                // compared ignoring case with the AppConstants values.
                List<OfflineModel> offlineDataList = dataBaseHelper.getOfflineData();
                for (int i = 0; i < offlineDataList.size(); i++) {
                    if (offlineDataList.get(i).download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_COMPLETE)
                            || offlineDataList.get(i).download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_COMPLETE)
                        || offlineDataList.get(i).download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_NO_INTERNET)) {
                        videoCode = offlineDataList.get(i).code;
                        String mId=videoCode.substring(videoCode.length()-3,videoCode.length());
                        stopForeground(true);
                            stopSelf(Integer.parseInt(mId));
                            notificationManager.cancel(Integer.parseInt(mId));
                        }
                }
            }else if (action.equalsIgnoreCase("STOPACTION")){
                // Set by download() on the intent behind the notification's Stop Download action.
                String offlineCode = intent.getStringExtra("offlineCode");
                if (dataBaseHelper == null) {
                    dataBaseHelper = new DataBaseHelper(this);
                }
                List<OfflineModel> offlineDataList = dataBaseHelper.getOfflineData();
                for (int i = 0; i < offlineDataList.size(); i++) {
                    // A "Stop Download" tap removes only the row named by the offlineCode extra set
                    // in download() (every row when the extra is absent) if it is in progress or
                    // start state, along with its file, its notification and its download task.
                    if ((offlineCode == null || offlineCode.equals(offlineDataList.get(i).code))
                            && (offlineDataList.get(i).download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS)
                            ||offlineDataList.get(i).download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_START))) {
                        videoCode = offlineDataList.get(i).code;
                       // The row is marked interrupted before it is deleted. Then the .mp4 file
                       // under files/Downloads is removed, and finally the task is dropped from
                       // DownloadManager.
                       dataBaseHelper.updateDownloadStatusOfAssets(videoCode,AppConstants.DOWNLOAD_INTERRUPTED);
                       dataBaseHelper.deleteOfflineData(videoCode);
                       deleteItemFiles(videoCode);

                       String mId=videoCode.substring(videoCode.length()-3,videoCode.length());
                       // The foreground notification is removed first, then the per-item
                       // notification with the derived id is cancelled.
                       stopForeground(true);
                       stopSelf(Integer.parseInt(mId));
                       notificationManager.cancel(Integer.parseInt(mId));
                       Log.e("remove", "STOPACTION");
                        DownloadManager downloadManager = DownloadManager.getInstance();
                        if (downloadManager!=null) {
                            // The code is the tag given to DownloadManager.download, so only this
                            // item's task is removed.
                            downloadManager.delete(videoCode);
                        }
                    }
                }

            }else {

                // These PNG bytes were put there by intentDownload. Decoding the whole array
                // rebuilds the large icon; without them, bitmap stays null.
                byte[] imageBytes = intent.getByteArrayExtra("image");
                if (imageBytes != null) {

                    byte[] retrievedImage = intent.getByteArrayExtra("image");
                    bitmap = BitmapFactory.decodeByteArray(retrievedImage, 0, retrievedImage.length);

                }
                appInfo = (AppInfo) intent.getSerializableExtra(EXTRA_APP_INFO);
                appInfoTag = (AppInfo) intent.getSerializableExtra(EXTRA_TAG_INFO);
                // Pause intents carry no EXTRA_APP_INFO, so appInfo is null here. The catch leaves
                // videoCode null instead of ending the command.
                try {
                    videoCode = appInfo.code;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Matched exactly, unlike the string actions above. An action matching no case
                // does nothing.
                switch (action) {
                    case ACTION_CANCEL_ALL:
                        Utils.showMessage(getClass().getSimpleName() + " ACTION_CANCEL_ALL : " + appInfo.code);

                        cancelAll();
                        break;
                    case ACTION_CANCEL:
                        Utils.showMessage(getClass().getSimpleName() + " ACTION_CANCEL : " + appInfo.code);
                        cancel(videoCode);
                        break;
                    case ACTION_DOWNLOAD:
                        Utils.showMessage(getClass().getSimpleName() + " ACTION_DOWNLOAD : " + appInfo.code);

                        // videoCode is appInfo.code, which becomes both the new task's tag and its
                        // file name.
                        download(appInfo, videoCode,bitmap);
                        break;
                    case ACTION_PAUSE:
                        if (dataBaseHelper == null) {
                            dataBaseHelper = new DataBaseHelper(this);
                        }
                        // Without episode info, every row that getOfflineData reports as in
                        // progress gets the incomplete status through the asset update. A plain
                        // pause request therefore changes all such rows, not only the paused tag.
                        if (appInfoTag == null) {
                            List<OfflineModel> offlineDataList = dataBaseHelper.getOfflineData();
                            for (int i = 0; i < offlineDataList.size(); i++) {
                                if (offlineDataList.get(i).download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS)) {
                                    videoCode = offlineDataList.get(i).code;
                                    dataBaseHelper.updateDownloadStatusOfAssets(videoCode, AppConstants.DOWNLOAD_IN_COMPLETE);
                                }
                            }
                        } else {
                            // Episode types update the episode table, and any other type leaves
                            // the database unchanged. The pause below runs either way.
                            if (appInfoTag.type.equalsIgnoreCase("pc_episode") || appInfoTag.type.equalsIgnoreCase("episode")) {

                                dataBaseHelper.updateDownloadStatusOfEpisode(appInfoTag.code, AppConstants.DOWNLOAD_IN_COMPLETE);
                            }
                        }

                        // tag comes from EXTRA_TAG and must equal the code the download was
                        // started with, or DownloadManager will not find the task.
                        pause(tag);
                        break;

                }
            }
        }
        return START_STICKY;
    }

    /**
     * Time of the last throttled progress update. It is static, so every DownloadCallBack in the
     * process shares one 600 ms window.
     */
    private static long mLastTime;

    /**
     * Records the item as started, builds its notification and hands the request to
     * DownloadManager. dataBaseHelper and mDownloadDir must already be set by onCreate.
     */
    private void download(AppInfo appInfo, String videoCode, Bitmap bitmap) {
        Intent stopAction = new Intent(this, DownloadService.class);
        stopAction.putExtra("offlineCode", appInfo.code);
        stopAction.setAction("STOPACTION");
        // Using appInfo.getId() as the request code keeps each item's Stop Download intent apart.
        // Extras such as offlineCode play no part when the system matches PendingIntents.
        PendingIntent pendingIntentYes = PendingIntent.getService(this, appInfo.getId(), stopAction, PendingIntent.FLAG_IMMUTABLE);
        // Tapping the notification opens MainActivity with the item code and the offline flag.
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity.
        Intent notificationIntent=new Intent(this, MainActivity.class);
        notificationIntent.setAction("STOPOPEN");
        notificationIntent.putExtra("action","open");
        notificationIntent.putExtra("offlineCode", appInfo.code);
        notificationIntent.putExtra("isOffline",true);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent =PendingIntent.getActivity(this, appInfo.getId() , notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Episodes and tv shows use the episode table, and everything else uses the asset table.
        // An existing row is reset to start status with zeroed sizes and percent, otherwise a new
        // row is added, so a retry resets the row instead of adding another.
        if (appInfo.type.equalsIgnoreCase("pc_episode") || appInfo.type.equalsIgnoreCase("episode") || appInfo.type.equalsIgnoreCase("tvshow")) {
            if (dataBaseHelper.checkEpisodeExist(appInfo.code)) {
                Utils.showMessage(getClass().getSimpleName() + " download() in database Exist : " + appInfo.code);

                dataBaseHelper.updateOfflineEpisodeData(appInfo, AppConstants.DOWNLOAD_START, AppConstants.DOWNLOAD_START, "0", "0", "0", "0");
            } else {


                Utils.showMessage(getClass().getSimpleName() + " download() in database Not Exist : " + appInfo.code);
                dataBaseHelper.addOfflineEpisodeData(appInfo, AppConstants.DOWNLOAD_START, AppConstants.DOWNLOAD_START, "0", "0", "0", "0");
            }

        }else {
            if (dataBaseHelper.checkAssetExistence(appInfo.code)) {
                dataBaseHelper.updateOfflineData(appInfo,AppConstants.DOWNLOAD_START, AppConstants.DOWNLOAD_START, "0", "0", "0", "0");
            }else {
                dataBaseHelper.addOfflineData(appInfo, AppConstants.DOWNLOAD_START, AppConstants.DOWNLOAD_START, "0", "0", "0", "0");
            }
        }
        Utils.showMessage(getClass().getSimpleName() + " download() code : " + appInfo.code + " download url : " + appInfo.getUrl());

        // The file is the item code plus .mp4 inside mDownloadDir, the same path deleteItemFiles
        // rebuilds.
        DownloadRequest request =
                new DownloadRequest.Builder()
                        .setName(appInfo.code+".mp4")
                        .setUri(appInfo.getUrl())
                        .setFolder(mDownloadDir)
                        .build();

        // The callback owns the notification builder. setNotification fills that same builder, and
        // later progress updates edit it in place.
        DownloadCallBack callBack = new DownloadCallBack(mDownloadManager, dataBaseHelper, pendingIntent, pendingIntentYes, request, bitmap, appInfo, this.notificationManager, getApplicationContext());
        // the progress notification was built by setNotification, which nothing called
        setNotification(appInfo, pendingIntent, bitmap, pendingIntentYes, callBack.mBuilder);
        // videoCode, equal to appInfo.code here, is the tag later used by pause, cancel and
        // delete.
        mDownloadManager.download(this,
                request,
                videoCode,
                callBack);
    }


    /**
     * cancel, pause and cancelAll are thin wrappers over the shared DownloadManager, with the item
     * code as the tag.
     */
    private void cancel(String tag) {
        mDownloadManager.cancel(tag);
    }

    private void pause(String tag) {
        mDownloadManager.pause(tag);
    }

    private void cancelAll() {
        mDownloadManager.cancelAll();
    }

    /**
     * One instance is created per download, holding that item's AppInfo and notification builder.
     * It turns library events into database writes, notification updates and broadcasts, and the
     * status numbers it sets on AppInfo go to receivers unchanged.
     */
    public class DownloadCallBack implements CallBack {

        private DownloadRequest request;
        private Bitmap bitmap;
        private PendingIntent pendingIntent;
        private PendingIntent pendingIntentYes;
        private AppInfo mAppInfo;
        private DownloadManager mDownloadManager;
        private DataBaseHelper dataBaseHelper;
        private NotificationManagerCompat mNotificationManager;
        private NotificationCompat.Builder mBuilder;
        private LocalBroadcastManager mLocalBroadcastManager;
        private Context context;

        public DownloadCallBack(DownloadManager downloadManager, DataBaseHelper dataBase, PendingIntent pendingIntent, PendingIntent pendingIntentNo, DownloadRequest request, Bitmap bitmap, AppInfo appInfo, NotificationManagerCompat notificationManager, Context context) {
            mAppInfo = appInfo;
            mNotificationManager = notificationManager;
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            // The builder starts without a channel id. On Android O and later,
            // startMyOwnForeground sets the per-item channel before the first post.
            mBuilder = new NotificationCompat.Builder(context);
            this.request = request;
            this.bitmap = bitmap;
            this.pendingIntent = pendingIntent;
            // The Stop Download intent arrives as pendingIntentNo and is stored in
            // pendingIntentYes.
            this.pendingIntentYes = pendingIntentNo;
            this.dataBaseHelper = dataBase;
            this.mDownloadManager = downloadManager;
            this.context = context;

        }

        @Override
        public void onStarted() {
            L.i(TAG, "onStart()");
        }

        @Override
        public void onConnecting() {
            L.i(TAG, "onConnecting()");

            // Reports the new status to receivers before any progress arrives.
            mAppInfo.setStatus(1);
            sendBroadCast(mAppInfo);
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            try{
            // isShown makes the first progress event mark the asset row in progress and post the
            // notification only once. onFailed resets it, so a restarted download does the same
            // again.
            if (!mAppInfo.isShown) {
                mAppInfo.isShown = true;
                dataBaseHelper.updateDownloadStatusOfAssets(mAppInfo.code, AppConstants.DOWNLOAD_IN_PROGRESS);
                updateNotification();
            }
            // The first event ever sets the window start, so the first full update comes about 600
            // ms later. Example: with mLastTime at 1000, an event at 1500 only updates mAppInfo
            // (500 ms), while one at 1700 updates the notification, the database and the broadcast
            // and moves mLastTime to 1700.
            if (mLastTime == 0) mLastTime = System.currentTimeMillis();
            mAppInfo.setStatus(3);
            mAppInfo.setProgress(progress);
            long current = System.currentTimeMillis();
            if (current - mLastTime > 600) {
                mBuilder.setContentText(progress+"% Downloading...!");
                mBuilder.setSmallIcon(R.drawable.notification_icon_download);
                mBuilder.setProgress(100, progress, false);
                updateNotification();
                // Non-episode items write status, size and percent to the asset table, and episode
                // types to the episode table. The finished byte count is passed through
                // Utils.getDownloadedSize.
                if (!mAppInfo.type.equalsIgnoreCase("pc_episode") && !mAppInfo.type.equalsIgnoreCase("episode") && !mAppInfo.type.equalsIgnoreCase("tvshow")) {
                    dataBaseHelper.updateDownloadStatusOfAssets(mAppInfo.code, AppConstants.DOWNLOAD_IN_PROGRESS);
                    dataBaseHelper.updateDownLoadSize(mAppInfo.code, Utils.getDownloadedSize(finished));
                    dataBaseHelper.updatePercent(mAppInfo.code, String.valueOf(progress));

                } else {
                    dataBaseHelper.updateDownloadStatusOfEpisode(mAppInfo.code, AppConstants.DOWNLOAD_IN_PROGRESS);
                    dataBaseHelper.updateDownLoadSizeEpisode(mAppInfo.code, Utils.getDownloadedSize(finished));
                    dataBaseHelper.updatePercentEpisode(mAppInfo.code, String.valueOf(progress));
                }
                sendBroadCast(mAppInfo);
                mLastTime = current;
            }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleted() {
            Utils.showMessage("DownloadService ACTION_DOWNLOAD_COMPLETED : " + mAppInfo.code);

            // The stored downloaded size is set to the stored total size, so the row's sizes match
            // on completion.
            if (!mAppInfo.type.equalsIgnoreCase("pc_episode") && !mAppInfo.type.equalsIgnoreCase("episode") && !mAppInfo.type.equalsIgnoreCase("tvshow")) {
                dataBaseHelper.updateDownLoadSize(mAppInfo.code, dataBaseHelper.getVideoTotalSize(mAppInfo.code));
                dataBaseHelper.updateDownloadStatusOfAssets(mAppInfo.code, AppConstants.DOWNLOAD_COMPLETE);

            } else {
                dataBaseHelper.updateDownLoadSizeEpisode(mAppInfo.code, dataBaseHelper.getEpisodeTotalSize(mAppInfo.code));
                dataBaseHelper.updateDownloadStatusOfEpisode(mAppInfo.code, AppConstants.DOWNLOAD_COMPLETE);
                dataBaseHelper.updatePercentEpisode(mAppInfo.code, "100");
                // A season is marked complete when the count of complete episodes for its ref_code
                // and season_no equals total_episode. With total_episode "8", the eighth completed
                // episode updates the series row.
                if (mAppInfo.ref_code != null && mAppInfo.season_no != null && dataBaseHelper.getCountOfEpisodeBasisOfStatus(mAppInfo.ref_code, mAppInfo.season_no, AppConstants.DOWNLOAD_COMPLETE) == Integer.parseInt(mAppInfo.total_episode)) {

                    dataBaseHelper.updateDownloadStatusOfSeries(mAppInfo.ref_code, mAppInfo.season_no, AppConstants.DOWNLOAD_COMPLETE);
                }
            }
            // stopSelf(int) stops the service only when the item id equals the most recent start
            // id.
            stopSelf(mAppInfo.getId());
            // The progress bar and the Stop Download action are removed, and the notification
            // becomes dismissable. It is then reposted under the same id, replacing the progress
            // notification.
            mBuilder.setSmallIcon(R.drawable.notification_icon_saved);
            mBuilder.setContentText("Download Complete");
            mBuilder.setProgress(0, 0, false);
            mBuilder.setAutoCancel(true);
            mBuilder.setOngoing(false);
            mBuilder.mActions.clear();
            updateNotification();
            mAppInfo.setStatus(6);
            mAppInfo.setProgress(100);
            sendBroadCast(mAppInfo);

        }

        @Override
        public void onDownloadPaused() {
            // Only reports the pause. When paused through ACTION_PAUSE, onStartCommand has already
            // written the incomplete status.
            mAppInfo.setStatus(4);
            sendBroadCast(mAppInfo);
        }

        @Override
        public void onDownloadCanceled() {
            // Clears progress and the size text before reporting, so receivers get an empty state.
            mAppInfo.setStatus(0);
            mAppInfo.setProgress(0);
            mAppInfo.setDownloadPerSize("");
            sendBroadCast(mAppInfo);
        }

        @Override
        public void onFailed(DownloadException e) {
            try {
                L.i(TAG, "onFailed()");
                e.printStackTrace();
                // The stored status string picks the branch, and only pc_episode and episode read
                // the episode table here. Any status other than "2", "1" or "4" changes no
                // notification fields, but the notification is still posted, the task deleted and
                // the failure reported.
                String assetStatus = null;
                if (!mAppInfo.type.equalsIgnoreCase("pc_episode") && !mAppInfo.type.equalsIgnoreCase("episode")) {
                    assetStatus = dataBaseHelper.getAssetDownloadStatus(mAppInfo.code);
                } else {
                    assetStatus = dataBaseHelper.getAssetDownloadStatusEpisode(mAppInfo.code);
                }
                mAppInfo.isShown = false;

                if (assetStatus.equalsIgnoreCase("2")) {

                    // With status "2", no network or error CODE_DOWNLOAD_NETWORK_TIMEOUT_ERROR
                    // keeps the notification ongoing with a no-internet message at the last
                    // progress and stores the no-internet status. Any other error stores
                    // interrupted, makes the notification dismissable and deletes the task.
                    if (!AppUtils.isInternetOn(context) || (e.getErrorCode() == CODE_DOWNLOAD_NETWORK_TIMEOUT_ERROR)) {

                        mBuilder.setSmallIcon(R.drawable.no_internet);
                        mBuilder.setContentText(context.getResources().getString(R.string.no_internet_connection));
                        mBuilder.mActions.clear();
                        mBuilder.setProgress(100, mAppInfo.getProgress(), false);
                        if (!mAppInfo.type.equalsIgnoreCase("pc_episode") && !mAppInfo.type.equalsIgnoreCase("episode")) {
                            dataBaseHelper.updateDownloadStatusOfAssets(mAppInfo.code, AppConstants.DOWNLOAD_NO_INTERNET);
                        } else {
                            dataBaseHelper.updateDownloadStatusOfEpisode(mAppInfo.code, AppConstants.DOWNLOAD_NO_INTERNET);
                        }
                    } else {
                        if (!mAppInfo.type.equalsIgnoreCase("pc_episode") && !mAppInfo.type.equalsIgnoreCase("episode")) {
                            dataBaseHelper.updateDownloadStatusOfAssets(mAppInfo.code, AppConstants.DOWNLOAD_INTERRUPTED);
                        } else {
                            dataBaseHelper.updateDownloadStatusOfEpisode(mAppInfo.code, AppConstants.DOWNLOAD_INTERRUPTED);
                        }
                        mBuilder.setSmallIcon(R.drawable.save_incomplete);
                        mBuilder.setContentText(context.getResources().getString(R.string.incomplete));
                        mBuilder.setAutoCancel(true);
                        mBuilder.setOngoing(false);
                        mBuilder.mActions.clear();
                        mBuilder.setProgress(100, mAppInfo.getProgress(), false);
                        mDownloadManager.delete(mAppInfo.code);
                    }

                } else if (assetStatus.equalsIgnoreCase("1")) {
                    if (!mAppInfo.type.equalsIgnoreCase("pc_episode") && !mAppInfo.type.equalsIgnoreCase("episode")) {
                        dataBaseHelper.updateDownloadStatusOfAssets(mAppInfo.code, AppConstants.DOWNLOAD_INTERRUPTED);
                    } else {
                        dataBaseHelper.updateDownloadStatusOfEpisode(mAppInfo.code, AppConstants.DOWNLOAD_INTERRUPTED);
                    }
                    mBuilder.setSmallIcon(R.drawable.save_incomplete);
                    mBuilder.setContentText(context.getResources().getString(R.string.incomplete));
                    mBuilder.setAutoCancel(true);
                    mBuilder.setOngoing(false);
                    mBuilder.mActions.clear();
                    mBuilder.setProgress(100, mAppInfo.getProgress(), false);
                    mDownloadManager.delete(mAppInfo.code);
                } else if (assetStatus.equalsIgnoreCase("4")) {
                    mBuilder.setSmallIcon(R.drawable.save_incomplete);
                    mBuilder.setContentText(context.getResources().getString(R.string.incomplete));
                    mBuilder.setAutoCancel(true);
                    mBuilder.setOngoing(false);
                    mBuilder.mActions.clear();
                    mBuilder.setProgress(100, mAppInfo.getProgress(), false);
                    mDownloadManager.delete(mAppInfo.code);
                }
                // Posts whatever notification state the chosen branch left, under the item id.
                updateNotification();

            // This delete runs after every branch, so the task leaves DownloadManager after any
            // failure, including the no-internet case.
            mDownloadManager.delete(mAppInfo.code);

                mAppInfo.setStatus(5);
                sendBroadCast(mAppInfo);
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }

        /**
         * Posting under mAppInfo.getId(), the id given to startForeground, replaces the foreground
         * notification instead of adding a second one.
         */
        private void updateNotification() {
            mNotificationManager.notify(mAppInfo.getId(), mBuilder.build());
        }

        /**
         * LocalBroadcastManager delivers only to receivers registered in this app's process.
         */
        private void sendBroadCast(AppInfo appInfo) {
            Intent intent = new Intent();
            intent.setAction(ACTION_DOWNLOAD_BROAD_CAST);
            intent.putExtra(EXTRA_APP_INFO, appInfo);
            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * From Android O a per-item channel is created, the notification is posted with notify and
     * the service is put in the foreground under the item id. Before O the service is put in the
     * foreground under the item id. The second setSmallIcon call replaces the first.
     */
    public void setNotification(final AppInfo appInfo, PendingIntent contentIntent, Bitmap bitmap, PendingIntent stopIntent, NotificationCompat.Builder builder) {

        try {
            // On Android O and later, the channel and the foreground start are handled by
            // startMyOwnForeground. Both branches pass the same arguments apart from the bitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (bitmap != null) {
                    startMyOwnForeground(appInfo, contentIntent, bitmap, stopIntent, builder);
                } else {

                    Bitmap icon = null;
                    startMyOwnForeground(appInfo, contentIntent, icon, stopIntent, builder);
                }
            } else {
                // Before O no channel is needed, and the two branches differ only in the large
                // icon.
                if (bitmap != null) {
                    builder
                            .setSmallIcon(R.drawable.ic_notification_icon)
                            .setContentTitle(appInfo.getName())
                            .setContentText("Connecting")
                            .setSmallIcon(R.drawable.notification_icon_download)
                            .setLargeIcon(bitmap)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .addAction(R.drawable.ic_error_close, "Stop Download", stopIntent)
                            .setContentIntent(contentIntent)
                    ;
                    // startForeground with the item id shows this notification and keeps the
                    // service in the foreground while downloading.
                    startForeground(appInfo.getId(), builder.build());
                } else {
                    builder
                            .setSmallIcon(R.drawable.ic_notification_icon)
                            .setContentTitle(appInfo.getName())
                            .setContentText("Connecting")
                            .setSmallIcon(R.drawable.notification_icon_download)

                            .setAutoCancel(false)
                            .setOngoing(true)
                            .addAction(R.drawable.ic_error_close, "Stop Download", stopIntent)
                            .setContentIntent(contentIntent)
                    ;
                    startForeground(appInfo.getId(), builder.build());
                }
            }
        } catch (Exception e) {
            // A failure while building or starting is printed, and download() still hands the
            // request to DownloadManager afterwards.
            e.printStackTrace();
        }

    }
    /**
     * onFailed compares this with DownloadException.getErrorCode() to treat a timeout like a lost
     * connection.
     */
    private static final int CODE_DOWNLOAD_NETWORK_TIMEOUT_ERROR = 110;
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.showMessage("DownloadService onCreate()");
        // Sets up the database helper, download manager, notification manager and folder that
        // every command handler relies on.
        dataBaseHelper = new DataBaseHelper(this);
        mDownloadManager = DownloadManager.getInstance();
        notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // The same folder is rebuilt by path in deleteItemFiles. mkdirs creates it and any missing
        // parents.
        mDownloadDir = new File(getFilesDir(), "/Downloads");
        if (!mDownloadDir.exists()) {
            mDownloadDir.mkdirs();
            try {
                // An exception from opening or closing this stream is printed, so onCreate still
                // finishes.
                FileOutputStream fos = openFileOutput(mDownloadDir.getName(), Context.MODE_PRIVATE);
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pauses every DownloadManager task when the service is destroyed, before the framework
        // teardown runs.
        mDownloadManager.pauseAll();
        super.onDestroy();
    }

    private void deleteItemFiles(String code) {
        // Rebuilds the path download() wrote to: files/Downloads/<code>.mp4. For example, code
        // abc123 gives files/Downloads/abc123.mp4.
        String savedPath = new File(getFilesDir(), "/Downloads/"+code+".mp4").getAbsolutePath();
        deleteRecursive(new File(savedPath));
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete fails on a non-empty directory. A plain
        // file goes straight to delete, and its boolean result is ignored.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }

        }
        fileOrDirectory.delete();
    }

    private void createCompleteNotification(AppInfo appInfo,Bitmap bitmap,PendingIntent contentIntent,PendingIntent stopIntent) {
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(appInfo.getName())
                .setContentText("Download Complete")
                .setProgress(0,0,false)
                .setSmallIcon(R.drawable.notification_icon_saved)
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_error_close, "Stop Download", stopIntent)
                .setContentIntent(contentIntent)
        ;
        manager.notify(appInfo.getId(), builder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground(AppInfo appInfo, PendingIntent contentIntent,Bitmap bitmap,PendingIntent stopIntent,NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id is the item id as text and the name is the item name, so each download
        // gets its own channel. Re-creating an existing channel id leaves that channel's other
        // settings as they are.
        String NOTIFICATION_CHANNEL_ID = String.valueOf(appInfo.getId());

        String channelName = appInfo.getName();
        NotificationChannel channel =
                new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        manager.createNotificationChannel(channel);

        // Without a bitmap, the small icon is ic_notification_icon and there is no large icon;
        // with one, the download icon and the bitmap are used.
        if (bitmap == null){
            builder
                    .setContentTitle(appInfo.getName())
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentText("Connecting")
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .addAction(R.drawable.ic_error_close, "Stop Download", stopIntent)
                    .setContentIntent(contentIntent)
                    .build();

            manager.notify(appInfo.getId(), builder.build());
        }else {
            builder
                    .setContentTitle(appInfo.getName())
                    .setSmallIcon(R.drawable.notification_icon_download)
                    .setLargeIcon(bitmap)
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentText("Connecting")
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .addAction(R.drawable.ic_error_close, "Stop Download", stopIntent)
                    .setContentIntent(contentIntent)
                    .build();

            manager.notify(appInfo.getId(), builder.build());
        }
        // startForeground uses the same id as the notify above, so it takes over that single entry
        // and marks the service as foreground.
        startForeground(appInfo.getId(), builder.build());




    }
}
