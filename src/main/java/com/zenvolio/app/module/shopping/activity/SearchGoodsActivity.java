/*
 * Goods search screen with its own search bar instead of the app bar; results and local history
 * show in a GoodsListFragment hosted in R.id.content. Typing toggles the clear button and the
 * search button colour, and hides the list when the box is empty. The search action passes the
 * text to the fragment, saves it as a history record for the current role, hides the keyboard and
 * reloads local history. setSearchContent fills the box and runs that same search path.
 */
package com.zenvolio.app.module.shopping.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.HistoryHomePageHandler;
import com.zenvolio.app.module.shopping.fragment.GoodsListFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;

public class SearchGoodsActivity extends AppBarActivity {
    private GoodsListFragment goodsListFragment;
    private EditText etSearch;
    private TextView tvSearchAction;
    private ImageView imgUsernameClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_search_goods);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up rather than added a second time.
        if (savedInstanceState != null) {
            goodsListFragment = (GoodsListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
        if (goodsListFragment == null) {
            goodsListFragment = new GoodsListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content, goodsListFragment).commit();
        }
        initView();
    }

    private void initView(){
        etSearch = (EditText) findViewById(R.id.tv_search_edit);
        tvSearchAction = (TextView) findViewById(R.id.tv_search_action);
        imgUsernameClear = (ImageView) findViewById(R.id.usernameClearImg);
        imgUsernameClear.setOnClickListener(this);
        tvSearchAction.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear button and makes the search label solid white.
                // Empty text hides the clear button, hides the goods list and dims the label to
                // semi-transparent white.
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    imgUsernameClear.setVisibility(View.VISIBLE);
                    tvSearchAction.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    imgUsernameClear.setVisibility(View.GONE);
                    goodsListFragment.setHiddenGoodsList();
                    tvSearchAction.setTextColor(Color.parseColor("#7fffffff"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                BaseUtils.hideKeyBoard(this);
                finish();
                break;
            case R.id.tv_search_action:
                String content = etSearch.getText().toString();
                // Empty input is ignored. The history record stores the role id, the interest id
                // and 0L.
                if(!TextUtils.isEmpty(content)){
                    goodsListFragment.setSearchText(content);
                    HistoryHomePageHandler.saveHistoryRecord(content,AppApplication.getCurrentUserRole(bindIid).getId(),
                            AppApplication.getCurrentUserRole(bindIid).getInterestId(),0L);
                    BaseUtils.hideKeyBoard(this);
                    goodsListFragment.initLocalHistory();
                }

                break;
            case R.id.usernameClearImg:
                // Clearing the text also fires onTextChanged, which hides the list; the fragment's
                // search text is then reset to null.
                etSearch.getText().clear();
                goodsListFragment.setSearchText(null);
                BaseUtils.hideKeyBoard(this);
                break;
            default:
                // Other view ids fall through to the parent's click handling.
                super.onClick(v);
                break;
        }
    }

    /**
     * Does nothing before initView has set up the views. The cursor goes to the end of the text,
     * and the search runs through the search-action branch of onClick, so empty content triggers
     * no search.
     */
    public void setSearchContent(String content){
        if(etSearch != null){
            etSearch.setText(content);
            if(!TextUtils.isEmpty(content)){
                etSearch.setSelection(content.length());
            }

            onClick(findViewById(R.id.tv_search_action));
        }
    }
}
