/*
 * Keeps a list of Tag objects in step with one child view per tag. The children are laid out left
 * to right, wrapping to a new line when the next one would pass the right edge. onMeasure and
 * onLayout walk the children with the same rule and spacing, so a change to one must be matched in
 * the other.
 */
package com.zenvolio.core.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行排列的标签组。非删除模式下点击标签切换选中并通知监听者；删除模式下标签只作展示
 */
public class TagListView extends ViewGroup {
    private final List<Tag> tags = new ArrayList<>();
    /**
     * Gap between tags and between lines, 6 dp in pixels.
     */
    private final int spacing;
    private boolean deleteMode;
    private OnTagClickListener onTagClickListener;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setDeleteMode(boolean deleteMode) {
        // Read only when a tag is clicked; existing views are not refreshed.
        this.deleteMode = deleteMode;
    }

    public void setTags(List<? extends Tag> list) {
        // Replaces the tags instead of appending; an empty list leaves the group empty.
        clearTag();
        for (Tag tag : list) {
            addTag(tag);
        }
    }

    public void clearTag() {
        tags.clear();
        removeAllViews();
    }

    public void addTag(final Tag tag) {
        tags.add(tag);
        final TagView tagView = new TagView(getContext());
        tagView.bind(tag);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode a click neither toggles the tag nor reaches the listener.
                if (deleteMode) return;
                tag.setChecked(!tag.isChecked());
                // Keeps the view's selected state equal to the tag's checked flag.
                tagView.setSelected(tag.isChecked());
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tagView, tag);
                }
            }
        });
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public List<Tag> getTags() {
        // Returns the live list; changing it does not add or remove views.
        return tags;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, every tag goes on one line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0, lineHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 puts a tag wider than the line on a line of its own, instead of leaving an
            // empty line before it.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + spacing;
            // x already includes a trailing gap, which is removed here. Example: with maxWidth
            // 200, spacing 6 and three tags 80 wide and 30 high, x runs 86, then 172, and the
            // third tag wraps. The height comes to 36 + 30 = 66 plus padding.
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width rather than the measure spec, and has no unbounded case, so tags
        // measured onto one line can still wrap here.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, offset by the left padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }
}
