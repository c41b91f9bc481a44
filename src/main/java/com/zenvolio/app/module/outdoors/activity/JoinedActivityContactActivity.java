/*
 * Lists the members signed up to an event and lets the user tick some and cancel their sign-ups.
 * onCreate reads the ActivityInfo and a type extra, builds the list with a header row and starts
 * loadMembers; the content area stays hidden until a successful response fills the adapter.
 * Selection is stored on each ActivityJoinedMember itself: onItemClick toggles it and
 * getSelectMember collects it on submit. Type 1 sends both the load and the cancel to the
 * simple-activity URLs with a simpleActId parameter; any other value uses the regular activity
 * URLs with activityId.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.outdoors.bean.ActivityJoinedMember;
import com.zenvolio.app.network.restful.api.request.outdoors.JoinedActivityMemberResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinedActivityContactActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    private ListView mLvMembers;
    private MembersAdapter mMembersAdapter;
    private ActivityInfo mActivityInfo;
    /**
     * Read from the "type" extra with default 0; newIntent does not set it, so intents built there
     * use the regular activity URLs.
     */
    private int type;

    public static Intent newIntent(Activity from, ActivityInfo activityInfo) {
        Intent i = new Intent(from, JoinedActivityContactActivity.class);
        i.putExtra("obj", activityInfo);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_joined_members);
        mActivityInfo = (ActivityInfo) getIntent().getSerializableExtra("obj");
        type = getIntent().getIntExtra("type",0);
        setAppBarTitle(mActivityInfo.getTitle());
        mLvMembers = (ListView) findViewById(R.id.lv_members);
        View btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        // Inflated against the list view for its layout params but not attached, since
        // addHeaderView attaches it. The header takes list position 0, which is why onItemClick
        // reads items through the parent's adapter.
        View headerView = getLayoutInflater().inflate(R.layout.header_join_activities_members, mLvMembers, false);
        TextView title = (TextView) headerView.findViewById(R.id.tv_title);
        title.setText("选择取消报名");

        mLvMembers.addHeaderView(headerView);
        mMembersAdapter = new MembersAdapter(this);
        mLvMembers.setAdapter(mMembersAdapter);
        mLvMembers.setOnItemClickListener(this);
        // Hidden until loadMembers gets a successful response, so a failed load never shows the
        // content area.
        findViewById(R.id.content).setVisibility(View.GONE);
        // The rid sent is the current role's id for the event's iid.
        loadMembers(AppApplication.getCurrentUserRole(mActivityInfo.getIid()).getId(), mActivityInfo.getId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                final List<ActivityJoinedMember> selectMembers = getSelectMember();
                // Submitting with nothing ticked only shows a toast and sends no request.
                if (selectMembers.size() == 0) {
                    BaseUtils.showToast(this, "请选择取消的人员");
                    return;
                }

                UserRole userRole = AppApplication.getCurrentUserRole(mActivityInfo.getIid());
                cancelMember(userRole.getId(), mActivityInfo.getId(), mActivityInfo.getIid(), userRole.getUid(),
                        selectMembers);
                break;
        }
    }

    /**
     * Scans the adapter's entities for members flagged selected, keeping their list order; a null
     * entity list yields an empty result.
     */
    private List<ActivityJoinedMember> getSelectMember() {
        List<ActivityJoinedMember> selectMembers = new ArrayList<ActivityJoinedMember>();

        if (mMembersAdapter.getEntities() != null) {
            for (ActivityJoinedMember member : mMembersAdapter.getEntities()) {
                if (member.isSelect()) {
                    selectMembers.add(member);
                }
            }
        }

        return selectMembers;
    }

    /**
     * Holds the row views. Edit, address and line are hidden once here and nothing shows them
     * again, so recycled rows keep them hidden.
     */
    private static class ViewHolder {
        TextView name;
        ImageView isSelect;
        ImageView edit;
        TextView address;
        View line;

        ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.tv_name);

            isSelect = (ImageView) v.findViewById(R.id.iv_select);

            edit = (ImageView) v.findViewById(R.id.iv_edit);
            edit.setVisibility(View.GONE);
            address = (TextView) v.findViewById(R.id.tv_address);
            address.setVisibility(View.GONE);
            line = v.findViewById(R.id.line);
            line.setVisibility(View.GONE);
        }
    }

    private class MembersAdapter extends SuperAdapter<ActivityJoinedMember> {
        public MembersAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.list_item_join_activities_member, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            ActivityJoinedMember item = getItem(position);
            holder.name.setText(item.getName());
            // Both the selected state and the background are set on every bind, because recycled
            // rows would otherwise keep the previous member's look.
            holder.isSelect.setSelected(item.isSelect());
            if(item.isSelect()){
                holder.isSelect.setBackgroundResource(R.drawable.skin_single_choice_click);
            } else {
                holder.isSelect.setBackgroundResource(R.drawable.single_choice_unchecked);
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter wraps mMembersAdapter together with the header, so positions line
        // up with the visible rows; the header row returns a null item, which the check below
        // ignores.
        Adapter adapter = parent.getAdapter();
        ActivityJoinedMember item = (ActivityJoinedMember) adapter.getItem(position);
        if (item != null) {
            // The flag lives on the member object, so the refresh redraws the tick and
            // getSelectMember sees the change.
            item.setSelect(!item.isSelect());
            mMembersAdapter.notifyDataSetChanged();
        }
    }

    private void loadMembers(long rid, long activityId) {
        ApiParam apiParam = new ApiParam();
        // Only the simple-activity request also sends iid, and it takes bindIid rather than the
        // event's iid.
        if(type == 1){
            apiParam.setUrl(Url.JOINED_SIMPLE_ACTIVITY_MEMBERS_URL);
            apiParam.putParam("simpleActId", activityId);
            apiParam.putParam("iid",bindIid);
        }else{
            apiParam.setUrl(Url.JOINED_ACTIVITY_MEMBERS_URL);
            apiParam.putParam("activityId", activityId);
        }
        apiParam.setResponseClazz(JoinedActivityMemberResponse.class);
        // rid is added after the branch, so both routes send it.
        apiParam.putParam("rid", rid);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<JoinedActivityMemberResponse>(this) {
            @Override
            public void onResponse(JoinedActivityMemberResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    // Replaces the adapter's entities with the response list; a response that is
                    // not a success leaves the list and the hidden content unchanged.
                    mMembersAdapter.setEntities(response.getJoinActivityList());
                    mMembersAdapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    private void cancelMember(long rid, long activityId, long iid, long uid,
                              final List<ActivityJoinedMember> members) {
        ApiParam apiParam = new ApiParam();
        if(type == 1){
            apiParam.setUrl(Url.CANCEL_SIMPLE_ACTIVITY_MEMBERS_URL);
            apiParam.putParam("simpleActId", activityId);
        }else{
            apiParam.setUrl(Url.CANCEL_ACTIVITY_MEMBERS_URL);
            apiParam.putParam("activityId", activityId);
        }
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("rid", rid);
        apiParam.putParam("iid", iid);
        apiParam.putParam("uid", uid);
        // Appends each member id followed by a comma, so ids 5 and 9 become "5,9," with a trailing
        // comma.
        StringBuilder s = new StringBuilder();
        for (ActivityJoinedMember m : members) {
            s.append(m.getId());
            s.append(",");
        }

        apiParam.putParam("joinIds", s.toString());
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Removes the same member instances that were sent, so the list reflects the
                    // cancellation without a reload.
                    mMembersAdapter.removeEntities(members);
                    mMembersAdapter.notifyDataSetChanged();
                    BaseUtils.showToast(JoinedActivityContactActivity.this, "取消成功");
                    // Once the last member is cancelled, the caller receives RESULT_OK and the
                    // screen closes.
                    if(mMembersAdapter.getCount() == 0){
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
