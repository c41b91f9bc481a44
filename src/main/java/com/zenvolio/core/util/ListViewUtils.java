/*
 * Sets a ListView's height to the total height of all adapter rows plus dividers, so every row
 * shows without the list scrolling itself.
 */
package com.zenvolio.core.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Description: listview 的工具
 */

public class ListViewUtils {

    /**
     * 设置 listview 高度自适应
     * @param listView
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (null == adapter) {
            return;
        }
        int h = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            if (item != null) {
                // Each row view is created fresh and measured with unspecified specs (0), so it
                // takes its natural height.
                item.measure(0, 0);
                h += item.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 40px and a 1px divider give 120 + 2 + 5 = 127.
        params.height = h + (listView.getDividerHeight() * (adapter.getCount() - 1));
        // 额外增加 5 像素余量
        params.height += 5;
        listView.setLayoutParams(params);
    }
}
