// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): an animation between two doubles or two coordinates,
// run by Android's ValueAnimator.
package com.norbetor.android.map.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMValueAnimation extends FMAnimation {

    private double[] from;
    private double[] to;
    private boolean position;
    private ValueAnimator animator;

    FMValueAnimation(String name) {
        super(name);
    }

    public FMValueAnimation ofDouble(double from, double to) {
        this.from = new double[] { from };
        this.to = new double[] { to };
        position = false;
        return this;
    }

    public FMValueAnimation ofPosition(FMMapCoord from, FMMapCoord to) {
        this.from = new double[] { from.x, from.y, from.z };
        this.to = new double[] { to.x, to.y, to.z };
        position = true;
        return this;
    }

    public FMValueAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    private Object valueAt(float fraction) {
        double[] v = new double[from.length];
        for (int i = 0; i < v.length; i++) v[i] = from[i] + (to[i] - from[i]) * fraction;
        return position ? new FMMapCoord(v[0], v[1], v[2]) : (Object) Double.valueOf(v[0]);
    }

    public void start() {
        if (from == null) return;
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float last = 0f;

            public void onAnimationUpdate(ValueAnimator animation) {
                float f = interpolator.getInterpolation(animation.getAnimatedFraction());
                if (listener != null) listener.updateAnimationFrame(name, valueAt(last), valueAt(f));
                last = f;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.afterAnimation(name);
            }
        });
        if (listener != null) listener.beforeAnimation(name);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            ValueAnimator a = animator;
            animator = null;
            a.removeAllListeners();
            a.cancel();
        }
    }
}
