/*
 * Logistics version of the shopping message list: it sets its own title, handles row taps itself
 * and opens the shipment tracking screen for the tapped message.
 */
package com.zenvolio.app.module.shopping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.database.bean.BusinessMessage;

public class LogisticsMessageListActivity extends ShoppingMessageListActivity implements AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.logistics_info_title));
        ptrListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Parent tap handling runs before the tracking screen opens.
        super.onItemClick(parent, view, position, id);
        // Any exception while reading the row or building the intent is swallowed, so such a tap
        // does nothing.
        try {
            BusinessMessage bm = (BusinessMessage) parent.getAdapter().getItem(position);
            if(bm != null) {
                // The current role's interest id is passed with the message's transport number,
                // company and extra data.
                startActivity(ShoppingLogisticsActivity.newIntent(this, AppApplication.getCurrentUserRole(bindIid).getInterestId(), bm.getTransportNumber(), bm.getTransportCompany(), bm.getExtra()));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getType() {
        return 40010;
    }
}
