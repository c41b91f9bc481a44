/*
 * Binds a business block (event, club or homestay) in the trip edit list. The content shows as a
 * collapsible panel under an inherited type header. showView stores the activity and row position,
 * sets the panel from the inherited expanded flag, and parses the JSON content. The click handler
 * sends the user to the matching screen or dialog. Tapping the ivShow toggle writes this row's
 * position into the adapter and rebinds.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.dialog.ClubDetailDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家结构
 */
public class TripBusinessHolder extends TripTypeHolder {

    private View llContentBusiness;
    private ImageView ivPicture;
    private TextView tvTitle, tvDesc;
    private LocationTripEditActivity context;
    /**
     * Both fields are set on each bind and read by the click handlers, so a tap uses the latest
     * bound values.
     */
    private int type, position;

    public TripBusinessHolder(View itemView) {
        super(itemView);

        tvType.setText("商家类型");
        llContentBusiness = itemView.findViewById(R.id.llContentBusiness);
        ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
    }

    /**
     * Must be called before the ivShow toggle is tapped, since onClick reads the context and
     * position stored here.
     */
    public void showView(final LocationTripEditActivity context, TripSiteContent tripSiteContent, int position) {
        this.context = context;
        this.position = position;
        if (isShowContent) {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
            llContentBusiness.setVisibility(View.VISIBLE);
        } else {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
            llContentBusiness.setVisibility(View.GONE);
        }

        String typeStr = "";
        try {
            final JSONObject jsonObject = new JSONObject(tripSiteContent.getContent());
            final String title = jsonObject.optString("title");
            final String image = jsonObject.optString("image");
            final String desc = jsonObject.optString("desc");
            // Missing subType gives 0, which leaves the type label empty and makes the panel click
            // do nothing.
            type = jsonObject.optInt("subType");

            if (type == 1){
                typeStr = "活动";
            } else if (type == 2) {
                typeStr = "俱乐部";
            } else if (type == 3) {
                typeStr = "民宿";
            }
            llContentBusiness.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field rather than a local, so it matches the most recent bind of
                    // this holder. Type 1 opens the event screen, type 2 shows a club dialog, and
                    // type 3 opens the homestay detail, each using the JSON "key".
                    if (type == 1) {
                        String key = jsonObject.optString("key");
                        Intent intent = new Intent(context, EventInfoActivity.class);
                        intent.putExtra("id", Long.parseLong(key));
                        intent.putExtra("extra_title", jsonObject.optString("title"));
                        context.startActivity(intent);
                    } else if (type == 2) {
                        String key = jsonObject.optString("key");
                        new ClubDetailDialog(context, title, desc, image, key).show();
                    } else if (type == 3) {
                        BNBDetailActivity.startActivity(Long.parseLong(jsonObject.optString("key")), context);
                    }
                }
            });
            // The type label is wrapped in parentheses in the inherited count view, for example
            // "(label)", or "()" for an unknown type.
            tvContentCount.setText("(" + typeStr + ")");

            tvTitle.setText(title);
            tvDesc.setText(desc);
            Glide.with(context).load(image).centerCrop()
                    .placeholder(R.color.default_img).into(ivPicture);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the inherited expand toggle after the parent class handles the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivShow:
                if (isShowContent) {
                    // -1 clears the stored expanded position when this row is already open;
                    // otherwise this row's position is stored. The full rebind then applies it to
                    // every visible row.
                    context.getAdapter().setShowContentPosition(-1);
                } else {
                    context.getAdapter().setShowContentPosition(position);
                }
                context.getAdapter().notifyDataSetChanged();
                break;
        }
    }
}
