/*
 * Turns plain strings into styled, clickable Spanned text by scanning them with regular
 * expressions and attaching spans. Each public builder wraps the text in a SpannableString and
 * marks URLs, #subject# tags or a user name in place. Where actions are wanted, it then copies the
 * result into a SpannableStringBuilder so filterAction can swap each <a>JSON</a> block for its
 * display text. That step runs last because it changes the text length, which a SpannableString
 * cannot do. Taps start activities or go to ProtocolHandleManager, and most click handlers ignore
 * the tap that ends a long press.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils {

    public static Spanned getSubjectSpanned(String text, SuperActivity activity) {
        SpannableString spannableString = new SpannableString(text);
        filterSubject(activity, spannableString);
        SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append(spannableString);
        return spb;
    }

    /**
     * Subject spans carry the circle values so a tapped tag opens the feed list with those circle
     * extras; the two-argument overload passes 0, 0 and null.
     */
    public static Spanned getFeedSpanned(String text, SuperActivity activity, long circleId, int circleRole, String circleLogo) {
        SpannableString spannableString = new SpannableString(text);
        filterUrl(activity, spannableString);
        filterSubject(activity, spannableString, circleId, circleRole, circleLogo);
        SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append(spannableString);
        // With isFeed true, each action's text gets a "* " prefix, and that star is drawn as the
        // feed link icon.
        filterAction(activity, spb, true);
        return spb;
    }

    public static Spanned getFeedSpanned(String text, SuperActivity activity) {
        return getFeedSpanned(text, activity, 0L, 0, null);
    }

    public static Spanned getSpanned(String text, String userName, long rid, SuperActivity activity) {
        SpannableString spannableString = new SpannableString(text);

        filterAtContact(activity, spannableString, userName,  rid);
        filterUrl(activity, spannableString);
        SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append(spannableString);
        filterAction(activity, spb, true);
        return spb;
    }

    public static Spanned getSpannedComment(String text, String userName, long rid) {
        StringBuffer sb = new StringBuffer();
        // For text "hi" and userName "Ann" this builds "回复 Ann :hi". The space after the name lets
        // filterAtContact find the token "Ann " and link it. The application context is used here,
        // so PersonSpan relies on its new-task flag.
        sb.append("回复 ").append(userName).append(" :").append(text);

        SpannableString spannableString = new SpannableString(sb.toString());
        filterAtContact(BaseApplication.getContext(), spannableString, userName, rid);
        return spannableString;
    }

    public static Spanned getChatSpanned(String text){
        return (getChatUrlSpanned(text, BaseApplication.getContext()));
    }

    public static Spanned getChatSpanned(String text, int colorResId){
        return (getChatUrlSpanned(text, BaseApplication.getContext(), colorResId));
    }

    public static Spanned getChatOperateSpanned(String text, SuperActivity activity, int colorResId){
        SpannableString spannableString = new SpannableString(text);
        filterUrl(activity, spannableString, colorResId);
        SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append(spannableString);
        // False keeps each action's text as it is, with no star icon.
        filterAction(activity, spb, false);
        return spb;
    }

    public static Spanned getChatUrlSpanned(String text, Context context){
        SpannableString spannableString = new SpannableString(text);
        filterUrl(context, spannableString);
        return spannableString;
    }

    public static Spanned getChatUrlSpanned(String text, Context context, int colorResId){
        SpannableString spannableString = new SpannableString(text);
        filterUrl(context, spannableString, colorResId);
        return spannableString;
    }

    /**
     * Tokens are runs of 1 to 30 non-space characters ending in one whitespace character. Only the
     * first token whose trimmed text equals the trimmed userName is linked, and the span includes
     * its trailing space.
     */
    private static void filterAtContact(Context context, SpannableString spannableString, String userName, long rid) {
        Pattern pattern = Pattern.compile("[^\\s]{1,30}?\\s");
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String str = matcher.group();
            if (str.trim().equals(userName.trim())) {
                spannableString.setSpan(new PersonSpan(context, rid), matcher.start(), matcher
                        .end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
        }
    }

    /**
     * Each pair of hashes with text between them is linked: "a #Cats# b" links "#Cats#". In
     * "#a#b#" only "#a#" is linked, because the matcher resumes after the closing hash.
     */
    private static void filterSubject(Context context, SpannableString spannableString, long circleId, int circleRole, String circleLogo) {
        Pattern pattern = Pattern.compile("#[^#]+#");
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String subject = matcher.group();
            spannableString.setSpan(new SubjectSpan(context, subject, circleId, circleRole, circleLogo), matcher.start(), matcher
                    .end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void filterSubject(Context context, SpannableString spannableString) {
        filterSubject(context, spannableString, 0L, 0, null);
    }

    private static void filterUrl(Context context, SpannableString spannableString) {
        Pattern pattern = Pattern.compile("(http:|https:)//[A-Za-z0-9\\._\\?%&+\\-=/#:,]*");
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String url = matcher.group();
            spannableString.setSpan(new UrlSpan(context, url), matcher.start(), matcher
                    .end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Same matching, but the link is drawn in the given color resource instead of the default
     * blue.
     */
    private static void filterUrl(Context context, SpannableString spannableString, int colorResId) {
        Pattern pattern = Pattern.compile("(http:|https:)//[A-Za-z0-9\\._\\?%&+\\-=/#:,]*");
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String url = matcher.group();
            spannableString.setSpan(new UrlSpan(context, url, colorResId), matcher.start(), matcher
                    .end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Replaces each <a>JSON</a> block with the action's p value and recurses on the new string
     * until no block is left. String.replace swaps every identical copy of the matched block at
     * once. The reluctant group stops at the first </a> and can span line breaks.
     */
    public static String removeOperateTagsWithLink(String content){
        Pattern pattern = Pattern.compile("<a>([\\s\\S]*?)</a>");
        Matcher matcher = pattern.matcher(content);
        if(matcher.find()) {
            OperateAction action = MyGsonUtils.gson.fromJson(matcher.group(1), OperateAction.class);
            content = content.replace(content.substring(matcher.start(), matcher.end()), action.getP());
            content = removeOperateTagsWithLink(content);
        }
        return content;
    }

    /**
     * Same scan in a loop, substituting each action's con text. The matcher keeps walking the
     * unmodified input, so a repeated identical block is simply replaced again with no further
     * effect.
     */
    public static String removeOperateTags(String content){
        Pattern pattern = Pattern.compile("<a>([\\s\\S]*?)</a>");
        Matcher matcher = pattern.matcher(content);
        while(matcher.find()) {
            OperateAction action = MyGsonUtils.gson.fromJson(matcher.group(1), OperateAction.class);
            content = content.replace(matcher.group(), action.getCon());
        }
        return content;
    }

    /**
     * Handles one block per call and then recurses, because the builder's text has changed and a
     * fresh matcher is needed. With isFeed, "go <a>{...}</a>" whose con is "Shop" becomes "go *
     * Shop", with the ActionSpan over "* Shop" (start 3, length 6) and MyIm over the "*". Any
     * exception, such as unparsable JSON, is logged and stops work on the remaining blocks.
     */
    private static void filterAction(SuperActivity activity, SpannableStringBuilder spanableInfo, boolean isFeed) {
        try {
            Pattern pattern = Pattern.compile("<a>([\\s\\S]*?)</a>");
            Matcher matcher = pattern.matcher(spanableInfo);
            if(matcher.find()) {
                OperateAction action = MyGsonUtils.gson.fromJson(matcher.group(1), OperateAction.class);
                if(isFeed) {
                    action.setCon("* " + action.getCon());
                }
                // matcher.start() is still read after the replace; it keeps the old match start,
                // which is also where the new text begins.
                spanableInfo.replace(matcher.start(), matcher.end(), action.getCon());
                spanableInfo.setSpan(new ActionSpan(activity, action), matcher.start(), matcher.start() + action.getCon().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(isFeed) {
                    spanableInfo.setSpan(new MyIm(activity, R.drawable.feed_link_44), matcher.start(), matcher.start() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                filterAction(activity, spanableInfo, isFeed);
            }
        }catch (Exception e){
            LogUtils.e("filterAction", "" + e.getMessage());
        }
    }

    public static String getSpace(String oneName, String twoName) {
        return oneName + "   " + twoName;
    }

    public static String getContactJson(String contactJson) {
        return contactJson;
    }

    /**
     * When tapped, hands the parsed OperateAction to ProtocolHandleManager.
     */
    private static class ActionSpan extends ClickableSpan
            implements View.OnClickListener {

        private OperateAction mContent;
        private SuperActivity mContext;

        private ActionSpan(SuperActivity context, OperateAction content) {
            mContext = context;
            mContent = content;
        }

        @Override
        public void onClick(View widget) {
            // 此处解决长按textview 去掉 clickspan
            if(widget.getTag(R.id.long_click) != null){
                // Clearing the tag means only the tap that ends a long press is dropped; the next
                // tap goes through.
                widget.setTag(R.id.long_click, null);
                return;
            }
            ProtocolHandleManager.handleEvent(mContext, mContent);
        }

        /**
         * Replaces ClickableSpan's default link look with the blue link color and no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.blue_link_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens the personal page built by PersonalPageManager for rid.
     */
    private static class PersonSpan extends ClickableSpan implements
            View.OnClickListener {

        private Context mContext;
        private long rid;

        public PersonSpan(Context context, long userId) {
            rid = userId;
            mContext = context;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = PersonalPageManager.newIntent(mContext, rid);
            // The new-task flag is needed because the context can be the application context, as
            // getSpannedComment passes. Starting an activity from a non-activity context requires
            // this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.blue_link_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens the matched URL in H5Activity under the "url" extra. The two-argument constructor
     * draws it in blue_link_color; the three-argument one uses the given color resource.
     */
    private static class UrlSpan extends ClickableSpan implements
            View.OnClickListener {

        private Context mContext;
        private String url;
        private int colorResId;

        private UrlSpan(Context context, String url) {
            mContext = context;
            this.url = url;
            colorResId = R.color.blue_link_color;
        }

        private UrlSpan(Context context, String url, int colorResId) {
            mContext = context;
            this.url = url;
            this.colorResId = colorResId;
        }

        @Override
        public void onClick(View widget) {
            // 此处解决长按textview 去掉 clichspan
            if(widget.getTag(R.id.long_click) != null){
                widget.setTag(R.id.long_click, null);
                return;
            }
            Intent intent = new Intent(mContext, H5Activity.class);
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(colorResId));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens FeedListActivity for a subject tag with type 4 and the circle extras stored at
     * construction.
     */
    private static class SubjectSpan extends ClickableSpan implements
            View.OnClickListener {

        private Context mContext;
        private String subject;
        private int colorResId;
        private long circleId;
        private int circleRole;
        private String circleLogo;

        private SubjectSpan(Context context, String subject, long circleId, int circleRole, String circleLogo) {
            mContext = context;
            this.subject = subject;
            colorResId = R.color.blue_link_color;
            this.circleId = circleId;
            this.circleRole = circleRole;
            this.circleLogo = circleLogo;
        }

        @Override
        public void onClick(View widget) {
            // 此处解决长按textview 去掉 clichspan
            if(widget.getTag(R.id.long_click) != null){
                widget.setTag(R.id.long_click, null);
                return;
            }
            Intent intent = new Intent(mContext, FeedListActivity.class);
            intent.putExtra("type", 4);
            // Drops the surrounding hashes, so "#Cats#" is sent as "Cats".
            intent.putExtra("subject", subject.substring(1, subject.length() - 1));

            intent.putExtra("club_id", circleId);
            intent.putExtra("club_logo", circleLogo);
            intent.putExtra("club_role", circleRole);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(colorResId));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Image span that centres its drawable against the text line instead of sitting on the
     * baseline.
     */
    public static class MyIm extends ImageSpan {

        public MyIm(Context context, int rid) {
            super(context, rid);
        }

        @Override
        public int getSize(Paint paint, CharSequence text,
                           int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            // fm is non-null when the layout measures line height. The line is then sized to hold
            // the drawable centred a quarter font-height above the baseline. With a 44 px drawable
            // and a font 40 px from top to bottom: half = 22, quarter = 10, ascent = -32 and
            // descent = 12, so the line spans exactly 44 px.
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int halfDrHeight = (rect.bottom - rect.top) / 2;
                int quarterFontHeight = fontHeight / 4;
                int below = halfDrHeight - quarterFontHeight;

                fm.ascent = -(halfDrHeight + quarterFontHeight);
                fm.top = fm.ascent;
                fm.bottom = below;
                fm.descent = below;
            }

            // The reported width is the right edge of the drawable's bounds.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            int transY = 0;
            // Centres the drawable in the line box. With top 0, bottom 48 and a 44 px drawable,
            // transY = (48 - 44) / 2 + 0 = 2.
            transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;

            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
