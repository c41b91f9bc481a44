/*
 * Shows a paged list of a distributor's second-level team members, with two header views summing
 * up member count and sales. onCreate reads the ids from the intent, initView builds the header,
 * footer and adapter, and loadMember fetches page 1 of 10. A successful first page replaces the
 * adapter data and sets pageNum to 2. Reaching the last item while the footer is Idle calls
 * loadMoreMember, which fetches pageNum and appends the result. The footer state both blocks
 * overlapping requests and marks the end once a page returns fewer than 10 entries.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.adapter.BusinessTeamMemberAdapter;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.app.network.restful.api.request.business.MyTeam1Param;
import com.zenvolio.app.network.restful.api.request.business.MyTeamResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.LoadMoreListView;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销商的下级团队列表  二级团队
 */
public class MyTeamLevel2Activity extends AppBarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Read from the intent extras, with -1 when an extra is absent, and sent as iid and rid with
     * every page request.
     */
    private long interestId, roleId;
    /**
     * Read from the "query_rid" extra, with -1 as its default, and attached to both the first-page
     * and load-more requests.
     */
    private long queryRid;

    /**
     * Next page number for loadMoreMember: onRefreshSuccess sets it to 2 and each appended page
     * increments it.
     */
    private int pageNum;
    private TextView tvSales, tvTeamMemberCount, tvHintTeamMemberCount;
    private BusinessTeamMemberAdapter businessTeamMemberAdapter;
    private LinearLayout llHintTeamMember;
    /**
     * Its state gates paging: a new load-more request starts only from Idle, Loading marks a
     * request in flight, and TheEnd stops paging.
     */
    private LoadingFooter listLoadingFooter;
    private View viewHead,viewHead1;
    private TextView emptyView;

    /**
     * onCreate and initView read back the extra keys written here, so changing a key on one side
     * alone drops that value.
     */
    public static Intent newIntent(Activity activity, long interestId, long roleId,String teamName ,long queryRid) {
        Intent intent = new Intent(activity, MyTeamLevel2Activity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("name", teamName);
        intent.putExtra("query_rid", queryRid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("我的团队");
        setContentView(R.layout.actvity_business_my_team);
        // The -1 defaults are the missing-value marks checked below before any request is sent.
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        queryRid = getIntent().getLongExtra("query_rid", -1);
        initView();
        // If either id is missing, no request is made: the content view stays GONE and only a
        // toast appears.
        if (interestId != -1 && roleId != -1)
            loadMember(interestId, roleId);
        else
            BaseUtils.showToast(MyTeamLevel2Activity.this, "数据加载失败");
    }

    private void initView() {
        // Hidden until the first page succeeds; onRefreshSuccess makes it visible again.
        findViewById(R.id.content).setVisibility(View.GONE);
        LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list_view);
        llHintTeamMember = (LinearLayout) findViewById(R.id.ll_hint_team_member);

        emptyView = (TextView) findViewById(R.id.empty_view);
        listLoadingFooter = new LoadingFooter(MyTeamLevel2Activity.this);
        // Starting at TheEnd makes the last-item callback do nothing before the first page
        // arrives. setLoadFootStatue later switches it to Idle or TheEnd.
        listLoadingFooter.setState(LoadingFooter.State.TheEnd);
        listView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Switching to Loading before the request goes out keeps repeated last-item
                // callbacks from starting a second request. The response handlers then set the
                // next state.
                if (listLoadingFooter.getState() == LoadingFooter.State.Idle) {
                    listLoadingFooter.setState(LoadingFooter.State.Loading);
                    loadMoreMember();
                }
            }
        });
        listView.addFooterView(listLoadingFooter.getView());

        // The team name comes from the "name" extra. A missing extra is concatenated as the text
        // "null".
        viewHead = getLayoutInflater().inflate(R.layout.list_item_me_team_head, listView, false);
        ((TextView) viewHead.findViewById(R.id.tv_team_level)).setText("我的二级成员，来自于“" + getIntent().getStringExtra("name") + "”");
        tvTeamMemberCount = (TextView) viewHead.findViewById(R.id.tv_team_member_count);
        tvSales = (TextView) viewHead.findViewById(R.id.tv_team_total_sales);

        viewHead1 = getLayoutInflater().inflate(R.layout.list_item_me_team_head1, listView, false);
        tvHintTeamMemberCount = (TextView) viewHead1.findViewById(R.id.tv_hint_team_member_count);
        tvHintTeamMemberCount.setVisibility(View.GONE);
        viewHead1.setVisibility(View.VISIBLE);

        // The two headers take list positions 0 and 1, so member rows start at position 2.
        listView.addHeaderView(viewHead);
        listView.addHeaderView(viewHead1);

        List<BusinessUser> businessUsers = new ArrayList<>();
        // team level 2
        businessTeamMemberAdapter = new BusinessTeamMemberAdapter(this, businessUsers, 2);
        listView.setAdapter(businessTeamMemberAdapter);
        // Scroll events drive onScroll below, which shows or hides the pinned hint bar.
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

    }

    /**
     * Requests page 1 with size 10. The list and header are filled only when the response succeeds
     * and has a distributor. Otherwise the content stays hidden and the footer stays TheEnd.
     */
    private void loadMember(long iid, long rid) {
        MyTeam1Param param = new MyTeam1Param();
        param.setIid(String.valueOf(iid));
        param.setRid(String.valueOf(rid));
        param.setPageSize(10);
        param.setPageNumber(1);
        param.setQueryRid(queryRid);

        executeRequest(new ApiRequest<MyTeamResponse>(param, new MyResponseListener<MyTeamResponse>(this) {
            @Override
            public void onResponse(MyTeamResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The summary numbers come from getDistributor, while the member rows come
                    // from getDistributors.
                    if (response.getDistributor() != null) {
                        onRefreshSuccess(response.getDistributors());
                        tvTeamMemberCount.setText(String.valueOf(response.getDistributor().getTeam1Num()));

                        tvHintTeamMemberCount.setText("我的一级成员(" + String.valueOf(response.getDistributor().getTeam1Num()) + ")");
                        // With 12 sales and a total of 350, the text renders as
                        // 团队累计成交12单，累计销售额¥350, with the 12 and the ¥350 each in a red font span.
                        tvSales.setText(Html.fromHtml("团队累计成交" + processHtmlString(String.valueOf(response.getDistributor().getTotalSalesNum())) + "单，累计销售额"
                                + processHtmlString("¥" + response.getDistributor().getTotalSales())));

                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the base error handling runs, so the content view stays hidden after a
                // failed first load.
                super.onErrorResponse(error);
            }
        }));

    }

    /**
     * Uses the stored ids rather than parameters and asks for page pageNum, 10 entries per page.
     */
    private void loadMoreMember() {
        MyTeam1Param param = new MyTeam1Param();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setPageSize(10);
        param.setPageNumber(pageNum);
        param.setQueryRid(queryRid);
        executeRequest(new ApiRequest<MyTeamResponse>(param, new MyResponseListener<MyTeamResponse>(this) {
            @Override
            public void onResponse(MyTeamResponse response) {
                super.onResponse(response);
                // On an unsuccessful response or a null distributor, the footer goes back to Idle.
                // pageNum is unchanged, so the next time the last item shows, the same page is
                // retried.
                if (response.isSuccess() && response.getDistributor() != null) {
                    onLoadMoreSuccess(response.getDistributors());
                } else {
                    listLoadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A network error also resets the footer to Idle so the same page can be retried.
                listLoadingFooter.setState(LoadingFooter.State.Idle);
            }
        }));
    }

    private void onRefreshSuccess(List<BusinessUser> entities) {
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        // showEmptyView only posts a deferred update, so the adapter work below still runs first.
        if (entities.size() == 0) showEmptyView();
        // setEntities replaces any earlier rows instead of appending to them.
        businessTeamMemberAdapter.setEntities(entities);
        businessTeamMemberAdapter.notifyDataSetChanged();
        setLoadFootStatue(entities);
        // Page 1 has just loaded, so the next load-more asks for page 2.
        pageNum = 2;
    }

    private void onLoadMoreSuccess(List<BusinessUser> entities) {
        // The empty message appears only when both this page and the whole adapter are empty.
        if (entities.size() == 0 && businessTeamMemberAdapter.getCount() == 0) showEmptyView();
        businessTeamMemberAdapter.addEntities(entities);
        businessTeamMemberAdapter.notifyDataSetChanged();
        setLoadFootStatue(entities);
        // Advanced only after a successful append. For example, after page 2 is shown, the next
        // request asks for page 3.
        pageNum++;
    }

    private void setLoadFootStatue(List<BusinessUser> entities) {
        // 10 matches the page size sent in both requests. For example, 7 entries means the last
        // page (TheEnd), while exactly 10 leaves Idle, so one more request follows and may return
        // 0 entries.
        if (entities.size() < 10) {
            listLoadingFooter.setState(LoadingFooter.State.TheEnd, 300);
        } else {
            listLoadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    /**
     * Wraps the text in a red font tag for Html.fromHtml. For example, "5" becomes <font
     * color="#ff5350">5</font>.
     */
    private String processHtmlString(String str) {
        StringBuffer sb = new StringBuffer("<font color=\"#ff5350\"" +
                ">");
        sb.append(str);
        sb.append("</font>");
        return sb.toString();
    }

    private void showEmptyView() {
        // Posting defers the work until after the pending layout pass, so both headers report
        // their measured heights instead of 0.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int height = viewHead.getHeight()+viewHead1.getHeight();
                RelativeLayout.LayoutParams paramsEmpty = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                // The empty text is pushed below both headers plus 64dp. For example, headers of
                // 200px and 80px give 280px plus the pixel value of 64dp.
                paramsEmpty.topMargin = height + DeviceUtils.dip2px(64);
                emptyView.setLayoutParams(paramsEmpty);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setTextColor(getResources().getColor(R.color.new_tag));
                emptyView.setLineSpacing(0,1.5f);
                emptyView.setText("TA的魅力值不足，还没有团队");
            }
        });
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position 0 is viewHead, so the pinned hint bar shows once the first header has scrolled
        // off the top.
        if (firstVisibleItem >= 1) {
            llHintTeamMember.setVisibility(View.VISIBLE);
        } else {
            llHintTeamMember.setVisibility(View.GONE);
        }
    }

    /**
     * Required by OnScrollListener; scroll state changes need no handling here.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Required by OnItemClickListener; tapping a member row does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
