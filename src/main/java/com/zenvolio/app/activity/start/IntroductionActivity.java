/*
 * Shows four full-screen guide images in a ViewPager while a guest login runs in the background,
 * then opens IndexActivity. A successful login is passed to LoginUtil and cached as JSON under
 * "login_guest"; a failed request or an error leaves at once. Tapping the last image or pressing
 * Back also leaves through startMainActivity, which clears "first_login" and finishes.
 */
package com.zenvolio.app.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends AppBarActivity {

    /**
     * The array order is the page order, and only the view built from the last entry gets a click
     * listener.
     */
    private int[] images = new int[]{R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3,
            R.drawable.guide4};
    private List<View> views = new ArrayList<>();
    private boolean hasSetGuestData;
    private LoginUtil loginUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldKitkatStatusBarTint(false);
        setContentView(R.layout.activity_introduction);
        setFitsSystemWindows(false);
        setAppBarVisible(false);

        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_pager);


        for (int i = 0; i < images.length; i++) {
            // Built once up front and reused by the adapter, so pages are not re-created while
            // swiping.
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(images[i]);
            if (i == (images.length - 1)) {
                imageView.setOnClickListener(this);
            }
            views.add(imageView);
        }

        viewPager.setAdapter(pagerAdapter);

        initData();
    }

    private void initData() {
        ApiParam param = new ApiParam("");
        param.setResponseClazz(RegisterV2LoginGuestResponse.class);
        param.setUrl(Url.REGISTER_V2_LOGIN_GUEST_URL);
        // On success the guest session is set up but the user stays on the guide; only a failed
        // response or an error moves on by itself.
        executeRequest(new ApiRequest(param, new MyResponseListener<RegisterV2LoginGuestResponse>(this) {
            @Override
            public void onResponse(RegisterV2LoginGuestResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Created on the first success and released in onDestroy.
                    if (loginUtils == null) {
                        loginUtils = new LoginUtil(IntroductionActivity.this, 0);
                    }
                    loginUtils.startGuestLogin(response, false);
                    SharedPreferencesUtils.put("login_guest", MyGsonUtils.toJson(response));
                    hasSetGuestData = true;
                } else {
                    startMainActivity();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                startMainActivity();
            }
        }), false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        startMainActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideStatusBarAndNavigationBar();
    }

    @Override
    public void onBackPressed() {
        // Back skips the rest of the guide instead of closing it.
        startMainActivity();
    }

    /**
     * Reached from a tap, Back, a failed login or an error. It marks "first_login" false, reports
     * RESULT_OK, opens IndexActivity and finishes.
     */
    private void startMainActivity() {
        SharedPreferencesUtils.put("first_login", false);
        setResult(RESULT_OK);
        Intent intent = new Intent(IntroductionActivity.this, IndexActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Serves the prebuilt views directly: each page object is its own View, so isViewFromObject
     * compares by identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // View已有父组件时再添加会抛出IllegalStateException，所以只在没有父组件时添加。
            if (views.get(position).getParent() == null) {
                container.addView(views.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Detaches the view but keeps it in views, so instantiateItem can attach it again
            // later.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };

    @Override
    protected void onDestroy() {
        if (loginUtils != null) loginUtils.onDestroy();
        super.onDestroy();
    }
}
