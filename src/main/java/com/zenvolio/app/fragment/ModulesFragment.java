/*
 * Builds a tabbed pager of list fragments, one for each ArticleModule whose module type maps to a
 * fragment class, and keeps the host activity's app bar in step with the selected tab. The module
 * list is set first. onCreateView turns it into tabListFragmentList, and onActivityCreated wires
 * that list into the pager, the tab strip and the initial selection. currentPosition is the shared
 * state the forwarding methods (filter, search, reload, refresh, activity results) use to reach
 * the selected tab. The "type" and "id" arguments decide the layout padding, which tab opens
 * first, and whether tab switches refresh data.
 */
package com.zenvolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.bnb.fragment.BnbListFragment;
import com.zenvolio.app.module.base.video.fragment.ChargeVideoFragment;
import com.zenvolio.app.module.camp.fragment.CampListFragment;
import com.zenvolio.app.module.outdoors.activity.ModulePageActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsSearchActivity;
import com.zenvolio.app.module.outdoors.fragment.EventListFragment;
import com.zenvolio.app.module.outdoors.fragment.NotesFragment;
import com.zenvolio.app.module.outdoors.fragment.SimpleEventListFragment;
import com.zenvolio.app.module.outdoors.fragment.TogetherListFragment;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.fragment.AlbumsContainerFragment;
import com.zenvolio.core.audio.fragment.AudioNewsFragment;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.information.fragment.InformationFragment;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one ViewPager tab per ArticleModule that has a fragment. The adapter takes count, titles
 * and pages from tabListFragmentList.
 */
public class ModulesFragment extends SuperFragment implements SuperFragment.ReLoadNotify{
    private ViewPager pager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Starts empty, so if setModuleArrayList is never called, onCreateView builds no tabs.
     */
    private List<ArticleModule> moduleArrayList=new ArrayList<>();
    /**
     * Built once per onCreateView. The pager adapter, the tab titles and the forwarding methods
     * all index into it, so its order is the tab order.
     */
    private List<SuperTabListFragment> tabListFragmentList;
    /**
     * Index of the selected tab. It is set to 0 in onActivityCreated and updated by both
     * page-change listeners.
     */
    private int currentPosition;
    /**
     * Read from the "type" argument, 0 when absent. Values 2 and 3 drop the content padding and
     * read a target id; 3 also stops tab switches and backParent from refreshing data.
     */
    private int type;
    /**
     * Tab index to open first, or -1 when no module matches the "id" argument.
     */
    private int position=-1;
    /**
     * Container of the tab strip, hidden when there are fewer than two tabs.
     */
    private View layout;
    /**
     * Runs the delayed refresh posted by backParent.
     */
    private Handler dealHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Both values below come from getArguments, so a fragment created without arguments keeps
        // type 0 and id -1.
        rootView=layoutInflater.inflate(R.layout.fragment_modules,viewGroup,false);
        int id=-1;
        // Reset on each view creation so an index from an earlier view is not reused when no
        // module matches.
        position=-1;
        if(getArguments()!=null){
            type=getArguments().getInt("type");
        }
        // For type 2 or 3 the content has no padding and the first tab is chosen by module id.
        // Other types instead push the root view down by the status bar height on KitKat and
        // later.
        if(getArguments() != null && (type==2 || type==3)){
            rootView.findViewById(R.id.fragment_conetnt).setPadding(0,0,0,0);
            id = getArguments().getInt("id");
        } else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int top = BaseUtils.getStatusBarHeight(getActivity());
                // Adds to the existing top padding rather than replacing it, so the layout's own
                // padding is kept.
                rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + top,
                        rootView.getPaddingRight(), rootView.getPaddingBottom());
            }
        }
        pager= (ViewPager) rootView.findViewById(R.id.viewPager);
        // One Bundle instance holding type is shared as the arguments of every tab fragment.
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        tabListFragmentList=new ArrayList<>();
        // A module whose type is 0 or is not listed below adds nothing to tabListFragmentList, so
        // a fragment's position is its index in tabListFragmentList, the pager's index.
        for(ArticleModule module: moduleArrayList){
            SuperTabListFragment fragment=null;
            // This is the index this module's fragment gets if one is created. If the matching
            // module makes no fragment, position still takes this value and so points at the next
            // created tab. For example, modules with types 9, 0, 11 and an id matching the second
            // give position 1, which is the NotesFragment.
            int tabIndex=tabListFragmentList.size();
            if(id==module.getModuleId()){
                position=tabIndex;
            }
            // Each recognised type receives the same index the pager will use, plus its module,
            // before it is added.
            if(module.getModuleType() != 0) {
                if (module.getModuleType() == 8) {//单页
                    fragment = new CompanyFragment();
                    fragment.setPosition(tabIndex);
                    fragment.setModule(module);
                } else if (module.getModuleType() == 9) {//活动
                    fragment = new EventListFragment();
                    fragment.setPosition(tabIndex);
                    fragment.setModule(module);
                } else if (module.getModuleType() == 10) {//临时组队

                    fragment = new TogetherListFragment();
                    fragment.setPosition(tabIndex);
                    fragment.setModule(module);
                } else if (module.getModuleType() == 11) {//游记
                    fragment = new NotesFragment();
                    fragment.setPosition(tabIndex);
                    fragment.setModule(module);
                } else if (module.getModuleType() == 13) {
                    fragment = new SimpleEventListFragment();
                    fragment.setPosition(tabIndex);
                    fragment.setModule(module);
                } else if (module.getModuleType() == 14) {//资讯
                    fragment = new InformationFragment();
                    fragment.setPosition(tabIndex);
                    fragment.setModule(module);
                } else if (module.getModuleType() == 15) {//BNB列表
                    fragment = new BnbListFragment();
                    fragment.setPosition(tabIndex);
                    fragment.setModule(module);
                } else if(module.getModuleType() == 16){//视频
                    fragment = new ChargeVideoFragment();
                    fragment.setPosition(tabIndex);
                    fragment.setModule(module);
                }else if(module.getModuleType() == 17){//声音
                    fragment = new AlbumsContainerFragment();
                    fragment.setPosition(tabIndex);
                    fragment.setModule(module);
                }else if(module.getModuleType() == 18){//声音
                    fragment = new AudioNewsFragment();
                    fragment.setPosition(tabIndex);
                    fragment.setModule(module);
                }else if(module.getModuleType() == 20){
                    fragment = new CampListFragment();
                    fragment.setPosition(tabIndex);
                    fragment.setModule(module);
                }
            }
            // Types without a branch leave fragment null and are skipped, so they get no tab.
            if(fragment!=null) {
                fragment.setArguments(bundle);
                tabListFragmentList.add(fragment);
            }
        }

        layout = rootView.findViewById(R.id.tab_layout);
        pagerSlidingTabStrip= (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        // Colors are set here, before the strip is bound to the pager in onActivityCreated.
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.blue);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.blue));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the child fragment manager because the tab fragments are nested inside this
        // fragment.
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        // The offscreen limit equals the tab count, so each tab stays created once laid out and
        // switching tabs does not rebuild it.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        pager.setAdapter(pagerAdapter);
        // This listener sits on the pager itself. It records the new index and updates the app bar
        // buttons for that tab.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int i) {
                currentPosition=i;
                if(tabListFragmentList.size()>currentPosition){
                    setRightButtonVisible();
                }
            }
        });
        currentPosition=0;
        // The strip is bound to the pager before its own listener is set.
        pagerSlidingTabStrip.setViewPager(pager);
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Runs before currentPosition is reassigned, so currentPosition still names the
                // tab being left. A CompanyFragment being left has its web view stopped.
                if(tabListFragmentList != null && tabListFragmentList.size() > currentPosition) {
                    SuperTabListFragment fragment = tabListFragmentList.get(currentPosition);
                    if(fragment instanceof CompanyFragment) {
                        ((CompanyFragment) fragment).stopWebView();
                    }
                }
                currentPosition=arg0;
                if(tabListFragmentList.size()>currentPosition){
                    setRightButtonVisible();
                }
                // The newly selected tab reloads with a null Bundle, except when type is 3.
                if(tabListFragmentList != null && tabListFragmentList.size() > currentPosition && type != 3)
                    tabListFragmentList.get(currentPosition).updateData(null);
            }
        });

        //少于两个页面时隐藏标签栏
        if(pager.getAdapter().getCount()<2){
            layout.setVisibility(View.GONE);
        }

        // Sets the app bar for the first tab at start. It is skipped when there are no tabs,
        // because setRightButtonVisible reads the current tab without a size check.
        if(tabListFragmentList.size()>currentPosition && currentPosition==0){
            setRightButtonVisible();
        }
        // Posted so the selection happens after the pager has been laid out. When position is -1
        // and there are tabs, ViewPager clamps the index to the first tab.
        pager.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void backParent(final SuperFragment fragment) {
        // Called by a child tab through ReLoadNotify. Only the selected tab is refreshed, and
        // never for type 3; the refresh waits 500 ms on dealHandler.
        if(tabListFragmentList != null && tabListFragmentList.size() > currentPosition
                && fragment.equals(tabListFragmentList.get(currentPosition))&& type != 3){
            dealHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.updateData(null);
                }
            }, 500);
        }
    }

    /**
     * Serves the prebuilt fragments instead of creating new ones. FragmentPagerAdapter calls
     * getItem only for a page it has not already attached, so each list entry is the instance the
     * pager shows.
     */
    class PagerAdapter extends FragmentPagerAdapter{

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabListFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return tabListFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from each fragment's module name.
            return tabListFragmentList.get(position).getModule().getModuleName();
        }
    }

    /**
     * Stores the given list without copying it. It must be set before onCreateView, because the
     * tab fragments are built only there. A later call does not change the tabs.
     */
    public void setModuleArrayList(List<ArticleModule> moduleArrayList) {
        this.moduleArrayList = moduleArrayList;
    }

    /**
     * 设置右上角按钮是否显示
     */
    public void setRightButtonVisible() {
        // Needs at least one tab and a valid currentPosition. Only AppBarActivity hosts are
        // changed, and OutdoorsSearchActivity just receives the module type and keeps its own bar.
        ArticleModule module=tabListFragmentList.get(currentPosition).getModule();
        if(getActivity() instanceof AppBarActivity) {
            if(getActivity() instanceof OutdoorsSearchActivity){
                ((OutdoorsSearchActivity) getActivity()).setModleType(module.getModuleType());
                return;
            }
            ((AppBarActivity) getActivity()).setAppBarTitlePaddingLeftRight(0);
            if(module!=null) {

                if(BaseUtils.opinionNullMold(module.getModuleType())==9){
                    // For type 9, the share and calendar icons are shown only inside
                    // ModulePageActivity. In other hosts the bar keeps its icons and only the
                    // padding reset applies.
                    if(getActivity() instanceof ModulePageActivity){
                        ((AppBarActivity) getActivity()).setAppBarRightIcon(R.drawable.appbar_icon_share);
                        ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(true);
                        ((AppBarActivity) getActivity()).setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(R.dimen.login_margin_horizontal));
                        ((AppBarActivity) getActivity()).setAppBarRightIcon2(R.drawable.appbar_calendar_selector);
                    }
                } else if (BaseUtils.opinionNullMold(module.getModuleType())==10){
                    ((AppBarActivity) getActivity()).setAppBarRightIcon(R.drawable.appbar_publish_selector);
                    ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(true);
                    ((AppBarActivity) getActivity()).setAppBarRightIcon2(R.drawable.appbar_filter_selector);
                    ((AppBarActivity) getActivity()).setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(R.dimen.login_margin_horizontal));
                }else if(BaseUtils.opinionNullMold(module.getModuleType())==11){
                    ((AppBarActivity) getActivity()).setAppBarRightIcon(R.drawable.appbar_publish_selector);
                    ((AppBarActivity) getActivity()).setAppBarRightIcon2(R.drawable.appbar_filter_selector);
                } else if(BaseUtils.opinionNullMold(module.getModuleType())==13){
                    // Type 13 shows publish plus filter when the current role passes getRoleAuth
                    // with 2, and otherwise only the filter icon.
                    if(BaseUtils.getRoleAuth(AppApplication.getCurrentUserRole(activity.getBindIid()),2)){
                        ((AppBarActivity) getActivity()).setAppBarRightIcon(R.drawable.appbar_publish_selector);
                        ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(true);
                        ((AppBarActivity) getActivity()).setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(R.dimen.login_margin_horizontal));
                        ((AppBarActivity) getActivity()).setAppBarRightIcon2(R.drawable.appbar_filter_selector);
                    }else{
                        ((AppBarActivity) getActivity()).setAppBarRightIcon(R.drawable.appbar_filter_selector);
                        ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(false);
                    }
                }else if(module.getModuleType() == 15||module.getModuleType() == 20){
                    ((AppBarActivity) getActivity()).setAppBarRightIcon(R.drawable.appbar_filter_selector);
                    ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(false);
                    // Both 15 and 20 show only the filter icon. Type 20 then adds the map icon as
                    // the second icon, unless the module's getType() is 2.
                    if(module.getModuleType() == 20
                            ){
                        if (module.getType()!=2) {
                            ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(true);
                            ((AppBarActivity) getActivity()).setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(R.dimen.login_margin_horizontal));
                            ((AppBarActivity) getActivity()).setAppBarRightIcon2(R.drawable.appbar_bubble_map_selector);
                        }
                    }
                }else if(module.getModuleType() == 18){
                    ((AppBarActivity) getActivity()).setAppBarRightIcon(R.drawable.appbar_filter_selector);
                    ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(false);
                }else if(module.getModuleType() == 17){

                } else{
                    ((AppBarActivity) getActivity()).setAppBarRightTextVisible(false);
                    ((AppBarActivity) getActivity()).setAppBarRightIconVisible(false);
                    ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(false);
                }
            }
        }
    }

    /**
     * 获取tab页选中的模快
     * @return
     */
    public ArticleModule getSelectFragment() {
        // Returns null before onCreateView or when there is no tab at the current index.
        if(tabListFragmentList!=null && tabListFragmentList.size()>currentPosition){
            return tabListFragmentList.get(currentPosition).getModule();
        }
        return null;
    }

    /**
     * 获取当前选中模块的下标
     * @return
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 跳转tab页
     * @param position
     */
    public void setCurrentPage(int position) {
        if(pager!=null){
            // Selecting the tab already shown fires no page-change callback in ViewPager, so the
            // current tab is refreshed directly. The call is ignored before the pager exists.
            if(position==currentPosition && tabListFragmentList!=null && tabListFragmentList.size()>currentPosition){
                tabListFragmentList.get(currentPosition).updateData(null);
            }
            pager.setCurrentItem(position);
        }
    }

    public void reload(double lat,double lng){
        // Sends the new location only to the selected tab, and does nothing before the tabs exist.
        if (tabListFragmentList!=null&&currentPosition<tabListFragmentList.size()){
            tabListFragmentList.get(currentPosition).reloadLocation(lat,lng);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case acts only on RESULT_OK. Codes 4098, 512 and 1092 act only when the selected
        // tab is the matching fragment type. Code 1001 refreshes any selected tab, with an empty
        // Bundle rather than null.
        switch (requestCode){
            case 4098:
                if(resultCode== Activity.RESULT_OK) {
                    SuperTabListFragment superTabListFragment=tabListFragmentList.get(currentPosition);
                    if(superTabListFragment instanceof NotesFragment){
                        superTabListFragment.filterMixture(null);
                    }
                }
                break;
            case 512:
                if(resultCode== Activity.RESULT_OK) {
                    SuperTabListFragment superTabListFragment=tabListFragmentList.get(currentPosition);
                    if(superTabListFragment instanceof EventListFragment){
                        if(data==null)return;
                        boolean isRef=false;
                        // The praise and join extras are applied independently, and updateInfo
                        // runs only if at least one was present. For example, an intent holding
                        // only isJoin 1 calls outerJoin(1) and then updateInfo.
                        if (data.getExtras()!=null && data.getExtras().containsKey("isPraise")){
                            isRef=true;
                            boolean isPraise=data.getBooleanExtra("isPraise",false);
                            ((EventListFragment)superTabListFragment).outerPraise(isPraise);
                        }
                        if (data.getExtras()!=null && data.getExtras().containsKey("isJoin")){
                            isRef=true;
                            int isJoin=data.getIntExtra("isJoin",0);
                            ((EventListFragment)superTabListFragment).outerJoin(isJoin);
                        }
                        if (isRef)((EventListFragment)superTabListFragment).updateInfo();
                    }else if(superTabListFragment instanceof SimpleEventListFragment){
                        superTabListFragment.filterMixture(null);
                    }
                }
                break;
            case 1092:
                if(resultCode== Activity.RESULT_OK) {
                    SuperTabListFragment superTabListFragment=tabListFragmentList.get(currentPosition);
                    if(superTabListFragment instanceof TogetherListFragment){
                        superTabListFragment.filterMixture(null);
                    }
                }
                break;
            case 1001:
                if(resultCode== Activity.RESULT_OK){
                    tabListFragmentList.get(currentPosition).updateData(new Bundle());
                }
                break;
        }
    }

    public void filterMixture(String where) {
        // This forward and the three after it act only on the selected tab. They do nothing before
        // onCreateView or when the index is out of range.
        if(tabListFragmentList!=null&&currentPosition<tabListFragmentList.size()){
            tabListFragmentList.get(currentPosition).filterMixture(where);
        }
    }

    public void filterSearch(String where) {
        if(tabListFragmentList!=null&&currentPosition<tabListFragmentList.size()){
            tabListFragmentList.get(currentPosition).filterSearch(where);
        }
    }

    public void refresh() {
        if(tabListFragmentList!=null&&currentPosition<tabListFragmentList.size()){
            // Asks the selected tab to scroll its list back to the top.
            tabListFragmentList.get(currentPosition).moveToTop();
        }
    }

    public void stopChildFragment(boolean state) {
        if(tabListFragmentList!=null&&currentPosition<tabListFragmentList.size()){
            tabListFragmentList.get(currentPosition).stopChildFragment(state);
        }
    }
}
