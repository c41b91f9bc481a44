// Stand-in for Jungly's GridPasswordView (not served by a registry): a code field of at most six
// digits with a text view beside it, as the build the code uses has.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }

    private static final int PASSWORD_LENGTH = 6;

    private final EditText editText;
    private final TextView otherView;
    private OnPasswordChangedListener listener;
    private boolean passwordVisible;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        editText.setSingleLine();
        applyInputType();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                String psw = s.toString();
                listener.onChanged(psw);
                if (psw.length() == PASSWORD_LENGTH) listener.onMaxLength(psw);
            }
        });
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        otherView = new TextView(context);
        otherView.setGravity(Gravity.CENTER);
        addView(otherView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void applyInputType() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER
                | (passwordVisible ? InputType.TYPE_NUMBER_VARIATION_NORMAL : InputType.TYPE_NUMBER_VARIATION_PASSWORD));
    }

    public void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        applyInputType();
        editText.setSelection(editText.length());
    }

    public String getPassWord() {
        return editText.getText().toString();
    }

    public void setPassword(String password) {
        editText.setText(password);
    }

    public void clearPassword() {
        editText.setText("");
    }

    public TextView getOtherView() {
        return otherView;
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void setEditOnFocusChangeListener(OnFocusChangeListener listener) {
        editText.setOnFocusChangeListener(listener);
    }
}
