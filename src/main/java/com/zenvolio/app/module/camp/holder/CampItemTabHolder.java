/*
 * Renders a three-tab bar and reports which tab is picked. The numbers 1, 2 and 3 stand for
 * infoLl, houseTypeLl and matingLl in two places: onBindViewHolder, which marks that tab selected,
 * and the UIBackCall callback fired on click. The owner can therefore bind the same number back
 * later.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;

/**
 * 住宿类型回调
 */
public class CampItemTabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CampItemTabHolder(View itemView, UIBackCall listener) {
        super(itemView);
        this.listener = listener;
        infoLl = itemView.findViewById(R.id.infoLl);
        infoLl.setOnClickListener(this);
        houseTypeLl = itemView.findViewById(R.id.houseTypeLl);
        houseTypeLl.setOnClickListener(this);
        matingLl = itemView.findViewById(R.id.matingLl);
        matingLl.setOnClickListener(this);
    }

    /**
     * Receives 1, 2 or 3 for the tapped tab, the same numbering that onBindViewHolder accepts.
     */
    public interface UIBackCall{
        void backCallListener(int type);
    }

    private View houseTypeLl;
    private View infoLl;
    private View matingLl;
    private UIBackCall listener;
    /**
     * The listener may be null; clicks then still update the selection but notify nobody.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, UIBackCall listener) {
        View view = layoutInflater.inflate(R.layout.bnb_pop_type, viewGroup, false);
        return new CampItemTabHolder(view, listener);
    }

    /**
     * Each case selects one tab and clears the other two. Any other number leaves the current
     * selection as it is, so nothing is selected until a valid bind or click.
     */
    public void onBindViewHolder(int type) {
        switch (type){
            case 1:
                infoLl.setSelected(true);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(false);
                break;
            case 2:
                infoLl.setSelected(false);
                houseTypeLl.setSelected(true);
                matingLl.setSelected(false);
                break;
            case 3:
                infoLl.setSelected(false);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The selection changes locally before the listener runs, so the highlight moves at once
        // even if the owner rebinds later. Clicks on other view ids are ignored.
        switch (v.getId()){
            case R.id.infoLl:
                onBindViewHolder(1);
                if(listener != null){
                    listener.backCallListener(1);
                }
                break;
            case R.id.houseTypeLl:
                onBindViewHolder(2);
                if(listener != null){
                    listener.backCallListener(2);
                }
                break;
            case R.id.matingLl:
                onBindViewHolder(3);
                if(listener != null){
                    listener.backCallListener(3);
                }
                break;
        }
    }
}
