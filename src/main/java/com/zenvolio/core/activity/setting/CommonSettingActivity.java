/*
 * Shows the general settings screen and keeps its choices in shared preferences: message
 * notifications, sound, vibration, night mode and chat text size. It also offers actions that wipe
 * chat history or cached media. onCreate loads each stored value into its switch or label before
 * any listener is attached, and onCheckedChanged writes switch changes back. onClick does one of
 * three things: toggles a switch when its row is tapped, opens a confirm dialog whose OK button
 * starts a background task, or opens the text-size picker. The textSize field mirrors the stored
 * size so the picker can mark the current choice.
 */
package com.zenvolio.core.activity.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;

/**
 * Module:  CommonSettingActivity.java
 *
 * 通用设置
 */

public class CommonSettingActivity extends AppBarActivity implements CompoundButton.OnCheckedChangeListener {

    private SwitchButton notifyMsgSwitchButton;
    private SwitchButton notifyVoiceSwitchButton;
    private SwitchButton notifyShockSwitchButton;
    private SwitchButton nightNotNotifySwitchButton;
    private TextView textSizeTv;
    /**
     * Rows and dividers that depend on the master notification switch; they are hidden while that
     * switch is off.
     */
    private View notifyVoicePanel, notifyShockPanel, nightNotNotifyPanel;
    private View notifyMsgDivider, notifyVoiceDivider, notifyShockDivider;
    /**
     * Chat text size code: 1 is small, 2 medium, 3 large. It mirrors the "textsize" preference and
     * decides which option the picker shows as checked.
     */
    private int textSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_setting);
        setAppBarTitle("通用");

        // The whole row is clickable, not just the switch; onClick turns a row tap into a toggle
        // of the matching switch.
        findViewById(R.id.notifyMsgPanel).setOnClickListener(this);
        findViewById(R.id.cleanMsgTv).setOnClickListener(this);
        findViewById(R.id.cleanCacheTv).setOnClickListener(this);
        findViewById(R.id.chatTextSizePanel).setOnClickListener(this);
        notifyVoicePanel = findViewById(R.id.notifyVoicePanel);
        notifyShockPanel = findViewById(R.id.notifyShockPanel);
        nightNotNotifyPanel = findViewById(R.id.nightNotNotifyPanel);
        notifyMsgDivider = findViewById(R.id.notifyMsgDivider);
        notifyVoiceDivider = findViewById(R.id.notifyVoiceDivider);
        notifyShockDivider = findViewById(R.id.notifyShockDivider);
        textSizeTv = (TextView) findViewById(R.id.chatTextSizeTv);
        notifyMsgSwitchButton = (SwitchButton) findViewById(R.id.notifyMsgSwitchButton);
        notifyVoiceSwitchButton = (SwitchButton) findViewById(R.id.notifyVoiceSwitchButton);
        notifyShockSwitchButton = (SwitchButton) findViewById(R.id.notifyShockSwitchButton);
        nightNotNotifySwitchButton = (SwitchButton) findViewById(R.id.nightNotNotifySwitchButton);
        notifyVoicePanel.setOnClickListener(this);
        notifyShockPanel.setOnClickListener(this);
        nightNotNotifyPanel.setOnClickListener(this);

        // Saved states are applied with setCheckedImmediately before the listeners are attached
        // further down, so loading them does not write them back or animate. These keys must match
        // the ones in onCheckedChanged exactly as spelled.
        boolean msg_notify = SharedPreferencesUtils.getBoolean("msg_nofity", true);
        if (msg_notify) {
            notifyMsgSwitchButton.setCheckedImmediately(true);
        } else {
            // With the master switch off, the sound, vibration and night rows are hidden so their
            // settings cannot be changed.
            notifyMsgSwitchButton.setCheckedImmediately(false);
            notifyVoicePanel.setVisibility(View.GONE);
            notifyVoiceDivider.setVisibility(View.GONE);
            notifyShockPanel.setVisibility(View.GONE);
            notifyShockDivider.setVisibility(View.GONE);
            nightNotNotifyPanel.setVisibility(View.GONE);
        }
        notifyMsgSwitchButton.setOnCheckedChangeListener(this);

        boolean msg_voice_notify = SharedPreferencesUtils.getBoolean("msg_notify_voice", true);
        notifyVoiceSwitchButton.setCheckedImmediately(msg_voice_notify);
        notifyVoiceSwitchButton.setOnCheckedChangeListener(this);

        boolean msg_shock_notify = SharedPreferencesUtils.getBoolean("msg_nofity_shock", true);
        notifyShockSwitchButton.setCheckedImmediately(msg_shock_notify);
        notifyShockSwitchButton.setOnCheckedChangeListener(this);

        boolean night_not_notify = SharedPreferencesUtils.getBoolean("night_mode", true);
        nightNotNotifySwitchButton.setCheckedImmediately(night_not_notify);
        nightNotNotifySwitchButton.setOnCheckedChangeListener(this);

        // A stored value other than 1, 2 or 3 leaves the label with whatever text the layout gives
        // it.
        textSize = SharedPreferencesUtils.getInt("textsize", 1);
        switch (textSize) {
            case 1:
                textSizeTv.setText("小");
                break;
            case 2:
                textSizeTv.setText("中");
                break;
            case 3:
                textSizeTv.setText("大");
                break;
        }
    }

    /**
     * Marks one option as chosen; callers reset the other two images to unchecked themselves.
     */
    private void setMultiChoiceDrawable(ImageView iv) {
        iv.setImageResource(R.drawable.check_box_checked);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean b) {
        if (button == notifyMsgSwitchButton) {
            SharedPreferencesUtils.put("msg_nofity", b);
            notifyMsgDivider.setVisibility(b ? View.VISIBLE : View.GONE);
            notifyVoiceDivider.setVisibility(b ? View.VISIBLE : View.GONE);
            notifyShockDivider.setVisibility(b ? View.VISIBLE : View.GONE);
            notifyVoicePanel.setVisibility(b ? View.VISIBLE : View.GONE);
            notifyShockPanel.setVisibility(b ? View.VISIBLE : View.GONE);
            nightNotNotifyPanel.setVisibility(b ? View.VISIBLE : View.GONE);
        } else if (button == notifyVoiceSwitchButton) {
            SharedPreferencesUtils.put("msg_notify_voice", b);
        } else if (button == notifyShockSwitchButton) {
            SharedPreferencesUtils.put("msg_nofity_shock", b);
        } else if (button == nightNotNotifySwitchButton) {
            SharedPreferencesUtils.put("night_mode", b);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, so clicks handled by the base class keep
        // working; the branches below add this screen's rows.
        super.onClick(v);
        if (v.getId() == R.id.cleanCacheTv) {
            final TextDialog dialog = new TextDialog();
            dialog.create(this);
            dialog.setTitle("确认清除缓存的所有图片和视频？");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The deletion runs in an AsyncTask because it is disk work. Glide requires
                    // clearDiskCache to be called off the main thread. Nothing reports back to the
                    // UI when the task finishes.
                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            clearGlideCache();
                            clearVideoCache();
                            clearImageCache();
                            return null;
                        }
                    });
                }
            });

        } else if (v.getId() == R.id.cleanMsgTv) {
            final TextDialog dialog = new TextDialog();
            dialog.create(this);
            dialog.setTitle("确认清除聊天记录？");
            dialog.addButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            dialog.addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // On a background thread, deletes stored messages, then conversations,
                            // then the voice files that belonged to them.
                            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                                @Override
                                protected Object doInBackground(Object... params) {
                                    MessageHandler.deleteMessages();
                                    ConversationHandler.deleteConversation();
                                    clearVoiceCache();//清除所有语音缓存
                                    return null;
                                }
                            });
                        }
                    });
        } else if (v.getId() == R.id.chatTextSizePanel) {
            // Builds the text-size picker: all three check images start unchecked, then the one
            // matching textSize is checked.
            final Dialog dialog = new Dialog(this, R.style.MyDialog);
            View content = layoutInflater.inflate(R.layout.dialog_choose_textsize, null);
            final ImageView smallIv = (ImageView) content.findViewById(R.id.small_iv);
            final ImageView mediumIv = (ImageView) content.findViewById(R.id.mediu_iv);
            final ImageView largeIv = (ImageView) content.findViewById(R.id.large_iv);
            smallIv.setImageResource(R.drawable.check_box_unchecked);
            mediumIv.setImageResource(R.drawable.check_box_unchecked);
            largeIv.setImageResource(R.drawable.check_box_unchecked);
            switch (textSize) {
                case 1:
                    setMultiChoiceDrawable(smallIv);
                    break;
                case 2:
                    setMultiChoiceDrawable(mediumIv);
                    break;
                case 3:
                    setMultiChoiceDrawable(largeIv);
                    break;
            }

            // Each option updates the checkmarks, the row label, the textSize field and the
            // "textsize" preference together, so reopening the picker or the screen shows the same
            // choice.
            content.findViewById(R.id.small_v).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMultiChoiceDrawable(smallIv);
                    mediumIv.setImageResource(R.drawable.check_box_unchecked);
                    largeIv.setImageResource(R.drawable.check_box_unchecked);
                    textSizeTv.setText("小");
                    dialog.dismiss();
                    textSize = 1;
                    SharedPreferencesUtils.put("textsize", 1);
                }
            });
            content.findViewById(R.id.mediu_v).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smallIv.setImageResource(R.drawable.check_box_unchecked);
                    setMultiChoiceDrawable(mediumIv);
                    largeIv.setImageResource(R.drawable.check_box_unchecked);
                    textSizeTv.setText("中");
                    dialog.dismiss();
                    textSize = 2;
                    SharedPreferencesUtils.put("textsize", 2);
                }
            });
            content.findViewById(R.id.large_v).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smallIv.setImageResource(R.drawable.check_box_unchecked);
                    mediumIv.setImageResource(R.drawable.check_box_unchecked);
                    setMultiChoiceDrawable(largeIv);
                    textSizeTv.setText("大");
                    dialog.dismiss();
                    textSize = 3;
                    SharedPreferencesUtils.put("textsize", 3);
                }
            });

            dialog.setContentView(content);
            // The dialog is 80 percent of the screen width, e.g. (int)(1080 * 0.8) = 864 px on a
            // 1080 px wide screen; its height follows its content.
            dialog.getWindow().setLayout((int) (BaseUtils.getScreenInfo(this).widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.notifyMsgPanel) {
            // toggle() flips the switch, which calls onCheckedChanged and saves the new value.
            notifyMsgSwitchButton.toggle();
        } else if (v.getId() == R.id.notifyVoicePanel) {
            notifyVoiceSwitchButton.toggle();
        } else if (v.getId() == R.id.notifyShockPanel) {
            notifyShockSwitchButton.toggle();
        } else if (v.getId() == R.id.nightNotNotifyPanel) {
            nightNotNotifySwitchButton.toggle();
        }
    }

    /**
     * Deletes only plain files directly inside the voice folder, and subfolders with their
     * contents stay. The method returns without deleting anything when the path is not a directory
     * or its listing is null (an I/O error). Failed deletes are ignored.
     */
    public void clearVoiceCache() {
        File file = new File(FileSaveDir.VOICE);
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) return;
            for (File f : listFiles) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Clears Glide's on-disk image cache; it is called only from the background task above.
     */
    public void clearGlideCache() {
        Glide.get(this).clearDiskCache();
    }

    /**
     * Same top-level-only deletion as clearVoiceCache, applied to the image folder.
     */
    public void clearImageCache() {
        File file = new File(FileSaveDir.IMAGE);
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) return;
            for (File f : listFiles) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Same top-level-only deletion as clearVoiceCache, applied to the video folder.
     */
    public void clearVideoCache() {
        File file = new File(FileSaveDir.VIDEO);
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) return;
            for (File f : listFiles) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

}
