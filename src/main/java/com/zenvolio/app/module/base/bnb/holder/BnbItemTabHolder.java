/*
 * Renders a three-way tab bar for the info, house type and mating tabs and reports taps to a
 * UIBackCall. The tabs are numbered 1 to 3. onBindViewHolder(position) marks exactly that tab as
 * selected. onClick calls it to move the highlight and then notifies the listener with the same
 * number, so the bar updates itself even when no listener is set.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;

public class BnbItemTabHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private View infoLl;
    private View houseTypeLl;
    private View matingLl;
    private UIBackCall listener;

    public BnbItemTabHolder(View view, UIBackCall l) {
        super(view);
        this.listener = l;
        infoLl = view.findViewById(R.id.infoLl);
        infoLl.setOnClickListener(this);
        houseTypeLl = view.findViewById(R.id.houseTypeLl);
        houseTypeLl.setOnClickListener(this);
        matingLl = view.findViewById(R.id.matingLl);
        matingLl.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, UIBackCall l) {
        View view = inflater.inflate(R.layout.bnb_pop_type, parent, false);
        return new BnbItemTabHolder(view, l);
    }

    /**
     * A position other than 1, 2 or 3 leaves every tab's selected state unchanged.
     */
    public void onBindViewHolder(int position) {
        switch (position){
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
        switch (v.getId()) {
            case R.id.infoLl:
                onBindViewHolder(1);
                // When the listener is null, only the highlight changes.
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

    /**
     * Receives the tapped tab's number: 1 for info, 2 for house type and 3 for mating.
     */
    public interface UIBackCall{
        void backCallListener(int type);
    }
}
