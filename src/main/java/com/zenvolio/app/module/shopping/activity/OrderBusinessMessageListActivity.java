/*
 * Lists trading messages by reusing ShoppingMessageListActivity: this class sets its title,
 * reports 40011 from getType, and handles item clicks. Tapping a message looks up the current user
 * role for bindIid and opens OrderDetailActivity with that role's interest id and id and the
 * message id. If anything fails along the way, the tap is ignored.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;

/**
 * 商品版-交易信息
 */
public class OrderBusinessMessageListActivity extends ShoppingMessageListActivity implements AdapterView.OnItemClickListener, ShoppingSysMsgCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("交易信息");
        // ptrListView belongs to the parent class; its item clicks come to onItemClick below.
        ptrListView.setOnItemClickListener(this);
    }

    @Override
    public int getType() {
        return 40011;
    }
    /**
     * 跳转订单详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's click handling runs before the order detail screen opens.
        super.onItemClick(parent, view, position, id);
        try {
            BusinessMessage msg = (BusinessMessage) parent.getAdapter().getItem(position);
            if (msg != null) {
                // The role for bindIid supplies the interest id and role id; the message id is
                // passed as the third argument.
                UserRole userRole = AppApplication.getCurrentUserRole(bindIid);
                Intent intent = OrderDetailActivity.newIntent(this, userRole.getInterestId(),
                        userRole.getId(), msg.getId());
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast or a null role, is swallowed and the tap does
            // nothing.
            return;
        }
    }

}
