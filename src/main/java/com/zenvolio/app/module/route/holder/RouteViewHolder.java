/*
 * Binds one route point to a list row and sends the row's gestures back to its host. showData must
 * run before any gesture, because the click, long-click and arrival-time listeners set in the
 * constructor read routePoint, adapter, position and itemPosition when the event fires. A reused
 * holder therefore acts on the point it last displayed. A tap opens the event detail screen, and a
 * long press offers edit and delete through the adapter. Tapping the arrival time asks a
 * RouteEditActivity host to pick a time.
 */
package com.zenvolio.app.module.route.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.route.activity.RouteEditActivity;
import com.zenvolio.app.module.route.adapter.RouteEditContentAdapter;
import com.zenvolio.app.module.route.bean.City;
import com.zenvolio.app.module.route.bean.RoutePoint;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.view.dialog.ListDialog;

public class RouteViewHolder extends RecyclerView.ViewHolder {

    private ImageView ivIcon, iv;
    private TextView tvTitle, tvPrice, tvAddress, tvArriveTime;
    private Activity activity;
    private RoutePoint routePoint;
    /**
     * position and itemPosition are passed unchanged to chooseTime, and itemPosition also to
     * editRoutePoint; this class never interprets either value.
     */
    private int position, itemPosition;
    private RouteEditContentAdapter adapter;

    public RouteViewHolder(View view, final Activity activity) {
        super(view);
        this.activity = activity;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EventInfoActivity.class);
                // parseLong throws NumberFormatException when the content id is null or not a
                // decimal long (for example "12a"); an id of "42" sends the extra id = 42L.
                intent.putExtra("id", Long.parseLong(RouteViewHolder.this.routePoint.getContentId()));
                activity.startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final ListDialog commonListDialog = new ListDialog();
                commonListDialog.create(activity);
                // The first item (edit) gives the adapter the point and itemPosition, the second
                // (delete) gives it only the point, and each closes the dialog after the adapter
                // call.
                commonListDialog.addItem("修改", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.editRoutePoint(routePoint, itemPosition);
                        commonListDialog.dismiss();
                    }
                });
                commonListDialog.addItem("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.delRoutePoint(routePoint);
                        commonListDialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the plain click listener does not
                // also open the detail screen.
                return true;
            }
        });
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        tvArriveTime = (TextView) view.findViewById(R.id.tvArriveTime);
        tvArriveTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any host other than RouteEditActivity ignores taps on the arrival time.
                if (activity instanceof RouteEditActivity) {
                    ((RouteEditActivity) activity).chooseTime(itemPosition, position);
                }
            }
        });
        iv = (ImageView) view.findViewById(R.id.iv);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);

    }

    public void showData(RoutePoint rp, RoundedCornersTransformation transformation,
                         RouteEditContentAdapter adapter, int position, int itemPosition) {
        this.itemPosition = itemPosition;
        this.position = position;
        routePoint = rp;
        this.adapter = adapter;
        Glide.with(activity)
                .load(rp.getImage())
                .centerCrop()
                .bitmapTransform(transformation)
                .into(iv);
        tvTitle.setText(rp.getTitle());
        tvPrice.setText("￥" + rp.getPrice());
        // A null or empty arrival time shows a prompt to add one; otherwise the time is shown
        // after the estimated-arrival label.
        if (!TextUtils.isEmpty(rp.getArriveTime())) {
            tvArriveTime.setText("预计到达：" + rp.getArriveTime());
        } else {
            tvArriveTime.setText("添加预计到达时间");
        }

        // location holds JSON that is parsed into a City; when it is empty, tvAddress is not set
        // here and keeps the text it already had.
        if (!TextUtils.isEmpty(rp.getLocation())) {
            City city = MyGsonUtils.fromJson(rp.getLocation(), City.class);
            tvAddress.setText(city.getAddress());
        }
    }
}
