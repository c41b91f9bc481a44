// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the floor list, with a single/multi floor switch.
package com.norbetor.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.norbetor.android.map.FMGroupInfo;
import com.norbetor.android.map.FMMapInfo;

import java.util.ArrayList;

public class FMFloorControllerComponent extends LinearLayout {

    public enum FMFloorMode {
        SINGLE, MULTI
    }

    public interface OnFMFloorControllerComponentListener {

        boolean onItemSelected(int position, String name);

        void onSwitchFloorMode(View v, FMFloorMode mode);
    }

    public static class FloorData {

        private final int groupId;
        private final String name;

        FloorData(int groupId, String name) {
            this.groupId = groupId;
            this.name = name;
        }

        public int getGroupId() {
            return groupId;
        }

        public String getName() {
            return name;
        }
    }

    private final ArrayList<FloorData> floors = new ArrayList<FloorData>();
    private final LinearLayout list;
    private final FMTextButton modeButton;
    private OnFMFloorControllerComponentListener listener;
    private FMFloorMode mode = FMFloorMode.SINGLE;
    private int maxItemCount = 5;
    private int selected;

    public FMFloorControllerComponent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        modeButton = new FMTextButton(context);
        modeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setFloorMode(mode == FMFloorMode.SINGLE ? FMFloorMode.MULTI : FMFloorMode.SINGLE);
                if (listener != null) listener.onSwitchFloorMode(v, mode);
            }
        });
        list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        addView(modeButton);
        addView(list);
        setFloorMode(FMFloorMode.SINGLE);
    }

    public void setMaxItemCount(int count) {
        maxItemCount = count;
    }

    public void setOnFMFloorControllerComponentListener(OnFMFloorControllerComponentListener listener) {
        this.listener = listener;
    }

    public void setFloorMode(FMFloorMode mode) {
        this.mode = mode;
        modeButton.setText(mode == FMFloorMode.SINGLE ? "1" : "N");
    }

    /** Lists the map's floors top down and selects the one of focusGroupId. */
    public void setFloorDataFromFMMapInfo(FMMapInfo info, int focusGroupId) {
        floors.clear();
        list.removeAllViews();
        if (info == null) return;
        ArrayList<FMGroupInfo> groups = info.getGroups();
        for (int i = groups.size() - 1; i >= 0; i--) {
            FMGroupInfo g = groups.get(i);
            floors.add(new FloorData(g.getGroupId(), g.getGroupName()));
        }
        for (int i = 0; i < floors.size(); i++) {
            final int position = i;
            FMTextButton item = new FMTextButton(getContext());
            item.setText(floors.get(i).getName());
            item.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (listener == null || listener.onItemSelected(position, floors.get(position).getName()))
                        select(position);
                }
            });
            item.setVisibility(i < maxItemCount ? VISIBLE : GONE);
            list.addView(item);
            if (floors.get(i).getGroupId() == focusGroupId) selected = i;
        }
        select(selected);
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < list.getChildCount(); i++) list.getChildAt(i).setSelected(i == position);
    }

    public int getSelectedPosition() {
        return selected;
    }

    public FloorData getFloorData(int position) {
        return position >= 0 && position < floors.size() ? floors.get(position) : null;
    }
}
