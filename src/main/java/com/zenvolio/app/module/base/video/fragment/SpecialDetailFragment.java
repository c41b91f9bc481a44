/*
 * Shows one album from a ChargeVideoDetails passed in through setData. onCreateView inflates the
 * layout, initView looks up the views, and initData fills in the title, play count and duration,
 * avatar, description and follow state. initData also builds a grid of episode thumbnails, two per
 * row. The follow button reads its selected state to choose between the follow and unfollow
 * requests, and changes its text and state only when the server reports success. Tapping a
 * thumbnail opens ChargeVideoPlayActivity for that item and finishes the host activity.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.base.video.bean.ChargeVideoDetails;
import com.zenvolio.app.module.base.video.bean.ChargeVideoItemBean;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;

public class SpecialDetailFragment extends SuperFragment {
    private TextView videoTitle;
    private TextView videoTime;
    private TextView nameTv;
    private CircleImageView avatarIv;
    private TextView totalNum;
    private TextView descTv;
    private TextView summaryTv;
    private Button followBt;

    /**
     * Must be set through setData before onCreateView, because initData runs only from initView.
     * Setting it later does not refresh the views.
     */
    private ChargeVideoDetails data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated against the container for its layout params, but not attached to
        // it.
        rootView = layoutInflater.inflate(R.layout.fragment_special_detail, container, false);
        initView();
        return rootView;
    }


    private void initView() {
        videoTitle = (TextView) rootView.findViewById(R.id.videoTitle);
        videoTime = (TextView) rootView.findViewById(R.id.videoTime);
        nameTv = (TextView) rootView.findViewById(R.id.nameTv);
        avatarIv = (CircleImageView) rootView.findViewById(R.id.avatarIv);
        totalNum = (TextView) rootView.findViewById(R.id.totalNum);
        descTv = (TextView) rootView.findViewById(R.id.descTv);
        summaryTv = (TextView) rootView.findViewById(R.id.summaryTv);
        followBt = (Button) rootView.findViewById(R.id.followBt);
        // The fragment itself handles clicks; onClick sends the follow button's clicks to follow
        // or unfollow.
        followBt.setOnClickListener(this);
        initData();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.followBt:
                // The selected state stands for "already following", so a selected button sends
                // the cancel request.
                if (followBt.isSelected()) {
                    cacelFollowVideo();
                } else {
                    followVideo();

                }
                break;
        }
    }

    private void initData() {
        if (data != null) {
            videoTitle.setText(data.getName());
            // The duration is cut to whole seconds and shown as minutes:seconds, with minutes not
            // wrapped at 60; e.g. 42 gives "00:42", 75 gives "01:15" and 3725 gives "62:05".
            int dur = (int) data.getDur();
            String durStr = "";
            if (dur < 60) {
                durStr = String.format("00:%02d", dur);
            } else {
                durStr = String.format("%02d:%02d", dur / 60, dur % 60);
            }
            String playTimes = data.getPlayTimes() + "次观看 | 时长" + durStr;
            videoTime.setText(playTimes);
            // The avatar URL is requested at 40 dp square and cropped to a circle. The placeholder
            // colour shows until it loads.
            Glide.with(this)
                    .load(BaseUtils.transformImageUrl(data.getImgPath(), DeviceUtils.dip2px(40), DeviceUtils.dip2px(40)))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(avatarIv);
            nameTv.setText(data.getNickname());
            descTv.setText("专辑简介");
            summaryTv.setText(data.getDesc());
            // Only the followed state is applied here; an unfollowed album keeps the button's
            // default look from the layout.
            if (data.isFollow()) {
                followBt.setSelected(true);
                followBt.setText("已关注");
            }

            if (data.getItems() != null) {
                totalNum.setText(String.format("全部视频（%d集）", data.getItems().size()));
                LinearLayout parentLl = (LinearLayout) rootView.findViewById(R.id.ll_content);
                // Each thumbnail is half the screen width minus a 30 px margin, at 16:9. On a 1080
                // px screen, (1080 − 30) / 2 = 525 (integer division), and the height is 525 × 9 /
                // 16 = 295.3125, set as 295.
                int margin = 30;
                int screenWith = getContext().getResources().getDisplayMetrics().widthPixels;
                float width = (screenWith - margin) / 2;
                float height = width * 9 / 16;
                // 每行放两个视频
                for (int k = 0; k < data.getItems().size(); k += 2) {

                    final ChargeVideoItemBean item = (ChargeVideoItemBean) data.getItems().get(k);
                    //1.inflate布局过来
                    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                    View rl = layoutInflater.inflate(R.layout.horizontal_video_item, null, false);

                    //2.找到控件
                    ImageView image = (ImageView) rl.findViewById(R.id.id_index_gallery_item_image);
                    // Playing an item starts the play activity with the item id cast to int, then
                    // closes the host activity.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ChargeVideoPlayActivity.class);
                            intent.putExtra("id", (int) item.getId());
                            startActivity(intent);
                            activity.finish();
                        }
                    });
                    TextView text = (TextView) rl.findViewById(R.id.id_index_gallery_item_text);

                    //3.为控件赋值
                    ViewGroup.LayoutParams lp = image.getLayoutParams();
                    lp.width = (int) width;
                    lp.height = (int) height;
                    image.setLayoutParams(lp);

                    text.setText(item.getName());
                    // The thumbnail URL is sized by passing the computed pixel width and height
                    // through dip2px.
                    Glide.with(activity).load(BaseUtils.transformImageUrl(item.getThumb(), DeviceUtils.dip2px(width), DeviceUtils.dip2px(height)))
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(image);

                    ImageView imageBottom = (ImageView) rl.findViewById(R.id.id_index_gallery_item_image2);

                    TextView textBottom = (TextView) rl.findViewById(R.id.id_index_gallery_item_text2);
                    //3.为控件赋值
                    ViewGroup.LayoutParams lpBottom = imageBottom.getLayoutParams();
                    lpBottom.width = (int) width;
                    lpBottom.height = (int) height;
                    imageBottom.setLayoutParams(lpBottom);

                    // The second slot is filled only when item k+1 exists.
                    if (k + 1 < data.getItems().size()) {
                        imageBottom.setVisibility(View.VISIBLE);
                        textBottom.setVisibility(View.VISIBLE);
                        final ChargeVideoItemBean nextItem = (ChargeVideoItemBean) data.getItems().get(k + 1);
                        imageBottom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), ChargeVideoPlayActivity.class);
                                intent.putExtra("id", (int) nextItem.getId());
                                startActivity(intent);
                                activity.finish();
                            }
                        });
                        textBottom.setText(nextItem.getName());
                        Glide.with(activity).load(BaseUtils.transformImageUrl(nextItem.getThumb(), DeviceUtils.dip2px(width), DeviceUtils.dip2px(height)))
                                .placeholder(R.color.default_img)
                                .centerCrop()
                                .into(imageBottom);
                    } else {
                        // INVISIBLE rather than GONE keeps the empty slot's space, so a lone first
                        // item stays half-width like the others.
                        imageBottom.setVisibility(View.INVISIBLE);
                        textBottom.setVisibility(View.INVISIBLE);
                    }


                    //4.将inflate的布局直接填充进父容器
                    parentLl.addView(rl);


                }
            }


        }

    }

    /**
     * Only stores the details; call it before the view is created, because it does not redraw
     * anything.
     */
    public void setData(ChargeVideoDetails detailsBean) {
        this.data = detailsBean;
    }

    /**
     * Sends the follow request for data's video id. On success the button turns selected with
     * "已关注" and a toast appears. A failure only runs the shared error handling and leaves the
     * button unchanged.
     */
    private void followVideo() {
        ApiParam apiParam = new ApiParam(BaseApplication.getAccessToken());
        apiParam.setUrl(Url.FOLLOW_VIDEO_GET);
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("videoId", data.getVideoId());
        apiParam.putParam("baseRoleId", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        MyResponseListener listener = new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    followBt.setText("已关注");
                    followBt.setSelected(true);
                    BaseUtils.showToast(activity, "关注成功");
                }
            }
        };
        Response.ErrorListener errorListener = new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        };
        executeRequest(new ApiRequest(apiParam, listener, errorListener), false);
    }

    /**
     * The reverse of followVideo: on success the button is deselected and gets the "+ 关注专辑" text
     * back.
     */
    private void cacelFollowVideo() {
        ApiParam apiParam = new ApiParam(BaseApplication.getAccessToken());
        apiParam.setUrl(Url.CANCEL_FOLLOW_VIDEO_GET);
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("videoId", data.getVideoId());
        apiParam.putParam("baseRoleId", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        MyResponseListener listener = new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    followBt.setText("+ 关注专辑");
                    followBt.setSelected(false);
                    BaseUtils.showToast(activity, "已取消关注");
                }
            }
        };
        Response.ErrorListener errorListener = new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        };
        executeRequest(new ApiRequest(apiParam, listener, errorListener), false);
    }
}
