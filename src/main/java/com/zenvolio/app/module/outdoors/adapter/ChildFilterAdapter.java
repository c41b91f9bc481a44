/*
 * Feeds a list widget from selectable filter items, each shown as a main text with an optional
 * bold tag split off its content at "#". setData replaces the whole list and redraws. Row views
 * are recycled through a Holder stored as each view's tag.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.app.R;

import java.util.List;

public class ChildFilterAdapter extends BaseAdapter {

    private List<Item> itemList;
    private LayoutInflater layoutInflater;

    public static class Item {

        public String content;
        public String filterKey;
        public boolean isSelected;
    }

    public ChildFilterAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<Item> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        if (itemList != null && itemList.size() > 0) {
            return itemList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Item getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = layoutInflater
                    .inflate(R.layout.list_item_second_filter, parent, false);
            holder = new Holder(convertView);
        } else {
            // A reused row carries its Holder as its tag, which the Holder constructor sets.
            holder = (Holder) convertView.getTag();
        }
        Item item = itemList.get(position);
        holder.oneItemTv.setSelected(item.isSelected);

        String text = item.content;
        // Content that splits into exactly two parts shows the first as main text and the second
        // as the bold tag; for example, "Hike#Hot" gives "Hike" and "Hot". Otherwise the tag is
        // hidden and the whole content is shown prefixed with "#", so "Camp" gives "#Camp".
        // "a#b#c" gives three parts and "Hike#" gives one, since split drops trailing empty
        // strings, so both take that second path.
        String[] split = text.split("#");
        if (split.length == 2) {
            holder.tagTv.setVisibility(View.VISIBLE);
            holder.tagTv.getPaint().setFakeBoldText(true);
            holder.tagTv.setText(split[1]);
            holder.oneItemTv.setText(split[0]);
        } else {
            holder.tagTv.setVisibility(View.GONE);
            holder.oneItemTv.setText("#" + item.content);
        }

        return convertView;
    }

    public class Holder {

        public final TextView oneItemTv;
        public final TextView tagTv;
        public final View rootView;

        public Holder(View view) {
            oneItemTv = (TextView) view.findViewById(R.id.one_item);
            tagTv = (TextView) view.findViewById(R.id.tv_hot_tag);
            rootView = view;
            // Storing the Holder as the tag here is what lets getView recover it from a recycled
            // view.
            rootView.setTag(this);
        }
    }
}
