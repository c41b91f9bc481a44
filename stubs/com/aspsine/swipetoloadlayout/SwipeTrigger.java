// Stand-in for Aspsine's SwipeToLoadLayout (not served by a registry): a header told how a pull goes.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {

    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
