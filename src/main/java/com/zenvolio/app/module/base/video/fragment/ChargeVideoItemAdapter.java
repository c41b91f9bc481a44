/*
 * Binds a list of video items to rows showing duration, play count, title, a rounded thumbnail, a
 * price label with its lock badge, and the uploader's nickname and round avatar. Rows are recycled
 * through a Holder kept as the view's tag, and the Glide loads are tied to the given fragment's
 * lifecycle.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.network.restful.api.request.video.ChargeVideoItemResponseV2;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.PressedColorChangeImageView;

import java.text.DecimalFormat;
import java.util.List;

public class ChargeVideoItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ChargeVideoItemResponseV2.T2Bean> items;
    private SuperFragment fragment;
    private DecimalFormat df = new DecimalFormat("###.##");
    private AppBarActivity appBarActivity;

    public ChargeVideoItemAdapter(AppBarActivity context, SuperFragment fragment) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        this.appBarActivity = context;
    }

    /**
     * Stores the caller's list reference, so later changes to that list appear after the next
     * notifyDataSetChanged.
     */
    public void setItems(List<ChargeVideoItemResponseV2.T2Bean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only called for positions below getCount, which is 0 while items is null.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row inflates the layout and its Holder tags itself onto the view; a recycled row
        // reads that Holder back instead of looking views up again.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.list_item_charge_video, parent, false);
            holder = new Holder(convertView);
        }else {
            holder = (Holder) convertView.getTag();
        }
        ChargeVideoItemResponseV2.T2Bean bean = items.get(position);
        // The duration is truncated to whole seconds and shown as minutes:seconds with no hours
        // field. For example, 45 gives "00:45", 75 gives "01:15" and 3725 gives "62:05".
        int i = (int) bean.getDur();
        if (i < 60){
            holder.right_text.setText(String.format("00:%02d", i));
        }else {
            holder.right_text.setText(String.format("%02d:%02d", i / 60, i % 60));
        }
        holder.left_text.setText(bean.getPlayTimes()+"");
        holder.themeTv.setText(bean.getName());
        // The thumbnail is requested at screen width by two thirds of that width, e.g. 1080×720 px
        // on a 1080-px-wide screen, then given 8dp rounded corners.
        Glide.with(fragment)
                .load(BaseUtils.transformImageUrl(bean.getThumb(),BaseUtils.getScreenInfo(appBarActivity).widthPixels,BaseUtils.getScreenInfo(appBarActivity).widthPixels *0.6666667f))
                .placeholder(R.color.default_img)
                .bitmapTransform(new RoundedCornersTransformation(appBarActivity, DeviceUtils.dip2px(8)))
                .into(holder.bgLayout);
        // The sign of the cost picks the label. Below zero uses the first label and hides the lock
        // badge while keeping its space (INVISIBLE); zero and above zero show the badge with the
        // second or third label.
        if (bean.getCost() < 0){
            holder.lockTv.setText("    已支付    ");
            holder.lockBg.setVisibility(View.INVISIBLE);
        }else if (bean.getCost() == 0){
            holder.lockTv.setText("    免费    ");
            holder.lockBg.setVisibility(View.VISIBLE);
        }else {

            holder.lockTv.setText("    付费观看    ");
            holder.lockBg.setVisibility(View.VISIBLE);
        }
        holder.nameTv.setText(bean.getNickname());
        // The avatar is requested at 49dp square, center-cropped, then clipped to a circle.
        Glide.with(fragment)
                .load(BaseUtils.transformImageUrl(bean.getImgPath(),DeviceUtils.dip2px(49f), DeviceUtils.dip2px(49f)))
                .placeholder(R.color.default_img)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(appBarActivity))
                .into(holder.avatarIv);
        return convertView;
    }

    /**
     * Caches the row's child views; the constructor stores itself as the view's tag, which getView
     * relies on for recycled rows.
     */
    public class Holder {
        public Holder(View view){
            bgLayout = (PressedColorChangeImageView) view.findViewById(R.id.bg_layout);
            lockTv = (TextView) view.findViewById(R.id.lockTv);
            themeTv =(TextView) view.findViewById(R.id.themeTv);
            nameTv =(TextView) view.findViewById(R.id.nameTv);
            videoTimeTv = (TextView)view.findViewById(R.id.videoTimeTv);
            avatarIv = (CircleImageView) view.findViewById(R.id.avatarIv);
            lockBg = view.findViewById(R.id.lockBg);
            left_text = (TextView) view.findViewById(R.id.left_text);
            right_text = (TextView) view.findViewById(R.id.right_text);
            view.setTag(this);
        }
        PressedColorChangeImageView bgLayout;
        TextView lockTv;
        TextView themeTv;
        TextView nameTv;
        TextView videoTimeTv;
        CircleImageView avatarIv;
        View lockBg;
        TextView left_text;
        TextView right_text;
    }
}
