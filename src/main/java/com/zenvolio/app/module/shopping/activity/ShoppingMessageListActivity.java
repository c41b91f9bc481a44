/*
 * Base screen for one category of locally stored business messages, chosen by the subclass's
 * getType. onCreate sets up the list and a paging footer, loads the first page of at most 10
 * messages for the current role off the main thread, and clears that category's unread count.
 * finish clears it again. Reaching the end of the list loads the next page, using the time of the
 * last loaded message as the cursor, until a short page arrives. A tap marks the message read in
 * memory and saves it in the background.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.app.R;
import com.zenvolio.app.activity.ListViewActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.ShoppingMsgConversationHandler;
import com.zenvolio.app.database.handler.ShoppingMsgHandler;
import com.zenvolio.app.module.shopping.adapter.BusinessMessageBaseAdapter;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ShoppingMessageListActivity extends ListViewActivity implements AdapterView.OnItemClickListener,
        ShoppingSysMsgCallback {

    /**
     * Maps each getType value to the label in the empty-list text. A type missing from this map
     * puts "null" into that text.
     */
    static final Map<Integer, String> EMPTY_DESC = new HashMap<>();

    static {
        EMPTY_DESC.put(40010, "物流");
        EMPTY_DESC.put(40012, "账户");
        EMPTY_DESC.put(40013, "降价");
        EMPTY_DESC.put(40011, "交易");
    }

    /*提示信息提示空白*/
    private View emptyView;
    private LoadingFooter loadingFooter;
    protected Handler mainHandler;
    protected BusinessMessageBaseAdapter businessMessageBaseAdapter;
    private Long userRid;
    /*已加载的最后一条消息的时间，用于分页加载*/
    private long timeTram;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ptrListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));
        ptrListView.setBackgroundColor(getResources().getColor(R.color.gray1));
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);

        loadingFooter = new LoadingFooter(this);
        // Starts as TheEnd so the last-item listener cannot load a page before the first page has
        // set the footer state.
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        ptrListView.getRefreshableView().addFooterView(loadingFooter.getView());
        ptrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only Idle starts a load. Switching to Loading first stops repeated last-item
                // callbacks from requesting the same page twice.
                if (loadingFooter.getState() == LoadingFooter.State.Idle) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData(false, timeTram);
                }
            }
        });
        mainHandler = new Handler();
        businessMessageBaseAdapter = new BusinessMessageBaseAdapter(this, null);
        ptrListView.setAdapter(businessMessageBaseAdapter);
        ptrListView.setOnItemClickListener(this);
        // getCurrentUserRole must return a role for bindIid here; a null role throws before any
        // loading starts.
        userRid = AppApplication.getCurrentUserRole(bindIid).getId();
        loadData(true, 0);
        // The empty view is built after loadData starts, yet in time: onPostExecute runs on the
        // main thread only after onCreate has returned.
        emptyView = EmptyListLayoutUtils.getEmptyView(getLayoutInflater(),
                R.drawable.empty_ic_shopping_msg, "暂无"
                        + EMPTY_DESC.get(getType()) + "滴消息(〃v〃)");
        /*更新数据库，清楚数据*/
        ShoppingMsgConversationHandler.clearBusinessMessageConversationUnReadMessage(getType(), userRid);
        ShoppingMsgConversationHandler.sendClearBusinessMessageConversationUnReadMessage(getType(), userRid, this);
        ChatService.setBusinessSystemMsgListener(this);

    }

    /**
     * When isFirst is true, the progress indicator is shown and the adapter's rows are replaced;
     * otherwise the page is appended. time is the paging cursor, 0 for the first page.
     */
    protected void loadData(final boolean isFirst, final long time) {

        BaseUtils.executeAsyncTask(new AsyncTask<Void, Void, List<BusinessMessage>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (isFirst) {
                    showProgress();
                }
            }

            @Override
            protected List<BusinessMessage> doInBackground(Void... params) {
                // The limit of 10 here must equal the page size checked in setLoadMoreStatus.
                return ShoppingMsgHandler.getBusinessMessageByRidAndTypeOrderDescLimit(userRid, getType(), 10, time);
            }

            @Override
            protected void onPostExecute(List<BusinessMessage> businessMessages) {
                super.onPostExecute(businessMessages);
                if (isFirst) {
                    dismissProgress();
                    if (businessMessages != null && businessMessages.size() > 0) {
                        timeTram = businessMessages.get(businessMessages.size() - 1).getTime();
                        businessMessageBaseAdapter.setEntities(businessMessages);
                        businessMessageBaseAdapter.notifyDataSetChanged();
                    } else {
                        ptrListView.setEmptyView(emptyView);
                    }
                } else {
                    if (businessMessages != null && businessMessages.size() > 0) {
                        businessMessageBaseAdapter.addEntities(businessMessages);
                        businessMessageBaseAdapter.notifyDataSetChanged();
                        timeTram = businessMessages.get(businessMessages.size() - 1).getTime();
                    }
                }
                setLoadMoreStatus(businessMessages);
            }
        });
    }

    /**
     * Sets the footer from the page size. For example, a page of 10 sets Idle, so the next scroll
     * to the end loads again from timeTram. A page of 3, or a null result, sets TheEnd and stops
     * paging.
     */
    private void setLoadMoreStatus(List<BusinessMessage> businessMessages) {
        if (businessMessages != null) {
            if (businessMessages.size() < 10) {
                loadingFooter.setState(LoadingFooter.State.TheEnd, 300);
            } else {
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list wraps the adapter together with the footer, whose item is null, so a tap on the
        // footer is skipped.
        final BusinessMessage businessMessage = (BusinessMessage) parent.getAdapter().getItem(position);
        if (businessMessage != null) {
            // The flag is set on the displayed object first so the row redraws as read at once;
            // the database save follows.
            businessMessage.setIsRead(1);
            businessMessageBaseAdapter.notifyDataSetChanged();
            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    ShoppingMsgHandler.save(businessMessage);
                    return null;
                }
            });
        }
    }

    @Override
    public void finish() {
        /*更新数据库，清楚数据*/
        ShoppingMsgConversationHandler.clearBusinessMessageConversationUnReadMessage(getType(), userRid);
        ShoppingMsgConversationHandler.sendClearBusinessMessageConversationUnReadMessage(getType(), userRid, this);
        /*通知消息页面更新状态*/
        Intent intent = new Intent();
        intent.putExtra("type",getType());
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * Each subclass returns a constant category code. It selects the query, the unread counter
     * that is cleared and the EMPTY_DESC label, so it needs an entry in that map.
     */
    public abstract int getType();

    @Override
    protected void onDestroy() {
        // Removes the listener registered in onCreate so that ChatService stops calling into a
        // destroyed activity.
        ChatService.removeBusinessSystemMsgListener(this);
        super.onDestroy();
    }
}
