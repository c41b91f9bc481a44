/*
 * Shows the members of one circle and lets a viewer remove members whose club role is numerically
 * above the viewer's type, after a confirm dialog. onCreate reads the type and circle ids from the
 * launch intent. The adapter uses the same type to decide, row by row, whether the remove button
 * appears. A tap on that button goes through kickMember, which compares type against the member's
 * role. It then reaches removeCircleMember, which calls the remove API for the inherited cid and,
 * on success, updates the list and reports the new count via setResult.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.restful.api.request.circle.ClubsMembersRemoveParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class CircleMembersActivity extends CircleMemberActivity {

    /**
     * Builds the launch intent; clubtype and club_id are read back in onCreate and createAdapter,
     * and circleIds is later handed unchanged to the contact chooser.
     */
    public static android.content.Intent newIntent(Activity activity, long chatChannelId, int clubType, ArrayList<Long> circleIds) {
        Intent intent = new Intent(activity, CircleMembersActivity.class);
        intent.putExtra("channel_id", chatChannelId);
        intent.putExtra("clubtype", clubType);
        intent.putExtra("club_id", circleIds);
        return intent;
    }

    /**
     * Starts at 4, but onCreate overwrites it with the clubtype extra, which falls back to 0 when
     * the extra is absent.
     */
    private int type = 4;

    private ArrayList<Long> circleIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("成员");
        type = getIntent().getIntExtra("clubtype", 0);
        circleIds = (ArrayList<Long>) getIntent().getSerializableExtra("club_id");
        // The right app bar text, which leads to onAppBarRightClick, is only shown for types 1 and
        // 2.
        if (type == 1 || type == 2) {
            setAppBarRightText("邀请");
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's member is looked up through the adapter, and its role id selects the
                // personal page to open.
                ClubMember circleMember = (ClubMember) parent.getAdapter().getItem(position);
                Intent intent = PersonalPageManager.newIntent(CircleMembersActivity.this, circleMember.getRole().getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected SuperAdapter<ClubMember> createAdapter() {
        // Reads the type straight from the intent into a local that shadows the field, so the
        // adapter's type does not depend on the field's value at the moment this runs.
        int type = getIntent().getIntExtra("clubtype", 0);
        CircleMemberAdapter circleMemberAdapter = new CircleMemberAdapter(this, circleMembers, type);
        return circleMemberAdapter;
    }


    /**
     * Renders one row per ClubMember: name, circle-cropped avatar, an optional role header and a
     * remove button whose visibility depends on the viewer type and the member's club role.
     */
    class CircleMemberAdapter extends SuperAdapter<ClubMember> {

        private int type;

        CircleMemberAdapter(Context context, List<ClubMember> entities, int type) {
            super(context, entities);
            this.type = type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only a fresh one is inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_circle_member, null);
            }
            ViewHolder viewHolder = getViewHolder(convertView);
            final ClubMember circleMember = getItem(position);
            UserRole userRole = circleMember.getRole();
            viewHolder.nameTv.setText(userRole.getNickname());

            // The avatar URL is requested at the small avatar size in pixels for both width and
            // height, with a placeholder shown until it loads.
            int dimen = context.getResources().getDimensionPixelSize(R.dimen.avatar_size_small);
            Glide.with(context).load(BaseUtils.transformImageUrl(userRole.getImgPath(), dimen, dimen))
                    .placeholder(R.drawable.placeholder_avatar120).bitmapTransform(new CircleCropTransformation(context)).into(viewHolder.avatarIv);

            // A header appears on the role 1 row and on the first row of each run of role 2 or
            // role 3 members; e.g. roles [1, 2, 2, 3, 3] get headers at positions 0, 1 and 3, so
            // headers group correctly only when equal roles are adjacent.
            if (circleMember.getClubRole() == 1) {
                viewHolder.typeTv.setText("圈子创建者");
                viewHolder.typeTv.setVisibility(View.VISIBLE);
            } else if (circleMember.getClubRole() == 2 && ((position == 0) || (position != 0 && getItem(position - 1).getClubRole() != 2))) {
                viewHolder.typeTv.setText("圈子管理员");
                viewHolder.typeTv.setVisibility(View.VISIBLE);
            } else if (circleMember.getClubRole() == 3 && ((position == 0) || (position != 0 && getItem(position - 1).getClubRole() != 3))) {
                viewHolder.typeTv.setText("圈子成员");
                viewHolder.typeTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeTv.setVisibility(View.GONE);
            }
            // The button is made visible and wired first; the switch below hides it where needed,
            // so any type not listed there keeps it visible.
            viewHolder.kickTv.setVisibility(View.VISIBLE);
            viewHolder.kickTv.setTag(circleMember);
            viewHolder.kickTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click passes the adapter's type, so kickMember checks the same value
                    // that chose the button's visibility.
                    kickMember(circleMember, type);
                }
            });

            // Type 1 can remove roles 2 and 3, type 2 only role 3, and types 3 and 4 none; role 1
            // rows never show the button for any listed type.
            switch (type) {
                case 4:
                    viewHolder.kickTv.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.kickTv.setVisibility(View.GONE);
                    break;
                case 1:
                    switch (circleMember.getClubRole()) {
                        case 2:
                        case 3:
                            viewHolder.kickTv.setVisibility(View.VISIBLE);
                            viewHolder.kickTv.setText("移出");
                            break;
                        case 1:
                            viewHolder.kickTv.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case 2:
                    viewHolder.kickTv.setVisibility(View.GONE);
                    switch (circleMember.getClubRole()) {
                        case 3:
                            viewHolder.kickTv.setVisibility(View.VISIBLE);
                            viewHolder.kickTv.setText("移出");
                            break;
                        case 2:
                            viewHolder.kickTv.setVisibility(View.GONE);
                            break;
                        case 1:
                            viewHolder.kickTv.setVisibility(View.GONE);
                            break;
                    }
                    break;
            }
            return convertView;
        }
    }

    @Override
    public void onAppBarRightClick() {
        // Opens the contact chooser with the circle's cid and ids; the from value 104 is passed as
        // is.
        Intent intent = new Intent(this, ContactsChooseActivity.class);
        intent.putExtra("from", 104);
        intent.putExtra("apiCid", cid);
        intent.putExtra("club_id", circleIds);
        startActivity(intent);
    }

    /**
     * Reports the current member count as the result; calling it after each removal keeps the
     * count returned to the caller up to date.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("members", circleMembers.size());
        setResult(RESULT_OK, intent);
    }

    private void removeCircleMember(final ClubMember circleMember) {
        // The request is authorised with the app's access token and names the circle by cid and
        // the member by role id.
        ClubsMembersRemoveParam circleMembersRemoveParam = new ClubsMembersRemoveParam(BaseApplication.getAccessToken());

        circleMembersRemoveParam.setApiCid(cid);
        circleMembersRemoveParam.setApiRemoveRid(circleMember.getRole().getId());

        executeRequest(new ApiRequest<>(circleMembersRemoveParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(getApplicationContext(), "移出成功");
                    // The member is dropped from the adapter and, by matching role id, from
                    // circleMembers; only the first match is removed, and the break stops the
                    // for-each right after the list changed.
                    adapter.removeEntity(circleMember);
                    for (ClubMember member : circleMembers){
                        if(member.getRole().getId() == circleMember.getRole().getId()){
                            circleMembers.remove(member);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    setResult();
                } else {
                    BaseUtils.showToast(getApplicationContext(), "移出失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network errors show the same failure toast as an unsuccessful response and leave
                // the list unchanged.
                BaseUtils.showToast(getApplicationContext(), "移出失败");
            }
        }));
    }

    private void kickMember(final ClubMember circleMember, int type) {
        if (circleMember == null) return;
        // Removal is offered only when the viewer type is numerically below the member's club
        // role, e.g. type 1 against role 2 passes while type 2 against role 2 does not; otherwise
        // the tap does nothing.
        if (type < circleMember.getClubRole()) {
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("确定将" + circleMember.getRole().getNickname() + "移出圈子？");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming starts the removal request and closes the dialog at once; the
                    // list changes only when the response arrives.
                    removeCircleMember(circleMember);
                    dialog.dismiss();
                }
            });
        }
    }

    private static class ViewHolder {

        TextView nameTv;
        TextView kickTv;
        TextView typeTv;
        ImageView avatarIv;

        public ViewHolder(View view) {
            nameTv = (TextView) view.findViewById(R.id.tvName);
            kickTv = (TextView) view.findViewById(R.id.kick_tv);
            avatarIv = (ImageView) view.findViewById(R.id.ivAvatar);
            typeTv = (TextView) view.findViewById(R.id.role_type_tv);
        }

    }

    /**
     * Caches the ViewHolder in the row's tag so the findViewById lookups run once per inflated
     * row.
     */
    private ViewHolder getViewHolder(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        }
        return viewHolder;
    }

}
