/*
 * Application subclass that wires this app's screens and handlers into the shared core module at
 * startup. It then serves the core's callbacks: logging out, starting run and rescue screens,
 * starting or stopping the background video service, and callBackApp. callBackApp turns a type
 * code and payload into the matching activity launch. Core-side managers receive concrete
 * Activity, dialog and handler classes here, so they can open app screens without depending on
 * them directly.
 */
package com.zenvolio.app.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alivc.player.AliVcMediaPlayer;
import com.norbetor.android.FMMapSDK;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.database.handler.ShoppingMsgHandler;
import com.zenvolio.app.module.aliplayer.AliLiveVideoPlayFragment;
import com.zenvolio.app.module.aliplayer.BackgroundPlayService;
import com.zenvolio.app.module.aliplayer.CommonAliPlayerActivity;
import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.running.utils.MapUtil;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.activity.signin.GuideViewActivity;
import com.zenvolio.app.util.bridge.BridgeHandlerUrl;
import com.zenvolio.app.util.protocol.ProtocolHandler;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.order.OrderManager;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.index.IndexManager;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.util.share.ShareDialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before any code loaded from secondary
        // dex files is used.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // The map SDK is initialized before super.onCreate, and the player after it.
        FMMapSDK.init(this);
        super.onCreate();
        AliVcMediaPlayer.init(getApplicationContext(), "");

        MapUtil.getInstance();//预先加载;

        // Each setter hands a core-side manager the app class it should launch or use later, so
        // these must run before any code that asks those managers for a screen.
        ProtocolHandleManager.setProtocolClass(ProtocolHandler.class);
        PersonalPageManager.setPersonalPageActivity(PersonalProfileActivity.class);
        BridgeWebView.setHanlderUrlClazz(BridgeHandlerUrl.class);
        IndexManager.setIndexActivity(IndexActivity.class);
        ShareDialogManager.setShareDialogClass(ShareDialog.class);
        OrderManager.setOrderConfirmActivity(OutdoorsOrderConfirmActivity.class);
        ChatService.setShoppingInterface(new ShoppingMsgHandler());

        // clazz is a field inherited from BaseApplication; it is set here to the live video play
        // fragment class.
        clazz = AliLiveVideoPlayFragment.class;
    }

    @Override
    public void logout(Context context, boolean isSwitchUserRole) {
        Intent intent = null;
        // The company_type resource decides which screen follows logout. When it equals "15", the
        // guide screen opens; otherwise the login screen opens.
        if (TextUtils.equals(context.getString(R.string.company_type), "15")) {
            intent = new Intent(context, GuideViewActivity.class);
            // "from" is 2 when the user is switching role, on either screen. Otherwise it is 3 for
            // the guide screen and 4 for the login screen.
            if(isSwitchUserRole){
                intent.putExtra("from", 2);
            }else{
                intent.putExtra("from", 3);
            }
        } else {
            intent = new Intent(context, NewLoginActivity.class);
            if(isSwitchUserRole){
                intent.putExtra("from", 2);
            }else{
                intent.putExtra("from", 4);
            }
        }
        // Starting an activity from a non-Activity context, such as this Application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Intent getRescueTaskIntent(Context context,long clubId){
        return RescueTaskActivity.newIntentWithClubId(context, clubId);
    }

    @Override
    public void startRunActivity(Context context){
        context.startActivity(new Intent(context,MainRunActivity.class));
    }

    @Override
    public void startBackgroundService(String videoUrl,int position){
        // The service is started through the application context, so it is not bound to any
        // activity, and it receives the URL and playback position as extras.
        Intent intent = new Intent(BaseApplication.getContext(),BackgroundPlayService.class);
        intent.putExtra("url",videoUrl);
        intent.putExtra("position",position);
        BaseApplication.getContext().getApplicationContext().startService(intent);
    }

    @Override
    public void stopBackgroundService(){
        // The base class's own stop logic runs first, then BackgroundPlayService is stopped.
        super.stopBackgroundService();
        Intent intent = new Intent(BaseApplication.getContext(),BackgroundPlayService.class);
        BaseApplication.getContext().getApplicationContext().stopService(intent);
    }

    @Override
    public void callBackApp(int type, Activity activity, Object obj) {
        // Type 1 expects an Integer goods id and type 3 expects a Long event id. If obj is of any
        // other class, or the type is not 1 to 4, nothing happens.
        if (type == 1) {
            if (obj instanceof Integer){
                activity.startActivity(GoodsDetailActivity.newIntent(activity, (Integer) obj));
            }
        }else if(type == 3){
            if(obj instanceof  Long){
                Intent intent = new Intent(activity, EventInfoActivity.class);
                intent.putExtra("id", ((Long)obj).longValue());
                activity.startActivity(intent);
            }
        }else if(type == 2){
            try {
                // For type 2, obj's string form must be a JSON object whose "property" field is
                // itself a JSON string.
                JSONObject jsonObject = new JSONObject(obj.toString());
                String name = jsonObject.optString("name");
                String phone = jsonObject.optString("phone");
                String property = jsonObject.optString("property");
                int orderType = jsonObject.optInt("orderType");
                long iid = jsonObject.optLong("iid");
                // When "property" is missing, optString gives "" and parsing it throws
                // JSONException. The exception is caught below, so no order screen opens.
                JSONObject propObject = new JSONObject(property);
                // The map merges the top-level name and phone with type, idCode, startDate and
                // endDate from the nested object. It is serialized with Gson and passed as the
                // fourth argument.
                Map<String,Object> propertyMap = new HashMap<>();
                propertyMap.put("name",name);
                propertyMap.put("phone",phone);
                propertyMap.put("type",propObject.optInt("type"));

                propertyMap.put("idCode",propObject.optString("idCode"));
                propertyMap.put("startDate",propObject.optString("startDate"));
                propertyMap.put("endDate",propObject.optString("endDate"));
                OutdoorsOrderConfirmActivity.startActivityForResultForActivity(activity,orderType,"","", MyGsonUtils.toJson(propertyMap),null,0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(4 == type){
            try {
                // For type 4, obj's string form must be a JSON object with the video URL, the
                // request code and the playback position.
                JSONObject jsonObject = new JSONObject(obj.toString());
                String videoUrl =  jsonObject.optString("url");
                // optInt gives 0 for a missing field, so the result is delivered with request code
                // 0 and playback starts from 0.
                int requestCode = jsonObject.optInt("requestCode");
                int currentPosition = jsonObject.optInt("currentPosition");
                Intent intent = new Intent(activity, CommonAliPlayerActivity.class);
                intent.putExtra("video_url",videoUrl);
                // The playback position travels under the "duration" extra key.
                intent.putExtra("duration",currentPosition);
                activity.startActivityForResult(intent,requestCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
