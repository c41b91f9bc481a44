/*
 * Screen that lists a circle's members in a ListView. onCreate reads the circle id from the
 * intent, builds the adapter through the overridable createAdapter and then calls loadMembers,
 * which sends one request and refills the shared circleMembers list when it succeeds. The fields
 * are protected so subclasses can replace createAdapter or loadMembers and still reuse the same
 * list and view. Each row shows the nickname, a circle-cropped avatar and a role label for roles 1
 * and 2, with the kick control hidden.
 */
package com.zenvolio.core.circle.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersParam;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子成员列表的基类: 读 channel_id (圈子 id), 可选 club_role 只列该身份的成员, 从 /v1/clubs/members 加载
 */
public class CircleMemberActivity extends AppBarActivity {

    protected long cid;
    protected ListView listView;
    protected List<ClubMember> circleMembers = new ArrayList<>();
    protected SuperAdapter<ClubMember> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_member);
        // Without a channel_id extra, cid is -1 and the request still goes out with that id.
        cid = getIntent().getLongExtra("channel_id", -1);
        listView = (ListView) findViewById(R.id.listView);
        // The adapter must exist before loadMembers runs, because the response callback calls
        // setEntities and notifyDataSetChanged on it.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        loadMembers();
    }

    protected SuperAdapter<ClubMember> createAdapter() {
        return new MemberAdapter(this, circleMembers);
    }

    protected void loadMembers() {
        ClubsMembersParam param = new ClubsMembersParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        // Without a club_role extra no role filter is set, so members of every role are requested.
        if (getIntent().hasExtra("club_role")) {
            param.setApiClubRole(getIntent().getIntExtra("club_role", 3));
        }
        // Timestamp 0 with a count of Integer.MAX_VALUE asks for all members in one call, so no
        // paging state is kept.
        param.setApiQueryTimestamp(0L);
        param.setApiNumber(Integer.MAX_VALUE);
        executeRequest(new ApiRequest<ClubsMembersResponse>(param,
                new MyResponseListener<ClubsMembersResponse>(this) {
                    @Override
                    public void onResponse(ClubsMembersResponse response) {
                        super.onResponse(response);
                        // A failed response or a null member list leaves the current rows
                        // unchanged; on success the list is cleared and refilled in place, so the
                        // adapter keeps the same list object.
                        if (response.isSuccess() && response.getMembers() != null) {
                            circleMembers.clear();
                            circleMembers.addAll(response.getMembers());
                            adapter.setEntities(circleMembers);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    private static class MemberAdapter extends SuperAdapter<ClubMember> {

        MemberAdapter(Context context, List<ClubMember> entities) {
            super(context, entities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The kick control is hidden only when a row is first inflated; recycled rows keep it
            // hidden because nothing here shows it again.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_circle_member, parent, false);
                convertView.findViewById(R.id.kick_tv).setVisibility(View.GONE);
            }
            ClubMember member = getItem(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(member.getRole().getNickname());
            TextView typeTv = (TextView) convertView.findViewById(R.id.role_type_tv);
            // Role 1 shows the creator label and role 2 the admin label; for any other role the
            // label is hidden, although its text is still set to the admin string.
            typeTv.setVisibility(member.getClubRole() == 1 || member.getClubRole() == 2 ? View.VISIBLE : View.GONE);
            typeTv.setText(member.getClubRole() == 1 ? "圈子创建者" : "圈子管理员");
            // The avatar is requested at the small avatar dimension in pixels for both width and
            // height, with a placeholder until it loads.
            int size = context.getResources().getDimensionPixelSize(R.dimen.avatar_size_small);
            Glide.with(context).load(BaseUtils.transformImageUrl(member.getRole().getImgPath(), size, size))
                    .placeholder(R.drawable.placeholder_avatar120).bitmapTransform(new CircleCropTransformation(context))
                    .into((ImageView) convertView.findViewById(R.id.ivAvatar));
            return convertView;
        }
    }
}
