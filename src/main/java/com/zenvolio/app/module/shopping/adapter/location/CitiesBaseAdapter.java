/*
 * Turns a list of region items into rows of the platform's one-line list layout, and leaves each
 * row's text to a subclass. getView recycles rows and keeps each row's ViewHolder in its tag. It
 * calls onBindViewHolder for new and reused rows alike, so a subclass must set the text every
 * time.
 */
package com.zenvolio.app.module.shopping.adapter.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter of one level of the region picker: one text row per area. Subclasses fill the row.
 */
public abstract class CitiesBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * The list is kept as handed in and is not copied, so later changes to it show after
     * notifyDataSetChanged.
     */
    protected List<T> items;

    public CitiesBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // position must be below getCount().
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return convertView;
    }

    /**
     * Called for every row shown; it must fill holder.text from getItem(position), since a reused
     * holder still shows its previous item.
     */
    protected abstract void onBindViewHolder(ViewHolder holder, int position);

    public static class ViewHolder {
        public TextView text;

        public ViewHolder(View view) {
            // text1 is the TextView id inside simple_list_item_1.
            text = (TextView) view.findViewById(android.R.id.text1);
        }
    }
}
