/*
 * Lets the user look up other members by nickname and open their personal page, with entry points
 * to radar, phone-number and contact invites. Each edit of the search box runs afterTextChanged,
 * which switches between the idle panel (nextView) and the result area and calls searchContacts.
 * The network callbacks fill userRoles, which the inline adapter draws into the ListView. The
 * flags isSearching and canShowSearchResult are shared between the text watcher and the callbacks:
 * one spaces out requests, the other drops replies that arrive after the box was cleared. Back
 * first leaves the result list before it closes the screen.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.RolesNicknameSearchParam;
import com.zenvolio.core.network.restful.api.request.account.RolesNicknameSearchResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;

import java.util.ArrayList;
import java.util.List;

public class FriendAddActivity extends AppBarActivity {
    private ImageView clearIv;
    private AutoCompleteTextView insertSearchEdt;
    private String searchName;
    /**
     * Last nickname sent; it starts empty so the first non-blank query always goes out.
     */
    private String lastSearchName = "";
    /**
     * Cleared when the box is emptied, so a reply already in flight does not put results back over
     * the idle panel.
     */
    private boolean canShowSearchResult = true;
    /**
     * Read from the "new_friend" extra and sent back by setResult(); it is only cleared when the
     * phone-contacts page is opened.
     */
    private boolean isNewFriend;
    private TextView searchResultTv, searchTv;
    private View nextView;
    private LinearLayout listLayout;
    /**
     * Backing list for the adapter; each successful search refills it in place so the adapter
     * keeps the same reference.
     */
    private List<UserRole> userRoles = new ArrayList<>();
    /**
     * True while a request is outstanding; the text watcher sets it and both the success and error
     * callbacks clear it.
     */
    private boolean isSearching;

    /**
     * Created during construction on the main thread, so delayed searches run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend);
        setAppBarTitle("添加朋友");
        isNewFriend = this.getIntent().getBooleanExtra("new_friend", false);
        initView();
    }

    private void initView() {
        nextView = findViewById(R.id.next_view);
        clearIv = (ImageView) findViewById(R.id.clear_iv);
        listLayout = (LinearLayout) findViewById(R.id.list_v);
        searchTv = (TextView) findViewById(R.id.insert_search_tv);
        searchResultTv = (TextView) findViewById(R.id.search_result_tv);
        insertSearchEdt = (AutoCompleteTextView) findViewById(R.id.insert_search_at);
        clearIv.setOnClickListener(this);
        searchResultTv.setOnClickListener(this);
        findViewById(R.id.phone_invite_v).setOnClickListener(this);
        findViewById(R.id.leida_add_friend).setOnClickListener(this);
        findViewById(R.id.contacts_invite_v).setOnClickListener(this);
        findViewById(R.id.add_phone_contacts).setOnClickListener(this);
        // These two entries get click listeners but start hidden, so their onClick branches only
        // run if the views are made visible.
        findViewById(R.id.add_phone_contacts).setVisibility(View.GONE);
        findViewById(R.id.contacts_invite_v).setVisibility(View.GONE);

        ListView friendLv = (ListView) findViewById(R.id.friends_list);

        friendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose role id is 0 are skipped and open nothing.
                if (!(userRoles.get(position).getId() == 0)) {
                    Intent intent = PersonalPageManager.newIntent(FriendAddActivity.this, userRoles.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        // Tapping the box swaps the placeholder hint for the clear button and shows the cursor
        // before any text is typed.
        insertSearchEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchTv.setVisibility(View.GONE);
                clearIv.setVisibility(View.VISIBLE);
                insertSearchEdt.setCursorVisible(true);
            }
        });
        insertSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable arg) {
                // Empty text, including text emptied by the clear button or by back, restores the
                // idle panel and blocks late results.
                if (TextUtils.isEmpty(insertSearchEdt.getText().toString())) {
                    canShowSearchResult = false;
                    clearIv.setVisibility(View.GONE);
                    searchTv.setVisibility(View.VISIBLE);
                    insertSearchEdt.setCursorVisible(false);
                    searchResultTv.setVisibility(View.GONE);
                    nextView.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                } else {
                    canShowSearchResult = true;
                    insertSearchEdt.setCursorVisible(true);
                    clearIv.setVisibility(View.VISIBLE);
                    searchTv.setVisibility(View.GONE);
                    searchResultTv.setText("");
                    searchResultTv.setVisibility(View.VISIBLE);
                    // All spaces are removed, so "a b" is searched as "ab", and input made only of
                    // spaces reaches the toast below.
                    searchName = insertSearchEdt.getText().toString().replaceAll(" ", "");
                    if (!TextUtils.isEmpty(searchName)) {
                        // While a request is still running, the search is retried after 1000 ms.
                        // The runnable reads the searchName field when it fires, so it sends the
                        // latest text rather than the text at posting time.
                        if (isSearching) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchContacts(searchName);
                                }
                            }, 1000);
                        } else {
                            isSearching = true;
                            searchContacts(searchName);
                        }
                    } else {
                        BaseUtils.showToast(FriendAddActivity.this, "请输入查询内容");
                    }
                }
            }
        });

        // adapter is a field initializer, so it already exists here even though it is declared
        // further down.
        friendLv.setAdapter(adapter);
    }

    private void startAddPhoneContactsActivity() {
        // Cleared before setResult so that the returned "new_friend" extra is false.
        isNewFriend = false;
        setResult();
        startActivity(new Intent(this, PhoneContactsAddActivity.class));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leida_add_friend) {
            startActivity(new Intent(this, RadarActivity.class));
        } else if (v.getId() == R.id.add_phone_contacts) {
            startAddPhoneContactsActivity();
        } else if (v.getId() == R.id.clear_iv) {
            // Setting empty text fires afterTextChanged, which resets the screen to the idle
            // panel.
            insertSearchEdt.setText("");
        } else if (v.getId() == R.id.contacts_invite_v) {
            startActivity(new Intent(this, PhoneContactInviteActivity.class));
        } else if (v.getId() == R.id.phone_invite_v) {
            startActivity(new Intent(this, InvitingByPhoneActivity.class));
        } else {
            // Ids not matched above, including the result text view, go to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // nextView is hidden only while results are listed; back then returns to the idle panel
        // and empties the box instead of leaving.
        if (nextView.getVisibility() == View.GONE) {
            nextView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            insertSearchEdt.setText("");
        } else {
            super.onBackPressed();
        }
    }

    public void searchContacts(final String name) {
        // Skips repeating the query already on screen. For example, with "ab" listed, deleting "b"
        // and typing it again searches "a" and then skips "ab".
        if (name.equals(lastSearchName) && listLayout.getVisibility() == View.VISIBLE) {
            return ;
        }
        lastSearchName = name;
        RolesNicknameSearchParam param = new RolesNicknameSearchParam(
                BaseApplication.getAccessToken());
        // Only the first page of up to 60 matches is requested, scoped to the interest of the
        // current role for bindIid.
        param.setApiPageNo(0);
        param.setApiPageSize(60);
        param.setApiNickname(name);
        param.setApiInterestId(
                BaseApplication.getCurrentUserRole(bindIid).getInterestId());

        executeRequest(new ApiRequest<>(
                param
                , new MyResponseListener<RolesNicknameSearchResponse>(this) {

            @Override
            public void onResponse(RolesNicknameSearchResponse response) {
                super.onResponse(response);
                // Cleared before the success check so that a failed reply does not block later
                // searches.
                isSearching = false;
                if (!response.isSuccess()) {
                    return;
                }
                // Skips filling the list when the box was emptied after the request left.
                if (canShowSearchResult) {
                    userRoles.clear();
                    userRoles.addAll(response.getRoles());
                    // A non-empty result replaces the idle panel with the list; an empty result
                    // hides the list and shows the no-match text.
                    if (userRoles.size() > 0) {
                        adapter.notifyDataSetChanged();
                        nextView.setVisibility(View.GONE);
                        searchResultTv.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                    } else {
                        searchResultTv.setVisibility(View.VISIBLE);
                        searchResultTv.setText(getString(R.string.no_match_data));
                        listLayout.setVisibility(View.GONE);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Mirrors the success path so that errors also release the search lock before the
                // base error handling.
                isSearching = false;
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Draws userRoles into rows; getItemId returns the position because rows are looked up by
     * index.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return (userRoles == null) ? 0 : userRoles.size();
        }

        @Override
        public Object getItem(int position) {
            return userRoles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when the ListView offers no recycled row; recycled rows keep their
            // ViewHolder in the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_insert_friend_contact, null);
            }
            ViewHolder holder = getViewHolder(convertView);
            UserRole role = userRoles.get(position);
            holder.contactName.setText(role.getNickname());
            // The avatar URL is requested at 40×40 and circle-cropped, with the placeholder shown
            // while loading.
            Glide.with(FriendAddActivity.this).load(BaseUtils.transformImageUrl(role.getImgPath(), 40, 40)).
                    placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new CircleCropTransformation(FriendAddActivity.this)).into(holder.contactAvatar);
            return convertView;
        }
    };

    /**
     * Caches the two child views of a row so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        TextView contactName;
        ImageView contactAvatar;
        public ViewHolder(View convertView) {
            contactName = (TextView) convertView.findViewById(R.id.tvName);
            contactAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
        }
    }

    /**
     * Creates and attaches a holder the first time a row is seen, and returns the cached one after
     * that.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * Sets RESULT_OK with the current isNewFriend in the "new_friend" extra, which reaches the
     * launching activity if it started this one for a result.
     */
    private void setResult(){
        Intent intent = new Intent();
        intent.putExtra("new_friend",isNewFriend);
        setResult(RESULT_OK,intent);
    }
}
