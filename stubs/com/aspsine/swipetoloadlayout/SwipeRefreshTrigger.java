// Stand-in for Aspsine's SwipeToLoadLayout (not served by a registry): a header told when a refresh starts.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {

    void onRefresh();
}
