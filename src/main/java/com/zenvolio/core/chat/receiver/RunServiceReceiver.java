/*
 * Starts the chat service through ChatUtils for every broadcast it receives, without reading the
 * intent.
 */
package com.zenvolio.core.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvolio.core.chat.util.ChatUtils;

public class RunServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ChatUtils.startChatService(context);
    }

}
