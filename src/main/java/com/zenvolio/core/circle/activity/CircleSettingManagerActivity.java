/*
 * Shows a group's administrators with a counter out of 10, lets the user add one through
 * CircleNormalMembersActivity and, in edit mode, demote one back to an ordinary member. loadData
 * fills circleMembers, the list CircleMemberAdapter reads directly. Every later change edits that
 * list locally and refreshes the counter. The app bar's right text doubles as the edit-mode state:
 * updateAppRightBtnState reads it to flip isShowDelete and to hide or show the add footer.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersParam;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.restful.api.request.circle.ClubMembersUpdateParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 俱乐部设置页面--管理员列表
 */

public class CircleSettingManagerActivity extends AppBarActivity {

    /**
     * Read from the "channel_id" extra, -1 when absent.
     */
    private long cid;
    /**
     * Counter text where %s takes the admin count; e.g. 3 admins give (3/10). The 10 here is the
     * same limit that onClick enforces.
     */
    private String hintStr = "圈子管理员（%s/10）";
    private TextView hintTv;
    private View footerView;
    /**
     * The adapter's only backing list; it starts non-null, so getCount works before the first
     * reply arrives.
     */
    private List<ClubMember> circleMembers = new ArrayList<>();
    private CircleMemberAdapter adapter;
    /**
     * True in edit mode; getView shows each row's delete icon only then.
     */
    private boolean isShowDelete;

    public static Intent newIntent(Activity activity, long cid) {
        Intent intent = new Intent(activity, CircleSettingManagerActivity.class);
        intent.putExtra("channel_id", cid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_setting_manager);
        setAppBarTitle("设置管理员");
        setAppBarRightText("编辑");
        cid = getIntent().getLongExtra("channel_id", -1);
        hintTv = (TextView) findViewById(R.id.hint);
        footerView = View.inflate(this, R.layout.footer_circle_manager, null);
        footerView.findViewById(R.id.foot_view).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.club_manager_list);
        listView.addFooterView(footerView);
        adapter = new CircleMemberAdapter();
        listView.setAdapter(adapter);
        loadData();
    }

    /**
     * Loads administrators in one call using club role 2, query timestamp 0 and Integer.MAX_VALUE
     * as the number, so the count puts no practical cap on the call. A success replaces the whole
     * list; a non-success reply changes nothing.
     */
    private void loadData() {
        ClubsMembersParam param = new ClubsMembersParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        // club role 2: administrators
        param.setApiClubRole(2);
        param.setApiQueryTimestamp(0L);
        param.setApiNumber(Integer.MAX_VALUE);
        executeRequest(new ApiRequest<ClubsMembersResponse>(param,
                new MyResponseListener<ClubsMembersResponse>(this) {
                    @Override
                    public void onResponse(ClubsMembersResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            circleMembers.clear();
                            circleMembers.addAll(response.getMembers());
                            adapter.notifyDataSetChanged();
                            hintTv.setText(String.format(hintStr, String.valueOf(circleMembers.size())));
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.foot_view) {
            // Refuses to open the picker once 10 administrators are listed; with 9 it proceeds,
            // and the result adds the tenth.
            if (circleMembers.size() >= 10) {
                BaseUtils.showToast(this, "最多只能添加10个管理员");
                return;
            }
            // The picker receives role 3, the ordinary-member number used in updateCircleMember;
            // request code 100 is matched in onActivityResult.
            Intent intent = CircleNormalMembersActivity.newIntent(this, cid, 3);
            this.startActivityForResult(intent, 100);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        updateAppRightBtnState();
    }

    /**
     * Decides the mode from the current right-hand text rather than from isShowDelete, so the text
     * and the flag must change together as they do here. The add footer is hidden while deleting.
     */
    private void updateAppRightBtnState() {
        if ("编辑".equals(getAppBarRightTextView().getText())) {
            setAppBarRightText("完成");
            isShowDelete = true;
            footerView.findViewById(R.id.foot_view).setVisibility(View.GONE);
        } else {
            setAppBarRightText("编辑");
            isShowDelete = false;
            footerView.findViewById(R.id.foot_view).setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Demotes an administrator by setting their club role to 3, then drops them from the local
     * list on success.
     */
    private void updateCircleMember(final ClubMember clubMember) {
        ClubMembersUpdateParam param = new ClubMembersUpdateParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        // club role 3: ordinary member
        param.setApiClubRole(3);
        param.setApiModifyRid(clubMember.getRole().getId());
        executeRequest(new ApiRequest<ApiResponse>(param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response != null && response.isSuccess()) {
                            circleMembers.remove(clubMember);
                            adapter.notifyDataSetChanged();
                            hintTv.setText(String.format(hintStr, String.valueOf(circleMembers.size())));
                            // Leaves edit mode after a deletion, because delete icons are visible
                            // only while editing and the text therefore reads the editing state
                            // here.
                            updateAppRightBtnState();
                        } else {
                            BaseUtils.showToast(CircleSettingManagerActivity.this, "删除失败");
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
     * The picked member arrives as JSON in the "club_role" extra and is appended without
     * reloading; the limit of 10 was checked before the picker opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String roleStr = data.getStringExtra("club_role");
            ClubMember clubMember = MyGsonUtils.fromJson(roleStr, ClubMember.class);
            circleMembers.add(clubMember);
            adapter.notifyDataSetChanged();
            hintTv.setText(String.format(hintStr, String.valueOf(circleMembers.size())));
        }
    }

    /**
     * Caches the holder in the row's tag, so view lookups happen once per row view.
     */
    private ViewHolder getViewHolder(View view) {
        ViewHolder vh = (ViewHolder) view.getTag();
        if (vh == null) {
            vh = new ViewHolder(view);
            view.setTag(vh);
        }
        return vh;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
        ImageView delete;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.tvName);
            avatar = (ImageView) view.findViewById(R.id.ivAvatar);
            delete = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }

    private class CircleMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return circleMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return circleMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(CircleSettingManagerActivity.this,
                        R.layout.list_item_circle_manager, null);
            }
            ViewHolder vh = getViewHolder(convertView);
            final ClubMember clubMember = (ClubMember) getItem(position);
            vh.name.setText(clubMember.getRole().getNickname());
            Glide.with(CircleSettingManagerActivity.this)
                    .load(BaseUtils.transformImageUrl(clubMember.getRole().getImgPath(),
                            getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
                            getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
                    .placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new CircleCropTransformation(CircleSettingManagerActivity.this))
                    .into(vh.avatar);
            if (isShowDelete) {
                vh.delete.setVisibility(View.VISIBLE);
            } else {
                vh.delete.setVisibility(View.GONE);
            }
            // Rebound on every call, so a recycled row deletes the member it currently shows.
            vh.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateCircleMember(clubMember);
                }
            });
            return convertView;
        }
    }

}
