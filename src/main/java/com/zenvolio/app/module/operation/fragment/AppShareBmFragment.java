/*
 * Builds the app share card. When its view is created it requests policies of type 7 for the bound
 * item. Once one arrives it binds the views, parses the policy's itemSubject JSON, loads its
 * poster, fills in the sharer's avatar and name, and draws a QR code for the share URL. The host
 * activity captures the card with createShareBitmap and reads rules HTML through getPolicyRules.
 * Views and jsonObject are bound only after the network response, so before then createShareBitmap
 * returns null and getPolicyRules returns an empty string.
 */
package com.zenvolio.app.module.operation.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.operation.bean.Policy;
import com.zenvolio.app.module.operation.bean.response.PolicyListResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.CircleImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppShareBmFragment extends SuperFragment {
    private LinearLayout llTop;
    private CircleImageView ivAvatar,ivAvatar1;
    private TextView userName;
    private ImageView scanImage,shareIv;
    private TextView userName1,tvContent,tvContent2;
    private RoundedCornersTransformation transformationTop;
    private View linearLayout5;
    /**
     * Built in showView and read by createQRBitmap, so it stays null until a type-7 policy has
     * arrived.
     */
    private String shareUrl;
    /**
     * Parsed from the chosen policy's itemSubject; supplies the poster URL and the ruleText
     * returned to the activity.
     */
    private JSONObject jsonObject;

    /**
     * First type-7 policy found in the response; stays null if none matched.
     */
    private Policy policy;

    /**
     * Plain factory with no arguments; all the fragment's data comes from the request started in
     * onCreateView.
     */
    public static AppShareBmFragment getShareBmFragment(){
        return new AppShareBmFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Rounds only the top corners of the poster, with a radius of 5.3 dp converted to pixels.
        transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(5.3f), TransformationUtils.CornerType.TOP);

        // rootView is kept so initView can look up the child views later, after the response has
        // arrived.
        rootView = layoutInflater.inflate(R.layout.fragment_app_share, container, false);
        // The request starts before the view is returned, so the card stays unbound until the
        // response handler calls initView.
        getPolicy();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 获取规则
     */
    public String getPolicyRules(){
        if(jsonObject != null) {
            return jsonObject.optString("ruleText");
        }
        return "";
    }

    private void getPolicy(){
        ApiParam param = new ApiParam();
        param.setResponseClazz(PolicyListResponse.class);
        param.setUrl(Url.APP_SHARE_POLICY);
        // Sends the bound item id and policy type 7; the returned list is still filtered for type
        // 7 below.
        param.putParam("itemId", activity.getBindIid());
        param.putParam("policyType", 7);

        executeRequest(new ApiRequest(param, new MyResponseListener<PolicyListResponse>(activity){
            @Override
            public void onResponse(PolicyListResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    // Takes the first entry whose policy type is 7 and stops; a null or empty list
                    // leaves policy as it was.
                    if(response.getT() != null && response.getT().size() > 0){
                        for(int i = 0;i < response.getT().size();i++){
                            if(response.getT().get(i).getPolicyType() == 7){
                                policy = response.getT().get(i);
                                break;
                            }
                        }
                    }

                    // Views are bound only when a type-7 policy exists; an unsuccessful or empty
                    // response leaves the card blank, and network errors go only to the base error
                    // listener.
                    if(policy != null){
                        initView();
                    }
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * 初始化界面数据
     */
    private void initView(){
        llTop = (LinearLayout) rootView.findViewById(R.id.llTop);
        userName = (TextView) rootView.findViewById(R.id.userName);
        userName1 = (TextView) rootView.findViewById(R.id.userName1);
        scanImage = (ImageView) rootView.findViewById(R.id.scan_image);
        shareIv = (ImageView) rootView.findViewById(R.id.shareIv);
        ivAvatar = (CircleImageView) rootView.findViewById(R.id.ivAvatar);
        ivAvatar1 = (CircleImageView) rootView.findViewById(R.id.ivAvatar1);
        linearLayout5 = rootView.findViewById(R.id.linearLayout5);
        tvContent = (TextView) rootView.findViewById(R.id.tvContent);
        tvContent2 = (TextView) rootView.findViewById(R.id.tvContent2);

        // The text is a fixed prefix joined with the app name string resource.
        tvContent.setText("快来和我一起使用" + getString(R.string.app_name));

        try {
            // If itemSubject is not valid JSON the exception is only printed and jsonObject keeps
            // its earlier value.
            jsonObject = new JSONObject(policy.getItemSubject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Loads the poster URL into shareIv with the top-rounded transformation; returning false
        // from both listener methods lets Glide go on to set the image or error drawable itself.
        Glide.with(this).load(jsonObject.optString("poster")).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                LogUtils.e(TAG,"onResourceReady");
                // Once the poster is ready shareIv is made invisible; createShareBitmap sets it
                // visible again right before each capture.
                shareIv.setVisibility(View.INVISIBLE);
                return false;
            }
        }).centerCrop().placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformationTop).into(shareIv);

        showView();

        // After 800 ms the card is captured once and the returned bitmap is not stored, so what
        // remains is shareIv set visible and a failure toast if nothing was captured.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createShareBitmap();
            }
        }, 800);
    }

    /**
     * 显示头部分享数据
     */
    private void showView() {
        // The bound item id goes in as iid and the current user role id as rid, so item 12 with
        // role 345 gives the share base URL followed by ?iid=12&rid=345.
        shareUrl = Url.App_SHARE_URL + "?iid=" + activity.getBindIid() + "&rid=" + AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
        String user = "";
        String avatar = "";
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(avatar)) {
            if (ivAvatar != null) {
                Glide.with(this).load(BaseUtils.transformImageUrl(avatar, 44, 44)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(
                        new CircleCropTransformation(activity)).into(ivAvatar);
            }

            Glide.with(this).load(BaseUtils.transformImageUrl(avatar, 44, 44)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(
                    new CircleCropTransformation(activity)).into(ivAvatar1);



            userName.setText(user);
            if (userName1 != null)
                userName1.setText(user);
        } else if (GuestUtils.isGuest()) {
            if (ivAvatar != null) {
                Glide.with(this).load(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(
                        new CircleCropTransformation(activity)).into(ivAvatar);
            }

            Glide.with(this).load(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(
                    new CircleCropTransformation(activity)).into(ivAvatar1);

            userName.setText(getString(R.string.app_name));
            if (userName1 != null)
                userName1.setText(getString(R.string.app_name));
        } else {
            // Signed-in users get the role's image path, resized through transformImageUrl to 44
            // by 44 and cropped to a circle, plus the role nickname on both name views.
            if (ivAvatar != null) {
                Glide.with(this).load(BaseUtils.transformImageUrl(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath(), 44, 44)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(
                        new CircleCropTransformation(activity)).into(ivAvatar);
            }

            Glide.with(this).load(BaseUtils.transformImageUrl(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath(), 44, 44)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(
                    new CircleCropTransformation(activity)).into(ivAvatar1);


            userName.setText(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
            if (userName1 != null)
                userName1.setText(BaseApplication.getCurrentUserRole(activity
                        .getBindIid()).getNickname());
        }

        // showView runs only from initView, which is reached only with a non-null policy, so on
        // that path the title always fills tvContent2.
        if(policy != null) {
            tvContent2.setText(policy.getTitle());
        }
        // The QR code encodes shareUrl, which is assigned at the top of this method, so this call
        // must stay after that assignment.
        createQRBitmap(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(),activity.getBindIid());
    }

    /**
     * Captures the view linearLayout5 through its drawing cache and returns a standalone copy, or
     * returns null after showing a toast.
     */
    public Bitmap createShareBitmap() {
        Bitmap bmp = null;
        // Before a type-7 policy has loaded the views are unbound and there is nothing to capture.
        if (linearLayout5 != null) {
            // Makes the poster view visible so that it appears in the captured image.
            shareIv.setVisibility(View.VISIBLE);
            linearLayout5.setDrawingCacheEnabled(true);
            // The drawing cache is released when caching is switched off, so the pixels are copied
            // into a separate bitmap first.
            Bitmap cache = linearLayout5.getDrawingCache();
            if (cache != null) bmp = Bitmap.createBitmap(cache);
            linearLayout5.setDrawingCacheEnabled(false);
        }
        if (bmp == null)
            Toast.makeText(activity.getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
        return bmp;
    }

    /**
     * Encodes shareUrl as a square QR code with low error correction, UTF-8 text and a margin of
     * 1, sized to 30 percent of screen width, so a 1080 px wide screen gives 324x324.
     */
    public void createQRBitmap(long rid, long bindIid){
        String qrUrl = shareUrl;
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.encodeBitmap(qrUrl,
                    BarcodeFormat.QR_CODE,
                    (int) (DeviceUtils.getScreenWidth() * 0.3),
                    (int) (DeviceUtils.getScreenWidth() * 0.3),
                    hints);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // A WriterException leaves bitmap null, which shows a failure toast and leaves scanImage
        // unchanged.
        if(bitmap!=null){
            scanImage.setImageBitmap(bitmap);
        }else{
            BaseUtils.showToast(activity, "二维码生成失败");
        }
    }
}
