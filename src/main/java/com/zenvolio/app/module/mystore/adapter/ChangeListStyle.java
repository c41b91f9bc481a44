/*
 * Callback a list adapter implements to switch its item layout style.
 */
package com.zenvolio.app.module.mystore.adapter;

/**
 * 用于转换列表样式
 */
public interface ChangeListStyle {

    void changeStyle();

}
