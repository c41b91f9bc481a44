/*
 * Reads notification preference flags through SharedPreferencesUtils, each defaulting to true, and
 * limits notification to a time-of-day window.
 */
package com.zenvolio.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 通知工具类
 *
 */
public class NotifyUtil {
    private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    public static boolean isNotify(){
        return SharedPreferencesUtils.getBoolean("msg_nofity",true);
    }

    public static boolean isVoiceNotify(){
        return SharedPreferencesUtils.getBoolean("msg_notify_voice",true);
    }

    public static boolean isShockNotify(){
        return SharedPreferencesUtils.getBoolean("msg_nofity_shock",true);
    }

    public static boolean isNightNotify(){
        // With night_mode on, notification is allowed only from 08:00 to 23:00 inclusive; with it
        // off, or when parsing fails, notification is always allowed.
        boolean isNight = SharedPreferencesUtils.getBoolean("night_mode",true);
        if(isNight){
            Date now = new Date();
            String dataStr = sdf.format(now);
            try {
                Date s = sdf.parse("08:00");
                Date e = sdf.parse("23:00");
                // All three values are parsed from HH:mm text, so they share one date and compare
                // by time only; e.g. 23:30 is after e and gives false, while 23:00 gives true.
                Date t = sdf.parse(dataStr);
                return !(t.after(e) || t.before(s));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return true;
        }else{
            return true;
        }
    }
}
