/*
 * Compresses image files into JPEG copies in a temporary folder on a background thread and reports
 * the new paths through a callback. compressImage runs compress on each path in turn. compress
 * reads the image's bounds and its EXIF rotation, and from these picks a JPEG quality and a decode
 * sample size. It then decodes the image, writes the copy and stores the rotation again as an EXIF
 * orientation tag. Tall, narrow "long" images keep full resolution but get a lower quality, while
 * other images are downsampled to roughly fit 1080x1920.
 */
package com.zenvolio.core.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.util.ExifUtils;
import com.zenvolio.core.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCompressUtils {

    /**
     * 判断是否是长图
     * 图片 宽度>=400 且 高度>=reqHeight*2 且 高度除以宽度比值>=3 那么认为是长图
     *
     * @param width     图片原始宽
     * @param height    图片原始高
     * @param reqHeight 需要压缩的高
     * @param degree    图片旋转角度
     */
    private static boolean guessLongerImage(int width, int height, int reqHeight, int degree) {
        // A 90 or 270 degree rotation swaps the displayed sides, so the test runs on the image as
        // it will be shown. Example: width 1080, height 4000, reqHeight 1920 and degree 0 give
        // 4000 >= 3840 and integer 4000 / 1080 = 3, so the image counts as long.
        if (degree == 90 || degree == 270) {
            int temp = height;
            height = width;
            width = temp;
        }
        return width >= 400 && height >= reqHeight * 2 && height / width >= 3;
    }

    private static int getQuality(int width, int height, int reqHeight, int degree) {
        // This uses the same long-image test as calculateInSampleSize, so both choices agree for
        // one file: quality 20 for long images, 40 for all others.
        return guessLongerImage(width, height, reqHeight, degree) ? 20 : 40;
    }

    private static int calculateInSampleSize(int width, int height,
                                             int reqWidth, int reqHeight, int degree) {

        boolean longerImage = guessLongerImage(width, height, reqHeight, degree);
        // Long images are never downsampled; only the lower JPEG quality reduces their size.
        if (longerImage) {
            return 1;
        }

        // Unrotated images swap so that "width" holds the side compared against reqHeight
        if (degree != 90 && degree != 270) {
            int temp = height;
            height = width;
            width = temp;
        }

        // Doubles the sample size until both halved sides, divided by it, fit the targets, so the
        // result is always a power of two. Example: 4000x3000 at degree 0 with targets 1080 and
        // 1920. After the swap, width is 3000 and height is 4000, so the halves are 1500 and 2000.
        // Since 2000 > 1080 the size becomes 2, then 750 and 1000 both fit, and 2 is returned.
        int inSampleSize = 1;
        if (width > reqHeight || height > reqWidth) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;

            while ((halfWidth / inSampleSize) > reqHeight || (halfHeight / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static AsyncTask compressImage(final String[] paths, final CompressCallBack callList) {
        // Each call creates its own single-thread executor and shuts it down right after queuing
        // the task; shutdown still lets the queued task run to the end.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        AsyncTask task = new AsyncTask<Object, Object, String[]>() {
            @Override
            protected String[] doInBackground(Object... params) {
                // Results keep the order of paths. An entry holds the original path when compress
                // could not write a copy.
                String[] results = new String[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    String path = paths[i];
                    String result = compress(path);
                    results[i] = result;
                }
                return results;
            }

            @Override
            protected void onPostExecute(String[] result) {
                if (callList != null) {
                    callList.onSuccess(result, paths);
                }
            }
        }.executeOnExecutor(executor);
        executor.shutdown();
        return task;
    }

    private static String compress(String path) {
        // Starts as the source path, so a failed decode returns the original file unchanged.
        String resultPath = path;
        long startTime = System.currentTimeMillis();
        File descFile;
        File file = new File(path);
        long size = file.length();
        // The temp name is the whole path with slashes removed plus "_temp". Different sources
        // therefore get different names, and compressing the same source again overwrites its
        // earlier copy.
        String desc = file.getPath().replaceAll("/", "") + "_temp";

        File destDir = new File(FileSaveDir.IMAGE_TEMP);

        if (!destDir.exists() || !destDir.isDirectory()) {
            destDir.mkdirs();
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int imageWidth = opts.outWidth;
        int imageHeight = opts.outHeight;
        int degree = ExifUtils.getFileExifRotation(Uri.fromFile(file));
        int im_quality = getQuality(imageWidth, imageHeight, 1920, degree);
        opts.inSampleSize = calculateInSampleSize(imageWidth, imageHeight, 1080, 1920, degree);
        FileOutputStream fos = null;
        boolean decodeSuccess = false;
        // After each OutOfMemoryError the full decode is retried with the sample size doubled. A
        // null bitmap or an IOException ends the loop.
        while (!decodeSuccess) {
            decodeSuccess = true;
            try {
                LogUtils.e("BitmapCompressUtils", "compress path=" + path);
                opts.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                if (bitmap == null) {
                    break;
                }
                descFile = new File(destDir, desc);

                if (descFile.exists() && !descFile.isDirectory()) {
                    descFile.delete();
                }
                fos = new FileOutputStream(descFile);
                // Bitmap.compress writes no EXIF data, so the rotation is added back to the
                // written file below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, im_quality, fos);
                resultPath = descFile.getAbsolutePath();

                if (degree != 0) {
                    // Maps the rotation in degrees to the EXIF orientation codes 6, 3 and 8 for
                    // 90, 180 and 270. If writing the tag fails, the error is only logged and the
                    // copy is still returned.
                    int orientation = 1;
                    switch (degree) {
                        case 90:
                            orientation = 6;
                            break;
                        case 180:
                            orientation = 3;
                            break;
                        case 270:
                            orientation = 8;
                            break;
                    }
                    try {
                        ExifInterface exifInterface = new ExifInterface(resultPath);
                        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION,
                                String.valueOf(orientation));
                        exifInterface.saveAttributes();
                    } catch (Exception e) {
                        LogUtils.e("BitmapCompressUtils", "compress saveAttributes exception=" + e.getMessage());
                    }
                }

                // Frees the pixel memory right away instead of waiting for garbage collection
                // before the next image.
                bitmap.recycle();
                bitmap = null;

            } catch (OutOfMemoryError e) {
                opts.inSampleSize *= 2;
                decodeSuccess = false;
                LogUtils.e("BitmapCompressUtils", "compress OutOfMemoryError time=" + (System.currentTimeMillis() - startTime) + " path=" + path);
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resultPath;
    }

    public interface CompressCallBack {
        void onSuccess(String[] paths, String[] sourcePaths);
    }
}
