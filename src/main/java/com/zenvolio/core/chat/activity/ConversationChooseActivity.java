/*
 * Lets the user pick one of their existing conversations to forward shared content to. A header
 * row offers to pick contacts instead, through ChooseContactSendActivity. The current role's
 * conversations are loaded newest-first on a background AsyncTask, and only then are the header
 * and adapter attached to the list. Tapping a row opens a yes/no dialog chosen by the "type"
 * extra. For most types, "yes" builds a MessageBody, sends it through
 * ChatActivity.sendGroupMessage and finishes. Type 4 instead returns the chosen conversation and
 * payload to the caller, and results from the contact chooser are passed back up.
 */
package com.zenvolio.core.chat.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class ConversationChooseActivity extends AppBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Filled once, on the main thread in onPostExecute, and read by MsgConversationAdapter by
     * position.
     */
    private List<MessageConversation> msgConversationList = new ArrayList<MessageConversation>();
    private ListView listView;
    private View headerView;
    /**
     * Kept so onDestroy can cancel the load if the screen closes before it completes.
     */
    private AsyncTask loadDataTask;
    /**
     * Share kind from the launching intent, -1 when absent; it selects the branch in sendMessage
     * and uses the same codes that ChooseContactSendActivity reads.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        type = getIntent().getIntExtra("type", -1);
        this.listView = (ListView) findViewById(R.id.list);
        // Inflated without a parent and held here; it is only added to the list once the data has
        // loaded.
        headerView = getLayoutInflater().inflate(R.layout.header_choose_conversation,null);
        listView.setOnItemClickListener(this);
        // Routes the header's "new conversation" button to this activity's onClick, which opens
        // the contact chooser.
        headerView.findViewById(R.id.tvNewConversation).setOnClickListener(this);
        loadData();
    }

    private void loadData() {
        loadDataTask = new AsyncTask<Object, Object, List<MessageConversation>>() {
            @Override
            protected List<MessageConversation> doInBackground(Object[] params) {
                // Runs off the main thread; the query is keyed on the id of the current user role
                // for bindIid.
                return ConversationHandler.getConversationListOrderByLatestTime(BaseApplication.getCurrentUserRole(bindIid).getId());
            }

            @Override
            protected void onPostExecute(List<MessageConversation> list) {
                super.onPostExecute(list);
                msgConversationList.addAll(list);
                // The header is added before setAdapter because older ListView versions reject
                // headers added after an adapter is set. It occupies position 0, shifting every
                // conversation down by one.
                listView.addHeaderView(headerView);
                listView.setAdapter(new MsgConversationAdapter());
            }
        };
        BaseUtils.executeAsyncTask(loadDataTask);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvNewConversation:
                startSelectContactSendActivity();
                break;
        }
    }

    private void startSelectContactSendActivity(){
        Intent intent = new Intent(this, ChooseContactSendActivity.class);
        // Forwards every extra, so the contact chooser sees the same type and payload this screen
        // was started with.
        intent.putExtras(getIntent().getExtras());
        // Request code 100; onActivityResult acts only on the result code, not on this request
        // code.
        startActivityForResult(intent, 100);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Uses parent.getAdapter() because the header makes ListView wrap the adapter and offset
        // positions. Position 0 is the header and yields null, while position 3 yields
        // msgConversationList.get(2).
        MessageConversation msgConversation = (MessageConversation) parent.getAdapter().getItem(position);
        sendMessage(msgConversation, type);
    }

    private void sendMessage(final MessageConversation msgConversation, int type) {
        // A null item arrives when the header row itself is tapped; nothing is sent in that case.
        if (msgConversation == null) {
            return;
        }
        // Each branch shows a dialog titled with the conversation name, where "否" only dismisses.
        // Types without a case, including -1, do nothing.
        switch (type) {
            case 2:
                // Read before the dialog is built so the "是" listener can capture it as a final
                // local.
                final String feedString = getIntent().getStringExtra("feed_string");
                final TextDialog dialog = new TextDialog().create(this);
                dialog.setTitle("确定发送给：" + msgConversation.getName());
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
                        MessageBody msg = new MessageBody();
                        // The feed JSON is parsed and attached as a Feed, and message type 7 marks
                        // it as a shared feed.
                        msg.feedString = MyGsonUtils.gson.fromJson(feedString, Feed.class);
                        msg.type = 7;
                        // Sent as the current user role for bindIid; setResult(RESULT_OK) then
                        // tells the caller the share is done.
                        ChatActivity.sendGroupMessage(msg, msgConversation, BaseApplication.getCurrentUserRole(getBindIid()));
                        setResult(RESULT_OK);
                        finish();
                        // Uses the application context because the activity has just been asked to
                        // finish.
                        BaseUtils.showToast(getApplicationContext(), "已发送");
                    }
                });
                break;
            case 4:
                final TextDialog dialogMessage = new TextDialog().create(this);
                dialogMessage.setTitle("确定发送给：" + msgConversation.getName());
                dialogMessage.addButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogMessage.dismiss();
                    }
                });
                dialogMessage.addButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogMessage.dismiss();
                        // Type 4 sends nothing here: the caller receives the conversation and the
                        // raw "obj" payload and does the sending itself.
                        String obj = getIntent().getStringExtra("obj");
                        Intent data = new Intent();
                        // Conversation type 1 maps to result type 3, and types 2 and 3 map to 2.
                        // Any other conversation type leaves "type" out of the result intent.
                        if (msgConversation.getType() == 1) {
                            data.putExtra("type", 3);
                        } else if (msgConversation.getType() == 2 || msgConversation.getType() == 3) {
                            data.putExtra("type", 2);
                        }
                        // The conversation goes back as Gson JSON under "MessageConversation",
                        // next to the unchanged "obj" string.
                        data.putExtra("MessageConversation", MyGsonUtils.toJson(msgConversation));
                        data.putExtra("obj", obj);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                break;
            case 5:
                final TextDialog dialogMate = new TextDialog().create(this);
                dialogMate.setTitle("确定发送给：" + msgConversation.getName());
                dialogMate.addButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogMate.dismiss();
                    }
                });
                dialogMate.addButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogMate.dismiss();
                        String obj = getIntent().getStringExtra("obj");
                        MessageBody msg = new MessageBody();
                        // The shared item is repacked as an OperateCard. Its link is stored
                        // through setP and aid is fixed at 2, then the card is sent as message
                        // type 11.
                        OperateShareMsg operateShareMsg = MyGsonUtils.gson.fromJson(obj, OperateShareMsg.class);
                        OperateCard operateCard = new OperateCard();
                        operateCard.setTitle(operateShareMsg.getTitle());
                        operateCard.setDesc(operateShareMsg.getDesc());
                        operateCard.setImgUrl(operateShareMsg.getImgUrl());
                        operateCard.setP(operateShareMsg.getLink());
                        operateCard.setAid(2);
                        msg.operateCardString = operateCard;
                        msg.type = 11;
                        ChatActivity.sendGroupMessage(msg, msgConversation,
                                BaseApplication.getCurrentUserRole(getBindIid()));
                        setResult(RESULT_OK);
                        finish();
                        BaseUtils.showToast(getApplicationContext(), "已发送");
                    }
                });
                break;
            case 7:
                // URL relays go through relayUrl, which uses the same confirm-then-send pattern.
                relayUrl(msgConversation);
                break;
            case 6:
                final TextDialog image = new TextDialog().create(this);
                image.setTitle("确定发送给：" + msgConversation.getName());
                image.addButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        image.dismiss();
                    }
                });
                image.addButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        image.dismiss();
                        MessageBody msgImage = new MessageBody();
                        // Image shares reuse the "imageUrl" extra and are sent as message type 2.
                        msgImage.imageUrl = getIntent().getStringExtra("imageUrl");
                        msgImage.type = 2;
                        ChatActivity.sendGroupMessage(msgImage, msgConversation,
                                BaseApplication.getCurrentUserRole(getBindIid()));
                        setResult(RESULT_OK);
                        finish();
                        BaseUtils.showToast(getApplicationContext(), "已发送");
                    }
                });
                break;
            case 9:
                final TextDialog video = new TextDialog().create(this);
                video.setTitle("确定发送给：" + msgConversation.getName());
                video.addButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        video.dismiss();
                    }
                });
                video.addButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        video.dismiss();
                        MessageBody msgVideo = new MessageBody();
                        // For video, "imageUrl" holds the preview image, and the message is sent
                        // as type 4.
                        msgVideo.videoImageUrl = getIntent().getStringExtra("imageUrl");
                        msgVideo.videoUrl = getIntent().getStringExtra("video_url");
                        msgVideo.type = 4;
                        // The extra is stored as a long and defaults to 0 when missing; it is cast
                        // to int before being put on the message.
                        msgVideo.videoLength = (int) getIntent().getLongExtra("video_length", 0);
                        ChatActivity.sendGroupMessage(msgVideo,
                                msgConversation,
                                BaseApplication.getCurrentUserRole(getBindIid()));
                        setResult(RESULT_OK);
                        finish();
                        BaseUtils.showToast(getApplicationContext(), "已发送");
                    }
                });
                break;
            case 8:
                //发送名片
                final String card_obj = getIntent().getStringExtra("card_obj");
                final TextDialog card = new TextDialog().create(this);
                card.setTitle("确定发送给：" + msgConversation.getName());
                card.addButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        card.dismiss();
                    }
                });
                card.addButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        card.dismiss();
                        MessageBody msgCard = new MessageBody();
                        // The card JSON is parsed into a CommonCard and sent as message type 12.
                        msgCard.cardString = MyGsonUtils.gson.fromJson(card_obj,CommonCard.class);
                        msgCard.type = 12;
                        ChatActivity.sendGroupMessage(msgCard,
                                msgConversation,
                                BaseApplication.getCurrentUserRole(getBindIid()));
                        setResult(RESULT_OK);
                        finish();
                        BaseUtils.showToast(getApplicationContext(), "已发送");
                    }
                });
                break;
            default:
                break;

        }
    }

    /**
     * Sends the "url" extra as a plain text message (type 1). It calls finish without setResult,
     * so the caller receives the default RESULT_CANCELED.
     */
    public void relayUrl(final MessageConversation msgConversation) {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("确定发送给：" + msgConversation.getName());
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
                MessageBody msg = new MessageBody();
                msg.text = getIntent().getStringExtra("url");
                msg.type = 1;
                ChatActivity.sendGroupMessage(msg, msgConversation,
                        BaseApplication.getCurrentUserRole(getBindIid()));
                BaseUtils.showToast(ConversationChooseActivity.this, "已发送");
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Once cancelled, an AsyncTask runs onCancelled instead of onPostExecute, so the list and
        // header of a destroyed activity are not touched.
        if (loadDataTask != null) {
            loadDataTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the contact chooser means the share was handled there. The same data is
        // passed up and this screen closes as well.
        if(RESULT_OK == resultCode) {
            setResult(resultCode, data);
            finish();
        }else if(101 == resultCode) {
            finish();
        }
    }

    private class MsgConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return null == msgConversationList ? 0 : msgConversationList.size();
        }

        @Override
        public Object getItem(int i) {
            // Positions here are already past the header, because the wrapping adapter subtracts
            // it before delegating.
            return msgConversationList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if(convertView == null) {
                // Inflates only when ListView offers no recycled row; recycled rows keep their
                // holder in the tag.
                convertView = layoutInflater.inflate(R.layout.list_item_group_chat, null);
            }
            ViewHolder viewHolder = getViewHolder(convertView);
            MessageConversation conversation = (MessageConversation) getItem(i);
            viewHolder.groupName.setText(conversation.getName());

            // The avatar URL is transformed for the small avatar dimension on both sides. The
            // placeholder shows while loading, and the image is cropped to a circle.
            Glide.with(ConversationChooseActivity.this)
                    .load(BaseUtils.transformImageUrl(conversation.getAvatar(),
                            getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
                            getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
                    .placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new CircleCropTransformation(ConversationChooseActivity.this))
                    .into(viewHolder.groupItem);
            return convertView;
        }

    }

    /**
     * Creates the holder on first use and stores it in the view's tag, so each row view does its
     * findViewById lookups only once.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if(viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Caches the child views of one list_item_group_chat row.
     */
    private static class ViewHolder {
        TextView groupName, groupCount;
        ImageView groupItem;

        public ViewHolder(View view) {
            groupName = (TextView) view.findViewById(R.id.group_name_tv);
            groupItem = (ImageView) view.findViewById(R.id.group_item_iv);
            groupCount = (TextView) view.findViewById(R.id.group_count_tv);
        }
    }
}
