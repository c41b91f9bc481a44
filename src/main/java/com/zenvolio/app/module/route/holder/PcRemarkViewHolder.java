/*
 * Shows a remark point in the route editor. showData reads the first entry's "text" out of the
 * point's JSON array, and tvShowRemark opens the full remark with the raw JSON string. A long
 * press offers a delete entry that hands the point to the adapter. Both routePoint and adapter are
 * set only in showData, so the long-press action depends on a prior bind.
 */
package com.zenvolio.app.module.route.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.route.activity.RouteRemarkDetailActivity;
import com.zenvolio.app.module.route.adapter.RouteEditContentAdapter;
import com.zenvolio.app.module.route.bean.RoutePoint;
import com.zenvolio.core.view.dialog.ListDialog;

import org.json.JSONArray;
import org.json.JSONException;

//编辑路书时的备注文本框
public class PcRemarkViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;

    /**
     * Set on each bind. The long-press delete goes through this adapter.
     */
    private RouteEditContentAdapter adapter;

    private TextView tvContent, tvShowRemark;

    private RoutePoint routePoint;

    public PcRemarkViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        tvShowRemark = (TextView) itemView.findViewById(R.id.tvShowRemark);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final ListDialog commonListDialog = new ListDialog();
                commonListDialog.create(activity);
                commonListDialog.addItem("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the point bound last, because routePoint is read when the entry
                        // is tapped.
                        adapter.delRoutePoint(routePoint);
                        commonListDialog.dismiss();
                    }
                });
                return true;
            }
        });
    }

    public void showData(final RoutePoint routePoint, RouteEditContentAdapter adapter) {
        this.routePoint = routePoint;
        this.adapter = adapter;
        String text = "";
        if (!TextUtils.isEmpty(routePoint.getText())) {
            JSONArray jsonArray = null;
            try {
                // For the text [{"text":"hello"}] the label is "hello". An empty array, or JSON
                // that fails to parse, leaves the label empty, and a parse failure is only
                // printed.
                jsonArray = new JSONArray(routePoint.getText());
                if (jsonArray != null && jsonArray.length() > 0) {
                    text = jsonArray.getJSONObject(0).getString("text");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        tvContent.setText(text);
        // Reattached on every bind so that it captures this bind's point and passes on its
        // unparsed text.
        tvShowRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RouteRemarkDetailActivity.class);
                intent.putExtra("text", routePoint.getText());
                activity.startActivity(intent);
            }
        });
    }
}
