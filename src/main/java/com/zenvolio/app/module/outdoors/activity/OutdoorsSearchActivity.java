/*
 * Search screen for the outdoors module: it hosts a ModulesFragment for the searchable modules and
 * adds a search bar, a per-module local history list and a row of hot-search tags from the server.
 * onCreate builds the module list with shieldType, takes modelType from the first module and
 * attaches the fragment; initSearchView then loads history in the background and getHotNetWork
 * fetches hot words. A search, whether typed, picked from history or from a tag, saves a history
 * record, reloads the history, hides the list and passes the text to modulesFragment.filterSearch.
 * modelType is shared state: history queries, saves and deletes and the hot-word request all key
 * on it, so setModleType refreshes both. App bar actions open a map picker, a filter popup or a
 * publish screen, and their results come back through onActivityResult.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.database.handler.HistoryHomePageHandler;
import com.zenvolio.app.fragment.ModulesFragment;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.app.module.outdoors.util.OutdoorFilterUtils;
import com.zenvolio.app.module.shopping.adapter.MeetingFilterAdapter;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchWordsHotResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.core.view.tag.Tag;
import com.zenvolio.core.view.tag.TagListView;
import com.zenvolio.core.view.tag.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 户外模块总搜索
 */
public class OutdoorsSearchActivity extends AppBarActivity implements AdapterView.OnItemClickListener, TagListView.OnTagClickListener {

    /**
     * Module type constants: shieldType uses them for the fixed module list, and the app bar click
     * handlers dispatch on them.
     */
    private final int SLArticleCircleModuleTypeNewActivity = 9;
    private final int SLArticleCircleModuleTypeAppointment = 10;
    private final int SLArticleCircleModuleTypeTravelRecord = 11;

    private ModulesFragment modulesFragment;
    private ArrayList<ArticleModule> articleModules;  //传入过滤后的模块数据
    private PopupWindow meetFilterPopup;
    private View meetFilterView;
    /**
     * Activity filter rows for the first popup, loaded lazily the first time that popup is built.
     */
    private List<OutdoorFilterItem> eventItems;
    private MeetingFilterAdapter meetAdapter;
    private View headView;
    private View footerView;
    private TagListView tagListView;
    private ListView searchHistory;
    private HistoryAdapter adapter;
    /**
     * Holds only the most recently started history query, because each localHistory call replaces
     * it; onDestroy cancels this one.
     */
    private AsyncTask asyncTask;
    private ImageView usernameClearImg;
    private TextView tvSearchAction;
    private EditText tvSearchEdit;
    /**
     * Module type that scopes history records and the hot-word request; it stays 0 when no module
     * survives shieldType.
     */
    private int modelType;
    private PopupWindow togetherFilterPopup;
    private View togetherFilterView;
    private MeetingFilterAdapter togetherAdapter;
    /**
     * Filter rows for the second popup, loaded lazily like eventItems.
     */
    private ArrayList<OutdoorFilterItem> items;

    /**
     * Reused tag list: setUpData clears and refills it on each hot-word response.
     */
    private final List<Tag> tags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.app_name));
        setAppBarVisible(false);
        setContentView(R.layout.activity_outdoors_search);
        modulesFragment = new ModulesFragment();
        Bundle bundle = new Bundle();
        // The fragment gets type 3 and the launching intent's "id" extra, which is -1 when the
        // extra is missing.
        bundle.putInt("type", 3);
        bundle.putInt("id", getIntent().getIntExtra("id",-1));
        modulesFragment.setArguments(bundle);
        // shieldType must run first, because it is what fills articleModules before the fragment
        // and modelType read it.
        shieldType(AppApplication.getCurrentUserRole(bindIid).getInterest().getModules());
        modulesFragment.setModuleArrayList(articleModules);
        // With an empty module list this is skipped and modelType keeps its default of 0.
        if (articleModules != null && articleModules.size() > 0)
            modelType = articleModules.get(0).getModuleType();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, modulesFragment, "new ModulesFragment()").commit();
        // initSearchView comes before getHotNetWork, because the network callback uses
        // searchHistory, headView, adapter and tagListView, all of which are set there.
        initSearchView();
        getHotNetWork();

    }


    private void initSearchView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        searchHistory = (ListView) findViewById(R.id.search_history);
        // The hot-word header is inflated here, but it is only added to the list once the server
        // returns words.
        headView = layoutInflater.inflate(R.layout.header_shop_hot, null, false);
        tagListView = (TagListView) headView.findViewById(R.id.tagview);
        tagListView.setOnTagClickListener(this);
        adapter = new HistoryAdapter();
        searchHistory.setAdapter(adapter);
        searchHistory.setOnItemClickListener(this);
        tvSearchEdit = (EditText) findViewById(R.id.tv_search_edit);
        tvSearchAction = (TextView) findViewById(R.id.tv_search_action);
        tvSearchAction.setOnClickListener(this);
        usernameClearImg = (ImageView) findViewById(R.id.usernameClearImg);
        usernameClearImg.setOnClickListener(this);
        // The hint lists at most four module names: index stops the loop at the fifth. For modules
        // A, B, C, D, E the buffer becomes "A/B/C/D/", and the trailing slash is then trimmed.
        if (articleModules != null && articleModules.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            int index  = 0;
            for ( ArticleModule am : articleModules) {
                if (index > 3) break;
                buffer.append(am.getModuleName());
                buffer.append("/");
                index++;
            }
            // The guard covers the case where every module name is empty, so an empty buffer is
            // never shortened.
            if (buffer.length() > 0)buffer.setLength(buffer.length() - 1);
            tvSearchEdit.setHint(String.format("搜索热门%s等...", buffer.toString()));
        }

        tvSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear icon and full white on the action; empty text
                // hides the icon, brings back the history list and dims the action to
                // half-transparent white.
                if (!TextUtils.isEmpty(tvSearchEdit.getText().toString())) {
                    usernameClearImg.setVisibility(View.VISIBLE);
                    tvSearchAction.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    usernameClearImg.setVisibility(View.GONE);
                    searchHistory.setVisibility(View.VISIBLE);
                    tvSearchAction.setTextColor(Color.parseColor("#7fffffff"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // History loads as soon as the views exist, using the modelType set in onCreate.
        localHistory();
    }

    public void localHistory() {
        // Runs the history query off the UI thread and binds the result in onPostExecute.
        asyncTask = new AsyncTask<Object, Object, List<HistoryHomePage>>() {

            @Override
            protected List<HistoryHomePage> doInBackground(Object... params) {
                // Records are scoped by the current role's id, bindIid and modelType, so each
                // module keeps its own history.
                return HistoryHomePageHandler.queryAllRecord(AppApplication.getCurrentUserRole(bindIid).getId(), bindIid, modelType);
            }

            @Override
            protected void onPostExecute(List<HistoryHomePage> historyHomePages) {
                super.onPostExecute(historyHomePages);
                // The clear-all footer is added only when there are records; a null result still
                // goes to the adapter, whose getCount then returns 0.
                if (historyHomePages != null) {
                    if (historyHomePages != null && historyHomePages.size() > 0) initFooter();
                    if (adapter != null) adapter.setPages(historyHomePages);
                } else {
                    if (adapter != null) adapter.setPages(historyHomePages);
                }
            }
        };
        BaseUtils.executeAsyncTask(asyncTask);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows are added without data, so tapping them yields null and nothing
        // happens.
        HistoryHomePage i = (HistoryHomePage) parent.getItemAtPosition(position);
        if (i != null) {
            setSearchContent(i.getHistoryContent());
        }
    }

    /**
     * Fills the search box, puts the cursor at the end and then runs the same onClick path as
     * tapping the search action. History rows and hot tags both use this.
     */
    public void setSearchContent(String content) {
        if (tvSearchEdit != null) {
            tvSearchEdit.setText(content);
            if (!TextUtils.isEmpty(content)) {
                tvSearchEdit.setSelection(content.length());
            }
            // Passing the action view through onClick reuses the empty-text check, the history
            // save and the fragment filter.
            onClick(findViewById(R.id.tv_search_action));
        }
    }

    /**
     * Binds the history records to the list and owns deleting single rows from memory.
     */
    class HistoryAdapter extends BaseAdapter {
        private List<HistoryHomePage> pages;

        /**
         * When the last record is removed, the clear-all footer is removed as well.
         */
        public void removeItem(HistoryHomePage item) {
            if (pages != null) {
                pages.remove(item);
                if (pages.size() == 0)
                    removeFooter();
            }
            notifyDataSetChanged();
        }

        /**
         * Accepts null, which getCount treats as an empty list.
         */
        public void setPages(List<HistoryHomePage> pages) {
            this.pages = pages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (pages != null) {
                return pages.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return pages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row returns id 0; clicks look up the record through getItemAtPosition, not
            // through this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so the delete listener is bound again each time to point
            // at the record now in this row.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_history_search, parent, false);
            }
            final HistoryHomePage hhp = pages.get(position);
            TextView content = (TextView) convertView.findViewById(R.id.search_content);
            content.setText(hhp.getHistoryContent());
            ImageView del = (ImageView) convertView.findViewById(R.id.del_history);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDialog(hhp);
                }
            });
            return convertView;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                BaseUtils.hideKeyBoard(this);
                finish();
                break;
            case R.id.tv_search_action:
                // Blank input does nothing: no record is saved and the fragment is not filtered.
                String content = tvSearchEdit.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    //本地化存储搜索数据 按模块本地化
                    HistoryHomePageHandler.saveHistoryRecord(content, AppApplication.getCurrentUserRole(bindIid).getId(), bindIid, modelType);
                    localHistory();
                    BaseUtils.hideKeyBoard(this);
                    searchHistory.setVisibility(View.GONE);
                    if (modulesFragment != null)
                        modulesFragment.filterSearch(content);
                }
                break;
            case R.id.usernameClearImg:
                // Clearing the text fires the text watcher, which shows the history list again and
                // hides the clear icon.
                tvSearchEdit.getText().clear();
                BaseUtils.hideKeyBoard(this);
                break;
            // foot_txt is the footer added by initFooter; tapping it asks before deleting all
            // history.
            case R.id.foot_txt:
                delAllDialog();
                break;
            default:
                // Any other view, such as those of the app bar, goes to AppBarActivity.
                super.onClick(v);
        }
    }

    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        // Tags with an empty title are ignored; any other tag runs a search for its title.
        if (tag != null && !TextUtils.isEmpty(tag.getTitle())) {
            setSearchContent(tag.getTitle());
        }
    }

    /**
     * After confirmation, deletes one record from the store by id, rid and iid, then takes it out
     * of the adapter's list without querying again.
     */
    private void delDialog(final HistoryHomePage hhp) {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("是否删除该记录?");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryHomePageHandler.delHistoryRecord(hhp.getId(), hhp.getRid(), hhp.getIid());
                if (adapter != null)
                    adapter.removeItem(hhp);
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * After confirmation, deletes every record for the current role, bindIid and modelType, then
     * empties the list and drops the footer.
     */
    private void delAllDialog() {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("是否清除所有历史记录?");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryHomePageHandler.delAllRecord(AppApplication.getCurrentUserRole(bindIid).getId(), bindIid, modelType);
                    if (adapter != null) {
                        adapter.setPages(null);
                        removeFooter();
                }
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * The footer view is inflated once and reused; the count check keeps it from being added twice
     * when localHistory runs after each search.
     */
    private void initFooter() {
        if (footerView == null) {
            footerView = layoutInflater.inflate(R.layout.footer_seacher_home, null, false);
            footerView.findViewById(R.id.foot_txt).setOnClickListener(this);
        }
        if (searchHistory.getFooterViewsCount() == 0)
            searchHistory.addFooterView(footerView);
    }

    /**
     * removeFooterView is only called once the footer has been created.
     */
    private void removeFooter() {
        if (footerView != null) {
            searchHistory.removeFooterView(footerView);
        }
    }

    /**
     * Switching modules clears the search text, which shows the history list again, then reloads
     * history and hot words for the new type.
     */
    public void setModleType(int modleType) {
        this.modelType = modleType;
        tvSearchEdit.getText().clear();
        //更新搜索历史
        localHistory();
        //更新热搜网络内容
        getHotNetWork();
    }

    /**
     * Asks the server for hot search words for the current interest, using modelType as
     * searchType.
     */
    private void getHotNetWork() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.SEARCH_WORDS_HOT_URL);
        apiParam.setResponseClazz(SearchWordsHotResponse.class);
        apiParam.putParam("iid", AppApplication.getCurrentUserRole(bindIid).getInterestId());
        apiParam.putParam("searchType",modelType);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<SearchWordsHotResponse>(this) {
            @Override
            public void onResponse(SearchWordsHotResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    List<String> data = response.getRet();
                    if (data != null && data.size() > 0) {
                        //1.ListView 清理
                        searchHistory.setAdapter(null);
                        searchHistory.removeHeaderView(headView);
                        //2.重新赋值
                        searchHistory.addHeaderView(headView);
                        searchHistory.setAdapter(adapter);
                    }
                    // Runs even for an empty or null word list, so any old tags are cleared.
                    setUpData(data);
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
     * Builds one Tag per hot word, with the list index as its id, checked, and the same background
     * and text size for all.
     */
    private void setUpData(List<String> data) {
        tags.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setChecked(true);
                tag.setTitle(data.get(i));
                tag.setBackgroundResId(R.drawable.skin_tag_bg);
                tag.setTextSize(13.3f);
                tags.add(tag);
            }
        }
        //展示列表
        tagListView.setTags(tags);
    }


    /**
     * 生成搜索页可用的模块列表，过滤掉不参与搜索的模块类型
     */
    private void shieldType(List<ArticleModule> articleModuleList) {
        // The list is always rebuilt from scratch, so calling this again does not stack entries.
        articleModules = new ArrayList<>();
        // For interest id 1000 the role's own modules are ignored and three fixed modules are
        // used, types 9, 10 and 11, each with module id 0.
        if (AppApplication.getCurrentUserRole(getBindIid()).getInterestId() == 1000) {
            ArticleModule articleModule = new ArticleModule();
            articleModule.setModuleId(0);
            articleModule.setModuleName(getString(R.string.company_event_name));
            articleModule.setModuleType(SLArticleCircleModuleTypeNewActivity);
            articleModules.add(articleModule);

            ArticleModule articleModule1 = new ArticleModule();
            articleModule1.setModuleId(0);
            articleModule1.setModuleName(getString(R.string.company_meet_name));
            articleModule1.setModuleType(SLArticleCircleModuleTypeAppointment);
            articleModules.add(articleModule1);

            ArticleModule articleModule2 = new ArticleModule();
            articleModule2.setModuleId(0);
            articleModule2.setModuleName(getString(R.string.company_note_name));
            articleModule2.setModuleType(SLArticleCircleModuleTypeTravelRecord);
            articleModules.add(articleModule2);

        } else {
            if (articleModuleList != null && articleModuleList.size() > 0) {
                for (ArticleModule articleModule : articleModuleList) {
                    // Module types above 32 and the six listed types are skipped. For example,
                    // input types [2, 6, 9, 40] give [2, 9]. A null or empty input leaves the list
                    // empty.
                    if (articleModule.getModuleType() > 32) continue;
                    if (articleModule.getModuleType() == 6 ||
                            articleModule.getModuleType() == 3 ||
                            articleModule.getModuleType() == 19 ||
                            articleModule.getModuleType() == 21 ||
                            articleModule.getModuleType() == 22 ||
                            articleModule.getModuleType() == 23
                    )
                        continue;
                    articleModules.add(articleModule);
                }
            }
        }
    }


    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Acts on the module selected in the fragment; a null module or type 0 does nothing.
        ArticleModule articleModule = modulesFragment.getSelectFragment();
        if (articleModule != null && articleModule.getModuleType() != 0) {
            // Type 2 opens the map picker with request code 1, handled in onActivityResult; type
            // 10 opens the publish screen with request code 2.
            if (articleModule.getModuleType() == 2) {
                Intent intent = new Intent(this, MapShowActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 1);
            } else if (articleModule.getModuleType() == SLArticleCircleModuleTypeNewActivity) {
                showMeetFilterPop(-1, -1);
            } else if (articleModule.getModuleType() == SLArticleCircleModuleTypeAppointment) {
                startActivityForResult(new Intent(this, TogetherPublishActivity.class), 2);
            }
        }
    }

    @Override
    public void onAppBarRightIcon2Click() {
        ArticleModule articleModule = modulesFragment.getSelectFragment();
        if (articleModule != null && articleModule.getModuleType() != 0) {
            // Only the appointment module responds to the second icon, by opening its filter
            // popup.
            if (articleModule.getModuleType() == SLArticleCircleModuleTypeAppointment)
                showTogetherFilterPop(-1, -1);
        }
    }


    /**
     * Width and height of -1 equal ViewGroup.LayoutParams.MATCH_PARENT. The content view and
     * adapter are built only once, so selections persist between showings. The PopupWindow itself
     * is rebuilt whenever the touch handler has set it to null.
     */
    private void showMeetFilterPop(int width, int height) {
        // If a popup with the current content already exists, it is dismissed and then shown again
        // below.
        if (meetFilterPopup == null || meetFilterView != meetFilterPopup.getContentView()) {
            if (meetFilterView == null) {
                meetFilterView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                final ListView list = (ListView) meetFilterView.findViewById(R.id.filter_list);
                final TextView clear = (TextView) meetFilterView.findViewById(R.id.clear);
                TextView ok = (TextView) meetFilterView.findViewById(R.id.ok);
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clear closes the popup, resets the selection, removes the fragment's
                        // filter by passing null and disables the clear button.
                        meetFilterPopup.dismiss();
                        if (meetAdapter != null) {
                            meetAdapter.clearSelect(true);
                            modulesFragment.filterMixture(null);
                        }
                        clear.setEnabled(false);
                    }
                });
                // OK closes the popup and applies the adapter's current filter condition to the
                // fragment.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetFilterPopup.dismiss();
                        if (meetAdapter != null)
                            modulesFragment.filterMixture(meetAdapter.getFilterCondition());
                    }
                });
                // The adapter receives the clear button along with the context.
                meetAdapter = new MeetingFilterAdapter(this, clear);
                if (eventItems == null)
                    initEventFilterData();
                meetAdapter.setItems(eventItems);
                list.setAdapter(meetAdapter);
            }
            initEventFilterPopupWindow(meetFilterView, width, height);
        } else {
            meetFilterPopup.dismiss();
        }
        showEventFilterPop(width);
    }


    private void initEventFilterData() {
        eventItems = OutdoorFilterUtils.getActivityFilters(this);
    }

    private void initEventFilterPopupWindow(View view, int width, int height) {
        // The popup is focusable, and a background drawable is set so that it receives touches
        // outside its content.
        meetFilterPopup = new PopupWindow(view, width, height, true);
        meetFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the content root, not a child control, throws away
                // unconfirmed choices with clearSelect(false), dismisses the popup and sets it to
                // null. Returning false lets the event go on.
                if (meetFilterPopup != null && meetFilterPopup.isShowing()) {
                    if (meetAdapter != null)
                        meetAdapter.clearSelect(false);
                    meetFilterPopup.dismiss();
                    meetFilterPopup = null;
                }
                return false;
            }
        });
    }

    private void showEventFilterPop(int width) {
        View anchor = findViewById(R.id.rightIcon);
        meetFilterPopup.setAnimationStyle(R.style.PopupAnimation);
        // The x offset is -(width - 0.7 × anchor width). With width -1 and a 100 px anchor this is
        // -(-1 - 70) = 71, which shifts the popup 71 px right. It also moves up by 1 dp.
        meetFilterPopup.showAsDropDown(anchor, (int) -(width - anchor.getWidth() * 0.7), -DeviceUtils.dip2px(1));
        // While the popup is open the title reads "筛选"; the dismiss listener puts back the current
        // interest name.
        setAppBarTitle("筛选");
        meetFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAppBarTitle(AppApplication.getCurrentUserRole(bindIid).getInterestName());
            }
        });
    }


    /**
     * Same build, reuse and show steps as showMeetFilterPop, for the appointment module's filter,
     * with its own view, adapter and rows.
     */
    private void showTogetherFilterPop(int width, int height) {
        if (togetherFilterPopup == null || togetherFilterView != togetherFilterPopup.getContentView()) {
            if (togetherFilterView == null) {
                togetherFilterView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                final ListView list = (ListView) togetherFilterView.findViewById(R.id.filter_list);
                final TextView clear = (TextView) togetherFilterView.findViewById(R.id.clear);
                TextView ok = (TextView) togetherFilterView.findViewById(R.id.ok);
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togetherFilterPopup.dismiss();
                        if (togetherAdapter != null) {
                            togetherAdapter.clearSelect(true);
                            modulesFragment.filterMixture(null);
                        }
                        clear.setEnabled(false);
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togetherFilterPopup.dismiss();
                        if (togetherAdapter != null)
                            modulesFragment.filterMixture(togetherAdapter.getFilterCondition());
                    }
                });
                togetherAdapter = new MeetingFilterAdapter(this, clear);
                if (items == null)
                    initFilterData();
                togetherAdapter.setItems(items);
                list.setAdapter(togetherAdapter);
            }
            initTogetherFilterPopupWindow(togetherFilterView, width, height);
        } else {
            togetherFilterPopup.dismiss();
        }
        // This calls the one-argument overload below, which positions and shows the popup.
        showTogetherFilterPop(width);
    }

    /**
     * Positions the popup with the same offset arithmetic as showEventFilterPop and swaps the
     * title in the same way.
     */
    private void showTogetherFilterPop(int width) {
        View anchor = findViewById(R.id.rightIcon);
        togetherFilterPopup.setAnimationStyle(R.style.PopupAnimation);
        togetherFilterPopup.showAsDropDown(anchor, (int) -(width - anchor.getWidth() * 0.7), -DeviceUtils.dip2px(1));
        setAppBarTitle("筛选");
        togetherFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAppBarTitle(AppApplication.getCurrentUserRole(bindIid).getInterestName());
            }
        });
    }


    private void initFilterData() {
        items = OutdoorFilterUtils.getMeetFilters(this);
    }

    private void initTogetherFilterPopupWindow(View view, int width, int height) {
        // Same settings as the first popup: focusable, a background drawable and a touch handler
        // on the content root.
        togetherFilterPopup = new PopupWindow(view, width, height, true);
        togetherFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Discards unconfirmed selections, dismisses the popup and sets it to null, so the
                // next showing builds a new PopupWindow.
                if (togetherFilterPopup != null && togetherFilterPopup.isShowing()) {
                    if (togetherAdapter != null)
                        togetherAdapter.clearSelect(false);
                    togetherFilterPopup.dismiss();
                    togetherFilterPopup = null;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from both launched screens are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Result from the map picker: the city name must be non-empty before the
                    // coordinates are read.
                    String city = data.getStringExtra("location");
                    if (!TextUtils.isEmpty(city)) {
                        double lat = data.getDoubleExtra("lat", 0);
                        double lng = data.getDoubleExtra("lng", 0);
                        // Both coordinates must be positive, so the default 0 from a missing extra
                        // is rejected.
                        if (lat > 0 && lng > 0) {
                            //判断是否改变了地址
                            if (!city.equals(SharedPreferencesUtils.getString("location", ""))) {
                                setAppBarRightText(city);
                                // City, latitude and longitude are stored under keys suffixed with
                                // the current role's id, with the coordinates as floats; the
                                // fragment reloads with the full double values.
                                SharedPreferencesUtils.put("location" + AppApplication.getCurrentUserRole(bindIid).getId(), city);
                                SharedPreferencesUtils.put("lat" + AppApplication.getCurrentUserRole(bindIid).getId(), (float) lat);
                                SharedPreferencesUtils.put("lng" + AppApplication.getCurrentUserRole(bindIid).getId(), (float) lng);
                                modulesFragment.reload(lat, lng);
                            }
                        }
                    }
                    break;
                // Returning from the publish screen resets the appointment filter and removes the
                // fragment's filter.
                case 2:
                    //清除结伴游的筛选状态
                    if (togetherAdapter != null)
                        togetherAdapter.clearSelect(true);
                    modulesFragment.filterMixture(null);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interrupt means onPostExecute is not called afterwards, so a late
        // history result is never bound to the destroyed screen's adapter.
        if (asyncTask != null)
            asyncTask.cancel(true);
    }
}
