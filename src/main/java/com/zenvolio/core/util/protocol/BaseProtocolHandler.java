/*
 * Default IProtocolHandler that turns an OperateAction or a CommonCard into an activity launch.
 * handleEvent switches on the action id and reads the payload p as a URL, a number or a JSON
 * object, depending on the case. It returns false only for ids it has no case for. goToDetail
 * sends type-0 cards through handleEvent by parsing their click JSON as an OperateAction, and
 * handles card types 3 and 31 itself.
 */
package com.zenvolio.core.util.protocol;

import android.content.Intent;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.audio.activity.AlbumDetailActivity;
import com.zenvolio.core.audio.activity.AlbumListActivity;
import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.circle.activity.CirclesRecommendActivity;
import com.zenvolio.core.circle.activity.NearbyCirclesActivity;
import com.zenvolio.core.contacts.activity.FriendAddActivity;
import com.zenvolio.core.contacts.activity.NearbyUsersActivity;
import com.zenvolio.core.contacts.activity.RecommendUsersActivity;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.index.IndexManager;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增协议时需要继承{@link BaseProtocolHandler}，并通过{@link ProtocolHandleManager#setProtocolClass}
 * 设置新创建的类
 */
public class BaseProtocolHandler implements IProtocolHandler {


    /**
     * Returns true whenever aid matches a case, even if parsing fails inside that case and nothing
     * is launched.
     */
    @Override
    public boolean handleEvent(SuperActivity activity, OperateAction action) {
        // This shared intent carries NEW_TASK and CLEAR_TOP, but only the branches for ids 2, 7
        // and 9 use it; the other branches build fresh intents without these flags.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (action.getAid()) {
            // Ids 1, 3, 4, 5, 8 and 10 all open the registered index activity and pass the aid as
            // the action extra.
            case 1:
            case 3:
            case 4:
            case 5:
            case 8:
            case 10: {
                Intent detailIntent = IndexManager.newIntent(activity);
                detailIntent.putExtra("action", action.getAid());
                activity.startActivity(detailIntent);
                break;
            }
            case 2: {
                intent.setClass(activity, H5Activity.class);
                // Only when the current app id is 3079 is the bound phone number from preferences
                // appended to the URL, as both the mobile and phone parameters.
                if (BaseApplication.getCurrentIid() == 3079) {
                    String bindPhone = SharedPreferencesUtils.getString("account_bind_phone", "");
                    String param = action.getP();
                    // The phone is appended only when it has 8 to 20 characters; shorter values
                    // leave the URL unchanged.
                    if (bindPhone.length() > 7 && bindPhone.length() <= 20) {
                        if (param.indexOf("?") >= 0) {
                            param = param + "&mobile=" + bindPhone + "&phone=" + bindPhone;
                        } else {
                            param = param + "?mobile=" + bindPhone + "&phone=" + bindPhone;
                        }
                    }
                    intent.putExtra("url", param);
                } else {
                    intent.putExtra("url", action.getP());
                }
                activity.startActivity(intent);
                break;
            }
            case 7:
                intent.setClass(activity, VideoPlayNewVersionActivity.class);
                // Here p is the raw room number string, whereas case 41 reads it from the roomNo
                // key of a JSON payload.
                intent.putExtra("room_number", action.getP());
                activity.startActivity(intent);
                break;
            case 9:
                intent.setClass(activity, FriendAddActivity.class);
                activity.startActivity(intent);
                break;
            case 14: {
                // A non-numeric p leaves the id at -1, and the personal page is still opened with
                // it.
                long param = -1;
                try {
                    param = Long.parseLong(action.getP());
                } catch (NumberFormatException e) {
                    // keep -1 for an invalid role id
                }
                activity.startActivity(PersonalPageManager.newIntent(activity, param));
                break;
            }
            case 15:
                // The circle page opens only when checkLogin returns false; when it returns true
                // this case launches nothing but still reports the action as handled.
                if (!GuestUtils.checkLogin(activity)) {
                    Intent detailIntent = new Intent(activity, CircleInfoActivity.class);
                    long param = -1;
                    try {
                        param = Long.parseLong(action.getP());
                    } catch (NumberFormatException e) {
                        // keep -1 for an invalid circle id
                    }
                    detailIntent.putExtra("apiCid", param);
                    // The circle id and the chat channel id derived from it are both passed, the
                    // same pair that card type 31 sends in goToDetail.
                    detailIntent.putExtra("channel_id", ChatActivity.getClubChatChannelId(param));
                    activity.startActivity(detailIntent);
                }
                break;
            case 16:
                activity.startActivity(new Intent(activity, NearbyUsersActivity.class));
                break;
            case 17:
                activity.startActivity(new Intent(activity, NearbyCirclesActivity.class));
                break;
            case 41:
                try {
                    Intent detailIntent = new Intent(activity, VideoPlayNewVersionActivity.class);
                    String param = action.getP();
                    // A missing roomNo key does not throw, because optString returns a default;
                    // only malformed JSON is caught, and then the player is not launched.
                    detailIntent.putExtra("room_number", new JSONObject(param).optString("roomNo"));
                    activity.startActivity(detailIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 42:
                activity.startActivity(new Intent(activity, CirclesRecommendActivity.class));
                break;
            case 43:
                activity.startActivity(new Intent(activity, RecommendUsersActivity.class));
                break;
            case 48:
                try {
                    String param = action.getP();
                    // typeId and typeName become an AlbumType for the list screen; missing keys
                    // take the optInt and optString defaults instead of throwing.
                    JSONObject jsonObject = new JSONObject(param);
                    // 跳转到专辑列表页面
                    AlbumType albumType = new AlbumType();
                    albumType.setId(jsonObject.optInt("typeId"));
                    albumType.setName(jsonObject.optString("typeName"));
                    activity.startActivity(AlbumListActivity.newIntent(activity, albumType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 49:
                try {
                    // A missing id key gives 0 from optInt, and that 0 is still passed to the
                    // album detail screen.
                    String param = action.getP();
                    // 跳转到专辑详情
                    int id = new JSONObject(param).optInt("id");
                    activity.startActivity(AlbumDetailActivity.newIntent(activity, id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 50:
                try {
                    String param = action.getP();
                    // Both id and type come from the JSON, and each defaults to 0 when absent.
                    JSONObject jsonObject = new JSONObject(param);
                    // 跳转到节目详情
                    activity.startActivity(AudioPlayerActivity.newIntent(activity, jsonObject.optInt("id"), jsonObject.optInt("type")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Any aid without a case, such as 6 or 44, returns false, which the manager
                // reports to the user.
                return false;
        }
        return true;
    }

    @Override
    public boolean goToDetail(SuperActivity activity, CommonCard card) {
        // A type-0 card wraps an action, so its result is whatever handleEvent returns for the
        // deserialized action.
        if (card.getCardType() == 0) {
            return handleEvent(activity, MyGsonUtils.gson.fromJson(card.getCardClick(), OperateAction.class));
        }
        // Only types 3 and 31 count as handled here; as in handleEvent, a parse failure inside
        // them is logged and still returns true.
        boolean handled = true;
        switch (card.getCardType()) {
            case 3:
                try {
                    Intent intent = new Intent(activity, VideoPlayNewVersionActivity.class);
                    intent.putExtra("room_number", new JSONObject(card.getCardClick()).optString("roomNo"));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 31:
                try {
                    // optLong yields 0 when id is absent; only malformed JSON throws, and then the
                    // circle page is skipped.
                    long cid = new JSONObject(card.getCardClick()).optLong("id");
                    Intent intent = new Intent(activity, CircleInfoActivity.class);
                    intent.putExtra("apiCid", cid);
                    intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(cid));
                    activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
