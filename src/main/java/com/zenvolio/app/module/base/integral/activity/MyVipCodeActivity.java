/*
 * Shows the user's membership card and a scannable QR code for it. Card details come from intent
 * extras. The card background is described by a JSON string that is parsed into CardStyle, and
 * initView finishes by asking the server for a fresh value. When that request succeeds, the
 * returned data becomes the timestamp inside a JSON payload. createBitmap embeds that payload in a
 * download URL, encodes it as a QR image and stores the encoded string as the tag of qcIv. A later
 * tap on the code reads that tag to show an enlarged copy in the codeRl overlay, and tapping the
 * overlay hides it again.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.QcCode;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.integral.UpdateVipCodeResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.RatioImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class MyVipCodeActivity extends AppBarActivity {

    private TextView vipCode;
    private TextView vipTime;
    private View codeRl;
    /**
     * Membership number from the "code" extra, shown with a "NO." prefix.
     */
    private String code;
    private long startTime;
    private long endTime;
    private RatioImageView imgeView;
    private ImageView qcIv;
    /**
     * Enlarged QR bitmap for the overlay, built on the first tap that finds a tag, reused
     * afterwards and recycled in onDestroy.
     */
    private Bitmap mBitmap;
    private ImageView cardLogoIv;
    private ImageView cardIv;
    /**
     * Rounded-corner transform applied to every card background load in initView.
     */
    private RoundedCornersTransformation transformation;
    private TextView vipTitleTv;
    private TextView vipRateTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_code);
        setAppBarTitle("我的会员卡");
        initView();
    }

    /**
     * Target of the card background loads; it is looked up by the same id as cardIv.
     */
    private ImageView imageView;

    private void initView() {
        // The 5.3 dp corner radius is converted to pixels, and the transform draws from Glide's
        // shared bitmap pool.
        transformation = new RoundedCornersTransformation(Glide
                .get(this).getBitmapPool(),
                DeviceUtils.dip2px(5.3f), TransformationUtils.CornerType.ALL);

        String title = getIntent().getStringExtra("extra_title");
        code = getIntent().getStringExtra("code");
        // Both times default to 0 when the extra is absent, and each is passed through formatTime5
        // and joined with a hyphen for vipTime.
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        float rebate = getIntent().getFloatExtra("rebate", 0);
        String codeUrl = getIntent().getStringExtra("codeUrl");
        String cardLogoUrl = getIntent().getStringExtra("cardLogoUrl");
        // The "codeUrl" extra carries JSON rather than a plain address, and its type field decides
        // below how the background is drawn.
        CardStyle cardStyle = MyGsonUtils.fromJson(codeUrl, CardStyle.class);

        vipCode = (TextView) findViewById(R.id.vipCode);
        vipTime = (TextView) findViewById(R.id.vipTime);
        qcIv = (ImageView) findViewById(R.id.qcIv);
        cardIv = (ImageView) findViewById(R.id.cardIv);
        codeRl = findViewById(R.id.codeRl);
        imgeView = (RatioImageView) findViewById(R.id.codeImg);
        cardLogoIv = (ImageView) findViewById(R.id.cardLogoIv);
        imageView = (ImageView) findViewById(R.id.cardIv);
        vipTitleTv = (TextView) findViewById(R.id.vipTitleTv);
        vipRateTv = (TextView) findViewById(R.id.vipRateTv);

        vipTitleTv.setText(title);
        // A rebate below 10 is shown as a discount, so 8.5 becomes "指定产品消费8.5折"; 10 or more clears
        // the text. A missing extra reads as 0, which is below 10.
        if (rebate < 10) {
            vipRateTv.setText("指定产品消费" + rebate + "折");
        } else {
            vipRateTv.setText("");
        }
        // The activity itself is the listener, and onClick routes by view id.
        codeRl.setOnClickListener(this);
        findViewById(R.id.clickCode).setOnClickListener(this);
        vipCode.setText("NO." + code);
        vipTime.setText(CommonTimeUtils.formatTime5(startTime) + "-"
                + CommonTimeUtils.formatTime5(endTime));

        // "default" loads con as an image, "customColor" loads nothing and passes value through
        // Color.parseColor as the placeholder, and any other type loads value as the image
        // address.
        if (cardStyle.getType().equals("default")) {
            Glide.with(this).load(cardStyle.getCon())
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation)
                    .into(imageView);
        } else if (cardStyle.getType().equals("customColor")) {
            Glide.with(this).load("")
                    .placeholder(Color.parseColor(cardStyle.getValue()))
                    .bitmapTransform(transformation)
                    .into(imageView);
        } else {
            Glide.with(this).load(cardStyle.getValue())
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation)
                    .into(imageView);
        }

        // The logo view is hidden when the address is null or empty.
        if (!TextUtils.isEmpty(cardLogoUrl)) {
            cardLogoIv.setVisibility(View.VISIBLE);
            Glide.with(this).load(cardLogoUrl).placeholder(R.color.default_img).centerCrop().into(cardLogoIv);
        } else {
            cardLogoIv.setVisibility(View.GONE);
        }
        // Started last so that every view is bound before the response callback writes to qcIv.
        getVipCreateCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickCode:
                //显示二维码
                if (qcIv.getTag() != null && qcIv.getTag() instanceof String) {
                    codeRl.setVisibility(View.VISIBLE);
                    // Built once and cached, so later taps reuse the same bitmap.
                    if (mBitmap == null) {
                        mBitmap = createQcCord((String) qcIv.getTag(), imgeView.getWidth(), imgeView.getHeight());
                    }
                    if (mBitmap != null) {
                        imgeView.setImageBitmap(mBitmap);
                    } else {
                        BaseUtils.showToast(this, "二维码生成失败");
                    }
                }
                break;
            // Hiding the overlay keeps mBitmap for the next tap.
            case R.id.codeRl:
                codeRl.setVisibility(View.GONE);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 生成二维码
     */
    private void createBitmap(long rid, long iid, long timestamp) {
        // The resource string is parsed to a long; if it is empty or not a number, companyIid
        // stays 0 and 0 goes into the iid query parameter.
        String companyIdStr = getResources().getString(R.string.company_interest_id);
        long companyIid = 0;
        try {
            if (!TextUtils.isEmpty(companyIdStr)) {
                companyIid = Long.valueOf(companyIdStr);
            }
        } catch (Exception ef) {
        }
        QcCode qcCodeData = new QcCode();
        qcCodeData.setType(4);
        // The scheme name uses the raw resource string, not the parsed companyIid.
        qcCodeData.setSchemeName("com.zenvolio.app" + "-" + getResources().getString(R.string.company_interest_id));
        QcCode.Info info = new QcCode.Info();
        info.setIid(iid);
        info.setRid(rid);
        info.setTimestamp(timestamp);
        qcCodeData.setData(info);
        // The JSON text is inserted into the info parameter as it is.
        String info2 = MyGsonUtils.toJson(qcCodeData);
        String strCode = String.format("http://www.app-download.example/down.html?iid=%s&channel=%s&info=%s",
                companyIid + "", "company", info2);
        // createQcCord does not use these sizes; it always encodes at 282 dp square.
        Bitmap bitmap = createQcCord(strCode, 282, 282);
        if (bitmap != null) {
            qcIv.setImageBitmap(bitmap);
            // onClick checks this tag before it shows the enlarged code.
            qcIv.setTag(strCode);
        } else {
            BaseUtils.showToast(this, "二维码生成失败");
        }
    }

    /**
     * Returns null when the encoder throws WriterException, and callers then show a toast. Both
     * sides are fixed at dip2px(282), so width1 and height1 have no effect.
     */
    private Bitmap createQcCord(String content, float width1, float height1) {
        Bitmap bitmap = null;
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.encodeBitmap(content, BarcodeFormat.QR_CODE, DeviceUtils.dip2px(282), DeviceUtils.dip2px(282));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void getVipCreateCode() {
        ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
        apiParam.setUrl(Url.VIP_UPDATE_CODE);
        apiParam.setResponseClazz(UpdateVipCodeResponse.class);
        // rid is the id of the user's current role for the bound iid.
        apiParam.putParam("iid", getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(getBindIid()).getId());
        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<UpdateVipCodeResponse>(this) {
            @Override
            public void onResponse(UpdateVipCodeResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The response data becomes the timestamp in the QR payload. On failure
                    // nothing is added beyond the base listeners, so qcIv gets no tag.
                    createBitmap(AppApplication.getCurrentUserRole(getBindIid()).getId(), getBindIid(), response.getData());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(apiRequest, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled and cleared so a recycled bitmap is not kept.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Gson target for the codeUrl JSON; con, type and value are filled from keys with the same
     * names, and only getters are exposed.
     */
    class CardStyle {
        private String con;
        private String type;
        private String value;

        public String getCon() {
            return con;
        }


        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }
    }
}
