/*
 * A message dialog with an optional head, an optional title and a row of equally wide buttons
 * separated by thin dividers. create must be called first. It builds the Dialog, stores the
 * inflater and the button row, sizes the window from the shorter screen side and shows it. Every
 * other method then changes the dialog that is already visible. Both addButton variants feed
 * initText, which puts a divider before each button after the first and gives every button weight
 * 1 with zero width, so the buttons split the row evenly.
 */
package com.zenvolio.core.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.util.DeviceUtils;

public class TextDialog {

    private ViewGroup contentView;
    private LinearLayout llButtons;
    private LayoutInflater layoutInflater;
    private Dialog dialog;

    /**
     * Always shows the title view, even when title is null.
     */
    public TextDialog setTitle(String title) {
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }

    public TextDialog setHead(String title) {
        TextView tvHead = (TextView) contentView.findViewById(R.id.tvHead);
        tvHead.setVisibility(View.VISIBLE);
        tvHead.setText(title);
        return this;
    }

    public TextDialog addButton(String text, View.OnClickListener listener){
        // Inflated without a parent, so the view has no LayoutParams until it is added to
        // llButtons.
        TextView view = (TextView) layoutInflater.inflate(R.layout.dialog_text_with_btns_item,null);
        initText(view, text, listener);
        return this;
    }

    private void initText(TextView view, String text, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        // A null text keeps whatever label the item layout already defines.
        if(text!= null) {
            view.setText(text);
        }
        // Only the first button goes in without a divider; each later one gets a full-height,
        // 1-pixel-wide divider in front. Three buttons give button, divider, button, divider,
        // button.
        if(llButtons.getChildCount() == 0) {
            llButtons.addView(view);
        }  else {
            View divider = layoutInflater.inflate(R.layout.dialog_text_with_btns_divider,null);
            llButtons.addView(divider);
            // getLayoutParams is non-null here only because addView has already given the divider
            // LinearLayout params; reading them before adding would yield null.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = 1;
            divider.setLayoutParams(params);
            llButtons.addView(view);
        }

        // Weight 1 with width 0 splits the width left after the dividers equally. In an 801-pixel
        // row with two buttons and one divider, each button gets 400 pixels.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        linearParams.weight = 1;
        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        linearParams.width = 0;
        view.setLayoutParams(linearParams);
    }

    /**
     * color is an ARGB color value passed to setTextColor, not a resource id.
     */
    public TextDialog addButton(String text, View.OnClickListener listener, int color){
        TextView view = (TextView) layoutInflater.inflate(R.layout.dialog_text_with_btns_item,null);
        view.setTextColor(color);
        initText(view, text, listener);
        return this;
    }

    public TextDialog setOnKeyListener(DialogInterface.OnKeyListener listener){
        dialog.setOnKeyListener(listener);
        return this;
    }

    public TextDialog setCanceledOnTouchOutside(boolean canceled) {
        // Forwards to the Dialog made in create, so it needs create to have run and dismiss not
        // yet called.
        dialog.setCanceledOnTouchOutside(canceled);
        return this;
    }

    public TextDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public Dialog getDialog(){
        return dialog;
    }

    public TextDialog create(Activity activity){
        dialog = new Dialog(activity, R.style.MyDialog);
        layoutInflater = activity.getLayoutInflater();
        contentView = (ViewGroup) layoutInflater.inflate(R.layout.dialog_text_with_btns,null);
        llButtons = (LinearLayout) contentView.findViewById(R.id.llButtons);
        dialog.setContentView(contentView);
        // Width uses the smaller of screen width and height, so it is the same in portrait and
        // landscape; 1080 by 1920 gives 864.
        dialog.getWindow().setLayout((int) (Math.min(DeviceUtils.getScreenWidth(),DeviceUtils.getScreenHeight())*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
        return this;
    }

    public void dismiss(){
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns false before create and after dismiss, since both leave dialog null.
     */
    public boolean isShowing(){
        if(dialog != null){
            return dialog.isShowing();
        }
        return false;
    }

}
