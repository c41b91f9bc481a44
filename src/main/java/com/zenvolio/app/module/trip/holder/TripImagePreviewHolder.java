/*
 * Shows a read-only vertical list of a trip section's images. showView parses the content's
 * "images" JSON array, and initView clears the layout and inflates one preview per URL, loading
 * each with Glide. Tapping a preview opens the multi-image viewer at that index, and the last
 * preview gets a bottom margin.
 */
package com.zenvolio.app.module.trip.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripImagePreviewHolder extends RecyclerView.ViewHolder {

    private LinearLayout ll;
    private LayoutInflater layoutInflater;
    private Activity context;
    private String[] images;

    public TripImagePreviewHolder(View itemView) {
        super(itemView);
        ll = (LinearLayout) itemView.findViewById(R.id.ll);
    }

    public void showView(Activity context, TripSiteContent tripSiteContent) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(tripSiteContent.getContent());
            JSONArray array = jsonObject.optJSONArray("images");
            // A missing "images" key gives a zero-length array, so initView only clears the
            // layout.
            if (array == null) array = new JSONArray();
            images = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                images[i] = array.optString(i);
            }
            initView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Clearing first stops a rebound holder from stacking previews on top of the old ones.
        ll.removeAllViews();
        for (int i = 0; i < images.length; i++) {
            // Inflated with no parent, so the view has no layout params until addView has run.
            View view = layoutInflater.inflate(R.layout.trip_holder_item_image_style_preview, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.ivPicture);
            // Each listener captures its own copy of the index.
            final int position = i;
            Glide.with(context).load(images[i]).placeholder(R.color.default_img).into(imageView);
            ll.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUtils.viewMultiImage(context, images, images, position, false);
                }
            });
            // The margin is applied after addView, once the LinearLayout has given the view its
            // layout params.
            if (i == images.length - 1) {
                ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin = DeviceUtils.dip2px(13.33f);
            }
        }

    }
}
