/*
 * A pull-to-refresh header for SwipeToLoadLayout that shows hint text and a picture that follows
 * the pull distance. onMove maps the pull to one of the frames in imgs, or, when getCurrentIid is
 * 1000, to a CloudDrawable scaled by the same fraction. onRefresh swaps in an AnimationDrawable
 * and starts it, and onReset stops it. The other callbacks only clear the text.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.handmark.pulltorefresh.library.internal.CloudDrawable;

public class RefreshHeaderView extends LinearLayoutCompat implements SwipeRefreshTrigger, SwipeTrigger {
    private ImageView imageView;
    private TextView textView;
    private CloudDrawable cloudDrawable;

    /**
     * Frames for the pull gesture; onMove picks one in proportion to how far the header has been
     * pulled.
     */
    private int[] imgs = new int[]{
            R.drawable.pulling_load1,
            R.drawable.pulling_load2,
            R.drawable.pulling_load3,
            R.drawable.pulling_load4,
            R.drawable.pulling_load5,
            R.drawable.pulling_load6,
            R.drawable.pulling_load7,
            R.drawable.pulling_load8,
            R.drawable.pulling_load9,
            R.drawable.pulling_load10,
            R.drawable.pulling_load11,
            R.drawable.pulling_load12,
            R.drawable.pulling_load13,
            R.drawable.pulling_load14,
            R.drawable.pulling_load15,
            R.drawable.pulling_load16,
            R.drawable.pulling_load17,
            R.drawable.pulling_load18,
            R.drawable.pulling_load19,
            R.drawable.pulling_load20,
            R.drawable.pulling_load21,
            R.drawable.pulling_load22,
            R.drawable.pulling_load23,
            R.drawable.pulling_load24,
            R.drawable.pulling_load25,
            R.drawable.pulling_load26,
            R.drawable.pulling_load27,
            R.drawable.pulling_load28,
            R.drawable.pulling_load29,
            R.drawable.pulling_load30,
            R.drawable.pulling_load31,
            R.drawable.pulling_load32,
            R.drawable.pulling_load33,
            R.drawable.pulling_load34,
            R.drawable.pulling_load35,
            R.drawable.pulling_load36,
            R.drawable.pulling_load37,
    };

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated and added as this view's only child, and the image and text views
        // are looked up inside it.
        removeAllViews();
        View rootView = View.inflate(getContext(), R.layout.layout_refresh_header_view, null);
        addView(rootView);

        cloudDrawable = new CloudDrawable(context);
        imageView = (ImageView) rootView.findViewById(R.id.iv);
        textView = (TextView) rootView.findViewById(R.id.tv);
    }

    /**
     * Set on the first refresh and kept so that onReset can stop it; it stays null until then.
     */
    AnimationDrawable animationDrawable;

    @Override
    public void onRefresh() {
        textView.setText("刷新中...");
        imageView.setImageResource(R.drawable.pulling_load);
        // The cast relies on the pulling_load resource inflating to an AnimationDrawable.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    /**
     * Clamps the index into the frame range, so a pull past the header height keeps showing the
     * last frame.
     */
    private void setAnimationImage(int position) {
        if (position < 0) position = 0;
        if (position > imgs.length - 1) position = imgs.length - 1;
        if (BaseApplication.getCurrentIid() != 1000) {
            imageView.setImageResource(imgs[position]);
        } else {
            // The cloud drawable is installed only once, and its height is taken from the image's
            // measured width at that moment. After that, onMove changes it only through setScale.
            if (!(imageView.getDrawable() instanceof CloudDrawable)) {
                cloudDrawable.setViewHeight(imageView.getMeasuredWidth());
                imageView.setImageDrawable(cloudDrawable);
            }
        }
    }

    @Override
    public void onPrepare() {
        textView.setText("");
    }

    /**
     * Example: header height 200 and 100 px pulled give 0.5 × 37, which selects frame 18. A 250 px
     * pull gives 46, which setAnimationImage clamps to 36.
     */
    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        float progress = 1.0f * yScrolled;
        int position = (int) (progress / getHeight() * imgs.length);
        if (!isComplete) {
            // The hint text switches once the pull reaches the full header height. The completion
            // text takes priority while isComplete is true.
            if (yScrolled >= getHeight()) {
                textView.setText("松开后刷新");
            } else {
                textView.setText("向下拉刷新");
            }
        } else {
            textView.setText("完成");
        }
        // The cloud scale is updated on every move, even while bitmap frames are being shown.
        cloudDrawable.setScale(progress / getHeight());
        setAnimationImage(position);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

        textView.setText("");
    }

    @Override
    public void onReset() {
        textView.setText("");
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }
}
