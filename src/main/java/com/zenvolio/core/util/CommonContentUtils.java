/*
 * Applies CSS-like declaration strings to an Android TextView, and parses JSON text into a list of
 * CommonContent. setTextViewStyle asks createStyle to scan the strings by keyword into a Style,
 * then applies each Style field that is nonzero or non-empty: size in dip, parsed color, bold and
 * decoration paint flags, and skew for italics. getNumbers extracts the numeric value for size and
 * line height.
 */
package com.zenvolio.core.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.zenvolio.core.bean.CommonContent;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonContentUtils {

    /**
     * 设置TextView的 样式
     */
    public static void setTextViewStyle(List<String> list, TextView tv) {
        // createStyle returns null for a null or empty list, and in that case the TextView is left
        // unchanged.
        Style s = createStyle(list);
        if (s != null && tv!=null) {
            if (s.getFontSize() > 0) {
                // The number is used as dip regardless of its unit, so "font-size: 14px" gives 14
                // dip.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, s.getFontSize());
            }
            if (!TextUtils.isEmpty(s.getColor())) {
                // Color.parseColor accepts forms such as "#333333" or "red" and throws
                // IllegalArgumentException on other strings.
                tv.setTextColor(Color.parseColor(s.getColor()));
            }
            if (s.getFontWeight() > 0) {
                // OR-ing keeps the paint's existing flags; any font-weight declaration sets fake
                // bold, whatever its value.
                tv.getPaint().setFlags(tv.getPaint().getFlags() | s.getFontWeight());
            }
            if (s.isFontStyle()) {
                // A negative skew slants glyphs rightward to imitate italics.
                tv.getPaint().setTextSkewX(-0.5f);
            }
            if (s.getTextDecoration() > 0) {
                tv.getPaint().setFlags(tv.getPaint().getFlags() | s.getTextDecoration());
            }
        }
    }

    /**
     * 获取样式
     */
    private static Style createStyle(List<String> list) {
        if (list!=null && list.size()>0) {
            Style style = new Style();
            for (String s :
                    list) {
                // Each string sets at most one property, tested in this order, so a string
                // containing both "text-decoration" and "color" goes to the color branch.
                if (s.contains("font-size")) {   //获取字体大小
                    style.setFontSize(getNumbers(s));
                }else if (s.contains("line-height")) {
                    style.setLineHeight(getNumbers(s));
                } else if (s.contains("font-weight")) { //设置字体加粗
                    style.setFontWeight(Paint.FAKE_BOLD_TEXT_FLAG);
                } else if (s.contains("font-style")) { //设置字体斜体倾斜
                    style.setFontStyle(true);
                } else if (s.contains("color")) { //获取字体颜色
                    // "color: #333;" splits into "color" and " #333;", which yields "#333".
                    String[] strList = s.split(":");
                    if (strList.length > 1) {
                        String color = strList[1].replace(";", "").trim();
                        style.setColor(color);
                    }
                } else if (s.contains("text-decoration")) { //获取字体装饰
                    String[] strList = s.split(":");
                    if (strList.length > 1) {
                        String textDecoration = strList[1];
                        // The value is not trimmed, but contains() still matches it with
                        // surrounding spaces.
                        if (textDecoration.contains("underline")) {
                            style.setTextDecoration(Paint.UNDERLINE_TEXT_FLAG);
                        } else if (textDecoration.contains("line-through")) {
                            style.setTextDecoration(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    }
                }
            }
            // Properties not declared keep 0, false or null, which setTextViewStyle treats as
            // leave unchanged.
            return style;
        }
        return null;
    }

    /**
     * 从一个字符串中取出第一个数字（小数四舍五入取整），没有数字时为 0
     */
    public static int getNumbers(String content) {
        // Matches an optional integer part, optional dot, then digits; "13.6px" yields "13.6",
        // rounded to 14, and ".5" rounds to 1; a minus sign is not captured.
        Pattern pattern = Pattern.compile("[0-9]*\\.?[0-9]+");
        Matcher matcher = pattern.matcher(content);
        return matcher.find() ? Math.round(Float.parseFloat(matcher.group())) : 0;
    }

    //文本样式
    static class Style {

        /**
         * These names map fields to hyphenated keys only when Gson serializes a Style; createStyle
         * fills fields through setters.
         */
        @SerializedName("font-size")
        private int fontSize; //字体大小
        @SerializedName("font-weight")
        private int fontWeight;  //字体加粗
        @SerializedName("font-style")
        private boolean fontStyle; //字体倾斜
        @SerializedName("text-decoration")
        private int textDecoration;//字体装饰
        private String color;//字体颜色
        @SerializedName("line-height")
        private int lineHeight;//行高

        public Style() {
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public void setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
        }

        public int getFontWeight() {
            return fontWeight;
        }

        public void setFontWeight(int fontWeight) {
            this.fontWeight = fontWeight;
        }

        public boolean isFontStyle() {
            return fontStyle;
        }

        public void setFontStyle(boolean fontStyle) {
            this.fontStyle = fontStyle;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getTextDecoration() {
            return textDecoration;
        }

        public void setTextDecoration(int textDecoration) {
            this.textDecoration = textDecoration;
        }
    }

    /**
     * 把内容解析为通用实体列表
     */
    public static ArrayList<CommonContent> getItemsFromContent(String content) {
        // Null or empty content returns null rather than an empty list; the TypeToken keeps the
        // element type for Gson despite erasure.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return MyGsonUtils.fromJson(content, new TypeToken<ArrayList<CommonContent>>() {}.getType());
    }

}
