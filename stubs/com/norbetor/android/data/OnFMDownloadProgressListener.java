// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): download progress.
package com.norbetor.android.data;

public interface OnFMDownloadProgressListener {

    void onProgress(long bytesWritten, long totalSize);

    void onCompleted(String mapPath);

    void onFailure(String mapPath, int errorCode);
}
