/*
 * A dialog frame with an optional title, a caller-supplied body inflated into a FrameLayout, and
 * an optional button bar. The constructor inflates the frame and makes the dialog neither
 * cancelable nor closable by an outside touch, so a button listener has to dismiss it.
 * setCustomView inflates the body and posts a sizing pass. That pass caps the window height at
 * hScale of the screen height and sets the width to 85% of the screen width. The title and button
 * setters only ever make their views and dividers visible; nothing here hides them again.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvolio.core.R;

public class MyCustomDialog extends Dialog {

    private Context context;
    private View contentView;
    private View customView;
    /**
     * Default height cap, 63% of the screen height, used by the one-argument constructor.
     */
    private static float sDefaultHScale = 0.63f;
    /**
     * Height cap as a fraction of screen height; 0.5 on a 2000-pixel-high screen caps the window
     * at 1000 pixels.
     */
    private float hScale;

    private TextView title;
    private Button leftBtn,rightBtn;
    private View titleDivider,btnDivider,divider,buttonPanel;

    public MyCustomDialog(Context context) {
        this(context, sDefaultHScale);
    }

    /**
     *
     * @param hScale 高度限制，0-1.0
     */
    public MyCustomDialog(Context context, float hScale) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.hScale = hScale;
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);

        title = (TextView) contentView.findViewById(R.id.title);
        titleDivider = contentView.findViewById(R.id.titleDivider);

        leftBtn = (Button) contentView.findViewById(R.id.button);
        rightBtn = (Button) contentView.findViewById(R.id.button2);
        btnDivider = contentView.findViewById(R.id.btnDivider);
        divider = contentView.findViewById(R.id.divider);
        buttonPanel = contentView.findViewById(R.id.buttonPanel);

        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        // The back key cannot close the dialog either.
        setCancelable(false);
    }

    public View setCustomView(int layoutId) {
        // Inflating with a root attaches the layout to that container and returns the root. So the
        // returned customView is the FrameLayout container, not the inflated layout's own top
        // view.
        customView = LayoutInflater.from(context).inflate(layoutId, (FrameLayout)findViewById(R.id.customView));
        // Posting delays the measurement until the content view is attached. If the dialog has not
        // been shown yet, the runnable waits until it is, so getHeight reflects the laid-out body.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                int maxHeight = (int) (metrics.heightPixels*hScale);
                // If the laid-out height fits under the cap, the window wraps its content;
                // otherwise it is fixed at the cap. With hScale 0.63 on a 2000-pixel screen the
                // cap is 1260, so a 900-pixel frame wraps and a 1500-pixel one is held to 1260.
                params.height = contentView.getHeight() <= maxHeight ? WindowManager.LayoutParams.WRAP_CONTENT : maxHeight;
                params.width = (int) (metrics.widthPixels*0.85);
                getWindow().setAttributes(params);
            }
        });
        return customView;
    }

    public void setTitle(String title) {
        this.title.setText(title);
        this.title.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Setting either button shows the button panel and its divider. The left button's own
     * visibility is never changed here.
     */
    public void setLeftBtn(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
        divider.setVisibility(View.VISIBLE);
        buttonPanel.setVisibility(View.VISIBLE);
    }

    public void setRightBtn(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
        btnDivider.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        buttonPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Same as setRightBtn(listener), but it also replaces the label.
     */
    public void setRightBtn(String title, View.OnClickListener listener) {
        rightBtn.setText(title);
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
        btnDivider.setVisibility(View.VISIBLE);

        divider.setVisibility(View.VISIBLE);
        buttonPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only the label; the listener is attached separately with setLeftBtn(listener).
     */
    public void setLeftBtn(String title) {
        leftBtn.setText(title);
        divider.setVisibility(View.VISIBLE);
        buttonPanel.setVisibility(View.VISIBLE);
    }

    public void setRightBtn(String title) {
        rightBtn.setText(title);
        rightBtn.setVisibility(View.VISIBLE);
        btnDivider.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        buttonPanel.setVisibility(View.VISIBLE);
    }
}
