/*
 * Shows a picker dialog with a title and a ListView, where the caller supplies the adapter and
 * item click listener and sets the title through getTvTitle. The window is 80% of screen width,
 * wraps its content in height and closes on a touch outside. Two nested adapters fill the list
 * with address or group items. Both use one row layout and one ViewHolder, showing each item's
 * text and marking its row image selected from the item's isSelect flag.
 */
package com.zenvolio.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.bean.ActivityAddress;
import com.zenvolio.app.module.outdoors.bean.ActivityGroupInfo;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class SelectListDialog2 extends Dialog {
    private TextView tvTitle;
    private ListView lvAddress;
    private BaseAdapter adapter;

    public SelectListDialog2(Activity context) {
        // Uses the MyDialog style.
        this(context, R.style.MyDialog);
        initView(context);
    }

    public SelectListDialog2(Activity context, int theme) {
        super(context, theme);
        initView(context);
    }


    private void initView(Activity context) {

        View rootView = getLayoutInflater().inflate(R.layout.dialog_choose_address, null);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        lvAddress = (ListView) rootView.findViewById(R.id.lv_address);
        this.setContentView(rootView);
        Window window = getWindow();
        // E.g. a 1080 px wide screen gives (int)(1080*0.8) = 864 px.
        int width = (int) (BaseUtils.getScreenInfo(context).widthPixels * 0.8f);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applied after setContentView so the window takes this size over the layout's defaults.
        window.setLayout(width, height);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Calling again replaces the list's adapter.
     */
    public void setListAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        lvAddress.setAdapter(this.adapter);
    }

    /**
     * Returned so the caller can set the title text and style directly.
     */
    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * The listener receives row positions, which the caller maps back to items of its adapter.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        lvAddress.setOnItemClickListener(listener);
    }

    public static class DefaultAdapter extends SuperAdapter<ActivityAddress> {
        public DefaultAdapter(Context context) {
            super(context);
        }

        public DefaultAdapter(Context context, List<ActivityAddress> objects) {
            super(context, objects);
        }

        /**
         * Reuses convertView when given and inflates only when it is null, keeping the holder in
         * the view's tag so later binds skip the view lookups.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_dialog_default, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder h = (ViewHolder) convertView.getTag();
            ActivityAddress activityAddress = getItem(position);
            h.content.setText(activityAddress.getAddress());
            // The image's selected state follows isSelect, so its look for selected and unselected
            // rows comes from its drawable states.
            h.isSelect.setSelected(activityAddress.isSelect());
            return convertView;
        }
    }

    public static class ActivityGroupAdapter extends SuperAdapter<ActivityGroupInfo> {
        public ActivityGroupAdapter(Context context, List<ActivityGroupInfo> list) {
            super(context, list);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_dialog_default, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder h = (ViewHolder) convertView.getTag();
            ActivityGroupInfo activityGroupInfo = getItem(position);
            // The group name becomes the row text, in the same TextView the address adapter uses.
            String activityName = activityGroupInfo.getGroupName();
            h.content.setText(activityName);
            h.isSelect.setSelected(activityGroupInfo.isSelect());
            return convertView;
        }
    }

    /**
     * Caches the text and image views of one row, shared by both adapters because both inflate the
     * same layout.
     */
    static class ViewHolder {

        TextView content;
        ImageView isSelect;

        ViewHolder(View view) {
            this.content = (TextView) view.findViewById(R.id.tvGrade);
            this.isSelect = (ImageView) view.findViewById(R.id.ivGrade);
        }
    }

}
