/*
 * A full-screen chooser that starts hidden; show() fades it in and pops in an image entry and then
 * a video entry, each with a grow-then-bounce scale animation. One touch listener gives both
 * entries press feedback and, if the finger lifts inside an entry, reports the choice through
 * ItemClick and closes. Tapping the close icon or the backdrop also closes. dismiss() cancels the
 * entrance animators, hides the view and resets both entries to INVISIBLE so the next show() can
 * replay the entrance.
 */
package com.zenvolio.core.feed.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvolio.core.R;

/**
 * 云相册发布
 **/

public class GlobalCloudAlbumPublishView extends RelativeLayout {
    private LinearLayout itemVideoLL;
    private LinearLayout itemImageLL;
    private ImageView closeIv;

    /**
     * Fades the whole view's alpha from 0.3 to 1 over 100 ms; built once in init() and restarted
     * by each show().
     */
    private ObjectAnimator bgObjectAnimator;
    /**
     * Entrance sets are built once; the image entry waits 50 ms and the video entry 150 ms, so the
     * image pops in first.
     */
    private AnimatorSet itemVideoAnimator;
    private AnimatorSet itemImageAnimator;
    /**
     * Optional; every call site checks it for null, so leaving it unset is allowed.
     */
    private ItemClick itemClick;

    public GlobalCloudAlbumPublishView(Context context) {
        super(context);
        init(context);
    }

    public GlobalCloudAlbumPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GlobalCloudAlbumPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The view stays GONE and both entries INVISIBLE until show(); an entry becomes visible only
     * when its own grow animation starts.
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_global_cloudalbum_publish, this);
        setVisibility(GONE);

        itemImageLL = (LinearLayout) findViewById(R.id.cloudPublishImageLL);
        itemVideoLL = (LinearLayout) findViewById(R.id.cloudPublishVideoLL);
        closeIv = (ImageView) findViewById(R.id.closeIv);
        itemImageLL.setOnTouchListener(onTouchListener);
        itemVideoLL.setOnTouchListener(onTouchListener);

        itemImageLL.setVisibility(View.INVISIBLE);
        itemVideoLL.setVisibility(View.INVISIBLE);

        itemImageAnimator = new AnimatorSet();
        itemImageAnimator.play(createDefaultObjectAnimator(itemImageLL)).after(50);

        itemVideoAnimator = new AnimatorSet();
        itemVideoAnimator.play(createDefaultObjectAnimator(itemVideoLL)).after(150);

        bgObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1f);
        bgObjectAnimator.setDuration(100);

        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * ACTION_DOWN grows the entry to 1.2 in 80 ms and returns true so the entry keeps receiving
     * the gesture; ACTION_UP shrinks it back and decides only once the shrink ends. Other actions
     * return false.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            // Coordinates are relative to the touched entry and are captured now, so the later
            // check uses the lift position.
            final float x = event.getX();
            final float y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.2f);
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.2f);
                animatorSet.play(objectAnimator1).with(objectAnimator2);
                animatorSet.setDuration(80);
                animatorSet.start();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(v, "scaleX", 1.2f, 1f);
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(v, "scaleY", 1.2f, 1f);
                animatorSet.play(objectAnimator1).with(objectAnimator2);
                animatorSet.setDuration(80);
                animatorSet.addListener(new DefaultAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Bounds are strict: on a 200 px wide entry, lifting at x = 150 counts as
                        // a choice, while x = 0 or x = 210 does nothing and leaves the chooser
                        // open.
                        if (x > 0 && y > 0 && x < v.getWidth() && y < v.getHeight()) {
                            if (v == itemImageLL) {
                                if (itemClick != null) {
                                    itemClick.onImageClick();
                                }
                            } else if (v == itemVideoLL) {
                                if (itemClick != null) {
                                    itemClick.onVideoClick();
                                }
                            }
                            // Going through dismiss() here means the listener also gets
                            // onCloseClick and onDismiss right after the choice callback.
                            dismiss();
                        }
                    }
                });
                animatorSet.start();
            }
            return false;
        }
    };

    public class DefaultAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Scales both axes from 0 to 1 in 200 ms, making the entry visible at the start so it is never
     * seen at full size first, then chains playStep2() when it ends.
     */
    private AnimatorSet createDefaultObjectAnimator(final View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.setDuration(200);
        animatorSet.addListener(new DefaultAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playStep2(view);
            }
        });
        return animatorSet;
    }

    /**
     * Both scales run 1.2, 0.8, 1.15, 1 over 300 ms at constant speed, so the entry jumps from 1
     * to 1.2 and settles at normal size. This set is not stored, so dismiss() has no reference to
     * cancel it.
     */
    private void playStep2(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 0.8f, 1.15f, 1f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 0.8f, 1.15f, 1f);
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    /**
     * 展示发布分类列表
     */
    public void show() {
        setVisibility(VISIBLE);
        // All three animators start together; the delays inside the entry sets create the stagger.
        itemImageAnimator.start();
        itemVideoAnimator.start();
        bgObjectAnimator.start();
        if (itemClick != null) {
            itemClick.onShow();
        }
    }

    /**
     * 收起列表
     */
    public void dismiss() {
        // Cancelling stops entrances still waiting on their delay, so they do not pop in after the
        // view is hidden.
        itemImageAnimator.cancel();
        itemVideoAnimator.cancel();
        bgObjectAnimator.cancel();
        setVisibility(GONE);
        itemImageLL.setVisibility(INVISIBLE);
        itemVideoLL.setVisibility(INVISIBLE);
        if (itemClick != null) {
            itemClick.onCloseClick();
            itemClick.onDismiss();
        }
    }

    /**
     * 当前View是否可见
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void setOnItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        void onImageClick();

        void onVideoClick();

        void onCloseClick();

        void onShow();

        void onDismiss();
    }
}
