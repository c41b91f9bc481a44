/*
 * Hosts a ContactFragment under a transparent app bar that lies behind the status bar. If the
 * launching intent carries a "MessageConversation" JSON extra, the chat is opened 300 ms later
 * through the fragment's first child. The right app-bar icon asks the fragment to show its popup,
 * 202 dp wide.
 */
package com.zenvolio.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.fragment.ConversationListFragment;
import com.zenvolio.core.contacts.fragment.ContactFragment;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.flyn.Eyes;

/**
 * 联系人页面
 */

public class ContactActivity extends AppBarActivity {
    private ContactFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoor_module_page);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        changeStatusBar= Eyes.setStatusBarLightMode(this);
        initView();

    }

    private void initView() {
        getAppBar().setClickable(false);
        fragment = new ContactFragment();
        replaceFragment(fragment, R.id.content_layout, "content");
        setAppBarRightIcon(R.drawable.appbar_add_selector);

        // The 300 ms delay gives the asynchronously committed fragment transaction time to run
        // before its children are touched. baseFragments[0] must be a ConversationListFragment, or
        // the cast throws.
        final String messageConversation = getIntent().getStringExtra("MessageConversation");
        if (!TextUtils.isEmpty(messageConversation)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ConversationListFragment) fragment.baseFragments[0])
                            .goToChat(MyGsonUtils.gson.fromJson(messageConversation, MessageConversation.class));
                }
            }, 300L);
        }
    }

    private void replaceFragment(Fragment fragment, int viewId, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(viewId, fragment, tag).commit();
    }

    @Override
    public void onAppBarRightClick() {
        // 202 dp is converted to pixels before being passed as the popup size.
        fragment.getPopupWindowView(DeviceUtils.dip2px(202f));
    }
}
