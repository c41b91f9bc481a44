/*
 * Holds the activity class used as the index screen, set by setIndexActivity; newIntent builds an
 * explicit intent to that class, which is null until it is set.
 */
package com.zenvolio.core.util.index;

import android.content.Context;
import android.content.Intent;

import com.zenvolio.core.activity.BaseIndexActivity;

public class IndexManager {
    private static Class<? extends BaseIndexActivity> clazz;

    public static Class<? extends BaseIndexActivity> getClazz() {
        return clazz;
    }

    public static void setIndexActivity(Class<? extends BaseIndexActivity> clazz) {
        IndexManager.clazz = clazz;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, clazz);
    }
}
