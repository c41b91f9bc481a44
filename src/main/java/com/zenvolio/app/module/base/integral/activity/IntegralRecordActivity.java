/*
 * Shows the current user's points records in a pull-to-refresh list, requested 20 per page from
 * INTEGRAL_RECORD_LIST. Pulling down reloads page 1. Reaching the last item loads the next page,
 * but only when the footer is neither Loading nor TheEnd and the list holds at least 20 rows. Each
 * successful page is merged into records, and sortMerge then rebuilds that list on a background
 * thread: it removes earlier date headers, sorts the records newest first and inserts one header
 * per day with income and expense totals. The adapter picks a header layout or a record layout by
 * whether dateType is set.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.IntegralRecordBean;
import com.zenvolio.app.network.restful.api.request.integral.IntegralRecordListResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 积分记录列表
 */
public class IntegralRecordActivity extends AppBarActivity {

    private PullToRefreshListView listView;
    /**
     * Reads the records field directly, so the list swapped in by sortMerge is shown at the next
     * notifyDataSetChanged.
     */
    private RecyclerAdapter adapter;
    /**
     * Its state gates paging: Loading or TheEnd blocks further page loads from the last-item
     * listener.
     */
    protected LoadingFooter loadingFooter;
    private View recordTitle;
    /**
     * The next page to request. It is reset to 1 on refresh and advanced only after a successful
     * response.
     */
    private int pageNumber = 1;
    /**
     * Cleared on both success and error responses.
     */
    private boolean isNetLoading;
    /**
     * Starts as the layout's empty view. setEmptyView may replace it with a generated one, and
     * later visibility changes then apply to that view.
     */
    private View emptyView;
    /**
     * After grouping, this list mixes raw records with generated day-header beans.
     */
    private List<IntegralRecordBean> records = new ArrayList<IntegralRecordBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_record);
        setAppBarTitle("积分记录");
        initView();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.recordListView);
        recordTitle = findViewById(R.id.recordTitle);
        recordTitle.setVisibility(View.GONE);
        emptyView = findViewById(R.id.vEmpty);
        loadingFooter = new LoadingFooter(this);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        adapter=new RecyclerAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Restarting at page 1 makes the response handler clear the old rows instead of
                // appending to them.
                pageNumber = 1;
                loadNetWorkData();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd)
                    return;
                // The count includes header rows. For example, 15 records spread over 5 days make
                // 20 rows, which is enough to request another page.
                if (records.size() >= 20) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadNetWorkData();
                }
            }
        });

        listView.startLoad(true);


    }

    private void loadNetWorkData() {
        ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
        apiParam.setUrl(Url.INTEGRAL_RECORD_LIST);
        apiParam.setResponseClazz(IntegralRecordListResponse.class);
        apiParam.putParam("iid", bindIid);
        // The role id and uid both come from the current role for bindIid.
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("uid", AppApplication.getCurrentUserRole(bindIid).getUid());
        apiParam.putParam("pageNumber", pageNumber);
        // Matches the 20-row threshold used by the last-item listener.
        apiParam.putParam("pageSize", 20);
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<IntegralRecordListResponse>(this) {
            @Override
            public void onResponse(IntegralRecordListResponse response) {
                super.onResponse(response);
                // The refresh indicator is stopped before the success check, so it also stops when
                // the server reports a failure.
                listView.onRefreshComplete();
                isNetLoading = false;
                if (response.isSuccess()) {
                    if (response.isSuccess()) {
                        // Page 1 replaces the list, and later pages are appended.
                        if (pageNumber == 1) {
                            records.clear();
                        }
                        // After the first grouping, records still holds header beans at this
                        // point. sortMerge filters them out before regrouping.
                        records.addAll(response.getData());
                        pageNumber++;
                        adapter.notifyDataSetChanged();
                        if (records.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            setEmptyView("暂无消费记录");
                        } else {
                            if (emptyView != null) {
                                listView.getRefreshableView().setEmptyView(null);
                                emptyView.setVisibility(View.GONE);
                            }
                            emptyView.setVisibility(View.GONE);
                        }
                        // End detection uses fewer than 10 items although the page size is 20. A
                        // page of 10 to 19 items leaves the footer Idle, so another load can
                        // follow.
                        if (response.getData().size() < 10) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }

                        // The ungrouped merged list is displayed until the background grouping
                        // finishes and replaces it.
                        sortMerge(records);

                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        if (records.size() == 0) {
                            setEmptyView("暂无消费记录");
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            if (emptyView != null) {
                                listView.getRefreshableView().setEmptyView(null);
                                emptyView.setVisibility(View.GONE);
                            }
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                isNetLoading = false;
                listView.onRefreshComplete();
                // The footer returns to Idle so that reaching the end again retries. pageNumber is
                // unchanged, so the same page is requested.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        executeRequest(request, false);
    }



    /**
     * 无数据的时候填充
     *
     * @param emptyText
     */
    protected void setEmptyView(String emptyText) {
        // The empty view is built only once, so later calls keep the first text.
        if (listView.getRefreshableView().getEmptyView() == null) {
            emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find, emptyText);
            emptyView.setBackgroundColor(0xFFFFFFFF);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * 根据日期分组
     */
    private void sortMerge(List<IntegralRecordBean> list) {
        BaseUtils.executeAsyncTask(new AsyncTask<List<IntegralRecordBean>, Object, List<IntegralRecordBean>>() {
            @Override
            protected List<IntegralRecordBean> doInBackground(List<IntegralRecordBean>... params) {
                List<IntegralRecordBean> result;
                List<IntegralRecordBean> list = new ArrayList<>();
                // Raw records are identified by an empty dateType, because only generated headers
                // set it.
                for (IntegralRecordBean item : params[0]) {
                    // 跳过上次分组生成的日期标题
                    if (TextUtils.isEmpty(item.getDateType())) {
                        list.add(item);
                    }
                }
                result = new ArrayList<>();
                // Sorting newest first makes each day's records contiguous, which lets the loop
                // group them in a single pass.
                Collections.sort(list, new RecordComparator());
                int size = list.size();
                IntegralRecordBean lastBean = null, bean = null;
                IntegralRecordBean currBean;
                for (int i = 0; i < size; i++) {
                    currBean = list.get(i);
                    // The first record always opens a group with its own header.
                    if (i == 0) {
                        // 第一个
                        bean = new IntegralRecordBean();
                        bean.setDateType(CommonTimeUtils.formatTime4(currBean.getUpdateTime()));

                        // opType 1 or 3 counts as income and any other value as expense, the same
                        // rule the adapter uses for the sign.
                        if (currBean.getOpType() == 1 || currBean.getOpType() == 3) {
                            bean.setIncomeTotal(currBean.getCoinNum());
                        } else {
                            bean.setExpendTotal(currBean.getCoinNum());
                        }

                        result.add(bean);
                        result.add(currBean);
                        lastBean = currBean;
                        continue;
                    }
                    // lastBean is the first record of the current day and changes only when a new
                    // day starts. For example, day A at 10:00, day A at 08:00 and day B at 20:00
                    // produce: header A (totals of two records), record, record, header B, record.
                    if (CommonTimeUtils.daysOfTwo(currBean.getUpdateTime(), lastBean
                            .getUpdateTime()) == 0) {
                        // 同一天
                        if (currBean.getOpType() == 1 || currBean.getOpType() == 3) {
                            bean.setIncomeTotal(bean.getIncomeTotal() + currBean.getCoinNum());
                        } else {
                            bean.setExpendTotal(bean.getExpendTotal() + currBean.getCoinNum());
                        }
                        result.add(currBean);
                        continue;
                    } else {
                        // 新的一天的开始
                        bean = new IntegralRecordBean();
                        bean.setDateType(CommonTimeUtils.formatTime4(currBean.getUpdateTime()));
                        if (currBean.getOpType() == 1 || currBean.getOpType() == 3) {
                            bean.setIncomeTotal(currBean.getCoinNum());
                        } else {
                            bean.setExpendTotal(currBean.getCoinNum());
                        }
                        result.add(bean);
                        result.add(currBean);
                        lastBean = currBean;
                    }
                }
                return result;

            }

            @Override
            protected void onPostExecute(List<IntegralRecordBean> result) {
                super.onPostExecute(result);
                // The field now points to the new grouped list.
                records = result;
                adapter.notifyDataSetChanged();


            }

        }, list);

    }

    /**
     * Collections.sort is stable, so records with equal updateTime keep their merged order.
     */
    class RecordComparator implements Comparator<IntegralRecordBean> {

        @Override
        public int compare(IntegralRecordBean lhs, IntegralRecordBean rhs) {
            // This sorts newest first. Ties return 0.
            return lhs.getUpdateTime() > rhs.getUpdateTime() ? -1
                    : (lhs.getUpdateTime() < rhs.getUpdateTime() ? 1 : 0);
        }
    }

    private class RecyclerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (records != null) {
                return records.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // This must be at least the number of types getItemViewType returns, which is two.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a day header and type 1 is a record, distinguished by whether dateType is
            // set.
            if (!TextUtils.isEmpty(records.get(position).getDateType())) {
                return 0;
            }else {
                return 1;
            }
            
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHold itemHold = null;
            TitleHold titleHold=null;
            int itemViewType = getItemViewType(position);
            IntegralRecordBean integralRecordBean = records.get(position);

            // ListView only passes back a convertView of the same view type, so the tag cast
            // matches the branch taken.
            if (itemViewType == 0) {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.item_integral_record_title, parent, false);
                    titleHold = new TitleHold(convertView);
                } else {
                    titleHold = (TitleHold) convertView.getTag();
                }
                titleHold.dataType.setText(integralRecordBean.getDateType());
                // Shows the per-day sums computed in sortMerge.
                titleHold.incomeTotale.setText("收入:"+integralRecordBean.getIncomeTotal());
                titleHold.expendTotal.setText("支出:"+integralRecordBean.getExpendTotal());
                
            } else if (itemViewType == 1) {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.item_integral_record, parent, false);
                    itemHold = new ItemHold(convertView);
                } else {
                    itemHold = (ItemHold) convertView.getTag();
                }
                // Income records get a "+" prefix and all others a "-" prefix before the coin
                // count.
                if (integralRecordBean.getOpType() == 1 || integralRecordBean.getOpType() == 3) {
                    itemHold.billType.setText("收入");
                    itemHold.scoreboardNum.setText("+"+integralRecordBean.getCoinNum());
                } else {
                    itemHold.billType.setText("支出");
                    itemHold.scoreboardNum.setText("-"+integralRecordBean.getCoinNum());
                }

                itemHold.describe.setText(integralRecordBean.getSummary());
                itemHold.actionTime.setText(CommonTimeUtils.formatTime(integralRecordBean.getUpdateTime()));

            }

            return convertView;
        }
    }

    /**
     * Caches a record row's text views and stores itself as the view's tag so reused rows skip the
     * lookups.
     */
    class ItemHold {
        TextView billType, scoreboardNum, describe, actionTime;

        public ItemHold(View convertView) {
            billType = (TextView) convertView.findViewById(R.id.billType);
            scoreboardNum = (TextView) convertView.findViewById(R.id.scoreboardNum);
            describe = (TextView) convertView.findViewById(R.id.describe);
            actionTime = (TextView) convertView.findViewById(R.id.actionTime);
            convertView.setTag(this);
        }
    }

    /**
     * Caches a day header's text views and stores itself as the view's tag for reuse.
     */
    class TitleHold {
        TextView dataType, incomeTotale, expendTotal;

        public TitleHold(View convertView) {
            dataType = (TextView) convertView.findViewById(R.id.dataType);
            incomeTotale = (TextView) convertView.findViewById(R.id.incomeTotale);
            expendTotal = (TextView) convertView.findViewById(R.id.expendTotal);
            convertView.setTag(this);
        }
    }

}
