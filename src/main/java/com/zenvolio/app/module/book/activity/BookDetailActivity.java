/*
 * Shows a book's detail screen: a paged, pull-to-refresh chapter list, plus a bottom bar with
 * price, buy and redeem-code actions. loadData fetches one page by bookId and pageNo. Each
 * successful response replaces the book, redraws the bottom bar and header, and appends chapters
 * to the list the adapter shares. Buying goes createOrder → weixinPay → either call() (the payment
 * callback) or the delayed check in onResume → payResultAction. A successful payment reloads from
 * page 1. A successful code redemption also resets to page 1 and reloads, so the prices and
 * chapter states shown come from the server again.
 */
package com.zenvolio.app.module.book.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.book.adapter.BookDetailAdapter;
import com.zenvolio.app.module.book.bean.Book;
import com.zenvolio.app.module.book.bean.response.BookItemListResponse;
import com.zenvolio.app.module.route.support.WrapContentLinearLayoutManager;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.city.utils.ToastUtils;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class BookDetailActivity extends AppBarActivity implements PayCallback {

    private XRecyclerView recyclerView;
    private long bookId;
    private BookDetailAdapter adapter;
    /**
     * The page number to request next. It is reset to 1 on pull-to-refresh, after a successful
     * redemption and after a successful payment. It advances only when a page comes back with
     * items.
     */
    private long pageNo = 1;
    /**
     * The same list instance is handed to the adapter. It is cleared and appended to in place,
     * followed by notifyDataSetChanged.
     */
    private List<Book> list = new ArrayList<>();
    /**
     * Replaced by the book object in every successful loadData response, including load-more
     * pages.
     */
    private Book book;
    private TextView tvPrice;
    private TextView tvCount;
    private View llPrice;
    private Button btnConfirm;
    private View btnChange;
    /**
     * Built lazily in userCode. Every dismiss path sets it to null, so the next call builds a
     * fresh popup around the newly inflated layout.
     */
    private PopupWindow popupWindow2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        setAppBarTitle("图书详情");
        // A missing "id" extra yields bookId 0, which is still sent to the server as is.
        bookId = getIntent().getLongExtra("id",0);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        adapter = new BookDetailAdapter(list, this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.color.new_divider, DeviceUtils.dip2px(8), false, true));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, which makes the response handler clear the list.
                // Load-more keeps the current pageNo.
                pageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvCount = (TextView) findViewById(R.id.tvCount);
        llPrice = findViewById(R.id.llPrice);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        // Both buttons send their clicks to this activity's onClick below.
        btnConfirm.setOnClickListener(this);
        btnChange = findViewById(R.id.btnChange);
        btnChange.setOnClickListener(this);
        loadData();

    }

    /**
     * Called only after a successful load has set book. The redeem button appears only when
     * needCode is 1. The price bar is hidden for any price ≤ 0. For example, a price of 9.9 shows
     * "￥9.9" and the button reads "立即购买".
     */
    private void showView(){
        if(book.getNeedCode() == 1){
            btnChange.setVisibility(View.VISIBLE);
        }else {
            btnChange.setVisibility(View.GONE);
        }
        if(book.getPrice() <= 0){
            llPrice.setVisibility(View.GONE);
        }else {
            llPrice.setVisibility(View.VISIBLE);
            tvPrice.setText("￥"+book.getPrice());
        }
        tvCount.setText("全书共"+book.getNum()+"章");
        // price < 0: already bought, == 0: free, > 0: buy now
        if(book.getPrice() < 0){
            btnConfirm.setText("已购买");
        }else if(book.getPrice() == 0){
            btnConfirm.setText("免费");
        }else if(book.getPrice() > 0){
            btnConfirm.setText("立即购买");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnChange:
                userCode();
                break;
            case R.id.btnConfirm:
                // Only a positive price starts an order, so taps on a bought or free book do
                // nothing here. The role id comes from the current user role for the inherited
                // bindIid.
                if(book.getPrice() > 0){
                    createOrder(AppApplication.getCurrentUserRole(bindIid).getId(), book.getPrice());
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Inflates a fresh full-screen popup for entering a redeem code. The cover area, Cancel and
     * Confirm each dismiss it, null the field and clear the input. Only Confirm also submits the
     * code. Calling this while the popup is showing closes it instead.
     */
    private void userCode(){
        View contentView = getLayoutInflater().inflate(R.layout.book_use_code, null);
        final EditText et = (EditText) contentView.findViewById(R.id.etContent);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled or disabled on every edit, so it cannot be tapped while the
                // field is empty.
                contentView.findViewById(R.id.tvConfirm).setEnabled(s.length() > 0);
            }
        });

        if (popupWindow2 == null) {
            popupWindow2 = new PopupWindow();
            popupWindow2.setContentView(contentView);
            popupWindow2.setBackgroundDrawable(new BitmapDrawable());
            popupWindow2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow2.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow2.setFocusable(true);

        contentView.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
                popupWindow2 = null;
                et.setText("");
            }
        });

        contentView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
                popupWindow2 = null;
                et.setText("");
            }
        });

        contentView.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
                popupWindow2 = null;
                // The code is read before the field is cleared. Reversing these two lines would
                // submit an empty string.
                userCodeRequest(et.getText().toString());
                et.setText("");
            }
        });

        if (popupWindow2.isShowing()) {
            popupWindow2.dismiss();
            popupWindow2 = null;
        } else {
            popupWindow2.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Posts bookId and the entered code. On success it shows a toast and reloads from page 1 so
     * the list and price reflect the redeemed access. Errors go only to the base error listener.
     */
    private void userCodeRequest(String code){
        ApiParam param = new ApiParam();
        param.setResponseClazz(AbstractResponse.class);
        param.setUrl(Url.BOOK_USE_CODE);
        param.putParam("bookId",bookId);
        param.putParam("code",code);
        executeRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(this){
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    ToastUtils.showToast(BookDetailActivity.this,"兑换成功");
                    pageNo = 1;
                    loadData();
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Requests chapter page pageNo for bookId. Both the success and error handlers call
     * loadMoreComplete and refreshComplete, so the list's loading indicators stop either way.
     */
    private void loadData(){
        ApiParam param = new ApiParam();
        param.setResponseClazz(BookItemListResponse.class);
        param.setUrl(Url.BOOK_ITEM_LIST);
        param.putParam("bookId",bookId);
        param.putParam("pageNo",pageNo);
        executeRequest(new ApiRequest(param, new MyResponseListener<BookItemListResponse>(this){
            @Override
            public void onResponse(BookItemListResponse response) {
                super.onResponse(response);
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                if(response.isSuccess()){
                    book = response.getT1();
                    showView();
                    // The adapter receives the same book object, which feeds the header row.
                    adapter.setBook(response.getT1());
                    // The first page clears old rows and turns load-more back on, in case an
                    // earlier empty page had turned it off.
                    if(pageNo == 1){
                        list.clear();
                        recyclerView.setLoadingMoreEnabled(true);
                    }
                    // For example, pages 1 and 2 return items, so pageNo becomes 3. If page 3
                    // comes back empty, pageNo stays 3 and load-more is switched off until the
                    // next refresh.
                    if(response.getT2().size() > 0){
                        pageNo ++;
                    }else {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    list.addAll(response.getT2());
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
            }
        }),false);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
    }


    /**
     * Creates an order for this book with orderType 22 and payType 2. keys holds the book id as a
     * string, and property holds JSON with fee, title and liveId (the book id). The timeZone value
     * is the raw UTC offset in milliseconds, for example 28800000 for UTC+8. On success the order
     * id is kept and WeChat Pay starts with the returned ret1, ret, timestamp and sign.
     */
    private void createOrder(long rid, double fee) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", 22);
        param.putParam("rid", rid);
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", String.valueOf(book.getId()));
        param.putParam("remark", "");
        param.putParam("payType", 2);
        param.putParam("name", book.getName());
        param.putParam("ridSecret", BaseShareDialog.createRidSecret());

        Map map = new HashMap();
        map.put("fee",fee);
        map.put("title", book.getName());
        map.put("liveId", book.getId());
        param.putParam("property", MyGsonUtils.toJson(map));
        executeRequest(new ApiRequest(param, new MyResponseListener<PayOrderCreateResponse>(this) {
            @Override
            public void onResponse(PayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    orderId = response.getOrderId();
                    weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Stays 0 until an order is created. payResultAction shows nothing while it is 0.
     */
    private long orderId;
    /**
     * Set once the pay request has been sent and cleared when call() arrives. onResume uses it to
     * tell whether the user came back from payment without a callback.
     */
    private boolean alreadyGoToWeixinPay;

    private void weixinPay(String noncestr, String partnerid, String time, String sign) {
        WeixinPayUtils weixinPayUtils = new WeixinPayUtils();
        // This activity is registered as the pay callback on the shared WeixinShareUtils instance
        // before the request is sent, so the result can reach call().
        WeixinShareUtils.getInstance().setPayCallBack(this);
        weixinPayUtils.payReq(null, null, noncestr, partnerid, time, sign);
        alreadyGoToWeixinPay = true;
    }

    @Override
    public void call(int code) {
        dismissProgress();
        alreadyGoToWeixinPay = false;
        // Only code 0 counts as success. Any other code just clears the pending flag and shows no
        // toast.
        if (code == 0) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    private boolean isWeixinPaySuccess;
    private Handler handler;

    /**
     * Does nothing until an order exists. Success shows a toast and reloads from page 1 so the
     * bought state appears. Failure only shows a toast.
     */
    private void payResultAction(boolean result) {
        if (orderId != 0) {
            if(result){
                BaseUtils.showToast(this,"支付成功");
                pageNo = 1;
                loadData();
            }else {
                BaseUtils.showToast(this,"支付失败");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user returns while a payment is still pending, failure is reported after 500 ms
        // unless call() has marked success in the meantime. A success callback arriving within
        // that window suppresses the failure toast. The Handler is created once and reused.
        if (alreadyGoToWeixinPay) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isWeixinPaySuccess) {
                        payResultAction(false);
                    }
                }
            }, 500);
        }
    }
}
