/*
 * Lets the user pick several of their contacts from a letter-grouped list, then acts on the picks
 * according to the inherited type code. A background task loads the contacts once and marks each
 * one as not selectable (0), selected (1) or selectable (2). It then sorts them into letter
 * buckets and joins them into contactList for the adapter. A search box swaps in
 * background-filtered results, and a side letter strip jumps to a letter's first row. Each tap
 * toggles a contact in selectContacts, which showSelectedList mirrors as name chips and a counted
 * confirm button.
 */
package com.zenvolio.core.contacts.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.contacts.adapter.ContactListAdapter;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsChooseFragment extends BaseContactsListFragment {

    private ImageView clearIv;
    private ListView listView;
    /**
     * True while the search box holds text; a pick made in that state clears the search afterwards
     * so the full list returns.
     */
    private boolean isSearch;
    private AutoCompleteTextView clubSearchAt;
    private TextView clubSearchTv;
    private TextView toastTv;
    /**
     * Holds the latest search matches; the adapter shows it only while a search is active.
     */
    private List<Contact> searchList = new ArrayList<>();
    /**
     * Full list in bucket order, filled once when loading finishes and handed back to the adapter
     * whenever the search box empties.
     */
    private List<Contact> contactList = new ArrayList<>();
    private ContactListAdapter adapter;
    /**
     * Maps each entry of letterList to its bucket of contacts; loadData creates the buckets before
     * the background load writes into them.
     */
    private HashMap<String, ArrayList<Contact>> contactsMap = new HashMap<>();
    private LinearLayout llSelectedContacts;
    private HorizontalScrollView horizontalScrollView;
    private Button btnConfirm;
    private View llLetterView;
    /**
     * The contact-loading task, kept so onDestroy can cancel it.
     */
    private AsyncTask asyncTask;

    /**
     * 28 keys: "*", A to Z and "#". This is the order in which buckets are joined into
     * contactList, and the letter strip maps touches onto indexes 1 to 27 of it.
     */
    private String[] letterList = {"*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the inherited field that initView searches for every child view.
        rootView = inflater.inflate(R.layout.activity_select_contacts,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: dealEvents and loadData use views found by initView.
        initView();
        dealEvents();
        loadData();
    }

    private void initView() {
        llLetterView = rootView.findViewById(R.id.llLetter);
        toastTv = (TextView) rootView.findViewById(R.id.toast_tv);
        listView = (ListView) rootView.findViewById(R.id.section_list_view);
        clubSearchTv = (TextView) rootView.findViewById(R.id.club_search_tv);
        clearIv = (ImageView) rootView.findViewById(R.id.clear_iv);
        // The placeholder is added to the list's parent RelativeLayout and centred horizontally;
        // it is final because the search watcher swaps it back in.
        final View empty_v = EmptyListLayoutUtils.getEmptyView(layoutInflater,
                R.drawable.empty_ic_find, "你还没有添加任何好友");
        ((RelativeLayout) listView.getParent()).addView(empty_v);
        listView.setEmptyView(empty_v);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) empty_v
                .getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        empty_v.setLayoutParams(layoutParams);
        llSelectedContacts = (LinearLayout) rootView.findViewById(R.id.llSelectedContacts);
        horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
        btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
        btnConfirm.setEnabled(false);
        clearIv.setOnClickListener(this);
        clubSearchAt = (AutoCompleteTextView) rootView.findViewById(R.id.club_search_at);
        // Touching the search box hides the hint label and clear icon and shows the cursor;
        // returning false lets the text field still handle the touch normally.
        clubSearchAt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearIv.setVisibility(View.GONE);
                clubSearchTv.setVisibility(View.GONE);
                clubSearchAt.setCursorVisible(true);
                return false;
            }
        });
        clubSearchAt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Results are rebuilt from scratch on every edit. The list is cleared here on the
                // UI thread and refilled there once the background match finishes.
                searchList.clear();
                // Empty text restores the full list and its no-friends placeholder, hides the
                // clear icon and keyboard, and leaves search mode; this branch also runs when the
                // clear icon or searchReset empties the box.
                if (TextUtils.isEmpty(s)) {
                    listView.setEmptyView(empty_v);
                    adapter.setContacts(contactList);
                    clubSearchAt.setCursorVisible(false);
                    clearIv.setVisibility(View.GONE);
                    clubSearchTv.setVisibility(View.VISIBLE);
                    isSearch = false;
                    BaseUtils.hideKeyBoard(activity);
                } else {
                    isSearch = true;
                    // A blank view replaces the placeholder so a search with no matches doesn't
                    // show the no-friends message.
                    listView.setEmptyView(new View(activity));
                    clubSearchTv.setVisibility(View.GONE);
                    clubSearchAt.setCursorVisible(true);
                    clearIv.setVisibility(View.VISIBLE);
                    if ((contactList == null)) {
                        return;
                    }
                    // The query is captured so the finished task can tell whether the box still
                    // holds the same text.
                    final String query = s.toString();
                    final List<Contact> results = new ArrayList<>();
                    BaseUtils.executeAsyncTask(new AsyncTask<Void,Void,Void>(){

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            activity.showProgress();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            for (Contact contact : contactList) {
                                // Case-sensitive substring match on the nickname; matches go into
                                // a list local to this task, not searchList, while the work runs
                                // off the UI thread.
                                if (contact.getNickename().contains(query)) {
                                    results.add(contact);
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            activity.dismissProgress();
                            // Stale results are dropped: if the user types "a" then "ab", the task
                            // for "a" finishing late sees "ab" in the box and returns without
                            // touching the list.
                            if (!query.equals(clubSearchAt.getText().toString())) {
                                return;
                            }
                            searchList.clear();
                            searchList.addAll(results);
                            adapter.setContacts(searchList);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void dealEvents() {
        btnConfirm.setOnClickListener(this);
        // Touches on the side letter strip show a large letter toast and scroll the list to that
        // letter.
        llLetterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any exception thrown while handling the touch is swallowed, and the listener
                // always returns true to consume the gesture so move events keep arriving.
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The letter toast stays visible from press until release or cancel.
                            toastTv.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            toastTv.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_UP:
                            toastTv.setVisibility(View.GONE);
                            break;
                    }
                    // Runs for every action, so dragging along the strip keeps scrolling the list.
                    onTouchLetter(event);
                } catch (Exception e){
                }
                return true;
            }
        });
    }

    private void loadData() {
        // Every letter gets an empty bucket before loading, so the background task can add to any
        // key without creating one.
        for (int i = 0; i < letterList.length; i++){
            contactsMap.put(letterList[i],new ArrayList<Contact>());
        }
        loadContacts();
    }

    private void loadContacts() {
        // Reads the current user's contacts off the UI thread and classifies them; views are only
        // touched in onPostExecute.
        asyncTask = new AsyncTask<Object,Object,List<Contact>>(){
            @Override
            protected List<Contact> doInBackground(Object... params) {
                List<Contact>contacts = ContactHandler.getInstance().getContacts(
                        BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                if (contacts != null){
                    for (int i = 0 ; i < contacts.size() ; i++){
                        Contact contact = contacts.get(i);
                        // Default state 2, selectable and unchecked; the type code below may raise
                        // it to 1 (pre-selected) or drop it to 0 (not selectable).
                        contact.setIsChecked(2);
                        switch (type){
                            // Type 102: contacts whose id matches an entry of getSelecters start
                            // checked and are added to selectContacts.
                            case 102:
                                for (Contact temp : getSelecters){
                                    if (contact.getId() == temp.getId()){
                                        contact.setIsChecked(1);
                                        selectContacts.add(contact);//显示已选择
                                        break;
                                    }
                                }
                                break;
                            // Type 100: the contact held by this fragment can't be picked.
                            case 100 :
                                if (contact.getId() == ContactsChooseFragment.this.contact.getId()){
                                    contact.setIsChecked(0);
                                }
                                break;
                            // Types 101 and 104: contacts whose id is already among the group
                            // members, or among clubIds, can't be picked. Any other type leaves
                            // every contact selectable.
                            case 101://添加群成员
                                for (GroupChatMember member : groupChatMembers){
                                    if (contact.getId() == member.rid){
                                        contact.setIsChecked(0);
                                        break;
                                    }
                                }
                                break;
                            case 104: //邀请俱乐部成员
                                for (Long clubId : clubIds){
                                    if (contact.getId() == clubId){
                                        contact.setIsChecked(0);
                                        break;
                                    }
                                }
                                break;
                        }

                        // A contact whose title is not one of the letterList keys falls into the
                        // "#" bucket.
                        ArrayList<Contact> list = contactsMap.get(contact.getTitle());
                        if (list == null){
                            list = contactsMap.get("#");
                        }
                        list.add(contact);
                    }
                }
                return contacts;
            }

            @Override
            protected void onPostExecute(List<Contact> contacts) {
                // A null result leaves the adapter unset and the list empty.
                if (contacts == null) {
                    return;
                }

                // Joining buckets in letterList order yields one list grouped as "*", A to Z, then
                // "#", which getPosition relies on to find each letter's first row.
                for (int i = 0; i < letterList.length; i++) {
                    String letter = letterList[i];
                    ArrayList<Contact> contactList1 = contactsMap.get(letter);
                    if (contactList1.size() > 0){
                        contactList.addAll(contactList1);
                    }
                }
                adapter = new ContactListAdapter(activity,activity.getLayoutInflater(),contactList,true);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(itemclick);
                // Contacts pre-selected for type 102 are shown as chips at once.
                if (type == 102) {
                    showSelectedList(selectContacts);
                }
            }
        };
        BaseUtils.executeAsyncTask(asyncTask);
    }

    /**
     * Returns the index of the first contact whose title equals the letter, or -1 if that bucket
     * is empty; because contactList is grouped by letter, this is the top of that letter's
     * section.
     */
    private int getPosition(String title) {
        for (Contact contact : contactList) {
            if (title.equals(contact.getTitle())) {
                return contactList.indexOf(contact);
            }
        }
        return -1;
    }

    private void onTouchLetter(MotionEvent event) {
        // The strip is split into 27 equal slots mapped to letterList indexes 1 to 27, so "*" is
        // never chosen. With a 540 px strip each slot is 20 px, and y = 30 gives num 1 and letter
        // "B".
        float y = event.getY();
        int height = llLetterView.getHeight();//右侧字母条的高度
        int num = (int) (y / (height / 27.0F));
        // A negative y, from a drag above the strip, is ignored.
        if (num < 0)
            return;
        toastTv.setText(letterList[num + 1] + "");
        String conmunicate = letterList[num + 1] + "";
        int position = getPosition(conmunicate);
        // A letter with no contacts only updates the toast and leaves the list where it is.
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    /**
     * Toggles a contact between states 1 and 2, keeping selectContacts and the row's checkbox in
     * step; rows in state 0 ignore taps.
     */
    private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
            // Read from the adapter currently on the list, so during a search the position refers
            // to searchList.
            Contact contact = (Contact) view.getAdapter().getItem(position);
            if (contact.getIsChecked() == 0){//无可选择
                return;
            }
            // The row's checkbox image is found by a tag equal to the contact id.
            ImageView imageView = (ImageView) view.findViewWithTag(contact.getId());
            int resId = R.drawable.check_box_unchecked;
            switch (contact.getIsChecked()){
                case 1:
                    selectContacts.remove(contact);
                    resId = R.drawable.check_box_unchecked;
                    contact.setIsChecked(2);
                    break;
                case 2:
                    // A new pick is accepted only while the count is below leftMebs. With leftMebs
                    // 10 and 10 already picked, the tap is refused with a toast whose wording
                    // depends on type and, for 104, on whether leftMebs equals 10.
                    if (selectContacts.size() < leftMebs){
                        selectContacts.add(contact);
                        resId = R.drawable.check_box_checked;
                        contact.setIsChecked(1);
                    } else {
                        if (type == 102) {
                            BaseUtils.showToast(activity.getApplicationContext(),"最多选择10个人");
                        } else if (type == 104){
                            if (leftMebs == 10) {
                                BaseUtils.showToast(activity.getApplicationContext(),"邀请人数不能超过10个人");
                            } else {
                                BaseUtils.showToast(activity.getApplicationContext(), "您的圈子人数已到达上限");
                            }
                        } else {
                            BaseUtils.showToast(activity.getApplicationContext(),"您的群聊人数已到达上限");
                        }
                        return;
                    }
                    break;
            }
            imageView.setImageResource(resId);
            showSelectedList(selectContacts);
            // After a pick made from search results the search box is emptied, which restores the
            // full list.
            if (isSearch) {
                searchReset();
            }
        }
    };

    /**
     * Rebuilds the chip row from the given list and updates the confirm button's enabled state and
     * its count label, for example "确定 ( 3 )" for three picks.
     */
    private void showSelectedList(List<Contact> list) {
        if (list.size() <=0){
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setEnabled(true);
        }
        btnConfirm.setText("确定 ( "+ list.size() +" )");
        // Type 102 keeps the button enabled even with nothing selected.
        if (type == 102){
            btnConfirm.setEnabled(true);
        }
        llSelectedContacts.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final Contact contact = list.get(i);
            EmojiconTextView textView = new EmojiconTextView(activity.getApplicationContext());
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            // Tapping a chip unselects that contact, rebuilds the chips and refreshes the list so
            // its checkbox clears.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contact.setIsChecked(2);
                    selectContacts.remove(contact);
                    showSelectedList(selectContacts);
                    adapter.notifyDataSetChanged();
                }
            });
            int padding = DeviceUtils.dip2px(3);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(contact.getNickename());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = DeviceUtils.dip2px(5);
            llSelectedContacts.addView(textView, layoutParams);
        }
        // Jumps right at once, then after 5 ms smooth-scrolls to the right edge of the row's
        // content, by which time the new chips have been laid out, so the newest chip is in view.
        horizontalScrollView.scrollTo(DeviceUtils.getDeviceInfo(activity)[0], 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.smoothScrollTo(horizontalScrollView.getChildAt(0).getRight(), 0);
            }
        }, 5);
    }

    /**
     * Most confirm branches disable the button first so a second tap can't repeat the action, and
     * setConfirmBtnToEnable turns it back on; type 104 doesn't disable it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnConfirm) {
            switch (type){
                case 103:
                    btnConfirm.setEnabled(false);
                    // Type 103 with exactly one pick opens a chat with that contact and closes
                    // this screen; more picks create a group.
                    if (selectContacts.size() == 1){
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("from", 1);
                        intent.putExtra("contact",selectContacts.get(0));
                        intent.putExtra("type",1);
                        startActivity(intent);
                        activity.finish();
                    } else {
                        createGroup();//创建群组
                    }
                    break;
                case 102:
                    btnConfirm.setEnabled(false);
                    sendContacts();
                    break;
                case 100://创建群组
                    btnConfirm.setEnabled(false);
                    createGroup();
                    break;
                case 101:
                    btnConfirm.setEnabled(false);
                    addMembersToChannel();
                    break;
                case 104: //邀请圈子成员
                    clubInvite();
                    break;
            }
        } else if (id == R.id.clear_iv) {
            // Emptying the text triggers the watcher's empty branch, which restores the full list.
            clubSearchAt.setText("");
        }
    }

    @Override
    public void onChange(int state, Contact contact) {

    }

    @Override
    public void onDestroy() {
        // Only the contact-loading task is cancelled here.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Same as tapping the clear icon: the empty text returns the list to all contacts.
     */
    private void searchReset() {
        clubSearchAt.setText("");
    }

    @Override
    public void applyFriendChange(ApplyFriend applyFriend) {

    }

    @Override
    protected void setConfirmBtnToEnable() {
        btnConfirm.setEnabled(true);
    }
}
