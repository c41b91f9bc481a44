package com.zenvolio.core.jsbridge;

import android.content.Context;

/**
 * 应用对网页内跳转链接的处理
 */
public interface IHandlerUrl {
    /**
     * @return true 已处理（打开了对应界面），网页不再加载该链接
     */
    boolean handlerUrl(Context context, String url);
}
