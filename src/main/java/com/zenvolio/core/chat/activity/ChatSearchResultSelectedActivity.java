/*
 * Shows a channel's stored messages around one chosen message and pages outward in both
 * directions. onCreate takes the starting id from the intent, and loadLocalData fills the list
 * from it. A pull-to-refresh fetches older messages above topId and prepends them; reaching the
 * last row fetches more from latestMsgId and appends them. topId and latestMsgId hold the autoIDs
 * of the first and last loaded messages and are the state the paging calls share, while hasData
 * and the footer state stop further queries once a short page comes back.
 */
package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索聊天记录选中点进去的详细聊天记录
 */
public class ChatSearchResultSelectedActivity extends AppBarActivity {

    private String cid;
    private long roleId;
    private PullToRefreshListView listView;
    public MessageListAdapter adapter;
    private Handler handler;
    private long latestMsgId = -1;// 最后一条消息的id
    /**
     * autoID of the first message in msgObjList; refresh queries older messages starting from it.
     */
    private long topId;
    private LoadingFooter loadingFooter;
    /**
     * Set false after refresh gets an empty or short page; after that, a pull only ends the
     * refresh animation.
     */
    private boolean hasData = true;
    private List<MessageObj> msgObjList = new ArrayList<MessageObj>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach_result);
        cid = getIntent().getStringExtra("channel_id");
        roleId = getIntent().getLongExtra("role_id", 0);
        // Seeds latestMsgId with the autoID passed by the search screen, defaulting to 0;
        // loadLocalData then overwrites it with the last loaded autoID.
        latestMsgId = getIntent().getLongExtra("id", 0);
        handler = new Handler();
        // A role id of 0 means none was passed, so the current user's role is used; each query
        // below applies the same fallback.
        MessageConversation msgConversation = ConversationHandler
                .getConversationByChannelId(roleId==0? BaseApplication.getCurrentUserRole(bindIid).getId():roleId,
                        cid);
        if (msgConversation != null) {
            setAppBarTitle(msgConversation.getName());
        }
        initView();
        loadLocalData();
    }

    private void initView() {
        adapter = new MessageListAdapter(this, msgObjList);
        listView = (PullToRefreshListView) findViewById(R.id.result_list);
        loadingFooter = new LoadingFooter(getApplicationContext());
        // The footer is added to the inner ListView before the adapter is set, and its state
        // decides whether more pages are requested.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasData) {
                    refresh();
                }
                // Completion is posted so it runs after onRefresh returns. It is posted whether or
                // not a query ran, so the pull indicator always resets.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Prevents overlapping loads and stops querying once the end has been reached.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadMore();
            }
        });
    }

    protected void loadLocalData() {
        List<MessageObj> data = MessageHandler
                .searchMessageObjListByChannelId(roleId == 0 ?
                                BaseApplication.getCurrentUserRole(bindIid).getId()
                                : roleId,
                        cid, latestMsgId);
        // Example: 7 rows returned gives topId = rows[0].autoID, latestMsgId = rows[6].autoID and
        // footer TheEnd, since 7 < 10; 10 rows leave the footer Idle.
        msgObjList.clear();
        if (data != null && data.size() > 0) {
            msgObjList.addAll(data);
            topId = data.get(0).autoID;
            latestMsgId = data.get(data.size() - 1).autoID;
            if (data.size() < 10) {
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
            } else {
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
        }

        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        List<MessageObj> data = MessageHandler
                .searchUpMessageObjListByChannelId(roleId == 0 ?
                                BaseApplication.getCurrentUserRole(bindIid).getId()
                                : roleId,
                        cid, topId);
        // Older messages are inserted at index 0 so they appear above the current ones, and topId
        // moves to the new first row.
        if (data != null && data.size() > 0) {
            hasData = true;
            msgObjList.addAll(0, data);
            topId = data.get(0).autoID;
            adapter.notifyDataSetChanged();
            if (data.size() < 10) {
                hasData = false;
            }
        } else {
            hasData = false;
        }
    }

    public void loadMore() {
        // Queries from latestMsgId, the autoID of the row already shown at the bottom.
        List<MessageObj> data = MessageHandler
                .searchMessageObjListByChannelId(roleId == 0 ?
                                BaseApplication.getCurrentUserRole(bindIid).getId()
                                : roleId,
                        cid, latestMsgId);
        if (data != null) {
            // the first entry is the last message already shown
            if (!data.isEmpty()) {
                data.remove(0);
            }
            if (data.size() > 0) {
                msgObjList.addAll(data);
                latestMsgId = data.get(data.size() - 1).autoID;
                adapter.notifyDataSetChanged();
            }
            // The threshold is 9 because one row was removed: a full page of 10 leaves 9 and keeps
            // the footer Idle, while 8 or fewer rows mark the end.
            if (data.size() < 9) {
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
            } else {
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
        }
    }
}
