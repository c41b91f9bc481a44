/*
 * Feeds a RecyclerView for a camp detail screen whose rows depend on which of three tabs is
 * active. setResponse builds three lists of header row types from the detail bean, one list per
 * tab, and builds them only once. Tab 2 then adds one row per room and tab 3 one row per pack,
 * plus an optional load-more row at the end. getItemCount and getItemViewType both switch on
 * tabType and isShowLoad, so each setter that changes either one calls notifyDataSetChanged.
 * onCreateViewHolder maps each row type to a holder, and onBindViewHolder picks data by holder
 * class, offsetting list rows by the length of the tab's header list.
 */
package com.zenvolio.app.module.camp.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.app.module.camp.bean.CampPackBean;
import com.zenvolio.app.module.camp.bean.CampRoomBean;
import com.zenvolio.app.module.camp.fragment.CampInfoFragment;
import com.zenvolio.app.module.camp.holder.CampItemAdvPager;
import com.zenvolio.app.module.camp.holder.CampItemAdvViewHolder;
import com.zenvolio.app.module.camp.holder.CampItemFacilityHolder;
import com.zenvolio.app.module.camp.holder.CampItemFeatureHolder;
import com.zenvolio.app.module.camp.holder.CampItemHouseTypeHolder;
import com.zenvolio.app.module.camp.holder.CampItemIntroHolder;
import com.zenvolio.app.module.camp.holder.CampItemLoadMoreHolder;
import com.zenvolio.app.module.camp.holder.CampItemMatingHolder;
import com.zenvolio.app.module.camp.holder.CampItemOnlyStayTimeHolder;
import com.zenvolio.app.module.camp.holder.CampItemStayTimeHolder;
import com.zenvolio.app.module.camp.holder.CampItemTabHolder;
import com.zenvolio.app.module.camp.holder.CampItemUserInfoHolder;

import java.util.ArrayList;
import java.util.List;

public class CampInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CampDetailBean response;
    private List<CampRoomBean> rooms;
    private List<CampPackBean> packs;
    private CampInfoFragment fragment;
    private LayoutInflater layoutInflater;
    /**
     * Values 1, 2 and 3 select the tab; any other value gives an empty list.
     */
    private int tabType;
    /**
     * Row view types. BANNER through STAY_TIME, plus ONLY_STAY_TIME, are stored in the header
     * lists below; HOUSE_ITEM, MATING_ITEM and LOAD_MORE are only computed by getItemViewType for
     * rows past the header.
     */
    private final int BANNER_HOLD = 1;
    private final int TAB_HOLD = 2;
    private final int USER_INFO_HOLD = 3;
    private final int BNB_INTRO_HOLD = 4;
    private final int BNB_FEATURE_HOLD = 5;
    private final int BNB_FACILITY_HOLD = 6;
    private final int STAY_TIME_HOLD = 7;
    private final int HOUSE_ITEM_HOLD = 8;
    private final int MATING_ITEM_HOLD = 9;
    private final int LOAD_MORE_HOLD = 10;
    private final int ONLY_STAY_TIME_HOLD = 11;
    /**
     * Header row types for tab 1: a banner if there are images, the tab bar, then user info,
     * intro, feature and facility rows for whichever fields are present.
     */
    private List<Integer> itemData = new ArrayList<>();
    /**
     * Header for tab 2: banner, tab bar and stay-time row; room rows follow it.
     */
    private List<Integer> itemData1 = new ArrayList<>();
    /**
     * Header for tab 3: banner, tab bar and stay-time-only row; pack rows follow it.
     */
    private List<Integer> itemData2 = new ArrayList<>();
    private CampItemTabHolder.UIBackCall listener;
    /**
     * When true, tabs 2 and 3 show one extra load-more row at the end; tab 1 does not use it.
     */
    private boolean isShowLoad;

    public CampInfoAdapter(CampInfoFragment fragment, int tabType, CampItemTabHolder.UIBackCall listener) {
        this.fragment = fragment;
        this.tabType = tabType;
        this.listener = listener;
        this.layoutInflater = LayoutInflater.from(fragment.getActivity());
    }

    /**
     * Replaces the room rows and the load-more flag; the given list is kept by reference.
     */
    public void setRooms(List<CampRoomBean> rooms, boolean isShowLoad) {
        this.rooms = rooms;
        this.isShowLoad = isShowLoad;
        notifyDataSetChanged();
    }

    /**
     * Adds a further page of rooms. The items go into the list object held from the earlier call,
     * so that list grows in place; if none is held yet, the new list is adopted as is.
     */
    public void addRooms(List<CampRoomBean> rooms, boolean isShowLoad) {
        if (this.rooms != null) {
            this.rooms.addAll(rooms);
        } else {
            this.rooms = rooms;
        }
        this.isShowLoad = isShowLoad;
        notifyDataSetChanged();
    }

    /**
     * Replaces the pack rows and the load-more flag, as setRooms does for rooms.
     */
    public void setPacks(List<CampPackBean> packs, boolean isShowLoad) {
        this.packs = packs;
        this.isShowLoad = isShowLoad;
        notifyDataSetChanged();
    }

    /**
     * Adds a page of packs in the same way addRooms adds rooms.
     */
    public void addPacks(List<CampPackBean> packs, boolean isShowLoad) {
        if (this.packs != null) {
            this.packs.addAll(packs);
        } else {
            this.packs = packs;
        }
        this.isShowLoad = isShowLoad;
        notifyDataSetChanged();
    }

    public void setResponse(CampDetailBean response) {
        this.response = response;
        // After the first non-null response, itemData always holds at least TAB_HOLD, so later
        // calls only swap the bean used for binding and leave the set of rows unchanged.
        if (response != null && itemData.size() == 0) {
            // When the bean has images, each of the three tabs gets a banner row at position 0.
            if (response.getImageList() != null && response.getImageList().size() > 0) {
                itemData.add(BANNER_HOLD);
                itemData1.add(BANNER_HOLD);
                itemData2.add(BANNER_HOLD);
            }
            itemData.add(TAB_HOLD);
            itemData1.add(TAB_HOLD);
            itemData1.add(STAY_TIME_HOLD);
            itemData2.add(TAB_HOLD);
            itemData2.add(ONLY_STAY_TIME_HOLD);

            if (!TextUtils.isEmpty(response.getName())) {
                itemData.add(USER_INFO_HOLD);
            }
            if (!TextUtils.isEmpty(response.getDesc())) {
                itemData.add(BNB_INTRO_HOLD);
            }
            if (!TextUtils.isEmpty(response.getContent())) {
                itemData.add(BNB_FEATURE_HOLD);
            }
            // The facility row appears only when the flag is positive.
            if (response.getFlag() > 0) {
                itemData.add(BNB_FACILITY_HOLD);
            }
        }
        // A new response hides the load-more row until a list setter turns it back on.
        isShowLoad=false;
        notifyDataSetChanged();
    }

    public void setTabType(int tabType) {
        // Switching tabs hides load-more and redraws; setting the same tab again does nothing.
        if (this.tabType != tabType){
            this.tabType = tabType;
            isShowLoad=false;
            notifyDataSetChanged();
        }
    }

    public int getTabType() {
        return tabType;
    }

    public boolean isShowLoad() {
        return isShowLoad;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case BANNER_HOLD:
                // The layout's root view must be a CampItemAdvPager, since it is cast directly. A
                // view type outside these cases leaves holder null.
                view = layoutInflater.inflate(R.layout.list_item_camp_image_page, parent, false);
                holder = new CampItemAdvViewHolder((CampItemAdvPager) view);
                break;
            case TAB_HOLD:
                holder = CampItemTabHolder.onCreateViewHolder(layoutInflater, parent, listener);
                break;
            case USER_INFO_HOLD:
                holder = CampItemUserInfoHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case BNB_INTRO_HOLD:
                holder = CampItemIntroHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case BNB_FEATURE_HOLD:
                holder = CampItemFeatureHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case BNB_FACILITY_HOLD:
                holder = CampItemFacilityHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case STAY_TIME_HOLD:
                holder = CampItemStayTimeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case HOUSE_ITEM_HOLD:
                holder = CampItemHouseTypeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case MATING_ITEM_HOLD:
                holder = CampItemMatingHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case LOAD_MORE_HOLD:
                holder = CampItemLoadMoreHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case ONLY_STAY_TIME_HOLD:
                holder = CampItemOnlyStayTimeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Data is chosen by holder class, not by view type, and the load-more holder has no
        // branch, so it is not bound. Room and pack rows index their list by position minus the
        // header length: with a banner, tab 2's header is BANNER, TAB, STAY_TIME, so position 3
        // binds rooms.get(0).
        if (holder instanceof CampItemAdvViewHolder) {
            ((CampItemAdvViewHolder) holder).onBindViewHolder(response.getImageList(), position);
        } else if (holder instanceof CampItemTabHolder) {
            ((CampItemTabHolder) holder).onBindViewHolder(tabType);
        } else if (holder instanceof CampItemUserInfoHolder) {
            ((CampItemUserInfoHolder) holder).onBindViewHolder(response, fragment);
        } else if (holder instanceof CampItemIntroHolder) {
            ((CampItemIntroHolder) holder).onBindViewHolder(response);
        } else if (holder instanceof CampItemFeatureHolder) {
            ((CampItemFeatureHolder) holder).onBindViewHolder(response, fragment);
        } else if (holder instanceof CampItemStayTimeHolder) {
            ((CampItemStayTimeHolder) holder).onBindViewHolder(fragment);
        } else if (holder instanceof CampItemOnlyStayTimeHolder) {
            ((CampItemOnlyStayTimeHolder) holder).onBindViewHolder(fragment);
        }  else if (holder instanceof CampItemFacilityHolder) {
            ((CampItemFacilityHolder) holder).onBindViewHolder(response);
        } else if (holder instanceof CampItemHouseTypeHolder) {
            ((CampItemHouseTypeHolder) holder).onBindViewHolder(rooms.get(position - itemData1.size()), fragment);
        } else if (holder instanceof CampItemMatingHolder) {
            ((CampItemMatingHolder) holder).onBindViewHolder(packs.get(position - itemData2.size()), fragment);
        }
    }

    @Override
    public int getItemCount() {
        // Tab 1 has only header rows; tabs 2 and 3 add list rows and, when isShowLoad is set, one
        // load-more row. Before setResponse the header lists are empty, so the count is just the
        // list size.
        if (tabType == 1) {
            return itemData.size();
        } else if (tabType == 2) {
            int itemCount;
            if (rooms != null){
                itemCount = itemData1.size() + rooms.size();
            }else {
                itemCount = itemData1.size();
            }
            if (isShowLoad){
                itemCount++;
            }
            return itemCount;
        } else if (tabType == 3) {
            int itemCount;
            if (packs != null){
                itemCount = itemData2.size() + packs.size();
            }else {
                itemCount = itemData2.size();
            }
            if (isShowLoad){
                itemCount++;
            }
            return itemCount;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // In tab 1 every position is a header row.
        if (tabType == 1) {
            return itemData.get(position);
        } else if (tabType == 2) {
            if (position<itemData1.size()){
                return itemData1.get(position);
            }else {
                // Example: tab 2 with 3 header rows, 5 rooms and isShowLoad gives 9 rows, so
                // position 8 is load-more and positions 3 to 7 are rooms.
                if (position == getItemCount() - 1 && isShowLoad) {
                    return LOAD_MORE_HOLD;
                } else {
                    return HOUSE_ITEM_HOLD;
                }
            }
        } else if (tabType == 3) {
            if (position<itemData2.size()){
                return itemData2.get(position);
            }else {
                if (position == getItemCount() -1 && isShowLoad) {
                    return LOAD_MORE_HOLD;
                }else {
                    return MATING_ITEM_HOLD;
                }
            }
        }
        // Reached only for tab types other than 1 to 3, where getItemCount is 0.
        return super.getItemViewType(position);
    }

}
