/*
 * Builds one equal-width tab per adapter page inside a horizontal container and follows the pager
 * through its own PageListener. Scroll callbacks move the underline between tabs. Selection
 * recolors the titles and scrolls the selected tab to the middle, and every callback is then
 * forwarded to the optional delegate. setViewPager must run before anything that reads the pager,
 * and notifyDataSetChanged must be called again when the page count or the titles change.
 */
package com.zenvolio.core.view.tabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.R;

/**
 * ViewPager 的标签栏：标题取自适配器的 getPageTitle，选中标签下画指示线，标签右上角可显示提示数字
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Each child is a FrameLayout whose child 0 is the title and child 1 the tip badge;
     * getTitleView and getTipView rely on that order.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int tabCount;
    /**
     * currentPosition and currentPositionOffset follow the swipe to place the underline.
     * selectedPosition changes only on selection and drives the text color.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;
    private int textColor = Color.WHITE;
    private int unSelTextColor;
    private final int indicatorHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to the strip's width, so the weighted tabs share
        // that width when they fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the underline is painted there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2 dp converted to pixels, for example 6 px at density 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(Color.WHITE);
        unSelTextColor = getResources().getColor(R.color.contact_color_tab);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager is stored before this check, but the listener is added only when an adapter
        // exists.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void notifyDataSetChanged() {
        // Rebuilding drops all tab views, so any tips shown before are hidden again.
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        // Both positions restart at the pager's current page, so the colors and the underline
        // match it.
        selectedPosition = currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView titleTv = new TextView(getContext());
        titleTv.setText(title);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setSingleLine();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        titleTv.setPadding(padding, 0, padding, 0);
        tab.addView(titleTv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView tipTv = new TextView(getContext());
        tipTv.setTextColor(Color.WHITE);
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tipTv.setGravity(Gravity.CENTER);
        GradientDrawable tipBg = new GradientDrawable();
        tipBg.setColor(Color.RED);
        // A radius this large turns the small badge into a pill or a circle.
        tipBg.setCornerRadius(100);
        tipTv.setBackgroundDrawable(tipBg);
        // One third of the 12 dp title padding: 36 px at density 3 gives 12 px on each side.
        tipTv.setPadding(padding / 3, 0, padding / 3, 0);
        tipTv.setVisibility(GONE);
        tab.addView(tipTv, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection goes through the pager, whose callback then recolors the titles and
                // scrolls the strip.
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the container's width.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private TextView getTitleView(int position) {
        return (TextView) ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(0);
    }

    private TextView getTipView(int position) {
        return (TextView) ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(1);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            getTitleView(i).setTextColor(i == selectedPosition ? textColor : unSelTextColor);
        }
    }

    /**
     * 在标签右上角显示提示文字（如未读数）
     */
    public void getTip(int position, String text) {
        // Positions out of range are ignored, which covers every position before tabs are built.
        if (position < 0 || position >= tabCount) return;
        TextView tip = getTipView(position);
        tip.setText(text);
        tip.setVisibility(VISIBLE);
    }

    public void setTipGone(int position) {
        if (position < 0 || position >= tabCount) return;
        getTipView(position).setVisibility(GONE);
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setUnSelTextColor(int color) {
        unSelTextColor = color;
        updateTabStyles();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There is nothing to draw before tabs exist, and currentTab would be null.
        if (isInEditMode() || tabCount == 0) return;
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // Mid-swipe, the underline blends toward the next tab: tabs spanning 0–100 and 100–200
        // with offset 0.25 give an underline from 25 to 125.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // The underline runs along the bottom edge and is indicatorHeight tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls so the tab is centered: a strip 400 wide and a 100-wide tab at left 500
                // give 500 - 150 = 350. The scroll view clamps values out of range, so tabs near
                // either end scroll only as far as the content allows.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            // The delegate is called after the internal updates, so it sees the new selection
            // already applied.
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
