/*
 * Provides a single text field whose content is returned to the caller. The three newIntent
 * overloads optionally pass starting text, a custom title and a maximum length under "text",
 * "extra_title" and "num". When the maximum is positive, a length filter and a
 * remaining-characters label are switched on. The confirm button returns the text under "text"
 * with RESULT_OK, but empty input only shows a toast and keeps the screen open.
 */
package com.zenvolio.app.module.trip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;

/**
 * Description: 文字编辑
 */

public class TextEditActivity extends AppBarActivity implements TextWatcher {

    private EditText etText;
    private TextView wordCountTv;

    /**
     * Read from "num", defaulting to 0. Zero or less means no length limit and no counter.
     */
    private int maxNum ;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, TextEditActivity.class);
        return intent;
    }

    public static Intent newIntent(Context context, String text) {
        Intent intent = new Intent(context, TextEditActivity.class);
        intent.putExtra("text", text);
        return intent;
    }


    public static Intent newIntent(Context context, String text, String title, int num) {
        Intent intent = new Intent(context, TextEditActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("extra_title", title);
        intent.putExtra("num", num);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        setAppBarRightText("确定");

        String extraTitle = getIntent().getStringExtra("extra_title");
        maxNum = getIntent().getIntExtra("num", 0);

        // A missing or empty title extra falls back to the default title.
        if (TextUtils.isEmpty(extraTitle)) {
            setAppBarTitle("添加文字");
        } else {
            setAppBarTitle(extraTitle);
        }

        etText = (EditText) findViewById(R.id.etText);
        wordCountTv = (TextView) findViewById(R.id.wordCountTv);

        // The filter and the TextWatcher are attached only for a positive limit, so
        // afterTextChanged never runs without one.
        if(maxNum > 0){
            etText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxNum)});
            etText.addTextChangedListener(this);
            wordCountTv.setText(String.format("剩余%d字", maxNum));
            wordCountTv.setVisibility(View.VISIBLE);
        }

        String text = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(text)) {
            etText.setText(text);
            // Places the cursor after the prefilled text.
            etText.setSelection(etText.length());
        }

        etText.setFocusable(true);
        etText.setFocusableInTouchMode(true);
        etText.requestFocus();

        // The keyboard is shown 300 ms after focus is requested, not straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtils.showKeyBoard(TextEditActivity.this);
            }
        },300);
    }


    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();

        // The keyboard is hidden before validation, so it is also closed when the empty-input
        // toast appears.
        com.zenvolio.app.util.common.BaseUtils.hideKeyBoard(this);
        // Only zero-length input counts as empty here, so text made only of spaces is accepted and
        // returned.
        if (TextUtils.isEmpty(etText.getText())) {
            com.zenvolio.app.util.common.BaseUtils.showToast(this, "内容不能为空");
        } else {
            Intent intent = new Intent();
            intent.putExtra("text", etText.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The count trims whitespace, while the LengthFilter counts every character. Example: with
        // maxNum 20 and the text "  hi ", the label reads 18 left.
        wordCountTv.setText(String.format("剩余%d字", maxNum - editable.toString().trim().length()));
    }
}
