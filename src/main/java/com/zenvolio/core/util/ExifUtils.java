/*
 * Reads the EXIF orientation tag of a local image file and turns it into a clockwise rotation in
 * degrees.
 */
package com.zenvolio.core.util;

import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;

public class ExifUtils {

    /**
     * @return 图片文件 EXIF 中记录的旋转角度（0/90/180/270），读不到时为 0
     */
    public static int getFileExifRotation(Uri uri) {
        try {
            // The URI's path is used as a file path, so the URI must point at a file.
            ExifInterface exif = new ExifInterface(uri.getPath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, missing, mirrored and transposed orientations all map to 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as unrotated.
            return 0;
        }
    }
}
