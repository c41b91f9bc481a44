/*
 * Callback a grid page uses to report an emoji the user picked.
 */
package com.zenvolio.emojilibrary;

import android.content.Context;

import com.zenvolio.emojilibrary.emoji.Emojicon;

/**
 * 最近使用的表情
 */
public interface EmojiconRecents {
    void addRecentEmoji(Context context, Emojicon emojicon);
}
