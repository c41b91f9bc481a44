/*
 * Runs a four-tab filter bar above a list and keeps one shared set of filter values. Tapping a tab
 * may first load data through TagsUtils. createPopupWindow then opens a drop-down, and
 * getChildView, the ViewInterface hook handed to the popup builder, fills it with items for that
 * tab. Picking an item updates the fields and sends the whole filter set to the BindTabCallBack,
 * using either the goods or the travel signature. Every registered copy of a tab is updated
 * together. The dismiss listener keeps a tab highlighted only while its filter holds a value.
 * setIsGoodsList swaps the labels and clears all filters.
 */
package com.zenvolio.app.module.mystore.viewholder;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.popwindow.CommonPopupWindow;
import com.zenvolio.app.module.mystore.popwindow.PopupAdapter;
import com.zenvolio.app.module.mystore.popwindow.PopupCatalogueAdapter;
import com.zenvolio.app.module.mystore.popwindow.PopupCatalogueContentAdapter;
import com.zenvolio.app.module.outdoors.activity.NewEventListActivity;
import com.zenvolio.app.module.route.activity.RoutePlanListActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.request.tags.GoodsBrandResponse;
import com.zenvolio.core.network.restful.api.request.tags.GoodsTypeResponse;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.TagsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Index fields use -1 to mean that nothing is chosen, and id and sort fields use 0 for the same
 * thing. Each index is passed to the popup adapters as the row to preselect, and the public
 * getters expose the chosen values to the owner.
 */
public class BindSortTabViewClickStatus implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private SuperActivity activity;
    private CommonPopupWindow popupWindow;
    /**
     * Each addView call adds one view to each of the four lists, so a list holds every copy of
     * that tab. Every highlight or label change loops over the whole list so the copies stay in
     * step.
     */
    private List<View> tab1Views = new ArrayList<>();
    private List<View> tab2Views = new ArrayList<>();
    private List<View> tab3Views = new ArrayList<>();
    private List<View> tab4Views = new ArrayList<>();
    /**
     * Set from the trip-day popup, where a row maps to a day range. Both are 0 when no trip length
     * is chosen.
     */
    private int tripDurStart;
    private int tripDurEnd;
    private String province;
    private String keyTag;
    private long typeId;
    private long brandId;
    private int sortBy;
    /**
     * Position in the first-tab tag list, using the labels cut at '#'. setKeyTag and item picks
     * set it; it is -1 when no tag is chosen.
     */
    private int playWahtIndex = -1;
    private int destinationIndex = -1;
    private int tripDayIndex = -1;
    private int sortIndex = -1;
    private int goodsTypeIndex = -1;
    private int goodsChildIndex = -1;
    private int brandIndex = -1;
    /**
     * Province names from the last travel-mode destination fetch. getChildView shows them in the
     * second-tab popup.
     */
    private List<String> datas;
    private BindTabViewClickStatus.BindTabCallBack callBack;
    /**
     * The tab view that opened the current popup. getChildView and the dismiss listener read its
     * Integer tag to pick a branch, so it must be set before createPopupWindow runs.
     */
    private View selectView;
    private String queryKey;

    /**
     * Top-level goods categories, loaded when the first tab is clicked in goods mode. The
     * catalogue popup reads the entry at goodsTypeIndex, or at 0. onClick only opens that popup
     * when this list is non-empty.
     */
    private List<GoodsTypeResponse.GoodsTypeBean> goodsTypeBeans;
    /**
     * Brands from the last goods-mode second-tab fetch. A row position in the brand popup is also
     * an index into this list.
     */
    List<GoodsBrandResponse.GoodsBrandBean> goodsBrandBeans;

    public BindSortTabViewClickStatus(SuperActivity activity, BindTabViewClickStatus.BindTabCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public int getTripDurStart() {
        return tripDurStart;
    }

    public int getTripDurEnd() {
        return tripDurEnd;
    }

    public String getProvince() {
        return province;
    }

    public String getKeyTag() {
        return keyTag;
    }

    /**
     * Stores the tag, then looks for its position among the type-9 tags so the popup can preselect
     * it. If a match is found, the index is stored and the first tabs are highlighted. With no
     * match, playWahtIndex keeps its old value. Views added later get the highlight and label
     * through addView.
     */
    public void setKeyTag(String keyTag) {
        this.keyTag = keyTag;
        if (!TextUtils.isEmpty(keyTag)) {
            List<String> tagsByType = TagsUtils.getTagsByType(activity.getBindIid(), 9);
            if (tagsByType != null) {
                for (int i = 0; i < tagsByType.size(); i++) {
                    // Compares the trimmed text before the first '#'. For example, " hiking "
                    // matches the entry "hiking#x". An entry without '#' is compared as a whole.
                    if (keyTag.trim().equals(tagsByType.get(i).split("#")[0].trim())) {
                        playWahtIndex = i;
                        for (View tab1View : tab1Views) {
                            tab1View.setSelected(true);
                        }
                        return;
                    }
                }
            }
        }
    }

    public long getTypeId() {
        return typeId;
    }

    public long getBrandId() {
        return brandId;
    }

    public int getSortBy() {
        return sortBy;
    }

    /**
     * Gives each view a fixed Integer tag, 1 to 4. onClick, createPopupWindow and getChildView
     * branch on these tags, so only views added here can be clicked safely.
     */
    public void addView(View view1, View view2, View view3, View view4) {
        view1.setTag(1);
        tab1Views.add(view1);
        // A tag chosen before these views existed, for example through setKeyTag, is shown on the
        // new first tab. The tab is highlighted, its arrow is set to the closed state, and it
        // shows the keyTag label.
        if (playWahtIndex > -1) {
            view1.setSelected(true);
            View ivArrow = view1.findViewById(R.id.ivArrow);
            if (ivArrow != null) {
                ivArrow.setSelected(false);
            }
            if (!TextUtils.isEmpty(keyTag)) {
                ((TextView) view1.findViewById(R.id.itemNameTv)).setText(keyTag);
            }
        }
        view2.setTag(2);
        tab2Views.add(view2);
        view3.setTag(3);
        tab3Views.add(view3);
        view4.setTag(4);
        tab4Views.add(view4);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {

        // The cast unboxes the Integer set by addView. A view with no tag or a non-Integer tag
        // would throw here.
        int position = (int) v.getTag();
        if (position == 2) {
            // In goods mode the brand list is fetched again on every click. The popup opens only
            // inside the callback, and only when the list is non-empty. selectView is assigned
            // before the empty check.
            if (isGoodsList) {

                TagsUtils.getGoodsBrandList(activity.getBindIid(), activity, new TagsUtils.GoodsBrandCallBak() {
                    @Override
                    public void callBack(List<GoodsBrandResponse.GoodsBrandBean> response) {
                        goodsBrandBeans = response;
                        selectView = v;
                        if (goodsBrandBeans == null || goodsBrandBeans.size() <= 0) {
                            return;
                        }
                        for (View tab2View : tab2Views) {
                            tab2View.setSelected(true);
                        }
                        createPopupWindow(activity, v);
                    }

                });

            } else {
                // In travel mode the provinces are fetched in the same way. An empty or null list
                // leaves the tab unhighlighted and opens no popup.
                TagsUtils.getProvince(activity.getBindIid(), activity, new TagsUtils.ProvinceCallBak() {
                    @Override
                    public void callBack(List<String> response) {
                        datas = response;
                        selectView = v;
                        if (datas == null || datas.size() <= 0) {
                            return;
                        }
                        for (View tab2View : tab2Views) {
                            tab2View.setSelected(true);
                        }
                        createPopupWindow(activity, v);
                    }
                });
            }

        } else if (position == 1) {

            if (isGoodsList) {
                // Passes 0 in the type-id slot, which the catalogue popup later fills with a
                // category's type id. The response is used without a null check, and an empty
                // category list opens nothing.
                TagsUtils.getGoodsTypeList(activity.getBindIid(), 0, 100, activity, new TagsUtils.GoodsTypeCallBak() {
                    @Override
                    public void callBack(GoodsTypeResponse response) {
                        goodsTypeBeans = response.getGoods_type();
                        if (goodsTypeBeans == null || goodsTypeBeans.size() <= 0) {
                            return;
                        }

                        for (View tab1View : tab1Views) {
                            tab1View.setSelected(true);
                        }
                        selectView = v;
                        createPopupWindow(activity, v);
                    }
                });
            } else {
                // The travel-mode tags are read synchronously inside getChildView, so the popup
                // opens at once with no fetch.
                for (View tab1View : tab1Views) {
                    tab1View.setSelected(true);
                }
                selectView = v;
                createPopupWindow(activity, v);
            }

        } else if (position == 3) {
            for (View tab3View : tab3Views) {
                tab3View.setSelected(true);
            }
            selectView = v;
            createPopupWindow(activity, v);
        } else if (position == 4) {
            selectView = v;
            createPopupWindow(activity, v);
        }
    }


    /**
     * Starts in travel mode. The labels set by setIsGoodsList, and every branch that checks this
     * flag, depend on it.
     */
    private boolean isGoodsList = false;

    /**
     * Returns early when the mode is unchanged, so repeating a call keeps the current filters. A
     * real switch relabels and deselects every tab, hides or shows the trip-day tab, and clears
     * all state through resetData. It does not notify the callback.
     */
    public void setIsGoodsList(boolean isGoodsList) {
        if (this.isGoodsList == isGoodsList)
            return;
        this.isGoodsList = isGoodsList;
        if (isGoodsList) {
            for (View tab1View : tab1Views) {
                tab1View.setSelected(false);
                ((TextView) tab1View.findViewById(R.id.itemNameTv)).setText("按分类选");
            }
            for (View tab2View : tab2Views) {
                tab2View.setSelected(false);
                ((TextView) tab2View.findViewById(R.id.itemName2Tv)).setText("按品牌选");
            }

            // The trip-day tab only exists in travel mode, so it is hidden for goods and cleared.
            for (View view : tab3Views) {
                view.setSelected(false);
                view.setVisibility(View.GONE);
            }
        } else {
            for (View tab1View : tab1Views) {
                tab1View.setSelected(false);
                TextView itemNameTv = (TextView) tab1View.findViewById(R.id.itemNameTv);
                // resetData runs after this loop, so the label shows the keyTag held before the
                // switch even though the field is then cleared.
                if (!TextUtils.isEmpty(keyTag)) {
                    itemNameTv.setText(keyTag);
                } else {
                    itemNameTv.setText("玩什么");
                }
            }
            for (View tab2View : tab2Views) {
                tab2View.setSelected(false);
                ((TextView) tab2View.findViewById(R.id.itemName2Tv)).setText("目的地");
            }

            for (View view : tab3Views) {
                view.setSelected(false);
                view.setVisibility(View.VISIBLE);
            }
        }
        for (View view : tab4Views) {
            view.setSelected(false);
        }
        resetData();
    }

    /**
     * Restores the defaults: numeric filters and ids go to 0, strings to null, and every index to
     * -1. It leaves views and the callback alone, so callers must update the UI themselves.
     */
    private void resetData() {
        tripDurStart = 0;
        tripDurEnd = 0;
        province = null;
        keyTag = null;
        typeId = 0;
        brandId = 0;
        sortBy = 0;
        playWahtIndex = -1;
        destinationIndex = -1;
        tripDayIndex = -1;
        sortIndex = -1;
        goodsTypeIndex = -1;
        goodsChildIndex = -1;
        brandIndex = -1;
        queryKey = null;
    }

    /**
     * Dismisses any open popup first, so at most one drop-down is showing. The goods first tab
     * gets the two-pane catalogue layout, and every other tab uses the single-list layout. The
     * popup opens below the tapped tab. The arrows of tabs 1 to 3 are flipped to the open state,
     * while the sort tab's arrow is driven by sortBy instead.
     */
    private void createPopupWindow(SuperActivity mActivity, final View v) {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        int position = (int) v.getTag();
        if (isGoodsList && position == 1) {
            popupWindow = new CommonPopupWindow.Builder(mActivity)
                    .setView(R.layout.pop_goods_store_sort)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
        } else {
            popupWindow = new CommonPopupWindow.Builder(mActivity)
                    .setView(R.layout.pop_store_sort)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
        }

        popupWindow.showAsDropDown(v);

        if (position == 1) {
            for (View tab1View : tab1Views) {
                View ivArrow = tab1View.findViewById(R.id.ivArrow);
                if (ivArrow != null) {
                    ivArrow.setSelected(true);

                }
            }
        }
        if (position == 2) {
            for (View tab2View : tab2Views) {
                View ivArrow = tab2View.findViewById(R.id.ivArrow2);
                if (ivArrow != null) {
                    ivArrow.setSelected(true);

                }
            }
        }
        if (position == 3) {
            for (View tab3View : tab3Views) {
                View ivArrow = tab3View.findViewById(R.id.ivArrow3);
                if (ivArrow != null) {
                    ivArrow.setSelected(true);

                }
            }
        }

        // Runs after every dismissal, including an outside touch. It resets the arrow of tabs 1 to
        // 3, then keeps the tab highlight only if that tab still holds a filter. In goods mode
        // that means typeId or brandId is non-zero; otherwise it means the matching index is not
        // -1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Skipped when an item pick has already deselected the tab.
                if (selectView != null && selectView.isSelected()) {
                    int tag = (int) selectView.getTag();
                    if (tag == 1) {
                        for (View tab1View : tab1Views) {
                            View ivArrow = tab1View.findViewById(R.id.ivArrow);
                            if (ivArrow != null) {
                                ivArrow.setSelected(false);
                            }
                        }

                    }
                    if (tag == 2) {
                        for (View tab2View : tab2Views) {
                            View ivArrow = tab2View.findViewById(R.id.ivArrow2);
                            if (ivArrow != null) {
                                ivArrow.setSelected(false);
                            }
                        }

                    }
                    if (tag == 3) {
                        for (View tab3View : tab3Views) {
                            View ivArrow = tab3View.findViewById(R.id.ivArrow3);
                            if (ivArrow != null) {
                                ivArrow.setSelected(false);
                            }
                        }
                    }
                    // For example, if the first tab is dismissed in goods mode with typeId still
                    // 0, every first-tab copy loses its highlight.
                    if (tag == 1) {
                        if (isGoodsList) {
                            if (typeId == 0) {
                                for (View tab1View : tab1Views) {
                                    tab1View.setSelected(false);
                                }
                            }
                        } else {
                            if (playWahtIndex == -1) {
                                for (View tab1View : tab1Views) {
                                    tab1View.setSelected(false);
                                }
                            }
                        }
                    } else if (tag == 2) {
                        if (isGoodsList) {
                            if (brandId == 0) {
                                for (View tab2View : tab2Views) {
                                    tab2View.setSelected(false);
                                }
                            }
                        } else {
                            if (destinationIndex == -1) {
                                for (View tab2View : tab2Views) {
                                    tab2View.setSelected(false);
                                }
                            }
                        }

                    } else if (tag == 3) {
                        if (tripDayIndex == -1) {
                            for (View tab3View : tab3Views) {
                                tab3View.setSelected(false);
                            }
                        }
                    } else if (tag == 4) {
                        if (sortIndex == -1) {
                            for (View tab4View : tab4Views) {
                                tab4View.setSelected(false);
                            }
                        }
                    }

                }
            }
        });
    }


    /**
     * Builds the popup content for the layout chosen in createPopupWindow. selectView's tag picks
     * which list to show, and item listeners write the picks back into this object's fields.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.pop_store_sort:
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                final PopupAdapter mAdapter = new PopupAdapter(activity);
                // Captured as a final local, so the item listener below keeps this popup's tab
                // even if selectView changes later.
                final int tag = (int) selectView.getTag();
                // A three-column grid. SpacesItemDecoration works out its gaps by assuming three
                // columns, so it must stay paired with a 3-span layout.
                if (tag == 1) {
                    recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                    recyclerView.addItemDecoration(new SpacesItemDecoration(activity.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));

                    // Labels are cut at the first '#', the same rule setKeyTag uses, so
                    // playWahtIndex and the adapter positions refer to the same entries.
                    List<String> tagsByType = TagsUtils.getTagsByType(activity.getBindIid(), 9);
                    List<String> list = new ArrayList<>();
                    if (tagsByType != null) {
                        for (int i = 0; i < tagsByType.size(); i++) {
                            list.add(tagsByType.get(i).split("#")[0]);
                        }
                    }
                    // The last argument is the row to show as chosen, or -1 for none. The drawable
                    // or transparent id sets the item background style.
                    mAdapter.setList(list, R.drawable.popup_item_bg, playWahtIndex);
                } else if (tag == 2) {

                    if (isGoodsList) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.new_divider, DeviceUtils.dip2px(0.33f), false, true));

                        List<String> list = new ArrayList<>();
                        // Brand names are added in list order, so a picked position indexes
                        // goodsBrandBeans directly. The list was checked to be non-empty before
                        // the popup opened.
                        for (GoodsBrandResponse.GoodsBrandBean brandBean : goodsBrandBeans) {
                            list.add(brandBean.getName());
                        }
                        mAdapter.setList(list, R.color.transparent, brandIndex);
                    } else {
                        recyclerView.addItemDecoration(new SpacesItemDecoration(activity.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));
                        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                        mAdapter.setList(datas, R.drawable.popup_item_bg, destinationIndex);
                    }

                } else if (tag == 3) {
                    recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                    recyclerView.addItemDecoration(new SpacesItemDecoration(activity.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));

                    // Trip-day labels come from R.array.event_day. The item click maps each
                    // position to a day range, so the order of the array must match those
                    // branches.
                    mAdapter.setList(Arrays.asList(activity.getResources().getStringArray(R.array.event_day)), R.drawable.popup_item_bg, tripDayIndex);
                } else if (tag == 4) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.new_divider, DeviceUtils.dip2px(0.33f), false, true));
                    // The order of these rows defines sortBy, which is position + 1. So 1 and 2
                    // are price ascending and descending, and 3 and 4 are commission ascending and
                    // descending. The commission rows are left out in NewEventListActivity and
                    // RoutePlanListActivity.
                    mAdapter.setList(new ArrayList<String>() {{
                        add("按照价格从低到高");
                        add("按照价格从高到低");
                        if (!(activity instanceof NewEventListActivity) && !(activity instanceof RoutePlanListActivity)) {
                            add("按提供佣金从低到高");
                            add("按提供佣金从高到低");
                        }
                    }}, R.color.transparent, sortIndex);

                }
                recyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new PopupAdapter.MyOnclickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        // An item view left unselected after the tap clears that tab's filter and
                        // restores its default label. A selected one sets the filter from the
                        // tapped position.
                        if (tag == 1) {
                            if (!itemView.isSelected()) {
                                keyTag = null;
                                playWahtIndex = -1;
                                for (View tab1View : tab1Views) {
                                    tab1View.setSelected(false);
                                    ((TextView) tab1View.findViewById(R.id.itemNameTv)).setText("玩什么");
                                }
                            } else {
                                // getItem returns the label shown in the row, so keyTag holds the
                                // text before '#' and not the full tag entry.
                                keyTag = mAdapter.getItem(position);
                                for (View tab1View : tab1Views) {
                                    ((TextView) tab1View.findViewById(R.id.itemNameTv)).setText(keyTag);
                                }
                                playWahtIndex = position;
                            }

                        } else if (tag == 2) {
                            if (isGoodsList) {
                                if (!itemView.isSelected()) {
                                    brandId = 0;
                                    brandIndex = -1;
                                    for (View tab2View : tab2Views) {
                                        tab2View.setSelected(false);
                                    }
                                } else {
                                    // Reads the brand at the same position, because the brand rows
                                    // were built from goodsBrandBeans in order.
                                    brandId = goodsBrandBeans.get(position).getId();
                                    brandIndex = position;
                                }
                                if (callBack != null)
                                    callBack.setGoodsSortType(typeId, brandId, queryKey, sortBy);
                            } else {
                                if (!itemView.isSelected()) {
                                    province = null;
                                    destinationIndex = -1;
                                    for (View tab2View : tab2Views) {
                                        tab2View.setSelected(false);
                                        ((TextView) tab2View.findViewById(R.id.itemName2Tv)).setText("目的地");
                                    }
                                } else {
                                    province = mAdapter.getItem(position);
                                    destinationIndex = position;
                                    for (View tab2View : tab2Views) {
                                        ((TextView) tab2View.findViewById(R.id.itemName2Tv)).setText(province);
                                    }
                                }
                            }

                        } else if (tag == 3) {
                            if (!itemView.isSelected()) {
                                tripDurStart = 0;
                                tripDurEnd = 0;
                                tripDayIndex = -1;
                                for (View tab3View : tab3Views) {
                                    tab3View.setSelected(false);
                                    ((TextView) tab3View.findViewById(R.id.itemName3Tv)).setText("出行天数");
                                }
                            } else {
                                // Positions 0 to 6 give a single day equal to the position + 1;
                                // for example, position 3 gives 4 to 4. Position 7 gives 8 to 10,
                                // position 8 gives 11 to 15, and position 9 gives start 16 with
                                // end 0. Any other position keeps the earlier range but still sets
                                // the index and the label.
                                if (position == 0) {
                                    tripDurStart = 1;
                                    tripDurEnd = 1;
                                } else if (position == 1) {
                                    tripDurStart = 2;
                                    tripDurEnd = 2;
                                } else if (position == 2) {
                                    tripDurStart = 3;
                                    tripDurEnd = 3;
                                } else if (position == 3) {
                                    tripDurStart = 4;
                                    tripDurEnd = 4;
                                } else if (position == 4) {
                                    tripDurStart = 5;
                                    tripDurEnd = 5;
                                } else if (position == 5) {
                                    tripDurStart = 6;
                                    tripDurEnd = 6;
                                } else if (position == 6) {
                                    tripDurStart = 7;
                                    tripDurEnd = 7;
                                } else if (position == 7) {
                                    tripDurStart = 8;
                                    tripDurEnd = 10;
                                } else if (position == 8) {
                                    tripDurStart = 11;
                                    tripDurEnd = 15;
                                } else if (position == 9) {
                                    tripDurStart = 16;
                                    tripDurEnd = 0;
                                }
                                tripDayIndex = position;
                                // The label comes from the same array the popup listed, read at
                                // the tapped position.
                                String[] stringArray = activity.getResources().getStringArray(R.array.event_day);
                                for (View tab3View : tab3Views) {
                                    ((TextView) tab3View.findViewById(R.id.itemName3Tv)).setText(stringArray[position]);
                                }

                            }

                        } else if (tag == 4) {
                            if (!itemView.isSelected()) {
                                sortBy = 0;
                                sortIndex = -1;
                                for (View tab4View : tab4Views) {
                                    tab4View.setSelected(false);
                                }
                            } else {
                                // sortBy is 1-based, and 0 means no sort. For example, the third
                                // row sets sortBy to 3 and sortIndex to 2.
                                sortBy = position + 1;
                                sortIndex = position;
                            }

                        }
                        // Every pick reports the full current filter set, not only the changed
                        // tab. Goods mode uses the goods signature, and travel mode goes through
                        // sortNetWork.
                        if (isGoodsList) {
                            if (callBack != null)
                                callBack.setGoodsSortType(typeId, brandId, queryKey, sortBy);
                        } else {
                            sortNetWork(tripDurStart, tripDurEnd, province, keyTag, sortBy);
                        }
                        // The sort tab's look follows sortBy. A value of 1 highlights the tab with
                        // its arrow in the unselected state, and 2 highlights it with the arrow
                        // selected. Any other value, including 0, 3 and 4, clears both the tab and
                        // its arrow.
                        if (sortBy == 1) {
                            for (View tab4View : tab4Views) {
                                tab4View.setSelected(true);

                                View ivArrow = tab4View.findViewById(R.id.ivArrow4);
                                if (ivArrow != null) {
                                    ivArrow.setSelected(false);
                                }

                            }

                        } else if (sortBy == 2) {
                            for (View tab4View : tab4Views) {
                                tab4View.setSelected(true);
                                View ivArrow = tab4View.findViewById(R.id.ivArrow4);
                                if (ivArrow != null) {
                                    ivArrow.setSelected(true);
                                }
                            }
                        } else {
                            for (View tab4View : tab4Views) {
                                tab4View.setSelected(false);
                                View ivArrow = tab4View.findViewById(R.id.ivArrow4);
                                if (ivArrow != null) {
                                    ivArrow.setSelected(false);
                                }
                            }

                        }
                        // Dismissing here triggers the listener set in createPopupWindow, which
                        // then resets arrows and highlights based on the values just stored.
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                break;
            // Two panes: a category list on the left and a two-column grid of sub-types. Sub-types
            // are fetched for whichever category is current.
            case R.layout.pop_goods_store_sort:
                RecyclerView catalogueList = (RecyclerView) view.findViewById(R.id.catalogueList);
                RecyclerView contentList = (RecyclerView) view.findViewById(R.id.contentList);
                catalogueList.setLayoutManager(new LinearLayoutManager(activity));
                contentList.setLayoutManager(new GridLayoutManager(activity, 2));
                contentList.addItemDecoration(new BindSortTabViewClickStatus.SpacesContentItemDecoration(activity.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));
                final PopupCatalogueContentAdapter contentAdapter = new PopupCatalogueContentAdapter(activity);
                PopupCatalogueAdapter adapter = new PopupCatalogueAdapter(activity);
                // When no category is chosen yet, goodsTypeIndex is -1 and is treated as 0. The
                // first category is highlighted, and its sub-types load on open.
                adapter.setList(goodsTypeBeans, goodsTypeIndex == -1 ? 0 : goodsTypeIndex);
                catalogueList.setAdapter(adapter);
                contentList.setAdapter(contentAdapter);
                // Loads the sub-types of the highlighted category and preselects goodsChildIndex.
                // A null list leaves the grid empty.
                TagsUtils.getGoodsTypeList(activity.getBindIid(), goodsTypeBeans.get(goodsTypeIndex == -1 ? 0 : goodsTypeIndex).getType_id(), 100, activity, new TagsUtils.GoodsTypeCallBak() {
                    @Override
                    public void callBack(GoodsTypeResponse response) {
                        if (response.getGoods_type() != null) {
                            contentAdapter.setList(response.getGoods_type(), goodsChildIndex);
                        }

                    }
                });
                adapter.setOnItemClickListener(new PopupCatalogueAdapter.MyOnclickListener() {
                    @Override
                    public void onItemClick(final View itemView, final int position) {

                        // goodsTypeIndex and goodsChildIndex change only when this response
                        // arrives, and the sub-type choice is cleared for the new category. typeId
                        // stays as it was until a sub-type is tapped.
                        TagsUtils.getGoodsTypeList(activity.getBindIid(), goodsTypeBeans.get(position).getType_id(), 100, activity, new TagsUtils.GoodsTypeCallBak() {
                            @Override
                            public void callBack(GoodsTypeResponse response) {
                                goodsTypeIndex = position;
                                goodsChildIndex = -1;
                                if (response.getGoods_type() != null) {
                                    contentAdapter.setList(response.getGoods_type(), goodsChildIndex);
                                }

                            }
                        });
                    }
                });
                contentAdapter.setOnItemClickListener(new PopupCatalogueContentAdapter.MyOnclickListener() {
                    @Override
                    public void onItemClick(final View itemView, final int position) {
                        // A negative position clears the type filter: typeId goes to 0 and the
                        // index to -1. Otherwise typeId takes the tapped sub-type's id. Either way
                        // the result is reported and the popup closes.
                        if (position >= 0) {
                            GoodsTypeResponse.GoodsTypeBean item = contentAdapter.getItem(position);
                            goodsChildIndex = position;
                            typeId = item.getType_id();
                        } else {
                            goodsChildIndex = -1;
                            typeId = 0;
                        }

                        if (callBack != null)
                            callBack.setGoodsSortType(typeId, brandId, queryKey, sortBy);
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Forwards the travel filters together with the stored queryKey. It runs only while activity
     * is non-null, and it calls callBack without a null check.
     */
    private void sortNetWork(int tripDurStart, int tripDurEnd, String province, String keyTag, int sortBy) {
        if (activity != null) {
            callBack.setSortType(tripDurStart, tripDurEnd, province, queryKey, keyTag, sortBy);
        }
    }

    /**
     * Stores the search key and at once reports the full filter set for the current mode, so a new
     * key refreshes the list while the tab filters are kept.
     */
    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
        if (callBack != null) {
            if (isGoodsList)
                callBack.setGoodsSortType(typeId, brandId, queryKey, sortBy);
            else
                callBack.setSortType(tripDurStart, tripDurEnd, province, queryKey, keyTag, sortBy);
        }

    }

    public String getQueryKey() {
        return queryKey;
    }

    /**
     * Pads every sub-type cell by a quarter of space on all four sides. For example, space 16
     * gives 4 on each side, so two neighbours are 8 apart.
     */
    class SpacesContentItemDecoration extends RecyclerView.ItemDecoration {
        // 单位PX
        private int space;

        public SpacesContentItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            parent.getChildPosition(view);
            outRect.left = space / 4;
            outRect.right = space / 4;
            outRect.bottom = space / 4;
            outRect.top = space / 4;

        }

    }

    /**
     * Gaps for the three-column grids. The first column gets a full space on its right, the last
     * column a full space on its left, and the middle column a quarter space on each side.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        // 单位PX
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // For example, position 4 gives column 1, the middle, with space / 4 on both sides.
            // Position 3 gives column 0, with left 0 and right space.
            int position = parent.getChildPosition(view);
            int column = position % 3; // 每行三列（int）
            if (column == 0) {
                outRect.left = 0;
                outRect.right = space;
            } else if (column == 2) {
                outRect.left = space;
                outRect.right = 0;
            } else {
                outRect.left = space / 4;
                outRect.right = space / 4;
            }

            // The vertical gap is the same for every column, a quarter of space above and below,
            // so rows sit half a space apart.
            outRect.bottom = space / 4;
            outRect.top = space / 4;

        }
    }
}
