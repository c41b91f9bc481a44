/*
 * Shows a club's avatar, name and description in a dialog, and its single button either joins the
 * club or switches into it. The button's label and action both depend on whether AppApplication
 * already holds a role for the club's interest id, checked again on every click. Entering
 * dismisses the dialog, resets the role's unread counts, starts a background contact refresh for
 * that role, makes it the current role and opens IndexActivity. The contact refresh finishes
 * later, rewrites the role's stored contacts off the main thread and then broadcasts an update
 * locally.
 */
package com.zenvolio.app.module.trip.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllResponse;
import com.zenvolio.core.network.restful.api.request.account.RoleFriend;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpellUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ClubDetailDialog extends Dialog implements View.OnClickListener {

    /**
     * Owning activity, used for network listeners, the join request and starting IndexActivity
     * after a role switch.
     */
    private SuperActivity superActivity;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvFollow;

    /**
     * Pixel width given to the window in onCreate, derived from widthScale.
     */
    private int width;
    private float widthScale = 0.65f;

    /**
     * Interest id of the club, parsed from the constructor's string; it stays 0 only until the
     * constructor finishes.
     */
    private long iid = 0;

    /**
     * The content view is set and bound here rather than in onCreate, so the labels and avatar are
     * filled as soon as the dialog is built; iidstr must be a decimal long or parseLong throws
     * NumberFormatException.
     */
    public ClubDetailDialog(final SuperActivity context, String name, String desc, String avatar, String iidstr) {
        super(context, R.style.MyDialog);
        this.setContentView(R.layout.dialog_club_detail);
        superActivity = context;

        ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        tvFollow = (TextView) findViewById(R.id.tvFollow);

        tvFollow.setOnClickListener(this);

        // Asks for a 70x70 version of the avatar URL and crops it to a circle before it goes into
        // the view.
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(avatar, 70, 70))
                .bitmapTransform(new CircleCropTransformation(context))
                .into(ivAvatar);
        tvName.setText(name);
        tvDesc.setText(desc);

        iid = Long.parseLong(iidstr);
        // No role for this interest yet means the user has not joined, so the button reads as
        // follow; otherwise it reads as enter.
        if (AppApplication.getRoleByInterestId(iid) == null) {
            tvFollow.setText("关    注");
        } else {
            tvFollow.setText("进    入");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window width is a fraction of the screen width, e.g. 1080 px × 0.65 = 702 px, while the
        // height wraps the content.
        width = (int) (DeviceUtils.getScreenWidth() * widthScale);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = width;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {

        // Membership is looked up again here instead of trusting the label, so a join that
        // finished elsewhere is still respected.
        if (AppApplication.getRoleByInterestId(iid) == null) {

            // The dialog stays open after joining; on result code 0 only the label changes to
            // enter and the sliding menu is told, so a second click is what switches roles.
            JoinInInterestUtil.JoinInInterestRequest(superActivity, iid, new JoinInInterestUtil.JoinInListener() {
                @Override
                public void back(int resultCode, List<UserRole> roles) {
                    if (resultCode == 0) {
                        tvFollow.setText("进    入");
                        LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                    }
                }
            });
        } else {
            // Dismissed before the role switch so the dialog does not stay attached while
            // IndexActivity starts.
            dismiss();
            UserRole role = AppApplication.getRoleByInterestId(iid);
            changeRole(role);
        }
    }

    /**
     * Switches the app to the given role: conversation receive id is reset, the role's news and
     * chat counts are stored as zero, a contact refresh is queued, the role becomes current, and
     * IndexActivity is started. getFriends runs before setCurrentUserRole but only queues a
     * request, so its result always arrives later.
     */
    private void changeRole(UserRole role) {
        ConversationHandler.resetConversationReceiveId();
        RoleNewsCount roleNewsCount = new RoleNewsCount();
        roleNewsCount.setRoleId(role.getId());
        roleNewsCount.setCount(0);
        roleNewsCount.setChatCount(0);
        AccountHandler.saveOrUpdateRoleNewsCount(roleNewsCount);
        getFriends(role);
        AppApplication.setCurrentUserRole(role, false);
        Intent intent = new Intent(superActivity, IndexActivity.class);
        superActivity.startActivity(intent);
    }

    /**
     * Fetches all friends of the role and replaces its stored contacts with them. The local iid is
     * the role's interest id, not the dialog field, and it is what the final broadcast carries;
     * the request is queued under rid as its tag.
     */
    private void getFriends(UserRole role) {

        final String avatarUrl = role.getImgPath();
        final long rid = role.getId();
        final long iid = role.getInterestId();
        FriendsAllParam param = new FriendsAllParam(AppApplication.getAccessToken());
        param.setApiRid(rid);
        ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<FriendsAllResponse>(superActivity, false) {
            @Override
            public void onResponse(FriendsAllResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    final List<Contact> contacts = new ArrayList<>();
                    final List<RoleFriend> friends = response.getFriends();
                    com.zenvolio.core.util.BaseUtils.executeAsyncTask(new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] objects) {

                            // An empty avatar URL does not overwrite the stored one, though the
                            // account update below still receives it as given.
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                SharedPreferencesUtils.put("avatar_url", avatarUrl);
                            }
                            HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null), avatarUrl);
                            // Zero and null values from the server are skipped, so the Contact
                            // keeps its own defaults for those fields.
                            if (friends != null)
                                for (RoleFriend roleFriend : friends) {
                                    Contact contact = new Contact();
                                    if (0 != roleFriend.getAddTime())
                                        contact.setAddtime(roleFriend.getAddTime());
                                    if (roleFriend.getSource() != 0)
                                        contact.setSource(roleFriend
                                                .getSource());
                                    UserRole friend = roleFriend.getRole();
                                    if (friend == null) {
                                        return null;
                                    }
                                    contact.setId(friend.getId());
                                    if (friend.getImgPath() != null)
                                        contact.setImgPath(friend.getImgPath());
                                    if (0 != friend.getBirthdate())
                                        contact.setBirthdate(friend.getBirthdate());
                                    if (friend.getNickname() != null) {
                                        contact.setNickename((friend.getNickname()));
                                        // Title is the first character of the nickname's
                                        // first-spell conversion, upper-cased; anything isChar
                                        // rejects falls back to "#".
                                        contact.setTitle(SpellUtils.converterToFirstSpell(contact.getNickename()).toUpperCase().charAt(0) + "");
                                        if (!com.zenvolio.core.util.BaseUtils.isChar(contact.getTitle())) {//不是字母
                                            contact.setTitle("#");
                                        }
                                    }
                                    if (0 != friend.getInterestId())
                                        contact.setInterestId(friend.getInterestId());
                                    if (friend.getSex() != 0)
                                        contact.setSex(friend.getSex());
                                    if (friend.getLevel() != 0)
                                        contact.setLevel(friend.getLevel());
                                    if (0 != friend.getUid())
                                        contact.setUserId(friend.getUid());
                                    // Each contact is tied to the role that owns this list, which
                                    // is also the key used by deleteAll and saveContactList.
                                    contact.setMyRoleId(rid);
                                    contact.setLabel(friend.getLabel());
                                    contacts.add(contact);
                                }
                            // Old contacts of the role are always removed first, so an empty
                            // friend list leaves the role with no stored contacts.
                            ContactHandler.getInstance().deleteAll(rid);
                            if (contacts.size() != 0) {
                                ContactHandler.getInstance().saveContactList(contacts, rid);

                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            // Runs on the main thread after the database work; receivers must read
                            // the interest id under the key spelled "intrest_id".
                            Intent i = new Intent("com.zenvolio.app.contactsupdate");
                            i.putExtra("intrest_id", iid);
                            LocalBroadcastManager.getInstance(AppApplication.getContext()).sendBroadcast(i);
                        }
                    });
                }
            }
        }, new MyResponseErrorListener(superActivity, false) {
            // Errors get only the base listener's handling; the stored contacts stay as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        }
        );
        RequestManager.addToRequestQueue(apiRequest, rid);
    }
}
