/*
 * Adapter for a RecyclerView list with two fixed header rows and then one row per event. Position
 * 0 is the search header, position 1 is the sort header, and every later position shows an event
 * from datas at index position - 2. getItemViewType gives the headers types 1 and 2. Event rows
 * get type 3 or 4 depending on simpleStyle, which changeStyle flips. After any data or style
 * change the adapter calls notifyDataSetChanged, which rebinds every row.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.adapter.ChangeListStyle;
import com.zenvolio.app.module.mystore.viewholder.BindSortTabViewClickStatus;
import com.zenvolio.app.module.mystore.viewholder.ContentStoreEventViewHolder;
import com.zenvolio.app.module.mystore.viewholder.HeaderEventListSearchViewHolder;
import com.zenvolio.app.module.mystore.viewholder.HeaderStoreSortViewHolder;
import com.zenvolio.app.module.outdoors.activity.NewEventListActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class NewEventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChangeListStyle {

    /**
     * Null until setDatas or setMoreDatas is first called; getItemCount and getFirstItemPoster
     * treat null the same as an empty list.
     */
    private List<ActivityInfo> datas;
    private LayoutInflater layoutInflater;
    private SuperActivity activity;
    private RoundedCornersTransformation transformation;
    private BindSortTabViewClickStatus bindSortTabViewClickStatus;
    /**
     * Starts false. When true, event rows use the compact layout (type 4) instead of the full
     * layout (type 3).
     */
    private boolean simpleStyle;

    public NewEventListAdapter(SuperActivity activity, BindSortTabViewClickStatus bindSortTabViewClickStatus) {
        this.activity = activity;
        this.bindSortTabViewClickStatus = bindSortTabViewClickStatus;
        layoutInflater = activity.getLayoutInflater();
        // One rounded-corner transformation with a 6dp radius is built here and shared by every
        // event row through bindHolder.
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(6.0F));
    }

    /**
     * Appends to the current list. If there is no list yet, the adapter keeps the given list
     * itself, so later appends are written into that caller's list.
     */
    public void setMoreDatas(List<ActivityInfo> list) {
        if(datas!=null){
            datas.addAll(list);
        }else {
            datas = list;
        }
        notifyDataSetChanged();
    }

    public void setDatas(List<ActivityInfo> list) {
        datas = list;
        notifyDataSetChanged();
    }

    /**
     * Forwards the query only when a sort-tab callback was supplied to the constructor.
     */
    public void setQueryKey(String queryKey) {
        if (bindSortTabViewClickStatus != null) {
            bindSortTabViewClickStatus.setQueryKey(queryKey);
        }
    }

    /**
     * Uses only data items, not header rows. Returns null when the list is unset or empty.
     */
    public String getFirstItemPoster() {
        if (datas != null && datas.size() > 0) {
            return datas.get(0).getPoster();
        }else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 map to types 1 and 2. Every other position gets 4 in simple style,
        // else 3. For example, position 5 with simpleStyle false gives type 3.
        if(position<2){
            return position+1;
        }else {
            if (simpleStyle) {
                return 4;
            } else {
                return 3;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 1:
                view = layoutInflater.inflate(R.layout.item_event_list_top_search, parent, false);
                viewHolder = new HeaderEventListSearchViewHolder(view, bindSortTabViewClickStatus);
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.item_store_sort, parent, false);
                viewHolder = new HeaderStoreSortViewHolder(this, view, bindSortTabViewClickStatus);
                break;
            case 3:
                view = layoutInflater.inflate(R.layout.list_item_fresh_event, parent, false);
                // Hides the bottom event section of the full layout for every row built from it.
                view.findViewById(R.id.bottom_event_layout).setVisibility(View.GONE);
                viewHolder = new ContentStoreEventViewHolder(view);
                break;
            case 4:
                view = layoutInflater.inflate(R.layout.list_item_event_simple, parent, false);
                viewHolder = new ContentStoreEventViewHolder(view);
                break;
            // getItemViewType only returns 1 to 4, so this branch, which leaves the holder null,
            // is not reached.
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows are dispatched by holder class. Headers ignore the position, while event rows index
        // datas with position - 2, so position 2 binds datas.get(0).
        if (holder instanceof HeaderEventListSearchViewHolder) {
            ((HeaderEventListSearchViewHolder) holder).bindHolder(activity, false, 0L);
        } else if (holder instanceof HeaderStoreSortViewHolder) {
            ((HeaderStoreSortViewHolder) holder).bindHolder(activity, false, simpleStyle,false);
        } else if (holder instanceof ContentStoreEventViewHolder) {
            ((ContentStoreEventViewHolder) holder).bindHolder(datas.get(position - 2), activity, transformation, null);
        }
    }

    @Override
    public int getItemCount() {
        // The two header rows are always counted, so an empty or unset list still shows the search
        // and sort headers.
        if (datas != null && datas.size() > 0) {
            return datas.size() + 2;
        } else {
            return 2;
        }
    }

    @Override
    public void changeStyle() {
        // notifyDataSetChanged makes getItemViewType run again so every event row switches layout.
        // The new style is then reported to the host only if it is a NewEventListActivity.
        simpleStyle = !simpleStyle;
        notifyDataSetChanged();
        if(activity instanceof NewEventListActivity){
            ((NewEventListActivity)activity).changeStyle(simpleStyle);
        }
    }
}
