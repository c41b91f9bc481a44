/*
 * Feeds the right-hand menu list from one flat list of MapRecomd items, in which each item's type
 * picks its row layout. A negative type makes a section title, and types 1, 2 and 3 make filter,
 * sort and expert rows. Title rows reload their section through the fragment's loadData, using
 * weights cached per user role. All other rows forward clicks to the fragment through their
 * holders.
 */
package com.zenvolio.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.app.module.map.utils.CacheMapFilterUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

public class RightMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; they are
     * separate from MapRecomd's own type values.
     */
    private static final int ITEM_TITLE = 1;
    private static final int ITEM_FILTER = 2;
    private static final int ITEM_SORT = 3;
    private static final int ITEM_EXPERT = 4;

    private LayoutInflater layoutInflater;
    /**
     * Null until setRecomds is first called; getItemCount treats null as an empty list.
     */
    private List<MapRecomd> recomds;

    private RightMenuFragment fragment;
    private SuperActivity context;

    public RightMenuAdapter(SuperActivity context, RightMenuFragment fragment) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType not listed below. getItemViewType returns only the four
        // listed codes.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case ITEM_TITLE:
                view = layoutInflater.inflate(R.layout.item_rm_filter_title, parent, false);
                viewHolder = new RMItemTitleHolder(view);
                break;
            case ITEM_FILTER:
                view = layoutInflater.inflate(R.layout.item_rm_filter_item, parent, false);
                viewHolder = new RMItemFilterHolder(view);
                break;
            case ITEM_SORT:
                view = layoutInflater.inflate(R.layout.item_rm_sort_item, parent, false);
                viewHolder = new RMItemSortHolder(view);
                break;
            case ITEM_EXPERT:
                view = layoutInflater.inflate(R.layout.item_rm_expert_item, parent, false);
                viewHolder = new RMItemExpertHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setRecomds(List<MapRecomd> recomds) {
        this.recomds = recomds;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's class, fixed by getItemViewType at creation, decides how the item at this
        // position is bound.
        if (holder instanceof RMItemFilterHolder) {
            ((RMItemFilterHolder) holder).onBindViewHolder(fragment, recomds.get(position));
        } else if (holder instanceof RMItemSortHolder) {
            ((RMItemSortHolder) holder).onBindViewHolder(fragment, recomds.get(position));
        } else if (holder instanceof RMItemTitleHolder) {
            ((RMItemTitleHolder) holder).titleTv.setText(recomds.get(position).getName());
            ((RMItemTitleHolder) holder).changeData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is read at click time, from the list held then, at the position
                    // captured when the row was bound.
                    int type = recomds.get(position).getType();
                    // The current user role's id selects which CacheMapFilterUtils instance
                    // supplies the weight passed to loadData.
                    UserRole userRole = BaseApplication.getCurrentUserRole(context.getBindIid());

                    // Title type -1 reloads section "1" with the filter weight, -2 reloads "2"
                    // with the sort weight, and -3 reloads "3" with the expert weight. Any other
                    // negative type yields a title whose button does nothing.
                    if(type == -1){
                        fragment.loadData("1",false, CacheMapFilterUtils.getInstance(userRole.getId()).getFilterWeight());
                    }else if(type == -2){
                        fragment.loadData("2",false, CacheMapFilterUtils.getInstance(userRole.getId()).getSortWeight());
                    }else if(type == -3){
                        fragment.loadData("3",false,CacheMapFilterUtils.getInstance(userRole.getId()).getExpertWeight());
                    }
                }
            });
        } else if (holder instanceof RMItemExpertHolder) {
            ((RMItemExpertHolder) holder).onBindViewHolder(context, fragment, recomds.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return recomds == null ? 0 : recomds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping, for example: type -2 gives ITEM_TITLE, 1 gives ITEM_FILTER and 2 gives
        // ITEM_SORT. Type 3, and also 0 or anything above 3, gives ITEM_EXPERT.
        if (recomds.get(position).getType() < 0) {
            return ITEM_TITLE;
        } else if (recomds.get(position).getType() == 1) {
            return ITEM_FILTER;
        } else if (recomds.get(position).getType() == 2) {
            return ITEM_SORT;
        } else if (recomds.get(position).getType() == 3) {
            return ITEM_EXPERT;
        }
        return ITEM_EXPERT;
    }


}
