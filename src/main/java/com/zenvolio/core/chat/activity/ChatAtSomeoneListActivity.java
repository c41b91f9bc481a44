/*
 * Shows a pick list of chat members so the user can choose whom to mention, and returns the chosen
 * name and user id to the caller as the activity result. The intent's type picks the source. For
 * group chats the member list comes from channel info, first from the local cache and then from a
 * socket fetch. For clubs it comes from a paged REST query that appends pages as the list scrolls
 * to its end. Typing in the header search box swaps the list to a second adapter whose results
 * come from nicknames, locally stored remarks and, for clubs, a database lookup and then a network
 * search. Every list is built on the main thread through a shared Handler, always leaves out the
 * current user, and the full list starts with a mention-everyone entry whose uid is -1.
 */
package com.zenvolio.core.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.handler.CircleHandler;
import com.zenvolio.core.database.handler.GroupChatHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersParam;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ChatAtSomeoneListActivity extends AppBarActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Backs the full member list; it is built on contactList, so it only needs
     * notifyDataSetChanged after that list changes.
     */
    private GroupChatMemberAdapter adapter;
    /**
     * Backs search results on searchContactList; the list view is switched between this and
     * adapter with setAdapter rather than by changing one adapter's data.
     */
    private GroupChatMemberAdapter searchAdapter;
    private PullToRefreshListView listView;

    private EditText searchEdt;
    private ImageView clearIv;
    private TextView searchTv;
    private LoadingFooter loadingFooter;

    /**
     * Full member list. For club chats each page is appended in order, and the last entry's
     * addTime is used as the cursor for the next page.
     */
    private ArrayList<GroupChatMember> contactList = new ArrayList();
    private ArrayList<GroupChatMember> searchContactList = new ArrayList();
    /**
     * Set only while a group-chat search task runs; afterTextChanged starts no new search while it
     * is true.
     */
    private boolean isSearching;
    /**
     * Request tag for club network searches, so a newer search or onDestroy can cancel the one
     * still pending.
     */
    private Object searchTag = new Object();
    /**
     * type:2:群聊 3:俱乐部聊天
     */
    private int type;
    private long roleId;
    private String channelId;
    private long clubId;
    /**
     * Created during activity construction on the main thread, so posted runnables change the
     * lists and adapters on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Mention-everyone entry: uid and rid are -1, which getView checks to show the special avatar
     * and onItemClick returns as user_id.
     */
    private GroupChatMember groupChatMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_at_someone_list);
        setAppBarTitle("选择提醒的人");
        // Defaults to -1 when missing; only 2 and 3 read an id below, and loadData does nothing
        // for any other value.
        type = getIntent().getIntExtra("type", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        switch (type) {
            case 2:
                channelId = getIntent().getStringExtra("channel_id");
                break;
            case 3:
                clubId = getIntent().getLongExtra("id", -1);
                break;
        }
        groupChatMember = new GroupChatMember();
        groupChatMember.uid = -1;
        groupChatMember.rid = -1;
        groupChatMember.avatar = "";
        groupChatMember.nick_name = "全体成员";

        // initView must run first, because loadData uses loadingFooter and the adapters that it
        // creates.
        initView();
        loadData();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        loadingFooter = new LoadingFooter(this);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        // Paging for club chats. Group chats set the footer to TheEnd in loadData, so this
        // callback returns early for them.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the call while a page is in flight or after a short page showed there is
                // nothing more, so one scroll cannot start duplicate requests.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter
                        .State.TheEnd) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                if (contactList != null && contactList.size() > 0) {
                    // Cursor paging: the addTime of the last loaded member is sent as the query
                    // timestamp, and the next 20 members are requested without saving or
                    // searching.
                    long time = contactList.get(contactList.size() - 1).addTime;
                    loadChatMembers(time, "", null, 20, false, false, this);
                }
            }
        });
        adapter = new GroupChatMemberAdapter(this, 0, contactList);
        // The header is added before setAdapter, because older ListView versions do not accept
        // header views once an adapter is set.
        initHeaderView();
        listView.setAdapter(adapter);
        searchAdapter = new GroupChatMemberAdapter(this, 0, searchContactList);

        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Clears focus as soon as the user starts dragging the list, so the search field
                // stops holding focus while scrolling.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.header_at_member_search, null);
        searchEdt = (EditText) view.findViewById(R.id.etSearch);
        clearIv = (ImageView) view.findViewById(R.id.ivClear);
        searchTv = (TextView) view.findViewById(R.id.tvSearch);
        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdt.setText("");
            }
        });
        searchEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the hint label once the field is touched; returning false leaves the touch
                // to the EditText so it still gets focus and the cursor.
                searchTv.setVisibility(View.GONE);
                return false;
            }
        });
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = searchEdt.getText().toString();
                // Empty text ends the search. The full adapter comes back and the footer goes to
                // Idle so paging works again.
                if (TextUtils.isEmpty(str)) {
                    searchTv.setVisibility(View.VISIBLE);
                    clearIv.setVisibility(View.GONE);
                    listView.setAdapter(adapter);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    BaseUtils.hideKeyBoard(ChatAtSomeoneListActivity.this);
                } else {
                    clearIv.setVisibility(View.VISIBLE);
                    // TheEnd stops the last-item paging from adding full-list pages while search
                    // results are shown.
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                    if (!isSearching) {
                        searchFromList(str);
                        searchEdt.requestFocus();
                        searchEdt.setFocusable(true);
                    }
                }
            }
        });
        listView.getRefreshableView().addHeaderView(view);
    }

    private void loadData() {
        switch (type) {
            // Group chat: all members come at once, so paging is switched off before anything is
            // loaded.
            case 2: {
                try {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                    // Cached channel JSON is shown at once without saving; when the socket reply
                    // arrives, the same handler rebuilds the list from it and stores it.
                    String groupChannelInfo = GroupChatHandler.getGroupChannelInfo
                            (roleId, channelId);
                    handleGroupChannelInfo(groupChannelInfo, false);
                    ChatUtils.getChannleInfo(new JSONObject().put("cid",
                            channelId), new OnDataHandler() {
                        @Override
                        public void onData(MetallicaMessage.Message message) {
                            String jsonString = message.getBodyJson().toString();
                            handleGroupChannelInfo(jsonString, true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 3: {
                // Club chat: the first page starts at timestamp 0 with page size 20 and is saved
                // to the database; this activity is the request tag.
                loadChatMembers(0, "", null, 20, true, false, this);
            }
            break;
        }
    }

    /**
     * Parses MessageGroupCreateResult JSON and, for code 200 only, replaces contactList. A null
     * json (nothing cached) is ignored. When saveToDb is set, the raw JSON is stored under roleId
     * and the result's id.
     */
    private void handleGroupChannelInfo(final String json, final boolean
            saveToDb) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    MessageGroupCreateResult result = MyGsonUtils
                            .gson.fromJson
                                    (json,
                                            MessageGroupCreateResult.class);
                    if (result.code == 200) {
                        contactList.clear();
                        contactList.addAll(result.members);
                        // The everyone entry goes in after addAll so it sits at index 0, above the
                        // real members.
                        contactList.add(0, groupChatMember);
                        deleteMyselfFromList();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (saveToDb) {
                            GroupChatHandler.saveOrUpdateGroupChannelInfo
                                    (roleId, result.id, json);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a club-member query. An empty name means no name filter for paging, and clubRole null
     * means no role filter. number is the page size, queryTimestamp the cursor, and isSearch sends
     * the results to the search list instead of appending them. The tag and the saveToDb flag are
     * handed to executeRequest.
     */
    private void loadChatMembers(
            long queryTimestamp, final String name, final Integer
            clubRole, final int number, final boolean saveToDb, final boolean
            isSearch, Object tag) {
        ClubsMembersParam param = new ClubsMembersParam(BaseApplication
                .getAccessToken());
        param.setApiCid(clubId);
        param.setApiNumber(number);
        param.setApiClubRole(clubRole);
        param.setApiRoleNickname(name);
        param.setApiQueryTimestamp(queryTimestamp);
        executeRequest(new ApiRequest(param, new MyResponseListener<ClubsMembersResponse>
                (this) {
            @Override
            public void onResponse(ClubsMembersResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    List<ClubMember> members = response.getMembers();
                    if (members == null || members.size() < 0) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                        return;
                    }
                    // A full page means more may exist. For example, number 20 with 20 members
                    // returned sets Idle so the next scroll loads again, while 13 returned sets
                    // TheEnd.
                    if (members.size() >= number) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                    handleClubMembersData(name, members, true, isSearch);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Back to Idle after a failure, so the next time the last item becomes visible the
                // same page is retried.
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
        }), tag, saveToDb);
    }

    /**
     * Turns ClubMember records into GroupChatMember rows on the main thread, leaving out the
     * current user by uid. Paging results are appended to contactList. Search results replace
     * searchContactList and then show it. When saveToDb is true the raw members are saved under
     * clubId without waiting for the posted runnable.
     */
    private void handleClubMembersData(
            final String key,
            final List<ClubMember> clubMemberList,
            boolean saveToDb,
            final boolean isSearch) {
        if (clubMemberList == null || clubMemberList.size() < 0)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isSearch) {
                    // An empty list means this is the first page, so the everyone entry is put in
                    // once, before any members are appended.
                    if (contactList.size() == 0) {
                        contactList.add(0, groupChatMember);
                    }
                    for (ClubMember clubMember : clubMemberList) {
                        GroupChatMember chatMember = new GroupChatMember
                                ();
                        chatMember.avatar = clubMember.getRole()
                                .getImgPath();
                        chatMember.nick_name = clubMember.getRole()
                                .getNickname();
                        chatMember.rid = clubMember.getRole().getId();
                        chatMember.uid = clubMember.getRole().getUid();
                        chatMember.addTime = clubMember.getAddTime();
                        if (BaseApplication.getUserId_2() == clubMember
                                .getRole().getUid()) {
                            continue;
                        }
                        contactList.add(chatMember);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    searchContactList.clear();
                    for (ClubMember clubMember : clubMemberList) {
                        GroupChatMember chatMember = new GroupChatMember
                                ();
                        chatMember.avatar = clubMember.getRole()
                                .getImgPath();
                        chatMember.nick_name = clubMember.getRole()
                                .getNickname();
                        chatMember.rid = clubMember.getRole().getId();
                        chatMember.uid = clubMember.getRole().getUid();
                        chatMember.addTime = clubMember.getAddTime();
                        if (BaseApplication.getUserId_2() == clubMember
                                .getRole().getUid()) {
                            continue;
                        }
                        searchContactList.add(chatMember);
                    }
                    // Adds loaded contacts the server did not return whose local remark contains
                    // the key, so a match on a remark shows up alongside server matches on
                    // nickname.
                    for (GroupChatMember chatMember : contactList) {
                        boolean inApiResponse = false;
                        for (ClubMember clubMember : clubMemberList) {
                            // Members are matched by role id (rid) against the server's role id.
                            if (chatMember.rid == clubMember.getRole().getId()) {
                                inApiResponse = true;
                                break;
                            }
                        }
                        if (!inApiResponse) {
                            String remark = RemarksHandler.getRemark
                                    (BaseApplication.getCurrentUserRole
                                            (getBindIid()).getId(), 1,
                                            chatMember.rid + "");
                            if (!TextUtils.isEmpty(remark) && remark.contains
                                    (key)) {
                                searchContactList.add(chatMember);
                            }
                        }
                    }
                    if (searchAdapter != null) {
                        // The search adapter is set here as well as in searchFromList, so the
                        // network results are shown even if the list was switched back in between.
                        listView.setAdapter(searchAdapter);
                        searchAdapter.notifyDataSetChanged();
                    }
                    searchEdt.requestFocus();
                    searchEdt.setFocusable(true);
                }
            }
        });
        if (saveToDb) {
            CircleHandler.saveMembers(clubMemberList, clubId);
        }
    }

    /**
     * Runs one search for the current text. Club chats first look up the local database in the
     * background, then start a network search whose reply replaces those results. Group chats
     * filter a copy of contactList by nickname or remark.
     */
    private void searchFromList(final String str) {
        searchContactList.clear();
        if (3 == type) {
            // Drops the still-pending network search for earlier text. For example, typing "ab"
            // right after "a" cancels the "a" request so its reply cannot overwrite the newer
            // results.
            RequestManager.cancelPendingRequests(searchTag);
            AsyncTask<Void, Void, ArrayList<GroupChatMember>> task = new AsyncTask<Void,
                    Void, ArrayList<GroupChatMember>>() {
                @Override
                protected ArrayList<GroupChatMember> doInBackground(Void... params) {
                    ArrayList<ClubMember> list = CircleHandler.getMembersByName(clubId, str);
                    ArrayList<GroupChatMember> resultList = new ArrayList<>();
                    // The first pass adds remark matches among loaded contacts that the database
                    // lookup did not find. The second pass adds the database name matches, leaving
                    // out the current user.
                    for (GroupChatMember chatMember : contactList) {
                        boolean inDb = false;
                        for (ClubMember clubMember : list) {
                            if (chatMember.rid == clubMember.getRole().getId()) {
                                inDb = true;
                                break;
                            }
                        }
                        if (!inDb) {
                            String remark = RemarksHandler.getRemark
                                    (BaseApplication.getCurrentUserRole
                                            (getBindIid()).getId(), 1,
                                            chatMember.rid + "");
                            if (!TextUtils.isEmpty(remark) && remark.contains
                                    (str)) {
                                resultList.add(chatMember);
                            }
                        }
                    }
                    if (list != null && list.size() > 0) {
                        for (ClubMember clubMember : list) {
                            GroupChatMember chatMember = new
                                    GroupChatMember();
                            chatMember.avatar = clubMember.getRole().getImgPath();
                            chatMember.nick_name = clubMember.getRole().getNickname();
                            chatMember.rid = clubMember.getRole().getId();
                            chatMember.uid = clubMember.getRole().getUid();
                            chatMember.addTime = clubMember.getAddTime();
                            if (BaseApplication.getUserId_2() == clubMember.getRole().getUid()) {
                                continue;
                            }
                            resultList.add(chatMember);
                        }
                    }
                    return resultList;
                }

                @Override
                protected void onPostExecute(ArrayList<GroupChatMember> list) {
                    super.onPostExecute(list);
                    if (list != null && list.size() > 0) {
                        searchContactList.addAll(list);
                    }
                    // Integer.MAX_VALUE as the page size asks for every matching member in one
                    // reply. Tagging with searchTag lets the next keystroke cancel it.
                    loadChatMembers(0, str, null, Integer.MAX_VALUE,
                            false, true, searchTag);
                    listView.setAdapter(searchAdapter);
                    searchEdt.requestFocus();
                    searchEdt.setFocusable(true);
                }
            };
            BaseUtils.executeAsyncTask(task);
        } else if (2 == type) {
            // Snapshot copy, so the background loop is not affected if contactList is rebuilt or
            // appended on the UI thread meanwhile.
            final ArrayList<GroupChatMember> members = new ArrayList<>(contactList);
            final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void,
                    Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    for (GroupChatMember chatMember : members) {
                        String remark = RemarksHandler.getRemark
                                (BaseApplication.getCurrentUserRole
                                        (getBindIid()).getId(), 1,
                                        chatMember.rid + "");
                        // A member matches when the query is a substring of the nickname or of the
                        // locally stored remark. A null nickname or an empty remark simply does
                        // not match.
                        if ((chatMember.nick_name != null && chatMember
                                .nick_name.contains
                                        (str)) || (!TextUtils
                                .isEmpty(remark) && remark.contains(str))) {
                            searchContactList.add(chatMember);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Set on the UI thread before the background work starts and cleared in
                    // onPostExecute, so text typed meanwhile does not start an overlapping search.
                    isSearching = true;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    listView.setAdapter(searchAdapter);
                    searchAdapter.notifyDataSetChanged();
                    searchEdt.requestFocus();
                    searchEdt.setFocusable(true);
                    isSearching = false;
                }
            };
            BaseUtils.executeAsyncTask(task);
        }
    }

    /**
     * Removes the first entry whose uid equals the current user's id. It returns right after the
     * removal, so the iterator is never advanced past the changed list.
     */
    private void deleteMyselfFromList() {
        Iterator iterator = this.contactList.iterator();
        while (iterator.hasNext()) {
            GroupChatMember member = (GroupChatMember) iterator.next();
            if (BaseApplication.getUserId_2() == member.uid) {
                contactList.remove(member);
                return;
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseUtils.hideKeyBoard(this);
        // Reads through the parent's adapter, which wraps the header and footer views; that
        // wrapper returns null for them, so the null check ignores taps on those rows.
        GroupChatMember groupChatMember = (GroupChatMember) parent.getAdapter().getItem(position);
        if (groupChatMember == null) return;
        Intent intent = new Intent();
        // The returned name prefers the entry's remark_name field over the nickname. The everyone
        // entry returns its own label with user_id -1.
        if (TextUtils.isEmpty(groupChatMember.remark_name)) {
            intent.putExtra("name", groupChatMember.nick_name);
        } else {
            intent.putExtra("name", groupChatMember.remark_name);
        }
        intent.putExtra("user_id", groupChatMember.uid);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending network search so its reply does not change the views after the
        // activity is gone.
        RequestManager.cancelPendingRequests(searchTag);
        super.onDestroy();
    }

    private class GroupChatMemberAdapter extends ArrayAdapter<GroupChatMember> {

        public GroupChatMemberAdapter(Context context, int resource, List<GroupChatMember>
                objects) {
            super(context, resource, objects);
        }

        /**
         * Recycles convertView and caches its child views in a ViewHolder kept in the view tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_chat_group_member, null);
            }
            ViewHolder viewHolder = getViewHolder(convertView);
            GroupChatMember item = getItem(position);
            // The everyone entry has no image URL. Loading an empty string leaves the placeholder,
            // which is the at-all drawable, in the avatar view.
            if (item.uid == -1) {
                Glide.with(ChatAtSomeoneListActivity.this)
                        .load("")
                        .placeholder(ContextCompat.getDrawable(ChatAtSomeoneListActivity
                                .this, R.drawable
                                .skin_at_all_avatar))
                        .into(viewHolder.avatarIv);
            } else {
                Glide.with(ChatAtSomeoneListActivity.this)
                        .load(BaseUtils.transformImageUrl(item.avatar, getResources()
                                .getDimensionPixelSize(R.dimen.avatar_size_normal), getResources()
                                .getDimensionPixelSize(R.dimen.avatar_size_normal)))
                        .placeholder(R.drawable.placeholder_avatar144)
                        .bitmapTransform(new CircleCropTransformation
                                (ChatAtSomeoneListActivity.this))
                        .into(viewHolder.avatarIv);
            }

            String remark = RemarksHandler
                    .getRemark(BaseApplication.getCurrentUserRole(getBindIid()).getId(), 1, item
                            .rid + "");
            // Name precedence: a remark saved locally for this role id comes first, then the
            // entry's remark_name, then its nickname.
            if (!TextUtils.isEmpty(remark)) {
                viewHolder.nameTv.setText(remark);
            } else if (!TextUtils.isEmpty(item.remark_name)) {
                viewHolder.nameTv.setText(item.remark_name);
            } else {
                viewHolder.nameTv.setText(item.nick_name);
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView nameTv;
        ImageView avatarIv;

        public ViewHolder(View convertView) {
            nameTv = (TextView) convertView.findViewById
                    (R.id.tvName);
            avatarIv = (ImageView) convertView.findViewById
                    (R.id.ivAvatar);
        }
    }

    /**
     * Returns the ViewHolder stored in the row's tag, creating and attaching one on first use, so
     * findViewById runs once per inflated row.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }
}
