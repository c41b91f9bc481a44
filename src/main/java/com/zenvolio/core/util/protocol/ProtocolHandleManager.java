/*
 * Static entry point that passes actions and cards to the handler class registered with
 * setProtocolClass. Each call creates a fresh handler through reflection, so the class needs an
 * accessible no-argument constructor and keeps no state between calls. A false result shows a
 * toast asking the user to update to the latest version.
 */
package com.zenvolio.core.util.protocol;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.BaseUtils;

public class ProtocolHandleManager {
    private static Class<? extends IProtocolHandler> clazz;

    public static void setProtocolClass(Class<? extends IProtocolHandler> clazz) {
        ProtocolHandleManager.clazz = clazz;
    }

    public static void handleEvent(SuperActivity activity, OperateAction action) {
        // Null actions and aid 0 are dropped silently, without creating a handler or showing the
        // toast.
        if (action == null || action.getAid() == 0) {
            return;
        }
        try {
            if (!clazz.newInstance().handleEvent(activity, action)) {
                BaseUtils.showToast(activity, "当前版本过低，请更新到最新版本");
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void goToDetail(SuperActivity activity, CommonCard card) {
        try {
            if (!clazz.newInstance().goToDetail(activity, card)) {
                BaseUtils.showToast(activity, "当前版本过低，请更新到最新版本");
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
