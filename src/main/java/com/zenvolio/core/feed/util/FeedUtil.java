/*
 * Builds a two-item preview of a feed, an image URL in slot 0 and short text in slot 1, by parsing
 * the feed's JSON content according to its type. The text is cleaned by swapping each <a>…</a>
 * action tag for the text it carries, then cut to at most 49 characters. Reposts are unwrapped one
 * level through the private overload, and the public method cleans the inner text afterwards.
 */
package com.zenvolio.core.feed.util;

import android.text.TextUtils;

import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentRepost;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedUtil {
    private static String replace(String str) {
        if (TextUtils.isEmpty(str)){
            return str;
        }
        // Non-greedy, so it matches the first <a>…</a> pair only; [\s\S] also lets the tag content
        // span line breaks.
        Pattern pattern = Pattern.compile("<a>([\\s\\S]*?)<\\/a>");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            String var = matcher.group(1);
            Gson gson = MyGsonUtils.gson;
            // The tag body is parsed as OperateAction JSON; its con value replaces the whole tag.
            OperateAction action = gson.fromJson(var, OperateAction.class);
            int start = matcher.start();
            int end = matcher.end();
            String sub = str.substring(start, end);
            // String.replace swaps every identical copy of the tag, and the recursive call then
            // handles the next different tag until none match; e.g. "hi <a>{…}</a>!" becomes "hi "
            // + con + "!".
            str = str.replace(sub, action.getCon());
            str = replace(str);
        }
        return str;
    }

    private static String subContent(String c){
        //超过50个字符时截取前49个字符
        if (!TextUtils.isEmpty(c) && c.length()>50){
            c = c.substring(0,49);
        }
        return c;
    }

    public static String[] getFeedContent(Feed feed) {
        String[] strs = new String[2];
        Gson gson = MyGsonUtils.gson;
        // Types other than 1, 2, 3, 5 and 8 leave both slots null, so slot 1 later becomes " " and
        // slot 0 stays null.
        switch (feed.getFeedType()) {
            case 1:
                FeedContentText text = gson.fromJson(feed.getFeedContent(), FeedContentText.class);
                // Plain text has no image, so slot 0 is an empty string rather than null.
                strs[0] = "";
                strs[1] = replace(text.getText());
                strs[1] = subContent(strs[1]);
                break;
            case 2:
                FeedContentImage image = gson.fromJson(feed.getFeedContent(), FeedContentImage.class);
                if (image.getImages() != null && image.getImages().length > 0) {
                    strs[0] = image.getImages()[0];
                }
                strs[1] = replace(image.getText());
                strs[1] = subContent(strs[1]);
                break;
            case 3:
                FeedContentVideo video = gson.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                strs[0] = video.getVideoImage();
                strs[1] = replace(video.getText());
                strs[1] = subContent(strs[1]);
                break;
            case 5:
                FeedContentRepost repost = gson.fromJson(feed.getFeedContent(), FeedContentRepost.class);
                // The inner feed's raw text is returned unprocessed, so tag replacement and
                // truncation happen here.
                String[] s = getFeedContent(repost);
                strs[0] = s[0];
                strs[1] = replace(s[1]);
                strs[1] = subContent(strs[1]);
                break;
            case 8:
                FeedContentCard card = gson.fromJson(feed.getFeedContent(), FeedContentCard.class);
                strs[0] = card.getImage();
                strs[1] = replace(card.getTitle());
                strs[1] = subContent(strs[1]);
                break;
        }
        // Callers always get non-empty text in slot 1: null or empty becomes a single space.
        if (TextUtils.isEmpty(strs[1])){
            strs[1] = " ";
        }
        return strs;
    }

    private static String[] getFeedContent(FeedContentRepost repost) {
        String[] strs = new String[2];
        Gson gson = MyGsonUtils.gson;
        Feed feed = repost.getFeed();
        switch (feed.getFeedType()) {
            case 1:
                FeedContentText text = gson.fromJson(feed.getFeedContent(), FeedContentText.class);
                // A text-only inner feed shows the original sender's image instead.
                strs[0] = feed.getSenderImg();
                strs[1] = text.getText();
                break;
            case 2:
                FeedContentImage image = gson.fromJson(feed.getFeedContent(), FeedContentImage.class);
                if (image.getImages() != null && image.getImages().length > 0) {
                    strs[0] = image.getImages()[0];
                }
                strs[1] = image.getText();
                break;
            case 3:
                FeedContentVideo video = gson.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                strs[0] = video.getVideoImage();
                strs[1] = video.getText();
                break;
        }
        // An inner type other than 1, 2 or 3 leaves both slots null; the caller then turns slot 1
        // into " ".
        return strs;
    }
}
