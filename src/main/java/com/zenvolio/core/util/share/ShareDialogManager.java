/*
 * Holds one process-wide dialog class and builds a fresh instance by reflection on each request. A
 * registered subclass therefore needs an accessible no-argument constructor.
 */
package com.zenvolio.core.util.share;

/**
 * 分享弹窗的工厂，应用可注册 BaseShareDialog 的子类
 */
public class ShareDialogManager {

    private static Class<? extends BaseShareDialog> shareDialogClass = BaseShareDialog.class;

    public static void setShareDialogClass(Class<? extends BaseShareDialog> clazz) {
        shareDialogClass = clazz;
    }

    /**
     * @return 新的分享弹窗实例
     */
    public static BaseShareDialog getShareDialog() {
        try {
            return shareDialogClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
