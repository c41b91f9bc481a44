/*
 * Shows the account-message list for the current role and opens a follow-up screen for a tapped
 * message. Paging, read-marking and the empty state come from ShoppingMessageListActivity. This
 * subclass supplies the message type and chooses a destination after the parent has marked the tap
 * as read.
 */
package com.zenvolio.app.module.shopping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

public class ShoppingAccountInfoListActivity extends ShoppingMessageListActivity implements AdapterView.OnItemClickListener {
    //账户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.account_info));
        ptrListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        try {
            // Types 1 and 2 open the shopping account screen and type 3 opens the coupon list,
            // both for the current role's interest and role ids. Any other type gets only the
            // read-marking. Exceptions here are caught and ignored.
            BusinessMessage adapterItem = (BusinessMessage) parent.getAdapter().getItem(position);
            if (adapterItem != null) {
                UserRole currentUserRole = AppApplication.getCurrentUserRole(bindIid);
                int type = adapterItem.getType();
                if (type == 1 || type == 2) {
                    startActivity(MyShoppingAccountActivity.newIntent(this, currentUserRole.getInterestId(), currentUserRole.getId()));
                } else if (type == 3) {
                    startActivity(CouponsListActivity.newIntent(this, currentUserRole.getInterestId(), currentUserRole.getId()));
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public int getType() {
        // Selects this category for the parent's database query and unread clearing, and for the
        // EMPTY_DESC label shown when the list is empty.
        return 40012;
    }

}
