/*
 * A full-screen overlay with three publish options (text, image, video) that grow in one after
 * another and then bounce. The caller invokes show() to run the entrance animations and dismiss()
 * to cancel them and hide everything. Tapping the backdrop dismisses the overlay. A press on an
 * option scales it up, and releasing inside its bounds scales it back, reports the choice through
 * ItemClick and then dismisses. The three entrance sets and the backdrop fade are built once in
 * init and reused on every show().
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvolio.core.R;

public class FeedPublishView extends RelativeLayout {
    /**
     * Receiver for option taps; stays null until setOnItemClick, and taps still dismiss while it
     * is null.
     */
    private ItemClick itemClick;
    private LinearLayout itemTextLL,itemImageLL,itemVideoLL;
    /**
     * One entrance set per option, built in init and restarted by each show(), so cancelling in
     * dismiss() affects these same instances.
     */
    private AnimatorSet itemTextAnimator,itemImageAnimator,itemVideoAnimator;
    private ObjectAnimator bgObjectAnimator;

    public FeedPublishView(Context context) {
        super(context);
        init(context);
    }

    public FeedPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setBackgroundColor(context.getResources().getColor(R.color.feed_publish_bg));
        inflate(context, R.layout.layout_feed_publish,this);
        setVisibility(View.GONE);

        itemTextLL = (LinearLayout) findViewById(R.id.feedPublishTextLL);
        itemImageLL = (LinearLayout) findViewById(R.id.feedPublishImageLL);
        itemVideoLL = (LinearLayout) findViewById(R.id.feedPublishVideoLL);

        itemTextLL.setOnTouchListener(onTouchListener);
        itemImageLL.setOnTouchListener(onTouchListener);
        itemVideoLL.setOnTouchListener(onTouchListener);

        itemTextLL.setVisibility(View.INVISIBLE);
        itemImageLL.setVisibility(View.INVISIBLE);
        itemVideoLL.setVisibility(View.INVISIBLE);

        // The video option starts at once. Image waits 50 ms and text waits 150 ms, which staggers
        // the three pop-ins.
        itemVideoAnimator = new AnimatorSet();
        itemVideoAnimator.play(createDefaultObjectAnimator(itemVideoLL));

        itemImageAnimator = new AnimatorSet();
        itemImageAnimator.play(createDefaultObjectAnimator(itemImageLL)).after(50);

        itemTextAnimator = new AnimatorSet();
        itemTextAnimator.play(createDefaultObjectAnimator(itemTextLL)).after(150);

        // Fades the whole overlay from 30% to full opacity in 100 ms alongside the option
        // animations.
        bgObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1);
        bgObjectAnimator.setDuration(100);

        // Clicks reach this listener only from the backdrop, because option views return true on
        // ACTION_DOWN and keep their own gestures.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Scales a view from 0 to 1 on both axes over 200 ms, then hands it to playStep2 for the
     * bounce.
     */
    private AnimatorSet createDefaultObjectAnimator(final View view){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        animatorSet.play(animator1).with(animator2);
        animatorSet.setDuration(200);
        animatorSet.addListener(new DefaultAnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                // Options are INVISIBLE until now, so none appears at full size during its start
                // delay.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playStep2(view);
            }
        });
        return animatorSet;
    }

    /**
     * Bounce after the entrance: scale runs 1.2, 0.8, 1.15 and settles at 1 over 300 ms at a
     * constant rate, with both axes in step.
     */
    private void playStep2(View view){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1.2f,0.8f,1.15f,1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f,0.8f,1.15f,1f);
        animatorSet.play(animator1).with(animator2);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    public void show(){
        setVisibility(View.VISIBLE);
        itemVideoAnimator.start();
        itemImageAnimator.start();
        itemTextAnimator.start();
        bgObjectAnimator.start();
    }

    /**
     * Resets to the state init leaves, so the next show() again starts from hidden options.
     */
    public void dismiss(){
        itemTextAnimator.cancel();
        itemImageAnimator.cancel();
        itemVideoAnimator.cancel();
        bgObjectAnimator.cancel();
        setVisibility(View.GONE);
        itemTextLL.setVisibility(View.INVISIBLE);
        itemImageLL.setVisibility(View.INVISIBLE);
        itemVideoLL.setVisibility(View.INVISIBLE);
    }

    /**
     * dismiss() sets GONE rather than INVISIBLE, so only VISIBLE counts as shown.
     */
    public boolean isShow(){
        return getVisibility() == View.VISIBLE;
    }

    /**
     * One listener is shared by all three options, and the touched view tells them apart. Press
     * and release each run an 80 ms scale between 1 and 1.2.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1,1.2f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1,1.2f);
                animatorSet.play(animator1).with(animator2);
                animatorSet.setDuration(80);
                animatorSet.start();
                // Consuming ACTION_DOWN is what makes the later ACTION_UP for this gesture arrive
                // here.
                return true;
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1.2f,1);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f,1);
                animatorSet.play(animator1).with(animator2);
                animatorSet.setDuration(80);
                animatorSet.addListener(new DefaultAnimatorListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // x and y are the release point in the view's own coordinates, captured
                        // before the animation. For example, on a 200-pixel-wide option a release
                        // at x=250 falls outside, so there is no callback and no dismiss. A
                        // release exactly on the left or top edge (0) is also rejected.
                        if(x>0&&y>0&&x<view.getWidth()&&y<view.getHeight()){
                            if(view == itemTextLL){
                                if(itemClick!=null){
                                    itemClick.onTextClick();
                                }
                            }else if(view == itemImageLL){
                                if(itemClick!=null){
                                    itemClick.onImageClick();
                                }
                            }else if(view == itemVideoLL){
                                if(itemClick!=null){
                                    itemClick.onVideoClick();
                                }
                            }
                            // Runs for any in-bounds release, even when itemClick is null.
                            dismiss();
                        }
                    }
                });
                animatorSet.start();
            }
            // Only reached for events other than ACTION_DOWN, such as ACTION_UP or moves.
            return false;
        }
    };

    public void setOnItemClick(ItemClick itemClick){
        this.itemClick = itemClick;
    }

    public interface ItemClick{
        void onTextClick();
        void onImageClick();
        void onVideoClick();
    }

    /**
     * No-op AnimatorListener, so the anonymous listeners above override only the callbacks they
     * need.
     */
    public class DefaultAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
