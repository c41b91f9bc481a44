/*
 * Shows the current role's contacts as a sectioned, lettered list with a search header, a letter
 * index bar and, when canMultiplyChoose is set, a strip of selected contacts with a confirm
 * button. Contacts are loaded off the main thread into per-letter buckets. init() then flattens
 * them into contactList, with fixed entries on top that depend on type, and ContactListAdapter
 * shows that list. The inherited type value also decides what a row tap does: open a profile, send
 * a contact card, open a group or circle picker, or toggle selection. Broadcasts and
 * ContactHandler/ApplyFriendHandler callbacks keep the list current, with broadcast-driven reloads
 * serialized through isInit and isUpdate.
 */
package com.zenvolio.core.contacts.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ChatGroupListActivity;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.contacts.adapter.ContactListAdapter;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.Remarks;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ListViewUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fields such as type, activity, rootView, selectContacts and canMultiplyChoose are used here but
 * inherited, and onChange and applyFriendChange override supertype callbacks.
 */
public class ContactsListFragment extends BaseContactsListFragment {

    /**
     * Holds one name chip per selected contact; showSelectedList rebuilds it from scratch each
     * time.
     */
    private LinearLayout llSelectedContacts;
    private HorizontalScrollView horizontalScrollView;
    private Button confirmBtn;

    /**
     * Vertical letter index whose height onTouchLetter splits into one equal touch band per
     * letterArray entry.
     */
    private View letterView;
    /**
     * Last first-visible adapter position that differed from its predecessor; onScroll compares
     * each new value with it to set isScrollToUp.
     */
    private int lastVisibleItemPosition;
    /**
     * True when the first visible position last grew, meaning the content moved up; the header
     * snap reads it.
     */
    private boolean isScrollToUp;
    /**
     * Set when a contacts update arrives before the adapter exists or while a reload runs;
     * consumed when that load finishes.
     */
    private boolean isUpdate;
    /**
     * False before the first load finishes and while a reload started by the receiver runs; the
     * receiver then records a pending update instead of starting a reload.
     */
    private boolean isInit;
    /**
     * Overlay showing the letter under the finger; its touch listener consumes every touch while
     * it is shown.
     */
    private View toastView;
    private TextView toastTv;
    private View searchView;
    private View clearIv;
    /**
     * Search field in the overlay above the list; its watcher does the actual filtering.
     */
    private EmojiconEditText searchEt;
    /**
     * Search field inside the list header; text typed here is forwarded to searchEt.
     */
    private EmojiconEditText searchEt2;
    /**
     * Hint view shown over searchEt2 while that field is not being edited.
     */
    private TextView tvW;
    private ListView listView;

    /**
     * Layout mode handed to ContactListAdapter. init() sets it to 2 for type 0, 1 for types 2 and
     * 4 to 9, and 3 for type 1; any other type leaves the earlier value.
     */
    private int adapterType;
    private ContactListAdapter contactAdapter;
    private AsyncTask loadTask;
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Contact buckets keyed by section title. loadTask resets one list per letterArray entry
     * before filling them, and init() reads them back in letterArray order.
     */
    private HashMap<String, ArrayList<Contact>> contactsMap = new
            HashMap<String, ArrayList<Contact>>();
    /**
     * Section titles in display order; the 28 entries match the 28 touch bands of the index bar,
     * so the band index from onTouchLetter indexes this array directly.
     */
    private String[] letterArray = {"↑", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};
    private LayoutInflater inflater;
    private ListView searchListView;
    private SearchAdapter searchAdapter;
    /**
     * Current search hits shown by SearchAdapter; a position in searchListView is an index into
     * this list.
     */
    private List<Contact> searchContacts = new ArrayList<Contact>();
    /**
     * Flattened rows for ContactListAdapter: fixed entries with negative ids first, then bucket
     * contents. The adapter receives this same instance, so it is rebuilt in place and followed by
     * notifyDataSetChanged.
     */
    private List<Contact> contactList = new ArrayList<Contact>();
    /**
     * Contacts keyed by nickname for the name search; a later contact with the same nickname
     * replaces the earlier one.
     */
    private Map<String,Contact> contactMaps = new HashMap<String,Contact>();
    /**
     * Scratch list for the remark search: contactList minus the contacts the name search already
     * matched.
     */
    private List<Contact> remarkSearchList = new ArrayList<Contact>();

    /**
     * The receiver is registered before any view exists, so an update broadcast that arrives
     * before the first load only sets isUpdate. onDestroy unregisters it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvolio.app.toast");
        intentFilter.addAction("com.zenvolio.app.contactsupdate");
        intentFilter.addAction("action_remark_change");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance
                (getActivity());
        mLocalBroadcastManager.registerReceiver(receiver, intentFilter); //注册监听
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_friends_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Defers view setup and the first load to a handler message, so they run in a later pass
        // of the handler's looper instead of inside this callback.
        handler.sendEmptyMessage(0);
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructed the fragment. Every message runs the full setup regardless of its what value,
     * and a second message would add a second header view. Adapter refreshes are also posted
     * through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewInit();
            dealEvents();
            loadTask(false);
        }
    };

    private void viewInit() {
        letterView = rootView.findViewById(R.id.llLetter);
        listView = (ListView) rootView.findViewById(R.id.section_list_view);
        // Snaps the search header so it ends fully shown or fully hidden after a finger-driven
        // scroll stops at the top of the list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Marks that the current scroll began with a drag; programmatic scrolls that never
            // enter the touch-scroll state do not trigger the snap.
            boolean onTouch = false;

            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    onTouch = true;
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getFirstVisiblePosition() == 0) {
                        if (onTouch) {
                            // Posted so the first child's position is read after the list has
                            // finished handling the state change.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    View firstVisiableChildView = view.getChildAt(0);
                                    if (firstVisiableChildView != null) {
                                        int top = firstVisiableChildView.getTop();
                                        int height = firstVisiableChildView.getMeasuredHeight();
                                        if (top != 0) {
                                            // Hides the header when the list was moving up or more
                                            // than two thirds of it is already off screen,
                                            // otherwise reveals it. With height 90, top -70 is
                                            // below -60, so the list scrolls to -90 and hides it.
                                            // Top -30 while moving down scrolls back to 0.
                                            if (isScrollToUp || top < -height * 2 / 3) {
                                                view.smoothScrollToPositionFromTop(0, -height,
                                                        200);
                                            } else {
                                                view.smoothScrollToPositionFromTop(0, 0, 200);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // Cleared on every idle, so each snap needs a fresh drag.
                    onTouch = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                // An unchanged position returns early, so isScrollToUp keeps the direction of the
                // last real move.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    isScrollToUp = true;
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                    isScrollToUp = false;
                } else {
                    return;
                }
                lastVisibleItemPosition = firstVisibleItem;
            }
        });

        // The header holds searchEt2 and tvW. Adding it shifts every contact row down by one
        // adapter position, which both row handlers of listView undo.
        View headerView = inflater.inflate(R.layout.layout_contact_search_view, null);
        listView.addHeaderView(headerView);
        searchView = rootView.findViewById(R.id.search_v);
        searchEt = (EmojiconEditText) rootView.findViewById(R.id.search_tv);
        clearIv = rootView.findViewById(R.id.clear_iv);
        searchEt.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        toastTv = (TextView) rootView.findViewById(R.id.toast_tv);

        searchEt2 = (EmojiconEditText) headerView.findViewById(R.id.search_tv2);
        searchEt2.setOnClickListener(this);
        tvW = (TextView) headerView.findViewById(R.id.tv2);
        tvW.setOnClickListener(this);
        searchEt.addTextChangedListener(textWatcher);
        searchListView = (ListView) rootView.findViewById(R.id.search_list);
        searchAdapter = new SearchAdapter(this);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(searchItemClickListener);
        // Opens the contact dialog only in type 0. Returning true consumes the long press in every
        // type, so no click follows it.
        searchListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 0) {
                    Contact contact = searchContacts.get(position);
                    showDialog(contact);
                }
                return true;
            }
        });
        searchEt2.addTextChangedListener(textWatcher2);
        toastView = rootView.findViewById(R.id.toast_v);
        // Consumes every touch that lands on the letter overlay.
        toastView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        searchEt2.requestFocus();

        llSelectedContacts = (LinearLayout) rootView.findViewById(R.id.llSelectedContacts);
        horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id
                .horizontalScrollView);
        confirmBtn = (Button) rootView.findViewById(R.id.btnConfirm);
        // In multi-select mode, shows the bottom bar and reserves 48dp at the bottom of both lists
        // so the bar does not cover their last rows.
        if(canMultiplyChoose){
            rootView.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            listView.setPadding(0, 0, 0, DeviceUtils.dip2px(48));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchListView.getLayoutParams();
            params.setMargins(0, DeviceUtils.dip2px(-0.33f), 0, DeviceUtils.dip2px(48));
            searchListView.setLayoutParams(params);
        }
    }

    private void dealEvents() {
        confirmBtn.setOnClickListener(this);
        // A multi-finger event hides the overlay and is passed on. Single-finger events show the
        // overlay on down, hide it on up or cancel, and on every action move the list to the
        // touched letter. Exceptions from that move are caught and dropped, so the gesture still
        // counts as handled.
        letterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getPointerCount() != 1) {
                    toastView.setVisibility(View.GONE);
                    return false;
                }
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            toastView.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_UP:
                            toastView.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            toastView.setVisibility(View.GONE);
                            break;
                    }
                    onTouchLetter(event);
                } catch (Exception ex) {
                }
                return true;
            }
        });
    }

    /**
     * Reloads contacts for the current role. The parameter isUpdate shadows the field: false means
     * the first load, which builds the adapter, and true means a refresh that reuses it. With no
     * current role it returns without loading and leaves isInit unchanged.
     */
    private void loadTask(final boolean isUpdate) {
        if (BaseApplication.getCurrentUserRole(activity.getBindIid()) == null) {
            return;
        }
        loadTask = new AsyncTask<Object, Object, List<Contact>>() {
            @Override
            protected List<Contact> doInBackground(Object... objects) {
                // Existing bucket lists are cleared in place and missing ones are created. This
                // also restores the '↑' bucket that init() removes for most non-zero types.
                for (int i = 0; i < letterArray.length; i++) {
                    if (contactsMap.get(letterArray[i]) != null) {
                        contactsMap.get(letterArray[i]).clear();
                    } else {
                        contactsMap.put(letterArray[i], new ArrayList<Contact>());
                    }
                }
                // Every loaded contact starts in check state 2, which SearchAdapter draws as
                // unchecked; null elements are skipped.
                List<Contact> contacts = ContactHandler.getInstance().getContacts
                        (BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                if (contacts != null) {
                    if (contacts.size() > 0) {
                        for (Contact contact : contacts) {
                            if (contact != null) {
                                contact.setIsChecked(2);
                            }
                        }
                    }
                }
                return contacts;
            }

            @Override
            protected void onPostExecute(List<Contact> contacts) {
                super.onPostExecute(contacts);
                // An empty result still completes the cycle. A first load builds an adapter over
                // the fixed entries only, and a refresh goes straight to finishUpdate to replay
                // any pending update.
                if (contacts == null || contacts.size() == 0) {
                    if (!isUpdate) {
                        load();
                    } else {
                        finishUpdate();
                    }
                    return;
                }
                // Contacts with an empty nickname are left out of every bucket and out of the name
                // index.
                contactMaps.clear();
                for (Contact contact : contacts) {
                    if (!TextUtils.isEmpty(contact.getNickename())) {
                        ArrayList<Contact> nameList = contactsMap.get(contact.getTitle());
                        // A title with no bucket, including a null title, sends the contact to '#'
                        // and rewrites its title to '#', so getPosition finds it in that section.
                        if (nameList == null) {
                            nameList = contactsMap.get("#");//无首字母的进'#'
                            contact.setTitle("#");
                        }
                        nameList.add(contact);
                        contactMaps.put(contact.getNickename(), contact);
                    }
                }
                // The first load creates the adapter; a refresh rebuilds contactList in place and
                // notifies the existing adapter.
                if (!isUpdate) {
                    load();
                } else {
                    updateContacts();
                }
            }
        };
        BaseUtils.executeAsyncTask(loadTask);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the overlay field restores the sectioned list and empties searchEt2, whose
            // watcher then shows the hint and closes the keyboard.
            String key = searchEt.getText().toString();
            if (TextUtils.isEmpty(key)) {
                searchListView.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                searchContacts.clear();
                letterView.setVisibility(View.VISIBLE);
                searchEt2.setText("");
            } else {
                searchListView.setVisibility(View.VISIBLE);
                clearIv.setVisibility(View.VISIBLE);
                // The name match is a case-insensitive substring test over the nicknames in
                // contactMaps, so 'an' matches both 'Ann' and 'DANA'. Result order follows HashMap
                // iteration order.
                Set<String> names=contactMaps.keySet();
                searchContacts.clear();
                for(String name:names){
                    if(name.toLowerCase().contains(key.toLowerCase())){
                        searchContacts.add(contactMaps.get(name));
                    }
                }

                // Remarks for the current role whose key equals a contact's id pull that contact
                // in. Contacts already matched by name are excluded first by id, so a contact that
                // matches both ways appears once. Example: key 'bo' returns a remark with key
                // '42', and contact 42 is added if its nickname did not already contain 'bo'.
                List<Remarks> remarksList = RemarksHandler.searchRemarks(BaseApplication
                        .getCurrentUserRole(activity.getBindIid()).getId(), 1, key);
                if(remarksList!=null && remarksList.size()>0){
                    remarkSearchList.clear();
                    for(Contact contact:contactList){
                        boolean constains=false;
                        for(Contact contact0:searchContacts){
                            if(contact.getId()==contact0.getId()){
                                constains=true;
                                break;
                            }
                        }
                        if(!constains){
                            remarkSearchList.add(contact);
                        }
                    }
                    for(Remarks remarks:remarksList){
                        for(Contact contact:remarkSearchList){
                            if(remarks.getKey().equals(""+contact.getId())){
                                searchContacts.add(contact);
                                break;
                            }
                        }
                    }
                }
                searchAdapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeight(searchListView);
            }
        }
    };

    /**
     * Non-empty header text hands off to the overlay. The main list and index bar hide, the text
     * is copied into searchEt with the cursor at its end, and searchEt's watcher runs the filter.
     * The copy does not bounce back, because textWatcher writes to searchEt2 only when its own
     * text is empty.
     */
    private TextWatcher textWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = searchEt2.getText().toString();
            if (!TextUtils.isEmpty(key)) {
                listView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.VISIBLE);
                letterView.setVisibility(View.GONE);

                searchEt.requestFocus();
                searchEt.setText(key);
                searchEt.setSelection(key.length());
                searchEt.setFocusable(true);

            } else {
                // Empty header text shows the hint again, hides the cursor and closes the
                // keyboard. This branch also runs when textWatcher clears searchEt2.
                tvW.setVisibility(View.VISIBLE);
                searchEt2.setCursorVisible(false);
                searchEt2.requestFocus();
                closeBoard(getActivity());
            }
        }
    };

    /**
     * Positions map directly to searchContacts because searchListView has no header. Type 0 opens
     * the profile, type 1 sends the contact as a card, and every other type clears the search and
     * toggles the contact's selection.
     */
    private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView
            .OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Contact contact = searchContacts.get(position);
            switch (type) {
                case 0:
                    Intent intent = PersonalPageManager.newIntent(activity, contact.getId());
                    activity.startActivity(intent);
                    break;
                case 1:
                    sendContactCard(contact, null, 0);
                    break;
                default:
                    clickClearIv();
                    dealItemClick(contact);
                    break;

            }
        }
    };



    /**
     * Row taps on the main list. The action depends on type and on whether the row is one of the
     * fixed entries with id -2, -3 or -4.
     */
    private AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the search header
            if (position < 1) {
                return;
            }
            Contact friend = contactList.get(position - 1);
            // For types 2 and 4 to 9, id -3 opens ChatGroupListActivity with its type extra set to
            // the current type. Id -4 opens CircleListActivity with type 3 and club_send_type set
            // to the current type. Each pair carries that type's payload and shares one request
            // code: 2→203, 4→201, 5→204, 6→205, 7→206, 8→207, 9→209. Other rows toggle selection,
            // and types without a case ignore the tap.
            switch (type) {
                case 0:
                    // The -2 entry hides the adapter tip before opening the new-friends screen. A
                    // real contact opens its profile with a flag that is true when its userId
                    // equals 1000.
                    if (friend.getId() == -2) {
                        contactAdapter.setTipVisible(false);
                        toNewFriendsActivity(1);
                    } else if (friend.getId() == -3) {
                        toChatGroupListActivity();
                    } else if (friend.getId() == -4) {
                        toCircleListActivity();
                    } else {
                        Intent intent = PersonalPageManager.newIntent(getActivity(), friend.getId(),
                                friend.getUserId() == 1000);
                        startActivity(intent);
                    }
                    break;
                case 1:
                    // Type 1 has no group entry; its -4 entry opens the circle picker with type 4
                    // under request code 208.
                    if (friend.getId() == -4L) {
                        Intent intent = new Intent(getActivity(), CircleListActivity.class);
                        intent.putExtra("extra_title", "选择圈子");
                        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity
                                .getBindIid()).getId());
                        intent.putExtra("type", 4);
                        startActivityForResult(intent, 208);
                    } else {
                        sendContactCard(friend, null, 0);
                    }
                    break;
                case 2:
                    if (friend.getId() == -3L) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("feed_string", MyGsonUtils.toJson(feed));
                        startActivityForResult(intent, 203);
                    } else if (friend.getId() == -4L) {
                        Intent intent = new Intent(getActivity(), CircleListActivity.class);
                        intent.putExtra("extra_title", "选择圈子");
                        intent.putExtra("club_send_type", 2);
                        intent.putExtra("feed_string", MyGsonUtils.toJson(feed));
                        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity
                                .getBindIid()).getId());
                        intent.putExtra("type", 3);
                        startActivityForResult(intent, 203);
                    } else {
                        dealItemClick(friend);
                    }
                    break;
                case 4:
                    if (friend.getId() == -3L) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("obj", messageBody);
                        startActivityForResult(intent, 201);
                    } else if (friend.getId() == -4L) {
                        Intent intent = new Intent(getActivity(), CircleListActivity.class);
                        intent.putExtra("extra_title", "选择圈子");
                        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity
                                .getBindIid()).getId());
                        intent.putExtra("type", 3);
                        intent.putExtra("club_send_type", 4);
                        intent.putExtra("obj", messageBody);
                        startActivityForResult(intent, 201);
                    } else {
                        dealItemClick(friend);
                    }
                    break;
                case 5:
                    if (friend.getId() == -3L) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 5);
                        intent.putExtra("obj", MyGsonUtils.toJson
                                (operateShareMsg));
                        startActivityForResult(intent, 204);
                    } else if (friend.getId() == -4L) {
                        Intent i = new Intent(getActivity(), CircleListActivity.class);
                        i.putExtra("extra_title", "选择圈子");
                        i.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid())
                                .getId());
                        i.putExtra("type", 3);
                        i.putExtra("club_send_type", 5);
                        i.putExtra("obj", MyGsonUtils.toJson
                                (operateShareMsg));
                        startActivityForResult(i, 204);
                    } else {
                        dealItemClick(friend);
                    }
                    break;
                case 6:
                    if (friend.getId() == -3L) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 6);
                        intent.putExtra("imageUrl", imageUrl);
                        startActivityForResult(intent, 205);
                    } else if (friend.getId() == -4L) {
                        Intent i = new Intent(getActivity(), CircleListActivity.class);
                        i.putExtra("extra_title", "选择圈子");
                        i.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid())
                                .getId());
                        i.putExtra("type", 3);
                        i.putExtra("club_send_type", 6);
                        i.putExtra("imageUrl", imageUrl);
                        startActivityForResult(i, 205);
                    } else {
                        dealItemClick(friend);
                    }
                    break;
                case 7:
                    if (friend.getId() == -3L) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 7);
                        intent.putExtra("url", url);
                        startActivityForResult(intent, 206);
                    } else if (friend.getId() == -4L) {
                        Intent i = new Intent(getActivity(), CircleListActivity.class);
                        i.putExtra("extra_title", "选择圈子");
                        i.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid())
                                .getId());
                        i.putExtra("type", 3);
                        i.putExtra("club_send_type", 7);
                        i.putExtra("url", url);
                        startActivityForResult(i, 206);
                    } else {
                        dealItemClick(friend);
                    }
                    break;
                case 8:
                    if (friend.getId() == -3L) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 8);
                        intent.putExtra("card_obj", MyGsonUtils.toJson(commonCard));
                        startActivityForResult(intent, 207);
                    } else if (friend.getId() == -4L) {
                        Intent i = new Intent(getActivity(), CircleListActivity.class);
                        i.putExtra("extra_title", "选择圈子");
                        i.putExtra("club_send_type", 8);
                        i.putExtra("card_obj", MyGsonUtils.toJson(commonCard));
                        i.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid
                                ()).getId());
                        i.putExtra("type", 3);
                        startActivityForResult(i, 207);
                    } else {
                        dealItemClick(friend);
                    }
                    break;
                case 9:
                    if (friend.getId() == -3L) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 9);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("video_url", videoUrl);
                        intent.putExtra("video_length", videoLength);
                        startActivityForResult(intent, 209);
                    } else if (friend.getId() == -4L) {
                        Intent i = new Intent(getActivity(), CircleListActivity.class);
                        i.putExtra("extra_title", "选择圈子");
                        i.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid())
                                .getId());
                        i.putExtra("type", 3);
                        i.putExtra("club_send_type", 9);
                        i.putExtra("imageUrl", imageUrl);
                        i.putExtra("video_url", videoUrl);
                        i.putExtra("video_length", videoLength);
                        startActivityForResult(i, 209);
                    } else {
                        dealItemClick(friend);
                    }
                    break;
            }
        }
    };

    /**
     * Empties both search fields; their watchers then restore the sectioned list and show the
     * header hint.
     */
    private void clickClearIv() {
        searchEt.setText("");
        searchEt2.setText("");
        clearIv.setVisibility(View.GONE);
        closeBoard(getActivity());
    }

    /**
     * Undoes the registrations made in onCreateView and initAdapter. Cancelling a running
     * AsyncTask means onPostExecute is not called for it afterwards.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (receiver != null) {
            mLocalBroadcastManager.unregisterReceiver(receiver);//注销监听
        }
        ContactHandler.getInstance().removeListener(this);
        ApplyFriendHandler.instance().removeListener(this);
        super.onDestroy();
    }

    /**
     * First-load path: build contactList, then create and attach the adapter, which also registers
     * the data listeners.
     */
    private void load() {
        init();
        initAdapter();

    }

    /**
     * Refresh path: rebuild contactList inside the instance the adapter already holds, redraw,
     * then replay any queued update.
     */
    private void updateContacts() {
        init();
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
        finishUpdate();
    }

    /**
     * Marks a reload as finished and runs one pending reload recorded in isUpdate.
     */
    private void finishUpdate() {
        isInit = true;
        if (isUpdate) {
            isUpdate = false;
            loadTask(true);
        }
    }

    /**
     * Flattens the buckets into contactList in letterArray order, so the '↑' rows come first and
     * '#' last. For type 1 with Alice under A and Bob under B, the result is [-4, Alice, Bob]. For
     * type 0 it is -2, -3, -4, then the Avatar-based entry if one exists, then A through '#'.
     */
    private void init() {

        contactList.clear();
        // Types 1, 2 and 4 to 9 drop the '↑' bucket, so only the fixed entries added below sit at
        // the top. Type 0 skips that bucket inside the loop instead, and any other type keeps it
        // as a normal section.
        switch (type) {
            case 0:
                break;
            case 5:
            case 1:
            case 4:
            case 2:
            case 8:
            case 6:
            case 9:
            case 7:
                contactsMap.remove("↑");
                break;
        }

        for (int i = 0; i < letterArray.length; i++) {
            if ("↑".equals(letterArray[i]) && type != 1 && type != 4 && type != 2
                    && type != 5 && type != 6
                    && type != 7 && type != 8
                    && type != 9) {
                Contact contact = new Contact();
                contact.setId(-2L);
                contact.setNickename("新的朋友");
                contact.setTitle("↑");
                contactList.add(contact);
                Contact contact2 = new Contact();
                contact2.setId(-3L);
                contact2.setNickename("群聊");
                contact2.setTitle("↑");
                contactList.add(contact2);
                Contact contact3 = new Contact();
                contact3.setId(-4L);
                contact3.setTitle("↑");
                contact3.setNickename("圈子");
                contactList.add(contact3);
                // Adds one more top row when BaseApplication returns an Avatar for the role's
                // interest id. The row uses that avatar's own id, so in type 0 a tap on it opens a
                // profile like any contact.
                Avatar advisoryContact = BaseApplication.getAvatarByInterestId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
                if(advisoryContact!=null){
                    Contact contact4 = new Contact();
                    contact4.setId(advisoryContact.getId());
                    contact4.setNickename(advisoryContact.getNickname());
                    contact4.setUserId(advisoryContact.getUid());
                    contact4.setImgPath(advisoryContact.getImgPath());
                    contact4.setTitle("↑");
                    contactList.add(contact4);
                }
                adapterType = 2;
            } else {
                if ("↑".equals(letterArray[i]) && (type == 4 || type ==
                        2 || type == 5 || type == 6 || type
                        == 7 || type == 8 || type ==
                        9)) {
                    Contact contact2 = new Contact();
                    contact2.setId(-3L);
                    contact2.setNickename("群聊");
                    contact2.setTitle("↑");
                    contactList.add(contact2);
                    Contact contact3 = new Contact();
                    contact3.setId(-4L);
                    contact3.setTitle("↑");
                    contact3.setNickename("圈子");
                    contactList.add(contact3);
                    adapterType = 1;
                } else if ("↑".equals(letterArray[i]) && type == 1) {
                    Contact contact3 = new Contact();
                    contact3.setId(-4L);
                    contact3.setTitle("↑");
                    contact3.setNickename("圈子");
                    contactList.add(contact3);
                    adapterType = 3;
                }
                // Reached for every section except '↑' in type 0; a bucket missing from the map,
                // such as a removed '↑', is skipped.
                ArrayList<Contact> contacts = contactsMap.get(letterArray[i]);
                if (contacts != null) {
                    contactList.addAll(contacts);
                }
            }
        }
    }

    /**
     * The adapter receives contactList itself, so later in-place rebuilds appear after
     * notifyDataSetChanged.
     */
    private void initAdapter() {
        contactAdapter = new ContactListAdapter(this, activity.getLayoutInflater(),
                contactList, canMultiplyChoose,adapterType);

        listView.setAdapter(contactAdapter);
        ContactHandler.getInstance().addListener(this);
        ApplyFriendHandler.instance().setListener(this);
        ApplyFriendHandler.instance().notifyChange(null);
        listView.setOnItemClickListener(itemClickListener2);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long
                    id) {
                // Uses the same header offset as taps: position 0 is ignored, and any other
                // position maps to contactList at position - 1.
                if (type == 0 && position >= 1) {
                    Contact contact = contactList.get(position - 1);
                    showDialog(contact);
                }
                return true;
            }
        });
        // Same completion step as finishUpdate: marks loading as done and replays one update that
        // arrived during the first load.
        isInit = true;
        if (isUpdate) {
            isUpdate = false;
            loadTask(true);
        }
    }

    /**
     * Linear scan that returns the index of the first row whose title equals s, or -1 when no row
     * has it.
     */
    private int getPosition(String s) {
        for (Contact contact : contactList) {
            if (s.equals(contact.getTitle())) {
                return contactList.indexOf(contact);
            }
        }
        return -1;
    }


    /**
     * Splits the bar into 28 equal bands, one per letterArray entry. With a 560px bar each band is
     * 20px, so y = 45 gives band 2, 'B'. A negative index ignores the event. A row found at index
     * i is selected at list position i + 1 to skip the header, except that index 0 selects
     * position 0 so the header shows too. A letter with no rows leaves the list where it is.
     */
    private void onTouchLetter(MotionEvent event) {
        int id = (int) (event.getY() / (letterView.getHeight() / 28.0f));
        if (id < 0) {
            return;
        }
        toastTv.setText("" + letterArray[id]);
        int position = getPosition("" + letterArray[id]);
        if (position == 0) {
            listView.setSelection(0);
        } else if (position != -1) {
            listView.setSelection(position + 1);
        }
    }

    /**
     * Tapping the header field or its hint hides the hint, shows the cursor and opens the soft
     * keyboard on searchEt2.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_iv) {
            clickClearIv();
        } else if (id == R.id.tv2 || id == R.id.search_tv2) {
            tvW.setVisibility(View.GONE);
            searchEt2.setCursorVisible(true);
            searchEt2.requestFocus();
            InputMethodManager imm = (InputMethodManager) searchEt2
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEt2, 0);
        } else if (id == R.id.btnConfirm) {
            // Disabled at once so repeated taps cannot start a second chat; setConfirmBtnToEnable
            // turns it back on. Exactly one selection opens a one-to-one chat, and any other count
            // opens a group chat.
            confirmBtn.setEnabled(false);
            boolean isP2pChat = selectContacts.size() == 1;
            if (isP2pChat) {
                goToP2pChat(selectContacts.get(0));
            } else {
                goToGroupChat();
            }
        }
    }

    /**
     * Does nothing when viewInit has not yet assigned the button.
     */
    @Override
    protected void setConfirmBtnToEnable() {
        if (confirmBtn != null) {
            confirmBtn.setEnabled(true);
        }
    }


    /**
     * Renders searchContacts with avatar, nickname, optional label and, in multi-select mode, a
     * checkbox. It reads the outer fragment's fields directly; mFragment serves only as the Glide
     * lifecycle owner.
     */
    private class SearchAdapter extends BaseAdapter {
        private ContactsListFragment mFragment;

        public SearchAdapter(ContactsListFragment mFragment) {
            this.mFragment = mFragment;
        }


        @Override
        public int getCount() {
            return searchContacts == null ? 0 : searchContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return searchContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the Holder stored in its tag instead of looking up its child
            // views again.
            final Contact contact = searchContacts.get(position);
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.layout_search_contact, null);
                holder.ivContact = (ImageView) convertView.findViewById(R.id.ivAvatar);
                holder.tvContactName = (TextView) convertView.findViewById(R.id.tvName);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_user_label);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Requests the image at the normal avatar size in both dimensions, crops it to a
            // circle and shows the placeholder until it loads.
            Glide.with(mFragment)
                    .load(BaseUtils.transformImageUrl(contact.getImgPath(), getResources()
                            .getDimensionPixelSize(R.dimen.avatar_size_normal), getResources()
                            .getDimensionPixelSize(R.dimen.avatar_size_normal)))
                    .placeholder(R.drawable.placeholder_avatar144)
                    .bitmapTransform(new CircleCropTransformation(getActivity()))
                    .into(holder.ivContact);
            holder.tvContactName.setText(contact.getNickename());
            String remarkLabel = contact.getLabel();
            if (TextUtils.isEmpty(remarkLabel)) {
                holder.tvLabel.setVisibility(View.GONE);
            } else {
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.tvLabel.setText(remarkLabel);
            }
            // The checkbox is tagged with the contact id, the same key dealItemClick looks up with
            // findViewWithTag on listView.
            holder.ivCheck.setTag(contact.getId());
            if (canMultiplyChoose) {
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheck.setVisibility(View.GONE);
            }
            // Check states: 0 disabled, 1 checked, 2 unchecked. Any other value leaves the
            // recycled image unchanged.
            switch (contact.getIsChecked()) {
                case 0:
                    holder.ivCheck.setImageResource(R.drawable.check_box_disabled);
                    holder.ivCheck.setEnabled(false);
                    break;
                case 1:
                    holder.ivCheck.setImageResource(R.drawable.check_box_checked);
                    break;
                case 2:
                    holder.ivCheck.setImageResource(R.drawable.check_box_unchecked);
                    break;
            }
            return convertView;
        }
    }

    /**
     * View holder cached in each search row's tag.
     */
    static private class Holder {
        ImageView ivContact;
        TextView tvContactName;
        ImageView ivCheck;
        TextView tvLabel;
    }

    /**
     * ContactHandler callback whose type parameter shadows the fragment's type: 0 adds one
     * contact, 1 removes one, 2 reloads everything. A non-null contact is reset to unchecked
     * first.
     */
    @Override
    public void onChange(int type, Contact contact) {
        if (contact != null) {
            contact.setIsChecked(2);
        }
        switch (type) {
            case 0:
                // Added only when it has a nickname and belongs to the current role's interest id.
                // It goes into its title's bucket, or '#' when none exists, and contactList is
                // rebuilt. The redraw is posted to handler so it runs on that handler's looper.
                if (!TextUtils.isEmpty(contact.getNickename())&& contact.getInterestId()==BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()) {
                    ArrayList<Contact> nameList = contactsMap.get(contact.getTitle());
                    if (nameList == null) {
                        nameList = contactsMap.get("#");
                    }
                    nameList.add(contact);
                    contactMaps.put(contact.getNickename(),contact);
                    contactList.clear();
                    init();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (contactAdapter != null) {
                                contactAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                break;
            case 1:
                // Removes the first contact with the same id from its bucket and from contactList.
                // Each loop breaks right after its removal, so the cached length is never used
                // past the change.
                List<Contact> nameList = contactsMap.get(contact.getTitle());
                if (nameList == null) {
                    nameList = contactsMap.get("#");
                }
                int len1 = nameList.size();
                for (int i = 0; i < len1; i++) {
                    if (contact.getId() == nameList.get(i).getId()) {
                        nameList.remove(i);
                        break;
                    }
                }
                int len2 = contactList.size();
                for (int i = 0; i < len2; i++) {
                    if (contact.getId() == contactList.get(i).getId()) {
                        contactList.remove(i);
                        break;
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contactAdapter != null) {
                            contactAdapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            case 2:
                // Starts a refresh at once, without the isInit check the broadcast path uses.
                loadTask(true);
                break;
        }

    }

    /**
     * Only redraws the main list, posted to handler.
     */
    @Override
    public void applyFriendChange(ApplyFriend applyFriend) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Toggles one contact in selectContacts. A state 0 contact cannot be picked. A checked contact
     * becomes unchecked. An unchecked one becomes checked unless 149 are already selected, in
     * which case a toast is shown and nothing changes. A checkbox found on screen by its id tag is
     * updated directly.
     */
    private void dealItemClick(final Contact contact) {
        ImageView ivCheck = (ImageView) listView.findViewWithTag(contact.getId());
        if (contact.getIsChecked() == 0) {
            return;
        }
        int drawableId = R.drawable.check_box_unchecked;
        switch (contact.getIsChecked()) {
            case 1:
                selectContacts.remove(contact);
                drawableId = R.drawable.check_box_unchecked;
                contact.setIsChecked(2);
                break;
            case 2:
                if (selectContacts.size() >= 149) {
                    BaseUtils.showToast(activity, "已达群聊最大人数");
                    return;
                }
                selectContacts.add(contact);
                drawableId = R.drawable.check_box_checked;
                contact.setIsChecked(1);
                break;
        }
        if (ivCheck != null) {
            ivCheck.setImageResource(drawableId);
        }

        showSelectedList(selectContacts);
    }

    /**
     * Rebuilds the chip strip from contacts and puts the selection count in the confirm label; the
     * button is enabled only when at least one contact is selected.
     */
    private void showSelectedList(List<Contact> contacts) {
        if (contacts.size() <= 0) {
            confirmBtn.setEnabled(false);
        } else {
            confirmBtn.setEnabled(true);
        }
        confirmBtn.setText("确定 ( " + contacts.size() + " )");
        llSelectedContacts.removeAllViews();
        for (int i = 0; i < contacts.size(); i++) {
            final Contact contact = contacts.get(i);
            EmojiconTextView tvName = new EmojiconTextView(activity);
            tvName.setTextColor(getResources().getColor(R.color.white));
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R
                    .dimen.new_text_size_small));
            tvName.setGravity(Gravity.CENTER);
            tvName.setSingleLine(true);
            // Tapping a chip unselects that contact, rebuilds the strip and redraws the main list.
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contact.setIsChecked(2);
                    selectContacts.remove(contact);
                    showSelectedList(selectContacts);
                    contactAdapter.notifyDataSetChanged();
                }
            });
            int padding = DeviceUtils.dip2px(3);
            tvName.setPadding(padding, padding, padding, padding);
            tvName.setText(contact.getNickename());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = DeviceUtils.dip2px(5);
            llSelectedContacts.addView(tvName, params);
        }
        // Jumps toward the end of the strip at once, then after 5 ms smooth-scrolls to the right
        // edge of its child so the newest chip is in view. The delay gives the chips just added a
        // layout pass before getRight is read.
        final int offSet = DeviceUtils.getDeviceInfo(activity)[0];
        horizontalScrollView.scrollTo(offSet, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.smoothScrollTo(horizontalScrollView
                        .getChildAt(0).getRight(), 0);
            }
        }, 5);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the letter overlay and, when the header search is empty, shows its hint again
            // and hides the cursor.
            if ("com.zenvolio.app.toast".equals(intent.getAction())) {
                if (toastView != null) {
                    toastView.setVisibility(View.GONE);
                }
                if (searchEt != null && searchEt2.getText().toString().length() == 0) {
                    if (tvW != null) {
                        tvW.setVisibility(View.VISIBLE);
                    }
                    searchEt2.setCursorVisible(false);
                }
            } else if ("com.zenvolio.app.contactsupdate".equals(intent.getAction())) {
                // Accepts an update when either the interest id or the role id matches the current
                // role; a missing extra reads as -1.
                if (intent.getLongExtra("intrest_id", -1) == BaseApplication.getCurrentUserRole(activity
                        .getBindIid()).getInterestId()||intent.getLongExtra("role_id", -1) == BaseApplication.getCurrentUserRole(activity
                        .getBindIid()).getId()) {
                    // When loading is done, start a refresh and mark loading as busy; otherwise
                    // record a pending update. Example: update A starts a reload, update B arrives
                    // during it and sets isUpdate, and finishUpdate then starts one more reload.
                    if (isInit) {
                        isInit = false;
                        isUpdate = false;
                        loadTask(true);
                    } else {
                        isUpdate = true;
                    }
                }
            } else if ("action_remark_change".equals(intent.getAction())) {
                // Redraws the list when a remark change for the current role reports arg_type 1;
                // any other arg_type is ignored.
                long rid = intent.getLongExtra("arg_rid", 0);
                if (rid == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                    int type = intent.getIntExtra("arg_type", 0);
                    if (type == 1) {
                        if (contactAdapter != null) {
                            contactAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }
    };

    /**
     * Returns true, consuming back, when the header field was opened for editing but is still
     * empty: the hint comes back and the cursor hides. Otherwise returns false so the caller
     * handles back.
     */
    public boolean onBackDown() {
        if (searchEt != null &&
                searchEt2.getText().toString().length() == 0 &&
                tvW.getVisibility() == View.GONE) {
            tvW.setVisibility(View.VISIBLE);
            searchEt2.setCursorVisible(false);
            return true;
        }
        return false;
    }

    /**
     * Gives focus back to the header search field once viewInit has assigned it.
     */
    public void requestFos() {
        if (searchEt2 != null) {
            searchEt2.requestFocus();
        }
    }
}
