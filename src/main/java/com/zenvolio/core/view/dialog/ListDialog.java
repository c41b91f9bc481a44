/*
 * Builds a centered list dialog through chained calls. create makes a Dialog from the shared list
 * layout, sizes it to 80% of the screen width and shows it right away. setTitle and addItem then
 * change the container that is already visible. Both use the inflater and container stored by
 * create, so create must come first. dismiss closes the dialog and clears the reference.
 */
package com.zenvolio.core.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;

public class ListDialog {

    private ViewGroup contentView;
    private LayoutInflater layoutInflater;
    private Dialog dialog;

    /**
     * A null title hides the title view; any non-null value shows it with that text.
     */
    public ListDialog setTitle(String title) {
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        if(title != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else tvTitle.setVisibility(View.GONE);
        return this;
    }

    public ListDialog addItem(String text, View.OnClickListener listener){
        View view = layoutInflater.inflate(R.layout.dialog_common_list_item,null);
        // The new row's divider is hidden only when the title is gone and the container has
        // exactly one child. So setTitle(null) must come before the first addItem for this to take
        // effect.
        if(contentView.findViewById(R.id.tvTitle).getVisibility() == View.GONE &&
                contentView.getChildCount() == 1) view.findViewById(R.id.divider).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.tvText)).setText(text);
        view.setOnClickListener(listener);
        contentView.addView(view);
        return this;
    }

    public ListDialog create(Activity activity){
        layoutInflater = activity.getLayoutInflater();
        dialog = new Dialog(activity, R.style.MyDialog);
        contentView = (ViewGroup) layoutInflater.inflate(R.layout.dialog_common_list,null);
        dialog.setContentView(contentView);
        // Width is 80% of the width reported by BaseUtils.getScreenInfo, truncated; 720 gives 576.
        // Height wraps the rows.
        dialog.getWindow().setLayout((int) (BaseUtils.getScreenInfo(activity).widthPixels*0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        // A touch outside the window closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss(){
        if(dialog != null) {
            dialog.dismiss();
            // After dismiss, getDialog returns null, and the next create builds a new dialog.
            dialog = null;
        }
    }

}
