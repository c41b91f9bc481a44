/*
 * A centered input dialog for an amount, with a title, a text field and up to two buttons, built
 * from its own input layout. The constructor inflates and binds every view, so the setters can run
 * before show. onCreate runs on the first show. It sets the window to 80% of the screen width,
 * requests the soft keyboard and selects the current text, so typing replaces it. The TextWatcher
 * methods here all have empty bodies, and nothing in this class registers the dialog on the field.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.core.R;

public class MoneyEditTextDialog extends Dialog implements TextWatcher {

    private TextView titleView;
    private EditText inputView;

    private Button leftBtn;
    private Button rightBtn;
    private View btnDivider;
    private View contentView;

    /**
     * Fraction of screen width used for the window; 0.8 of 1440 pixels gives 1152.
     */
    private float widthScale = 0.8f;

    public MoneyEditTextDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The int cast truncates the scaled width.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setAttributes(params);

        //默认弹出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //默认选中
        inputView.selectAll();
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input_money, null);

        titleView = (TextView) contentView.findViewById(R.id.title);
        inputView = (EditText) contentView.findViewById(R.id.input);

        leftBtn = (Button) contentView.findViewById(R.id.button);
        rightBtn = (Button) contentView.findViewById(R.id.button2);
        btnDivider = contentView.findViewById(R.id.btnDivider);

        setContentView(contentView);
        // Outside touches do not close the dialog; the back key still can.
        setCanceledOnTouchOutside(false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftBtn(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    /**
     * Only this setter makes the right button and its divider visible; setLeftBtn sets just the
     * listener.
     */
    public void setRightBtn(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
        btnDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the text exactly as typed, with no parsing into a number; an empty field yields an
     * empty string.
     */
    public String getInputText() {
        return inputView.getText().toString();
    }

    public EditText getInputEditText(){
        return inputView;
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setInput(String input) {
        inputView.setText(input);
    }

    /**
     * These callbacks run only if a caller adds this dialog as a watcher, for example through
     * getInputEditText.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
