/*
 * Shows the detail screen for one route point, which arrives as a JSON string in the "routePoint"
 * intent extra. onCreate hides a transparent app bar, moves the root layout below the status bar
 * and wires the cancel view, then calls getData. getData parses the point, reads its text field as
 * a JSON array, and inflates one row per array element through addView. It then shows the point's
 * title.
 */
package com.zenvolio.app.module.route.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.route.bean.RoutePoint;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteServiceDetailActivity extends AppBarActivity {

    private LinearLayout llContent;
    private RoutePoint routePoint;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_route_service_detail);
        setAppBarVisible(false);
        // From KitKat on, content is drawn under the status bar, so the root layout's top padding
        // grows by the status bar height to keep rows visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            View ll = findViewById(R.id.ll);
            ll.setPadding(ll.getPaddingLeft(), ll.getPaddingTop() + statusBarHeight, ll.getPaddingRight(),
                    ll.getPaddingBottom());
        }
        // The activity is the click listener. onClick finishes on cancelView and passes any other
        // id to the superclass.
        findViewById(R.id.cancelView).setOnClickListener(this);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        titleTv = (TextView) findViewById(R.id.titleTv);
        getData();
    }

    private void getData() {
        String content = getIntent().getStringExtra("routePoint");
        // routePoint must be set here before any of its getters are read below.
        routePoint = MyGsonUtils.fromJson(content, RoutePoint.class);
        String text = routePoint.getText();
        if (!TextUtils.isEmpty(text)) {
            try {
                // The text field holds a JSON array whose objects may carry "image" and "text"
                // keys, rendered in array order. A malformed string throws JSONException, which is
                // logged; rows added before the failing element stay on screen.
                JSONArray ja = new JSONArray(text);
                if (ja != null && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jb = ja.getJSONObject(i);
                        addView(jb);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A null title is shown as empty text.
        titleTv.setText(routePoint.getTitle()==null?"":routePoint.getTitle());
    }

    private void addView(JSONObject jb) {
        View view = getLayoutInflater().inflate(R.layout.route_remark_item, null);
        llContent.addView(view);
        ImageView imageIv = (ImageView) view.findViewById(R.id.iv);
        TextView textTv = (TextView) view.findViewById(R.id.tv);
        // optString returns "" for a missing key, so an element without "image" leaves the image
        // view in its layout-defined visibility and the row shows text only.
        if (!TextUtils.isEmpty(jb.optString("image"))) {
            imageIv.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(jb.optString("image"))
                    .centerCrop()
                    .into(imageIv);
        }
        if (!TextUtils.isEmpty(jb.optString("text"))) {
            textTv.setText(jb.optString("text"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelView:
                finish();
                break;
                default:
                    super.onClick(view);
                    break;
        }
    }
}
