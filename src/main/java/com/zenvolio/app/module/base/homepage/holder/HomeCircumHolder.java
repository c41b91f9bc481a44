/*
 * Binds a home-feed section that lays its child items out in a two-column grid. Each bind builds a
 * fresh HomeChildTypeAdapter and attaches it before setting its data. The section title, corner
 * transformation, radius flag and content are applied only when typeContent is not null; with
 * null, the grid stays on an empty adapter.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.view.View;
import android.widget.GridView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;

public class HomeCircumHolder extends OutDoorBaseHolder {
    public GridView gridView;

    public HomeCircumHolder(View itemView) {
        super(itemView);
        gridView = (GridView) itemView.findViewById(R.id.gridView);
    }


    public void onBindViewHolder(HomeTypeContent typeContent, final SuperActivity context, RoundedCornersTransformation transformation) {
        gridView.setNumColumns(2);
        // A new adapter is made on every bind, so nothing from an earlier section's data stays in
        // the grid.
        HomeChildTypeAdapter adapter = new HomeChildTypeAdapter(context);
        gridView.setAdapter(adapter);
        if (typeContent != null) {
            setTitle(typeContent, context);
            adapter.setTransformation(transformation);
            adapter.setRadius(typeContent.isSetRadius());
            adapter.setHomeTypeContent(typeContent);
        }
    }

}
