package com.zenvolio.core.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.handler.MessageListCallback;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.util.handler.UnreadMessageCallback;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页: 当前角色的会话列表 (置顶在前), 点击进入聊天, 长按置顶或删除; 未读总数交给 UnreadMessageCallback
 */
public class ConversationListFragment extends SuperFragment implements RefreshCallback.RefreshListener,
        MessageListCallback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static final String MSG_UNREAD_COUNT_ACTION = "com.zenvolio.app.fragment.ConversationListFragment.MSG_UNREAD_COUNT_ACTION";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<MessageConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private UnreadMessageCallback unReadMsgHandler;
    private View emptyView;

    private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateMsgList(MSG_UNREAD_COUNT_ACTION);
        }
    };

    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.list);
        emptyView = rootView.findViewById(R.id.empty);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RefreshCallback.getInstance().addListener(this);
        ChatService.setsMsgListHandlers(this);
        LocalBroadcastManager.getInstance(activity).registerReceiver(unreadReceiver, new IntentFilter(MSG_UNREAD_COUNT_ACTION));
        load();
    }

    @Override
    public void onDestroy() {
        RefreshCallback.getInstance().removeListener(this);
        ChatService.removeRefreshMsgHandlerList(this);
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(unreadReceiver);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setUnReadMsgHandler(UnreadMessageCallback unReadMsgHandler) {
        this.unReadMsgHandler = unReadMsgHandler;
    }

    public void removeUnReadMsgHandler() {
        unReadMsgHandler = null;
    }

    /**
     * fromWhere 只说明刷新的来由
     */
    public void updateMsgList(String fromWhere) {
        handler.removeCallbacks(reload);
        handler.post(reload);
    }

    public void refreshUnreadCount() {
        if (activity == null || unReadMsgHandler == null) {
            return;
        }
        long count = ConversationHandler.getUnreadMessageCount(getRoleId());
        unReadMsgHandler.refresh((int) count);
    }

    public void goToChat(MessageConversation conversation) {
        if (conversation == null || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("type", conversation.getType());
        intent.putExtra("obj", MyGsonUtils.toJson(conversation));
        startActivity(intent);
    }

    private long getRoleId() {
        return BaseApplication.getCurrentUserRole(activity.getBindIid()).getId();
    }

    private void load() {
        if (activity == null) {
            return;
        }
        final long roleId = getRoleId();
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<MessageConversation>>() {
            @Override
            protected List<MessageConversation> doInBackground(Object... params) {
                return ConversationHandler.getConversationListOrderByTopOrder(roleId);
            }

            @Override
            protected void onPostExecute(List<MessageConversation> list) {
                conversations.clear();
                if (list != null) {
                    conversations.addAll(list);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
                }
                refreshUnreadCount();
            }
        });
    }

    @Override
    public void call(long roleId) {
        updateMsgList("call");
    }

    @Override
    public void refresh(MessageObj message) {
        updateMsgList("refresh");
    }

    @Override
    public void refreshConversation(MessageConversation conversation) {
        updateMsgList("refreshConversation");
    }

    @Override
    public void remove(String channelId) {
        updateMsgList("remove");
    }

    @Override
    public void refreshDraft(MessageConversation conversation, String draft) {
        updateMsgList("refreshDraft");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        goToChat((MessageConversation) parent.getAdapter().getItem(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final MessageConversation conversation = (MessageConversation) parent.getAdapter().getItem(position);
        final boolean top = conversation.getTopOrder() > 0;
        final TextDialog dialog = new TextDialog().create(activity);
        dialog.setTitle(conversation.getName());
        dialog.addButton(top ? "取消置顶" : "置顶聊天", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationHandler.setTopConversation(conversation.getRoleId(), conversation.getChannelId(), !top);
                dialog.dismiss();
                load();
            }
        });
        dialog.addButton("删除该聊天", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationHandler.deleteConversationByChannelId(conversation.getRoleId(), conversation.getChannelId());
                dialog.dismiss();
                load();
            }
        });
        return true;
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_conversation, parent, false);
            }
            MessageConversation conversation = conversations.get(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(conversation.getName());
            TextView content = (TextView) convertView.findViewById(R.id.tvContent);
            if (!TextUtils.isEmpty(conversation.getDraft())) {
                content.setText("[草稿]" + conversation.getDraft());
            } else {
                content.setText(conversation.getLatestMsgDesc());
            }
            ((TextView) convertView.findViewById(R.id.tvTime)).setText(conversation.getLatestMsgTime() > 0
                    ? CommonDateUtils.getTimeByMillisecondsOfConversation(conversation.getLatestMsgTime()) : "");
            TextView unread = (TextView) convertView.findViewById(R.id.unread_tv);
            int number = conversation.getUnreadNumber();
            unread.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
            unread.setText(number > 99 ? "..." : String.valueOf(number));
            convertView.setBackgroundResource(conversation.getTopOrder() > 0 ? R.color.item_interest_bg_normal : android.R.color.transparent);
            int size = parent.getResources().getDimensionPixelSize(R.dimen.avatar_size_small);
            Glide.with(parent.getContext()).load(BaseUtils.transformImageUrl(conversation.getAvatar(), size, size))
                    .placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new CircleCropTransformation(parent.getContext()))
                    .into((ImageView) convertView.findViewById(R.id.ivAvatar));
            return convertView;
        }
    }
}
