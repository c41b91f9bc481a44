/*
 * Lays out a section's items as a single grid row inside a horizontal scroll view whose arrow
 * images are wired in the constructor. Binding sets the header, builds a fresh
 * HomeChildTypeAdapter, sizes the grid so each item takes a fraction of the screen width, and adds
 * top or bottom padding when the title or its desc is absent.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.view.common.ScrollListenerHorizontalScrollView;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.MyGridView;

public class SingleItemGridViewFunctionRowViewHolder extends OutDoorBaseHolder {
    public final MyGridView gridView;
    public final ImageView leftIv;
    public final ImageView rightIv;
    public final ScrollListenerHorizontalScrollView scrollView;
    /**
     * 11 dp converted to pixels, used as extra top and bottom padding of the grid.
     */
    private int spaceing;

    public SingleItemGridViewFunctionRowViewHolder(View itemView) {
        super(itemView);
        gridView = (MyGridView) itemView.findViewById(R.id.gridView);
        leftIv = (ImageView) itemView.findViewById(R.id.leftIv);
        rightIv = (ImageView) itemView.findViewById(R.id.rightIv);
        scrollView = (ScrollListenerHorizontalScrollView) itemView.findViewById(R.id.scrollView);
        scrollView.setLeftArrow(leftIv);
        scrollView.setRightArrow(rightIv);
        rootView.setTag(this);
        spaceing = DeviceUtils.dip2px(11f);
    }

    public void onBindViewHolder(final HomeTypeContent htc, SuperActivity context, RoundedCornersTransformation transformation) {
        setTitle(htc, context);
        final HomeChildTypeAdapter adapter = new HomeChildTypeAdapter(context);
        gridView.setAdapter(adapter);
        adapter.setRadius(htc.isSetRadius());
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        if (htc.getContent() != null) {
            int size = htc.getContent().size();
            int numOfRow = htc.getNumOfRow();
            // Type 33 forces three items per screen and a transparent background; a count of zero
            // falls back to four, which also keeps the division below from dividing by zero.
            if (htc.getType() == 33) {
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.TRANSPARENT);
                }
                numOfRow = 3;
            }
            if (numOfRow == 0) {
                numOfRow = 4;
            }
            // Each item gets the screen width minus the spacing, divided by numOfRow, and with one
            // column per item the whole row scrolls sideways; for example 1080 px, 20 px spacing
            // and 4 per screen give 265 px items, so 6 items make a 1590 px grid.
            int itemViewWidth = (DeviceUtils.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)) / numOfRow;
            layoutParams.width = itemViewWidth * size;
            gridView.setLayoutParams(layoutParams);
            gridView.setNumColumns(size);
        }
        // A missing title adds top padding; a missing title or an empty desc adds bottom padding.
        if (htc.getTitle() == null) {
            gridView.setPadding(gridView.getPaddingLeft(), spaceing, gridView.getPaddingRight(), gridView.getPaddingBottom());
        }
        if (htc.getTitle() == null || TextUtils.isEmpty(htc.getTitle().getDesc())) {
            gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), spaceing);
        }
        // The content is handed to the adapter last, after its radius and transformation are set.
        adapter.setTransformation(transformation);
        adapter.setHomeTypeContent(htc);
    }

}
