/*
 * Looks up the views of a product-recommendation list item: a root view, plus four stats (online
 * time, browse count, sales count and an extra count), each with its own container view and its
 * own text view. It only finds and exposes these views and sets no content itself.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;

/**
 * 商品推荐view
 */

public class HomeGridViewGoodsHolder extends RecyclerView.ViewHolder {

    /**
     * Found by id inside the item view, so it can be a child of itemView rather than itemView
     * itself.
     */
    public View rootView;

    //商品
    public final View onlineTime;
    public final View browseCount;
    public final View saleCount;
    public final View otherCount;

    public final TextView onlineTimeTxt;
    public final TextView browseCountTxt;
    public final TextView saleCountTxt;
    public final TextView otherCountTxt;



    /**
     * Each field is looked up once here; an id absent from the inflated layout leaves its field
     * null.
     */
    public HomeGridViewGoodsHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.item_rootView);

        onlineTime = itemView.findViewById(R.id.onlineTime);
        browseCount = itemView.findViewById(R.id.browseCount);
        saleCount = itemView.findViewById(R.id.saleCount);
        otherCount = itemView.findViewById(R.id.otherCount);

        onlineTimeTxt = (TextView) itemView.findViewById(R.id.onlineTimeTxt);
        browseCountTxt = (TextView) itemView.findViewById(R.id.browseCountTxt);
        saleCountTxt = (TextView) itemView.findViewById(R.id.saleCountTxt);
        otherCountTxt = (TextView) itemView.findViewById(R.id.otherCountTxt);
    }
}
