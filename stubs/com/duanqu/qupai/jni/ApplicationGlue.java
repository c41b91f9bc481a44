// Stand-in for the Qupai (com.duanqu) SDK's native glue (not served by a registry): its native
// libraries are empty stand-ins, so there is nothing to hand the application to.
package com.duanqu.qupai.jni;

import android.content.Context;

public class ApplicationGlue {

    public static void initialize(Context context) {
    }
}
