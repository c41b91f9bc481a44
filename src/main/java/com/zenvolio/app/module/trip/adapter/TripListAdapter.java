/*
 * Shows trip list items in a staggered grid, optionally headed by one full-width row of
 * recommended users. When recommendList is non-empty, getItemCount adds one, position 0 becomes
 * the recommendation row and each trip row reads list at its position minus one; otherwise
 * positions map straight onto list. setRecommendList stores the list without notifying, so the
 * list has to be set before the next refresh.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripListItem;
import com.zenvolio.app.module.trip.holder.TripListHolder;
import com.zenvolio.app.module.trip.holder.TripRecommendHolder;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class TripListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    private List<TripListItem> list;
    /**
     * View type of the recommendation header row; TRIP_TYPE marks the ordinary trip rows.
     */
    private final int RECOMMEND_TYPE = 1;
    private final int TRIP_TYPE = 2;
    private List<UserRole> recommendList;
    private SuperActivity context;

    public TripListAdapter(SuperActivity context, List<TripListItem> list) {
        this.list = list;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setRecommendList(List<UserRole> recommendList) {
        this.recommendList = recommendList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (RECOMMEND_TYPE == viewType) {
            View view = layoutInflater.inflate(R.layout.recommend_item_trip, parent, false);
            holder = new TripRecommendHolder(view);
        } else if (TRIP_TYPE == viewType) {
            View view = layoutInflater.inflate(R.layout.list_item_trip, parent, false);
            holder = new TripListHolder(view);
        }
        // Null is returned only for a type other than the two constants, and getItemViewType never
        // returns one.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TripListHolder) {
            TripListHolder tripHolder = (TripListHolder) holder;
            // Trip rows are set to a single column on every bind, while the header row below spans
            // the whole width.
            setFullView(tripHolder.itemView, false);
            //有推荐数据的时候为1
            if (recommendList != null && recommendList.size() > 0) {
                // Skips the header slot: with 3 recommended users and 10 trips, positions 1 to 10
                // show list indices 0 to 9.
                tripHolder.showView(list.get(position-1));
            } else {
                //没有推荐数据的时候直接显示行程数据
                tripHolder.showView(list.get(position));
            }
        } else if (holder instanceof TripRecommendHolder) {
            TripRecommendHolder tripHolder = (TripRecommendHolder) holder;
            setFullView(tripHolder.rootView, true);
            tripHolder.onBindViewHolder(recommendList, context, BaseUtils.getScreenInfo(context));
        }
    }

    /**
     * 设置是否占满整行
     *
     * @param itemView
     */
    public void setFullView(View itemView, boolean fullView) {
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager; any other layout
        // params would throw a ClassCastException.
        StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        p.setFullSpan(fullView);
        itemView.setLayoutParams(p);
    }

    @Override
    public int getItemViewType(int position) {
        if (recommendList != null && recommendList.size() > 0 && position == 0) {
            return RECOMMEND_TYPE;
        } else {
            return TRIP_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        int size = list == null ? 0 : list.size();
        // Example: 10 trips and a non-empty recommendation list give 11 rows, while an empty or
        // null recommendation list gives 10.
        return recommendList != null && recommendList.size() > 0 ? size + 1 : size;
    }
}
