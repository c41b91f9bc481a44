/*
 * Shows one list fragment for the content module described by the launching Intent, and sets the
 * app bar's right-hand buttons to suit that module. onCreate calls initIntent, which builds an
 * ArticleModule from the extras, picks the fragment by module type and places it in
 * content_layout. Taps on the right icons are routed by the same module type to sharing, publish
 * screens, a map screen or a filter popup. Each popup's view and adapter are built once and kept
 * in fields, and confirmed filters reach the fragment through filterMixture. onActivityResult
 * refreshes or resets that fragment when screens it started return.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.fragment.CompanyFragment;
import com.zenvolio.app.module.base.bnb.fragment.BnbListFragment;
import com.zenvolio.app.module.base.video.fragment.ChargeVideoFragment;
import com.zenvolio.app.module.camp.fragment.CampListFragment;
import com.zenvolio.app.module.map.activity.GlobalMapSelfActivity;
import com.zenvolio.app.module.outdoors.adapter.ChildFilterAdapter;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.app.module.outdoors.fragment.EventListFragment;
import com.zenvolio.app.module.outdoors.fragment.NotesFragment;
import com.zenvolio.app.module.outdoors.fragment.SimpleEventListFragment;
import com.zenvolio.app.module.outdoors.fragment.TogetherListFragment;
import com.zenvolio.app.module.outdoors.util.OutdoorFilterUtils;
import com.zenvolio.app.module.shopping.adapter.MeetingFilterAdapter;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.audio.fragment.AlbumsContainerFragment;
import com.zenvolio.core.audio.fragment.AudioNewsFragment;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.information.fragment.InformationFragment;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SuperFragment.ReLoadNotify so the hosted fragment can ask this activity, through
 * backParent, to reload it with or without the launch filter tag.
 */
public class ModulePageActivity extends AppBarActivity implements SuperFragment.ReLoadNotify {
    /**
     * Content view of the filter popup for module type 10. It is inflated on first use and then
     * kept, so later windows wrap the same view with its listeners, adapter and selections.
     */
    private View togetherView;
    private ArticleModule articleModule;
    /**
     * The single fragment chosen in initIntent. It is null when the module type matches no branch.
     * Click and result handlers cast it to concrete types or to SuperTabListFragment.
     */
    private SuperFragment fragment;
    /**
     * FILTER_TAG extra from the launching Intent. When non-empty, processFilterData preselects a
     * matching option with it and backParent reapplies it on reload.
     */
    private String filterTag;
    /**
     * Each popup window field is set to null when a touch on its content view dismisses it, so the
     * next open builds a fresh PopupWindow around the kept view.
     */
    private PopupWindow togetherPopupWindow;
    private MeetingFilterAdapter eventAdapter;
    /**
     * Filter groups for module type 9, loaded lazily by initEventFilterData. simpleEventItems
     * plays the same role for type 13, and both lists feed eventAdapter.
     */
    private List<OutdoorFilterItem> eventItems;
    private PopupWindow eventPopupWindow;
    private View eventView;
    private ArrayList<OutdoorFilterItem> togetherItems;
    private MeetingFilterAdapter togetherAdapter;
    private List<OutdoorFilterItem> noteItems;
    private MeetingFilterAdapter noteAdapter;
    private PopupWindow notePopupWindow;
    private View noteView;
    private MeetingFilterAdapter informationFilterAdapter;
    private List<OutdoorFilterItem> informationFilterItems;
    private PopupWindow informationPopupWindow;
    private View informationFilterView;
    private PopupWindow bnbListPopupWindow;
    private View bnbListView;
    private List<OutdoorFilterItem> simpleEventItems;
    private MeetingFilterAdapter audioNewsFilterAdapter;
    private List<OutdoorFilterItem> audioNewsFilterItems;
    private PopupWindow audioNewsPopupWindow;
    private View audioNewsFilterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout provides the content_layout container that initIntent fills, so it has to be
        // set before initIntent runs.
        setContentView(R.layout.activity_outdoor_module_page);
        initIntent();
    }

    private void initIntent() {
        // Missing int extras default to 0. A module type of 0 makes getModuleFragment return null
        // and makes both right-icon handlers return early.
        int type = getIntent().getIntExtra("type", 0);
        int moduleId = getIntent().getIntExtra("module_id", 0);
        int moduleType = getIntent().getIntExtra("module_type", 0);
        String moduleName = getIntent().getStringExtra("module_name");
        String moduleKey = getIntent().getStringExtra("module_key");
        articleModule = new ArticleModule();
        filterTag = getIntent().getStringExtra("FILTER_TAG");
        articleModule.setType(type);
        // A module type of -1 is stored as 100. No branch in getModuleFragment matches 100, so
        // such a launch attaches no fragment.
        if(moduleType == -1){
            articleModule.setModuleType(100);
        }else {
            articleModule.setModuleType(moduleType);
        }
        articleModule.setModuleName(moduleName);
        articleModule.setModuleId(moduleId);
        setAppBarTitle(moduleName);

        fragment = getModuleFragment(articleModule);
        if (fragment != null) {
            // A non-empty module_key gives the fragment the arguments type 3 and that key. On this
            // path setRightButtonVisible is not called, so the right buttons are not configured
            // here.
            if (!TextUtils.isEmpty(moduleKey)) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                bundle.putString("key", moduleKey);
                fragment.setArguments(bundle);
            } else if(fragment instanceof AlbumsContainerFragment){
                Bundle bundle = new Bundle();
                bundle.putBoolean("showAppBar", true);
                fragment.setArguments(bundle);
            }else {
                setRightButtonVisible(articleModule);
            }
            // commit schedules the transaction rather than running it at once, but the fragment is
            // already stored in the field, so handlers can reach it before the transaction runs.
            replaceFragment(fragment, R.id.content_layout, "content");
        }
    }

    /**
     * replace removes any fragment already in the container. The "content" tag lets the fragment
     * manager find this fragment again.
     */
    private void replaceFragment(Fragment fragment, int containerViewId, String tag) {
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment, tag).commit();
    }

    /**
     * Maps module type to fragment: 8 CompanyFragment, 9 EventListFragment, 10
     * TogetherListFragment, 11 NotesFragment, 13 SimpleEventListFragment, 14 InformationFragment,
     * 15 BnbListFragment, 16 ChargeVideoFragment, 17 AlbumsContainerFragment, 18
     * AudioNewsFragment, 20 CampListFragment. Every other value returns null, including 0 and the
     * 100 stored for -1. Each fragment gets the same ArticleModule through setModule.
     */
    private SuperFragment getModuleFragment(ArticleModule articleModule) {
        if (articleModule.getModuleType() != 0) {
            if (articleModule.getModuleType() == 8) {
                CompanyFragment companyFragment = new CompanyFragment();
                companyFragment.setModule(articleModule);
                return companyFragment;
            }
            if (articleModule.getModuleType() == 9) {
                EventListFragment eventListFragment = new EventListFragment();
                eventListFragment.setModule(articleModule);
                return eventListFragment;
            }
            if (articleModule.getModuleType() == 10) {
                TogetherListFragment togetherListFragment = new TogetherListFragment();
                togetherListFragment.setModule(articleModule);
                return togetherListFragment;
            }
            if (articleModule.getModuleType() == 11) {
                NotesFragment notesFragment = new NotesFragment();
                notesFragment.setModule(articleModule);
                return notesFragment;
            }
            if(articleModule.getModuleType() == 13){
                SimpleEventListFragment simpleEventListFragment = new SimpleEventListFragment();
                simpleEventListFragment.setModule(articleModule);
                return simpleEventListFragment;
            }
            if (articleModule.getModuleType() == 14) {
                InformationFragment fragment = new InformationFragment();
                fragment.setModule(articleModule);
                return fragment;
            }
            if (articleModule.getModuleType() == 15) {
                BnbListFragment fragment = new BnbListFragment();
                fragment.setModule(articleModule);
                return fragment;
            }
            if (articleModule.getModuleType() == 16) {
                ChargeVideoFragment fragment = new ChargeVideoFragment();
                fragment.setModule(articleModule);
                return fragment;
            }
            if(articleModule.getModuleType() == 17){
                com.zenvolio.core.audio.fragment.AlbumsContainerFragment fragment = new AlbumsContainerFragment();
                fragment.setModule(articleModule);
                return fragment;
            }
            if(articleModule.getModuleType() == 18){
                com.zenvolio.core.audio.fragment.AudioNewsFragment fragment = new AudioNewsFragment();
                fragment.setModule(articleModule);
                return fragment;
            }
            if( articleModule.getModuleType() == 20 ){
                CampListFragment fragment = new CampListFragment();
                // Passes the field rather than the parameter. When called from initIntent these
                // are the same object.
                fragment.setModule(this.articleModule);
                return fragment;
            }
        }
        return null;
    }

    /**
     * Reload request from the fragment. With no launch tag, the fragment reloads through
     * updateData(null). With a tag, a SuperTabListFragment reloads filtered by it through
     * filterMixture, and any other fragment falls back to updateData(null).
     */
    @Override
    public void backParent(SuperFragment fragment) {
        if (TextUtils.isEmpty(filterTag)) {
            fragment.updateData(null);
        } else {
            if (fragment instanceof SuperTabListFragment) {
                ((SuperTabListFragment) fragment).filterMixture(filterTag);
            } else {
                fragment.updateData(null);
            }

        }
    }
    /**
     * Sets the right text, right icon and second icon by module type. onAppBarRightClick and
     * onAppBarRightIcon2Click decide what each icon does for the same types. Padding is reset to 0
     * first, so only the branches that show two icons add login_margin_horizontal padding to the
     * title.
     */
    public void setRightButtonVisible(ArticleModule module) {
        setAppBarTitlePaddingLeftRight(0);
        if (module != null) {
            // The branches for 2, 13, 9, 10, 11 and 20 compare the value returned by
            // BaseUtils.opinionNullMold. The branches for 14, 15 and 18 compare the raw module
            // type.
            if(BaseUtils.opinionNullMold(module.getModuleType()) == 2) {
                setAppBarRightTextSize(getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
                // The right text is the location saved under "location" plus the current role id,
                // with a fixed default when nothing is saved. onAppBarRightClick opens
                // MapShowActivity for this type.
                setAppBarRightText(SharedPreferencesUtils.getString("location" + AppApplication.getCurrentUserRole(bindIid).getId(), "深圳市"), R.drawable.appbar_interest_locate_selector, 0);
                setAppBarRightTextColor(getResources().getColor(R.color.white));
                setAppBarRightIcon2Visible(false);
            }else if (BaseUtils.opinionNullMold(module.getModuleType()) == 13){
                // Role permission 2 decides the layout. With it, the main icon publishes and the
                // second icon filters. Without it, the main icon is the filter. onAppBarRightClick
                // checks the same permission, so the tap action matches the icon shown.
                if(BaseUtils.getRoleAuth(AppApplication.getCurrentUserRole(bindIid), 2)){
                    setAppBarRightIcon(R.drawable.appbar_publish_selector);
                    setAppBarRightIcon2Visible(true);
                    setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(R.dimen.login_margin_horizontal));
                    setAppBarRightIcon2(R.drawable.appbar_filter_selector);
                }else {
                    setAppBarRightIcon(R.drawable.appbar_filter_selector);
                    setAppBarRightIcon2Visible(false);
                }

            }else if (BaseUtils.opinionNullMold(module.getModuleType()) == 9) {
                // Share on the main icon and calendar on the second. These lead to shareEventList
                // and EventListFragment.showCalender.
                setAppBarRightIcon(R.drawable.appbar_icon_share);
                setAppBarRightIcon2Visible(true);
                setAppBarRightIcon2(R.drawable.appbar_calendar_selector);
                setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(R.dimen.login_margin_horizontal));

            } else if (BaseUtils.opinionNullMold(module.getModuleType()) == 10) {
                setAppBarRightIcon(R.drawable.appbar_publish_selector);
                setAppBarRightIcon2Visible(true);
                setAppBarRightIcon2(R.drawable.appbar_filter_selector);
                setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(R.dimen.login_margin_horizontal));
            } else if (BaseUtils.opinionNullMold(module.getModuleType()) == 11) {
                setAppBarRightIcon(R.drawable.appbar_publish_selector);
                // This branch never calls setAppBarRightIcon2Visible, so the second icon keeps
                // whatever visibility it already had.
                setAppBarRightIcon2(R.drawable.appbar_filter_selector);
            }else if (module.getModuleType() == 14) {
                setAppBarRightIcon(R.drawable.appbar_filter_selector);
                setAppBarRightIcon2Visible(false);
            }else if (module.getModuleType() == 15||BaseUtils.opinionNullMold(module.getModuleType()) == 20) {
                setAppBarRightIcon(R.drawable.appbar_filter_selector);
                setAppBarRightIcon2Visible(false);
                // Camp lists (20) add a map icon unless the module's type extra is 2, while bnb
                // lists (15) show only the filter. For example, moduleType 20 with type 0 shows
                // filter and map, and with type 2 shows the filter alone.
                if (BaseUtils.opinionNullMold(module.getModuleType()) == 20&&module.getType() != 2) {
                    setAppBarRightIcon2Visible(true);
                    setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(R.dimen.login_margin_horizontal));
                    setAppBarRightIcon2(R.drawable.appbar_bubble_map_selector);
                }
            }else if(module.getModuleType() == 18){
                setAppBarRightIcon(R.drawable.appbar_filter_selector);
                setAppBarRightIcon2Visible(false);
            } else {
                // Any other module type hides the right text and both right icons.
                setAppBarRightTextVisible(false);
                setAppBarRightIconVisible(false);
                setAppBarRightIcon2Visible(false);
            }

        }

    }

    /**
     * Builds a share card for the current event list and opens the share dialog. It does nothing
     * unless the fragment is an EventListFragment.
     */
    private void shareEventList() {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof EventListFragment) {
            CommonCard card = new CommonCard();
            card.setCardType(0);
            // The title joins the app bar title and the current role's interest name. For example,
            // "Events" and "Club" give "Events - Club".
            card.setCardTitle(getAppBarTitle() + " - " + BaseApplication.getCurrentUserRole(bindIid).getInterestName());
            card.setCardDescr("");
            String imgUrl = ((EventListFragment) fragment).getFirstItemPoster();
            // This local filterTag shadows the field. It holds the fragment's current filter flag,
            // not the FILTER_TAG extra.
            String filterTag = ((EventListFragment) fragment).getFilterFlag();
            if (!TextUtils.isEmpty(imgUrl)) {
                card.setCardImage(imgUrl);
            } else {
                card.setCardImage("");
            }
            // The click payload nests JSON as a string: click holds "aid" 58 and "p", and p is the
            // serialized object with "tag" and "iid". For example, tag "x" gives a p string like
            // {"tag":"x","iid":...}. A null tag leaves that key out, because JSONObject.put
            // removes keys given null.
            JSONObject click = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                object.put("tag", filterTag);
                object.put("iid", bindIid);
                click.put("aid", 58);
                click.put("p", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            card.setCardClick(click.toString());

            ShareDialogManager.getShareDialog().show(this, card, false);
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if (articleModule == null || articleModule.getModuleType() == 0) {
            return;
        }
        // Request code 103 is read back in onActivityResult, which returns early when the location
        // extra is empty.
        if (articleModule.getModuleType() == 2) {
            Intent intent = new Intent(this, MapShowActivity.class);
            intent.putExtra("type", 3);
            startActivityForResult(intent, 103);
        } else if (articleModule.getModuleType() == 9) {
            shareEventList();
        } else if (articleModule.getModuleType() == 10) {
            // Goes on only when GuestUtils.checkLogin returns false. Role permission 3 then
            // decides between TogetherPublishActivity and a no-permission toast. Result 104 later
            // resets the together filter.
            if(!GuestUtils.checkLogin(this)) {
                if (BaseUtils.getRoleAuth(AppApplication.getCurrentUserRole(bindIid), 3)) {
                    Intent intent = new Intent(this, TogetherPublishActivity.class);
                    startActivityForResult(intent, 104);
                } else {
                    BaseUtils.showToast(this, "没有发布相约的权限，请联系管理员。");
                }
            }
        } else if (articleModule.getModuleType() == 11) {
            // Result 105 opens the current user's notes status page.
            if(!GuestUtils.checkLogin(this)){
                Intent intent = new Intent(this, NoteInfoWriteActivity.class);
                startActivityForResult(intent, 105);
            }
        } else if (articleModule.getModuleType() == 13) {
            // Users with permission 2 publish here, and result 106 clears the event filter
            // afterwards. Other users get the filter popup, matching the icon
            // setRightButtonVisible chose. A width of -1 is MATCH_PARENT.
            if(BaseUtils.getRoleAuth(AppApplication.getCurrentUserRole(bindIid), 2)){
                if(!GuestUtils.checkLogin(this)) {
                    Intent intent = new Intent(this, PublishSimpleActActivity.class);
                    startActivityForResult(intent, 106);
                }
            }else {
                showEventFilterPopupWindow(-1, -1,articleModule.getModuleType());
            }
        }else if(articleModule.getModuleType() == 14){
            showInformationFilterPopWindow(-1,-1);
        } else if ( articleModule.getModuleType() == 15||BaseUtils.opinionNullMold(articleModule.getModuleType()) == 20) {
            showBnbListFilterPopupWindow(-1, -2);
        }
        else if(articleModule.getModuleType() == 18){
            showAudioNewsFilterPopWindow(-1,-2);
        }
    }

    @Override
    public void onAppBarRightIcon2Click() {
        // Second right icon action: filter popups for 10, 11 and 13, the calendar for 9, and the
        // camp map for 20.
        if (articleModule == null || articleModule.getModuleType() == 0) {
            return;
        }
        if (articleModule.getModuleType() == 10) {//筛选
            showTogetherFilterPopupWindow(-1, -1);
        } else if (articleModule.getModuleType() == 11) {//筛选
            showNoteFilterPopupWindow(-1, -1);
        } else if(articleModule.getModuleType() == 13){
            showEventFilterPopupWindow(-1, -1,articleModule.getModuleType());
        }  else if (articleModule.getModuleType() == 9) {
            if (fragment instanceof EventListFragment) {
                ((EventListFragment) fragment).showCalender();
            }
        }else if(BaseUtils.opinionNullMold(articleModule.getModuleType()) == 20){
            // Opens the global map with type 14 and a fixed title. It is started without a request
            // code, so nothing comes back to onActivityResult.
            Intent intent = new Intent(this, GlobalMapSelfActivity.class);
            intent.putExtra("extra_title","营地");
            intent.putExtra("type", 14);
            startActivity(intent);
        }
    }

    /**
     * Every list filter popup follows the same steps. If a window around its view is still held,
     * it is dismissed here and then shown again by the final call, keeping its current selections.
     * Otherwise the view is inflated once, clear and ok are wired, the adapter gets its items, and
     * a new PopupWindow is built. weight is passed on as the popup width.
     */
    private void showAudioNewsFilterPopWindow(int weight, int height) {
        if (null != audioNewsPopupWindow && audioNewsFilterView == audioNewsPopupWindow.getContentView()) {
            audioNewsPopupWindow.dismiss();
        } else {
            if (audioNewsFilterView == null) {
                audioNewsFilterView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                ListView filterList = (ListView) audioNewsFilterView.findViewById(R.id.filter_list);
                final TextView clearTv = (TextView) audioNewsFilterView.findViewById(R.id.clear);
                TextView okTv = (TextView) audioNewsFilterView.findViewById(R.id.ok);


                // Clear dismisses the window, resets the adapter with flag true, reloads the
                // fragment unfiltered and disables the clear button. The cast assumes the hosted
                // fragment extends SuperTabListFragment.
                clearTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioNewsPopupWindow.dismiss();
                        if (audioNewsFilterAdapter != null) {
                            audioNewsFilterAdapter.clearSelect(true);
                            ((SuperTabListFragment) fragment).filterMixture(null);
                        }
                        clearTv.setEnabled(false);
                    }
                });

                // Ok sends the adapter's current filter condition to filterMixture. The adapter
                // keeps the selections, so the held window shows them again when reopened.
                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioNewsPopupWindow.dismiss();
                        if (audioNewsFilterAdapter != null) {
                            ((SuperTabListFragment) fragment).filterMixture(audioNewsFilterAdapter.getFilterCondition());
                        }

                    }
                });

                // The adapter receives the clear button. The item list is fetched only on the
                // first build and reused afterwards.
                audioNewsFilterAdapter = new MeetingFilterAdapter(this, clearTv);
                if (audioNewsFilterItems == null) {
                    audioNewsFilterItems = OutdoorFilterUtils.getAudioNewsFilters(this);
                }
                audioNewsFilterAdapter.setItems(audioNewsFilterItems);
                filterList.setAdapter(audioNewsFilterAdapter);
            }

            initAudioNewsFilterPopup(audioNewsFilterView, weight, height);

        }

        showAudioNewsFilterPop(weight);
    }

    /**
     * Each call creates a new focusable PopupWindow around the same view and replaces the touch
     * listener. A background drawable is set, which older platform versions need before outside
     * touches can dismiss a popup.
     */
    private void initAudioNewsFilterPopup(View contentView, int weight, int height) {
        audioNewsPopupWindow = new PopupWindow(contentView, weight, height, true);
        audioNewsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Touches that reach the content view itself, rather than being taken by a child, close
        // the window. Selections are cleared with flag false and the field is nulled, so the next
        // open builds a new window. Returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (audioNewsPopupWindow != null && audioNewsPopupWindow.isShowing()) {
                    if (audioNewsFilterAdapter != null) {
                        audioNewsFilterAdapter.clearSelect(false);
                    }
                    audioNewsPopupWindow.dismiss();
                    audioNewsPopupWindow = null;
                }
                return false;
            }
        });

    }

    private void showAudioNewsFilterPop(int rightOffset) {
        // Anchors the popup below rightIcon with an x offset of -(rightOffset - 0.7 × anchor
        // width), truncated to int. For example, rightOffset -2 and a 100 px anchor give -(-2 -
        // 70) = 72 px. The y offset lifts the popup by 1 dp.
        View anchorView = findViewById(R.id.rightIcon);
        audioNewsPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        audioNewsPopupWindow.showAsDropDown(anchorView, (int) (-(rightOffset - anchorView.getWidth() * 0.7)), -DeviceUtils.dip2px(1));
    }

    /**
     * @param rightOffset popuwindow向右偏移的量
     */
    private void showInformationFilterPop(int rightOffset) {
        // Same placement as the other show methods. For example, rightOffset -1 and a 100 px
        // anchor give an x offset of -(-1 - 70) = 71 px.
        View anchorView = findViewById(R.id.rightIcon);
        informationPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        informationPopupWindow.showAsDropDown(anchorView, (int) (-(rightOffset - anchorView.getWidth() * 0.7)), -DeviceUtils.dip2px(1));
    }

    /**
     * Filter popup for module type 14, built with the same steps as the other list filters. Its
     * items come from getInformationFilters and get no launch-tag preselection.
     */
    private void showInformationFilterPopWindow(int weight, int height) {
        if (null != informationPopupWindow && informationFilterView == informationPopupWindow.getContentView()) {
            informationPopupWindow.dismiss();
        } else {
            if (informationFilterView == null) {
                informationFilterView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                ListView filterList = (ListView) informationFilterView.findViewById(R.id.filter_list);
                final TextView clearTv = (TextView) informationFilterView.findViewById(R.id.clear);
                TextView okTv = (TextView) informationFilterView.findViewById(R.id.ok);


                clearTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informationPopupWindow.dismiss();
                        if (informationFilterAdapter != null) {
                            informationFilterAdapter.clearSelect(true);
                            ((SuperTabListFragment) fragment).filterMixture(null);
                        }
                        clearTv.setEnabled(false);
                    }
                });

                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informationPopupWindow.dismiss();
                        if (informationFilterAdapter != null) {
                            ((SuperTabListFragment) fragment).filterMixture(informationFilterAdapter.getFilterCondition());
                        }

                    }
                });

                informationFilterAdapter = new MeetingFilterAdapter(this, clearTv);
                if (informationFilterItems == null) {
                    informationFilterItems = OutdoorFilterUtils.getInformationFilters(this);
                }
                informationFilterAdapter.setItems(informationFilterItems);
                filterList.setAdapter(informationFilterAdapter);
            }

            initInformationFilterPopup(informationFilterView, weight, height);

        }

        showInformationFilterPop(weight);
    }

    /**
     * Same window setup as initAudioNewsFilterPopup, acting on the information fields.
     */
    private void initInformationFilterPopup(View contentView, int weight, int height) {
        informationPopupWindow = new PopupWindow(contentView, weight, height, true);
        informationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (informationPopupWindow != null && informationPopupWindow.isShowing()) {
                    if (informationFilterAdapter != null) {
                        informationFilterAdapter.clearSelect(false);
                    }
                    informationPopupWindow.dismiss();
                    informationPopupWindow = null;
                }
                return false;
            }
        });

    }

    /**
     * Price filter for module types 15 and 20. It has no adapter: the min and max EditTexts are
     * read only when confirm is pressed.
     */
    private void showBnbListFilterPopupWindow(int weight, int height) {
        if (null != bnbListPopupWindow && bnbListView == bnbListPopupWindow.getContentView()) {
            bnbListPopupWindow.dismiss();
        } else {
            if (bnbListView == null) {
                bnbListView = layoutInflater.inflate(R.layout.layout_menu_bnb_list_filter, null, false);
                final EditText etMinPrice = (EditText) bnbListView.findViewById(R.id.etMinPrice);
                final EditText etMaxPrice = (EditText) bnbListView.findViewById(R.id.etMaxPrice);
                View btnConfirm = bnbListView.findViewById(R.id.btnConfirm);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty field reads as 0. Integer.parseInt throws NumberFormatException
                        // on text that is not a number or is out of int range.
                        int minPrice = TextUtils.isEmpty(etMinPrice.getText()) ? 0 : Integer.parseInt(etMinPrice.getText().toString());
                        int maxPrice = TextUtils.isEmpty(etMaxPrice.getText()) ? 0 : Integer.parseInt(etMaxPrice.getText().toString());
                        // A max of 0 skips the check and acts as no upper bound. For example, min
                        // 300 and max 200 show the toast and keep the popup open, while min 300
                        // and max 0 are accepted and send "300,0".
                        if (maxPrice < minPrice && maxPrice != 0) {
                            BaseUtils.showToast(ModulePageActivity.this, "最大价格必须大于最小价格");
                        } else {
                            // Nulling the field makes the next open build a new window around the
                            // same view, which still holds the typed prices. filterMixture then
                            // receives "min,max".
                            bnbListPopupWindow.dismiss();
                            bnbListPopupWindow = null;
                            ((SuperTabListFragment) fragment).filterMixture(minPrice + "," + maxPrice);
                        }
                    }
                });
            }

            initBnbListFilterPopupWindow(bnbListView, weight, height);
        }
        // The one-argument overload only positions and shows the window. The two-argument overload
        // decides whether to reuse or build it.
        showBnbListFilterPopupWindow(weight);
    }

    private void showBnbListFilterPopupWindow(int rightOffset) {
        View anchorView = findViewById(R.id.rightIcon);
        bnbListPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        bnbListPopupWindow.showAsDropDown(anchorView, (int) (-(rightOffset - anchorView.getWidth() * 0.7)), -DeviceUtils.dip2px(1));
    }

    /**
     * Filter popup for module type 11, built with the same reuse-or-build steps as the other list
     * filters.
     */
    private void showNoteFilterPopupWindow(int weight, int height) {
        if (null != notePopupWindow && noteView == notePopupWindow.getContentView()) {
            notePopupWindow.dismiss();
        } else {
            if (noteView == null) {
                noteView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                ListView filterList = (ListView) noteView.findViewById(R.id.filter_list);
                final TextView clearTv = (TextView) noteView.findViewById(R.id.clear);
                TextView okTv = (TextView) noteView.findViewById(R.id.ok);


                clearTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        notePopupWindow.dismiss();
                        if (noteAdapter != null) {
                            noteAdapter.clearSelect(true);
                            ((SuperTabListFragment) fragment).filterMixture(null);
                        }
                        clearTv.setEnabled(false);
                    }
                });

                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notePopupWindow.dismiss();
                        if (noteAdapter != null) {
                            ((SuperTabListFragment) fragment).filterMixture(noteAdapter.getFilterCondition());
                        }

                    }
                });

                // The adapter keeps the clear button. noteItems come from initNoteFilterData,
                // which also marks the option matching the launch tag.
                noteAdapter = new MeetingFilterAdapter(this, clearTv);
                if (eventItems == null) {
                    initNoteFilterData();
                }
                noteAdapter.setItems(noteItems);
                filterList.setAdapter(noteAdapter);
            }

            initNoteFilterPopupWindow(noteView, weight, height);

        }

        showNoteFilterPopupWindow(weight);
    }

    /**
     * @param rightOffset popuwindow向右偏移的量
     */
    private void showNoteFilterPopupWindow(int rightOffset) {
        // Same anchor and offset calculation as the other filter popups.
        View anchorView = findViewById(R.id.rightIcon);
        notePopupWindow.setAnimationStyle(R.style.PopupAnimation);
        notePopupWindow.showAsDropDown(anchorView, (int) (-(rightOffset - anchorView.getWidth() * 0.7)), -DeviceUtils.dip2px(1));
    }

    /**
     * @param rightOffset popuwindow向右偏移的量
     */
    private void showEventFilterPopupWindow(int rightOffset, int height, int moduleType) {
        // Event filter for module types 9 and 13. moduleType picks which list seeds the adapter
        // only on the first build, because the view and adapter are reused afterwards.
        if (null != eventPopupWindow && eventView == eventPopupWindow.getContentView()) {
            eventPopupWindow.dismiss();
        } else {
            if (eventView == null) {
                eventView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                ListView filterList = (ListView) eventView.findViewById(R.id.filter_list);
                final TextView clear = (TextView) eventView.findViewById(R.id.clear);
                TextView ok = (TextView) eventView.findViewById(R.id.ok);


                clear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        eventPopupWindow.dismiss();
                        if (eventAdapter != null) {
                            eventAdapter.clearSelect(true);
                            ((SuperTabListFragment) fragment).filterMixture(null);
                        }
                        clear.setEnabled(false);
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventPopupWindow.dismiss();
                        if (eventAdapter != null) {
                            ((SuperTabListFragment) fragment).filterMixture(eventAdapter.getFilterCondition());
                        }

                    }
                });

                eventAdapter = new MeetingFilterAdapter(this, clear);
                // Type 9 takes the getActivityFilters items and type 13 the
                // getSimpleActivityFilters items. Any other value leaves the adapter without
                // items.
                if (moduleType == 9) {
                    if (eventItems == null) {
                        initEventFilterData();
                    }
                    eventAdapter.setItems(eventItems);
                }else if (moduleType == 13){
                    if(simpleEventItems == null){
                        initSimpleEventFilterData();
                    }
                    eventAdapter.setItems(simpleEventItems);
                }
                filterList.setAdapter(eventAdapter);
            }

            initEventFilterPopupWindow(eventView, rightOffset, height);

        }

        showEventFilterPopupWindow(rightOffset);
    }


    /**
     * @param rightOffset popuwindow向右偏移的量
     */
    private void showEventFilterPopupWindow(int rightOffset) {
        View anchorView = findViewById(R.id.rightIcon);
        eventPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Same anchor and offset calculation as the other filter popups.
        eventPopupWindow.showAsDropDown(anchorView, (int) (-(rightOffset - anchorView.getWidth() * 0.7)), -DeviceUtils.dip2px(1));
    }

    /**
     * Filter popup for module type 10, built with the same reuse-or-build steps as the other list
     * filters.
     */
    private void showTogetherFilterPopupWindow(int weight, int height) {
        if (null != togetherPopupWindow && togetherView == togetherPopupWindow.getContentView()) {
            togetherPopupWindow.dismiss();
        } else {
            if (togetherView == null) {
                togetherView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                ListView filterList = (ListView) togetherView.findViewById(R.id.filter_list);
                final TextView clearTv = (TextView) togetherView.findViewById(R.id.clear);
                TextView okTv = (TextView) togetherView.findViewById(R.id.ok);


                clearTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        togetherPopupWindow.dismiss();
                        if (togetherAdapter != null) {
                            togetherAdapter.clearSelect(true);
                            ((SuperTabListFragment) fragment).filterMixture(null);
                        }
                        clearTv.setEnabled(false);
                    }
                });

                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togetherPopupWindow.dismiss();
                        if (togetherAdapter != null) {
                            ((SuperTabListFragment) fragment).filterMixture(togetherAdapter.getFilterCondition());
                        }

                    }
                });

                togetherAdapter = new MeetingFilterAdapter(this, clearTv);
                // Items come from getMeetFilters with the launch tag preselected. togetherAdapter
                // is also reset by result 104 after publishing.
                if (togetherItems == null) {
                    initTogetherFilterData();
                }
                togetherAdapter.setItems(togetherItems);
                filterList.setAdapter(togetherAdapter);
            }

            initTogetherFilterPopupWindow(togetherView, weight, height);

        }

        showTogetherFilterPopupWindow(weight);
    }

    /**
     * @param rightOffset popuwindow向右偏移的量
     */
    private void showTogetherFilterPopupWindow(int rightOffset) {
        View anchorView = findViewById(R.id.rightIcon);
        togetherPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        togetherPopupWindow.showAsDropDown(anchorView, (int) (-(rightOffset - anchorView.getWidth() * 0.7)), -DeviceUtils.dip2px(1));
    }

    private void initNoteFilterData() {
        // Note filter groups, with the launch tag preselected by processFilterData.
        noteItems = OutdoorFilterUtils.getNoteFilters(this);
        processFilterData(noteItems);
    }

    /**
     * When filterTag is non-empty, marks as selected the first option in the first group whose
     * content contains the tag, then stops. For example, tag "run" over "trail run" and "run club"
     * selects only "trail run". The list must hold at least one group.
     */
    private void processFilterData(List<OutdoorFilterItem> items){
        if(!TextUtils.isEmpty(filterTag)){
            for(ChildFilterAdapter.Item item : items.get(0).getItems()){
                if(item.content.contains(filterTag)){
                    item.isSelected = true;
                    break;
                }
            }
        }
    }

    /**
     * There is no adapter here, so a touch-dismiss only nulls the window, and the typed prices
     * stay in the EditTexts.
     */
    private void initBnbListFilterPopupWindow(View contentView, int weight, int height) {
        bnbListPopupWindow = new PopupWindow(contentView, weight, height, true);
        bnbListPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (bnbListPopupWindow != null && bnbListPopupWindow.isShowing()) {
                    bnbListPopupWindow.dismiss();
                    bnbListPopupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Same setup as the other list filter windows: a new focusable window, then a touch-dismiss
     * that clears the selection with flag false and nulls the field.
     */
    private void initNoteFilterPopupWindow(View contentView, int weight, int height) {
        notePopupWindow = new PopupWindow(contentView, weight, height, true);
        notePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (notePopupWindow != null && notePopupWindow.isShowing()) {
                    if (noteAdapter != null) {
                        noteAdapter.clearSelect(false);
                    }
                    notePopupWindow.dismiss();
                    notePopupWindow = null;
                }
                return false;
            }
        });
    }

    private void initEventFilterData() {
        // Event filter groups for type 9, with the launch tag preselected.
        eventItems = OutdoorFilterUtils.getActivityFilters(this);
        processFilterData(eventItems);
    }

    private void initSimpleEventFilterData(){
        // Simple event filter groups for type 13, with the launch tag preselected.
        simpleEventItems = OutdoorFilterUtils.getSimpleActivityFilters(this);
        processFilterData(simpleEventItems);
    }

    private void initEventFilterPopupWindow(View contentView, int weight, int height) {
        eventPopupWindow = new PopupWindow(contentView, weight, height, true);
        eventPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (eventPopupWindow != null && eventPopupWindow.isShowing()) {
                    if (eventAdapter != null) {
                        eventAdapter.clearSelect(false);
                    }
                    eventPopupWindow.dismiss();
                    eventPopupWindow = null;
                }
                return false;
            }
        });
    }

    private void initTogetherFilterData() {
        // Together filter groups for type 10, with the launch tag preselected.
        togetherItems = OutdoorFilterUtils.getMeetFilters(this);
        processFilterData(togetherItems);
    }

    private void initTogetherFilterPopupWindow(View contentView, int weight, int height) {
        togetherPopupWindow = new PopupWindow(contentView, weight, height, true);
        togetherPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (togetherPopupWindow != null && togetherPopupWindow.isShowing()) {
                    if (togetherAdapter != null) {
                        togetherAdapter.clearSelect(false);
                    }
                    togetherPopupWindow.dismiss();
                    togetherPopupWindow = null;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK results are handled. Codes 100 and 101 start FeedPublishActivity, whose
        // result comes back as 102. Other codes refresh or reset the fragment.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 103:
                    // data must be non-null here. An empty location returns early, and a non-empty
                    // one simply breaks, so no further handling happens in this method.
                    if (TextUtils.isEmpty(data.getStringExtra("location"))) {
                        return;
                    }
                    break;

                case 512:
                    if (data == null) {
                        return;
                    }
                    // Praise and join changes are applied to the event list, and updateInfo runs
                    // once when either extra is present.
                    if (fragment instanceof EventListFragment) {
                        boolean needRefresh = false;
                        if (data.getExtras() != null && data.getExtras().containsKey("isPraise")) {
                            boolean isPraise = data.getBooleanExtra("isPraise", false);
                            ((EventListFragment) fragment).outerPraise(isPraise);
                            needRefresh = true;
                        }
                        if (data.getExtras() != null && data.getExtras().containsKey("isJoin")) {
                            int count = data.getIntExtra("isJoin", 0);
                            ((EventListFragment) fragment).outerJoin(count);
                            needRefresh = true;
                        }
                        if (needRefresh) {
                            ((EventListFragment) fragment).updateInfo();
                        }
                    }
                    break;

                case 100:
                    // Forwards the chosen image paths to FeedPublishActivity with the module name
                    // as subject. Its result returns as 102.
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    Intent publishIntent = new Intent(this, FeedPublishActivity.class);
                    publishIntent.putExtra("paths", paths);
                    publishIntent.putExtra("subject", articleModule.getModuleName());
                    publishIntent.putExtra("from", "from_photo_choose");
                    startActivityForResult(publishIntent, 102);
                    break;

                case 101:
                    String videoPath = data.getStringExtra("extra_video_path");
                    int time = data.getIntExtra("extra_video_time", 0);
                    // A 640×480 thumbnail of the video is saved under the current time as its
                    // name. The bitmap is recycled once saved, because only the saved path is
                    // passed on.
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(videoPath, 640, 480, 1);
                    String path = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", bitmap);
                    if(bitmap!=null){
                        bitmap.recycle();
                    }
                    Intent intent1 = new Intent(this, FeedPublishActivity.class);
                    intent1.putExtra("url", videoPath);
                    intent1.putExtra("subject", articleModule.getModuleName());
                    intent1.putExtra("imageUrl", path);
                    intent1.putExtra("duration", time);
                    intent1.putExtra("from", "from_video_choose");
                    startActivityForResult(intent1, 102);
                    break;
                case 102:
                    // A Handler created on the main thread posts back to it 100 ms later. For a
                    // FeedListFragment, a "feed_string" extra is parsed with Gson into a MyFeed
                    // and inserted locally; without it the whole list refreshes.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(fragment!=null&&fragment instanceof FeedListFragment){
                                if(data!=null&&data.getExtras()!=null&&data.getExtras().containsKey("feed_string")){
                                    MyFeed feed = MyGsonUtils.gson.fromJson(data.getStringExtra("feed_string"), MyFeed.class);
                                    ((FeedListFragment)fragment).addLocalFeed(feed);
                                }else {
                                    ((FeedListFragment) fragment).refreshFeedList();
                                }

                            }
                        }
                    }, 100);
                    break;
                case 1001:
                    // The fragment must be non-null here, and updateData gets an empty Bundle.
                    fragment.updateData(new Bundle());
                    break;
                case 105:
                    // Opens the notes status page for the current role's id.
                    MyNotesActivity.startOnStatusPage(this,AppApplication.getCurrentUserRole(bindIid).getId(),false);
                    break;
                case 104:
                    // After a together post, the selection is cleared and the list reloads
                    // unfiltered.
                    if(togetherAdapter != null){
                        togetherAdapter.clearSelect(true);
                    }
                    if(fragment instanceof  SuperTabListFragment){
                        ((SuperTabListFragment)fragment).filterMixture(null);
                    }
                    break;
                case 1092:
                    // Codes 1092 and 4098 reload the list unfiltered only when the fragment is a
                    // TogetherListFragment or a NotesFragment, respectively.
                    if(fragment instanceof TogetherListFragment) {
                        ((SuperTabListFragment) fragment).filterMixture(null);
                    }
                    break;
                case 106:
                   // After a simple event post, the event filter selection is cleared and the list
                   // reloads unfiltered.
                   if(eventAdapter != null){
                       eventAdapter.clearSelect(true);
                   }
                   if(fragment instanceof  SuperTabListFragment){
                       ((SuperTabListFragment)fragment).filterMixture(null);
                   }
                   break;
                case 4098:
                    if(fragment instanceof NotesFragment){
                        ((SuperTabListFragment)fragment).filterMixture(null);
                    }
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Detaches the fragment before super.onDestroy. commitAllowingStateLoss is used because
        // state may already be saved at this point, and a plain commit would then throw
        // IllegalStateException.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().detach(fragment).commitAllowingStateLoss();
        }
        super.onDestroy();
    }
}
