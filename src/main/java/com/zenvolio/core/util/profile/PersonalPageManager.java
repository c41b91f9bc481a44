/*
 * Builds intents for a personal page activity whose class is registered through
 * setPersonalPageActivity. The shorter overloads default isSystemRole to false and from to 0, so
 * all three produce the same extras.
 */
package com.zenvolio.core.util.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 用于进入个人主页
 */
public class PersonalPageManager {
    private static Class<? extends Activity> clazz;

    public static void setPersonalPageActivity(Class<? extends Activity> clazz) {
        PersonalPageManager.clazz = clazz;
    }

    public static Intent newIntent(Context context, long role_id) {
        return newIntent(context, role_id, false, 0);
    }

    public static Intent newIntent(Context context, long role_id, boolean isSystemRole) {
        return newIntent(context, role_id, isSystemRole, 0);
    }

    public static Intent newIntent(Context context, long role_id, boolean isSystemRole, int from) {
        Intent intent = new Intent(context, clazz);
        // The extra keys role_id, is_system_role and from are the only data the registered
        // activity receives from this intent.
        intent.putExtra("role_id", role_id);
        intent.putExtra("is_system_role",isSystemRole);
        intent.putExtra("from", from);
        return intent;
    }
}
