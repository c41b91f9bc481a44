package com.zenvolio.core.contacts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseIndexActivity;
import com.zenvolio.core.circle.activity.CircleSearchActivity;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.contacts.activity.FriendAddActivity;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.handler.UnreadMessageCallback;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

/**
 * Base for the contacts screen: a pager with a tab strip plus a drop-down menu popup. Subclasses
 * fill titles, tabCount and baseFragments.
 */
public abstract class BaseContactFragment extends SuperFragment implements ViewPager.OnPageChangeListener, ApplyFriendHandler.ApplyFriendChangeListener, UnreadMessageCallback {
    protected int tabCount;
    protected String[] titles;
    protected ViewPager viewPager;
    protected PagerSlidingTabStrip pagerSlidingTabStrip;
    protected Handler dealHandler = new Handler();
    private PopupWindow popupWindowView;
    private View popupView;
    public SuperFragment[] baseFragments;
    protected int currentPagerIndex;
    private View newFriendTipView;

    private void showPopWindowView() {
        View view = activity.findViewById(R.id.rightIcon);
        popupWindowView.setAnimationStyle(R.style.PopupAnimation);
        // Anchored under rightIcon, shifted 120dp left and 1dp up, so the 168dp-wide popup hangs
        // mostly to the left of the icon.
        popupWindowView.showAsDropDown(view, 0 - DeviceUtils.dip2px(120),
                -DeviceUtils.dip2px(1));
    }

    /**
     * An existing popup built on popupView is dismissed and shown again, keeping its original
     * height. Otherwise a new one is built with the given height. Either way it ends up showing.
     */
    public void getPopupWindowView(final int height) {
        if (popupWindowView != null && popupView == popupWindowView.getContentView()) {
            popupWindowView.dismiss();
        } else {
            initPopupWindowView(popupView, height);
        }
        showPopWindowView();
    }

    private void initPopupWindowView(View popupWindow, int height) {
        // Focusable, so it takes key events including back.
        popupWindowView = new PopupWindow(popupWindow, DeviceUtils.dip2px(168),
                height, true);
        // A background drawable is needed for outside touches and back to dismiss the popup on
        // older platform versions.
        popupWindowView.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Nulling the popup forces the next getPopupWindowView call to build a new one.
                // Returning false lets the touch carry on to other handlers.
                if (popupWindowView != null
                        && popupWindowView.isShowing()) {
                    popupWindowView.dismiss();
                    popupWindowView = null;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once and reused for every popup built afterwards.
        popupView = layoutInflater.inflate(R.layout.layout_main_menu_list,
                null, false);
        popupView.findViewById(R.id.add_friend_v).setOnClickListener(this);
        popupView.findViewById(R.id.group_chat_v).setOnClickListener(this);
        popupView.findViewById(R.id.invite_v).setOnClickListener(this);
        popupView.findViewById(R.id.image_scan).setOnClickListener(this);
        newFriendTipView = popupView.findViewById(R.id.new_friend_tip);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.add_friend_v) {
            Intent intent = new Intent(activity, FriendAddActivity.class);
            // Opening the add-friend screen clears the new-friend dot in the menu.
            newFriendTipView.setVisibility(View.GONE);
            if (activity instanceof BaseIndexActivity){
                intent.putExtra("new_friend",((BaseIndexActivity)activity).isNewFriend());
            }
            // Request code 103 pairs with onActivityResult, which hands the returned new_friend
            // flag back to the activity.
            startActivityForResult(intent,103);
            popupWindowView.dismiss();
        } else if (id == R.id.group_chat_v) {
            Intent intent = new Intent(activity, ContactsChooseActivity.class);
            intent.putExtra("from", 103);
            startActivity(intent);
            popupWindowView.dismiss();
        } else if (id == R.id.invite_v) {
            startActivity(new Intent(activity, CircleSearchActivity.class));
            popupWindowView.dismiss();
        } else if (id == R.id.image_scan) {
            // Scanning is handled by the activity's own onClick with this same view.
            activity.onClick(v);
            popupWindowView.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 103){
            // Assumes data is non-null whenever the result is RESULT_OK.
            boolean isNewFriend = data.getBooleanExtra("new_friend",false);
            if (activity instanceof BaseIndexActivity){
                ((BaseIndexActivity)activity).setNewFriend(isNewFriend);
            }
        }
    }
}
