/*
 * Supplies the RecyclerView row that shows the progress layout; it holds no data and binds
 * nothing.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;

/**
 * 加载更多holder
 */
public class CampItemLoadMoreHolder extends RecyclerView.ViewHolder {
    public CampItemLoadMoreHolder(View itemView) {
        super(itemView);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Passing false keeps the row detached, because the RecyclerView attaches it itself.
        View view = layoutInflater.inflate(R.layout.holder_bnb_progress, viewGroup, false);
        return new CampItemLoadMoreHolder(view);
    }
}
