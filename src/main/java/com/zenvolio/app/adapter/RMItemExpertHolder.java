/*
 * Binds one recommended-person row of the right-hand menu: the name, a round avatar loaded with
 * Glide, and two click targets. Tapping the avatar opens a personal page for the "rid" read from
 * the item's JSON data. Tapping anywhere else on the row passes the item to the fragment's
 * selectSort, as the filter and sort rows do.
 */
package com.zenvolio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class RMItemExpertHolder extends RecyclerView.ViewHolder {


    protected CircleImageView avatar;
    protected TextView userNameTv;
    protected TextView labelTv;
    private View itemView;
    private View filterItem;

    public RMItemExpertHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;

        avatar = itemView.findViewById(R.id.avatar);
        userNameTv = itemView.findViewById(R.id.user_name_tv);
        labelTv = itemView.findViewById(R.id.tv_user_label);
        filterItem = itemView.findViewById(R.id.filterItem);
    }

    /**
     * Call this on every bind, because both listeners capture this recomd and replace the ones
     * left by the item the recycled holder showed before. recomd must be non-null, since getName
     * is called on it at once.
     */
    public void onBindViewHolder(final Context context, final RightMenuFragment fragment, final MapRecomd recomd) {
        userNameTv.setText(recomd.getName());

        // The image URL goes through transformImageUrl with 33 and 33 before loading, and the
        // placeholder shows until it arrives. Glide.with(fragment) ties the request to the
        // fragment's lifecycle, so the load stops when the fragment goes away.
        Glide.with(fragment).load(BaseUtils.transformImageUrl(recomd.getImg(),33,33)).placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(context))
                .into(avatar);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the data string is null or empty, an avatar tap does nothing.
                if(recomd != null && ! TextUtils.isEmpty(recomd.getData())){
                    try {
                        JSONObject data = new JSONObject(recomd.getData());
                        // optLong returns 0 when "rid" is absent or not numeric. For example,
                        // {"rid":"abc"} gives 0, so the rid > 0 check skips navigation.
                        long rid = data.optLong("rid");
                        if(rid > 0){
                            // The third argument is whether BaseApplication.getUserId_2() equals
                            // 1000 at the moment of the tap.
                            Intent intent = PersonalPageManager.newIntent(context,rid, BaseApplication.getUserId_2() == 1000l);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectSort(recomd);
            }
        });
    }
}
