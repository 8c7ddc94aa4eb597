// Stands in for the DownloadException of the multithread-download library
// (com.aspsine.multithreaddownload), which is not served by the package registries.
package com.aspsine.multithreaddownload;

/**
 * Why a download failed, with an error code the caller can tell apart.
 */
public class DownloadException extends Exception {
    /** the server answered with an HTTP status other than 200/206 */
    public static final int CODE_HTTP_ERROR = 101;
    /** the file could not be written */
    public static final int CODE_FILE_ERROR = 102;
    /** the request had no URL, a malformed one, or no folder/name */
    public static final int CODE_REQUEST_ERROR = 103;
    /** the server could not be reached, or the connection timed out or broke off */
    public static final int CODE_DOWNLOAD_NETWORK_TIMEOUT_ERROR = 110;

    private final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
