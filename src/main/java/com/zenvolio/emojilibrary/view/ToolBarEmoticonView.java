/*
 * Builds a horizontal row of category icons inside a scroll view. setData rebuilds the row from a
 * DotPage list, a click on an icon reports its page to the listener set with setEvent, and
 * setCurrentItem highlights the icon at an index. Icon order follows the list, so indexes passed
 * to setCurrentItem are list positions.
 */
package com.zenvolio.emojilibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.emojilibrary.fragment.EmoticonFragment;

import java.io.File;
import java.util.List;

/**
 * 表情面板底部的分类栏: 每个分类一个图标, 点击切到该分类的第一页
 */
public class ToolBarEmoticonView extends HorizontalScrollView {

    private LinearLayout container;
    private OnPageChangeEvent event;

    public ToolBarEmoticonView(Context context) {
        this(context, null);
    }

    public ToolBarEmoticonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        // A HorizontalScrollView holds one child, so all icons go into this LinearLayout.
        addView(container);
    }

    public void setData(List<EmoticonFragment.DotPage> pages) {
        // Each call rebuilds the whole row.
        container.removeAllViews();
        // Squares of 48 dp with one fifth of that as padding; for example, density 3.0 gives 144
        // px icons with 28 px padding.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int padding = size / 5;
        for (final EmoticonFragment.DotPage page : pages) {
            ImageView icon = new ImageView(getContext());
            icon.setPadding(padding, padding, padding, padding);
            // A file path takes priority over a resource id.
            if (page.getSrcPath() != null) {
                Glide.with(getContext()).load(new File(page.getSrcPath())).into(icon);
            } else {
                icon.setImageResource(page.getSrcId());
            }
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive before setEvent are ignored.
                    if (event != null) {
                        event.onClickPage(page);
                    }
                }
            });
            container.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    public void setEvent(OnPageChangeEvent event) {
        this.event = event;
    }

    public void setCurrentItem(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // An index outside the row clears every highlight.
            container.getChildAt(i).setBackgroundColor(i == index ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }

    public interface OnPageChangeEvent {
        void onClickPage(EmoticonFragment.DotPage page);
    }
}
