/*
 * Provides a search screen for a store's goods or activities and returns the chosen text to the
 * caller. On start, it loads the current user role's saved search history on a background task and
 * shows it as tags. Each text change queries the server and lists the results with the matched
 * text highlighted. Choosing a tag, a result row or the search button finishes with RESULT_OK and
 * puts the text in the result extra; the result rows and the search button also save it to
 * history. Intent extras set the mode: "id" chooses between store and distribution URLs, "goods"
 * chooses goods over activities, and "type" equal to 1 turns off live search.
 */
package com.zenvolio.app.module.mystore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.database.handler.HistoryHomePageHandler;
import com.zenvolio.app.module.mystore.adapter.ShopActivityListResponse;
import com.zenvolio.app.module.mystore.adapter.ShopGoodsListResponse;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.flyn.Eyes;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.core.view.tag.Tag;
import com.zenvolio.core.view.tag.TagListView;
import com.zenvolio.core.view.tag.TagView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyStoreSearchActivity extends AppBarActivity implements TextWatcher, TagListView.OnTagClickListener {
    private View searchHistoryLl;
    private EditText searchEt;
    private ImageView cancelTv;
    private ImageView delHistoryIv;
    private ImageView searchClearImg;
    private TextView searchTv;
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private AsyncTask asyncTask;
    private TagListView tagListView;
    /**
     * This list backs the tag view and is reused; setUpData clears and refills it on every call.
     */
    private final List<Tag> tags = new ArrayList<>();
    /**
     * A value of 0 or less, including a missing extra (default 0), makes both loaders call the
     * distribution URL with bindIid instead of shopId.
     */
    private long shopId;
    /**
     * This flag decides which request afterTextChanged sends, and which adapter list is bound and
     * counted.
     */
    private boolean isGoodsList;
    /**
     * This is -1 when the extra is absent; only a value of 1 stops afterTextChanged from
     * searching.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_mystore_search);
        shopId = getIntent().getLongExtra("id", 0);
        isGoodsList = getIntent().getBooleanExtra("goods", false);
        type = getIntent().getIntExtra("type",-1);
        initView();

    }


    private void initView() {
        Eyes.setStatusBarLightMode(this);
        setAppBarVisible(false);
        View view = findViewById(R.id.topLayout);
        // From KitKat on, the top layout is padded down by the status bar height, because the app
        // bar is hidden and made transparent behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int systemBarSize = BaseUtils.getStatusBarHeight(this);
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + systemBarSize,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
        searchHistoryLl = findViewById(R.id.searchHistoryLl);
        searchEt = (EditText) findViewById(R.id.searchEt);
        cancelTv = (ImageView) findViewById(R.id.cancelTv);
        searchTv = (TextView) findViewById(R.id.searchTv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tagListView = (TagListView) findViewById(R.id.tagview);
        tagListView.setOnTagClickListener(this);
        delHistoryIv = (ImageView) findViewById(R.id.delHistoryIv);
        delHistoryIv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        searchClearImg = (ImageView) findViewById(R.id.searchClearImg);
        searchClearImg.setOnClickListener(this);
        searchEt.addTextChangedListener(this);
        searchTv.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.color.new_divider, DeviceUtils.dip2px(0.33f), false, true));
        adapter = new SearchResultAdapter();
        recyclerView.setAdapter(adapter);
        localHistory();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                BaseUtils.showKeyBoard(MyStoreSearchActivity.this);
            }
        }, 300);

    }

    public void localHistory() {
        // The database read runs in doInBackground, and only onPostExecute, on the main thread,
        // touches the tag view. History is scoped by the current user role id, bindIid and -1, the
        // same three values used when saving and deleting records.
        asyncTask = new AsyncTask<Object, Object, List<String>>() {
            @Override
            protected List<String> doInBackground(Object... params) {

                List<HistoryHomePage> list = HistoryHomePageHandler.queryAllRecord(
                        AppApplication.getCurrentUserRole(getBindIid()).getId(), getBindIid(), -1);
                List<String> historyList = new ArrayList<>();
                // A null query result becomes an empty list, so setUpData still runs and leaves no
                // tags.
                if (list != null) {
                    for (HistoryHomePage historyHomePage : list) {
                        historyList.add(historyHomePage.getHistoryContent());
                    }
                }
                return historyList;
            }

            @Override
            protected void onPostExecute(List<String> historyList) {
                super.onPostExecute(historyList);
                setUpData(historyList);
            }
        };
        BaseUtils.executeAsyncTask(asyncTask);
    }

    /**
     * 常规点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delHistoryIv:
                delAllDialog();
                break;
            case R.id.cancelTv:
                finish();
                break;
            case R.id.searchTv:
                // Empty input is ignored: nothing is saved and the screen stays open.
                if (!TextUtils.isEmpty(searchEt.getText())) {
                    HistoryHomePageHandler.saveHistoryRecord(searchEt.getText().toString(),
                            AppApplication.getCurrentUserRole(bindIid).getId(), bindIid, -1);
                    Intent intent = new Intent();
                    // All three exit paths (search button, tag click and result row) put the text
                    // under this same extra key.
                    intent.putExtra("@#hl*uecp[-7dnv+", searchEt.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.searchClearImg:
                searchEt.getText().clear();
                break;
            default:
                break;
        }
        // super.onClick runs for every id, including after finish() in the branches above.
        super.onClick(v);
    }

    private void setUpData(List<String> historyData) {
        tags.clear();
        for (int i = 0; i < historyData.size(); i++) {
            Tag tag = new Tag();
            // Tag ids are list positions, so they restart at 0 each time the tags are refilled.
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(historyData.get(i));
            tag.setBackgroundResId(R.drawable.popup_item_bg);
            tag.setTextSize(10.3f);
            tags.add(tag);
        }
        tagListView.setTags(tags);
    }

    /**
     * 文本改变之后的调用
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field brings back the history panel. The adapter keeps its last results,
        // because nothing clears them here.
        if (TextUtils.isEmpty(s.toString())) {
            searchClearImg.setVisibility(View.GONE);
            searchHistoryLl.setVisibility(View.VISIBLE);
        } else {
            if (searchClearImg.getVisibility() == View.GONE) {
                searchClearImg.setVisibility(View.VISIBLE);
            }
            // Each non-empty change sends a request for page 1 with the whole current text. When
            // type is 1, only the clear button is updated.
            if (type!=1) {
                if (isGoodsList) {
                    loadGoodsList(shopId, s.toString(), 1);
                } else {
                    loadActList(shopId, s.toString(), 1);
                }
            }
        }
    }

    /**
     * 标签点击事件
     */
    @Override
    public void onTagClick(TagView view, Tag tag) {
        // A tag click returns its title without saving it to history again.
        if (tag != null && !TextUtils.isEmpty(tag.getTitle())) {
            Intent data1 = new Intent();
            data1.putExtra("@#hl*uecp[-7dnv+", tag.getTitle());
            setResult(Activity.RESULT_OK, data1);
            finish();
        }
    }

    /**
     * 删除所有历史记录
     */
    private void delAllDialog() {
        // Records are deleted only from the second, red button. The tag view is emptied first,
        // then the stored records for the same user role scope are removed.
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("是否清除所有历史记录?");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("删除", new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                setUpData(new ArrayList<String>());
                HistoryHomePageHandler.delAllRecord(AppApplication.getCurrentUserRole(bindIid).getId(), bindIid, -1);
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * Holds the single text view of a result row, which both shows and handles clicks.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView choice_text;

        public MyViewHolder(View itemView) {
            super(itemView);
            choice_text = itemView.findViewById(R.id.choice_text);
        }
    }

    /**
     * Holds either activity results or goods results, never both, because each setter nulls the
     * other list. Which list is read depends on isGoodsList, not on which setter ran last.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private List<ActivityInfo> datas;
        private List<Goods> goodsDatas;

        public void setGoodsDatas(List<Goods> goodsDatas) {
            this.goodsDatas = goodsDatas;
            this.datas=null;
            notifyDataSetChanged();
        }

        public void setDatas(List<ActivityInfo> datas) {
            this.datas = datas;
            this.goodsDatas=null;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View view = LayoutInflater.from(MyStoreSearchActivity.this).inflate(R.layout.my_store_search_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
            // saveKey is the row's text; it is shown, highlighted, returned and saved to history
            // when clicked.
            String saveKey;
            if (isGoodsList) {
                saveKey = goodsDatas.get(i).getName();
            } else {
                saveKey = datas.get(i).getTitle();
            }
            //设置匹配部分的字体颜色
            SpannableString spanableInfo = new SpannableString(saveKey);
            // Pattern.quote makes the typed text match literally, so characters such as '.' or '('
            // are not treated as regex. For example, the query "ab" on the title "abcab" matches
            // at 0–2 and at 3–5, and both ranges are colored blue.
            Pattern p = Pattern.compile(Pattern.quote(searchEt.getText().toString()));
            Matcher m = p.matcher(spanableInfo);
            while (m.find()) {      //对str进行匹配，把所有符合的项用Span设置颜色
                int start = m.start();
                int end = m.end();
                spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            myViewHolder.choice_text.setText(spanableInfo);
            myViewHolder.choice_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("@#hl*uecp[-7dnv+", saveKey);
                    // Unlike a tag click, a chosen result is stored in history before the screen
                    // returns.
                    HistoryHomePageHandler.saveHistoryRecord(saveKey, AppApplication.getCurrentUserRole(bindIid).getId(), bindIid, -1);

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the list for the current mode has been set by a response.
            if (isGoodsList) {
                if (goodsDatas != null) {
                    return goodsDatas.size();
                }
            } else {
                if (datas != null) {
                    return datas.size();
                }
            }
            return 0;

        }
    }

    /**
     * 店铺活动
     */
    public void loadActList(long shopId, String queryKey, int pageNo) {
        // A positive shopId selects that store's activity list; any other value selects the
        // distribution list filtered by bindIid.
        ApiParam param = new ApiParam();
        if (shopId > 0) {
            param.setUrl(Url.MY_STORE_ACT_LIST_URL);
            param.putParam("shopId", shopId);
        } else {
            param.setUrl(Url.DISTRIBUTION_ACT_LIST);
            param.putParam("iid", bindIid);
        }
        param.putParam("queryKey", queryKey);
        param.putParam("pageNo", pageNo);
        param.setResponseClazz(ShopActivityListResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<ShopActivityListResponse>(this) {
            @Override
            public void onResponse(ShopActivityListResponse response) {
                super.onResponse(response);
                // The adapter list is replaced even by an empty result. The history panel is
                // hidden only when at least one item came back, so an empty search keeps history
                // visible.
                if (response.isSuccess()) {
                    adapter.setDatas(response.getData());
                    if (response.getData()!=null&&response.getData().size()>0){
                        searchHistoryLl.setVisibility(View.GONE);
                    }

                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
            }
        }), false);
    }

    /**
     * 店铺商品
     */
    public void loadGoodsList(long shopId, String queryKey, int pageNo) {
        ApiParam param = new ApiParam();
        if (shopId > 0) {
            param.setUrl(Url.MY_STORE_GOODS_LIST);
            param.putParam("shopId", shopId);
        } else {
            param.setUrl(Url.DISTRIBUTION_GOODS_LIST);
            param.putParam("iid", bindIid);
        }
        // sortBy 0 is sent only for goods; in every other respect this mirrors loadActList,
        // including how it chooses the URL and hides the history panel.
        param.putParam("sortBy", 0);
        param.putParam("queryKey", queryKey);
        param.putParam("pageNo", pageNo);
        param.setResponseClazz(ShopGoodsListResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<ShopGoodsListResponse>(this) {
            @Override
            public void onResponse(ShopGoodsListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    adapter.setGoodsDatas(response.getData());
                    if (response.getData()!=null&&response.getData().size()>0){
                        searchHistoryLl.setVisibility(View.GONE);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
            }
        }), false);
    }

    /**
     * Only afterTextChanged from TextWatcher does any work; this method and onTextChanged are
     * empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
