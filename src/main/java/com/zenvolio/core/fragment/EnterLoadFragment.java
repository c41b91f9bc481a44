/*
 * Calls onUserFirstVisible once per fragment instance, at the first point where its view exists
 * and it is marked visible to the user.
 */
package com.zenvolio.core.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 懒加载：页面第一次对用户可见（视图已创建且在 ViewPager 中被选中）时调用一次 onUserFirstVisible
 */
public class EnterLoadFragment extends SuperFragment {
    private boolean viewCreated;
    private boolean firstVisibleDone;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // setUserVisibleHint can arrive before or after the view is created, so both paths run the
        // same check, and whichever comes second triggers it.
        checkFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkFirstVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only viewCreated is reset; firstVisibleDone stays true, so a recreated view does not
        // fire onUserFirstVisible again.
        viewCreated = false;
    }

    private void checkFirstVisible() {
        if (viewCreated && getUserVisibleHint() && !firstVisibleDone) {
            firstVisibleDone = true;
            onUserFirstVisible();
        }
    }

    /**
     * 第一次对用户可见
     */
    protected void onUserFirstVisible() {
    }
}
