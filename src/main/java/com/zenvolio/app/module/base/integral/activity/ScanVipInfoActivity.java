/*
 * Shows the details of a scanned membership. It reads three long values from the launching intent
 * and sends them, with the current role's id, to the scan-info endpoint. On a successful reply it
 * fills a card with the avatar, name, remaining days, level and join time. initView binds every
 * view before it fires the request, and initData runs only from the response callback, so the
 * views are bound before anything writes to them. A failed result and a network error both end in
 * the same failure toast, and the card keeps its layout defaults.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.VipBean;
import com.zenvolio.app.network.restful.api.request.integral.ScanVipInfoResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;

/**
 * Package: com.zenvolio.app.module.base.integral.activity
 * FileName: ScanVipInfoActivity
 */
public class ScanVipInfoActivity extends AppBarActivity {

    private CircleImageView avatarIv;
    private TextView nameTv;
    private TextView vipTimeTv;
    //会员级别
    private TextView vipLevel;
    //第n会员
    private TextView vipIndex;
    //加入会员的时间
    private TextView joinVipTime;

    /**
     * Read once from the intent extras intrest_id, role_id and extra_time, each 0 when absent.
     * They are sent unchanged as iid, rid and timeStamp in netWork.
     */
    private long iid;
    private long rid;
    private long timestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_vip_info);
        initView();
    }

    private void initView() {
        setAppBarTitle("应用内扫描二维码");

        iid = getIntent().getLongExtra("intrest_id",0);
        rid = getIntent().getLongExtra("role_id",0);
        timestamp = getIntent().getLongExtra("extra_time",0);

        avatarIv = findViewById(R.id.avatarIv);
        nameTv = findViewById(R.id.nameTv);
        vipTimeTv = findViewById(R.id.vipTimeTv);
        vipLevel = findViewById(R.id.vipLevel);
        vipIndex = findViewById(R.id.vipIndex);
        joinVipTime = findViewById(R.id.joinVipTime);

        // Tapping textView5 only closes the screen; no result is set for the caller.
        findViewById(R.id.textView5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        netWork();
    }

    private void initData(VipBean vipBean) {
        // The image URL is asked for at 46 dp square through BaseUtils.transformImageUrl. Glide
        // then caches all variants on disk, shows the placeholder while loading and crops the
        // image to a circle.
        Glide.with(this).load(BaseUtils.transformImageUrl(vipBean.getImgPath(),
                DeviceUtils.dip2px(46),DeviceUtils.dip2px(46))).
                diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_me_avatar).
                centerCrop().bitmapTransform(new CircleCropTransformation(this)).into(avatarIv);

        long invalidTime = vipBean.getInvalidTime();
        // The milliseconds left are divided by 86,400,000 (one day), which truncates, and then 1
        // is added, so a partial day counts as a whole one: 2.5 days ahead gives 2 + 1 = 3.
        int remainDays = (int) ((invalidTime - System.currentTimeMillis()) / (3600 * 1000 * 24) + 1);

        nameTv.setText(vipBean.getNickname());
        vipTimeTv.setText("距离会员到期还有:"+remainDays+"天");
        vipLevel.setText("会员身份："+vipBean.getTitle());
        vipIndex.setText(getString(R.string.company_interest_name)+"第"
                +vipBean.getIndex()+"位会员");
        // The index text is built, but the view is then hidden, so the user never sees it.
        vipIndex.setVisibility(View.GONE);
        joinVipTime.setText("加入时间："+CommonTimeUtils.formatTime(vipBean.getUpdateTime()));
    }

    private void netWork() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.VIP_SCAN_INFO);
        param.setResponseClazz(ScanVipInfoResponse.class);
        param.putParam("iid",iid);
        // baseRoleId is the current user's role for the inherited bindIid. It is separate from the
        // scanned rid, which comes from the intent.
        param.putParam("baseRoleId", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("rid",rid);
        param.putParam("timeStamp",timestamp);
        executeRequest(new ApiRequest(param, new MyResponseListener<ScanVipInfoResponse>(this) {
            @Override
            public void onResponse(ScanVipInfoResponse response) {
                super.onResponse(response);
                // Only a successful result reaches initData. Otherwise the same failure toast
                // appears as in the error listener below.
                if (response.isSuccess()) {
                   initData(response.getData());
                }else {
                    BaseUtils.showToast(ScanVipInfoActivity.this,"获取会员数据失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(ScanVipInfoActivity.this,"获取会员数据失败");
            }
        }), true);
    }
}
