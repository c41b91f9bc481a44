/*
 * Spawns heart images at the bottom centre of this layout and flies each one up along a random
 * cubic Bezier path, fading it out and then removing it. addHeart picks a random drawable, adds an
 * ImageView for it and starts the animator from getAnimator: a 300 ms grow-in set followed by a
 * 3000 ms path animator, with one randomly chosen interpolator passed to both. The path's end
 * points and control points come from mWidth and mHeight, which onMeasure records, and from the
 * heart size stored by the latest addHeart. Because Random.nextInt needs a positive bound, hearts
 * can only be added once the view is measured and is more than 100 px in each dimension.
 */
package com.zenvolio.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvolio.core.R;

import java.util.Random;

public class HeartFlyView extends RelativeLayout {

    /**
     * Images for the hearts; addHeart bounds its random index by this array's length, so entries
     * can be added or removed without other changes.
     */
    public static final int[] DRAWABLE_IDS = new int[]{
            R.drawable.heart_1,
            R.drawable.heart_2,
            R.drawable.heart_3,
            R.drawable.heart_4,
    };

    /**
     * One generator serves the drawable choice, the interpolator choice, the control points and
     * the end x of every path.
     */
    private Random random = new Random();
    private int mWidth;
    private int mHeight;
    /**
     * Intrinsic size of the drawable chosen by the most recent addHeart; it is overwritten on each
     * call and used only to centre the path's start point.
     */
    private int mHeartWidth;
    private int mHeartHeight;
    /**
     * getAnimator indexes this array with nextInt(4), so its length and that literal must stay
     * equal.
     */
    private static final Interpolator[] interpolators = new Interpolator[]{
            new LinearInterpolator(),
            new AccelerateInterpolator(),
            new DecelerateInterpolator(),
            new AccelerateDecelerateInterpolator()
    };

    public HeartFlyView(Context context) {
        super(context);
        init();
    }

    public HeartFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeartFlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeartFlyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    /**
     * RelativeLayout.TRUE is -1, so both rules are switched on. The heart first appears at the
     * bottom centre, and the path animator later moves it by setting X and Y directly.
     */
    private LayoutParams createLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL, -1);
        params.addRule(ALIGN_PARENT_BOTTOM, -1);
        return params;
    }

    /**
     * The measured size is cached for getBezierValueAnimator and getPointF, which read it when a
     * heart is added.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    /**
     * The heart size is read before getAnimator runs, because the path's start point is computed
     * from it.
     */
    public void addHeart() {
        ImageView imageView = new ImageView(getContext());

        Drawable drawable = getResources().getDrawable(DRAWABLE_IDS[random.nextInt(DRAWABLE_IDS.length)]);
        mHeartHeight = drawable.getIntrinsicHeight();
        mHeartWidth = drawable.getIntrinsicWidth();
        imageView.setImageDrawable(drawable);
        imageView.setLayoutParams(createLayoutParams());
        addView(imageView);
        Animator animator = getAnimator(imageView);
        // Removing the child when the whole set ends keeps finished hearts from piling up in the
        // layout.
        animator.addListener(new AnimEndListener(imageView));
        animator.start();
    }

    /**
     * Ends a heart's life: once its animator set finishes, the heart is detached from this layout.
     */
    private class AnimEndListener extends AnimatorListenerAdapter {

        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(target);
        }
    }

    /**
     * Plays the grow-in and then the flight. The random interpolator set on the outer set goes to
     * its child animations, so each heart's speed profile along the path can differ.
     */
    private Animator getAnimator(View target) {
        AnimatorSet enterAnimtor = getEnterAnimtor(target);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(target);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(enterAnimtor);
        set.playSequentially(enterAnimtor, bezierValueAnimator);
        set.setInterpolator(interpolators[random.nextInt(4)]);
        set.setTarget(target);
        return set;
    }

    /**
     * Over 300 ms, alpha and both scales rise together from 0.2 to 1.
     */
    private AnimatorSet getEnterAnimtor(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(alpha, scaleX, scaleY);
        set.setTarget(target);
        return set;
    }

    /**
     * Builds the flight from the start spot at bottom centre to a random x on the top edge.
     * Example with width 1080, height 1000 and a 60 px heart: it starts at (510, 940) and ends at
     * (nextInt(1080), 0).
     */
    private ValueAnimator getBezierValueAnimator(View target) {
        // Scale 2 keeps the first control point in the upper part of the view (y below 450 when
        // the height is 1000). Scale 1 lets the second control point fall anywhere above 900.
        PointF bezierPoint2 = getPointF(2);
        PointF bezierPoint3 = getPointF(1);
        ValueAnimator bezierAnimtor = ValueAnimator.ofObject(
                new BezierEvaluator(bezierPoint2, bezierPoint3),
                new PointF((mWidth - mHeartWidth) / 2, mHeight - mHeartHeight),
                new PointF(random.nextInt(mWidth), 0));

        bezierAnimtor.addUpdateListener(new BezierListener(target));
        bezierAnimtor.setTarget(target);
        bezierAnimtor.setDuration(3000);
        return bezierAnimtor;
    }

    /**
     * On each frame, moves the heart to the evaluated point and fades it linearly from opaque to
     * clear as the animated fraction goes from 0 to 1.
     */
    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public BezierListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            target.setX(point.x);
            target.setY(point.y);
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    /**
     * Evaluates a cubic Bezier curve. The animator's start and end values are the end points, and
     * the two stored points are the control points.
     */
    class BezierEvaluator implements TypeEvaluator<PointF> {

        private PointF pointF1;
        private PointF pointF2;

        public BezierEvaluator(PointF pointF1, PointF pointF2) {
            this.pointF1 = pointF1;
            this.pointF2 = pointF2;
        }

        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            // At fraction 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125, so the middle of
            // the curve leans equally toward both control points. A new PointF is allocated per
            // frame.
            float timeLeft = 1.0f - fraction;
            PointF point = new PointF();

            point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                    + 3 * timeLeft * timeLeft * fraction * (pointF1.x)
                    + 3 * timeLeft * fraction * fraction * (pointF2.x)
                    + fraction * fraction * fraction * (endValue.x);

            point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                    + 3 * timeLeft * timeLeft * fraction * (pointF1.y)
                    + 3 * timeLeft * fraction * fraction * (pointF2.y)
                    + fraction * fraction * fraction * (endValue.y);
            return point;
        }
    }

    /**
     * Returns a point with x in [0, mWidth - 100) and y in [0, mHeight - 100) divided by scale
     * using integer division. Both bounds must be positive or nextInt throws
     * IllegalArgumentException.
     */
    private PointF getPointF(int scale) {
        PointF pointF = new PointF();
        pointF.x = random.nextInt(mWidth - 100);
        pointF.y = random.nextInt((mHeight - 100)) / scale;
        return pointF;
    }

}
