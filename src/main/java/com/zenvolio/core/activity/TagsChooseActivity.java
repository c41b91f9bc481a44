/*
 * Lets the current role pick interest tags on entry and submits them before moving on. onCreate
 * sets the title and button text from the current role for bindIid. loadTags then fetches tag
 * groups, and createView draws each group as a heading plus rows of three tappable tags. The
 * shared listener toggles each tag and keeps selectedTags in step, and tapping tvOpen sends the
 * joined list through addTag. Every exit, whether a successful submit, an empty or failed load, or
 * a network error, goes through chooseTagsFinish, because back presses are ignored.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.InterestTagBean;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.tags.InterestInterestGetTagsWithRoleResponse;
import com.zenvolio.core.network.restful.api.request.tags.UsersRoleAddtagParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.index.IndexManager;

import java.util.ArrayList;
import java.util.List;

public class TagsChooseActivity extends AppBarActivity {

    /**
     * Holds the display text of each selected tag, in tap order. The listener adds and removes by
     * text, so equal names in two groups give two entries, and a deselect drops only the first
     * match.
     */
    private List<String> selectedTags = new ArrayList<>();
    private LinearLayout llInterestPanel;
    private TextView tvOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_choose);
        setAppBarLeftIconVisible(false);
        setAppBarTitle(BaseApplication.getCurrentUserRole(bindIid).getInterestName());
        initView();
        dealEvent();
        loadTags();
    }

    private void initView() {
        llInterestPanel = ((LinearLayout) findViewById(R.id.interestPanel));
        tvOpen = ((TextView) findViewById(R.id.tvOpen));
        tvOpen.setText("开启您的" + BaseApplication.getCurrentUserRole(bindIid).getInterest().getIname() + "之旅");
    }

    private void dealEvent() {
        // The activity itself receives the click; onClick below filters on the tvOpen id.
        tvOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvOpen) {
            // This size check guards submission even though the tag listener also toggles tvOpen,
            // because no shown code disables tvOpen before the first tap.
            if (selectedTags.size() > 0) {
                addTag();
            } else {
                BaseUtils.showToast(this, "请选择至少一个标签");
            }
        }
    }

    //添加标签
    private void addTag() {

        UsersRoleAddtagParam param = new UsersRoleAddtagParam(BaseApplication.getAccessToken());
        param.setApiIid(bindIid);
        param.setApiRid(BaseApplication.getCurrentUserRole(bindIid).getId());

        String tags = "";

        // Builds a comma-separated list with no trailing comma: [Run, Swim, Chess] gives
        // "Run,Swim,Chess", and a single tag gives just that tag.
        for (int i = 0; i < selectedTags.size(); i++) {
            tags += selectedTags.get(i);
            if (i != selectedTags.size() - 1) {
                tags += ",";
            }
        }

        param.setApiTags(tags);
        // Only a successful response leaves the screen. A failed response or a network error keeps
        // the user here with the selection unchanged, so they can tap again.
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(TagsChooseActivity.this, "标签添加成功");
                            chooseTagsFinish();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }
                });

        executeRequest(request);
    }

    //选择兴趣点结束
    private void chooseTagsFinish() {
        // Starts the index screen only when the launching intent has no extras or lacks a "from"
        // key. In every case the activity then finishes, and this is the only way out because
        // onBackPressed does nothing.
        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("from")) {
            TagsChooseActivity.this.startActivity(IndexManager.newIntent(TagsChooseActivity.this));
        }
        TagsChooseActivity.this.finish();
    }

    private void loadTags() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.GET_TAGS_BY_ROLE_URL);
        param.putParam("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("iid", bindIid);
        param.setResponseClazz(InterestInterestGetTagsWithRoleResponse.class);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<InterestInterestGetTagsWithRoleResponse>(this) {
            @Override
            public void onResponse(InterestInterestGetTagsWithRoleResponse interestInterestGetTagsWithRoleResponse) {
                super.onResponse(interestInterestGetTagsWithRoleResponse);
                // Any result other than a non-empty list of groups skips the screen, so the user
                // is not left on an empty page they cannot back out of.
                if (interestInterestGetTagsWithRoleResponse.isSuccess()) {
                    List<InterestTagBean> results = interestInterestGetTagsWithRoleResponse.getT1();
                    if (results != null && results.size() > 0) {
                        for (InterestTagBean interestTagBean : results) {
                            createView(interestTagBean);
                        }
                    } else {
                        chooseTagsFinish();//没有兴趣点，跳转
                    }
                } else {
                    chooseTagsFinish();//读取兴趣点失败，跳转
                }
            }
        }, new MyResponseErrorListener(TagsChooseActivity.this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                chooseTagsFinish();//读取兴趣点失败，跳转
            }
        });
        executeRequest(request);
    }

    //动态生成每一个界面组件
    private void createView(InterestTagBean interestTagBean) {
        // Each group must carry a non-null tag list, because tags.size() is read below without a
        // check.
        List<String> tags = interestTagBean.getTags();

        TextView tvName = new TextView(this);
        tvName.setText(interestTagBean.getName());
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_micro_plus));
        tvName.setTextColor(getResources().getColor(R.color.comment_role_name));
        tvName.setPadding(DeviceUtils.dip2px((float) 18.63), DeviceUtils.dip2px(14), 0, 0);
        llInterestPanel.addView(tvName);

        LinearLayout lineLayout = null;
        // Tags flow into rows of three: index i goes to slot i % 3, and a new row is inflated
        // whenever that value is 0. For example, seven tags give rows holding 3, 3 and 1 tags.
        for (int i = 0; i < tags.size(); i++) {
            int lineNum = i % 3;
            if (lineNum == 0) {
                // The row is inflated with a null parent and then added. addView gives it the
                // panel's default LinearLayout params, which the cast below relies on.
                lineLayout = (LinearLayout) layoutInflater.inflate(R.layout.list_item_tags_interest_line_normal, null);
                llInterestPanel.addView(lineLayout);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineLayout.getLayoutParams();
                //设置标签列布局的margin
                if (llInterestPanel.getChildCount() > 1) {
                    // The child count is read after the row is added, so it includes that row and
                    // the group heading added above it.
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
            // Only the slots that receive a tag are made visible here.
            view.setVisibility(View.VISIBLE);
            TextView tagName = ((TextView) view.findViewById(R.id.tvTagName));
            TextView tvFlag = ((TextView) view.findViewById(R.id.tvFlag));
            // A raw tag may carry a flag after '#': "Yoga#New" shows the name "Yoga" with the flag
            // "New". Without a '#', the flag view is left as inflated.
            String[] names = tags.get(i).split("#");
            if (names.length > 1) {
                tvFlag.setVisibility(View.VISIBLE);
                tvFlag.setText(names[1]);
            }

            tagName.setText(names[0]);
            // The listener sits on the name view, so the name without its flag is what gets stored
            // in selectedTags and sent to the server.
            tagName.setOnClickListener(listener);
        }
    }

    /**
     * A back press does nothing here, so the screen closes only through chooseTagsFinish.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The view tag holds the selection state: null (never tapped) or 0 means unselected, and 1
     * means selected. Each tap flips that state and updates the colour, the background and
     * selectedTags. tvOpen is enabled only while at least one tag is selected.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                if (v.getTag() == null) {
                    v.setTag(1);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.blue));
                    v.setBackgroundResource(R.drawable.skin_label_tag_selected_shape);
                    String tagName = ((TextView) v).getText().toString();
                    selectedTags.add(tagName);
                } else if (1 == (Integer) v.getTag()) {
                    v.setTag(0);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.gray_light));
                    v.setBackgroundResource(R.drawable.skin_label_tag_normal_shape);
                    String tagName = ((TextView) v).getText().toString();
                    selectedTags.remove(tagName);
                } else {
                    v.setTag(1);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.blue));
                    v.setBackgroundResource(R.drawable.skin_label_tag_selected_shape);
                    String tagName = ((TextView) v).getText().toString();
                    selectedTags.add(tagName);
                }
                if (selectedTags.size() > 0) {
                    tvOpen.setEnabled(true);
                } else {
                    tvOpen.setEnabled(false);
                }
            }
        }
    };

}
