/*
 * Shows the user's roles, except the one whose interest is the company work circle, as a sliding
 * drawer menu whose items are built and animated through ViewAnim. The role list is read on a
 * background task, and local broadcasts can refresh it or switch roles. A role switch blocks input
 * and dedupes through setChanged, resets conversation and unread state, queues a friends fetch,
 * makes the role current and restarts IndexActivity. The fetched friends replace that role's
 * stored contacts off the UI thread, and a contacts-update broadcast follows. getStartIndex and
 * getEndIndex estimate which items are visible so takeScreenShot can blur the content and reveal
 * only those.
 */
package com.zenvolio.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.third.slide.MenuItem;
import com.zenvolio.app.third.slide.Resourceble;
import com.zenvolio.app.third.slide.Shotable;
import com.zenvolio.app.third.slide.ViewAnim;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllResponse;
import com.zenvolio.core.network.restful.api.request.account.RoleFriend;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpellUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

/**
 * The fragment is both the Shotable and the ViewAnim listener, so ViewAnim calls back into
 * addViewToContainer, changeRole and the home-button hooks here.
 */
public class LeftMenuFragment extends SuperFragment implements Shotable, ViewAnim.ViewAnimatorListener {
    /**
     * Holds one entry per role from the last createMenuList call; its size is the divisor
     * getStartIndex and getEndIndex use to turn pixel heights into item indices.
     */
    private List<MenuItem> list = new ArrayList<>();
    private View rootView;

    /**
     * Stays null until the first load completes, because createMenuList is the only place that
     * assigns it.
     */
    private ViewAnim viewAnimator;
    private LinearLayout linearLayout;
    private DrawerLayout drawerLayout;

    /**
     * The flag is raised by the update broadcast and cleared in dataChanged before reloading.
     */
    private boolean isShouldUpdate;//用于标记列表是否需要更新，为true时在dataChanged中刷新列表

    private View closeView;
    private ScrollView scrollLayout;

    /**
     * Each loadData call replaces this reference, so onDestroy can cancel only the most recent
     * load.
     */
    private AsyncTask mLoadDataTask;

    @SuppressWarnings("unused")
    public void dataChanged() {
        // Clearing the flag before reloading means a second dataChanged call with no new broadcast
        // does nothing.
        if (isShouldUpdate) {
            isShouldUpdate = false;
            loadData(true);
        }
    }

    @SuppressWarnings("unused")
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sliding_menu, container, false);
        // The receiver is registered with the view but unregistered in onDestroy, so it keeps
        // receiving while the fragment exists, even after its view is gone.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new UpdateBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // These are literal action strings; senders must use exactly this text, because onReceive
        // matches it in its switch.
        filter.addAction("LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_UPDATE");
        filter.addAction("LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_CHANGE_ROLE");
        filter.addAction("LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_JOIN_WORLD");
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookups use the rootView kept from onCreateView, and the status-bar adjustment needs
        // closeView, so it has to come after them.
        linearLayout = (LinearLayout) rootView.findViewById(R.id.drawer_id);
        scrollLayout = (ScrollView) rootView.findViewById(R.id.scroll_layout);
        closeView = rootView.findViewById(R.id.colse);
        adjusSlideMenuStatusBar();

        // The first load builds the menu; later loads from dataChanged or onActivityResult only
        // ask the existing animator to refresh its roles.
        loadData(false);
    }

    @Override
    public void onDestroy() {
        // cancel(true) keeps onPostExecute from running after destruction and interrupts
        // doInBackground if it is still running.
        if (mLoadDataTask != null)
            mLoadDataTask.cancel(true);

        if (null != localBroadcastManager && null != broadcastReceiver)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 4 finish the host on RESULT_OK. Code 2 restarts IndexActivity on
        // RESULT_OK, and on result codes 1 or 4 it refreshes the role list in place instead. Every
        // other combination is ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().finish();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    startActivity(new Intent(getActivity(), IndexActivity.class));
                    getActivity().finish();
                } else if (resultCode == 1 || resultCode == 4) {
                    loadData(true);
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().finish();
                }
                break;
        }
    }

    //为了让状态栏透明
    protected void adjusSlideMenuStatusBar() {
        // From API 19, closeView grows by the status bar height and gets a top padding of the same
        // amount. For example, a 48px view under a 24px bar becomes 72px, with its content pushed
        // down 24px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int i = BaseUtils.getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) closeView.getLayoutParams();
            lp.height += i;
            closeView.setLayoutParams(lp);
            closeView.setPadding(0, i, 0, 0);
        }
    }

    private void loadData(final boolean isUpdate) {
        // The role list is read in doInBackground, and onPostExecute touches views on the UI
        // thread.
        mLoadDataTask = new AsyncTask<Object, Object, List<UserRole>>() {
            @Override
            protected List<UserRole> doInBackground(Object... params) {
                List<UserRole> list = AppApplication.getUserRoleList();//另起线程获取，避免阻塞主线程
                List<UserRole> list1 = new ArrayList<>();
                // getActivity() is checked for each role because the fragment may detach while the
                // task runs; if it has, no role passes and an empty list is returned.
                for (UserRole userRole : list) {	//去掉自来的工作圈
                    if (getActivity() != null && userRole.getInterestId() != BaseUtils.getCompanyInterestId(getActivity()))
                        list1.add(userRole);

                }
                return list1;
            }

            @Override
            protected void onPostExecute(List<UserRole> list) {
                // On a first load an empty list still reaches createMenuList, which then builds an
                // empty menu.
                if (list != null) {
                    if (!isUpdate)
                        createMenuList(list);
                    else {
                        if (null != viewAnimator)
                            viewAnimator.updateUserRole();
                    }
                }
            }
        };

        BaseUtils.executeAsyncTask(mLoadDataTask);
    }

    private void createMenuList(List<UserRole> list) {
        if (linearLayout != null) {
            // Each call rebuilds both the item views and the item list from scratch, replacing any
            // earlier menu.
            linearLayout.removeAllViews();
        }
        this.list.clear();
        for (UserRole userRole : list) {
            // Every item shows the interest name with the launcher icon and carries its UserRole.
            MenuItem menuItem = new MenuItem(userRole.getInterest().getIname(), R.drawable.ic_launcher, userRole);
            this.list.add(menuItem);
        }
        // The cast requires the host to be IndexActivity, and the new animator replaces any
        // earlier one.
        viewAnimator = new ViewAnim(((IndexActivity) getActivity()), this.list, this, drawerLayout, this);
    }

    /**
     * Set when a switch starts and cleared in onResume, so taps that arrive before the fragment
     * resumes are dropped.
     */
    private boolean setChanged;//标记是否正在转换角色

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the input that changeRole disabled when the switch began.
        activity.setClickable(true);
        setChanged = false;
    }

    /**
     * The child's measured height divided by the item count gives a per-item height, and scrollY
     * divided by that, minus one, gives the index, clamped to 0. Example: a 1000px child, 10 items
     * and scrollY 350 give 100px per item and 350/100-1 = 2. Returns 0 while the child is
     * unmeasured.
     */
    public int getStartIndex() {
        int itemHeight = (this.scrollLayout.getChildAt(0)).getMeasuredHeight();
        if (itemHeight == 0) {
            return 0;
        }
        int itemHeightT = itemHeight / list.size();
        int k = this.scrollLayout.getScrollY() / itemHeightT - 1;
        if (k < 0) {
            k = 0;
        }
        return k;
    }

    /**
     * Uses the same per-item height as getStartIndex; (viewport height + scrollY) / per-item
     * height gives the last index. Example: 100px items, a 400px viewport and scrollY 350 give 7.
     * It is capped at size-1 when it overruns and exceeds 1, and returns list.size() while the
     * child is unmeasured.
     */
    public int getEndIndex() {
        int itemHeight = (this.scrollLayout.getChildAt(0)).getMeasuredHeight();
        if (itemHeight == 0) {
            return list.size();
        }
        int height = this.scrollLayout.getHeight();

        int itemHeightT = itemHeight / list.size();
        int k = (height + this.scrollLayout.getScrollY()) / itemHeightT + 0;
        if (k >= list.size() && k > 1) {
            k = list.size() - 1;
        }
        return k;
    }

    @SuppressWarnings("unused")
    public void hideAllView() {
        if (linearLayout != null) {
            scrollLayout.fullScroll(View.FOCUS_UP);
            viewAnimator.hiddeView();
        }
    }

    /**
     * Does the same as takeScreenShot: blurs the content, then reveals the visible items.
     */
    public void showMenuContent() {
        takeScreenShot();
    }

    @Override
    public Shotable onSwitch(Resourceble slideMenuItem, Shotable screenShotable, int position) {
        if (TextUtils.isEmpty(slideMenuItem.getName())) return this;
        switch (slideMenuItem.getName()) {
            case "Close":
                return screenShotable;
            default:
                return this;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void disableHomeButton() {
    }

    @Override
    public void enableHomeButton() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void addViewToContainer(View view) {
        if (linearLayout != null) {
            linearLayout.addView(view);
        }
    }

    //左侧列表切换角色触发的回调函数
    @SuppressWarnings("NullableProblems")
    @Override
    public void changeRole(UserRole userRole, boolean isCancel) {
        // The checks run in order: connectivity, a switch already in progress, then status 2. Each
        // rejection returns before any state changes, so setChanged and clickability stay as they
        // were.
        if (!NetworkReceiver.isNetConnected()) {
            BaseUtils.showToast(activity, "网络连接异常");
            return;
        }

        if (setChanged)
            return;

        if (userRole.getStatus() == 2) {
            Toast.makeText(getActivity(), "该用户被冻结，不能切换到此用户", Toast.LENGTH_SHORT).show();
            return;
        }

        // The busy flag and blocked input stay until onResume resets them. Cancelling under the
        // change-role tag drops a friends fetch from an earlier switch that is still pending.
        setChanged = true;
        activity.setClickable(false);
        RequestManager.cancelPendingRequests("LeftMenuFragment_volley_request_tag_change_role");
        ConversationHandler.resetConversationReceiveId();

        // Resets both the general and the chat unread counts of the target role to zero before it
        // becomes current.
        RoleNewsCount roleNewsCount = new RoleNewsCount();
        roleNewsCount.setRoleId(userRole.getId());
        roleNewsCount.setCount(0);
        roleNewsCount.setChatCount(0);
        AccountHandler.saveOrUpdateRoleNewsCount(roleNewsCount);

        // This only queues the request. It completes asynchronously, possibly after the role is
        // made current and IndexActivity starts, and its result reaches the UI through the
        // contacts-update broadcast.
        getFriends(userRole);

        AppApplication.setCurrentUserRole(userRole, false);

        Intent mainIntent = new Intent(getActivity(), IndexActivity.class);
        startActivity(mainIntent);
    }


    public void takeScreenShot() {
        // Blurs content_frame asynchronously with radius 25 and sampling 1, fading in over 500 ms,
        // then reveals only the items estimated visible; viewAnimator must already exist from
        // createMenuList.
        ViewGroup view = (ViewGroup) activity.findViewById(R.id.content_frame);

        Blurry.with(activity)
                .radius(25)
                .sampling(1)
                .animate(500)
                .async()
                .onto(view);

        viewAnimator.showMenuContent(getStartIndex(), getEndIndex());
    }

    /**
     * 1.更新之前保存到本地的头像地址，供后续同步通讯录头像
     * 2.更新账户系统中的头像地址
     * 3.获取通讯录，保存到数据库
     */
    private void getFriends(final UserRole userRole) {
        final String avatarUrl = userRole.getImgPath();
        final long roleId = userRole.getId();
        final long interestId = userRole.getInterestId();
        // The request carries the access token and is scoped to the target role through its id.
        FriendsAllParam param = new FriendsAllParam(AppApplication.getAccessToken());
        param.setApiRid(roleId);

        ApiRequest<FriendsAllResponse> request = new ApiRequest<>(param,
                new MyResponseListener<FriendsAllResponse>(getActivity(), false) {
                    @Override
                    public void onResponse(FriendsAllResponse response) {
                        super.onResponse(response);
                        // An unsuccessful response writes nothing, so the role's existing contacts
                        // remain.
                        if (response.isSuccess()) {
                            final List<Contact> list = new ArrayList<>();
                            final List<RoleFriend> friends = response.getFriends();
                            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                                @Override
                                protected Object doInBackground(Object... params) {
                                    //存储当前组织头像
                                    if (!TextUtils.isEmpty(avatarUrl))
                                        SharedPreferencesUtils.put("avatar_url", avatarUrl);

                                    //存储当前账号对应组织头像
                                    HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null), avatarUrl);
                                    // With no friends list the loop is skipped; deleteAll then
                                    // clears the role's contacts and nothing is saved.
                                    if (friends != null) {
                                        for (RoleFriend roleFriend : friends) {
                                            Contact contact = new Contact();
                                            // Here and below, zero or null counts as absent, and
                                            // the Contact keeps its default for that field.
                                            if (0L != roleFriend.getAddTime()) {
                                                contact.setAddtime(roleFriend.getAddTime());
                                            }
                                            if (roleFriend.getSource() != 0) {
                                                contact.setSource(roleFriend.getSource());
                                            }
                                            UserRole role = roleFriend.getRole();
                                            // A friend without a role ends the task before
                                            // deleteAll runs, so the old rows stay and none of
                                            // this response is saved; onPostExecute still
                                            // broadcasts.
                                            if (role == null)
                                                return null;
                                            contact.setId(role.getId());
                                            if (role.getImgPath() != null) {
                                                contact.setImgPath(role.getImgPath());
                                            }
                                            if (0L != role.getBirthdate())
                                                contact.setBirthdate(role.getBirthdate());
                                            if (role.getNickname() != null) {
                                                contact.setNickename(role.getNickname());
                                                // The title is the uppercased first character of the
                                                // nickname's first-letter spelling, so a spelling
                                                // that starts with "z" gives "Z".
                                                contact.setTitle(SpellUtils.converterToFirstSpell(contact.getNickename()).toUpperCase().charAt(0) + "");
                                                //判断若是非字母的状况，则将其编号设为"#"
                                                if (!BaseUtils.isChar(contact.getTitle()))
                                                    contact.setTitle("#");
                                            }
                                            if (0L != role.getInterestId()) {
                                                contact.setInterestId(role.getInterestId());
                                            }
                                            if (role.getSex() != 0) {
                                                contact.setSex(role.getSex());
                                            }
                                            if (role.getLevel() != 0)
                                                contact.setLevel(role.getLevel());
                                            if (0L != role.getUid()) {
                                                contact.setUserId(role.getUid());
                                            }
                                            // Contacts are stored per owning role, which is what
                                            // lets deleteAll and saveContactList work on one
                                            // role's rows.
                                            contact.setMyRoleId(roleId);
                                            contact.setLabel(role.getLabel());
                                            list.add(contact);
                                        }
                                    }
                                    // Replaces rather than merges: every contact of this role is
                                    // deleted, then the new list is saved if it is not empty.
                                    ContactHandler.getInstance().deleteAll(roleId);
                                    if (list.size() != 0) {
                                        ContactHandler.getInstance().saveContactList(list, roleId);
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    //更新通讯录
                                    Intent intent = new Intent("com.zenvolio.app.contactsupdate");
                                    // Receivers must read the extra key spelled exactly
                                    // "intrest_id"; its value is the interest of the role switched
                                    // to.
                                    intent.putExtra("intrest_id", interestId);
                                    LocalBroadcastManager.getInstance(AppApplication.getContext()).sendBroadcast(intent);

                                }
                            });
                        }
                    }
                }, new MyResponseErrorListener(getActivity(), false) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        // The change-role tag lets the next changeRole cancel this request if it is still pending.
        RequestManager.addToRequestQueue(request, "LeftMenuFragment_volley_request_tag_change_role", roleId);
    }

    private LocalBroadcastManager localBroadcastManager;
    private UpdateBroadcastReceiver broadcastReceiver;


    /**
     * UPDATE raises the flag and reloads at once through dataChanged, and JOIN_WORLD is accepted
     * but does nothing. CHANGE_ROLE decodes the "obj" extra from JSON into a UserRole and runs the
     * same switch as a menu tap.
     */
    class UpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_UPDATE":
                    //左侧菜单列表的更新
                    isShouldUpdate = true;
                    dataChanged();
                    break;
                case "LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_JOIN_WORLD":
                    break;
                case "LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_CHANGE_ROLE":
                    //组织切换
                    UserRole role = MyGsonUtils.gson.fromJson(intent.getStringExtra("obj"), UserRole.class);
                    changeRole(role, false);
                    break;
            }

        }
    }
}
