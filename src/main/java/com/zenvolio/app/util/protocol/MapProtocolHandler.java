/*
 * Routes a tap on a map bubble to the matching detail screen, choosing the target only from the
 * bubble's numeric dtype and passing its did string as the id. Most branches launch with request
 * code 136, so the calling SuperActivity receives their results in onActivityResult under that
 * code. Any dtype not matched starts nothing.
 */
package com.zenvolio.app.util.protocol;

import android.content.Intent;
import android.text.TextUtils;

import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.module.camp.activity.CampsiteDetailActivity;
import com.zenvolio.app.module.game.GameDetailActivity;
import com.zenvolio.app.module.game.GameHomeActivity;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

public class MapProtocolHandler {

    /**
     * 处理地图样式中的事件
     */
    public static void handleEvent(SuperActivity superActivity, Bubble bubble) {
        // Types 1, 10 and 11 share one feed detail screen; a did of "-1" only shows a toast and
        // returns before any parsing.
        if (bubble.getDtype() == 1 || bubble.getDtype() == 10 || bubble.getDtype() == 11) {
            if (bubble.getDid().equals("-1")){
                BaseUtils.showToast(superActivity,"正在发送中");
                return;
            }
            Intent intent = new Intent(superActivity, NewFeedDetailActivity.class);
            // Long.parseLong throws NumberFormatException for a non-numeric did, and so do the
            // other parsing branches (types 3, 4, 5, 12 and 14).
            intent.putExtra("id", Long.parseLong(bubble.getDid()));
            superActivity.startActivityForResult(intent, 136);
        } else if (bubble.getDtype() == 2) {
            Intent intent = new Intent(superActivity, VideoPlayNewVersionActivity.class);
            // Type 2 passes did unparsed, as a room number string, and types 6 and 7 pass their
            // ids the same way.
            intent.putExtra("room_number", bubble.getDid());
            superActivity.startActivityForResult(intent, 136);
        } else if (bubble.getDtype() == 3) {
            GameHomeActivity.startActivity(superActivity, Long.parseLong(bubble.getDid()), superActivity.getBindIid(), "");
        } else if (bubble.getDtype() == 4) {
            GameDetailActivity.startActivity(superActivity, Long.parseLong(bubble.getDid()), superActivity.getBindIid());
        } else if (bubble.getDtype() == 5) {
            Intent intent = new Intent(superActivity, EventInfoActivity.class);
            intent.putExtra("id", Long.parseLong(bubble.getDid()));
            intent.putExtra("extra_title", "");
            superActivity.startActivityForResult(intent, 136);
        } else if (bubble.getDtype() == 6) {
            Intent intent = new Intent(superActivity, InformationDetailActivity.class);
            intent.putExtra("information_id", bubble.getDid());
            superActivity.startActivityForResult(intent, 136);
        } else if (bubble.getDtype() == 7) {
            OutdoorsDetailActivity.start(superActivity,1,bubble.getDid(),"",136);
        } else if (bubble.getDtype() == 9) {
            LogUtils.e("MapProtocalHandler",bubble.getDid());
            // For type 9, did may hold dash-separated parts. Only the first part is used, and only
            // when it is all digits, so "42-7" opens trip 42 and "abc-7" does nothing.
            String[] args = bubble.getDid().split("-");
            if (args!=null && args.length>0){
                if (!TextUtils.isEmpty(args[0]) && TextUtils.isDigitsOnly(args[0])){
                    superActivity.startActivityForResult(TripDetailActivity.newIntent(superActivity,Long.valueOf(args[0])),136);
                }
            }
        } else if (bubble.getDtype() == 12) {
            superActivity.startActivityForResult(LiveDetailActivity.newIntent(superActivity,Long.parseLong(bubble.getDid())),136);
        } else if (bubble.getDtype() == 14) {
            // The campsite screen is started through its own helper, with null as the last
            // argument and no request code here.
            CampsiteDetailActivity.startActivity(superActivity, Long.parseLong(bubble.getDid()), null);
        }
    }
}
