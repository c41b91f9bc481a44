/*
 * Builds and shows a bottom-anchored share sheet for a CommonCard, then carries out whichever
 * target the user taps. show() stores the card and flags, fills the parallel items/itemImgs lists
 * in initData, builds shareUrl with jointShareUrl and appendCommonParams, and binds the grid to
 * dialogAdapter. A tap maps the grid position back to a drawable id, and itemClick branches on
 * that id. Social shares load the card image off the main thread and fall back to a scaled default
 * icon, while collect, cancelCollect and createShortUrl send requests through the hosting
 * activity. For certain cards the instance registers itself as the WeixinShareUtils callback and
 * forwards success to a WeiXinShareListener.
 */
package com.zenvolio.core.util.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.collect.CollectDelParam;
import com.zenvolio.core.network.restful.api.request.shortUrl.CreateShortUrlResponse;
import com.zenvolio.core.openapi.qq.QQShareUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.openapi.weibo.WeiboShareUtils;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeixinShareUtils.Callback so that, after shareWeixinComn registers this instance on
 * the WeixinShareUtils singleton, WeChat share results reach onSuccess and onFailure.
 */
public class BaseShareDialog implements WeixinShareUtils.Callback {

    /**
     * Host activity, assigned in show. Used to inflate the dialog, read resources and the bound
     * iid, show and dismiss progress, start activities and execute network requests.
     */
    protected SuperActivity context;
    protected CommonCard commonCard;
    protected Dialog dialog;
    /**
     * Filled only by jointShareUrl for aid 50 from the "url" key of p. When non-empty, the WeChat,
     * QQ and Qzone branches call the share overloads that take an extra audio argument.
     */
    protected String audioUrl;//extra info for audio
    /**
     * Computed once per show() and read later by the feed-publish, WeChat, Weibo, QQ, Qzone and
     * copy-link actions, so it must be ready before any item can be tapped.
     */
    protected String shareUrl;
    protected WeiboShareUtils weiboShareUtil;
    /**
     * Parallel to itemImgs: index i holds the label shown under icon itemImgs[i]. initData clears
     * and refills both lists together so their sizes stay equal for dialogAdapter.
     */
    protected List<String> items = new ArrayList<>();
    /**
     * Drawable ids double as action keys. itemClick compares the tapped entry's id against
     * specific drawables, so each entry's drawable decides what a tap does.
     */
    protected List<Integer> itemImgs = new ArrayList<>();
    /**
     * When true, initData leaves out the delete and report entries whatever their other
     * conditions.
     */
    protected boolean isHideDeleteOrReport;
    /**
     * Read by initData for the collect entry. Only the overloads that take it assign it; the
     * others keep the value already on the instance.
     */
    protected boolean isHideCollect;//是否隐藏收藏项

    /**
     * Receives onSuccess when a WeChat share completes for card type 9 or for aids 41, 68, 26 or
     * 37.
     */
    protected WeiXinShareListener weiXinShareListener;
    /**
     * Non-empty values are appended as a groupId query parameter by appendCommonParams. Only the
     * six-argument show() and direct assignment set it.
     */
    public String groupId;

    /**
     * Optional fields are assigned before delegating, because the three-argument show() calls
     * initData and appendCommonParams, which read isHideCollect and groupId.
     */
    public void show(SuperActivity context, CommonCard commonCard, WeiXinShareListener weiXinShareListener, boolean isHideDeleteOrReport, boolean isHideCollect, String groupId){
        this.groupId = groupId;
        this.isHideCollect = isHideCollect;
        this.weiXinShareListener = weiXinShareListener;
        show(context,commonCard,isHideDeleteOrReport);
    }
    /**
     * Same as the six-argument overload, except groupId is left as it already is.
     */
    public void show(SuperActivity context, CommonCard commonCard, WeiXinShareListener weiXinShareListener, boolean isHideDeleteOrReport, boolean isHideCollect){
        this.isHideCollect = isHideCollect;
        this.weiXinShareListener = weiXinShareListener;
        show(context,commonCard,isHideDeleteOrReport);
    }
    /**
     * Sets only isHideCollect. The listener and groupId keep their existing values.
     */
    public void show(SuperActivity context, CommonCard commonCard, boolean isHideDeleteOrReport, boolean isHideCollect){
        this.isHideCollect = isHideCollect;
        show(context,commonCard,isHideDeleteOrReport);
    }
    /**
     * Shows the sheet with delete and report allowed. The other optional fields keep whatever the
     * instance already holds.
     */
    public void show(SuperActivity context, CommonCard commonCard){
        show(context,commonCard,false);
    }

    /**
     * Assigns context and commonCard first, because initData, jointShareUrl and the adapter all
     * read them. initData runs before setAdapter so the grid counts an already-filled list.
     */
    public void show(SuperActivity context, final CommonCard commonCard, boolean isHideDeleteOrReport){
        this.context = context;
        // The Weibo helper is fetched again on every show() and used later by the Weibo branch of
        // itemClick.
        this.weiboShareUtil = WeiboShareUtils.getInstance();
        this.commonCard = commonCard;
        this.isHideDeleteOrReport = isHideDeleteOrReport;
        initData(commonCard.getCardType());
        //显示对话框
        dialog = new Dialog(context, R.style.MyDialog);
        // The layout must contain a GridView with id gridView and a cancel view with id cancelBt,
        // because both are looked up and used without null checks.
        View v = context.getLayoutInflater().inflate(R.layout.dialog_aticle_share, null);
        GridView gridView = (GridView) v.findViewById(R.id.gridView);
        dialog.setContentView(v);

        // dialogAdapter reads items and itemImgs directly on each call, so a later initData would
        // change what it renders once the grid is refreshed.
        gridView.setAdapter(dialogAdapter);

        // For a non-zero card type jointShareUrl returns "", and appendCommonParams turns that
        // into "?cid=<company_interest_id>" since "" contains neither "cid=" nor "?".
        shareUrl = jointShareUrl();
        // Gson returns null for a null cardClick string, and in that case the common parameters
        // are still appended.
        OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
        // Aid 50 links are left without cid/groupId. Every other aid, and a missing action, gets
        // them.
        if(operateAction==null || operateAction.getAid()!=50) {
            shareUrl = appendCommonParams(shareUrl);
        }

        v.findViewById(R.id.cancelBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the drawable id, not the position, so itemClick's branches do not depend
                // on the order in which initData added entries.
                itemClick(itemImgs.get(position));
            }
        });

        // Full screen width with wrap-content height, pinned to the bottom edge, so the dialog
        // sits as a sheet along the bottom of the screen.
        dialog.getWindow().setLayout(BaseUtils.getScreenInfo(context).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        // Empty listener: closing the dialog by touching outside triggers no extra work, and
        // dialog keeps its reference until dismiss() is called.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the entry lists from scratch. The fixed loop over i = 0..13 sets the grid order,
     * and each case adds at most one entry.
     */
    protected void initData(int cardType){
        OperateAction operateAction = null;
        // Only card type 0 carries an action in cardClick. Other types get a fresh OperateAction,
        // so their aid checks compare against that object's default aid.
        if(commonCard.getCardType()==0) {
            operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
        }else{
            operateAction = new OperateAction();
        }

        items.clear();
        itemImgs.clear();
        // The loop index just walks the switch cases in order. Changing the bound 14 would drop or
        // skip trailing entries such as copy link at case 13.
        for(int i=0;i<14;i++){
            switch (i) {
                case 0:
                    // Friend (chat) entry: hidden for card types 2000, 2001, 2002, 2004, 2005 and
                    // 2006, for guests, and for aids 50, 58, 59, 72 and 66.
                    if (cardType != 2000 &&
                            cardType != 2001 &&
                            cardType != 2006 &&
                            cardType != 2002 && cardType != 2004 && cardType != 2005
                            && !GuestUtils.isGuest() && operateAction.getAid() != 50 && operateAction.getAid() != 58 && operateAction.getAid() != 59 && operateAction.getAid() != 72 && operateAction.getAid() != 66) {
                        items.add("好友");
                        itemImgs.add(R.drawable.share_ic_friend_selector);
                    }
                    break;
                case 1:
                    // Feed entry: gated per bound iid by FunctionConfig.isForbiddenFeedShare and
                    // hidden for card types 2000 to 2006 and aids 41, 50, 58, 72 and 66. Unlike
                    // the friend entry, it is not hidden for guests.
                    if (!FunctionConfig.isForbiddenFeedShare(context.getBindIid()) && cardType != 2000 && cardType != 2003 &&
                            cardType != 2001 &&
                            cardType != 2006 &&
                            cardType != 2002 && cardType != 2004 && cardType != 2005 && operateAction.getAid() != 41 && operateAction.getAid() != 50 && operateAction.getAid() != 58 && operateAction.getAid() != 72 && operateAction.getAid() != 66) {
                        items.add("社区");
                        itemImgs.add(R.drawable.share_ic_feed_selector);
                    }
                    break;
                case 2:
                    // Collect entry: hidden for guests, when isHideCollect is set, for card types
                    // 1000, 1001 and 2000 to 2005, and for aids 41, 50, 58, 59, 72 and 66.
                    if (cardType != 1000 && cardType != 1001 && cardType != 2000 && cardType != 2001 && cardType != 2002 && cardType != 2004 && cardType != 2005 && cardType!=2003
                            && !GuestUtils.isGuest() && !isHideCollect && operateAction.getAid() != 41 && operateAction.getAid() != 50 && operateAction.getAid() != 58 && operateAction.getAid() != 59 && operateAction.getAid() != 72 && operateAction.getAid() != 66) {
                        items.add("收藏");
                        itemImgs.add(R.drawable.share_ic_favorite_selector);
                    }
                    break;
                // Both WeChat entries are added unconditionally. Note that "微信" uses the
                // wechat_circle drawable, which itemClick maps to share type 0.
                case 3:
                    items.add("微信");
                    itemImgs.add(R.drawable.share_ic_wechat_circle_selector);
                    break;
                // "朋友圈" uses the wx drawable, which itemClick maps to share type 1.
                case 4:
                    items.add("朋友圈");
                    itemImgs.add(R.drawable.share_ic_wx_selector);
                    break;
                case 5:
                    // Cases 5 and 6 share a condition: card type 9, aid 68, or aid 26 when the
                    // company_type resource equals "12". Case 6 also accepts card type 2004.
                    // Neither drawable has a branch in itemClick, so taps on them go to otherItem.
                    if (cardType == 9 || operateAction.getAid() == 68 || (operateAction.getAid() == 26 && TextUtils.equals(BaseApplication.getContext().getString(R.string.company_type), "12"))) {
                        items.add("多图分享");
                        itemImgs.add(R.drawable.share_popu_icon_circle_img_normal);
                    }
                    break;
                case 6:
                    if (cardType == 9 || cardType == 2004 || operateAction.getAid() == 68 || (operateAction.getAid() == 26 && TextUtils.equals(BaseApplication.getContext().getString(R.string.company_type), "12"))) {
                        items.add("生成海报");
                        itemImgs.add(R.drawable.share_popu_icon_picture_selector);
                    }
                    break;
                case 7:
                    // Both a boolean resource and a runtime FunctionConfig check must be true.
                    // Cases 8 and 9 follow the same pattern for QQ and Qzone.
                    if (context.getResources().getBoolean(R.bool.weobo_share) && FunctionConfig.isSupportWeiboShare()) {
                        items.add("微博");
                        itemImgs.add(R.drawable.share_ic_weibo_selector);
                    }
                    break;
                case 8:

                    if (context.getResources().getBoolean(R.bool.QQ_share) && FunctionConfig.isSupportQQShare()) {
                        items.add("QQ");
                        itemImgs.add(R.drawable.share_ic_qq_selector);
                    }
                    break;
                case 9:
                    if (context.getResources().getBoolean(R.bool.Qzone_share) && FunctionConfig.isSupportQQShare()) {
                        items.add("QQ空间");
                        itemImgs.add(R.drawable.share_ic_qzone_selector);
                    }
                    break;

                // Delete entry, shown unless isHideDeleteOrReport is set. It appears for aid 68;
                // for aid 57 or 41 when the rid equals the current role id; and for card type 10
                // when leaderRid equals the current role id and the aid is neither 58 nor 59. A
                // JSON parse failure or missing role lands in the catch, and the entry is left
                // out.
                case 10:
                    try {
                        // For aid 57 the rid is read from p, while for card type 10 (leaderRid)
                        // and aid 41 (rid) it is read from the top-level cardClick JSON.
                        if (((cardType == 10 && new JSONObject(commonCard.getCardClick()).optLong("leaderRid") == BaseApplication.getCurrentUserRole(context.getBindIid()).getId() && operateAction.getAid()!=58  && operateAction.getAid()!=59)
                                || (operateAction.getAid()==57 && new JSONObject(operateAction.getP()).optLong("rid") == BaseApplication.getCurrentUserRole(context.getBindIid()).getId())
                                || (operateAction.getAid() == 41 && new JSONObject(commonCard.getCardClick()).optLong("rid") == BaseApplication.getCurrentUserRole(context.getBindIid()).getId())
                                || operateAction.getAid()==68) && !isHideDeleteOrReport) {
                            items.add("删除");
                            itemImgs.add(R.drawable.share_ic_del_circle_selector);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    try {
                        // Report entry, shown for non-guests unless hidden. The negated
                        // conjunction is true when any clause fails: card type 4, 9, 11 or 1000;
                        // card type 10 whose leaderRid is not the current role; aid 38 or 36; or
                        // aid 41 or 57 whose rid is not the current role. It therefore covers
                        // other users' content where delete covers one's own.
                        if (!(cardType != 4 && cardType != 9 && (cardType != 10 || new JSONObject(commonCard.getCardClick()).optLong("leaderRid") == BaseApplication.getCurrentUserRole(context.getBindIid()).getId()) && cardType != 11 && cardType != 1000 && operateAction.getAid() != 38 && operateAction.getAid() != 36 && (operateAction.getAid() != 41 || new JSONObject(commonCard.getCardClick()).optLong("rid") == BaseApplication.getCurrentUserRole(context.getBindIid()).getId()) && (operateAction.getAid() != 57 || new JSONObject(operateAction.getP()).optLong("rid") == BaseApplication.getCurrentUserRole(context.getBindIid()).getId())) && !isHideDeleteOrReport && !GuestUtils.isGuest()) {
                            items.add("举报");
                            itemImgs.add(R.drawable.share_ic_report_selector);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    try {
                        // Edit entry appears only for aid 57 when p's rid matches the current role
                        // id. A parse failure or missing role omits it.
                        if (operateAction.getAid() == 57 && new JSONObject(operateAction.getP()).optLong("rid") == BaseApplication.getCurrentUserRole(context.getBindIid()).getId()) {
                            items.add("编辑");
                            itemImgs.add(R.drawable.share_btn_redact_selector);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 13:
                    // Copy link is added unconditionally. Its action sends whatever shareUrl
                    // holds, including the "?cid=..." form built from an empty URL.
                    items.add("复制链接");
                    itemImgs.add(R.drawable.share_ic_copylink_selector);
                    break;
            }
        }
    }

    /**
     * Returns "" for non-zero card types, a missing action, unlisted aids, and most listed aids
     * when there is no user role. If anything throws, the catch returns whatever shareUrl held at
     * that point.
     */
    protected String jointShareUrl() {
        UserRole userRole = BaseApplication.getCurrentUserRole(context.getBindIid());
        String shareUrl = "";
        try {
            if(commonCard.getCardType()!=0){
                return shareUrl;
            }
            OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
            if (operateAction == null) {
                return shareUrl;
            }
            switch (operateAction.getAid()) {
                case 41://直播详情
                    if (userRole != null) {
                        JSONObject json = new JSONObject(operateAction.getP());
                        // Example: roomNo "r1" gives LIVE_SHARE_URL + company_interest_id +
                        // "/detail?roomNo=r1". When the top-level cardClick JSON has a non-empty
                        // distrKey, "&disrParentMultiDisKey=<key>" follows.
                        shareUrl = Url.LIVE_SHARE_URL + BaseApplication.getContext().getString(R.string.company_interest_id) + "/detail?roomNo=" + json.optString("roomNo");
                        try {
                            String distKey = new JSONObject(commonCard.getCardClick()).optString("distrKey");
                            // optString never returns null, so the length check is what skips an
                            // absent or empty distrKey.
                            if (distKey != null && distKey.length() > 0) {
                                shareUrl += "&disrParentMultiDisKey=" + distKey;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        return shareUrl;
                    }
                    break;
                case 2://网页
                    // For aid 2 the action parameter p is used verbatim as the URL.
                    shareUrl = operateAction.getP();
                    break;
                case 49://跳转相册详情
                    if(userRole != null) {
                        JSONObject json = new JSONObject(operateAction.getP());
                        // optLong yields 0 for a missing key, so absent fields produce "iid=0" or
                        // "id=0" rather than failing.
                        shareUrl = Url.H5_SHARE_ALBUM_DETAIL + "?iid=" + json.optLong("iid") + "&id=" + json.optLong("id");
                    }else{
                        return shareUrl;
                    }
                    break;
                case 50://跳转音频专题详情
                    if(userRole != null) {

                        JSONObject json = new JSONObject(operateAction.getP());
                        // Type 1 builds a ".../detail/<id>" path and any other type builds
                        // ".../news/<id>". Both use H5 bases joined directly with iid.
                        if(json.optInt("type")==1) {
                            shareUrl = Url.H5_SHARE_AUDIO_DETAIL + json.optLong("iid") + "/detail/" + json.optInt("id");
                        }else{
                            shareUrl = Url.H5_SHARE_AUDIO_NEWS + json.optLong("iid") + "/news/" + json.optInt("id");
                        }
                        audioUrl = json.optString("url");
                    }else{
                        return shareUrl;
                    }
                    break;
                case 58://活动专题
                    if(userRole != null) {
                        JSONObject json = new JSONObject(operateAction.getP());
                        // When the tag is empty, the early return gives the list URL without a
                        // query. A non-empty tag is URL-encoded into "?tag=".
                        shareUrl = Url.H5_SHARE_EVENT_LIST + json.optLong("iid");
                        String groupName = json.optString("tag");
                        if (!TextUtils.isEmpty(groupName)) {
                            shareUrl = shareUrl + "?tag=" + BaseUtils.urlEncode(groupName);
                        } else {
                            return shareUrl;
                        }
                    }else{
                        return shareUrl;
                    }
                    break;
                case 59://跳转营地活动详情
                    if(userRole!=null) {
                        JSONObject json = new JSONObject(operateAction.getP());
                        shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/campsite/";
                        shareUrl += json.optLong("iid") + "/" + json.optLong("id");
                        // createRidSecret can return null, for example without the flag. The URL
                        // then ends at the id path with no query.
                        String ridSecret = createRidSecret();
                        if (TextUtils.isEmpty(ridSecret)) return shareUrl;
                        shareUrl += "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
                    }else{
                        return shareUrl;
                    }
                    break;
                case 62:
                    if(userRole!=null){
                        JSONObject json = new JSONObject(operateAction.getP());
                        // Aid 62 puts "/detail/" between iid and id, while aid 64 below uses only
                        // "/". Otherwise the two branches are identical.
                        shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/game/";
                        shareUrl += json.optLong("iid") + "/detail/" + json.optLong("id");
                        String ridSecret = createRidSecret();
                        if (TextUtils.isEmpty(ridSecret)) return shareUrl;
                        shareUrl += "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
                    }else{
                        return shareUrl;
                    }
                    break;
                case 64:
                    if(userRole!=null) {
                        JSONObject json = new JSONObject(operateAction.getP());
                        shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/game/";
                        shareUrl += json.optLong("iid") + "/" + json.optLong("id");
                        String ridSecret = createRidSecret();
                        if (TextUtils.isEmpty(ridSecret)) return shareUrl;
                        shareUrl += "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
                    }else{
                        return shareUrl;
                    }
                    break;
                // Unlike most branches, aid 66 does not require a user role before building its
                // URL.
                case 66://会员购
                {
                    JSONObject json = new JSONObject(operateAction.getP());
                    shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/account/vipbuy?iid=" + json.optLong("iid");
                    try {
                        String distKey = new JSONObject(commonCard.getCardClick()).optString("distrKey");
                        if (distKey != null && distKey.length() > 0) {
                            shareUrl += "&disrParentMultiDisKey=" + distKey;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 68://H5直播详情
                {
                    if(userRole != null) {
                        JSONObject json1 = new JSONObject(operateAction.getP());
                        shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/live/";
                        shareUrl += json1.optLong("iid");
                        shareUrl += "/detail?id=" + json1.optLong("id");
                        // This cardClick parse has no inner try. A failure here reaches the outer
                        // catch, which returns the URL built so far without the key.
                        String distrKey = new JSONObject(commonCard.getCardClick()).optString("distrKey");
                        if (distrKey != null && distrKey.length() > 0) {
                            shareUrl += "&disrParentMultiDisKey=" + distrKey;
                        }
                    }else{
                        return shareUrl;
                    }
                }
                break;
                case 75://H5路书详情
                {
                    // Aid 75 needs no user role. Example: id 3 and iid 7 give COMMON_HEAD_URL_H5 +
                    // "/app/route/detail?id=3&iid=7".
                    JSONObject json = new JSONObject(operateAction.getP());
                    long id = json.optLong("id");
                    long iid = json.optLong("iid");
                    shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/route/";
                    shareUrl += "detail?id=" + id + "&iid=" + iid;
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareUrl;
    }

    /**
     * Uses the globally current iid rather than a dialog's bound iid, and returns null when there
     * is no current role or getFlagDigitPosition reports false for position 13.
     */
    public static String createRidSecret() {
        if(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()) == null ||
                !BaseUtils.getFlagDigitPosition(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getFlag(), 13))
            return null;
        try {
            long time = System.currentTimeMillis();// 当前时间的毫秒数
            // The plaintext is "<millis>,<roleId>". For example, time 1000 and role id 42 give
            // "1000,42", which is then AES-encrypted by CommonAesUtils.
            String content = time + "," + BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId();
            return CommonAesUtils.encrypt(content, "YOUR_RID_AES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Branches on the tapped drawable id. Every handled branch closes the sheet through dismiss(),
     * but unmatched ids go to otherItem without dismissing, so overriders decide that themselves.
     */
    protected void itemClick(int imgId) {
        if (imgId == R.drawable.share_ic_favorite_selector) {
            // Passes a null listener, so only the success toast and broadcast follow a successful
            // collect.
            collect(commonCard,context,null);
            dismiss();
        } else if (imgId == R.drawable.share_ic_friend_selector) {
            Intent intent = new Intent(context, ConversationChooseActivity.class);
            // The chat chooser receives type 8 and the whole card serialized to JSON.
            intent.putExtra("type",8);
            intent.putExtra("card_obj",MyGsonUtils.toJson(commonCard));
            context.startActivity(intent);
            dismiss();
        } else if (imgId == R.drawable.share_ic_feed_selector) {
            Intent intent = new Intent(context, FeedPublishActivity.class);
            intent.putExtra("from", "from_card_share");
            intent.putExtra("type", 4);
            // The feed publisher gets the card JSON plus the already-computed shareUrl, marked as
            // coming from a card share.
            intent.putExtra("card_obj", MyGsonUtils.toJson(commonCard));
            intent.putExtra("url", shareUrl);
            context.startActivity(intent);
            dismiss();
        } else if (imgId==R.drawable.share_ic_wx_selector) {
            // Type 1 for the "朋友圈" entry and type 0 below for "微信". The int is passed straight to
            // WeixinShareUtils.share.
            shareToWeixin(1);
            dismiss();
        } else if (imgId == R.drawable.share_ic_wechat_circle_selector) {
            shareToWeixin(0);
            dismiss();
        } else if (imgId == R.drawable.share_ic_weibo_selector) {
            // Captured into a final local so the anonymous AsyncTask can read it.
            final String shareUrl = this.shareUrl;
            if (!TextUtils.isEmpty(commonCard.getCardImage())) {
                // Progress is shown only on the image-download path and dismissed in onPostExecute
                // on both outcomes.
                context.showProgress();
                AsyncTask<Object, Object, Bitmap> asy = new AsyncTask<Object, Object, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Object... objs) {
                        // Runs on a background thread. A null result falls back to the ic_square
                        // resource scaled to 50dp by 50dp.
                        return ImageBmUtils.getBitmap(commonCard.getCardImage());
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        if (bitmap == null) {
                            Bitmap shareBp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_square);
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(shareBp, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                            weiboShareUtil.share(context, commonCard.getCardTitle(), commonCard.getCardDescr(),
                                    scaledBitmap, shareUrl);

                            context.dismissProgress();
                        } else {
                            context.dismissProgress();
                            weiboShareUtil.share(context, commonCard.getCardTitle(), commonCard.getCardDescr(), bitmap, shareUrl);
                        }
                    }
                };
                BaseUtils.executeAsyncTask(asy);
            } else {
                Bitmap shareBp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_square);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(shareBp, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                // Without a card image the default icon is decoded, scaled to 50dp, and the
                // unscaled source bitmap is recycled before sharing.
                shareBp.recycle();
                weiboShareUtil.share(context, commonCard.getCardTitle(), commonCard.getCardDescr(),
                        scaledBitmap, shareUrl);
            }
            // The dialog closes right away, while the Weibo share may still be waiting on the
            // download.
            dismiss();
        } else if (imgId == R.drawable.share_ic_qq_selector) {
            // QQ receives the image URL rather than a bitmap, so no download happens here. The
            // audio overload is used only when audioUrl is non-empty.
            if(!TextUtils.isEmpty(audioUrl)) {
                QQShareUtils.shareToQQ(context, shareUrl, commonCard.getCardTitle(), commonCard.getCardImage(), null, commonCard.getCardDescr(), null, audioUrl);
            }else{
                QQShareUtils.shareToQQ(context, shareUrl, commonCard.getCardTitle(), commonCard.getCardImage(), null, commonCard.getCardDescr(), null);
            }
            dismiss();
        } else if (imgId == R.drawable.share_ic_qzone_selector) {
            if(!TextUtils.isEmpty(audioUrl)) {
                QQShareUtils.shareToQZone(context, shareUrl, commonCard.getCardTitle(), commonCard.getCardImage(), null, commonCard.getCardDescr(), null, audioUrl);
            }else{
                QQShareUtils.shareToQZone(context, shareUrl, commonCard.getCardTitle(), commonCard.getCardImage(), null, commonCard.getCardDescr(), null);
            }
            dismiss();
        } else if (imgId == R.drawable.share_ic_del_circle_selector) {
            delete();
            dismiss();
        } else if (imgId == R.drawable.share_ic_report_selector) {
            report();
            dismiss();
        }else if (imgId == R.drawable.share_btn_redact_selector) {
            editTrip();
            dismiss();
        } else if (imgId == R.drawable.share_ic_copylink_selector) {
            // Copying waits for the short-URL response, which may arrive after the sheet has
            // already closed.
            createShortUrl(shareUrl);
            dismiss();
        } else{
            otherItem(imgId);
        }
    }
    /**
     * Hook for entries itemClick does not match, such as the "多图分享" and "生成海报" drawables. The
     * default does nothing and leaves the dialog open.
     */
    public void otherItem(int imgId) {
    }
    /**
     * Returns the URL unchanged if it already contains "cid=". Otherwise it appends with "&" or
     * "?". Example: "/x?id=1" with groupId "7" becomes
     * "/x?id=1&cid=<company_interest_id>&groupId=7".
     */
    protected String appendCommonParams(String url) {
        if (url.contains("cid=")){
            return url;
        }
        if(url.contains("?")){
            url += "&";
        }else{
            url += "?";
        }
        if(groupId!=null && !groupId.equals("")){
            url += "cid="+BaseApplication.getContext().getString(R.string.company_interest_id)+"&groupId="+groupId;
        }else{
            url += "cid="+BaseApplication.getContext().getString(R.string.company_interest_id);
        }
        return url;
    }

    /**
     * Sends an add-favourite request whose content is {"cardString": <card JSON>}. The request is
     * keyed by a uniqueKey derived from the card so the same item maps to the same key.
     */
    public void collect(final CommonCard commonCard, final SuperActivity context, final CollectListener listener){
        String uniqueKey = null;
        CollectAddParam collectAddParam = new CollectAddParam(BaseApplication.getAccessToken());
        collectAddParam.setApiType(12);
        Map<String,String> map = new HashMap<>();
        if(commonCard.getUrls()!=null && commonCard.getUrls().length>0) {
            // When the card has a non-empty urls array, Gson skips the "urls" field. Otherwise the
            // full card is serialized.
            String cardString = MyGsonUtils.toJsonExclusionStrategy(commonCard, new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    return field.getName().equals("urls");
                }
                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });
            map.put("cardString", cardString);
        }else{
            map.put("cardString", MyGsonUtils.toJson(commonCard));
        }
        collectAddParam.setApiCollectContent(new JSONObject(map).toString());
        // Requires a current user role for the bound iid, since getId() is called on the result
        // directly.
        collectAddParam.setApiCollectCreatorId(BaseApplication.getCurrentUserRole(context.getBindIid()).getId());

        // The timestamp is the fallback key, kept for card types and aids the switches below do
        // not list and when parsing throws.
        uniqueKey = String.valueOf(System.currentTimeMillis());
        try {
            if (commonCard.getCardType() == 0) {
                OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                if (operateAction != null) {
                    switch (operateAction.getAid()) {
                        case 2://H5web

                            // Aid 2 keys on the hash of the raw p string. Two web cards with
                            // identical p therefore share a key, e.g. "card_0_2_" + p.hashCode().
                            uniqueKey = "card_0_2_" + operateAction.getP().hashCode();
                            break;
                        case 36:
                            // Key pattern "card_0_<aid>_<id>". For example, aid 36 with p {"id":5}
                            // gives "card_0_36_5". Aids 37 and 45 read id as a string and 41 uses
                            // roomNo.
                            uniqueKey = "card_0_36_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 37:
                            uniqueKey = "card_0_37_" + new JSONObject(operateAction.getP()).optString("id");
                            break;
                        case 38:
                            uniqueKey = "card_0_38_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 39:
                            uniqueKey = "card_0_39_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 41:
                            uniqueKey = "card_0_41_" + new JSONObject(operateAction.getP()).optString("roomNo");
                            break;
                        case 45:
                            JSONObject json = new JSONObject(operateAction.getP());
                            uniqueKey = "card_0_45_" + json.optString("id");
                            break;
                        case 26:
                            try {
                                String goodsId = new JSONObject(operateAction.getP()).optString("goodsId");
                                // The goodsId from p is passed through AesUtils.deGoodId before
                                // keying. If that throws, the inner catch keeps the timestamp key.
                                goodsId = String.valueOf(AesUtils.deGoodId(goodsId));
                                uniqueKey = "card_0_26_" + goodsId;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 57:
                            uniqueKey = "card_0_57_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 68://H5直播详情
                            uniqueKey = "card_0_68_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                    }
                }
            } else {
                switch (commonCard.getCardType()) {
                    case 4:
                        // Non-zero card types key on the top-level cardClick id as
                        // "card_<type>_<id>". For example, card type 9 with id 12 gives
                        // "card_9_12".
                        uniqueKey = "card_4_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 9:
                        uniqueKey = "card_9_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 10:
                        uniqueKey = "card_10_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 11:
                        uniqueKey = "card_11_" + new JSONObject(commonCard.getCardClick()).optString("id");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        collectAddParam.setApiUniqKey(uniqueKey);

        ApiRequest<CollectAddResponse> collectAddResponseApiRequest = new ApiRequest<CollectAddResponse>(collectAddParam, new MyResponseListener<CollectAddResponse>(context) {
            @Override
            public void onResponse(CollectAddResponse response) {
                super.onResponse(response);
                // Success refreshes the "me" page via a local broadcast, shows a toast, then calls
                // the optional listener. Failures are left to MyResponseErrorListener.
                if (response.isSuccess()) {
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(context, "已保存到我的收藏");
                    if (listener!=null){
                        listener.onListener();
                    }
                }
            }
        }, new MyResponseErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        context.executeRequest(collectAddResponseApiRequest);
    }

    /**
     * Rebuilds the same uniqueKey as collect and sends a delete request for it. Both switches must
     * stay in step, or a cancel will target a different key than the one collected.
     */
    public void cancelCollect(CommonCard commonCard, final SuperActivity context, final CollectListener listener) {
        String uniqueKey = null;
        uniqueKey = String.valueOf(System.currentTimeMillis());
        try {
            if (commonCard.getCardType() == 0) {
                OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                if (operateAction != null) {
                    switch (operateAction.getAid()) {
                        case 2://H5web

                            uniqueKey = "card_0_2_" + operateAction.getP().hashCode();
                            break;
                        case 36:
                            uniqueKey = "card_0_36_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 37:
                            uniqueKey = "card_0_37_" + new JSONObject(operateAction.getP()).optString("id");
                            break;
                        case 38:
                            uniqueKey = "card_0_38_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 39:
                            uniqueKey = "card_0_39_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 41:
                            uniqueKey = "card_0_41_" + new JSONObject(operateAction.getP()).optString("roomNo");
                            break;
                        case 45:
                            JSONObject json = new JSONObject(operateAction.getP());
                            uniqueKey = "card_0_45_" + json.optString("id");
                            break;
                        case 26:
                            try {
                                String goodsId = new JSONObject(operateAction.getP()).optString("goodsId");
                                goodsId = String.valueOf(AesUtils.deGoodId(goodsId));
                                uniqueKey = "card_0_26_" + goodsId;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 57:
                            uniqueKey = "card_0_57_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 68://H5直播详情
                            uniqueKey = "card_0_68_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                    }
                }
            } else {
                switch (commonCard.getCardType()) {
                    case 4:
                        uniqueKey = "card_4_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 9:
                        uniqueKey = "card_9_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 10:
                        uniqueKey = "card_10_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 11:
                        uniqueKey = "card_11_" + new JSONObject(commonCard.getCardClick()).optString("id");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CollectDelParam collectDelParam = new CollectDelParam(BaseApplication.getAccessToken());
        collectDelParam.setApiUniqKey(uniqueKey);

        ApiRequest<ApiResponse> apiRequest = new ApiRequest<ApiResponse>(collectDelParam,
                new MyResponseListener<ApiResponse>(context) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(context, "收藏已取消");
                            if (listener!=null){
                                listener.onListener();
                            }
                        }
                    }
                }, new MyResponseErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        context.executeRequest(apiRequest);

    }

    /**
     * Overridable entry point. The base class delegates directly to shareWeixinComn with the same
     * type.
     */
    protected void shareToWeixin(int type) {
        shareWeixinComn(type);
    }

    /**
     * Registers this instance as the WeChat callback only for card type 9 and aids 41, 68, 26 and
     * 37, the same set onSuccess forwards. It then shares the downloaded image, or the 50dp
     * default icon when there is none.
     */
    protected void shareWeixinComn(final int type) {
        LogUtils.e("BaseShareDialog","shareToWeixin");
        if (commonCard.getCardType() == 9) {//分享后回调提示分享成功
            WeixinShareUtils.getInstance().setCallback(this);
        }else if(commonCard.getCardType()==0){//分享后回调提示
            OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
            if(operateAction!=null &&( operateAction.getAid()==41 || operateAction.getAid()==68 || operateAction.getAid()==26 || operateAction.getAid()==37)){
                WeixinShareUtils.getInstance().setCallback(this);
            }

        }
        // Progress is shown before either path. Each path dismisses it, the async path after the
        // download finishes.
        context.showProgress();

        if (!TextUtils.isEmpty(commonCard.getCardImage())) {
            AsyncTask<Object, Object, Bitmap> asy = new AsyncTask<Object, Object, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Object... objs) {
                    return ImageBmUtils.getBitmap(commonCard.getCardImage());
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap == null) {
                        Bitmap shareBp = BitmapFactory
                                .decodeResource(context.getResources(), R.drawable.ic_square);
                        Bitmap scaledBitmap;
                        scaledBitmap = Bitmap.createScaledBitmap(shareBp, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                        // The unscaled default icon is recycled once the scaled copy exists. The
                        // scaled bitmap is what gets shared.
                        shareBp.recycle();

                        // audioUrl, set only for aid 50, selects the overload with the extra audio
                        // argument. Otherwise the plain link share is used.
                        if(TextUtils.isEmpty(audioUrl)) {
                            WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(),
                                    commonCard.getCardDescr(), scaledBitmap, type);
                        }else{
                            WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(),
                                    commonCard.getCardDescr(), scaledBitmap, type,audioUrl);
                        }
                        context.dismissProgress();
                    } else {
                        context.dismissProgress();

                        if(TextUtils.isEmpty(audioUrl)) {
                            WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(),
                                    commonCard.getCardDescr(), bitmap, type);
                        }else{
                            WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(),
                                    commonCard.getCardDescr(), bitmap, type,audioUrl);
                        }
                    }
                }
            };

            BaseUtils.executeAsyncTask(asy);
        } else {
            Bitmap shareBp = BitmapFactory
                    .decodeResource(context.getResources(), R.drawable.ic_square);
            Bitmap scaledBitmap;
            scaledBitmap = Bitmap.createScaledBitmap(shareBp, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
            shareBp.recycle();
            if(TextUtils.isEmpty(audioUrl)) {
                WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(),
                        commonCard.getCardDescr(), scaledBitmap, type);
            }else{
                WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(),
                        commonCard.getCardDescr(), scaledBitmap, type,audioUrl);
            }
            context.dismissProgress();
        }
    }
    /**
     * Asks the CREATE_SHORT_URL endpoint to shorten longUrl. On success the returned value from
     * getT() is copied to the clipboard and a toast is shown.
     */
    private void createShortUrl(String longUrl){
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("url",longUrl);
        apiParam.setUrl(Url.CREATE_SHORT_URL);
        apiParam.setResponseClazz(CreateShortUrlResponse.class);
        ApiRequest<CreateShortUrlResponse> createShortUrlResponseApiRequest = new ApiRequest<>(apiParam,
                new MyResponseListener<CreateShortUrlResponse>(context) {
                    @Override
                    public void onResponse(CreateShortUrlResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(context, "已复制");
                            BaseUtils.copy(response.getT(),context);
                        }
                    }
                }, new MyResponseErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        context.executeRequest(createShortUrlResponseApiRequest);
    }

    /**
     * Builds one TextView per cell with the icon drawn above the label. getCount follows itemImgs,
     * so both lists must have the same length.
     */
    private BaseAdapter dialogAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return itemImgs.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is created on every call and convertView is not reused. The cell
            // shows items[position] with the drawable at itemImgs[position].
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextColor(context.getResources().getColor(R.color.new_color_3));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setText(items.get(position));
            Drawable drawable = context.getResources()
                    .getDrawable(itemImgs.get(position));
            // Bounds must be set explicitly because setCompoundDrawables, unlike the
            // intrinsic-bounds variant, draws nothing without them.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            tv.setCompoundDrawablePadding(DeviceUtils.dip2px(6));
            tv.setCompoundDrawables(null, drawable, null, null);
            return tv;
        }
    };

    /**
     * Callback for a completed WeChat share. It is invoked from onSuccess only for card type 9 and
     * aids 41, 68, 26 and 37, and only when set.
     */
    public interface WeiXinShareListener{
        void onSuccess();
    }

    /**
     * Opens InformActivity with a numeric type and an id. Card type 10, 11 and 12 are checked
     * first, then aids 41, 38, 36 and 57, and everything else gets type 3.
     */
    protected void report() {
        Intent intent = new Intent(context, InformActivity.class);
        // Parsed for every card type. The aid comparisons are reached only when the card type is
        // not 10, 11 or 12.
        OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
        String id = "";
        if (commonCard.getCardType() == 10) {
            intent.putExtra("type", 6);
        } else if (commonCard.getCardType() == 11) {
            intent.putExtra("type", 1);
        } else if (commonCard.getCardType() == 12) {
            intent.putExtra("type", 2);
        } else if (operateAction.getAid() == 41) {
            intent.putExtra("type", 5);
            try {
                id = new JSONObject(operateAction.getP()).optString("roomNo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (operateAction.getAid() == 38) {
            intent.putExtra("type", 7);
            try {
                id = new JSONObject(operateAction.getP()).optString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (operateAction.getAid() == 36) {
            intent.putExtra("type", 8);
            try {
                id = new JSONObject(operateAction.getP()).optString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (operateAction.getAid() == 57) {
            intent.putExtra("type", 12);
            try {
                id = new JSONObject(operateAction.getP()).optString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            intent.putExtra("type", 3);
        }
        // For card types 4, 9, 10, 1000 and 11 the id is replaced by cardClick's top-level id.
        // Example: card type 10 with {"id":9} sends type 6 and id "9".
        try {
            switch (commonCard.getCardType()) {
                case 4:
                case 9:
                case 10:
                case 1000:
                    id = "" + new JSONObject(commonCard.getCardClick()).optLong("id");
                    break;
                case 11:
                    id = new JSONObject(commonCard.getCardClick()).optString("id");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Nulls the field after dismissing, so further calls do nothing. Each show() creates a fresh
     * Dialog.
     */
    protected void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Hook for the delete entry, called just before the sheet closes. The base class does nothing.
     */
    protected void delete() {

    }
    /**
     * Hook for the edit entry, which initData adds only for aid 57 owned by the current role. The
     * base class does nothing.
     */
    protected void editTrip(){

    }

    /**
     * Called by WeixinShareUtils after a share. It re-checks the card type and aid so the listener
     * fires only for the cases shareWeixinComn registered for.
     */
    @Override
    public void onSuccess() {
        LogUtils.e("BaseShareDialog","onSuccess");
        if(commonCard!=null && weiXinShareListener!=null) {
            if (commonCard.getCardType() == 9) {
                weiXinShareListener.onSuccess();
            }else if(commonCard.getCardType()==0){//分享后回调提示
                OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                if(operateAction!=null && (operateAction.getAid()==41 || operateAction.getAid()==68 || operateAction.getAid()==26 || operateAction.getAid()==37)){
                    weiXinShareListener.onSuccess();
                }

            }
        }
    }

    /**
     * Failed WeChat shares are ignored. No listener is told.
     */
    @Override
    public void onFailure() {

    }

    /**
     * Lets callers attach or replace the WeChat success listener without going through a show()
     * overload.
     */
    public void setWeiXinShareListener(WeiXinShareListener weiXinShareListener) {
        this.weiXinShareListener = weiXinShareListener;
    }

    /**
     * Invoked after a successful collect or cancelCollect response, when a listener was passed.
     */
    public interface CollectListener{
        void onListener();
    }
}
