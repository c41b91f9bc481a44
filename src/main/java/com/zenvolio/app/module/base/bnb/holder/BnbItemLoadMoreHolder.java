/*
 * Supplies the list row shown while more items load: the static factory inflates the progress
 * layout without attaching it to the parent, and the holder binds no data at all.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;

public class BnbItemLoadMoreHolder extends RecyclerView.ViewHolder{

    public BnbItemLoadMoreHolder(View view) {
        super(view);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_bnb_progress, parent, false);
        return new BnbItemLoadMoreHolder(view);
    }
}
