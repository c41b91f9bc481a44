/*
 * Lists the current interest's tags in up to three sections, built from tag types 9, 11 and 14,
 * three tags per row. Tapping a tag opens a filtered page. The section title travels with each
 * listener and is mapped back to the type number. Type 9 opens the event list; the others open a
 * module page whose id comes from the role's module list, or -1 when no module of that type
 * exists.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.TagsUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterTagsActivity extends AppBarActivity {

    private List<String> selectedTags = new ArrayList<>();
    private LinearLayout llInterestPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_tags);
        setAppBarTitle(BaseApplication.getCurrentUserRole(bindIid).getInterestName());
        initView();
        loadTags();
    }

    private void initView() {
        llInterestPanel = (LinearLayout) findViewById(R.id.interestPanel);
    }

    private void loadTags() {
        // A section is created only when its type has at least one tag, so sections with no tags
        // leave no header.
        List<String> activityTags = TagsUtils.getTagsByType(BaseApplication.getCurrentUserRole(getBindIid()).getInterestId(), 9);
        if (activityTags != null && activityTags.size() > 0) {
            createView("活动", activityTags);
        }

        List<String> diaryTags = TagsUtils.getTagsByType(BaseApplication.getCurrentUserRole(getBindIid()).getInterestId(), 11);
        if (diaryTags != null && diaryTags.size() > 0) {
            createView("手记", diaryTags);
        }

        List<String> messageTags = TagsUtils.getTagsByType(BaseApplication.getCurrentUserRole(getBindIid()).getInterestId(), 14);
        if (messageTags != null && messageTags.size() > 0) {
            createView("资讯", messageTags);
        }
    }

    private void createView(String type, List<String> tags) {
        LinearLayout view = null;

        // The section header is added before its rows, so it is a child of the panel when the
        // first row's margins are decided.
        TextView tv = new TextView(this);
        tv.setText(type);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_micro_plus));
        tv.setTextColor(getResources().getColor(R.color.comment_role_name));
        tv.setPadding(DeviceUtils.dip2px(18.63f), DeviceUtils.dip2px(14), 0, 0);
        llInterestPanel.addView(tv);

        // 每行放三个标签
        for (int counter = 0; counter < tags.size(); counter++) {
            // The slot within a row is counter % 3, and a new row starts at slot 0. For example,
            // five tags fill one row of three and a second row with two slots shown.
            int row = counter % 3;
            if (row == 0) {
                view = (LinearLayout) layoutInflater.inflate(R.layout.list_item_tags_interest_line_normal, null);
                llInterestPanel.addView(view);
                // The row is inflated without a parent, so it has layout params only after
                // addView; reading them before that call would give none.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (llInterestPanel.getChildCount() > 1) {
                    params.setMargins(DeviceUtils.dip2px(7.33f), DeviceUtils.dip2px(5.33f), DeviceUtils.dip2px(7.33f), 0);
                } else {
                    params.setMargins(DeviceUtils.dip2px(7.33f), 0, DeviceUtils.dip2px(7.33f), 0);
                }
            }
            View item = null;
            switch (row) {
                case 0:
                    item = view.findViewById(R.id.line1);
                    break;
                case 1:
                    item = view.findViewById(R.id.line2);
                    break;
                case 2:
                    item = view.findViewById(R.id.line3);
                    break;
                default:
                    break;
            }
            // Only the slots that receive a tag are made visible here.
            item.setVisibility(View.VISIBLE);
            TextView textView = (TextView) item.findViewById(R.id.tvTagName);
            textView.setBackgroundResource(R.drawable.skin_label_tag_selector);
            TextView tvFlag = (TextView) item.findViewById(R.id.tvFlag);
            // The text before "#" is the tag name, and the text after it is an optional flag
            // label; for example, "X#Y" shows X with the flag Y. Tags without "#" leave the flag
            // as the layout set it.
            String[] ts = tags.get(counter).split("#");
            if (ts.length > 1) {
                tvFlag.setVisibility(View.VISIBLE);
                tvFlag.setText(ts[1]);
            }
            textView.setText(ts[0]);
            textView.setOnClickListener(new TagListener(type));
        }

    }

    private class TagListener implements View.OnClickListener {
        private String name;

        public TagListener(String name) {
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                String tag = ((TextView) v).getText().toString();
                // The section title is turned back into a type number. The tag is read from the
                // label, which holds only the part before "#".
                int mold = 0;
                if (name.equals("活动")) {
                    mold = 9;
                } else if (name.equals("手记")) {
                    mold = 11;
                } else if (name.equals("资讯")) {
                    mold = 14;
                }
                ArticleModule articleModule = new ArticleModule();
                articleModule.setModuleId(createArticleModule(mold).getModuleId());
                articleModule.setModuleName(tag);
                // Type 9 opens the event list with only the interest and the tag, so the module id
                // found above is not sent for it.
                if (mold == 9) {
                    Intent intent = new Intent(FilterTagsActivity.this, NewEventListActivity.class);
                    intent.putExtra("intrest_id", bindIid);
                    intent.putExtra("FILTER_TAG", tag);
                    intent.putExtra("module_name", articleModule.getModuleName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FilterTagsActivity.this, ModulePageActivity.class);
                    intent.putExtra("iid", bindIid);
                    intent.putExtra("module_id", articleModule.getModuleId());
                    intent.putExtra("module_type", mold);
                    intent.putExtra("module_name", articleModule.getModuleName());
                    intent.putExtra("FILTER_TAG", tag);
                    startActivity(intent);
                }
            }
        }
    }

    private ArticleModule createArticleModule(int type) {
        // Takes the first module of the role's interest whose type matches; when none matches, a
        // module with id -1 is returned instead of null.
        List<ArticleModule> modules = AppApplication.getCurrentUserRole(bindIid).getInterest().getModules();
        ArticleModule articleModule = null;
        for (ArticleModule module : modules) {
            if (module.getModuleType() == type) {
                articleModule = module;
                break;
            }
        }
        if (articleModule == null) {
            articleModule = new ArticleModule();
            articleModule.setModuleId(-1);
        }
        return articleModule;
    }
}
