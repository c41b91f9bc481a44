/*
 * Builds an emergency-help screen from one request. loadData sends bindIid to the SOS URL, and on
 * a successful response showView fills two lists: T1 as tappable phone rows and T2 as word/value
 * rows. Tapping a phone row opens a confirm dialog, and confirming calls BaseUtils.call. If that
 * call throws on Android 6.0 or later, the CALL_PHONE permission is requested instead. Rows are
 * only ever appended to the containers.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.SosPhone;
import com.zenvolio.app.module.outdoors.bean.SosWord;
import com.zenvolio.app.network.restful.api.request.outdoors.SosResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.List;

/**
 * 紧急求助页面
 */
public class SosActivity extends AppBarActivity {

    /**
     * Containers that showView appends to: llWords for T2 entries, llNumbers for T1 entries.
     */
    private LinearLayout llWords, llNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        setAppBarTitle("紧急求助");

        llWords = (LinearLayout) findViewById(R.id.llWords);
        llNumbers = (LinearLayout) findViewById(R.id.llNumbers);
        // Called once here, so both lists fill in asynchronously when the response arrives.
        loadData();
    }

    private void showView(List<SosPhone> t1, List<SosWord> t2) {
        // A null or empty list leaves its section untouched. The tvEmergencyWords heading is made
        // visible only for the words list.
        if (t1 != null && t1.size() > 0) {
            for (int i = 0; i < t1.size(); i++) {
                final SosPhone data = t1.get(i);
                // Inflated without a parent, so the row's root layout attributes are not applied;
                // addView gives the row the container's default params instead.
                View v = layoutInflater.inflate(R.layout.layout_sos_phone, null);
                llNumbers.addView(v);
                // A divider follows every row except the last, so three phones give row, divider,
                // row, divider, row.
                if (i != (t1.size() - 1)) {
                    View divider = new View(llNumbers.getContext());
                    divider.setBackgroundResource(R.drawable.divider);
                    llNumbers.addView(divider);
                    // Params are read after addView because the container assigns them there.
                    // Width -1 is MATCH_PARENT and the height is 0.667 dp converted to pixels,
                    // edited in place without calling setLayoutParams.
                    LinearLayout.LayoutParams lps1 = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    lps1.width = -1;
                    lps1.height = DeviceUtils.dip2px(0.667f);
                }

                ImageView ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
                TextView tvText = (TextView) v.findViewById(R.id.tvText);
                tvText.setText(data.getTitle());
                Glide.with(this).load(data.getImage())
                        .placeholder(R.color.default_img).fitCenter()
                        .into(ivIcon);

                // data is a final local captured per iteration, so each row dials its own number.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert(data.getPhone());
                    }
                });
            }
        }

        if (t2 != null && t2.size() > 0) {
            findViewById(R.id.tvEmergencyWords).setVisibility(View.VISIBLE);
            for (int i = 0; i < t2.size(); i++) {
                SosWord data = t2.get(i);
                View v = layoutInflater.inflate(R.layout.layout_sos_words, null);
                llWords.addView(v);
                // Same divider rule as the phone list, with one fewer divider than rows.
                if (i != (t2.size() - 1)) {
                    View divider = new View(llWords.getContext());
                    divider.setBackgroundResource(R.drawable.divider);
                    llWords.addView(divider);
                    LinearLayout.LayoutParams lps1 = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    lps1.width = -1;
                    lps1.height = DeviceUtils.dip2px(0.667f);
                }

                TextView tvWords = (TextView) v.findViewById(R.id.tvWords);
                TextView tvValue = (TextView) v.findViewById(R.id.tvValue);
                tvWords.setText(data.getWord());
                tvValue.setText(data.getValue());
            }
        }
    }

    /**
     * The dialog title embeds the number. Cancel only dismisses the dialog, while confirm
     * dismisses it and then tries to dial.
     */
    private void alert(final String phoneNumber) {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("确定拨打紧急电话" + phoneNumber + "吗？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Any exception from the call triggers the permission request on Android 6.0 and
                // later. Below that, the failure is ignored, and the call is not retried here
                // after permission is granted.
                try {
                    BaseUtils.call(SosActivity.this, phoneNumber);
                } catch (Exception e) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{
                                Manifest.permission.CALL_PHONE
                        };

                        checkPermissions(mPermissionList);
                    }
                }
            }
        }, getResources().getColor(R.color.red));
    }

    private void loadData() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.SOS);
        apiParam.setResponseClazz(SosResponse.class);
        // The request's only parameter is "iid", taken from bindIid.
        apiParam.putParam("iid", bindIid);

        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<SosResponse>(this) {
                    @Override
                    public void onResponse(SosResponse response) {
                        super.onResponse(response);
                        // An unsuccessful response shows nothing, and the error listener only
                        // delegates to its base class.
                        if (response.isSuccess()) {
                            showView(response.getT1(), response.getT2());
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });

        executeRequest(apiRequest);
    }
}
