/*
 * Shows a paged list of group-buy goods fetched from the server and keeps each good's countdown
 * and status live with a once-a-second clock. loadData asks for 20 goods per page. A refresh
 * replaces the adapter contents, sets the next page to 2 and restarts the timer, while load-more
 * appends only goods the adapter does not already hold. mCurrentTime is reset from the server's
 * current time on each successful response and advanced by 1000 on each timer tick, so all
 * countdowns run on server time rather than the device clock. A pinned header above the list
 * mirrors the time header of the first visible good; it is hidden on touch and shown again shortly
 * after a pull resets.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.shop.GroupBuyingResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyActivity extends AppBarActivity implements View.OnTouchListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener {
    //intrest_id
    private long mIid;
    private View mHeadView;
    private GoodsAdapter mGoodsAdapter;
    private PullToRefreshListView mGoodsPullToRefreshListView;
    /**
     * Page number the next load-more will request: set to 2 after a refresh and incremented after
     * each successful load-more, so page 1 is only fetched by a refresh.
     */
    private int mPageNo = 1;
    private LoadingFooter mLoadingFooter;
    private Timer timer;
    private TimerTask timerTask;
    private TextView mTvHeadHint, mTvHeadRunningTime;
    /**
     * Server clock in the same unit as each good's start and end times; the one-second timer adds
     * 1000 per tick.
     */
    private long mCurrentTime;
    /**
     * The timer keeps running while the activity is stopped, and this flag only makes its ticks
     * skip redrawing.
     */
    private boolean isActivityStoped;
    private long mDiscountId;
    private Handler mHandler;
    /**
     * Guards against overlapping load-more requests; cleared when the response or error for that
     * request arrives.
     */
    private boolean mIsLoadingMore;

    /**
     * The extra keys must match the ones read in onCreate.
     */
    public static Intent newIntent(Activity activity, long iid, long discount_id) {
        Intent intent = new Intent(activity, GroupBuyActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("discount_id", discount_id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIid = getIntent().getLongExtra("intrest_id", -1);
        // Both ids fall back to -1 when the extra is missing and are then sent to the server as
        // -1.
        mDiscountId = getIntent().getLongExtra("discount_id", -1);
        mHandler = new Handler();
        setContentView(R.layout.activity_group_buy);
        setAppBarCenterImageView(R.drawable.appbar_group_buy);

        mHeadView = findViewById(R.id.ll_group_head);
        mTvHeadHint = (TextView) findViewById(R.id.tv_head_hint);
        // The pinned header stays hidden until tryShowHeadView finds the adapter non-empty.
        mHeadView.setVisibility(View.GONE);
        mTvHeadRunningTime = (TextView) findViewById(R.id.tv_running_time);


        mGoodsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptl_list_view);
        setAppBarRightIcon(R.drawable.appbar_feed_icon_share_white);
        mLoadingFooter = new LoadingFooter(this);
        // Starting at TheEnd blocks onLastItemVisible until the first successful refresh sets the
        // footer to Idle.
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);

        mGoodsAdapter = new GoodsAdapter(this);
        mGoodsPullToRefreshListView.setAdapter(mGoodsAdapter);

        mGoodsPullToRefreshListView.setOnScrollListener(this);
        mGoodsPullToRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // RESET follows the end of a pull; after 500 ms the header that onTouch hid is
                // shown again if there are goods.
                if (state == PullToRefreshBase.State.RESET) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryShowHeadView();
                        }
                    }, 500);
                }
            }
        });
        // Touching the list hides the pinned header (see onTouch).
        mGoodsPullToRefreshListView.setOnTouchListener(this);

        mGoodsPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always reloads from page 1.
                loadData(true, 1);
            }
        });
        mGoodsPullToRefreshListView.getRefreshableView().addFooterView(mLoadingFooter.getView());
        mGoodsPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more fires only when no request is in flight and the footer is Idle; the
                // footer becomes TheEnd once a page returns fewer than 20 goods.
                if (!mIsLoadingMore && mLoadingFooter.getState() == LoadingFooter.State.Idle) {
                    mIsLoadingMore = true;
                    loadData(false, mPageNo);
                }
            }
        });
        mGoodsPullToRefreshListView.setOnItemClickListener(this);

        // Starts the first load through the list view after 500 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGoodsPullToRefreshListView.startLoad(true);
            }
        }, 500);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Makes timer ticks skip list and header redraws while the screen is not visible.
        isActivityStoped = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityStoped = false;
    }

    /**
     * Builds a share card of type 2003 whose click payload is a JSON object holding only a "url".
     * That url is the share base, then the interest id, then "/groupbuy/", then the URL-encoded
     * interest name. For example, iid 7 gives base/7/groupbuy/<encoded name>.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        CommonCard card = new CommonCard();
        card.setCardType(2003);
        card.setCardImage("http://cdn.example/default/tuangou.png.300x300");
        card.setCardDescr("多种心水爆款一起团");
        card.setCardTitle("多人成团享优惠");
        JSONObject jsonObject = new JSONObject();
        String interestName = AppApplication.getCurrentUserRole(mIid).getInterestName();
        String address = Url.GROUP_BUY_SHARE_UTL + "/" + mIid+"/groupbuy/"+ URLEncoder.encode(interestName);
        try {
            jsonObject.put("url", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        card.setCardClick(jsonObject.toString());
        ShareDialogManager.getShareDialog().show(this, card);
    }

    /**
     * Shows the pinned header only when the adapter holds at least one good.
     */
    private void tryShowHeadView() {
        if (mGoodsAdapter != null && mGoodsAdapter.getCount() != 0) {
            mHeadView.setVisibility(View.VISIBLE);
        } else {
            mHeadView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page of 20 goods for this interest, role and discount. The isRefresh flag picks
     * the merge strategy in the listener: replace for a refresh, append for load-more. Either way,
     * failure goes to onLoadError.
     */
    private void loadData(final boolean isRefresh, int page) {
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("iid", String.valueOf(mIid));
        apiParam.putParam("pageSize", String.valueOf(20));
        apiParam.putParam("pageNumber", String.valueOf(page));
        apiParam.putParam("rid", String.valueOf(AppApplication.getCurrentUserRole(mIid).getId()));
        apiParam.putParam("discountId", String.valueOf(mDiscountId));

        apiParam.setUrl(Url.GROUPBUY_BUYING_URL);
        apiParam.setResponseClazz(GroupBuyingResponse.class);
        executeRequest(new ApiRequest(apiParam,
                new MyResponseListener<GroupBuyingResponse>(this) {
                    @Override
                    public void onResponse(GroupBuyingResponse response) {
                        super.onResponse(response);
                        // Only a load-more sets mIsLoadingMore, so only a load-more clears it
                        // here, before success is checked.
                        if (!isRefresh) {
                            mIsLoadingMore = false;
                        }
                        // A successful response with no discount list is handled as an error.
                        if (response.isSuccess() && response.getDiscount() != null) {
                            // Resync the clock with the server before the rows are redrawn.
                            mCurrentTime = response.getCurrentTime();
                            //成功
                            if (isRefresh) {
                                // startTimer cancels any previous timer first, so only one clock
                                // ticks at a time.
                                startTimer();
                                mGoodsPullToRefreshListView.onRefreshComplete();
                                // Page 1 has just been loaded, so the next load-more asks for page
                                // 2.
                                mPageNo = 2;
                                mGoodsAdapter.setEntities(response.getDiscount());
                            } else {
                                mPageNo++;
                                // Goods the adapter already reports as contained are skipped, so
                                // overlap between pages does not add duplicate rows.
                                for (GroupBuyingResponse.Good g:response.getDiscount()){
                                    if(!mGoodsAdapter.contains(g)){
                                        mGoodsAdapter.addEntity(g);
                                    }
                                }
                            }
                            mGoodsAdapter.notifyDataSetChanged();
                            // A full page keeps load-more open. For example, 20 goods leaves the
                            // footer Idle and 7 goods sets it to TheEnd.
                            mLoadingFooter.setState(response.getDiscount().size() < 20 ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
                        } else {
                            onLoadError(isRefresh);
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                onLoadError(isRefresh);
            }
        }), false);
    }

    /**
     * A failed refresh only stops the spinner and keeps the current goods. A failed load-more puts
     * the footer back to Idle with mPageNo unchanged, so reaching the last item again retries the
     * same page.
     */
    private void onLoadError(boolean isRefresh) {
        if (isRefresh) {
            mGoodsPullToRefreshListView.onRefreshComplete();
        } else {
            mIsLoadingMore = false;
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    /**
     * Last first-visible position, reused by each timer tick to refresh the pinned header.
     */
    private int listViewFirstVisibleItem;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any exception from the lookup, such as a position outside the adapter's data, is logged
        // and ignored.
        try {
            listViewFirstVisibleItem = firstVisibleItem;
            GroupBuyingResponse.Good good = mGoodsAdapter.getItem(firstVisibleItem);
            if (good != null) {
                setHeadStatus(good, mCurrentTime, mTvHeadHint, mTvHeadRunningTime);
            }
        } catch (Exception e) {
            LogUtils.d("GroupBuyActivity", "error");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof PullToRefreshListView) {
            mHeadView.setVisibility(View.GONE);
        }
        // Returning false lets the list still handle the touch for scrolling and pulling.
        return false;
    }

    /**
     * java.util.Timer runs its task on a background thread, so each tick posts to mHandler;
     * mCurrentTime and the views are then changed only on the main thread. The first tick runs
     * right away, then one every 1000 ms.
     */
    private void startTimer() {
        cancelTask();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The clock advances even while stopped, so countdowns are still correct
                        // when the screen returns.
                        mCurrentTime += 1000;
                        if (!isActivityStoped) {
                            // Redraws every visible row so each row's status and countdown follow
                            // the new clock.
                            mGoodsAdapter.notifyDataSetChanged();
                            GroupBuyingResponse.Good good = mGoodsAdapter.getItem(listViewFirstVisibleItem);
                            setHeadStatus(good, mCurrentTime, mTvHeadHint, mTvHeadRunningTime);
                        }
                    }
                });

            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startTimer creates a new one after
     * calling this.
     */
    private void cancelTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Renders one row per good. The adapter groups rows by time range and picks the status button
     * from the shared clock; the corner transformation is built once and reused for every
     * thumbnail.
     */
    class GoodsAdapter extends SuperAdapter<GroupBuyingResponse.Good> {
        private RoundedCornersTransformation transformation;

        public GoodsAdapter(Context context) {
            super(context);
            transformation = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 16);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_group_buying, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            GroupBuyingResponse.Good good = getItem(position);
            // The previous good decides whether this row starts a new time group; position 0 has
            // none, so it always shows its header.
            int prePosition = position - 1;
            GroupBuyingResponse.Good preGood = null;
            if (prePosition < 0) {
                preGood = null;
            }else{
                preGood = getItem(prePosition);
            }

            // Show the time header only for the first item of a group sharing the same time range
            if (preGood != null && good.getStartTime() == preGood.getStartTime() && good.getEndTime() == preGood.getEndTime()) {
                viewHolder.viewHead.setVisibility(View.GONE);
            } else {
                viewHolder.viewHead.setVisibility(View.VISIBLE);
                setHeadStatus(good, mCurrentTime, viewHolder.tvHeadHint, viewHolder.tvRunningTime);
            }
            viewHolder.tvGoodsTitle.setText(good.getGoodsName());
            // setFlags replaces all paint flags, so dither and anti-alias are set again with the
            // strike-through on the original price.
            viewHolder.tvGoodsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.tvGoodsPrice.setText(String.format("原价:¥%.2f", good.getGoodsPrice()));
            viewHolder.tvGoodsCost.setText(String.format("¥%.2f", good.getSellPrice()));

            // The start time is inclusive and the end time exclusive. For example, with start 1000
            // and end 5000, a clock of 1000 is running, 999 is upcoming and 5000 has ended.
            if (mCurrentTime >= good.getStartTime() && mCurrentTime < good.getEndTime()) {
                viewHolder.tvStatus.setBackgroundResource(R.drawable.list_panic_buying_status_bg);
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                if(good.isJoinGroup())
                    viewHolder.tvStatus.setText("已参团");
                else
                    viewHolder.tvStatus.setText("马上参团");
                // The buyer count is shown for running and ended goods but hidden for upcoming
                // ones.
                viewHolder.tvCount.setText(String.format("已有%d人付款", good.getBuyRoleNum()));
                viewHolder.tvCount.setVisibility(View.VISIBLE);
                viewHolder.llStatus.setVisibility(View.VISIBLE);
            } else if (mCurrentTime < good.getStartTime()) {
                viewHolder.tvStatus.setBackgroundResource(R.drawable.list_panic_buying_status1_bg);
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.shopping_red));
                viewHolder.tvStatus.setText("即将开团");
                viewHolder.llStatus.setVisibility(View.VISIBLE);
                // The ended case below hides the whole status block but keeps the buyer count.
                viewHolder.tvCount.setVisibility(View.GONE);
            } else if (mCurrentTime >= good.getEndTime()) {
                viewHolder.tvStatus.setBackgroundResource(R.drawable.list_panic_buying_status2_bg);
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.tvStatus.setText("已结束");
                viewHolder.llStatus.setVisibility(View.GONE);
                viewHolder.tvCount.setText(String.format("已有%d人付款", good.getBuyRoleNum()));
                viewHolder.tvCount.setVisibility(View.VISIBLE);
            }
            // The cast requires the adapter's context to be an Activity; thumbnails are requested
            // at 120x120 with 16-pixel rounded corners.
            Glide.with((Activity) context).load(BaseUtils.transformImageUrl(good.getGoodsImage(), 120, 120))
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation).into(viewHolder.ivGoodImage);
            return convertView;
        }
    }

    /**
     * Caches each row's view lookups; every row layout carries its own time header, mirrored by
     * the pinned one.
     */
    static class ViewHolder {
        private ImageView ivGoodImage;
        private TextView tvGoodsTitle;
        private TextView tvGoodsPrice;
        private TextView tvGoodsCost;
        private TextView tvStatus;
        private TextView tvHeadHint;
        private View viewHead;
        private TextView tvRunningTime;
        private View llStatus;
        private TextView tvCount;

        public ViewHolder(View view) {
            ivGoodImage = (ImageView) view.findViewById(R.id.iv_goods_img);
            tvGoodsTitle = (TextView) view.findViewById(R.id.tv_goods_title);
            tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            tvGoodsCost = (TextView) view.findViewById(R.id.tv_goods_cost);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvHeadHint = (TextView) view.findViewById(R.id.tv_head_hint);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
            viewHead = view.findViewById(R.id.ll_group_head);
            tvRunningTime = (TextView) view.findViewById(R.id.tv_running_time);
            llStatus = view.findViewById(R.id.ll_status);
        }
    }

    /**
     * The clock is passed in and shadows the field, so the same code serves both the pinned header
     * and each row's header. A running good counts down to its end, and an upcoming good counts
     * down to its start. For example, with start 10000 and a clock of 4000, 6000 is formatted as
     * the time left. A null good leaves the views unchanged.
     */
    private void setHeadStatus(GroupBuyingResponse.Good good, long mCurrentTime, TextView tvHeadHint, TextView tvRunningTime) {
        if(good != null){
            tvRunningTime.getPaint().setFakeBoldText(true);
            if (mCurrentTime >= good.getStartTime() && mCurrentTime < good.getEndTime()) {
                tvRunningTime.setText(CommonDateUtils.formatTimeSeconds(good.getEndTime() - mCurrentTime));
                tvHeadHint.setText("距离团购结束：");
                tvRunningTime.setTextColor(getResources().getColor(R.color.shopping_red));
                tvHeadHint.setTextColor(getResources().getColor(R.color.shopping_red));
            } else if (mCurrentTime < good.getStartTime()) {
                //还未开始
                tvHeadHint.setText("距离团购开始：");
                tvRunningTime.setText(CommonDateUtils.formatTimeSeconds(good.getStartTime() - mCurrentTime));
                tvRunningTime.setTextColor(getResources().getColor(R.color.shopping_goods_name));
                tvHeadHint.setTextColor(getResources().getColor(R.color.shopping_goods_name));
            } else if (mCurrentTime > good.getEndTime()) {
                //结束
                tvHeadHint.setText("已结束");
                tvRunningTime.setText("团购已结束");
                tvRunningTime.setTextColor(getResources().getColor(R.color.shopping_goods_name));
                tvHeadHint.setTextColor(getResources().getColor(R.color.shopping_goods_name));
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the parent's adapter, which maps list positions over the added
        // header and footer views; a null result is ignored.
        GroupBuyingResponse.Good good = (GroupBuyingResponse.Good) parent.getAdapter().getItem(position);
        if (good != null) {
            startActivity(GoodsDetailActivity.newIntent(this, good.getGoodsId(), good.getId()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no ticks are posted after the activity is gone.
        cancelTask();
    }
}
