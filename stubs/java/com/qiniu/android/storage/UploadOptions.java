package com.qiniu.android.storage;

/**
 * Replacement for the Qiniu Android SDK (see UploadManager): upload options; the app passes none.
 */
public final class UploadOptions {
}
