/*
 * Shows a filter row with the item's name as its only text, and routes a tap on the row to the
 * fragment's selectSort.
 */
package com.zenvolio.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.RightMenuFragment;

public class RMItemFilterHolder extends RecyclerView.ViewHolder {


    protected View itemView;
    protected TextView filterContent;


    public RMItemFilterHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;

        filterContent = (TextView) itemView.findViewById(R.id.filterContent);
    }

    /**
     * The listener is replaced on every bind, so a recycled row always reports the item it shows
     * now. recomd must be non-null.
     */
    public void onBindViewHolder(final RightMenuFragment fragment, final MapRecomd recomd) {
        filterContent.setText(recomd.getName());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectSort(recomd);
            }
        });
    }
}
