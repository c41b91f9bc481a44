/*
 * Binds a list of HomeItemContent.DataBean items to rows of the list_lazy_pack_rv_adapter layout,
 * each showing a duration badge, title, cost, address and an image. The image width is a third of
 * the screen width minus 20 px, and its height scales that width by the item's percent.
 * isSetRadius picks both the badge background and the image style. After filling a row,
 * onBindViewHolder measures the row with no size limits and passes its height to the optional
 * HeightListener. The context must be an Activity, and a SuperActivity for image clicks, which
 * hand the item's action to ProtocolHandleManager.
 */
package com.zenvolio.app.module.base.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.List;

public class LayzPackRVAdapter extends RecyclerView.Adapter<LayzPackRVAdapter.Vh> {

    /**
     * Holds only the view from the latest onCreateViewHolder call. onBindViewHolder measures
     * holder.itemView, not this view.
     */
    private View inflate;
    /**
     * Kept by reference and indexed by adapter position; it must not be null because getItemCount
     * calls size on it.
     */
    private List<HomeItemContent.DataBean> dataBeanList;
    private Context context;

    public void setHeightListener(HeightListener heightListener) {
        this.heightListener = heightListener;
    }

    /**
     * Optional receiver of row heights; while it is null, onBindViewHolder skips reporting.
     */
    private HeightListener heightListener;

    /**
     * Gets one measured row height in pixels per bind, so rows rebound while scrolling report
     * their height again.
     */
    public interface HeightListener{
        public void getHeightList(int height);
    }

    public LayzPackRVAdapter(List<HomeItemContent.DataBean> dataBeanList, Context context) {
        this.dataBeanList = dataBeanList;
        this.context = context;
    }

    @NonNull
    @Override
    public LayzPackRVAdapter.Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_lazy_pack_rv_adapter, parent, false);
        return new Vh(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull LayzPackRVAdapter.Vh holder, final int position) {
            // Shows tripDurX followed by the day unit, so a missing value renders as 0天.
            holder.lazy_pack_tv_time.setText(dataBeanList.get(position).getTripDurX()+"天");
        // The same flag chooses the image style below, so the badge and the image always change
        // together.
        if(dataBeanList.get(position).isSetRadius()){
            holder.lazy_pack_tv_time.setBackgroundResource(R.drawable.sharp_left_top_six_radius);
        }else {
            holder.lazy_pack_tv_time.setBackgroundColor(Color.parseColor("#80000000"));
        }
            holder.lazy_pack_content_tv.setText(dataBeanList.get(position).getTitleX());
            holder.lazy_pack_city_money.setText(dataBeanList.get(position).getCostv2X());
            holder.lazy_pack_city_tv.setText(dataBeanList.get(position).getAddressX());
            int screenWidth=((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            // With a 1080 px screen the image is 1080/3-20 = 340 px wide; percent 1.5 gives
            // (int)(340*1.5) = 510 px tall, and the default percent of 0 gives a height of 0.
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(screenWidth/3-20,
                    (int)((screenWidth/3-20)*dataBeanList.get(position).getPercent()));
            holder.lazy_pack_iv.setLayoutParams(layoutParams);
        // Rounded items get a rounded placeholder and 6 dp corners through the transformation;
        // other items are center-cropped over a plain colour placeholder.
        if(dataBeanList.get(position).isSetRadius()){
            Glide.with(context)
                    .load(dataBeanList.get(position).getImageX())
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                            DeviceUtils.dip2px(6)))
                    .into(holder.lazy_pack_iv);
        }else {
            Glide.with(context)
                    .load(dataBeanList.get(position).getImageX())
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(holder.lazy_pack_iv);
        }
        // Replaces any listener set on the image earlier; the click reads the item at the bound
        // position and casts context to SuperActivity.
        holder.lazy_pack_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent((SuperActivity) context, dataBeanList.get(position).getActionX());
            }
        });

        //返回item高度
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs let the row take its own wrap-content size, so the reported height
        // ignores the parent's real width limit.
        holder.itemView.measure(w, h);
        int width = holder.itemView.getMeasuredWidth();
        int height = holder.itemView.getMeasuredHeight();
        if (heightListener!=null){
            heightListener.getHeightList(height);
        }
    }


    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    public class Vh extends RecyclerView.ViewHolder {
        ImageView lazy_pack_iv;
        TextView lazy_pack_tv_time;
        TextView lazy_pack_content_tv;
        TextView lazy_pack_city_money;
        TextView lazy_pack_city_tv;

        /**
         * Looks up the five child views once per inflated row, so each later bind reuses them
         * instead of searching again.
         */
        public Vh(View itemView) {
              super(itemView);
            lazy_pack_iv=itemView.findViewById(R.id.lazy_pack_iv);
            lazy_pack_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            lazy_pack_tv_time=itemView.findViewById(R.id.lazy_pack_tv_time);
            lazy_pack_content_tv=itemView.findViewById(R.id.lazy_pack_content_tv);
            lazy_pack_city_money=itemView.findViewById(R.id.lazy_pack_city_money);
            lazy_pack_city_tv=itemView.findViewById(R.id.lazy_pack_city_tv);

        }
    }
}
