/*
 * Builds a horizontal row of text tabs from the titles a TripDetailActivity supplies, and keeps
 * one tab highlighted and centred. setActivity must run first: it rebuilds the row from the
 * activity's title count and titles, then selects the activity's current title position. A tap
 * highlights its tab and then reports the position to the activity. Scrolling driven from outside
 * calls selectPage alone.
 */
package com.zenvolio.app.module.trip.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.module.trip.activity.TripDetailActivity;

/**
 * One tab for each stop title of a TripDetailActivity; a tap scrolls the list to that stop, and
 * the list's scrolling selects the tab of the stop on top.
 */
public class TripPagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child. The index of each TextView in it equals its title position,
     * and selectPage relies on that when it casts children to TextView.
     */
    private LinearLayout tabsContainer;
    private TripDetailActivity activity;
    /**
     * Index of the highlighted tab. It is written only after selectPage's range check, so it
     * always names an existing tab.
     */
    private int selected;

    public TripPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public TripPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than the strip so it can scroll, and
        // MATCH_PARENT height makes every tab fill the strip's height.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setActivity(TripDetailActivity activity) {
        this.activity = activity;
        // Clearing first makes a repeated call replace the tabs rather than append a second set
        // after the first.
        tabsContainer.removeAllViews();
        // 12 dp converted to pixels and truncated; density 1.5 gives 18, density 3 gives 36.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < activity.getTitlePositionToListPositionMapSize(); i++) {
            // A final copy per iteration, so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setSingleLine();
            tab.setText(activity.getCurrentTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPage(position);
                    TripPagerSlidingTabStrip.this.activity.setCurrentTitlePosition(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Until this call no tab is coloured; an out-of-range current position leaves every tab
        // uncoloured.
        selectPage(activity.getCurrentTitlePosition());
    }

    public void selectPage(int position) {
        // Guards calls made before setActivity, when there are no tabs, and stale positions after
        // a rebuild with fewer titles.
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        selected = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? Color.parseColor("#2196F3") : Color.DKGRAY);
        }
        View tab = tabsContainer.getChildAt(position);
        // Scrolls so the tab's centre sits at the strip's centre: with left 300, tab width 100 and
        // strip width 400, x is 300 - 150 = 150. Early tabs give a negative x, which
        // HorizontalScrollView clamps to 0.
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
