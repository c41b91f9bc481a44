/*
 * Price-drop message list: it reuses the parent's message list, sets its title and sends a tapped
 * message on by its type. Type 1 opens the goods detail for the message id, type 2 opens the
 * shopping cart, and other types only get the parent's handling.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.core.database.bean.BusinessMessage;

public class ReducePriceMessageListActivity extends ShoppingMessageListActivity implements AdapterView.OnItemClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("降价信息");
        ptrListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {
            // Any failure in looking up or casting the tapped item is swallowed, so such a tap
            // does nothing more.
            BusinessMessage jMessage = (BusinessMessage)parent.getAdapter().getItem(position);
            if(jMessage != null) {
                if(jMessage.getType() == 1) {
                    startActivity(GoodsDetailActivity.newIntent(this,jMessage.getId()));
                }else if(jMessage.getType() == 2){
                    startActivity(new Intent(this,ShoppingCartActivity.class));
                }
            }
        }catch(Exception e) {

        }
    }

    @Override
    public int getType() {
        return 40013;
    }
}
