/*
 * Feeds a RecyclerView showing a store page: four fixed header rows (image, tab, search, sort) at
 * positions 0 to 3, then either event rows or goods rows, then a loading footer while more pages
 * exist. When neither list has items, an empty-state row follows the headers instead. Callers load
 * one list kind with setDatas or setGoodsDatas, which clear the other list, and append pages with
 * the setMore methods. isGoodsList, simpleStyle and simpleGoodsStyle then steer which view type
 * getItemViewType reports and which layout onCreateViewHolder inflates. When the host is a
 * MyStoreActivity, style changes and list-kind switches are pushed to it so it can match.
 */
package com.zenvolio.app.module.mystore.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.activity.MyStoreActivity;
import com.zenvolio.app.module.mystore.viewholder.BindSortTabViewClickStatus;
import com.zenvolio.app.module.mystore.viewholder.BindTabViewClickStatus;
import com.zenvolio.app.module.mystore.viewholder.ContentStoreEventViewHolder;
import com.zenvolio.app.module.mystore.viewholder.ContentStoreGoodsViewHolder;
import com.zenvolio.app.module.mystore.viewholder.EmptyStoreViewHolder;
import com.zenvolio.app.module.mystore.viewholder.HeaderStoreIvViewHolder;
import com.zenvolio.app.module.mystore.viewholder.HeaderStoreSearchViewHolder;
import com.zenvolio.app.module.mystore.viewholder.HeaderStoreSortViewHolder;
import com.zenvolio.app.module.mystore.viewholder.HeaderStoreTabViewHolder;
import com.zenvolio.app.module.mystore.viewholder.ItemFooterHolder;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

/**
 * Implements ChangeListStyle so the sort header, which receives this adapter, can call changeStyle
 * to toggle the list layout.
 */
public class MyStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChangeListStyle {
    private SuperActivity activity;
    private RoundedCornersTransformation transformation;

    private LayoutInflater layoutInflater;

    /**
     * Event rows. Loading goods sets this to null and loading events sets goodsDatas to null, so
     * only one kind is shown at a time.
     */
    private List<ActivityInfo> datas;
    private List<Goods> goodsDatas;

    private RidShop shopDetails;

    private BindTabViewClickStatus bindTabViewClickStatus;
    private BindSortTabViewClickStatus bindSortTabViewClickStatus;

    /**
     * When true, getItemCount adds one extra last row that getItemViewType reports as FOOT.
     */
    private boolean hasNext;

    /**
     * True after goods were loaded, false after events; it picks which style flag changeStyle
     * flips and is passed to the header holders.
     */
    private boolean isGoodsList;
    /**
     * Separate compact-layout flags for events and goods, so each list kind keeps its own style
     * when the other kind is shown.
     */
    private boolean simpleStyle = false;
    private boolean simpleGoodsStyle = false;

    public MyStoreAdapter(SuperActivity activity,BindTabViewClickStatus bindTabViewClickStatus,BindSortTabViewClickStatus bindSortTabViewClickStatus) {
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
        // One rounded-corner transformation with a 6 dp radius, built on Glide's bitmap pool, is
        // shared by every content holder when it binds.
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(6)) ;
        this.bindTabViewClickStatus = bindTabViewClickStatus;
        this.bindSortTabViewClickStatus = bindSortTabViewClickStatus;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
        notifyDataSetChanged();
    }

    public boolean isHasNext() {
        return hasNext;
    }

    @Override
    public void changeStyle() {
        // Only the flag for the list kind now shown is flipped; the other kind's style is left as
        // it was.
        if (isGoodsList){
            simpleGoodsStyle = !simpleGoodsStyle;
        }else {
            simpleStyle = !simpleStyle;
        }
        // The activity gets both flags so it can update its own views; with any other host this
        // step is skipped.
        if (activity instanceof MyStoreActivity){
            ((MyStoreActivity) activity).changeStyle(isGoodsList,simpleStyle,simpleGoodsStyle);
        }
        notifyDataSetChanged();
    }
    /**
     * 删除列表中的数据，并刷新
     */
    public void removeData(ActivityInfo info){
        // Removal matches by equals on the item; with no list loaded nothing happens and no
        // refresh runs.
        if (datas != null){
            datas.remove(info);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除列表中的数据，并刷新
     */
    public void removeGoodsData(Goods goods){
        if (goodsDatas != null){
            goodsDatas.remove(goods);
            notifyDataSetChanged();
        }
    }

    public void setMoreGoodsDatas(List<Goods> goodsDatas) {
        // A null or empty page is ignored entirely, leaving the list kind and flags unchanged.
        if (goodsDatas == null || goodsDatas.size() == 0)
            return;
        // With no list yet, the given list object itself is kept, so later pages are appended into
        // it. Unlike setGoodsDatas, the activity is not told of the switch.
        if (this.goodsDatas != null){
            this.goodsDatas.addAll(goodsDatas);
        }else
            this.goodsDatas = goodsDatas;
        isGoodsList = true;
        datas = null;
        notifyDataSetChanged();
    }

    public void setGoodsDatas(List<Goods> goodsDatas) {
        // Replaces the goods list outright; a null or empty list leads to the empty-state row.
        this.goodsDatas = goodsDatas;
        isGoodsList = true;
        datas = null;
        if (activity instanceof MyStoreActivity){
            ((MyStoreActivity) activity).changeStyle(isGoodsList,simpleStyle,simpleGoodsStyle);
        }
        notifyDataSetChanged();
    }

    public void setMoreDatas(List<ActivityInfo> datas) {
        if (datas == null || datas.size() ==0)
            return;
        if (this.datas != null){
            this.datas.addAll(datas);
        }else
            this.datas = datas;
        isGoodsList = false;
        goodsDatas = null;
        notifyDataSetChanged();
    }
    public void setDatas(List<ActivityInfo> datas) {
        this.datas = datas;
        isGoodsList = false;
        goodsDatas = null;
        if (activity instanceof MyStoreActivity){
            ((MyStoreActivity) activity).changeStyle(isGoodsList,simpleStyle,simpleGoodsStyle);
        }
        notifyDataSetChanged();
    }


    public void setShopDetails(RidShop shopDetails) {
        this.shopDetails = shopDetails;
        notifyDataSetChanged();
    }

    /**
     * Passed on to the sort/search callback; the adapter itself is not refreshed.
     */
    public void setQueryKey(String queryKey){
        if (bindSortTabViewClickStatus != null)
            bindSortTabViewClickStatus.setQueryKey(queryKey);
    }

    /**
     * View-type codes. The four header codes equal their positions, and CONTENT (4) is also the
     * offset of the first data row, so position 4 binds item 0.
     */
    private static final int HEAD_IMG = 0;
    private static final int HEAD_TAB = 1;
    private static final int HEAD_SEARCH = 2;
    private static final int HEAD_SORT = 3;
    private static final int CONTENT = 4;
    private static final int CONTENT_SIMPLE = 5;
    private static final int CONTENT_GOODS = 6;
    private static final int CONTENT_GOODS_SIMPLE = 7;
    private static final int EMPTY = 8;
    private static final int FOOT = 9;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType){
            case HEAD_IMG:
                view = layoutInflater.inflate(R.layout.item_store_img, viewGroup, false);
                holder = new HeaderStoreIvViewHolder(view);
                break;
            case HEAD_TAB:
                view = layoutInflater.inflate(R.layout.item_store_tab, viewGroup, false);
                holder = new HeaderStoreTabViewHolder(view,bindTabViewClickStatus);
                break;
            case HEAD_SEARCH:
                view = layoutInflater.inflate(R.layout.item_store_search, viewGroup, false);
                holder = new HeaderStoreSearchViewHolder(view,bindSortTabViewClickStatus);
                break;
            case HEAD_SORT:
                view = layoutInflater.inflate(R.layout.item_store_sort, viewGroup, false);
                holder = new HeaderStoreSortViewHolder(this,view,bindSortTabViewClickStatus);
                break;
            case CONTENT:
                view = layoutInflater.inflate(R.layout.list_item_fresh_event, viewGroup, false);
                // Other users' stores hide the bottom bar of the full layout, while the user's own
                // store, or missing shop details, shows it. This is decided once when the holder
                // is created, not on each bind.
                if (shopDetails != null && !shopDetails.isMe()){
                    view.findViewById(R.id.bottom_event_layout).setVisibility(View.GONE);
                }else {
                    view.findViewById(R.id.bottom_event_layout).setVisibility(View.VISIBLE);
                }
                holder = new ContentStoreEventViewHolder(view);
                break;
            case CONTENT_SIMPLE:
                view = layoutInflater.inflate(R.layout.list_item_event_simple, viewGroup, false);
                holder = new ContentStoreEventViewHolder(view);
                break;
            case CONTENT_GOODS:
                view = layoutInflater.inflate(R.layout.list_item_fresh_event, viewGroup, false);
                if (shopDetails != null && !shopDetails.isMe()){
                    view.findViewById(R.id.bottom_event_layout).setVisibility(View.GONE);
                }else {
                    view.findViewById(R.id.bottom_event_layout).setVisibility(View.VISIBLE);
                }
                holder = new ContentStoreGoodsViewHolder(view);
                break;
            case CONTENT_GOODS_SIMPLE:
                view = layoutInflater.inflate(R.layout.list_item_event_simple, viewGroup, false);
                holder = new ContentStoreGoodsViewHolder(view);
                break;
            case EMPTY:
                view = layoutInflater.inflate(R.layout.list_item_store_empty, viewGroup, false);
                holder = new EmptyStoreViewHolder(view);
                break;
            case FOOT:
                view = layoutInflater.inflate(R.layout.layout_loading_footer, viewGroup, false);
                holder = new ItemFooterHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Binding dispatches on the holder class, so each content holder serves both its full and
        // simple layout. Content rows subtract CONTENT from the position, e.g. position 6 binds
        // item 2. The search header gets shop id 0 when details are missing, and the footer needs
        // no binding.
        if (holder instanceof HeaderStoreIvViewHolder){
            ((HeaderStoreIvViewHolder) holder).bindHolder(shopDetails,activity);
        }else if (holder instanceof HeaderStoreTabViewHolder){
            ((HeaderStoreTabViewHolder) holder).bindHolder(activity,isGoodsList,shopDetails);
        }else if (holder instanceof HeaderStoreSearchViewHolder){
            ((HeaderStoreSearchViewHolder) holder).bindHolder(activity,isGoodsList,shopDetails == null ? 0 : shopDetails.getId());
        }else if (holder instanceof HeaderStoreSortViewHolder){
            ((HeaderStoreSortViewHolder) holder).bindHolder(activity,isGoodsList,simpleStyle,simpleGoodsStyle);
        }else if (holder instanceof ContentStoreEventViewHolder){
            ((ContentStoreEventViewHolder) holder).bindHolder(datas.get(i-CONTENT),activity,transformation,shopDetails);
        }else if (holder instanceof ContentStoreGoodsViewHolder){
            ((ContentStoreGoodsViewHolder) holder).bindHolder(goodsDatas.get(i-CONTENT),activity,transformation,shopDetails);
        }else if (holder instanceof EmptyStoreViewHolder){
            ((EmptyStoreViewHolder) holder).bindHolder(activity,isGoodsList);
        }else if (holder instanceof ItemFooterHolder){

        }
    }

    @Override
    public int getItemViewType(int position){
        // The footer check runs first, so the last row is the footer whenever hasNext is set. This
        // holds even with no data: getItemCount is then 5, and position 4 becomes FOOT instead of
        // EMPTY.
        if (hasNext && position == getItemCount() - 1)
            return FOOT;
        // Positions 0 to 3 are the headers, and each one's position is its view type.
        if (position < CONTENT)
            return position;
        else {
            if ((goodsDatas == null || goodsDatas.size() <= 0) && (datas == null || datas.size() <= 0)) {
                return EMPTY;
            }
            // Goods are checked before events, though the setters keep only one list filled.
            if (goodsDatas != null && goodsDatas.size() > 0){
                if (simpleGoodsStyle)
                    return CONTENT_GOODS_SIMPLE;
                else
                    return CONTENT_GOODS;
            }

            if (datas != null && datas.size() > 0){
                if (simpleStyle)
                    return CONTENT_SIMPLE;
                else
                    return CONTENT;
            }
        }
        return position;
    }

    @Override
    public int getItemCount() {
        // Count is the list size plus the four headers plus one footer when hasNext is set; e.g.
        // 10 events with more pages gives 15 rows.
        if (datas != null && datas.size()>0){
            if (hasNext)
                return datas.size()+CONTENT+1;
            else
                return datas.size()+CONTENT;
        }
        else if (goodsDatas!= null&& goodsDatas.size()>0){
            if (hasNext)
                return goodsDatas.size()+CONTENT+1;
            else
                return goodsDatas.size()+CONTENT;
        }
        // Both lists are empty or null: four headers plus one row, which is the empty-state row,
        // or the footer when hasNext is set.
        return HEAD_SORT+2;
    }
}
