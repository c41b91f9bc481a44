/*
 * Feeds a RecyclerView with the entries of a live session. getItemViewType turns each entry's type
 * code (0–7) into one of 23 view types, and onCreateViewHolder inflates the matching layout and
 * holder. Image entries are split further by image count. For counts other than 1, 6 and 9, the
 * width-to-height ratio of the first image also picks between layout variants. Voice and question
 * holders share one MediaPlayer that is created lazily. setMediaPlayerListener moves that player's
 * prepare and completion callbacks to the icon of the row now playing, and onPause and onDestroy
 * stop or release the player. Static helpers also scale an image's size into screen-based bounds.
 */
package com.zenvolio.app.module.live.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.module.live.holder.LiveItemAnchorHolder;
import com.zenvolio.app.module.live.holder.LiveItemHeaderHolder;
import com.zenvolio.app.module.live.holder.LiveItemImageHolder;
import com.zenvolio.app.module.live.holder.LiveItemQuestionHolder;
import com.zenvolio.app.module.live.holder.LiveItemRewardTextHolder;
import com.zenvolio.app.module.live.holder.LiveItemTextHolder;
import com.zenvolio.app.module.live.holder.LiveItemVideoHolder;
import com.zenvolio.app.module.live.holder.LiveItemVideoLiveHolder;
import com.zenvolio.app.module.live.holder.LiveItemVoiceHolder;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class LiveItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SuperActivity activity;
    private List<LiveItem> list;

    private LiveInfo liveInfo;//主播信息
    private LayoutInflater layoutInflater;

    /**
     * Created only in onCreateViewHolder for view types 2 and 6 and handed to those holders, so
     * every voice and question row drives this same player; onDestroy sets it back to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Icon of the row that last called setMediaPlayerListener; it is reset to the idle voice icon
     * when another row takes over or on onPause.
     */
    private ImageView playIv;
    /**
     * Frame animation taken from playIv once playback is prepared; kept so that switching rows or
     * pausing can stop it.
     */
    private AnimationDrawable animationDrawable;

    public LiveItemListAdapter(List<LiveItem> list, LiveInfo liveInfo, SuperActivity activity) {
        this.list = list;
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.liveInfo = liveInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // viewType comes from getItemViewType: 1–6 follow the entry type directly, 7–21 are
        // image-grid layouts chosen by getImageViewType, 22 is the anchor row and 23 the reward
        // row. Any other value, such as 0, matches no case and leaves view and holder null.
        switch (viewType) {
            case 1:
                view = layoutInflater.inflate(R.layout.live_item_text, parent, false);
                holder = new LiveItemTextHolder(activity, view);
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.live_item_voice, parent, false);
                // The null check keeps one shared player; a second voice or question holder gets
                // the instance created for the first.
                if (mediaPlayer == null)
                    mediaPlayer = new MediaPlayer();
                holder = new LiveItemVoiceHolder(this, activity, view, mediaPlayer);
                break;
            case 3:
                view = layoutInflater.inflate(R.layout.live_item_image, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 4:
                view = layoutInflater.inflate(R.layout.live_item_video, parent, false);
                holder = new LiveItemVideoHolder(activity, view);
                break;
            case 5:
                view = layoutInflater.inflate(R.layout.live_item_video_live, parent, false);
                holder = new LiveItemVideoLiveHolder(activity, view);
                break;
            case 6:
                view = layoutInflater.inflate(R.layout.live_item_question, parent, false);
                if (mediaPlayer == null)
                    mediaPlayer = new MediaPlayer();
                holder = new LiveItemQuestionHolder(this, activity, view, mediaPlayer);
                break;
            case 7:
                view = layoutInflater.inflate(R.layout.live_list_item_picture2_type1, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 8:
                view = layoutInflater.inflate(R.layout.live_list_item_picture2_type2, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 9:
                view = layoutInflater.inflate(R.layout.live_list_item_picture3_type1, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 10:
                view = layoutInflater.inflate(R.layout.live_list_item_picture3_type2, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 11:
                view = layoutInflater.inflate(R.layout.live_list_item_picture4_type1, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 12:
                view = layoutInflater.inflate(R.layout.live_list_item_picture4_type2, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 13:
                view = layoutInflater.inflate(R.layout.live_list_item_picture4_type3, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 14:
                view = layoutInflater.inflate(R.layout.live_list_item_picture5_type1, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 15:
                view = layoutInflater.inflate(R.layout.live_list_item_picture5_type2, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 16:
                view = layoutInflater.inflate(R.layout.live_list_item_picture6, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 17:
                view = layoutInflater.inflate(R.layout.live_list_item_picture7_type1, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 18:
                view = layoutInflater.inflate(R.layout.live_list_item_picture7_type2, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 19:
                view = layoutInflater.inflate(R.layout.live_list_item_picture8_type1, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 20:
                view = layoutInflater.inflate(R.layout.live_list_item_picture8_type2, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 21:
                view = layoutInflater.inflate(R.layout.live_list_item_picture9, parent, false);
                holder = new LiveItemImageHolder(activity, view);
                break;
            case 22:
                view = layoutInflater.inflate(R.layout.live_list_item_anchor, parent, false);
                holder = new LiveItemAnchorHolder(activity, view);
                break;
            case 23://打赏类型
                view = layoutInflater.inflate(R.layout.live_content_reward_text, parent, false);
                holder = new LiveItemRewardTextHolder(activity, view);
                break;
        }

        // Header-type holders receive liveInfo once here at creation, not on each bind, so a later
        // change to the liveInfo field does not reach holders that already exist.
        if (holder != null && holder instanceof LiveItemHeaderHolder) {
            LiveItemHeaderHolder headerHolder = (LiveItemHeaderHolder) holder;
            headerHolder.setLiveInfo(liveInfo);
        }

        // Every row except the anchor (22) gets 3dp left and right margins. The cast relies on
        // inflate having been given the RecyclerView as parent, which yields
        // RecyclerView.LayoutParams.
        if (view != null && viewType != 22) {
            //设置 margin 值
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutParams.leftMargin = DeviceUtils.dip2px(3);
            layoutParams.rightMargin = DeviceUtils.dip2px(3);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The anchor holder is shown the session's liveInfo; every other holder is shown the
        // LiveItem at position.
        if (holder instanceof LiveItemTextHolder) {
            ((LiveItemTextHolder) holder).show(list.get(position));
        } else if (holder instanceof LiveItemVideoHolder) {
            ((LiveItemVideoHolder) holder).show(list.get(position));
        } else if (holder instanceof LiveItemVoiceHolder) {
            ((LiveItemVoiceHolder) holder).show(list.get(position));
        } else if (holder instanceof LiveItemImageHolder) {
            ((LiveItemImageHolder) holder).show(list.get(position));
        } else if (holder instanceof LiveItemQuestionHolder) {
            ((LiveItemQuestionHolder) holder).show(list.get(position));
        } else if (holder instanceof LiveItemVideoLiveHolder) {
            ((LiveItemVideoLiveHolder) holder).show(list.get(position));
        } else if (holder instanceof LiveItemAnchorHolder) {
            ((LiveItemAnchorHolder) holder).show(liveInfo);
        } else if (holder instanceof LiveItemRewardTextHolder) {
            ((LiveItemRewardTextHolder) holder).show(list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }


    @Override
    public int getItemViewType(int position) {
        //0 主播头像 1文本 2音频 3图片 4视频 5视频直播 6提问 7打赏
        LiveItem liveItem = list.get(position);
        // For type 3, the content JSON is parsed again on every call to read the image paths.
        // Example: 4 images with the first at 1000x700 gives ratio ≈1.43 ≥ 1.25, so the result is
        // 11.
        switch (liveItem.getType()) {
            case 0:
                return 22;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                LiveItemContent liveItemContent = MyGsonUtils.gson.fromJson(liveItem.getContent(), LiveItemContent.class);
                return getImageViewType(liveItemContent.getImages());
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 23;
        }
        // Type codes outside 0–7 give 0, which onCreateViewHolder has no case for.
        return 0;
    }

    /**
     * Counts of 1, 6 and 9 map to fixed layouts (3, 16, 21) without reading any image size. The
     * other counts read the dimensions of images[0] and choose a variant by its ratio.
     */
    public static int getImageViewType(String[] images) {
        int length = images.length;
        if (length == 1) {
            return 3;
        } else if (images.length == 6) {
            return 16;
        } else if (images.length == 9) {
            return 21;
        }
        // Only the first image's shape decides the layout. If its size cannot be read, ratio
        // defaults to 1, which picks the first variant for counts 2, 3, 5, 7 and 8 and the middle
        // variant 13 for count 4.
        int[] wh = BaseUtils.getWidthHeightFromPath(images[0]);
        float ratio;
        if (wh != null) {
            ratio = (float) wh[0] / wh[1];
        } else {
            ratio = 1;
        }
        switch (images.length) {
            case 2:
                if (ratio >= 1) {
                    return 7;
                } else {
                    return 8;
                }
            case 3:
                if (ratio >= 1) {
                    return 9;
                } else {
                    return 10;
                }
            case 4:
                // Count 4 has three bands: ratio ≥ 1.25 gives 11, ratio ≤ 0.84 gives 12, and
                // anything between gives 13. Example: 800x1000 gives ratio 0.8, so 12. The d
                // suffix keeps the division in floating point.
                if (ratio >= 5 / 4d) {
                    return 11;
                } else if (ratio <= 21 / 25d) {
                    return 12;
                } else {
                    return 13;
                }
            case 5:
                if (ratio >= 1) {
                    return 14;
                } else {
                    return 15;
                }
            case 7:
                if (ratio >= 1) {
                    return 17;
                } else {
                    return 18;
                }
            case 8:
                if (ratio >= 1) {
                    return 19;
                } else {
                    return 20;
                }
        }
        // Counts above 9 match no case and return 0.
        return 0;
    }

    /**
     * Moves the playing indicator to a new row: the previous row's animation is stopped and its
     * icon reset, then the shared player's listeners are rebound to ivVoiceIcon. The data source
     * and prepare are not set here; onPrepared starts playback. Needs mediaPlayer to be non-null,
     * i.e. a voice or question holder must have been created and onDestroy not yet called.
     */
    public void setMediaPlayerListener(final ImageView ivVoiceIcon) {
        if (playIv != null) {
            if (animationDrawable != null)
                animationDrawable.stop();
            playIv.setImageResource(R.drawable.editor_icon_voice);
        }
        this.playIv = ivVoiceIcon;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The rows prepare asynchronously, so playback starts here.
                mp.start();
                ivVoiceIcon.setImageResource(R.drawable.voice_play);
                // The cast assumes voice_play is an AnimationDrawable. It is stored in the field
                // so that a later row switch or onPause can stop it.
                animationDrawable = (AnimationDrawable) ivVoiceIcon.getDrawable();
                animationDrawable.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion resets the icon to idle and stops the player, so the player must be
                // prepared again before it can start.
                ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                mediaPlayer.stop();
            }
        });
    }

    /**
     * Releases the player and clears the reference. A voice or question holder created afterwards
     * makes a new player through the null checks in onCreateViewHolder.
     */
    public void onDestroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops without releasing, so the same player object stays shared; a stopped player must be
     * prepared again before the next start.
     */
    public void onPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (playIv != null) {
            playIv.setImageResource(R.drawable.editor_icon_voice);
        }
    }

    /**
     * Clamps width to between 100dp and half the screen width, scaling height by the original
     * ratio, then limits height to between 50dp and 4000px. Example: on a 1080px-wide screen,
     * 2000x1000 gives maxW 540 and ratio 2, so the result is 540x270.
     */
    private static int[] dealCount(int width, int height) {
        int maxW = (int) (DeviceUtils.getScreenWidth() * (1 / 2d));
        int minW = DeviceUtils.dip2px(100);
        float ratio = width / (float) height;
        int[] wh = new int[2];
        if (width > maxW) {
            wh[0] = maxW;
            wh[1] = (int) (maxW / ratio);
        } else if (width < minW) {
            wh[0] = minW;
            wh[1] = (int) (minW / ratio);
        } else {
            wh[0] = width;
            wh[1] = height;
        }
        int minH = DeviceUtils.dip2px(50);
        if (wh[1] < minH) {
            wh[1] = minH;
        }
        if (wh[1] > 4000) {
            wh[1] = 4000;
        }
        return wh;
    }

    /**
     * 根据图片路径得到图片的适当宽高
     *
     * @param path 图片路径
     * @return 图片适当宽高
     */
    public static int[] getProperWidthAndHeight(String path) {
        // Returns null when the path is null or its dimensions cannot be read; otherwise it
        // returns the clamped size from dealCount.
        if (path == null) return null;//如果路径为空，则返回空
        int[] wh = BaseUtils.getWidthHeightFromPath(path);
        if (wh == null) return null;
        return dealCount(wh[0], wh[1]);
    }
}
