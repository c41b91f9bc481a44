/*
 * Keeps the current playlist and play position in shared preferences as a JSON list and an int,
 * and reads them back to work out the current track. saveCurrentAudioList writes both keys, and
 * getAudioInoList, getCurrentAudioPosition and getCurrentAudioInfo read them. Playback is driven
 * through local broadcasts: playAudioInList starts MusicService and then sends it the list.
 * isAudioIsPlaying compares the stored current track with MusicService's static player.
 * getFormatStr turns a few HTML entities and tags into plain text.
 */
package com.zenvolio.core.audio.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AudioUtils {

    /**
     * The two keys written here are the ones the getters read. The position is not checked against
     * the list size; getCurrentAudioInfo does that check on read.
     */
    public static void saveCurrentAudioList(List<AudioInfo> audioList, int position) {
        SharedPreferencesUtils.put("current_audio_list", MyGsonUtils.toJson(audioList));
        SharedPreferencesUtils.put("current_audio_position", position);
    }

    public static int getCurrentAudioPosition() {
        return SharedPreferencesUtils.getInt("current_audio_position", 0);
    }

    /**
     * Returns null when the stored list is empty or the stored position is negative or at least
     * the list size. The position is read from preferences again for each check and for the
     * lookup.
     */
    public static AudioInfo getCurrentAudioInfo() {
        AudioInfo audioInfo = null;
        List<AudioInfo> audioInoList = getAudioInoList();
        if (audioInoList != null && audioInoList.size() > 0) {
            if (getCurrentAudioPosition() >= 0 && getCurrentAudioPosition() < audioInoList.size()) {
                audioInfo = audioInoList.get(getCurrentAudioPosition());
            }
        }
        return audioInfo;
    }

    /**
     * Never returns null. An empty stored string, or JSON that parses to null, gives a new empty
     * ArrayList.
     */
    public static List<AudioInfo> getAudioInoList() {
        String json = SharedPreferencesUtils.getString("current_audio_list", "");
        List<AudioInfo> audioInfoList = null;
        if (!TextUtils.isEmpty(json)) {
            audioInfoList = MyGsonUtils.gson.fromJson(json,
                    new TypeToken<List<AudioInfo>>() {
                    }.getType());
        }
        if (audioInfoList == null) {
            audioInfoList = new ArrayList<>();
        }
        return audioInfoList;
    }

    /**
     * LocalBroadcastManager delivers only to receivers in this process that are registered when
     * the broadcast is sent.
     */
    public static void sendBroadcastToService(Context context, int control) {
        Intent intent = new Intent();
        intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        intent.putExtra("control", control);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 播放指定的歌曲列表
     */
    public static void playAudioInList(final Context context, final List<AudioInfo> list, final int currentAudioPosition) {
        // 通知服务播放的歌曲位置的改变
        Intent startIntent = new Intent(context, MusicService.class);
        context.startService(startIntent);
        // A local broadcast reaches only receivers that are already registered. The 500 ms delay
        // gives the started service time to register, and if it has not, the list is not
        // delivered. new Handler() binds to the calling thread's Looper, so this must be called
        // from a Looper thread such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_LIST_ACTION");
                intent.putExtra("audio_list", MyGsonUtils.toJson(list));
                intent.putExtra("current_audio_position", currentAudioPosition);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }, 500);
    }

    public static boolean isAudioIsPlaying(long id, int type) {
        AudioInfo currentAudioInfo = AudioUtils.getCurrentAudioInfo();
        // All four conditions must hold. A stored track with matching id and type while the player
        // is paused or null still gives false.
        if (currentAudioInfo != null && id == currentAudioInfo.getId() && type == currentAudioInfo.getType() && MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * The broadcast carries no extras, so receivers must read any state they need themselves.
     */
    public static void sendNotify(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.zenvolio.core.audio.music_notify");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static String getFormatStr(String str) {
        // replaceAll takes regular expressions. &amp; is decoded last so "&amp;lt;" becomes
        // "&lt;", not "<". A null str throws.
        String newStr = str.replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&mdash;", "-")
                .replaceAll("&ldquo;", "\"")
                .replaceAll("&rdquo;", "\"")
                .replaceAll("&nbsp;", " ")
                .replaceAll("&rsquo;", "’")
                .replaceAll("&lsquo;", "‘")
                .replaceAll("&middot;", "·")
                .replaceAll("&quot;", "\"")
                .replaceAll("&amp;", "&")
                .replaceAll("<strong>", "")
                .replaceAll("</strong>", "")
                .replaceAll("\n", " ");
        // Example: "&lt;strong&gt;Hi&rdquo;\n" first decodes to "<strong>Hi\"\n". The later tag
        // removal then strips the decoded tag, giving "Hi\" ".
        return newStr;
    }
}
