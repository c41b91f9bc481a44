/*
 * Shows a package detail page in a bridged WebView and lets the page drive ordering and sharing.
 * The page pushes its package data through the "getH5Info" handler, which stores it in
 * bnbPackBean. The "h5Order" handler and the share button both read that field and do nothing
 * while it is null, so the page must send getH5Info before either can work.
 */
package com.zenvolio.app.module.base.bnb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.bnb.bean.BnbPackBean;
import com.zenvolio.app.module.base.order.activity.BnbOrderConfirmActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MatingDetailActivity extends AppBarActivity {

    /**
     * Prefix for the page URL; onCreate appends the company interest id, the package path and the
     * time range.
     */
    public static final String MATING_DETAIL_URL_HEAD = Url.COMMON_HEAD_URL_H5 + "/app/bnb/";

    private MyBridgeWebView webView;
    /**
     * Set only by the getH5Info handler and null until the page sends parsable data.
     */
    private BnbPackBean bnbPackBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("配套详情");
        setContentView(R.layout.activity_mating_detail);
        webView = (MyBridgeWebView) findViewById(R.id.webView);
        Intent intent = getIntent();
        long packageId = intent.getLongExtra("packageId", 0);
        long startTime = intent.getLongExtra("startTime", 0);
        long endTime = intent.getLongExtra("endTime", 0);
        // With packageId 12, startTime 100 and endTime 200, the part after the interest id is
        // "/pack/12?s=100&e=200"; absent extras become 0.
        String url = MATING_DETAIL_URL_HEAD + BaseApplication.getContext().getString(R.string.company_interest_id)
                + "/pack/" + packageId + "?s=" + startTime +"&e=" + endTime;
        webView.loadUrl(url);
        registerEvents();
    }

    private void registerEvents() {
        webView.registerPreviewImg(this);
        registerGetH5Info();
        registerH5Order();
    }

    private void registerH5Order() {
        webView.registerHandler("h5Order", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    // Orders are ignored until getH5Info has supplied the package. optLong yields
                    // 0 for an absent time, and the package id and num come from the stored bean,
                    // not from this message.
                    if(bnbPackBean != null) {
                        JSONObject jsonObject = new JSONObject(data);
                        long startTime = jsonObject.optLong("startTime");
                        long endTime = jsonObject.optLong("endTime");
                        BnbOrderConfirmActivity.startActivityForMating(MatingDetailActivity.this, bnbPackBean.getId(),
                                startTime, 1, bnbPackBean.getNum());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerGetH5Info() {
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    // Empty data is ignored, and a parse failure is only logged; either way an
                    // earlier package stays in place.
                    if(TextUtils.isEmpty(data)) return;
                    bnbPackBean = MyGsonUtils.gson.fromJson(data, BnbPackBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Sharing waits for the page's data. The description is the base price followed by 元, and
        // the click payload nests the id as a string, for example {"aid":39,"p":"{\"id\":12}"}.
        if(bnbPackBean != null) {
            CommonCard card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle(bnbPackBean.getName());
            card.setCardDescr(bnbPackBean.getBasePrice() + "元");
            card.setCardImage(bnbPackBean.getImage());

            JSONObject jsonAll = new JSONObject();
            JSONObject jsonParam = new JSONObject();

            try {
                jsonParam.put("id", bnbPackBean.getId());
                jsonAll.put("aid", 39);
                jsonAll.put("p", jsonParam.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            card.setCardClick(jsonAll.toString());
            ShareDialogManager.getShareDialog().show(this, card, true);
        }
    }
}
