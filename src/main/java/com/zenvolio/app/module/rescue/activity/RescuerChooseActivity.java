/*
 * Picks rescuers for one rescue in one of two modes set by the type extra. Type 1 picks several
 * members, starting from an earlier selection; any other value, including a missing extra, picks a
 * single leader. Each newIntent overload fixes the mode and its matching extra, onCreate decodes
 * that extra and builds the adapter for the mode, and loadData fetches the group's members. The
 * response is grouped by label and written into list, which the adapter shows in label order under
 * Chinese collation. Confirming returns the selection or the leader as JSON under the same key
 * that launched the screen.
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
import com.zenvolio.app.module.rescue.adapter.RescuerChooseAdapter;
import com.zenvolio.app.module.rescue.bean.Rescuer;
import com.zenvolio.app.module.rescue.bean.response.RescuerMemberListResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RescuerChooseActivity extends AppBarActivity {
    private ListView listView;
    private RescuerChooseAdapter adapter;
    private Button btnConfirm;
    private int type;
    private long rescueId;
    private List<Rescuer> list = new ArrayList<>();
    private List<Rescuer> selectedList = new ArrayList<>();
    /**
     * Despite its name, this holds the raw members from the server before grouping; the shown list
     * is rebuilt from it.
     */
    private List<Rescuer> tempSelectedList = new ArrayList<>();
    private Rescuer leader;

    /**
     * Both are scratch state for sortContactList: the map groups members by label, and the name
     * list keeps each label once.
     */
    private Map<String, List<Rescuer>> contactsMap = new HashMap<>();
    private List<String> departmentNameList = new ArrayList<>();

    public static Intent newIntent(Context context, long rescueId, List<Rescuer> selectedList) {
        Intent intent = new Intent(context, RescuerChooseActivity.class);
        intent.putExtra("rescue_id", rescueId);
        if (selectedList != null && selectedList.size() > 0) {
            intent.putExtra("selected_list", MyGsonUtils.toJson(selectedList));
        }
        intent.putExtra("type", 1);
        return intent;
    }

    public static Intent newIntent(Context context, long rescueId, Rescuer leader) {
        Intent intent = new Intent(context, RescuerChooseActivity.class);
        intent.putExtra("rescue_id", rescueId);
        // A null leader serializes to the JSON literal null, which onCreate decodes back to a null
        // leader.
        intent.putExtra("leader", MyGsonUtils.toJson(leader));
        intent.putExtra("type", 2);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescuer_choose);
        rescueId = getIntent().getLongExtra("rescue_id", 0);
        // A missing type reads as 0 and falls into the leader branch below.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            setAppBarTitle("选择救援人员");
            String content = getIntent().getStringExtra("selected_list");
            if (!TextUtils.isEmpty(content)) {
                selectedList = MyGsonUtils.gson.fromJson(content, new TypeToken<List<Rescuer>>() {
                }.getType());
            }
            if (selectedList == null) {
                selectedList = new ArrayList<>();
            }
        } else {
            setAppBarTitle("指定领队");
            String content = getIntent().getStringExtra("leader");
            leader = MyGsonUtils.gson.fromJson(content, Rescuer.class);
        }

        listView = findViewById(R.id.listView);
        if (type == 1) {
            adapter = new RescuerChooseAdapter(this, list, 1, selectedList);
        } else {
            adapter = new RescuerChooseAdapter(this, list, 2, leader);
        }
        listView.setAdapter(adapter);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        loadData();
    }

    private void loadData() {
        ApiParam param = new ApiParam(Url.RESCUE_GROUP_MEMBERS, RescuerMemberListResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("id", rescueId);
        executeRequest(new ApiRequest(param, new MyResponseListener<RescuerMemberListResponse>(this) {
            @Override
            public void onResponse(RescuerMemberListResponse rsp) {
                super.onResponse(rsp);
                if (rsp.isSuccess() && rsp.getData() != null) {
                    tempSelectedList.addAll(rsp.getData());
                    // Sorting rewrites list in place, and that is the same object the adapter
                    // holds, so notifying the adapter is enough to show the new order.
                    sortContactList(tempSelectedList);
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

    //按照department排序
    private void sortContactList(List<Rescuer> contacts) {
        // Groups members by label, keeping each group in arrival order, then joins the groups in
        // label order under the Chinese collator. For example, members A and C with label X and B
        // with label Y give the groups X:[A, C] and Y:[B]; if the collator puts Y first, list
        // becomes [B, A, C]. An empty or null input leaves list unchanged rather than clearing it.
        if (contacts != null && contacts.size() > 0) {
            // Cleared first so a second call does not keep labels or members from the previous
            // one.
            departmentNameList.clear();
            contactsMap.clear();
            Rescuer tempContact;
            for (int i = 0; i < contacts.size(); i++) {
                tempContact = contacts.get(i);
                List<Rescuer> tempList = contactsMap.get(tempContact.getLabel());
                // The first member seen with a label registers that label, so the name list has no
                // duplicates.
                if (tempList == null) {
                    departmentNameList.add(tempContact.getLabel());
                    tempList = new ArrayList<>();
                    contactsMap.put(tempContact.getLabel(), tempList);
                }
                tempList.add(tempContact);
            }
            Collator collator = Collator.getInstance(Locale.CHINA);
            Collections.sort(departmentNameList, collator);
            list.clear();
            for (int i = 0; i < departmentNameList.size(); i++) {
                List<Rescuer> tempList = contactsMap.get(departmentNameList.get(i));
                list.addAll(tempList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnConfirm:
                if (type == 1) {
                    Intent intent = new Intent();
                    if (selectedList != null) {
                        intent.putExtra("selected_list", MyGsonUtils.toJson(selectedList));
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    // Leader mode reads the pick from the adapter at confirm time, while
                    // multi-select mode relies on the shared selectedList.
                    leader = adapter.getLeader();
                    // With no leader picked, the result still reports RESULT_OK but carries no
                    // leader extra.
                    if (leader != null) {
                        intent.putExtra("leader", MyGsonUtils.toJson(leader));
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
