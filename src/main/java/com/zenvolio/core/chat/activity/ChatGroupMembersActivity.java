/*
 * Shows the members of one group channel from a locally cached JSON record, filters them by
 * nickname, opens a member's personal page on tap, and starts a contact picker to add members.
 * loadData parses the cache on a background task into `result`, whose members also fill the
 * adapter's backing list `chatMembers`. A search swaps in a temporary adapter over a filtered
 * copy, and ending the search puts the main adapter back. When the picker reports added members,
 * they are appended to both the adapter and `result.members`, and the whole record is written back
 * to the cache.
 */
package com.zenvolio.core.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.bean.MessageGroupMembersAddResult;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.database.handler.GroupChatHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表
 */
public class ChatGroupMembersActivity extends AppBarActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Backing list of the main adapter: ArrayAdapter.addAll adds into this same list, so
     * searchSort filters exactly what loadData added.
     */
    private List<GroupChatMember> chatMembers = new ArrayList<>();
    private GroupMemberAdapter adapter;
    private String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        setAppBarTitle("详情");
        setAppBarRightText("添加");
        // The channel id is the cache key for reading and writing the record, and it is also
        // passed on to the picker.
        channelId = getIntent().getStringExtra("channel_id");
        listView = (ListView) findViewById(R.id.listview);
        adapter = new GroupMemberAdapter(this, chatMembers);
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
                BaseUtils.hideKeyBoard(ChatGroupMembersActivity.this);
                // Restores the full list by replacing the temporary adapter that searchSort
                // installed.
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        loadData();
    }

    /**
     * Parsed cache record, assigned on the background thread in loadData; while it is still null,
     * the add button does nothing.
     */
    private MessageGroupCreateResult result;
    private void loadData() {
        AsyncTask<Void, Void, List<GroupChatMember>> task = new AsyncTask<Void, Void, List<GroupChatMember>>() {
            @Override
            protected List<GroupChatMember> doInBackground(Void... params) {
                String info = GroupChatHandler.getGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                result = MyGsonUtils.fromJson(info, MessageGroupCreateResult.class);
                // Only code 200 yields members; any other code returns null, so the title shows
                // zero and the list stays empty.
                if (result.code == 200) {
                    return result.members;
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<GroupChatMember> groupChatMembers) {
                if (groupChatMembers != null) {
                    adapter.addAll(groupChatMembers);
                    adapter.notifyDataSetChanged();
                    // The title carries the member count, e.g. 12 members gives "详情（12人）".
                    setAppBarTitle("详情（" + groupChatMembers.size() + "人）");
                }else {
                    setAppBarTitle("详情（0 人）");
                }
            }
        };

        BaseUtils.executeAsyncTask(task);
    }

    // 搜索排序
    private void searchSort(final String key){
        AsyncTask<Void, Void, List<GroupChatMember>> task = new AsyncTask<Void, Void, List<GroupChatMember>>() {
            @Override
            protected List<GroupChatMember> doInBackground(Void... params) {
                List<GroupChatMember> results = new ArrayList<>();
                for (GroupChatMember member : chatMembers) {
                    if (member.nick_name.contains(key)){
                        results.add(member);
                    }
                }
                return results;
            }

            @Override
            protected void onPostExecute(List<GroupChatMember> list) {
                super.onPostExecute(list);
                // A new adapter over the filtered list leaves chatMembers and the main adapter
                // untouched.
                GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter(ChatGroupMembersActivity.this, list);
                listView.setAdapter(groupMemberAdapter);
            }
        };
        BaseUtils.executeAsyncTask(task);
    }
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if (result != null){
            // Adding is allowed only below 150 members; at 150 or more only a toast is shown.
            if (result.members.size() < 150){
                for (GroupChatMember member : result.members) {
                    // Clears the selection flag on every member, so the list sent to the picker
                    // carries no marks.
                    member.isShowKikedIcon = false;
                }
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(this, ContactsChooseActivity.class);
                intent.putExtra("from", 101);
                intent.putExtra("channel_id",channelId);
                // Copied into an ArrayList so it can go into the intent as a Serializable extra.
                ArrayList<GroupChatMember> list = new ArrayList<>();
                list.addAll(result.members);
                intent.putExtra("list",list);
                // Request code 100 matches the check in onActivityResult.
                startActivityForResult(intent, 100);
            }else {
                BaseUtils.showToast(this, "已超群上限");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //进入个人主页
        startActivity(PersonalPageManager.newIntent(this, ((GroupChatMember) parent.getAdapter().getItem(position)).rid));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when both the request code and the result code are 100.
        if (requestCode == 100
                && resultCode == 100){
            MessageGroupMembersAddResult addResult = (MessageGroupMembersAddResult) data.getSerializableExtra("obj");
            adapter.addAll(addResult.append_members);
            adapter.notifyDataSetChanged();
            // result.members is a separate list from chatMembers, so it must be appended as well,
            // because the cache is written from `result`.
            result.members.addAll(addResult.append_members);
            setAppBarTitle("详情（" +adapter.getCount()+"人）");
            setResult(RESULT_OK);
            GroupChatHandler.saveOrUpdateGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId()
                    , channelId, MyGsonUtils.toJson(result));
        }
    }

    /**
     * Row adapter that shows a circle-cropped avatar and the nickname; the check box is hidden
     * because this list has no selection.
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
                holder.nameTv.setText(chatRoleDetail.nick_name);
            holder.checkIv.setVisibility(View.GONE);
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
