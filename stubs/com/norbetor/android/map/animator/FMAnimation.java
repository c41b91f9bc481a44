// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a named animation.
package com.norbetor.android.map.animator;

public abstract class FMAnimation {

    public interface OnFMAnimationListener {

        void beforeAnimation(String name);

        /** startValue is the value of the previous frame, endValue the value of this frame. */
        void updateAnimationFrame(String name, Object startValue, Object endValue);

        void afterAnimation(String name);
    }

    protected final String name;
    protected FMInterpolator interpolator = new FMLinearInterpolator();
    protected OnFMAnimationListener listener;
    protected long duration = 300;

    protected FMAnimation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setInterpolator(FMInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnFMAnimationListener(OnFMAnimationListener listener) {
        this.listener = listener;
    }

    public abstract void start();

    public abstract void stop();
}
