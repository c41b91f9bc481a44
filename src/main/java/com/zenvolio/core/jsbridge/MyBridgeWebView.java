/*
 * Extends the JS bridge WebView so that pages can query app and user data and trigger native
 * actions by handler name. Every constructor registers a base set of handlers: status bar height,
 * app info, role lookup by iid and, when the context is a SuperActivity, current-user info and
 * logout. The image preview, page close and map handlers are public and only exist after the owner
 * calls them, each with its own activity or context. Replies go back as JSON strings through the
 * callback object passed to each handler. Scroll changes are also forwarded as deltas to an
 * optional listener.
 */
package com.zenvolio.core.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.PackageInfoUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBridgeWebView extends BridgeWebView {
    /**
     * Listener notified from onScrollChanged; while null, scroll changes only reach the
     * superclass.
     */
    private onScrollChangeCallback callback;

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerBaseHandler(context);
    }

    public MyBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerBaseHandler(context);
    }

    public MyBridgeWebView(Context context) {
        super(context);
        registerBaseHandler(context);
    }

    /**
     * Only a SuperActivity context gets the getUserInfo and login handlers, because the role is
     * looked up from the activity's bound iid; any other context just shows a toast and those two
     * handlers never exist.
     */
    private void registerBaseHandler(Context context) {
        registerAppNavigationHeight(context);
        registerAppInfo();
        registerRoleInfoByIid();
        if (context instanceof SuperActivity) {
            SuperActivity activity = (SuperActivity) context;
            // The role is resolved here and captured by the handler, so getUserInfo answers with
            // the role found at construction time, not at call time.
            registerRoleInfo(BaseApplication.getCurrentUserRole(activity.getBindIid()));
            registerGuestLogin(BaseApplication.getCurrentUserRole(activity.getBindIid()));
        } else {
            BaseUtils.showToast(context, "参数错误");
        }
    }

    public void registerGuestLogin(final UserRole userRole) {
        // Ignores the page's data and never replies; it casts getContext() to SuperActivity, so it
        // relies on the view living in such an activity.
        registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                //退出登录
                ((BaseApplication)(((SuperActivity) getContext()).getApplication())).logout(getContext(),true);
            }
        });
    }

    private void registerAppNavigationHeight(Context context) {
        registerHandler("appNavigationHeight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface cbi) {
                //返回状态栏的高度
                JSONObject res = new JSONObject();
                try {
                    // The JSONException branch only logs, so the callback still fires, at worst
                    // with an empty object.
                    res.put("appNavigationHeight", BaseUtils.getStatusBarHeight(context));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cbi.onCallBack(res.toString());
            }
        });
    }


    private void registerAppInfo() {
        registerHandler("getAppInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface cbi) {
                JSONObject res = new JSONObject();
                try {
                    // Success is set before the nested object is built, so if a lookup below
                    // throws, the reply is still {"success":1} but without appInfo.
                    res.put("success", 1);
                    JSONObject jo = new JSONObject();
                    jo.put("os", "android");
                    jo.put("version", PackageInfoUtils.getVersion(BaseApplication.getContext()).versionName);
                    jo.put("versionCode", PackageInfoUtils.getVersion(BaseApplication.getContext()).versionCode);
                    // For an opaque color, toHexString gives eight digits and dropping two removes
                    // alpha: 0xFF2196F3 gives "ff2196f3", then "2196f3".
                    String color = Integer.toHexString(getResources().getColor(R.color.blue)).substring(2);
                    jo.put("color", color);
                    res.put("appInfo", jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cbi.onCallBack(res.toString());
            }
        });
    }

    /**
     * No reply is ever sent to the page.
     */
    public void registerPreviewImg(final Activity activity) {
        registerHandler("previewImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface cbi) {
                try {
                    JSONObject param = new JSONObject(data);
                    // optInt falls back to 0, so a missing pos opens the first image.
                    int currentimg = param.optInt("pos");
                    JSONArray imgList = param.optJSONArray("imgs");
                    if (imgList != null && imgList.length() > 0) {
                        String[] imgs = new String[imgList.length()];
                        for (int i = 0; i < imgList.length(); i++) {
                            // optString turns non-string entries into text and gives an empty
                            // string for null, so the array always matches the JSON length.
                            imgs[i] = imgList.optString(i);
                        }
                        BaseUtils.viewMultiImage(activity, imgs, imgs, currentimg, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerRoleInfoByIid() {
        registerHandler("getUserInfoByIid", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface cbi) {
                // An empty payload returns without invoking the callback, so the page gets no
                // answer.
                if (TextUtils.isEmpty(data)) return;
                try {
                    JSONObject param = new JSONObject(data);
                    // getLong throws when iid is missing or not numeric and the catch only logs,
                    // so no reply is sent; a found role answers {"result":1,"rid":…,"uid":…},
                    // otherwise {"result":0}.
                    UserRole ur = BaseApplication.getCurrentUserRole(param.getLong("iid"));
                    JSONObject res = new JSONObject();
                    if (ur != null) {
                        res.put("result", 1);
                        res.put("rid", ur.getId());
                        res.put("uid", ur.getUid());
                    } else {
                        res.put("result", 0);
                    }
                    cbi.onCallBack(res.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //关闭页面
    public void registerNoExist(final Activity mContext) {
        registerHandler("pageNotExist", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface cbi) {
                // Finishes the activity given at registration, not the view's own context; a null
                // activity makes the call a no-op.
                if (mContext!=null) mContext.finish();
            }
        });
    }
    public void registerStartMap(final Context mContext){
        registerHandler("openMap", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface cbi) {
                try {
                    // Empty data does nothing and sends no reply; no path of this handler replies.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsondata = new JSONObject(data);
                        Location location = new Location();
                        // optDouble gives NaN for a missing or non-numeric key and optString an
                        // empty string, so a partial payload still opens the map screen with those
                        // values.
                        location.latitude = jsondata.optDouble("lat");
                        location.longitude = jsondata.optDouble("lng");
                        location.address = jsondata.optString("address");
                        Intent intent = new Intent(mContext, MapShowActivity.class);
                        // The Location object only stages the parsed values; the intent carries
                        // them as separate extras.
                        intent.putExtra("type", 1);
                        intent.putExtra("lat", location.latitude);
                        intent.putExtra("lng", location.longitude);
                        intent.putExtra("address", location.address);
                        mContext.startActivity(intent);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }


    private void registerRoleInfo(final UserRole userRole) {
        registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface cbi) {
                //返回当前用户的信息
                JSONObject res = new JSONObject();
                try {
                    // A null role answers {"success":0} and returns early, so no userInfo object
                    // is added.
                    if (userRole == null) {
                        res.put("success", 0);
                        cbi.onCallBack(res.toString());
                        return;
                    }
                    res.put("success", 1);
                    JSONObject jo = new JSONObject();
                    jo.put("nick_name", userRole.getNickname());
                    jo.put("iid", userRole.getInterestId());
                    jo.put("rid", userRole.getId());
                    jo.put("headImg", userRole.getImgPath());
                    jo.put("sex", userRole.getSex());
                    // The uid comes from the application-wide getUserId_2, not from the captured
                    // role like rid and iid.
                    jo.put("uid", BaseApplication.getUserId_2());
                    String mobile = SharedPreferencesUtils.getString("login_username", null);
                    // The stored login name goes out as mobile only when it is non-empty and
                    // passes isPhoneNumber; otherwise the key is absent.
                    if (!TextUtils.isEmpty(mobile) && StringUtils.isPhoneNumber(mobile)) {
                        jo.put("mobile", mobile);
                    }
                    res.put("userInfo", jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A JSONException only logs, so the page still gets whatever was put before the
                // failure.
                cbi.onCallBack(res.toString());
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes deltas, not positions: scrolling from t=100 to t=160 calls onScroll(0, 60), and
        // scrolling back gives a negative y.
        if(callback!=null) callback.onScroll(l - oldl, t - oldt);
    }


    public void setScrollChangeCallback(onScrollChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * The x and y values are horizontal and vertical offsets since the previous onScrollChanged
     * call.
     */
    public interface onScrollChangeCallback {
        void onScroll(int x, int y);
    }

}
