/*
 * Drives the home page list, laid out by a StaggeredGridLayoutManager, from three lists held in
 * fields. The server layout list pageShow fills the first rows, and the goods list or the outdoor
 * flow list follows it, with positions past the layouts turned into cards or the loading footer.
 * getItemCount sizes the list, and getItemViewType maps each layout's numeric type to a view type,
 * sometimes using its tiling flag, scroll style or first content item. onCreateViewHolder inflates
 * one holder class per view type, and onBindViewHolder dispatches on the holder's class, sets each
 * row's span and passes in data plus shared rounded-corner transformations. The goods sort-tab row
 * stores its selection here and calls HomeFragment to reload goods, while praise, share and
 * comment clicks go through HomeFragment or activities started here.
 */
package com.zenvolio.app.module.base.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.GoodsRecommendBean;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.base.homepage.holder.HomeBackPackingHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeCircumHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeEventHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeFlowHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGoodDetailsViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridDiffHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridNinePictureHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridPageHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridViewFunctionRowViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridViewGoodsHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeLazyPackHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeNoteHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeOutDoorFlowHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeOutDoorOnlyFlowHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeOutDoorOnlyTextHolder;
import com.zenvolio.app.module.base.homepage.holder.HomePageAdvViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeProfilePageViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeRankingHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeRectRowViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeRouteFilterHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeSalesCampaignHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeShopSortViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeSimpleEventHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeThreePictureTextHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeVideoPageViewHolder;
import com.zenvolio.app.module.base.homepage.holder.SingleItemGridViewFunctionRowViewHolder;
import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.app.module.shopping.activity.GoodsLikerActivity;
import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.CommonLikeActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.Tag;
import com.zenvolio.core.view.tag.TagListView;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves as the Context for inflating, Glide and resources, and starts every activity opened
     * from a row. It is cast to Activity for Glide.with and to SuperActivity in shareDialog.
     */
    private SuperActivity superActivity;
    private LayoutInflater layoutInflater;
    /**
     * Position p maps to pageShow.get(p) while p < size. Goods and flow rows use position -
     * pageShow.size() as their index into their own lists.
     */
    private List<HomeTypeContent> pageShow;// 页面排版原对象
    private List<GoodsDetails> goodsDetailsList;// 商品列表
    private List<OutDoorFlowDetails> flowDetailses;// 玩乐列表
    /**
     * Becomes true when a sort tab is clicked and false when a new goods list arrives. While it is
     * true, goods cards stay bound but are INVISIBLE, so they keep their space in the grid.
     */
    private boolean isHiddenGoods;// 是否隐藏商品菜单

    /**
     * Read only when the footer is bound. setHasNextPage does not call notifyDataSetChanged, so a
     * change shows up at the footer's next bind.
     */
    private boolean hasNextPage = true;// 是否还有下一页
    /**
     * Starts true, so the footer's progress content stays hidden until setIsLoadError(false) is
     * called.
     */
    private boolean isLoadError = true;// 是否加载错误

    private HomeFragment homeFragment;
    /**
     * Index 0..3 of the selected goods sort tab, written by selectTab. A rebind of the tab row
     * reselects it, or falls back to 0 when the section has fewer content items than this index.
     */
    private int tabSelectIndex;// 当前选中tab
    /**
     * The sort column string taken from the selected tab's tag in selectTab, or set directly by
     * setTabIndex.
     */
    private String tabIndex;

    /**
     * The three transformations are built once in the constructor and shared by every bind.
     * transformationTop rounds only the top corners by 6dp, transformation rounds all corners by
     * 6dp, and transformationMin rounds all corners by 3dp.
     */
    private RoundedCornersTransformation transformationTop;
    private RoundedCornersTransformation transformation;
    private RoundedCornersTransformation transformationMin;
    /**
     * Screen info from BaseUtils, passed to the grid page, grid diff, simple event and outdoor
     * flow holders.
     */
    private DisplayMetrics metrics;

    /**
     * A single player manager shared by every video row. stopVideo, destoryVideo and
     * getmVideoPlayerManager expose it; its item-change callback does nothing.
     */
    private VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {
        }
    });

    /**
     * Takes the bitmap pool for the transformations from Glide's instance for this activity.
     * Corner radii are converted from dp to px once, here.
     */
    public HomeAdapter(SuperActivity superActivity, HomeFragment homeFragment) {
        this.superActivity = superActivity;
        this.homeFragment = homeFragment;
        layoutInflater = LayoutInflater.from(superActivity);
        transformationTop = new RoundedCornersTransformation(Glide.get(superActivity).getBitmapPool(), DeviceUtils.dip2px(6),
                TransformationUtils.CornerType.TOP);
        transformation = new RoundedCornersTransformation(Glide.get(superActivity).getBitmapPool(), DeviceUtils.dip2px(6));
        transformationMin = new RoundedCornersTransformation(Glide.get(superActivity).getBitmapPool(), DeviceUtils.dip2px(3));
        metrics = BaseUtils.getScreenInfo(superActivity);
    }

    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Rebinds the whole list so the footer picks up the new error state at once.
     */
    public void setIsLoadError(boolean isLoadError) {
        this.isLoadError = isLoadError;
        notifyDataSetChanged();
    }

    public void setTabSelectIndex(int position) {
        this.tabSelectIndex = position;
    }

    public String getTabIndex() {
        return tabIndex;
    }

    /**
     * Does not notify the adapter, so the footer keeps its old visibility until it is rebound.
     */
    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    // 最后一个排版的类型为9或24时返回该类型，否则返回-1
    public int getTabPostion() {
        // Returns the raw layout type, not a view type. Any result other than -1 makes
        // getItemCount reserve one extra row past the layouts; a list ending in type 24, for
        // example, returns 24.
        if (pageShow != null && pageShow.size() > 0) {
            if (pageShow.get(pageShow.size() - 1).getType() == 9 || pageShow.get(pageShow.size() - 1).getType() == 24) {
                return pageShow.get(pageShow.size() - 1).getType();
            }
        }

        return -1;
    }

    public int getPagShowSize() {
        // Returns 0 when no layout list has been set.
        if (pageShow != null) {
            return pageShow.size();
        }

        return 0;
    }

    public void setPageShow(List<HomeTypeContent> pageShow) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list
        // appear only after the next notify.
        this.pageShow = pageShow;
        notifyDataSetChanged();
    }

    public void setGoodsDetailsList(List<GoodsDetails> goodsDetailsList) {
        // A newly arrived goods list always clears the hidden state, which makes cards hidden by a
        // tab click visible again.
        isHiddenGoods = false;
        this.goodsDetailsList = goodsDetailsList;
        notifyDataSetChanged();
    }

    public void setFlowDetailses(List<OutDoorFlowDetails> flowDetailses) {
        this.flowDetailses = flowDetailses;
        notifyDataSetChanged();
    }

    public void setIsHiddenGood(boolean isHiddenGood) {
        this.isHiddenGoods = isHiddenGood;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        // Returns null for any position past the layouts, which covers goods, flow and footer
        // rows.
        if (pageShow != null && pageShow.size() > position) {
            return pageShow.get(position);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the layouts are goods or flow cards, except the last position, which is
        // the footer. Goods take priority when both lists are set. For example, with 8 rows
        // position 7 gives 7 (footer) and position 5 gives 6 (goods card).
        if (pageShow == null || pageShow.size() <= position) {
            if (goodsDetailsList != null) {
                return getItemCount() == position + 1 ? 7 : 6;
            } else if (flowDetailses != null) {
                return getItemCount() == position + 1 ? 7 : 20;
            } else {
                // With neither list set, every position past the layouts is a footer.
                return 7;
            }
        } else {
            HomeTypeContent homeTypeContent = pageShow.get(position);
            int type = homeTypeContent.getType();
            // Type 34 takes its layout from the content type of its first item, so it needs at
            // least one content item. Content types 2, 3 and 4 become types 10, 11 and 12, which
            // end as view types 9, 10 and 11. Content type 9 becomes type 25 (view type 22). Any
            // other content type, or no content, keeps 34 and falls through to the footer view type.
            if (type == 34 && homeTypeContent.getContent() != null && homeTypeContent.getContent().size() > 0) {
                // 按首个内容的类型换成对应的排版类型
                HomeItemContent homeItemContent = homeTypeContent.getContent().get(0);
                int contentType = homeItemContent.getContentType();
                switch (contentType) {
                    case 2:
                        type = 10;
                        break;
                    case 3:
                        type = 11;
                        break;
                    case 4:
                        type = 12;
                        break;
                    case 9:
                        type = 25;
                        break;
                }
            }
            // Several layout types share one view type. Types 3, 4, 17 and 28 all give 3, types 1
            // and 27 give 1, and types 25 and 29 give 22.
            switch (type) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                case 4:
                case 17:
                    return 3;
                case 5:
                case 6:
                case 8:
                case 14:
                case 23:
                case 33:
                    // These types pick their row by layout flags: tiling gives 3 (function grid),
                    // scroll style 1 gives 17 (paged grid), and anything else gives 8 (single
                    // function row). For example, type 6 that is not tiling with scroll style 0
                    // gives 8.
                    if (pageShow.get(position).isTiling()) {
                        return 3;
                    } else if (homeTypeContent.getScrollStyle() == 1) {
                        return 17;
                    } else {
                        return 8;
                    }
                case 7:
                    return 4;
                // Type 30 follows the same three-way choice as the group above.
                case 30:
                    if (pageShow.get(position).isTiling()) {
                        return 3;
                    } else if (homeTypeContent.getScrollStyle() == 1) {
                        return 17;
                    } else {
                        return 8;
                    }
                case 9:
                    return 5;
                case 10:
                    // Type 10 rechecks its first content item. Content type 2 gives 9 (event), 3
                    // gives 10 (together), 4 gives 11 (note), and any other content type or an
                    // empty list gives 9.
                    if (homeTypeContent.getContent() != null && homeTypeContent.getContent().size() > 0) {
                        HomeItemContent homeItemContent = homeTypeContent.getContent().get(0);
                        int contentType = homeItemContent.getContentType();
                        switch (contentType) {
                            case 2:
                                return 9;
                            case 3:
                                return 10;
                            case 4:
                                return 11;
                        }
                    }
                    return 9;
                case 11:
                    return 10;
                case 12:
                    return 11;
                case 13:
                    return 12;
                case 15:
                    return 13;
                case 16:
                    return 14;
                case 18:
                    return 15;
                case 19:
                    return 16;
                // Layout type 20 always uses the paged grid view type 17, whatever its flags.
                case 20:
                    return 17;
                case 21:
                    return 18;
                case 22:
                    return 19;
                // The type that getTabPostion checks for besides 9 gets the empty placeholder row.
                case 24:
                    return 21;
                case 25:
                case 29:
                    return 22;
                case 26:
                    return 9;
                case 27:
                    return 1;
                case 28:
                    return 3;
                case 31:
                    return 23;
                case 32:
                    return 25;
                case 35:
                    return 26;
                case 36:
                    return 27;
                // These two keep their layout type number as the view type; onCreateViewHolder
                // handles them in its default branch.
                case 37:// 一元发
                    return 37;
                case 38:// 营销活动
                    return 38;
                default:
                    // Any unlisted type is bound as the loading footer, so its progress content
                    // follows hasNextPage and isLoadError.
                    return 7;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type that no case covers. Every value getItemViewType returns
        // has a case below.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1: {// 首页头部
                View view = layoutInflater.inflate(R.layout.list_item_home_image_page, parent, false);
                holder = new HomePageAdvViewHolder(view);
                break;
            }
            case 2: {// 插件
                View view = layoutInflater.inflate(R.layout.list_item_rect_other_row, parent, false);
                holder = new HomeRectRowViewHolder(view);
                break;
            }
            case 3: {// 首页导航
                View view = layoutInflater.inflate(R.layout.list_item_home_gridview_function, parent, false);
                holder = new HomeGridViewFunctionRowViewHolder(view);
                break;
            }
            case 4: {// 用户信息
                View view = layoutInflater.inflate(R.layout.list_item_page_profile, parent, false);
                holder = new HomeProfilePageViewHolder(view);
                break;
            }
            case 5: {// 首页商品菜单
                View view = layoutInflater.inflate(R.layout.list_item_home_gridview_goods, parent, false);
                holder = new HomeGridViewGoodsHolder(view);
                break;
            }
            case 6: {// 首页商品
                View view = layoutInflater.inflate(R.layout.list_item_home_good_details, parent, false);
                holder = new HomeGoodDetailsViewHolder(view);
                break;
            }
            case 7: {// 加载更多标签
                View view = layoutInflater.inflate(R.layout.layout_loading_footer, parent, false);
                holder = new ItemFooterHolder(view);
                break;
            }
            case 8: {// 单一功能导航
                View view = layoutInflater.inflate(R.layout.list_item_gridview_single_function, parent, false);
                holder = new SingleItemGridViewFunctionRowViewHolder(view);
                break;
            }
            // View types 9 to 12 are the event, together, note and circum rows that type 34
            // resolves to through its first content item.
            case 9: {
                View view = layoutInflater.inflate(R.layout.list_item_home_event, parent, false);
                holder = new HomeEventHolder(view);
                break;
            }
            case 10: {
                View view = layoutInflater.inflate(R.layout.list_item_home_together, parent, false);
                holder = new HomeBackPackingHolder(view);
                break;
            }
            case 11: {
                View view = layoutInflater.inflate(R.layout.list_item_home_note, parent, false);
                holder = new HomeNoteHolder(view);
                break;
            }
            case 12: {
                View view = layoutInflater.inflate(R.layout.list_item_home_circum_function, parent, false);
                holder = new HomeCircumHolder(view);
                break;
            }
            case 13: {
                View view = layoutInflater.inflate(R.layout.list_item_ranking, parent, false);
                holder = new HomeRankingHolder(view);
                break;
            }
            case 14: {
                View view = layoutInflater.inflate(R.layout.list_item_flow_view, parent, false);
                holder = new HomeFlowHolder(view);
                break;
            }
            case 15: {
                View view = layoutInflater.inflate(R.layout.list_item_gridview_nine_picture, parent, false);
                holder = new HomeGridNinePictureHolder(view);
                break;
            }
            case 16: {
                View view = layoutInflater.inflate(R.layout.list_item_gridview_diff_function, parent, false);
                holder = new HomeGridDiffHolder(view);
                break;
            }
            case 17: {
                View view = layoutInflater.inflate(R.layout.list_item_home_grid_page, parent, false);
                holder = new HomeGridPageHolder(view);
                break;
            }
            case 18: {// 排序
                View view = layoutInflater.inflate(R.layout.list_item_home_shop_sort, parent, false);
                holder = new HomeShopSortViewHolder(view);
                break;
            }
            case 19: {// 简版活动
                View view = layoutInflater.inflate(R.layout.list_item_simple_home_event, parent, false);
                holder = new HomeSimpleEventHolder(view);
                break;
            }
            case 20: {// 玩乐模版
                View view = layoutInflater.inflate(R.layout.list_item_outdoor_home_flow, parent, false);
                holder = new HomeOutDoorFlowHolder(view);
                break;
            }
            case 21: {// 占位的
                View view = layoutInflater.inflate(R.layout.home_empty, parent, false);
                holder = new EmptyHolder(view);
                break;
            }
            // Uses the same layout as view type 20 but binds it with HomeOutDoorOnlyFlowHolder,
            // which reads only the first content item of a layout.
            case 22: {// 仅标题+封面
                View view = layoutInflater.inflate(R.layout.list_item_outdoor_home_flow, parent, false);
                holder = new HomeOutDoorOnlyFlowHolder(view);
                break;
            }
            case 23: {// 视频
                View view = layoutInflater.inflate(R.layout.home_video_page, parent, false);
                holder = new HomeVideoPageViewHolder(view);
                // From this view type on, each case also stores the holder as the view's tag, so
                // code holding only the View can get the holder back through getTag.
                view.setTag(holder);
                break;
            }
            case 24: { // 仅大图标题页
                View view = layoutInflater.inflate(R.layout.list_item_outdoor_home_flow, parent, false);
                holder = new HomeOutDoorOnlyFlowHolder(view);
                view.setTag(holder);
                break;
            }
            case 25: { // 仅标题页
                View view = layoutInflater.inflate(R.layout.list_item_outdoor_home_text, parent, false);
                holder = new HomeOutDoorOnlyTextHolder(view);
                view.setTag(holder);
                break;
            }
            case 26: { // 三图+文字模版
                View view = layoutInflater.inflate(R.layout.list_item_outdoor_home_3picture_text, parent, false);
                holder = new HomeThreePictureTextHolder(view);
                view.setTag(holder);
                break;
            }
            case 27: { // 线路筛选
                View view = layoutInflater.inflate(R.layout.list_item_route_filter, parent, false);
                holder = new HomeRouteFilterHolder(view);
                view.setTag(holder);
                break;
            }
            default:
                // View types 37 and 38 are handled here because they lie outside the numbered
                // cases.
                if (viewType == 38) {// 营销活动
                    View view = layoutInflater.inflate(R.layout.list_item_home_sales_campaign, parent, false);
                    holder = new HomeSalesCampaignHolder(view);
                    view.setTag(holder);
                } else if (viewType == 37) { // 一元发
                    View view = layoutInflater.inflate(R.layout.list_item_home_lazy_pack, parent, false);
                    holder = new HomeLazyPackHolder(view);
                    view.setTag(holder);
                }
                break;
        }

        return holder;
    }

    public void setFullView(View view, boolean isFull) {
        // Casts to the staggered grid's LayoutParams, so it works only while the list uses
        // StaggeredGridLayoutManager; under any other layout manager the cast throws
        // ClassCastException. Full span makes a row cross all columns, and goods cards pass false
        // so they sit side by side.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.setFullSpan(isFull);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Dispatches on the holder's class rather than on the view type. Most branches check that
     * position < pageShow.size() before reading a layout, so a holder bound at a goods, flow or
     * footer position binds nothing from pageShow.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HomePageAdvViewHolder) {
            HomePageAdvViewHolder itemHolder = (HomePageAdvViewHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                itemHolder.onBindViewHolder(pageShow.get(position), position, superActivity, transformation);
            }
        } else if (holder instanceof HomeRectRowViewHolder) {
            HomeRectRowViewHolder itemHolder = (HomeRectRowViewHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                itemHolder.onBindViewHolder(pageShow.get(position), superActivity, transformation);
            }
        } else if (holder instanceof HomeGridViewFunctionRowViewHolder) {
            HomeGridViewFunctionRowViewHolder itemHolder = (HomeGridViewFunctionRowViewHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                // Layout type 14 gets the 3dp corners, type 6 gets top-only corners, and every
                // other type gets 6dp on all corners.
                RoundedCornersTransformation corner = transformation;
                if (homeTypeContent.getType() == 14) {
                    corner = transformationMin;
                } else if (homeTypeContent.getType() == 6) {
                    corner = transformationTop;
                }
                itemHolder.onBindViewHolder(homeTypeContent, superActivity, corner);
            }
        } else if (holder instanceof SingleItemGridViewFunctionRowViewHolder) {
            SingleItemGridViewFunctionRowViewHolder itemHolder = (SingleItemGridViewFunctionRowViewHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                RoundedCornersTransformation corner = transformation;
                if (homeTypeContent.getType() == 6) {
                    corner = transformationTop;
                }
                itemHolder.onBindViewHolder(homeTypeContent, superActivity, corner);
            }
        } else if (holder instanceof HomeProfilePageViewHolder) {
            final HomeTypeContent homeTypeContent = pageShow.get(position);
            HomeProfilePageViewHolder itemHolder = (HomeProfilePageViewHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                itemHolder.onBindViewHolder(homeTypeContent, superActivity);
            }
        } else if (holder instanceof HomeGridViewGoodsHolder) {
            final HomeGridViewGoodsHolder holdView = (HomeGridViewGoodsHolder) holder;
            setFullView(holdView.rootView, true);
            // setTabName must run before selectTab, because it sets the sort-column tags that
            // selectTab reads with getTag().toString(). With no content no tab is shown or selected;
            // a stored tab that this section does not show falls back to the first, whose goods a
            // page load requests.
            setTabName(holdView, position);
            if (holdView.onlineTime.getVisibility() == View.VISIBLE) {
                selectTab(tabSelectIndex < pageShow.get(position).getContent().size() ? tabSelectIndex : 0, holdView);
            }
            // All four tab clicks follow the same steps. selectTab runs first so that
            // tabSelectIndex is already updated when setIsHiddenGood's notifyDataSetChanged
            // rebinds this row and reselects the tab. The page number then resets to 1, and the
            // goods for that tab's sort column are requested. v is the tab itself, so its tag is
            // the same sort column selectTab read; a null tag skips the load.
            holdView.onlineTime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(0, holdView);
                    setIsHiddenGood(true);
                    homeFragment.setPageNumber(1);
                    if (v.getTag() != null) {
                        homeFragment.loadGoodsData(v.getTag().toString(), true);
                    }
                }
            });

            // Same steps as the first tab, with index 1.
            holdView.browseCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(1, holdView);
                    setIsHiddenGood(true);
                    homeFragment.setPageNumber(1);
                    if (v.getTag() != null) {
                        homeFragment.loadGoodsData(v.getTag().toString(), true);
                    }
                }
            });

            // Same steps, with index 2.
            holdView.saleCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(2, holdView);
                    setIsHiddenGood(true);
                    homeFragment.setPageNumber(1);
                    if (v.getTag() != null) {
                        homeFragment.loadGoodsData(v.getTag().toString(), true);
                    }
                }
            });

            // Same steps, with index 3.
            holdView.otherCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(3, holdView);
                    setIsHiddenGood(true);
                    homeFragment.setPageNumber(1);
                    if (v.getTag() != null) {
                        homeFragment.loadGoodsData(v.getTag().toString(), true);
                    }
                }
            });
        } else if (holder instanceof HomeGoodDetailsViewHolder) {
            HomeGoodDetailsViewHolder itemHolder = (HomeGoodDetailsViewHolder) holder;
            // Goods cards are the only rows that take one column instead of the full width.
            setFullView(itemHolder.rootView, false);
            if (isHiddenGoods) {
                // INVISIBLE keeps the card's size, so the grid does not reflow while a newly
                // sorted list loads.
                itemHolder.rootView.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.rootView.setVisibility(View.VISIBLE);
            }
            int solt = 0;
            if (pageShow != null) {
                // Turns the list position into a goods index. For example, with 3 layouts position
                // 5 reads goods index 2.
                solt = position - pageShow.size();
            }
            // An index below 0 or past the goods list binds no data, so only the visibility set
            // above applies.
            if (solt >= 0 && goodsDetailsList != null && solt < goodsDetailsList.size()) {
                final GoodsDetails good = goodsDetailsList.get(solt);
                // Draws up to 3 praise avatars, plus a list button when there are more. The null
                // praise type makes that button open the goods liker list.
                showLikeListView(good.getPraises(), itemHolder.llDiggList, String.valueOf(good.getId()), 3,
                        superActivity.getResources().getDimensionPixelOffset(R.dimen.item_home_goods_circle_width), null);

                // Praises only a goods item not yet praised. It passes the position captured when
                // the row was bound to the fragment.
                itemHolder.tvFavoriteSwitch.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!good.isPraise()) {
                            homeFragment.praiseAction(good, position);
                        }
                    }
                });

                itemHolder.shareGoods.setOnClickListener(new GoodsShareClick(good));
                itemHolder.onBindViewHolder(good, superActivity, transformationTop);
            }

        } else if (holder instanceof ItemFooterHolder) {
            ItemFooterHolder itemHolder = (ItemFooterHolder) holder;
            setFullView(itemHolder.rootView, true);
            // Progress content shows only while more pages exist and the last load did not fail.
            // INVISIBLE keeps the footer's height in both cases.
            if (hasNextPage && !isLoadError) {
                itemHolder.content.setVisibility(View.VISIBLE);
            } else {
                itemHolder.content.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof HomeEventHolder) {
            HomeEventHolder itemHolder = (HomeEventHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                itemHolder.onBindViewHolder(this, homeTypeContent, superActivity, transformation);
            }
        } else if (holder instanceof HomeBackPackingHolder) {
            HomeBackPackingHolder itemHolder = (HomeBackPackingHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                final HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                // Binds data, tags, likes and clicks only when there is a first content item. The
                // whole card is driven by that single item.
                if (homeTypeContent.getContent() != null && homeTypeContent.getContent().size() > 0) {
                    final HomeItemContent hic = homeTypeContent.getContent().get(0);
                    itemHolder.onBindViewHolder(this, homeTypeContent, superActivity, transformation);
                    setLables(itemHolder.llTag, itemHolder.tagView, hic.getLabels());
                    // The "mate" prefix plus the item key forms the full-list key passed to
                    // OtherPraiseListClick.
                    showLikeListViewV2(hic, itemHolder.llDiggList, hic.getKey(), "mate");
                    itemHolder.tvRepost.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog(hic, superActivity);
                        }
                    });
                    // A count of 0 or less shows empty text rather than "0".
                    if (hic.getCommentNum() > 0) {
                        itemHolder.tvComment.setText(String.valueOf(hic.getCommentNum()));
                    } else {
                        itemHolder.tvComment.setText("");
                    }
                    itemHolder.tvComment.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startCommentActivity(hic, superActivity);
                        }
                    });
                    itemHolder.tvFavoriteSwitch.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Goes through the adapter's praiseAction, which builds the praise key
                            // from the item's content type.
                            if (!hic.isPraise()) {
                                praiseAction(hic, position);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof HomeNoteHolder) {
            HomeNoteHolder itemHolder = (HomeNoteHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                final HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                if (homeTypeContent.getContent() != null && homeTypeContent.getContent().size() > 0) {
                    final HomeItemContent hic = homeTypeContent.getContent().get(0);
                    itemHolder.onBindViewHolder(this, homeTypeContent, superActivity, transformation);
                    // The same card wiring as the together row, but with the "note" prefix for the
                    // full praise list.
                    showLikeListViewV2(hic, itemHolder.llDiggList, hic.getKey(), "note");
                    setLables(itemHolder.llTag, itemHolder.tagview, hic.getLabels());
                    itemHolder.tvRepost.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog(hic, superActivity);
                        }
                    });
                    if (hic.getCommentNum() > 0) {
                        itemHolder.tvComment.setText(String.valueOf(hic.getCommentNum()));
                    } else {
                        itemHolder.tvComment.setText("");
                    }
                    itemHolder.tvComment.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startCommentActivity(hic, superActivity);
                        }
                    });
                    itemHolder.tvFavoriteSwitch.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!hic.isPraise()) {
                                praiseAction(hic, position);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof HomeCircumHolder) {
            HomeCircumHolder itemHolder = (HomeCircumHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                // setTitle above has already received this layout; the bind runs only when it is
                // not null.
                if (homeTypeContent != null) {
                    itemHolder.onBindViewHolder(homeTypeContent, superActivity, transformation);
                }
            }
        } else if (holder instanceof HomeRankingHolder) {
            HomeRankingHolder itemHolder = (HomeRankingHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                itemHolder.onBindViewHolder(homeTypeContent, superActivity);
            }
        } else if (holder instanceof HomeFlowHolder) {
            HomeFlowHolder itemHolder = (HomeFlowHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                itemHolder.onBindViewHolder(homeTypeContent, superActivity, transformation);
            }
        } else if (holder instanceof HomeGridPageHolder) {
            HomeGridPageHolder itemHolder = (HomeGridPageHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                RoundedCornersTransformation corner = transformation;
                // Layout type 6 gets top-only corners here. No layout type reaches this row with
                // the 3dp corners.
                if (homeTypeContent.getType() == 6) {
                    corner = transformationTop;
                }
                itemHolder.onBindViewHolder(homeTypeContent, superActivity, metrics, corner);
            }
        } else if (holder instanceof HomeGridDiffHolder) {
            HomeGridDiffHolder itemHolder = (HomeGridDiffHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                itemHolder.onBindViewHolder(homeTypeContent, superActivity, metrics, transformation);
            }
        } else if (holder instanceof HomeGridNinePictureHolder) {
            HomeGridNinePictureHolder itemHolder = (HomeGridNinePictureHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                itemHolder.onBindViewHolder(homeTypeContent, superActivity, transformation);
            }
        } else if (holder instanceof HomeShopSortViewHolder) {
            HomeShopSortViewHolder itemHolder = (HomeShopSortViewHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                itemHolder.onBindViewHolder(homeTypeContent, superActivity);
            }
        } else if (holder instanceof HomeSimpleEventHolder) {
            HomeSimpleEventHolder itemHolder = (HomeSimpleEventHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                itemHolder.onBindViewHolder(this, homeTypeContent, superActivity, metrics);
            }
        } else if (holder instanceof HomeOutDoorFlowHolder) {
            HomeOutDoorFlowHolder itemHolder = (HomeOutDoorFlowHolder) holder;
            setFullView(itemHolder.rootView, true);
            // Flow rows use the same offset as goods rows. getItemViewType yields this holder only
            // when goodsDetailsList is null.
            int solt = 0;
            if (pageShow != null) {
                solt = position - pageShow.size();
            }
            if (solt >= 0 && flowDetailses != null && solt < flowDetailses.size()) {
                itemHolder.onBindViewHolder(this, flowDetailses.get(solt), superActivity, metrics);
            }
        } else if (holder instanceof EmptyHolder) {
            // The placeholder row binds no data; it only spans the full width.
            setFullView(((EmptyHolder) holder).rootView, true);
        } else if (holder instanceof HomeOutDoorOnlyFlowHolder) {
            HomeOutDoorOnlyFlowHolder itemHolder = (HomeOutDoorOnlyFlowHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                if (homeTypeContent.getContent() != null && homeTypeContent.getContent().size() > 0) {
                    HomeItemContent hic = homeTypeContent.getContent().get(0);
                    // Passes the layout's radius flag, so the holder decides whether the shared
                    // 6dp corners apply.
                    itemHolder.onBindViewHolder(hic, superActivity, homeTypeContent.isSetRadius(), transformation);
                }
            }
        } else if (holder instanceof HomeVideoPageViewHolder) {
            HomeVideoPageViewHolder itemHolder = (HomeVideoPageViewHolder) holder;
            setFullView(itemHolder.rootView, true);
            // Reads the layout without a size check. The video view type is returned only for
            // positions inside pageShow, so the index is in range when RecyclerView binds by view
            // type.
            HomeTypeContent homeTypeContent = pageShow.get(position);
            itemHolder.onBindViewHolder(homeTypeContent, superActivity, mVideoPlayerManager, position);
        } else if (holder instanceof HomeOutDoorOnlyTextHolder) {
            HomeOutDoorOnlyTextHolder itemHolder = (HomeOutDoorOnlyTextHolder) holder;
            setFullView(itemHolder.rootView, true);
            // As with video, this view type exists only for positions inside pageShow.
            itemHolder.onBindViewHolder(pageShow.get(position), superActivity);
        } else if (holder instanceof HomeThreePictureTextHolder) {
            HomeThreePictureTextHolder itemHolder = (HomeThreePictureTextHolder) holder;
            setFullView(itemHolder.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent homeTypeContent = pageShow.get(position);
                itemHolder.setTitle(homeTypeContent, superActivity);
                itemHolder.onBindViewHolder(homeTypeContent, superActivity, transformation);
            }
        } else if (holder instanceof HomeRouteFilterHolder) { // 线路筛选
            HomeRouteFilterHolder itemHolder = (HomeRouteFilterHolder) holder;
            setFullView(itemHolder.rootView, true);
            // Route filter, sales campaign and lazy pack rows come only from layout types inside
            // pageShow, so these reads need no size check.
            HomeTypeContent homeTypeContent = pageShow.get(position);
            itemHolder.setTitle(homeTypeContent, superActivity);
            itemHolder.onBindViewHolder(homeTypeContent, superActivity, transformation);
        } else if (holder instanceof HomeSalesCampaignHolder) { // 营销活动
            HomeSalesCampaignHolder itemHolder = (HomeSalesCampaignHolder) holder;
            setFullView(itemHolder.rootView, true);
            HomeTypeContent homeTypeContent = pageShow.get(position);
            itemHolder.setTitle(homeTypeContent, superActivity);
            itemHolder.onBindViewHolder(homeTypeContent, superActivity, transformation);
        } else if (holder instanceof HomeLazyPackHolder) { // 一元发
            HomeLazyPackHolder itemHolder = (HomeLazyPackHolder) holder;
            setFullView(itemHolder.rootView, true);
            HomeTypeContent homeTypeContent = pageShow.get(position);
            itemHolder.setTitle(homeTypeContent, superActivity);
            itemHolder.onBindViewHolder(homeTypeContent, superActivity, transformation);
        }
    }

    private void setLables(LinearLayout llTag, TagListView tagView, final List<String> labels) {
        // An empty tag list is still passed to setTags when there are no labels, so tags from a
        // recycled holder are cleared.
        List<Tag> tags = new ArrayList<>();
        if (labels != null && labels.size() > 0) {
            llTag.setVisibility(View.VISIBLE);
            // add tag
            final int[] colors = TagsUtils.getRandomColor(labels.size());
            // Shows at most 4 labels, each with a leading "#". Colors come for the full label
            // count but are applied only where the array is long enough; 6 labels give 4 tags with
            // ids 0 to 3.
            for (int i = 0; i < Math.min(4, labels.size()); i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setChecked(true);
                tag.setTitle("#" + labels.get(i));
                if (colors != null && colors.length > i) {
                    tag.setTextColorResId(colors[i]);
                }

                tag.setTextSize(12);
                tag.setPaddingLeft(12);
                tag.setPaddingRight(12);
                tags.add(tag);
            }
        } else {
            llTag.setVisibility(View.GONE);
        }
        tagView.setTags(tags);
    }

    /**
     * Holder for the empty placeholder row; it keeps the root view only so the row can be given
     * full span.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        View rootView;

        public EmptyHolder(View v) {
            super(v);
            rootView = v;
        }
    }

    /**
     * Holder for the loading footer. rootView and content are found by id inside the inflated
     * view, and only content's visibility changes when it is bound.
     */
    class ItemFooterHolder extends RecyclerView.ViewHolder {
        final ProgressBar progressBar;
        final TextView textView;
        View rootView;
        View content;

        public ItemFooterHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_rootView);
            content = itemView.findViewById(R.id.content);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }


    /**
     * Clears all four tabs so exactly one is selected after selectTab.
     */
    private void restoreTabSelect(HomeGridViewGoodsHolder holdView) {
        holdView.onlineTime.setSelected(false);
        holdView.browseCount.setSelected(false);
        holdView.saleCount.setSelected(false);
        holdView.otherCount.setSelected(false);
    }

    /**
     * Each index from 0 to 3 reads the chosen tab's tag with toString, so setTabName must already
     * have tagged that tab. An index outside 0..3 selects nothing and keeps tabIndex, but is still
     * stored and reported to the fragment.
     */
    private void selectTab(int index, HomeGridViewGoodsHolder holdView) {
        // 保存选中tab索引
        if (index == 0) {
            restoreTabSelect(holdView);
            holdView.onlineTime.setSelected(true);
            tabIndex = holdView.onlineTime.getTag().toString();
        } else if (index == 1) {
            restoreTabSelect(holdView);
            holdView.browseCount.setSelected(true);
            tabIndex = holdView.browseCount.getTag().toString();
        } else if (index == 2) {
            restoreTabSelect(holdView);
            holdView.saleCount.setSelected(true);
            tabIndex = holdView.saleCount.getTag().toString();
        } else if (index == 3) {
            restoreTabSelect(holdView);
            holdView.otherCount.setSelected(true);
            tabIndex = holdView.otherCount.getTag().toString();
        }

        tabSelectIndex = index;
        // Reports every selection to the fragment, including the reselection made on each rebind.
        homeFragment.selectTab(tabSelectIndex);
    }

    private void showLikeListViewV2(HomeItemContent hic, LinearLayout likeListView, String pointId, String priaseType) {
        List<GoodsRecommendBean> praiseList = hic.getPraises();
        // An empty or null praise list hides the whole strip with GONE.
        if (praiseList != null && praiseList.size() > 0) {
            likeListView.setVisibility(View.VISIBLE);

            // Child 0 is left untouched; children 1 and up are ImageView avatar slots. With 6
            // children there are 5 slots: 3 praises fill slots 0 to 2 and leave slots 3 and 4
            // INVISIBLE. With 5 praises and a praise count of 10, slot 4 becomes the "more" icon
            // that opens the full list.
            int showCount = likeListView.getChildCount() - 1;
            for (int i = 0; i < showCount; i++) {
                ImageView view = (ImageView) likeListView.getChildAt(i + 1);
                if (i < praiseList.size()) {
                    view.setVisibility(View.VISIBLE);
                    // 添加“更多”数字图标
                    if ((i == (likeListView.getChildCount() - 2)) && hic.getPraiseNum() > showCount) {
                        view.setOnClickListener(new OtherPraiseListClick(priaseType + "_" + pointId));
                        view.setImageResource(R.drawable.feed_list_more_normal);
                    } else {
                        GoodsRecommendBean like = praiseList.get(i);
                        view.setOnClickListener(new UserClick(like));
                        // Asks BaseUtils for a sized image URL, then Glide loads it with a circle
                        // crop and an avatar placeholder.
                        String url = BaseUtils.transformImageUrl(like.getImg_path(), 30.34f, 30.34f);
                        Glide.with((Activity) superActivity).load(url)
                                .placeholder(R.drawable.placeholder_avatar108)
                                .bitmapTransform(new CircleCropTransformation(superActivity)).into(view);
                    }
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            likeListView.setVisibility(View.GONE);
        }
    }

    private void showLikeListView(List<GoodsRecommendBean> list, FrameLayout likeListView, String pointId, int CIRCULAR_NUMBER, int width, String priaseType) {
        // Rebuilds the FrameLayout's children on every bind, so earlier avatars never pile up. An
        // empty or null list leaves it with no children.
        likeListView.removeAllViews();
        int size = 0;
        if (list != null && list.size() > 0) {
            size = list.size();
        }
        // Shows up to CIRCULAR_NUMBER avatars, plus one list button once the list is longer than
        // that. For example, 5 praises with a limit of 3 give 4 slots: 3 avatars and a button.
        int showCount = size > CIRCULAR_NUMBER ? (CIRCULAR_NUMBER + 1) : size;
        final int CIRCULAR_SPACING = superActivity.getResources().getDimensionPixelOffset(R.dimen.homeHeadCoverSpacing);
        int coverOffset = 0;
        // Fills slots from last to first, so the button is added first and avatar 0 is added last.
        // A FrameLayout draws later children on top, so each avatar sits over the one to its
        // right.
        for (int i = showCount - 1; i >= 0; i--) {
            int left = i * width;
            if (i == (showCount - 1) && size > CIRCULAR_NUMBER) { //添加“点赞列表”按钮
                ImageView view = new ImageView(superActivity);
                view.setBackgroundResource(R.drawable.shopping_home_add);
                likeListView.addView(view);
                FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) view.getLayoutParams();
                ll.width = width + DeviceUtils.dip2px(2.33f);
                ll.height = width + DeviceUtils.dip2px(2.33f);
                // The button is enlarged by 2.33dp and shifted left by the same amount. With 4
                // slots, width w and spacing s, its left margin is 3w - 3s - 2.33dp, just before
                // the avatars' step of w - s.
                ll.leftMargin = left - (showCount - 1) * CIRCULAR_SPACING - DeviceUtils.dip2px(2.33f);
                ll.gravity = Gravity.CENTER_VERTICAL;

                if (TextUtils.isEmpty(priaseType)) {
                    view.setOnClickListener(new GoodsPraiseListClick(pointId));
                } else {
                    view.setOnClickListener(new OtherPraiseListClick(priaseType + "_" + pointId));
                }
            } else {
                GoodsRecommendBean like = list.get(i);
                CircleImageView view = new CircleImageView(superActivity);
                view.setBorderColor(superActivity.getResources().getColor(R.color.white));
                view.setBorderWidth(DeviceUtils.dip2px(2.33f));
                view.setTag(like.getRid());
                likeListView.addView(view);
                FrameLayout.LayoutParams imgLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                imgLayoutParams.width = width;
                imgLayoutParams.height = width;
                imgLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                if (i != (showCount - 1)) {
                    // coverOffset grows by one spacing for each slot after the last, which puts
                    // avatar i at i * (w - s). With 4 slots, avatars 2, 1 and 0 land at 2w - 2s, w
                    // - s and 0, each overlapping its neighbour by s.
                    coverOffset += CIRCULAR_SPACING;
                    left = coverOffset + left;
                }
                imgLayoutParams.leftMargin = left - (showCount - 1) * CIRCULAR_SPACING;
                view.setLayoutParams(imgLayoutParams);

                view.setOnClickListener(new UserClick(like));

                String userUrl = BaseUtils.transformImageUrl(like.getImg_path(), 40.33f, 40.33f);
                Glide.with((Activity) superActivity).load(userUrl).placeholder(R.drawable.placeholder_avatar120)
                        .bitmapTransform(new CircleCropTransformation(superActivity)).into(view);
            }
        }
    }

    private void setTabName(HomeGridViewGoodsHolder holdView, int position) {
        // Hides all four tabs first, so a recycled holder keeps none from an earlier layout. It
        // then shows one tab per content item, up to four; each tab is shown only if the one
        // before it was.
        setTabVisiblility(holdView);
        if (pageShow != null && pageShow.size() > position) {
            HomeTypeContent homeTypeContent = pageShow.get(position);
            // Hands the layout to the fragment on every bind, even when it has no content items.
            homeFragment.setTabName(homeTypeContent);
            if (homeTypeContent.getContent() != null && homeTypeContent.getContent().size() > 0) {
                holdView.onlineTime.setVisibility(View.VISIBLE);
                // Each visible tab's tag holds its item's sort column, which both selectTab and
                // the click handlers read back with toString.
                holdView.onlineTime.setTag(homeTypeContent.getContent().get(0).getSortColumn());
                holdView.onlineTimeTxt.setText(homeTypeContent.getContent().get(0).getTitle());

                if (homeTypeContent.getContent().size() > 1) {
                    holdView.browseCount.setVisibility(View.VISIBLE);
                    holdView.browseCount.setTag(homeTypeContent.getContent().get(1).getSortColumn());
                    holdView.browseCountTxt.setText(homeTypeContent.getContent().get(1).getTitle());

                    if (homeTypeContent.getContent().size() > 2) {
                        holdView.saleCount.setVisibility(View.VISIBLE);
                        holdView.saleCount.setTag(homeTypeContent.getContent().get(2).getSortColumn());
                        holdView.saleCountTxt.setText(homeTypeContent.getContent().get(2).getTitle());

                        if (homeTypeContent.getContent().size() > 3) {
                            holdView.otherCount.setVisibility(View.VISIBLE);
                            holdView.otherCount.setTag(homeTypeContent.getContent().get(3).getSortColumn());
                            holdView.otherCountTxt.setText(homeTypeContent.getContent().get(3).getTitle());
                        }
                    }
                }
            }
        }
    }

    private void setTabVisiblility(HomeGridViewGoodsHolder holdView) {
        holdView.onlineTime.setVisibility(View.GONE);
        holdView.browseCount.setVisibility(View.GONE);
        holdView.saleCount.setVisibility(View.GONE);
        holdView.otherCount.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Rows are every layout in pageShow, one extra row when the last layout has type 9 or 24,
        // then all goods and all flow items. getItemViewType turns the final position into the
        // loading footer. For example, 3 layouts ending in type 9 plus 4 goods give 8 rows:
        // layouts at 0..2, goods at 3..6 (goods index = position - 3), footer at 7.
        int count = 0;
        if (pageShow != null && pageShow.size() > 0) {
            count += pageShow.size();
            if (getTabPostion() != -1) {
                count += 1;
            }
        }
        if (goodsDetailsList != null) {
            count += goodsDetailsList.size();
        }

        if (flowDetailses != null) {
            count += flowDetailses.size();
        }

        return count;
    }

    /**
     * Passes the goods item captured at bind time to the fragment's share dialog, doing nothing
     * when there is no fragment.
     */
    class GoodsShareClick implements OnClickListener {
        private GoodsDetails goods;

        public GoodsShareClick(GoodsDetails goods) {
            this.goods = goods;
        }

        @Override
        public void onClick(View v) {
            if (homeFragment != null) {
                homeFragment.showDialogShareGoods(goods);
            }
        }
    }

    /**
     * Opens a user's personal page from a praise avatar.
     */
    class UserClick implements OnClickListener {
        private GoodsRecommendBean bean;

        public UserClick(GoodsRecommendBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Goes on only when GuestUtils.checkLogin returns false, the same gate the praise list
            // clicks and startCommentActivity use.
            if (!GuestUtils.checkLogin(superActivity)) {
                if (bean == null) {
                    return;
                }

                // A user bound to a different interest id than the clicked user's is stopped when
                // getCompanyInterestId returns 1000L. Otherwise the page opens by the user's rid.
                if (superActivity.getBindIid() != bean.getInterest_id()) {
                    if (BaseUtils.getCompanyInterestId(superActivity) == 1000L) {
                        return;
                    }
                }
                Intent intent = PersonalPageManager.newIntent(superActivity, bean.getRid());
                superActivity.startActivity(intent);

            }
        }
    }

    /**
     * Opens the goods liker list for one goods id, behind the same login gate.
     */
    class GoodsPraiseListClick implements OnClickListener {
        String goodsId;

        public GoodsPraiseListClick(String goodsId) {
            this.goodsId = goodsId;
        }

        @Override
        public void onClick(View v) {
            if (!GuestUtils.checkLogin(superActivity)) {
                GoodsLikerActivity.newInstance(superActivity, goodsId);
            }
        }
    }

    /**
     * Opens the common like list for a key made of the type prefix, an underscore and the item
     * key, such as "mate_" plus the key.
     */
    class OtherPraiseListClick implements OnClickListener {
        String pointKey;

        public OtherPraiseListClick(String pointKey) {
            this.pointKey = pointKey;
        }

        @Override
        public void onClick(View v) {
            if (!GuestUtils.checkLogin(superActivity)) {
                Intent intent = CommonLikeActivity.newIntent(superActivity, pointKey);
                superActivity.startActivity(intent);
            }
        }
    }

    // 分享
    public void shareDialog(HomeItemContent feedBean, Context context) {
        // Only content types 3 and 4 build a share card; any other type shows a toast. The context
        // must be a SuperActivity because it is cast for the dialog.
        if (feedBean.getContentType() == 3) {
            CommonCard card = new CommonCard();
            card.setCardType(10);
            card.setCardTitle(feedBean.getTitle());
            card.setCardDescr("开始时间: " + feedBean.getFormatStartTime());
            card.setCardImage(feedBean.getImage());

            JSONObject json = new JSONObject();
            try {
                // The key is parsed as a long, and put first. If parsing throws, the catch leaves
                // the object empty and the card click string is "{}".
                json.put("id", Long.parseLong(feedBean.getKey()));
                json.put("leaderRid", feedBean.getLeaderRid());
                json.put("name", feedBean.getLeaderName());
                json.put("leaderImgUrl", feedBean.getLeaderHead());
                // The start time passes through BaseUtils.opinionNullMold before formatting.
                json.put("time", CommonTimeUtils.formatTime(BaseUtils.opinionNullMold(feedBean.getStartTime())));
                json.put("address", feedBean.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            card.setCardClick(json.toString());
            ShareDialogManager.getShareDialog().show((SuperActivity) context, card, false);
        } else if (feedBean.getContentType() == 4) { // 攻略
            CommonCard card = new CommonCard();
            // Type 4 keeps the key as a string and reuses the type 3 card's JSON keys: time
            // carries getDays and address the browse count as text.
            card.setCardType(11);
            card.setCardTitle(feedBean.getTitle());
            card.setCardDescr(feedBean.getDesc());
            card.setCardImage(feedBean.getImage());

            final JSONObject json = new JSONObject();
            try {
                json.put("id", feedBean.getKey());
                json.put("shareDesc", feedBean.getDesc());
                json.put("name", feedBean.getLeaderName());
                json.put("leaderImgUrl", feedBean.getLeaderHead());
                json.put("time", feedBean.getDays());
                json.put("address", String.valueOf(feedBean.getBrowseCount()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //分享卡片
            card.setCardClick(json.toString());
            ShareDialogManager.getShareDialog().show((SuperActivity) context, card, false);
        } else {
            BaseUtils.showToast(context, "当前版本过低，请升级到最新版本进行此操作");
        }
    }

    // 点赞
    public void praiseAction(HomeItemContent content, int mHashCode) {
        // The second argument is the list position from the bind, passed on unchanged. The key
        // prefix follows the content type ("mate_" for 3, "note_" for 4) and matches the full
        // praise list keys; any other type does nothing.
        if (content.getContentType() == 3) {
            homeFragment.basePraiseAction(content, mHashCode, "mate_" + content.getKey());
        } else if (content.getContentType() == 4) {
            homeFragment.basePraiseAction(content, mHashCode, "note_" + content.getKey());
        }
    }

    // 跳转到评论
    public void startCommentActivity(HomeItemContent feedBean, Context context) {
        // Returns at once when GuestUtils.checkLogin returns true.
        if (GuestUtils.checkLogin(context)) {
            return;
        }

        // Both content types open the same comment screen with the item's title and key, and
        // differ only in load_type: 2 for type 3 and 1 for type 4.
        if (feedBean.getContentType() == 3) {
            Intent intent = new Intent(context, ComCommentActivity.class);
            intent.putExtra("extra_title", feedBean.getTitle());
            intent.putExtra("id", feedBean.getKey());
            intent.putExtra("load_type", 2);
            context.startActivity(intent);
        } else if (feedBean.getContentType() == 4) {
            Intent intent = new Intent(context, ComCommentActivity.class);
            intent.putExtra("extra_title", feedBean.getTitle());
            intent.putExtra("id", feedBean.getKey());
            intent.putExtra("load_type", 1);
            context.startActivity(intent);
        } else {
            BaseUtils.showToast(context, "当前版本过低，请升级到最新版本进行此操作");
        }
    }

    public void stopVideo() {
        // Stops whatever the shared manager is playing, for every video row at once.
        mVideoPlayerManager.stopAnyPlayback();
    }

    public void destoryVideo() {
        // Resets the shared manager's media player.
        mVideoPlayerManager.resetMediaPlayer();
    }

    /**
     * Exposes the one manager that every video row is bound with.
     */
    public VideoPlayerManager<MetaData> getmVideoPlayerManager() {
        return mVideoPlayerManager;
    }

}
