/*
 * Lists past withdrawal requests page by page, 20 at a time, optionally filtered by a month chosen
 * from the app bar. load builds each request from pageNo, year and month; its reply clears the
 * list for page 1, appends the rows and decides from the page size whether another page exists.
 * The scroll listener calls load when the last row touches the list bottom, gated by isLoading and
 * hasNext. Each load takes a new requestSeq so only the latest request's reply or error updates
 * state. Tapping a row opens WithdrawCashProgressActivity with that record as JSON.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.wallet.bean.WithDraw;
import com.zenvolio.app.module.wallet.bean.WithDrawListResponse;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.dialog.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WithdrawCashDetailActivity extends AppBarActivity {


    private List<WithDraw> list =new ArrayList<>();
    private ListView listView;
    private MyAdapter adapter;
    /**
     * True only after a page came back with at least 20 rows; gates scroll-triggered loads.
     */
    private boolean hasNext;
    /**
     * Set when a request starts and cleared only by the reply or error of the latest request.
     */
    private boolean isLoading;
    /**
     * Incremented on every load; replies carrying an older number are dropped, so a month change
     * cannot mix in rows from an earlier query.
     */
    private int requestSeq;

    /**
     * Next page to request; reset to 1 on a new month, which makes the reply clear the list.
     */
    private int pageNo=1;
    private View rl;
    private TextView tvDate;
    private TextView tvMoney;

    /**
     * Date the picker opens on; set to the first of the chosen month after each pick.
     */
    private Calendar c= Calendar.getInstance();
    /**
     * Both start at 0 and are sent as-is until a date is picked; month is 1-based here.
     */
    private int year;
    private int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash_detail);
        setAppBarTitle("提现明细");
        setAppBarRightText("日期");
        rl=findViewById(R.id.rl);
        tvDate= (TextView) findViewById(R.id.tvDate);
        tvMoney= (TextView) findViewById(R.id.tvMoney);
        listView= (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(WithdrawCashDetailActivity.this,WithdrawCashProgressActivity.class);
                WithDraw item = (WithDraw) parent.getAdapter().getItem(position);
                intent.putExtra("with_draw",MyGsonUtils.toJson(item));
                startActivity(intent);
            }
        });
        adapter =new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Counts as the bottom only when the last item is in view and the bottom edge of
                // the last child view equals the list height, so a partly visible last row does
                // not trigger a load.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    //滑到列表底部时加载下一页
                    final View touchView = listView.getChildAt(listView.getChildCount() - 1);
                    if (touchView != null && touchView.getBottom() == listView.getHeight()) {
                        if (isLoading){
                            return;
                        } else {
                            if (hasNext){
                                load();
                            }
                        }
                    }
                }
            }
        });
        load();
    }

    private void load() {
        isLoading=true;
        // Captured so the callbacks can tell whether a newer load has started since this one.
        final int seq = ++requestSeq;
        ApiParam request=new ApiParam();
        request.setUrl(Url.WALLET_APPROVE_LIST);
        request.setResponseClazz(WithDrawListResponse.class);
        request.putParam("iid",getBindIid());
        request.putParam("pageSize",20);
        request.putParam("pageNo",pageNo);
        request.putParam("year",year);
        request.putParam("month",month);
        executeRequest(new ApiRequest(request, new MyResponseListener<WithDrawListResponse>(this){
            @Override
            public void onResponse(WithDrawListResponse response) {
                super.onResponse(response);
                // A stale reply returns without touching isLoading, since the newer request still
                // owns that flag.
                if (seq != requestSeq) {
                    return;
                }
                isLoading=false;
                if (response.isSuccess()){
                    // The month header appears only once both are non-zero, that is after a date
                    // was picked; the first month of a year displays as the year followed by ".1".
                    if (year!=0&&month!=0){
                        rl.setVisibility(View.VISIBLE);
                        tvDate.setText(year+"."+month);
                    }
                    if (pageNo==1){
                        list.clear();
                    }
                    if (response.getData()!=null){
                        list.addAll(response.getData());
                        // A full page of 20 rows advances pageNo and allows another load; fewer
                        // rows or a null data list end paging and leave pageNo unchanged.
                        if(response.getData().size()>=20){
                            pageNo++;
                            hasNext = true;
                        } else {
                            hasNext = false;
                        }
                    } else {
                        hasNext = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (seq != requestSeq) {
                    return;
                }
                isLoading=false;
            }
        }),pageNo==1);
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list==null?0:list.size();
        }

        @Override
        public WithDraw getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row clicks rely on the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder=null;
            // Views are looked up once per inflated row and kept in its tag for reuse.
            if (convertView==null){
                holder = new Holder();
                convertView=getLayoutInflater().inflate(R.layout.layout_item_icome,parent,false);
                convertView.setTag(holder);
                holder.tvName= (TextView) convertView.findViewById(R.id.tvName);
                holder.tvDate= (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvMoney= (TextView) convertView.findViewById(R.id.tvMoney);
                holder.tvLeftValue= (TextView) convertView.findViewById(R.id.tvLeftValue);
            } else {
                holder= (Holder) convertView.getTag();
            }
            WithDraw item = getItem(position);
            holder.tvName.setText(getStatusNameByStatus(item.getStatus()));
            holder.tvMoney.setText(""+item.getValue());
            holder.tvDate.setText(CommonDateUtils.YMD_FORMAT.format(item.getUpdatetime()));
            holder.tvLeftValue.setVisibility(View.VISIBLE);
            holder.tvLeftValue.setText("余额："+item.getLeftValue());
            return convertView;
        }
    }

    /**
     * Maps status codes 1 to 5 to their labels; any other code gives an empty name.
     */
    private String getStatusNameByStatus(int status){
        String statusName="";
        switch (status){
            case 1:
                statusName="待审批";
                break;
            case 2:
                statusName="已受理";
                break;
            case 3:
                statusName="已审批通过";
                break;
            case 4:
                statusName="撤销";
                break;
            case 5:
                statusName="审批不通过";
                break;
        }
        return statusName;
    }

    class Holder{
        TextView tvName;
        TextView tvDate;
        TextView tvMoney;
        TextView tvLeftValue;
    }

    private void showDate(){
        new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Stores day 1 of the picked month so the next dialog opens on it; the picked day
                // is not used.
                c.set(year,monthOfYear,1,0,0);
                WithdrawCashDetailActivity.this.year =year ;
                // DatePicker months are 0-based, so 1 is added; the first month of the year is
                // sent as 1.
                WithdrawCashDetailActivity.this.month = monthOfYear+1;
                // Restarting at page 1 makes the reply clear the old rows, and the new sequence
                // number discards any page still in flight.
                pageNo=1;
                load();
            }
        },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        showDate();
    }
}
