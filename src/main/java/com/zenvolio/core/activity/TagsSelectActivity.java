/*
 * Lets the user pick up to a caller-given number of tags from a three-per-row grid and returns the
 * chosen tags to the caller. The caller starts it with newInstance and reads the result with
 * getResultTags. The tag list comes from the tags request for type 202, or from TagsUtils for any
 * other type. show copies the list into tags and fillTags builds the grid. Each tag's TextView
 * stores its selection as a Boolean view tag. The click listener, getSelectedTags and
 * updateNavigationRightStatus all read that flag, walking the rows with the same index arithmetic
 * over tags.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.tags.TagsGetResponse;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.TagsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择兴趣点标签
 */
public class TagsSelectActivity extends AppBarActivity {
    /**
     * Upper limit on selected tags, taken from the "count" extra; when that extra is absent it is
     * 0, so every attempt to select is refused with the toast.
     */
    private int maxSelectCount;
    /**
     * Tags currently displayed; cell j of row i shows tags[i * 3 + j]. It stays null until a
     * non-empty list arrives, and getRowCount must not run before then.
     */
    private String[] tags;
    /**
     * Tags the caller passed in as already selected; a shown tag starts selected when the part
     * before any '#' matches.
     */
    private String[] defaultSelectTags;

    /**
     * Container whose child i is the row layout for grid row i, in the order fillTags added them.
     */
    private LinearLayout tagsView;

    /**
     * 选择标签
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                // The Boolean set in fillTags is the only selection state; it decides whether this
                // tap deselects or tries to select.
                boolean isSelected = (boolean) v.getTag();
                if (isSelected) {
                    v.setTag(false);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.gray_light));
                    v.setBackgroundResource(R.drawable.skin_label_tag_normal_shape);
                } else {
                    // The count is taken before the new tag is added, so with a limit of 3 and
                    // three tags already selected, a fourth tap shows the toast and changes
                    // nothing.
                    if (getSelectedTags().length >= maxSelectCount) {
                        Toast.makeText(TagsSelectActivity.this, "最多可以选择" + maxSelectCount + "个兴趣点", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    v.setTag(true);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.blue));
                    v.setBackgroundResource(R.drawable.skin_label_tag_selected_shape);
                }
                // Runs after both select and deselect so the confirm button tracks whether
                // anything is selected.
                updateNavigationRightStatus();
            }
        }
    };

    /**
     * 启动活动
     *
     * @param activity    活动实例
     * @param requestCode 请求码
     * @param count       最大选择数量
     * @param array       已经选中的tags
     * @param type        标签类型
     */
    public static void newInstance(Activity activity, int requestCode, int count, String[] array,int type) {
        Intent intent = new Intent(activity, TagsSelectActivity.class);
        // The same "extra_array" key carries the preselected tags in and the chosen tags back out
        // in onAppBarRightClick.
        intent.putExtra("count", count);
        intent.putExtra("extra_array", array);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取选择结果中的tags
     */
    public static String[] getResultTags(Intent intent) {
        // Returns the full tag strings, including any "#" suffix, in grid order.
        return intent.getStringArrayExtra("extra_array");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSelectCount = getIntent().getIntExtra("count", 0);
        defaultSelectTags = getIntent().getStringArrayExtra("extra_array");
        int type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_tags_select);
        if (type == 23) {
            setAppBarTitle("选择标签");
        } else {
            setAppBarTitle("选择兴趣点");
        }
        setAppBarRightText("确认");
        setAppBarRightEnable(false);
        tagsView = (LinearLayout) findViewById(R.id.tagsView);
        // Type 202 loads tags asynchronously over the network; any other type reads them
        // synchronously from TagsUtils using the current role's interest id.
        if (type == 202) {
            loadNetworkTags();
        } else {
            show(TagsUtils.getTagsByType(BaseApplication.getCurrentUserRole(bindIid).getInterestId(), type));
        }

    }

    private void show(List list) {
        // A null or empty list leaves tags unchanged; on first load that keeps it null and nothing
        // is drawn.
        if (list != null && list.size() > 0) {
            tags = new String[list.size()];
            list.toArray(tags);
        }
        if (tags == null || tags.length < 1) {
            return;
        }
        fillTags(tags);
    }

    private void loadNetworkTags() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.TAGS_GET);
        param.setResponseClazz(TagsGetResponse.class);
        param.putParam("moduleType", 202);
        param.putParam("iid", getBindIid());
        executeRequest(new ApiRequest(param,
                new MyResponseListener<TagsGetResponse>(this) {
                    @Override
                    public void onResponse(TagsGetResponse response) {
                        super.onResponse(response);
                        // Only a successful response fills the grid; on failure the screen stays
                        // empty and confirm stays disabled.
                        if (response.isSuccess()) {
                            show(response.getRet());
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
     * 填充tag视图
     */
    private void fillTags(String[] tags) {
        // Grid is laid out with ceiling(tags.length / 3) rows, one row layout inflated per row.
        int rows = getRowCount();

        for (int i = 0; i < rows; i++) {
            // 1行3个控件
            LinearLayout line = (LinearLayout) layoutInflater.inflate(R.layout.list_item_tags_interest_line_normal, null);
            tagsView.addView(line);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
            layoutParams.setMargins(DeviceUtils.dip2px(7.33f), DeviceUtils.dip2px(14f),
                    DeviceUtils.dip2px(7.33f), 0);
            for (int j = 0; j < 3; j++) {
                // Stops at the first index past the end, so the last row can show fewer cells:
                // with 7 tags, row 2 shows only tags[6], because at j = 1 the check 7 < 8 breaks.
                if (tags.length < (i * 3 + j + 1)) {
                    break;
                }
                View v = line.getChildAt(j);
                v.setVisibility(View.VISIBLE);
                TextView tagName = (TextView) v.findViewById(R.id.tvTagName);
                TextView tagFlag = (TextView) v.findViewById(R.id.tvFlag);
                // A tag may look like "name#flag"; the part after '#' goes into the flag view and
                // the part before it becomes the visible name.
                String[] str = tags[i * 3 + j].split("#");
                if (str.length > 1) {
                    tagFlag.setVisibility(View.VISIBLE);
                    tagFlag.setText(str[1]);
                }
                tagName.setText(str[0]);
                // The flag must be set before the listener is attached, because the click handler
                // and the scans cast getTag() to boolean.
                tagName.setTag(false);
                if (defaultSelectTags != null && defaultSelectTags.length > 0) {
                    for (String tag : defaultSelectTags) {
                        // Matching uses only the name before '#', so a preselected "Run#Hot" marks
                        // a shown "Run#New" as selected.
                        if (tags[i * 3 + j].split("#")[0].equals(tag.split("#")[0])) {
                            tagName.setTag(true);
                            tagName.setTextAppearance(this, R.style.BlueText);
                            tagName.setBackgroundResource(R.drawable.skin_label_tag_selected_shape);
                            break;
                        }

                    }
                }
                tagName.setOnClickListener(listener);
            }
        }
        // Enables confirm at once if any preselected tag matched.
        this.updateNavigationRightStatus();
    }

    @Override
    public void onAppBarRightClick() {
        Intent data = new Intent();
        data.putExtra("extra_array", getSelectedTags());
        this.setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Integer ceiling of tags.length / 3; for example, 7 tags give 2 + 1 = 3 rows and 6 tags give
     * 2.
     */
    private int getRowCount() {
        return tags.length % 3 == 0 ? tags.length / 3 : tags.length / 3 + 1;
    }

    /**
     * Walks the cells that fillTags filled, in the same order, and collects the original strings
     * whose flag is true.
     */
    private String[] getSelectedTags() {
        List<String> saveList = new ArrayList<>();
        int rows = getRowCount();
        for (int i = 0; i < rows; i++) {
            LinearLayout line = (LinearLayout) tagsView.getChildAt(i);
            for (int j = 0; j < 3; j++) {
                if (tags.length < (i * 3 + j + 1)) {
                    break;
                }
                View v = line.getChildAt(j);
                TextView tagName = (TextView) v.findViewById(R.id.tvTagName);
                if ((boolean) tagName.getTag()) {
                    saveList.add(tags[i * 3 + j]);
                }
            }
        }
        return saveList.toArray(new String[saveList.size()]);
    }

    /**
     * 更新右上角按钮状态
     */
    private void updateNavigationRightStatus() {
        // Enables confirm as soon as the first selected cell is found. It disables confirm only
        // when no cell is selected.
        int rows = getRowCount();
        for (int i = 0; i < rows; i++) {
            LinearLayout line = (LinearLayout) tagsView.getChildAt(i);
            for (int j = 0; j < 3; j++) {
                if (tags.length < (i * 3 + j + 1)) {
                    break;
                }
                View v = line.getChildAt(j);
                TextView tagName = (TextView) v.findViewById(R.id.tvTagName);
                if ((boolean) tagName.getTag()) {
                    setAppBarRightEnable(true);
                    return;
                }
            }
        }
        setAppBarRightEnable(false);
    }

}
