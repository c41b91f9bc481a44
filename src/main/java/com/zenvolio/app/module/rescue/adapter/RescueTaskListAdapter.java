/*
 * Shows rescue tasks from a list fixed at construction, one row per RescueDetail. Each row shows
 * the location as its title, the name with the creation time, the number of people awaiting
 * rescue, a thumbnail and a status text. The type given to the constructor only controls whether
 * the status row is visible. Rows are recycled through a Holder kept as the view's tag.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.util.common.BaseUtils;

import java.util.List;

public class RescueTaskListAdapter extends BaseAdapter {

    private Activity activity;
    private List<RescueDetail> list;
    /**
     * Fixed for the adapter's lifetime; getView compares it with 2 to decide whether the status
     * row appears.
     */
    private int type;

    public RescueTaskListAdapter(Activity activity, List<RescueDetail> list, int type) {
        this.activity = activity;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list yields an empty view instead of a crash.
        return list == null ? 0 : list.size();
    }

    @Override
    public RescueDetail getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates a new row only when the ListView has none to recycle; otherwise the Holder
        // saved in the tag is reused.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_rescue_task_list, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        RescueDetail detail = getItem(position);
        holder.tvTitle.setText(detail.getLoc());
        holder.tvInfo.setText(detail.getName() + "，" + detail.getCreateTime());
        holder.tvNumber.setText("待救人员" + detail.getRescueNum() + "人");
        // Asks transformImageUrl for an 80x80 version of the image, which is center-cropped into
        // the thumbnail.
        Glide.with(activity).load(BaseUtils.transformImageUrl(detail.getImage(), 80, 80))
                .centerCrop().placeholder(R.color.default_img).into(holder.ivPicture);
        // The status text is filled in even when the status row is hidden for this type.
        holder.tvStatus.setText("任务状态：" + detail.getStatusName());

        // the status row is only shown for list type 2
        if (type != 2){
            holder.llStatus.setVisibility(View.GONE);
        }else{
            holder.llStatus.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class Holder {
        public TextView tvTitle;
        public TextView tvInfo;
        public TextView tvNumber;
        public TextView tvStatus;
        public ImageView ivPicture;
        public View llStatus;

        public Holder(View convertView) {
            // Setting the tag before the lookups is harmless, because the fields are assigned on
            // this same object.
            convertView.setTag(this);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
            tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
            llStatus = convertView.findViewById(R.id.llStatus);
        }
    }
}
