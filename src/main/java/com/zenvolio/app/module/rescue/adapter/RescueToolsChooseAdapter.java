/*
 * Shows a checkable list of rescue tools and keeps the caller's selectedList in step with taps. A
 * tool counts as selected when selectedList holds an entry with the same name, not the same
 * object. isChecked therefore drives both the check mark set in getView and whether a tap adds or
 * removes. Each tap edits selectedList in place and calls notifyDataSetChanged, so every check
 * mark is redrawn from the list.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.rescue.bean.RescueTool;

import java.util.List;

public class RescueToolsChooseAdapter extends BaseAdapter {
    private List<RescueTool> list;
    private List<RescueTool> selectedList;
    private Activity context;

    /**
     * Scans selectedList for an entry whose name equals newTool's and returns it, or null if there
     * is none or the list is null. Returning the stored entry lets the click handler remove that
     * exact object. For example, a Rope item matches a separately built Rope entry.
     */
    private RescueTool isChecked(RescueTool newTool) {
        if(selectedList != null){
            for (RescueTool rescueTool : selectedList) {
                // newTool must have a non-null name, since equals is called on it.
                if(newTool.getName().equals(rescueTool.getName())){
                    return rescueTool;
                }
            }
        }
        return null;
    }


    /**
     * Keeps the caller's selectedList, not a copy, so the caller sees every add and remove made by
     * taps.
     */
    public RescueToolsChooseAdapter(List<RescueTool> list, List<RescueTool> selectedList, Activity context) {
        this.list = list;
        this.selectedList = selectedList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public RescueTool getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_rescue_tools_list, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //数据
        RescueTool rescueTool = getItem(position);

        //填充数据
        holder.tvName.setText(rescueTool.getName());

        // The check mark comes from the selection list on every bind, so a recycled row never
        // keeps another tool's state.
        if (isChecked(rescueTool) == null) {
            holder.ivCheck.setSelected(false);
        } else {
            holder.ivCheck.setSelected(true);
        }

        //处理事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.ivCheck.setSelected(holder.ivCheck.isSelected());
                RescueTool tool = isChecked(rescueTool);
                // Not found by name means the tap selects the tool; found means it deselects the
                // stored entry.
                if (tool == null) {
                    selectedList.add(rescueTool);
                } else {
                    selectedList.remove(tool);
                }
                // Redraws so the check mark shows the updated selection.
                notifyDataSetChanged();
            }
        };

        holder.ivCheck.setOnClickListener(listener);

        return convertView;
    }

    class Holder {
        public ImageView ivCheck;
        public TextView tvName;

        public Holder(View convertView) {
            convertView.setTag(this);
            ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
        }
    }
}
