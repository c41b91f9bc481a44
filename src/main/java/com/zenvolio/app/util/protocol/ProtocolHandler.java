/*
 * Turns server-sent actions and feed-card taps into screen navigation, on top of
 * BaseProtocolHandler. handleEvent first lets the base class try the action. If the base class
 * declines, it switches on the numeric action id, reads ids, names and types from the action's
 * JSON parameter string, and starts the matching activity. goToDetail does the same for card types
 * 9 to 11, using the card's click JSON and title. Both return true when they treat the input as
 * handled and false for ids they do not map. Case 71 decodes a nested action and feeds it back
 * through handleEvent.
 */
package com.zenvolio.app.util.protocol;

import android.content.Intent;
import android.text.TextUtils;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.base.bnb.activity.BnbPackageDetailActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.base.video.activity.ChargeVideoListActvity;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.book.activity.BookListActivity;
import com.zenvolio.app.module.camp.activity.CampsiteDetailActivity;
import com.zenvolio.app.module.game.GameDetailActivity;
import com.zenvolio.app.module.game.GameHomeActivity;
import com.zenvolio.app.module.game.activity.GameListActivity;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.FilterTagsActivity;
import com.zenvolio.app.module.outdoors.activity.ModulePageActivity;
import com.zenvolio.app.module.outdoors.activity.NewEventListActivity;
import com.zenvolio.app.module.outdoors.activity.OrderDetailActivity;
import com.zenvolio.app.module.outdoors.activity.OutDoorsStoreActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.rescue.activity.PathListActivity;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.route.activity.RouteDetailActivity;
import com.zenvolio.app.module.route.activity.RouteListActivity;
import com.zenvolio.app.module.running.activity.RankingActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.activity.GroupBuyActivity;
import com.zenvolio.app.module.shopping.activity.PanicBuyActivity;
import com.zenvolio.app.module.shopping.activity.SearchGoodsActivity;
import com.zenvolio.app.module.store.activity.FMMapActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.util.common.MyToastUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.protocol.BaseProtocolHandler;
import com.zenvolio.core.video.activity.LiveListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each overridden method calls super first, so for any id the base handler accepts, the base
 * handler's mapping takes priority over the mappings here.
 */
public class ProtocolHandler extends BaseProtocolHandler {

    /**
     * Returns true whenever the id matches a case here, even when JSON parsing fails and only a
     * stack trace is printed. Returns false for unmapped ids, and in case 44 for an order type it
     * does not support. Most cases parse getP() as a JSON object. optLong, optInt and optString
     * give 0 or "" for missing keys, so navigation still happens. getLong throws on a missing key,
     * so navigation is skipped.
     */
    @Override
    public boolean handleEvent(SuperActivity activity, OperateAction operateAction) {
        // Delegation comes first, so ids the base handler consumes never reach the switch.
        if (super.handleEvent(activity, operateAction)) {
            return true;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every case that ends in break falls through to the final return true. Only default and
        // the explicit returns inside cases 30 and 44 leave the method any other way.
        switch (operateAction.getAid()) {
            case 20: {
                //跳转历史活动
                String p = operateAction.getP();
                // An empty or null parameter skips navigation, but the action still counts as
                // handled. Example: p = {"actId":15} opens EventInfoActivity with id 15 and the
                // action's con as its title.
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        // optLong yields 0 when actId is missing or not numeric, so the screen
                        // opens with id 0 instead of the method failing.
                        long actId = jsonObject.optLong("actId");
                        // A null con is replaced by "" so the title extra is never null. Cases 21
                        // and 22 do the same.
                        String con = operateAction.getCon() == null ? "" : operateAction.getCon();
                        Intent intent1 = new Intent(activity, EventInfoActivity.class);
                        intent1.putExtra("id", actId);
                        intent1.putExtra("extra_title", con);
                        activity.startActivity(intent1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 21: {
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long actId = jsonObject.optLong("actId");
                        String con = operateAction.getCon() == null ? "" : operateAction.getCon();
                        // start takes a string id, so the long is converted first: actId 15
                        // becomes "15". This case passes mode 2, while case 22 passes mode 1 with
                        // a string id read directly.
                        OutdoorsDetailActivity.start(activity, 2, String.valueOf(actId), con, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 22: {
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        // optString keeps the article id as text and returns "" when the key is
                        // absent.
                        String articleId = jsonObject.optString("articleId");
                        String con = operateAction.getCon() == null ? "" : operateAction.getCon();
                        OutdoorsDetailActivity.start(activity, 1, articleId, con, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 24: {
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long iid = jsonObject.optLong("iid");
                        int moduleId = jsonObject.optInt("moduleId");
                        int moduleType = jsonObject.optInt("moduleType");
                        int type = jsonObject.optInt("type");
                        String moduleName = jsonObject.optString("moduleName");
                        // moduleType selects the destination. 3 opens the core live list with no
                        // extras. 9 opens the event list with iid and name. Any other value opens
                        // the generic module page with all five values. Example:
                        // {"iid":7,"moduleType":9,"moduleName":"Hikes"} starts
                        // NewEventListActivity with iid 7 and module_name "Hikes".
                        if (moduleType == 3) {
                            activity.startActivity(new Intent(activity, LiveListActivity.class));
                        } else if (moduleType == 9) {
                            Intent intent1 = new Intent(activity, NewEventListActivity.class);
                            intent1.putExtra("iid", iid);
                            intent1.putExtra("module_name", moduleName);
                            activity.startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(activity, ModulePageActivity.class);
                            intent1.putExtra("iid", iid);
                            intent1.putExtra("module_id", moduleId);
                            intent1.putExtra("module_type", moduleType);
                            intent1.putExtra("module_name", moduleName);
                            intent1.putExtra("type", type);
                            activity.startActivity(intent1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 25: {
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        // The JSON key "rid" is read here and forwarded under the extra name
                        // "uids".
                        long uids = jsonObject.optLong("rid");
                        long gid = jsonObject.optLong("gid");
                        String cid = jsonObject.optString("cid");
                        int sayhi = jsonObject.optInt("sayhi");

                        // A positive gid opens the outdoors order detail with all four values. If
                        // gid is 0 or missing, control ends in the else branch, which shows a
                        // "does not exist" toast built from the company_event_name string
                        // resource.
                        if (gid > 0) {
                            Intent orderIntent = new Intent(activity, OrderDetailActivity.class);
                            orderIntent.putExtra("uids", uids);
                            orderIntent.putExtra("gid", gid);
                            orderIntent.putExtra("cid", cid);
                            orderIntent.putExtra("sayhi", sayhi);
                            activity.startActivity(orderIntent);
                        } else {
                            if (gid > 0) {
                                AppApplication.getRoleByRoleId(uids);
                                MyToastUtils toastUtils = new MyToastUtils(activity);
                                toastUtils.setText("你在\"" + AppApplication
                                        .getCurrentUserRole(activity.getBindIid()).getInterest().getIname()
                                        + "\"收看\"" + AppApplication.getRoleByRoleId(uids).getInterestName() +
                                        "\"的消息，如需进行其他操作，请穿越到\"" + AppApplication.getRoleByRoleId(uids).getInterestName());
                                toastUtils.showToast(6000L);
                            } else
                                BaseUtils.showToast(activity, String.format("当前%s不存在", activity.getString(R.string.company_event_name)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 26: {
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        Intent intent1 = null;
                        // optLong coerces numeric strings, so both {"goodsId":12} and
                        // {"goodsId":"12"} take the long overload. Any other value goes to the
                        // string overload with the raw text, or "" if the key is absent.
                        if (jsonObject.optLong("goodsId") > 0)
                            intent1 = GoodsDetailActivity.newIntent(activity, jsonObject.optLong("goodsId"));
                        else
                            intent1 = GoodsDetailActivity.newIntent(activity, jsonObject.optString("goodsId"));
                        // A null intent from newIntent leads to a "data error" toast instead of
                        // starting an activity. The action is still reported as handled.
                        if (intent1 != null)
                            activity.startActivity(intent1);
                        else
                            BaseUtils.showToast(activity, "数据错误");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 27: {
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        Intent intent1 = new Intent(activity, H5Activity.class);
                        JSONObject jsonObject = new JSONObject(p);
                        long typeId = jsonObject.optLong("typeId");
                        intent1.putExtra("url", "https://m." + BaseApplication.getContext().getString(R.string.share_domain) +
                                "/app/store/" + BaseApplication.getCurrentIid() + "/list?type=" + typeId + "&iid="
                                + BaseApplication.getCurrentIid());
                        activity.startActivity(intent1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 28: {
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long iid = jsonObject.optLong("iid");
                        long moduleId = jsonObject.optLong("moduleId");
                        long moduleType = jsonObject.optLong("moduleType");
                        // Only moduleId affects navigation. It is cast from long to int, so values
                        // outside the int range wrap.
                        activity.startActivity(OutdoorsActivity.newIntent(activity, (int) moduleId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 29:
                activity.startActivity(new Intent(activity, SearchGoodsActivity.class));
                break;
            case 30: {
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long iid = jsonObject.optLong("iid");
                        int moduleId = jsonObject.optInt("moduleId");
                        int moduleType = jsonObject.optInt("moduleType");
                        int type = jsonObject.optInt("type");
                        String tag = jsonObject.optString("tag");
                        String moduleName = jsonObject.optString("moduleName");
                        long typeId = jsonObject.optLong("typeId");
                        // These module types count as handled but open nothing, because the method
                        // returns true immediately. Example: moduleType 40 hits the > 32 test and
                        // returns true. 32 itself is not caught here and reaches its own branch
                        // further down.
                        if (moduleType == 0 || moduleType > 32 || moduleType == 1 || moduleType == 2 || moduleType == 6 || moduleType == 7) {
                            return true;
                        } else if (moduleType == 3) {
                            Intent intent1 = new Intent(activity, LiveListActivity.class);
                            // FILTER_TAG carries the raw tag string, or "" when the payload has no
                            // tag.
                            intent1.putExtra("FILTER_TAG", tag);
                            activity.startActivity(intent1);
                        } else if (moduleType == 19) {
                            activity.startActivity(new Intent(activity, PathListActivity.class));
                        } else if (moduleType == 21) {
                            Intent intent1 = new Intent(activity, GameListActivity.class);
                            // The extra type = 1 is the only difference from moduleType 22, which
                            // opens the same list with no extra. Case 69 repeats this branch, and
                            // case 61 repeats the 22 branch.
                            intent1.putExtra("type", 1);
                            activity.startActivity(intent1);
                        } else if (moduleType == 22) {
                            //游戏
                            Intent intent1 = new Intent(activity, GameListActivity.class);
                            activity.startActivity(intent1);
                        } else if (moduleType == 23) {
                            // This LiveListActivity is written with its full package name because
                            // the simple name refers to the core live list imported at the top and
                            // used for moduleType 3.
                            activity.startActivity( com.zenvolio.app.module.live.activity.LiveListActivity.newIntent(activity));
                        } else if (moduleType == 9) {
                            Intent intent1 = new Intent(activity, NewEventListActivity.class);
                            intent1.putExtra("iid", iid);
                            intent1.putExtra("FILTER_TAG", tag);
                            intent1.putExtra("module_name", moduleName);
                            activity.startActivity(intent1);
                        } else if (moduleType == 27) {
                            activity.startActivity(new Intent(activity, BookListActivity.class));
                        } else if (moduleType == 28) {
                            //路线列表
                            Intent intent1 = new Intent(activity, RouteListActivity.class);
                            intent1.putExtra("iid", iid);
                            intent1.putExtra("FILTER_TAG", tag);
                            activity.startActivity(intent1);
                        } else if (moduleType == 32) {
                            // Navigation happens only when typeId is positive. Otherwise nothing
                            // opens, but true is still returned. Unlike case 27, this URL uses the
                            // payload iid rather than the current one. Example: iid 7 and typeId 3
                            // give ".../app/store/7/list?type=3&iid=7".
                            if (typeId > 0) {
                                Intent intent1 = new Intent(activity, H5Activity.class);
                                intent1.putExtra("url", "https://m." + BaseApplication.getContext().getString(R.string.share_domain) +
                                        "/app/store/" + iid + "/list?type=" + typeId + "&iid=" + iid);
                                activity.startActivity(intent1);
                            }
                        } else {
                            // Catch-all for every module type not matched above, such as 4, 5, 8,
                            // 10–18, 20, 24–26, 29–31 and negative values. It forwards all parsed
                            // fields plus the tag.
                            Intent intent1 = new Intent(activity, ModulePageActivity.class);
                            intent1.putExtra("iid", iid);
                            intent1.putExtra("module_id", moduleId);
                            intent1.putExtra("module_type", moduleType);
                            intent1.putExtra("module_name", moduleName);
                            intent1.putExtra("type", type);
                            intent1.putExtra("FILTER_TAG", tag);
                            activity.startActivity(intent1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 32: { //打开抢购单商品列表页
                String p = operateAction.getP();
                // This case does not check for an empty parameter. getLong requires both iid and
                // discountId, and a missing key throws JSONException. The exception is caught and
                // printed, nothing opens, and the method still returns true. Case 34 behaves the
                // same way.
                try {
                    JSONObject jsonObject = new JSONObject(p);
                    long iid = jsonObject.getLong("iid");
                    long discountId = jsonObject.getLong("discountId");
                    activity.startActivity(PanicBuyActivity.newIntent(activity, iid, discountId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 33: { //打开户外商城页
                activity.startActivity(new Intent(activity, OutDoorsStoreActivity.class));
                break;
            }
            case 34: { //打开拼团列表页
                String p = operateAction.getP();
                try {
                    JSONObject jsonObject = new JSONObject(p);
                    long iid = jsonObject.getLong("iid");
                    long discountId = jsonObject.getLong("discountId");

                    activity.startActivity(GroupBuyActivity.newIntent(activity, iid, discountId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 35: { //打开订单详情
                String p = operateAction.getP();
                try {
                    JSONObject jsonObject = new JSONObject(p);

                    // The catch clause takes Exception, so any failure in parsing or in the role
                    // lookup is printed and swallowed. The shopping OrderDetailActivity is written
                    // with its full package name because the imported simple name is the outdoors
                    // one used in case 25. Arguments go iid, role id, order id, whereas case 40
                    // passes the role id before iid.
                    long orderId = jsonObject.getLong("orderId");
                    long iid = jsonObject.getLong("iid");
                    activity.startActivity(com.zenvolio.app.module.shopping.activity.OrderDetailActivity.newIntent(activity,
                            iid, AppApplication.getCurrentUserRole(iid).getId(), orderId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 36: {
                String p = operateAction.getP();

                try {
                    JSONObject jsonObject = new JSONObject(p);
                    // Unlike case 20, the title comes from the payload's "con" field rather than
                    // from the action's con, and the extra type = 1 is added.
                    long id = jsonObject.optLong("id");
                    String con = jsonObject.optString("con");
                    Intent intent1 = new Intent(activity, EventInfoActivity.class);
                    intent1.putExtra("id", id);
                    intent1.putExtra("extra_title", con);
                    intent1.putExtra("type", 1);
                    activity.startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 37: {
                String p = operateAction.getP();
                try {
                    JSONObject jsonObject = new JSONObject(p);
                    // The information id is kept as a string, so non-numeric ids pass through
                    // unchanged.
                    String id = jsonObject.optString("id");
                    Intent intent2 = new Intent(activity, InformationDetailActivity.class);
                    intent2.putExtra("information_id", id);
                    activity.startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 38: { //打开民宿详情
                String p = operateAction.getP();
                try {
                    JSONObject jsonObject = new JSONObject(p);
                    // The explicit default of 0 matches what optLong returns without one, so a
                    // missing id opens the detail with 0.
                    long id = jsonObject.optLong("id", 0);
                    BNBDetailActivity.startActivity(id, activity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 39: { //打开民宿房间套餐详情
                String p = operateAction.getP();
                try {
                    JSONObject jsonObject = new JSONObject(p);
                    long id = jsonObject.optLong("id", 0);
                    // The second long is the current time, captured when the action is dispatched.
                    BnbPackageDetailActivity.startActivity(activity, id, System.currentTimeMillis());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 40: { //打开训练营订单详情(户外订单详情)
                String p = operateAction.getP();
                try {
                    JSONObject jsonObject = new JSONObject(p);
                    long iid = jsonObject.getLong("iid");
                    long orderId = jsonObject.getLong("id");
                    // Argument order differs from case 35: role id, then iid, then order id. Both
                    // iid and id are required, because getLong throws when either is missing.
                    activity.startActivity(OutdoorOrderDetailActivity.newIntent(activity,
                            AppApplication.getCurrentUserRole(iid).getId(), iid, orderId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 44:
                try {
                    String p = operateAction.getP();
                    JSONObject jsonObject = new JSONObject(p);
                    int type = jsonObject.optInt("num");
                    int orderType = jsonObject.optInt("orderType");
                    String ordersKey = jsonObject.optString("keys");
                    // Only order types 3 and 4 proceed. Any other value, including a missing key
                    // read as 0, returns false and marks the action unhandled. A parse exception
                    // is caught instead, so that path still returns true. The "keys" string is
                    // forwarded as is, with "" as the last argument.
                    if (orderType == 3 || orderType == 4)
                        OutdoorsOrderConfirmActivity.startActivityForActivity(activity, orderType, ordersKey, "");
                    else
                        return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 46:
                try {
                    String p = operateAction.getP();
                    JSONObject jsonObject = new JSONObject(p);
                    // The payload "id" is read into a variable named iid but forwarded under the
                    // extra name "id". Cases 47 and 54 follow the same pattern.
                    long iid = jsonObject.optLong("id");
                    Intent intent1 = new Intent(activity, ChargeVideoListActvity.class);
                    intent1.putExtra("id", iid);
                    activity.startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 47:  //打开收费视频
                try {
                    String p = operateAction.getP();
                    JSONObject jsonObject = new JSONObject(p);
                    long iid = jsonObject.optLong("id");
                    Intent intent1 = new Intent(activity, ChargeVideoPlayActivity.class);
                    intent1.putExtra("id", iid);
                    activity.startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 54: //互助救援任务详情
                try {
                    String p = operateAction.getP();
                    JSONObject jsonObject = new JSONObject(p);
                    long iid = jsonObject.optLong("id");
                    activity.startActivity(RescueTaskActivity.newIntent(activity, iid));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 57: { //打开记录详情
                try {
                    String p = operateAction.getP();
                    JSONObject jsonObject = new JSONObject(p);
                    long id = jsonObject.optLong("id");
                    activity.startActivity(TripDetailActivity.newIntent(activity, id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
                }
            // Cases without a parameter start their screen directly. The order of case labels has
            // no effect on which case runs.
            case 56:{
                activity.startActivity(new Intent(activity, MainRunActivity.class));
                break;
            }
            case 58:{
                activity.startActivity(new Intent(activity, FilterTagsActivity.class));
                break;
            }
            case 59:{
                //打开露营地同行活动详情
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        // The third argument is always null here, and type defaults to 0 when
                        // absent.
                        CampsiteDetailActivity.startActivity(activity,jsonObject.optLong("id"),null,
                                jsonObject.optInt("type"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 61:{
                //打开跑团比赛首页
                Intent intent1 = new Intent(activity, GameListActivity.class);
                activity.startActivity(intent1);
                break;
            }
            case 62:{
                //跑团比赛报名详情
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        // Both id and iid fall back to 0 when missing, and the screen still opens.
                        GameDetailActivity.startActivity(activity,jsonObject.optLong("id"),jsonObject.optLong("iid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 64:{
                //跑团比赛报名详情首页
                String con = operateAction.getCon();
                // An empty or null con is normalized to "" before it is passed as the title.
                if (TextUtils.isEmpty(con)) con = "";
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        GameHomeActivity.startActivity(activity,jsonObject.optLong("id"),jsonObject.optLong("iid"),con);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case 65:{
                //打开话题
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                       String topic= jsonObject.optString("subject");

                        Intent intent1 = new Intent(activity, FeedListActivity.class);
                        intent1.putExtra("type", 4);
                        intent1.putExtra("subject", topic);
                        // The action's own feed intent carries the new-task flag explicitly. The
                        // type extra 4 is paired with the subject text, which is "" if the key is
                        // absent.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 66:{
                //VIP
                activity.startActivity(new Intent(activity,VipActivity .class));
                break;
            }
            case 67:{
                // Opens the same destination as moduleType 23 in case 30, with no payload needed.
                activity.startActivity(com.zenvolio.app.module.live.activity.LiveListActivity.newIntent(activity));
                break;
            }
            case 68:{
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long liveId = jsonObject.optLong("id");
                        activity.startActivity(LiveDetailActivity.newIntent(activity,liveId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 69:{
                //已报名列表
                Intent intent1 = new Intent(activity, GameListActivity.class);
                intent1.putExtra("type", 1);
                activity.startActivity(intent1);
                break;
            }
            case 70:{
                activity.startActivity(new Intent(activity, RankingActivity.class));
                break;
            }
            case 71:{
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)){
                    // The parameter is itself a serialized OperateAction. Gson decodes it and
                    // handleEvent runs again, so the base handler sees it first. The nested call's
                    // result is ignored, and this call returns true. A nested payload with id 71
                    // recurses once more.
                    handleEvent(activity, MyGsonUtils.gson.fromJson(p,OperateAction.class));
                }
                break;
            }
            case 75: {
                //路线详情
                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long actId = jsonObject.optLong("id");
                        Intent intent1 = new Intent(activity, RouteDetailActivity.class);
                        intent1.putExtra("id",actId);
                        activity.startActivity(intent1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 81: {
                //门店地图
                String titleName = "";
                String Mapid = "";
                String Mapname = "";

                String p = operateAction.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);

                        // optString returns "" for missing keys, so all three extras are non-null
                        // strings even with a partial payload.
                        titleName = jsonObject.optString("storeName");
                        Mapid = jsonObject.optString("mapId");
                        Mapname = jsonObject.optString("mapName");
                        Intent intent1 = new Intent(activity, FMMapActivity.class);
                        intent1.putExtra("titleName", titleName);
                        intent1.putExtra("MapId", Mapid);
                        intent1.putExtra("MapName", Mapname);
                        activity.startActivity(intent1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Any id not listed falls here and is reported as unhandled.
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean goToDetail(SuperActivity activity, CommonCard card) {
        if (super.goToDetail(activity, card)) {
            return true;
        }
        switch (card.getCardType()) {
            case 9:
                //活动
                try {
                    Intent intent = new Intent(activity, EventInfoActivity.class);
                    // Type 9 has no emptiness check. An empty click string makes the JSONObject
                    // constructor throw JSONException, which is caught and printed, and the card
                    // still counts as handled.
                    JSONObject jsonObject = new JSONObject(card.getCardClick());
                    intent.putExtra("id", jsonObject.optLong("id"));
                    intent.putExtra("extra_title", card.getCardTitle());
                    activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    JSONObject jsonObject = new JSONObject(card.getCardClick());
                    // Mirrors case 21: mode 2 with the numeric id converted to a string, so id 15
                    // becomes "15". Type 11 mirrors case 22 with mode 1 and a string id.
                    OutdoorsDetailActivity.start(activity, 2,
                            String.valueOf(jsonObject.optLong("id")), card.getCardTitle(), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                // Only type 11 checks for an empty click string before parsing. An empty string
                // skips navigation but still returns true.
                if (!TextUtils.isEmpty(card.getCardClick())) {
                    try {
                        JSONObject jsonObject = new JSONObject(card.getCardClick());
                        OutdoorsDetailActivity.start(activity, 1,
                                jsonObject.optString("id"), card.getCardTitle(), 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // Unrecognised card types return false.
                return false;
        }
        return true;
    }
}
