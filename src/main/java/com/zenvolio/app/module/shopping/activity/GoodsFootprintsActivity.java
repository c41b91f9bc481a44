/*
 * Shows a paged list of goods the user has viewed for one interest and role, and lets the user
 * open a goods detail page or clear the whole list. onCreate wires pull-to-refresh, which always
 * asks for page 1, and last-item paging, which asks for pageNum, into loadGoodsFootprints. That
 * method sends a request for 10 items and passes a successful result to onRefreshSuccess, which
 * replaces the rows and resets pageNum to 2, or to onLoadMoreSuccess, which appends rows and
 * advances pageNum. The LoadingFooter state also gates paging: only Idle lets another page be
 * requested, and a page shorter than 10 switches it to TheEnd. The app bar's right action opens a
 * confirm dialog whose confirm button sends the clear request and, on success, empties the
 * adapter.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.ListViewActivity;
import com.zenvolio.app.module.shopping.bean.GoodsFootprints;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.business.ClearFootParam;
import com.zenvolio.app.network.restful.api.request.business.FootprintsParam;
import com.zenvolio.app.network.restful.api.request.business.FootprintsResponse;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class GoodsFootprintsActivity extends ListViewActivity implements AdapterView.OnItemClickListener {

    private LoadingFooter mLoadingFooter;

    /**
     * Next page to ask for on load-more; pages start at 1, so a refresh sets it to 2 and each
     * appended page adds one.
     */
    private int pageNum;

    private View emptyView;

    /**
     * Read from the intent, -1 when the extra is absent, and sent as a string in both the list and
     * clear requests.
     */
    private long interestId;

    private long roleId;

    /**
     * One rounded-corner transformation shared by every row image, built once in onCreate with a
     * radius taken from a dimension resource.
     */
    private RoundedCornersTransformation roundedCornersTransformation;

    private SuperAdapter<GoodsFootprints> goodsFootprintsAdapter;

    /**
     * The extra keys are written exactly as onCreate reads them, so "intrest_id" must keep the
     * same spelling in both places.
     */
    public static Intent newIntent(Activity activity, long interestId, long roleId) {
        Intent intent = new Intent(activity, GoodsFootprintsActivity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppBarTitle(getString(R.string.my_spoor_title));

        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);

        mLoadingFooter = new LoadingFooter(this);
        // Starting at TheEnd keeps onLastItemVisible from firing a page request until the first
        // response sets the real footer state.
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        ptrListView.getRefreshableView().addFooterView(mLoadingFooter.getView());
        ptrListView.getRefreshableView().setBackgroundColor(getResources()
                .getColor(R.color.gray1));
        ptrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only Idle starts a load, and switching to Loading before the call blocks repeat
                // triggers while that request is in flight.
                if (mLoadingFooter.getState() == LoadingFooter.State.Idle) {
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                    loadGoodsFootprints(false, false, pageNum);
                }
            }
        });

        goodsFootprintsAdapter = new GoodsFootprintsAdapter(this, new ArrayList<GoodsFootprints>());
        ptrListView.setAdapter(goodsFootprintsAdapter);

        emptyView = EmptyListLayoutUtils.getEmptyView(getLayoutInflater(), R.drawable.empty_ic_shopping_footprint, getString(R.string.empty_good_foot));

        ptrListView.setOnItemClickListener(this);

        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull refresh allows cached data (noCache false) and always restarts from page
                // 1.
                loadGoodsFootprints(false, true, 1);
            }

        });

        // Must exist before any row is drawn; rows only appear after the first load, which starts
        // below.
        roundedCornersTransformation = new RoundedCornersTransformation(Glide.get(this).getBitmapPool(),
                (int) getResources().getDimension(R.dimen.good_ru_16px));

        // The first load skips the cache and counts as a refresh, so it fills the list, sets the
        // clear action and sets pageNum to 2.
        loadGoodsFootprints(true, true, 1);
    }

    /**
     * noCache goes straight to executeRequest; isRefresh decides which progress UI to finish and
     * which success handler gets the data; the page size of 10 matches the threshold in
     * setLoadFootStatue.
     */
    private void loadGoodsFootprints(boolean noCache, final boolean isRefresh, int pageNumber) {
        FootprintsParam param = new FootprintsParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setPageSize(10);
        param.setPageNumber(pageNumber);

        executeRequest(new ApiRequest(param, new MyResponseListener<FootprintsResponse>(this) {
            @Override
            public void onResponse(FootprintsResponse response) {
                super.onResponse(response);
                // The progress UI is ended before checking success; on load-more the footer
                // returns to Idle here and may then be moved to TheEnd by setLoadFootStatue.
                if (isRefresh) {
                    ptrListView.onRefreshComplete();
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }
                // When the response is not a success, rows and pageNum stay as they were and the
                // footer is Idle, so the next scroll to the end retries the same page.
                if (response.isSuccess()) {
                    if (isRefresh) {
                        onRefreshSuccess(response.getGoods_info());
                    } else {
                        onLoadMoreSuccess(response.getGoods_info());
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the rows are kept and only the progress state is reset, which
                // leaves a retry possible.
                super.onErrorResponse(error);
                if (isRefresh) {
                    ptrListView.onRefreshComplete();
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }), noCache);
    }

    /**
     * Appends to the current rows; e.g. after a refresh pageNum is 2, page 2 is appended here and
     * pageNum becomes 3.
     */
    private void onLoadMoreSuccess(List<GoodsFootprints> goodsInfo) {
        goodsFootprintsAdapter.addEntities(goodsInfo);
        goodsFootprintsAdapter.notifyDataSetChanged();
        setLoadFootStatue(goodsInfo);
        pageNum++;
    }

    /**
     * The clear action is shown only when the first page has items; the empty view is attached
     * only here, so it cannot appear before the first answer arrives.
     */
    private void onRefreshSuccess(List<GoodsFootprints> goodsInfo) {
        if (goodsInfo.size() == 0) {
            setAppBarRightTextVisible(false);
        } else {
            setAppBarRightText(getString(R.string.clear_spoor));
        }
        ptrListView.setEmptyView(emptyView);
        goodsFootprintsAdapter.setEntities(goodsInfo);
        goodsFootprintsAdapter.notifyDataSetChanged();
        setLoadFootStatue(goodsInfo);
        pageNum = 2;
    }

    /**
     * A page shorter than 10 means there is nothing more: 7 items set TheEnd (with 300 passed
     * along), while exactly 10 set Idle, so one more request runs and its shorter page then ends
     * paging.
     */
    private void setLoadFootStatue(List<GoodsFootprints> goodsInfo) {
        if (goodsInfo.size() < 10) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd, 300);
        } else {
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reading the item through adapterView's adapter keeps position i in step with the list's
        // extra rows; a null item or any status other than 1 falls through to the sold-out toast.
        GoodsFootprints item = (GoodsFootprints) adapterView.getAdapter().getItem(i);
        if (null != item && item.getStatus() == 1) {
            try {
                startActivity(GoodsDetailActivity.newIntent(GoodsFootprintsActivity.this, item.getId()));
            } catch (Exception e) {
            }
        } else {
            BaseUtils.showToast(this, getString(R.string.goods_soldout));
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();

        // Both buttons dismiss the dialog first; only the confirm button goes on to clear the
        // footprints.
        final TextDialog dialog = new TextDialog().create(GoodsFootprintsActivity.this);
        dialog.setHead(getString(R.string.clear_spoor));
        dialog.setTitle(getString(R.string.clear_spoor_alert));
        dialog.addButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton(getString(R.string.clear_spoor), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearGoodsFootprints();
            }
        });
    }

    /**
     * On success the rows are emptied locally with no reload and the clear action is hidden;
     * pageNum is left as it is, and the next refresh sets it back to 2.
     */
    private void clearGoodsFootprints() {
        ClearFootParam param = new ClearFootParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        executeRequest(
                new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            goodsFootprintsAdapter.clearEntities();
                            goodsFootprintsAdapter.notifyDataSetChanged();
                            setAppBarRightTextVisible(false);
                        }
                    }
                }, new MyResponseErrorListener(this))
        );
    }

    /**
     * An inner class, so getView can use the activity's shared roundedCornersTransformation.
     */
    class GoodsFootprintsAdapter extends SuperAdapter<GoodsFootprints> {

        public GoodsFootprintsAdapter(Context context, List<GoodsFootprints> entities) {
            super(context, entities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row view is inflated once and its ViewHolder is kept as the tag, so recycled views
            // skip the findViewById lookups.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_goods_info_foot, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            GoodsFootprints goodsBean = getItem(position);
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.tvGoodsName.setText(goodsBean.getName());
            viewHolder.tvGoodsCount.setText("销量：" + goodsBean.getSale_count());
            // Sellers see the sale price and commission, others see the original and current
            // price; every amount gets two decimals, e.g. 12.5 shows as 12.50.
            if (CartUtils.isSeller(bindIid)) {
                viewHolder.tvGoodsPrice.setText("售价：¥" + String.format("%.2f", goodsBean.getRealPrice()));
                viewHolder.tvGoodsCost.setText("提成：¥" + String.format("%.2f", goodsBean.getCommission()));
            } else {
                viewHolder.tvGoodsPrice.setText("原价：¥" + String.format("%.2f", goodsBean.getPrice()));
                viewHolder.tvGoodsCost.setText("现价：¥" + String.format("%.2f", goodsBean.getRealPrice()));
            }
            // Status 2 rows are greyed out with grey text and a fully desaturated image; the else
            // branch restores the colours and clears the filter so a recycled view does not keep
            // another row's grey look.
            if (goodsBean.getStatus() == 2) {
                viewHolder.tvGoodsName.setTextColor(context.getResources().getColor(R.color.shopping_gray_text));
                viewHolder.tvGoodsCost.setTextColor(context.getResources().getColor(R.color.shopping_gray_text));
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0.0F);
                viewHolder.imgGoods.setColorFilter(new ColorMatrixColorFilter(cm));
            } else {
                viewHolder.tvGoodsName.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.tvGoodsCost.setTextColor(context.getResources().getColor(R.color.shopping_red));
                viewHolder.imgGoods.clearColorFilter();
            }
            // The image URL is rewritten for an 80 by 80 size and loaded with a rounded
            // placeholder and the shared corner transformation.
            Glide.with((Activity) context)
                    .load(BaseUtils.transformImageUrl(goodsBean.getImage(), 80, 80))
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(roundedCornersTransformation)
                    .into(viewHolder.imgGoods);

            // Type 2 and type 4 each show their own badge; every other type hides it, which also
            // resets recycled views.
            if (goodsBean.getType() == 2) {
                viewHolder.ivHotRunning.setVisibility(View.VISIBLE);
                viewHolder.ivHotRunning.setImageResource(R.drawable.panic_running);
            } else if (goodsBean.getType() == 4) {
                viewHolder.ivHotRunning.setVisibility(View.VISIBLE);
                viewHolder.ivHotRunning.setImageResource(R.drawable.ic_group_buy);
            } else {
                viewHolder.ivHotRunning.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView   imgGoods;
            TextView    tvGoodsName;
            TextView    tvGoodsPrice;
            TextView    tvGoodsCost;
            TextView    tvGoodsCount;
            ImageView   ivHotRunning;
            View        viewStatus;

            ViewHolder(View root) {
                this.imgGoods       = (ImageView) root.findViewById(R.id.goods_img);
                this.tvGoodsName    = (TextView) root.findViewById(R.id.goods_name);
                this.tvGoodsPrice   = (TextView) root.findViewById(R.id.goods_price);
                this.tvGoodsCost    = (TextView) root.findViewById(R.id.goods_cost);
                this.tvGoodsCount   = (TextView) root.findViewById(R.id.goods_count);
                this.ivHotRunning   = (ImageView) root.findViewById(R.id.iv_hot_running);
                this.viewStatus     = root.findViewById(R.id.status);
                // The seller tool area is hidden once, when the row is first inflated.
                root.findViewById(R.id.seller_tool).setVisibility(View.GONE);
            }
        }
    }

}
