/*
 * Binds a home section's items into a row of equal-width text chips. Each bind clears the row,
 * builds one TextView per item and wires its tap to ProtocolHandleManager with that item's action.
 * The container is found once at construction and reused for every bind.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

/**
 * Route filter: one chip for each item of the section, in order; a tap runs the item's action
 * (a route list with that filter).
 */
public class HomeRouteFilterHolder extends OutDoorBaseHolder {

    private final LinearLayout filterContainer;

    public HomeRouteFilterHolder(View containerView) {
        super(containerView);
        // The layout must hold R.id.filter_container as a LinearLayout, or the cast throws
        // ClassCastException.
        filterContainer = (LinearLayout) containerView.findViewById(R.id.filter_container);
    }

    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context, RoundedCornersTransformation transformation) {
        // Cleared first so a reused holder keeps no chips from an earlier section, even when the
        // new content is null.
        filterContainer.removeAllViews();
        if (htc.getContent() == null) {
            return;
        }
        // 8 dp in pixels; with a density of 2.625 this is 21.0, and the int cast truncates any
        // fraction.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (final HomeItemContent item : htc.getContent()) {
            TextView chip = new TextView(context);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(padding, padding, padding, padding);
            chip.setText(item.getTitle());
            // item and context are final so that the anonymous listener can capture them; each
            // chip acts on its own item, not on the last one.
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProtocolHandleManager.handleEvent(context, item.getAction());
                }
            });
            // Width 0 with weight 1 shares the row equally, so three chips each take a third.
            filterContainer.addView(chip, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
