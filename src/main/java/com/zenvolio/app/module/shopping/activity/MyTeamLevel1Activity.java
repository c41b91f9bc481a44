/*
 * Lists a member's first-level team with paging. loadMember fetches page 1, fills the two list
 * headers and reveals the content. After that, pageNum holds the next page to request. Reaching
 * the last item calls loadMoreMember, but only when the loading footer is Idle. The footer becomes
 * TheEnd after any page shorter than 10 items. A floating copy of the second header appears once
 * the first header scrolls away, and tapping a member opens that member's second-level team.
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
import com.zenvolio.app.network.restful.api.request.business.MyTeamParam;
import com.zenvolio.app.network.restful.api.request.business.MyTeamResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.LoadMoreListView;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的团队－一级成员列表
 */
public class MyTeamLevel1Activity extends AppBarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private TextView tvTeamMemberCount;
    private TextView tvSales;
    private TextView tvHintTeamMemberCount;
    /**
     * Looked up in the activity layout, so it is the floating hint bar. tvHintTeamMemberCount uses
     * the same id inside viewHead2, and both show the same text.
     */
    private TextView tvTeam1Count;
    private LinearLayout llHintTeamMember;

    private long interestId; //商城iid
    private long roleId; //商城rid

    private BusinessTeamMemberAdapter teamMemberAdapter;

    /**
     * 分页功能变量
     */
    private TextView emptyView;
    /**
     * Stays 0 until the first page succeeds, which sets it to 2.
     */
    private int pageNum; //分页page
    private LoadingFooter listLoadingFooter;
    private View viewHead;
    private View viewHead2;


    public static Intent newIntent(Activity activity, long interestId, long roleId) {
        Intent intent = new Intent(activity, MyTeamLevel1Activity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("我的团队");
        setContentView(R.layout.actvity_business_my_team);

        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);

        initView();
        if (interestId != -1 && roleId != -1) { //iid,rid均存在
            loadMember(interestId, roleId);
        } else {
            BaseUtils.showToast(this, "数据加载失败");
        }
    }

    private void initView() {
        findViewById(R.id.content).setVisibility(View.GONE);
        LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list_view);
        emptyView = (TextView) findViewById(R.id.empty_view);
        tvTeam1Count = (TextView) findViewById(R.id.tv_hint_team_member_count);
        llHintTeamMember = (LinearLayout) findViewById(R.id.ll_hint_team_member);
        listLoadingFooter = new LoadingFooter(this);
        // Starting at TheEnd stops load-more from firing before page 1 arrives. setLoadFootStatue
        // switches it to Idle once a full page comes in.
        listLoadingFooter.setState(LoadingFooter.State.TheEnd);
        listView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only Idle starts a request. Loading blocks a second request while one is still
                // pending.
                if (listLoadingFooter.getState() == LoadingFooter.State.Idle) {
                    listLoadingFooter.setState(LoadingFooter.State.Loading);
                    loadMoreMember();
                }
            }
        });
        listView.addFooterView(listLoadingFooter.getView());

        viewHead = getLayoutInflater().inflate(R.layout.list_item_me_team_head, listView, false);
        TextView tvHint = (TextView) viewHead.findViewById(R.id.tv_team_level);
        // The date shown is the device's current time, not a server value.
        tvHint.setText("截止至" + CommonDateUtils.formatDate(System.currentTimeMillis()) + "团队总人数");
        tvTeamMemberCount = (TextView) viewHead.findViewById(R.id.tv_team_member_count);
        tvSales = (TextView) viewHead.findViewById(R.id.tv_team_total_sales);

        viewHead2 = getLayoutInflater().inflate(R.layout.list_item_me_team_head1, listView, false);
        tvHintTeamMemberCount = (TextView) viewHead2.findViewById(R.id.tv_hint_team_member_count);
        viewHead2.setVisibility(View.VISIBLE);

        // viewHead sits at list position 0 and viewHead2 at position 1, which onScroll relies on.
        listView.addHeaderView(viewHead);
        listView.addHeaderView(viewHead2);

        ArrayList<BusinessUser> list = new ArrayList<>();
        teamMemberAdapter = new BusinessTeamMemberAdapter(this, list, 1);
        listView.setAdapter(teamMemberAdapter);

        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 加载更多团队成员
     */
    private void loadMoreMember() {
        MyTeamParam param = new MyTeamParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        // The page size must match the threshold of 10 in setLoadFootStatue.
        param.setPageSize(10);
        param.setPageNumber(pageNum);
        executeRequest(new ApiRequest(param, new MyResponseListener<MyTeamResponse>(this) {
            @Override
            public void onResponse(MyTeamResponse response) {
                super.onResponse(response);
                // Success requires the single distributor object, but the list passed on comes
                // from getDistributors. On failure the footer returns to Idle, so the next scroll
                // to the end retries the same page.
                if (response.isSuccess() && response.getDistributor() != null) {
                    onLoadMoreSuccess(response.getDistributors());
                } else {
                    listLoadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                listLoadingFooter.setState(LoadingFooter.State.Idle);
            }
        }), false);
    }

    /**
     * 获取成员信息
     *
     * @param interestId 商城iid
     * @param roleId     商城rid
     */
    private void loadMember(long interestId, long roleId) {
        MyTeamParam param = new MyTeamParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setPageSize(10);
        // Always page 1. onRefreshSuccess replaces the adapter's entries rather than appending.
        param.setPageNumber(1);
        executeRequest(new ApiRequest(param, new MyResponseListener<MyTeamResponse>(this) {
            @Override
            public void onResponse(MyTeamResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getDistributor() != null) {
                    onRefreshSuccess(response.getDistributors());

                    tvTeamMemberCount.setText(String.valueOf(response.getDistributor().getTeamNum()));
                    tvHintTeamMemberCount.setText("我的一级成员(" + String.valueOf(response.getDistributor().getTeam1Num()) + ")");
                    tvTeam1Count.setText("我的一级成员(" + String.valueOf(response.getDistributor().getTeam1Num()) + ")");
                    // The amount is wrapped in red by processHtmlString before Html.fromHtml
                    // renders it. For example, a bonus printed as 12.5 shows "收入团队奖金总计¥12.5" with
                    // the amount in red.
                    tvSales.setText(Html.fromHtml("收入团队奖金总计" + processHtmlString("¥" + response.getDistributor().getTotalBonus())));
                }
            }
        }, new MyResponseErrorListener(this)));
    }


    private void onRefreshSuccess(List<BusinessUser> distributors) {
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        // An empty first page still replaces the adapter contents and sets the footer to TheEnd.
        if (distributors.size() == 0) {
            showEmptyView();
        }
        teamMemberAdapter.setEntities(distributors);
        teamMemberAdapter.notifyDataSetChanged();
        setLoadFootStatue(distributors);

        pageNum = 2;
    }

    private void onLoadMoreSuccess(List<BusinessUser> distributors) {
        // The empty view is shown only if this page is empty and no earlier rows exist.
        if (distributors.size() == 0 && teamMemberAdapter.getCount() == 0) {
            showEmptyView();
        }
        teamMemberAdapter.addEntities(distributors);
        teamMemberAdapter.notifyDataSetChanged();
        setLoadFootStatue(distributors);
        // Increments even after a short page, but the footer is then TheEnd, so no further request
        // is made.
        pageNum++;
    }

    private void setLoadFootStatue(List<BusinessUser> distributors) {
        // For example, 7 items end paging. Exactly 10 items leave it Idle, so one more request
        // runs, and if it returns 0 items, paging ends.
        if (distributors.size() < 10) {
            listLoadingFooter.setState(LoadingFooter.State.TheEnd, 300);
        } else {
            listLoadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    private void showEmptyView() {
        // Posted so both headers have been laid out. Before layout, getHeight returns 0 and the
        // margin would ignore the headers.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //头布局的总高度
                int height = viewHead.getHeight() + viewHead2.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                // Places the text 64 dp below the headers. For example, headers of 200 px and 80
                // px give a top margin of 280 px plus 64 dp in pixels.
                params.topMargin = height + DeviceUtils.dip2px(64);
                emptyView.setLayoutParams(params);

                emptyView.setVisibility(View.VISIBLE);
                emptyView.setTextColor(MyTeamLevel1Activity.this.getResources().getColor(R.color.new_tag));
                emptyView.setLineSpacing(0f, 1.5f);
                emptyView.setText("魅力值不足，赶快去组建自己的团队吧");
            }
        });
    }

    /**
     * 文本转html，内容部分用指定颜色的font包裹
     *
     * @param text 内容
     * @return html字符串
     */
    private String processHtmlString(String text) {
        // The text is inserted as is, so any markup in it is rendered by Html.fromHtml.
        return "<font color=\"#ff5350\">" + text + "</font>";
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
        // A first visible position of 1 or more means viewHead has scrolled off, so the floating
        // copy of viewHead2 takes its place.
        if (firstVisibleItem >= 1) {
            llHintTeamMember.setVisibility(View.VISIBLE);
        } else {
            llHintTeamMember.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions include the two headers and the footer, and the ListView's header-aware
        // adapter returns null for those rows, so the null check skips them.
        BusinessUser businessUser = (BusinessUser) adapterView.getAdapter().getItem(i);
        if (businessUser != null) {
            //点击进入二级团队
            startActivity(MyTeamLevel2Activity.newIntent(this, businessUser.getIid(),
                    roleId, businessUser.getNickname(), businessUser.getRid()));
        }
    }

}
