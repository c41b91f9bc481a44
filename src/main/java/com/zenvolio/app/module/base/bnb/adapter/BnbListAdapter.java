/*
 * Binds a plain list of stays into ListView rows, each showing a name, a description, a price, a
 * round host avatar and a wide cover image. Rows are recycled: getView inflates list_item_bnb only
 * when no convertView is given, and the Holder stored as the view's tag keeps the looked-up child
 * views for reuse. setItems swaps the whole list and redraws.
 */
package com.zenvolio.app.module.base.bnb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.bean.BnbListBean;
import com.zenvolio.app.module.base.bnb.fragment.BnbListFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class BnbListAdapter extends BaseAdapter{

    private List<BnbListBean> bnbList;
    private AppBarActivity appBarActivity;
    private BnbListFragment bnbListFragment;
    private LayoutInflater layoutInflater;

    public BnbListAdapter(AppBarActivity appBarActivity, BnbListFragment bnbListFragment) {
        this.appBarActivity = appBarActivity;
        this.bnbListFragment = bnbListFragment;
        layoutInflater = LayoutInflater.from(appBarActivity);
    }

    /**
     * Holds the given list by reference; null is allowed and gives zero rows.
     */
    public void setItems(List<BnbListBean> bnbList) {
        this.bnbList = bnbList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bnbList == null ? 0 : bnbList.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads bnbList without a null check; the ListView asks only for positions below getCount,
        // which is 0 for a null list.
        return bnbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_bnb, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        BnbListBean bnbListBean = (BnbListBean) getItem(position);
        holder.tvTitle.setText(bnbListBean.getName());
        holder.tvDesc.setText(bnbListBean.getDesc());
        // Concatenating with an empty string turns the price into text, so setText receives a
        // string whatever numeric type getPrice returns.
        holder.tvMinPrice.setText(bnbListBean.getPrice() + "");

        // Glide requests are tied to the fragment's lifecycle; the avatar is requested at 60 by
        // 60, center-cropped, then cropped to a circle.
        Glide.with(bnbListFragment)
                .load(BaseUtils.transformImageUrl(bnbListBean.getHostImg(), 60.0F, 60.0F))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_me_avatar)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(appBarActivity))
                .into(holder.ivAvatar);

        // The cover is requested at screen width by half that width, rounded: a 1080-pixel screen
        // gives 540.5, which the int cast truncates to 540, while 1081 gives 541.0, so 541.
        Glide.with(bnbListFragment)
                .load(BaseUtils.transformImageUrl(bnbListBean.getImage(), DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 0.5 + 0.5)))
                .centerCrop()
                .placeholder(R.color.default_img)
                .into(holder.ivImage);
        return convertView;
    }

    class Holder {
        public ImageView ivImage;
        public ImageView ivAvatar;
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvMinPrice;
        public View divider;

        public Holder(View view) {
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            tvMinPrice = (TextView) view.findViewById(R.id.tvMinPrice);
            divider = view.findViewById(R.id.divider);
            // Storing the holder as the tag is what lets the else branch in getView recover it
            // from a recycled view.
            view.setTag(this);
        }
    }
}
