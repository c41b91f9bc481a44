/*
 * Inflates item_publish_list rows and lets PublishListItemViewHolder fill each one. The whole list
 * goes to the holder on every bind, because a row compares its bubble's year with the year of the
 * item before it to decide whether to show a year header.
 */
package com.zenvolio.app.module.map.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.module.map.holder.PublishListItemViewHolder;
import com.zenvolio.core.activity.AppBarActivity;

import java.util.List;

public class PublishListAdapter extends RecyclerView.Adapter {

    private List<Bubble> list;
    private AppBarActivity context;

    public PublishListAdapter(List<Bubble> list, AppBarActivity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_publish_list, parent, false);
        return new PublishListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This adapter only ever creates this holder type, so the check just guards the cast.
        if (holder instanceof PublishListItemViewHolder) {
            ((PublishListItemViewHolder) holder).show(position, list, context);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return list == null ? 0 : list.size();
    }
}
