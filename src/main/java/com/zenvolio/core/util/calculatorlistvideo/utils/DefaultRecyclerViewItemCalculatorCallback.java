/*
 * Passes the calculator's choices straight to the row, with its view and position unchanged, so
 * each ListItem alone decides what becoming or leaving the active row does.
 */
package com.zenvolio.core.util.calculatorlistvideo.utils;

import android.view.View;

/**
 * 把激活/停用交给该行自己处理
 */
public class DefaultRecyclerViewItemCalculatorCallback implements SingleListViewItemActiveCalculator.Callback<ListItem> {

    @Override
    public void activateNewCurrentItem(ListItem item, View view, int position) {
        item.setActive(view, position);
    }

    @Override
    public void deactivateCurrentItem(ListItem item, View view, int position) {
        item.deactivate(view, position);
    }
}
