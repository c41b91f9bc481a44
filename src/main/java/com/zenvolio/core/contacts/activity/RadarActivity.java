/*
 * Shows a radar screen that places nearby users in ten fixed avatar slots and lets the viewer send
 * friend requests to them. A single location fix from the location listener feeds a timer that
 * asks the server for nearby users every three seconds. Each new user takes a random free slot,
 * plays a ping and gets a status code in ridStatusMap. Tapping a slot opens a detail popup whose
 * add button reads that code, and request replies and the two handler callbacks update the code
 * and the slot's status icon, which they find by its role-id tag. Location, timer, sound,
 * animation and listeners are released in onDestroy.
 */
package com.zenvolio.core.contacts.activity;

import android.Manifest;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.LbsRadarUsersListParam;
import com.zenvolio.core.network.restful.api.request.account.LbsRadarUsersListResponse;
import com.zenvolio.core.network.restful.api.request.account.LocationRoles;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RadarActivity extends AppBarActivity implements ApplyFriendHandler.ApplyFriendChangeListener,
        com.zenvolio.core.database.handler.ContactHandler.ContactChangeListener{

    /**
     * Started in startLocation and stopped after the first non-null fix, and again in onDestroy.
     */
    private LocationManager locationManager;
    private Timer timer;
    /**
     * Zero until the first fix arrives; the timer task treats a zero in either coordinate as no
     * fix yet and skips the request.
     */
    private double longitude;
    private double latitude;

    /**
     * Role ids already placed in a slot; both loops in loadData skip these, and the two change
     * callbacks only react to ids in this list.
     */
    private ArrayList<Long> roleIds = new ArrayList<>();

    /**
     * The ten slot views, indexed 0 to 9 in the order added in onCreate; randomInt picks the index
     * for each new user.
     */
    private ArrayList<View> personViews = new ArrayList<>(10);

    // 雷达页人的头像布局
    private View avatarInfoV;
    private ImageView avatarIv;
    private TextView nameTv;
    private TextView msgTv;
    private Button addBtn;

    private ImageView searchIv;
    private LinearLayout allFriendLayout;

    /**
     * Plays the looping radar sweep (soundId) and a ping for each new user (soundId2); streamId is
     * the looping stream, the one paused and resumed with the activity.
     */
    private SoundPool soundPool;
    private int soundId;
    private int soundId2;
    private int streamId;

    /**
     * Set in onPause so that onResume only resumes the loop after a real pause, not on the first
     * resume after onCreate.
     */
    private boolean isPause;
    /**
     * Per-role status read by the popup: 0 not a friend, 1 already a friend, 2 the other user has
     * sent a request, 3 this user's request has been sent.
     */
    private Map<Long, Integer> ridStatusMap = new HashMap<>();
    /**
     * Role of the slot last tapped; the add button sends its request for this role, so it only
     * holds a value after a slot click.
     */
    private UserRole clickedUserRole;

    /**
     * Slot indexes already taken, filled by randomInt and never cleared, so each slot keeps its
     * first user.
     */
    private ArrayList<Integer> indexes = new ArrayList<>();

    /**
     * Users accepted for display, capped at ten to match the slots.
     */
    private ArrayList<LocationRoles> locationRoles = new ArrayList<>();

    /**
     * Created with the activity on the main thread, so posted runnables run there; used for the
     * animation start and the callbacks' view updates.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);
        setAppBarVisible(false);
        locationManager = new LocationManager();
        personViews.add(findViewById(R.id.one));
        personViews.add(findViewById(R.id.two));
        personViews.add(findViewById(R.id.three));
        personViews.add(findViewById(R.id.four));
        personViews.add(findViewById(R.id.five));
        personViews.add(findViewById(R.id.sex));
        personViews.add(findViewById(R.id.seven));
        personViews.add(findViewById(R.id.eight));
        personViews.add(findViewById(R.id.nine));
        personViews.add(findViewById(R.id.ten));

        addBtn = (Button) findViewById(R.id.btnAdd);
        nameTv = (TextView) findViewById(R.id.tvName);
        msgTv = (TextView) findViewById(R.id.tvMessage);
        avatarInfoV = findViewById(R.id.avatar_info_v);
        avatarIv = (ImageView) findViewById(R.id.ivAvatar);
        searchIv = (ImageView) findViewById(R.id.leida_search_iv);
        allFriendLayout = (LinearLayout) findViewById(R.id.all_friend_layout);

        findViewById(R.id.leida_back_btn).setOnClickListener(this);
        addBtn.setOnClickListener(this);
        avatarInfoV.setOnClickListener(this);
        // Registered here and removed in onDestroy; both callbacks below change views and the
        // status map.
        ApplyFriendHandler.instance().setListener(this);
        ContactHandler.getInstance().addListener(this);

        ImageView userIconIv = (ImageView) findViewById(R.id.leida_user_icon);
        Glide.with(this).load(BaseUtils.transformImageUrl(BaseApplication.getCurrentUserRole(bindIid).getImgPath(),67.33F,67.33F))
                .placeholder(R.drawable.placeholder_avatar210)
                .bitmapTransform(new CircleCropTransformation(this)).into(userIconIv);

        final Animation searchAnim = AnimationUtils.loadAnimation(this,R.anim.radar_search);
        // Posted rather than started directly, so the animation begins on a later pass of the main
        // loop, after onCreate returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchIv.startAnimation(searchAnim);
            }
        });

        // On Android 6.0 and later, fine location must be granted at run time; location is started
        // below whatever the result.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            needPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            checkPermissions(needPermissions);
        }
        startLocation();
        // Runs at once and then every 3000 ms on the timer's own thread; runs that happen before a
        // fix has arrived return early.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(latitude == 0 || longitude == 0)
                    return;
                loadData();
            }
        }, 0, 3 * 1000);




        // At most three streams at once: the loop plus overlapping pings.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC,0);
        soundId = soundPool.load(this,R.raw.radar,1);
        soundId2 = soundPool.load(this,R.raw.radar2,1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Called once for each loaded sample, both the radar loop and the ping. Only the
                // radar loop starts here. The -1 loop count repeats the sweep sound until it is
                // stopped.
                if(sampleId == soundId)
                    streamId = soundPool.play(soundId,1,0.3F,1,-1,1);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // clickedUserRole was set by the slot click that opened the popup holding this button.
        if (id == R.id.btnAdd) {
            applyAddFriend(clickedUserRole.getId());
        } else if (id == R.id.avatar_info_v) {
            avatarInfoV.setVisibility(View.GONE);
        } else if (id == R.id.leida_back_btn) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isPause){
            isPause = false;
            soundPool.resume(streamId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        soundPool.pause(streamId);
    }

    @Override
    public void onBackPressed() {
        // A visible detail popup is closed first, so back only leaves the screen when no popup is
        // shown.
        if (avatarInfoV.getVisibility() == View.VISIBLE)
            avatarInfoV.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    private void loadData() {
        LbsRadarUsersListParam param = new LbsRadarUsersListParam(BaseApplication.getAccessToken());
        param.setApiLng(longitude);
        param.setApiLat(latitude);
        ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<LbsRadarUsersListResponse>(this) {
            @Override
            public void onResponse(LbsRadarUsersListResponse response) {
                super.onResponse(response);
                if(!response.isSuccess())
                    return;
                List<LocationRoles> locations = response.getLocations();
                // Ten entries means every slot is used, so nothing more is added and randomInt is
                // not called, which keeps its search loop finite.
                if(locationRoles.size() > 9)
                    return;
                // Appends unseen users until the list holds ten; for example, with 7 held and 5
                // new ones, 3 are added and the rest are dropped.
                for (LocationRoles locationRole : locations) {
                    if(roleIds.contains(locationRole.getRoles().getId()))
                        continue;
                    locationRoles.add(locationRole);
                    if(locationRoles.size() > 9)
                        break;
                }
                // Walks the whole list but only sets up entries not yet in roleIds, which are the
                // ones added just now.
                for (final LocationRoles locationRole : locationRoles) {
                    if(roleIds.contains(locationRole.getRoles().getId()))
                        continue;
                    // A loop count of 1 plays the ping twice, with left volume 1 and right volume
                    // 0.3 as for the sweep.
                    soundPool.play(soundId2,1,0.3F,1,1,1);
                    roleIds.add(locationRole.getRoles().getId());
                    int index = randomInt();
                   View view = personViews.get(index);
                    view.setVisibility(View.VISIBLE);
                    ImageView iconIv = (ImageView) view.findViewById(R.id.radar_roles_icon);
                    ImageView statusIv = (ImageView) view.findViewById(R.id.radar_roles_status_iv);
                    // The role id on the status icon lets applyAddFriend and the callbacks find
                    // this icon with findViewWithTag on allFriendLayout.
                    statusIv.setTag(locationRole.getRoles().getId());
                    Glide.with(RadarActivity.this)
                            .load(BaseUtils.transformImageUrl(locationRole.getRoles().getImgPath(),40,40))
                            .placeholder(R.drawable.placeholder_avatar120)
                            .bitmapTransform(new CircleCropTransformation(RadarActivity.this)).into(iconIv);
                    ((TextView) view.findViewById(R.id.radar_roles_name_tv)).setText(locationRole.getRoles().getNickname());

                    // Friends keep the icon's layout image visible; for others it stays hidden
                    // until a request changes their status.
                    if(locationRole.getRoles().isFriend()){
                        ridStatusMap.put(locationRole.getRoles().getId(),1);
                    }else{
                        ridStatusMap.put(locationRole.getRoles().getId(),0);
                        statusIv.setVisibility(View.INVISIBLE);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup is refilled on each tap from this slot's role and its
                            // current status code, so later status changes show the next time the
                            // slot is tapped.
                            clickedUserRole = locationRole.getRoles();
                            avatarInfoV.setVisibility(View.VISIBLE);
                            Glide.with(RadarActivity.this).load(BaseUtils.transformImageUrl(locationRole.getRoles().getImgPath(), 67.33F, 67.33F))
                                    .placeholder(R.drawable.placeholder_avatar210)
                                    .bitmapTransform(new CircleCropTransformation(RadarActivity.this)).into(avatarIv);
                            nameTv.setText(locationRole.getRoles().getNickname());
                            msgTv.setVisibility(View.GONE);

                            // Unboxes the stored code; every placed role got one just above.
                            switch (ridStatusMap.get(clickedUserRole.getId())) {
                                case 0:
                                    addBtn.setText("加好友");
                                    addBtn.setEnabled(true);
                                    break;
                                case 1:
                                    addBtn.setText("已经是你的朋友");
                                    addBtn.setEnabled(false);
                                    break;
                                case 2:
                                    msgTv.setText("请求添加你为朋友");
                                    msgTv.setVisibility(View.VISIBLE);
                                    addBtn.setText("加好友");
                                    addBtn.setEnabled(true);
                                    break;
                                case 3:
                                    addBtn.setText("好友请求已发送");
                                    addBtn.setEnabled(false);
                                    break;
                            }
                        }
                    });
                }
            }


        }, new MyResponseErrorListener(this){

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(apiRequest,false);
    }

    /**
     * Draws 0 to 9 until it finds an index not in indexes, records it and returns it. It must only
     * run while fewer than ten slots are taken, or the loop never ends; loadData's cap of ten
     * keeps to that.
     */
    private int randomInt() {
        boolean first = true;
        int index = 0;
        Random random  = new Random();
        while(first){
            index = random.nextInt(10);
            if(!indexes.contains(index)){
                indexes.add(index);
                first = false;
            }
        }
        return index;
    }

    /**
     * Keeps only the first non-null location and stops locating, so every request uses that single
     * fix.
     */
    private void startLocation() {
        locationManager.startLocate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if(location != null){
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    locationManager.stopLocate();
                }
            }
        });
    }

    /**
     * Sends a friend request to roleId with an empty message. On success the popup closes and the
     * status moves on: a pending request from the other user (2) becomes friend (1), any other
     * non-friend becomes sent (3), and the matching icon is shown.
     */
    private void applyAddFriend(final long roleId){
        FriendsApplyParam param = new FriendsApplyParam(BaseApplication.getAccessToken());
        param.setApiMessage("");
        param.setApiApplyId(roleId);
        ApiRequest request = new ApiRequest(param
                , new MyResponseListener<FriendsApplyResponse>(this) {
            @Override
            public void onResponse(FriendsApplyResponse response) {
                super.onResponse(response);
                if(response.isSuccess()) {
                    avatarInfoV.setVisibility(View.GONE);
                    // Already friends: the icon and status stay as they are.
                    if(ridStatusMap.get(roleId) == 1)
                        return;

                    if(ridStatusMap.get(roleId) == 2) {
                        ((ImageView) allFriendLayout.findViewWithTag(roleId)).setImageResource(R.drawable.skin_icon_radar_isfriend);
                        ridStatusMap.remove(roleId);
                        ridStatusMap.put(roleId,1);
                    } else {
                        ((ImageView) allFriendLayout.findViewWithTag(roleId)).setImageResource(R.drawable.skin_icon_radar_wait);
                        ridStatusMap.remove(roleId);
                        ridStatusMap.put(roleId,3);
                    }
                    allFriendLayout.findViewWithTag(roleId).setVisibility(View.VISIBLE);
                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }


    /**
     * Acts only on events with syscode 30001 for roles on the radar, marking them as having sent a
     * request (2) with the hi icon unless they are already friends; the view work is posted to the
     * main-thread handler.
     */
    @Override
    public void applyFriendChange(final ApplyFriend applyFriend) {
        if(applyFriend == null)
            return;
        if(roleIds.contains(applyFriend.getRid()) && applyFriend.getSyscode() == 30001){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(ridStatusMap.get(applyFriend.getRid()) == 1)
                        return;
                    ((ImageView) allFriendLayout.findViewWithTag(applyFriend.getRid())).setImageResource(R.drawable.skin_icon_radar_hi);
                    ridStatusMap.remove(applyFriend.getRid());
                    ridStatusMap.put(applyFriend.getRid(),2);
                    allFriendLayout.findViewWithTag(applyFriend.getRid()).setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Only switchType 0 is handled: a contact whose id is on the radar is marked as friend (1)
     * with the friend icon, through the main-thread handler.
     */
    @Override
    public void onChange(final int switchType,final Contact contact) {
        if(switchType == 0){
            final long rid = contact.getId();
            if(roleIds.contains(rid)){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageView) allFriendLayout.findViewWithTag(rid)).setImageResource(R.drawable.skin_icon_radar_isfriend);
                        ridStatusMap.remove(rid);
                        ridStatusMap.put(rid,1);
                        allFriendLayout.findViewWithTag(rid).setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }


    /**
     * Stops location, both sounds' pool, the animation, both listeners and the timer when the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        locationManager.stopLocate();
        soundPool.stop(soundId);
        soundPool.release();
        searchIv.clearAnimation();
        ApplyFriendHandler.instance().removeListener(this);
        ContactHandler.getInstance().removeListener(this);
        if(timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
