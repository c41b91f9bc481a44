/*
 * Produces one device UUID, shared by all instances through a static field. The first constructor
 * call loads it from preferences, derives it from ANDROID_ID or generates a random one, and saves
 * it; later calls return at once. getDeviceUuid returns a value only after a constructor has run.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备标识：由 ANDROID_ID 生成，没有时随机生成，保存后不再变化
 */
public class UuidUtils {

    private static final String PREFS_DEVICE_ID = "device_id";
    private static UUID uuid;

    public UuidUtils(Context context) {
        // Locking on the class makes concurrent constructors compute and save the UUID only once.
        synchronized (UuidUtils.class) {
            if (uuid != null) return;
            String id = SharedPreferencesUtils.getString(PREFS_DEVICE_ID, null);
            if (id != null) {
                uuid = UUID.fromString(id);
                return;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // This specific ANDROID_ID value is treated like a missing one and gets a random UUID.
            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                // nameUUIDFromBytes gives the same UUID for the same ANDROID_ID every time.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
            } else {
                uuid = UUID.randomUUID();
            }
            SharedPreferencesUtils.put(PREFS_DEVICE_ID, uuid.toString());
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
