/*
 * Adds app-level helpers over the core BaseUtils: a check on the current role's interest show
 * type, and a launcher for the barcode scanner that passes the QR formats.
 */
package com.zenvolio.app.util.common;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.barcode.BarcodeCaptureActivity;
import com.zenvolio.core.BaseApplication;

import java.util.Collection;

public class BaseUtils extends com.zenvolio.core.util.BaseUtils {

    public static boolean isHiddenSwitchType(long iid) {
        // When the company interest id is 1000 and the user has more than one role, this returns
        // false early. Otherwise it is true only when a current role exists for iid and its show
        // type, passed through opinionNullMold, equals 0.
        if (getCompanyInterestId(BaseApplication.getContext()) == 1000L
                && AppApplication.getUserRoleList().size() > 1) {
            return false;
        }
        return AppApplication.getCurrentUserRole(iid) != null
                && opinionNullMold(Integer.valueOf(AppApplication.getCurrentUserRole(iid)
                .getInterest().getShowType())).intValue() == 0;
    }

    /**
     * 扫一扫.
     */
    public static void toBarcodeCapture(Activity activity) {
        Intent intent = new Intent(activity, BarcodeCaptureActivity.class);

        Collection<String> formats = BarcodeCaptureActivity.SCAN_FORMAT_QR_CODE;
        if (formats != null) {
            // Formats are joined with commas, so {A, B} becomes "A,B". A null collection leaves
            // SCAN_FORMATS unset.
            StringBuilder intentScanModes = new StringBuilder();
            for (String format : formats) {
                if (intentScanModes.length() > 0) {
                    intentScanModes.append(',');
                }
                intentScanModes.append(format);
            }
            intent.putExtra("SCAN_FORMATS", intentScanModes.toString());
        }
        activity.startActivity(intent);
    }

}
