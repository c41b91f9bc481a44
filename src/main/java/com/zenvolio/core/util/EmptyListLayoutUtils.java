/*
 * Inflates the shared empty-state layout and fills in its icon, its message and an optional
 * button. The two short overloads delegate to the full one with no listener and no button. The
 * first of them also supplies a default icon.
 */
package com.zenvolio.core.util;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.core.R;

/**
 * 列表为空或加载失败时显示的视图（图片、说明、可选的按钮）
 */
public class EmptyListLayoutUtils {

    public static View getEmptyView(LayoutInflater inflater, String text) {
        return getEmptyView(inflater, R.drawable.empty_ic_find, text, null, null);
    }

    public static View getEmptyView(LayoutInflater inflater, int drawableRes, String text) {
        return getEmptyView(inflater, drawableRes, text, null, null);
    }

    /**
     * @param listener 点击整个视图（或按钮）时调用，为 null 时不可点击
     * @param buttonText 按钮文字，为空时不显示按钮
     */
    public static View getEmptyView(LayoutInflater inflater, int drawableRes, String text,
                                    View.OnClickListener listener, String buttonText) {
        // Inflated without a parent, so the caller must supply layout params when attaching it.
        View view = inflater.inflate(R.layout.layout_empty_list, null);
        ((ImageView) view.findViewById(R.id.emptyIv)).setImageResource(drawableRes);
        ((TextView) view.findViewById(R.id.emptyTv)).setText(text);
        TextView button = (TextView) view.findViewById(R.id.emptyBtn);
        // When a button is shown, the listener goes only on the button; otherwise a non-null
        // listener makes the whole view clickable. With no button text and a null listener, the
        // view has no click handling.
        if (!TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(listener);
        } else if (listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }
}
