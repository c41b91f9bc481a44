/*
 * Renders one track row and opens its detail screen on tap. showData stores the item and activity
 * and fills in the title, date, distance, marker count and start-to-end text. It then loads the
 * poster through Glide with the given corner transformation. onClick uses the stored item's id to
 * start TrackDetailActivity.
 */
package com.zenvolio.app.module.ai.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.ai.activity.TrackDetailActivity;
import com.zenvolio.app.module.ai.bean.TrackListItem;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.CommonDateUtils;

public class TrackListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Activity activity;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvInfo;
    private TextView tvRoute;
    private ImageView ivPoster;
    /**
     * Set by showData. onClick needs both this and the activity, so a row must be bound before it
     * is tapped.
     */
    private TrackListItem item;

    public TrackListItemHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
        tvRoute = (TextView) itemView.findViewById(R.id.tvRoute);
        ivPoster = (ImageView) itemView.findViewById(R.id.ivPoster);
        itemView.setOnClickListener(this);
    }

    public void showData(TrackListItem data, Activity activity, RoundedCornersTransformation transformation) {
        item = data;
        this.activity = activity;
        tvTitle.setText(data.getTitle());
        tvTime.setText("发布于" + CommonDateUtils.YMD_FORMAT.format(data.getCreateTime()));
        // Mileage is divided by 1000 and cut to a whole number, so 12345 gives 12 and 999 gives 0
        // in the kilometre figure.
        tvInfo.setText("全程" + (int) (data.getMileage() / 1000.0) + "公里,共" + data.getPointCount() + "处标记点");
        tvRoute.setText(data.getStart() + "->" + data.getEnd());
        // The placeholder colour shows until the poster image has loaded.
        Glide.with(activity).load(data.getImage()).placeholder(R.color.default_img).bitmapTransform(transformation).into(ivPoster);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, TrackDetailActivity.class);
        intent.putExtra("id", item.getId());
        activity.startActivity(intent);
    }
}
