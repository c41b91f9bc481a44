package com.zenvolio.core.util.protocol;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;

/**
 * 处理服务器下发的动作（广告、推送、卡片点击）
 */
public interface IProtocolHandler {
    /**
     * @return false 不认识该动作
     */
    boolean handleEvent(SuperActivity activity, OperateAction action);

    /**
     * @return false 不认识该卡片
     */
    boolean goToDetail(SuperActivity activity, CommonCard card);
}
