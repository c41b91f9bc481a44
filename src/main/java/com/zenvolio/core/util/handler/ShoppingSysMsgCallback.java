package com.zenvolio.core.util.handler;

/**
 * 商城系统消息的接收方标记；ChatService 把已注册的接收方交给应用的 ShoppingInterface 处理
 */
public interface ShoppingSysMsgCallback {
}
