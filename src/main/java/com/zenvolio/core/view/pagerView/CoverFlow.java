/*
 * Sets a ViewPager's page margin and page transformer once, at build time. The Builder gathers the
 * settings and build applies them together, so with must be called before build. Pages shrink and
 * shift toward the center in proportion to their distance from it, and the centered page draws on
 * top.
 */
package com.zenvolio.core.view.pagerView;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 封面流效果：离开中心的页按比例缩小，页间距可为负以重叠
 */
public class CoverFlow {
    private final ViewPager viewPager;
    private final float scaleValue;
    private final float pagerMargin;
    private final float spaceSize;

    private CoverFlow(Builder builder) {
        viewPager = builder.viewPager;
        scaleValue = builder.scaleValue;
        pagerMargin = builder.pagerMargin;
        spaceSize = builder.spaceSize;
        // A negative margin makes pages overlap; the value is cast down to whole pixels.
        viewPager.setPageMargin((int) pagerMargin);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Clamping to 1 gives pages two or more positions away the same size as direct
                // neighbors: scale 0.3 gives 0.85 at position 0.5 and 0.7 at position 1 or beyond.
                float offset = Math.min(Math.abs(position), 1f);
                float scale = 1f - scaleValue * offset;
                page.setScaleX(scale);
                page.setScaleY(scale);
                // Shifts each page against its position to pull neighbors inward: position 1 moves
                // left by spaceSize.
                page.setTranslationX(-position * spaceSize);
                // Elevation falls from 1 at the center to 0 for neighbors, so the centered page
                // draws over the pages it overlaps.
                page.setTranslationZ(1f - offset);
            }
        });
    }

    public static class Builder {
        /**
         * Values never set stay 0, which means no shrinking, no margin and no shift.
         */
        private ViewPager viewPager;
        private float scaleValue;
        private float pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder scale(float scaleValue) {
            this.scaleValue = scaleValue;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
