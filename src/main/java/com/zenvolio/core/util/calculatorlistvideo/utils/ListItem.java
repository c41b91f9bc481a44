/*
 * Row contract for the calculator: rows are compared by getVisibilityPercents, the winner gets
 * setActive and the previous row gets deactivate.
 */
package com.zenvolio.core.util.calculatorlistvideo.utils;

import android.view.View;

/**
 * 自动播放计算中的一行: 可见比例, 成为当前项时激活, 离开时停用
 */
public interface ListItem {

    /**
     * @return 该行视图在屏幕上可见的百分比, 0-100
     */
    int getVisibilityPercents(View view);

    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
