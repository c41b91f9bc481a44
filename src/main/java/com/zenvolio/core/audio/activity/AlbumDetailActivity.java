/*
 * Shows one album's details on a two-page tabbed pager, loads the album from the server, and lets
 * the user subscribe, unsubscribe, share or buy it. onCreate binds the pager and views, then
 * loadData fetches the album, and showView fills the header and pushes the description and
 * playability into whichever page fragments already exist. The adapter creates page fragments
 * lazily and caches them in baseFragments, so both the adapter and showView read the album field,
 * and either order of arrival is covered. Buying runs createOrder, then weixinPay, then the call
 * callback, which reveals the content through payResultAction once an order id is set.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.audio.bean.response.AlbumDetailResponse;
import com.zenvolio.core.audio.bean.response.PayOrderCreateResponse;
import com.zenvolio.core.audio.fragment.AlbumDetailDescFragment;
import com.zenvolio.core.audio.fragment.AudiosRecommendFragment;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Implements PayCallback so the pay helper can report the result back through call. The ViewPager
 * listener methods at the end are all empty.
 */
public class AlbumDetailActivity extends SuperActivity
        implements ViewPager.OnPageChangeListener, PayCallback {

    protected PagerSlidingTabStrip tabs;
    /**
     * Tab labels. Their length sets the page count in getCount and the size of baseFragments, so
     * adding a page means adding a title and a matching branch in getItem.
     */
    public String[] titles = {"详情", "节目"};
    private AlbumDetailDescFragment albumDetailDescFragment;
    private AudiosRecommendFragment audiosRecommendFragment;
    public SuperFragment[] baseFragments;
    /**
     * Never reassigned, so it stays 0 and the pager opens on the first tab.
     */
    private int currentPagerIndex;
    private MyAdapter adapter;
    protected ViewPager pager;
    /**
     * Read from the intent, and 0 when the extra is missing. The value is sent unchanged to the
     * detail, subscription and programme-list requests.
     */
    private long albumId;
    /**
     * Null until loadData succeeds. While it is null, createCard returns null and the adapter
     * creates the programme list with play disabled.
     */
    private Album album;
    private TextView tvTitle;
    private TextView tvAudioType, tvAnchor;
    private TextView tvSub, tvFee;
    private ImageView ivPicture;
    private View llBottom;
    private Button btnEnter;
    /**
     * Set from the order-create response. payResultAction does nothing while it is still 0.
     */
    private long orderId;
    /**
     * Raised when the pay request is handed off in weixinPay and cleared when call reports back.
     */
    private boolean alreadyGoToWeixinPay;
    private boolean isWeixinPaySuccess;

    /**
     * Builds the launching intent. onCreate reads the id back under the same album_id key, so the
     * two must match.
     */
    public static Intent newIntent(Context context, long albumId) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("album_id", albumId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        albumId = getIntent().getLongExtra("album_id", 0);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // One cache slot per tab title. The adapter fills a slot the first time the pager asks for
        // that page.
        baseFragments = new SuperFragment[titles.length];
        adapter = new MyAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPagerIndex);
        pager.setOffscreenPageLimit(0);
        pager.setOnPageChangeListener(this);

        tabs.setViewPager(pager);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
        // The strip takes its own page-change listener. Its callbacks are empty, like the
        // activity's own.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int pixelsOffset) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });


        // initView must run before loadData, so that the views showView writes into are already
        // bound when the response arrives.
        initView();
        loadData();
    }

    private void initView() {
        llBottom = findViewById(R.id.llBottom);

        btnEnter = (Button) findViewById(R.id.btnEnter);
        // Buy, subscribe, back and share clicks all go to onClick, which dispatches on the view
        // id.
        btnEnter.setOnClickListener(this);

        tvFee = (TextView) findViewById(R.id.tvFee);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvAnchor = (TextView) findViewById(R.id.tvAnchor);
        tvAudioType = (TextView) findViewById(R.id.tvAudioType);
        tvSub = (TextView) findViewById(R.id.tvSub);
        tvSub.setOnClickListener(this);
        ivPicture = (ImageView) findViewById(R.id.ivPicture);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSub) {
            TextView tv = (TextView) v;
            // Chooses by the label currently shown: the subscribe label calls sub, and any other
            // text calls cancelSub. The success handlers swap the label, so the text is the only
            // subscription state the activity keeps.
            if ("订阅".equals(tv.getText().toString())) {
                sub();
            } else {
                cancelSub();
            }
        } else if (v.getId() == R.id.ivBack) {
            finish();
        } else if (v.getId() == R.id.btnEnter) {
            // Uses the loaded album's id, title and fee, so album must already have been set by
            // loadData.
            createOrder(BaseApplication.getCurrentUserRole(bindIid).getId(), album.getFee());
        } else if (v.getId() == R.id.ivShare) {
            // createCard returns null until the album has loaded.
            ShareDialogManager.getShareDialog().show(this, createCard(), true);
        } else {
            super.onClick(v);
        }
    }

    private CommonCard createCard() {
        CommonCard card = null;
        if (album != null) {
            card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle("[我推荐]" + album.getTitle());
            card.setCardDescr("点击即可收听");
            card.setCardImage(album.getImage());
            // The click payload nests the album id and bindIid as a JSON string under p, alongside
            // a fixed aid and the title under con.
            JSONObject click = new JSONObject();
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("id", album.getId());
                paramObj.put("iid", bindIid);
                click.put("aid", 49);
                click.put("con", album.getTitle());
                click.put("p", paramObj.toString());
            } catch (Exception e) {

            }
            // Set even if a put above threw. In that case the payload holds only the fields added
            // before the exception.
            card.setCardClick(click.toString());
        }
        return card;
    }

    /**
     * Asks the server to create an order for this album together with pay parameters. On success
     * it stores the order id and hands the returned signing fields to weixinPay. Errors only reach
     * the default error listener.
     */
    private void createOrder(long rid, double realFee) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", 21);
        param.putParam("rid", rid);
        // The raw offset is in milliseconds from UTC and ignores daylight saving, for example
        // 28800000 for UTC+8.
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", String.valueOf(album.getId()));
        param.putParam("remark", "");
        param.putParam("payType", 2);
        param.putParam("name", album.getTitle());
        param.putParam("ridSecret", BaseShareDialog.createRidSecret());

        // Fee, title and album id are also sent as a single JSON string under property, built by
        // MyGsonUtils.
        Map<String, Object> m = new HashMap<>();
        m.put("fee", realFee);
        m.put("title", album.getTitle());
        m.put("albumId", album.getId());
        param.putParam("property", MyGsonUtils.toJson(m));

        executeRequest(new ApiRequest(param, new MyResponseListener<PayOrderCreateResponse>(this) {
            @Override
            public void onResponse(PayOrderCreateResponse response) {
                super.onResponse(response);
                // A non-success response leaves orderId unchanged and starts no payment.
                if (response.isSuccess()) {
                    orderId = response.getOrderId();
                    weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(),
                            response.getSign());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Registers this activity as the pay callback before sending the request, so the result of
     * this payment arrives in call.
     */
    private void weixinPay(String ret1, String ret, String timestamp, String sign) {
        WeixinPayUtils weixinPayUtils = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        weixinPayUtils.payReq(null, null, ret1, ret, timestamp, sign);
        alreadyGoToWeixinPay = true;
    }

    /**
     * On success it shows a toast, hides the purchase bar, and unlocks and reloads the programme
     * list. While orderId is 0, meaning no order was created here, it shows nothing.
     */
    private void payResultAction(boolean isSuccess) {
        if (orderId == 0) return;
        if (isSuccess) {
            BaseUtils.showToast(this, "支付成功");
            llBottom.setVisibility(View.GONE);
            // Null until the adapter has created the second page.
            if (audiosRecommendFragment != null) {
                audiosRecommendFragment.setCanPlay(true);
                audiosRecommendFragment.refresh();
            }
        } else {
            BaseUtils.showToast(this, "支付失败");
        }
    }

    @Override
    public void call(int errorCode) {
        dismissProgress();
        alreadyGoToWeixinPay = false;
        if (errorCode == 0) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    /**
     * Subscribes the current user to this album, taking iid from BaseApplication.getCurrentIid
     * rather than bindIid. On success it flips the label, so the next click cancels.
     */
    private void sub() {
        ApiParam param = new ApiParam(Url.ALBUM_SUBS, AbstractResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("albumId", albumId);
        executeRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(AlbumDetailActivity.this, "订阅成功");
                    tvSub.setText("取消订阅");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Mirrors sub against the cancel endpoint. On success the label returns to subscribe, so the
     * next click subscribes again.
     */
    private void cancelSub() {
        ApiParam param = new ApiParam(Url.ALBUM_SUBS_CANCEL, AbstractResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("albumId", albumId);
        executeRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(AlbumDetailActivity.this, "取消订阅成功");
                    tvSub.setText("订阅");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Fills the header from album and pushes data into page fragments that already exist. Pages
     * created later read album themselves in getItem.
     */
    private void showView() {
        tvSub.setText(album.isSubs() ? "取消订阅" : "订阅");
        tvTitle.setText(album.getTitle());
        tvAnchor.setText(album.getNickname() + "");
        tvAudioType.setText(album.getTypeName());
        // Requests the image sized to the screen width and 215 dp high, then center-crops it into
        // the header.
        Glide.with(this).load(BaseUtils.transformImageUrl(album.getImage(), DeviceUtils
                .getScreenWidth(), DeviceUtils.dip2px(215))).centerCrop().into(ivPicture);

        if (albumDetailDescFragment != null) {
            albumDetailDescFragment.showDesc(album.getDesc());
        }

        // A fee above 0 shows the price bar and keeps playback locked; for example, a fee of 9.9
        // shows ￥9.9. A fee of 0 or less unlocks the list, if it has been created.
        if (album.getFee() > 0) {
            llBottom.setVisibility(View.VISIBLE);
            tvFee.setText("￥" + album.getFee());
        } else if (audiosRecommendFragment != null) {
            audiosRecommendFragment.setCanPlay(true);
        }
    }

    /**
     * Fetches the album for albumId. A failed or empty response leaves album null, so the header
     * stays empty and sharing and playback stay off.
     */
    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ALBUM_DETAIL);
        param.setResponseClazz(AlbumDetailResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication
                .getCurrentIid()).getId());
        param.putParam("id", albumId);
        executeRequest(new ApiRequest(param, new MyResponseListener<AlbumDetailResponse>(this) {
            @Override
            public void onResponse(AlbumDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    album = response.getData();
                    if (album != null) {
                        showView();
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * Builds each page once and caches it in baseFragments, so the albumDetailDescFragment and
     * audiosRecommendFragment fields point at the same instances the pager shows.
     */
    class MyAdapter extends
            FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        // Pages are kept alive; nothing is destroyed.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public SuperFragment getItem(int position) {
            // Only the first request for a position creates a fragment; later calls return the
            // cached one.
            if (baseFragments[position] == null) {
                if (position == 0) {
                    albumDetailDescFragment = new AlbumDetailDescFragment();
                    baseFragments[position] = albumDetailDescFragment;
                } else if (position == 1) {
                    // The programme list gets type 2 and this album's id. Play is enabled only if
                    // album has loaded with a fee of 0 or less; otherwise it stays locked until
                    // showView or a payment unlocks it.
                    baseFragments[position] = new AudiosRecommendFragment();
                    if (baseFragments[position] instanceof AudiosRecommendFragment) {
                        audiosRecommendFragment = (AudiosRecommendFragment) baseFragments[position];
                    }
                    ((AudiosRecommendFragment) baseFragments[position]).setType(2);
                    ((AudiosRecommendFragment) baseFragments[position]).setAlbumId(albumId);
                    ((AudiosRecommendFragment) baseFragments[position]).setCanPlay(album != null && album.getFee() <= 0);
                }
            }
            return baseFragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }
}
