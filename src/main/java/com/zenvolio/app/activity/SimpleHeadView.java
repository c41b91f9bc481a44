/*
 * A centred text label with vertical padding makes up the head. onPullDown switches it to the
 * release prompt and onStop switches it back to the pull prompt. Each call is then forwarded to an
 * optional ISimpleHeadView.
 */
package com.zenvolio.app.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header a pull-to-refresh layout shows while pulled down; the refresh layout calls onPullDown
 * while pulling and onStop when it springs back, and both are passed on to the listener.
 */
public class SimpleHeadView extends LinearLayout {

    private TextView textView;
    private ISimpleHeadView simpleHeadView;

    public SimpleHeadView(Context context) {
        this(context, null);
    }

    public SimpleHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 12dp converted to pixels by screen density; for example, density 3.0 gives 36 px above
        // and below the text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        textView = new TextView(context);
        textView.setText("下拉刷新");
        addView(textView);
    }

    public void setSimpleHeadView(ISimpleHeadView simpleHeadView) {
        this.simpleHeadView = simpleHeadView;
    }

    public void onPullDown() {
        // DWRefreshLayout calls this on every move while the head is fully out, so this method and
        // the listener must tolerate repeated calls.
        textView.setText("松开刷新");
        // The listener is optional; with none set, only the text changes.
        if (simpleHeadView != null) {
            simpleHeadView.iOnPullDown();
        }
    }

    public void onStop() {
        textView.setText("下拉刷新");
        // Also reached from DWRefreshLayout.setRefresh(false), so the listener hears about a reset
        // after an ended refresh as well as after a short pull.
        if (simpleHeadView != null) {
            simpleHeadView.iOnStop();
        }
    }

    public interface ISimpleHeadView {
        void iOnPullDown();

        void iOnStop();
    }
}
