/*
 * Lists friend-application records for the current role from the local database. The title and
 * empty-list text depend on the "from" extra. Every onResume first calls updateNewFriendStatus,
 * then queries the records on an AsyncTask and replaces the list on the UI thread. A long press
 * deletes a record from the database and from the list after the user confirms; a tap opens the
 * sender's personal page. The position field, set from outside through setPosition, selects the
 * row that is updated when a request-code 101 result comes back OK.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.adapter.NewFriendMessageListAdapter;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsActivity extends AppBarActivity implements AdapterView.OnItemClickListener{

    private List<ApplyFriend> items = new ArrayList<>();
    private NewFriendMessageListAdapter adapter;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private AsyncTask asyncTask;
    /**
     * A value of 1 gives the "new friends" title and the add-friend action; any other value,
     * including the default 0, gives the verification-message title and empty text.
     */
    private int from;
    private String emptyText = "暂时还没有新的朋友";
    /**
     * Row index that onActivityResult updates; it is 0 until setPosition is called.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getIntExtra("from",0);
        setContentView(R.layout.activity_new_friends);
        if (from == 1){
            setAppBarRightText("添加朋友");
            setAppBarTitle("新的朋友");
        }else {
            setAppBarTitle("验证消息");
            emptyText = "暂时还没有验证消息";
        }

        initView();
    }


    private void initView() {
        ListView listView = (ListView) findViewById(R.id.lv);
        // initView runs only from onCreate, so the empty view is added to the parent once even
        // though the data reloads on every resume.
        View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find,emptyText);

        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        adapter = new NewFriendMessageListAdapter(this,0,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final TextDialog dialog = new TextDialog().create(NewFriendsActivity.this);
                dialog.setTitle("确定删除吗？");
                dialog.addButton("取消",new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton("确定",new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The row is removed from the database first and then from the in-memory
                        // list at the index captured by the long press.
                        ApplyFriendHandler.instance().delete(items.get(position));
                        items.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });
    }

    private void loadData(){
        // This runs on the calling thread before the background query starts, so its changes are
        // in place when the records are read.
        ApplyFriendHandler.instance().updateNewFriendStatus(BaseApplication.getCurrentUserRole(getBindIid()).getId());
        asyncTask = new AsyncTask<Object, Object, List<ApplyFriend>>() {
            @Override
            protected List<ApplyFriend> doInBackground(Object... params) {
                return ApplyFriendHandler.instance().getApplyFriends(BaseApplication.getCurrentUserRole(bindIid).getId());
            }

            @Override
            protected void onPostExecute(List<ApplyFriend> applyFriends) {
                // A null result leaves the current rows as they are.
                if (applyFriends==null)
                    return;
                for (ApplyFriend applyFriend : applyFriends){
                    if (applyFriend!=null)
                        applyFriend.setIsUnRead(1);
                }
                // The list is replaced, not appended, because every resume loads the full set
                // again.
                items.clear();
                items.addAll(applyFriends);
                adapter.notifyDataSetChanged();
                ApplyFriendHandler.instance().notifyChange(null);
            }
        };
        BaseUtils.executeAsyncTask(asyncTask);
    }


    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onAppBarRightClick() {
        startActivity(new Intent(this,FriendAddActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ApplyFriend applyFriend = (ApplyFriend) parent.getAdapter().getItem(position);
        startActivity(PersonalPageManager.newIntent(this,applyFriend.getRid()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows records that changed while another screen was in front.
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (asyncTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the list is not
            // touched after destroy.
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bounds check guards against the list having shrunk since setPosition; the status is
        // set to 3 in memory right away, and updateRead then persists that item on a background
        // task.
        if (requestCode==101 && resultCode==RESULT_OK){
            if (items == null || position >= items.size())
                return;
            items.get(position).setStatus(3);
            adapter.notifyDataSetChanged();
            BaseUtils.executeAsyncTask( new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    ApplyFriendHandler.instance().updateRead(items.get(position));
                    return null;
                }
            });
        }
    }
}
