package com.zenvolio.app.module.outdoors.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.ShoppingMsgConversationHandler;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.outdoors.fragment.AccountFragment;
import com.zenvolio.app.module.shopping.activity.ShoppingSessionActivity;
import com.zenvolio.app.module.shopping.activity.SortGoodsActivity;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;

/**
 * Shop screen with a home tab and an account tab. Each tab's fragment is created on first visit,
 * then shown or hidden. The unread dot on the right app bar icon follows the stored
 * shopping-message state.
 */
public class OutDoorsStoreActivity extends AppBarActivity implements ShoppingSysMsgCallback {

    private LinearLayout homeBtn;
    private LinearLayout accountBtn;

    private HomeFragment homeFragment;
    private AccountFragment accountFragment;
    private LocalBroadcastManager broadcastManager;
    private BusinessMessageReceiver mMessageReceiver;
    private  Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopstore);
        initView();
        initTabBottoms();
    }


    private void initView() {
        setAppBarTitle("商城");
        setAppBarRightIcon(R.drawable.shopping_home_new);
        setAppBarRightIcon2Visible(true);
        setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(R.dimen.login_margin_horizontal));
        setAppBarRightIcon2(R.drawable.shopping_home_search);
        // The dot shows only when a current role exists and has unread shopping conversation
        // messages. With no role it stays hidden.
        if (AppApplication.getCurrentUserRole(bindIid) != null && ShoppingMsgConversationHandler.isHasUnReadMessage(AppApplication.getCurrentUserRole(bindIid).getId())) {
            showAppBarRightIconRightTopDot(true);
        } else {
            showAppBarRightIconRightTopDot(false);
        }

        broadcastManager = LocalBroadcastManager.getInstance(this);

        //注册消息接收器
        IntentFilter filter = new IntentFilter();
        // This action makes the receiver recompute the dot when conversations are read elsewhere.
        // The receiver is unregistered in onDestroy.
        filter.addAction("action_clear_business_conversation_unread_msg");
        mMessageReceiver = new BusinessMessageReceiver();
        broadcastManager.registerReceiver(mMessageReceiver, filter);
        handler =new Handler();

        // This activity is removed as the listener again in onDestroy. Keep the two calls paired.
        ChatService.setBusinessSystemMsgListener(this);

        homeBtn = findViewById(R.id.home_btn);
        homeBtn.setOnClickListener(this);
        accountBtn = findViewById(R.id.account_btn);
        accountBtn.setOnClickListener(this);
    }

    /**
     * 初始化TAB底部
     */
    private void initTabBottoms() {
        LinearLayout layout = findViewById(R.id.tab_layout);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // The tab bar is one eighth of the screen width tall. For example, a 1080 px wide screen
        // gives a 135 px bar.
        linearParams.height = (int)(DeviceUtils.getScreenWidth()*0.125);
        layout.setLayoutParams(linearParams);

        // This must run after initView, which assigns homeBtn. It creates and shows the home
        // fragment as the first tab.
        onClick(homeBtn);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_btn:
                // The selected check stops an already active tab from being re-added or re-shown.
                if (!homeBtn.isSelected()) {
                    homeBtn.setSelected(true);
                    accountBtn.setSelected(false);
                    showChangeTab(R.id.home_btn);
                    hideTabPage(R.id.account_btn);
                }
                break;
            case R.id.account_btn:
                // The account tab switches only when GuestUtils.checkLogin returns false.
                // Otherwise both buttons keep their state.
                if (!GuestUtils.checkLogin(this)) {
                    if (!accountBtn.isSelected()) {
                        homeBtn.setSelected(false);
                        accountBtn.setSelected(true);
                        showChangeTab(R.id.account_btn);
                        hideTabPage(R.id.home_btn);
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onAppBarRightClick() {
        if (!GuestUtils.checkLogin(this)) {
            startActivity(new Intent(this, ShoppingSessionActivity.class));
        }
    }

    @Override
    public void onAppBarRightIcon2Click() {
        startActivity(new Intent(this, SortGoodsActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销消息接收器
        if(mMessageReceiver!=null && broadcastManager!=null)
            broadcastManager.unregisterReceiver(mMessageReceiver);
        ChatService.removeBusinessSystemMsgListener(this);
    }

    /**
     * The first visit adds the fragment to the container. Later visits only show it, and the
     * account fragment refreshes its order count each time.
     */
    private void showChangeTab(int id) {
        Fragment fragment = findFragmentByTabId(id);
        if (fragment == null) {
            fragment = createFragmentByTabId(id);
            if (fragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
            }
        } else {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            if (fragment instanceof AccountFragment) {
                ((AccountFragment) fragment).updateOrderNum();
            }
        }
    }

    private void hideTabPage(int id) {
        Fragment fragment = findFragmentByTabId(id);
        if (fragment != null) {
            // Hiding uses commitAllowingStateLoss, so it does not throw if state has already been
            // saved. Showing uses plain commit.
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Returns null for other ids and for tabs whose fragment has not been created yet.
     */
    private Fragment findFragmentByTabId(int id) {
        Fragment fragment = null;
        switch (id) {
            case R.id.home_btn:
                fragment = homeFragment;
                break;
            case R.id.account_btn:
                fragment = accountFragment;
                break;
        }
        return fragment;
    }

    /**
     * The new fragment is stored in its field so findFragmentByTabId finds it next time. Other ids
     * return null, and nothing is added.
     */
    private Fragment createFragmentByTabId(int id) {
        SuperFragment fragment = null;
        switch (id) {
            case R.id.home_btn:
                homeFragment = HomeFragment.getnInstance(1);
                fragment = homeFragment;
                break;
            case R.id.account_btn:
                fragment = accountFragment = new AccountFragment();
                break;
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to this screen, the order count refreshes only while the account tab is
        // selected.
        if (accountBtn.isSelected() && accountFragment != null) {
            accountFragment.updateOrderNum();
        }
    }
    /**
     * 消息接收器
     */
    public  class BusinessMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored. The dot is rebuilt from stored unread state on
            // every broadcast.
            if (ShoppingMsgConversationHandler.isHasUnReadMessage(AppApplication.getCurrentUserRole(bindIid).getId())) {
                showAppBarRightIconRightTopDot(true);
            } else {
                showAppBarRightIconRightTopDot(false);
            }
        }
    }
}
