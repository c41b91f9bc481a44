/*
 * Shows the current role's saved group chats, first from a local cache and then from the server,
 * and lets the user act on a group according to the "type" intent extra. onCreate reads the mode,
 * initView wires the adapter and click handlers, and loadData reads the cache on a worker thread.
 * When that read finishes, it fills the shared items list and starts getGroupList, whose server
 * answer replaces the list and rewrites the cache. A tap either opens the group chat or, in share
 * modes, confirms and sends the shared content through sendMessage. A long press can remove a
 * group from the saved list on the server and locally.
 */
package com.zenvolio.core.chat.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.database.bean.GroupChatListItem;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.GroupListHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroup;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupDestroyParam;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupQueryParam;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupQueryResponse;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each entry point sets "type" to choose one mode, and all of them use the same list, adapter and
 * removal logic.
 */
public class ChatGroupListActivity extends AppBarActivity {

    private ListView listView;

    /**
     * Mode from the "type" extra, 0 when absent. Types 2, 4, 5, 6, 7, 8 and 9 send shared content
     * on tap. Every other value opens the chat. The long-press removal is attached for every value
     * except 2, 4, 5 and 8.
     */
    private int type;
    /**
     * Backs the adapter. It is cleared and refilled from the cache, then again from the server,
     * and it shrinks when a group is removed. Every change is followed by notifyDataSetChanged so
     * the ListView never reads a stale size.
     */
    private List<GroupChatListItem> items = new ArrayList<>();

    /**
     * Kept so onDestroy can cancel the cache read before its onPostExecute touches the list or
     * starts the network query.
     */
    private AsyncTask asyncTask;

    /**
     * Renders items with one row layout per group. Positions index straight into items.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids move when a group is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when the list has no recycled view to reuse. A recycled
                // row keeps its ViewHolder in its tag.
                convertView = layoutInflater.inflate(R.layout.list_item_group_chat, null);
            }
            ViewHolder viewHolder = getViewHolder(convertView);

            final GroupChatListItem item = (GroupChatListItem) getItem(position);
            // Falls back to the default group name when the custom name is empty. The dialog title
            // and a newly built conversation use the same rule.
            viewHolder.groupName.setText(TextUtils.isEmpty(item.getGroupName()) ? item
                    .getGroupDefaultName() : item.getGroupName());
            // The image URL is sized to the small avatar dimension in both width and height and
            // cropped to a circle. The placeholder shows until the load finishes.
            Glide.with(ChatGroupListActivity.this).load(
                    BaseUtils.transformImageUrl(item.getGroupImgPath(),
                            getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
                            getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
                    .placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new CircleCropTransformation(ChatGroupListActivity.this))
                    .into(viewHolder.groupItem);

            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_list);
        setAppBarTitle(getString(R.string.group_chat));
        type = getIntent().getIntExtra("type", 0);
        // The view is set up before loading, because the load callbacks call notifyDataSetChanged
        // on the adapter that initView installs.
        initView();
        loadData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.group_list);

        listView.setAdapter(adapter);
        // Example: type 0 or 6 gets the removal dialog, while type 4 does not, so pickers in those
        // modes only react to taps.
        if (type != 4 && type != 2 && type != 5 && type != 8) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                               long id) {
                    // Captured as final so the response callback removes this exact object, even
                    // if the list was refreshed in the meantime.
                    final GroupChatListItem item = (GroupChatListItem) parent
                            .getAdapter().getItem(position);
                    // A one-item dialog titled with the group's display name. Its only action
                    // removes the group from the saved list.
                    final ListDialog dialog = new ListDialog();
                    dialog.create(ChatGroupListActivity.this);
                    dialog.setTitle(
                            TextUtils.isEmpty(item.getGroupName()) ?
                                    item.getGroupDefaultName()
                                    : item.getGroupName());
                    dialog.addItem("从通讯录移除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The destroy request carries the access token and the group's channel
                            // id (cid).
                            RoleGroupDestroyParam params =
                                    new RoleGroupDestroyParam(BaseApplication.getAccessToken());
                            params.setApiCid(item.getCid());
                            ApiRequest<ApiResponse> request =
                                    new ApiRequest<>(params, new MyResponseListener<ApiResponse>(
                                            ChatGroupListActivity.this) {
                                        @Override
                                        public void onResponse(ApiResponse response) {
                                            super.onResponse(response);
                                            // Local state changes only after the server confirms.
                                            // The row is dropped, the cached group is deleted, and
                                            // the matching conversation is marked as not saved for
                                            // the current role, so a later cache read does not
                                            // bring the group back.
                                            if (response.isSuccess()) {
                                                items.remove(item);
                                                adapter.notifyDataSetChanged();
                                                GroupListHandler.deleteGroup(
                                                        item.getCid());
                                                ConversationHandler.updateConversationIsSaved(
                                                        BaseApplication.getCurrentUserRole
                                                                (bindIid).getId(),
                                                        item.getCid(), false);
                                            } else {
                                                // On a failed response the list, cache and
                                                // conversation flag are left untouched and only a
                                                // toast is shown.
                                                BaseUtils.showToast(ChatGroupListActivity.this,
                                                        "移除失败，请重试");
                                            }
                                        }
                                    }, new MyResponseErrorListener(ChatGroupListActivity.this) {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A network error is handed to the base listener only,
                                            // so nothing local changes.
                                            super.onErrorResponse(error);
                                        }
                                    });
                            executeRequest(request, false);
                        }
                    });
                    // Returning true consumes the long press, so the item click listener does not
                    // also fire and open the chat.
                    return true;
                }
            });
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same item path serves both tap behaviours, so the conversation is resolved
                // before the mode is checked.
                GroupChatListItem item = (GroupChatListItem) parent.getAdapter()
                        .getItem(position);
                // An existing conversation is looked up by role id and channel id. When none
                // exists, a new one is built as type 2, saved to contacts, with notifications on,
                // named and pictured like the row.
                MessageConversation conversation = ConversationHandler.getConversationByChannelId
                        (item.getRid(), item.getCid());
                if (conversation == null) {
                    conversation = new MessageConversation();
                    conversation.setIsGroupSavedToContactList(true);
                    conversation.setType(2);
                    conversation.setAvatar(item.getGroupImgPath());
                    conversation.setName(TextUtils.isEmpty(item.getGroupName()) ?
                            item.getGroupDefaultName()
                            : item.getGroupName());
                    conversation.setRoleId(item.getRid());
                    conversation.setChannelId(item.getCid());
                    conversation.setIsNotify(true);
                }

                // In share modes the picked group receives the shared content instead of opening the chat
                if (type == 4 || type == 2 || type == 5 || type == 6 || type == 8 || type == 7
                        || type == 9) {
                    // The conversation passed here is never null, because a missing one was just
                    // created above.
                    sendMessage(conversation, type);
                } else {
                    Intent intent = new Intent(ChatGroupListActivity.this, ChatActivity.class);
                    // The chat screen gets "from" 2, the conversation's own type, and the whole
                    // conversation serialized to JSON under "obj".
                    intent.putExtra("from", 2);
                    intent.putExtra("type", conversation.getType());
                    intent.putExtra("obj", MyGsonUtils.toJson(conversation));
                    startActivityForResult(intent, 100);
                    // The group list closes as soon as the chat is opened.
                    finish();
                }

            }
        });
    }

    /**
     * Adds the empty-list hint once. The getEmptyView check stops repeated callbacks from stacking
     * extra views into the parent, which must be a ViewGroup.
     */
    private void setEmptyView() {
        if (listView.getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater,
                    "你可以通过群聊中的“保存到通讯录”选项，将其保存到这里");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Reads the cached groups for the current role off the main thread, then hands off to the
     * server query.
     */
    private void loadData() {
        asyncTask = new
                AsyncTask<Object, Object, List<GroupChatListItem>>() {
                    // Returns whatever the cache holds for the role id, which may be null. Null is
                    // handled in onPostExecute.
                    protected List<GroupChatListItem> doInBackground(Object... obj) {
                        // The cache is read on the worker thread. The shared list is cleared
                        // and refilled on the main thread in onPostExecute.
                        return GroupListHandler.getGroupListByMyRoleId
                                (BaseApplication.getCurrentUserRole(bindIid).getId());
                    }

                    // A null cache result is treated as empty, so items is cleared and stays
                    // empty. The adapter is refreshed before the network call, so cached groups
                    // show right away.
                    protected void onPostExecute(List<GroupChatListItem> list) {
                        items.clear();
                        if (list != null) {
                            items.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        // The server query starts only after the cache has been shown. Its result
                        // therefore always lands last and wins. A cancelled task does not reach
                        // onPostExecute, so no query is sent after destroy.
                        getGroupList();
                        super.onPostExecute(list);
                    }

                };
        BaseUtils.executeAsyncTask(asyncTask);
    }

    private void getGroupList() {
        // The group query is keyed by the current role's nickname, while the cache is keyed by the
        // role id.
        RoleGroupQueryParam params = new RoleGroupQueryParam(BaseApplication.getAccessToken());
        params.setApiRoleName(BaseApplication.getCurrentUserRole(bindIid).getNickname());
        ApiRequest<RoleGroupQueryResponse> request =
                new ApiRequest<>(params, new MyResponseListener<RoleGroupQueryResponse>(this) {
                    @Override
                    public void onResponse(RoleGroupQueryResponse response) {
                        super.onResponse(response);
                        // The empty view is attached before the success check, so it is also in
                        // place when the answer is a failure.
                        setEmptyView();
                        if (response.isSuccess()) {
                            // On success the list is replaced wholesale. Groups that exist only in
                            // the cache disappear.
                            items.clear();
                            List<RoleGroup> list = response.getGroups();
                            if (list != null && list.size() > 0) {
                                for (RoleGroup g : list) {
                                    // Each RoleGroup is copied into a GroupChatListItem by a JSON
                                    // round trip. Fields whose serialized names match carry over,
                                    // and any others keep their defaults.
                                    GroupChatListItem item = MyGsonUtils.gson
                                            .fromJson(MyGsonUtils.toJson(g),
                                                    GroupChatListItem.class);
                                    items.add(item);
                                }
                                adapter.notifyDataSetChanged();
                                // The cache for this role id is rewritten with the fresh list, so
                                // the next open starts from it.
                                GroupListHandler.saveGroupList(items, BaseApplication
                                        .getCurrentUserRole(bindIid).getId());
                            } else {
                                adapter.notifyDataSetChanged();
                                // An empty or null server list also clears this role's cache.
                                // Otherwise the next open would briefly show groups the server no
                                // longer lists.
                                GroupListHandler.deleteGroupListByRoleId(BaseApplication
                                        .getCurrentUserRole(bindIid).getId());
                            }
                        }
                    }
                }, new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        setEmptyView();
                    }
                });
        executeRequest(request, false);
    }

    /**
     * Every case shows a confirmation dialog titled with the conversation name. The first button
     * only dismisses it, and the second builds and sends the content. A null conversation, or a
     * type with no case, does nothing.
     */
    private void sendMessage(final MessageConversation c, int type) {
        if (c != null) {
            switch (type) {
                case 2:
                    // The feed JSON is read when the dialog opens, and it is parsed only after the
                    // user confirms.
                    final String feedString = getIntent().getStringExtra("feed_string");
                    final TextDialog dialog1 = new TextDialog().create(this);
                    dialog1.setTitle("确定发送给：" + c.getName());
                    dialog1.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
                    dialog1.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            MessageBody messageBody = new MessageBody();
                            messageBody.feedString = MyGsonUtils.gson.fromJson(feedString, Feed
                                    .class);
                            // A shared feed is sent as message type 7 with the parsed Feed
                            // attached.
                            messageBody.type = 7;
                            ChatActivity.sendGroupMessage(messageBody, c,
                                    BaseApplication.getCurrentUserRole(getBindIid()));
                            // The caller gets RESULT_OK before this screen closes. The toast still
                            // has a valid context because finish only schedules the close.
                            setResult(RESULT_OK);
                            finish();
                            BaseUtils.showToast(ChatGroupListActivity.this, "已发送");
                        }
                    });
                    break;
                case 4:
                    final TextDialog dialog = new TextDialog().create(this);
                    dialog.setTitle("确定发送给：" + c.getName());
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Type 4 sends nothing here. It returns the chosen conversation as
                            // JSON plus the caller's original "obj" string, and the caller decides
                            // what to do.
                            String cstring = getIntent().getStringExtra("obj");
                            Intent intent = new Intent();
                            intent.putExtra("MessageConversation", MyGsonUtils.toJson(c));
                            intent.putExtra("obj", cstring);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    break;
                case 5:
                    final TextDialog dialog2 = new TextDialog().create(this);
                    dialog2.setTitle("确定发送给：" + c.getName());
                    dialog2.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                        }
                    });
                    dialog2.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                            String cstring = getIntent().getStringExtra("obj");
                            MessageBody messageBody = new MessageBody();
                            // The "obj" extra is parsed as an OperateShareMsg. Its link goes into
                            // setP, and the card is marked with aid 2 before being sent as message
                            // type 11.
                            OperateShareMsg operateShareMsg = MyGsonUtils.gson.fromJson(cstring,
                                    OperateShareMsg.class);
                            OperateCard operateCard = new OperateCard();
                            operateCard.setTitle(operateShareMsg.getTitle());
                            operateCard.setDesc(operateShareMsg.getDesc());
                            operateCard.setImgUrl(operateShareMsg.getImgUrl());
                            operateCard.setP(operateShareMsg.getLink());
                            operateCard.setAid(2);
                            messageBody.operateCardString = operateCard;
                            messageBody.type = 11;
                            ChatActivity.sendGroupMessage(messageBody, c,
                                    BaseApplication.getCurrentUserRole(getBindIid()));
                            setResult(RESULT_OK);
                            finish();
                            BaseUtils.showToast(ChatGroupListActivity.this, "已发送");
                        }
                    });
                    break;
                case 6:
                    final TextDialog dialog3 = new TextDialog().create(this);
                    dialog3.setTitle("确定发送给：" + c.getName());
                    dialog3.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog3.dismiss();
                        }
                    });
                    dialog3.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog3.dismiss();
                            MessageBody messageBody = new MessageBody();
                            // A shared image goes out as message type 2 carrying only its URL.
                            messageBody.imageUrl = getIntent().getStringExtra("imageUrl");
                            messageBody.type = 2;
                            ChatActivity.sendGroupMessage(messageBody, c,
                                    BaseApplication.getCurrentUserRole(getBindIid()));
                            setResult(RESULT_OK);
                            finish();
                            BaseUtils.showToast(ChatGroupListActivity.this, "已发送");
                        }
                    });

                    break;
                case 7:
                    final TextDialog dialog4 = new TextDialog().create(this);
                    dialog4.setTitle("确定发送给：" + c.getName());
                    dialog4.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog4.dismiss();
                        }
                    });
                    dialog4.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog4.dismiss();
                            MessageBody messageBody = new MessageBody();
                            // The "url" extra is sent as plain text, message type 1.
                            messageBody.text = getIntent().getStringExtra("url");
                            messageBody.type = 1;
                            ChatActivity.sendGroupMessage(messageBody, c,
                                    BaseApplication.getCurrentUserRole(getBindIid()));
                            setResult(RESULT_OK);
                            finish();
                            BaseUtils.showToast(ChatGroupListActivity.this, "已发送");
                        }
                    });
                    break;
                case 8:
                    final String cardString = getIntent().getStringExtra("card_obj");
                    final TextDialog dialog5 = new TextDialog().create(this);
                    dialog5.setTitle("确定发送给：" + c.getName());
                    dialog5.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog5.dismiss();
                        }
                    });
                    dialog5.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog5.dismiss();
                            MessageBody messageBody = new MessageBody();
                            // The "card_obj" JSON is parsed into a CommonCard and sent as message
                            // type 12.
                            messageBody.cardString = MyGsonUtils.gson.fromJson(cardString,
                                    CommonCard.class);
                            messageBody.type = 12;
                            ChatActivity.sendGroupMessage(messageBody, c,
                                    BaseApplication.getCurrentUserRole(getBindIid()));
                            setResult(RESULT_OK);
                            finish();
                            BaseUtils.showToast(ChatGroupListActivity.this, "已发送");
                        }
                    });
                    break;
                case 9:
                    final TextDialog dialog6 = new TextDialog().create(this);
                    dialog6.setTitle("确定发送给：" + c.getName());
                    dialog6.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog6.dismiss();
                        }
                    });
                    dialog6.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog6.dismiss();
                            MessageBody messageBody = new MessageBody();
                            messageBody.videoImageUrl = getIntent().getStringExtra("imageUrl");
                            messageBody.videoUrl = getIntent().getStringExtra("video_url");
                            // The long extra is narrowed to int and defaults to 0 when absent. For
                            // example, 15000 stays 15000, but values above Integer.MAX_VALUE would
                            // wrap.
                            messageBody.videoLength = (int) getIntent().getLongExtra("video_length",
                                    0);
                            // A shared video goes out as message type 4 with its cover image, URL
                            // and length.
                            messageBody.type = 4;
                            ChatActivity.sendGroupMessage(messageBody, c,
                                    BaseApplication.getCurrentUserRole(getBindIid()));
                            setResult(RESULT_OK);
                            finish();
                            BaseUtils.showToast(ChatGroupListActivity.this, "已发送");
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending cache read from updating a destroyed screen or starting the
        // server query. A request that has already been sent is not affected.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * The holder is created on first use and stored in the row's tag. Recycled rows reuse it, so
     * the child lookups run once per inflated view.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView
                .getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * Holds the row's child views found once at construction, so getView avoids a findViewById
     * lookup on every bind.
     */
    private static class ViewHolder {

        TextView groupName;
        TextView groupCount;
        ImageView groupItem;

        public ViewHolder(View convertView) {
            groupName = (TextView) convertView.findViewById(R.id.group_name_tv);
            groupItem = (ImageView) convertView
                    .findViewById(R.id.group_item_iv);
            groupCount = (TextView) convertView
                    .findViewById(R.id.group_count_tv);
        }

    }
}
