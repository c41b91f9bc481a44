/*
 * Looks up this app's PackageInfo by its own package name.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoUtils {

    /**
     * @return 本应用的包信息，取不到时为 null
     */
    public static PackageInfo getVersion(Context context) {
        try {
            // Flags 0 request no extra sections; the version name and code are still filled in.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers must handle this null.
            return null;
        }
    }
}
