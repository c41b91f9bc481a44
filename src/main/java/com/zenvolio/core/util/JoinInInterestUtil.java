/*
 * Joins the current user to an interest circle with one create-role request and reports the result
 * through JoinInListener. The three-argument overload checks GuestUtils.checkLogin and then calls
 * the four-argument overload with the loading dialog shown. The four-argument overload returns
 * early when BaseApplication already holds a role for the interest. Otherwise it builds the
 * request from the role bound to the calling activity. On success the response roles and avatars
 * are written into BaseApplication before the listener runs, so a caller can read the new role
 * straight away.
 */
package com.zenvolio.core.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.RolesV2CreateSimpleResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * 加入本圈工具
 */
public class JoinInInterestUtil {
    /**
     * 请求加入本圈
     * @param activity Activity实例
     * @param iid 本圈ID
     * @param joinInListener 回调函数
     */
    public static void JoinInInterestRequest(final SuperActivity activity, final long iid, final JoinInListener joinInListener) {
        // Continues only when checkLogin returns false; when it returns true the listener is never
        // called.
        if (!GuestUtils.checkLogin(activity)){
            JoinInInterestRequest(activity, iid, true, joinInListener);
        }
    }

    /**
     * 请求加入本圈
     * @param activity Activity实例
     * @param iid 本圈ID
     * @param isShowDialog 请求网络时，是否需要显示加载框
     * @param joinInListener 加入本圈回调
     */
    public static void JoinInInterestRequest(final SuperActivity activity, final long iid, final boolean isShowDialog, final JoinInListener joinInListener) {
        // Already having a role for this interest counts as success: status 0 is reported with
        // null roles and no request is sent, so a null list alone does not mean failure.
        if (BaseApplication.getRoleByInterestId(iid) != null) {
            if (joinInListener != null) {
                joinInListener.back(0, null);
            }
            return;
        }

        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(RolesV2CreateSimpleResponse.class);
        apiParam.setUrl(Url.ROLES_V2_CREATE_SIMPLE_URL);
        // The new role's nickname, avatar, sex, uid and visibility come from the role of the
        // interest the activity is bound to, not from iid.
        UserRole usertole = BaseApplication.getCurrentUserRole(activity.getBindIid());
        apiParam.putParam("deviceInfo", BaseUtils.getDeviceInfo());
        apiParam.putParam("imgPath", usertole.getImgPath());
        apiParam.putParam("interestId", iid);
        apiParam.putParam("nickname", usertole.getNickname());
        // rolePublic is sent as the text "true" or "false".
        apiParam.putParam("rolePublic", String.valueOf(usertole.isRolePublic()));
        apiParam.putParam("sex", usertole.getSex());
        apiParam.putParam("uid", usertole.getUid());

        activity.executeRequest(new ApiRequest(apiParam, new MyResponseListener<RolesV2CreateSimpleResponse>(activity) {
            @Override
            public void onResponse(RolesV2CreateSimpleResponse response) {
                super.onResponse(response);
                // Shared state is updated and the red dot broadcast is sent before the callback,
                // so a listener that queries BaseApplication sees the joined role.
                if (response.isSuccess()) {
                    BaseApplication.addUserRolesToList(response.getRolesList());
                    BaseApplication.setAvatars(response.getAvatars());
                    BaseApplication.isJoinWorld = true;
                    LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(new Intent("com.zenvolio.IndexActivity.LEFT_TOP_RED_DOT_SHOW"));
                    if (joinInListener != null) {
                        joinInListener.back(0, response.getRolesList());
                    }
                } else {
                    if (joinInListener != null) {
                        // A server-side rejection and a network error (below) both come back as
                        // status 1 with null roles, so callers cannot tell them apart.
                        joinInListener.back(1, null);
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (joinInListener != null) {
                    joinInListener.back(1, null);
                }
            }
        }), isShowDialog);
    }

    /**
     * 加入本圈回调
     */
    public interface JoinInListener {
        /**
         * 加入本圈回调方法
         * @param status 结果状态，0 表示已经加入本圈或加入成功，1 表示加入失败
         * @param roles 加入成功时返回的角色列表，否则为 null
         */
        void back(int status, List<UserRole> roles);
    }
}
