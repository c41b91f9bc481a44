/*
 * Changes how a TabLayout lays out its tabs by reading its private "mTabStrip" field through
 * reflection and giving every tab view in that strip new layout params. Each tab gets an equal
 * share of the strip's width, has its padding cleared, and gets left and right margins converted
 * from dp to pixels. If the field is missing, the method logs the exception and returns without
 * changing anything.
 */
package com.zenvolio.app.module.base.homepage.util;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * 反射修改TabLayout的指示器下划线
 */
public class IndicatorLineUtil {

    /**
     * 强制修改底部指示器的长度
     *
     * @param tabs     目标TabLayout
     * @param leftDip  每个tab的左边距(dp)
     * @param rightDip 每个tab的右边距(dp)
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {

        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // The field name belongs to TabLayout's internals; if it is absent,
            // NoSuchFieldException is caught and the method returns early.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        // The field is private, so access has to be enabled before get() can read it.
        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // dp is converted to pixels with the system display metrics and the fraction is cut off by
        // the cast; for example, 10 dp at density 3.0 becomes 30 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            // Padding is cleared so the margins alone set the inset of each tab.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the leftover width evenly: a 1080 px strip with 4 tabs
            // and 30 px margins on each side gives (1080 - 240) / 4 = 210 px per tab.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            // invalidate() requests a redraw so the changed layout shows up.
            child.invalidate();
        }
    }
}
