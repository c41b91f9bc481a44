/*
 * Application base that starts the app's libraries at launch and keeps process-wide login state in
 * static fields: access token, user id, current interest id, cached user roles and avatars, and
 * two database sessions. Each getter fills its cache lazily from SharedPreferences, AccountHandler
 * or LocalAvatarHandler, and setters write back to the same store. The role list is kept with the
 * role for the current interest id first. Finding that role goes through getCurrentUserRole, which
 * reads the list without reordering so the two do not call each other endlessly. Subclasses supply
 * logout, start and rescue-intent behaviour.
 */
package com.zenvolio.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import com.ali.aliyunshortvideo.downloader.DownloaderManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.baidu.mapapi.SDKInitializer;
import com.duanqu.qupai.jni.ApplicationGlue;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.dao.DaoMaster;
import com.zenvolio.core.database.dao.DaoSession;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.database.handler.LocalAvatarHandler;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.style.StyleUtils;
import com.zenvolio.core.video.fragment.BaseAliLiveVideoFragment;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public abstract class BaseApplication extends Application {

    public static boolean WATER_VIDEO;
    public static final boolean CROSS_WORLD = false;
    public static int currentPosition = -1;

    /**
     * 0 means not loaded; getCurrentIid then asks BaseUtils for the company interest id.
     */
    private static long currentIid;
    private static int launcherCount;

    public static boolean changeUser;//用户登陆账号已改变

    /**
     * Null means not loaded, and the next getUserRoleList reads it from AccountHandler.
     * setAccessToken sets it back to null so the new account's roles are read.
     */
    protected static List<UserRole> userRoleList;
    private static List<Avatar> avatars;


    /**
     * 0 means not cached; getUserId_2 then reads login_userid.
     */
    protected static long userId;
    protected static String accessToken;


    /**
     * Per-user database named after the user id; setUserId drops both so the next getDaoSession
     * opens the new user's file.
     */
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;


    /**
     * Shared database global_finger.db, opened the same way for every user.
     */
    private static DaoMaster daoLoginMaster;
    private static DaoSession daoLoginSession;

    protected static Context context;
    private RefWatcher refWatcher;
    public static boolean isJoinWorld = Boolean.FALSE;
    /**
     * Started but not yet stopped activities; the lifecycle callbacks below treat 0 as the app
     * being in the background.
     */
    public static int count = 0;
    public static boolean isBackgroud = false;

    public static boolean orientation = false ;

    public static void setIsUseStyle(boolean isStyle) {
        if(isStyle){
            setSkinRoot(StyleUtils.getCurrentStyleTarget(), true);
        }else{
            setSkinRoot("", Boolean.FALSE);
        }
    }

    /**
     * Casts the application context, so the running Application must be a BaseApplication subclass
     * or a ClassCastException follows.
     */
    public static RefWatcher getRefWatcher(Context context) {
        BaseApplication baseApplication = (BaseApplication) context.getApplicationContext();
        return baseApplication.refWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so static getters such as getDaoSession and getCurrentIid can work
        // without a passed context.
        context = this.getApplicationContext();
        refWatcher = LeakCanary.install(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
             StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
        }
        x.Ext.init(this);
        RequestManager.init(context);
        loadLibs();
        QupaiHttpFinal.getInstance().initOkHttpFinal();
        com.aliyun.vod.common.httpfinal.QupaiHttpFinal.getInstance().initOkHttpFinal();

        DownloaderManager.getInstance().init(this);
        ApplicationGlue.initialize(this);

        //初始化百度地图SDK

        SDKInitializer.initialize(this);

        //异步解压在线编辑的皮肤
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // Runs off the main thread so unzipping does not hold up onCreate.
                StyleUtils.unzipSkin();
                return null;
            }
        });

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Going from 0 to 1 started activity means the app came back to the foreground, so
                // the audio notification is refreshed.
                if (count == 0) {
                    isBackgroud = false;
                    AudioUtils.sendNotify(BaseApplication.this);
                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                count--;
                // Reaching 0 means every activity has stopped; the notification is refreshed only
                // while MusicService's player is playing.
                if (count == 0) {
                    isBackgroud = true;
                    if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()) {

                        AudioUtils.sendNotify(BaseApplication.this);
                    }
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        //路由初始化
        if (isDebugAPouter) {
            // isDebugAPouter is a private field set to true and never changed in this class, so
            // debug mode and logging are always on; they are set before init below.
            ARouter.openDebug();
            ARouter.openLog();
        }
        ARouter.init(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * While no token is stored, each call reads login_token from SharedPreferences again.
     */
    public static synchronized String getAccessToken() {
        if (accessToken == null) {
            accessToken = SharedPreferencesUtils.getString("login_token", null);
        }
        return accessToken;
    }

    /**
     * Changing the token closes the chat client and clears the user id and role cache, so later
     * getters reload them for the new account. A null token also clears the bound phone. The DAO
     * sessions stay as they are; setUserId resets those.
     */
    public static synchronized void setAccessToken(String token) {
        ChatUtils.closeClient("setAccessToken");
        if (token == null) {
            SharedPreferencesUtils.put("account_bind_phone", null);
        }
        SharedPreferencesUtils.put("login_token", token);
        accessToken = token;
        changeUser = true;
        userId = 0;
        userRoleList = null;
    }

    public static long getCurrentIid() {
        // 0 counts as unset, so an interest id of 0 is never cached and each call asks BaseUtils
        // again.
        if (currentIid == 0) {
            currentIid = BaseUtils.getCompanyInterestId(context);
        }
        return currentIid;
    }

    public static void setCurrentIid(long iid) {
        currentIid = iid;
    }

    public static int getLauncherCount() {
        return launcherCount;
    }

    public static void setLauncherCount(int launcherCount) {
        BaseApplication.launcherCount = launcherCount;
    }

    private static DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            // The file name comes from getUserId_2, so the user id must be known first; with no
            // stored id the file is 0_finger.db.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    getUserId_2() + "_finger.db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * Created once and reused until setUserId nulls daoMaster and daoSession.
     */
    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(getContext());
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    private static DaoMaster getLoginDaoMaster(Context context) {
        if (daoLoginMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    "global_finger.db", null);
            daoLoginMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoLoginMaster;
    }

    public static synchronized DaoSession getLoginDaoSession() {
        if (daoLoginSession == null) {
            if (daoLoginMaster == null) {
                daoLoginMaster = getLoginDaoMaster(getContext());
            }
            daoLoginSession = daoLoginMaster.newSession();
        }
        return daoLoginSession;
    }


    public static Avatar getAvatar() {
        // Needs a role for the current interest id; getCurrentUserRole returns null otherwise and
        // the chained getInterestId call fails.
        return getAvatarByInterestId(getCurrentUserRole(getCurrentIid()).getInterestId());
    }


    /**
     * A null or empty cache is reloaded from LocalAvatarHandler for the current user id. Returns
     * the first avatar with the given interest id, or null.
     */
    public static synchronized Avatar getAvatarByInterestId(long interestId) {
        if (avatars == null || avatars.size() == 0) {
            avatars = LocalAvatarHandler.getAvatars(getUserId_2());
        }
        if (avatars != null) {
            for (Avatar avatar : avatars
            ) {
                if (avatar.getInterestId() == interestId)
                    return avatar;
            }
        }
        return null;
    }

    public static synchronized void updateUserRole(UserRole userRole) {
        updateUserRoleOfRoleList(userRole);
        AccountHandler.updateUserRole(userRole);
    }

    /**
     * Replaces the role at the same index so the current-role-first order is kept; a role whose id
     * is not in the list is neither added nor saved here.
     */
    public static synchronized void updateUserRoleOfRoleList(UserRole userRole) {
        if (userRoleList != null) {
            for (int i = 0; i < userRoleList.size(); i++) {
                if (userRoleList.get(i).getId() == userRole.getId()) {
                    userRoleList.remove(i);
                    userRoleList.add(i, userRole);
                    return;
                }
            }
        }
    }

    public static synchronized UserRole getRoleByRoleId(long id) {
        // Going through getUserRoleList also moves the current role to the top before the search.
        userRoleList = getUserRoleList();
        if (userRoleList != null) {
            for (int i = 0; i < userRoleList.size(); i++) {
                if (userRoleList.get(i).getId() == id) {
                    return userRoleList.get(i);
                }
            }
        }
        return null;
    }

    public static synchronized UserRole getRoleByInterestName(String name) {
        userRoleList = getUserRoleList();
        if (userRoleList != null) {
            for (int i = 0; i < userRoleList.size(); i++) {
                // Each role needs a non-null interest name, since equals is called on it.
                if (userRoleList.get(i).getInterestName().equals(name)) {
                    return userRoleList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 根据兴趣圈id查找Role的id
     */
    public static synchronized long getRoleIdByInterestId(long iid) {
        // Returns 0 when no role has that interest id.
        List<UserRole> userRoleList = getUserRoleList();
        if (userRoleList != null) {
            for (int i = 0; i < userRoleList.size(); i++) {
                UserRole userRole = userRoleList.get(i);
                long interestId = userRole.getInterestId();
                if (iid == interestId) {
                    return userRole.getId();
                }
            }
        }
        return 0;
    }

    public static synchronized UserRole getRoleByInterestId(long iid) {
        List<UserRole> userRoleList = getUserRoleList();
        if (userRoleList != null) {
            for (int i = 0; i < userRoleList.size(); i++) {
                UserRole userRole = userRoleList.get(i);
                long interestId = userRole.getInterestId();
                if (iid == interestId) {
                    return userRole;
                }
            }
        }
        return null;
    }


    public static synchronized List<UserRole> getUserRoleList() {
        // Loaded once into a new ArrayList, so adding or removing here leaves the list object
        // AccountHandler returned unchanged. Every call then moves the current role to index 0.
        if (userRoleList == null) {
            userRoleList = new ArrayList<UserRole>();
            userRoleList.addAll(AccountHandler.getUserRoleList());
        }
        setCurrentUserRoleTopOfList(userRoleList);
        return userRoleList;
    }

    /**
     * 不将当前兴趣圈置于顶部
     */
    private static synchronized List<UserRole> getUserRoleListNotSetTop() {
        // Used by getCurrentUserRole; calling getUserRoleList there would reorder through
        // setCurrentUserRoleTopOfList, which calls getCurrentUserRole again.
        if (userRoleList == null) {
            userRoleList = new ArrayList<UserRole>();
            userRoleList.addAll(AccountHandler.getUserRoleList());
        }
        return userRoleList;
    }


    public static synchronized void setUserRoleList(List<UserRole> list) {
        // The incoming list is reordered before it is copied in, so the cache and the saved list
        // both start with the current role. Null empties the cache and sets it to null so the next
        // read reloads from AccountHandler. When list is the cache itself, clearing is skipped
        // because it would also empty list.
        userRoleList = getUserRoleList();
        setCurrentUserRoleTopOfList(list);
        if (list == null) {
            userRoleList.clear();
            userRoleList = null;
        } else if (userRoleList != list) {
            userRoleList.clear();
            userRoleList.addAll(list);
        }
        AccountHandler.saveUserRoleList(list);
    }

    /**
     * 将当前角色的兴趣圈置于顶部
     */
    private static synchronized void setCurrentUserRoleTopOfList(List<UserRole> list) {
        // Returns early when no role matches the current interest id or its interest is null.
        // Example: interest ids [5, 9, 12] with current iid 9 become [9, 5, 12]; if 9 is already
        // first or absent, nothing moves.
        if (list == null || getCurrentUserRole(getCurrentIid()) == null || getCurrentUserRole(getCurrentIid()).getInterest()==null)
            return;
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getInterestId() == getCurrentUserRole(getCurrentIid()).getInterestId()) {
                index = i;
                break;
            }
        }
        if (index != -1 && index != 0) {
            UserRole obj = list.get(index);
            list.remove(index);
            list.add(0, obj);
        }
    }

    public static synchronized void addUserRoleToList(UserRole userRole) {
        // Appended at the end; it only moves to the top if it is the current role, on the next
        // getUserRoleList call.
        userRoleList = getUserRoleList();
        if (userRoleList != null) {
            userRoleList.add(userRole);
        }
        AccountHandler.saveUserRole(userRole);
    }

    public static synchronized void addUserRolesToList(List<UserRole> list) {
        userRoleList = getUserRoleList();
        // The identity check stops the cache being added to itself; roles with ids already in the
        // list are still added again.
        if (userRoleList != null && list != null && userRoleList != list) {
            userRoleList.addAll(list);
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AccountHandler.saveUserRole(list.get(i));
            }
        }
    }

    /**
     * 0 means unset, so each call reads login_userid until a non-zero id is stored.
     */
    public static synchronized Long getUserId_2() {
        if (userId == 0) {
            userId = SharedPreferencesUtils.getLong("login_userid", 0L);
        }
        return userId;
    }

    /**
     * Drops the per-user DAO objects so the next getDaoSession opens the database file for the new
     * id.
     */
    public static synchronized void setUserId(long id) {
        daoMaster = null;
        daoSession = null;
        userId = id;
        SharedPreferencesUtils.put("login_userid", id);
    }

    public static synchronized UserRole getCurrentUserRole(long interestId) {
        // Uses the unordered list to avoid the reorder loop; logs and returns null when no role
        // has that interest id.
        List<UserRole> userRoleList = getUserRoleListNotSetTop();
        for (int i = 0; i < userRoleList.size(); i++) {
            UserRole userRole = userRoleList.get(i);
            long roleInterestId = userRole.getInterestId();
            if (interestId == roleInterestId) {
                return userRole;
            }
        }
        LogUtils.e("BaseApplication getCurrentUserRole", "currentUserRole is null");
        return null;
    }

    public static void setCurrentUserRole(UserRole currentUserRole) {
        setCurrentUserRole(currentUserRole, true);
    }


    public static synchronized void setAvatars(List<Avatar> list) {
        BaseApplication.avatars = list;
        if (list != null)
            LocalAvatarHandler.saveAvatars(list);
    }


    /**
     * A non-null role stores its interest id and role id. A role already in the list by id is
     * updated only when isUpdate is true; an unknown role is appended and saved. Null resets the
     * stored role id to 0 and the interest id to the company default.
     */
    public static synchronized void setCurrentUserRole(UserRole userRole, boolean isUpdate) {
        if (userRole != null) {
            setCurrentIid(userRole.getInterestId());
            SharedPreferencesUtils.put("current_role_id", userRole.getId());
            List<UserRole> userRoleList = getUserRoleList();
            boolean isContain = false;
            for (int i = 0; i < userRoleList.size(); i++) {
                UserRole ur = userRoleList.get(i);

                if (userRole.getId() == ur.getId()) {
                    isContain = true;
                    break;
                }
            }
            if (isContain) {
                if (isUpdate)
                    updateUserRole(userRole);
            } else {
                addUserRoleToList(userRole);
            }
        } else {
            SharedPreferencesUtils.put("current_role_id", 0L);
            setCurrentIid(BaseUtils.getCompanyInterestId(context));
        }
    }

    /**
     * With isTopAll, the reordered list is also saved through setUserRoleList, which skips the
     * clear because it gets the cache itself. Otherwise only the in-memory order changes.
     */
    public static synchronized void setCurrentUserRoleAndTop(UserRole userRole, boolean isTopAll) {
        setCurrentUserRole(userRole, false);
        if (isTopAll)
            setUserRoleList(userRoleList);
        else
            setCurrentUserRoleTopOfList(userRoleList);
    }

    public abstract Intent getRescueTaskIntent(Context context, long iid);


    private static void setSkinRoot(String skinPath, boolean isStyle) {

    }
    public abstract void logout(Context activity, boolean isFinish);

    public abstract void startRunActivity(Context context);

    /**
     * Empty by default; subclasses override it when they run a background service.
     */
    public void startBackgroundService(String token, int iid) {
    }

    public void stopBackgroundService() {
    }

    public void callBackApp(int type, Activity activity, Object object) {
    }

    public void loadLibs() {
        // System.loadLibrary throws UnsatisfiedLinkError if any library is missing, which stops
        // onCreate before the SDK init calls that follow.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("qupai-media-thirdparty");
        System.loadLibrary("qupai-media-jni");
        System.loadLibrary("fdk-aac");
        System.loadLibrary("live-openh264");
        System.loadLibrary("QuCore-ThirdParty");
        System.loadLibrary("QuCore");
        System.loadLibrary("FMKernel");
    }

    //是否开启ARouter调试模式和日志
    private boolean isDebugAPouter = true;


    /**
     * Returns whatever a subclass stored in clazz; null if none did.
     */
    public Class<? extends BaseAliLiveVideoFragment> getClazz() {
        return clazz;
    }

    protected Class<? extends BaseAliLiveVideoFragment> clazz;


    /**
     * Android calls onTerminate only in emulated process environments, so this ARouter cleanup
     * does not run on real devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        ARouter.getInstance().destroy();
    }

}
