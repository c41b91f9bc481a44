/*
 * Asks the media scanner to index one file. The constructor connects, onMediaScannerConnected
 * starts the scan once the service is bound, and onScanCompleted disconnects. Each instance
 * therefore handles one file and cleans up after itself.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * 让系统媒体库收录一个新文件（相册中可见）
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private final File file;

    public SingleMediaScanner(Context context, File file) {
        this.file = file;
        // The application context keeps the connection from holding on to a short-lived Activity.
        this.connection = new MediaScannerConnection(context.getApplicationContext(), this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner work out the type from the file extension.
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
