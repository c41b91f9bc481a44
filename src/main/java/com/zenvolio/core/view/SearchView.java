/*
 * A title-bar search box that starts by showing a hint label and, once it is touched or clicked,
 * swaps to an editable auto-complete field with a clear icon and raises the soft keyboard. Each
 * text change goes through one TextWatcher. Empty text puts back the hint state and calls
 * onSearchEnd. Any other text sends the whole current text to onSearch. The clear icon only
 * empties the field, so its reset runs through that same watcher path.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvolio.core.R;

/**
 * 搜索按钮，在标题栏
 */
public class SearchView extends RelativeLayout implements View.OnClickListener {
    private AutoCompleteTextView clubSearchAt;
    private TextView clubSearchTv;
    private ImageView clearIv;
    /**
     * May stay null; each callback site checks it before calling.
     */
    private SearchListener searchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once per instance whichever constructor
     * the inflater picks.
     */
    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.layout_search, this, true);
        clubSearchAt = (AutoCompleteTextView) findViewById(R.id.club_search_at);
        clubSearchTv = (TextView) findViewById(R.id.club_search_tv);
        clearIv = (ImageView) findViewById(R.id.clear_iv);

        clubSearchAt.setOnClickListener(this);
        // Touch does the same reveal as onClick, so the keyboard comes up as soon as the finger
        // goes down.
        clubSearchAt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearIv.setVisibility(View.VISIBLE);
                clubSearchTv.setVisibility(View.GONE);
                clubSearchAt.setCursorVisible(true);
                clubSearchAt.setFocusable(true);
                clubSearchAt.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) clubSearchAt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // showSoftInput only works for a view that holds focus, so it must come after
                // requestFocus.
                inputManager.showSoftInput(clubSearchAt, 0);
                // Returning false leaves the event unconsumed, so the field still gets its own
                // touch handling, such as cursor placement and clicks.
                return false;
            }
        });
        clearIv.setOnClickListener(this);
        clubSearchAt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the programmatic setText("") from the clear
                // icon.
                if (TextUtils.isEmpty(clubSearchAt.getText().toString())) {
                    clubSearchAt.setCursorVisible(false);
                    clearIv.setVisibility(View.GONE);
                    clubSearchTv.setVisibility(View.VISIBLE);

                    if (searchListener != null) {
                        searchListener.onSearchEnd();
                    }
                } else {
                    if (searchListener != null) {
                        // Each edit sends the full text, not just the change: typing "ab" gives
                        // onSearch("a") and then onSearch("ab").
                        searchListener.onSearch(editable.toString());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.club_search_at || v.getId() == R.id.club_search_tv) {
            clearIv.setVisibility(View.VISIBLE);
            clubSearchTv.setVisibility(View.GONE);
            clubSearchAt.setCursorVisible(true);
            clubSearchAt.setFocusable(true);
            clubSearchAt.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) clubSearchAt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(clubSearchAt, 0);
        } else if (v.getId() == R.id.clear_iv) {
            // Clearing the text fires afterTextChanged, which restores the hint, hides this icon
            // and calls onSearchEnd.
            clubSearchAt.setText("");
        }
    }

    /**
     * The hint is shown in the overlay TextView, not as the field's own hint, so it only appears
     * while the field is empty.
     */
    public void setSearchHint(String hint) {
        clubSearchTv.setText(hint);
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public interface SearchListener {
        void onSearch(String key);

        void onSearchEnd();
    }
}
