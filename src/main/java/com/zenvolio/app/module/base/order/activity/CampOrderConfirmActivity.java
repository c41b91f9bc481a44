/*
 * Confirms a camp room or package booking before handing it on to OutdoorsOrderConfirmActivity.
 * The static starters pack ids, dates, counts, a type code and a JSON detail into an Intent.
 * onCreate reads these, builds the count labels, then runs initView, dealEvent and loadData in
 * that order, since the last two use views that initView looks up. loadData asks the server to
 * calculate the order, and its reply fills the title and remark. Changing the count on the wheel
 * picker runs the calculation again, and the confirm button validates the contact fields before
 * passing everything on.
 */
package com.zenvolio.app.module.base.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.bean.OrderConfirm;
import com.zenvolio.app.network.restful.api.request.order.OrderConfirmResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.wheels.adapters.ArrayWheelAdapter;
import com.zenvolio.core.view.wheels.wheel.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

public class CampOrderConfirmActivity extends AppBarActivity {


    // Order types: 7 room, 15 room (car), 8 package, 16 package (car)
    private int type;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvVipPrice;
    private TextView tvOrderTitle;
    /**
     * Parsed from the "detail" extra; stays null when that extra is empty or fails to parse, and
     * initView fills the info block only when it is non-null.
     */
    private JSONObject detail;
    private TextView tvCount;
    private EditText etPhoneNumber;
    private EditText etUserName;
    private TextView tvMention;
    private Button btnConfirm;
    private EditText etGuestMark;

    /**
     * Read only for types 7 and 15; packageId only for types 8 and 16. The unused one stays 0.
     */
    private long roomId;
    private long packageId;
    private long checkIn;
    /**
     * Only the room starter supplies checkOut, so for packages it reads as 0.
     */
    private long checkOut;

    private WheelView wheelView;
    /**
     * Index i holds the label for count i+1, and the length equals availableNumber.
     */
    private String[] numberArray;
    private Button btnNumberCancel;
    private Button btnNumberConfirm;
    private View numberSelectLayout;
    /**
     * Unit suffix appended to every count label; it stays empty for an unrecognised type.
     */
    private String flag = "";
    /**
     * The count sent as "num"; after start it changes only when the wheel's confirm button picks a
     * different value.
     */
    private int selectedNumber;
    private EditText etIdCode;
    private EditText etCarNo;
    private View llCarNo;
    private View llIdCode;

    /**
     * A crowedFunding value of 2 maps to type 15, and any other value maps to 7. detail travels as
     * its JSON string and is parsed back in onCreate.
     */
    public static void startActivityForRoom(Context context, long roomId, long checkIn, long checkOut, int selectedNumber, int availableNumber, int crowedFunding, JSONObject detail) {
        Intent intent = new Intent(context, CampOrderConfirmActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("checkIn", checkIn);
        intent.putExtra("checkOut", checkOut);
        if (crowedFunding == 2){
            intent.putExtra("type", 15);
        } else {
            intent.putExtra("type", 7);
        }
        intent.putExtra("selectedNumber", selectedNumber);
        intent.putExtra("availableNumber", availableNumber);
        if (detail != null) {
            intent.putExtra("detail", detail.toString());
        }
        context.startActivity(intent);
    }

    /**
     * Package variant: it puts no checkOut extra, and a crowedFunding value of 2 maps to type 16,
     * otherwise 8.
     */
    public static void startActivityForMating(Context context, long packageId, long checkIn, int selectedNumber, int availableNumber, int crowedFunding, JSONObject detail) {
        Intent intent = new Intent(context, CampOrderConfirmActivity.class);
        intent.putExtra("packageId", packageId);
        intent.putExtra("checkIn", checkIn);
        if (crowedFunding == 2){
            intent.putExtra("type", 16);
        } else {
            intent.putExtra("type", 8);
        }
        intent.putExtra("selectedNumber", selectedNumber);
        intent.putExtra("availableNumber", availableNumber);
        if (detail != null) {
            intent.putExtra("detail", detail.toString());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camp_order_confirm);
        setAppBarTitle("确认订单");
        Intent intent = getIntent();
        // A missing type reads as 0, which matches none of the branches below, so no id is read
        // and flag stays empty.
        type = intent.getIntExtra("type", 0);
        checkIn = intent.getLongExtra("checkIn", 0l);
        checkOut = intent.getLongExtra("checkOut", 0l);
        if (type == 7) {
            flag = " 间";
            roomId = intent.getLongExtra("roomId", 0l);
        } else if (type == 8) {
            flag = " 份";
            packageId = intent.getLongExtra("packageId", 0l);
        } else if (type == 15) {
            flag = " 辆";
            roomId = intent.getLongExtra("roomId", 0l);
        } else if (type == 16) {
            flag = " 份";
            packageId = intent.getLongExtra("packageId", 0l);
        }


        try {
            if (TextUtils.isEmpty(intent.getStringExtra("detail"))) {
            } else {
                detail = new JSONObject(intent.getStringExtra("detail"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectedNumber = intent.getIntExtra("selectedNumber", 1);
        // availableNumber defaults to 1. For example, availableNumber 3 with type 7 yields the
        // labels "1 间", "2 间" and "3 间".
        numberArray = new String[intent.getIntExtra("availableNumber", 1)];
        for (int i = 0; i < numberArray.length; i++) {
            numberArray[i] = (i + 1) + flag;
        }
        // initView must come first, because dealEvent and showData use the fields it assigns.
        initView();
        dealEvent();
        loadData();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Builds the calculation request from bindIid, the order type, the current role id, a
     * "property" JSON holding the dates, the count and the item key. Only a successful reply
     * reaches showData, and the error listener just defers to its base class.
     */
    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CALCULATE);
        param.setResponseClazz(OrderConfirmResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", type);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("checkInDate", checkIn);
            // Room types send checkOutDate; package types send only the check-in date.
            if (type == 7 || type == 15) {
                jsonObject.put("checkOutDate", checkOut);
            }
            param.putParam("property", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.putParam("num", selectedNumber);
        // "keys" is the room id for types 7 and 15 and the package id for types 8 and 16; other
        // types send no key.
        switch (type) {
            case 7:
            case 15:
                param.putParam("keys", roomId);
                break;
            case 8:
            case 16:
                param.putParam("keys", packageId);
                break;
            default:
                break;
        }
        // Every call issues a fresh request. onClick calls this again after a count change, so the
        // title and remark are refreshed for the new count.
        executeRequest(new ApiRequest(param, new MyResponseListener<OrderConfirmResponse>(this) {
            @Override
            public void onResponse(OrderConfirmResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    showData(response);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    private void showData(OrderConfirmResponse response) {
        OrderConfirm confirm = response.getT();
        if (confirm != null) {
            // Guards against a null or empty list; only the first entry's title is shown.
            if (confirm.getDisp1() != null && !confirm.getDisp1().isEmpty() && confirm.getDisp1().get(0) != null)
                tvOrderTitle.setText(confirm.getDisp1().get(0).getTitle());
            // Runs whenever confirm is non-null, even if the remark itself is null.
            tvMention.setText(confirm.getRemark());
        }
    }

    /**
     * Stops at the first empty required field with a toast. The id code is required only while its
     * row is visible, which initView forces for type 7.
     */
    private void createOrder() {
        if (TextUtils.isEmpty(etPhoneNumber.getText())) {
            BaseUtils.showToast(this, "请填写手机号码");
            return;
        }
        if (TextUtils.isEmpty(etUserName.getText())) {
            BaseUtils.showToast(this, "请填写联系人");
            return;
        }
        if (llIdCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etIdCode.getText())) {
            BaseUtils.showToast(this, "请填写身份证号");
            return;
        }
        // Unlike loadData, checkOutDate is always included here, so package orders carry 0 for it.
        String dateMap = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("checkInDate", checkIn);
            jsonObject.put("checkOutDate", checkOut);
            dateMap = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays 0 for a type outside the four handled cases.
        long id = 0;
        switch (type) {
            case 7:
            case 15:
                id = roomId;
                break;
            case 8:
            case 16:
                id = packageId;
                break;
        }

        // Passes the text of every input, including the car-number and id fields even when their
        // rows are hidden, in which case they may be empty strings.
        OutdoorsOrderConfirmActivity.startActivityForResultForActivity(this, type,String.valueOf(id), etGuestMark.getText().toString(), ( selectedNumber ), etUserName.getText().toString(), etPhoneNumber.getText().toString(), dateMap, etIdCode.getText().toString(), etCarNo.getText().toString(), 1000);

    }

    /**
     * The activity itself is the click listener for both picker buttons, the confirm button, the
     * count row and the root layout; onClick tells them apart by view id.
     */
    private void dealEvent() {
        btnNumberCancel.setOnClickListener(this);
        btnNumberConfirm.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        findViewById(R.id.rlNumberSelect).setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);
        etPhoneNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberSelectLayout.setVisibility(View.GONE);
                // Returning false lets the EditText still handle the touch, so focus and the
                // keyboard behave normally while the picker closes.
                return false;
            }
        });
        etUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberSelectLayout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    private void initView() {
        tvName = (TextView) findViewById(R.id.tvName);
        tvVipPrice = (TextView) findViewById(R.id.tvVipPrice);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        etIdCode = (EditText)findViewById(R.id.etIdCode);
        etCarNo = (EditText)findViewById(R.id.etCarNo);
        llCarNo = findViewById(R.id.llCarNo);
        llIdCode = findViewById(R.id.llIdCode);
        // Type 7 forces both the car-number and id-code rows visible, and types 15 and 16 hide the
        // CarNoLl block. Other types keep the layout's own visibility.
        if (type == 7) {
            llCarNo.setVisibility(View.VISIBLE);
            llIdCode.setVisibility(View.VISIBLE);
        }
        if (type == 15 || type == 16) {
            findViewById(R.id.CarNoLl).setVisibility(View.GONE);
        }
        // optDouble formats as a double, so a basePrice of 128 displays as "价格:¥ 128.0".
        if (detail != null) {
            findViewById(R.id.llInfo).setVisibility(View.VISIBLE);
            if (type == 7 || type == 15) {
                tvName.setText(detail.optString("name"));
                tvPrice.setText("价格:¥ " + detail.optDouble("basePrice"));
                // Only room types render vipPricesStr, parsed as HTML, and only when it is
                // non-empty.
                if (!TextUtils.isEmpty(detail.optString("vipPricesStr"))) {
                    tvVipPrice.setVisibility(View.VISIBLE);
                    tvVipPrice.setText(Html.fromHtml(detail.optString("vipPricesStr")));
                }
            } else if (type == 8 || type == 16) {
                tvName.setText(detail.optString("name"));
                tvPrice.setText("价格:¥ " + detail.optDouble("basePrice"));
            }
        }
        tvOrderTitle = (TextView) findViewById(R.id.tvDateInfo);
        tvCount = (TextView) findViewById(R.id.tvNumber);
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etUserName = (EditText) findViewById(R.id.etUserName);
        tvMention = (TextView) findViewById(R.id.tvPayMention);
        btnConfirm = (Button) findViewById(R.id.btnOrderConfirm);
        etGuestMark = (EditText) findViewById(R.id.etGuestMark);

        numberSelectLayout = findViewById(R.id.llNumberSelect);
        btnNumberConfirm = (Button) findViewById(R.id.btnNumberConfirm);
        btnNumberCancel = (Button) findViewById(R.id.btnNumberCancel);
        wheelView = (WheelView) findViewById(R.id.wheelView);

        initWheelView();
        // Shows the starting count with its unit, e.g. selectedNumber 2 with type 8 gives "2 份".
        tvCount.setText(selectedNumber + flag);

    }


    /**
     * Wheel position is count minus one, clamped to the array bounds. For example, selectedNumber
     * 5 with 3 available starts at index 2, and 0 starts at index 0. selectedNumber itself is not
     * changed by the clamp.
     */
    private void initWheelView() {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, numberArray);
        wheelView.setViewAdapter(adapter);
        wheelView.setDrawShadows(false);
        int color = this.getResources().getColor(R.color.transparent);
        wheelView.setLineSelector(0, color, 1f);
        adapter.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.new_text_size_medium_plus));
        adapter.setTextMinHeight(this.getResources().getDimensionPixelSize(R.dimen.number_selector_line_height));
        adapter.setTextColor(this.getResources().getColor(R.color.new_black));
        wheelView.setWheelBackground(R.color.gray_bg_98);
        int selected = selectedNumber - 1;
        if (selected < 0) {
            selected = 0;
        }
        if (selected > numberArray.length - 1) {
            selected = numberArray.length - 1;
        }
        wheelView.setCurrentItem(selected);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first, then dispatches on the clicked view's id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNumberConfirm:
                // Wheel index plus one is the count. The request and label are redone only when
                // the count differs, which avoids a duplicate calculation.
                if (selectedNumber != (wheelView.getCurrentItem() + 1)) {
                    selectedNumber = (wheelView.getCurrentItem() + 1);
                    loadData();
                    // Reuses the label from numberArray so the unit suffix is kept.
                    tvCount.setText(numberArray[wheelView.getCurrentItem()]);
                }
                numberSelectLayout.setVisibility(View.GONE);
                break;
            case R.id.btnNumberCancel:
                numberSelectLayout.setVisibility(View.GONE);
                break;
            case R.id.btnOrderConfirm:
                numberSelectLayout.setVisibility(View.GONE);
                // Hides the picker before validation, so it is closed even when a toast stops the
                // order.
                createOrder();
                break;
            case R.id.rlNumberSelect:
                // Tapping the count row toggles the picker open or shut.
                if (numberSelectLayout.getVisibility() == View.VISIBLE) {
                    numberSelectLayout.setVisibility(View.GONE);
                } else {
                    numberSelectLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.layout:
                // Tapping anywhere on the root layout closes the picker.
                numberSelectLayout.setVisibility(View.GONE);
                break;
        }


    }
}
