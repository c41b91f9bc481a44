package com.zenvolio.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.GlobalSearchFragment;
import com.zenvolio.app.fragment.HxyProfileFragment;
import com.zenvolio.app.fragment.LeftMenuFragment;
import com.zenvolio.app.fragment.ModulesFragment;
import com.zenvolio.app.fragment.ProfileFragmentV3;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.live.fragment.LiveListFragment;
import com.zenvolio.app.module.map.fragment.GlobalMapFragment;
import com.zenvolio.app.module.route.fragment.RouteListFragment;
import com.zenvolio.app.module.running.fragment.RunStartFragment;
import com.zenvolio.app.module.shopping.fragment.BuyerInfoFragment;
import com.zenvolio.app.module.trip.fragment.ContentContainerFragment;
import com.zenvolio.app.module.trip.fragment.TripListFragment;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.account.activity.AccountInfoActivity;
import com.zenvolio.core.activity.BaseIndexActivity;
import com.zenvolio.core.audio.fragment.AlbumsContainerFragment;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.contacts.fragment.ContactFragment;
import com.zenvolio.core.feed.fragment.FeedContainerFragment;
import com.zenvolio.core.network.restful.api.request.account.InterestMenuItem;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.TabBottomTool;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: one bottom tab per entry of the current role's menu, each showing a fragment
 * picked by the entry's type, the role drawer on the left and the map filter drawer on the right.
 * Tab types: 1 home, 2 feed, 3 messages, 4 me, 5 content, 6 article modules, 7 search, 8 routes,
 * 9 trips, 10 live, 11 audio albums, 12 running, 26 map; 20 and 24 start their own screens and
 * 29 selects nothing.
 */
public class IndexActivity extends BaseIndexActivity {

    private static final String ACTION_PREFIX = "com.zenvolio.IndexActivity.";

    private static final int[] DEFAULT_TAB_TYPES = {1, 26, 2, 3, 4};
    private static final String[] DEFAULT_TAB_NAMES = {"首页", "地图", "动态", "消息", "我的"};

    private DrawerLayout drawerLayout;
    private LeftMenuFragment leftMenuFragment;
    private RightMenuFragment rightMenuFragment;
    private final SparseArray<Fragment> tabFragments = new SparseArray<>();
    private final List<TabBottomTool.TabRes> tabResList = new ArrayList<>();
    private int currentType = -1;
    private long roleId;
    private BroadcastReceiver receiver;

    @Override
    protected void showView() {
        super.showView();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView.getId() == R.id.left_drawer && leftMenuFragment != null) {
                    SharedPreferencesUtils.put("topLeftRedDot", false);
                    findViewById(R.id.otherWorldMsgIv).setVisibility(View.GONE);
                    leftMenuFragment.showMenuContent();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerView.getId() == R.id.left_drawer && leftMenuFragment != null) {
                    leftMenuFragment.hideAllView();
                }
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        leftMenuFragment = new LeftMenuFragment();
        leftMenuFragment.setDrawerLayout(drawerLayout);
        rightMenuFragment = new RightMenuFragment();
        ft.replace(R.id.left_drawer, leftMenuFragment).replace(R.id.right_drawer, rightMenuFragment).commit();

        buildTabs();
        setAppBarLeftIcon(R.drawable.index_menu);
        setAppBarLeftIconVisible(SharedPreferencesUtils.getBoolean("is_menu_have_showed", false)
                || AppApplication.getUserRoleList().size() > 1);
        registerReceivers();
        handleExtras(getIntent());
        // The chat service keeps the signed-in user's socket to the chat gate.
        ChatUtils.startChatService(this);
    }

    private void buildTabs() {
        UserRole role = AppApplication.getCurrentUserRole(AppApplication.getCurrentIid());
        roleId = role != null ? role.getId() : 0;
        tabResList.clear();
        if (tabItems != null && !tabItems.isEmpty()) {
            for (InterestMenuItem item : tabItems) {
                tabResList.add(createTabRes(item.getType(), item.getName()));
            }
        } else {
            for (int i = 0; i < DEFAULT_TAB_TYPES.length; i++) {
                tabResList.add(createTabRes(DEFAULT_TAB_TYPES[i], DEFAULT_TAB_NAMES[i]));
            }
        }
        tabBottomTool.setTabItem(tabResList);
        int index = indexOfType(action);
        if (index < 0) {
            index = currentTabIndex < tabResList.size() ? currentTabIndex : 0;
        }
        while (index < tabResList.size() - 1 && isLaunchTab(tabResList.get(index).getType())) {
            index++;
        }
        selectTab(index);
    }

    private TabBottomTool.TabRes createTabRes(int type, String name) {
        TabBottomTool.TabRes res = new TabBottomTool.TabRes();
        res.setType(type);
        res.setText(name);
        res.setImg(R.drawable.index_tab_icon);
        int id = getResources().getIdentifier("main_tab" + type, "id", getPackageName());
        res.setId(id != 0 ? id : View.generateViewId());
        if (type == 26) {
            res.setIsBig(true);
            res.setBigImg(R.drawable.index_tab_icon);
        }
        res.setStartLogin(type == 3 || type == 4);
        return res;
    }

    private int indexOfType(int type) {
        for (int i = 0; i < tabResList.size(); i++) {
            if (tabResList.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isLaunchTab(int type) {
        return type == 20 || type == 24 || type == 29;
    }

    private void selectTab(int index) {
        if (index >= tabResList.size()) {
            return;
        }
        int type = tabResList.get(index).getType();
        if (isLaunchTab(type)) {
            return;
        }
        tabBottomTool.setItemSelect(index);
        currentTabIndex = index;
        showTab(type);
    }

    private void showTab(int type) {
        if (type == currentType) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment old = tabFragments.get(currentType);
        if (old != null) {
            ft.hide(old);
        }
        Fragment fragment = tabFragments.get(type);
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentByTag("tab" + type);
        }
        if (fragment == null) {
            fragment = createFragment(type);
            tabFragments.put(type, fragment);
            ft.add(R.id.index_container, fragment, "tab" + type);
        } else {
            tabFragments.put(type, fragment);
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
        currentType = type;
        // The home and map tabs draw their own bars.
        setAppBarVisible(!(fragment instanceof HomeFragment || fragment instanceof GlobalMapFragment));
        setIndexTitle();
        // As in ContactActivity, the app bar of the messages tab lies over the tab's own bar with
        // no title and offers the contacts menu.
        if (fragment instanceof ContactFragment) {
            contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            setAppBarTitle("");
            setAppBarRightIcon(R.drawable.appbar_add_selector);
        } else if (old instanceof ContactFragment) {
            setAppBarRightIconVisible(false);
        }
    }

    private Fragment createFragment(int type) {
        Bundle bundle = new Bundle();
        Fragment fragment;
        switch (type) {
            case 2:
                fragment = new FeedContainerFragment();
                break;
            case 3:
                fragment = new ContactFragment();
                break;
            case 4:
                UserRole role = AppApplication.getCurrentUserRole(bindIid);
                if (role != null) {
                    bundle.putLong("roleId", role.getId());
                    bundle.putString("nickname", role.getNickname());
                }
                if (role != null && role.getInterest().getOperateType() == 15) {
                    fragment = new BuyerInfoFragment();
                } else if (bindIid == 1000) {
                    fragment = new HxyProfileFragment();
                } else {
                    fragment = new ProfileFragmentV3();
                }
                break;
            case 5:
                fragment = new ContentContainerFragment();
                break;
            case 6:
                ModulesFragment modulesFragment = new ModulesFragment();
                UserRole current = AppApplication.getCurrentUserRole(bindIid);
                if (current != null && current.getInterest().getModules() != null) {
                    modulesFragment.setModuleArrayList(current.getInterest().getModules());
                }
                fragment = modulesFragment;
                break;
            case 7:
                fragment = new GlobalSearchFragment();
                break;
            case 8:
                fragment = new RouteListFragment();
                break;
            case 9:
                fragment = new TripListFragment();
                break;
            case 10:
                fragment = new LiveListFragment();
                break;
            case 11:
                fragment = new AlbumsContainerFragment();
                break;
            case 12:
                fragment = new RunStartFragment();
                break;
            case 26:
                fragment = new GlobalMapFragment();
                break;
            default:
                fragment = new HomeFragment();
                bundle.putLong("intrest_id", bindIid);
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TabBottomTool.TabChildView) {
            int index = tabBottomTool.indexOfChild(v);
            if (index >= 0 && !isLaunchTab(tabResList.get(index).getType())) {
                // A tap on the raised map tab while the map shows opens the map's publish view.
                if (tabResList.get(index).getType() == currentType && tabFragments.get(currentType) instanceof GlobalMapFragment) {
                    ((GlobalMapFragment) tabFragments.get(currentType)).onPublishMapClick();
                }
                currentTabIndex = index;
                showTab(tabResList.get(index).getType());
            }
            return;
        }
        // The scan entry of the contacts menu.
        if (v.getId() == R.id.image_scan) {
            BaseUtils.toBarcodeCapture(this);
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onAppBarLeftClick() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onAppBarRightClick() {
        Fragment fragment = tabFragments.get(currentType);
        if (fragment instanceof ContactFragment) {
            ((ContactFragment) fragment).getPopupWindowView(DeviceUtils.dip2px(202f));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A switch of role (or a new sign-in) brings the new role's tabs and drawers.
        UserRole role = AppApplication.getCurrentUserRole(AppApplication.getCurrentIid());
        if ((role != null ? role.getId() : 0) != roleId) {
            recreate();
            return;
        }
        if (intent.hasExtra("action")) {
            int index = indexOfType(intent.getIntExtra("action", 0));
            if (index >= 0) {
                selectTab(index);
            }
        }
        handleExtras(intent);
    }

    /**
     * A chat notification opens its conversation; a fresh login on a mobile account offers to
     * bind the other accounts.
     */
    private void handleExtras(Intent intent) {
        String conversation = intent.getStringExtra("MessageConversation");
        if ("sourceNotify".equals(intent.getStringExtra("from")) && !TextUtils.isEmpty(conversation)) {
            Intent chat = new Intent(this, ContactActivity.class);
            chat.putExtra("MessageConversation", conversation);
            startActivity(chat);
        }
        if (intent.getBooleanExtra("bind_dialog", false)) {
            intent.removeExtra("bind_dialog");
            final TextDialog dialog = new TextDialog();
            dialog.create(this);
            dialog.setHead("绑定账号");
            dialog.setTitle("绑定微信等账号后，可用它们直接登录");
            dialog.addButton("以后再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("去绑定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(IndexActivity.this, AccountInfoActivity.class));
                }
            });
        }
    }

    /**
     * Opens the map filter drawer: "1,2" the filters and sorts, "3" the experts.
     */
    public void showRightDrwwer(String type) {
        rightMenuFragment.loadData(type, true, 0);
        drawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * Applies a pick of the filter drawer to the map tab.
     */
    public void sortMapTags(MapRecomd mapRecomd) {
        drawerLayout.closeDrawer(GravityCompat.END);
        Fragment map = tabFragments.get(26);
        if (map instanceof GlobalMapFragment) {
            ((GlobalMapFragment) map).setFilters(mapRecomd);
        }
    }

    public void setIndexTitle() {
        int index = indexOfType(currentType);
        String title = index >= 0 ? tabResList.get(index).getText() : null;
        UserRole role = AppApplication.getCurrentUserRole(bindIid);
        if (TextUtils.isEmpty(title) && role != null) {
            title = role.getInterestName();
        }
        setAppBarTitle(title == null ? "" : title);
    }

    /**
     * Shows the unread count of the article modules on the current tab.
     */
    public void updateArticleMsgNumber(long count) {
        setTabUnread(currentType, count);
    }

    public void onHiddenChangedOtherMsg(boolean hidden) {
        if (hidden) {
            findViewById(R.id.otherWorldMsgIv).setVisibility(View.GONE);
        } else {
            updateAppBarLeftDotView();
        }
    }

    private void setTabUnread(int type, long count) {
        int index = indexOfType(type);
        if (index < 0) {
            return;
        }
        TextView unreadTv = ((TabBottomTool.TabChildView) tabBottomTool.getChildAt(index)).getUnreadTv();
        if (unreadTv == null) {
            return;
        }
        unreadTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unreadTv.setText(count > 99 ? "..." : String.valueOf(count));
    }

    private void registerReceivers() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction().substring(ACTION_PREFIX.length())) {
                    case "update_unread_msg":
                        setTabUnread(3, intent.getIntExtra("arg_unread_number", 0));
                        break;
                    case "LEFT_TOP_MENU_SHOW":
                        setAppBarLeftIconVisible(true);
                        break;
                    case "LEFT_TOP_RED_DOT_SHOW":
                    case "offline_msg_deal_done":
                        if (SharedPreferencesUtils.getBoolean("topLeftRedDot", false) || AppApplication.isJoinWorld) {
                            findViewById(R.id.otherWorldMsgIv).setVisibility(View.VISIBLE);
                        }
                        break;
                    case "hidden_hxy_red_point":
                        setTabUnread(5, 0);
                        setTabUnread(26, 0);
                        break;
                    case "hidden_feed_new_point":
                        setTabUnread(2, 0);
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"update_unread_msg", "LEFT_TOP_RED_DOT_SHOW", "LEFT_TOP_MENU_SHOW",
                "offline_msg_deal_done", "hidden_hxy_red_point", "hidden_feed_new_point"}) {
            filter.addAction(ACTION_PREFIX + action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && (drawerLayout.isDrawerOpen(GravityCompat.START)
                || drawerLayout.isDrawerOpen(GravityCompat.END))) {
            drawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
