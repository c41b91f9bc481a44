/*
 * Feeds a staggered grid with an optional full-width banner row followed by one row per Bubble.
 * getItemCount sets isBanner, and getItemViewType and onBindViewHolder use it to shift positions
 * by one, so the list index is position - 1 when banners exist. A bubble is bound as a text-only
 * card when its dtype is 1 and it has no image, and as an image card otherwise.
 */
package com.zenvolio.app.module.map.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.bean.MapBanner;
import com.zenvolio.core.activity.SuperActivity;

import java.util.List;

/**
 * 地图动态信息
 */
public class MapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<MapBanner> banners;

    /**
     * Updated only in getItemCount, so the position offset is correct only once RecyclerView has
     * called it after the latest setList.
     */
    private boolean isBanner;

    private SuperActivity context;

    private LayoutInflater layoutInflater;

    private List<Bubble> list;

    public MapListAdapter(SuperActivity context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 1 is the banner row, whose layout root must be a MapAdvPager for the cast to
        // succeed.
        if (viewType == 1) {
            View rootView = layoutInflater.inflate(R.layout.list_item_map_image_page, parent, false);
            holder = new MapPageAdvViewHolder((MapAdvPager) rootView);
        } else if (viewType == 3) {
            //文字
            View itemView = layoutInflater.inflate(R.layout.item_map_dialog_text_list, parent, false);
            holder = new MapListTxtHolder(itemView, context);
        } else {
            View itemView = layoutInflater.inflate(R.layout.item_map_dialog_list, parent, false);
            holder = new MapListHolder(itemView, context);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With banners, position 0 is the banner and position 3 reads list item 2. Type 3 is
        // chosen for dtype 1 with an empty image; every other bubble is type 2.
        if (position == 0 && banners != null && banners.size() > 0) {
            return 1;
        } else {
            if (list.get(isBanner ? position - 1 : position).getDtype() == 1 &&
                    TextUtils.isEmpty(list.get(isBanner ? position - 1 : position).getImg())) {
                return 3;
            }
            return 2;
        }
    }


    public void setList(List<Bubble> list, List<MapBanner> banners) {
        this.list = list;
        this.banners = banners;
        // Both lists are held by reference, so changes made to them later only show after another
        // setList or notify call.
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MapListHolder) {
            //动态
            MapListHolder viewHolder = (MapListHolder) holder;
            setFullView(viewHolder.itemView, false);
            viewHolder.showView(list.get(isBanner ? position - 1 : position));
        } else if (holder instanceof MapPageAdvViewHolder) {
            //广告
            MapPageAdvViewHolder viewHolder = (MapPageAdvViewHolder) holder;
            // The banner spans all columns, while bubble cards take a single column.
            setFullView(viewHolder.rootView, true);
            viewHolder.onBindViewHolder(banners, position);
        } else if (holder instanceof MapListTxtHolder) {
            //文字
            MapListTxtHolder viewHolder = (MapListTxtHolder) holder;
            setFullView(viewHolder.itemView, false);
            viewHolder.showView(list.get(isBanner ? position - 1 : position));
        }

    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (list == null) {
            size = 0;
        } else {
            size = list.size();
        }
        // An empty banner list counts as no banner and adds no row; e.g. 5 bubbles and 2 banners
        // give 6 items, 5 bubbles and no banners give 5.
        if (banners != null && banners.size() > 0) {
            isBanner = true;
            size += 1;
        } else {
            isBanner = false;
        }
        return size;
    }

    public void setFullView(View view, boolean isFullSpan) {
        // Requires the RecyclerView to use a StaggeredGridLayoutManager, since the item's params
        // are cast to its type.
        StaggeredGridLayoutManager.LayoutParams params =
                (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        params.setFullSpan(isFullSpan);
        view.setLayoutParams(params);
    }


}
