/*
 * Opens the system chooser to send several image URIs together with a piece of text.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 通过系统分享发送多张图片（带一段文字）
 */
public class ShareUtil {

    public static void sendMoreImage(Context context, ArrayList<Uri> images, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The same text is also placed under the extra key "Kdescription" for any receiver that
        // reads that key.
        intent.putExtra("Kdescription", text);
        Intent chooser = Intent.createChooser(intent, "分享到");
        // NEW_TASK lets a non-Activity context, such as the application, start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
