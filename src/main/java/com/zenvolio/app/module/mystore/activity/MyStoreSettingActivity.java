/*
 * Shows a shop's settings screen from a RidShop passed in the "obj" extra: logo, name,
 * description, leader contact and two notice switches. onCreate stores that object in
 * UpdateMyStoreInfoUtils.getInstance(). Every onResume reads the shop back from there and redraws,
 * so changes made on the screens opened from onClick appear on return. Each of those screens gets
 * the current shop under the same "obj" key.
 */
package com.zenvolio.app.module.mystore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.mystore.utils.UpdateMyStoreInfoUtils;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.flyn.Eyes;
import com.zenvolio.core.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreSettingActivity extends AppBarActivity {

    private RidShop shopDetails;
    private CircleImageView avatarIv;
    private TextView nameTv;
    private TextView signature;
    private TextView customerNotice;
    private TextView orderNotice;
    private TextView loaderInfoTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Eyes.setStatusBarLightMode(this);

        setContentView(R.layout.activity_mystore_setting);
        // Without a shop there is nothing to show, so the screen closes before any view is looked
        // up.
        shopDetails = (RidShop) getIntent().getSerializableExtra("obj");
        if (shopDetails == null){
            finish();
            return;
        }

        // onResume reads the shop back from this holder, so the holder must be filled here, before
        // the first onResume.
        UpdateMyStoreInfoUtils.getInstance().setShopDetails(shopDetails);

        initView();
    }

    private void initView() {
        setAppBarTitle("店铺设置");

        avatarIv = (CircleImageView) findViewById(R.id.avatarIv);
        nameTv = (TextView) findViewById(R.id.nameTv);
        signature = (TextView) findViewById(R.id.signature);
        customerNotice = (TextView) findViewById(R.id.customerNotice);
        orderNotice = (TextView) findViewById(R.id.orderNotice);
        loaderInfoTv = (TextView) findViewById(R.id.loaderInfoTv);

        // The four rows send their clicks to onClick, which opens one editing screen per row.
        findViewById(R.id.topPanel).setOnClickListener(this);
        findViewById(R.id.customerNoticeLl).setOnClickListener(this);
        findViewById(R.id.orderNoticeLl).setOnClickListener(this);
        findViewById(R.id.responsibleLl).setOnClickListener(this);

        updateView();
    }

    /**
     * Redraws every field from the current shopDetails; it runs from initView and again on each
     * onResume.
     */
    private void updateView() {
        // 门店logo
        Glide.with(this).load(BaseUtils.transformImageUrl(shopDetails.getImgPath(), 60.0F, 60.0F))
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_me_avatar)
                .centerCrop().bitmapTransform(new CircleCropTransformation(this)).into(avatarIv);
        // 负责人
        if (!TextUtils.isEmpty(shopDetails.getLeader())) {
            try {
                // The leader is stored as a JSON string; if "name" or "phone" is missing,
                // getString throws and the leader text is left unchanged.
                JSONObject leaderJo = new JSONObject(shopDetails.getLeader());
                String name = leaderJo.getString("name");
                String phone = leaderJo.getString("phone");
                // Joins the non-empty parts with a comma: name "Li" with phone "138" gives
                // "Li,138", and a phone alone gives "138".
                String leaderInfo = "";
                if (!TextUtils.isEmpty(name)) {
                    leaderInfo = leaderInfo + name;
                }
                if (!TextUtils.isEmpty(phone)) {
                    if (!TextUtils.isEmpty(leaderInfo)) {
                        leaderInfo = leaderInfo + "," + phone;
                    } else {
                        leaderInfo = phone;
                    }
                }
                loaderInfoTv.setText(leaderInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        nameTv.setText(shopDetails.getShopName());
        signature.setText(shopDetails.getShopDesc());
        // Only the value 1 counts as switched on; any other value shows the closed text, and the
        // selected state follows the same choice.
        if (shopDetails.getIsNeedConsult() == 1){
            customerNotice.setText("已打开");
            customerNotice.setSelected(true);
        }else {
            customerNotice.setSelected(false);
            customerNotice.setText("未打开");
        }

        // Same rule as the consult switch: only 1 shows as open and selected.
        if (shopDetails.getIsNeedNotify() == 1){
            orderNotice.setText("已打开");
            orderNotice.setSelected(true);
        }else {
            orderNotice.setText("未打开");
            orderNotice.setSelected(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the shop object now held by UpdateMyStoreInfoUtils before redrawing.
        // StorePersonResponsibleActivity, for one, puts the object it received into this holder
        // and then updates it.
        this.shopDetails = UpdateMyStoreInfoUtils.getInstance().getShopDetails();
        updateView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topPanel://顶部
                Intent intent = new Intent(this,MyStoreInfoActivity.class);
                // The editing screen gets the current shop, which is the one last read in
                // onResume.
                intent.putExtra("obj", shopDetails);
                startActivity(intent);
                break;
            case R.id.customerNoticeLl://在线咨询提醒
                intent = new Intent(this,CustomServiceSettingActivity.class);
                intent.putExtra("obj", shopDetails);
                startActivity(intent);
                break;
            // This row opens the same screen as the consult row; the extra type 1 is what sets
            // this case apart, since the consult row sends no type.
            case R.id.orderNoticeLl://订单提醒
                intent = new Intent(this,CustomServiceSettingActivity.class);
                intent.putExtra("obj", shopDetails);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.responsibleLl://负责人
                intent = new Intent(this,StorePersonResponsibleActivity.class);
                intent.putExtra("obj", shopDetails);
                startActivity(intent);
                break;
            // Other ids go to the base class handler.
            default:
                super.onClick(v);
        }
    }
}
