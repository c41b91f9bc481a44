/*
 * Binds a BnbDetailBean into the header row inside a SuperFragment, showing the host avatar,
 * title, host name, signature and address. Glide loads the avatar with a circular crop at a
 * requested size of 33 by 33. Two click handlers open the host's personal page or a map screen,
 * and each acts only when the bean carries the data it needs. The fragment passed in both scopes
 * the image load and starts those activities.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

public class BnbItemUserInfoHolder extends RecyclerView.ViewHolder {
    private CircleImageView avatar;
    private TextView bnbTitle;
    private TextView userNameTv;
    private TextView userSignature;
    private ImageView locationIv;
    private TextView bnbAddress;

    public BnbItemUserInfoHolder(View view) {
        super(view);
        avatar = (CircleImageView) view.findViewById(R.id.avatar);
        bnbTitle = (TextView) view.findViewById(R.id.bnb_title);
        userNameTv = (TextView) view.findViewById(R.id.user_name_tv);
        userSignature = (TextView) view.findViewById(R.id.user_signature);
        locationIv = (ImageView) view.findViewById(R.id.locationIv);
        bnbAddress = (TextView) view.findViewById(R.id.bnb_address);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_bnb_userinfo, parent, false);
        return new BnbItemUserInfoHolder(view);
    }

    public void onBindViewHolder(final BnbDetailBean bean, final SuperFragment fragment) {
        Glide.with(fragment).load(BaseUtils.transformImageUrl(bean.getHostImg(), 33f, 33f)).
                placeholder(R.drawable.placeholder_avatar126).bitmapTransform(new CircleCropTransformation(fragment.getActivity())).into(avatar);
        bnbTitle.setText(bean.getName());
        userNameTv.setText(bean.getHostName());
        userSignature.setText("掌柜签名：" + bean.getSlogan());
        // Every "|" in the address is removed for display, while the map intent below still
        // receives the unmodified address.
        bnbAddress.setText(bean.getAddress().replace("|", ""));
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the host id is zero or below, a tap on the avatar does nothing.
                if (bean.getHostRid() > 0) {
                    Intent intent = PersonalPageManager.newIntent(fragment.getActivity(), bean.getHostRid());
                    fragment.startActivity(intent);
                }
            }
        });
        locationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either latitude or longitude is exactly 0.0 the tap does nothing; otherwise
                // MapShowActivity receives type 1, both coordinates and the raw address as extras.
                if (bean.getLat() != 0.0 && bean.getLng() != 0.0) {
                    Intent i = new Intent(fragment.getActivity(), MapShowActivity.class);
                    i.putExtra("type", 1);
                    i.putExtra("lat", bean.getLat());
                    i.putExtra("lng", bean.getLng());
                    i.putExtra("address", bean.getAddress());
                    fragment.startActivity(i);
                }
            }
        });
    }
}
