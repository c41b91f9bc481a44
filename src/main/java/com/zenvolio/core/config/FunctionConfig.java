/*
 * Decides which sharing features are available: feed sharing from guest status and the circle's
 * role menu, Weibo and QQ sharing from whether their keys are set.
 */
package com.zenvolio.core.config;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.api.request.account.InterestMenuItem;
import com.zenvolio.core.util.GuestUtils;

import java.util.List;

/**
 * 功能管理
 */

public class FunctionConfig {

    /**
     * 根据不同的圈 已经用户的角色来判断 是否 有对应的权限
     */
    public static boolean isForbiddenFeedShare(long circleId){
        // Guests are always forbidden, before any role lookup.
        if (GuestUtils.isGuest()){
            return true;
        }
        List<InterestMenuItem> menuInfo = BaseApplication.getCurrentUserRole(circleId)
                .getInterest().getMenuInfo();
        // A null or empty menu means not forbidden (false); a non-empty menu forbids sharing
        // unless some item has type 2. Example: types 1 and 3 give true, types 1 and 2 give false.
        if (menuInfo != null && menuInfo.size() > 0){
            for (int i = 0; i < menuInfo.size(); i++) {
                if (menuInfo.get(i).getType() == 2){
                    return false;
                }
            }
            return true;
        }else {
            return false;
        }
    }

    /**
     * 是否支持 微博分享
     */
    public static boolean isSupportWeiboShare() {
        if (TextUtils.isEmpty(BaseApplication.getContext().getString(R.string.weibo_key))) {
            return false;
        }
        return true;
    }

    /**
     * 是否支持QQ分享
     */
    public static boolean isSupportQQShare() {
        // Both QQ resources must be non-empty; either one empty disables QQ sharing.
        if (TextUtils.isEmpty(BaseApplication.getContext().getString(R.string.qq_key)) || TextUtils.isEmpty(BaseApplication.getContext().getString(R.string.qq_key_config))) {
            return false;
        }
        return true;
    }
}
