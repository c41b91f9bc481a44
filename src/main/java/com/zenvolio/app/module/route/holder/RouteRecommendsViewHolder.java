/*
 * Binds one recommended Route into a card: its title, a summary of line count and days, its
 * locations joined into a path, a cover image sized to the screen width, and up to four tags.
 * Tapping the card opens RouteDetailActivity with the route id. bindHolder resets each view it
 * fills so a recycled card does not keep the previous route's data; when the holder has no tag
 * view, the tag row is left as it was.
 */
package com.zenvolio.app.module.route.holder;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.route.activity.RouteDetailActivity;
import com.zenvolio.app.module.route.bean.Route;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.view.tag.TagListView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RouteRecommendsViewHolder extends RecyclerView.ViewHolder {
    public final View root;
    public final TextView eventTheme;
    public final TextView eventStartTime;
    public final TextView commissionTv;
    public final TextView eventContent;
    public final LinearLayout llTag;
    public final TagListView tagListView;
    public final ImageView bgLayout;

    public RouteRecommendsViewHolder(View itemView) {
        super(itemView);
        this.root = itemView;
        eventTheme = (TextView) itemView.findViewById(R.id.event_theme);
        eventStartTime = (TextView) itemView.findViewById(R.id.event_starttime);
        bgLayout = (ImageView) itemView.findViewById(R.id.bg_layout);
        commissionTv = (TextView) itemView.findViewById(R.id.commissionTv);
        eventContent = (TextView) itemView.findViewById(R.id.event_content);
        llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        tagListView = (TagListView) itemView.findViewById(R.id.tagview);
    }

    public void bindHolder(final Route route, final SuperActivity activity, RoundedCornersTransformation transformation) {
        eventTheme.setText(route.getTitle());
        // The summary combines the size of the item list with the day count, so the item list must
        // not be null.
        eventContent.setText(route.getItemList().size() + "个线路/" + route.getDays() + "天行程");

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(activity, RouteDetailActivity.class);
                intent.putExtra("id", route.getId());
                activity.startActivity(intent);
            }
        });
        // Locations arrive as a JSON string array and are joined with "->", with no arrow after
        // the last one; e.g. ["A","B","C"] becomes "A->B->C". An empty or missing value leaves the
        // field blank.
        String locations = "";
        if(!TextUtils.isEmpty(route.getLocations())){
            List<String> locationList = MyGsonUtils.gson.fromJson(route.getLocations(),
                    new TypeToken<List<String>>(){}.getType());
            for (int i = 0; i < locationList.size(); i++) {
                locations += locationList.get(i);
                if(i < locationList.size() - 1){
                    locations += "->";
                }
            }
        }
        eventStartTime.setText(locations);
        // Requests the cover at screen width by two thirds of that width; e.g. 1080 pixels wide
        // asks for 1080 x 720.36.
        Glide.with(activity).load(BaseUtils.transformImageUrl(route.getCover(),
                BaseUtils.getScreenInfo(activity).widthPixels,
                BaseUtils.getScreenInfo(activity).widthPixels * 0.667f))
                .placeholder(R.color.default_img)
                .bitmapTransform(transformation)
                .into(bgLayout);

        if (tagListView != null) {
            tagListView.clearTag();
            tagListView.setDeleteMode(true);
            if (!TextUtils.isEmpty(route.getTags())) {
                String[] tags = route.getTags().split(",");
                // Splitting a string made only of commas gives an empty array (",," has length 0),
                // which hides the tag row.
                if (tags.length > 0) {
                    llTag.setVisibility(View.VISIBLE);
                    TagsUtils.getRandomColor(tags.length);
                    // Only the first four entries are considered; blank or whitespace-only entries
                    // are skipped and nothing replaces them, so fewer than four tags may show.
                    for (int i = 0; i <Math.min(4,tags.length); i++) {
                        if (!TextUtils.isEmpty(tags[i]) && !TextUtils.isEmpty(tags[i].trim())) {
                            // Only the part before the first '#' is displayed, e.g. "hiking#12"
                            // shows "hiking", and every tag uses the same grey.
                            tagListView.addTag(TagsUtils.createTag(tags[i].split("#")[0],Color.parseColor("#999999"), activity));
                        }
                    }
                } else {
                    llTag.setVisibility(View.GONE);
                }
            } else {
                llTag.setVisibility(View.GONE);
            }
        }
    }
}
