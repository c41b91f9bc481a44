/*
 * Binds a HomeTypeContent block into a horizontally scrolling grid with up to two tail images
 * beneath it. The grid gets one column per content item, and each column is a quarter of the
 * screen wide, so more than four items overflow and scroll. The scroll view is given the left and
 * right arrow views at construction. Tail images open their item's action through
 * ProtocolHandleManager when clicked.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.view.common.AnimationRatioImageView;
import com.zenvolio.app.view.common.ScrollListenerHorizontalScrollView;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.MyGridView;

public class HomeGridDiffHolder extends OutDoorBaseHolder{
    public final MyGridView gridView;
    public final ImageView leftIv;
    public final ImageView rightIv;
    public final ScrollListenerHorizontalScrollView scrollView;
    private final View layoutBottom;
    private final AnimationRatioImageView oneItem;
    private final AnimationRatioImageView twoItem;
    /**
     * Extra padding of 11 dp, converted to pixels once in the constructor and used when the title
     * or its description is absent.
     */
    private int spaceing;

    public HomeGridDiffHolder(View convertView) {
        super(convertView);
        gridView = (MyGridView)convertView.findViewById(R.id.gridView);
        leftIv = (ImageView) convertView.findViewById(R.id.leftIv);
        rightIv = (ImageView) convertView.findViewById(R.id.rightIv);
        scrollView = (ScrollListenerHorizontalScrollView) convertView.findViewById(R.id.scrollView);
        layoutBottom = convertView.findViewById(R.id.layout_bottom);
        oneItem = (AnimationRatioImageView) convertView.findViewById(R.id.one_item);
        twoItem = (AnimationRatioImageView) convertView.findViewById(R.id.two_item);
        scrollView.setLeftArrow(leftIv);
        scrollView.setRightArrow(rightIv);
        // The holder is stored as the root view's tag so code holding only the view can get back
        // to it.
        rootView.setTag(this);
        spaceing = DeviceUtils.dip2px(11f);
    }

    public void onBindViewHolder(HomeTypeContent homeTypeContent , SuperActivity context, DisplayMetrics displayMetrics,RoundedCornersTransformation transformation){
        setTitle(homeTypeContent,context);
        // A fresh adapter is created and attached on every bind, and then given the transformation
        // and data below.
        HomeChildTypeAdapter adapter = new HomeChildTypeAdapter(context);
        gridView.setAdapter(adapter);
        ViewGroup.LayoutParams params=gridView.getLayoutParams();
        // When content is null, the grid keeps whatever width and column count the view already
        // had.
        if (homeTypeContent.getContent() != null) {
            int numColumns = homeTypeContent.getContent().size();
            // The division happens before the multiplication. On a 1080 px screen, 6 items give
            // 270 * 6 = 1620 px, which is wider than the screen and so scrolls.
            params.width = displayMetrics.widthPixels / 4 * numColumns;
            gridView.setLayoutParams(params);
            gridView.setNumColumns(numColumns);
        }
        // With no title, top padding is added. With no title or an empty description, bottom
        // padding is added as well, so both can apply.
        if (homeTypeContent.getTitle() == null) {
            gridView.setPadding(gridView.getPaddingLeft(),spaceing,gridView.getPaddingRight(),gridView.getPaddingBottom());
        }
        if(homeTypeContent.getTitle() == null || TextUtils.isEmpty(homeTypeContent.getTitle().getDesc())){
            gridView.setPadding(gridView.getPaddingLeft(),gridView.getPaddingTop(),gridView.getPaddingRight(),spaceing);
        }
        adapter.setTransformation(transformation);
        adapter.setHomeTypeContent(homeTypeContent);
        // Both tail views are reset first so a reused holder never shows stale images. INVISIBLE
        // keeps their space when only one tail item exists.
        oneItem.setVisibility(View.INVISIBLE);
        twoItem.setVisibility(View.INVISIBLE);
        if(homeTypeContent.getTailContent()!=null && homeTypeContent.getTailContent().size() > 0){
            layoutBottom.setVisibility(View.VISIBLE);
            // With one tail item only oneItem is shown. A second item fills twoItem, and any
            // further items are ignored.
            setData(homeTypeContent.getTailContent().get(0),context,oneItem);
            if(homeTypeContent.getTailContent().size() > 1){
                setData(homeTypeContent.getTailContent().get(1),context,twoItem);
            }
        }else{
            layoutBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the view, loads the image center-cropped into it, and wires the click to the item's
     * action.
     */
    private void setData(final HomeItemContent homeItemContent, final SuperActivity context, AnimationRatioImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with((Activity)context)
                .load(homeItemContent.getImage())
                .placeholder(R.color.default_img)
                .centerCrop()
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context, homeItemContent.getAction());
            }
        });
    }
}
