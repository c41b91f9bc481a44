/*
 * Binds a section as a single clickable image taken from its first content item. The title is set
 * through the base holder. A root view click dispatches item 0's action through
 * ProtocolHandleManager.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.List;

public class HomeShopSortViewHolder extends OutDoorBaseHolder {
    public final ImageView imageView;

    public HomeShopSortViewHolder(View containerView) {
        super(containerView);
        imageView = (ImageView) containerView.findViewById(R.id.imageView);
    }

    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context){
        setTitle(htc, context);
        final List<HomeItemContent> contents = htc.getContent();
        // The listener is set before the empty check, so each bind replaces the previous listener.
        // With no content, a click does nothing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(contents == null || contents.size() <= 0) return;
                ProtocolHandleManager.handleEvent(context, contents.get(0).getAction());
            }
        });

        // With null or empty content, no image is loaded and imageView keeps its earlier picture.
        if(contents == null || contents.size() <= 0) return;
        HomeItemContent itemContent = contents.get(0);
        Glide.with((Activity) context).load(itemContent.getImage()).placeholder(R.color.default_img)
                .centerCrop().into(imageView);
    }
}
