/*
 * Feeds one RecyclerView with a detail page split into three tabs: tabType 1 shows the description
 * rows in itemData, tabType 2 shows the header rows in itemData1 followed by one row per room, and
 * tabType 3 shows the header rows in itemData2 followed by one row per pack. setResponse fills all
 * three header lists, and the banner, user, intro, feature and facility holders read response when
 * they bind. getItemCount and getItemViewType derive positions from the same header sizes, the
 * rooms or packs list and isShowLoad. onBindViewHolder subtracts the header size to index into
 * rooms or packs, so these three methods must stay in step.
 */
package com.zenvolio.app.module.base.bnb.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.app.module.base.bnb.bean.BnbPackBean;
import com.zenvolio.app.module.base.bnb.bean.BnbRoomBean;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.app.module.base.bnb.holder.BnbItemAdvPager;
import com.zenvolio.app.module.base.bnb.holder.BnbItemAdvViewHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemFacilityHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemFeatureHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemHouseTypeHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemIntroHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemLoadMoreHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemMatingHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemOnlyStayTimeHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemStayTimeHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemTabHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemUserInfoHolder;

import java.util.ArrayList;
import java.util.List;

public class BnbInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each value
     * must stay distinct, and the banner, tab and stay-time ids appear in more than one header
     * list.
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

    private LayoutInflater layoutInflater;

    private BnbDetailBean response;
    /**
     * Room and pack lists are held by reference; addRooms and addPacks append into these same list
     * objects.
     */
    private List<BnbRoomBean> rooms;
    private List<BnbPackBean> packs;

    /**
     * Selects which tab's rows are counted: 1, 2 or 3; any other value gives zero rows.
     */
    private int tabType;
    private BnbInfoFragment fragment;
    /**
     * When true, the room or pack tab gets one extra footer row at its end for the load-more
     * holder; tabType 1 ignores it. It is one flag shared by both list tabs.
     */
    private boolean isShowLoad;
    private BnbItemTabHolder.UIBackCall listener;

    /**
     * Header rows of the description tab (tabType 1), in display order; empty until setResponse
     * sees a non-null response, so that tab shows no rows before then.
     */
    private List<Integer> itemData = new ArrayList<>();
    private List<Integer> itemData1 = new ArrayList<>();   // header rows of the room tab
    private List<Integer> itemData2 = new ArrayList<>();   // header rows of the pack tab

    public BnbInfoAdapter(BnbInfoFragment fragment, int tabType, BnbItemTabHolder.UIBackCall listener) {
        this.fragment = fragment;
        this.tabType = tabType;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(fragment.getActivity());
    }

    /**
     * Replaces the room rows and sets whether a load-more footer follows them, then redraws every
     * row.
     */
    public void setRooms(List<BnbRoomBean> rooms, boolean isShowLoad) {
        this.rooms = rooms;
        this.isShowLoad = isShowLoad;
        notifyDataSetChanged();
    }

    public void addRooms(List<BnbRoomBean> rooms, boolean isShowLoad) {
        // Appends to the list object held from an earlier call, so that list grows in place; with
        // no earlier list the new one is adopted as is.
        if (this.rooms != null) {
            this.rooms.addAll(rooms);
        } else {
            this.rooms = rooms;
        }
        this.isShowLoad = isShowLoad;
        notifyDataSetChanged();
    }

    public void setPacks(List<BnbPackBean> packs, boolean isShowLoad) {
        this.packs = packs;
        this.isShowLoad = isShowLoad;
        notifyDataSetChanged();
    }

    public void addPacks(List<BnbPackBean> packs, boolean isShowLoad) {
        if (this.packs != null) {
            this.packs.addAll(packs);
        } else {
            this.packs = packs;
        }
        this.isShowLoad = isShowLoad;
        notifyDataSetChanged();
    }

    public void setResponse(BnbDetailBean response) {
        this.response = response;
        if (response != null) {
            // Header lists are built only while itemData is empty; since a non-null response
            // always adds TAB_HOLD, they are built once, and later responses change what the rows
            // bind, not which rows exist.
            if (itemData.size() == 0) {
                // The banner row goes first in all three tabs, and only when there is at least one
                // image.
                if (response.getImageList() != null && response.getImageList().size() > 0) {
                    itemData.add(BANNER_HOLD);
                    itemData1.add(BANNER_HOLD);
                    itemData2.add(BANNER_HOLD);
                }
                // The room tab header ends with STAY_TIME_HOLD and the pack tab header with
                // ONLY_STAY_TIME_HOLD, so itemData1 and itemData2 each hold 2 entries, or 3 with a
                // banner.
                itemData.add(TAB_HOLD);
                itemData1.add(TAB_HOLD);
                itemData1.add(STAY_TIME_HOLD);
                itemData2.add(TAB_HOLD);
                itemData2.add(ONLY_STAY_TIME_HOLD);
                // Each optional description row appears only when its field is non-empty or, for
                // facilities, when the flag is positive.
                if (!TextUtils.isEmpty(response.getName())) {
                    itemData.add(USER_INFO_HOLD);
                }
                if (!TextUtils.isEmpty(response.getDesc())) {
                    itemData.add(BNB_INTRO_HOLD);
                }
                if (!TextUtils.isEmpty(response.getContent())) {
                    itemData.add(BNB_FEATURE_HOLD);
                }
                if (response.getFlag() > 0) {
                    itemData.add(BNB_FACILITY_HOLD);
                }
            }
        }
        // Cleared even when response is null, hiding any load-more footer until the next setRooms,
        // addRooms, setPacks or addPacks call.
        isShowLoad = false;
        notifyDataSetChanged();
    }

    public void setTabType(int tabType) {
        // Redraws only on an actual change; isShowLoad is shared by both list tabs, so it is reset
        // on switching.
        if (this.tabType != tabType) {
            this.tabType = tabType;
            this.isShowLoad = false;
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
        RecyclerView.ViewHolder  viewHolder = null;
        // viewType values come from getItemViewType; a value outside the constants leaves the
        // holder null.
        switch (viewType) {
            case BANNER_HOLD:
                // The inflated root is cast to BnbItemAdvPager, so list_item_bnb_image_page must
                // have that view as its root.
                View itemView = layoutInflater.inflate(R.layout.list_item_bnb_image_page, parent, false);
                viewHolder = new BnbItemAdvViewHolder((BnbItemAdvPager) itemView);
                break;
            case TAB_HOLD:
                viewHolder = BnbItemTabHolder.onCreateViewHolder(layoutInflater, parent, listener);
                break;
            case USER_INFO_HOLD:
                viewHolder = BnbItemUserInfoHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case BNB_INTRO_HOLD:
                viewHolder = BnbItemIntroHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case BNB_FEATURE_HOLD:
                viewHolder = BnbItemFeatureHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case BNB_FACILITY_HOLD:
                viewHolder = BnbItemFacilityHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case STAY_TIME_HOLD:
                viewHolder = BnbItemStayTimeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case HOUSE_ITEM_HOLD:
                viewHolder = BnbItemHouseTypeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case MATING_ITEM_HOLD:
                viewHolder = BnbItemMatingHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case LOAD_MORE_HOLD:
                viewHolder = BnbItemLoadMoreHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case ONLY_STAY_TIME_HOLD:
                viewHolder = BnbItemOnlyStayTimeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Dispatch is by holder class rather than by viewType, and the load-more holder matches no
        // branch and is left unbound. Room and pack rows subtract the header count, so with an
        // itemData1 of size 3, position 3 binds rooms.get(0).
        if (viewHolder instanceof BnbItemAdvViewHolder) {
            ((BnbItemAdvViewHolder) viewHolder).onBindViewHolder(response.getImageList(), position);
        } else if (viewHolder instanceof BnbItemTabHolder) {
            ((BnbItemTabHolder) viewHolder).onBindViewHolder(tabType);
        } else if (viewHolder instanceof BnbItemUserInfoHolder) {
            ((BnbItemUserInfoHolder) viewHolder).onBindViewHolder(response, fragment);
        } else if (viewHolder instanceof BnbItemIntroHolder) {
            ((BnbItemIntroHolder) viewHolder).onBindViewHolder(response);
        } else if (viewHolder instanceof BnbItemFeatureHolder) {
            ((BnbItemFeatureHolder) viewHolder).onBindViewHolder(response, fragment);
        }  else if (viewHolder instanceof BnbItemStayTimeHolder) {
            ((BnbItemStayTimeHolder) viewHolder).onBindViewHolder(fragment);
        } else if (viewHolder instanceof BnbItemOnlyStayTimeHolder) {
            ((BnbItemOnlyStayTimeHolder) viewHolder).onBindViewHolder(fragment);
        } else if (viewHolder instanceof BnbItemFacilityHolder) {
            ((BnbItemFacilityHolder) viewHolder).onBindViewHolder(response);
        } else if (viewHolder instanceof BnbItemHouseTypeHolder) {
            ((BnbItemHouseTypeHolder) viewHolder).onBindViewHolder(rooms.get(position - itemData1.size()), fragment);
        } else if (viewHolder instanceof BnbItemMatingHolder) {
            ((BnbItemMatingHolder) viewHolder).onBindViewHolder(packs.get(position - itemData2.size()), fragment);
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // Example for tabType 2 with images: itemData1 is banner, tab and stay time, so 5 rooms
        // with isShowLoad give 3 + 5 + 1 = 9 rows. A null rooms list still leaves the header rows.
        if (tabType == 1) {
            size = itemData.size();
        } else if (tabType == 2) {
            size = rooms != null ? rooms.size() + itemData1.size() : itemData1.size();
            if (isShowLoad) {
                size++;
            }
        } else if (tabType == 3) {
            size = packs != null ? packs.size() + itemData2.size() : itemData2.size();
            if (isShowLoad) {
                size++;
            }
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // The super value stays the result only for a tabType other than 1, 2 or 3.
        int viewType = super.getItemViewType(position);
        int size;
        if (tabType == 1) {
            viewType = itemData.get(position);
        } else if (tabType == 2) {
            if (position < itemData1.size()) {
                viewType = itemData1.get(position);
            } else {
                size = getItemCount();
                // The footer check uses the full count: in the 9-row example position 8 is
                // LOAD_MORE_HOLD and positions 3 to 7 are HOUSE_ITEM_HOLD.
                if (position == size - 1 && isShowLoad) {
                    viewType = LOAD_MORE_HOLD;
                } else {
                    viewType = HOUSE_ITEM_HOLD;
                }
            }
        } else if (tabType == 3) {
            if (position < itemData2.size()) {
                viewType = itemData2.get(position);
            } else {
                size = getItemCount();
                // Same layout as the room tab, with packs placed after the itemData2 header rows.
                if (position == size - 1 && isShowLoad) {
                    viewType = LOAD_MORE_HOLD;
                } else {
                    viewType = MATING_ITEM_HOLD;
                }
            }
        }
        return viewType;
    }
}
