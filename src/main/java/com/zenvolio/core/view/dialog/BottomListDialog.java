/*
 * Shows a full-width popup list pinned to the bottom of the screen. create inflates the list
 * container, wraps it in a PopupWindow and shows it at once. Chained addItem calls then append
 * rows to the container that is already on screen. create must run before addItem, because addItem
 * uses the inflater and container that create stores. dismiss closes the popup and drops its
 * reference.
 */
package com.zenvolio.core.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.core.R;

public class BottomListDialog {

    private ViewGroup contentView;
    private PopupWindow popupWindow;
    private LayoutInflater layoutInflater;

    public BottomListDialog addItem(String text, View.OnClickListener listener){
        View view = layoutInflater.inflate(R.layout.dialog_common_list_item,null);
        // The new row's divider is hidden only when the title view is gone and the container holds
        // exactly one child. With a visible title or more children, the divider stays.
        if(contentView.findViewById(R.id.tvTitle).getVisibility() == View.GONE &&
                contentView.getChildCount() == 1) view.findViewById(R.id.divider).setVisibility(View.GONE);
        view.setBackgroundColor(Color.WHITE);
        ((TextView)view.findViewById(R.id.tvText)).setText(text);
        view.setOnClickListener(listener);
        contentView.addView(view);
        return this;
    }

    /**
     * 显示dialog, 需要传入activity
     */
    public BottomListDialog create(View view, Activity activity){
        layoutInflater = activity.getLayoutInflater();
        contentView = (ViewGroup) layoutInflater.inflate(R.layout.dialog_common_list,null);
        // The final true makes the popup focusable, so it takes touch and key input while shown.
        popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        // A fully transparent background, alpha 0, so the popup draws no fill of its own behind
        // the rows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // The given view only anchors the popup to its window. Placement is bottom, horizontally
        // centered, with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return this;
    }

    public void dismiss(){
        if(popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the reference makes a second dismiss call do nothing.
            popupWindow = null;
        }
    }

}
