/*
 * Drives a row of four filter tabs whose clicks open a drop-down popup of choices and turn each
 * pick into filter values that are handed to a callback. onClick reads the tab's integer tag (1 to
 * 4), highlights that tab, fetches choice data first when needed, and then calls
 * createPopupWindow. The popup's layout is filled by getChildView, which reads selectView to learn
 * which tab it serves. Item clicks in the popup update the shared index and filter fields and
 * report the full filter set, through setSortType in route mode or setGoodsSortType in goods mode,
 * as chosen by isGoodsList. Closing a popup clears the tab's highlight when no choice was kept for
 * it.
 */
package com.zenvolio.app.module.route.holder;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.mystore.popwindow.CommonPopupWindow;
import com.zenvolio.app.module.mystore.popwindow.PopupAdapter;
import com.zenvolio.app.module.mystore.popwindow.PopupCatalogueAdapter;
import com.zenvolio.app.module.mystore.popwindow.PopupCatalogueContentAdapter;
import com.zenvolio.app.module.mystore.viewholder.BindTabViewClickStatus;
import com.zenvolio.app.module.route.bean.City;
import com.zenvolio.app.module.route.bean.response.RouteRecResponse;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.tags.GoodsBrandResponse;
import com.zenvolio.core.network.restful.api.request.tags.GoodsTypeResponse;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.TagsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every registered tab and also as the view interface of every
 * popup it builds, so tab clicks and popup filling share the same fields.
 */
public class RouteBindSortTabViewClickStatus implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    private SuperActivity activity;
    /**
     * Views registered for each tab, one per addView call; every list is walked on each change so
     * all copies of a tab show the same selected state.
     */
    private List<View> tab1Views = new ArrayList<>();
    private List<View> tab2Views = new ArrayList<>();
    private List<View> tab3Views = new ArrayList<>();
    private List<View> tab4Views = new ArrayList<>();
    /**
     * Destination names shown by tab 2 in route mode; onClick points it at citiesList before
     * opening the popup.
     */
    private List<String> datas;

    /**
     * Chosen positions within each tab's list, with -1 meaning nothing is chosen; getChildView
     * passes them to the adapter to mark the current pick, and onDismiss checks them to decide
     * whether the tab keeps its highlight.
     */
    private int playWahtIndex = -1;
    private int destinationIndex = -1;
    private int tripDayIndex = -1;
    private int sortIndex = -1;

    /**
     * Goods-mode filters sent through setGoodsSortType; 0 means no type or brand is chosen, and
     * onDismiss uses that 0 to clear the tab highlight.
     */
    private long typeId;
    private long brandId;
    /**
     * Search text that goes out with every callback in both modes; popup picks keep it, and
     * resetData clears it.
     */
    private String queryKey;
    /**
     * 商品品牌下标
     */
    private int brandIndex = -1;

    /**
     * Position chosen in the right-hand child grid of the goods-type popup, -1 for none.
     */
    private int goodsChildIndex = -1;

    /**
     * Position in the left-hand parent list of the goods-type popup; -1 makes the popup open on
     * the first parent.
     */
    private int goodsTypeIndex = -1;

    /**
     * Holds only the latest popup; before a new one is built, the open one is dismissed.
     */
    private CommonPopupWindow popupWindow;

    /**
     * Tab view that opened the current popup; its tag tells getChildView and the dismiss listener
     * which tab they work for.
     */
    private View selectView;
    /**
     * Brands fetched on a goods-mode tab 2 click; getChildView lists their names, and a picked
     * position indexes this list directly.
     */
    List<GoodsBrandResponse.GoodsBrandBean> goodsBrandBeans;
    /**
     * Parent goods types fetched on a goods-mode tab 1 click; the two-pane popup reads its parent
     * list from here.
     */
    private List<GoodsTypeResponse.GoodsTypeBean> goodsTypeBeans;

    /**
     * 是否属于商品列表
     */
    private boolean isGoodsList = false;

    /**
     * Trip length bounds in days, set from tab 3; 0 means unset, and the last day option sets
     * start 16 with end 0.
     */
    private int tripDurStart;
    private int tripDurEnd;
    private String province;
    private String keyTag;
    /**
     * Tag category passed to TagsUtils.getTagsByType for the route-mode tab 1 choices.
     */
    private int moduleType = 28;
    /**
     * Filled asynchronously by getCities; until a successful response arrives it stays empty, and
     * a route-mode tab 2 tap then opens nothing.
     */
    private List<String> citiesList = new ArrayList<>();

    private BindTabViewClickStatus.BindTabCallBack callBack;
    /**
     * 0 for no order, otherwise the picked tab 4 position plus one, so 1 or 2.
     */
    private int sortBy;

    /**
     * Starts the cities request right away, using the activity's bind iid, so destinations can
     * load while the tabs are being set up.
     */
    public RouteBindSortTabViewClickStatus(SuperActivity activity, BindTabViewClickStatus.BindTabCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        getCities();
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
     * Stores the tag and, when it is non-empty, looks it up among the route-mode tags to record
     * its position and highlight tab 1. Each stored tag is split on '#' and only the trimmed part
     * before the first '#' is compared, so for an entry "beach#12" the tag "beach" matches at that
     * entry's index. When no entry matches, playWahtIndex keeps its earlier value.
     */
    public void setKeyTag(String keyTag) {
        this.keyTag = keyTag;

        if (!TextUtils.isEmpty(keyTag)) {
            List<String> list = TagsUtils.getTagsByType(activity.getBindIid(), moduleType);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    String[] arr = list.get(i).split("#");
                    String key = arr[0].trim();
                    // The first match wins; later entries with the same key are never reached
                    // because of the break.
                    if (keyTag.trim().equals(key)) {
                        playWahtIndex = i;
                        // Only views registered so far are highlighted; addView applies the same
                        // state to tab 1 views added later.
                        for (View tab1View : tab1Views) {
                            tab1View.setSelected(true);
                        }
                        break;
                    }
                }
            }
        }
    }

    public int getSortBy() {
        return sortBy;
    }

    /**
     * Registers one set of four tabs and tags them 1 to 4 so that onClick and the popup code can
     * tell them apart; all four send their clicks here. If a tab 1 choice already exists, for
     * example from setKeyTag, the new tab 1 view starts selected with its arrow closed and, when a
     * key tag is set, shows that tag as its label.
     */
    public void addView(final View view1, View view2, View view3, View view4) {
        view1.setTag(1);
        tab1Views.add(view1);

        if (playWahtIndex > -1) {
            view1.setSelected(true);
            View arrowView = view1.findViewById(R.id.ivArrow);
            if (arrowView != null) {
                // An unselected arrow marks a closed popup; createPopupWindow selects the arrow
                // while the popup is open.
                arrowView.setSelected(false);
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
        // Every view that reaches here must carry an Integer tag, which addView sets; tags other
        // than 1 to 4 do nothing.
        int tag = (int) v.getTag();
        if (tag == 2) {
            // In goods mode the brand list is fetched on each tap, and the popup opens only inside
            // the callback when at least one brand comes back; an empty or null result leaves the
            // tab unchanged.
            if (isGoodsList) {
                TagsUtils.getGoodsBrandList(activity.getBindIid(), activity, new TagsUtils.GoodsBrandCallBak() {
                    @Override
                    public void callBack(List<GoodsBrandResponse.GoodsBrandBean> beanList) {
                        goodsBrandBeans = beanList;
                        selectView = v;
                        if (goodsBrandBeans != null && goodsBrandBeans.size() > 0) {
                            for (View tab2View : tab2Views) {
                                tab2View.setSelected(true);
                            }
                            createPopupWindow(activity, v);
                        }
                    }
                });
            } else {
                // Route mode reuses the cities loaded at construction; if none have arrived, the
                // tap does nothing.
                datas = citiesList;
                selectView = v;
                if (datas != null && datas.size() > 0) {
                    for (View tab2View : tab2Views) {
                        tab2View.setSelected(true);
                    }
                    createPopupWindow(activity, v);
                }
            }
        } else if (tag == 1) {

            if (isGoodsList) {
                // Fetches goods types with the arguments 0 and 100, the same call getChildView
                // later makes with a parent type id to load children; the two-pane popup opens
                // only when some types come back.
                TagsUtils.getGoodsTypeList(activity.getBindIid(), 0, 100, activity, new TagsUtils.GoodsTypeCallBak() {
                    @Override
                    public void callBack(GoodsTypeResponse beanList) {
                        goodsTypeBeans = beanList.getGoods_type();
                        selectView = v;
                        if (goodsTypeBeans != null && goodsTypeBeans.size() > 0) {
                            for (View tab1View : tab1Views) {
                                tab1View.setSelected(true);
                            }
                            createPopupWindow(activity, v);
                        }
                    }
                });
            } else {
                // Route-mode tab 1 needs no fetch, because getChildView reads the tag list itself.
                for (View tab1View : tab1Views) {
                    tab1View.setSelected(true);
                }
                selectView = v;
                createPopupWindow(activity, v);
            }


        } else if (tag == 3) {
            // Tab 3 is only visible in route mode, since setIsGoodsList hides it for goods.
            for (View tab3View : tab3Views) {
                tab3View.setSelected(true);
            }
            selectView = v;
            createPopupWindow(activity, v);
        } else if (tag == 4) {
            // Tab 4 is not highlighted on open; its selected state is set from sortBy after a
            // pick.
            selectView = v;
            createPopupWindow(activity, v);
        }

    }

    /**
     * 是否属于商品列表
     */
    public void setIsGoodsList(boolean bool) {
        // A call with the current mode returns at once. Otherwise every tab is cleared, the labels
        // of the first two tabs switch to the new mode's texts, tab 3 is hidden for goods and
        // shown for routes, and all filters are reset, so picks from one mode do not carry into
        // the other.
        if (isGoodsList == bool) {
            return;
        }

        isGoodsList = bool;
        if (isGoodsList) {
            for (View tab1View : tab1Views) {
                tab1View.setSelected(false);
                ((TextView) tab1View.findViewById(R.id.itemNameTv)).setText("按分类选");
            }

            for (View tab2View : tab2Views) {
                tab2View.setSelected(false);
                ((TextView) tab2View.findViewById(R.id.itemName2Tv)).setText("按品牌选");
            }

            for (View tab3View : tab3Views) {
                tab3View.setSelected(false);
                tab3View.setVisibility(View.GONE);
            }
        } else {
            for (View tab1View : tab1Views) {
                tab1View.setSelected(false);
                ((TextView) tab1View.findViewById(R.id.itemNameTv)).setText("玩什么");
            }

            for (View tab2View : tab2Views) {
                tab2View.setSelected(false);
                ((TextView) tab2View.findViewById(R.id.itemName2Tv)).setText("目的地");
            }

            for (View tab3View : tab3Views) {
                tab3View.setSelected(false);
                tab3View.setVisibility(View.VISIBLE);
            }
        }

        for (View tab4View : tab4Views) {
            tab4View.setSelected(false);
        }

        resetData();
    }

    /**
     * Returns every filter to 0 or null and every index to -1; the callback is not told, so the
     * next report carries the cleared values.
     */
    private void resetData() {
        tripDurStart = 0;
        tripDurEnd = 0;
        province = null;
        keyTag = null;
        typeId = 0L;
        brandId = 0L;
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
     * Builds and shows a new popup under the tapped tab. A goods-mode tab 1 gets the two-pane
     * category layout, and every other case gets the single-list layout. This object is given as
     * the builder's view listener, and getChildView reads selectView, so callers set selectView
     * before calling here.
     */
    private void createPopupWindow(SuperActivity activity, View v) {
        // Keeps at most one popup on screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        int position = (int) v.getTag();

        if (isGoodsList && position == 1) {
            popupWindow = new CommonPopupWindow.Builder(activity)
                    .setView(R.layout.pop_goods_store_sort)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
        } else {
            popupWindow = new CommonPopupWindow.Builder(activity)
                    .setView(R.layout.pop_store_sort)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
        }

        popupWindow.showAsDropDown(v);

        // Opens the arrow of the tapped tab while the popup is shown; tab 4's arrow is not touched
        // here because it shows the sort direction from sortBy.
        if (position == 1) {
            for (View tab1View : tab1Views) {
                View arrowView = tab1View.findViewById(R.id.ivArrow);
                if (arrowView != null) {
                    arrowView.setSelected(true);
                }
            }
        }


        if (position == 2) {
            for (View tab2View : tab2Views) {
                View arrowView = tab2View.findViewById(R.id.ivArrow2);
                if (arrowView != null) {
                    arrowView.setSelected(true);
                }
            }
        }

        if (position == 3) {
            for (View tab3View : tab3Views) {
                View arrowView = tab3View.findViewById(R.id.ivArrow3);
                if (arrowView != null) {
                    arrowView.setSelected(true);
                }
            }
        }

        // On close, each registered view of the tab gets its arrow turned back, and a tab that was
        // opened but left without a kept choice loses its highlight, while a tab with a choice
        // stays selected. The isSelected check skips tabs that were never highlighted, such as tab
        // 4 with no sort order.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (selectView != null && selectView.isSelected()) {
                    int tag = (int) selectView.getTag();
                    if (tag == 1)
                        for (View tab1View : tab1Views) {
                            View arrowView = tab1View.findViewById(R.id.ivArrow);
                            if (arrowView != null) {
                                arrowView.setSelected(false);
                            }
                        }

                    if (tag == 2)
                        for (View tab2View : tab2Views) {
                            View arrowView = tab2View.findViewById(R.id.ivArrow2);
                            if (arrowView != null) {
                                arrowView.setSelected(false);
                            }
                        }

                    if (tag == 3)
                        for (View tab3View : tab3Views) {
                            View arrowView = tab3View.findViewById(R.id.ivArrow3);
                            if (arrowView != null) {
                                arrowView.setSelected(false);
                            }
                        }

                    if (tag == 1) {
                        if (isGoodsList) {
                            // Goods tab 1 stays lit only when a child type was chosen, that is
                            // when typeId is nonzero.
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


    @Override
    public void getChildView(View view, int layoutResId) {
        // Fills the popup's layout for the tab stored in selectView. For the single-list layout it
        // picks a three-column grid or a plain list, supplies the item strings with the current
        // pick, and wires item clicks to the filters. For the goods layout it builds a parent list
        // and a two-column child grid.
        if (layoutResId == R.layout.pop_store_sort) {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            final PopupAdapter adapter = new PopupAdapter(activity);
            final int position = (int) selectView.getTag();
            if (position == 1) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                recyclerView.addItemDecoration(new SpacesItemDecoration(activity.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));

                // Shows the part of each tag before '#', the same split setKeyTag uses, so the
                // shown positions line up with playWahtIndex.
                List<String> list = TagsUtils.getTagsByType(activity.getBindIid(), moduleType);
                List<String> tagList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    String[] arr = list.get(i).split("#");
                    tagList.add(arr[0]);
                }
                adapter.setList(tagList, R.drawable.popup_item_bg, playWahtIndex);
            } else if (position == 2) {
              if (isGoodsList) {
                  recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                  recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.new_divider, DeviceUtils.dip2px(0.33f), false, true));
                  List<String> list = new ArrayList<>();
                  // Brand names kept in fetch order, so a picked position maps straight back to
                  // goodsBrandBeans.
                  for (GoodsBrandResponse.GoodsBrandBean goodsBrandBean : goodsBrandBeans) {
                      list.add(goodsBrandBean.getName());
                  }
                  adapter.setList(list, R.color.transparent, brandIndex);
              }else {
                  recyclerView.addItemDecoration(new SpacesItemDecoration(activity.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));
                  recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                  // Destinations appear in citiesList order, and destinationIndex marks the
                  // current pick among them.
                  adapter.setList(datas, R.drawable.popup_item_bg, destinationIndex);
              }

            } else if (position == 3) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                recyclerView.addItemDecoration(new SpacesItemDecoration(activity.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));
                // Day options come from the event_day string array; the click handler below turns
                // their positions into day ranges.
                adapter.setList(Arrays.asList(activity.getResources().getStringArray(R.array.event_day)), R.drawable.popup_item_bg, tripDayIndex);
            } else if (position == 4) {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.new_divider, DeviceUtils.dip2px(0.33f), false, true));
                // Two price orders; position 0 becomes sortBy 1 and position 1 becomes sortBy 2.
                adapter.setList(new ArrayList<String>() {
                    {
                        add("按照价格从低到高");
                        add("按照价格从高到低");
                    }
                }, R.color.transparent, sortIndex);
            }

            recyclerView.setAdapter(adapter);

            // The handler treats an unselected item view as a cleared choice and a selected one as
            // a new pick. It then reports the full filter set, updates tab 4 and closes the popup.
            adapter.setOnItemClickListener(new PopupAdapter.MyOnclickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    if (position == 1) {
                        if (!v.isSelected()) {
                            keyTag = null;
                            playWahtIndex = -1;
                            for (View tab1View : tab1Views) {
                                tab1View.setSelected(false);
                            }
                        } else {
                            // The shown label becomes the key tag, so for a stored tag "beach#12"
                            // the value kept is "beach".
                            keyTag = adapter.getItem(pos);
                            playWahtIndex = pos;
                        }
                    } else if (position == 2) {
                        if (isGoodsList) {
                            if (!v.isSelected()) {
                                brandId = 0;
                                brandIndex = -1;
                                for (View tab2View : tab2Views) {
                                    tab2View.setSelected(false);
                                }
                            } else {
                                // The brand id comes from the fetched bean at the picked position.
                                brandId = goodsBrandBeans.get(pos).getId();
                                brandIndex = pos;
                            }
                            if (callBack != null) {
                                callBack.setGoodsSortType(typeId, brandId, queryKey,sortBy);
                            }
                        }else {
                        if (!v.isSelected()) { //取消选中
                            province = null;
                            destinationIndex = -1;
                            for (View tab2View : tab2Views) {
                                tab2View.setSelected(false);
                            }
                        } else {
                            province = adapter.getItem(pos);
                            destinationIndex = pos;
                        }
                        }
                    } else if (position == 3) {
                        if (!v.isSelected()) {
                            tripDurStart = 0;
                            tripDurEnd = 0;
                            tripDayIndex = -1;
                            for (View tab3View : tab3Views) {
                                tab3View.setSelected(false);
                            }
                        } else {
                            // Maps day positions to ranges: positions 0 to 6 give single days 1 to
                            // 7, position 7 gives 8 to 10, position 8 gives 11 to 15, and position
                            // 9 gives start 16 with end 0. Any other position keeps the earlier
                            // bounds but still sets tripDayIndex.
                            if (pos == 0) {
                                tripDurStart = 1;
                                tripDurEnd = 1;
                            } else if (pos == 1) {
                                tripDurStart = 2;
                                tripDurEnd = 2;
                            } else if (pos == 2) {
                                tripDurStart = 3;
                                tripDurEnd = 3;
                            } else if (pos == 3) {
                                tripDurStart = 4;
                                tripDurEnd = 4;
                            } else if (pos == 4) {
                                tripDurStart = 5;
                                tripDurEnd = 5;
                            } else if (pos == 5) {
                                tripDurStart = 6;
                                tripDurEnd = 6;
                            } else if (pos == 6) {
                                tripDurStart = 7;
                                tripDurEnd = 7;
                            } else if (pos == 7) {
                                tripDurStart = 8;
                                tripDurEnd = 10;
                            } else if (pos == 8) {
                                tripDurStart = 11;
                                tripDurEnd = 15;
                            } else if (pos == 9) {
                                tripDurStart = 16;
                                tripDurEnd = 0;
                            }

                            tripDayIndex = pos;
                        }
                    } else if (position == 4) {
                        if (!v.isSelected()) { //不选中
                            sortBy = 0;
                            sortIndex = -1;
                            for (View tab4View : tab4Views) {
                                tab4View.setSelected(false);
                            }
                        } else {
                            // For example, position 0 gives sortBy 1 and position 1 gives sortBy
                            // 2.
                            sortBy = pos + 1;
                            sortIndex = pos;
                        }
                    }

                    // Each pick reports the whole current filter set, not only the field that
                    // changed, through the callback for the current mode.
                    if (isGoodsList) {
                        if (callBack != null) {
                            callBack.setGoodsSortType(typeId, brandId, queryKey,sortBy);
                        }
                    }else {
                        sortNetWork(tripDurStart, tripDurEnd, province, keyTag, sortBy);
                    }

                    // Tab 4 shows the sort direction: sortBy 1 lights the tab with its arrow
                    // unselected, sortBy 2 lights it with its arrow selected, and 0 clears both.
                    // This runs after a pick on any tab, so tab 4 always matches sortBy.
                    if (sortBy == 1) {
                        for (View tab4View : tab4Views) {
                            tab4View.setSelected(true);
                            View arrowView = tab4View.findViewById(R.id.ivArrow4);
                            if (arrowView != null) {
                                arrowView.setSelected(false);
                            }
                        }
                    } else if (sortBy == 2) {
                        for (View tab4View : tab4Views) {
                            tab4View.setSelected(true);
                            View arrowView = tab4View.findViewById(R.id.ivArrow4);
                            if (arrowView != null) {
                                arrowView.setSelected(true);
                            }
                        }
                    } else {
                        for (View tab4View : tab4Views) {
                            tab4View.setSelected(false);
                            View arrowView = tab4View.findViewById(R.id.ivArrow4);
                            if (arrowView != null) {
                                arrowView.setSelected(false);
                            }
                        }
                    }

                    // Closing runs the dismiss listener, which removes the tab highlight when the
                    // pick was undone.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else if (layoutResId == R.layout.pop_goods_store_sort) {
            final RecyclerView catalogueList = (RecyclerView) view
                    .findViewById(R.id.catalogueList);
            final RecyclerView contentList = (RecyclerView) view
                    .findViewById(R.id.contentList);
            catalogueList.setLayoutManager(new LinearLayoutManager(
                    activity));
            contentList.setLayoutManager(new GridLayoutManager(activity, 2));

            contentList.addItemDecoration(new SpacesContentItemDecoration(activity.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));
            final PopupCatalogueContentAdapter contentAdapter = new PopupCatalogueContentAdapter(
                    activity);
            final PopupCatalogueAdapter adapter = new PopupCatalogueAdapter(activity);
            // Opens on the last chosen parent, or on the first when none was chosen;
            // goodsTypeBeans is non-empty here because onClick opens this popup only after a
            // non-empty fetch.
            adapter.setList(goodsTypeBeans,goodsTypeIndex == -1 ? 0 : goodsTypeIndex);
            catalogueList.setAdapter(adapter);
            contentList.setAdapter(contentAdapter);

            // Loads the children of the shown parent so that the right pane is filled on open,
            // with goodsChildIndex marking the current child.
            TagsUtils.getGoodsTypeList(activity.getBindIid(), goodsTypeBeans.get(goodsTypeIndex != -1?goodsTypeIndex:0).getType_id(), 100, activity, new TagsUtils.GoodsTypeCallBak() {
                @Override
                public void callBack(GoodsTypeResponse childBeans) {
                    if (childBeans.getGoods_type() != null){
                        contentAdapter.setList(childBeans.getGoods_type(),goodsChildIndex);
                    }
                }
            });
            adapter.setOnItemClickListener(new PopupCatalogueAdapter.MyOnclickListener() {
                @Override
                public void onItemClick(View v, final int pos) {
                    // Tapping a parent fetches its children; goodsTypeIndex moves and the child
                    // choice clears only inside the callback.
                    TagsUtils.getGoodsTypeList(activity.getBindIid(), goodsTypeBeans.get(pos).getType_id(), 100, activity, new TagsUtils.GoodsTypeCallBak() {
                        @Override
                        public void callBack(GoodsTypeResponse childBeans) {
                            goodsTypeIndex = pos;
                            goodsChildIndex = -1;
                            if (childBeans.getGoods_type() != null){
                                contentAdapter.setList(childBeans.getGoods_type(),goodsChildIndex);
                            }
                        }
                    });


                }
            });

            contentAdapter.setOnItemClickListener(new PopupCatalogueContentAdapter.MyOnclickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    // A negative position clears the type filter; otherwise the child's type id
                    // becomes typeId. In both cases the goods callback gets the full filter set
                    // and the popup closes.
                    if (pos >= 0){
                        GoodsTypeResponse.GoodsTypeBean item = contentAdapter.getItem(pos);
                        goodsChildIndex = pos;
                        typeId = item.getType_id();
                    }else {
                        goodsChildIndex = -1;
                        typeId = 0;
                    }
                    if (callBack != null) {
                        callBack.setGoodsSortType(typeId, brandId, queryKey, sortBy);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }


    /**
     * Passes the route filters to the callback together with the current queryKey; nothing is sent
     * when there is no activity.
     */
    private void sortNetWork(int tripDurStart, int tripDurEnd, String province, String keyTag, int sortBy) {
        if (activity != null) {
            callBack.setSortType(tripDurStart, tripDurEnd, province, queryKey, keyTag, sortBy);
        }
    }

    /**
     * Stores the search text and at once reports the full filter set for the current mode, so a
     * new query is combined with the picks already made in the tabs.
     */
    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
        if (callBack != null) {
            if (isGoodsList) {
                callBack.setGoodsSortType(typeId, brandId, queryKey, sortBy);
            } else {
                callBack.setSortType(tripDurStart, tripDurEnd, province, queryKey, keyTag, sortBy);
            }
        }
    }

    public String getQueryKey() {
        return queryKey;
    }

    /**
     * Spacing for three-column grids, with the column taken as the adapter position mod 3. The
     * left column gets the full space on its right, the right column the full space on its left,
     * and the middle column a quarter on each side; every item gets a quarter above and below.
     * With space 16, column 0 gets right 16, column 1 gets 4 and 4, and column 2 gets left 16, all
     * with top and bottom 4.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view) % 3;

            if (position == 0) {
                outRect.left = 0;
                outRect.right = space;
            } else if (position == 2) {
                outRect.left = space;
                outRect.right = 0;
            } else {
                outRect.left = space / 4;
                outRect.right = space / 4;
            }

            outRect.bottom = space / 4;
            outRect.top = space / 4;
        }
    }

    /**
     * Even spacing for the two-column child grid: a quarter of space on every side, with integer
     * division, so space 16 gives 4 pixels and space 10 gives 2.
     */
    class SpacesContentItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesContentItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);

            outRect.left = space / 4;
            outRect.right = space / 4;

            outRect.bottom = space / 4;
            outRect.top = space / 4;
        }
    }

    /**
     * Requests the route cities for the activity's bind iid and flattens the response map into
     * citiesList in the map's iteration order, dropping the keys. Only a successful response
     * changes the list, and a failure leaves it as it was.
     */
    private void getCities() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ROUTE_CITIES);
        param.setResponseClazz(RouteRecResponse.class);
        param.putParam("iid", activity.getBindIid());

        ApiRequest request = new ApiRequest(param, new MyResponseListener<RouteRecResponse>(activity) {

            @Override
            public void onResponse(RouteRecResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // A success replaces the list rather than adding to it.
                    citiesList.clear();
                    Map<String, List<City>> map = response.getData();
                    for (Map.Entry<String, List<City>> entry : map.entrySet()) {
                        String word = entry.getKey();
                        List<City> list = entry.getValue();
                        for (City city : list) {
                            citiesList.add(city.getCity());
                        }
                    }
                }
            }

        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        activity.executeRequest(request, false);
    }
}
