/*
 * Shows the current user's membership. The avatar and nickname come from the local role, while the
 * status, the benefits and the description come from one request. updateView stores the whole
 * response and then picks a state. With no level data it sends the user to the purchase screen and
 * closes this one. An absent membership, or an expired one that is not lifelong, offers to open a
 * membership. An active or lifelong one offers renewal and the member-code entry. Purchases are
 * started with request code 1001, and onActivityResult fetches again when a positive count comes
 * back, which runs updateView again.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.VipPrivilegeBean;
import com.zenvolio.app.network.restful.api.request.integral.VipResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.emojilibrary.view.EmojiconTextView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员
 */
public class VipActivity extends AppBarActivity {

    private GridView vipPrivilege;
    private TextView vipDesc;
    private MyAdapter adapter;
    private Button buyBtn;

    private TextView signatureTv;
    private ImageView avatarIv;
    private EmojiconTextView nameTv;
    private TextView vipTitleTv;
    /**
     * Days left, computed in updateView only for a membership that is active and not lifelong.
     */
    private long remainDays;
    /**
     * The last successful response, kept so that onClick can pass member and level fields to the
     * code screen. It is null until the first reply arrives.
     */
    private VipResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        initView();
    }

    private void initView() {
        setAppBarTitle("我的会员");
        vipPrivilege = (GridView) findViewById(R.id.vipPrivilege);
        vipDesc = (TextView) findViewById(R.id.vipDesc);
        adapter = new MyAdapter();
        vipPrivilege.setAdapter(adapter);

        buyBtn = (Button) findViewById(R.id.buyBtn);
        buyBtn.setOnClickListener(this);

        avatarIv = (ImageView) findViewById(R.id.avatarIv);
        nameTv = (EmojiconTextView) findViewById(R.id.nameTv);
        signatureTv = (TextView) findViewById(R.id.signature);
        vipTitleTv = (TextView) findViewById(R.id.vipTitleTv);

        String imgPath = AppApplication.getCurrentUserRole(bindIid).getImgPath();
        String nickname = AppApplication.getCurrentUserRole(bindIid).getNickname();
        nameTv.setText(nickname);

        // The avatar URL is asked for at 60 by 60, cached on disk with every variant, and cropped
        // to a circle. The placeholder shows while it loads.
        Glide.with(this).load(BaseUtils.transformImageUrl(imgPath, 60, 60)).diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(new CircleCropTransformation(this)).into(avatarIv);

        // Both buyBtn and this entry send clicks to this activity's onClick.
        findViewById(R.id.vipCodeClick).setOnClickListener(this);

        getNetWork();
    }


    /**
     * Sends the access token plus the iid, and the rid and uid of the current role for bindIid.
     * Only a successful reply reaches updateView; errors go to the base listener alone.
     */
    private void getNetWork() {
        ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
        apiParam.setUrl(Url.VIP_INFO);
        apiParam.setResponseClazz(VipResponse.class);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("uid", AppApplication.getCurrentUserRole(bindIid).getUid());
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<VipResponse>(this) {
            @Override
            public void onResponse(VipResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    updateView(response);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), true);
    }


    private void updateView(VipResponse response) {
        this.response = response;
        // Without level data (getData1) the screen opens the purchase activity and finishes at
        // once, skipping everything below.
        if (response.getData1() == null) {
            Intent intent = new Intent();
            intent.setClass(this, BuyVipActivity.class);
            startActivityForResult(intent, 1001);
            finish();
            return;
        }
        if (response.getData() != null) {
            long invalidTime = response.getData().getInvalid_time();
            // A membership counts as expired when invalid_time is not after now, unless
            // is_lifelong is 1, which overrides any expiry time.
            if (invalidTime - System.currentTimeMillis() <= 0 && response.getData().getIs_lifelong() != 1) {
                signatureTv.setText("开通会员，开启VIP之旅");
                buyBtn.setText("开通");
                buyBtn.setVisibility(View.VISIBLE);

                findViewById(R.id.vipCodeClick).setVisibility(View.GONE);

            } else {
                if (response.getData().getIs_lifelong() != 1) {
                    // The days are rounded the same way as elsewhere: 36 hours left gives
                    // 129,600,000 / 86,400,000 = 1, plus 1, so 2 days.
                    remainDays = (int) ((invalidTime - System.currentTimeMillis()) / (3600 * 1000 * 24) + 1);
                    signatureTv.setText("会员将于" + remainDays + "天后过期哦~");
                } else {
                    signatureTv.setText("终身使用");
                }
                buyBtn.setText("续费");
                buyBtn.setVisibility(View.VISIBLE);
                vipTitleTv.setText(response.getData().getTitle());
                vipTitleTv.setVisibility(View.VISIBLE);

                findViewById(R.id.vipCodeClick).setVisibility(View.VISIBLE);
            }

        } else {
            // When there is no membership record at all, the screen looks the same as for an
            // expired one.
            signatureTv.setText("开通会员，开启VIP之旅");
            buyBtn.setText("开通");
            buyBtn.setVisibility(View.VISIBLE);

            findViewById(R.id.vipCodeClick).setVisibility(View.GONE);
        }

        // getData1 is non-null here because the null case returned above. vip_welfare is a JSON
        // string that is parsed into benefit beans and then filtered.
        if (response.getData1() != null) {
            vipDesc.setText(response.getData1().getWeal_desc());
            List<VipPrivilegeBean> list = (List<VipPrivilegeBean>) MyGsonUtils.fromJson(response.getData1().getVip_welfare(),
                    new TypeToken<List<VipPrivilegeBean>>() {
                    }.getType());
            adapter.setData(filterVipPrivilege(list));
        }

    }

    /**
     * Keeps the benefits whose status is non-zero, so statuses [1, 0, 2] keep the first and the
     * third. A null or empty list is returned as is, and a null list gives the adapter zero rows.
     */
    private List<VipPrivilegeBean> filterVipPrivilege(List<VipPrivilegeBean> list) {
        if (list != null && list.size() > 0) {
            List<VipPrivilegeBean> list1 = new ArrayList<>();
            for (VipPrivilegeBean bean : list) {
                int status = bean.getStatus();
                if (status != 0) {
                    list1.add(bean);

                }
            }
            return list1;
        }
        return list;
    }

    private class MyAdapter extends BaseAdapter {

        private List<VipPrivilegeBean> data;

        /**
         * One icon per benefit type, in type order: type n uses icons[n - 1].
         */
        int[] icons = new int[]{R.drawable.vip_icon_discount, R.drawable.vip_icon_birthday, R.drawable.vip_icon_reduce, R.drawable.vip_icon_ticket
                , R.drawable.vip_icon_integral, R.drawable.vip_icon_prerogative, R.drawable.vip_icon_gift};

        public void setData(List<VipPrivilegeBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            if (data != null) {
                return data.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_vip_privilege, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }
            VipPrivilegeBean bean = data.get(position);
            holder.titleTv.setText(bean.getTitle());
            holder.subTitleTv.setText(bean.getSub_title());
            // The length check skips types above 7, which leaves the image view as it was.
            if (icons.length > bean.getType() - 1) {
                holder.iv.setImageResource(icons[bean.getType() - 1]);
            }
            return convertView;
        }
    }

    class Holder {
        ImageView iv;
        TextView titleTv;
        TextView subTitleTv;

        public Holder(View convertView) {
            iv = (ImageView) convertView.findViewById(R.id.iv);
            titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            subTitleTv = (TextView) convertView.findViewById(R.id.subTitleTv);
        }
    }


    /**
     * buyBtn starts the purchase flow, vipCodeClick opens the member-code screen, and any other
     * view goes to the superclass.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buyBtn) {
            Intent intent = new Intent();
            intent.setClass(this, BuyVipActivity.class);
            startActivityForResult(intent, 1001);


        } else if (id == R.id.vipCodeClick) {
            // The code screen needs the stored response, so taps before the first successful reply
            // do nothing.
            if (response == null) {
                return;
            }
            Intent intent = new Intent(this, MyVipCodeActivity.class);
            // The code and dates come from getData() and the card URL, rebate, level title and
            // logo come from getData1(). The start time is update_time and the end time is
            // invalid_time.
            intent.putExtra("code", response.getData().getVip_no());
            intent.putExtra("codeUrl",response.getData1().getCard_url());
            intent.putExtra("rebate",response.getData1().getRebate());
            intent.putExtra("extra_title",response.getData1().getLevel_title());
            intent.putExtra("cardLogoUrl",response.getData1().getCard_logo());
            intent.putExtra("startTime",response.getData().getUpdate_time());
            intent.putExtra("endTime",response.getData().getInvalid_time());
            startActivity(intent);

        } else {
            super.onClick(v);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 1001 result refetches only when it carries a count above 0; a missing count reads as 0
        // and is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                if (data != null) {
                    long count = data.getLongExtra("count", 0);
                    if (count > 0) {
                        //购买成功，重新请求数据
                        getNetWork();
                    }
                }

            }
        }
    }
}
