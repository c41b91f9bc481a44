/*
 * Edits a single piece of text with a caller-chosen title, line limits, length limit, hint and
 * starting text. The Done button is enabled only when the text is non-empty and differs from the
 * starting text. Pressing it returns the text unchanged under the "text" key with RESULT_OK.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * 编辑文字
 */
public class NoteWordsWriteActivity extends AppBarActivity {

    private EditText etContent;
    /**
     * Starting text; the watcher compares the current text against it.
     */
    private String tvInit;

    /**
     * @param title    活动标题
     * @param maxLines 内容最大内容行数, 0 表示 无限行, 1 表示 单行
     * @param hint     提示文字
     * @param text     初始文本
     */
    public static void newInstance(Activity activity, int requestCode, String title, int
            maxLines, int minLines , int maxLength, String hint, String text) {
        // For minLines and maxLength, 0 means no limit; only positive values are applied in
        // onCreate.
        Intent intent = new Intent(activity, NoteWordsWriteActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("maxLines", maxLines);
        intent.putExtra("minLines", minLines);
        intent.putExtra("maxLength", maxLength);
        intent.putExtra("hint", hint);
        intent.putExtra("text", text);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getResultText(Intent data) {
        // Same key the starter uses for the initial text.
        return data.getStringExtra("text");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_words_write);

        setAppBarRightText("完成");
        setAppBarRightEnable(false);

        String title = getIntent().getStringExtra("extra_title");
        if (TextUtils.isEmpty(title)) {
            setAppBarTitle("编辑文字");
        } else {
            setAppBarTitle(title);
        }

        // Missing extras default to 0, which means unlimited lines and no length limit.
        int maxLines = getIntent().getIntExtra("maxLines", 0);
        int minLines = getIntent().getIntExtra("minLines", 0);
        int maxLength = getIntent().getIntExtra("maxLength", 0);
        String hint = getIntent().getStringExtra("hint");
        tvInit = getIntent().getStringExtra("text");

        etContent = (EditText) findViewById(R.id.editText);

        // A negative value skips all line settings. For 1, the field is single-line. For any other
        // value the scroll view gets vertical padding, and a value such as 5 also caps the field
        // at 5 lines.
        if (maxLines >= 0) {
            if (maxLines == 1) {
                etContent.setSingleLine();
            } else {
                int pad = (int) getResources().getDimension(R.dimen.margin_vertical);
                findViewById(R.id.scrollView).setPadding(0, pad, 0, pad);
                if (maxLines != 0) {
                    etContent.setMaxLines(maxLines);
                }
            }
        }
        if(minLines > 0){
            etContent.setMinLines(minLines);
        }

        if (maxLength > 0) {
            // Text beyond maxLength characters is cut off by the filter.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        if (!TextUtils.isEmpty(hint)) {
            etContent.setHint(hint);
        }

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, with starting text "abc", typing back to "abc" or clearing the
                // field keeps Done disabled.
                if (!TextUtils.isEmpty(s) && (TextUtils.isEmpty(tvInit) || !tvInit.equals(s
                        .toString()))) {
                    setAppBarRightEnable(true);
                } else {
                    setAppBarRightEnable(false);
                }
            }
        });

        // With starting text, the keyboard is shown and the cursor placed at the end. The watcher
        // is already attached, so setText runs it, and it leaves Done disabled because the text
        // equals the starting text.
        if (!TextUtils.isEmpty(tvInit)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams
                    .SOFT_INPUT_ADJUST_NOTHING);
            etContent.setText(tvInit);
            etContent.setSelection(etContent.getText().length());
        }
    }

    @Override
    public void onAppBarRightClick() {
        // The text is returned without trimming.
        String text = etContent.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("text", text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
