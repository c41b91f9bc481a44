/*
 * Inflates one item_recommend_business row per BusinessItem and fills in its title, description
 * and image, reusing recycled row views.
 */
package com.zenvolio.core.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.video.bean.BusinessItem;

import java.util.List;

/**
 * Rows of the recommendable activities and goods (image, title, description).
 */
public class BusinessListAdapter extends BaseAdapter {
    private Context context;
    private List<BusinessItem> list;

    public BusinessListAdapter(Context context, List<BusinessItem> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than copying it, then tells the ListView to redraw.
     */
    public void updateList(List<BusinessItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getItem or getView for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public BusinessItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled one keeps its layout and gets new data, its
        // views found again with findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_business, parent, false);
        }
        BusinessItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.titleTv)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.descTv)).setText(item.getDesc());
        // Glide clears any earlier load on a reused ImageView, so a recycled row does not show a
        // stale image.
        Glide.with(context).load(item.getImage()).into((ImageView) convertView.findViewById(R.id.imageIv));
        return convertView;
    }
}
