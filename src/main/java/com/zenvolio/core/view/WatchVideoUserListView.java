/*
 * A horizontal row of circular avatars for users watching a live stream. The first setUser call
 * creates as many fixed-size ImageView slots as fit in the measured width. Later calls reuse those
 * slots: the first users are loaded into them with Glide, and the unused slots are hidden. The
 * slot count is set once, at the first call that finds no children.
 */
package com.zenvolio.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

/**
 * 正在观看直播的用户列表
 */
public class WatchVideoUserListView extends LinearLayout {
    /**
     * Pixel sizes read once from dimension resources in init.
     */
    private int imageWidth;
    private int marginWidth;

    public WatchVideoUserListView(Context context) {
        super(context);
        init();
    }

    public WatchVideoUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WatchVideoUserListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WatchVideoUserListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        imageWidth = getResources().getDimensionPixelOffset(R.dimen.watch_video_image);
        marginWidth = getResources().getDimensionPixelOffset(R.dimen.watch_video_image_margin);
    }

    public void setUser(List<UserRole> users) {
        // Slots are built only while there are no children. If none were added, the next call
        // tries again.
        if (getChildCount() <= 0) {
            // getMeasuredWidth is 0 before the first measure pass, which gives 0 slots.
            int visibleCount = getVisibleChildCount(getMeasuredWidth());
            // One LayoutParams instance is passed to every slot, so all slots share the same size
            // and margins.
            LayoutParams layoutParams = getChildLayoutParams();
            for (int i = 0; i < visibleCount; i++) {
                addView(new ImageView(getContext()), layoutParams);
            }
        }
        // A null list counts as empty, so every slot is hidden.
        int length = users == null ? 0 : users.size();
        for (int i = 0; i < getChildCount(); i++) {
            ImageView img = (ImageView) getChildAt(i);
            // Users beyond the number of slots are not shown.
            if (i < length) {
                UserRole user = users.get(i);
                img.setVisibility(VISIBLE);
                // The image URL is requested at the square slot size. The placeholder shows while
                // loading, and the result is cropped to a circle.
                Glide.with(getContext()).load(BaseUtils.transformImageUrl(user.getImgPath(), imageWidth, imageWidth))
                        .placeholder(R.drawable.placeholder_avatar96).centerCrop()
                        .bitmapTransform(new CircleCropTransformation(getContext()))
                        .into(img);
            } else {
                img.setVisibility(GONE);
            }
        }
    }

    private int getVisibleChildCount(int width) {
        // Each slot takes its image width plus a margin on both sides. A 300 px width with 40 px
        // images and 5 px margins gives 300 / 50 = 6 slots, and integer division drops any
        // leftover.
        return width / (imageWidth + marginWidth * 2);
    }

    private LayoutParams getChildLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(imageWidth, imageWidth);
        layoutParams.leftMargin = marginWidth;
        layoutParams.rightMargin = marginWidth;
        return layoutParams;
    }
}
