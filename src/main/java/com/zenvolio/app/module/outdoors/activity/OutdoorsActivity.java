/*
 * Shows the current user role's interest modules in a ModulesFragment, dropping some module types
 * on a background thread before the fragment is attached. App bar clicks look at the selected
 * module's type and either open the map picker, open a publish or write screen, or toggle one of
 * three filter popups. The note, together and event popups are built the same way: the first show
 * inflates a shared layout, wires the clear and OK buttons to ModulesFragment.filterMixture, and
 * attaches a MeetingFilterAdapter; later shows reuse the inflated view. While a popup is up, the
 * app bar title is replaced, and the dismiss listener restores the interest name. Results from the
 * map picker store a per-role location and reload the fragment, and a result from the together
 * publish screen resets the together filter.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.fragment.ModulesFragment;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.app.module.outdoors.util.OutdoorFilterUtils;
import com.zenvolio.app.module.shopping.adapter.MeetingFilterAdapter;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class OutdoorsActivity extends AppBarActivity{
    private ModulesFragment modulesFragment;
    private MeetingFilterAdapter noteAdapter;
    private PopupWindow noteFilterPopup;
    private PopupWindow togetherFilterPopup;
    private PopupWindow eventFilterPopup;
    private MeetingFilterAdapter meetingFilterAdapter;
    private MeetingFilterAdapter eventAdapter;
    /**
     * Filter item lists for the note and event popups, loaded once on first show and kept after a
     * popup is discarded, so later popups reuse the same item objects.
     */
    private List<OutdoorFilterItem> noteItems;
    private List<OutdoorFilterItem> eventItems;

    /**
     * Inflated popup contents, created once each. The show methods compare them with a popup's
     * content view to tell whether that popup already exists for this view.
     */
    private View noteFilterView;
    private View togetherFilterView;
    private View eventFilterView;
    /**
     * Items for the together popup, loaded lazily by initFilterData like the lists above.
     */
    private ArrayList<OutdoorFilterItem> items;
    /**
     * Written by shieldType on the background thread and handed to the fragment in onPostExecute,
     * so it is read only after the filtering has finished.
     */
    private ArrayList<ArticleModule> articleModules;

    /**
     * The caller's type goes under the "id" extra, which onCreate forwards to the fragment as its
     * "id" argument, defaulting to -1 when the extra is missing.
     */
    public static Intent newIntent(Activity activity,int type){
        Intent intent = new Intent(activity, OutdoorsActivity.class);
        intent.putExtra("id",type);
        return intent;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppBarTitle(AppApplication.getCurrentUserRole(getBindIid()).getInterestName());
        setContentView(R.layout.activity_personal_page);
        modulesFragment = new ModulesFragment();
        Bundle bundle = new Bundle();
        // The fragment's "type" argument is always 2 here, and only "id" comes from the launching
        // intent.
        bundle.putInt("type",2);
        bundle.putInt("id",getIntent().getIntExtra("id",-1));
        modulesFragment.setArguments(bundle);
        // The module list is filtered off the main thread, and the fragment transaction is
        // committed in onPostExecute on the main thread. This way setModuleArrayList receives the
        // finished list before the fragment is added. Until then the container stays empty.
        BaseUtils.executeAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                shieldType(AppApplication.getCurrentUserRole(bindIid).getInterest().getModules());
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                modulesFragment.setModuleArrayList(articleModules);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, modulesFragment, "new ModulesFragment()").commit();
            }
        });
    }

    /**
     * Builds a new list on each call. It keeps a module only if its type is at most 32 and not 6,
     * 19, 21, 22 or 23. Example: types [2, 6, 10, 33] become [2, 10]. A null or empty input gives
     * an empty list, not null.
     */
    private void shieldType(List<ArticleModule> articleModuleList) {
        articleModules = new ArrayList<>();
        if(articleModuleList != null && articleModuleList.size() > 0){
            for (ArticleModule articleModule : articleModuleList){
                if(articleModule.getModuleType() <= 32
                        && articleModule.getModuleType() != 6
                        && articleModule.getModuleType() != 19
                        && articleModule.getModuleType() != 21
                        && articleModule.getModuleType() != 22
                        && articleModule.getModuleType() != 23){
                    articleModules.add(articleModule);
                }
            }
        }
    }

    /**
     * Acts on the fragment's selected module. Type 2 opens the map picker with request code 1,
     * whose result onActivityResult handles. Type 9 toggles the event filter. Type 10 starts the
     * together publish screen with request code 2, and type 11 starts the note write screen with
     * no result expected. Both of these run only when GuestUtils.checkLogin returns false. Any
     * other type does nothing.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        ArticleModule currentModule = modulesFragment.getSelectFragment();
        if(currentModule == null || currentModule.getModuleType() == 0){
            return;
        }
        if(currentModule.getModuleType() == 2){
            Intent intent = new Intent(this, MapShowActivity.class);
            intent.putExtra("type", 3);
            startActivityForResult(intent, 1);
        }else if(currentModule.getModuleType() == 9){
            showEventFilterPop(-1, -1);
        }else if(currentModule.getModuleType() == 10){
            if (!GuestUtils.checkLogin(this)) {
                Intent togetherWrite = new Intent(this, TogetherPublishActivity.class);
                startActivityForResult(togetherWrite, 2);
            }
        }else if(currentModule.getModuleType() == 11){
            if (!GuestUtils.checkLogin(this)) {
                Intent noteWrite = new Intent(this, NoteInfoWriteActivity.class);
                startActivity(noteWrite);
            }
        }
    }

    /**
     * The second right icon only opens filters: type 10 toggles the together filter and type 11
     * the note filter. Type 9 is reached through the first right button instead.
     */
    @Override
    public void onAppBarRightIcon2Click() {
        ArticleModule currentModule = modulesFragment.getSelectFragment();
        if(currentModule == null || currentModule.getModuleType() == 0){
            return;
        }
        if(currentModule.getModuleType() == 10){
            showTogetherFilterPop(-1, -1);
        }else if(currentModule.getModuleType() == 11){
            showNoteFilterPop(-1, -1);
        }
    }
    /**
     * Width and height of -1 equal MATCH_PARENT for PopupWindow. If a popup built on
     * noteFilterView still exists, it is dismissed and the same instance goes on to the
     * one-argument overload. Otherwise a popup is created, inflating and wiring the view only on
     * the first call. Either way, the overload below shows it.
     */
    private void showNoteFilterPop(int width, int height) {
        if (noteFilterPopup != null && noteFilterView == noteFilterPopup.getContentView()) {
            noteFilterPopup.dismiss();
        } else {
            if (noteFilterView == null) {

                // Inflated with a null parent, so the popup alone hosts this view and it can be
                // reused across popup instances.
                noteFilterView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                ListView listView = (ListView) noteFilterView.findViewById(R.id.filter_list);

                final TextView clear = (TextView) noteFilterView.findViewById(R.id.clear);
                TextView okView = (TextView) noteFilterView.findViewById(R.id.ok);
                // Clear dismisses the popup, clears the selection with true, and passes null to
                // filterMixture so the fragment drops its note filter. The button then disables
                // itself.
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noteFilterPopup.dismiss();
                        if (noteAdapter != null) {
                            noteAdapter.clearSelect(true);
                            modulesFragment.filterMixture(null);
                        }
                        clear.setEnabled(false);
                    }
                });
                // OK applies whatever condition the adapter built from the current selection. It
                // does not clear the selection, so the choices remain when the popup reopens.
                okView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noteFilterPopup.dismiss();
                        if (noteAdapter != null) {
                            modulesFragment.filterMixture(noteAdapter.getFilterCondition());
                        }
                    }
                });
                // The clear button is handed to the adapter along with the context.
                noteAdapter = new MeetingFilterAdapter(this, clear);
                if (noteItems == null) {
                    initNoteFilterData();
                }
                noteAdapter.setItems(noteItems);
                listView.setAdapter(noteAdapter);
            }
            initNoteFilterPopupWindow(noteFilterView, width, height);
        }
        showNoteFilterPop(width);
    }
    /**
     * Works like showNoteFilterPop, but uses the event view, adapter and item list, so each
     * popup's selections are kept separate.
     */
    private void showEventFilterPop(int width, int height) {
        if (eventFilterPopup != null && eventFilterView == eventFilterPopup.getContentView()) {
            eventFilterPopup.dismiss();
        } else {
            if (eventFilterView == null) {

                eventFilterView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                ListView listView = (ListView) eventFilterView.findViewById(R.id.filter_list);

                final TextView clear = (TextView) eventFilterView.findViewById(R.id.clear);
                TextView okView = (TextView) eventFilterView.findViewById(R.id.ok);
                // Resets the event selection and the fragment filter in the same way as the note
                // popup's clear button.
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventFilterPopup.dismiss();
                        if (eventAdapter != null) {
                            eventAdapter.clearSelect(true);
                            modulesFragment.filterMixture(null);
                        }
                        clear.setEnabled(false);
                    }
                });
                okView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventFilterPopup.dismiss();
                        if (eventAdapter != null) {
                            modulesFragment.filterMixture(eventAdapter.getFilterCondition());
                        }
                    }
                });
                eventAdapter = new MeetingFilterAdapter(this, clear);
                if (eventItems == null) {
                    initEventFilterData();
                }
                eventAdapter.setItems(eventItems);
                listView.setAdapter(eventAdapter);
            }
            initEventFilterPopupWindow(eventFilterView, width, height);
        }
        showEventFilterPop(width);
    }
    private void initEventFilterData() {
        eventItems = OutdoorFilterUtils.getActivityFilters(this);
    }

    private void initNoteFilterData() {
        noteItems = OutdoorFilterUtils.getNoteFilters(this);
    }
    /**
     * Marks the popup focusable and gives it a background drawable so it can be dismissed by
     * touches outside it. The touch listener handles touches that reach the content view itself
     * and not a child that consumes them. While the popup is showing, it clears the selection with
     * false, dismisses, and nulls the field, so the next show builds a new PopupWindow around the
     * cached view. Returning false lets the touch continue to be dispatched.
     */
    private void initEventFilterPopupWindow(final View contentView, int width, int height) {
        eventFilterPopup = new PopupWindow(contentView, width, height, true);
        eventFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (eventFilterPopup != null && eventFilterPopup.isShowing()) {
                    if (eventAdapter != null) {
                        eventAdapter.clearSelect(false);
                    }
                    eventFilterPopup.dismiss();
                    eventFilterPopup = null;
                }
                return false;
            }
        });
    }
    /**
     * Note counterpart of initEventFilterPopupWindow. Nulling noteFilterPopup here is what sends
     * the next showNoteFilterPop call into its creation branch.
     */
    private void initNoteFilterPopupWindow(final View contentView, int width, int height) {
        noteFilterPopup = new PopupWindow(contentView, width, height, true);
        noteFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (noteFilterPopup != null && noteFilterPopup.isShowing()) {
                    if (noteAdapter != null) {
                        noteAdapter.clearSelect(false);
                    }
                    noteFilterPopup.dismiss();
                    noteFilterPopup = null;
                }
                return false;
            }
        });
    }
    /**
     * 显示筛选窗口
     *
     * @param width
     */
    private void showEventFilterPop(int width) {
        // With width -1, the x offset is (int) -(-1 - 0.7 * anchorWidth). A 100-pixel anchor gives
        // (int) 71.0 = 71, so the drop-down shifts right of the right icon's left edge. The y
        // offset of minus one dip overlaps the app bar by a pixel or so.
        View anchor = findViewById(R.id.rightIcon);
        eventFilterPopup.setAnimationStyle(R.style.PopupAnimation);
        eventFilterPopup.showAsDropDown(anchor, (int) -(width - (anchor.getWidth() * 0.7)), -DeviceUtils.dip2px(1));
        // The title shows the filter label only while the popup is open. The dismiss listener
        // restores the interest name using the same lookup as onCreate, whatever caused the
        // dismissal.
        setAppBarTitle("筛选");
        eventFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAppBarTitle(AppApplication.getCurrentUserRole(bindIid).getInterestName());
            }
        });
    }
    /**
     * Same placement arithmetic and title handling as the event overload, applied to the note
     * popup. It assumes noteFilterPopup was just set up by the two-argument method.
     */
    private void showNoteFilterPop(int width) {
        View anchor = findViewById(R.id.rightIcon);
        noteFilterPopup.setAnimationStyle(R.style.PopupAnimation);
        noteFilterPopup.showAsDropDown(anchor, (int) -(width - (anchor.getWidth() * 0.7)), -DeviceUtils.dip2px(1));
        setAppBarTitle("筛选");
        noteFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAppBarTitle(AppApplication.getCurrentUserRole(bindIid).getInterestName());
            }
        });
    }

    /**
     * 显示筛选窗口
     *
     * @param width
     */
    private void showTogetherFilterPop(int width, int height) {
        // Follows the note and event pattern but uses meetingFilterAdapter and items. This adapter
        // is also the one onActivityResult clears after a together post.
        if (togetherFilterPopup != null && togetherFilterView == togetherFilterPopup.getContentView()) {
            togetherFilterPopup.dismiss();
        } else {
            if (togetherFilterView == null) {

                togetherFilterView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                ListView listView = (ListView) togetherFilterView.findViewById(R.id.filter_list);

                final TextView clear = (TextView) togetherFilterView.findViewById(R.id.clear);
                TextView okView = (TextView) togetherFilterView.findViewById(R.id.ok);
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togetherFilterPopup.dismiss();
                        if (meetingFilterAdapter != null) {
                            meetingFilterAdapter.clearSelect(true);
                            modulesFragment.filterMixture(null);
                        }
                        clear.setEnabled(false);
                    }
                });
                okView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togetherFilterPopup.dismiss();
                        if (meetingFilterAdapter != null) {
                            modulesFragment.filterMixture(meetingFilterAdapter.getFilterCondition());
                        }
                    }
                });
                // A new adapter is created only when the view is first inflated, so later popup
                // instances keep this adapter and its selection state.
                meetingFilterAdapter = new MeetingFilterAdapter(this, clear);
                if (items == null) {
                    initFilterData();
                }
                meetingFilterAdapter.setItems(items);
                listView.setAdapter(meetingFilterAdapter);
            }
            initTogetherFilterPopupWindow(togetherFilterView, width, height);
        }
        showTogetherFilterPop(width);
    }
    /**
     * Same placement and title handling as the other one-argument show methods, anchored on the
     * right icon.
     */
    private void showTogetherFilterPop(int width) {
        View anchor = findViewById(R.id.rightIcon);
        togetherFilterPopup.setAnimationStyle(R.style.PopupAnimation);
        togetherFilterPopup.showAsDropDown(anchor, (int) -(width - (anchor.getWidth() * 0.7)), -DeviceUtils.dip2px(1));
        setAppBarTitle("筛选");
        togetherFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAppBarTitle(AppApplication.getCurrentUserRole(bindIid).getInterestName());
            }
        });
    }
    private void initFilterData() {
        items = OutdoorFilterUtils.getMeetFilters(this);
    }
    /**
     * Together counterpart of the popup setup above. A touch on the content view clears
     * meetingFilterAdapter with false and discards the popup instance.
     */
    private void initTogetherFilterPopupWindow(final View contentView, int width, int height) {
        togetherFilterPopup = new PopupWindow(contentView, width, height, true);
        togetherFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (togetherFilterPopup != null && togetherFilterPopup.isShowing()) {
                    if (meetingFilterAdapter != null) {
                        meetingFilterAdapter.clearSelect(false);
                    }
                    togetherFilterPopup.dismiss();
                    togetherFilterPopup = null;
                }
                return false;
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless RESULT_OK, so a cancelled map pick or publish changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String sLocation = data.getStringExtra("location");
                    // An empty location returns before anything is saved. Missing coordinates read
                    // as 0, which then fails the positive-value check below.
                    if (TextUtils.isEmpty(sLocation)) {
                        return;
                    }
                    double lat = data.getDoubleExtra("lat", 0);
                    double lng = data.getDoubleExtra("lng", 0);
                    // Only strictly positive latitude and longitude are accepted, and a location
                    // equal to the one stored under the plain "location" key is skipped.
                    if (lat > 0 && lng > 0) {
                        if (!sLocation.equals(SharedPreferencesUtils.getString("location", ""))) {
                            setAppBarRightText(sLocation);
                            // The new values are saved under keys suffixed with the role id, and
                            // the coordinates are narrowed to float. With role id 7 the keys are
                            // "location7", "lat7" and "lng7". The fragment reloads with the full
                            // double values.
                            SharedPreferencesUtils.put("location" + AppApplication.getCurrentUserRole(bindIid).getId(), sLocation);
                            SharedPreferencesUtils.put("lat" + AppApplication.getCurrentUserRole(bindIid).getId(), (float) lat);
                            SharedPreferencesUtils.put("lng" + AppApplication.getCurrentUserRole(bindIid).getId(), (float) lng);
                            modulesFragment.reload(lat, lng);
                        }
                    }
                    break;
                // After the together publish screen returns OK, the together selection is cleared
                // with true and the fragment's filter is reset. The reset to filterMixture(null)
                // happens even if the together popup was never opened.
                case 2:
                    if (meetingFilterAdapter != null) {
                        meetingFilterAdapter.clearSelect(true);
                    }
                    modulesFragment.filterMixture(null);
                    break;
            }
        }
    }
}
