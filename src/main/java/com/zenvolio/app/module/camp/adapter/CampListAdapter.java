/*
 * Backs a ListView of camp entries. setItems swaps the whole list and redraws. getView inflates a
 * row only when no recycled view is given, caches its child views in a Holder stored as the view's
 * tag, then fills in the title, description and price and loads two images with Glide.
 */
package com.zenvolio.app.module.camp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.module.camp.bean.CampListBean;
import com.zenvolio.app.module.camp.fragment.CampListFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class CampListAdapter extends BaseAdapter {

    private CampListFragment campListFragment;
    private AppBarActivity appBarActivity;
    private LayoutInflater layoutInflater;
    private List<CampListBean> bnbList;

    public CampListAdapter(AppBarActivity appBarActivity,CampListFragment campListFragment){
        this.appBarActivity=appBarActivity;
        this.campListFragment=campListFragment;
        layoutInflater=LayoutInflater.from(appBarActivity);
    }

    public void setItems(List<CampListBean> bnbList){
        this.bnbList=bnbList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setItems.
        return bnbList==null?0:bnbList.size();
    }

    @Override
    public Object getItem(int position) {
        return bnbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled convertView already carries its Holder as a tag, set in the Holder
        // constructor.
        if (convertView==null){
            convertView=layoutInflater.inflate(R.layout.list_item_bnb,parent,false);
            holder=new Holder(convertView);
        }else {
            holder=(Holder) convertView.getTag();
        }
        CampListBean item= (CampListBean) getItem(position);
        holder.tvTitle.setText(item.getName());
        holder.tvDesc.setText(item.getDesc());
        // Concatenating with an empty string passes the price as text, so the CharSequence
        // overload of setText is used.
        holder.tvMinPrice.setText(""+item.getPrice());
        // The host avatar is requested at 60 by 60, circle-cropped and cached on disk in all
        // forms. Without a host image the view is hidden, which also clears visibility left over
        // from a recycled row.
        if (!TextUtils.isEmpty(item.getHostImg())){
            Glide.with(campListFragment).load(BaseUtils.transformImageUrl(item.getHostImg(),60.0f,60.0f))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder_me_avatar)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(appBarActivity))
                    .into(holder.ivAvatar);
            holder.ivAvatar.setVisibility(View.VISIBLE);
        }else {
            holder.ivAvatar.setVisibility(View.GONE);
        }

        // The main image is requested at screen width by half of that, rounded to the nearest
        // value: a width of 1081 gives 540.5 + 0.5, so 541, and 1080 gives 540. Passing the
        // fragment to Glide.with ties the load to that fragment.
        Glide.with(campListFragment)
                .load(BaseUtils.transformImageUrl(item.getImage(), DeviceUtils.getScreenWidth(),(int) (DeviceUtils.getScreenWidth() * 0.5+0.5)))
                .centerCrop()
                .placeholder(R.color.default_img)
                .into(holder.ivImage);
        return convertView;
    }

    class Holder{
        public ImageView ivImage;
        public ImageView ivAvatar;
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvMinPrice;
        public View divider;

        public Holder(View v){
            ivImage=(ImageView) v.findViewById(R.id.ivImage);
            ivAvatar=(ImageView) v.findViewById(R.id.ivAvatar);
            // The avatar starts hidden; getView shows it only when there is a host image.
            ivAvatar.setVisibility(View.GONE);
            tvTitle=(TextView) v.findViewById(R.id.tvTitle);
            tvDesc=(TextView) v.findViewById(R.id.tvDesc);
            tvMinPrice=(TextView) v.findViewById(R.id.tvMinPrice);
            divider=v.findViewById(R.id.divider);

            // Stored as the tag so that getView can reuse it for recycled rows.
            v.setTag(this);
        }
    }
}
