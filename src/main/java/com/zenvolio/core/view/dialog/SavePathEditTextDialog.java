/*
 * An input dialog with a text field and two checkboxes that work as an exclusive public or private
 * pair. The constructor inflates the layout, binds the views and registers this dialog as the
 * change listener on both boxes. onCreate runs on the first show; it sets the window to 80% of the
 * screen width, requests the keyboard and selects the current text. getChexBox turns the box state
 * into a numeric code that a button listener can read along with getInputText.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

public class SavePathEditTextDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    private TextView titleView;
    private EditText inputView;
    private CheckBox publicCb;
    private CheckBox privateCb;
    private Button leftBtn;
    private Button rightBtn;
    private View btnDivider;
    private View contentView;

    /**
     * Fraction of screen width for the window; 0.8 of 1080 pixels gives 864.
     */
    private float widthScale = 0.8f;

    public SavePathEditTextDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setAttributes(params);

        //默认弹出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //默认选中
        inputView.selectAll();
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_save_path_input, null);

        titleView = (TextView) contentView.findViewById(R.id.title);
        // The cast requires the layout's input view to be an EmojiconEditText.
        inputView = (EmojiconEditText) contentView.findViewById(R.id.input);

        leftBtn = (Button) contentView.findViewById(R.id.button);
        rightBtn = (Button) contentView.findViewById(R.id.button2);
        btnDivider = contentView.findViewById(R.id.btnDivider);

        publicCb = (CheckBox) contentView.findViewById(R.id.publicCb);
        privateCb = (CheckBox) contentView.findViewById(R.id.privateCb);

        publicCb.setOnCheckedChangeListener(this);
        privateCb.setOnCheckedChangeListener(this);

        setContentView(contentView);
        // Outside touches do not close the dialog; the back key still can.
        setCanceledOnTouchOutside(false);
    }

    public void setLeftBtn(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    /**
     * Only this setter makes the right button and its divider visible.
     */
    public void setRightBtn(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
        btnDivider.setVisibility(View.VISIBLE);
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    /**
     * Returns 2 when private is checked, 1 when only public is checked, and 0 when neither is.
     * Private is tested first, so it wins if both are ever set.
     */
    public int getChexBox(){
        if(privateCb.isChecked()){
            return 2;
        }else if(publicCb.isChecked()){
            return 1;
        }else
            return 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box sets the other to the opposite state: checking private unchecks public, and
        // unchecking private checks public. That second setChecked fires this listener for the
        // other box. It then sets the first box to the state it already has, so the CheckBox
        // reports no change and the chain stops.
        if(buttonView == privateCb)
            publicCb.setChecked(!isChecked);
        else if(buttonView == publicCb) {
            privateCb.setChecked(!isChecked);
        }
    }
}
