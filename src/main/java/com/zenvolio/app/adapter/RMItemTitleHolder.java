/*
 * Holds the title row's text and its change-data button; RightMenuAdapter fills the text and
 * attaches the button's click listener itself.
 */
package com.zenvolio.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;

public class RMItemTitleHolder extends RecyclerView.ViewHolder {

    protected TextView titleTv;
    protected ImageView changeData;


    public RMItemTitleHolder(View view) {
        super(view);

        titleTv = (TextView) view.findViewById(R.id.titleTv);
        changeData = (ImageView) view.findViewById(R.id.changeData);
    }
}
