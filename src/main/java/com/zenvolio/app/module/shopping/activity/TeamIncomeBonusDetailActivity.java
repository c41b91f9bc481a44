/*
 * Shows a paged list of team bonus bills for one interest and role pair, read from the launching
 * intent. initView sets up the list and footer and requests page 1; scrolling to the last row asks
 * loadMore for the page held in pageIndex. The LoadingFooter state gates paging: only Idle allows
 * a new request, Loading blocks duplicates, and TheEnd stops paging. pageIndex is set to 2 after
 * the first page and advances only when a later page succeeds. The app bar's right text opens an
 * H5 explanation page for the same pair.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.ListViewActivity;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.shopping.bean.BonusBill;
import com.zenvolio.app.network.restful.api.request.business.BonusBillGetParam;
import com.zenvolio.app.network.restful.api.request.business.BonusBillGetResponse;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeamIncomeBonusDetailActivity extends ListViewActivity {
    private BonusBillListAdapter bonusBillListAdapter;
    /**
     * Both ids are -1 when the launching intent did not carry them.
     */
    private long interestId;
    private long roleId;
    private LoadingFooter loadingFooter;
    /**
     * Next page number to request; meaningful only after the first page has loaded.
     */
    private int pageIndex;
    private TextView emptyTextView;

    /**
     * The extra keys written here must match the keys onCreate reads, including the "intrest_id"
     * spelling.
     */
    public static Intent newIntent(Activity activity, long interestId, long roleId) {
        Intent intent = new Intent(activity, TeamIncomeBonusDetailActivity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.team_bonus_details));
        setAppBarRightText(getString(R.string.explain));
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        initView();
    }

    private void initView() {
        ptrListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));
        loadingFooter = new LoadingFooter(this);
        // Starting in TheEnd keeps the last-item listener inert until the first page succeeds and
        // setLoadFootStatue may switch the footer to Idle.
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        ptrListView.getRefreshableView().addFooterView(loadingFooter.getView());
        // Pull-to-refresh is off, so loading more rows at the list end is the only way to get
        // further data after the first load.
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Checking for Idle keeps a second request from starting while one is Loading and
                // stops paging once TheEnd is reached.
                if (loadingFooter.getState() == LoadingFooter.State.Idle) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadMore(interestId, roleId, pageIndex);
                }
            }
        });
        bonusBillListAdapter = new BonusBillListAdapter(this, new ArrayList<BonusBill>());
        ptrListView.setAdapter(bonusBillListAdapter);
        // Without both ids no request is sent, and the footer stays in TheEnd, so paging never
        // starts either.
        if (interestId != -1 && roleId != -1) {
            loadData(interestId, roleId);
        } else {
            BaseUtils.showToast(this, getString(R.string.load_error_data));
        }
        // Built here but attached as the list's empty view only when the first page comes back
        // with no bills.
        emptyTextView = new TextView(this);
        emptyTextView.setText(getString(R.string.team_empty_alert));
        emptyTextView.setTextColor(getResources().getColor(R.color.new_tag));
        emptyTextView.setLineSpacing(0, 1.5f);
        emptyTextView.setTextSize(16);
        emptyTextView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyTextView.setLayoutParams(params);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // With interestId 7 and roleId 3 this gives COMMON_HEAD_URL_H5 +
        // "/app/store/7/reward?rid=3".
        String url = Url.COMMON_HEAD_URL_H5 + "/app/store/" + interestId + "/reward?rid=" + roleId;
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Always asks for page 1 with 15 rows. An unsuccessful response or a null list shows a toast
     * and leaves the adapter unchanged.
     */
    private void loadData(long interestId, long roleId) {
        BonusBillGetParam param = new BonusBillGetParam();
        param.setRid(String.valueOf(roleId));
        param.setIid(String.valueOf(interestId));
        param.setPageNumber(1);
        param.setPageSize(15);
        executeRequest(new ApiRequest(param, new MyResponseListener<BonusBillGetResponse>(this) {
            @Override
            public void onResponse(BonusBillGetResponse res) {
                super.onResponse(res);
                if (res.isSuccess() && res.getBBills() != null) {
                    onRefreshSuccess(res.getBBills());
                } else {
                    BaseUtils.showToast(TeamIncomeBonusDetailActivity.this, getString(R.string.server_error));
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * On a bad response or a network error the footer returns to Idle, and pageIndex is not
     * advanced. Reaching the end of the list again therefore retries the same page.
     */
    private void loadMore(long interestId, long roleId, int pageIndex) {
        BonusBillGetParam param = new BonusBillGetParam();
        param.setRid(String.valueOf(roleId));
        param.setIid(String.valueOf(interestId));
        param.setPageNumber(pageIndex);
        param.setPageSize(15);
        executeRequest(new ApiRequest(param, new MyResponseListener<BonusBillGetResponse>(this) {
            @Override
            public void onResponse(BonusBillGetResponse res) {
                super.onResponse(res);
                if (res.isSuccess() && res.getBBills() != null) {
                    onLoadMoreSuccess(res.getBBills());
                } else {
                    BaseUtils.showToast(TeamIncomeBonusDetailActivity.this, getString(R.string.server_error));
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
        }), false);
    }

    /**
     * Replaces the adapter contents rather than appending, then sets pageIndex to 2 because page 1
     * is now shown.
     */
    private void onRefreshSuccess(List<BonusBill> list) {
        if (list.size() == 0) {
            ptrListView.setEmptyView(emptyTextView);
        }
        bonusBillListAdapter.setEntities(list);
        bonusBillListAdapter.notifyDataSetChanged();
        setLoadFootStatue(list);
        pageIndex = 2;
    }

    /**
     * Appends the new rows and advances pageIndex, for example from 2 to 3 after page 2 arrives.
     */
    private void onLoadMoreSuccess(List<BonusBill> list) {
        bonusBillListAdapter.addEntities(list);
        bonusBillListAdapter.notifyDataSetChanged();
        setLoadFootStatue(list);
        pageIndex++;
    }

    private void setLoadFootStatue(List<BonusBill> list) {
        // The threshold of 15 matches the page size sent in both requests. With 40 bills the pages
        // hold 15, 15 and 10 rows, and the third page ends paging. With exactly 30 bills, page 3
        // comes back empty and ends paging.
        if (list.size() < 15) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            loadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    /**
     * Caches the three row views so they are looked up once per inflated row. The holder is stored
     * as the row view's tag.
     */
    class ViewHolder {
        TextView tvMoney;
        TextView tvTime;
        TextView tvStatus;

        public ViewHolder(View view) {
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
        }
    }


    class BonusBillListAdapter extends SuperAdapter<BonusBill> {

        public BonusBillListAdapter(Context context, List<BonusBill> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view. A reused view keeps its
            // ViewHolder tag and is simply rebound.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_income_team, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            onBindViewHolder((ViewHolder) convertView.getTag(), position);
            return convertView;
        }

        private void onBindViewHolder(ViewHolder viewholder, int position) {
            BonusBill entity = getItem(position);
            // Only the amount is wrapped in red font markup before Html.fromHtml renders it. A
            // bonus of 12.5 appears as the team_bonus label followed by a red "¥12.5".
            viewholder.tvMoney.setText(Html.fromHtml(getString(R.string.team_bonus) + processHtmlString("¥" + entity.getBonus())));
            // Statuses 0 and 1 display identically. Any code outside 0 to 4 shows the unknown
            // text.
            switch (entity.getStatus()) {
                case 0:
                    viewholder.tvStatus.setText(getString(R.string.enter_account));
                    viewholder.tvStatus.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    viewholder.tvStatus.setOnClickListener(null);
                    break;
                case 1:
                    viewholder.tvStatus.setText(getString(R.string.enter_account));
                    viewholder.tvStatus.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    viewholder.tvStatus.setOnClickListener(null);
                    break;
                case 2:
                    viewholder.tvStatus.setText(getString(R.string.processing));
                    viewholder.tvStatus.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    viewholder.tvStatus.setOnClickListener(null);
                    break;
                case 3:
                    viewholder.tvStatus.setText(getString(R.string.unbind_account));
                    viewholder.tvStatus.setTextColor(getResources().getColor(R.color.shopping_red));
                    break;
                case 4:
                    viewholder.tvStatus.setText(getString(R.string.refund));
                    viewholder.tvStatus.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    viewholder.tvStatus.setOnClickListener(null);
                    break;
                default:
                    viewholder.tvStatus.setText(getString(R.string.unknown));
                    viewholder.tvStatus.setOnClickListener(null);
                    break;
            }

            // A null or zero send time hides the time view. Any other value is treated as epoch
            // milliseconds by new Date(long).
            if (entity.getSendTime() == null || entity.getSendTime() == 0) {
                viewholder.tvTime.setVisibility(View.GONE);
            } else {
                viewholder.tvTime.setVisibility(View.VISIBLE);
                viewholder.tvTime.setText(getString(R.string.issued_time) + CommonDateUtils.MD_2_HM_FORMAT.format(new Date(entity.getSendTime())));
            }

        }

        /**
         * The colour is fixed as #ff5350, and the text is inserted without escaping.
         */
        private String processHtmlString(String s) {
            return "<font color=\"#ff5350\">" + s + "</font>";
        }
    }
}
