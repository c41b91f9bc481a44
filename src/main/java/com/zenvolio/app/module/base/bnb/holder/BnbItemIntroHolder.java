/*
 * A holder that inflates the intro layout through its static factory and shows the detail bean's
 * description text. Unlike the facility and feature holders, it sets the text again on every bind,
 * so rebinding with another bean updates it.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;

public class BnbItemIntroHolder extends RecyclerView.ViewHolder {
    private View titleLayout;
    private TextView title;
    private TextView introTv;

    public BnbItemIntroHolder(View itemView) {
        super(itemView);
        titleLayout = itemView.findViewById(R.id.title_layout);
        title = (TextView) itemView.findViewById(R.id.title);
        introTv = (TextView) itemView.findViewById(R.id.introTv);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {

        return new BnbItemIntroHolder(layoutInflater.inflate(R.layout.holder_bnb_intro, parent, false));
    }

    public void onBindViewHolder(BnbDetailBean bean) {

        introTv.setText(bean.getDesc());
    }

}
