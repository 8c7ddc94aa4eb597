// Stands in for the DownloadManager of the multithread-download library
// (com.aspsine.multithreaddownload), which is not served by the package registries. This one
// downloads each request over HTTP(S) on one background thread per task, appends to a partial file
// left by a pause when the server honours a Range request, and reports to the CallBack on the main
// thread.
package com.aspsine.multithreaddownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs downloads addressed by a tag: download starts (or resumes) one, pause keeps the partial
 * file for a later download of the same tag, cancel and delete stop it and remove the partial file
 * (cancel reports onDownloadCanceled, delete reports nothing). Tags that are not running are
 * ignored by pause, cancel and delete.
 */
public class DownloadManager {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    /** at most one progress report per this many ms, besides the last one */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private static DownloadManager sInstance;

    private final Map<String, Task> mTasks = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * Starts the request under tag; a tag that is already downloading is left as it is.
     */
    public void download(Context context, DownloadRequest request, String tag, CallBack callBack) {
        if (mTasks.containsKey(tag)) {
            return;
        }
        Task task = new Task(tag, request, callBack);
        mTasks.put(tag, task);
        new Thread(task, "download-" + tag).start();
    }

    public boolean isRunning(String tag) {
        return mTasks.containsKey(tag);
    }

    public void pause(String tag) {
        stop(tag, Task.PAUSE);
    }

    public void cancel(String tag) {
        stop(tag, Task.CANCEL);
    }

    public void delete(String tag) {
        stop(tag, Task.DELETE);
    }

    public void pauseAll() {
        for (String tag : new ArrayList<>(mTasks.keySet())) {
            pause(tag);
        }
    }

    public void cancelAll() {
        for (String tag : new ArrayList<>(mTasks.keySet())) {
            cancel(tag);
        }
    }

    private void stop(String tag, int command) {
        if (tag == null) {
            return;
        }
        Task task = mTasks.get(tag);
        if (task != null) {
            task.stop(command);
        }
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    private class Task implements Runnable {
        static final int NONE = 0;
        static final int PAUSE = 1;
        static final int CANCEL = 2;
        static final int DELETE = 3;

        private final String tag;
        private final DownloadRequest request;
        private final CallBack callBack;
        private volatile int command = NONE;
        private volatile HttpURLConnection connection;

        Task(String tag, DownloadRequest request, CallBack callBack) {
            this.tag = tag;
            this.request = request;
            this.callBack = callBack;
        }

        /** A later command wins over an earlier one only when it removes more (delete > cancel > pause). */
        void stop(int newCommand) {
            if (newCommand > command) {
                command = newCommand;
            }
            HttpURLConnection open = connection;
            if (open != null && newCommand != PAUSE) {
                // unblocks a read that waits on the network
                open.disconnect();
            }
        }

        @Override
        public void run() {
            post(callBack::onStarted);
            post(callBack::onConnecting);
            File file = null;
            try {
                if (request.getUri() == null || request.getFolder() == null || request.getName() == null) {
                    throw new DownloadException(DownloadException.CODE_REQUEST_ERROR, "request needs uri, folder and name");
                }
                File folder = request.getFolder();
                if (!folder.exists() && !folder.mkdirs()) {
                    throw new DownloadException(DownloadException.CODE_FILE_ERROR, "cannot make folder " + folder);
                }
                file = new File(folder, request.getName());
                transfer(file);
            } catch (DownloadException e) {
                end(file, e);
            } catch (MalformedURLException e) {
                end(file, new DownloadException(DownloadException.CODE_REQUEST_ERROR, "bad url " + request.getUri(), e));
            } catch (IOException e) {
                end(file, new DownloadException(DownloadException.CODE_DOWNLOAD_NETWORK_TIMEOUT_ERROR, String.valueOf(e.getMessage()), e));
            } finally {
                HttpURLConnection open = connection;
                if (open != null) {
                    open.disconnect();
                }
            }
        }

        private void transfer(File file) throws IOException, DownloadException {
            long existing = file.exists() ? file.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri()).openConnection();
            connection = conn;
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int status = conn.getResponseCode();
            boolean append;
            long total;
            boolean rangeSupport;
            if (status == HttpURLConnection.HTTP_PARTIAL) {
                append = true;
                long rest = contentLength(conn);
                total = rest < 0 ? -1 : existing + rest;
                rangeSupport = true;
            } else if (status == HttpURLConnection.HTTP_OK) {
                append = false;
                existing = 0;
                total = contentLength(conn);
                rangeSupport = "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
            } else if (status == 416 && existing > 0) {
                // the partial file already holds everything the server has
                final long size = existing;
                post(() -> callBack.onConnected(size, true));
                post(() -> callBack.onProgress(size, size, 100));
                finish(NONE, file, null);
                return;
            } else {
                throw new DownloadException(DownloadException.CODE_HTTP_ERROR, "HTTP " + status + " for " + request.getUri());
            }
            final long fTotal = total;
            final boolean fRange = rangeSupport;
            post(() -> callBack.onConnected(fTotal, fRange));

            long finished = existing;
            long lastReport = 0;
            OutputStream out;
            try {
                out = new FileOutputStream(file, append);
            } catch (IOException e) {
                throw new DownloadException(DownloadException.CODE_FILE_ERROR, "cannot write " + file, e);
            }
            try (InputStream in = conn.getInputStream(); OutputStream o = out) {
                byte[] buffer = new byte[8192];
                int n;
                while (command == NONE && (n = in.read(buffer)) != -1) {
                    try {
                        o.write(buffer, 0, n);
                    } catch (IOException e) {
                        throw new DownloadException(DownloadException.CODE_FILE_ERROR, "cannot write " + file, e);
                    }
                    finished += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        report(finished, total);
                    }
                }
            } catch (IOException e) {
                if (command == NONE) {
                    throw e;
                }
            }
            if (command != NONE) {
                finish(command, file, null);
                return;
            }
            if (total >= 0 && finished < total) {
                throw new DownloadException(DownloadException.CODE_DOWNLOAD_NETWORK_TIMEOUT_ERROR,
                        "connection closed after " + finished + " of " + total + " bytes");
            }
            report(finished, total < 0 ? finished : total);
            finish(NONE, file, null);
        }

        /** Content-Length as a long (HttpURLConnection.getContentLengthLong needs API 24), -1 when absent. */
        private long contentLength(HttpURLConnection conn) {
            try {
                return Long.parseLong(conn.getHeaderField("Content-Length"));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        private void report(long finished, long total) {
            final int progress = total > 0 ? (int) (finished * 100 / total) : 0;
            post(() -> callBack.onProgress(finished, total, progress));
        }

        /** A stop command that came first decides the outcome, even when the network failed after it. */
        private void end(File file, DownloadException e) {
            finish(command, file, e);
        }

        private void finish(int how, File file, DownloadException error) {
            mTasks.remove(tag, this);
            if ((how == CANCEL || how == DELETE) && file != null) {
                file.delete();
            }
            switch (how) {
                case PAUSE:
                    post(callBack::onDownloadPaused);
                    break;
                case CANCEL:
                    post(callBack::onDownloadCanceled);
                    break;
                case DELETE:
                    break;
                default:
                    if (error != null) {
                        post(() -> callBack.onFailed(error));
                    } else {
                        post(callBack::onCompleted);
                    }
            }
        }
    }
}
