/*
 * Feeds a RecyclerView with three fixed header rows (store tab, search, sort) at positions 0 to 2.
 * These are followed by either goods rows or activity rows, by an empty row when there is neither,
 * and by a loading footer while hasNext is true. The set and setMore methods keep at most one of
 * the two lists non-null, and getItemCount and getItemViewType both derive the layout from that
 * list, so content row n sits at position n + 3. changeStyle flips between the simple and detailed
 * layouts and tells DistributionMarketActivity the new style.
 */
package com.zenvolio.app.module.mystore.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.activity.DistributionMarketActivity;
import com.zenvolio.app.module.mystore.viewholder.BindSortTabViewClickStatus;
import com.zenvolio.app.module.mystore.viewholder.BindTabViewClickStatus;
import com.zenvolio.app.module.mystore.viewholder.ContentStoreEventViewHolder;
import com.zenvolio.app.module.mystore.viewholder.ContentStoreGoodsViewHolder;
import com.zenvolio.app.module.mystore.viewholder.EmptyStoreViewHolder;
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
 * 分销商场页面适配器
 */
public class DistributionMarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ChangeListStyle {
    /**
     * Decides which style flag changeStyle flips and what the headers are bound with; each setter
     * sets it to match the list it stores.
     */
    private boolean isGoodsList;//是否是商品列表, 其余为活动列表
    /**
     * The activity list style and the goods list style are kept apart, so switching one list does
     * not change the other.
     */
    private boolean simpleStyle = false;//true简洁模式,false详细模式
    private boolean simpleGoodsStyle = false;//true简洁模式,false详细模式
    private SuperActivity activity;
    private LayoutInflater layoutInflater;
    /**
     * Created once with a 6 dp corner radius converted to pixels, and shared by every content row.
     */
    private RoundedCornersTransformation transformation;
    private List<ActivityInfo> datas;
    private List<Goods> goodsDatas;
    private BindTabViewClickStatus bindTabViewClickStatus;
    private BindSortTabViewClickStatus bindSortTabViewClickStatus;
    /**
     * Stays null until setShopDetails is called; header and content rows are bound with whatever
     * it holds at that time.
     */
    private RidShop shopDetails;
    private boolean hasNext;

    /**
     * The two callbacks are handed on to the tab, search and sort headers when those holders are
     * created.
     */
    public DistributionMarketAdapter(SuperActivity activity,
                                     BindTabViewClickStatus bindTabViewClickStatus,
                                     BindSortTabViewClickStatus bindSortTabViewClickStatus) {
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(),
                DeviceUtils.dip2px(6.0F));
        this.bindTabViewClickStatus = bindTabViewClickStatus;
        this.bindSortTabViewClickStatus = bindSortTabViewClickStatus;
    }

    /**
     * Adds or removes the footer row, so the whole list is redrawn.
     */
    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
        notifyDataSetChanged();
    }

    public boolean isHasNext() {
        return hasNext;
    }

    @Override
    public void changeStyle() {
        // Only the flag for the list now shown is flipped. The redraw then makes getItemViewType
        // pick 7 or 6 for goods, and 5 or 4 for activities.
        if (isGoodsList) {
            simpleGoodsStyle = !simpleGoodsStyle;
        } else {
            simpleStyle = !simpleStyle;
        }
        if (activity instanceof DistributionMarketActivity) {
            ((DistributionMarketActivity)activity).changeStyle(isGoodsList, simpleStyle, simpleGoodsStyle);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置商品数据
     * @param goodsDatas
     */
    public void setGoodsDatas(List<Goods> goodsDatas) {
        // Replacing the data also drops the other list, which keeps getItemCount and
        // getItemViewType agreeing on one list.
        this.isGoodsList = true;
        this.datas = null;
        this.goodsDatas = goodsDatas;
        notifyDataSetChanged();
        if (activity instanceof DistributionMarketActivity) {
            ((DistributionMarketActivity)activity).changeStyle(isGoodsList, simpleStyle, simpleGoodsStyle);
        }
    }

    /**
     * 添加商品数据
     * @param goodsDatas
     */
    public void setMoreGoodsDatas(List<Goods> goodsDatas) {
        // Null or empty pages are ignored with no redraw, which leaves hasNext and the footer as
        // they are.
        if (goodsDatas == null || goodsDatas.size() == 0) {
            return;
        }
        if (this.goodsDatas != null) {
            // Appends into the list reference kept from setGoodsDatas, so the list object the
            // caller passed there grows as well.
            this.goodsDatas.addAll(goodsDatas);
        } else {
            this.goodsDatas = goodsDatas;
        }
        this.isGoodsList = true;
        this.datas = null;
        notifyDataSetChanged();
    }

    /**
     * 设置活动数据
     * @param datas
     */
    public void setDatas(List<ActivityInfo> datas) {
        this.isGoodsList = false;
        this.goodsDatas = null;
        this.datas = datas;
        notifyDataSetChanged();
        if (activity instanceof DistributionMarketActivity) {
            ((DistributionMarketActivity)activity).changeStyle(isGoodsList, simpleStyle, simpleGoodsStyle);
        }
    }

    /**
     * 添加活动数据
     * @param datas
     */
    public void setMoreDatas(List<ActivityInfo> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (this.datas != null) {
            this.datas.addAll(datas);
        } else {
            // With no earlier list, the new page is adopted as is.
            this.datas = datas;
        }
        this.isGoodsList = false;
        this.goodsDatas = null;
        notifyDataSetChanged();
    }

    /**
     * 设置店铺详情类
     * @param shopDetails
     */
    public void setShopDetails(RidShop shopDetails) {
        this.shopDetails = shopDetails;
    }

    /**
     * 设置搜索关键字
     * @param queryKey
     */
    public void setQueryKey(String queryKey) {
        // The query goes to the sort and search callback; this adapter keeps no query of its own.
        if (bindSortTabViewClickStatus != null) {
            bindSortTabViewClickStatus.setQueryKey(queryKey);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        // Types 1 to 9 match what getItemViewType returns; any other type returns null.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (itemType) {
            case 1:// 店铺头部tab标签
                view = layoutInflater.inflate(R.layout.item_store_tab, parent, false);
                viewHolder = new HeaderStoreTabViewHolder(view, bindTabViewClickStatus);
                break;
            case 2:// 店铺搜索
                view = layoutInflater.inflate(R.layout.item_store_search, parent, false);
                viewHolder = new HeaderStoreSearchViewHolder(view, bindSortTabViewClickStatus);
                break;
            case 3:// 店铺列表分类按钮(简洁模式,详细模式)
                view = layoutInflater.inflate(R.layout.item_store_sort, parent, false);
                // The sort header is given this adapter along with the callback.
                viewHolder = new HeaderStoreSortViewHolder(this, view, bindSortTabViewClickStatus);
                break;
            case 4:// 店铺活动列表内容(详细模式)
                view = layoutInflater.inflate(R.layout.list_item_fresh_event, parent, false);
                // Detailed rows reuse the event layout with its bottom_event_layout part hidden;
                // type 6 goods rows do the same.
                view.findViewById(R.id.bottom_event_layout).setVisibility(View.GONE);
                viewHolder = new ContentStoreEventViewHolder(view);
                break;
            case 5:// 店铺活动列表内容(简洁模式)
                view = layoutInflater.inflate(R.layout.list_item_event_simple, parent, false);
                viewHolder = new ContentStoreEventViewHolder(view);
                break;
            case 6:// 店铺商品列表内容(详细模式)
                view = layoutInflater.inflate(R.layout.list_item_fresh_event, parent, false);
                view.findViewById(R.id.bottom_event_layout).setVisibility(View.GONE);
                viewHolder = new ContentStoreGoodsViewHolder(view);
                break;
            case 7:// 店铺商品列表内容(简洁模式)
                view = layoutInflater.inflate(R.layout.list_item_event_simple, parent, false);
                viewHolder = new ContentStoreGoodsViewHolder(view);
                break;
            case 8:// 空列表
                view = layoutInflater.inflate(R.layout.list_item_store_empty, parent, false);
                viewHolder = new EmptyStoreViewHolder(view);
                break;
            case 9:// item正在加载更多
                view = layoutInflater.inflate(R.layout.layout_loading_footer, parent, false);
                viewHolder = new ItemFooterHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by holder class. Content rows subtract the three header rows, so
        // position 3 binds list index 0.
        if (holder instanceof HeaderStoreTabViewHolder) {
            ((HeaderStoreTabViewHolder)holder).bindHolder(activity, isGoodsList, shopDetails);
        } else if (holder instanceof HeaderStoreSearchViewHolder) {
            ((HeaderStoreSearchViewHolder)holder).bindHolder(activity, isGoodsList, 0L);
        } else if (holder instanceof HeaderStoreSortViewHolder) {
            ((HeaderStoreSortViewHolder)holder).bindHolder(activity, isGoodsList, simpleStyle, simpleGoodsStyle);
        } else if (holder instanceof ContentStoreEventViewHolder) {
            ((ContentStoreEventViewHolder)holder).bindHolder(datas.get(position - 3),
                    activity, transformation, shopDetails);
        } else if (holder instanceof ContentStoreGoodsViewHolder) {
            ((ContentStoreGoodsViewHolder)holder).bindHolder(goodsDatas.get(position - 3),
                    activity, transformation, shopDetails);
        } else if (holder instanceof EmptyStoreViewHolder) {
            ((EmptyStoreViewHolder)holder).bindHolder(activity, isGoodsList);
        } else if (holder instanceof ItemFooterHolder) {
            // 加载更多footer无需绑定数据
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first: with hasNext true, the last position is type 9 whatever
        // else it would be. With no data the count is 4, so position 3 becomes the footer instead
        // of the empty row.
        if (hasNext && position == getItemCount() - 1) {
            return 9;
        }
        if (position < 3) {
            // Positions 0, 1 and 2 map to types 1, 2 and 3: the tab, search and sort headers.
            return position + 1;
        } else {
            // With both lists empty or null, every content position is type 8; getItemCount yields
            // exactly one such row.
            if (goodsDatas == null || goodsDatas.size() <= 0) {
                if (datas == null || datas.size() <= 0) {
                    return 8;
                }
            }
            if ((goodsDatas == null || goodsDatas.size() <= 0) &&
                    (datas == null || datas.size() <= 0)) {
                if (position == 3) {
                    return 8;
                }
            }
            // goodsDatas is checked before datas, but the setters leave at most one of them
            // non-null, so this order does not change the result.
            if (goodsDatas != null && goodsDatas.size() > 0) {
                if (simpleGoodsStyle) {
                    return 7;
                } else {
                    return 6;
                }
            } else if (datas != null && datas.size() > 0) {
                if (simpleStyle) {
                    return 5;
                } else {
                    return 4;
                }
            } else {
                return position + 1;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 goods with hasNext true give 3 + 5 + 1 = 9 rows, with positions 3 to 7 for
        // goods and 8 for the footer. With no data, the count is the 3 headers plus one empty or
        // footer row.
        if (datas != null && datas.size() > 0) {
            if (hasNext) {
                return 3 + datas.size() + 1;
            }
            return 3 + datas.size();
        } else if (goodsDatas != null && goodsDatas.size() > 0) {
            if (hasNext) {
                return 3 + goodsDatas.size() + 1;
            }
            return 3 + goodsDatas.size();
        }
        return 3 + 1;
    }
}
