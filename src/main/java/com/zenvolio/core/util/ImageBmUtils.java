/*
 * Saves bitmaps as JPEG files and downloads images over HTTP, returning null on any failure
 * instead of throwing. The two-argument saveBitmap fixes the folder to FileSaveDir.IMAGE_TEMP and
 * appends .jpg before delegating to the general form.
 */
package com.zenvolio.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenvolio.core.config.FileSaveDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的保存与下载
 */
public class ImageBmUtils {

    /**
     * 保存到临时图片目录，文件名为 name.jpg
     * @return 文件路径，失败时为 null
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        return saveBitmap(FileSaveDir.IMAGE_TEMP, name + ".jpg", bitmap);
    }

    /**
     * @return 文件路径，失败时为 null
     */
    public static String saveBitmap(String dir, String fileName, Bitmap bitmap) {
        if (bitmap == null) return null;
        File file = new File(dir, fileName);
        File folder = file.getParentFile();
        // Creates the folder tree if needed; a folder that cannot be created ends the call with
        // null.
        if (!folder.exists() && !folder.mkdirs()) return null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Always writes JPEG at quality 90, whatever the file name's extension, so any
            // transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 下载图片，须在后台线程调用
     * @return 图片，失败时为 null
     */
    public static Bitmap getBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 10 seconds, so a stalled server ends in an IOException and a null
            // result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            // decodeStream returns null for data that is not an image, and that null is passed
            // through as the result.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Disconnects on every path, releasing the connection after both success and failure.
            if (connection != null) connection.disconnect();
        }
    }
}
