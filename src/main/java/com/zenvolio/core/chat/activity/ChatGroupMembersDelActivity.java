/*
 * Lets the user mark members of a group channel and remove them from it one request at a time.
 * loadData parses the cached channel JSON, sets aside the entry whose rid is the current role's id
 * as `owner`, and lists only the other members. A tap toggles a member's isShowKikedIcon flag. A
 * background pass then collects the marked members from chatMembers and rebuilds the chip row and
 * the count on the confirm button. Confirm starts kick, which sends one kick request, waits for a
 * code-200 reply, then sends the next. After the last success it puts `owner` back, rewrites the
 * cache, and finishes through the handler.
 */
package com.zenvolio.core.chat.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.handler.GroupChatHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.SearchView;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupMembersDelActivity extends AppBarActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Backing list of the main adapter: after loading it holds every member except the current
     * user, and kick removes each member the server confirms.
     */
    private List<GroupChatMember> chatMembers = new ArrayList<>();
    private GroupMemberAdapter adapter;
    private LinearLayout selectedContactsPanel;
    private HorizontalScrollView scrollView;
    private Button confirmBtn;
    /**
     * Parsed cache record; kick replaces its members list and serializes it back to the cache.
     */
    private MessageGroupCreateResult result;
    private String channelId;
    /**
     * The current user's own entry, kept out of the list so it cannot be marked, and added back
     * before the record is saved so the cache still contains it.
     */
    private GroupChatMember owner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_group_member);
        setAppBarTitle("删除成员");
        channelId = getIntent().getStringExtra("channel_id");
        adapter = new GroupMemberAdapter(this, chatMembers);
        listView = (ListView) findViewById(R.id.listview);
        confirmBtn = (Button) findViewById(R.id.btnConfirm);
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        selectedContactsPanel = (LinearLayout) findViewById(R.id.llSelectedContacts);
        // Stays disabled until showSelectedContacts sees at least one marked member.
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        SearchView searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(String key) {
                searchSort(key);
            }
            @Override
            public void onSearchEnd() {
                BaseUtils.hideKeyBoard(ChatGroupMembersDelActivity.this);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });

        loadData();
    }

    private void loadData() {
        AsyncTask<Void, Void, List<GroupChatMember>> task = new AsyncTask<Void, Void, List<GroupChatMember>>() {
            @Override
            protected List<GroupChatMember> doInBackground(Void... params) {
                String info = GroupChatHandler.getGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                result = MyGsonUtils.fromJson(info, MessageGroupCreateResult.class);
                // Only code 200 yields members; otherwise the list stays empty.
                if (result.code == 200) {
                    return result.members;
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<GroupChatMember> groupChatMembers) {
                if (groupChatMembers != null) {
                    ArrayList<GroupChatMember> list = new ArrayList<>();
                    for (GroupChatMember member : groupChatMembers) {
                        // Members are compared by rid with the current role id, and only the
                        // matching entry becomes `owner`.
                        if (member.rid != BaseApplication.getCurrentUserRole(bindIid).getId()){
                            list.add(member);
                        }else {
                            owner = member;
                        }
                    }
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        };

        BaseUtils.executeAsyncTask(task);
    }
    private void searchSort(final String key){
        AsyncTask<Void, Void, List<GroupChatMember>> task = new AsyncTask<Void, Void, List<GroupChatMember>>() {
            @Override
            protected List<GroupChatMember> doInBackground(Void... params) {
                List<GroupChatMember> results = new ArrayList<>();
                for (GroupChatMember member : chatMembers) {
                    // Case-sensitive substring match on nick_name; an empty key keeps every
                    // member.
                    if (member.nick_name.contains(key)){
                        results.add(member);
                    }
                }
                return results;
            }

            @Override
            protected void onPostExecute(List<GroupChatMember> list) {
                // The filtered list holds the same member objects as chatMembers, so marks made
                // during a search still count in getSelectMember(chatMembers).
                GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter(ChatGroupMembersDelActivity.this, list);
                listView.setAdapter(groupMemberAdapter);
            }
        };
        BaseUtils.executeAsyncTask(task);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupChatMember member = (GroupChatMember) parent.getAdapter().getItem(position);
        // The current user's own entry can never be marked.
        if (member.rid == BaseApplication.getCurrentUserRole(bindIid).getId()){
            return;
        }
        // A null flag counts as unmarked: null or false becomes true, and true becomes false.
        if (member.isShowKikedIcon == null
                || !member.isShowKikedIcon){
            member.isShowKikedIcon = true;
        }else {
            member.isShowKikedIcon = false;
        }
        ((ArrayAdapter) parent.getAdapter()).notifyDataSetChanged();

        AsyncTask<Void, Void, List<GroupChatMember>> task = new AsyncTask<Void, Void, List<GroupChatMember>>() {
            @Override
            protected List<GroupChatMember> doInBackground(Void... params) {
                // Collects from the full chatMembers, not the list on screen, so members hidden by
                // a search stay in the selection.
                List<GroupChatMember> chatRoleSimples = getSelectMember(chatMembers);
                return chatRoleSimples;
            }

            @Override
            protected void onPostExecute(List<GroupChatMember> list) {
                super.onPostExecute(list);
                if (list != null) {
                    showSelectedContacts(list);
                }
            }
        };
        BaseUtils.executeAsyncTask(task);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnConfirm){
            // getSelectMember builds a fresh list here, and kick consumes it by removing one
            // member per request.
            kick(getSelectMember(chatMembers));
        }
    }

    /**
     * Returns the members whose flag is exactly true; null and false are both left out.
     */
    private List<GroupChatMember> getSelectMember(List<GroupChatMember> list){
        List<GroupChatMember> results = new ArrayList<>();
        for (GroupChatMember data : list) {
            if (data.isShowKikedIcon != null && data.isShowKikedIcon) {
                results.add(data);
            }
        }
        return results;
    }
    /**
     * Rebuilds the chip row from scratch; for three marked members the button reads "确定 ( 3 )" and
     * is enabled, and for none it reads "确定 ( 0 )" and is disabled.
     */
    public void showSelectedContacts(final List<GroupChatMember> _data) {
        if (_data.size() <= 0){
            confirmBtn.setEnabled(false);
        }else{
            confirmBtn.setEnabled(true);
        }
        confirmBtn.setText("确定 ( " + _data.size() + " )");
        selectedContactsPanel.removeAllViews();

        for (int i = 0; i < _data.size(); i++) {
            final GroupChatMember contact = _data.get(i);
            EmojiconTextView tv = new EmojiconTextView(getApplicationContext());
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip unmarks that member, drops it from this list, redraws the row
                    // from the shorter list, and refreshes the adapter so the check box clears.
                    contact.isShowKikedIcon = false;
                    _data.remove(contact);
                    showSelectedContacts(_data);
                    adapter.notifyDataSetChanged();
                }
            });
            int padding = DeviceUtils.dip2px(3);
            tv.setPadding(padding, padding, padding, padding);
            tv.setText(contact.nick_name);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = DeviceUtils.dip2px(5);
            selectedContactsPanel.addView(tv, params);
        }
        scrollView.scrollTo(DeviceUtils.getDeviceInfo(this)[0], 0);

        // After a 5 ms delay, scrolls smoothly to the right edge of the scroll view's first child,
        // bringing the last chip into view.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollView.smoothScrollTo(scrollView.getChildAt(0).getRight(), 0);
            }
        }, 5);
    }

    /**
     * Sends kicks one after another by recursion. For marked [A, B]: A is removed and sent; a 200
     * reply drops A from chatMembers, leaving [B], so kick([B]) runs; after B's 200 the list is
     * empty, so the record is saved and message 1 is posted. An empty list returns at once.
     */
    private void kick(List<GroupChatMember> list){
        if (list.size() <= 0){
            return;
        }
        JSONObject object = new JSONObject();
        // Connectivity is checked before every request; without it a toast is shown and the
        // remaining members are not sent.
        if (ChatUtils.isClientConnected()
                && NetworkReceiver.isNetConnected()) {
            showProgress();
        }else {
            BaseUtils.showToast(this, "请检查网络");
            return;
        }
        // Taking the head shrinks the list by one per request, so an empty list in the reply
        // callback means this member was the last.
        final GroupChatMember member = list.remove(0);
        try {
            // The request carries the bound id, the channel id, and the member's uid and rid.
            object.put("iid", bindIid);
            object.put("cid", channelId);
            object.put("uid", member.uid);
            object.put("rid", member.rid);
            ChatUtils.kickChannel(object, new OnDataHandler() {
                @Override
                public void onData(MetallicaMessage.Message message) {
                    if (message.getBodyJson().optInt("code") == 200){
                        chatMembers.remove(member);
                        if (list.size() == 0){
                            if (owner != null) {
                                chatMembers.add(owner);
                            }
                            // chatMembers now holds the remaining members plus `owner`, and it
                            // becomes the member list that is written to the cache.
                            result.members = chatMembers;
                            GroupChatHandler.saveOrUpdateGroupChannelInfo(
                                    BaseApplication.getCurrentUserRole(bindIid).getId(),
                                    channelId, MyGsonUtils.toJson(result));
                            // The outcome is passed to the handler field below, which does the
                            // toasts, progress and finish.
                            handler.sendEmptyMessage(1);
                        }else {
                            kick(list);
                        }
                    }else {
                        // Any reply other than 200 stops the sequence before the rest are sent,
                        // and the cache write happens only after the final success.
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Message 1 shows success, hides progress, sets RESULT_OK and closes the screen; message 2
     * shows failure and hides progress, leaving the screen open.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    BaseUtils.showToast(ChatGroupMembersDelActivity.this, "删除成功");
                    dismissProgress();
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 2:
                    BaseUtils.showToast(ChatGroupMembersDelActivity.this, "删除失败");
                    dismissProgress();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Row adapter whose check box shows each member's mark, or a disabled box for the current
     * user.
     */
    private class GroupMemberAdapter extends ArrayAdapter<GroupChatMember> {
        public GroupMemberAdapter(Context context, List<GroupChatMember> chatMembers) {
            super(context, 0, chatMembers);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_member_group, null);
            }
            ViewHolder holder = getViewHolder(convertView);
            GroupChatMember chatRoleDetail = getItem(position);
            Glide.with(getContext())
                    .load(BaseUtils.transformImageUrl(chatRoleDetail.avatar,
                            getContext().getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
                            getContext().getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
                    .placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new CircleCropTransformation(getContext()))
                    .into(holder.avatarIv);
            // The name shown prefers the locally stored remark for this rid, then the member's
            // remark_name, then the nickname.
            String remark = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(getBindIid()).getId(), 1, "" + chatRoleDetail.rid);
            if (!TextUtils.isEmpty(remark)){
                holder.nameTv.setText(remark);
            }else if (!TextUtils.isEmpty(chatRoleDetail.remark_name)){
                holder.nameTv.setText(chatRoleDetail.remark_name);
            }else {
                holder.nameTv.setText(chatRoleDetail.nick_name);
            }
            if (BaseApplication.getCurrentUserRole(getBindIid()).getId() != chatRoleDetail.rid) {
                // A null flag shows as unchecked, the same as false.
                if (chatRoleDetail.isShowKikedIcon == null) {
                    holder.checkIv.setImageResource(R.drawable.check_box_unchecked);
                } else if (chatRoleDetail.isShowKikedIcon) {
                    holder.checkIv.setImageResource(R.drawable.check_box_checked);
                } else {
                    holder.checkIv.setImageResource(R.drawable.check_box_unchecked);
                }
            } else {
                holder.checkIv.setImageResource(R.drawable.check_box_disabled);
                holder.checkIv.setEnabled(false);
            }
            return convertView;
        }
    }

    /**
     * Reuses the holder stored in the row's tag, so the findViewById lookups run once per inflated
     * row.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    private static class ViewHolder{
        TextView nameTv;
        ImageView checkIv;
        ImageView avatarIv;
        TextView newFriendTipTv;

        public ViewHolder(View itemView) {
            nameTv = (TextView) itemView.findViewById(R.id.tvName);
            checkIv = (ImageView) itemView.findViewById(R.id.ivCheck);
            avatarIv = (ImageView) itemView.findViewById(R.id.ivAvatar);
            newFriendTipTv = (TextView) itemView.findViewById(R.id.new_friend_tip_iv);
        }
    }
}
