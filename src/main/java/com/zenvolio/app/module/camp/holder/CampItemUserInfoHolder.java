/*
 * Shows a camp's host header: a circular avatar, the camp name, host name, slogan and address.
 * Tapping the avatar opens the host's personal page, and tapping the location icon opens a map.
 * onBindViewHolder reads everything from a CampDetailBean. It uses the passed SuperFragment both
 * as Glide's lifecycle owner and to launch those activities.
 */
package com.zenvolio.app.module.camp.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

/**
 * 宿主信息holder
 */
public class CampItemUserInfoHolder extends RecyclerView.ViewHolder {
    public CampItemUserInfoHolder(View itemView) {
        super(itemView);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        bnbTitle = (TextView) itemView.findViewById(R.id.bnb_title);
        userNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
        userSignature = (TextView) itemView.findViewById(R.id.user_signature);
        locationIv = (ImageView) itemView.findViewById(R.id.locationIv);
        bnbAddress = (TextView) itemView.findViewById(R.id.bnb_address);
    }

    private CircleImageView avatar;
    private TextView bnbTitle;
    private TextView userNameTv;
    private TextView userSignature;
    private ImageView locationIv;
    private TextView bnbAddress;

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.holder_bnb_userinfo, viewGroup, false);
        return new CampItemUserInfoHolder(view);
    }

    /**
     * bean must be non-null and getAddress must not return null, because neither is checked before
     * use.
     */
    public void onBindViewHolder(final CampDetailBean bean,final SuperFragment fragment) {
        // The avatar URL is sized through transformImageUrl with 33 by 33 and cropped to a circle
        // by CircleCropTransformation. The avatar placeholder shows until the image loads.
        Glide.with(fragment)
                .load(BaseUtils.transformImageUrl(bean.getHostImg(), 33, 33))
                .placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(fragment.getActivity()))
                .into(avatar);
        bnbTitle.setText(bean.getName());
        userNameTv.setText(bean.getHostName());
        userSignature.setText("掌柜签名：" + bean.getSlogan());
        // Pipe characters are removed only for display; the map intent below still receives the
        // raw address with them.
        bnbAddress.setText(bean.getAddress().replace("|",""));
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a positive host id opens the personal page; with zero or a negative id the
                // tap does nothing.
                if(bean.getHostRid() > 0){
                    Intent intent = PersonalPageManager.newIntent(fragment.getActivity(),
                            bean.getHostRid());
                    fragment.startActivity(intent);
                }
            }
        });
        locationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be non-zero. A point exactly on the equator or the prime
                // meridian is therefore ignored, just like a missing location.
                if(bean.getLat() != 0 && bean.getLng() != 0){
                    Intent it = new Intent(fragment.getActivity(), MapShowActivity.class);
                    // MapShowActivity receives type 1, the coordinates and the unmodified address
                    // as extras.
                    it.putExtra("type", 1);
                    it.putExtra("lat", bean.getLat());
                    it.putExtra("lng", bean.getLng());
                    it.putExtra("address", bean.getAddress());
                    fragment.startActivity(it);
                }
            }
        });
    }
}
