/*
 * Shows a camp's text description under a section title in a list row. The constructor looks up
 * the views once, and each bind sets the description from CampDetailBean.getDesc().
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.camp.bean.CampDetailBean;

public class CampItemIntroHolder extends RecyclerView.ViewHolder {
    private View titleLayout;

    private TextView title;

    private TextView introTv;

    public CampItemIntroHolder(View view) {
        super(view);
        titleLayout = view.findViewById(R.id.title_layout);
        title = (TextView) view.findViewById(R.id.title);
        introTv = (TextView) view.findViewById(R.id.introTv);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_bnb_intro, parent, false);
        return new CampItemIntroHolder(view);
    }

    /**
     * Unlike the facility and feature holders, the text is replaced on every bind, so a reused
     * holder always shows the current bean.
     */
    public void onBindViewHolder(CampDetailBean data) {
        introTv.setText(data.getDesc());
    }
}
