/*
 * Shows a priced service route point in the route edit list. showData stores the point and the
 * adapter, then fills in the title and price. A tap opens RouteServiceDetailActivity with the
 * point serialised to JSON, and a long press offers one delete item that hands the point to the
 * adapter. Both listeners are installed in the constructor and read the stored fields, so showData
 * must run before either fires.
 */
package com.zenvolio.app.module.route.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.route.activity.RouteServiceDetailActivity;
import com.zenvolio.app.module.route.adapter.RouteEditContentAdapter;
import com.zenvolio.app.module.route.bean.RoutePoint;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.view.dialog.ListDialog;

public class RouteServiceViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener{

    private Activity activity;
    private TextView tvContent;
    private TextView tvShowRemark;

    private TextView tvPrice;

    private RoutePoint routePoint;
    private RouteEditContentAdapter adapter;

    public RouteServiceViewHolder(View view,final Activity activity) {
        super(view);
        this.activity = activity;
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvShowRemark = (TextView) view.findViewById(R.id.tvShowRemark);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(activity, RouteServiceDetailActivity.class);
                // Serialised at click time, so the detail screen gets the point bound most
                // recently, including any changes made to it since binding.
                intent.putExtra("routePoint", MyGsonUtils.toJson(routePoint));
                activity.startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final ListDialog commonListDialog = new ListDialog();
                commonListDialog.create(activity);
                commonListDialog.addItem("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.delRoutePoint(routePoint);
                        commonListDialog.dismiss();
                    }
                });
                return true;

            }
        });
    }

    public void showData(final RoutePoint routePoint,RouteEditContentAdapter editAdapter) {
        this.routePoint = routePoint;
        this.adapter = editAdapter;
        // The price is appended to the currency sign as is, with no number formatting.
        tvPrice.setText("￥" + routePoint.getPrice());
        // A null title becomes an empty string.
        tvContent.setText(routePoint.getTitle() == null ? "" : routePoint.getTitle());
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }


}
