/*
 * Lets a user manage chat muting for one group: a switch in the list header mutes or unmutes
 * everyone, and the list below shows individually muted members, each with a button to lift that
 * member's mute. onCreate reads the id and the caller's role from the intent and shows the last
 * known whole-group state from SharedPreferences. loadForbidInfo then replaces that state with the
 * server's answer and fills ForbidAdapter. Toggling the switch sends an add or delete request
 * through forbidCircleChat or unForbidCircleChat; the switch stays disabled until the reply
 * arrives and is rolled back on failure. A member picked in CircleAllMembersActivity comes back
 * through onActivityResult, which adds them to the list locally without reloading.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.restful.api.request.circle.SilenceAddParam;
import com.zenvolio.core.network.restful.api.request.circle.SilenceDeleteParam;
import com.zenvolio.core.network.restful.api.request.circle.SilenceGetParam;
import com.zenvolio.core.network.restful.api.request.circle.SilenceGetResponse;
import com.zenvolio.core.network.restful.api.request.circle.SilenceMember;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Iterator;
import java.util.List;

public class CircleSettingForbidActivity extends AppBarActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Read from the "channel_id" extra, -1 when absent, and sent as the api cid on every request
     * in this class.
     */
    private long cid;
    /**
     * Caller's club role from the "club_role" extra; unForbidCircleMemberChat compares it
     * numerically with each member's role, and it is passed on to CircleAllMembersActivity.
     */
    private int circleRole;
    /**
     * Header hint, visible only while at least one individually muted member is listed.
     */
    private View forbidUserHintView;
    private SwitchButton forbidChatSwitchButton;
    private ForbidAdapter adapter;
    /**
     * Editor for the "all_forbid" flag, which caches the last confirmed whole-group mute state so
     * onCreate can show it before the server replies.
     */
    private SharedPreferences.Editor spEditor;

    /**
     * Builds the launch intent; the extra keys must match the ones read in onCreate.
     */
    public static Intent newIntent(Activity context, long cid, int role) {
        Intent intent = new Intent(context, CircleSettingForbidActivity.class);
        intent.putExtra("channel_id", cid);
        intent.putExtra("club_role", role);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("设置群内禁言");
        setContentView(R.layout.activity_circle_forbid_chat);
        // Content stays hidden until loadForbidInfo gets a successful reply, so a failed load
        // leaves nothing editable.
        contentView.setVisibility(View.GONE);
        cid = getIntent().getLongExtra("channel_id", -1);
        circleRole = getIntent().getIntExtra("club_role", -1);
        SharedPreferences sp = getSharedPreferences("clubsettingforbidactivity",
                Context.MODE_PRIVATE);
        spEditor = sp.edit();
        ListView listView = (ListView) findViewById(R.id.list_view);
        View headView = getLayoutInflater().inflate(R.layout.activity_circle_forbid_chat_head, null);
        forbidUserHintView = headView.findViewById(R.id.forbid_user_hint);
        forbidChatSwitchButton = (SwitchButton) headView.findViewById(R.id.forbidChatSwitchButton);
        listView.addHeaderView(headView);
        // Adapter starts with no data; entries arrive from loadForbidInfo or onActivityResult.
        adapter = new ForbidAdapter(this, null);
        listView.setAdapter(adapter);
        headView.findViewById(R.id.ll_all_forbid).setOnClickListener(this);
        headView.findViewById(R.id.ll_one_forbid).setOnClickListener(this);
        boolean forbidAll = sp.getBoolean("all_forbid", false);
        // The cached value is applied before the listener is attached, so restoring it sends no
        // request.
        forbidChatSwitchButton.setCheckedImmediately(forbidAll);
        forbidChatSwitchButton.setOnCheckedChangeListener(this);
        loadForbidInfo();
    }

    /**
     * Fetches the current mutes and splits them: an entry whose rid is 0 stands for the
     * whole-group mute and drives the switch, and the remaining entries are individual members for
     * the list.
     */
    private void loadForbidInfo() {
        SilenceGetParam param = new SilenceGetParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        executeRequest(new ApiRequest<SilenceGetResponse>(param,
                new MyResponseListener<SilenceGetResponse>(this) {
                    @Override
                    public void onResponse(SilenceGetResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            contentView.setVisibility(View.VISIBLE);
                            List<SilenceMember> list = response.getList();
                            boolean forbidAll = false;
                            // Only the first rid 0 entry is taken and removed; e.g. a reply of
                            // [rid 0, rid 7] turns the switch on and leaves only rid 7 for the
                            // adapter.
                            for (Iterator<SilenceMember> it = list.iterator(); it.hasNext(); ) {
                                SilenceMember item = it.next();
                                if (item.getRid() == 0L) {
                                    forbidAll = true;
                                    it.remove();
                                    break;
                                }
                            }
                            // The listener is detached around this programmatic change so
                            // onCheckedChanged does not fire and send an add or delete request for
                            // a state that came from the server.
                            forbidChatSwitchButton.setOnCheckedChangeListener(null);
                            forbidChatSwitchButton.setCheckedImmediately(forbidAll);
                            forbidChatSwitchButton.setOnCheckedChangeListener(CircleSettingForbidActivity.this);
                            // Refreshes the cache that onCreate reads on the next visit.
                            spEditor.putBoolean("all_forbid", forbidAll).commit();
                            if (response.getList().size() == 0) {
                                forbidUserHintView.setVisibility(View.GONE);
                                return;
                            } else {
                                forbidUserHintView.setVisibility(View.VISIBLE);
                            }
                            // Reached only with a non-empty list, because the empty case returned
                            // above.
                            adapter.addEntities(response.getList());
                            adapter.notifyDataSetChanged();
                        } else {
                            BaseUtils.showToast(CircleSettingForbidActivity.this, "服务器异常");
                        }
                    }
                }, new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));


    }

    /**
     * Handles user toggles of the whole-group switch; disabling the switch until the matching
     * request finishes keeps a second toggle from starting another request in the meantime.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == forbidChatSwitchButton) {
            forbidChatSwitchButton.setEnabled(false);
            if (isChecked) {
                forbidCircleChat();
            } else {
                unForbidCircleChat();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // A tap anywhere on the row toggles the switch too, but only while it is enabled, so the
        // row cannot toggle it during a pending request.
        if (id == R.id.ll_all_forbid) {
            if (forbidChatSwitchButton.isEnabled()) {
                forbidChatSwitchButton.toggle();
            }
        } else if (id == R.id.ll_one_forbid) {
            Intent intent = CircleAllMembersActivity.newIntent(this, cid, circleRole);
            // Request code 100 is matched in onActivityResult.
            startActivityForResult(intent, 100);
        }

    }

    /**
     * Turns on the whole-group mute. On success the cache records true; on a non-success reply or
     * a network error the switch goes back to off without re-firing the listener. In every case
     * the switch is enabled again.
     */
    private void forbidCircleChat() {
        final SilenceAddParam param = new SilenceAddParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        executeRequest(new ApiRequest<ApiResponse>(param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            spEditor.putBoolean("all_forbid", true).commit();
                        } else {
                            BaseUtils.showToast(CircleSettingForbidActivity.this, "服务器异常");
                            forbidChatSwitchButton.setOnCheckedChangeListener(null);
                            forbidChatSwitchButton.setCheckedImmediately(false);
                            forbidChatSwitchButton.setOnCheckedChangeListener(CircleSettingForbidActivity.this);
                        }
                        forbidChatSwitchButton.setEnabled(true);
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                forbidChatSwitchButton.setEnabled(true);
                forbidChatSwitchButton.setOnCheckedChangeListener(null);
                forbidChatSwitchButton.setCheckedImmediately(false);
                forbidChatSwitchButton.setOnCheckedChangeListener(CircleSettingForbidActivity.this);
            }
        }));
    }

    /**
     * Mirror of forbidCircleChat: deletes the whole-group mute, caches false on success, and
     * restores the switch to on when the reply is not a success or the request fails.
     */
    private void unForbidCircleChat() {
        final SilenceDeleteParam param = new SilenceDeleteParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        executeRequest(new ApiRequest<ApiResponse>(param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            spEditor.putBoolean("all_forbid", false).commit();
                        } else {
                            BaseUtils.showToast(CircleSettingForbidActivity.this, "服务器异常");
                            forbidChatSwitchButton.setOnCheckedChangeListener(null);
                            forbidChatSwitchButton.setCheckedImmediately(true);
                            forbidChatSwitchButton.setOnCheckedChangeListener(CircleSettingForbidActivity.this);
                        }
                        forbidChatSwitchButton.setEnabled(true);
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                forbidChatSwitchButton.setEnabled(true);
                forbidChatSwitchButton.setOnCheckedChangeListener(null);
                forbidChatSwitchButton.setCheckedImmediately(true);
                forbidChatSwitchButton.setOnCheckedChangeListener(CircleSettingForbidActivity.this);
            }
        }));
    }

    /**
     * Lifts one member's mute after two local checks. The member must not be the current user,
     * compared by role id against BaseApplication.getCurrentUserRole(bindIid), and must have a
     * larger club role number than circleRole. For example, with circleRole 2 a member of role 1
     * or 2 is refused with a toast, while role 3 proceeds.
     */
    private void unForbidCircleMemberChat(final SilenceMember member) {
        if (member.getRole().getId() == BaseApplication.getCurrentUserRole(bindIid).getId()) {
            BaseUtils.showToast(this, "不能给自己解禁");
            return;
        }
        if (member.getClubRole() <= circleRole) {
            BaseUtils.showToast(this, member.getRole().getNickname() + "是管理员，你没有权限对他解禁");
            return;
        }
        final SilenceDeleteParam param = new SilenceDeleteParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        // Setting the modify rid targets this member; without it, this is the same delete param
        // that unForbidCircleChat sends for the whole group.
        param.setApiModifyRid(member.getRole().getId());
        executeRequest(new ApiRequest<ApiResponse>(param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            adapter.removeEntity(member);
                            adapter.notifyDataSetChanged();
                            // Hides the hint once the last listed member has been unmuted.
                            if (adapter.getCount() == 0) {
                                forbidUserHintView.setVisibility(View.GONE);
                            }
                            BaseUtils.showToast(CircleSettingForbidActivity.this, "解除禁言成功");
                        } else {
                            BaseUtils.showToast(CircleSettingForbidActivity.this, "服务器出错");
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Receives the member picked in CircleAllMembersActivity as JSON in "club_json", plus the
     * chosen duration in "extra_time" (-1 when absent), and shows them as muted without asking the
     * server again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String json = data.getStringExtra("club_json");
            long time = data.getLongExtra("extra_time", -1);
            ClubMember clubMember = MyGsonUtils.fromJson(json, ClubMember.class);
            SilenceMember silenceMember = new SilenceMember();
            silenceMember.setRole(clubMember.getRole());
            // A new entry has its full duration left, so wait time and remaining time both take
            // the returned value, and the open time is now.
            silenceMember.setWaitTime(time);
            silenceMember.setOpenTime(System.currentTimeMillis());
            silenceMember.setRemainTime(time);
            silenceMember.setClubRole(clubMember.getClubRole());
            // Removes any existing row with the same role id first, so a member who is muted again
            // appears once with the new duration; e.g. re-muting rid 7 replaces its old row.
            if (adapter.getEntities() != null) {
                for (Iterator<SilenceMember> it = adapter.getEntities().iterator(); it.hasNext(); ) {
                    SilenceMember member = it.next();
                    if (member.getRole().getId() == silenceMember.getRole().getId()) {
                        it.remove();
                        break;
                    }
                }
            }
            forbidUserHintView.setVisibility(View.VISIBLE);
            adapter.addEntity(silenceMember);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses the holder stored in the row's tag, so findViewById runs only the first time a row
     * view is bound.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        return vh;
    }

    private static class ViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        TextView timeTv;
        TextView kickTv;

        public ViewHolder(View convertView) {
            timeTv = (TextView) convertView.findViewById(R.id.time);
            nameTv = (TextView) convertView.findViewById(R.id.tvName);
            kickTv = (TextView) convertView.findViewById(R.id.kick_tv);
            avatarIv = (ImageView) convertView.findViewById(R.id.ivAvatar);
        }
    }

    /**
     * Each row shows the avatar, nickname and remaining mute time, with a button that lifts that
     * member's mute.
     */
    class ForbidAdapter extends SuperAdapter<SilenceMember> {

        public ForbidAdapter(Context context, List<SilenceMember> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_circle_member_for_chat, null);
            }
            ViewHolder holder = getViewHolder(convertView);
            final SilenceMember member = getItem(position);
            Glide.with(context).load(BaseUtils.transformImageUrl(
                    member.getRole().getImgPath(),
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
                    .placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new CircleCropTransformation(context))
                    .into(holder.avatarIv);
            holder.nameTv.setText(member.getRole().getNickname());
            // The remaining time is formatted by CommonDateUtils.formatTime and followed by a
            // fixed suffix.
            holder.timeTv.setText(CommonDateUtils.formatTime(member.getRemainTime()) + "后解除禁言");
            // The click listener is set on every bind; otherwise a recycled row would keep the
            // listener for the member it showed earlier.
            holder.kickTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unForbidCircleMemberChat(member);
                }
            });
            return convertView;
        }
    }
}
