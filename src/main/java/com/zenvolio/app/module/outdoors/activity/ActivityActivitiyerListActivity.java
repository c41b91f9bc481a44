/*
 * Shows a paged list of the people signed up for an outdoor item, with the request and row type
 * chosen by the "activity_type" intent extra. Type 3 fills JoinMate rows, and types 2 and 4 fill
 * JoinActivity rows. onCreate reads the extras, initView binds the matching adapter to its backing
 * list, and loadData sends a request for page pageIndex. Each successful reply appends rows, and
 * the footer state then decides whether scrolling to the last row loads another page. Tapping a
 * row opens or creates a local chat conversation with that person, and tapping a call icon dials
 * the number stored in its tag.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGfActGetJoinListParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGfActGetJoinListResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.JoinActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.JoinMate;
import com.zenvolio.app.network.restful.api.request.outdoors.MateGetJoinListParam;
import com.zenvolio.app.network.restful.api.request.outdoors.MateGetJoinListResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SimpleActGfActGetJoinListParam;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that lists sign-ups for one item, pages through them ten at a time and starts chats or
 * phone calls from the rows.
 */
public class ActivityActivitiyerListActivity extends AppBarActivity implements View.OnClickListener, AdapterView
        .OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener {
    private PullToRefreshListView listView;
    private LoadingFooter loadingFooter;
    /**
     * Backing list for type 3. mateMemberListAdapter wraps this same list, so addAll followed by
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<JoinMate> joinMateList = new ArrayList<>();
    /**
     * Backing list shared by types 2 and 4 through activityMemberListAdapter, so both request
     * kinds append to the same list.
     */
    private List<JoinActivity> joinActivityList = new ArrayList<>();
    private MateMemberListAdapter mateMemberListAdapter;
    private ActivityMemberListAdapter activityMemberListAdapter;
    /**
     * Id of the item being listed, defaulting to -1. It is sent as the mate id, activity id or
     * simple act id, depending on activityType.
     */
    private long activityId;
    /**
     * Iid sent with every request, also used to look up the current user's role id for those
     * requests.
     */
    private long activityIid;

    /**
     * Period sent only by the type 2 request.
     */
    private long period;

    /**
     * One-based page number for the next request. It advances only after a full page of 10 rows
     * arrives, so a failed or short page is asked for again with the same number.
     */
    private int pageIndex = 1;
    private int activityType;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitiyer_list);
        setAppBarTitle("报名列表");
        // The extra is read as a long and narrowed to int. A missing extra gives 0, which matches
        // no case in initView or loadData, so no adapter is set and no request is sent.
        activityType = (int) getIntent().getLongExtra("activity_type", 0);
        activityId = getIntent().getLongExtra("activity_id", -1);
        period = getIntent().getLongExtra("period", 0);
        activityIid = getIntent().getLongExtra("activity_iid", 0);
        // initView must run before loadData because the response handlers use loadingFooter and
        // the adapters it creates.
        initView();
        loadData();
    }

    private void initView() {
        loadingFooter = new LoadingFooter(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // The footer is added before any adapter is set, since older ListView versions accept
        // footer views only before setAdapter.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        // Pull gestures are turned off. The list grows only through onLastItemVisible paging.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);
        // 2: event, 3: mate, 4: simple event
        switch (activityType) {
            // Only the adapter for the current type is created. The other adapter field stays null
            // and is never touched, because loadData uses the same type switch.
            case 3:
                mateMemberListAdapter = new MateMemberListAdapter(this, 0, joinMateList);
                listView.setAdapter(mateMemberListAdapter);
                break;
            case 2:
            case 4:
                activityMemberListAdapter = new ActivityMemberListAdapter(this, 0, joinActivityList);
                listView.setAdapter(activityMemberListAdapter);
                break;

        }


    }

    /**
     * Sends the request for the current type and page. The cases match initView, so each response
     * lands in the list behind the adapter that is showing.
     */
    private void loadData() {

        switch (activityType) {
            case 3:
                loadMateData();
                break;
            case 2:
                loadEventData();
                break;
            case 4:
                loadSimpleEventData();
                break;
        }
    }

    /**
     * Requests one page of mate sign-ups, identified by the user's token, user id, activityIid and
     * the role held for that iid. The page size of 10 here must stay equal to the 10 checked in
     * the response handler.
     */
    private void loadMateData() {
        MateGetJoinListParam param = new MateGetJoinListParam(AppApplication.getAccessToken());
        param.setApiUid(AppApplication.getUserId_2());
        param.setApiIid(activityIid);
        param.setApiRid(AppApplication.getCurrentUserRole(activityIid).getId());
        param.setApiPageNum(pageIndex);
        param.setApiPageSize(10);
        param.setApiMateId(activityId);
        executeRequest(new ApiRequest(param, new MyResponseListener<MateGetJoinListResponse>(this) {
            @Override
            public void onResponse(MateGetJoinListResponse response) {
                super.onResponse(response);
                // The empty view is installed before rows are added, on success and on error
                // alike. It is displayed only while the adapter holds no rows.
                setEmptyView();
                if (response.isSuccess()) {
                    // A page of exactly 10 rows means more may follow. For example, 10 rows sets
                    // Idle and moves pageIndex from 1 to 2, while 7 or 0 rows sets TheEnd and
                    // leaves pageIndex alone, after which onLastItemVisible stops loading.
                    if (response.getJoinActivityList().size() != 10) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        pageIndex++;
                    }
                    joinMateList.addAll(response.getJoinActivityList());
                    mateMemberListAdapter.notifyDataSetChanged();

                } else {
                    // When the server reports failure, no rows are added and the footer goes back
                    // to Idle with pageIndex unchanged, so the next scroll to the end retries the
                    // same page.
                    loadingFooter.setState(LoadingFooter.State.Idle);

                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                setEmptyView();
                // After a network error the footer returns to Idle, so reaching the last row again
                // resends the same page.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        }), false);
    }

    /**
     * Same flow as loadMateData but for type 2. The item id goes out as the activity id together
     * with period, and the rows go into joinActivityList.
     */
    private void loadEventData() {
        ActivityGfActGetJoinListParam param = new ActivityGfActGetJoinListParam(AppApplication.getAccessToken());
        param.setApiUid(AppApplication.getUserId_2());
        param.setApiIid(activityIid);
        param.setApiRid(AppApplication.getCurrentUserRole(activityIid).getId());
        param.setApiPageNum(pageIndex);
        param.setApiPageSize(10);
        param.setApiActivityId(activityId);
        param.setApiPeriod(period);
        executeRequest(new ApiRequest(param, new MyResponseListener<ActivityGfActGetJoinListResponse>(this) {
            @Override
            public void onResponse(ActivityGfActGetJoinListResponse response) {
                super.onResponse(response);
                setEmptyView();
                if (response.isSuccess()) {
                    // Same page-size rule as the mate request: only a full page of 10 rows
                    // advances pageIndex, and anything shorter marks the end.
                    if (response.getJoinActivityList().size() != 10) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        pageIndex++;
                    }
                    joinActivityList.addAll(response.getJoinActivityList());
                    activityMemberListAdapter.notifyDataSetChanged();

                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);

                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                setEmptyView();
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        }), false);
    }

    /**
     * Type 4 request. It sends the item id as a simple act id without a period, parses the reply
     * as ActivityGfActGetJoinListResponse, and appends to the same joinActivityList that type 2
     * uses.
     */
    private void loadSimpleEventData() {
        SimpleActGfActGetJoinListParam param = new SimpleActGfActGetJoinListParam(AppApplication.getAccessToken());
        param.setApiUid(AppApplication.getUserId_2());
        param.setApiIid(activityIid);
        param.setApiRid(AppApplication.getCurrentUserRole(activityIid).getId());
        param.setApiPageNum(pageIndex);
        param.setApiPageSize(10);
        param.setApiSimpleActId(activityId);
        executeRequest(new ApiRequest(param, new MyResponseListener<ActivityGfActGetJoinListResponse>(this) {
            @Override
            public void onResponse(ActivityGfActGetJoinListResponse response) {
                super.onResponse(response);
                setEmptyView();
                if (response.isSuccess()) {
                    // A reply shorter than 10 rows ends paging for this simple event, and a full
                    // page moves to the next page number.
                    if (response.getJoinActivityList().size() != 10) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        pageIndex++;
                    }
                    joinActivityList.addAll(response.getJoinActivityList());
                    activityMemberListAdapter.notifyDataSetChanged();

                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);

                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                setEmptyView();
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        }), false);
    }

    /**
     * Creates the empty placeholder at most once. Later calls see the empty view already set and
     * do nothing, so repeated responses don't add duplicate views.
     */
    private void setEmptyView() {
        if (listView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(this.layoutInflater, R.drawable.empty_ic_find,
                    "还没有人报名");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Loading means a request is already in flight and TheEnd means a short page has arrived,
        // so in either case no new request is sent.
        if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State
                .TheEnd) {
            return;
        }
        // The state is set to Loading before the request, so further last-item callbacks are
        // ignored until a handler sets Idle or TheEnd.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData();

    }

    /**
     * Handles the call icon, whose tag the adapters set to the member's phone string.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.ivCall) {
            // A missing or empty tag shows a toast instead of dialing.
            if (view.getTag() == null || TextUtils.isEmpty((String) view.getTag())) {
                BaseUtils.showToast(this, "手机号码为空");
            } else {
                try {
                    BaseUtils.call(this, (String) view.getTag());
                } catch (Exception e) {
                    // If BaseUtils.call throws on API 23 or later, CALL_PHONE is passed to
                    // checkPermissions. The call itself is not retried here, so the user taps
                    // again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkPermissions("android.permission.CALL_PHONE");
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the parent's adapter, which also counts the added footer, so
        // position needs no offset. Rows that are not members are skipped by the null and
        // instanceof checks.
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null) {
            if (obj instanceof JoinActivity) {
                JoinActivity joinActivity = (JoinActivity) obj;
                // Tapping your own sign-up shows a toast instead of opening a chat.
                if (joinActivity.getUid() == AppApplication.getUserId_2()) {
                    BaseUtils.showToast(this, "不能跟自己聊天");
                    return;
                }
                // The channel id is built from the member's uid and rid plus the current user id
                // and the role held for bindIid. The same pair of users and roles therefore always
                // yields the same channel.
                String channelId = ChatActivity.getChannelId(joinActivity.getUid(),
                        joinActivity.getRid(), AppApplication.getUserId_2(), AppApplication.getCurrentUserRole
                                (bindIid).getId());

                // An existing local conversation for this channel and role is reused. Otherwise a
                // new one of type 1, stamped with the current time, is saved, so later taps find
                // it.
                MessageConversation conversation = ConversationHandler.getConversationByChannelId(AppApplication
                        .getCurrentUserRole(bindIid).getId(), channelId);
                if (conversation == null) {
                    conversation = new MessageConversation();
                    conversation.setChannelId(channelId);
                    conversation.setName(joinActivity.getName());
                    conversation.setLabel(joinActivity.getLabel());
                    conversation.setAvatar(joinActivity.getHead());
                    conversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                    conversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                    conversation.setType(1);
                    conversation.setLatestMsgTime(System.currentTimeMillis());
                    ConversationHandler.saveConversation(conversation);
                }
                // ChatActivity receives the conversation as JSON under "obj", together with its
                // type and a "from" value of 2.
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("type", conversation.getType());
                intent.putExtra("from", 2);
                intent.putExtra("obj", MyGsonUtils.toJson(conversation));
                startActivity(intent);
            } else if (obj instanceof JoinMate) {
                JoinMate joinMate = (JoinMate) obj;
                if (joinMate.getUid() == AppApplication.getUserId_2()) {
                    BaseUtils.showToast(this, "不能跟自己聊天");
                    return;
                }
                String channelId = ChatActivity.getChannelId(joinMate.getUid(),
                        joinMate.getRid(), AppApplication.getUserId_2(), AppApplication.getCurrentUserRole
                                (bindIid).getId());

                MessageConversation conversation = ConversationHandler.getConversationByChannelId(AppApplication
                        .getCurrentUserRole(bindIid).getId(), channelId);
                if (conversation == null) {
                    conversation = new MessageConversation();
                    conversation.setChannelId(channelId);
                    conversation.setName(joinMate.getName());
                    conversation.setLabel(joinMate.getLabel());
                    conversation.setAvatar(joinMate.getHead());
                    conversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                    conversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                    conversation.setType(1);
                    conversation.setLatestMsgTime(System.currentTimeMillis());
                    ConversationHandler.saveConversation(conversation);
                }
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("type", conversation.getType());
                intent.putExtra("from", 2);
                intent.putExtra("obj", MyGsonUtils.toJson(conversation));
                startActivity(intent);

            }
        }
    }

    /**
     * Row adapter for type 3. The resource argument is ignored because getView inflates its own
     * layout.
     */
    class MateMemberListAdapter extends ArrayAdapter<JoinMate> {

        public MateMemberListAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled rows keep their Holder in the view tag, so findViewById runs only once for
            // each inflated row.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_sign_up_member, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            JoinMate member = getItem(position);
            holder.tvName.setText(member.getName());
            if (TextUtils.isEmpty(member.getLabel())) {
                holder.tvLabel.setVisibility(View.GONE);
            } else {
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.tvLabel.setText(member.getLabel());
            }
            // Each phone-related view gets its visibility set in both branches, because a recycled
            // row may still show the previous member's state. The icon's tag carries the number
            // that onClick dials.
            if (!TextUtils.isEmpty(member.getPhone())) {
                holder.tvPhoneNumber.setVisibility(View.VISIBLE);
                holder.ivCall.setVisibility(View.VISIBLE);
                holder.viewCallDivider.setVisibility(View.VISIBLE);
                holder.tvPhoneNumber.setText("手机号码:" + member.getPhone());
                holder.ivCall.setTag(member.getPhone());
                holder.ivCall.setOnClickListener(ActivityActivitiyerListActivity.this);
            } else {
                holder.tvPhoneNumber.setVisibility(View.GONE);
                holder.ivCall.setVisibility(View.GONE);
                holder.viewCallDivider.setVisibility(View.GONE);
            }


            // A sex value of 1 shows the man badge, and any other value shows the woman badge.
            holder.ivAvatar.setDrawableRightBottomResource(member.getSex() == 1 ? R.drawable.user_man : R.drawable
                    .user_woman);

            // The head URL is rewritten to the member avatar dimension for both width and height,
            // then loaded by Glide with a circle crop into the avatar view.
            Glide.with(ActivityActivitiyerListActivity.this).load(BaseUtils.transformImageUrl(member.getHead(),
                    getResources().getDimensionPixelSize(R.dimen.avatar_size_member),
                    getResources().getDimensionPixelSize(R.dimen.avatar_size_member)

            )).bitmapTransform(new CircleCropTransformation(ActivityActivitiyerListActivity.this)).into(holder
                    .ivAvatar);


            return convertView;
        }

    }

    /**
     * Row adapter for types 2 and 4. It binds the same layout and Holder as the mate adapter, plus
     * a multi-person marker.
     */
    class ActivityMemberListAdapter extends ArrayAdapter<JoinActivity> {

        public ActivityMemberListAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_sign_up_member, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            JoinActivity member = getItem(position);
            holder.tvName.setText(member.getName());
            if (TextUtils.isEmpty(member.getLabel())) {
                holder.tvLabel.setVisibility(View.GONE);
            } else {
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.tvLabel.setText(member.getLabel());
            }
            // A join count above 1 shows the marker in tvSex, so a count of 3 shows it while 1 or
            // 0 hides it. It is reset each time because rows are recycled.
            if (member.getJoinNum() > 1) {
                holder.tvSex.setVisibility(View.VISIBLE);
                holder.tvSex.setText("(多人)");
            } else {
                holder.tvSex.setVisibility(View.GONE);
            }
            // The phone number, call icon and divider are shown or hidden together. The number is
            // stored as the icon's tag for onClick.
            if (!TextUtils.isEmpty(member.getPhone())) {
                holder.tvPhoneNumber.setVisibility(View.VISIBLE);
                holder.ivCall.setVisibility(View.VISIBLE);
                holder.viewCallDivider.setVisibility(View.VISIBLE);
                holder.tvPhoneNumber.setText("手机号码:" + member.getPhone());
                holder.ivCall.setTag(member.getPhone());
                holder.ivCall.setOnClickListener(ActivityActivitiyerListActivity.this);
            } else {
                holder.tvPhoneNumber.setVisibility(View.GONE);
                holder.ivCall.setVisibility(View.GONE);
                holder.viewCallDivider.setVisibility(View.GONE);
            }


            // Same badge rule as the mate rows: a sex value of 1 shows the man badge, and anything
            // else shows the woman badge.
            holder.ivAvatar.setDrawableRightBottomResource(member.getSex() == 1 ? R.drawable.user_man : R.drawable
                    .user_woman);

            // Loads the circle-cropped avatar at the member avatar size, the same way as the mate
            // rows.
            Glide.with(ActivityActivitiyerListActivity.this).load(BaseUtils.transformImageUrl(member.getHead(),
                    getResources().getDimensionPixelSize(R.dimen.avatar_size_member),
                    getResources().getDimensionPixelSize(R.dimen.avatar_size_member)

            )).bitmapTransform(new CircleCropTransformation(ActivityActivitiyerListActivity.this)).into(holder
                    .ivAvatar);


            return convertView;
        }

    }

    /**
     * Caches the views of one list_item_sign_up_member row. Both adapters share it because they
     * inflate the same layout.
     */
    static class Holder {
        CircleImageView ivAvatar;
        TextView tvName;
        TextView tvPhoneNumber;
        TextView tvSex;
        ImageView ivCall;
        View viewCallDivider;
        TextView tvLabel;

        /**
         * Looks up every child view once, when the row is first inflated.
         */
        public Holder(View contentView) {
            tvPhoneNumber = (TextView) contentView.findViewById(R.id.tvPhoneNumber);
            ivAvatar = (CircleImageView) contentView.findViewById(R.id.ivAvatar);
            ivCall = (ImageView) contentView.findViewById(R.id.ivCall);
            tvName = (TextView) contentView.findViewById(R.id.tvName);
            tvSex = (TextView) contentView.findViewById(R.id.tvSex);
            viewCallDivider = contentView.findViewById(R.id.callDivider);
            tvLabel = (TextView) contentView.findViewById(R.id.tv_user_label);
        }


    }

}
