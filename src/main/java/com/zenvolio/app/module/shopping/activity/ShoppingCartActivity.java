/*
 * Hosts the shopping cart fragment declared in its layout and forwards app bar right-button clicks
 * to it.
 */
package com.zenvolio.app.module.shopping.activity;

import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.fragment.ShoppingCartFragment;
import com.zenvolio.core.activity.AppBarActivity;

public class ShoppingCartActivity extends AppBarActivity {

    private ShoppingCartFragment shoppingCartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        setAppBarTitle(getString(R.string.shopping_cart));
        // The layout must declare this fragment under R.id.content. Otherwise the field is null
        // and onAppBarRightClick throws.
        shoppingCartFragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Override
    public void onAppBarRightClick() {
        shoppingCartFragment.onNavigationRightClick();
    }
}
