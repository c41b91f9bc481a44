/*
 * Holds the items a WheelView shows, together with the text style it draws them with. Sizes are
 * stored as pixels, converted once from sp and dp at construction, so later setters must be given
 * pixels.
 */
package com.zenvolio.core.view.wheels.adapters;

import android.content.Context;

/**
 * WheelView 的数据：一组条目及其文字样式（字号、行高为像素）
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;
    private int textSize;
    private int textColor = 0xFF333333;
    private int textMinHeight;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
        // Default 16 sp; for example, scaledDensity 3.0 gives 48 px.
        this.textSize = (int) (16 * context.getResources().getDisplayMetrics().scaledDensity);
        // Minimum row height of 40 dp; WheelView uses the larger of this and twice the text size.
        this.textMinHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public int getItemsCount() {
        // A null array counts as empty.
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // An out-of-range index gives an empty string instead of throwing; items pass through
        // String.valueOf, so a null item shows as "null".
        return index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : "";
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextMinHeight() {
        return textMinHeight;
    }

    public void setTextMinHeight(int textMinHeight) {
        this.textMinHeight = textMinHeight;
    }
}
