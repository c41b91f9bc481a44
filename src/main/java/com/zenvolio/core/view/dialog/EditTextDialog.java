/*
 * A centered input dialog with a title, an emoji-capable text field, an optional
 * remaining-character counter and up to two buttons. The constructor inflates and binds every view
 * at once, so the setters may run before show. onCreate runs when the dialog is first shown; it
 * sizes the window, requests the soft keyboard and selects the text. The counter depends on call
 * order: setMaxLength or showMaxLengthView(true) must make it visible before that first show.
 * onCreate attaches this class as the counting TextWatcher only if the counter is visible at that
 * moment.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

public class EditTextDialog extends Dialog implements TextWatcher {

    private TextView titleView,countView;
    private EditText inputView;

    private Button leftBtn;
    private Button rightBtn;
    private View btnDivider;
    private View contentView;

    /**
     * Fraction of the screen width the window takes; 0.8 on a 1080-pixel-wide screen gives 864
     * pixels.
     */
    private float widthScale = 0.8f;
    /**
     * Limit shared by the length filter and the counter; it stays 0 until setMaxLength is called.
     */
    private int maxLength;

    public EditTextDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The int cast truncates any fraction: 1080 * 0.8 gives 864.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setAttributes(params);

        //默认弹出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //默认选中
        inputView.selectAll();

        // The counter starts at maxLength minus the current length; maxLength 20 with preset text
        // "hello" shows 15. The watcher is added only here, so a counter made visible after the
        // first show never updates.
        if(countView.getVisibility() == View.VISIBLE) {
            inputView.addTextChangedListener(this);
            countView.setText(""+(maxLength-inputView.length()));
        }
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);

        titleView = (TextView) contentView.findViewById(R.id.title);
        // The cast requires the layout's input view to be an EmojiconEditText; it is kept as a
        // plain EditText.
        inputView = (EmojiconEditText) contentView.findViewById(R.id.input);
        countView = (TextView) contentView.findViewById(R.id.count);

        leftBtn = (Button) contentView.findViewById(R.id.button);
        rightBtn = (Button) contentView.findViewById(R.id.button2);
        btnDivider = contentView.findViewById(R.id.btnDivider);

        setContentView(contentView);
        // Outside touches do not close the dialog; the back key still can, since cancelable is
        // left at the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Adds a separate watcher that disables the right button while the input is empty or
     * whitespace only: "   " disables it and " a" enables it. It reacts only to later edits, so
     * text already present does not set the button state. Each call adds one more watcher.
     */
    public void addInputTextWatch() {
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().trim().length() == 0){
                    rightBtn.setEnabled(false);
                }else{
                    rightBtn.setEnabled(true);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftBtn(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    /**
     * This setter is the only place the right button and its divider are made visible.
     */
    public void setRightBtn(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
        btnDivider.setVisibility(View.VISIBLE);
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    public EditText getInputEditText(){
        return inputView;
    }
    public void setInputType(int inputType){
        inputView.setInputType(inputType);
    }

    /**
     * The LengthFilter replaces any filters already on the field and blocks input beyond maxLength
     * characters; the counter is shown as well.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        countView.setVisibility(View.VISIBLE);
    }

    public void showMaxLengthView(boolean showMaxLengthView) {
        if(showMaxLengthView) {
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setInput(String input) {
        inputView.setText(input);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A negative remaining count turns orange, and any other count turns light gray. After
        // showMaxLengthView(true) without setMaxLength, maxLength is 0, so 3 characters show -3 in
        // orange.
        if(maxLength-inputView.getText().length()<0){
            countView.setTextColor(getContext().getResources().getColor(R.color.orange));
        }else{
            countView.setTextColor(getContext().getResources().getColor(R.color.gray_light));
        }
        countView.setText(String.valueOf(maxLength-inputView.getText().length()));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
