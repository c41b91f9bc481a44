/*
 * Runs a search screen whose collapsed state shows only a hint label, which stretches and slides
 * onto the real input box when tapped and reveals the search history list. Hot search words sit as
 * tags in a header of that list, and a horizontal row of recommended items is filled first from
 * the local cache and then from the network. The button beside the input toggles between cancel
 * and search, depending on whether the input holds text. Tapping a history row, a tag or the
 * search button saves the keyword, reloads history and asks the server for matching results, whose
 * rows open detail screens by type.
 */
package com.zenvolio.app.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.database.handler.HistoryHomePageHandler;
import com.zenvolio.app.database.handler.HotRecommendHandler;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.adapter.GlobalSearchAdapter;
import com.zenvolio.app.module.outdoors.adapter.RecommendInfoAdapter;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.HotObj;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchActivityHotResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchActivitySearchResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchObj;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchWordsHotResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.core.view.tag.Tag;
import com.zenvolio.core.view.tag.TagListView;
import com.zenvolio.core.view.tag.TagView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchFragment extends SuperFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        TagListView.OnTagClickListener {

    /**
     * Feeds the history list. It is shared with the delete dialogs, so removals update both the
     * database and what is on screen.
     */
    private HistoryAdapter historyAdapter;
    private ListView searchHistory;
    private EditText searchEdit;
    /**
     * Header holding the hot-word tags. It is inflated once in initView and attached to the
     * history list only after hot words arrive.
     */
    private View headView;
    /**
     * Backing list for the tag view. It is cleared and refilled on every hot-word response rather
     * than replaced.
     */
    private final List<Tag> tags = new ArrayList<>();
    private TagListView tagListView;
    private TextView searchText,cancelTv;
    /**
     * Clear-all footer of the history list. It is inflated lazily by initFooter and removed when
     * the history empties.
     */
    private View footerView;
    private ListView searchResult;
    private GlobalSearchAdapter adapterResult;
    /**
     * References kept so onDestroy can cancel them. Each new localHistory call overwrites
     * asyncTask, so only the latest history query is cancelled.
     */
    private AsyncTask asyncTask,recommendasyncTask;
    /**
     * Its visibility doubles as the flag that the input is non-empty. The cancel-button handler
     * reads it to decide between searching and closing.
     */
    private ImageView usernameClearImg;
    private RecommendInfoAdapter mAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) stops onPostExecute from running, so a query finishing after destruction
        // does not touch adapters of a dead view.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        if (recommendasyncTask!=null){
            recommendasyncTask.cancel(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_global_search, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        searchHistory = (ListView) rootView.findViewById(R.id.search_history);
        searchResult = (ListView) rootView.findViewById(R.id.search_result);
        searchResult.setOnItemClickListener(this);
        searchEdit = (EditText) rootView.findViewById(R.id.input_et);
        initSearchText();
        searchText = (TextView) rootView.findViewById(R.id.input_animation_tv);
        rootView.findViewById(R.id.input_animation_tv).setOnClickListener(this);
        cancelTv = (TextView) rootView.findViewById(R.id.cancel);
        cancelTv.setOnClickListener(this);
        View title = rootView.findViewById(R.id.search_title);
        // From KitKat the status bar can be translucent. The title grows by the status bar height
        // and gets the same extra top padding, so its content is pushed below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.height += statusBarHeight;
            title.setLayoutParams(layoutParams);
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop() + statusBarHeight,
                    title.getPaddingRight(), title.getPaddingBottom());
        }
        //热门活动
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Zero-height transparent divider, so items are separated only by the SpacesItemDecoration
        // below.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),R.color.transparent, DeviceUtils.dip2px(0),false,true));
        //设置间隔边距
        int spacingInPixels =(int) (DeviceUtils.dip2px(6));
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        mAdapter = new RecommendInfoAdapter(layoutInflater,this);
        recyclerView.setAdapter(mAdapter);

        adapterResult = new GlobalSearchAdapter(layoutInflater,this);
        searchResult.setAdapter(adapterResult);

        headView = layoutInflater.inflate(R.layout.header_shop_hot, null, false);
        tagListView = (TagListView) headView.findViewById(R.id.tagview);
        tagListView.setOnTagClickListener(this);

        historyAdapter = new HistoryAdapter();
        searchHistory.setAdapter(historyAdapter);
        searchHistory.setOnItemClickListener(this);
        usernameClearImg = (ImageView) rootView.findViewById(R.id.usernameClearImg);
        usernameClearImg.setOnClickListener(this);
        // Shows the cached recommendations first, then requests fresh ones, whose response
        // overwrites the adapter and refreshes the cache.
        localRecommendHot();
        getHotRecommendData();
    }

    private void initSearchText() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText calls also land here synchronously, so by the time setSearchContent
                // calls onClick(cancelTv), the clear icon already reflects the new text.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    usernameClearImg.setVisibility(View.VISIBLE);
                    cancelTv.setText("搜索");
                }else{
                    usernameClearImg.setVisibility(View.GONE);
                    cancelTv.setText("取消");
                    adapterResult.setObjs(null,"");
                    searchResult.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onTagClick(TagView view, Tag tag) {
        if (tag != null && !TextUtils.isEmpty(tag.getTitle())) {
            setSearchContent(tag.getTitle());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists route here. The id of the parent list decides whether the row is a history
        // keyword or a search result.
        if (parent.getId() == R.id.search_history) {
            HistoryHomePage item = (HistoryHomePage) parent.getItemAtPosition(position);
            if (item != null) {
                setSearchContent(item.getHistoryContent());
            }
        }else if (parent.getId() == R.id.search_result){
            SearchObj item = (SearchObj) parent.getItemAtPosition(position);
            // Result type picks the destination. Type 1 opens the event screen with its id and
            // title, type 2 opens the detail screen in mode 2, and type 3 opens it in mode 1. Any
            // other type does nothing.
            switch (item.getType()){
                case 1:
                    ActivityInfo activityInfo = new ActivityInfo();
                    activityInfo.setTitle(item.getTitle());
                    activityInfo.setId(Long.valueOf(item.getId()));
                    activityInfo.setShareDesc(item.getDesc());
                    activityInfo.setPoster(item.getImg());
                    Intent intent = new Intent(activity, EventInfoActivity.class);
                    intent.putExtra("id",activityInfo.getId());
                    intent.putExtra("extra_title",activityInfo.getTitle());
                    activity.startActivity(intent);
                    break;
                case 2:
                    OutdoorsDetailActivity.start(activity,2,item.getId(),item.getTitle(),0);
                    break;
                case 3:
                    OutdoorsDetailActivity.start(activity,1,item.getId(),item.getTitle(),0);
                    break;
            }
        }
    }

    /**
     * Fills the input as if typed and moves the cursor to the end. It then reuses the cancel
     * button's handler, which for non-empty content saves the keyword and runs the search. For
     * empty content it takes the close path instead.
     */
    public void setSearchContent(String content) {
        if (searchEdit != null) {
            searchEdit.setText(content);
            if (!TextUtils.isEmpty(content))
                searchEdit.setSelection(content.length());
            onClick(cancelTv);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * While the search is expanded, the app bar becomes fully transparent (alpha 0) with no title,
     * so the search title bar shows through.
     */
    public void setNavigationBarBackgroundColor(){
        if (activity!=null) {
            ((AppBarActivity)activity).setAppBarBackgroundColor(ScrollUtils.getColorWithAlpha(0, 0));
            ((AppBarActivity)activity).setAppBarTitle("");
        }
    }

    /**
     * Restores the blue app bar and the index title after the search collapses. It casts the host
     * to IndexActivity, so this fragment must live in that activity.
     */
    public void setNavigationBarBackgroundColorAndTitle(){
        if (activity!=null) {
            ((IndexActivity)activity).setAppBarBackgroundColor(getResources().getColor(R.color.blue));
            ((IndexActivity)activity).setIndexTitle();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the hint starts the expansion. It fetches hot words, loads history only if
            // none is shown yet, and animates the hint onto the input. Scale is input width over
            // hint width, for example 600 px over 300 px gives 2.0.
            case R.id.input_animation_tv:
                getHotNetWork();
                if (historyAdapter.getCount()==0){
                    localHistory();
                }
                int[] startLoc = new int[]{0, 0};
                searchText.getLocationOnScreen(startLoc);
                int[] endLoc = new int[]{0, 0};
                float scale = searchEdit.getMeasuredWidth() * 1.0f / searchText.getMeasuredWidth();
                searchEdit.getLocationOnScreen(endLoc);
                setAnimation(startLoc, endLoc, searchText, scale, false);
                break;
            case R.id.cancel:
                // A visible clear icon means the input has text, so the button acts as search.
                // Otherwise it acts as cancel.
                if (usernameClearImg.getVisibility()==View.VISIBLE) {
                    String key = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(key)){
                        // The keyword is saved under the current role id and bound id with type 0.
                        // localHistory reads with the same three values, so the reload shows the
                        // new entry.
                        HistoryHomePageHandler.saveHistoryRecord(key, AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                activity.getBindIid(), 0);
                        localHistory();
                        BaseUtils.hideKeyBoard(getActivity());
                        searchKeyContent(key);
                    }
                }else {
                    // Closing is only done from the expanded state, which is marked by a visible
                    // history list. It plays the animation in reverse, then hides history and
                    // keyboard and restores the app bar.
                    if (searchHistory.getVisibility() == View.VISIBLE) {
                        int[] startLoc2 = new int[]{0, 0};
                        searchText.getLocationOnScreen(startLoc2);
                        int[] endLoc2 = new int[]{0, 0};
                        float scale1 = searchEdit.getMeasuredWidth() * 1.0f / searchText.getMeasuredWidth();
                        searchEdit.getLocationOnScreen(endLoc2);
                        setAnimation(startLoc2, endLoc2, searchText, scale1, true);

                        searchHistory.setVisibility(View.GONE);
                        BaseUtils.hideKeyBoard(getActivity());

                        setNavigationBarBackgroundColorAndTitle();
                    }
                }
                break;

            case R.id.foot_txt:
                delAllDialog();
                break;

            case R.id.usernameClearImg:
                // Clearing fires the text watcher, which hides this icon, switches the button back
                // to cancel and hides the results.
                searchEdit.getText().clear();
                BaseUtils.hideKeyBoard(getActivity());
                break;
        }
    }

    /**
     * Builds a 350 ms animation that moves the label vertically by offy and stretches it
     * horizontally around its centre. Forward runs from no change to the target, and isBack runs
     * the reverse. If the input is at y=200 and the label at y=500, offy is -300, so the label
     * moves up by 300 px.
     */
    private void setAnimation(int[] startLoc, int[] endLoc, TextView v, float scale, final boolean isBack) {
        int offy = endLoc[1] - startLoc[1];
        AnimationSet set = new AnimationSet(true);
        // fillAfter is false, so the label snaps back when done. The end listener hides it so the
        // real input takes its place.
        set.setFillAfter(false);
        if (isBack) {
            Animation translateAnimation = new TranslateAnimation(0, 0, offy, 0);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            set.addAnimation(new ScaleAnimation(scale, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f));
            set.addAnimation(translateAnimation);
        } else {
            Animation translateAnimation = new TranslateAnimation(0, 0, 0, offy);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            set.addAnimation(new ScaleAnimation(1.0f, scale, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f));
            set.addAnimation(translateAnimation);
        }
        set.setDuration(350);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the hint text during the forward move so the stretched label shows no
                // distorted text.
                if (!isBack) {
                    searchText.setHint("");
                }
                searchText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the forward run switches to expanded mode and puts the hint back for the
                // next collapse. The reverse run just leaves the label visible at its normal
                // place.
                if (!isBack){
                    searchText.setVisibility(View.GONE);
                    setNavigationBarBackgroundColor();
                    searchHistory.setVisibility(View.VISIBLE);
                    BaseUtils.showKeyBoard(getActivity());
                    searchText.setHint(String.format("搜索热门%s、%s、%s",getString(R.string.company_event_name),
                            getString(R.string.company_meet_name),getString(R.string.company_note_name)));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(set);
    }

    /**
     * Lists saved history keywords. A null list counts as empty, and each row carries its own
     * delete icon.
     */
    class HistoryAdapter extends BaseAdapter{

        private List<HistoryHomePage> pages;

        /**
         * When the last item goes, the clear-all footer is removed too, so an empty list shows no
         * clear button.
         */
        public void removeItem(HistoryHomePage page) {
            if (pages!=null) {
                pages.remove(page);
                if (pages.size() == 0) {
                    removeFooter();
                }
            }
            notifyDataSetChanged();
        }

        public void setPages(List<HistoryHomePage> pages) {
            this.pages = pages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (pages!=null)
            return pages.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return pages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are always 0. Click handling reads items by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_history_search, parent, false);
            }

            final HistoryHomePage page = (HistoryHomePage) getItem(position);

            TextView searchContent = (TextView) convertView.findViewById(R.id.search_content);
            searchContent.setText(page.getHistoryContent());

            ImageView delHistory = (ImageView) convertView.findViewById(R.id.del_history);

            // The listener is set on every bind because convertView may be recycled from another
            // row. It must capture this row's page.
            delHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDialog(page);
                }
            });

            return convertView;
        }
    }

    /**
     * Confirms before deleting one history entry. On confirm it deletes the database row by id,
     * rid and iid, then removes the same object from the adapter.
     */
    private void delDialog(final HistoryHomePage page) {
        final TextDialog dialog = new TextDialog().create(getActivity());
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
                HistoryHomePageHandler.delHistoryRecord(page.getId(), page.getRid(), page.getIid());
                if (historyAdapter != null) {
                    historyAdapter.removeItem(page);
                }
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * Confirms before clearing all history. It deletes the stored records for the current role id
     * and interest id with type 0, then empties the adapter and drops the footer.
     */
    private void delAllDialog() {
        final TextDialog dialog = new TextDialog().create(getActivity());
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
                HistoryHomePageHandler.delAllRecord(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                        AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), 0);
                if (historyAdapter != null) {
                    historyAdapter.setPages(null);
                    removeFooter();
                }
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * 清除按钮
     */
    private void initFooter() {
        // The footer is inflated once and reused. The count check keeps repeated history loads
        // from adding it a second time.
        if (footerView == null) {
            footerView = layoutInflater.inflate(R.layout.footer_seacher_home, null, false);
            footerView.findViewById(R.id.foot_txt).setOnClickListener(this);
        }
        if (searchHistory.getFooterViewsCount() == 0) {
            searchHistory.addFooterView(footerView);
        }
    }

    private void removeFooter() {
        if (footerView != null) {
            searchHistory.removeFooterView(footerView);
        }
    }

    /**
     * Puts the views back into collapsed mode without animation. Each view is null-checked, so it
     * is harmless before onCreateView has run.
     */
    public void restoreView(){
        if (searchHistory!=null)
            searchHistory.setVisibility(View.GONE);
        if (searchText!=null)
            searchText.setVisibility(View.VISIBLE);
        if (searchResult!=null)
            searchResult.setVisibility(View.GONE);
    }

    /**
     * Requests hot search words for the current interest id with searchType 0. The response fills
     * the tag header.
     */
    private void getHotNetWork() {

        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.SEARCH_WORDS_HOT_URL);
        apiParam.setResponseClazz(SearchWordsHotResponse.class);
        apiParam.putParam("iid",AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        apiParam.putParam("searchType",0);
        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<SearchWordsHotResponse>(
                getActivity()) {
            @Override
            public void onResponse(SearchWordsHotResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    List<String> hot = response.getRet();
                    if (hot!=null&&hot.size()>0){
                        // The adapter is detached before the header is added, because older
                        // ListView versions reject addHeaderView after setAdapter. Removing the
                        // header first keeps repeated taps from adding it twice.
                        searchHistory.setAdapter(null);
                        searchHistory.removeHeaderView(headView);
                        searchHistory.addHeaderView(headView);
                        searchHistory.setAdapter(historyAdapter);
                    }
                    // Runs even for an empty or null list, which clears any previous tags.
                    setUpData(hot);
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(apiRequest,false);
    }

    /**
     * Rebuilds the tags in response order. Each tag's id is its index, and each is marked checked
     * with the tag background at 13.3 text size.
     */
    private void setUpData(List<String> strs) {
        if (tags != null) tags.clear();
        if (strs != null) {
            for (int i = 0; i < strs.size(); i ++){
                Tag tag = new Tag();
                tag.setId(i);
                tag.setChecked(true);
                tag.setTitle(strs.get(i));
                tag.setBackgroundResId(R.drawable.skin_tag_bg);
                tag.setTextSize(13.3f);
                tags.add(tag);
            }
        }
        tagListView.setTags(tags);
    }

    /**
     * Reads history off the main thread and updates the adapter on it. An empty or null result
     * leaves the current list and footer as they are.
     */
    public void localHistory() {
        BaseUtils.executeAsyncTask(asyncTask = new AsyncTask<Object, Object, List<HistoryHomePage>>() {
            @Override
            protected List<HistoryHomePage> doInBackground(Object... params) {
                return HistoryHomePageHandler.queryAllRecord(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                        activity.getBindIid(), 0);
            }

            @Override
            protected void onPostExecute(List<HistoryHomePage> result) {
                super.onPostExecute(result);
                if (historyAdapter != null && result != null && result.size() > 0) {
                    initFooter();
                    historyAdapter.setPages(result);
                }
            }
        });
    }

    /**
     * Loads the cached recommendations for the bound id in the background. A null result is passed
     * on to the adapter unchanged.
     */
    public void localRecommendHot() {
        BaseUtils.executeAsyncTask(recommendasyncTask = new AsyncTask<Object, Object, List<HotObj>>() {
            @Override
            protected List<HotObj> doInBackground(Object... params) {
                return HotRecommendHandler.queryHotRecommend(activity.getBindIid());
            }

            @Override
            protected void onPostExecute(List<HotObj> result) {
                super.onPostExecute(result);
                if (mAdapter!= null) {
                    mAdapter.setDatas(result);
                }
            }
        });
    }

    /**
     * Fetches recommendations for the current role id. On success it shows them and writes them
     * back to the cache that localRecommendHot reads on the next open.
     */
    private void getHotRecommendData(){
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(SearchActivityHotResponse.class);
        apiParam.setUrl(Url.SEARCH_ACTIVITY_HOT_URL);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<SearchActivityHotResponse>(
                getActivity()) {
            @Override
            public void onResponse(SearchActivityHotResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    mAdapter.setDatas(response.getObjs());
                    HotRecommendHandler.saveHotRecommend(response.getObjs(),activity.getBindIid());
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(apiRequest,false);
    }

    /**
     * Puts `space` pixels (6 dp here) to the right of every item in the horizontal row. Left and
     * top offsets stay at 0.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.right = space;
            outRect.bottom = 0;
        }
    }

    /**
     * Searches the server for the keyword. On success it shows the result list and passes the
     * keyword to the adapter with the results. A failed response leaves the list as it was.
     */
    private void searchKeyContent(final String key){
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(SearchActivitySearchResponse.class);
        apiParam.setUrl(Url.SEARCH_ACTIVITY_SEARCH_URL);
        apiParam.putParam("queryKey",key);
        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<SearchActivitySearchResponse>(
                getActivity()) {
            @Override
            public void onResponse(SearchActivitySearchResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    searchResult.setVisibility(View.VISIBLE);
                    adapterResult.setObjs(response.getObjs(),key);
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(apiRequest);
    }
}
