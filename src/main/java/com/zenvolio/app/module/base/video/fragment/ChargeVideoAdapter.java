/*
 * Binds a list of ChargeVideoBean items to rows inflated from list_charge_video_v2, and reuses
 * recycled rows through a Holder stored as the view's tag. setItems swaps the backing list and
 * refreshes the list view. Each row shows the episode count, the price, the title and the
 * description, and loads a rounded cover image with Glide bound to the owning fragment.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.video.bean.ChargeVideoBean;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class ChargeVideoAdapter extends BaseAdapter {

    private SuperFragment fragment;
    private LayoutInflater inflater;
    private List<ChargeVideoBean> items;
    private AppBarActivity appBarActivity;

    public ChargeVideoAdapter(AppBarActivity activity, SuperFragment fragment) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(activity);
        this.appBarActivity = activity;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show up after the
     * next notifyDataSetChanged.
     */
    public void setItems(List<ChargeVideoBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getItem's direct list access
        // is not reached.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the item when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_charge_video_v2, parent, false);
            holder = new Holder(convertView);
        } else {
            // A recycled row carries the Holder that the Holder constructor set as its tag.
            holder = (Holder) convertView.getTag();
        }
        ChargeVideoBean bean = items.get(position);
        // Shows "共N集" (N episodes in total) and the cost after a ¥ sign; contentTv and descTv both
        // get the same description.
        holder.timeTv.setText("共" + bean.getNum() + "集");
        holder.coinNum.setText("¥" + bean.getCost());
        holder.contentTv.setText(bean.getDesc());
        holder.themeTv.setText(bean.getTitle());
        holder.descTv.setText(bean.getDesc());
        // Glide is bound to the fragment so the request follows its lifecycle; the URL goes
        // through transformImageUrl with a 100dp width and height, a placeholder shows until the
        // image loads, and corners are rounded by 4dp.
        Glide.with(fragment).load(BaseUtils.transformImageUrl(bean.getImage(), DeviceUtils.dip2px(100.0F), DeviceUtils.dip2px(100.0F)))
                .placeholder(R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(new RoundedCornersTransformation(convertView.getContext(), DeviceUtils.dip2px(4.0F)))
                .into(holder.bgLayout);
        return convertView;
    }


    public class Holder {
        ImageView bgLayout;
        TextView timeTv;
        TextView themeTv;
        TextView contentTv;
        TextView coinNum;
        TextView descTv;

        public Holder(View view) {
            bgLayout = (ImageView) view.findViewById(R.id.bg_layout);
            themeTv = (TextView) view.findViewById(R.id.themeTv);
            contentTv = (TextView) view.findViewById(R.id.contentTv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);
            coinNum = (TextView) view.findViewById(R.id.coinNum);
            descTv = (TextView) view.findViewById(R.id.descTv);
            // Storing the holder on the view lets getView skip findViewById lookups for recycled
            // rows.
            view.setTag(this);
        }
    }
}
