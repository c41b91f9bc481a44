/*
 * Hosts a GoodsListFragment under an app bar with a fixed title and a search icon that opens
 * SearchGoodsActivity.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.fragment.GoodsListFragment;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * 商品列表页
 */
public class GoodsListActivity extends AppBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        setAppBarTitle("商品列表");
        setAppBarRightIcon(R.drawable.shopping_home_search);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, new GoodsListFragment())
                    .commit();
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        startActivity(new Intent(this, SearchGoodsActivity.class));
    }
}
