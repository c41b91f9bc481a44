/*
 * Fetches a role's extra profile items from the server, lists each as a label over a value field,
 * and in create or edit mode sends all items back when the app bar button is tapped. showItems
 * fills items and valueViews together, and onAppBarRightClick relies on them lining up by index to
 * copy the typed text into items before serialising them.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色的扩展资料（由服务器给出的若干项）。mode 1 创建角色后填写，2 编辑自己的，3 查看他人的
 */
public class ExtraProfileActivity extends AppBarActivity {
    public static final int MODE_CREATE = 1;
    public static final int MODE_EDIT = 2;
    public static final int MODE_VIEW = 3;

    private int mode;
    private long rid;
    private LinearLayout itemContainer;
    private final List<Item> items = new ArrayList<>();
    private final List<TextView> valueViews = new ArrayList<>();

    /**
     * A rid of 0 stands for the current user's role, resolved in onCreate.
     */
    public static Intent newIntent(Context context, int mode) {
        return newIntent(context, mode, 0);
    }

    public static Intent newIntent(Context context, int mode, long rid) {
        Intent intent = new Intent(context, ExtraProfileActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("rid", rid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_profile);
        // A missing mode opens the screen read-only.
        mode = getIntent().getIntExtra("mode", MODE_VIEW);
        rid = getIntent().getLongExtra("rid", 0);
        // bindIid is only set by the base class's onCreate, so this lookup must come after
        // super.onCreate; rid stays 0 when there is no current role.
        if (rid == 0 && BaseApplication.getCurrentUserRole(bindIid) != null) {
            rid = BaseApplication.getCurrentUserRole(bindIid).getId();
        }
        setAppBarTitle("扩展资料");
        // Only editable modes get the save button, and onAppBarRightClick also refuses in view
        // mode.
        if (mode != MODE_VIEW) {
            setAppBarRightText("保存");
        }
        itemContainer = (LinearLayout) findViewById(R.id.itemContainer);
        loadData();
    }

    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.EXTRA_PROFILE_GET);
        param.setResponseClazz(ExtraProfileResponse.class);
        param.putParam("rid", rid);
        // A failed reply or one without data leaves the list as it was; the error listener only
        // runs the base handling.
        executeRequest(new ApiRequest(param, new MyResponseListener<ExtraProfileResponse>(this) {
            @Override
            public void onResponse(ExtraProfileResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getData() != null) {
                    showItems(response.getData());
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
     * Clears the old rows and both lists first so a second load does not duplicate entries.
     */
    private void showItems(List<Item> data) {
        items.clear();
        valueViews.clear();
        itemContainer.removeAllViews();
        int padding = DeviceUtils.dip2px(12);
        for (Item item : data) {
            items.add(item);
            TextView label = new TextView(this);
            label.setText(item.name);
            label.setTextColor(getResources().getColor(R.color.login_gray));
            label.setPadding(padding, padding, padding, 0);
            itemContainer.addView(label);
            // EditText extends TextView, so both kinds fit valueViews and are read the same way on
            // save.
            TextView value = mode == MODE_VIEW ? new TextView(this) : new EditText(this);
            value.setText(item.value);
            value.setPadding(padding, padding / 2, padding, padding / 2);
            itemContainer.addView(value, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            valueViews.add(value);
        }
    }

    @Override
    public void onAppBarRightClick() {
        if (mode == MODE_VIEW) return;
        // Copies each field's text back into its item; if nothing has loaded yet, items is empty
        // and the request sends an empty JSON array.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).value = valueViews.get(i).getText().toString();
        }
        ApiParam param = new ApiParam();
        param.setUrl(Url.EXTRA_PROFILE_EDIT);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("rid", rid);
        // The whole list, with each item's key, name and value, goes as one JSON string under ext.
        param.putParam("ext", MyGsonUtils.toJson(items));
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // On failure the screen stays open with the typed values kept.
                if (!response.isSuccess()) return;
                BaseUtils.showToast(ExtraProfileActivity.this, "保存成功");
                // RESULT_OK tells the opening screen that the profile was saved.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /** 一项扩展资料 */
    public static class Item {
        /**
         * The field names double as the JSON keys that Gson reads and writes.
         */
        String key;
        String name;
        String value;
    }

    public static class ExtraProfileResponse extends AbstractResponse {
        /**
         * Null when the reply carries no data, which loadData checks before showing anything.
         */
        private List<Item> data;

        public List<Item> getData() {
            return data;
        }
    }
}
