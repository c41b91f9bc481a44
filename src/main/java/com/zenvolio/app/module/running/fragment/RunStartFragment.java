/*
 * Builds the running start screen: it inflates the layout, styles the distance text, makes room
 * for the status bar, loads the user's round avatar and requests the cumulative distance and
 * overall ranking. Taps go to the countdown screen, the ranking screen or back. Inside
 * IndexActivity the back button is hidden and the app bar is made transparent. Elsewhere the title
 * is pushed below the status bar.
 */
package com.zenvolio.app.module.running.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.running.activity.CountdownActivity;
import com.zenvolio.app.module.running.activity.RankingActivity;
import com.zenvolio.app.network.restful.api.request.running.RunMainPageResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.CircleImageView;

public class RunStartFragment extends SuperFragment {

    // 头像
    private CircleImageView avatarImg;
    // 累计
    private TextView totalDisTv;
    // 总排名
    private TextView rankTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView and layoutInflater are not declared here, so they come from SuperFragment;
        // rootView must be assigned before initView, since every view lookup there reads it.
        rootView = layoutInflater.inflate(R.layout.fragment_run_start, container, false);
        initView();
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        avatarImg = (CircleImageView) rootView.findViewById(R.id.avatarImg);
        totalDisTv = (TextView) rootView.findViewById(R.id.totalDisTv);
        // createFromAsset throws if the font asset is missing; fake bold is set on the paint, so
        // the text is drawn thicker whatever weight the font file has.
        Typeface temFont = Typeface.createFromAsset(activity.getAssets(), "fonts/DINALTERNATE.otf");
        totalDisTv.setTypeface(temFont);
        totalDisTv.getPaint().setFakeBoldText(true);
        rankTv = (TextView) rootView.findViewById(R.id.rankTv);
        // The fragment is the click listener for all three views, and onClick tells them apart by
        // id.
        rootView.findViewById(R.id.runStartTv).setOnClickListener(this);
        rootView.findViewById(R.id.rankLl).setOnClickListener(this);
        // 返回
        rootView.findViewById(R.id.backIv).setOnClickListener(this);
        // IndexActivity hosts this screen as a page, so there is nothing to go back to and its app
        // bar is cleared instead.
        if(activity instanceof IndexActivity){
            rootView.findViewById(R.id.backIv).setVisibility(View.GONE);
            setNavigationBarBackground();
        }
        View contentTitleTv = rootView.findViewById(R.id.contentTitleTv);

        // From KitKat on, the layout draws under the status bar. In IndexActivity a shadow strip
        // sized to the bar height fills that space. Otherwise the title's top margin grows by the
        // bar height. The margin is added to, so it relies on fresh layout params from each
        // inflation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            int stateBarHeight = BaseUtils.getStatusBarHeight(activity);
            if(activity instanceof IndexActivity){
                ImageView shadowIv = (ImageView) rootView.findViewById(R.id.shadowIv);
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) shadowIv.getLayoutParams();
                linearParams.height = stateBarHeight;
                shadowIv.setVisibility(View.VISIBLE);
            } else {
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) contentTitleTv.getLayoutParams();
                ((ViewGroup.MarginLayoutParams)linearParams).topMargin += stateBarHeight;
            }
        }

        // The role is looked up by the activity's bound id, and the image URL is requested at
        // 40x40. The placeholder shows until Glide finishes the circle crop.
        UserRole userRole = BaseApplication.getCurrentUserRole(activity.getBindIid());
        Glide.with(this).load(BaseUtils.transformImageUrl(userRole.getImgPath(), 40,
                40)).placeholder(R.drawable.placeholder_circle_head_image)
                .centerCrop().bitmapTransform(new CircleCropTransformation(activity)).into(avatarImg);
        // Called last, so the text views the response fills are already bound.
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.runStartTv) {
            startActivity(new Intent(activity, CountdownActivity.class));
        } else if (v.getId() == R.id.rankLl) {
            startActivity(new Intent(activity, RankingActivity.class));
        } else if (v.getId() == R.id.backIv) {
            activity.finish();
        } else {
            super.onClick(v);
        }
    }

    /**
     * 获取累计成绩和排名
     */
    private void getData() {
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.RUNNING_MAIN_PAGE);
        param.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("iid", activity.getBindIid());
        param.setResponseClazz(RunMainPageResponse.class);

        // The success callback fills the two text views; the error callback does nothing, so they
        // keep their layout text.
        executeRequest(new ApiRequest<RunMainPageResponse>(param, new MyResponseListener<RunMainPageResponse>(
                activity) {
            @Override
            public void onResponse(RunMainPageResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The raw value is divided by 1000 before getNewDouble formats it, so 5230
                    // becomes 5.23.
                    totalDisTv.setText(BaseUtils.getNewDouble(response.getData() / 1000d));
                    // A rank of 0 means the user has no ranking yet and gets the placeholder text;
                    // any other value is formatted, so 12 gives 第12名.
                    if (response.getData1() == 0){
                        rankTv.setText("总排名 暂无排名");
                    } else {
                        rankTv.setText(String.format("总排名 第%d名", response.getData1()));
                    }

                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }), true);
    }

    /**
     * 设置导航栏背景透明
     */
    public void setNavigationBarBackground(){
        // The activity can be null once the fragment is detached. The cast requires the host to be
        // an AppBarActivity and throws ClassCastException otherwise.
        if(activity != null){
            ((AppBarActivity)activity).setAppBarBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }
}
