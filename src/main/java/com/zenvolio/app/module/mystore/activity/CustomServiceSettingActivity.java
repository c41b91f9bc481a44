/*
 * Shows a shop's order-notification or customer-service settings, chosen by the type extra: an
 * on/off switch plus the list of bound phone numbers. Toggling the switch sends isNeedNotify or
 * isNeedConsult as "1" or "0" through UpdateMyStoreInfoUtils and shows or hides the list. Adding a
 * number opens AddStoreNotityActivity with the same shop and type; on return, onResume takes the
 * shop back from UpdateMyStoreInfoUtils and re-parses the list. Unbinding builds the list without
 * the tapped entry, asks for confirmation and sends the whole remaining list; only a successful
 * reply replaces the shown list.
 */
package com.zenvolio.app.module.mystore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.mystore.utils.UpdateMyStoreInfoUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceSettingActivity extends AppBarActivity {

    private SwitchButton customServiceSwitchButton;
    private TextView addCustomService;
    private RecyclerView recyclerView;
    private CustomPhoneAdapter adapter;
    private RidShop shopDetails;
    private TextView swithNameTv;

    /**
     * Numbers shown by the adapter, parsed from the shop's JSON field. It is null until a
     * non-empty field is parsed, and the adapter then reports zero rows.
     */
    private List<String> phones;

    private int type; //type == 1 订单通知 type ==0 在线客服

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service_setting);
        shopDetails = (RidShop) getIntent().getSerializableExtra("obj");
        type = getIntent().getIntExtra("type",0);
        if (shopDetails==null) {
            finish();
            return;
        }

        // Registers the shop before onResume runs, since onResume replaces shopDetails with
        // whatever the helper holds.
        UpdateMyStoreInfoUtils.getInstance().setShopDetails(shopDetails);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up the shop that AddStoreNotityActivity updated after a successful bind, then
        // re-parses its list.
        shopDetails = UpdateMyStoreInfoUtils.getInstance().getShopDetails();
        updateView();
    }

    private void initView() {
        swithNameTv = (TextView) findViewById(R.id.swithNameTv);
        if (type == 0) {
            setAppBarTitle("设置客服");
        }else {
            setAppBarTitle("订单通知");
            swithNameTv.setText("打开订单通知");
            TextView tipsTv = (TextView) findViewById(R.id.tipsTv);
            tipsTv.setText("打开订单通知，所有由小店运营人员，转发后成交的订单，将发送订单通知给绑定的手机号码。");
        }
        customServiceSwitchButton = (SwitchButton) findViewById(R.id.customServiceSwitchButton);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.color.new_bg_gray, DeviceUtils.dip2px
                (0.33f), false, true));
        adapter = new CustomPhoneAdapter();
        addCustomService = (TextView) findViewById(R.id.addCustomService);
        addCustomService.setOnClickListener(this);
        recyclerView.setAdapter(adapter);

        // Fills the list once at creation; onResume repeats this each time the screen returns.
        updateView();

        // The switch state is set before its listener is attached, so loading the screen sends no
        // update. When the switch is off, the add button and list start hidden.
        if (type == 1) {
            if (shopDetails.getIsNeedNotify() == 1) {
                customServiceSwitchButton.setCheckedImmediately(true);
            }else {
                customServiceSwitchButton.setCheckedImmediately(false);
                addCustomService.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }else {
            if (shopDetails.getIsNeedConsult() == 1) {
                customServiceSwitchButton.setCheckedImmediately(true);
            }else {
                customServiceSwitchButton.setCheckedImmediately(false);
                addCustomService.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }


        // Each user toggle sends the new value at once and shows or hides the list without waiting
        // for the reply.
        customServiceSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (type == 1) {
                    updateSwitchNotify("isNeedNotify",isChecked?"1":"0");
                }else {
                    updateSwitchNotify("isNeedConsult",isChecked?"1":"0");
                }

                if (isChecked) {
                    addCustomService.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    addCustomService.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Type 1 also relabels the add button. An empty stored field leaves phones as it was.
     */
    private void updateView() {
        if (type == 1) {
            addCustomService.setText("添加订单通知号码");
            if (!TextUtils.isEmpty(shopDetails.getPhone())) {
                phones = (List<String>) MyGsonUtils.fromJson(shopDetails.getPhone(), new TypeToken<List<String>>() {}.getType());
            }
        }else {
            if (!TextUtils.isEmpty(shopDetails.getConsultInfos())) {
                phones = (List<String>) MyGsonUtils.fromJson(shopDetails.getConsultInfos(), new TypeToken<List<String>>() {}.getType());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends one shop field: key "isNeedNotify" or "isNeedConsult" with value "1" or "0".
     */
    private void updateSwitchNotify(String key,final String value) {
        UpdateMyStoreInfoUtils.getInstance().updateMyStore(this, key, value, new UpdateMyStoreInfoUtils.UpdateStoreBackCall() {
            @Override
            public void onUpdateSuccess() {
                // On success, mirrors the accepted value into the local shop. The switch is left
                // as the user set it, so a reply to an earlier toggle fires no listener.
                if (type == 1) {
                    shopDetails.setIsNeedNotify(Integer.valueOf(value));
                }else {
                    shopDetails.setIsNeedConsult(Integer.valueOf(value));
                }

            }

            @Override
            public void onUpdateFail() {

            }
        });

    }

    /**
     * Sends the full replacement number list as JSON under key. On success it stores the list in
     * the matching shop field and re-parses it into phones so the rows redraw; on failure nothing
     * changes locally.
     */
    private void updatePhone(String key,final String value) {
        UpdateMyStoreInfoUtils.getInstance().updateMyStore(this, key, value, new UpdateMyStoreInfoUtils.UpdateStoreBackCall() {
            @Override
            public void onUpdateSuccess() {
                if (type == 1) {
                    shopDetails.setPhone(value);
                }else {
                    shopDetails.setConsultInfos(value);
                }

                phones = (List<String>) MyGsonUtils.fromJson(value, new TypeToken<List<String>>() {}.getType());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onUpdateFail() {

            }
        });
    }

    /**
     * The value is the complete list with one number already removed. Nothing is sent unless the
     * user picks the red confirm button.
     */
    public void delMyStorePhone(final String key,final String value) {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("确认解绑此号码吗？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("解绑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updatePhone(key,value);
            }
        }, getResources().getColor(R.color.red));

    }

    class CustomPhoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BindCustomServiceHolder(layoutInflater.inflate(R.layout.item_custom_service_phone, parent,
                    false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            BindCustomServiceHolder bindCustomServiceHolder = (BindCustomServiceHolder) holder;
            bindCustomServiceHolder.unBindTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies phones so the shown list keeps the number until the server accepts
                    // the removal; position is the one captured at bind time. For example,
                    // ["a","b","c"] tapped at position 1 sends ["a","c"].
                    List<String> tempList = new ArrayList<>(phones);
                    tempList.remove(position);

                    if (type == 1) {
                        delMyStorePhone("phone",MyGsonUtils.toJson(tempList));
                    }else {
                        delMyStorePhone("consultInfos",MyGsonUtils.toJson(tempList));
                    }


                }
            });
            bindCustomServiceHolder.bindPhoneTv.setText("已绑定："+phones.get(position));
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero rows, so phones.get in onBindViewHolder is never
            // reached without data.
            if (phones != null && phones.size() > 0) {
                return phones.size();
            }
            return 0;
        }
    }


    /**
     * Holds the number label and the unbind button of one row.
     */
    class BindCustomServiceHolder extends RecyclerView.ViewHolder {

        private TextView bindPhoneTv;
        private TextView unBindTv;

        public BindCustomServiceHolder(View itemView) {
            super(itemView);
            bindPhoneTv = (TextView) itemView.findViewById(R.id.bindPhoneTv);
            unBindTv = (TextView) itemView.findViewById(R.id.unBindTv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addCustomService:
                // Passes the current shop and type so the add screen extends the same list shown
                // here.
                Intent intent = new Intent(this,AddStoreNotityActivity.class);
                intent.putExtra("obj",shopDetails);
                intent.putExtra("type",type);
                startActivity(intent);
                break;
            // Clicks from any other view go to the base class handler.
            default:
                super.onClick(v);
        }

    }

}
