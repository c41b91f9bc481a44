// Stand-in for Aspsine's SwipeToLoadLayout (not served by a registry): asked to refresh.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {

    void onRefresh();
}
