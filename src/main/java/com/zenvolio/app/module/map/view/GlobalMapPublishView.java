/*
 * Full-screen pop-up menu with text, image, video and live-video items over a fading backdrop.
 * init() inflates the layout, hides everything and prebuilds one staggered pop-in animation per
 * item. show() starts them together with the backdrop fade. A shared touch listener gives press
 * feedback. When a release lands inside an item, it reports that item through ItemClick and then
 * calls dismiss(). dismiss() cancels the animations, restores the hidden state and notifies the
 * listener, and it is also reached from the close icon and from taps on the backdrop.
 */
package com.zenvolio.app.module.map.view;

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

import com.zenvolio.app.R;

public class GlobalMapPublishView extends RelativeLayout {

    private LinearLayout itemTextLL;
    private LinearLayout itemImageLL;
    private LinearLayout itemVideoLL;
    private LinearLayout itemLiveVideoLL;
    private ImageView closeIv;
    private AnimatorSet itemTextAnimator;
    private AnimatorSet itemImageAnimator;
    private AnimatorSet itemVideoAnimator;
    private AnimatorSet itemLiveVideoAnimator;
    private ObjectAnimator bgObjectAnimator;
    /**
     * Optional receiver; every call site checks it for null, so events are dropped while it is
     * unset.
     */
    private ItemClick itemClick;

    /**
     * onShow fires from show(). onCloseClick and onDismiss both fire from every dismiss(),
     * including the one that follows an item tap.
     */
    public interface ItemClick {
        void onTextClick();

        void onImageClick();

        void onVideoClick();

        void onLiveVideoClick();

        void onCloseClick();

        void onShow();

        void onDismiss();
    }

    public GlobalMapPublishView(Context context) {
        super(context);
        init(context);
    }

    public GlobalMapPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GlobalMapPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starts GONE with each item INVISIBLE, so nothing shows until show(); the pop-in listeners
     * make each item visible as its animation starts.
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_global_map_publish, this);
        setVisibility(GONE);
        itemTextLL = (LinearLayout) findViewById(R.id.feedPublishTextLL);
        itemImageLL = (LinearLayout) findViewById(R.id.feedPublishImageLL);
        itemVideoLL = (LinearLayout) findViewById(R.id.feedPublishVideoLL);
        itemLiveVideoLL = (LinearLayout) findViewById(R.id.publishLiveVideoLL);
        closeIv = (ImageView) findViewById(R.id.closeIv);
        itemTextLL.setOnTouchListener(onTouchListener);
        itemImageLL.setOnTouchListener(onTouchListener);
        itemVideoLL.setOnTouchListener(onTouchListener);
        itemLiveVideoLL.setOnTouchListener(onTouchListener);
        itemTextLL.setVisibility(INVISIBLE);
        itemImageLL.setVisibility(INVISIBLE);
        itemVideoLL.setVisibility(INVISIBLE);
        itemLiveVideoLL.setVisibility(INVISIBLE);

        itemTextAnimator = new AnimatorSet();
        itemTextAnimator.play(createDefaultObjectAnimator(itemTextLL));

        itemImageAnimator = new AnimatorSet();
        // after(50) delays the image pop-in by 50 ms relative to the text item. Video and live
        // video both wait 150 ms, so the four items appear in three waves.
        itemImageAnimator.play(createDefaultObjectAnimator(itemImageLL)).after(50);

        itemVideoAnimator = new AnimatorSet();
        itemVideoAnimator.play(createDefaultObjectAnimator(itemVideoLL)).after(150);

        itemLiveVideoAnimator = new AnimatorSet();
        itemLiveVideoAnimator.play(createDefaultObjectAnimator(itemLiveVideoLL)).after(150);

        // Fades the whole overlay from 0.3 to full opacity over 100 ms, alongside the item
        // pop-ins.
        bgObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1.0f);
        bgObjectAnimator.setDuration(100);

        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A tap on the backdrop also dismisses. Presses on items are claimed by onTouchListener,
        // which returns true on DOWN.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * First pop-in stage: X and Y scale from 0 to 1 together over 200 ms. The view becomes visible
     * only when the set starts, so delayed items stay hidden while they wait. On end, playStep2
     * adds the bounce.
     */
    private AnimatorSet createDefaultObjectAnimator(final View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        animatorSet.play(objectAnimatorX).with(objectAnimatorY);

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
     * Second stage: a linear 300 ms wobble through 1.2, 0.8 and 1.15 that settles at 1.0. A new
     * set is built on each call.
     */
    private void playStep2(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 0.8f, 1.15f, 1.0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 0.8f, 1.15f, 1.0f);
        animatorSet.play(objectAnimatorX).with(objectAnimatorY);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    /**
     * Shared by all four items; the view argument tells them apart by identity.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();
            // Returning true on DOWN keeps the rest of the gesture on this item, which grows to
            // 1.2 over 80 ms as press feedback.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animatorDownX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.2f);
                ObjectAnimator animatorDownY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.2f);
                animatorSet.play(animatorDownX).with(animatorDownY);
                animatorSet.setDuration(80);
                animatorSet.start();
                return true;
            }
            // x and y are the release point in the item's own coordinates, captured now. The item
            // is chosen only after the 80 ms shrink animation ends.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animatorDownX = ObjectAnimator.ofFloat(v, "scaleX", 1.2f, 1.0f);
                ObjectAnimator animatorDownY = ObjectAnimator.ofFloat(v, "scaleY", 1.2f, 1.0f);
                animatorSet.play(animatorDownX).with(animatorDownY);
                animatorSet.setDuration(80);
                animatorSet.addListener(new DefaultAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The release must lie strictly inside the item. On a 100 by 60 item, x=50
                        // and y=30 count, but x=0 or x=100 do not. A release outside only restores
                        // the scale.
                        if(x>0&&y>0&&x<v.getWidth()&&y<v.getHeight()) {
                            if(v==itemTextLL) {
                                if (itemClick != null) {
                                    itemClick.onTextClick();
                                }
                            }else if(v==itemImageLL) {
                                if (itemClick != null) {
                                    itemClick.onImageClick();
                                }
                            }else if(v==itemVideoLL) {
                                if (itemClick != null) {
                                    itemClick.onVideoClick();
                                }
                            }else if(v==itemLiveVideoLL){
                                if (itemClick != null) {
                                    itemClick.onLiveVideoClick();
                                }
                            }
                            // Dismiss runs after the item callback, so a listener sees the item
                            // event before onCloseClick and onDismiss.
                            dismiss();
                        }
                    }
                });
                animatorSet.start();
            }
            // Events other than DOWN, including UP, return false after any animation has started.
            return false;
        }
    };

    /**
     * Starts all pop-ins and the fade at once; the delays built into each set stagger the items.
     * onShow fires right away, before any animation finishes.
     */
    public void show() {
        setVisibility(VISIBLE);
        itemTextAnimator.start();
        itemImageAnimator.start();
        itemVideoAnimator.start();
        itemLiveVideoAnimator.start();
        bgObjectAnimator.start();
        if (itemClick != null) {
            itemClick.onShow();
        }
    }

    /**
     * Cancels running animations, hides the overlay and returns the items to INVISIBLE, so the
     * next show() pops them in from hidden. Both onCloseClick and onDismiss fire on every call,
     * whatever triggered it.
     */
    public void dismiss() {
        itemTextAnimator.cancel();
        itemImageAnimator.cancel();
        itemVideoAnimator.cancel();
        itemLiveVideoAnimator.cancel();
        bgObjectAnimator.cancel();
        setVisibility(GONE);
        itemTextLL.setVisibility(INVISIBLE);
        itemImageLL.setVisibility(INVISIBLE);
        itemVideoLL.setVisibility(INVISIBLE);
        itemLiveVideoLL.setVisibility(INVISIBLE);
        if (itemClick != null) {
            itemClick.onCloseClick();
            itemClick.onDismiss();
        }
    }

    /**
     * True only while VISIBLE; GONE and INVISIBLE both count as not shown.
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void setOnItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * No-op adapter, so anonymous listeners override only the callbacks they need.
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
}
