/*
 * Plays a list of audio items in order with one static MediaPlayer, controlled through broadcasts
 * from the app and from notification buttons. MusicServiceReceiver takes a new list or a control
 * code and calls prepareAndPlay. That method resets the player, prepares the URL asynchronously
 * and starts a 10 ms Timer that broadcasts position, duration and buffering percent, while
 * onPrepared starts the sound. The completion, error and control paths keep the int state (291
 * playing, 292 paused, 293 stopped) and broadcast it. While the app is in the background,
 * notifyMusic loads the thumbnail with Glide and posts a notification with prev, play/pause and
 * next buttons.
 */
package com.zenvolio.core.audio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.NotificationUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * 音频播放（语音暂时属于播放）服务
 */

public class MusicService extends Service implements MediaPlayer.OnPreparedListener {

    /**
     * Shared through the class, so other code reaches the live player; it is null after onDestroy.
     */
    public static MediaPlayer   mediaPlayer;
    private        MusicServiceReceiver receiver;

    /**
     * Index into audioInfoList of the playing item; prev/next move it by one and prepareAndPlay
     * wraps it when it leaves the list.
     */
    private int current;

    // 播放状态：291 播放中，292 暂停，293 停止
    private int  state            = 293;
    private Timer          mTimer;
    /**
     * Set true by the first Timer tick, not when the timer is scheduled; the cancel paths check it
     * before calling mTimer.cancel().
     */
    private boolean        isTimerRunning  = false;
    // True from prepareAsync until the player is prepared: meanwhile it gives no duration.
    private volatile boolean isPreparing = false;
    /**
     * While true, timer ticks send no progress broadcast.
     */
    public  static boolean isChanging      = false;
    private List<AudioInfo> audioInfoList   = new ArrayList<>();
    /**
     * Buffering percent by item id; the buffering listener clears it before each put, so it holds
     * at most the current item.
     */
    private Map<Long, Integer> audioProgressMap = new HashMap<>();
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Set in onCreate so the static stopForeground can reach the running instance.
     */
    private static MusicService sMusicService;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is driven only by start commands and broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sMusicService = this;
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new MusicServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvolio.core.audio.music_notify");
        filter.addAction("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        filter.addAction("com.zenvolio.core.audio.MUSICSERVICE_LIST_ACTION");
        // The local registration also covers the list action, so a new list arrives only through
        // LocalBroadcastManager.
        localBroadcastManager.registerReceiver(receiver, filter);
        IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction("com.zenvolio.core.audio.music_notify");
        notificationFilter.addAction("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        // Global registration is needed because the notification buttons send their PendingIntents
        // as ordinary broadcasts, which LocalBroadcastManager does not deliver.
        registerReceiver(receiver, notificationFilter);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener
             () {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Guards against an empty list or an out-of-range current before recording the
                // percent under that item's id.
                if (audioInfoList != null && current >= 0 && current < audioInfoList.size()
                        && audioInfoList.get(current) != null) {
                    audioProgressMap.clear();
                    audioProgressMap.put(audioInfoList.get(current).getId(), percent);
                }
                Intent intent = new Intent();
                intent.putExtra("audio_cache_progress", percent);
                intent.setAction("com.zenvolio.core.audio.MUSICPLAYER_CACHE_ACTION");
                localBroadcastManager.sendBroadcast( intent);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //顺序播放
                if (current == audioInfoList.size() - 1) {
                    if (isTimerRunning) {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        isTimerRunning = false;
                    }
                    mediaPlayer.stop();
                    state = 293;
                    sendMusicPlayState(state);
                    // 292 makes the notification show the play button even though the state is
                    // stopped.
                    notifyMusic(292);
                } else {
                    prepareAndPlay(++current);
                    state = 291;
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (isTimerRunning) {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    isTimerRunning = false;
                }
                state = 293;
                sendMusicPlayState(state);
                notifyMusic(292);
                // Returning false makes MediaPlayer also call the completion listener, which then
                // stops the player or moves to the next item.
                return false;
            }
        });
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils notificationUtils = new NotificationUtils(MusicService.this);
            Notification notification = notificationUtils.getNormalNotification();
            // On Android O and later the service enters the foreground and at once leaves it,
            // removing that notification with the true flag.
            startForeground(1, notification);
            MusicService.this.stopForeground(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 停止前台服务
     */
    public static void stopForeground(){
        if(sMusicService != null){
            sMusicService.stopForeground(true);
        }
    }


    @Override
    public void onDestroy() {
        // Set before teardown so the final broadcast reports stopped.
        state = 293;
        if (isTimerRunning) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            isTimerRunning = false;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        sendMusicPlayState(state);
        notifyMusic(292);
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Cleared before start so the timer begins reading position and duration from the prepared
        // player.
        isPreparing = false;
        mp.start();
        sendMusicPlayState(291);
    }

    /**
     * Tells listeners in the app the play state; the value uses the same 291/292/293 codes.
     */
    private void sendMusicPlayState(int state) {
        Intent intent = new Intent("action_music_play_state");
        intent.putExtra("play_state", state);
        localBroadcastManager.sendBroadcast(intent);
    }

    //准备音频，并播放
    protected synchronized void prepareAndPlay(int position) {
        // With an empty list nothing plays, and no timer or notification is started.
        if (audioInfoList.size() <= 0) {
            return;
        }
        if (isTimerRunning) {
            mTimer.cancel();
            isTimerRunning = false;
        }

        // Wraps both ends: with three items, next from index 2 gives 3, which becomes 0; prev from
        // 0 gives -1, which becomes 2.
        if (position > audioInfoList.size() - 1) {
            position = this.current = 0;
        }
        if (position < 0) {
            position = this.current = audioInfoList.size() - 1;
        }

        Intent intent = new Intent();
        intent.putExtra("current", position);
        intent.setAction("com.zenvolio.core.audio.MUSICPLAYER_ACTION");
        localBroadcastManager.sendBroadcast( intent);

        // Reads by current rather than position; each caller in this class passes current,
        // possibly after ++ or --, and the wrap sets both.
        final AudioInfo audioInfo = audioInfoList.get(current);

        AudioUtils.saveCurrentAudioList(audioInfoList, current);

        try {
            // reset returns the player to idle from any state, so a new data source can be set
            // even while playing or after stop.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioInfo.getUrl());
            // Prepared off the main thread; onPrepared starts the playback.
            isPreparing = true;
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A new Timer for each item; the task captures this audioInfo, so cache progress is looked
        // up by this item's id and defaults to 0 until a buffering update for it arrives.
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                isTimerRunning = true;
                //改变进度条
                if (isChanging || isPreparing) {
                    return;
                }
                int cacheProgress;
                Integer cachedProgress = audioProgressMap.get(audioInfo.getId());
                if (cachedProgress == null) {
                    cacheProgress = 0;
                } else {
                    cacheProgress = cachedProgress;
                }
                Intent intent = new Intent();
                intent.putExtra("audio_progress",            mediaPlayer.getCurrentPosition());
                intent.putExtra("audio_duration",            mediaPlayer.getDuration());
                intent.putExtra("audio_cache_progress",      cacheProgress);
                intent.setAction("com.zenvolio.core.audio.MUSICPLAYER_PARAM_ACTION");
                localBroadcastManager.sendBroadcast(intent);
            }
        };
        // No delay and a 10 ms period, so progress updates arrive about a hundred times a second.
        mTimer.schedule(task, 0, 10);

        // Reports playing at once, before the player is prepared.
        notifyMusic(291);
    }

    private void play() {
        prepareAndPlay(current);
        state = 291;
    }


    private void notifyMusic(final int state) {
        // Notifications are only posted while the app is in the background; in the foreground this
        // does nothing.
        if(!BaseApplication.isBackgroud){
            return;
        }

        if (audioInfoList != null && current >= 0 && current < audioInfoList.size()
                && audioInfoList.get(current) != null) {
            final AudioInfo audioInfo = audioInfoList.get(current);

            // The thumbnail is fetched on a background thread because Glide's get() blocks;
            // onPostExecute then builds the notification on the main thread.
            AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... params) {
                    Bitmap bit = null;
                    try {
                        // Requests a 70 dp square bitmap, with the URL passed through
                        // transformImageUrl at the same size.
                        int length = DeviceUtils.dip2px(70);
                        bit = Glide.with(MusicService.this)
                                .load(BaseUtils.transformImageUrl(params[0], length, length))
                                .asBitmap()
                                .into(length, length)
                                .get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    return bit;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // If loading failed, bit stays null and the notification is left as it was.
                    if (bitmap != null) {
                        updateNotification(audioInfo, bitmap, state);
                    }
                }
            };
            task.execute( audioInfo.getThumb());
        }
    }


    private void updateNotification(AudioInfo audioInfo, Bitmap bitmapOld, int state) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.layout_notification_music);
        views.setImageViewBitmap(R.id.ivImage, bitmapOld);
        views.setTextViewText   (R.id.tvTitle,                audioInfo.getName());
        views.setTextViewText   (R.id.tvArtist,               audioInfo.getNickname());
        views.setImageViewResource(R.id.prev, R.drawable.broadcast_screen_icon_prev);
        views.setImageViewResource(R.id.next, R.drawable.broadcast_screen_icon_next);

        // Only 291 shows the pause button wired to pause; any other state shows play wired to
        // play.
        if (state == 291) {
            views.setImageViewResource(R.id.pauseOrResume, R
                    .drawable.broadcast_screen_icon_pause);
            views.setOnClickPendingIntent(R.id.pauseOrResume, pendingIntentPause());
        } else {
            views.setImageViewResource(R.id.pauseOrResume, R
                    .drawable.broadcast_screen_icon_play);
            views.setOnClickPendingIntent(R.id.pauseOrResume, pendingIntentPlay());
        }

        views.setOnClickPendingIntent(R.id.prev, pendingIntentPre());
        views.setOnClickPendingIntent(R.id.next, pendingIntentNext());


        Notification notification;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationUtils notificationUtils = new NotificationUtils(MusicService.this);
            notification = notificationUtils.getNormalNotification();
        }else{
            notification = new Notification.Builder(MusicService.this).build();
        }
        notification.bigContentView = views;
        notification.contentView = views;
        notification.defaults = 16;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.ic_notify;
        NotificationManager manager = (NotificationManager) getSystemService
             (NOTIFICATION_SERVICE);
        // The fixed id 100 makes each call replace the previous music notification rather than add
        // a new one.
        manager.notify(100, notification);
    }


    /**
     * 上一首
     */
    private PendingIntent pendingIntentPre() {
        Intent intent = new Intent("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        // Limits the broadcast to this app's package, where the globally registered receiver picks
        // it up.
        intent.setPackage(getPackageName());
        intent.putExtra("control", 294);
        // Each of the four button intents uses its own request code (0 to 3); intents differing
        // only in extras would otherwise share one PendingIntent and FLAG_UPDATE_CURRENT would
        // overwrite its control code.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * 下一首
     */
    private PendingIntent pendingIntentNext()   {
        Intent intent = new Intent("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        intent.setPackage(getPackageName());
        intent.putExtra("control", 295);
        return PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 播放
     */
    private PendingIntent pendingIntentPlay()   {
        Intent intent = new Intent("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        intent.setPackage(getPackageName());
        intent.putExtra("control", 291);
        return PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 暂停
     */
    private PendingIntent pendingIntentPause()  {
        Intent intent = new Intent("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        intent.setPackage(getPackageName());
        intent.putExtra("control", 292);
        return PendingIntent.getBroadcast(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    class MusicServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // In the background this posts the notification as playing whatever the real state is;
            // in the foreground it clears all of this app's notifications.
            if ("com.zenvolio.core.audio.music_notify".equals(intent.getAction())) {
                if(BaseApplication.isBackgroud){
                    notifyMusic(291);
                }else{
                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                }
            } else if ("com.zenvolio.core.audio.MUSICSERVICE_LIST_ACTION".equals(intent.
                    getAction())) {
                // A new list replaces the old one: JSON is parsed into AudioInfo items and the
                // list and index are saved through AudioUtils.
                MusicService.this.current = intent.getIntExtra("current_audio_position", 0);
                String audioListStr = intent.getStringExtra("audio_list");
                Gson gson = MyGsonUtils.gson;
                Type type = new TypeToken<List<AudioInfo>>() {
                }.getType();
                audioInfoList = gson.fromJson(audioListStr, type);
                AudioUtils.saveCurrentAudioList (audioInfoList, current);
                int from = intent.getIntExtra("from", 0);
                // When from is 1 or 3 the list is stored without starting playback, yet playing
                // (291) is still announced.
                if(from != 1 && from != 3){
                    play();
                }
                notifyMusic(291);
                sendMusicPlayState(291);
            } else {
                int control = intent.getIntExtra("control", -1);
                switch (control) {
                    case 291:
                        // Paused resumes the prepared player; stopped needs a new prepare, since a
                        // stopped MediaPlayer cannot start again; when already playing nothing
                        // happens.
                        if (state == 292) {
                            mediaPlayer.start();
                        } else if (state != 291) {
                            prepareAndPlay(current);
                        }
                        state = 291;
                        notifyMusic(291);
                        break;
                    case 292:
                        if (state == 291) {
                            mediaPlayer.pause();
                            state = 292;
                            notifyMusic(292);
                        }
                        break;
                    case 293:
                        // Stop only acts when playing or paused, so a repeated stop does not call
                        // stop() on an already stopped player.
                        if (state != 291 && state != 292) {
                            break;
                        }
                        mediaPlayer.stop();
                        state = 293;
                        notifyMusic(292);
                        break;
                    case 294:
                        prepareAndPlay(--current);
                        state = 291;
                        break;
                    case 295:
                        prepareAndPlay(++current);
                        state = 291;
                        break;
                }
                // Sent after every control, including an unknown or missing code (-1), which
                // leaves the state unchanged.
                sendMusicPlayState(state);
            }
        }
    }


}
