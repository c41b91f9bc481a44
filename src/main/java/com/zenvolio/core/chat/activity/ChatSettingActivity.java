/*
 * Settings screen for one chat conversation. onCreate loads the conversation for the current role
 * and channel, or an empty MessageConversation if none is stored, plus the Contact from the
 * intent. initView then binds two switches, the name, the avatar and several click targets. Switch
 * changes and clearing the history write through ConversationHandler and MessageHandler, then run
 * every callback in the static sCallHandlerList, which other code registers with addCallHandler
 * and removes with removeCallHandler. Leaving through back() returns whether history was cleared,
 * and the shown name, to the caller.
 */
package com.zenvolio.core.chat.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.handler.MyCallback;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.dialog.TextDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class ChatSettingActivity extends AppBarActivity {

    private String channelId;
    /**
     * Loaded once in onCreate; the switch handlers read its topOrder and notify flag as they were
     * then, not after later changes.
     */
    private MessageConversation msgConversation;
    /**
     * Read from the "obj" extra; setName, the avatar code and the click handlers dereference it
     * without a null check, so the extra has to be present.
     */
    private Contact contact;
    private SwitchButton setTopSwitchButton;
    private SwitchButton notifyNewMsgSwitchButton;
    private TextView nameTv;
    /**
     * Set only after a confirmed clear, and reported to the caller by back().
     */
    private boolean isClearMsg;
    /**
     * Static, so every instance of this activity shares it, and entries remain after an instance
     * finishes until removeCallHandler drops them.
     */
    private static List<MyCallback> sCallHandlerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        setAppBarTitle("详情");
        channelId = getIntent().getStringExtra("channel_id");
        contact = (Contact) getIntent().getSerializableExtra("obj");
            msgConversation = ConversationHandler.getConversationByChannelId(
                    BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
            // When no conversation is stored, a new empty one is used, so initView can read its
            // topOrder and notify flag without null checks.
            if (msgConversation == null) {
                msgConversation = new MessageConversation();
            }
            initView();
    }

    protected void initView() {
        // 会话置顶
        setTopSwitchButton = (SwitchButton) findViewById(R.id.setTopSwitchButton);
        // Initial states are set before the listeners are attached, so restoring them neither
        // writes to the database nor fires the callbacks.
        setTopSwitchButton
                .setCheckedImmediately(msgConversation.getTopOrder() > 0);
        setTopSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Unchecking unpins with false. When checking, a topOrder of 0 pins with true,
                // while a non-zero topOrder is passed back as the order itself; because
                // msgConversation is not reloaded, that is the order read in onCreate.
                if (!isChecked) {
                    ConversationHandler.setTopConversation(
                            BaseApplication.getCurrentUserRole(bindIid).getId(), channelId,
                            false);
                } else {
                    if (msgConversation.getTopOrder() == 0) {
                        ConversationHandler
                                .setTopConversation(BaseApplication.getCurrentUserRole(bindIid).getId(),
                                        channelId, true);
                    } else {
                        ConversationHandler.setTopConversation(
                                BaseApplication.getCurrentUserRole(bindIid).getId(), channelId,
                                msgConversation.getTopOrder());
                    }
                }
                // Every registered callback runs after each write; null entries are skipped.
                if (sCallHandlerList != null && sCallHandlerList.size() > 0) {
                    for (MyCallback back : sCallHandlerList) {
                        if (back != null)
                            back.call();
                    }
                }
            }
        });


        // 消息提示
        notifyNewMsgSwitchButton = (SwitchButton) findViewById(R.id.notifyNewMsgSwitchButton);
        if (msgConversation.getIsNotify()) {
            notifyNewMsgSwitchButton.setCheckedImmediately(true);
        } else {
            notifyNewMsgSwitchButton.setCheckedImmediately(false);
        }
        notifyNewMsgSwitchButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Writes the new notify flag at once, then notifies the same callbacks as
                        // the pin switch.
                        ConversationHandler.updateConversationNotify(
                                BaseApplication.getCurrentUserRole(bindIid).getId(), channelId,
                                isChecked);
                        if (sCallHandlerList != null
                                && sCallHandlerList.size() > 0) {
                            for (MyCallback back : sCallHandlerList) {
                                if (back != null)
                                    back.call();
                            }
                        }
                    }
                });
        nameTv = (TextView) findViewById(R.id.tvName);
        // setName runs here and again after the profile screen returns.
        setName();
        ImageView avatarIv = (ImageView) findViewById(R.id.ivAvatar);
        // For user id 1000 the bundled icon_system drawable is shown tinted blue instead of a
        // loaded avatar; mutate keeps the tint from affecting other uses of that drawable.
        if (contact.getUserId() == 1000) {// 系统消息
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_system).mutate();
            DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), getResources().getColor(R.color.blue));
            avatarIv.setImageDrawable(drawable);
        } else {
            // Other contacts get their image path resized to 62 by 62 and cropped to a circle.
            Glide.with(this)
                    .load(BaseUtils.transformImageUrl(contact.getImgPath(), 62.0f, 62.0f))
                    .placeholder(R.drawable.placeholder_circle)
                    .bitmapTransform(new CircleCropTransformation(this))
                    .into(avatarIv);
        }
        // Every click goes to this activity's onClick; the two panels toggle their switches, so
        // tapping the row acts like tapping the switch.
        findViewById(R.id.ivPlus).setOnClickListener(this);
        findViewById(R.id.ivAvatar).setOnClickListener(this);
        findViewById(R.id.tvClearMsg).setOnClickListener(this);
        findViewById(R.id.tvSearchMsg).setOnClickListener(this);
        findViewById(R.id.setTopPanel).setOnClickListener(this);
        findViewById(R.id.notifyMsgPanel).setOnClickListener(this);
    }

    /**
     * Uses the remark stored for this contact's id under the current role; a null or empty remark
     * falls back to the nickname.
     */
    private void setName() {
        String remark = RemarksHandler.getRemark(
                BaseApplication.getCurrentUserRole(bindIid).getId(), 1, contact.getId() + "");
        if (TextUtils.isEmpty(remark)) {
            nameTv.setText(contact.getNickename());
        } else {
            nameTv.setText(remark);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when the profile page is opened from the avatar, so the
        // name is reloaded from RemarksHandler on return, whatever the result code.
        if (100 == requestCode) {
            setName();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The app-bar back icon goes through back(), the same as the system back key, so both
        // return the same result.
        if (id == R.id.leftIcon) {
            back();
        } else if (id == R.id.ivAvatar) {// 查看用户个人信息
            // The profile page opens only for contacts other than user id 1000.
            if (contact.getUserId() != 1000) {
                LogUtils.e(TAG, "contact:" + contact.getUserId());
                startActivityForResult(
                        PersonalPageManager.newIntent(this,contact.getId()),
                        100);
            }
        } else if (id == R.id.ivPlus) {//添加用户
            Intent intent = new Intent(ChatSettingActivity.this,
                        ContactsChooseActivity.class);
                intent.putExtra("from", 100);
                intent.putExtra("obj", contact);
                startActivity(intent);
        } else if (id == R.id.setTopPanel) {
            // toggle changes the switch's checked state, which reaches its OnCheckedChangeListener
            // and so performs the write.
            setTopSwitchButton.toggle();
        } else if (id == R.id.notifyMsgPanel) {
            notifyNewMsgSwitchButton.toggle();
        } else if (id == R.id.tvSearchMsg) {
            Intent msgIntent = new Intent(
                    this,
                    ChatHistorySearchActivity.class);
            msgIntent.putExtra("channel_id",channelId);
            // The conversation's own role id is preferred, with the current role used when it is
            // 0.
            msgIntent.putExtra("role_id", msgConversation.getRoleId() != 0 ?
                    msgConversation.getRoleId() :
                    BaseApplication.getCurrentUserRole(bindIid).getId());
            startActivity(msgIntent);
        } else if (id == R.id.tvClearMsg) {
            // Clearing is confirmed through a two-button dialog; only the "是" button performs it.
            final TextDialog dialog = new TextDialog().create(ChatSettingActivity.this);
            dialog.setTitle("确定清空当前聊天记录？");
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
                    // Deletes the channel's stored messages, then resets the conversation's latest
                    // info with an empty string and 1, sets isClearMsg and notifies the callbacks.
                    MessageHandler.clearMessageChatByChannelId(BaseApplication.getCurrentUserRole(bindIid)
                            .getId(), channelId);
                    ConversationHandler.updateConversationLatestInfo(
                            BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, "", 1);
                    isClearMsg = true;
                    BaseUtils.showToast(ChatSettingActivity.this, "清空聊天记录成功");
                    if (sCallHandlerList != null
                            && sCallHandlerList.size() > 0) {
                        for (MyCallback back : sCallHandlerList) {
                            if (back != null)
                                back.call();
                        }
                    }
                }
            });
        }
    }

    /**
     * The result carries isClearMsg and the current name text with RESULT_OK, whichever way the
     * user leaves.
     */
    private void back() {
        Intent data = new Intent();
        data.putExtra("isClearMsg", isClearMsg);
        data.putExtra("showName", nameTv.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * A callback already in the list is ignored, so registering twice does not make it run twice
     * per change.
     */
    public static void addCallHandler(MyCallback call) {
        if (!sCallHandlerList.contains(call)) {
            sCallHandlerList.add(call);
        }
    }

    /**
     * Null callbacks and callbacks not in the list are ignored.
     */
    public static void removeCallHandler(MyCallback call) {
        if (call != null && sCallHandlerList != null) {
            if (sCallHandlerList.contains(call)) {
                sCallHandlerList.remove(call);
            }
        }
    }
}
