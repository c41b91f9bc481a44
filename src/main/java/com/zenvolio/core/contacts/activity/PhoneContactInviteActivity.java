/*
 * Shows the device's phone contacts grouped by initial letter, lets the user pick up to ten, and
 * invites them by opening an SMS composer for each one and posting the numbers to an invite API.
 * onCreate builds the views and starts loadData, which fills contacts in letter order off the UI
 * thread. Typing in the search box fills searchContacts and swaps the list to a filtered adapter.
 * dontShowSearchData records which of the two lists the row positions refer to. selectedContacts
 * is shared by row clicks, the chip row in layout and the send button. The invite level in limit
 * comes from the role scopes kept in initView.
 */
package com.zenvolio.core.contacts.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.adapter.PhoneContactAdapter;
import com.zenvolio.core.contacts.util.PhoneContactUtils;
import com.zenvolio.core.database.bean.PhoneContact;
import com.zenvolio.core.database.handler.PhoneContactHandler;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.InterestScope;
import com.zenvolio.core.network.restful.api.request.account.RolesMobileInviteParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.SpellUtils;
import com.zenvolio.core.view.dialog.SelectListDialog;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneContactInviteActivity extends AppBarActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Bucket keys in display order: "*", A to Z, then "#". A contact whose initial is not a key
     * goes into "#". The letter strip maps touches to entries 1 to 27, so "*" is never reached by
     * touch.
     */
    private final static String[] CHARS = {"*", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"};

    private ListView listView;
    private LinearLayout llLetter;
    private View toastView;
    private TextView toastTv;
    private LinearLayout layout;
    private Button send_sure_btn;

    private View clearIv;
    private EditText insertSearchAt;
    private View insertSearchTv;

    /**
     * Invite power level sent by invitePhones. It stays 2 unless initView or the scope dialog
     * replaces it with a scope level.
     */
    private int limit = 2;
    /**
     * Display name of the chosen scope, shown in limitTv and marked as chosen in the scope dialog.
     */
    private String chooseScope = "";
    private SelectListDialog chooseLimitDialog;
    private TextView limitTv;

    /**
     * True while the search box is empty and the list shows contactAdapter over contacts. False
     * while the filtered adapter over searchContacts is shown. onItemClick reads it to know which
     * list a position indexes.
     */
    private boolean dontShowSearchData = true;

    /**
     * Filled once, on the first opening of the scope dialog, in the same order as scopes, so a
     * dialog position indexes both lists.
     */
    private List<String> limitDialogChooses = new ArrayList<>();
    private List<InterestScope> scopes = new ArrayList<>();
    private ArrayList<Contact> contacts = new ArrayList<>();
    private ArrayList<Contact> searchContacts = new ArrayList<>();
    /**
     * Contacts picked for inviting, capped at 10 by onItemClick. This list feeds the chips, the
     * button label and the SMS recipients.
     */
    private ArrayList<Contact> selectedContacts = new ArrayList<>();

    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private AsyncTask asyncTask;

    private PhoneContactAdapter contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_manager);
        // From Android M on, READ_CONTACTS must be granted at runtime. The answer comes back
        // through permissionsResult.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.READ_CONTACTS};
            checkPermissions(needPermissions);
        }

        setAppBarTitle("邀请手机联系人");

        initView();

        // The progress indicator stays up until onPostExecute dismisses it.
        showProgress();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void permissionsResult(boolean hasPermission) {
        super.permissionsResult(hasPermission);
        // Loads again once the permission answer arrives, whatever it is, because the first load
        // may have run before access was granted.
        loadData();
    }

    private void initView() {
        listView = findViewById(R.id.invite_listView);
        layout = findViewById(R.id.layout);
        llLetter = findViewById(R.id.llLetter);
        listView.setOnItemClickListener(this);
        toastView = findViewById(R.id.toast_v);
        // Consumes every touch so that, while the letter overlay is visible, taps do not reach the
        // views beneath it.
        toastView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        toastTv = findViewById(R.id.toast_tv);
        send_sure_btn = findViewById(R.id.send_sure_btn);
        send_sure_btn.setOnClickListener(this);
        // The label counts selected contacts against the cap of 10. refreshLayout keeps it
        // current.
        send_sure_btn.setText("邀请(0/10)");
        send_sure_btn.setEnabled(false);

        // Keeps only the scopes whose level is below the current role's type. For example, role
        // type 3 with scope levels 1, 2 and 3 keeps levels 1 and 2.
        List<InterestScope> userRoleScopes = BaseApplication.getCurrentUserRole(bindIid).getInterest().getScopes();
        if (userRoleScopes != null){
            for(InterestScope scope : userRoleScopes){
                if(scope.getScopeLevel()<BaseApplication.getCurrentUserRole(bindIid).getType()){
                    scopes.add(scope);
                }
            }
        }


        limitTv = findViewById(R.id.limit_tv);
        // Defaults to the last kept scope, both for the label and for limit.
        if (scopes != null && scopes.size() > 0) {
            chooseScope = scopes.get(scopes.size() - 1).getScope();
            limitTv.setText(chooseScope);
            limit = scopes.get(scopes.size() - 1).getScopeLevel();
        }

        // The scope chooser appears only for role types above 2 that have at least two scopes.
        // Otherwise it is hidden and limit keeps its default or the single scope's level.
        if (BaseApplication.getCurrentUserRole(bindIid).getType() > 2) {
            if (scopes != null && scopes.size() >= 2) {
                findViewById(R.id.choose_limit).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.choose_limit).setVisibility(View.GONE);
                if (scopes != null && scopes.size() == 1) {
                    limit = scopes.get(0).getScopeLevel();
                }
            }
        } else {
            findViewById(R.id.choose_limit).setVisibility(View.GONE);
        }
        // The listener is attached even when the chooser is hidden. It only fires when the view is
        // visible.
        findViewById(R.id.choose_limit).setOnClickListener(this);
        clearIv = findViewById(R.id.clear_iv);
        clearIv.setOnClickListener(this);


        insertSearchTv = findViewById(R.id.insert_search_tv);
        insertSearchAt = (AutoCompleteTextView) findViewById(R.id.insert_search_at);
        insertSearchAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertSearchTv.setVisibility(View.GONE);
                clearIv.setVisibility(View.VISIBLE);
                insertSearchAt.setCursorVisible(true);
            }
        });

        insertSearchAt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change rebuilds searchContacts from the full list, using a case-sensitive
                // substring match on the name. The filtered adapter is then set again. Clearing
                // the text goes back to contactAdapter and the hint.
                String key = insertSearchAt.getText().toString();
                if(!TextUtils.isEmpty(key)) {
                    dontShowSearchData = false;
                    insertSearchAt.setCursorVisible(true);
                    clearIv.setVisibility(View.VISIBLE);
                    insertSearchTv.setVisibility(View.GONE);
                    searchContacts.clear();
                    for (Contact contact : contacts) {
                        if (contact.name.contains(key)) {
                            searchContacts.add(contact);
                        }
                    }
                    listView.setAdapter(adapter);
                }else{
                    dontShowSearchData = true;
                    clearIv.setVisibility(View.GONE);
                    insertSearchTv.setVisibility(View.VISIBLE);
                    insertSearchAt.setCursorVisible(false);
                    listView.setAdapter(contactAdapter);
                }
            }
        });

        // ACTION_DOWN shows the letter overlay, and UP or CANCEL hide it. Every event, moves
        // included, scrolls the list through onTouchLetterView. Exceptions are printed, not
        // thrown. Returning true keeps the rest of the gesture coming to the strip.
        llLetter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                        default:
                            break;
                    }
                    onTouchLetterView(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * @Description: 判断获取数据
     */
    private void loadData() {
        asyncTask = new AsyncTask<Object, Object, ArrayList<Contact>>() {
            @Override
            protected ArrayList<Contact> doInBackground(Object... params) {

                // The database copy is used first. The phone is read only when that copy is null
                // or empty, and the result is saved so later loads come from the database.
                List<PhoneContact> phoneContactList = PhoneContactHandler.getPhoneContactList();
                if(phoneContactList==null||phoneContactList.size()==0){
                    phoneContactList = PhoneContactUtils.getPhoneContacts(getApplicationContext());
                    //把获取到的数据存入数据库
                    PhoneContactHandler.saveAllPhoneContactList(phoneContactList);
                }
                ArrayList<Contact> result = new ArrayList<>();
                if(phoneContactList.size()>0){
                    // loadData runs from onCreate and again after the permission result, so the
                    // buckets and the flat list are built fresh for each load to avoid duplicate
                    // entries.
                    Map<String, ArrayList<Contact>> charContactMap = new HashMap<>();
                    // A bucket exists for every key before sorting, so the "#" fallback lookup
                    // below always finds a list.
                    for (int i = 0; i < CHARS.length; i++) {
                        charContactMap.put(CHARS[i], new ArrayList<Contact>());
                    }
                    for (PhoneContact phoneContact : phoneContactList) {//遍历读取到的联系人
                        Contact contact = new Contact();
                        contact.name = phoneContact.getName();//读取联系人姓名
                        contact.phoneNum = phoneContact.getPhoneNum();//读取联系人的号码

                        // 获取首字母
                        contact.title = SpellUtils.converterToFirstSpell(contact.name).toUpperCase()
                                .charAt(0) + "";
                        contact.isChecked = false;
                        // 将联系人添加到对应的list中
                        ArrayList<Contact> persons = charContactMap
                                .get(contact.title);
                        if (persons != null) {
                            persons.add(contact);
                        } else {
                            contact.title = "#";
                            charContactMap.get("#").add(contact);
                        }
                    }
                    // Buckets are joined in CHARS order and each keeps its source order. Contacts
                    // with the same title therefore sit next to each other, which lets
                    // getListViewPosition find a letter's first row.
                    for (int i = 0; i < CHARS.length; i++) {
                        ArrayList<Contact> persons = charContactMap
                                .get(CHARS[i]);
                        if (persons.size() != 0) {
                            result.addAll(persons);
                        }
                    }
                }

                // Returns a new list. onPostExecute copies it into contacts on the UI thread.
                return result;
            }

            @Override
            protected void onPostExecute(ArrayList<Contact> s) {
                dismissProgress();
                contacts.clear();
                contacts.addAll(s);
                contactAdapter = new PhoneContactAdapter(contacts, PhoneContactInviteActivity.this);
                listView.setAdapter(contactAdapter);
                super.onPostExecute(s);
            }
        };
        BaseUtils.executeAsyncTask(asyncTask);

    }



    /**
     * names and content are shown in the dialog. phones is the comma-joined number list that is
     * sent to the invite API on confirm.
     */
    private void showSendSmsDialog(String names, String content, String phones) {
        final Dialog dialog = new Dialog(PhoneContactInviteActivity.this, R.style.MyDialog);

        View view = layoutInflater.inflate(R.layout.dialog_send_sms, null);
        TextView contacts_tv = (TextView) view.findViewById(R.id.contacts_tv);
        EditText content_et = (EditText) view.findViewById(R.id.content_et);
        contacts_tv.setText(names);
        content_et.setText(content);
        View cancel_tv = view.findViewById(R.id.cancel_tv);
        View sure_tv = view.findViewById(R.id.sure_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected contact gets its own SMS composer with the message that was passed
                // in. The server invite follows with all the numbers at once.
                for (Contact contact : selectedContacts) {
                    sendMsg(contact.phoneNum, content);
                }
                invitePhones(phones);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // The dialog is four fifths of the screen width. On a 1080 px wide screen that is 864 px.
        dialog.getWindow().setLayout((BaseUtils.getScreenInfo(this).widthPixels * 4) / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void sendMsg(String phoneNum, String content) {
        sendSMS(phoneNum, content);
    }

    private void sendSMS(String phoneNum, String content) {
        // 发送短信
        Uri smsToUri = Uri.parse("smsto:" + phoneNum);// 联系人地址
        // ACTION_SENDTO with an smsto: URI opens a messaging app with the number filled in and
        // "sms_body" as the text. The user still has to send it there.
        Intent mIntent = new Intent(
                android.content.Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", content);// 短信内容
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The scope dialog is built anew on each click. A dialog position picks the same index in
        // limitDialogChooses and scopes.
        if (id == R.id.choose_limit) {
            if (limitDialogChooses.size() == 0) {
                for (InterestScope scope : scopes) {
                    limitDialogChooses.add(scope.getScope());
                }
            }
            chooseLimitDialog = new SelectListDialog().create(this);
            chooseLimitDialog.setTitle("选择权限");
            chooseLimitDialog.setChooses(limitDialogChooses);
            chooseLimitDialog.setChoose(chooseScope);
            chooseLimitDialog.setItemClick(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    chooseScope = limitDialogChooses.get(position);
                    chooseLimitDialog.setChoose(chooseScope);
                    limit = scopes.get(position).getScopeLevel();
                    limitTv.setText(chooseScope);
                    chooseLimitDialog.dismiss();
                }
            });
        } else if (id == R.id.send_sure_btn) {
            if (selectedContacts.size() == 0) {
                BaseUtils.showToast(getApplicationContext(), "请选择好友");
            } else {
                // Joins the selection with commas and then drops the trailing comma. For A (111)
                // and B (222) this gives "A,B;" and "111,222". The else branch guarantees at least
                // one contact, so the substring calls are within range.
                String names = "";
                String phones = "";
                for (Contact contact : selectedContacts) {
                    names += contact.name + ",";
                    phones += contact.phoneNum + ",";
                }
                names = names.substring(0, names.length() - 1)+ ";";
                phones = phones.substring(0, phones.length() - 1);
                String content;
                // The invite text depends on BaseUtils.isCompanyVersion. Both variants end with a
                // download address that carries the company interest id.
                if(BaseUtils.isCompanyVersion(this)){
                    content = "我下载了一款名字为" + getString(R.string.app_name) + "的APP，下载地址http://www.app-download.example/down.html?iid=" + BaseUtils.getCompanyInterestId(this) + "，赶紧下载一起玩。";
                }else{
                    content = "我在" + getString(R.string.app_name) + "的" + BaseApplication.getCurrentUserRole(bindIid).getInterestName() + "社团，下载" + getString(R.string.app_name) + "用手机号码注册，就可以找到我。APP下载地址http://www.app-download.example/down.html?channel=app&iid=" + BaseUtils.getCompanyInterestId(this);
                }
                showSendSmsDialog(names,content, phones);
            }
        } else if (id == R.id.clear_iv) {
            insertSearchAt.setText("");
        } else {
            // Any other id is handled by the base activity.
            super.onClick(v);
        }
    }


    /**
     * @Description: 触摸
     */
    private void onTouchLetterView(MotionEvent event) {
        // The strip's height is split into 27 equal slots, and slot i maps to CHARS[i + 1]. For a
        // strip 540 px tall, each slot is 20 px, so y = 45 gives index 2 and the letter "C". A
        // touch above the strip gives a negative index and is ignored.
        int index = (int) (event.getY() / (llLetter.getHeight() / 27.0F));
        if (index < 0) {
            return;
        }
        toastTv.setText(CHARS[index + 1] + "");
        int pos = getListViewPosition(CHARS[index + 1] + "");
        // -1 means no contact has that title, so the list stays where it is.
        if (pos != -1) {
            listView.setSelection(pos);
        }
    }

    /**
     * @Description: 查找第一个字母第一次出现的位置
     */
    private int getListViewPosition(String char_) {
        // Returns the first contact in the full list whose title matches, which is the start of
        // that letter's block.
        for (Contact contact : contacts) {
            if (char_.equals(contact.title)) {
                return contacts.indexOf(contact);
            }
        }
        return -1;//没有找到该字母
    }


    /**
     * title is the bucket key from loadData. Both adapters show the same Contact objects, so
     * isChecked set through one list shows in the other.
     */
    public class Contact {
        public String name;
        public String phoneNum;
        public String title;
        public boolean isChecked;
    }


    /**
     * Adapter over searchContacts. Its rows hide the letter header.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return searchContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_contact_phone, null);
            }
            ViewHolder holder = getViewHolder(convertView);
            Contact contact = searchContacts.get(position);
            holder.titleTv.setVisibility(View.GONE);
            holder.contactNameTv.setText(contact.name);
            holder.phoneNumTv.setText(contact.phoneNum);
            // Tagging the check image with the phone number lets onItemClick find it in the
            // clicked row.
            holder.chooseIv.setTag(contact.phoneNum);
            if (contact.isChecked) {
                holder.chooseIv.setImageResource(R.drawable.check_box_checked);
            } else {
                holder.chooseIv.setImageResource(R.drawable.check_box_unchecked);
            }
            return convertView;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Contact contact;
        // The position indexes whichever list is currently shown.
        if(dontShowSearchData) {
            contact = contacts.get(position);
        }else{
            contact = searchContacts.get(position);
        }
        // If no image in the row carries the number, the click changes nothing.
        ImageView chooseIv = (ImageView) view.findViewWithTag(contact.phoneNum);

        if (chooseIv != null) {
            if (contact.isChecked) {
                contact.isChecked = false;
                selectedContacts.remove(contact);
                if (selectedContacts.size() == 0) {
                    send_sure_btn.setEnabled(false);
                }
                chooseIv.setImageResource(R.drawable.check_box_unchecked);
                refreshLayout();
            } else {
                // At 10 selected, further picks only show a toast.
                if (selectedContacts.size() < 10) {
                    contact.isChecked = true;
                    selectedContacts.add(contact);
                    if (selectedContacts.size() > 0) {
                        send_sure_btn.setEnabled(true);
                    }
                    chooseIv.setImageResource(R.drawable.check_box_checked);
                    refreshLayout();
                } else {
                    BaseUtils.showToast(this, "一次只能邀请10个朋友");
                }
            }
        }
    }

    /**
     * Rebuilds one chip per selected contact from scratch.
     */
    private void refreshLayout() {
        layout.removeAllViews();
        for (final Contact contact : selectedContacts) {
            EmojiconTextView tv = new EmojiconTextView(getApplicationContext());
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv.setSingleLine(true);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip deselects that contact. contactAdapter is notified so the
                    // full list redraws its check box.
                    contact.isChecked = false;
                    contactAdapter.notifyDataSetChanged();
                    selectedContacts.remove(contact);
                    if (selectedContacts.size() == 0) {
                        PhoneContactInviteActivity.this.send_sure_btn.setEnabled(false);
                    }
                    refreshLayout();
                }
            });
            int padding = DeviceUtils.dip2px(3);
            tv.setPadding(padding, padding, padding, padding);
            tv.setText(contact.name);
            LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_params.gravity = Gravity.CENTER_VERTICAL;
            tv_params.leftMargin = DeviceUtils.dip2px(5);
            layout.addView(tv, tv_params);
        }
        // The label tracks the selection count against the cap of 10, for example "邀请(3/10)".
        send_sure_btn.setText("邀请(" + selectedContacts.size() + "/10)");
    }

    private void invitePhones(String phones) {
        RolesMobileInviteParam param = new RolesMobileInviteParam(BaseApplication.getAccessToken());
        param.setApiMobiles(phones);
        // The chosen scope level is sent as the invite power for every number in phones.
        param.setApiInvitePower(limit);
        executeRequest(new ApiRequest(param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(PhoneContactInviteActivity.this, "邀请成功");
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
    }


    @Override
    protected void onDestroy() {
        // cancel(true) stops onPostExecute from running, so views are not touched after
        // destruction.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Row view lookups, cached on the row's tag by getViewHolder so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        public TextView titleTv;
        public ImageView chooseIv;
        public TextView contactNameTv;
        public TextView phoneNumTv;

        public ViewHolder(View view) {

            titleTv = (TextView) view.findViewById(R.id.title_tv);
            chooseIv = (ImageView) view.findViewById(R.id.choose_iv);
            contactNameTv = (TextView) view.findViewById(R.id.contact_name_tv);
            phoneNumTv = (TextView) view.findViewById(R.id.contact_phone_num_tv);
        }
    }


    private ViewHolder getViewHolder(View convertView) {
        // A recycled row already carries its holder in its tag. A new row gets one created and
        // stored.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }
}
