/*
 * Lists the current role's feed notifications from the local database, loading them 20 at a time.
 * With "from" 1, the default, unread notifications are shown first and a "history" footer can pull
 * in older ones; any other value loads the newest 20 directly. Further pages are requested when
 * scrolling stops on the last row, keyed by the id of the last loaded notification, and every page
 * is appended to beans, which the adapter displays. Long press deletes one notification after
 * confirmation, and the right app bar text clears them all; both remove rows from beans and from
 * the database, and the button is enabled only while beans is non-empty.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.handler.FeedNotifyHandler;
import com.zenvolio.core.feed.adapter.FeedNotifyAdapter;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class FeedNotifyCenterActivity extends AppBarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;
    private List<FeedNotifyBean> beans = new ArrayList<>();
    private FeedNotifyAdapter adapter;
    /**
     * Last visible position, updated on every onScroll; while the history footer is showing it can
     * point at the footer row, one past the last notification.
     */
    private int lastItemPosition;
    /**
     * Whether another page of 20 may exist; a page shorter than 20, or no page, clears it.
     */
    private boolean hasMoreData = true;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_notify_center);
        setAppBarRightText("清空");
        setAppBarRightTextColor(getResources().getColorStateList(R.color.appbar_text_selector));
        // Disabled until at least one notification is loaded, so there is nothing to clear on an
        // empty list.
        setAppBarRightEnable(false);
        setAppBarTitle("消息");
        initView();

    }

    private void initView() {

        List<FeedNotifyBean> list = null;
        int from = getIntent().getIntExtra("from", 1);
        listView = (ListView) findViewById(R.id.feed_notify_list);
        View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_comment, "暂无消息");
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        adapter = new FeedNotifyAdapter(beans, this);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        if (from == 1) {
            list = FeedNotifyHandler.getInstance().getUnReadFeedNotifys(BaseApplication.getCurrentUserRole(bindIid).getId(), 20);
            long count = FeedNotifyHandler.getInstance().getReadCount(BaseApplication.getCurrentUserRole(bindIid).getId());

            // With no unread notifications it falls back to the newest 20 of all; exactly 20
            // returned means another page may follow.
            if (list == null || list.size() == 0) {
                list = FeedNotifyHandler.getInstance().getFeedNotifys(BaseApplication.getCurrentUserRole(bindIid).getId(), 20);
                if (list != null && list.size() == 20) {
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
            } else if (list.size() < 20 && count > 0) {
                textView = new TextView(getApplicationContext());
                textView.setText("查看历史消息");
                textView.setTextColor(getResources().getColor(R.color.chat_text_color));
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(40)));
                listView.addFooterView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // lastItemPosition - 1 targets the last notification because the footer
                        // row is the one visible at the end: with 5 rows the footer sits at
                        // position 5 and beans.get(4) is used.
                        listView.removeFooterView(textView);
                        List<FeedNotifyBean> list;
                        if (beans.size() != 0) {
                            list = FeedNotifyHandler.getInstance().
                                    getFeedNotifys(BaseApplication.getCurrentUserRole(bindIid).getId(),
                                            beans.get(lastItemPosition - 1).getId(), 20);
                        } else {
                            list = FeedNotifyHandler.getInstance().getFeedNotifys(BaseApplication.getCurrentUserRole(bindIid).getId(), 20);
                        }
                        // A null page ends paging and returns before the list or button is
                        // updated, leaving the footer removed.
                        if (list == null) {
                            hasMoreData = false;
                            return;
                        } else if (list.size() < 20) {
                            hasMoreData = false;
                        } else {
                            hasMoreData = true;
                        }
                        beans.addAll(list);
                        if (beans.size() > 0) {
                            setAppBarRightEnable(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            } else if (list.size() >= 20) {
                hasMoreData = true;
            } else {
                hasMoreData = false;
            }
        } else {
            list = FeedNotifyHandler.getInstance().getFeedNotifys(BaseApplication.getCurrentUserRole(bindIid).getId(), 20);
            if (list != null && list.size() == 20) {
                hasMoreData = true;
            } else {
                hasMoreData = false;
            }
        }

        // The footer is added above before the adapter is set, the order older ListView versions
        // require for footers.
        listView.setAdapter(adapter);
        if (list != null) {
            beans.addAll(list);
            adapter.notifyDataSetChanged();
            // Marks the role's notifications read in the background, and only when a page was
            // loaded.
            readMessage();
        }
        if (beans.size() > 0) {
            setAppBarRightEnable(true);
        }

    }

    public void readMessage() {
        BaseUtils.executeAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                FeedNotifyHandler.getInstance().updateMsgRead(BaseApplication.getCurrentUserRole(bindIid).getId());
                return null;
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Loads only when scrolling has stopped on the last notification; requiring
        // lastItemPosition > 0 keeps a one-row list, at position 0, from triggering it.
        if (scrollState == SCROLL_STATE_IDLE && lastItemPosition + 1 == beans.size() && hasMoreData && lastItemPosition > 0) {
            // Pages by the id of the last shown notification, so the next 20 follow on from it.
            List<FeedNotifyBean> list = FeedNotifyHandler.getInstance().
                    getFeedNotifys(BaseApplication.getCurrentUserRole(bindIid).getId(),
                            beans.get(lastItemPosition).getId(), 20);
            if (list == null || list.size() < 20) {
                hasMoreData = false;
            }
            if (list != null) {
                beans.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItemPosition = listView.getLastVisiblePosition();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FeedNotifyBean bean = beans.get(position);
        Intent intent = new Intent(this, NewFeedDetailActivity.class);
        intent.putExtra("id", bean.getFeedId());
        intent.putExtra("feed_show_type", bean.getType());
        // Types 4 and 5 omit the sender's name and role id from the intent to the detail screen.
        if (bean.getType() != 4 && bean.getType() != 5) {
            intent.putExtra("name", bean.getSenderName());
            intent.putExtra("role_id", bean.getSenderId());
        }
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("删除此消息？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notification is looked up by the position captured at the long press,
                // removed from the list and then deleted from the database by its id.
                FeedNotifyBean bean = beans.get(position);
                beans.remove(position);
                adapter.notifyDataSetChanged();
                if (beans.size() == 0) {
                    setAppBarRightEnable(false);
                }
                FeedNotifyHandler.getInstance().deleteFeedNotify(bean.getId());
                dialog.dismiss();
            }
        });
        // Returning true consumes the long press, so it does not also fire onItemClick.
        return true;
    }

    @Override
    public void onAppBarRightClick() {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("清空所有消息？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beans.clear();
                setAppBarRightEnable(false);
                adapter.notifyDataSetChanged();
                // The history footer is removed only if one exists, since textView is null when it
                // was never added.
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(textView);
                }
                // Deletes every notification for the current role, not just the rows loaded into
                // the list.
                FeedNotifyHandler.getInstance().deleteFeedNotifyAll(BaseApplication.getCurrentUserRole(bindIid).getId());
                dialog.dismiss();
            }
        });
    }
}
