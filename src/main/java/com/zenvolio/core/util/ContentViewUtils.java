/*
 * Builds a rich-text body inside a LinearLayout by parsing the content string through
 * CommonContentUtils and appending one view per item, in order. Type 2 items become TextViews and
 * type 3 items become ImageViews loaded by Glide; other types and items without content are
 * skipped. Views are only appended, so calling this twice on the same container shows the body
 * twice.
 */
package com.zenvolio.core.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.CommonContent;

import java.util.List;

/**
 * 把图文内容（CommonContent 的 JSON 列表：2 文字，3 图片）逐段加到容器中
 */
public class ContentViewUtils {

    public static void initView(Activity activity, LinearLayout container, String content) {
        List<CommonContent> items = CommonContentUtils.getItemsFromContent(content);
        if (items == null) return;
        // At density 3.0 this is (int)(13.3 * 3 + 0.5) = 40 px. It serves as the text's side and
        // bottom padding and as the image's bottom margin.
        int padding = DeviceUtils.dip2px(13.3f);
        for (CommonContent item : items) {
            if (item.getContent() == null) continue;
            if (item.getType() == 2) {
                TextView textView = new TextView(activity);
                textView.setTextColor(activity.getResources().getColor(R.color.new_black));
                textView.setText(item.getContent().getCon());
                textView.setPadding(padding, 0, padding, padding);
                container.addView(textView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (item.getType() == 3) {
                ImageView imageView = new ImageView(activity);
                int w = DeviceUtils.getScreenWidth();
                // Images are 60% of the screen width tall, for example 648 px on a 1080 px screen.
                // The same width and height are passed to transformImageUrl.
                int h = (int) (0.6 * w);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                params.bottomMargin = padding;
                container.addView(imageView, params);
                Glide.with(activity).load(BaseUtils.transformImageUrl(item.getContent().getCon(), w, h))
                        .placeholder(R.color.default_img).centerCrop().into(imageView);
            }
        }
    }
}
