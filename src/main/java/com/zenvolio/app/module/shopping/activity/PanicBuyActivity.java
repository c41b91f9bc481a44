/*
 * Shows a paged list of goods fetched for an interest id and a discount id, with each row's
 * original price struck through, its sell price, stock progress and a time-window section header.
 * A refresh calls loadData(true, 1), which replaces all rows, and reaching the last row calls
 * loadData(false, pageNo), which appends. pageNo, isLoadingMore and the LoadingFooter state are
 * shared across these paths and decide whether another page may be requested. A floating head view
 * copies the time window and status of the first visible row during scrolling. It is hidden on
 * touch and shown again 500 ms after a pull resets, but only if the adapter has rows.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.shop.PanicBuyingParam;
import com.zenvolio.app.network.restful.api.request.shop.PanicBuyingResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Acts as its own touch, scroll and item-click listener, so all list callbacks below run on this
 * activity's fields.
 */
public class PanicBuyActivity extends AppBarActivity implements View.OnTouchListener, AbsListView.OnScrollListener
        , AdapterView.OnItemClickListener{

    private PullToRefreshListView goodsPullToRefreshListView;
    /**
     * 抢购时间的头部
     */
    private View headView;
    private TextView tvHeadStatus;
    private TextView tvHeadRunningTime;

    private GoodsAdapter goodsAdapter;

    /**
     * Next page for load-more to request; a refresh loads page 1 and then sets this to 2.
     */
    private int pageNo = 1;

    /**
     * listview的底部状态
     */
    private LoadingFooter loadingFooter;
    /**
     * Created in onCreate on the main thread; used only for the delayed 500 ms posts.
     */
    private Handler handler;
    /**
     * 兴趣id
     */
    private long iid;
    /**
     * Sent as the discountId request parameter; it is -1 when the intent lacks the extra.
     */
    private long discountId;
    /**
     * Blocks a second load-more while one is pending; both response callbacks clear it for
     * non-refresh requests only.
     */
    private boolean isLoadingMore;

    /**
     * The extra keys must match the ones onCreate reads, spelled exactly as written here.
     */
    public static Intent newIntent(Activity activity, long iid, long discountId){
        Intent intent = new Intent(activity, PanicBuyActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("discount_id", discountId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives -1, and loadData then sends "-1" for iid.
        iid = getIntent().getLongExtra("intrest_id", -1);
        discountId = getIntent().getLongExtra("discount_id", -1);

        handler = new Handler();

        setContentView(R.layout.activity_panic_buy);
        setAppBarCenterImageView(R.drawable.panic_buying_title);


        headView = findViewById(R.id.ll_running_time);
        tvHeadStatus = (TextView) findViewById(R.id.tv_head_status);
        // Stays hidden until tryShowHeadView finds at least one row.
        headView.setVisibility(View.GONE);

        tvHeadRunningTime = (TextView) findViewById(R.id.tv_running_time);

        goodsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptl_list_view);
        loadingFooter = new LoadingFooter(this);
        // Because the footer starts at TheEnd, load-more cannot fire before the first successful
        // response sets it to Idle.
        loadingFooter.setState(LoadingFooter.State.TheEnd);

        goodsAdapter = new GoodsAdapter(this);
        goodsPullToRefreshListView.setAdapter(goodsAdapter);

        goodsPullToRefreshListView.setOnScrollListener(this);

        goodsPullToRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // RESET arrives when a pull has finished; the 500 ms delay gives a refresh
                // response time to fill the adapter before tryShowHeadView checks its count.
                if (state == PullToRefreshBase.State.RESET) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryShowHeadView();
                        }
                    }, 500);

                }
            }
        });

        // Pairs with the RESET handler above: touching the list hides the head, and finishing a
        // pull may show it again.
        goodsPullToRefreshListView.setOnTouchListener(this);



        goodsPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true, 1);
            }
        });

        // The footer is added to the inner ListView, so it sits after the last goods row and its
        // click position maps to no goods item.
        goodsPullToRefreshListView.getRefreshableView().addFooterView(loadingFooter.getView());
        goodsPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more runs only while the footer is Idle and no load-more is in flight.
                // TheEnd, set after a short page, stops further requests.
                if (loadingFooter.getState() == LoadingFooter.State.Idle && !isLoadingMore) {
                    isLoadingMore = true;
                    loadData(false, pageNo);
                }
            }
        });

        // The first load is posted 500 ms after creation instead of running directly in onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goodsPullToRefreshListView.startLoad(true);
            }
        }, 500);


        goodsPullToRefreshListView.setOnItemClickListener(this);

    }

    /**
     * The head is shown only when the adapter holds rows, so an empty result never shows a stale
     * time window.
     */
    private void tryShowHeadView() {
        if(goodsAdapter != null && goodsAdapter.getCount() != 0){
            headView.setVisibility(View.VISIBLE);
        }else{
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * The page size is fixed at 20 here, and the same 20 is the threshold in onResponse that
     * decides whether more pages exist. The same method serves both refresh and load-more, and
     * isRefresh picks the branch once the response arrives.
     */
    private void loadData(boolean isRefresh, int pageNumber) {
        PanicBuyingParam param = new PanicBuyingParam();
        param.putParam("iid", String.valueOf(iid));
        param.putParam("pageSize", String.valueOf(20));
        param.putParam("pageNumber", String.valueOf(pageNumber));
        // The rid comes from the current user's role for this iid.
        param.putParam("rid", String.valueOf(AppApplication.getCurrentUserRole(iid).getId()));
        param.putParam("discountId", String.valueOf(discountId));

        executeRequest(
                new ApiRequest<>(
                        param,
                        new MyResponseListener<PanicBuyingResponse>(this) {
                            @Override
                            public void onResponse(PanicBuyingResponse response) {
                                super.onResponse(response);
                                // This flag is cleared before the result is checked, so success, a
                                // failed status and a null list all allow the next load-more.
                                if (!isRefresh) isLoadingMore = false;
                                // A successful status with a null goods list is handled the same
                                // way as a failure.
                                if (response.isSuccess() && response.getSecKillGoods() != null) {

                                    if (isRefresh) {
                                        goodsPullToRefreshListView.onRefreshComplete();

                                        // Page 1 has just been loaded, so the next load-more asks
                                        // for page 2.
                                        pageNo = 2;
                                        goodsAdapter.setEntities(response.getSecKillGoods());
                                    } else {
                                        pageNo++;
                                        for (PanicBuyingResponse.SecKillGoodsBean secKillGoodsBean : response.getSecKillGoods()) {
                                            // Items the adapter already contains are skipped, so
                                            // rows that shift between pages are not listed twice.
                                            if(!goodsAdapter.contains(secKillGoodsBean)) goodsAdapter.addEntity(secKillGoodsBean);
                                        }
                                    }

                                    goodsAdapter.notifyDataSetChanged();

                                    // A full page means more may follow. For example, 20 items
                                    // sets Idle and allows load-more, while 7 items sets TheEnd
                                    // and stops it. An exactly full last page costs one extra
                                    // request that returns fewer than 20 items.
                                    loadingFooter.setState(response.getSecKillGoods().size() < 20 ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);

                                } else {
                                    onLoadError(isRefresh);
                                }
                            }
                        },
                        new MyResponseErrorListener(this) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                if (!isRefresh) isLoadingMore = false;
                                onLoadError(isRefresh);
                            }
                        }
                ), false);
    }

    /**
     * A failed refresh only stops the spinner and keeps the old rows and footer state. A failed
     * load-more sets Idle without advancing pageNo, so the next time the last row shows, the same
     * page is requested again.
     */
    private void onLoadError(boolean isRefresh) {
        if (isRefresh) {
            goodsPullToRefreshListView.onRefreshComplete();
        } else {
            loadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try{
            // Any exception here, such as from an index outside the adapter's rows, is only
            // logged, and the head keeps its previous text.
            PanicBuyingResponse.SecKillGoodsBean goodsBean = goodsAdapter.getItem(firstVisibleItem);
            if(goodsBean != null) {
                tvHeadRunningTime.setText(goodsBean.getStrStartTime() + "～" + goodsBean.getStrEndTime());

                // These use the same colours as the row section headers in getView. A status other
                // than 1, 3 or 4 changes the time text but leaves the old status label and
                // colours.
                if(goodsBean.getStatus() == 1){
                    tvHeadStatus.setText("抢购中");
                    tvHeadRunningTime.setTextColor(getResources().getColor(R.color.shopping_red));
                    tvHeadStatus.setTextColor(getResources().getColor(R.color.shopping_red));
                }else if(goodsBean.getStatus() == 3){
                    tvHeadStatus.setText("即将开抢");
                    tvHeadRunningTime.setTextColor(getResources().getColor(R.color.shopping_red));
                    tvHeadStatus.setTextColor(getResources().getColor(R.color.shopping_red));
                }else if(goodsBean.getStatus() == 4){
                    tvHeadStatus.setText("已结束");
                    tvHeadRunningTime.setTextColor(getResources().getColor(R.color.shopping_goods_name));
                    tvHeadStatus.setTextColor(getResources().getColor(R.color.shopping_goods_name));
                }
            }
        }catch (Exception e){
            LogUtils.d("PanicBuyActivity", "error");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the list still receive the touch and scroll; the head is hidden
        // only for the duration of the gesture.
        if(v instanceof PullToRefreshListView){
            headView.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * Binds one goods item per row and decides from the previous row whether this row shows a
     * section header.
     */
    static class GoodsAdapter extends SuperAdapter<PanicBuyingResponse.SecKillGoodsBean> {

        private RoundedCornersTransformation transformation;

        public GoodsAdapter(Context context) {
            super(context);
            // One rounded-corner transformation, using the Glide bitmap pool with radius 16, is
            // built once and shared by every row's image load.
            transformation = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 16);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_panic_buying, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            PanicBuyingResponse.SecKillGoodsBean goodsBean = getItem(position);
            // Only adjacent rows are compared, so a header appears on the first row and wherever
            // the start or end time changes. For example, rows 0 and 1 share a window and row 2
            // differs, so headers show on rows 0 and 2. Rows with the same window that are not
            // next to each other each get their own header.
            int prePos = position - 1;
            PanicBuyingResponse.SecKillGoodsBean preGoodsBean = null;
            if(prePos >= 0) preGoodsBean = getItem(prePos);

            if(preGoodsBean != null && goodsBean.getStartTime() == preGoodsBean.getStartTime() &&
                    goodsBean.getEndTime() == preGoodsBean.getEndTime()){
                holder.viewHead.setVisibility(View.GONE);
            }else{
                holder.viewHead.setVisibility(View.VISIBLE);

                holder.tvRunningTime.setText(goodsBean.getStrStartTime() + "～" + goodsBean.getStrEndTime());
                if(goodsBean.getStatus() == 1){
                    holder.tvHeadStatus.setText("抢购中");
                    holder.tvHeadStatus.setTextColor(context.getResources().getColor(R.color.shopping_red));
                    holder.tvRunningTime.setTextColor(context.getResources().getColor(R.color.shopping_red));
                }else if(goodsBean.getStatus() == 3){
                    holder.tvHeadStatus.setText("即将开抢");
                    holder.tvHeadStatus.setTextColor(context.getResources().getColor(R.color.shopping_red));
                    holder.tvRunningTime.setTextColor(context.getResources().getColor(R.color.shopping_red));
                }else if(goodsBean.getStatus() == 4){
                    holder.tvHeadStatus.setText("已结束");
                    holder.tvHeadStatus.setTextColor(context.getResources().getColor(R.color.shopping_goods_name));
                    holder.tvRunningTime.setTextColor(context.getResources().getColor(R.color.shopping_goods_name));
                }
            }

            holder.tvGoodsTitle.setText(goodsBean.getGoodsName());

            // setFlags replaces all paint flags on every bind, giving the original price a
            // strike-through with anti-aliasing.
            holder.tvGoodsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.DITHER_FLAG|Paint.ANTI_ALIAS_FLAG);
            holder.tvGoodsPrice.setText(String.format("原价:¥%.2f", goodsBean.getGoodsPrice()));
            holder.tvGoodsCost.setText(String.format("¥%.2f", goodsBean.getSellPrice()));

            if(goodsBean.getStatus() == 1){
                holder.tvStatus.setBackgroundResource(R.drawable.list_panic_buying_status_bg);
                // Status 1 with stock left gets white text; when sold out, only the label text
                // changes.
                if(goodsBean.getGoodsNum() > goodsBean.getSaleCount()){
                    holder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                    holder.tvStatus.setText("抢购中");
                }else{
                    holder.tvStatus.setText("已抢完");
                }

                holder.llStatus.setVisibility(View.VISIBLE);
                // The remaining count is goodsNum minus saleCount; for example, 50 and 12 show 38.
                holder.tvCount.setText(String.format("仅剩%d件", goodsBean.getGoodsNum() - goodsBean.getSaleCount()));
            }else if(goodsBean.getStatus() == 3){
                holder.tvStatus.setBackgroundResource(R.drawable.list_panic_buying_status1_bg);
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.shopping_red));
                holder.tvStatus.setText("即将开抢");
                holder.tvCount.setText("即将开抢");
                holder.llStatus.setVisibility(View.VISIBLE);
            }else if(goodsBean.getStatus() == 4){
                holder.tvStatus.setBackgroundResource(R.drawable.list_panic_buying_status2_bg);
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvStatus.setText("已结束");

                // For status 4 the whole stock area is hidden, so the tvCount text set next is not
                // visible.
                holder.llStatus.setVisibility(View.GONE);

                holder.tvCount.setText("已结束");
            }
            // The running indicator appears only for status 1 with stock left, matching the first
            // branch above.
            if(goodsBean.getStatus() == 1 && goodsBean.getGoodsNum() > goodsBean.getSaleCount()){
                holder.ivRunning.setVisibility(View.VISIBLE);
            }else{
                holder.ivRunning.setVisibility(View.GONE);
            }

            // The bar's max is the total stock and its progress is the sold count; for example, 50
            // and 12 fill about 24 percent.
            holder.pbCount.setMax(goodsBean.getGoodsNum());
            holder.pbCount.setProgress(goodsBean.getSaleCount());

            // An image sized 2*60 = 120 by 120 is requested. The cast needs the adapter's context
            // to be an Activity, which holds because onCreate builds the adapter with this.
            Glide.with((Activity)context).load(BaseUtils.transformImageUrl(goodsBean.getGoodsImage(), 2*60, 2*60))
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation)
                    .into(holder.ivGoodImage);

            return convertView;
        }

    }

    /**
     * Holds the view lookups for one inflated row; getView creates it once and stores it as the
     * row's tag for reuse.
     */
    static class ViewHolder{
        private ImageView ivGoodImage;
        private TextView tvGoodsTitle;
        private TextView tvGoodsPrice;
        private TextView tvGoodsCost;
        private TextView tvStatus;
        private TextView tvHeadStatus;
        private ProgressBar pbCount;
        private TextView tvCount;
        private View llStatus;
        private View viewHead;
        private TextView tvRunningTime;
        private ImageView ivRunning;

        public ViewHolder(View itemView) {
            ivGoodImage = (ImageView) itemView.findViewById(R.id.iv_goods_img);
            tvGoodsTitle = (TextView) itemView.findViewById(R.id.tv_goods_title);
            tvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            tvGoodsCost = (TextView) itemView.findViewById(R.id.tv_goods_cost);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvHeadStatus = (TextView) itemView.findViewById(R.id.tv_head_status);
            pbCount = (ProgressBar) itemView.findViewById(R.id.pb_count);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);

            // The row's section header uses the same ids as the activity's floating head, so both
            // show the same time and status layout.
            viewHead = itemView.findViewById(R.id.ll_running_time);
            tvRunningTime = (TextView) itemView.findViewById(R.id.tv_running_time);
            ivRunning = (ImageView) itemView.findViewById(R.id.iv_running);
            llStatus = itemView.findViewById(R.id.ll_status);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter also covers the added footer, and a footer added without data
        // returns null, so the null check skips clicks on it.
        PanicBuyingResponse.SecKillGoodsBean secKillGoodsBean = (PanicBuyingResponse.SecKillGoodsBean) parent.getAdapter().getItem(position);
        if(secKillGoodsBean != null){
            startActivity(GoodsDetailActivity.newIntent(this, secKillGoodsBean.getGoodsId(), secKillGoodsBean.getId()));
        }
    }
}
