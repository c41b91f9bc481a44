/*
 * Shows the phone contacts that the server has matched to accounts and lets the user send friend
 * requests to them. On first use, or when the signed-in user differs from the one stored after the
 * last upload, contacts are read on a background task (from the local table, else from the
 * device), uploaded as comma-joined numbers and names, and only then is the matched list fetched.
 * Otherwise the matched list is fetched directly. searchContactList keeps the whole fetched list,
 * while contactList holds what the adapter shows and is rewritten by the search filter.
 * clickedPosition carries the tapped row into onActivityResult, which updates that row's button
 * state.
 */
package com.zenvolio.core.contacts.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.bean.LocalUserContacts;
import com.zenvolio.core.contacts.util.PhoneContactUtils;
import com.zenvolio.core.database.bean.PhoneContact;
import com.zenvolio.core.database.handler.PhoneContactHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserContacts;
import com.zenvolio.core.network.restful.api.request.account.UsersContactsListParam;
import com.zenvolio.core.network.restful.api.request.account.UsersContactsListResponse;
import com.zenvolio.core.network.restful.api.request.account.UsersContactsUploadParam;
import com.zenvolio.core.network.restful.api.request.account.UsersContactsUploadResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UuidUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsAddActivity extends AppBarActivity {
    private ListView listView;
    private TextView searchTv;
    private ImageView clearIv;
    /**
     * Holds the contact-reading task started by findPhoneContact so that onDestroy can cancel it.
     */
    private AsyncTask asyncTask;
    /**
     * Rows the adapter displays: either all of searchContactList, or the subset matching the
     * current search text.
     */
    private ArrayList<LocalUserContacts> contactList = new ArrayList<>();
    /**
     * The full matched list from the last successful loadContacts, kept intact so the filter can
     * always be recomputed from it.
     */
    private ArrayList<LocalUserContacts> searchContactList = new ArrayList<>();
    private AutoCompleteTextView searchEdt;
    /**
     * Index into contactList of the row last opened from its add button or by a row tap.
     * onActivityResult reads it for request codes 100 and 101.
     */
    private int clickedPosition;

    /**
     * Backed by contactList, so any change to that list must be followed by notifyDataSetChanged.
     */
    private BaseAdapter adapter=new BaseAdapter() {
        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public Object getItem(int position) {
            return contactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows keep the button state of whatever contact they showed before, which is
            // why every branch below resets colour, background, text and enabled state.
            if(convertView==null){
                convertView=layoutInflater.inflate(R.layout.list_item_contact_add,null);
            }
            ViewHolder viewHolder=getViewHolder(convertView);

            final LocalUserContacts contacts=contactList.get(position);

            Glide.with(PhoneContactsAddActivity.this).load(BaseUtils.transformImageUrl(contacts.getHeadImg(),
                    getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                    getResources().getDimensionPixelSize(R.dimen.avatar_size_normal))).placeholder(R.drawable.placeholder_avatar144).bitmapTransform(new CircleCropTransformation(
                    PhoneContactsAddActivity.this)).into(viewHolder.avatarIv);

            viewHolder.nicknameTv.setText(contacts.getContactsName());

            // Friend status is checked before isWait, so a contact marked both ways shows as
            // added. Only the third state leaves the button enabled.
            if(contacts.isFriend()) {
                viewHolder.addContactTv.setTextColor(getResources().getColor(R.color.navigation_text_disabled));
                viewHolder.addContactTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                viewHolder.addContactTv.setText("已添加");
                viewHolder.addContactTv.setEnabled(false);
            } else if(contacts.isWait) {
                viewHolder.addContactTv.setTextColor(getResources().getColor(R.color.navigation_text_disabled));
                viewHolder.addContactTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                viewHolder.addContactTv.setText("等待验证");
                viewHolder.addContactTv.setEnabled(false);
            } else {
                viewHolder.addContactTv.setTextColor(getResources().getColor(R.color.blue));
                viewHolder.addContactTv.setBackgroundResource(R.drawable.skin_btn_blue_selector2);
                viewHolder.addContactTv.setText("添加");
                viewHolder.addContactTv.setEnabled(true);
            }

            viewHolder.addContactTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Followers get a request sent at once with an empty message. Anyone else is
                    // sent to the verify screen, whose OK result (code 100) marks the row as
                    // waiting.
                    if (contacts.isFollower())
                        applyFriend(contacts);
                    else {
                        clickedPosition = position;
                        Intent intent = new Intent(PhoneContactsAddActivity.this, FriendApplyVerifyActivity.class);
                        intent.putExtra("role_id", contacts.getRid());
                        startActivityForResult(intent, 100);
                    }
                }
            });
            // The tag is the contact's rid so that applyFriend can later find this button with
            // findViewWithTag and update it without a full refresh.
            viewHolder.addContactTv.setTag(contacts.getRid());

            // Produces the app name, a colon, then the account nickname, which sits next to the
            // name taken from the phone's contact book.
            viewHolder.nameTv.setText(getString(R.string.app_name)+":");
            viewHolder.nameTv.append(contacts.getNickname());
            return convertView;
        }
    };

    /**
     * Caches a row's child views. getViewHolder stores it in the row's tag so the views are looked
     * up only once per inflated row.
     */
    private static class ViewHolder{
        TextView nameTv;
        ImageView avatarIv;
        TextView nicknameTv;
        TextView addContactTv;

        public ViewHolder(View view){
            nameTv=(TextView)view.findViewById(R.id.name_tv);
            avatarIv=(ImageView)view.findViewById(R.id.avatar_iv);
            nicknameTv=(TextView)view.findViewById(R.id.nickname_tv);
            addContactTv=(TextView)view.findViewById(R.id.add_contact_tv);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_phone_contacts);
        setAppBarTitle("添加手机联系人");

        // Runtime permission checks exist only from Android M onward. permissionsResult then calls
        // findPhoneContact if the permission passed, or loadContacts if it did not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.READ_CONTACTS};
            checkPermissions(needPermissions);
        }

        clearIv = (ImageView) findViewById(R.id.clear_iv);
        listView = (ListView) findViewById(R.id.listViewAddPhone);
        searchTv = (TextView) findViewById(R.id.insert_search_tv);
        searchEdt = (AutoCompleteTextView) findViewById(R.id.insert_search_at);

        // The empty view's button opens the invite screen, offering a path forward when no
        // contacts matched.
        View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater,R.drawable.empty_ic_find,
                "手机通讯录中的朋友没有加入当前App，去邀请他加入吧",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PhoneContactsAddActivity.this,PhoneContactInviteActivity.class);
                        startActivity(intent);
                    }
                }, "邀请");
        ((ViewGroup) listView.getParent()).addView(emptyView);
        // The empty view must be in the layout for setEmptyView to show it. Because it was added
        // to the list's parent above, it appears whenever the adapter count is zero, for example
        // before loading finishes or when the filter matches nothing.
        listView.setEmptyView(emptyView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedPosition=position;
                Intent intent= PersonalPageManager.newIntent(PhoneContactsAddActivity.this,contactList.get(position).getRid(),
                        false,1);
                // Request code 101 makes the personal page's result come back to onActivityResult,
                // where its type extra decides the row's new state.
                startActivityForResult(intent,101);
            }
        });
        listView.setAdapter(adapter);


        // Routed to this activity's onClick, which empties the search box and so triggers the
        // restore branch of afterTextChanged.
        clearIv.setOnClickListener(this);
        searchEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTv.setVisibility(View.GONE);
                clearIv.setVisibility(View.VISIBLE);
                searchEdt.setCursorVisible(true);
            }
        });

        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String str = searchEdt.getText().toString();
                // Filtering is a case-sensitive substring test on the contact-book name. For
                // example, with Anna, Hannah and Bob, typing "nn" keeps the first two.
                if (!TextUtils.isEmpty(str)) {

                    searchEdt.setCursorVisible(true);
                    clearIv.setVisibility(View.VISIBLE);
                    searchTv.setVisibility(View.GONE);
                    List<LocalUserContacts> list=new ArrayList<>();
                    for(LocalUserContacts r:searchContactList){
                        if(r.getContactsName().contains(str)){
                            list.add(r);
                        }
                    }
                    // contactList is replaced rather than reassigned because the adapter holds a
                    // reference to this same list object.
                    contactList.clear();
                    contactList.addAll(list);
                    adapter.notifyDataSetChanged();

                } else {
                    // Empty text restores the whole list and puts back the hint view.
                    clearIv.setVisibility(View.GONE);
                    searchTv.setVisibility(View.VISIBLE);
                    searchEdt.setCursorVisible(false);
                    contactList.clear();
                    contactList.addAll(searchContactList);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Below Android M there is no runtime permission result to wait for, so reading starts
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findPhoneContact();
        }

        // The progress indicator is dismissed only by loadContacts' success or error callbacks, so
        // every path that follows must end in loadContacts.
        showProgress();
    }

    private void findPhoneContact() {
        // Reading and uploading happen when the first-read flag is still true, or when the current
        // user id differs from last_uid. last_uid is written only after a successful upload, so a
        // failed upload repeats this work next time.
        if (SharedPreferencesUtils.getBoolean("read_contact_first",true)||
                BaseApplication.getUserId_2().longValue()!= SharedPreferencesUtils.getLong("last_uid",0L)) {
            BaseUtils.executeAsyncTask(asyncTask = new AsyncTask<Object, Object, List<PhoneContact>>() {
                @Override
                protected List<PhoneContact> doInBackground(Object[] params) {
                    // The local table is tried first. The device is queried only when that table
                    // is null or empty, and the result is saved there for later visits.
                    List<PhoneContact> list = PhoneContactHandler.getPhoneContactList();
                    if(list==null || list.size()==0) {
                        list = PhoneContactUtils.getPhoneContacts(PhoneContactsAddActivity.this);
                        PhoneContactHandler.saveAllPhoneContactList(list);
                    }
                    // The flag is cleared even if the upload that follows fails. Later visits then
                    // depend on last_uid alone to decide whether to upload again.
                    SharedPreferencesUtils.put("read_contact_first",false);
                    return list;
                }

                @Override
                protected void onPostExecute(List<PhoneContact> list) {
                    // uploadContacts ends in loadContacts on both success and error, so the list
                    // is fetched after the upload either way.
                    uploadContacts(list);
                    super.onPostExecute(list);
                }
            });
        } else {
            // With the same user and contacts already uploaded, only the server's matched list is
            // needed.
            loadContacts();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void permissionsResult(boolean pass) {
        super.permissionsResult(pass);
        if (pass) {
            findPhoneContact();
        } else {
            loadContacts();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The clear icon is the only view handled here. Other clicks go to the superclass.
        if(v.getId()==R.id.clear_iv){
            searchEdt.setText("");
        }
    }

    /**
     * 加载通讯录中的联系人
     */
    private void loadContacts() {

        // The device UUID is sent as the imei parameter in this request and in the upload.
        String imei =new UuidUtils(this).getDeviceUuid().toString();
        UsersContactsListParam param = new UsersContactsListParam(BaseApplication.getAccessToken());
        param.setApiImei(imei);
        ApiRequest<UsersContactsListResponse> request = new ApiRequest<>(param,
                new MyResponseListener<UsersContactsListResponse>(this) {

                    @Override
                    public void onResponse(UsersContactsListResponse response) {
                        super.onResponse(response);
                        dismissProgress();

                        // On failure or a null list, the existing lists and rows are left
                        // unchanged.
                        if (response.isSuccess() && response.getContacts()!=null) {

                            searchContactList.clear();
                            contactList.clear();
                            for(UserContacts c:response.getContacts()){

                                // A Gson round trip copies the server object's matching fields
                                // into a new LocalUserContacts, which is the type that carries the
                                // isWait state.
                                LocalUserContacts uc = MyGsonUtils.gson.fromJson(MyGsonUtils.gson.toJson(c),LocalUserContacts.class);
                                // Non-friends are inserted at the front and friends appended at
                                // the end. For a server order F1, N1, F2, N2, the result is N2,
                                // N1, F1, F2, so non-friends appear first and in reverse order.
                                if(uc.isFriend()){
                                    searchContactList.add(uc);
                                } else {
                                    //添加非好友联系人到第一个位置
                                    searchContactList.add(0,uc);
                                }
                            }
                            contactList.addAll(searchContactList);
                            adapter.notifyDataSetChanged();
                        }
                    }


                }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissProgress();
            }
        });
        executeRequest(request,false);

    }



    private void uploadContacts(List<PhoneContact> list) {
        String imei = new UuidUtils(this).getDeviceUuid().toString();

        // Numbers are trimmed but names are not. Each value is followed by a comma, so two
        // contacts give "a,b," for numbers and the same shape for names.
        String mobiles = "";
        String names = "";
        for(PhoneContact p:list){
            mobiles+=p.getPhoneNum().trim()+",";
            names+=p.getName()+",";
        }
        UsersContactsUploadParam param = new UsersContactsUploadParam(BaseApplication.getAccessToken());
        param.setApiImei(imei);
        param.setApiMobiles(mobiles);
        param.setApiContactsNames(names);

        ApiRequest<UsersContactsUploadResponse> request = new ApiRequest<>(param,
                new MyResponseListener<UsersContactsUploadResponse>(this) {
                    @Override
                    public void onResponse(UsersContactsUploadResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // The current user is recorded only after the server accepts the
                            // upload. The matched list is requested either way.
                            SharedPreferencesUtils.put("last_uid", BaseApplication.getUserId_2().longValue());
                        }
                        loadContacts();
                    }},
                new MyResponseErrorListener(this){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // A failed upload still fetches the list, so the progress indicator is
                        // dismissed and any earlier matches are shown.
                        loadContacts();
                    }
                });
        executeRequest(request,false);
    }

    private void applyFriend(final UserContacts contacts) {
        FriendsApplyParam param = new FriendsApplyParam(BaseApplication.getAccessToken());
        // Sends the request directly with an empty message; this path is used only for followers.
        param.setApiMessage("");
        param.setApiApplyId(contacts.getRid());
        executeRequest(new ApiRequest(param,
                new MyResponseListener<FriendsApplyResponse>(this) {

                    @Override
                    public void onResponse(FriendsApplyResponse response) {
                        super.onResponse(response);
                        // An unsuccessful response leaves both the model and the row unchanged and
                        // shows no message.
                        if (!response.isSuccess()) {
                            return;
                        }
                        TextView tv = (TextView) listView.findViewWithTag(contacts.getRid());
                        // Marking the model means the next getView for this contact renders the
                        // added state, even if no visible row is found below.
                        contacts.setFriend(true);
                        // the row may have been scrolled away or recycled meanwhile
                        if (tv != null) {
                            tv.setText("已添加");
                            tv.setEnabled(false);
                            tv.setBackgroundColor(Color.TRANSPARENT);
                            tv.setTextColor(getResources().getColor(R.color.navigation_text_disabled));
                        }
                        // Notifies the profile page that its data changed, since the friend count
                        // shown there may now differ.
                        LocalBroadcastUtils.notifyMePageDataChanged();
                        BaseUtils.showToast(PhoneContactsAddActivity.this,"添加好友成功");
                    }


                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        BaseUtils.showToast(PhoneContactsAddActivity.this,"好友申请发送失败");
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // cancel(true) also keeps onPostExecute from running, so no upload or request starts after
        // the activity is gone.
        if(asyncTask !=null) asyncTask.cancel(true);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 100:
                // Only an OK result from the verify screen marks the row as waiting. Cancelling
                // leaves it addable.
                if(resultCode==RESULT_OK) {
                    contactList.get(clickedPosition).isWait = true;
                    adapter.notifyDataSetChanged();
                }
                break;
            case 101:
                if(resultCode==RESULT_OK){
                    // The personal page reports type 1 for a new friend and type 2 for a pending
                    // request. Any other value, including the default 0, leaves the row unchanged.
                    int type=data.getIntExtra("type",0);
                    if(type==1){
                        contactList.get(clickedPosition).setFriend(true);
                        adapter.notifyDataSetChanged();
                    } else if(type==2){
                        contactList.get(clickedPosition).isWait=true;
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    private ViewHolder getViewHolder(View convertView){
        // A freshly inflated row has no tag yet, so its holder is built once here and stored on
        // the row for reuse.
        ViewHolder viewHolder=(ViewHolder)convertView.getTag();
        if(viewHolder==null){
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }
}
