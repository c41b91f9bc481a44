/*
 * A single-choice list dialog. A ListView inside a centered Dialog shows each string in chooses
 * with a checked or unchecked box, and rows equal to choose are checked. create builds and shows
 * the dialog, so it must run before setTitle and setItemClick, which use the views it stores.
 * setChooses and setChoose replace the state the adapter reads and redraw the list. The dialog
 * never changes the selection on its own; the caller's item click listener has to call setChoose
 * or dismiss.
 */
package com.zenvolio.core.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectListDialog {

    private Dialog dialog;
    /**
     * The currently selected string. Every row whose text equals it gets the checked box, so
     * duplicate entries are all checked.
     */
    private String choose = "";
    /**
     * Backing list read directly by the adapter. setChooses stores the caller's list reference as
     * is, so later changes to that list appear on the next redraw.
     */
    private List<String> chooses = new ArrayList<>();
    private ViewGroup contentView;
    private ListView limitList;
    private LayoutInflater layoutInflater;
    private BaseAdapter adapter = new BaseAdapter() {


        @Override
        public int getCount() {
            return chooses.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the string at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call, ignoring any recycled convertView. This uses the
            // inflater set in create.
            convertView = layoutInflater.inflate(R.layout.list_item_roles_grade, null);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvGrade);
            ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivGrade);
            tvName.setText(chooses.get(position));
            // With chooses [A, B, C] and choose B, only the second row shows the checked box.
            if (chooses.get(position).equals(choose)) {
                ivCheck.setImageResource(R.drawable.check_box_checked);
            } else {
                ivCheck.setImageResource(R.drawable.check_box_unchecked);
            }
            return convertView;
        }
    };

    public SelectListDialog setTitle(String title) {
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        if (title != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else tvTitle.setVisibility(View.GONE);
        return this;
    }

    public SelectListDialog create(Activity activity) {
        layoutInflater = activity.getLayoutInflater();
        dialog = new Dialog(activity, R.style.MyDialog);
        contentView = (ViewGroup) layoutInflater.inflate(R.layout.dialog_choose_limit, null);
        limitList = (ListView) contentView.findViewById(R.id.limit_list);
        limitList.setAdapter(adapter);
        dialog.setContentView(contentView);
        // Width is 80% of the width from BaseUtils.getScreenInfo, truncated; height wraps the
        // list.
        dialog.getWindow().setLayout((int) (BaseUtils.getScreenInfo(activity).widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public SelectListDialog setChooses(List<String> chooses) {
        this.chooses = chooses;
        // notifyDataSetChanged makes the ListView call getCount and getView again, so new items
        // draw without rebuilding the dialog.
        this.adapter.notifyDataSetChanged();
        return this;
    }

    public SelectListDialog setItemClick(AdapterView.OnItemClickListener onItemClickListener) {
        // limitList is assigned in create, so this must be called after create.
        this.limitList.setOnItemClickListener(onItemClickListener);
        return this;
    }

    public SelectListDialog setChoose(String choose) {
        this.choose = choose;
        this.adapter.notifyDataSetChanged();
        return this;
    }
}
