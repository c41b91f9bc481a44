/*
 * Lets the user pick rescue items for one rescue and hands the picks back to the caller as JSON. A
 * caller builds the launch intent with newIntent, which carries the rescue id and any earlier
 * picks. onCreate restores those picks, binds them with the item list to the adapter, and loads
 * the items from the server. The adapter and the confirm button share the same selectedList
 * object. Confirming serializes whatever that list holds under the same extra key the launch
 * intent uses, so the result can be passed straight back into newIntent.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.rescue.adapter.RescueToolsChooseAdapter;
import com.zenvolio.app.module.rescue.bean.RescueTool;
import com.zenvolio.app.module.rescue.bean.response.RescueToolsResponse;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RescueToolsChooseActivity extends AppBarActivity {
    private ListView listView;
    private RescueToolsChooseAdapter adapter;
    private Button btnConfirm;
    private long rescueId;
    /**
     * Filled only by the server response; it starts empty so the adapter can be bound before the
     * request returns.
     */
    private List<RescueTool> list = new ArrayList<>();
    private List<RescueTool> selectedList = new ArrayList<>();

    public static Intent newIntent(Context context, long rescueId, List<RescueTool> selectedList) {
        Intent intent = new Intent(context, RescueToolsChooseActivity.class);
        intent.putExtra("rescue_id", rescueId);
        // An empty or null selection adds no extra, which onCreate reads the same as having no
        // earlier picks.
        if (selectedList != null && selectedList.size() > 0) {
            intent.putExtra("tools_selected_list", MyGsonUtils.toJson(selectedList));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescuer_choose);
        setAppBarTitle("选择救援物品");
        // A missing id falls back to 0 and is still sent to the server as the id parameter.
        rescueId = getIntent().getLongExtra("rescue_id", 0);
        String content = getIntent().getStringExtra("tools_selected_list");
        if (!TextUtils.isEmpty(content)) {
            selectedList = MyGsonUtils.gson.fromJson(content, new TypeToken<List<RescueTool>>() {
            }.getType());
        }
        // Covers JSON that parses to null, so the adapter and the confirm step always get a list
        // object.
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        listView = findViewById(R.id.listView);
        adapter = new RescueToolsChooseAdapter(list, selectedList, this);
        listView.setAdapter(adapter);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        loadData();
    }

    private void loadData() {
        ApiParam param = new ApiParam(Url.RESCUE_TOOLS, RescueToolsResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("id", rescueId);
        executeRequest(new ApiRequest(param, new MyResponseListener<RescueToolsResponse>(this) {
            @Override
            public void onResponse(RescueToolsResponse rsp) {
                super.onResponse(rsp);
                if (rsp.isSuccess() && rsp.getData() != null) {
                    // Appends rather than replaces; loadData runs once, from onCreate, so the list
                    // starts empty.
                    list.addAll(rsp.getData());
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnConfirm:
                Intent intent = new Intent();
                // Unlike newIntent, an empty selection is still written here, as an empty JSON
                // array.
                intent.putExtra("tools_selected_list", MyGsonUtils.toJson(selectedList));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
