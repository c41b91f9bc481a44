/*
 * Shows a role's interest tags and, when the role is the current user's own, lets the user add
 * tags from the full list or delete their own, sending each change to the server. onCreate reads
 * role_id and compares it with the current role to set isOther. loadData then fetches the full tag
 * list and the role's tags. myTags and selectedTags hold the role's raw tags, and canSelectTags
 * holds the rest of allTags. Each add or delete edits these lists, rebuilds both panels from them
 * and calls addTag, which sends the whole selected set.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.tags.InterestInterestGetTagsWithRoleProfileParam;
import com.zenvolio.core.network.restful.api.request.tags.InterestInterestGetTagsWithRoleProfileResponse;
import com.zenvolio.core.network.restful.api.request.tags.UsersRoleAddtagParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;

import java.util.ArrayList;
import java.util.List;

public class TagsEditActivity extends AppBarActivity {
    /**
     * The shown changes keep this list equal in content to myTags. Its entries are raw strings
     * that still carry any "#flag" suffix.
     */
    private List<String> selectedTags = new ArrayList<>();
    /**
     * Holds the tags from allTags that are not in myTags. initCanSelectTags builds it, and the
     * click handlers edit it afterwards.
     */
    private List<String> canSelectTags = new ArrayList<>();
    private List<String> myTags = new ArrayList<>();
    /**
     * Defaults to 0 when the intent has no role_id, which makes isOther true unless the current
     * role id is also 0.
     */
    private long roleId;
    private boolean isOther;
    private LinearLayout llMyTagsLayout;
    private LinearLayout llAbleChooseTagsLayout;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_edit);
        setAppBarTitle("兴趣点");
        roleId = getIntent().getLongExtra("role_id", 0);
        isOther = BaseApplication.getCurrentUserRole(bindIid).getId() != roleId;
        initView();
        loadData();

        // Only for another role: role_sex 1 picks one header label, and any other value picks the
        // other.
        if (isOther) {
            int roleSex = getIntent().getIntExtra("role_sex", 0);
            String s = roleSex == 1 ? "他喜欢的" : "她喜欢的";
            ((TextView) findViewById(R.id.tvILike)).setText(s);
        }
    }

    private void initView() {
        llMyTagsLayout = (LinearLayout) findViewById(R.id.llMyTags);
        llAbleChooseTagsLayout = (LinearLayout) findViewById(R.id.llCanChooseTags);
        emptyView = (TextView) findViewById(R.id.emptyView);
    }

    private void initCanSelectTags() {
        // Returns when the list already has entries, so a second call does not append duplicates.
        if (canSelectTags.size() > 0)
            return;
        canSelectTags.addAll(allTags);
        // Copies allTags, then removes each tag equal to one in myTags: all [A, B, C] with mine
        // [B] leaves [A, C]. The comparison uses the whole raw string, flag suffix included.
        for (String s1 : allTags) {
            for (String s2 : myTags) {
                if (s1.equals(s2)) {
                    canSelectTags.remove(s1);
                    break;
                }
            }
        }
        createCanAddTagsView(canSelectTags, llAbleChooseTagsLayout);
    }

    //添加标签
    private void addTag() {
        UsersRoleAddtagParam param = new UsersRoleAddtagParam(BaseApplication.getAccessToken());
        UserRole userRole = BaseApplication.getCurrentUserRole(bindIid);
        // Unlike loadData, which sends bindIid, this request takes the interest id from the
        // current role.
        param.setApiIid(userRole.getInterestId());
        param.setApiRid(userRole.getId());

        String tags = "";
        for (int i = 0; i < selectedTags.size(); i++) {
            // Sends only the name part before '#', comma-separated: ["Run#Hot", "Swim"] becomes
            // "Run,Swim". Each call sends the full current set, not just the change.
            tags += selectedTags.get(i).split("#")[0];
            if (i != selectedTags.size() - 1) {
                tags += ",";
            }
        }

        param.setApiTags(tags);
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // On success the profile page is told its data changed. On failure
                            // only the base error listener runs, and the local lists keep the
                            // change.
                            LocalBroadcastUtils.notifyMePageDataChanged();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }
                });

        executeRequest(request, false);
    }

    /**
     * Holds the full tag list from the server; it is filled only when the user views their own
     * role.
     */
    private List<String> allTags = new ArrayList<>();

    private void loadData() {
        InterestInterestGetTagsWithRoleProfileParam param = new InterestInterestGetTagsWithRoleProfileParam();
        param.setRid(roleId);
        param.setIid(bindIid);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<InterestInterestGetTagsWithRoleProfileResponse>(this) {
            @Override
            public void onResponse(InterestInterestGetTagsWithRoleProfileResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // getRet feeds allTags and the choosable list, and getRet1 feeds myTags.
                    List<String> all = response.getRet();
                    List<String> tags = response.getRet1();
                    // A missing or empty full list shows the empty message to every viewer and
                    // stops there. A non-success response leaves the screen unchanged.
                    if (all != null && all.size() != 0) {
                        if (tags != null && tags.size() > 0) {
                            myTags.addAll(tags);
                            // selectedTags starts as a copy of myTags, so later addTag calls
                            // resend the existing tags along with any change.
                            selectedTags.addAll(myTags);
                            createMyTagsView(tags, llMyTagsLayout);
                        } else {
                            if (isOther) {//用户访问别人个人主页并且未选择兴趣点
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText("用户未选择兴趣点");
                            }
                        }

                        //只有自己才有的逻辑
                        if (!isOther && all.size() > 0) {
                            // Both branches build the choosable list. When the role has no tags,
                            // tvILike is shown here, because createMyTagsView, which normally
                            // shows it, was not called.
                            allTags.addAll(all);
                            if (myTags.size() > 0) {
                                initCanSelectTags();
                            } else {//允许用户选则自己喜欢的兴趣族
                                initCanSelectTags();
                                findViewById(R.id.tvILike).setVisibility(View.VISIBLE);
                            }

                        }
                    } else {//管理员没有设置兴趣点
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("管理员太懒，未设置兴趣点");
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    // 自己的兴趣点
    private void createMyTagsView(List<String> tags, LinearLayout parent) {
        findViewById(R.id.tvILike).setVisibility(View.VISIBLE);
        // Clears the panel and rebuilds every row from the list, so callers pass the whole updated
        // myTags after each change. The old views and their listeners are dropped.
        parent.removeAllViews();
        LinearLayout lineLayout = null;
        for (int i = 0; i < tags.size(); i++) {
            int lineNum = i % 3;
            if (lineNum == 0) {
                // Uses the same three-per-row flow as the choosable panel but a different line
                // layout; the long-press handler looks up ivDelete inside each of its items.
                lineLayout = (LinearLayout) layoutInflater.inflate(R.layout.list_item_tags_interest_line, null);
                parent.addView(lineLayout);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineLayout.getLayoutParams();
                //设置标签列布局的margin
                if (parent.getChildCount() > 1) {
                    params.setMargins(DeviceUtils.dip2px((float) 7.33), DeviceUtils.dip2px((float) 5.33),
                            DeviceUtils.dip2px((float) 7.33), 0);
                } else {//第一列
                    params.setMargins(DeviceUtils.dip2px((float) 7.33), 0, DeviceUtils.dip2px((float) 7.33), 0);
                }

            }
            View view = null;
            switch (lineNum) {
                case 0:
                    view = lineLayout.findViewById(R.id.line1);
                    break;
                case 1:
                    view = lineLayout.findViewById(R.id.line2);
                    break;
                case 2:
                    view = lineLayout.findViewById(R.id.line3);
                    break;
            }
            view.setVisibility(View.VISIBLE);
            TextView tagName = ((TextView) view.findViewById(R.id.tvTagName));
            TextView tvFlag = ((TextView) view.findViewById(R.id.tvFlag));
            String temp = tags.get(i);
            String[] names = temp.split("#");
            if (names.length > 1) {
                tvFlag.setVisibility(View.VISIBLE);
                tvFlag.setText(names[1]);
            }
            // The raw string, flag included, is kept on the name view, and the delete handler
            // reads it back so removal matches list entries exactly.
            tagName.setTag(temp);
            tagName.setText(names[0]);
            // Long-press deletion is attached only when viewing one's own role.
            if (!isOther) {
                view.setOnLongClickListener(myTagsLongClickListener);
            }
        }
    }

    // 可以选择添加的兴趣点
    private void createCanAddTagsView(List<String> tags, LinearLayout parent) {
        // Builds rows the same way as createMyTagsView, but with the normal line layout and a tap
        // handler instead of a long press.
        findViewById(R.id.tvCanChoose).setVisibility(View.VISIBLE);
        parent.removeAllViews();
        LinearLayout lineLayout = null;
        for (int i = 0; i < tags.size(); i++) {
            int lineNum = i % 3;
            if (lineNum == 0) {
                lineLayout = (LinearLayout) layoutInflater.inflate(R.layout.list_item_tags_interest_line_normal, null);
                parent.addView(lineLayout);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineLayout.getLayoutParams();
                //设置标签列布局的margin
                if (parent.getChildCount() > 1) {
                    params.setMargins(DeviceUtils.dip2px((float) 7.33), DeviceUtils.dip2px((float) 5.33),
                            DeviceUtils.dip2px((float) 7.33), 0);
                } else {//第一列
                    params.setMargins(DeviceUtils.dip2px((float) 7.33), 0, DeviceUtils.dip2px((float) 7.33), 0);
                }

            }
            View view = null;
            switch (lineNum) {
                case 0:
                    view = lineLayout.findViewById(R.id.line1);
                    break;
                case 1:
                    view = lineLayout.findViewById(R.id.line2);
                    break;
                case 2:
                    view = lineLayout.findViewById(R.id.line3);
                    break;
            }
            view.setVisibility(View.VISIBLE);
            TextView tagName = ((TextView) view.findViewById(R.id.tvTagName));
            TextView tvFlag = ((TextView) view.findViewById(R.id.tvFlag));
            String temp = tags.get(i);
            String[] names = temp.split("#");
            if (names.length > 1) {
                tvFlag.setVisibility(View.VISIBLE);
                tvFlag.setText(names[1]);
            }
            tagName.setTag(temp);
            tagName.setText(names[0]);
            tagName.setOnClickListener(canAddTagsListener);
        }
    }

    /**
     * Moves the tapped raw tag from canSelectTags into myTags and selectedTags, redraws both
     * panels and sends the new full set. The redraw discards the tapped view itself.
     */
    private View.OnClickListener canAddTagsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                String name = (String) v.getTag();
                selectedTags.add(name);
                myTags.add(name);
                canSelectTags.remove(name);
                createMyTagsView(myTags, llMyTagsLayout);
                createCanAddTagsView(canSelectTags, llAbleChooseTagsLayout);
                addTag();
            }
        }
    };

    /**
     * A long press toggles that item's delete icon. While the icon shows, tapping it removes the
     * tag unless it is the last one. The handler returns true, so the long press is consumed.
     */
    private View.OnLongClickListener myTagsLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            ImageView ivDelete = (ImageView) v.findViewById(R.id.ivDelete);
            int i = ivDelete.getVisibility();
            if (i == View.INVISIBLE) {
                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View deleteView) {
                        // Refuses to remove the last remaining tag and leaves all lists and panels
                        // unchanged.
                        if (myTags.size() == 1) {
                            BaseUtils.showToast(TagsEditActivity.this, "请至少保留一个标签");
                        } else {
                            // the tag lives on the long-pressed item, not on the delete icon
                            String tagName = (String) v.findViewById(R.id.tvTagName).getTag();
                            selectedTags.remove(tagName);
                            myTags.remove(tagName);
                            // The removed tag goes to the end of canSelectTags, so it reappears
                            // last in the choosable panel rather than in its earlier place.
                            canSelectTags.add(tagName);
                            createMyTagsView(myTags, llMyTagsLayout);
                            createCanAddTagsView(canSelectTags, llAbleChooseTagsLayout);
                            addTag();
                        }
                    }
                });
            } else {
                ivDelete.setVisibility(View.INVISIBLE);
                // Hiding the icon also drops its click handler, so a hidden icon cannot delete
                // anything.
                ivDelete.setOnClickListener(null);
            }
            return true;
        }
    };
}
