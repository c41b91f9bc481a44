/*
 * Builds the link to share for the current card, draws a poster image for some card types before
 * sending it to WeChat, routes edit and delete actions to the matching server calls, and opens
 * picker screens for the extra share buttons. jointShareUrl keeps the base class result when it is
 * non-empty. Otherwise it decodes the card's click JSON by card type, and for type 0 by the action
 * id inside it, to assemble a URL. The WeChat, poster and extra-button code read the inherited
 * shareUrl field as it stands. The static delete helpers each send one request and finish the
 * calling activity when the server reports success.
 */
package com.zenvolio.app.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.bnb.activity.MatingDetailActivity;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutDoorShareBmActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.activity.ShoppingQRCodeActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteDelAppParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteDelAppResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.MateDeleteParam;
import com.zenvolio.app.util.common.QCUtil;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.imagepicker.NetWorkImagePickerActivity;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.video.live.request.UpdateLiveParam;

import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on state inherited from BaseShareDialog: commonCard is the card being shared, context is
 * the hosting SuperActivity (its bind iid, progress UI and request queue are used), and shareUrl
 * is the link the sharing and picker code reads.
 */
public class ShareDialog extends BaseShareDialog {

    /**
     * For card type 0, cardClick holds a serialized OperateAction: its aid picks the URL template
     * and its p field is a JSON string of parameters. For every other card type, the parameters
     * sit directly in the cardClick JSON. A parse failure is caught, and the method returns
     * whatever shareUrl held at that moment. That can be the empty base result or a partly built
     * link.
     */
    @Override
    protected String jointShareUrl() {
        String shareUrl = super.jointShareUrl();
        if(!TextUtils.isEmpty(shareUrl)) {
            return shareUrl;
        }

        // Looked up once. It is read only by action 26 (passed to GoodsDetailActivity.getShareUrl)
        // and by card type 11, which builds nothing when the role is null.
        UserRole userRole = BaseApplication.getCurrentUserRole(context.getBindIid());

        try {
            if (commonCard.getCardType() == 0) {
                // When parsing yields a null action, nothing below runs and the empty base result
                // is returned.
                OperateAction action = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                if (action != null) {
                    // baseUrl starts as the base result, so an aid without a case below ends up
                    // copied back unchanged at the assignment after the switch.
                    String baseUrl = shareUrl;
                    switch (action.getAid()) {
                        case 57:
                            JSONObject jsonObject = new JSONObject(action.getP());
                            // optLong gives 0 when "id" is missing from p, so the link then ends
                            // in 0 instead of failing.
                            baseUrl = com.zenvolio.core.config.Url.H5_SHARE_TRIP_DETAIL + jsonObject.optLong("id");
                            break;
                        case 38:
                            // Example: p {"id":15} gives COMMON_HEAD_URL_H5 + "/app/bnb/" + the
                            // company_interest_id string + "/15". A ridSecret query is added only
                            // when one can be created.
                            baseUrl = Url.COMMON_HEAD_URL_H5 + "/app/bnb/" + BaseApplication.getContext().getString(R.string.company_interest_id)
                                    + "/" + new JSONObject(action.getP()).optLong("id");
                            try {
                                // The secret is URL-encoded and added only when non-empty. If
                                // createRidSecret throws, the error is printed and the link is
                                // shared without the query.
                                String ridSecret = BaseShareDialog.createRidSecret();
                                if (!TextUtils.isEmpty(ridSecret)) {
                                    baseUrl += "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 72:
                            // This action reads "iid" from p rather than "id". A missing key
                            // yields "/app/act/0/distrList".
                            baseUrl = Url.COMMON_HEAD_URL_H5 + "/app/act/" + new JSONObject(action.getP()).optLong("iid") + "/distrList";
                            try {
                                String ridSecret = BaseShareDialog.createRidSecret();
                                if (!TextUtils.isEmpty(ridSecret)) {
                                    baseUrl += "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 26:
                            // The shop and fromType parameters start with '&', so they are added
                            // only inside the branch that first opened the query with ridSecret.
                            // optInt gives 0 for a missing fromType, so "&fromType=0" is appended
                            // unless the value is negative. Example: secret "s", shopId 12, no
                            // fromType gives "...?ridSecret=s&shopid=12&fromType=0".
                            baseUrl = GoodsDetailActivity.getShareUrl(new JSONObject(action.getP()).optString("goodsId"), userRole);
                            try {
                                String ridSecret = BaseShareDialog.createRidSecret();
                                if (!TextUtils.isEmpty(ridSecret)) {
                                    baseUrl += "?ridSecret=" +
                                            BaseUtils.urlEncode(ridSecret);
                                    long shopId = new JSONObject(action.getP()).optLong("shopId");
                                    if (shopId > 0) baseUrl += "&shopid=" + shopId;
                                    int fromType = new JSONObject(action.getP()).optInt("fromType");
                                    if (fromType >= 0) {
                                        baseUrl += "&fromType=" + fromType;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An exception while adding the query returns the link built so
                                // far at once, with no distrKey.
                                return baseUrl;
                            }
                            shareUrl = baseUrl;
                            // distrKey is read from the outer cardClick JSON, not from p. The
                            // separator depends on whether a query already exists. With secret "s"
                            // and key "k", the link ends "?ridSecret=s&disrParentMultiDisKey=k".
                            // With no secret, it ends "?disrParentMultiDisKey=k".
                            String distrKey = new JSONObject(commonCard.getCardClick()).optString("distrKey");
                            if(distrKey != null && distrKey.length() > 0) {
                                if(baseUrl.indexOf("?") > -1) {
                                    baseUrl += "&disrParentMultiDisKey=" + distrKey;
                                } else {
                                    baseUrl += "?disrParentMultiDisKey=" + distrKey;
                                }
                            }
                            break;
                        case 36:
                            // Uses EventInfoActivity.SIMPLE_ACT_URL_HEAD, a different head from
                            // the one card type 9 uses below.
                            baseUrl = EventInfoActivity.SIMPLE_ACT_URL_HEAD + AppApplication.getContext().getString(R.string.company_interest_id) + "/detail/" + new JSONObject(action.getP()).optLong("id");
                            break;
                        case 37:
                            // The id is taken as a string here, so a missing key leaves the link
                            // ending in "/detail/".
                            baseUrl = InformationDetailActivity.INFORMATION_URL_HEAD + BaseApplication.getContext().getString(R.string.company_interest_id) + "/detail/" + new JSONObject(action.getP()).optString("id");
                            try {
                                String infoDistrKey = new JSONObject(commonCard.getCardClick()).optString("distrKey");
                                // No other query is added for this action, so the key always opens
                                // the query with '?'.
                                if (infoDistrKey != null && infoDistrKey.length() > 0) {
                                    baseUrl += "?disrParentMultiDisKey=" + infoDistrKey;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 39:
                            JSONObject object = new JSONObject(action.getP());
                            baseUrl = MatingDetailActivity.MATING_DETAIL_URL_HEAD+BaseApplication.getContext().getString(R.string.company_interest_id)+"/pack/"+object.optLong("id");
                            break;
                    }
                    // Each matched aid replaces shareUrl with its assembled link. For 26 this also
                    // replaces the value stored just before the distrKey step.
                    shareUrl = baseUrl;
                }
            } else {
                // 出错时返回已拼好的部分
                try {

                    // Card types without a case here keep the base result. An exception in any
                    // case keeps what shareUrl held when it was thrown.
                    switch (commonCard.getCardType()) {
                        case 2000:
                            JSONObject cardClickJson = new JSONObject(commonCard.getCardClick());
                            // opt returns null for a missing key, and String.valueOf then gives
                            // the text "null". So a card without "rid" yields "&rid=null" rather
                            // than an error.
                            StringBuilder sbIdUrl = new StringBuilder().append(ShoppingQRCodeActivity.ACT_URL_HEAD).append("&rid=")
                                    .append(BaseUtils.urlEncode(String.valueOf(cardClickJson.opt("rid")))).append("&iid=")
                                    .append(BaseUtils.urlEncode(String.valueOf(cardClickJson.opt("iid"))));
                            shareUrl = sbIdUrl.toString();
                            break;
                        case 2001:
                            JSONObject cardClick2001Json = new JSONObject(commonCard.getCardClick());
                            shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/store/"
                                    + BaseUtils.urlEncode(String.valueOf(cardClick2001Json.opt("iid"))) + "/invite?rid=" + BaseUtils.urlEncode(String.valueOf(cardClick2001Json.opt("rid")));
                            break;
                        case 2003:
                            // Types 2002 and 2003 share the stored "url" as is. optString gives ""
                            // when the key is absent, so shareUrl becomes empty.
                            shareUrl = new JSONObject(commonCard.getCardClick()).optString("url");
                            break;
                        case 2002:
                            shareUrl = new JSONObject(commonCard.getCardClick()).optString("url");
                            break;
                        case 2004:
                            JSONObject cardClick2004Json = new JSONObject(commonCard.getCardClick());
                            // The iid is concatenated unencoded, and the secret is appended raw
                            // after the trailing "ridSecret=". If createRidSecret throws, the link
                            // keeps the bare "&ridSecret=" and has no shopId. The shop id comes
                            // from the "id" key.
                            shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/account/smallStore?iid=" + cardClick2004Json.opt("iid") + "&ridSecret=";
                            String ridSecret;
                            try {
                                ridSecret = BaseShareDialog.createRidSecret();
                                if (!TextUtils.isEmpty(ridSecret)) {
                                    shareUrl += ridSecret;
                                }
                                shareUrl += "&shopId=" + cardClick2004Json.opt("id");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2005:
                            JSONObject cardClick2005Json = new JSONObject(commonCard.getCardClick());
                            // Same shape as 2004, but the shop id comes from "shopId" and
                            // "&source=1" is added. Both are skipped together if createRidSecret
                            // throws.
                            shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/account/distributionStore?iid=" + cardClick2005Json.opt("iid") + "&ridSecret=";
                            try {
                                String sid = BaseShareDialog.createRidSecret();
                                if (!TextUtils.isEmpty(sid)) {
                                    shareUrl += sid;
                                }
                                shareUrl += "&shopId=" + cardClick2005Json.opt("shopId");
                                shareUrl += "&source=1";
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        case 11:
                            // Without a current user role, no note link is built and the base
                            // result is kept.
                            if (userRole != null) {
                                JSONObject noteJson = new JSONObject(commonCard.getCardClick());
                                StringBuilder sbNoteUrl = new StringBuilder().append(Url.NOTE_BASE_URL).append(AppApplication.getContext().getString(R.string.company_interest_id))
                                        .append("/detail/").append(noteJson.optString("id"));

                                shareUrl = sbNoteUrl.toString();
                            }
                            break;
                        case 10:
                            JSONObject togatherJson = new JSONObject(commonCard.getCardClick());
                            // The ".../detail/" suffix is concatenated into the head before the
                            // numeric id is appended. A missing id yields "/detail/0".
                            StringBuilder sbTogatherIdUrl = new StringBuilder().append(OutdoorsDetailActivity.ACT_URL_HEAD)
                                    .append(AppApplication.getContext().getString(R.string.company_interest_id) + "/detail/").append(togatherJson.optLong("id"));
                            shareUrl = sbTogatherIdUrl.toString();
                            break;
                        case 9:
                            JSONObject actJson = new JSONObject(commonCard.getCardClick());
                            StringBuilder sbActUrl = new StringBuilder().append(EventInfoActivity.ACT_URL_HEAD).append(AppApplication.getContext().getString(
                                    R.string.company_interest_id)).append("/detail/").append(actJson.optLong("id"));
                            shareUrl = sbActUrl.toString();
                            // Unlike the type 0 cases, this call has no inner try. If it throws,
                            // the outer catch keeps the plain detail link just assigned.
                            String actRidSecret = BaseShareDialog.createRidSecret();
                            if (!TextUtils.isEmpty(actRidSecret)) {
                                shareUrl += "?ridSecret=" + BaseUtils.urlEncode(actRidSecret);
                                long actShopId = actJson.optLong("shopId");
                                if (actShopId > 0) {
                                    shareUrl += "&shopId=" + actShopId;
                                }
                                // As with action 26, a missing fromType reads as 0 and is appended
                                // whenever a secret exists.
                                int actFromType = actJson.optInt("fromType");
                                if (actFromType >= 0) {
                                    shareUrl += "&fromType=" + actFromType;
                                }
                            }
                            String actDistrKey = actJson.optString("distrKey");
                            if (actDistrKey != null && actDistrKey.length() > 0) {
                                // With no secret, the link has no '?' yet, so distrKey opens the
                                // query itself.
                                if (shareUrl.indexOf("?") > -1) {
                                    shareUrl += "&disrParentMultiDisKey=" + actDistrKey;
                                } else {
                                    shareUrl += "?disrParentMultiDisKey=" + actDistrKey;
                                }
                            }
                            break;
                        case 2006:
                            JSONObject liveJson = new JSONObject(commonCard.getCardClick());
                            // Uses the same head and query rules as type 9, but adds no distrKey.
                            StringBuilder sbLiveUrl = new StringBuilder().append(EventInfoActivity.ACT_URL_HEAD).append(AppApplication.getContext().getString(
                                    R.string.company_interest_id)).append("/detail/").append(liveJson.optLong("id"));
                            shareUrl = sbLiveUrl.toString();
                            String liveRidSecret = BaseShareDialog.createRidSecret();
                            if (!TextUtils.isEmpty(liveRidSecret)) {
                                shareUrl += "?ridSecret=" + BaseUtils.urlEncode(liveRidSecret);
                                long liveShopId = liveJson.optLong("shopId");
                                if (liveShopId > 0) {
                                    shareUrl += "&shopId=" + liveShopId;
                                }
                                int liveFromType = liveJson.optInt("fromType");
                                if (liveFromType >= 0) {
                                    shareUrl += "&fromType=" + liveFromType;
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return shareUrl;
    }

    /**
     * 分享图片前，若shareUrl最后一个参数为cname，将其值替换为应用名
     */
    private void changeShareUrlWhenImage() {
        // Example: "...?a=1&cname=xyz" ends in the segment "cname=xyz", so every "xyz" in the
        // whole URL is replaced by app_name. A URL without '&' is treated as one segment. "cname"
        // with no value splits to one element, and the resulting index error is caught, leaving
        // the URL as it was. A null shareUrl is caught the same way.
        try {
            String[] cnameStr = shareUrl.split("&");
            String[] str = cnameStr[cnameStr.length - 1].split("=");
            if ("cname".equals(str[0])) {
                shareUrl = shareUrl.replace(str[1], BaseApplication.getContext().getString(R.string.app_name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only card types 9, 10 and 11 with flag 1 can take the poster route. Every other combination
     * ends in shareWeixinComn(flag). Any exception is printed and nothing is shared.
     */
    @Override
    protected void shareToWeixin(final int flag) {
        try {
            if (commonCard.getCardType() == 0) {
                OperateAction actionNo7 = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                if (actionNo7 != null && actionNo7.getAid() == 26 && flag == 1) {
                    shareWeixinComn(flag);
                } else {
                    shareWeixinComn(flag);
                }
            } else if ((commonCard.getCardType() == 9 || commonCard.getCardType() == 10 || commonCard.getCardType() == 11) && flag == 1) {

                // The rewrite runs before the branch, so the plain share also gets the rewritten
                // shareUrl when the poster switch is off.
                changeShareUrlWhenImage();

                // BaseUtils.getFlagDigitPosition(1, 7) decides whether a poster is drawn or the
                // ordinary share is used.
                if (BaseUtils.getFlagDigitPosition(1, 7)) {
                    shareOutDoorBitmap(flag);
                } else {
                    shareWeixinComn(flag);
                }
            } else {
                shareWeixinComn(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loading is split across threads. Glide images and the QR code load in doInBackground,
     * because get() blocks. Drawing and sharing happen in onPostExecute on the main thread. The
     * progress shown here is dismissed at the end of onPostExecute on every path.
     */
    private void shareOutDoorBitmap(final int flag) {
        context.showProgress();
        AsyncTask<Object, Object, Bitmap[]> asyncTask = new AsyncTask<Object, Object, Bitmap[]>() {
            @Override
            protected void onPostExecute(Bitmap[] strings) {
                super.onPostExecute(strings);
                // doInBackground returns null on any caught failure, which leads to the failure
                // toast below.
                if (strings != null && strings.length > 0) {
                    try {
                        // getString throws when "time" or "name" is missing. The catch then skips
                        // the share without a toast, and progress is still dismissed.
                        JSONObject jsonObject = new JSONObject(commonCard.getCardClick());
                        String address = jsonObject.optString("address");
                        String time = jsonObject.getString("time");
                        String name = jsonObject.getString("name");
                        // Array positions must match doInBackground's order: blank canvas,
                        // background, avatar, QR code, title image. The first bitmap is drawn into
                        // in place.
                        createShareOutDoorBitmap(strings[0], commonCard.getCardType(), context.getString(R.string.app_name), commonCard.getCardTitle(), name
                                , strings[1], strings[2], strings[3], strings[4], time, address);
                        Bitmap bitmap = strings[0];
                        Matrix matrix = new Matrix();    //创建 Matrix 参数
                        matrix.setScale(0.4f, 0.4f);  //设置缩放倍数（0~1）
                        // A 0.4 scale turns the 640 x 1008 poster into a copy of about 256 x 403.
                        // The scaled copy is passed first and the full poster second.
                        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        WeixinShareUtils.getInstance().shareImage(resultBitmap, bitmap, flag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BaseUtils.showToast(context, "分享失败");
                }
                context.dismissProgress();
            }

            @Override
            protected Bitmap[] doInBackground(Object... params) {
                try {
                    // The 640 x 1008 target matches the blank canvas and the exact measure specs
                    // used when the layout is drawn.
                    Bitmap outdoorBg = Glide.with(context).load(commonCard.getCardImage()).asBitmap().centerCrop().into(640, 1008).get();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(commonCard.getCardClick());
                        // A missing leaderImgUrl throws JSONException, and the task returns null.
                        String leaderImgUrl = jsonObject.getString("leaderImgUrl");
                        String userImgUrl = BaseUtils.transformImageUrl(leaderImgUrl, 100, 100);
                        Bitmap userImg = Glide.with(context).load(userImgUrl).asBitmap().transform
                                (new CircleCropTransformation(context)).into(100, 100).get();
                        // RGB_565 has no alpha channel, so the finished poster is opaque.
                        Bitmap bitmap = Bitmap.createBitmap(640, 1008, Bitmap.Config.RGB_565);
                        // Encodes the current shareUrl at size 190. On the calling path, that URL
                        // has already had its cname value rewritten.
                        Bitmap qrCodeBitmap = QCUtil.createQcBitmap(shareUrl, 190);
                        int[] resIds = {R.drawable.outdoor_share_bg_1, R.drawable.outdoor_share_bg_2, R.drawable.outdoor_share_bg_3,
                                R.drawable.outdoor_share_bg_4, R.drawable.outdoor_share_bg_5};
                        Random random = new Random();
                        // nextInt(5) yields 0 to 4, one index per entry in resIds. Adding or
                        // removing a background drawable means changing this bound too.
                        int ranPosition = random.nextInt(5);
                        Bitmap title = Glide.with(context).load(resIds[ranPosition]).asBitmap().centerCrop().into(640, 1008).get();
                        return new Bitmap[]{bitmap, outdoorBg, userImg, qrCodeBitmap, title};
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        BaseUtils.executeAsyncTask(asyncTask);
    }

    /**
     * 将分享布局绘制到bitmap上
     */
    private void createShareOutDoorBitmap(Bitmap bitmap, int type, String appName, String title, String name, Bitmap outdoorBg, Bitmap
            userImg, Bitmap qrCodeBitmap, Bitmap titleBg, String time, String address) {
        // The canvas wraps the caller's bitmap, so drawing the view fills that same bitmap, which
        // is then shared.
        Canvas canvas = new Canvas(bitmap);
        // The content view is passed only as the inflation parent. With attachToRoot false, the
        // layout is never added to the screen.
        View view = context.getLayoutInflater().inflate(R.layout.item_outdoor_share_layout, context.getContentView(), false);
        TextView tvAppType = (TextView) view.findViewById(R.id.tv_app_type);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvQrCode = (TextView) view.findViewById(R.id.tv_qr_code);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
        ImageView ivOutdoorBg = (ImageView) view.findViewById(R.id.iv_outdoor_bg);
        ImageView ivTitleBg = (ImageView) view.findViewById(R.id.iv_title_bg);
        ImageView ivUserImg = (ImageView) view.findViewById(R.id.iv_user_img);
        ImageView ivQrCode = (ImageView) view.findViewById(R.id.iv_qr_code);
        String moduleName = "";
        // The module name is the first module whose type equals the card type, and it stays ""
        // when none matches. A null role throws here, and the caller's catch then skips the share.
        for (ArticleModule module : BaseApplication.getCurrentUserRole(context.getBindIid()).getInterest().getModules()) {
            if (module.getModuleType() == type) {
                moduleName = module.getModuleName();
                break;
            }
        }
        String appAndIay = "";
        // The label before the name depends on the card type. Other types leave it empty, giving
        // ": name".
        if (type == 9) {
            appAndIay = "领队";
        } else if (type == 10) {
            appAndIay = "发起者";
        } else if (type == 11) {
            appAndIay = "by";
            // For type 11, the address line carries a view-count icon. An address of "0" hides the
            // line. Otherwise "25" becomes "25次浏览".
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_see_count);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvAddress.setCompoundDrawables(drawable, null, null, null);
            if ("0".equals(address)) {
                tvAddress.setVisibility(View.GONE);
            } else {
                address += "次浏览";
            }
        }
        tvAppType.setText(appName + "·" + moduleName);
        tvTitle.setText(title);
        tvName.setText(appAndIay + ": " + name);
        tvQrCode.setText("看我的" + moduleName);
        tvTime.setText(time);
        tvAddress.setText(address);
        ivOutdoorBg.setImageBitmap(outdoorBg);
        ivTitleBg.setImageBitmap(titleBg);
        ivUserImg.setImageBitmap(userImg);
        ivQrCode.setImageBitmap(qrCodeBitmap);
        // The view has no size until it is measured and laid out. The exact 640 x 1008 specs make
        // it fill the canvas bitmap before draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1008, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
    }

    /**
     * Forwards only when the card is type 0 with aid 57 and the host is a TripDetailActivity. Any
     * other case does nothing.
     */
    @Override
    protected void editTrip() {
        OperateAction action = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
        if(commonCard.getCardType() == 0 && action != null && action.getAid() == 57 && context instanceof TripDetailActivity) {
            ((TripDetailActivity) context).editTrip();
        }
    }

    /**
     * Dispatches on card type: type 10 deletes by numeric id, and type 11 by string id. For type
     * 0, aid 57 deletes a trip using the id from p, aid 68 calls del on a LiveDetailActivity host,
     * and aid 41 ends a live room by roomNo. Other combinations do nothing. Only JSONException is
     * caught.
     */
    @Override
    protected void delete() {
        try {
            OperateAction actionDelete = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
            if (commonCard.getCardType() == 10) {
                JSONObject togatherJson = new JSONObject(commonCard.getCardClick());
                deleteTogather(togatherJson.optLong("id"), context);
            } else if (commonCard.getCardType() == 11) {
                JSONObject noteJson = new JSONObject(commonCard.getCardClick());
                deleteNote(noteJson.optString("id"), context);
            } else if (commonCard.getCardType() == 0 && actionDelete != null) {
                if (actionDelete.getAid() == 57) {
                    JSONObject jsonObjectDelete = new JSONObject(actionDelete.getP());
                    deleteTrip(jsonObjectDelete.optLong("id"), context);
                } else if(actionDelete.getAid() == 68) {
                    if(context instanceof LiveDetailActivity) {
                        ((LiveDetailActivity) context).del();
                    }
                } else if(actionDelete.getAid() == 41) {
                    JSONObject jsonObject = new JSONObject(actionDelete.getP());
                    deleteLiveVideo(jsonObject.optString("roomNo"), context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends TRIP_DELETE with the current role's interest id and role id. Both lookups need a
     * non-null role for the bound iid. On success it broadcasts a local "delete_trip" intent
     * carrying the id, notifies the me page, shows a toast, sets RESULT_OK and finishes. A failed
     * response or network error is left to the listener base classes.
     */
    public static void deleteTrip(final long id, final SuperActivity superActivity) {
        ApiParam param = new ApiParam(Url.TRIP_DELETE, AbstractResponse.class);
        param.putParam("iid", BaseApplication.getCurrentUserRole(superActivity.getBindIid()).getInterestId());
        param.putParam("rid", BaseApplication.getCurrentUserRole(superActivity.getBindIid()).getId());
        param.putParam("id", id);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<AbstractResponse>(superActivity){
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if(response.isSuccess()) {
                    Intent intent = new Intent("delete_trip");
                    intent.putExtra("id", id);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(activity, "删除成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }, new MyResponseErrorListener(superActivity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        superActivity.executeRequest(request);
    }

    /**
     * Authenticates with the access token and sends the mate id, interest id, role id and user id.
     * On success it shows a toast, sets RESULT_OK and finishes. Unlike deleteTrip, it sends no
     * broadcast.
     */
    public static void deleteTogather(long togatherId, final SuperActivity superActivity) {
        MateDeleteParam mateDeleteParam = new MateDeleteParam(BaseApplication.getAccessToken());
        mateDeleteParam.setApiMateId(togatherId);
        mateDeleteParam.setApiIid(BaseApplication.getCurrentUserRole(superActivity.getBindIid()).getInterestId());
        mateDeleteParam.setApiRid(BaseApplication.getCurrentUserRole(superActivity.getBindIid()).getId());
        mateDeleteParam.setApiUid(BaseApplication.getUserId_2());
        ApiRequest request = new ApiRequest(mateDeleteParam, new MyResponseListener<ApiResponse>(superActivity){
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    BaseUtils.showToast(activity,"删除成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        },new MyResponseErrorListener(superActivity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        superActivity.executeRequest(request);
    }

    /**
     * 删除笔记
     *
     * @param noteId        笔记Id
     * @param superActivity 参数
     */

    public static void deleteNote(String noteId, final SuperActivity superActivity) {
        // Follows the same flow as deleteTogather, but the note id is sent as a string and no user
        // id is set.
        ActivityNoteDelAppParam activityNoteDelAppParam = new ActivityNoteDelAppParam(BaseApplication.getAccessToken());
        activityNoteDelAppParam.setApiIid(BaseApplication.getCurrentUserRole(superActivity.getBindIid()).getInterestId());
        activityNoteDelAppParam.setApiRid(BaseApplication.getCurrentUserRole(superActivity.getBindIid()).getId());
        activityNoteDelAppParam.setApiNoteId(noteId);
        ApiRequest request = new ApiRequest(activityNoteDelAppParam, new MyResponseListener<ActivityNoteDelAppResponse>(superActivity) {
            @Override
            public void onResponse(ActivityNoteDelAppResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(activity, "删除成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }, new MyResponseErrorListener(superActivity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        superActivity.executeRequest(request);
    }

    /**
     * Sends no delete call. It updates the live room with status 4, taking the interest id from
     * getInterest().getIid(). The success result carries is_success=true, so the caller can tell
     * this outcome from a plain RESULT_OK.
     */
    public static void deleteLiveVideo(String roomNo, final SuperActivity superActivity) {
        UpdateLiveParam liveParam = new UpdateLiveParam();
        liveParam.setIid(BaseApplication.getCurrentUserRole(superActivity.getBindIid()).getInterest().getIid());
        liveParam.setRid(BaseApplication.getCurrentUserRole(superActivity.getBindIid()).getId());
        liveParam.setRoomNo(roomNo);
        liveParam.setStatus(4);
        ApiRequest request = new ApiRequest(liveParam, new MyResponseListener<ApiResponse>(superActivity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(activity, "删除成功");
                    Intent intent = new Intent();
                    intent.putExtra("is_success", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        }, new MyResponseErrorListener(superActivity));
        superActivity.executeRequest(request);
    }

    @Override
    public void otherItem(int buttonRes) {
        if (buttonRes == R.drawable.share_popu_icon_picture_selector) {
            try {
                Intent intentSX = new Intent(context, OutDoorShareBmActivity.class);
                String title = commonCard.getCardTitle();
                // The "[我推荐]" tag is stripped from the title only when the card's action aid is
                // 68.
                if (commonCard.getCardTitle().startsWith("[我推荐]")) {
                    OperateAction action = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                    if (action.getAid() == 68) {
                        title = title.replace("[我推荐]", "");
                    }
                }
                // A 2004 card also passes the leader image, the name and index 5. A missing key
                // throws JSONException, and the screen is then not opened.
                if (commonCard.getCardType() == 2004) {
                    JSONObject cardClickJson = new JSONObject(commonCard.getCardClick());
                    String leaderImgUrl = cardClickJson.getString("leaderImgUrl");
                    String nikeName = cardClickJson.getString("name");
                    intentSX.putExtra("imageUrl", leaderImgUrl);
                    intentSX.putExtra("index", 5);
                    intentSX.putExtra("name", nikeName);
                }
                intentSX.putExtra("extra_title", title);
                JSONObject actJson = new JSONObject(commonCard.getCardClick());
                // optLong gives 0 when the card has no "id".
                long shareId = actJson.optLong("id");
                intentSX.putExtra("id", shareId);
                intentSX.putExtra("type", commonCard.isDistribution());
                intentSX.putExtra("url", shareUrl);
                intentSX.putExtra("cardClick", commonCard.getCardClick());
                // When the card has no URL list, its single cover image is sent as a one-element
                // array.
                if (commonCard.getUrls() != null && commonCard.getUrls().length != 0) {
                    intentSX.putExtra("club_desc", commonCard.getUrls());
                } else {
                    intentSX.putExtra("club_desc", new String[]{commonCard.getCardImage()});
                }
                context.startActivity(intentSX);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog is dismissed whether or not the share screen was started.
            dismiss();
        } else if (buttonRes == R.drawable.share_popu_icon_circle_img_normal) {
            String[] imgPath = null;
            // The fallback to the cover image always yields a one-element array, so the check
            // below opens the picker in that case too.
            if (commonCard.getUrls() != null && commonCard.getUrls().length != 0) {
                imgPath = commonCard.getUrls();
            } else {
                imgPath = new String[]{commonCard.getCardImage()};
            }
            if (imgPath != null && imgPath.length > 0) {
                Intent intent = new Intent(context, NetWorkImagePickerActivity.class);
                intent.putExtra("path", imgPath);
                intent.putExtra("extra_title", commonCard.getCardTitle());
                intent.putExtra("url", shareUrl);
                try {
                    // distrKey is passed only when non-empty. A JSON error just omits it, and the
                    // picker still opens.
                    String distrKey = new JSONObject(commonCard.getCardClick()).optString("distrKey");
                    if(distrKey != null && distrKey.length() > 0) {
                        intent.putExtra("distrKey", distrKey);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                context.startActivity(intent);
                dismiss();
            }
        } else if (buttonRes == R.drawable.share_ic_movie_selector) {//视频图片
            String[] imgPath = null;
            if (commonCard.getUrls() != null && commonCard.getUrls().length != 0) {
                imgPath = commonCard.getUrls();
            } else {
                imgPath = new String[]{commonCard.getCardImage()};
            }
            Intent intent = new Intent(context, NetWorkImagePickerActivity.class);
            intent.putExtra("path", imgPath);
            // The same picker is used, marked with type 1. It passes no distrKey.
            intent.putExtra("type", 1);
            intent.putExtra("extra_title", commonCard.getCardTitle());
            intent.putExtra("url", shareUrl);
            context.startActivity(intent);
            dismiss();
        } else {
            super.otherItem(buttonRes);
        }
    }
}
