/*
 * Shows filter groups, each a title above a grid of selectable child items, and joins the groups
 * into one filter string. setItems stores the groups, enables the external clear button when any
 * group has a selection, and redraws. Each row gets a new ChildFilterAdapter over its group's
 * items, and a grid tap makes one item the only selected one in that group before rechecking the
 * clear button. getFilterCondition, clearSelect and checkSelectStatus loop over the stored groups,
 * so setItems must be called before them.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.adapter.ChildFilterAdapter;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.MyGridView;

import java.util.List;

public class MeetingFilterAdapter extends BaseAdapter {

    private Context ctx;
    private List<OutdoorFilterItem> outdoorFilterItemList;
    private LayoutInflater layoutInflater;
    /**
     * Static, so one buffer serves every instance; getFilterCondition empties it with setLength(0)
     * before each build.
     */
    private static final StringBuffer SB = new StringBuffer();
    /**
     * Enabled or disabled by checkSelectStatus so it reflects whether any selection exists.
     */
    private TextView tvClear;

    public void setItems(List<OutdoorFilterItem> outdoorFilterItemList) {
        this.outdoorFilterItemList = outdoorFilterItemList;
        checkSelectStatus();
        notifyDataSetChanged();
    }

    public MeetingFilterAdapter(Context ctx,TextView tvClear){
        this.ctx = ctx;
        layoutInflater = LayoutInflater.from(this.ctx);
        this.tvClear = tvClear;
    }

    /**
     * Joins each group's filter with "|", e.g. groups giving "x" and "y" build "x|y|" and the
     * trailing pipe is cut to return "x|y"; no groups returns "".
     */
    public String getFilterCondition(){
        SB.setLength(0);
        for(OutdoorFilterItem item : outdoorFilterItemList){
            SB.append(item.getFilter());
            SB.append("|");
        }

        if(SB.length()>0) {
            SB.setLength(SB.length() - 1);
        }

        String f = SB.toString();
        LogUtils.d("Filter",f);
        return f;

    }

    /**
     * Stops at the first group reporting a selection; the returned boolean is ignored by both
     * callers, which rely only on the tvClear side effect.
     */
    private boolean checkSelectStatus(){
        for(OutdoorFilterItem item : outdoorFilterItemList){
            if(item.isHasItemSelect()){
                tvClear.setEnabled(true);
                return true;
            }
        }
        tvClear.setEnabled(false);
        return false;
    }

    /**
     * With r false no item changes, but the list still redraws.
     */
    public void clearSelect(boolean r){
        for(OutdoorFilterItem item : outdoorFilterItemList){
            if(r) {
                for (ChildFilterAdapter.Item item1 : item.getItems()) {
                    item1.isSelected = false;
                }
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list both yield 0 rows.
        if(outdoorFilterItemList!=null && outdoorFilterItemList.size()>0){
            return outdoorFilterItemList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return outdoorFilterItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final OutdoorFilterItem outdoorFilterItem = outdoorFilterItemList.get(i);
        Holder holder;
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.list_item_filter_together,parent,false);
            // The Holder constructor stores itself as the view's tag, which the recycled-view
            // branch reads back.
            holder = new Holder(convertView,outdoorFilterItem,this);
        }else{
            holder = (Holder) convertView.getTag();
        }
        holder.groupTitle.setText(outdoorFilterItem.getTitle());
        // A new child adapter and click listener are made on every bind, so a recycled row's grid
        // always points at the group now shown.
        final ChildFilterAdapter childFilterAdapter = new ChildFilterAdapter(ctx);
        childFilterAdapter.setData(outdoorFilterItem.getItems());
        holder.filterGrid.setAdapter(childFilterAdapter);

        holder.filterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // single choice within a group
                for(ChildFilterAdapter.Item item1 : outdoorFilterItem.getItems()){
                    item1.isSelected = false;
                }

                ChildFilterAdapter.Item item = (ChildFilterAdapter.Item) parent.getAdapter().getItem(position);
                item.isSelected = true;
                childFilterAdapter.notifyDataSetChanged();

                // Rechecked after each tap so the clear button turns on once any group has a
                // selection.
                checkSelectStatus();
            }
        });

        return convertView;
    }

    /**
     * Holds the title and grid of one row; the constructor also tags the row view with this
     * holder.
     */
    public class Holder{

        public final MyGridView filterGrid;
        public final View root;
        public final TextView groupTitle;

        public Holder(View convertView,final OutdoorFilterItem outdoorFilterItem,MeetingFilterAdapter adapter){
            groupTitle = (TextView) convertView.findViewById(R.id.group_title);
            filterGrid = (MyGridView) convertView.findViewById(R.id.filter_grid);
            convertView.setTag(this);
            this.root = convertView;
        }
    }

}
