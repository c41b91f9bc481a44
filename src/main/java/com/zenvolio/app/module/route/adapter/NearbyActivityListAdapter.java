/*
 * Lists ActivityInfo events in either a full card layout or a simple layout, and changeStyle
 * toggles between them. headerNum is 0, so getItemViewType returns only 3 or 4 and each position
 * indexes datas directly. setDatas replaces the list and setMoreDatas appends a page; both refresh
 * every row. The adapter implements ChangeListStyle, so a sort header holder can flip the style.
 */
package com.zenvolio.app.module.route.adapter;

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

public class NearbyActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChangeListStyle {

    private SuperActivity activity;
    private LayoutInflater layoutInflater;
    private List<ActivityInfo> datas;
    private BindSortTabViewClickStatus bindSortTabViewClickStatus;
    private RoundedCornersTransformation transformation;
    private boolean simpleStyle;


    public NearbyActivityListAdapter(SuperActivity activity, BindSortTabViewClickStatus bindSortTabViewClickStatus) {
        this.activity = activity;
        this.bindSortTabViewClickStatus = bindSortTabViewClickStatus;
        this.layoutInflater = activity.getLayoutInflater();
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px
                (6));
    }

    public void setMoreDatas(List<ActivityInfo> datas) {

        // When a list is already held, the new items are appended into that same object, so the
        // list first given to setDatas or setMoreDatas is changed in place. When none is held, the
        // given list becomes the backing list by reference.
        if (this.datas != null) {
            this.datas.addAll(datas);
        } else {
            this.datas = datas;
        }

        notifyDataSetChanged();
    }

    public void setDatas(List<ActivityInfo> datas) {
        // Stored by reference; later setMoreDatas calls append into this list.
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        int headerNum = 0;
        // With headerNum at 0, every position, including 0, passes this test. Position 0 therefore
        // gets type 3, or 4 in simple style.
        if (position >= headerNum) {
            if (simpleStyle) {
                return 4;
            } else {
                return 3;
            }
        }
        return -1 * headerNum + position + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1:
                view = layoutInflater.inflate(R.layout.item_event_list_top_search, parent, false);
                holder = new HeaderEventListSearchViewHolder(view, bindSortTabViewClickStatus);
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.item_store_sort, parent, false);
                holder = new HeaderStoreSortViewHolder(this, view, bindSortTabViewClickStatus);
                break;
            // Full card layout, with its bottom_event_layout section hidden for this list.
            case 3://列表
                view =  layoutInflater.inflate(R.layout.list_item_fresh_event, parent, false);
                view.findViewById(R.id.bottom_event_layout).setVisibility(View.GONE);
                holder = new ContentStoreEventViewHolder(view);
                break;
            // The simple layout uses the same holder class as the full card, so binding is
            // identical.
            case 4://简单
                view = layoutInflater.inflate(R.layout.list_item_event_simple, parent, false);
                holder = new ContentStoreEventViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderEventListSearchViewHolder) {
            ((HeaderEventListSearchViewHolder) holder).bindHolder(activity, false, 0L);
        } else if (holder instanceof HeaderStoreSortViewHolder) {
            ((HeaderStoreSortViewHolder) holder).bindHolder(activity, false, simpleStyle, false);
        } else if (holder instanceof ContentStoreEventViewHolder) {
            ContentStoreEventViewHolder viewHolder = (ContentStoreEventViewHolder) holder;
            // Subtracting 0 headers means position n binds datas.get(n).
            viewHolder.bindHolder(datas.get(position - 0), activity, transformation, null);
        }
    }

    @Override
    public int getItemCount() {
        int headerNum = 0;
        // A null or empty list shows no rows at all.
        if (datas != null && datas.size() > 0) {
            return headerNum + datas.size();
        }
        return 0;
    }

    @Override
    public void changeStyle() {

        // The full refresh makes getItemViewType return the other type, so rows are recreated in
        // the other layout. When the host is a NewEventListActivity, it is told the new style as
        // well.
        simpleStyle = !simpleStyle;
        notifyDataSetChanged();
        if(activity instanceof NewEventListActivity){
            ((NewEventListActivity) activity).changeStyle(simpleStyle);
        }
    }
}
