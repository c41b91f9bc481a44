/*
 * Binds a read-only preview card for a business block (event, club or homestay) from its JSON
 * content. The card shows title, description, image and a type label. Tapping the whole card opens
 * the matching event screen, club dialog or homestay detail.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.dialog.ClubDetailDialog;
import com.zenvolio.core.activity.SuperActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家结构
 */
public class TripBusinessPreviewHolder extends RecyclerView.ViewHolder {

    private ImageView ivPicture;
    private TextView tvTitle, tvDesc, tvType;
    private SuperActivity superActivity;
    /**
     * Resolved on each bind and read later by the card's click handler.
     */
    private int type;

    public TripBusinessPreviewHolder(View itemView) {
        super(itemView);

        ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
        tvType = (TextView) itemView.findViewById(R.id.tvType);
    }

    public void showView(final SuperActivity context, TripSiteContent tripSiteContent) {
        this.superActivity = context;
        try {
            final JSONObject jsonObject = new JSONObject(tripSiteContent.getContent());
            final String title = jsonObject.optString("title");
            final String image = jsonObject.optString("image");
            final String desc = jsonObject.optString("desc");
            type = jsonObject.optInt("subType");
            // When subType is absent or 0, the "type" key is used instead, so either field can
            // carry the business type.
            if (type == 0) {
                type = jsonObject.optInt("type");
            }

            // The whole card is clickable; a type outside 1 to 3 leaves the tap with no effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        String id = jsonObject.optString("key");
                        Intent intent = new Intent(context, EventInfoActivity.class);
                        intent.putExtra("id", Long.parseLong(id));
                        intent.putExtra("extra_title", jsonObject.optString("title"));
                        context.startActivity(intent);
                    } else if (type == 2) {
                        String id = jsonObject.optString("key");
                        new ClubDetailDialog(context, title, desc, image, id).show();
                    } else if (type == 3) {
                        BNBDetailActivity.startActivity(Long.parseLong(jsonObject.optString("key")), context);
                    }
                }
            });

            // For any other type the label is left unchanged from its previous bind.
            switch (type) {
                case 1:
                    tvType.setText("活动");
                    break;
                case 2:
                    tvType.setText("俱乐部");
                    break;
                case 3:
                    tvType.setText("民宿");
                    break;
            }

            tvTitle.setText(title);
            tvDesc.setText(desc);
            Glide.with(context).load(image).centerCrop().
                    placeholder(R.color.default_img).into(ivPicture);
        } catch (JSONException e) {
            // Invalid JSON leaves the card showing its previous values and any earlier click
            // handler.
            e.printStackTrace();
        }
    }
}
