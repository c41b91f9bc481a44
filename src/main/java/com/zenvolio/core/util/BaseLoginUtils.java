/*
 * Configures a login account EditText and validates its text by one numeric mode: 1 accepts only
 * phone numbers, 2 only email addresses, and any other value accepts either. setEditTextInputType
 * sets the keyboard and hint. setEditText prefills only an account that isAccountValid accepts,
 * and checkButtonEnable adds a non-empty password check, so all three share one validation rule.
 */
package com.zenvolio.core.util;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * 登录帐号输入框的模式（R.integer.input_login）：1 手机号，2 邮箱，3 手机号或邮箱
 */
public class BaseLoginUtils {

    public static void setEditTextInputType(int inputType, EditText editText) {
        if (inputType == 1) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            // Only phone mode caps the length, at 11 characters, which matches the 11-digit rule
            // in isAccountValid.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            editText.setHint("请输入手机号");
        } else if (inputType == 2) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.setHint("请输入邮箱");
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.setHint("请输入手机号/邮箱");
        }
    }

    /**
     * 帐号符合当前模式时才填入
     */
    public static void setEditText(int inputType, EditText editText, String account) {
        if (isAccountValid(inputType, account)) {
            editText.setText(account);
            // Places the cursor after the prefilled text.
            editText.setSelection(account.length());
        }
    }

    public static boolean checkButtonEnable(int inputType, String account, String password) {
        return isAccountValid(inputType, account) && !TextUtils.isEmpty(password);
    }

    public static boolean isAccountValid(int inputType, String account) {
        if (TextUtils.isEmpty(account)) return false;
        // Phone means exactly 11 ASCII digits, so a 10-digit string fails. Email only needs an @
        // that is neither first nor last, so "a@b" passes and "@b" fails.
        boolean phone = account.matches("[0-9]{11}");
        boolean email = account.contains("@") && !account.startsWith("@") && !account.endsWith("@");
        if (inputType == 1) return phone;
        if (inputType == 2) return email;
        return phone || email;
    }
}
