/*
 * Builds Notification objects and picks the path by SDK level. On 8.0 (API 26) and above it
 * creates a notification channel and binds the notification to it. Below that it uses a
 * NotificationCompat builder with no channel. The class wraps a Context so it can look up the
 * NotificationManager, which getManager caches on first use. Nothing here calls notify; the caller
 * posts the returned notification.
 */
package com.zenvolio.core.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.zenvolio.core.R;

public class NotificationUtils extends ContextWrapper {

    /**
     * Null until getManager first runs, and read only through getManager.
     */
    private NotificationManager manager;

    public NotificationUtils(Context context) {
        super(context);
    }

    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }


    /**
     * 创建推送通知 ( 8.0 以下的兼容一下 )
     */
    public NotificationCompat.Builder getNotification_25(String title, String content,
                                                         Bitmap smallIcon,
                                                         long when, PendingIntent intent, String ticker) {
        // The bitmap passed as smallIcon becomes the large icon, while the small icon is always
        // the ic_notify drawable. The builder uses the application context and no channel id.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(smallIcon)
                .setWhen(when)
                .setContentIntent(intent)
                .setTicker(ticker);
    }

    /**
     * 发送通知 兼容 O
     */
    public Notification sendNotification(String title, String content, Bitmap smallIcon, long when, PendingIntent intent, String ticker) {
        Notification notification;
        // Example: on API 26 the channel path is taken, and on API 25 the compat builder is built
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = getChannelNotification(title, content, smallIcon, when, intent, ticker);
        } else {
            NotificationCompat.Builder builder = getNotification_25(title, content, smallIcon, when, intent, ticker);
            notification = builder.build();
        }
        return notification;
    }

    /****************************************8.0*******************************************/

    @TargetApi(26)
    @NonNull
    private synchronized String createChannel(String name, String id) {
        NotificationManager manager = getManager();
        String channel_id = id;
        String channel_name = name;
        // Channels are created at IMPORTANCE_HIGH with a blue light, and the given id is returned
        // so the builder can be bound to it.
        NotificationChannel channel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        // If the service lookup returned null, no channel is registered, but the id is still
        // returned.
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
        return channel_id;
    }

    /**
     * 通 知栏通知调用 8.0 API 版本
     */
    public Notification getNormalNotification() {
        // Produces a low-priority, service-category notification on "com.start.channel" with no
        // title, text or icon set.
        String channel_id = createChannel("默认", "com.start.channel");
        return new NotificationCompat.Builder(this, channel_id)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();
    }

    /**
     * 获取通知渠道
     */
    @RequiresApi(api = 26)
    public Notification getChannelNotification(String title, String content,
                                               Bitmap smallIcon,
                                               long when, PendingIntent intent, String ticker) {
        // Each call creates the "finger.chat.channel" channel again before building. The
        // notification is high priority, in the message category, and shows its full content on
        // the lock screen.
        String channel_id = createChannel("聊天消息", "finger.chat.channel");
        return new NotificationCompat.Builder(this, channel_id)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(smallIcon)
                .setWhen(when)
                .setContentIntent(intent)
                .setTicker(ticker)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .build();
    }

}
