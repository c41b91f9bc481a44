/*
 * Holds one ViewPager and turns off clipping so neighboring pages stay visible beside the current
 * one. ensurePager finds or creates the pager lazily and is called from inflation, sizing and
 * getViewPager, so the container works whether it is built in XML or in code. It listens to the
 * pager's page changes only to redraw. It also narrows a full-width pager to 70% of its own width.
 */
package com.zenvolio.core.view.pagerView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 容纳一个 ViewPager 的容器，可让相邻页露出在当前页两侧（封面流）。
 * 布局中没有 ViewPager 子视图时自己创建一个（宽度为容器的 70%，居中）
 */
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private boolean overlapEnabled;

    public PagerContainer(Context context) {
        this(context, null);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, the pager's neighbor pages, drawn outside its bounds, would be cut off at
        // the container's edge.
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensurePager();
    }

    /**
     * Calling this again is harmless: once pager is set, later calls return at once.
     */
    private void ensurePager() {
        if (pager != null) return;
        for (int i = 0; i < getChildCount(); i++) {
            // The loop does not stop at the first match, so with several ViewPager children the
            // last one is used.
            if (getChildAt(i) instanceof ViewPager) {
                pager = (ViewPager) getChildAt(i);
            }
        }
        if (pager == null) {
            pager = new ViewPager(getContext());
            // Gives the created pager a unique id.
            pager.setId(generateViewId());
            addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        pager.setClipChildren(false);
        // Redrawing the container on each scroll keeps the exposed neighbor pages in step with the
        // pager.
        pager.addOnPageChangeListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ensurePager();
        // The cast holds because the pager is a direct child of this FrameLayout.
        LayoutParams params = (LayoutParams) pager.getLayoutParams();
        // Only a MATCH_PARENT width is narrowed: w 1000 gives 700, centered, leaving 150 on each
        // side. Once narrowed, the width is no longer MATCH_PARENT, so later size changes leave it
        // alone.
        if (params.width == LayoutParams.MATCH_PARENT && w > 0) {
            params.width = (int) (w * 0.7f);
            params.gravity = Gravity.CENTER;
            pager.setLayoutParams(params);
        }
    }

    public ViewPager getViewPager() {
        // Works before inflation finishes, because the pager is created on demand.
        ensurePager();
        return pager;
    }

    /**
     * 相邻页可重叠（页间距为负时），当前页由 CoverFlow 抬高绘制在最上层
     */
    public void setOverlapEnabled(boolean overlapEnabled) {
        this.overlapEnabled = overlapEnabled;
        getViewPager().setClipChildren(!overlapEnabled);
        setClipChildren(!overlapEnabled);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        getViewPager().addOnPageChangeListener(listener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
