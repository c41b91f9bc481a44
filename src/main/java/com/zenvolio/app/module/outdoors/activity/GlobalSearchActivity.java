/*
 * Drives a keyword search screen in which an empty search box shows saved search history.
 * Submitting a query from the keyboard search action or a history entry sends one large request
 * whose results are grouped by result type into tabbed fragments. A second, paged path fills a
 * ListView ten results at a time as the user scrolls, for the type chosen in the filter row or
 * passed in the launching intent. Both requests read the keyword, coordinates and optional picked
 * city held in fields. A city picker opened with request code 100 and a one-shot location lookup
 * update the shown city name, and tapping a result opens a detail screen chosen by the result's
 * numeric type.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.ai.activity.TrackDetailActivity;
import com.zenvolio.app.module.base.homepage.fragment.FmPagerAdapter;
import com.zenvolio.app.module.outdoors.adapter.GlobalSearchAdapter;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.outdoors.fragment.GlobalSearchFragment;
import com.zenvolio.app.module.route.activity.RouteDetailActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchActivitySearchResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchObj;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.city.CityPickerActivity;
import com.zenvolio.core.city.model.City;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.city.ReGeoCodeResponse;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.KeyboardUtils;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SearchHistory;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener of the paged result list as well as the host of the tabbed results.
 */
public class GlobalSearchActivity extends SuperActivity implements AdapterView.OnItemClickListener{

    private ListView list;
    /**
     * Footer state gates paging in onScroll and is set by each paged response; it is Idle, Loading
     * or TheEnd.
     */
    private LoadingFooter loadingFooter;
    /**
     * Next page the paged search asks for. It starts at 1, is reset to 1 by filter taps and
     * history taps, and goes up only after a full page of 10 arrives.
     */
    private int pageNumber =1;
    private EditText etSearch;

    private TextView tvLocation;
    /**
     * City from the intent's JSON or from the city picker; when non-null, its id is sent with
     * every search.
     */
    private City chooseCity;
    private LinearLayout llTypeLayout;

    /**
     * Coordinates read from the launching intent, 0 when absent, and sent with every search; the
     * position found by getLocation never writes them.
     */
    private double lng;
    private double lat;
    private GlobalSearchAdapter adapterResult;
    private LinearLayout llSearchTypeContainer;
    /**
     * Current result type filter for the paged search; 0 means all types, which turns off scroll
     * paging and hides the footer.
     */
    private int type;
    /**
     * Results gathered across pages when type is non-zero; cleared when page 1 returns or a
     * request reports failure.
     */
    private List<SearchObj> searchObjList = new ArrayList<>();

    private TextView city_tv;
    private RecyclerView search_rv;
    private LinearLayout search1_ll;
    private LinearLayout remove_search_ll;
    private MyRVAdapter myRVAdapter;
    private LinearLayout global_search_t;
    /**
     * Latest text of the search box, kept in step by the text watcher and seeded from the intent's
     * key_content extra.
     */
    private String keyContent;
    private TabLayout global_search_tab;
    private ViewPager global_search_vp;
    /**
     * Type codes for which filter buttons are built; iniSearchType adds a view only for codes it
     * has both a name and an icon for.
     */
    private List<Integer> searchTypeList;

    /**
     * Read-only access to the current search state: type filter, coordinates, picked city and
     * keyword.
     */
    public int getType() {
        return type;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public City getChooseCity() {
        return chooseCity;
    }

    public String getKeyContent() {
        return keyContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);

        // Must be filled before iniSearchType runs further down, since it iterates this list;
        // buttons appear in this order.
        searchTypeList = new ArrayList<>();
        searchTypeList.add(1);
        searchTypeList.add(3);
        searchTypeList.add(4);

        findViewById(R.id.btnSearch).setOnClickListener(this);
        global_search_tab = findViewById(R.id.global_search_tab); //搜索结果的标题
        global_search_vp = findViewById(R.id.global_search_vp); //搜索结果的Fragment
        city_tv = findViewById(R.id.city_tv); //显示当前的城市
        search_rv = findViewById(R.id.search_rv); //显示搜索历史记录
        search1_ll = findViewById(R.id.search1_ll); //点击搜索框的时候，显示的LineaerLayout
        remove_search_ll = findViewById(R.id.remove_search_ll);
        remove_search_ll.setOnClickListener(new View.OnClickListener() { //清空按钮的事件
            @Override
            public void onClick(View view) {
                SearchHistory.removeSearchHistory(GlobalSearchActivity.this);
                // Only the history panel is hidden; the adapter keeps its old list until the box
                // is emptied again and the watcher reloads it.
                search1_ll.setVisibility(View.GONE);
            }
        });
        global_search_t = findViewById(R.id.global_search_t); //搜索结果标题的布局
        // History is loaded once here to decide whether the clear button shows; the watcher
        // reloads it each time the box becomes empty.
        List<String> searchHistory = SearchHistory.getSearchHistory(this);
        myRVAdapter = new MyRVAdapter(searchHistory,this);
        search_rv.setAdapter(myRVAdapter);
        if (searchHistory.size() > 0) {
            remove_search_ll.setVisibility(View.VISIBLE);
        }else {
            remove_search_ll.setVisibility(View.GONE);
        }
        search_rv.setLayoutManager(new LinearLayoutManager(this));

        //获取到搜索框
        etSearch = (EditText) findViewById(R.id.etSearch);
        //给搜索框设置一个监听事件
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText calls from the intent path and history
                // taps, and only an empty box switches the views back to history. It reads list
                // and llTypeLayout, which are assigned later in this method, so it depends on no
                // text change happening before that.
                keyContent = s.toString();
                if(TextUtils.isEmpty(s.toString())){
                    list.setVisibility(View.GONE);
                    llTypeLayout.setVisibility(View.GONE);
                    search_rv.setVisibility(View.VISIBLE);
                    search1_ll.setVisibility(View.VISIBLE);
                    global_search_t.setVisibility(View.GONE);
                    List<String> searchHistory1 = SearchHistory.getSearchHistory(GlobalSearchActivity.this);
                    myRVAdapter.updateList(searchHistory1);
                    if (searchHistory1.size() > 0) {
                        remove_search_ll.setVisibility(View.VISIBLE);
                    }else {
                        remove_search_ll.setVisibility(View.GONE);
                    }
                }
            }
        });
        //监听搜索框的 “搜索”按钮
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed key goes to the tabbed full search with type 0 whatever filter
                    // is selected; an empty key is still searched but is not saved to history.
                    String key = etSearch.getText().toString().trim();
                    //点击搜索的时候，就去请求网络 搜索最全的数据
                    searchKeyContentCopy(key,0);

                    search_rv.setVisibility(View.GONE);
                    search1_ll.setVisibility(View.GONE);
                    global_search_t.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(key)) {
                        SearchHistory.saveSearchHistory(key, GlobalSearchActivity.this);
                    }
                    Log.d(TAG, "onEditorAction: ");
                    KeyboardUtils.hideKeyboard(getWindow().getDecorView());
                    return true;
                }
                return false;
            }
        });
        tvLocation = (TextView) findViewById(R.id.tvLocation);

        llSearchTypeContainer = (LinearLayout) findViewById(R.id.llSearchTypeContainer);
        llTypeLayout = (LinearLayout) findViewById(R.id.llTypeLayout);
        if(getBindIid() == 1000L){//该应用中隐藏分类
            llTypeLayout.setVisibility(View.GONE);
        }

        // The footer is attached before any data so it always sits after the last result; taps on
        // it yield a null item, which onItemClick ignores.
        loadingFooter = new LoadingFooter(this);
        list = (ListView) findViewById(R.id.list);
        adapterResult = new GlobalSearchAdapter(layoutInflater, this);
        list.setAdapter(adapterResult);
        list.setOnItemClickListener(this);
        list.addFooterView(loadingFooter.getView());
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, footer included, is on screen. For example, 10 results
                // plus the footer give totalItemCount 11, reached when firstVisibleItem 3 plus
                // visibleItemCount 8 equals 11.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Stops paging in all-types mode, while a page is already loading, and after
                    // the last page.
                    if (type == 0 || loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd)
                        return;
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    // Uses the box text untrimmed, unlike the search action, with the pageNumber
                    // already advanced by the previous response.
                    searchKeyContent(etSearch.getText().toString());
                }
            }
        });
        // Filter buttons are built before the intent is read, so a launch with a non-zero type
        // still builds them, but the whole row is then hidden.
        iniSearchType();
        Intent intentExtra = getIntent();
        if (intentExtra!=null) {
            // Missing extras give type 0 and coordinates 0; city_choose holds a City as JSON and
            // is parsed only when non-empty.
            type = intentExtra.getIntExtra("type", 0);
            lng = intentExtra.getDoubleExtra("lng", 0);
            lat = intentExtra.getDoubleExtra("lat", 0);
            String city_choose = intentExtra.getStringExtra("city_choose");
            if(!TextUtils.isEmpty(city_choose)){
                chooseCity = MyGsonUtils.gson.fromJson(city_choose, City.class);
            }
            keyContent = intentExtra.getStringExtra("key_content");
            if(type != 0){//全部搜索是0
                // A non-zero type goes straight to a paged search for the passed keyword; setText
                // also fires the watcher, which changes no views for non-empty text.
                llTypeLayout.setVisibility(View.GONE);
                etSearch.setText(keyContent);
                searchKeyContent(keyContent);
            }
        }

        // The location lookup only updates the displayed city labels.
        getLocation();

    }

    /**
     * Inflates an icon and label view for each entry of searchTypeList into llSearchTypeContainer
     * and wires each one as a toggle that sets the type filter; at most one toggle stays selected.
     */
    private void iniSearchType(){
        for(int i = 0; i<searchTypeList.size(); i++){
            // This local type shadows the field; the click listener captures the local value,
            // while writes to the filter go through GlobalSearchActivity.this.
            int type = searchTypeList.get(i);
            String name = "";
            View typeSearchView = layoutInflater.inflate(R.layout.item_type_search, null);
            final ImageView iv = (ImageView) typeSearchView.findViewById(R.id.ivTypeIcon);
            TextView tvTypeName = (TextView) typeSearchView.findViewById(R.id.tvTypeName);
            // Codes 1, 5, 6 and 2 keep this default icon; codes with no case drop to icon 0.
            int icon = R.drawable.search_icon_group;
            switch (type){
                case 1:
                    name = "\u6d3b\u52a8";
                    break;
                case 10:
                    name = "\u8f68\u8ff9";
                    icon = R.drawable.search_icon_information;
                    break;
                case 9:
                    name = "\u8def\u4e66";
                    icon = R.drawable.search_icon_information;
                    break;
                case 5:
                    name = "\u7b80\u5316\u6d3b\u52a8";
                    break;
                case 6:
                    name = "\u5708\u5b50";
                    break;
                case 7:
                    name = "\u8db3\u8ff9";
                    icon = R.drawable.search_icon_information;
                    break;
                case 3:
                    name = "\u624b\u8bb0";
                    icon = R.drawable.search_icon_travel;
                    break;
                case 4:
                    name = "\u8d44\u8baf";
                    icon = R.drawable.search_icon_information;
                    break;
                case 2:
                    name = "\u7ea6\u4f34";
                    break;
                default:
                    icon = 0;
                    break;
            }
            // Views for codes with no name or icon are inflated but never added to the container.
            if(!TextUtils.isEmpty(name) && icon != 0){
                llSearchTypeContainer.addView(typeSearchView);
                // Layout params exist only after addView, so the margin is set after adding; every
                // button but the first gets a 60dp left gap.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) typeSearchView.getLayoutParams();
                if(i != 0) {
                    params.leftMargin = DeviceUtils.dip2px(60);
                }
                iv.setImageResource(icon);
                iv.setTag(type);
                tvTypeName.setText(name);
                typeSearchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No request is sent here; the new type and page 1 take effect on the next
                        // paged search.
                        pageNumber = 1;
                        // Tapping the selected button again deselects it and sets the filter back
                        // to 0, all types.
                        iv.setSelected(!iv.isSelected());
                        if (iv.isSelected()) {
                            GlobalSearchActivity.this.type = type;
                        } else {
                            GlobalSearchActivity.this.type = 0;
                        }
                        //根据type 去改变 图片颜色。
                        if (type == 1) {
                            iv.setImageResource(R.drawable.search_icon_group_selector);
                        } else if (type == 3) {
                            iv.setImageResource(R.drawable.search_icon_travel_selector);
                        } else if (type == 4) {
                            iv.setImageResource(R.drawable.search_icon_information_selector);
                        } else if (type == 6) {
                            iv.setImageResource(R.drawable.search_icon_group_selector);
                        } else if (type == 9) {
                            iv.setImageResource(R.drawable.search_icon_information);
                        } else if (type == 10) {
                            iv.setImageResource(R.drawable.search_icon_information);
                        }

                        // Clears the selected state of every other button so only one filter stays
                        // active.
                        for (int i = 0; i < llSearchTypeContainer.getChildCount(); i++) {
                            ImageView ivTemp = (ImageView) llSearchTypeContainer.getChildAt(i).findViewById(R.id.ivTypeIcon);
                            if (ivTemp != iv) {
                                ivTemp.setSelected(false);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one passed to CityPickerActivity in onClick; the picked
        // City supplies cityId for later searches.
        if(resultCode == Activity.RESULT_OK && requestCode == 100){
            chooseCity = (City) data.getSerializableExtra("extra_picked_city");
            // A missing extra sets chooseCity to null, so later searches send no cityId and the
            // label keeps its old text.
            if(chooseCity != null)
            tvLocation.setText(chooseCity.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvLocation:
                CityPickerActivity.startCityPickerActivity(this, 100);
                break;
            case R.id.btnSearch:
                // This button closes the screen rather than searching; searches start from the
                // keyboard action or a history tap.
                finish();
                break;
            default:
                // Any other clicked id is handled by SuperActivity.
                super.onClick(v);
                break;
        }
    }

    /*
     * 搜索全部的内容
     * */
    private void searchKeyContent(final String key) {
        // In all-types mode the footer is hidden because paging is off.
        if(type == 0){
            loadingFooter.getView().setVisibility(View.GONE);
        }else{
            loadingFooter.getView().setVisibility(View.VISIBLE);
        }
        ApiParam param = new ApiParam();
        param.setResponseClazz(SearchActivitySearchResponse.class);
        param.setUrl(Url.SEARCH_ALL);
        param.putParam("queryKey", key);
        param.putParam("iid", bindIid);
        param.putParam("type", type);
        // Page size 10 must match the size check in onResponse that decides whether another page
        // exists.
        param.putParam("pageSize", 10);
        // Capturing the page lets the response tell a first page, which replaces the list, from a
        // later one, which appends, even if pageNumber changes meanwhile.
        final int requestPage = pageNumber;
        param.putParam("pageNumber", requestPage);
        param.putParam("lng", lng);
        param.putParam("lat", lat);
        if(chooseCity != null) {
            param.putParam("cityId", chooseCity.getCityId());
        }

        executeRequest(new ApiRequest(param,
                new MyResponseListener<SearchActivitySearchResponse>(this) {
                    @Override
                    public void onResponse(SearchActivitySearchResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            list.setVisibility(View.VISIBLE);
                            llTypeLayout.setVisibility(View.GONE);
                            if (response.getObjs() != null) {
                                // A short page ends paging: for example, 7 results leave
                                // pageNumber as it is and set TheEnd. Exactly 10 results move
                                // pageNumber to the next page and return the footer to Idle so
                                // scrolling can load again.
                                if (response.getObjs().size() < 10) {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd,500);
                                } else {
                                    pageNumber++;
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                }
                            }else{
                                loadingFooter.setState(LoadingFooter.State.TheEnd,500);
                            }
                            // All-types mode shows only this response, without appending; typed
                            // mode appends to searchObjList and shows the whole list.
                            if(type == 0){
                                adapterResult.setObjs(response.getObjs(),key);
                            }else{
                                if(requestPage==1){
                                    searchObjList.clear();
                                }
                                if (response.getObjs() != null) {
                                    searchObjList.addAll(response.getObjs());
                                }
                                adapterResult.setObjs(searchObjList,key);
                            }
                        }else{
                            // A failed response in typed mode drops the gathered results and
                            // allows loading again; all-types mode keeps the shown list.
                            if(type != 0){
                                loadingFooter.setState(LoadingFooter.State.Idle);
                                searchObjList.clear();
                            }
                        }
                        adapterResult.notifyDataSetChanged();
                    }
                }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network error in typed mode the footer returns to Idle after a delay of
                // 500, so the next scroll to the end asks for the same page again.
                if(type != 0){
                    loadingFooter.setState(LoadingFooter.State.Idle,500);
                }
            }
        }), false);
    }

    /*
    * 请求网络，每次搜索时获取全部结果，按类型分页显示
    * */
    private void searchKeyContentCopy(final String key,int type) {
        // Asks for up to 1000 results in one page. For type 0 it rebuilds the ViewPager with one
        // GlobalSearchFragment per distinct result type, each with a matching tab named after that
        // type.
        ApiParam param = new ApiParam();
        param.setResponseClazz(SearchActivitySearchResponse.class);
        param.setUrl(Url.SEARCH_ALL);
        param.putParam("queryKey", key);
        param.putParam("iid", bindIid);
        // This parameter shadows the type field; both callers pass 0, so the filter row does not
        // affect this request.
        param.putParam("type", type);
        param.putParam("pageSize", 1000);
        param.putParam("pageNumber", 1);
        param.putParam("lng", lng);
        param.putParam("lat", lat);
        if(chooseCity != null) {
            param.putParam("cityId", chooseCity.getCityId());
        }

        executeRequest(new ApiRequest(param,
                new MyResponseListener<SearchActivitySearchResponse>(this) {
                    @Override
                    public void onResponse(SearchActivitySearchResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {

                            //只在type==0的时候处理
                            if(type==0) {

                                ArrayList<Fragment> objects = new ArrayList<>();

                                // A null result list is treated as empty, which yields no
                                // fragments and no tabs.
                                List<SearchObj> objs = response.getObjs() != null ? response.getObjs() : new ArrayList<SearchObj>();

                                // repeat holds the first result of each type in order of
                                // appearance, which fixes the order of tabs and fragments.
                                List<SearchObj> repeat = repeatList(objs);

                                for(int i=0;i<repeat.size();i++){
                                    GlobalSearchFragment globalSearchFragment = new GlobalSearchFragment();
                                    // For result types [1,3,1,4] this builds three fragments: the
                                    // two type-1 results, the type-3 result and the type-4 result.
                                    List<SearchObj> searchObjList = getSearchObjList(objs, repeat.get(i).getType());
                                    globalSearchFragment.updateList(searchObjList); //根据type,修改咱们的集合。
                                    objects.add(globalSearchFragment);
                                }

                                // A new adapter and fragment list replace the previous search's
                                // pages each time.
                                FmPagerAdapter fmPagerAdapter = new FmPagerAdapter(objects, getSupportFragmentManager());
                                global_search_vp.setAdapter(fmPagerAdapter);

                                // With autoRefresh false the tabs are not rebuilt from the
                                // adapter, so they are cleared and added by hand; tab i pairs with
                                // fragment i because both loops walk repeat in the same order.
                                global_search_tab.setupWithViewPager(global_search_vp, false);
                                global_search_tab.removeAllTabs(); //清空
                                for (int i = 0; i < repeat.size(); i++) {
                                    global_search_tab.addTab(global_search_tab.newTab());
                                    // Appending an empty string turns a null type name into the
                                    // text null.
                                    global_search_tab.getTabAt(i).setText(repeat.get(i).getTypeName() + "");
                                }
                            }
                        }

                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the footer returns null here because the footer was added without data.
        SearchObj obj = (SearchObj) parent.getItemAtPosition(position);
        if (obj == null) return;
        // Routes by result type; codes with no case do nothing.
        switch (obj.getType()){
            case 2:
                // Types 2 and 3 open the same detail screen, with modes 2 and 1 respectively.
                OutdoorsDetailActivity.start(GlobalSearchActivity.this, 2, obj.getId(), obj.getTitle(), 0);
                break;
            case 3:
                OutdoorsDetailActivity.start(GlobalSearchActivity.this, 1, obj.getId(), obj.getTitle(), 0);
                break;
            case 1:
                Intent it = new Intent(this,EventInfoActivity.class);
                // Only the id and title go into the intent.
                ActivityInfo activityInfo1 = new ActivityInfo();
                activityInfo1.setTitle(obj.getTitle());
                activityInfo1.setId(Long.valueOf(obj.getId()));
                activityInfo1.setShareDesc(obj.getDesc());
                activityInfo1.setPoster(obj.getImg());
                it.putExtra("id",activityInfo1.getId());
                it.putExtra("extra_title",activityInfo1.getTitle());
                startActivity(it);
                break;
            case 4:
                Intent intent = new Intent(this, InformationDetailActivity.class);
                intent.putExtra("information_id",obj.getId());
                startActivity(intent);
                break;
            case 5:
                try {
                    // From here on, each branch parses the id as a long; for a non-numeric id it
                    // prints the stack trace and opens nothing.
                    long id1 = Long.parseLong(obj.getId());
                    Intent intent1 = new Intent(this, EventInfoActivity.class);
                    intent1.putExtra("id",  id1);
                    intent1.putExtra("extra_title", obj.getTitle());
                    // Type 5 reuses the event screen and is marked with the extra type 1.
                    intent1.putExtra("type", 1);
                    startActivity(intent1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                break;
            case 6:
                try {
                    Intent intent2 = new Intent(this, CircleInfoActivity.class);
                    intent2.putExtra("apiCid", Long.parseLong(obj.getId()));
                    // The circle screen also gets a chat channel id derived from the same numeric
                    // id.
                    intent2.putExtra("channel_id", ChatActivity.getClubChatChannelId(Long.parseLong(obj.getId())));
                    startActivity(intent2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    Intent intent2 = TripDetailActivity.newIntent(this, Long.parseLong(obj.getId()));
                    startActivity(intent2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            case 8:
                try {
                    Intent intent3 = GoodsDetailActivity.newIntent(this, Long.parseLong(obj.getId()));
                    startActivity(intent3);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            case 9:
                try {
                    long id1 = Long.parseLong(obj.getId());
                    Intent intent1 = new Intent(this, RouteDetailActivity.class);
                    intent1.putExtra("id",  id1);
                    startActivity(intent1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            case 10:
                try {
                    long id1 = Long.parseLong(obj.getId());
                    Intent intent1 = new Intent(this, TrackDetailActivity.class);
                    intent1.putExtra("id",  id1);
                    startActivity(intent1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Reverse-geocodes a point and, on success, writes the returned name into both city labels;
     * chooseCity is not changed, so searches keep the picked city or none.
     */
    private void getCityByPoint(double lat, double lon) {

        ApiParam param = new ApiParam();
        param.setUrl(com.zenvolio.core.config.Url.REGEO_CODE);
        param.setResponseClazz(ReGeoCodeResponse.class);
        param.putParam("lat", lat);
        param.putParam("lng", lon);
        executeRequest(new ApiRequest(param, new MyResponseListener<ReGeoCodeResponse>(this) {
            @Override
            public void onResponse(ReGeoCodeResponse json) {
                super.onResponse(json);
                if (json.isSuccess()) {
                    String name = json.getData().getName();
                    // Concatenation turns a null name into the text null.
                    city_tv.setText(name+"");
                    tvLocation.setText(name+"");
                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * Kept as a field so onDestroy can stop a lookup that is still running.
     */
    private LocationManager locationManager;


    private void getLocation() {
        // 获取位置信息
        locationManager = new LocationManager();
        locationManager.startLocate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping on the first callback makes this a one-shot lookup.
                locationManager.stopLocate();
                if (location != null) {
                    double latitude = location.getLatitude(); // 纬度
                    double longitude = location.getLongitude(); // 经度
                    // Only strictly positive latitude and longitude are looked up, so 0,0 and any
                    // point with a non-positive coordinate are skipped.
                    if (latitude > 0 && longitude > 0) {
                        getCityByPoint(latitude, longitude);
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops a lookup that never delivered a fix before the activity goes away.
        if (locationManager != null) {
            locationManager.stopLocate();
        }
        super.onDestroy();
    }


    /**
     * Lists saved search keywords; tapping one runs the search again for it.
     */
    class MyRVAdapter extends RecyclerView.Adapter<MyRVAdapter.VH> {

        private List<String> searchHistory;
        private Context context;

        public MyRVAdapter(List<String> searchHistory,Context context) {
            // Keeps the caller's list by reference; updateList swaps in a new one.
            this.searchHistory = searchHistory;
            this.context = context;
        }

        public void updateList(List<String> searchHistory){
            this.searchHistory = searchHistory;
            // Full refresh, since the new list may differ in length and order.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_global_search, parent, false);
            VH mainHolder = new VH(view);
            return mainHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, final int position) {
            holder.item_tv.setText(searchHistory.get(position));
            // The click uses the position from bind time, which holds because updateList always
            // triggers a full rebind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText fires the watcher, which for non-empty text only updates keyContent.
                    etSearch.setText(searchHistory.get(position));
                    // Paging resets before the paged search so it starts at page 1 with the
                    // current type filter, while the tabbed full search below always uses type 0.
                    pageNumber = 1;
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    searchKeyContent(searchHistory.get(position));
                    search_rv.setVisibility(View.GONE);
                    search1_ll.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboard(getWindow().getDecorView());
                    // Unlike the keyboard action, a history tap neither saves the keyword again
                    // nor shows the tab header.
                    searchKeyContentCopy(searchHistory.get(position),0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return searchHistory.size();
        }

        public class VH extends RecyclerView.ViewHolder {
            private final TextView item_tv;

            public VH(View itemView1) {
                super(itemView1);
                item_tv = (TextView) itemView1.findViewById(R.id.item_tv);
            }
        }
    }


    /*
     *  去掉重复的类型
     * */
    private List<SearchObj> repeatList(List<SearchObj> objs){
        // Returns a copy holding the first result of each distinct type, in original order; the
        // input list is left as it is.
        List<SearchObj> results = new ArrayList<>();
        for (int i =0;i<objs.size();i++){
            results.add(objs.get(i));
        }
        for (int i = 0; i < results.size() - 1; i++) {
            // Scanning j downward means removing index j never shifts entries still to be checked.
            // For types [1,3,1,4,3], i=0 removes index 2 giving [1,3,4,3], i=1 removes index 3
            // giving [1,3,4], then the loop ends.
            for (int j = results.size() - 1; j > i; j--) {
                if (results.get(j).getType() == results.get(i).getType()) {
                    results.remove(j);
                }
            }
        }
        return results;
    }

    /*
     *  通过type的值去获取到对应的返回值
     * */
    private List<SearchObj> getSearchObjList(List<SearchObj> objs,int type){
        // Collects, in original order, every result whose type equals the given one; a type with
        // no match yields an empty list.
        List<SearchObj> results = new ArrayList<>();
        /*遍历 得到 对应type的所有搜索结果 */
        for (int i = 0; i < objs.size(); i++) {
            if(type == objs.get(i).getType()){
                results.add(objs.get(i));
            }
        }
        return results;
    }

}
