/*
 * Shows a paged, pull-to-refresh list of coupons for one role id, interest id and coupon status,
 * fetched through the coupon list API. A pull-to-refresh calls update, which requests page 1; its
 * success handler onRefreshSuccess replaces the adapter contents and sets pageNumber to 2.
 * Scrolling to the last item while the footer is Idle calls loadMore with the current pageNumber,
 * and onLoadMoreSuccess appends the items and advances the page. The footer state gates paging: a
 * page of at least pageSize items leaves it Idle, while a shorter or null page sets TheEnd.
 * onViewCreated must run before any load, because it builds the adapter, footer and listeners that
 * the callbacks use.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.adapter.CouponAdapter;
import com.zenvolio.app.network.restful.api.request.business.CouponListParam;
import com.zenvolio.app.network.restful.api.request.business.CouponListResponse;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.fragment.EnterLoadFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponsListFragment extends EnterLoadFragment {

    /**
     * Filled from the fragment arguments in onViewCreated and sent unchanged with every page
     * request.
     */
    private long interestId;
    private long roleId;
    private int statusValue;
    // 每页条数
    private final static int pageSize = 20;
    private PullToRefreshListView listView;
    private SuperAdapter<OrderSettleResponse.Coupons> adapter;
    private View emptyView;
    private LoadingFooter footer;
    /**
     * Next page for loadMore to request. It is 0 until the first refresh succeeds, then 2, and it
     * grows by one only after a successful load-more.
     */
    private int pageNumber;


    // 优惠卷状态 +  1未使用 2已使用 3 已过期
    final static Map<Integer, Integer> EMPTY_DESC = new HashMap<>();

    static {
        // The keys match the status value passed to newInstance; onViewCreated looks it up to
        // build the empty-list message.
        EMPTY_DESC.put(1, R.string.coupons_un_used);
        EMPTY_DESC.put(2, R.string.coupons_used);
        EMPTY_DESC.put(3, R.string.coupons_overdue);
    }

    /**
     * The argument keys, including the spelling "intrest_id", must match the keys read back in
     * onViewCreated.
     */
    public static CouponsListFragment newInstance(long roleId, long iid,int status) {
        CouponsListFragment fragment = new CouponsListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("role_id", roleId);
        bundle.putLong("intrest_id", iid);
        bundle.putInt("status",status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the inherited layoutInflater rather than the inflater parameter, and passes a null
        // parent, so the layout root's own layout params are not applied.
        View view = layoutInflater.inflate(R.layout.fragment_list_coupons, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));
        listView.setBackgroundColor(getResources().getColor(R.color.gray1));
        return view;
    }

    @Override
    protected void onUserFirstVisible() {
        // Starts the first load the first time the user sees this fragment.
        listView.startLoad(true);
    }

    @Override
    public void updateData(Bundle bundle) {
        // With no adapter and no bundle, the load starts at once. Otherwise it is posted 500 ms
        // later on the current thread's looper, and the flag is true only while the list holds no
        // items.
        if(adapter == null && null == bundle){
            listView.startLoad(true);
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.startLoad(adapter.getCount() == 0);
                }
            }, 500);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the values that newInstance stored, so update and loadMore query the same role,
        // interest and status.
        this.interestId = getArguments().getLong("intrest_id");
        this.roleId = getArguments().getLong("role_id");
        this.statusValue = getArguments().getInt("status");
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));
        // getDimension returns a float, and the cast truncates it to whole pixels for the left and
        // right padding.
        listView.getRefreshableView().setPadding((int)getResources().getDimension(R.dimen.margin_horizontal), 0, (int)getResources().getDimension(R.dimen.margin_horizontal), 0);
        listView.setBackgroundColor(getResources().getColor(R.color.gray1));
        // The 11.33 dp gap between coupons is converted to pixels for the divider height.
        listView.getRefreshableView().setDividerHeight(DeviceUtils.dip2px(11.33f));
        listView.getRefreshableView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Starts with an empty list; entities arrive only through onRefreshSuccess and
        // onLoadMoreSuccess.
        adapter = new CouponAdapter(getActivity(), new ArrayList<OrderSettleResponse.Coupons>());
        // The empty view is only attached in onRefreshSuccess, so its message cannot appear before
        // the first successful refresh.
        emptyView = EmptyListLayoutUtils.getEmptyView(getActivity().getLayoutInflater(), R.drawable.empty_ic_find, "暂无" + getString(EMPTY_DESC.get(statusValue)) + "滴优惠券 (°\u0f40°)");
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Every pull reloads from page 1 and discards the pages loaded so far.
                update(roleId, interestId,statusValue);
            }
        });
        footer = new LoadingFooter(getActivity());
        // Starting at TheEnd stops the last-item listener from calling loadMore before a refresh
        // has set pageNumber.
        footer.setState(LoadingFooter.State.TheEnd);
        listView.getRefreshableView().addFooterView(footer.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The Idle check, together with switching to Loading before the request, keeps
                // repeated last-item events from sending duplicate page requests.
                if (footer.getState() == LoadingFooter.State.Idle) {
                    footer.setState(LoadingFooter.State.Loading);
                    loadMore(roleId, interestId,statusValue, pageNumber);
                }
            }
        });
    }

    /**
     * Always asks for page 1. onRefreshComplete runs on success and on error, so the refresh
     * indicator stops either way. A response that is not successful leaves the list unchanged.
     */
    private void update(long roleId, long iid,int status) {
        CouponListParam param = new CouponListParam();
        param.setIid(iid);
        param.setRid(roleId);
        param.setStatus(status);
        param.setPageNumber(1);
        param.setPageSize(pageSize);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<CouponListResponse>(getActivity()) {
            @Override
            public void onResponse(CouponListResponse response) {
                super.onResponse(response);
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    onRefreshSuccess(response.getCoupon());
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
            }
        });
        executeRequest(request, false);
    }

    /**
     * pageNumber advances only here, so a failed page is requested again next time. For example,
     * after a refresh pageNumber is 2, and a successful page 2 makes it 3.
     */
    protected void onLoadMoreSuccess(List<OrderSettleResponse.Coupons> list) {
        pageNumber += 1;
        adapter.addEntities(list);
        adapter.notifyDataSetChanged();
        setLoadViewStatus(list);
    }

    private void setLoadViewStatus(List<OrderSettleResponse.Coupons> list) {
        // A full page may have more after it. With a pageSize of 20, 20 items give Idle, while 7
        // items or null give TheEnd. If the last page holds exactly 20, the next request returns
        // fewer and then sets TheEnd.
        if (list != null && list.size() >= pageSize) {
            footer.setState(LoadingFooter.State.Idle, 300);
        } else {
            footer.setState(LoadingFooter.State.TheEnd, 300);
        }
    }

    /**
     * The pageNumber parameter shadows the field; the caller passes the field's current value.
     */
    private void loadMore(long roleId, long iid,int status, int pageNumber) {
        CouponListParam param = new CouponListParam();
        param.setIid(iid);
        param.setRid(roleId);
        param.setStatus(status);
        param.setPageNumber(pageNumber);
        param.setPageSize(pageSize);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<CouponListResponse>(getActivity()) {
            @Override
            public void onResponse(CouponListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    onLoadMoreSuccess(response.getCoupon());
                } else {
                    // Going back to Idle lets the next last-item event retry the same page.
                    footer.setState(LoadingFooter.State.Idle, 300);
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                footer.setState(LoadingFooter.State.Idle, 300);
            }
        });
        executeRequest(request, false);
    }

    protected void onRefreshSuccess(List<OrderSettleResponse.Coupons> list) {
        listView.setEmptyView(emptyView);
        listView.onRefreshComplete();
        adapter.setEntities(list);
        adapter.notifyDataSetChanged();
        setLoadViewStatus(list);
        // Page 1 is now loaded, so the next load-more asks for page 2.
        pageNumber = 2;
    }

}
