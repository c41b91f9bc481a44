/*
 * Shows a full-screen list of route remarks passed as a JSON array string in the "text" extra.
 * getData turns each array element into an inflated row with an optional Glide-loaded image and
 * optional text, and the cancel view closes the screen.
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
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteRemarkDetailActivity extends AppBarActivity {

    private LinearLayout llContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_route_remark_detail);
        setAppBarVisible(false);

        // From KitKat on, the content is drawn behind the status bar, so the status bar height is
        // added to the top padding and the other padding is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            View ll = findViewById(R.id.ll);
            ll.setPadding(
                    ll.getPaddingLeft(),
                    ll.getPaddingTop() + statusBarHeight,
                    ll.getPaddingRight(),
                    ll.getPaddingBottom());
        }

        // Clicks are handled in onClick below.
        findViewById(R.id.cancelView).setOnClickListener(this);

        llContent = (LinearLayout) findViewById(R.id.llContent);

        getData();
    }

    private void getData() {
        // A missing or empty extra adds no rows. If an element is not an object, parsing stops
        // there, so in [{..},{..},5] the first two rows stay.
        String remarks = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(remarks)) {
            try {
                JSONArray jsonArray = new JSONArray(remarks);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        addView(jsonArray.getJSONObject(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void addView(JSONObject jsonObject) {
        // Inflated without a parent, so the XML root's layout_ attributes are ignored and
        // llContent's default params apply.
        View view = getLayoutInflater().inflate(R.layout.route_remark_item, null);
        llContent.addView(view);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        // optString returns "" for a missing key, so the image is shown and loaded only when a
        // non-empty "image" value exists.
        if (!TextUtils.isEmpty(jsonObject.optString("image"))) {
            iv.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(jsonObject.optString("image"))
                    .centerCrop()
                    .into(iv);
        }
        if (!TextUtils.isEmpty(jsonObject.optString("text"))) {
            tv.setText(jsonObject.optString("text"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Any other clicked id falls through to the base class handler.
            case R.id.cancelView:
                finish();
                break;
            default:
                super.onClick(v);
        }
    }
}
