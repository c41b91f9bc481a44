/*
 * Lets the user choose which of their saved contacts sign up for an outdoor activity, then returns
 * the chosen contacts to the caller under the "contact" extra. onCreate reads the activity info
 * and any earlier selection from the intent, parses the assembly addresses and event groups from
 * JSON, builds the group header and the footer buttons, then calls loadMembers. The server's
 * contact list is merged with the earlier selection in processContacts before it fills
 * MembersAdapter. The add and edit buttons open AddActivityContactActivity, whose results return
 * through onActivityResult, and submit checks every selected contact before finishing.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.ActivityAddress;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfos;
import com.zenvolio.app.module.outdoors.bean.ActivityGroupInfo;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityContactResponse;
import com.zenvolio.app.view.dialog.SelectListDialog2;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ActivityContactActivity extends AppBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Read from the "type" extra, default 0; the values 1 and 2 skip the address, group and
     * identity checks on submit and hide the address row of selected members.
     */
    private int type;
    private TextView tvTitle;
    /**
     * Group shown in the header; on submit for subtype 3 it is copied into every selected contact,
     * so one group applies to the whole selection.
     */
    private String groupName;
    private SelectListDialog2 mGroupDialog;
    private MembersAdapter mMembersAdapter;
    private SelectListDialog2.ActivityGroupAdapter mGroupAdapter;
    private ActivityInfo mActivityInfo;
    private ArrayList<ActivityContact> mSelectActivityContacts;
    private ArrayList<ActivityGroupInfo> mGroupInfos;
    /**
     * True when the activity has no assembly addresses; then the address row is hidden and a
     * missing address does not block submit.
     */
    private boolean hideAddress = true;
    /**
     * JSON of one ActivityGroupInfo supplied by the caller; it only preselects the header label
     * and is forwarded unchanged to the add screen.
     */
    private String selectedGroup;

    /**
     * Only "obj" and "contact" are filled here; callers that need "type" or "selected_group" must
     * add them to the returned intent themselves.
     */
    public static Intent newIntent(Activity activity, ActivityInfo activityInfo, ArrayList<ActivityContact> selectActivityContacts) {
        Intent intent = new Intent(activity, ActivityContactActivity.class);
        intent.putExtra("obj", activityInfo);
        intent.putExtra("contact", selectActivityContacts);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_join_members);
        mActivityInfo = (ActivityInfo) getIntent().getSerializableExtra("obj");
        type = getIntent().getIntExtra("type", 0);
        selectedGroup = getIntent().getStringExtra("selected_group");
        setAppBarTitle("选择报名人员");
        // addressList may come back null or empty; it is handed to MembersAdapter as is, and the
        // check below turns it into hideAddress.
        ArrayList<ActivityAddress> addressList = MyGsonUtils.fromJson(mActivityInfo.getAssembleInfo(), new TypeToken<ArrayList<ActivityAddress>>(){}.getType());
        mGroupInfos = MyGsonUtils.fromJson(mActivityInfo.getEventGroupInfo(), new TypeToken<ArrayList<ActivityGroupInfo>>(){}.getType());
        if(addressList == null || addressList.size() == 0) {
            hideAddress = true;
        } else {
            hideAddress = false;
        }
        // May be null when no earlier selection was passed, in which case processContacts merges
        // nothing.
        mSelectActivityContacts = (ArrayList<ActivityContact>) getIntent().getSerializableExtra("contact");
        mGroupDialog = new SelectListDialog2(this);
        mGroupAdapter = new SelectListDialog2.ActivityGroupAdapter(this, mGroupInfos);
        mGroupDialog.setListAdapter(mGroupAdapter);
        mGroupDialog.getTvTitle().setText("选择分组");
        ListView listView = (ListView) findViewById(R.id.lv_members);
        View headerView = getLayoutInflater().inflate(R.layout.header_join_activities_members, listView, false);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        // The header label appears only for subtype 3 with at least one group. With exactly one
        // group the label is fixed, not clickable, and groupName is preset so the submit check
        // passes. With several groups the label opens the picker, and groupName stays null until
        // the user picks, unless selectedGroup parses to a group.
        if (mGroupInfos != null && mGroupInfos.size() > 0){
            if (BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 3) {
                tvTitle.setVisibility(View.VISIBLE);
                if (mGroupAdapter.getCount() == 1){
                    tvTitle.setOnClickListener(null);
                    groupName = mGroupAdapter.getItem(0).getGroupName();
                    tvTitle.setText(groupName);
                } else if (mGroupAdapter.getCount() > 1){
                    tvTitle.setOnClickListener(this);
                    if (!TextUtils.isEmpty(selectedGroup)){
                        ActivityGroupInfo group = MyGsonUtils.fromJson(selectedGroup, ActivityGroupInfo.class);
                        if (group != null) {
                            groupName = group.getGroupName();
                            tvTitle.setText(groupName);
                        }
                    }
                }
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // Header and footer are added before setAdapter, which older ListView versions require.
        // Positions passed to onItemClick include the header row.
        View footerView = getLayoutInflater().inflate(R.layout.footer_join_activities_members, listView, false);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        mMembersAdapter = new MembersAdapter(this, addressList);
        listView.setAdapter(mMembersAdapter);
        footerView.findViewById(R.id.tv_add_members).setOnClickListener(this);
        footerView.findViewById(R.id.btn_submit).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // The content area stays hidden until loadMembers gets a successful response.
        findViewById(R.id.content).setVisibility(View.GONE);
        // Members are fetched for the current user's role id and user id, sent as "rid" and "uid".
        loadMembers(AppApplication.getCurrentUserRole(getBindIid()).getId(), AppApplication.getUserId_2());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title:
                // The dialog's checkmarks are rebuilt from groupName each time it opens; the flags
                // live on the same ActivityGroupInfo objects that mGroupAdapter holds.
                mGroupDialog.show();
                List<ActivityGroupInfo> groupInfos = mGroupAdapter.getEntities();
                for (ActivityGroupInfo groupInfo : groupInfos) {
                    if (groupInfo.getGroupName().equals(groupName)) {
                        groupInfo.setSelect(true);
                    } else {
                        groupInfo.setSelect(false);
                    }
                }
                mGroupAdapter.notifyDataSetChanged();
                // The listener is set again on every open; a pick changes only groupName and the
                // header text, and contacts receive it on submit.
                mGroupDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        List<ActivityGroupInfo> groupInfos = mGroupAdapter.getEntities();
                        for (ActivityGroupInfo groupInfo : groupInfos) {
                            groupInfo.setSelect(false);
                        }
                        ActivityGroupInfo groupInfo = (ActivityGroupInfo) parent.getAdapter().getItem(position);
                        groupInfo.setSelect(true);
                        groupName = groupInfo.getGroupName();
                        mGroupAdapter.notifyDataSetChanged();
                        tvTitle.setText(groupName);
                        mGroupDialog.dismiss();
                    }
                });
                break;
            case R.id.tv_add_members:
                // Request code 1 means onActivityResult appends the returned contact to the list;
                // "add" 1 and "from" carry this screen's mode to the add screen.
                Intent intent = AddActivityContactActivity.newIntent(this, mActivityInfo);
                intent.putExtra("from", type);
                intent.putExtra("add", 1);
                intent.putExtra("selected_group", selectedGroup);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_submit:
                // Selected contacts are checked one at a time, and the first failure shows a toast
                // naming that contact and returns without a result. Group names and trimmed infos
                // written into contacts checked before that point stay on them.
                ArrayList<ActivityContact> selectContacts = getSelectContact();
                if (selectContacts.size() > 0) {
                    for (ActivityContact contact : selectContacts) {
                        // An assembly address is required only outside modes 1 and 2 and only when
                        // the activity defines addresses.
                        if (TextUtils.isEmpty(contact.getAddress()) && type != 1 && type != 2){
                            if (!hideAddress) {
                                BaseUtils.showToast(this, "请选择" + contact.getNickName() + "的集合地址");
                                return;
                            }
                        }
                        // For subtype 3 a chosen group is mandatory, and the same groupName is
                        // written into every selected contact.
                        if (BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 3 && type != 1 && type != 2) {
                            if (TextUtils.isEmpty(groupName)) {
                                BaseUtils.showToast(this, "请选择" + contact.getNickName() + "的活动档期");
                                return;
                            }
                            contact.setGroupName(groupName);
                        }
                        // An IsNeedIdCode value of 1 makes an identity number mandatory, except in
                        // modes 1 and 2.
                        if (mActivityInfo.getIsNeedIdCode() == 1) {
                            if (TextUtils.isEmpty(contact.getIdentifyId()) && type != 1 && type != 2) {
                                BaseUtils.showToast(this, "请编辑" + contact.getNickName() + "，完善身份证信息");
                                return;
                            }
                        }

                        //过滤成员必填信息
                        if (!TextUtils.isEmpty(mActivityInfo.getNeedInfos())){
                            // With no required-field list in NeedInfos, this contact skips the
                            // infos check; continue leaves only this contact's remaining steps.
                            ActivityContactInfos needInfos = MyGsonUtils.fromJson(mActivityInfo.getNeedInfos(),ActivityContactInfos.class);
                            if (needInfos == null || needInfos.getNeed() == null || needInfos.getNeed().size() == 0){
                                continue;
                            }
                            List<ActivityContactInfos.SubInfo> need = needInfos.getNeed();
                            List<ActivityContactInfos.SubInfo> noneed = needInfos.getNoneed();
                            if (!TextUtils.isEmpty(contact.getInfos())){
                                // The contact's infos are rebuilt: required names first, in the
                                // order the activity lists them, then any optional names present,
                                // and unlisted entries are dropped. Example: need [A, B], noneed
                                // [C], user infos [B, D, A] gives [A, B]; D is removed and C is
                                // absent. If the user had no B, the contact fails.
                                ArrayList<ActivityContactInfos.SubInfo> userInfos = MyGsonUtils.fromJson(contact.getInfos(), new TypeToken<ArrayList<ActivityContactInfos.SubInfo>>(){}.getType());
                                ArrayList<ActivityContactInfos.SubInfo> newUserInfos = new ArrayList<>();
                                //过滤必填信息
                                for (ActivityContactInfos.SubInfo subInfo : need){
                                    boolean isExit = false;
                                    for (ActivityContactInfos.SubInfo userInfo : userInfos){
                                        if (subInfo.getName().equals(userInfo.getName())){
                                            isExit = true;
                                            newUserInfos.add(userInfo);
                                            break;
                                        }
                                    }
                                    if (!isExit) {
                                        newUserInfos.clear();
                                        BaseUtils.showToast(this, "请编辑" + contact.getNickName() + "，完善信息");
                                        return;
                                    }
                                }
                                //过滤非必填信息
                                if (noneed != null) {
                                    for (ActivityContactInfos.SubInfo subInfo : noneed) {
                                        for (ActivityContactInfos.SubInfo userInfo : userInfos) {
                                            if (subInfo.getName().equals(userInfo.getName())) {
                                                newUserInfos.add(userInfo);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The filtered list replaces the contact's infos JSON, so the
                                // returned contacts carry only fields the activity asks for.
                                contact.setInfos(MyGsonUtils.toJson(newUserInfos));
                            } else {
                                // When the activity has required fields, a contact with no infos
                                // at all fails.
                                BaseUtils.showToast(this, "请编辑" + contact.getNickName() + "，完善信息");
                                return;
                            }
                        }

                    }
                    // The result holds the selected ActivityContact objects themselves, including
                    // the group and infos changes made above.
                    Intent data = new Intent();
                    data.putExtra("contact", selectContacts);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    BaseUtils.showToast(this, "请选择联系人");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter here wraps the header and footer, and getItem returns null for those rows,
        // so taps on them do nothing.
        ActivityContact contact = (ActivityContact) parent.getAdapter().getItem(position);
        if (contact != null){
            // Subtype 4 allows only one contact: choosing an unselected one first clears all
            // others, and tapping the selected one deselects it. Other subtypes toggle each row on
            // its own.
            if (mActivityInfo != null && mActivityInfo.getSubType() == 4) {
                if (!contact.isSelect()) {
                    setSelectContact();
                }
                contact.setSelect(!contact.isSelect());
            } else {
                contact.setSelect(!contact.isSelect());
            }
            mMembersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects selected contacts in list order; an empty list means nothing is selected.
     */
    private ArrayList<ActivityContact> getSelectContact() {
        ArrayList<ActivityContact> contacts = new ArrayList<>();
        List<ActivityContact> contactList = mMembersAdapter.getEntities();
        for (ActivityContact contact : contactList) {
            if (contact.isSelect()) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /**
     * Clears the selection flag on every contact in the list, leaving the caller to set the single
     * new choice.
     */
    private void setSelectContact() {
        List<ActivityContact> contactList = mMembersAdapter.getEntities();
        for (ActivityContact contact : contactList) {
            if (contact.isSelect()) {
                contact.setSelect(false);
            }
        }
    }

    /**
     * On success the server list replaces all adapter entities, including contacts appended
     * earlier through onActivityResult. On failure the content area stays hidden.
     */
    private void loadMembers(long rid, long uid) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.JOIN_ACTIVITY_MEMBERS_URL);
        param.setResponseClazz(ActivityContactResponse.class);
        param.putParam("uid", uid);
        param.putParam("rid", rid);

        executeRequest(new ApiRequest(param, new MyResponseListener<ActivityContactResponse>(this) {
            @Override
            public void onResponse(ActivityContactResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    // Merging must happen before setEntities, so that the restored selection and
                    // fields appear in the first render.
                    processContacts(response.getContacts());
                    mMembersAdapter.setEntities(response.getContacts());
                    mMembersAdapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Contacts are matched by id. Each fresh server contact that was selected before is marked
     * selected and regains its group name, identity number and address; infos and the other fields
     * come from the server. Earlier entries with no server match are dropped.
     */
    private void processContacts(List<ActivityContact> contacts) {
        if (contacts == null || mSelectActivityContacts == null) return;
        for (ActivityContact mergeContact : contacts) {
            for (ActivityContact contact: mSelectActivityContacts) {
                if (contact.getId() == mergeContact.getId()){
                    mergeContact.setSelect(true);
                    mergeContact.setGroupName(contact.getGroupName());
                    mergeContact.setIdentifyId(contact.getIdentifyId());
                    mergeContact.setAddress(contact.getAddress());
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ActivityContact contact = (ActivityContact) data.getSerializableExtra("contact");
            if (requestCode == 1) {
                mMembersAdapter.addEntity(contact);
                mMembersAdapter.notifyDataSetChanged();
            } else if (requestCode == 2) {
                for (ActivityContact member : mMembersAdapter.getEntities()){
                    if (member.getId() == contact.getId()) {
                        member.setIdentifyId(contact.getIdentifyId());
                        member.setNickName(contact.getNickName());
                        member.setSex(contact.getSex());
                        member.setMobile(contact.getMobile());
                        member.setAddress(contact.getAddress());
                        member.setInfos(contact.getInfos());
                        member.setGroupName(contact.getGroupName());
                        member.setAdult(contact.getAdult());
                        mMembersAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds one address dialog and adapter shared by all rows. Each address tap replaces the
     * dialog's item listener with one bound to that row's member.
     */
    private class MembersAdapter extends SuperAdapter<ActivityContact> {
        /**
         * Selection flags on the shared ActivityAddress objects are reset from the tapped member's
         * address each time the dialog opens.
         */
        private final SelectListDialog2.DefaultAdapter mAddressAdapter;
        private SelectListDialog2 mAddressDialog;
        public MembersAdapter(Activity context, ArrayList<ActivityAddress> addressList) {
            super(context);
            mAddressAdapter = new SelectListDialog2.DefaultAdapter(context);
            mAddressDialog = new SelectListDialog2(context);
            mAddressDialog.setListAdapter(mAddressAdapter);
            mAddressAdapter.setEntities(addressList);
            mAddressAdapter.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets visibility explicitly rather than
            // relying on the inflated defaults.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_join_activities_member, parent, false);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final ActivityContact member = getItem(position);
            holder.name.setText(member.getNickName());
            // The adult label shows only when the activity asks for child info and the member's
            // adult value is nonzero; 2 shows the child text, any other value the adult text.
            if (mActivityInfo.getIsNeedChild() == 0 || member.getAdult() == 0) {
                holder.tvAdult.setVisibility(View.GONE);
            } else {
                holder.tvAdult.setVisibility(View.VISIBLE);
                if (member.getAdult() == 2) {
                    holder.tvAdult.setText("儿童");
                } else {
                    holder.tvAdult.setText("成人");
                }
            }
            // Only selected members show an address row, and not in modes 1 and 2, which never
            // check addresses.
            if (member.isSelect()){
                holder.isSelect.setBackgroundResource(R.drawable.skin_single_choice_click);
                if (type == 1 || type == 2) {
                    holder.address.setVisibility(View.GONE);
                    holder.line.setVisibility(View.GONE);
                } else {
                    holder.address.setVisibility(View.VISIBLE);
                    holder.line.setVisibility(View.VISIBLE);
                    // With exactly one address, binding writes it into the member, so a selected
                    // member passes the submit address check without opening the dialog.
                    if (mAddressAdapter.getCount() == 1){
                        holder.address.setOnClickListener(null);
                        member.setAddress(mAddressAdapter.getItem(0).getAddress());
                    }
                    holder.address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAddressDialog.show();
                            List<ActivityAddress> addressInfos = mAddressAdapter.getEntities();
                            for (ActivityAddress addressInfo : addressInfos) {
                                if (addressInfo.getAddress().equals(member.getAddress())) {
                                    addressInfo.setSelect(true);
                                } else {
                                    addressInfo.setSelect(false);
                                }
                            }
                            mAddressAdapter.notifyDataSetChanged();
                            mAddressDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    List<ActivityAddress> addressInfos = mAddressAdapter.getEntities();
                                    for (ActivityAddress addressInfo : addressInfos) {
                                        addressInfo.setSelect(false);
                                    }
                                    ActivityAddress addressInfo = (ActivityAddress) parent.getAdapter().getItem(position);
                                    addressInfo.setSelect(true);
                                    // The choice goes straight into the member object. The outer
                                    // notifyDataSetChanged rebinds the rows so the label shows the
                                    // new address.
                                    member.setAddress(addressInfo.getAddress());
                                    mAddressAdapter.notifyDataSetChanged();
                                    notifyDataSetChanged();
                                    mAddressDialog.dismiss();
                                }
                            });
                        }
                    });
                    // When hideAddress is true, the address row is hidden even for selected
                    // members, and the submit check does not ask for one.
                    if (hideAddress){
                        holder.address.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(member.getAddress())){
                        holder.address.setText("选择集合地");
                    } else {
                        holder.address.setText(member.getAddress());
                    }
                }
            } else {
                // Unselected rows never show an address, whatever the mode.
                holder.isSelect.setBackgroundResource(R.drawable.single_choice_unchecked);
                holder.address.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
            }

            // Edit starts from the activity context with request code 2, so the result reaches the
            // outer onActivityResult, which updates this member by id.
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = AddActivityContactActivity.newIntent((Activity) context, member, mActivityInfo);
                    intent.putExtra("from",type);
                    ((Activity) context).startActivityForResult(intent, 2);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's child views in the row tag, so getView skips the findViewById lookups when
     * a row is recycled.
     */
    private static class ViewHolder {
        TextView name;
        ImageView isSelect;
        ImageView edit;
        TextView address;
        TextView tvAdult;
        View line;

        ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.tv_name);
            isSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            edit = (ImageView) convertView.findViewById(R.id.iv_edit);
            address = (TextView) convertView.findViewById(R.id.tv_address);
            tvAdult = (TextView) convertView.findViewById(R.id.tvAdult);
            line = convertView.findViewById(R.id.line);
        }
    }
}
