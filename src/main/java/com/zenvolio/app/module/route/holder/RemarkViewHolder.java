/*
 * Shows one remark-type route point in the route edit list. showData takes the "text" field of the
 * first entry in the point's JSON-array text and shows it, and a tap on the show-remark view opens
 * RouteRemarkDetailActivity with the raw text. A long press on the row opens a ListDialog with an
 * edit item and a delete item, which hand the point to the adapter. The long-press listener is
 * installed once in the constructor but reads the routePoint, adapter and position fields, so
 * showData must have run first; each rebind of a recycled holder points those fields at the new
 * item.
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

public class RemarkViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private TextView tvContent;
    private TextView tvShowRemark;

    private RoutePoint routePoint;
    private RouteEditContentAdapter adapter;

    /**
     * Adapter position captured at bind time and passed back to editRoutePoint; it is not
     * refreshed until the next showData call.
     */
    private int position;

    public RemarkViewHolder(View view, final Activity activity) {
        super(view);
        this.activity = activity;
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvShowRemark = (TextView) view.findViewById(R.id.tvShowRemark);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final ListDialog commonListDialog = new ListDialog();
                commonListDialog.create(activity);
                commonListDialog.addItem("修改", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.editRoutePoint(routePoint, position);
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
                return true;
            }
        });
    }

    public void showData(final RoutePoint routePoint,RouteEditContentAdapter editAdapter,int position) {
        this.routePoint = routePoint;
        this.adapter = editAdapter;
        this.position = position;
        // Defaults to empty so a missing, blank, malformed or empty-array text clears the recycled
        // TextView instead of leaving the previous item's content; e.g. text "[]" has length 0 and
        // shows "".
        String content = "";

        if (!TextUtils.isEmpty(routePoint.getText())) {
            try {
                JSONArray jsonArray = new JSONArray(routePoint.getText());
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Only the first element is shown; any further elements are ignored here but
                    // still reach the detail screen, which receives the whole text.
                    content = jsonArray.getJSONObject(0).getString("text");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        tvContent.setText(content);

        // Re-set on every bind so the click opens the detail for this bind's routePoint, captured
        // as the final parameter.
        tvShowRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(activity,RouteRemarkDetailActivity.class);
                intent.putExtra("text",routePoint.getText());
                activity.startActivity(intent);
            }
        });
    }


}
