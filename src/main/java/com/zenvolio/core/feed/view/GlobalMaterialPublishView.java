/*
 * Overlay chooser with text, image and video entries. show() fades the view in and pops the
 * entries in one after another with a grow-then-bounce animation. A shared touch listener scales
 * an entry up on press and back on release, then, if the lift was inside the entry, reports which
 * one was chosen and closes. The close icon and the backdrop also close it. Every close goes
 * through dismiss(), which cancels the entrance animators, hides everything and tells the
 * listener.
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

public class GlobalMaterialPublishView extends RelativeLayout {
    private LinearLayout itemTextLL;
    private LinearLayout itemVideoLL;
    private LinearLayout itemImageLL;
    private ImageView closeIv;

    /**
     * Alpha fade of this whole view, 0.3 to 1 in 100 ms.
     */
    private ObjectAnimator bgObjectAnimator;
    /**
     * Staggered entrances: text starts at once, image after 50 ms, video after 150 ms.
     */
    private AnimatorSet itemTextAnimator;
    private AnimatorSet itemVideoAnimator;
    private AnimatorSet itemImageAnimator;
    private ItemClick itemClick;

    public GlobalMaterialPublishView(Context context) {
        super(context);
        init(context);
    }

    public GlobalMaterialPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GlobalMaterialPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Entries start INVISIBLE inside a GONE view; their entrance animations make them visible one
     * by one.
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_global_material_publish, this);
        setVisibility(GONE);

        itemTextLL = (LinearLayout) findViewById(R.id.materialPublishTextLL);
        itemImageLL = (LinearLayout) findViewById(R.id.materialPublishImageLL);
        itemVideoLL = (LinearLayout) findViewById(R.id.materialPublishVideoLL);
        closeIv = (ImageView) findViewById(R.id.closeIv);
        itemTextLL.setOnTouchListener(onTouchListener);
        itemImageLL.setOnTouchListener(onTouchListener);
        itemVideoLL.setOnTouchListener(onTouchListener);

        itemTextLL.setVisibility(View.INVISIBLE);
        itemImageLL.setVisibility(View.INVISIBLE);
        itemVideoLL.setVisibility(View.INVISIBLE);

        itemTextAnimator = new AnimatorSet();
        // No delay here, so the text entry leads the sequence.
        itemTextAnimator.play(createDefaultObjectAnimator(itemTextLL));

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
     * Returning true on ACTION_DOWN keeps the gesture on this entry; the choice is judged only
     * after the 80 ms release shrink ends.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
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
                        // A lift outside the entry, for example at y = -5 or at y equal to its
                        // height, skips the callbacks and leaves the chooser open.
                        if (x > 0 && y > 0 && x < v.getWidth() && y < v.getHeight()) {
                            // Identity checks against the three stored entries pick the callback;
                            // a view that matches none still falls through to dismiss().
                            if (v == itemTextLL) {//图文
                                if (itemClick != null) {
                                    itemClick.onTextClick();
                                }
                            } else if (v == itemImageLL) {
                                if (itemClick != null) {
                                    itemClick.onImageClick();
                                }
                            } else if (v == itemVideoLL) {//短视频
                                if (itemClick != null) {
                                    itemClick.onVideoClick();
                                }
                            }
                            // Closing after a choice also fires onCloseClick and onDismiss.
                            dismiss();
                        }
                    }
                });
                animatorSet.start();
            }
            return false;
        }
    };

    /**
     * Empty AnimatorListener so anonymous listeners need to override only the callbacks they use.
     */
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
     * Each entry's set scales from 0 to 1 in 200 ms, shows the entry as it starts, and hands off
     * to playStep2() when it ends.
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
     * Scale sequence 1.2, 0.8, 1.15, 1 over 300 ms with a linear interpolator; the first keyframe
     * snaps the entry from 1 up to 1.2. The set is created per call and not kept.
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
        // Visibility comes first; the three entry sets and the fade then start together.
        setVisibility(VISIBLE);
        itemTextAnimator.start();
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
        // Cancelling stops entrances still waiting on their delay before the view is hidden.
        itemTextAnimator.cancel();
        itemImageAnimator.cancel();
        itemVideoAnimator.cancel();
        bgObjectAnimator.cancel();
        setVisibility(GONE);
        // Entries go back to INVISIBLE so the next show() reveals each one only when its grow
        // animation begins.
        itemTextLL.setVisibility(INVISIBLE);
        itemImageLL.setVisibility(INVISIBLE);
        itemVideoLL.setVisibility(INVISIBLE);
        // Both callbacks fire on every dismiss, whatever triggered it.
        if (itemClick != null) {
            itemClick.onCloseClick();
            itemClick.onDismiss();
        }
    }

    /**
     * 当前View是否可见
     */
    public boolean isShow() {
        // init() leaves the view GONE, so this is false until show() runs.
        return getVisibility() == VISIBLE;
    }

    /**
     * Replaces any previous listener; null turns every callback off.
     */
    public void setOnItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Receives which entry was chosen, plus show and dismiss events; onCloseClick and onDismiss
     * always arrive together, in that order.
     */
    public interface ItemClick {
        void onTextClick();

        void onImageClick();

        void onVideoClick();

        void onCloseClick();

        void onShow();

        void onDismiss();
    }
}
