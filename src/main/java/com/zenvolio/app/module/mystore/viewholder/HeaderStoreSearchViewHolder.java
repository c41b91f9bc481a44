/*
 * Binds a search bar row whose text mirrors the query key in the shared
 * BindSortTabViewClickStatus. The clear icon blanks the label and sets that key to null. Tapping
 * the label opens MyStoreSearchActivity for the current list kind and shop.
 */
package com.zenvolio.app.module.mystore.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.activity.MyStoreSearchActivity;
import com.zenvolio.core.activity.SuperActivity;

public class HeaderStoreSearchViewHolder extends RecyclerView.ViewHolder {

    private TextView searchTv;
    private ImageView searchClearImg;
    private BindSortTabViewClickStatus bindSortTabViewClickStatus;

    public HeaderStoreSearchViewHolder(View view, BindSortTabViewClickStatus bindSortTabViewClickStatus) {
        super(view);
        this.bindSortTabViewClickStatus = bindSortTabViewClickStatus;
        searchTv = (TextView) view.findViewById(R.id.searchTv);
        searchClearImg = (ImageView) view.findViewById(R.id.searchClearImg);
    }

    public void bindHolder(final SuperActivity activity, final boolean isGoodsList, final long shopId) {
        // Both branches set the text and the icon, so a recycled holder never shows an old query
        // once the key is cleared.
        if (!TextUtils.isEmpty(bindSortTabViewClickStatus.getQueryKey())) {
            searchTv.setText(bindSortTabViewClickStatus.getQueryKey());
            searchClearImg.setVisibility(View.VISIBLE);
        } else {
            searchTv.setText("");
            searchClearImg.setVisibility(View.GONE);
        }

        searchClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchTv.setText("");
                searchClearImg.setVisibility(View.GONE);
                bindSortTabViewClickStatus.setQueryKey(null);
            }
        });

        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goods tells the search screen which list kind to search, and id is the shop.
                // Results come back to the activity's onActivityResult under request code 100.
                Intent intent = new Intent(activity, MyStoreSearchActivity.class);
                intent.putExtra("goods", isGoodsList);
                intent.putExtra("id", shopId);
                activity.startActivityForResult(intent, 100);
            }
        });

    }
}
