package com.zenvolio.app.notify.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.notify.adapter.NotifyCenterAdapter;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists unread notifications for the bound role and marks them read on open. Tapping a row opens
 * the linked video room, trip, feed or live detail.
 */
public class NotifyCenterActivity extends AppBarActivity {

    private ListView listView;
    private NotifyCenterAdapter adapter;
    private List<DbNotifyBean> list = new ArrayList<>();

    public static Intent newIntent(Context context) {
        return new Intent(context, NotifyCenterActivity.class);
    }

    @Override
    protected void onDestroy() {
        setResult(Activity.RESULT_OK);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppBarTitle("消息");
        setContentView(R.layout.activity_notify_center);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new NotifyCenterAdapter(list, this);
        listView.setAdapter(adapter);

        // Loads at most 1000 unread entries for the role bound to this interest. A null result
        // leaves the list empty.
        List<DbNotifyBean> unReadNotifys = NotifyCenterHandler.getInstance().getUnReadNotifys(
                AppApplication.getRoleIdByInterestId(getBindIid()), 1000);
        if (unReadNotifys != null) {
            list.addAll(unReadNotifys);
        }
        adapter.notifyDataSetChanged();
        // Runs after the unread list is loaded, so the rows are already shown before they are
        // marked read in the database.
        readMessage();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Action ids are strings. Types 8 to 12 parse them as long, and a non-numeric id
                // throws NumberFormatException. Types outside 6 to 12 do nothing on tap.
                DbNotifyBean item = (DbNotifyBean) parent.getAdapter().getItem(position);
                switch (item.getType()){
                    case 6:
                    case 7:
                        Intent intent = new Intent(NotifyCenterActivity.this, VideoPlayNewVersionActivity.class);
                        // Types 6 and 7 pass the action id unparsed, as the room number.
                        intent.putExtra("room_number", item.getActionId());
                        startActivity(intent);
                        break;
                    case 8:
                    case 9:
                        intent = TripDetailActivity.newIntent(NotifyCenterActivity.this, Long.parseLong(item.getActionId()));
                        startActivity(intent);
                        break;
                    case 10:
                    case 11:
                        intent = new Intent(NotifyCenterActivity.this, NewFeedDetailActivity.class);
                        intent.putExtra("id", Long.parseLong(item.getActionId()));
                        startActivity(intent);
                        break;
                    case 12:
                        intent = LiveDetailActivity.newIntent(NotifyCenterActivity.this, Long.parseLong(item.getActionId()));
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    public void readMessage(){
        // The red dot is hidden at once on the main thread, before the background database update
        // finishes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.zenvolio.IndexActivity.hidden_hxy_red_point"));
        BaseUtils.executeAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Loading used getRoleIdByInterestId, while this uses the current role of bindIid.
                // If the two differ, the rows shown are not the ones marked read.
                NotifyCenterHandler.getInstance().updateMsgRead(BaseApplication.getCurrentUserRole(bindIid).getId());
                return null;
            }
        });
    }

}
