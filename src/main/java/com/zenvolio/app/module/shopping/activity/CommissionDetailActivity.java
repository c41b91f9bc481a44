/*
 * Shows a paged list of commission bills for one interest id and role id, fetched ten per page
 * from the commission-bill API. onCreate reads both ids from the intent extras written by
 * newIntent, sets up the list footer and adapter, and requests page 1 only when both ids are
 * present. Later pages load when the last row becomes visible. loadCommission sends each result to
 * onRefreshSuccess (replace) or onLoadMoreSuccess (append); both then call setLoadFootStatue to
 * decide whether more pages may exist, while pageNum holds the next page to request. The app bar's
 * right button opens an H5 explanation page for the same ids.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.ListViewActivity;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.shopping.bean.CommissionBill;
import com.zenvolio.app.network.restful.api.request.business.CommissionBillGetParam;
import com.zenvolio.app.network.restful.api.request.business.CommissionBillGetResponse;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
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

public class CommissionDetailActivity extends ListViewActivity {

    private long roleId;
    private long interestId;
    /**
     * The footer's state also gates paging: a new page is requested only while it is Idle.
     */
    private LoadingFooter loadingFooter;
    private SuperAdapter<CommissionBill> commissionBillAdapter;
    /**
     * Built in code rather than from a layout, and attached to the list only when the first page
     * comes back empty.
     */
    private TextView emptyView;
    /**
     * Created once in onCreate and shared by every row's image load, so rows do not each build
     * their own.
     */
    private RoundedCornersTransformation roundedCornersTransformation;
    /**
     * Next page number to request on load-more; set to 2 after the first page arrives and
     * incremented after each appended page.
     */
    private int pageNum;

    /**
     * The extra keys "intrest_id" and "role_id" must match the keys onCreate reads; a caller that
     * omits either leaves it at -1, and then no list is loaded.
     */
    public static Intent newIntent(Activity activity, long intrestId, long roleId){
        Intent intent = new Intent(activity, CommissionDetailActivity.class);
        intent.putExtra("intrest_id", intrestId);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.commission_info));
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        setAppBarRightText(getString(R.string.explain));
        emptyView = new TextView(this);
        emptyView.setText(getString(R.string.team_empty_alert));
        emptyView.setTextColor(getResources().getColor(R.color.new_tag));
        emptyView.setLineSpacing(0.0F,1.5F);
        emptyView.setTextSize(16.0F);
        emptyView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        loadingFooter = new LoadingFooter(this);
        // Starts as TheEnd so that reaching the bottom before the first page arrives does not fire
        // a load-more while pageNum is still 0.
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        ptrListView.getRefreshableView().addFooterView(loadingFooter.getView());
        // Pull-to-refresh is off, so the only call with isRefresh true is the initial page-1 load
        // below.
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));
        ptrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (loadingFooter.getState() == LoadingFooter.State.Idle) {
                    // Switching to Loading before the request stops repeated last-item callbacks
                    // from sending the same page twice; the response or error listener sets it
                    // back to Idle.
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadCommission(false,interestId, roleId, pageNum);
                }
            }
        });

        commissionBillAdapter = new ListAdapter(this, new ArrayList<CommissionBill>());
        ptrListView.setAdapter(commissionBillAdapter);

        roundedCornersTransformation = new RoundedCornersTransformation(Glide.get(this).getBitmapPool()
                , (int)getResources().getDimension(R.dimen.good_ru_16px));

        // -1 is the default for a missing extra, so both ids must have been supplied.
        if (interestId != -1 && roleId != -1){
            loadCommission(true, interestId, roleId, 1);
        }else {
            BaseUtils.showToast(this, getString(R.string.load_error_data));
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // For example, interestId 12 and roleId 3 give COMMON_HEAD_URL_H5 +
        // "/app/store/12/commission?rid=3".
        String url = Url.COMMON_HEAD_URL_H5 + "/app/store/" + interestId + "/commission?" + "rid=" + roleId;
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    /**
     * isRefresh selects both how the list is updated (replace versus append) and which loading
     * indicator is cleared when the call finishes.
     */
    private void loadCommission(final boolean isRefresh ,long iid, long rid, int pageNumber){
        CommissionBillGetParam commissionBillGetParam = new CommissionBillGetParam();
        commissionBillGetParam.setRid(String.valueOf(rid));
        commissionBillGetParam.setIid(String.valueOf(iid));
        commissionBillGetParam.setPageNumber(pageNumber);
        // This page size of 10 is also the threshold setLoadFootStatue uses to detect the last
        // page, so the two must change together.
        commissionBillGetParam.setPageSize(10);
        executeRequest(new ApiRequest(commissionBillGetParam
                , new MyResponseListener<CommissionBillGetResponse>(this){
            @Override
            public void onResponse(CommissionBillGetResponse response) {
                super.onResponse(response);
                if (isRefresh) {
                    ptrListView.onRefreshComplete();
                } else {
                    // The footer returns to Idle before the success check so a failed or list-less
                    // response does not leave it stuck in Loading; pageNum is not advanced then,
                    // so the next scroll retries the same page.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                if (response.isSuccess() && response.getCBills() != null ){
                    if (isRefresh) {
                        onRefreshSuccess(response.getCBills());
                    }else {
                        onLoadMoreSuccess(response.getCBills());
                    }
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Errors clear the same indicator as a response and leave the list and pageNum
                // unchanged.
                if (isRefresh) {
                    ptrListView.onRefreshComplete();
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }));
    }

    /**
     * Appends the page and advances pageNum; setLoadFootStatue may replace the Idle state set by
     * the response listener with TheEnd.
     */
    private void onLoadMoreSuccess(List<CommissionBill> list){
        commissionBillAdapter.addEntities(list);
        commissionBillAdapter.notifyDataSetChanged();
        setLoadFootStatue(list);
        pageNum++;
    }

    private void onRefreshSuccess(List<CommissionBill> list){
        // The empty view is set only here, when the first page has no bills; an empty load-more
        // page just ends paging.
        if (list.size() == 0){
            ptrListView.setEmptyView(emptyView);
        }
        commissionBillAdapter.setEntities(list);
        commissionBillAdapter.notifyDataSetChanged();
        setLoadFootStatue(list);
        // Page 1 has just been shown, so the next load-more asks for page 2.
        pageNum = 2;
    }

    private void setLoadFootStatue(List<CommissionBill> list){
        // A short page means no more data: 7 bills give TheEnd. A full page of exactly 10 leaves
        // the footer Idle, so one more request is made, and if it returns 0 bills the footer
        // becomes TheEnd.
        if (list.size() < 10){  //没有更多数据
            loadingFooter.setState(LoadingFooter.State.TheEnd, 300);
        } else {
            loadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    /**
     * Caches a row's child views once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ViewHolder(View view) {
            ivGood = (ImageView) view.findViewById(R.id.iv_good);
            tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            viewSplit = view.findViewById(R.id.tv_spit);
            tvTimeSplit = (TextView) view.findViewById(R.id.tv_time_spit);
            tvCommission = (TextView) view.findViewById(R.id.tv_commission);
        }

        ImageView ivGood;
        TextView tvGoodName;
        TextView tvTime;
        TextView tvStatus;
        View viewSplit;
        TextView tvTimeSplit;
        TextView tvCommission;
    }

    class ListAdapter extends SuperAdapter<CommissionBill> {

        public ListAdapter(Context context, List<CommissionBill> entities) {
            super(context, entities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when no convertView is offered, and
            // its holder travels with it as the view's tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_commission_business, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommissionBill bill = getItem(position);
            // Despite its name, nextBill is the bill in the row above (position-1); it drives the
            // per-day date heading.
            CommissionBill nextBill = getItem(position-1);
            String time = CommonDateUtils.formatDate(bill.getOrderTime());
            // When the row above has the same formatted order date, this row shows only the
            // divider; otherwise it shows the date heading, so each day's run of bills is headed
            // once. Both branches set both views because a recycled row may hold either state.
            if (nextBill != null && time.equals(CommonDateUtils
                    .formatDate(nextBill.getOrderTime()))){
                holder.tvTimeSplit.setVisibility(View.GONE);
                holder.viewSplit.setVisibility(View.VISIBLE);
            } else {
                holder.tvTimeSplit.setVisibility(View.VISIBLE);
                holder.tvTimeSplit.setText(time);
                holder.viewSplit.setVisibility(View.GONE);
            }
            holder.tvGoodName.setText(bill.getGoodsName());
            // The heading shows the date from formatDate, while this line shows the order time in
            // MD_2_HM_FORMAT; new Date treats getOrderTime as epoch milliseconds.
            holder.tvTime.setText(CommonDateUtils.MD_2_HM_FORMAT.format(new Date(bill.getOrderTime())));
            // The label comes from a string resource, and the amount, prefixed with ¥, is wrapped
            // in a red font tag by processHtmlString before Html.fromHtml turns the whole into
            // styled text.
            holder.tvCommission.setText(Html.fromHtml(getString(R.string.comission)
                    + processHtmlString("¥" + bill.getCommission())));
            // Each status code picks its label and colour. Every branch sets the click listener
            // explicitly, null except for code 3, so a recycled row does not keep a listener from
            // another status.
            switch (bill.getStatus()){
                case 0:
                    holder.tvStatus.setText(getString(R.string.wait_enter_account));
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    holder.tvStatus.setOnClickListener(null);
                    break;
                case 1:
                    holder.tvStatus.setText(getString(R.string.enter_account));
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    holder.tvStatus.setOnClickListener(null);
                    break;
                case 2:
                    holder.tvStatus.setText(getString(R.string.processing));
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    holder.tvStatus.setOnClickListener(null);
                    break;
                case 3:
                    holder.tvStatus.setText(getString(R.string.unbind_account));
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.shopping_red));
                    holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                case 4:
                    holder.tvStatus.setText(getString(R.string.refund));
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    holder.tvStatus.setOnClickListener(null);
                    break;
                default:
                    //未知状态
                    holder.tvStatus.setText(getString(R.string.unknown));
                    holder.tvStatus.setOnClickListener(null);
                    break;
            }
            // The image URL is requested at 113 by 113 through transformImageUrl, shown with a
            // rounded placeholder until it loads, and rounded with the shared transformation from
            // onCreate.
            Glide.with(context).load(BaseUtils.transformImageUrl(bill.getImage(), 113, 113))
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(roundedCornersTransformation)
                    .into(holder.ivGood);
            return convertView;
        }

        /**
         * Wraps text in a font tag with the fixed colour #ff5350, for use with Html.fromHtml.
         */
        private String processHtmlString(String content){
            return "<font color=\"#ff5350\">" +  content + "</font>";
        }
    }
}
