// Stands in for the CallBack interface of the multithread-download library
// (com.aspsine.multithreaddownload), which is not served by the package registries.
package com.aspsine.multithreaddownload;

/**
 * What a download task reports, delivered on the main thread, in this order: onStarted,
 * onConnecting, onConnected, onProgress (repeatedly), then exactly one of onCompleted,
 * onDownloadPaused, onDownloadCanceled or onFailed.
 */
public interface CallBack {
    void onStarted();

    void onConnecting();

    /** total is the full length in bytes (-1 when the server does not say); isRangeSupport is true when a paused download can go on where it stopped. */
    void onConnected(long total, boolean isRangeSupport);

    /** finished and total in bytes; progress in percent (0..100). */
    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
