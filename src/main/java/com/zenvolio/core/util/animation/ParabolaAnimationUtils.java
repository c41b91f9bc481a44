/*
 * Flies a copy of an icon from one window point to another along a curved path, then removes it.
 * doAnimation adds a temporary ImageView to the Activity's decor view at the start point. It
 * animates the view with two translations, one per axis, whose different interpolators bend the
 * path. The context must be an Activity; otherwise nothing happens.
 */
package com.zenvolio.core.util.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvolio.core.util.DeviceUtils;

/**
 * 图标从点击处沿抛物线飞到目标处（默认左上角的菜单按钮）后消失，用于收藏、加入等动作
 */
public class ParabolaAnimationUtils {
    private static final long DURATION = 600;
    private final Context context;

    public ParabolaAnimationUtils(Context context) {
        this.context = context;
    }

    /**
     * @param startLocation 起点在窗口中的坐标
     * @param endLocation   终点在窗口中的坐标，为 null 时飞向左上角
     * @param size          图标边长（像素）
     */
    public void doAnimation(Drawable drawable, int[] startLocation, int[] endLocation, int size) {
        if (!(context instanceof Activity)) return;
        final ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        final ImageView flyView = new ImageView(context);
        flyView.setImageDrawable(drawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = startLocation[0];
        params.topMargin = startLocation[1];
        // Margins can position the view because the decor view lays out its children as a
        // FrameLayout, so the start coordinates must be in window space.
        decor.addView(flyView, params);

        // The default target is 16 dp right and 24 dp down, which is (32, 48) at density 2.
        int[] end = endLocation != null ? endLocation : new int[]{DeviceUtils.dip2px(16), DeviceUtils.dip2px(24)};
        // Deltas are relative to the start: moving from (500, 800) to (32, 48) shifts the view by
        // -468 and -752 px.
        TranslateAnimation moveX = new TranslateAnimation(0, end[0] - startLocation[0], 0, 0);
        moveX.setInterpolator(new LinearInterpolator());
        TranslateAnimation moveY = new TranslateAnimation(0, 0, 0, end[1] - startLocation[1]);
        moveY.setInterpolator(new AccelerateInterpolator());
        // false keeps each child's own interpolator, so X moves at a constant speed while Y
        // accelerates, tracing a parabola-like curve.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(moveX);
        set.addAnimation(moveY);
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the view at once because, without fillAfter, it would snap back to its
                // start position.
                flyView.setVisibility(View.GONE);
                // Removal is posted because onAnimationEnd runs during the parent's draw, and
                // changing the parent's children there can disrupt that pass.
                decor.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(flyView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flyView.startAnimation(set);
    }
}
