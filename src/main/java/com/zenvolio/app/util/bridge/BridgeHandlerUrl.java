/*
 * Routes in-app links by URL prefix. Each of three fixed prefixes opens a screen with values taken
 * from the query string. handlerUrl returns true once it has started an activity, or false when no
 * prefix matches. Numeric parameters are parsed one at a time, so a missing or non-numeric one
 * only keeps its default instead of stopping the link. The second prefix chooses between three
 * screens by moduleType.
 */
package com.zenvolio.app.util.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvolio.app.module.outdoors.activity.ActivityActivitiyerListActivity;
import com.zenvolio.app.module.outdoors.activity.ModulePageActivity;
import com.zenvolio.app.module.outdoors.activity.NewEventListActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.core.jsbridge.IHandlerUrl;
import com.zenvolio.core.network.websocket.utils.StringUtils;
import com.zenvolio.core.video.activity.LiveListActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeHandlerUrl implements IHandlerUrl {

    @Override
    public boolean handlerUrl(Context context, String url) {

        if (url.startsWith("http://_finger.press/aid/19")) {
            // 活动报名的人
            Uri uri = Uri.parse(url);
            String aid = uri.getQueryParameter("actId");
            String period = uri.getQueryParameter("period");
            String activityType = uri.getQueryParameter("activityType");
            String iid = uri.getQueryParameter("iid");
            // Defaults when the query lacks or garbles a value are -1 for the activity id and 0
            // for the other three. Long.parseLong also throws NumberFormatException for null, so
            // an absent parameter ends in the empty catch.
            long activityId = -1;
            try {
                activityId = Long.parseLong(aid);
            } catch (NumberFormatException e) {
            }
            long periodTmp = 0;
            try {
                periodTmp = Long.parseLong(period);
            } catch (NumberFormatException e) {
            }

            long activityTyper = 0;
            try {
                activityTyper = Long.parseLong(activityType);
            } catch (NumberFormatException e) {
            }
            long iidLong = 0;
            try {
                iidLong = Long.parseLong(iid);
            } catch (NumberFormatException e) {
            }

            // All four values go as long extras, activity_type included, so the receiving screen
            // has to read them as longs.
            Intent intent = new Intent(context, ActivityActivitiyerListActivity.class);
            intent.putExtra("activity_id", activityId);
            intent.putExtra("period", periodTmp);
            intent.putExtra("activity_type", activityTyper);
            intent.putExtra("activity_iid", iidLong);
            context.startActivity(intent);
            return true;
        } else if (url.startsWith("http://_finger.press/aid/24")) {
            Uri uri = Uri.parse(url);
            String iid = uri.getQueryParameter("iid");
            String moduleId = uri.getQueryParameter("moduleId");
            String moduleType = uri.getQueryParameter("moduleType");
            String moduleName = uri.getQueryParameter("moduleName");

            // Here empty strings are skipped before parsing, and any exception keeps 0. For
            // example, moduleId=abc gives module_id 0.
            long iidLong = 0;
            if (!StringUtils.isEmpty(iid)) {
                try{
                    iidLong = Long.valueOf(iid);
                }catch (Exception e){

                }
            }

            int moduleIdInt = 0;
            if (!StringUtils.isEmpty(moduleId)) {
                try{
                    moduleIdInt = Integer.valueOf(moduleId);
                }catch (Exception e){

                }
            }

            int moduleTypeInt = 0;
            if (!StringUtils.isEmpty(moduleType)) {
                try{
                    moduleTypeInt = Integer.valueOf(moduleType);
                }catch (Exception e){

                }
            }

            // 3: live room list
            if (moduleTypeInt == 3) {
                Intent liveListIntent = new Intent(context, LiveListActivity.class);
                context.startActivity(liveListIntent);
                return true;
            }

            // moduleName is decoded only after the live-list check, because that branch ignores
            // every other parameter and returns at once. getQueryParameter has already
            // percent-decoded it, so this is a second pass: a name sent as %2520 arrives as %20
            // and ends as a space. A missing name stays null in the extra.
            if (moduleName != null) {
                try {
                    moduleName = URLDecoder.decode(moduleName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    // Malformed %-sequence: keep the value as already decoded.
                }
            }

            // 9: new event list
            if (moduleTypeInt == 9) {
                Intent activtyListIntent = new Intent(context, NewEventListActivity.class);
                activtyListIntent.putExtra("module_name", moduleName);
                context.startActivity(activtyListIntent);
            } else {
                // Any moduleType other than 3 or 9, including the default 0, opens
                // ModulePageActivity with all four values.
                Intent intentStart = new Intent(context, ModulePageActivity.class);
                intentStart.putExtra("iid", iidLong);
                intentStart.putExtra("module_id", moduleIdInt);
                intentStart.putExtra("module_type", moduleTypeInt);
                intentStart.putExtra("module_name", moduleName);
                context.startActivity(intentStart);
            }
            return true;
        } else if (url.startsWith("http://_finger.press/aid/26")) {
            // goodsId is passed as read, or null when the query lacks it. This route does no
            // numeric parsing.
            Uri uri = Uri.parse(url);
            String goodsId = uri.getQueryParameter("goodsId");
            Intent intent = GoodsDetailActivity.newIntent(context, goodsId);
            context.startActivity(intent);
            return true;
        }

        // false tells the caller that this handler did not take the URL.
        return false;
    }
}
