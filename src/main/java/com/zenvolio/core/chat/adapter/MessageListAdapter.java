/*
 * Binds a list of MessageObj chat messages to ListView rows, picking a layout by message kind and
 * by whether the current user sent it. getItemViewType folds the body type and the sender side
 * into one code, with the user's own messages offset by 14. getView switches on that code to
 * inflate or reuse a left or right layout and fills a type-specific holder. It then applies shared
 * avatar, nickname, send-time, send-status and checkbox handling to every row that ends with a
 * ChatBaseHolder. When the host is a ChatActivity, it receives clicks and long clicks from row
 * views. A static flag turns on a multi-select mode: the adapter consumes touches to toggle check
 * state and count selections in delSelectedNumber, and deleteSelectedItems removes checked
 * messages from the list and the database.
 */
package com.zenvolio.core.chat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.util.ChatMsgTypeUtils;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentNews;
import com.zenvolio.core.feed.bean.FeedContentRepost;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.util.FeedUtil;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.MaskTransformation;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.emojilibrary.util.EmoticonUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述消息的数据适配器
 **/
public class MessageListAdapter extends BaseAdapter implements View.OnTouchListener {

    /**
     * Host activity. It is the Glide context and the source of resources and strings. When it is a
     * ChatActivity, it is also the click and long-click listener set on row views.
     */
    private SuperActivity baseActivity;
    private LayoutInflater layoutInflater;
    /**
     * Backing list, stored as passed in. getView changes its items in place (isChecked, and a body
     * replaced when an emoticon is unpacked), and deleteSelectedItems removes from it, so the
     * caller's list sees these changes.
     */
    private List<MessageObj> messageObjList;

    /**
     * Screen density read once at construction. Only the emoticon branch of getView uses it, to
     * scale emoticon sizes.
     */
    private float currentDensity;
    /**
     * Static, so one value is shared by every adapter instance. getView reads it for each row to
     * decide whether to show the check box and attach this adapter as the row's touch listener.
     */
    public static boolean IS_SHOW_CHECKED = false;//是否显示选择按钮
    /**
     * Running count of selected messages. setCurrentCheckBoxStatus adds one per tempID match;
     * onTouch adds one on check and subtracts one on uncheck.
     */
    public int delSelectedNumber;

    /**
     * 构造函数
     **/
    public MessageListAdapter(SuperActivity baseActivity, List<MessageObj> messageObjList) {
        super();
        this.layoutInflater = LayoutInflater.from(baseActivity);
        this.messageObjList = messageObjList;
        this.baseActivity = baseActivity;
        // Density comes from DeviceUtils' display metrics rather than from the activity. It is
        // cached because getView would otherwise look it up for every emoticon row.
        this.currentDensity = DeviceUtils.getDisplayMetrics().density;
    }

    /**
     * Reads the live list size, so any add or remove made by the caller, or by
     * deleteSelectedItems, shows only after the list view is told the data changed.
     */
    @Override
    public int getCount() {
        return messageObjList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageObjList.get(position);
    }

    /**
     * ListView keeps a separate pool of recycled rows per type, and this count must be greater
     * than every value getItemViewType returns. The switch in getView handles codes 0 through 28,
     * which gives 29.
     */
    @Override
    public int getViewTypeCount() {
        return 29;
    }

    /**
     * Delegates to the MessageObj overload so getView and ListView recycling agree on the same
     * code for a position.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemViewType(messageObjList.get(position));
    }

    /**
     * Uses the position as the id, so a row's id changes whenever messages are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a message to a view-type code. Unknown types give 0 and system messages (type 9) give 9
     * for both sides. Otherwise the code is the body type plus 0 for others or 14 for the user's
     * own messages. A type-12 card of card type 0 whose click JSON, parsed with Gson into
     * OperateAction, has aid 26 is redirected to the goods-card codes 13 and 27.
     */
    private int getItemViewType(MessageObj messageObj) {
        int chatItemViewType = messageObj.content.body.type;
        // Unknown body types collapse to 0, which getView renders as a fixed fallback text using
        // the left or right text layout chosen by sender.
        if (ChatMsgTypeUtils.isUnknownChatType(chatItemViewType)) {
            return 0;
        } else {
            // System rows get one shared code whatever the sender, because they use a single
            // centred layout with no avatar.
            if (chatItemViewType == 9) {
                return 9;
            } else if (chatItemViewType == 12 && messageObj.content.body.cardString.getCardType() == 0
                    && MyGsonUtils.gson.fromJson(messageObj.content.body.cardString.getCardClick(),
                    OperateAction.class).getAid() == 26) {
                // aid为26的链接卡片按商品卡片显示
                return isMsgSendByOthers(messageObj) ? 13 : 27;
            } else {
                // Worked example: a text message has body type 1 and gives 1 from others or 15
                // from the user. A card message has type 12 and gives 12 or 26. An emoticon has
                // type 14 and gives 14 or 28.
                return messageObj.content.body.type + (isMsgSendByOthers(messageObj)
                        ? 0 : 14);
            }
        }
    }

    /**
     * @return 返回值为 true：是别人发送过来的内容； false：则是自己发送的消息
     **/
    private boolean isMsgSendByOthers(MessageObj messageObj) {
        // Unboxes the current user id with longValue, so a null id throws. A message is counted as
        // the user's own only when its sender uid equals that id exactly.
        return BaseApplication.getUserId_2().longValue() != messageObj.content.sender.uid;
    }

    /**
     * Picture row views. ivImg2 is an overlay given the same size as ivImg for the user's own
     * pictures. It is shown, together with uploadIvImg and progress_tv, only while the upload is
     * unfinished.
     */
    static class PictureHolder extends ChatBaseHolder {
        public ImageView ivImg;
        public ImageView ivImg2;
        public TextView progress_tv;
        public ProgressBar uploadIvImg;
    }

    /**
     * Video row views. videoProgressBar and cancelUpload are shown while the upload is unfinished;
     * tvVideoLength is shown once it is done.
     */
    static class VideoHolder extends ChatBaseHolder {
        public ImageView ivImg;
        public TextView tvVideoLength;
        public ProgressBar videoProgressBar;
        public ImageView cancelUpload;
    }

    /**
     * Voice row views. msgView is the click target. unreadIv may be absent from a layout, so
     * getView checks it for null before use.
     */
    static class VoiceHolder extends ChatBaseHolder {
        public VoiceImageView ivImg;
        public TextView tvVoiceLength;
        public View msgView;
        public ImageView unreadIv;
    }

    /**
     * Text row views. tvContent holds either the spanned message text or the fallback text.
     */
    static class TextHolder extends ChatBaseHolder {
        public TextView tvContent;
    }

    /**
     * Views for a shared user card: avatar with gender badge, nickname, optional label and the
     * clickable body.
     */
    static class CardHolder extends ChatBaseHolder {
        public CircleImageView ivCardAvatar;
        public TextView tvCardName;
        public TextView tvLabel;
        public View layoutContentBody;
    }

    /**
     * Location row views: a static map image and the address text.
     */
    static class LocationHolder extends ChatBaseHolder {
        public ImageView ivImg;
        public ImageView ivLocationLogo;
        public TextView tvLocationDeail;
    }

    /**
     * Views for a shared feed post: preview image, original poster's avatar and name, title and
     * content.
     */
    static class FeedShareHolder extends ChatBaseHolder {

        public ImageView ivImage;
        public ImageView ivSenderAvatar;
        public TextView tvSenderName;
        public TextView tvType;
        public TextView tvTitle;
        public TextView tvContent;
        public View layoutContentBody;
    }

    /**
     * Shared by two view-type pairs, 8/22 (articles) and 11/25 (operate cards). Both inflate the
     * same left or right operatecard layouts.
     */
    static class OperateCardHolder extends ChatBaseHolder {

        public ImageView ivImage;
        public TextView tvTitle;
        public TextView tvDesc;
        public View layoutContentBody;
    }

    /**
     * Card row views: image, title in tvText, label in tv, and v as the clickable body.
     */
    static class NewsHolder extends ChatBaseHolder {
        public ImageView ivImage;
        public TextView tvText;
        public TextView tv;
        public View v;
    }


    /**
     * Goods card views. goodsLikeList is the FrameLayout that showLikeList fills with overlapping
     * avatars.
     */
    static class GoodsCardHolder extends ChatBaseHolder {

        public ImageView goodsImage;
        public TextView goodsName;
        public TextView goodsPrice;
        public TextView goodsRealPrice;
        public TextView goodsRecommend;

        public FrameLayout goodsLikeList;
        public TextView goodsLikeNumber;
        public View recommedDivider;
        public View v;
    }

    /**
     * Emoticon row view. Its size is set per message from the emoticon's own width and height.
     */
    static class EmoticonHolder extends ChatBaseHolder {

        public ImageView ivEmoticon;
    }

    /**
     * Holder for system rows. It does not extend ChatBaseHolder, so the shared avatar, status and
     * checkbox handling at the end of getView does not apply to it.
     */
    static class SystemBaseHolder {
        public TextView tvSendTime;
        public TextView tvSystemText;
        public View viewHasNewMsg;
    }

    /**
     * Views present in every non-system row layout, filled by initCommonHolder. The code after the
     * switch in getView reads them through this base type whatever the concrete holder.
     */
    static class ChatBaseHolder {
        public ImageView ivAvatar;
        public TextView tvNickName;
        public TextView tvSenderLable;
        public TextView tvSendTime;
        public View ivIsSuccessSend;
        public ImageView ivCheck;//聊天对象头像旁边的选择按钮
        public View ivShowFailureIcon;
    }

    /**
     * 选中指定消息，其余消息取消选中
     */
    public void setCurrentCheckBoxStatus(MessageObj messageObj) {
        // Compares tempID by value on each item. Every item with a matching tempID is checked and
        // adds one to delSelectedNumber, so duplicates are each counted. All other items are
        // unchecked without changing the count.
        for (MessageObj msgObj : messageObjList) {
            if (msgObj.content.tempID == messageObj.content.tempID) {
                delSelectedNumber++;
                msgObj.content.body.isChecked = true;
            } else {
                msgObj.content.body.isChecked = false;
            }
        }
    }

    /**
     * Called only when a new row view is inflated. The lookups and the progress tag are therefore
     * set once per view and not refreshed when the view is reused for another message.
     */
    private void initCommonHolder(ChatBaseHolder holder, View convertView, long tempId) {
        holder.ivIsSuccessSend = convertView.findViewById(R.id.ivIsSuccessSend);
        // The string tag joins "progress" and the message's tempID, so this view can be found by
        // tag for that message.
        holder.ivIsSuccessSend.setTag("progress" + tempId);
        holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
        holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
        holder.tvSendTime = (TextView) convertView.findViewById(R.id.tvSendTime);
        holder.tvSenderLable = (TextView) convertView.findViewById(R.id.tvSenderLable);
        holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
        holder.ivShowFailureIcon = convertView.findViewById(R.id.ivShowFailureIcon);
    }

    /**
     * Rebuilds the overlapping avatar strip from a JSON array of objects with an img_path field.
     * It first removes all existing children, so a null or empty array leaves the strip empty.
     */
    private void showLikeList(FrameLayout flt, JSONArray datas) {
        flt.removeAllViews();
        if (datas == null || datas.length() <= 0) {
            return;
        }
        // At most the first four entries are shown; any further entries are ignored.
        int length = datas.length() > 4 ? 4 : datas.length();
        int size = DeviceUtils.dip2px(25);
        int spacing = baseActivity.getResources().getDimensionPixelOffset(R.dimen.homeHeadCoverSpacing);
        // Worked example with size 75 px and spacing 15 px for three entries: space is 30. Index 2
        // gets 150-30=120, index 1 gets 75+15-30=60, and index 0 gets 30-30=0. Each avatar is
        // therefore offset by size minus spacing from the previous one.
        int space = (length - 1) * spacing;
        int k = 0;
        // Adds children from the last index down to 0, so lower indexes are added later.
        // FrameLayout draws later children on top, so the first avatar overlaps the rest.
        for (int i = length - 1; i >= 0; i--) {
            JSONObject obj = datas.optJSONObject(i);
            int leftMargin = size * i;
            CircleImageView circleImageView = new CircleImageView(baseActivity);
            circleImageView.setBorderColor(baseActivity.getResources().getColor(R.color.white));
            circleImageView.setBorderWidth(DeviceUtils.dip2px(2.33f));
            flt.addView(circleImageView);
            // The layout params exist only after addView, which is why the view is added before
            // its size and margin are set.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) circleImageView.getLayoutParams();
            params.width = size;
            params.height = size;
            params.gravity = Gravity.CENTER_VERTICAL;
            if (i != length - 1) {
                k += spacing;
                leftMargin += k;
            }
            // Subtracting space shifts all avatars left by the total accumulated spacing, so the
            // lowest index starts at margin 0.
            params.leftMargin = leftMargin - space;
            circleImageView.setLayoutParams(params);
            // A missing img_path gives an empty string from optString, so the placeholder avatar
            // stays in place of a real image.
            String url = BaseUtils.transformImageUrl(obj.optString("img_path"), 22.67f, 22.67f);
            Glide.with(baseActivity).load(url).placeholder(R.drawable.placeholder_avatar96)
                    .bitmapTransform(new CircleCropTransformation(baseActivity)).into(circleImageView);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The message object is bound directly. Several branches store it in view tags so the
        // ChatActivity listeners can read it back from the clicked view.
        final MessageObj messageObj = messageObjList.get(position);
        int itemViewType = getItemViewType(position);
        // Stays null for system rows and for emoticon rows whose emoticon data is missing, and the
        // shared handling after the switch is then skipped.
        ChatBaseHolder holder = null;
        switch (itemViewType) {
            case 0:
            case 1:
            case 10:
            case 15:
            case 24: {
                TextHolder textHolder;
                // ListView passes back a convertView only from the same view type, so casting its
                // tag to this branch's holder class matches the layout inflated earlier.
                if (convertView == null) {
                    if (isMsgSendByOthers(messageObj)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_text, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_text, null);
                    }
                    textHolder = new TextHolder();
                    initCommonHolder(textHolder, convertView, messageObj.content.tempID);
                    textHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    convertView.setTag(textHolder);
                } else {
                    textHolder = (TextHolder) convertView.getTag();
                }
                holder = textHolder;

                // Text size preference with a default of 1: 1 is medium, 2 large and 3 larger. Any
                // other value leaves the size unchanged, which on a reused view is whatever size
                // it had before.
                int type = SharedPreferencesUtils.getInt("textsize", 1);
                switch (type) {
                    case 1:
                        textHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseActivity
                                .getResources().getDimensionPixelSize(R.dimen.new_text_size_medium));
                        break;
                    case 2:
                        textHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseActivity
                                .getResources().getDimensionPixelSize(R.dimen.new_text_size_large));
                        break;
                    case 3:
                        textHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseActivity
                                .getResources().getDimensionPixelSize(R.dimen.new_text_size_larger));
                        break;
                    default:
                        break;
                }
                //防止convertView复用时会出现 设置在ViewGroup上的OnClickListener被触发
                int postion_type = getItemViewType(position);
                // The movement method is cleared as well, so link handling from a previous row
                // does not remain on a recycled view before this row decides its own.
                textHolder.tvContent.setOnClickListener(null);
                textHolder.tvContent.setMovementMethod(null);
                textHolder.tvContent.setTag(messageObj);
                // The long-click listener and the tag are set on every bind, so a reused view
                // always points at the current message.
                if (baseActivity instanceof ChatActivity) {
                    textHolder.tvContent.setOnLongClickListener((ChatActivity) baseActivity);
                }
                // Code 0 (unknown types) is the only case of this branch that falls through to the
                // fallback text.
                if (postion_type == 1
                        || postion_type == 15
                        || postion_type == 10
                        || postion_type == 24) {
                    Spanned chatText;
                    if (postion_type == 10
                            || postion_type == 24) {
                        // Types 10 and 24 go through the operate-tag span builder, which also
                        // takes the activity. Link colour is blue_link_color for others and
                        // color_bg_link for the user's own messages.
                        chatText = SpanUtils.getChatOperateSpanned(messageObj.content.body.text,
                                baseActivity, isMsgSendByOthers(messageObj) ? R.color.blue_link_color : R.color.color_bg_link);
                        // In a conversation where isConversationFromOtherWord is true, the whole
                        // text is one click target handled by ChatActivity, and no link movement
                        // method is set. Otherwise individual links are clickable through
                        // LocalLinkMovementMethod.
                        if (baseActivity instanceof ChatActivity && ((ChatActivity) baseActivity).isConversationFromOtherWord()) {
                            textHolder.tvContent.setTag(messageObj);
                            textHolder.tvContent.setOnClickListener((ChatActivity) baseActivity);
                        } else {
                            textHolder.tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                        }
                    } else {
                        // Plain text messages (1 and 15) get link spans coloured by side and are
                        // always given the link movement method.
                        chatText = SpanUtils.getChatSpanned(messageObj.content.body.text, isMsgSendByOthers(messageObj)
                                ? R.color.blue_link_color : R.color.color_bg_link);
                        textHolder.tvContent.setMovementMethod(TextViewFixTouchConsume
                                .LocalLinkMovementMethod.getInstance());
                    }
                    textHolder.tvContent.setText(chatText);
                } else {
                    // The fixed Chinese text asks the user to update the app, because this message
                    // type is not supported.
                    textHolder.tvContent.setText("您的版本不支持此消息类型，请尽快更新版本。");
                }
                break;
            }

            case 2:
            case 16: {
                PictureHolder pictureHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(messageObj)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_picture, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_picture, null);
                    }
                    pictureHolder = new PictureHolder();
                    initCommonHolder(pictureHolder, convertView, messageObj.content.tempID);
                    pictureHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
                    pictureHolder.ivImg2 = (ImageView) convertView.findViewById(R.id.ivImg2);
                    pictureHolder.uploadIvImg = (ProgressBar) convertView.findViewById(R.id.upload_ivImg);
                    pictureHolder.progress_tv = (TextView) convertView.findViewById(R.id.progress_tv);
                    convertView.setTag(pictureHolder);
                } else {
                    pictureHolder = (PictureHolder) convertView.getTag();
                }
                holder = pictureHolder;
                // Tags are rebuilt from tempID on each bind, so the progress views of this row can
                // be found by tag for the message currently shown.
                pictureHolder.uploadIvImg.setTag("upload" + messageObj.content.tempID);
                pictureHolder.progress_tv.setTag("progress_tv" + messageObj.content.tempID);
                // A null flag counts as false. The progress bar, progress text and overlay are
                // hidden once any one of upload success, failure or send success is true, and are
                // shown otherwise.
                if ((messageObj.content.body.isFileUploadSuccess != null
                        && messageObj.content.body.isFileUploadSuccess) ||
                        (messageObj.content.body.isShowFailureIcon != null && messageObj.content.body.isShowFailureIcon) ||
                        (messageObj.content.body.isSendingSuccess != null && messageObj.content.body.isSendingSuccess)) {
                    pictureHolder.uploadIvImg.setVisibility(View.GONE);
                    pictureHolder.progress_tv.setVisibility(View.GONE);
                    pictureHolder.ivImg2.setVisibility(View.GONE);
                } else {
                    pictureHolder.uploadIvImg.setVisibility(View.VISIBLE);
                    pictureHolder.progress_tv.setVisibility(View.VISIBLE);
                    pictureHolder.ivImg2.setVisibility(View.VISIBLE);
                }
                int[] wh;
                // Inside a ChatActivity, the size comes from its stored WxH string for this
                // tempID; empty means a 100dp square. Elsewhere it is derived from the image URL
                // through getProperWidthAndHeight, falling back to the same square.
                if (baseActivity instanceof ChatActivity) {
                    String wxh = ((ChatActivity) baseActivity).getWxH(messageObj.content.tempID);
                    wh = new int[2];
                    if (TextUtils.isEmpty(wxh)) {
                        wh[0] = DeviceUtils.dip2px(100);
                        wh[1] = DeviceUtils.dip2px(100);
                    } else {
                        // Splits at the last "x": "300x200" gives width 300 and height 200. Both
                        // parts must be integers, or parseInt throws NumberFormatException.
                        wh[0] = Integer.parseInt(wxh.substring(0, wxh.lastIndexOf("x")));
                        wh[1] = Integer.parseInt(wxh.substring(wxh.lastIndexOf("x") + 1));
                    }
                } else {
                    wh = getProperWidthAndHeight(baseActivity, messageObj.content.body.imageUrl);
                    if (wh == null) {
                        wh = new int[2];
                        wh[0] = DeviceUtils.dip2px(100);
                        wh[1] = DeviceUtils.dip2px(100);
                    }
                }
                // The cast requires ivImg's parent in both picture layouts to be a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                        pictureHolder.ivImg.getLayoutParams();
                params.width = wh[0];
                params.height = wh[1];
                pictureHolder.ivImg.setLayoutParams(params);
                // Others' pictures load from the server URL resized to the target size, cached on
                // disk, and clipped by the left bubble mask.
                if (isMsgSendByOthers(messageObj)) {
                    String imgUrl = messageObj.content.body.imageUrl;
                    Glide.with(baseActivity)
                            .load(BaseUtils.transformImageUrl(imgUrl, wh[0], wh[1]))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(ContextCompat
                                    .getDrawable(baseActivity, R.drawable.chat_list_left))
                            .override(wh[0], wh[1])
                            .bitmapTransform(new MaskTransformation(baseActivity,
                                    R.drawable.chat_list_left_mask))
                            .into(pictureHolder.ivImg);
                } else {
                    // The user's own picture uses the same params for the overlay so it covers
                    // ivImg exactly.
                    pictureHolder.ivImg2.setLayoutParams(params);
                    String imgUrl = messageObj.content.body.imageUrl == null
                            ? "" : messageObj.content.body.imageUrl;
                    // For an http URL, a locally stored copy is preferred when CommonHandler maps
                    // the URL to one. An empty lookup keeps the URL, and a null imageUrl was
                    // already turned into an empty string.
                    if (imgUrl.startsWith("http")) {
                        imgUrl = CommonHandler.getLocalPathByServerUrl(messageObj.content.body.imageUrl);
                        if (TextUtils.isEmpty(imgUrl)) {
                            imgUrl = messageObj.content.body.imageUrl;
                        }
                    }
                    // Still remote: load the resized server image with the right mask. Otherwise
                    // treat the value as a file path and centre-crop before masking, since a local
                    // file is not resized by the URL transform.
                    if (imgUrl.startsWith("http")) {
                        Glide.with(baseActivity)
                                .load(BaseUtils.transformImageUrl(messageObj.content.body.imageUrl, wh[0], wh[1]))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
                                .override(wh[0], wh[1])
                                .bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
                                .into(pictureHolder.ivImg);
                    } else {
                        Glide.with(baseActivity).load(new File(imgUrl))
                                .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
                                .override(wh[0], wh[1])
                                .bitmapTransform(new CenterCrop(Glide.get(baseActivity)
                                        .getBitmapPool()), new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
                                .into(pictureHolder.ivImg);
                    }
                }
                // Both image views carry the message so click and long-click handlers in
                // ChatActivity can tell which message was touched.
                pictureHolder.ivImg.setTag(messageObj);
                pictureHolder.ivImg2.setTag(messageObj);
                if (baseActivity instanceof ChatActivity) {
                    pictureHolder.ivImg.setOnClickListener((ChatActivity) baseActivity);
                    pictureHolder.ivImg.setOnLongClickListener((ChatActivity) baseActivity);
                    pictureHolder.ivImg2.setOnLongClickListener((ChatActivity) baseActivity);
                }
                break;
            }

            case 3:
            case 17: {
                VoiceHolder voiceHolder;
                if (convertView == null) {
                    voiceHolder = new VoiceHolder();
                    if (isMsgSendByOthers(messageObj)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_voice, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_voice, null);
                    }
                    initCommonHolder(voiceHolder, convertView, messageObj.content.tempID);
                    voiceHolder.tvVoiceLength = (TextView) convertView.findViewById(R.id.tvVoiceLength);
                    voiceHolder.ivImg = (VoiceImageView) convertView.findViewById(R.id.voice_ivImg);
                    voiceHolder.msgView = convertView.findViewById(R.id.msg_view);
                    voiceHolder.unreadIv = (ImageView) convertView.findViewById(R.id.unread_iv);
                    convertView.setTag(voiceHolder);
                } else {
                    voiceHolder = (VoiceHolder) convertView.getTag();
                }
                holder = voiceHolder;

                // Type 0 is for others' messages and 1 for the user's own. The VoiceImageView uses
                // it to pick its variant.
                if (isMsgSendByOthers(messageObj)) {
                    voiceHolder.ivImg.setType(0);
                } else {
                    voiceHolder.ivImg.setType(1);
                }
                // Visibility is reset to GONE first and shown only for unread messages, so a
                // recycled view does not keep an old unread dot.
                if (voiceHolder.unreadIv != null) {
                    voiceHolder.unreadIv.setVisibility(View.GONE);
                    if (messageObj.isUnRead) {
                        voiceHolder.unreadIv.setVisibility(View.VISIBLE);
                    }
                    voiceHolder.unreadIv.setTag("unread" + messageObj.content.tempID);
                }
                // This tag holds the tempID itself, not the message, unlike most tags in this
                // adapter.
                voiceHolder.ivImg.setTag(messageObj.content.tempID);
                int voiceLength = messageObj.content.body.voiceLength;
                // Formats seconds as "00:ss": 7 gives "00:07" and 42 gives "00:42"; values under
                // 10 get a leading zero.
                if (voiceLength >= 10) {
                    voiceHolder.tvVoiceLength.setText("00:" + String.valueOf(voiceLength));
                } else {
                    voiceHolder.tvVoiceLength.setText("00:0" + String.valueOf(voiceLength));
                }
                voiceHolder.msgView.setTag(messageObj);
                if (baseActivity instanceof ChatActivity) {
                    voiceHolder.msgView.setOnClickListener((ChatActivity) baseActivity);
                    voiceHolder.msgView.setOnLongClickListener((ChatActivity) baseActivity);
                }
                break;
            }

            case 4:
            case 18: {
                VideoHolder videoHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(messageObj)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_video, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_video, null);
                    }
                    videoHolder = new VideoHolder();
                    initCommonHolder(videoHolder, convertView, messageObj.content.tempID);
                    videoHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
                    videoHolder.tvVideoLength = (TextView) convertView.findViewById(R.id.tvVideoLength);
                    videoHolder.videoProgressBar = (ProgressBar) convertView.findViewById(R.id.video_progress_bar);
                    videoHolder.cancelUpload = (ImageView) convertView.findViewById(R.id.cancel_upload);
                    convertView.setTag(videoHolder);
                } else {
                    videoHolder = (VideoHolder) convertView.getTag();
                }
                holder = videoHolder;

                videoHolder.videoProgressBar.setTag("video_progress" + messageObj.content.tempID);
                videoHolder.cancelUpload.setTag(messageObj);
                // Same three-flag test as pictures. While the upload is unfinished, the progress
                // bar and cancel button replace the duration label.
                if ((messageObj.content.body.isFileUploadSuccess != null && messageObj.content.body
                        .isFileUploadSuccess) || (messageObj.content.body.isShowFailureIcon != null
                        && messageObj.content.body.isShowFailureIcon)
                        || (messageObj.content.body.isSendingSuccess != null && messageObj
                        .content.body.isSendingSuccess)) {
                    videoHolder.videoProgressBar.setVisibility(View.GONE);
                    videoHolder.cancelUpload.setVisibility(View.GONE);
                    videoHolder.tvVideoLength.setVisibility(View.VISIBLE);
                } else {
                    videoHolder.videoProgressBar.setVisibility(View.VISIBLE);
                    videoHolder.cancelUpload.setVisibility(View.VISIBLE);
                    videoHolder.tvVideoLength.setVisibility(View.GONE);
                }
                // Video thumbnails use a fixed 176dp by 107dp slot whatever the video's real
                // aspect ratio.
                int w = DeviceUtils.dip2px(176);
                int h = DeviceUtils.dip2px(107);
                if (isMsgSendByOthers(messageObj)) {
                    String imgUrl = messageObj.content.body.videoImageUrl;
                    Glide.with(baseActivity)
                            .load(BaseUtils.transformImageUrl(imgUrl, 176f, 107f))
                            .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.chat_list_left))
                            .override(w, h)
                            .bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_left_mask))
                            .into(videoHolder.ivImg);
                } else {
                    String imgUrl = messageObj.content.body.videoImageUrl;
                    // A null thumbnail URL loads nothing, so ivImg keeps whatever it showed
                    // before.
                    if (imgUrl != null) {
                        if (imgUrl.startsWith("http")) {
                            imgUrl = CommonHandler.getLocalPathByServerUrl(messageObj.content.body.videoImageUrl);
                            if (TextUtils.isEmpty(imgUrl)) {
                                imgUrl = messageObj.content.body.videoImageUrl;
                            }
                        }
                        // Same choice as pictures: remote thumbnails are resized by URL, and local
                        // files are centre-cropped before the right mask.
                        if (imgUrl.startsWith("http")) {
                            Glide.with(baseActivity)
                                    .load(BaseUtils.transformImageUrl(imgUrl, w, h))
                                    .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
                                    .override(w, h)
                                    .bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
                                    .into(videoHolder.ivImg);
                        } else {
                            Glide.with(baseActivity).load(new File(imgUrl))
                                    .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
                                    .override(w, h)
                                    .bitmapTransform(new CenterCrop(Glide.get(baseActivity)
                                            .getBitmapPool()), new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
                                    .into(videoHolder.ivImg);
                        }
                    }
                }
                videoHolder.ivImg.setTag(messageObj);
                if (baseActivity instanceof ChatActivity) {
                    videoHolder.ivImg.setOnClickListener((ChatActivity) baseActivity);
                    videoHolder.ivImg.setOnLongClickListener((ChatActivity) baseActivity);
                    videoHolder.cancelUpload.setOnClickListener((ChatActivity) baseActivity);
                }
                // A null length is shown as 0. The value is read as milliseconds by
                // CommonDateUtils.
                videoHolder.tvVideoLength.setText(CommonDateUtils.getMediaTimeByMilliseconds(
                        messageObj.content.body.videoLength == null ? 0 : messageObj.content.body.videoLength.intValue()));
                break;
            }

            case 5:
            case 19: {
                LocationHolder locationHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(messageObj)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_location, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_location, null);
                    }
                    locationHolder = new LocationHolder();
                    initCommonHolder(locationHolder, convertView, messageObj.content.tempID);
                    locationHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
                    locationHolder.ivLocationLogo = (ImageView) convertView.findViewById(R.id.ivLocationLogo);
                    locationHolder.tvLocationDeail = (TextView) convertView.findViewById(R.id.tvLocationDetail);
                    convertView.setTag(locationHolder);
                } else {
                    locationHolder = (LocationHolder) convertView.getTag();
                }
                holder = locationHolder;

                locationHolder.ivImg.setTag(messageObj);
                if (baseActivity instanceof ChatActivity) {
                    locationHolder.ivImg.setOnClickListener((ChatActivity) baseActivity);
                    locationHolder.ivImg.setOnLongClickListener((ChatActivity) baseActivity);
                }
                // The map image is requested at 200dp by 150dp converted to pixels.
                int w = DeviceUtils.dip2px(200);
                int h = DeviceUtils.dip2px(150);
                // With no location data, neither the map image nor the address text is updated for
                // this row.
                if (messageObj.content.body.location != null) {
                    // Static map request URL: longitude comes before latitude, with zoom 17 and a
                    // size of width*height in pixels.
                    String imgUrl = "http://restapi.amap.com/v3/staticmap?location=" +
                            messageObj.content.body.location.longitude + "," +
                            messageObj.content.body.location.latitude +
                            "&zoom=17&size=" + w + "*" + h + "&key=" +
                            "YOUR_AMAP_KEY";
                    // Only the placeholder and the bubble mask differ by side; the map image
                    // itself is the same.
                    if (!isMsgSendByOthers(messageObj)) {
                        Glide.with(baseActivity).load(imgUrl)
                                .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
                                .bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
                                .into(locationHolder.ivImg);
                    } else {
                        Glide.with(baseActivity).load(imgUrl)
                                .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.chat_list_left))
                                .bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_left_mask))
                                .into(locationHolder.ivImg);
                    }
                    locationHolder.tvLocationDeail.setText(messageObj.content.body.location.address);
                }
                break;
            }

            case 6:
            case 20: {
                CardHolder cardHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(messageObj)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_card, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_card, null);
                    }
                    cardHolder = new CardHolder();
                    initCommonHolder(cardHolder, convertView, messageObj.content.tempID);
                    cardHolder.ivCardAvatar = (CircleImageView) convertView.findViewById(R.id.ivCardAvatar);
                    cardHolder.tvCardName = (TextView) convertView.findViewById(R.id.tvCardName);
                    cardHolder.tvLabel = (TextView) convertView.findViewById(R.id.tv_user_label);
                    cardHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
                    convertView.setTag(cardHolder);
                } else {
                    cardHolder = (CardHolder) convertView.getTag();
                }
                holder = cardHolder;
                cardHolder.layoutContentBody.setTag(messageObj);
                if (baseActivity instanceof ChatActivity) {
                    cardHolder.layoutContentBody.setOnClickListener((ChatActivity) baseActivity);
                    cardHolder.layoutContentBody.setOnLongClickListener((ChatActivity) baseActivity);
                }

                // Gender 1 gets the male badge; any other value, including 0, gets the female
                // badge.
                if (messageObj.content.body.userGender == 1) {
                    cardHolder.ivCardAvatar.setDrawableRightBottomResource(R.drawable.user_man);
                } else {
                    cardHolder.ivCardAvatar.setDrawableRightBottomResource(R.drawable.user_woman);
                }

                // The avatar is requested at avatar_size_normal in both dimensions and cropped to
                // a circle.
                Glide.with(baseActivity)
                        .load(BaseUtils.transformImageUrl(messageObj.content.body.userAvatar,
                                baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                                baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                        .placeholder(R.drawable.placeholder_avatar144)
                        .bitmapTransform(new CircleCropTransformation(baseActivity))
                        .into(cardHolder.ivCardAvatar);
                cardHolder.tvCardName.setText(messageObj.content.body.userNickname);
                // An empty label hides the label view, so a recycled row does not show the
                // previous card's label.
                if (TextUtils.isEmpty(messageObj.content.body.userLabel)) {
                    cardHolder.tvLabel.setVisibility(View.GONE);
                } else {
                    cardHolder.tvLabel.setVisibility(View.VISIBLE);
                    cardHolder.tvLabel.setText(messageObj.content.body.userLabel);
                }
                break;
            }

            case 7:
            case 21: {
                FeedShareHolder feedHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(messageObj)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_feed, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_feed, null);
                    }
                    feedHolder = new FeedShareHolder();
                    initCommonHolder(feedHolder, convertView, messageObj.content.tempID);
                    feedHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                    feedHolder.ivSenderAvatar = (ImageView) convertView.findViewById(R.id.ivSenderAvatar);
                    feedHolder.tvSenderName = (TextView) convertView.findViewById(R.id.ivSenderName);
                    feedHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
                    feedHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    feedHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                    feedHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
                    convertView.setTag(feedHolder);
                } else {
                    feedHolder = (FeedShareHolder) convertView.getTag();
                }
                holder = feedHolder;

                feedHolder.layoutContentBody.setTag(messageObj);
                if (baseActivity instanceof ChatActivity) {
                    feedHolder.layoutContentBody.setOnClickListener((ChatActivity) baseActivity);
                    feedHolder.layoutContentBody.setOnLongClickListener((ChatActivity) baseActivity);
                }
                String imgUrl = "";
                String desc = "";
                // The feed is used without a null check, so this branch requires feedString to be
                // set for types 7 and 21.
                Feed feed = messageObj.content.body.feedString;
                // Each feed type's JSON content is parsed with Gson into its own class to get a
                // preview image and text. Types not listed leave both the image URL and the text
                // empty.
                switch (feed.getFeedType()) {
                    case 1:
                        // Text-only posts have no image, so the row falls through to the no-image
                        // layout below.
                        desc = MyGsonUtils.gson.fromJson(feed.getFeedContent(),
                                FeedContentText.class).getText();
                        break;
                    case 2:
                        FeedContentImage image = MyGsonUtils.gson
                                .fromJson(feed.getFeedContent(), FeedContentImage.class);
                        // Image posts preview their first image only.
                        imgUrl = image.getImages()[0];
                        desc = image.getText();
                        if (TextUtils.isEmpty(desc)) {
                            desc = "分享了一个动态";
                        }
                        break;
                    case 3:
                        FeedContentVideo video = MyGsonUtils.gson
                                .fromJson(feed.getFeedContent(), FeedContentVideo.class);
                        imgUrl = video.getVideoImage();
                        desc = video.getText();
                        if (TextUtils.isEmpty(desc)) {
                            desc = "分享了一个动态";
                        }
                        break;
                    case 5:
                        FeedContentRepost repost = MyGsonUtils.gson
                                .fromJson(feed.getFeedContent(), FeedContentRepost.class);
                        String[] rst = FeedUtil.getFeedContent(repost.getFeed());
                        // A repost uses the inner feed's image from FeedUtil, or the sender's
                        // image when the inner feed has none.
                        imgUrl = TextUtils.isEmpty(rst[0]) ? feed.getSenderImg() : rst[0];
                        desc = repost.getText();
                        if (TextUtils.isEmpty(desc)) {
                            desc = "分享了一个动态";
                        }
                        break;
                    case 6:
                        FeedContentNews news = MyGsonUtils.gson
                                .fromJson(feed.getFeedContent(), FeedContentNews.class);
                        imgUrl = news.getNewsImage();
                        desc = news.getText();
                        if (TextUtils.isEmpty(desc)) {
                            desc = "分享了一个动态";
                        }
                        break;
                    case 7:
                        FeedContentNews specialNews = MyGsonUtils.gson
                                .fromJson(feed.getFeedContent(), FeedContentNews.class);
                        imgUrl = specialNews.getNewsImage();
                        desc = specialNews.getText();
                        if (TextUtils.isEmpty(desc)) {
                            desc = "分享了一个动态";
                        }
                        break;
                    case 8:
                        FeedContentCard card = MyGsonUtils.gson
                                .fromJson(feed.getFeedContent(), FeedContentCard.class);
                        imgUrl = card.getImage();
                        desc = card.getText();
                        if (TextUtils.isEmpty(desc)) {
                            desc = "分享了一个动态";
                        }
                        break;
                }
                // The title's top margin depends on the image: 12dp below a shown image, or 26dp
                // when the image is hidden.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) feedHolder.
                        tvTitle.getLayoutParams();
                if (!TextUtils.isEmpty(imgUrl)) {
                    params.setMargins(0, DeviceUtils.dip2px(12), 0, DeviceUtils.dip2px(8));
                    feedHolder.ivImage.setVisibility(View.VISIBLE);
                    // Values without an http prefix are loaded as local files; remote URLs are
                    // first resized to 320 by 118 through transformImageUrl.
                    if (!imgUrl.startsWith("http")) {
                        Glide.with(baseActivity).load(new File(imgUrl)).placeholder(R.drawable.placeholder_picture)
                                .centerCrop().into(feedHolder.ivImage);
                    } else {
                        imgUrl = BaseUtils.transformImageUrl(imgUrl, 320f, 118f);
                        Glide.with(baseActivity).load(imgUrl).placeholder(R.drawable.placeholder_picture)
                                .centerCrop().into(feedHolder.ivImage);
                    }
                } else {
                    params.setMargins(0, DeviceUtils.dip2px(26), 0, DeviceUtils.dip2px(8));
                    feedHolder.ivImage.setVisibility(View.GONE);
                }

                // Operate tags with links are removed from the preview text before it is shown as
                // the title.
                desc = "" + SpanUtils.removeOperateTagsWithLink(desc);
                SpannableString ss = new SpannableString(desc);
                ss.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.blue_link_color)),
                        0, "".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                feedHolder.tvTitle.setText(ss);

                // The poster's name and avatar come from the feed itself, not from the chat
                // message sender.
                feedHolder.tvSenderName.setText(feed.getSenderName());
                Glide.with(baseActivity)
                        .load(BaseUtils.transformImageUrl(feed.getSenderImg(), 30.67f, 30.67f))
                        .placeholder(R.drawable.placeholder_avatar96)
                        .bitmapTransform(new CircleCropTransformation(baseActivity))
                        .into(feedHolder.ivSenderAvatar);

                break;
            }

            case 8:
            case 22: {
                OperateCardHolder articleHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(messageObj)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_operatecard, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_operatecard, null);
                    }
                    articleHolder = new OperateCardHolder();
                    initCommonHolder(articleHolder, convertView, messageObj.content.tempID);
                    articleHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                    articleHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    articleHolder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
                    articleHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
                    convertView.setTag(articleHolder);
                } else {
                    articleHolder = (OperateCardHolder) convertView.getTag();
                }
                holder = articleHolder;

                // The article is used without a null check, so rows of types 8 and 22 require
                // articleString.
                News article = messageObj.content.body.articleString;
                articleHolder.layoutContentBody.setTag(messageObj);
                if (baseActivity instanceof ChatActivity) {
                    articleHolder.layoutContentBody.setOnClickListener((ChatActivity) baseActivity);
                    articleHolder.layoutContentBody.setOnLongClickListener((ChatActivity) baseActivity);
                }
                // A null thumbnail is turned into an empty string on the shared article object,
                // which changes the message data itself.
                if (TextUtils.isEmpty(article.getArticle_thumbnail())) {
                    article.setArticle_thumbnail("");
                }

                articleHolder.tvTitle.setText(article.getArticle_title());
                if (!TextUtils.isEmpty(article.getArticle_desc())) {
                    articleHolder.tvDesc.setVisibility(View.VISIBLE);
                    articleHolder.tvDesc.setText(article.getArticle_desc());
                } else {
                    articleHolder.tvDesc.setVisibility(View.GONE);
                }
                // With a thumbnail, it is centre-cropped into a 220 by 118 request and masked by
                // the bubble shape for the sender's side.
                if (!TextUtils.isEmpty(article.getArticle_thumbnail())) {
                    if (isMsgSendByOthers(messageObj)) {
                        Glide.with(baseActivity)
                                .load(BaseUtils.transformImageUrl(article.getArticle_thumbnail(), 220f, 118f))
                                .placeholder(R.drawable.chat_list_black_goods_grey_left)
                                .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
                                        new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_left))
                                .into(articleHolder.ivImage);
                    } else {
                        Glide.with(baseActivity)
                                .load(BaseUtils.transformImageUrl(article.getArticle_thumbnail(), 220f, 118f))
                                .placeholder(R.drawable.chat_list_black_goods_gray_right)
                                .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
                                        new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_right))
                                .into(articleHolder.ivImage);
                    }
                } else {
                    // Without a thumbnail, a fixed information drawable for the sender's side is
                    // shown.
                    if (isMsgSendByOthers(messageObj)) {
                        articleHolder.ivImage.setImageResource(R.drawable.skin_chat_from_information);
                    } else {
                        articleHolder.ivImage.setImageResource(R.drawable.skin_chat_to_information);
                    }
                }
                break;
            }

            case 11:
            case 25: {
                OperateCardHolder operateHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(messageObj)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_operatecard, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_operatecard, null);
                    }
                    operateHolder = new OperateCardHolder();
                    initCommonHolder(operateHolder, convertView, messageObj.content.tempID);
                    operateHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                    operateHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    operateHolder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
                    operateHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
                    convertView.setTag(operateHolder);
                } else {
                    operateHolder = (OperateCardHolder) convertView.getTag();
                }
                holder = operateHolder;

                OperateCard goodOper = messageObj.content.body.operateCardString;
                operateHolder.layoutContentBody.setTag(messageObj);
                if (baseActivity instanceof ChatActivity) {
                    operateHolder.layoutContentBody.setOnClickListener((ChatActivity) baseActivity);
                    operateHolder.layoutContentBody.setOnLongClickListener((ChatActivity) baseActivity);
                }

                // Title and description come straight from the operate card; an empty description
                // hides its view.
                operateHolder.tvTitle.setText(goodOper.getTitle());
                if (!TextUtils.isEmpty(goodOper.getDesc())) {
                    operateHolder.tvDesc.setVisibility(View.VISIBLE);
                    operateHolder.tvDesc.setText(goodOper.getDesc());
                } else {
                    operateHolder.tvDesc.setVisibility(View.GONE);
                }
                // The image is loaded only when a URL exists. Otherwise ivImage is left untouched
                // and can still show content from an earlier bind of this view.
                if (!TextUtils.isEmpty(goodOper.getImgUrl())) {
                    if (isMsgSendByOthers(messageObj)) {
                        Glide.with(baseActivity)
                                .load(BaseUtils.transformImageUrl(goodOper.getImgUrl(), 220f, 118f))
                                .placeholder(R.drawable.chat_list_black_goods_grey_left)
                                .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
                                        new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_left))
                                .into(operateHolder.ivImage);
                    } else {
                        Glide.with(baseActivity)
                                .load(BaseUtils.transformImageUrl(goodOper.getImgUrl(), 220f, 118f))
                                .placeholder(R.drawable.chat_list_black_goods_gray_right)
                                .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
                                        new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_right))
                                .into(operateHolder.ivImage);
                    }
                }
                break;
            }

            case 12:
            case 26: {
                NewsHolder newsHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(messageObj)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_news, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_news, null);
                    }
                    newsHolder = new NewsHolder();
                    initCommonHolder(newsHolder, convertView, messageObj.content.tempID);
                    newsHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                    newsHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
                    newsHolder.tv = (TextView) convertView.findViewById(R.id.tv);
                    newsHolder.v = convertView.findViewById(R.id.layoutContentBody);
                    convertView.setTag(newsHolder);
                } else {
                    newsHolder = (NewsHolder) convertView.getTag();
                }
                holder = newsHolder;

                // The card is used without a null check, so this branch requires cardString for
                // codes 12 and 26.
                CommonCard newsOper = messageObj.content.body.cardString;
                newsHolder.v.setTag(messageObj);
                if (baseActivity instanceof ChatActivity) {
                    newsHolder.v.setOnClickListener((ChatActivity) baseActivity);
                    newsHolder.v.setOnLongClickListener((ChatActivity) baseActivity);
                }
                // A null image is turned into an empty string on the card itself before it is
                // passed to transformImageUrl.
                if (TextUtils.isEmpty(newsOper.getCardImage())) {
                    newsOper.setCardImage("");
                }

                // The placeholder depends on card type: 3 gets the video icon, 31 the club icon,
                // and all others the photo icon.
                Drawable placeholder = newsOper.getCardType() == 3 ? baseActivity.getResources()
                        .getDrawable(R.drawable.skin_list_icon_video) : newsOper.getCardType() == 31
                        ? baseActivity.getResources().getDrawable(R.drawable.placeholder_club_icon) :
                        baseActivity.getResources().getDrawable(R.drawable.chat_menu_photo_pressed);
                Glide.with(baseActivity)
                        .load(BaseUtils.transformImageUrl(newsOper.getCardImage(),
                                baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                                baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                        .placeholder(placeholder)
                        .bitmapTransform(new CircleCropTransformation(baseActivity))
                        .into(newsHolder.ivImage);
                newsHolder.tvText.setText(newsOper.getCardTitle());

                // The default label asks the user to upgrade. It stays whenever the card type or
                // aid below is not matched, or the click JSON fails to parse.
                String label = "你的版本过低，请升级版本";
                if (newsOper.getCardType() == 0) {
                    try {
                        // For card type 0, the label comes from the aid field of the click JSON.
                        // optInt gives 0 for a missing aid, which matches no case.
                        JSONObject operateAction = new JSONObject(newsOper.getCardClick());
                        switch (operateAction.optInt("aid")) {
                            case 2:
                            case 36:
                                label = "链接";
                                break;

                            case 37:
                                label = "资讯";
                                break;

                            case 38:
                                label = "民宿";
                                break;

                            case 39:
                                label = "配套";
                                break;

                            case 41:
                                label = "视频直播";
                                break;

                            case 45:
                                label = "金融产品";
                                break;

                            case 57:
                                label = "足迹";
                                break;

                            case 59:
                                label = "营地";
                                break;

                            case 62:
                                label = "赛事";
                                break;

                            case 64:
                                label = "运营";
                                break;

                            case 68:
                                label = "LIVE";
                                break;

                            case 75:
                                label = "路书";
                                break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other card types map directly to labels; types 4, 9, 10 and 11 use string
                    // resources.
                    switch (newsOper.getCardType()) {
                        case 3:
                            label = "视频直播";
                            break;

                        case 31:
                            label = "圈子";
                            break;

                        case 4:
                        case 9:
                            label = baseActivity.getString(R.string.company_event_name);
                            break;

                        case 10:
                            label = baseActivity.getString(R.string.company_meet_name);
                            break;

                        case 11:
                            label = baseActivity.getString(R.string.company_note_name);
                            break;
                    }
                }
                newsHolder.tv.setText(label);
                break;
            }

            case 13:
            case 27: {
                GoodsCardHolder goodsCardHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(messageObj)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_card_goods, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_card_goods, null);
                    }
                    goodsCardHolder = new GoodsCardHolder();
                    // Unlike the other branches, holder is set inside both paths here, so the
                    // shared handling below still receives this row's holder.
                    holder = goodsCardHolder;

                    initCommonHolder(holder, convertView, messageObj.content.tempID);
                    goodsCardHolder.goodsImage = (ImageView) convertView.findViewById(R.id.ivImage);
                    goodsCardHolder.goodsName = (TextView) convertView.findViewById(R.id.tvGoodsName);
                    goodsCardHolder.goodsPrice = (TextView) convertView.findViewById(R.id.tvGoodsPrice);
                    goodsCardHolder.goodsRealPrice = (TextView) convertView.findViewById(R.id.tvGoodsRealPrice);
                    goodsCardHolder.goodsRecommend = (TextView) convertView.findViewById(R.id.tvGoodsRecommend);
                    goodsCardHolder.goodsLikeList = (FrameLayout) convertView.findViewById(R.id.llLikeList);
                    goodsCardHolder.goodsLikeNumber = (TextView) convertView.findViewById(R.id.tvLikeNumber);
                    goodsCardHolder.recommedDivider = convertView.findViewById(R.id.viewGoodsRecommendDivider);
                    goodsCardHolder.v = convertView.findViewById(R.id.layoutContentBody);
                    convertView.setTag(goodsCardHolder);
                } else {
                    holder = (GoodsCardHolder) convertView.getTag();
                    goodsCardHolder = (GoodsCardHolder) holder;
                }
                // The goods data is the same cardString that the aid-26 check in getItemViewType
                // inspected.
                CommonCard goods = messageObj.content.body.cardString;
                goodsCardHolder.v.setTag(messageObj);
                if (baseActivity instanceof ChatActivity) {
                    goodsCardHolder.v.setOnClickListener((ChatActivity) baseActivity);
                    goodsCardHolder.v.setOnLongClickListener((ChatActivity) baseActivity);
                }

                // Goods images use a taller 220 by 237 request than article cards and are
                // centre-cropped under the sender-side mask.
                if (isMsgSendByOthers(messageObj)) {
                    Glide.with(baseActivity)
                            .load(BaseUtils.transformImageUrl(goods.getCardImage(), 220f, 237f))
                            .placeholder(R.drawable.chat_list_black_goods_grey_left)
                            .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
                                    new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_left))
                            .into(goodsCardHolder.goodsImage);
                } else {
                    Glide.with(baseActivity)
                            .load(BaseUtils.transformImageUrl(goods.getCardImage(), 220f, 237f))
                            .placeholder(R.drawable.chat_list_black_goods_gray_right)
                            .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
                                    new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_right))
                            .into(goodsCardHolder.goodsImage);
                }
                goodsCardHolder.goodsName.setText(goods.getCardTitle());
                // Despite its name, goodsPrice shows the card's description field.
                goodsCardHolder.goodsPrice.setText(goods.getCardDescr());

                // Every optional field is reset first, so a reused row keeps none of a previous
                // goods card's price, recommendation or likes if parsing fails below.
                goodsCardHolder.goodsRealPrice.setText("");
                goodsCardHolder.goodsRecommend.setVisibility(View.GONE);
                goodsCardHolder.recommedDivider.setVisibility(View.GONE);
                goodsCardHolder.goodsLikeNumber.setText("0");
                showLikeList(goodsCardHolder.goodsLikeList, null);
                // Any exception from Gson, a null p value or JSON parsing is caught here, and the
                // row keeps the reset values set above.
                try {
                    OperateAction object = MyGsonUtils.gson.fromJson(goods.getCardClick(), OperateAction.class);
                    // The p field of the click action holds a JSON string with the goods extras.
                    JSONObject extParams = new JSONObject(object.getP());
                    if (extParams != null) {
                        if (!TextUtils.isEmpty(extParams.optString("goodsPrice"))) {
                            goodsCardHolder.goodsRealPrice.setText("¥ " + extParams.optString("goodsPrice"));
                            // Shows the goodsPrice extra, prefixed with a currency sign and struck
                            // through. setFlags replaces all existing paint flags, which is why
                            // dither and anti-alias are set again along with strike-through.
                            goodsCardHolder.goodsRealPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                                    | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
                        }

                        if (!TextUtils.isEmpty(extParams.optString("goodsRecommend"))) {
                            goodsCardHolder.goodsRecommend.setVisibility(View.VISIBLE);
                            goodsCardHolder.recommedDivider.setVisibility(View.VISIBLE);
                            // The recommendation is prefixed with a bold label through
                            // Html.fromHtml, and its divider is shown with it.
                            goodsCardHolder.goodsRecommend.setText(Html.fromHtml("<b>推荐语：</b>" + extParams.optString("goodsRecommend")));
                        } else {
                            goodsCardHolder.goodsRecommend.setVisibility(View.GONE);
                            goodsCardHolder.recommedDivider.setVisibility(View.GONE);
                        }

                        // optInt gives 0 when goodsLikeNumber is missing, so the count reads "0"
                        // in that case.
                        goodsCardHolder.goodsLikeNumber.setText("" + extParams.optInt("goodsLikeNumber"));
                        // optJSONArray gives null when the list is missing, which showLikeList
                        // treats as empty.
                        showLikeList(goodsCardHolder.goodsLikeList, extParams.optJSONArray("goodsLikeUserList"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            case 9: {
                SystemBaseHolder systemHolder;
                if (convertView == null) {
                    // System rows share one layout with no sender side, avatar or check box.
                    convertView = layoutInflater.inflate(R.layout.chat_list_item_system, null);
                    systemHolder = new SystemBaseHolder();
                    systemHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tvSendTime);
                    systemHolder.tvSystemText = (TextView) convertView.findViewById(R.id.tvSystemText);
                    systemHolder.viewHasNewMsg = convertView.findViewById(R.id.llBelowIsNewMsg);
                    convertView.setTag(systemHolder);
                } else {
                    systemHolder = (SystemBaseHolder) convertView.getTag();
                }
                // time为-1604时显示“以下为新消息”提示
                if (messageObj.content.body.time == -1604L) {
                    systemHolder.tvSystemText.setVisibility(View.GONE);
                    systemHolder.viewHasNewMsg.setVisibility(View.VISIBLE);
                } else {
                    systemHolder.tvSystemText.setVisibility(View.VISIBLE);
                    systemHolder.viewHasNewMsg.setVisibility(View.GONE);
                    systemHolder.tvSystemText.setText(messageObj.content.body.text);
                }
                // The send time is shown only when isShowSendTime is true; null counts as false.
                if (messageObj.content.body.isShowSendTime != null && messageObj.content.body.isShowSendTime) {
                    systemHolder.tvSendTime.setVisibility(View.VISIBLE);
                    // A body time of 0 means none was set, so the message's date is used instead.
                    long currentMesssageTime = messageObj.content.body.time == 0L
                            ? messageObj.date : messageObj.content.body.time;
                    systemHolder.tvSendTime.setText(CommonDateUtils.getChatTime(currentMesssageTime));
                } else {
                    systemHolder.tvSendTime.setVisibility(View.GONE);
                }
                break;
            }
            case 28:
            case 14: {
                EmoticonHolder emoticonHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(messageObj)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_emoticon, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_emoticon, null);
                    }
                    emoticonHolder = new EmoticonHolder();

                    initCommonHolder(emoticonHolder, convertView, messageObj.content.tempID);
                    emoticonHolder.ivEmoticon = (ImageView) convertView.findViewById(R.id.ivEmoticon);
                    convertView.setTag(emoticonHolder);
                } else {
                    emoticonHolder = (EmoticonHolder) convertView.getTag();
                }
                emoticonHolder.ivEmoticon.setTag(messageObj);
                if (baseActivity instanceof ChatActivity) {
                    emoticonHolder.ivEmoticon.setOnClickListener((ChatActivity) baseActivity);
                    emoticonHolder.ivEmoticon.setOnLongClickListener((ChatActivity) baseActivity);
                }
                // When there is no emoticon but an unknownTypeBody string exists, that string is
                // parsed into a full MessageBody that replaces this message's body.
                if (messageObj.content.body.emoticon == null && messageObj.content.body.unknownTypeBody != null) {
                    String unknownBody = messageObj.content.body.unknownTypeBody.replace("\\\"", "\"");
                    // After escaped quotes are restored, the first and last characters are
                    // dropped, so the value must be a quoted JSON string at least two characters
                    // long.
                    unknownBody = unknownBody.substring(1, unknownBody.length() - 1);
                    try {
                        messageObj.content.body = MyGsonUtils.gson.fromJson(unknownBody,
                                MessageBody.class);
                        // A body recovered this way is marked as sent and uploaded with no failure
                        // icon, so the shared status handling below hides every progress and
                        // failure view.
                        messageObj.content.body.isSendingSuccess = true;
                        messageObj.content.body.isFileUploadSuccess = true;
                        messageObj.content.body.isShowFailureIcon = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // If no emoticon is available even after that, holder stays null and all shared
                // handling for this row is skipped.
                if (messageObj.content.body.emoticon != null) {
                    String local = EmoticonUtils.getLocalPath(baseActivity, messageObj.content.body.emoticon.getPkgid(),
                            messageObj.content.body.emoticon.getId(), messageObj.content.body.emoticon.getType());
                    // A local emoticon file is preferred; the URL built from package id, emoticon
                    // id and type is the fallback.
                    local = TextUtils.isEmpty(local) ? EmoticonUtils.getEmoticonUrl(messageObj.content.body.emoticon.getPkgid(),
                            messageObj.content.body.emoticon.getId(), messageObj.content.body.emoticon.getType()) : local;
                    // Emoticon sizes are treated as pixels at density 3. Example: width 240 on a
                    // density-2 device gives 240 × 0.667 + 0.5 = 160.5, which becomes 160.
                    float factor = currentDensity / 3;
                    ViewGroup.LayoutParams params = emoticonHolder.ivEmoticon.getLayoutParams();
                    params.width = (int) (messageObj.content.body.emoticon.getWidth() * factor + 0.5f);
                    params.height = (int) (messageObj.content.body.emoticon.getHeight() * factor + 0.5f);
                    emoticonHolder.ivEmoticon.setLayoutParams(params);
                    // The view is loaded at the size just computed, so the image matches its
                    // layout slot.
                    EmoticonUtils.loadEmoticonView(local, emoticonHolder.ivEmoticon,
                            params.width, params.height, messageObj.content.body.emoticon.getType(), baseActivity);
                    holder = emoticonHolder;
                }
                break;
            }
            default:
                break;
        }
        // Shared handling for all non-system rows that ended with a holder: nickname, avatar, send
        // time, send status and check mode.
        if (getItemViewType(position) != 9) {
            if (holder != null) {
                // The nickname and label are set only for others' messages in scope 2 or 3. Other
                // rows do not touch these views here.
                if (isMsgSendByOthers(messageObj) && (messageObj.scope == 2
                        || messageObj.scope == 3)) {
                    if (holder.tvNickName != null) {
                        holder.tvNickName.setVisibility(View.VISIBLE);
                        // Looks up a remark for the sender's roleID under the current user's role,
                        // with 1 as the second argument. A non-empty remark replaces the sender's
                        // nickname.
                        String remark = RemarksHandler.getRemark(
                                BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId(), 1,
                                messageObj.content.sender.roleID + "");
                        if (TextUtils.isEmpty(remark)) {
                            holder.tvNickName.setText(messageObj.content.sender.nick_name);
                        } else {
                            holder.tvNickName.setText(remark);
                        }
                    }
                    // An empty label hides the view and clears its text, so recycled rows do not
                    // show a previous sender's label.
                    if (holder.tvSenderLable != null && !TextUtils.isEmpty(messageObj.content.sender.label)) {
                        holder.tvSenderLable.setVisibility(View.VISIBLE);
                        holder.tvSenderLable.setText(messageObj.content.sender.label);
                    } else if (holder.tvSenderLable != null) {
                        holder.tvSenderLable.setVisibility(View.GONE);
                        holder.tvSenderLable.setText("");
                    }
                }
                if (holder.ivAvatar != null) {
                    String avatarUrl;
                    if (baseActivity instanceof ChatActivity
                            && messageObj.content.tempID == ((ChatActivity) baseActivity).getTempId()) {
                        avatarUrl = BaseUtils.transformImageUrl(messageObj.content.sender.avatar,
                                baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_chat),
                                baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_chat));
                    } else {
                        avatarUrl = BaseUtils.transformImageUrl(messageObj.content.sender.avatar,
                                baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_chat),
                                baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_chat));
                    }

                    // A sender uid of 1000 gets the local icon_system drawable with a blue tint
                    // instead of a remote avatar.
                    if (messageObj.content.sender.uid == 1000) {
                        Drawable drawable = ContextCompat.getDrawable(baseActivity, R.drawable.icon_system).mutate();
                        Drawable tintDrawable = DrawableCompat.wrap(drawable).mutate();
                        DrawableCompat.setTint(tintDrawable,
                                baseActivity.getResources().getColor(R.color.blue));
                        holder.ivAvatar.setImageDrawable(drawable);
                    } else {
                        // Any other sender's avatar is loaded from its resized URL and cropped to
                        // a circle, with a placeholder shown until it arrives.
                        Glide.with(baseActivity)
                                .load(avatarUrl)
                                .placeholder(R.drawable.placeholder_avatar128)
                                .bitmapTransform(new CircleCropTransformation(baseActivity))
                                .into(holder.ivAvatar);
                    }
                    // The avatar is tagged with the message so the ChatActivity listeners know
                    // whose avatar was touched.
                    holder.ivAvatar.setTag(messageObj);
                    if (baseActivity instanceof ChatActivity) {
                        // Avatar clicks are handled only when isConversationFromOtherWord is
                        // false.
                        if (!((ChatActivity) baseActivity).isConversationFromOtherWord()) {
                            holder.ivAvatar.setOnClickListener((ChatActivity) baseActivity);
                        }
                        // Long click on an avatar is offered only in scope 2 or 3, and only when
                        // the sender's role differs from the current user's role.
                        if (messageObj.scope == 2
                                || messageObj.scope == 3) {
                            if (messageObj.content.sender.roleID != BaseApplication
                                    .getCurrentUserRole(baseActivity.getBindIid()).getId()) {
                                holder.ivAvatar.setTag(messageObj);
                                holder.ivAvatar.setOnLongClickListener((ChatActivity) baseActivity);
                            }
                        }
                    }
                }
                // 是否显示发送时间
                if (messageObj.content.body.isShowSendTime != null && messageObj.content.body.isShowSendTime) {
                    holder.tvSendTime.setVisibility(View.VISIBLE);
                    // Same fallback as the system row: a zero body time uses the message date. It
                    // is formatted with the feed-action style of CommonDateUtils.
                    long currentMesssageTime = messageObj.content.body.time == 0L
                            ? messageObj.date : messageObj.content.body.time;
                    holder.tvSendTime.setText(CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(currentMesssageTime));
                } else {
                    holder.tvSendTime.setVisibility(View.GONE);
                }

                // 是否显示发送失败图片
                holder.ivShowFailureIcon.setVisibility(View.GONE); // 先设置为gone
                // Both status views are hidden first, so only the branch below can show one. This
                // keeps a recycled row from showing another message's status.
                holder.ivIsSuccessSend.setVisibility(View.GONE);
                // Sent messages show neither the failure icon nor the progress indicator.
                if (messageObj.content.body.isSendingSuccess != null && messageObj.content.body.isSendingSuccess) {
                } else {
                    // A flagged failure shows the failure icon. In a ChatActivity, tapping it
                    // passes the tagged message to the activity.
                    if (messageObj.content.body.isShowFailureIcon != null && messageObj.content.body.isShowFailureIcon) {
                        holder.ivShowFailureIcon.setVisibility(View.VISIBLE);
                        if (baseActivity instanceof ChatActivity) {
                            holder.ivShowFailureIcon.setTag(messageObj);
                            holder.ivShowFailureIcon.setOnClickListener((ChatActivity) baseActivity);
                        }
                    } else {
                        //图片和视频消息不显示发送进度圈
                        if (!(messageObj.content.body.type == 2
                                || messageObj.content.body.type == 4)) {
                            // Types 2 and 4 are left out because their holders have their own
                            // upload progress views, shown by the picture and video branches
                            // above.
                            holder.ivIsSuccessSend.setVisibility(View.VISIBLE); // 如果不是发送失败
                            // 就将区域设置为可见
                        }
                    }
                }
            }
            // Check mode needs a layout that contains ivCheck; rows without one skip it.
            if (holder != null && holder.ivCheck != null) {
                if (IS_SHOW_CHECKED) {
                    holder.ivCheck.setVisibility(View.VISIBLE);
                    if (messageObj.content.body.isChecked != null && messageObj.content.body.isChecked) {
                        // ivCheck is found again through the row view rather than through the
                        // holder. Its state is mirrored in an integer tag, 1 for checked and 0 for
                        // unchecked, which onTouch reads.
                        ImageView iv = (ImageView) convertView.findViewById(R.id.ivCheck);
                        iv.setImageResource(R.drawable.check_box_checked);
                        convertView.setTag(R.color.red, 1);
                    } else {
                        // A null isChecked is turned into false here, so later code in onTouch and
                        // deleteSelectedItems sees a definite value.
                        messageObj.content.body.isChecked = false;
                        ImageView iv = (ImageView) convertView.findViewById(R.id.ivCheck);
                        iv.setImageResource(R.drawable.check_box_unchecked);
                        convertView.setTag(R.color.red, 0);
                    }
                    // The resource ids R.color.red and R.color.black act only as unique keys for
                    // the row's check flag and message tags.
                    convertView.setTag(R.color.black, messageObj);
                    // In check mode, the adapter is the touch listener of the whole row, so taps
                    // toggle selection instead of reaching the row's own handlers.
                    convertView.setOnTouchListener(MessageListAdapter.this);
                } else {
                    holder.ivCheck.setVisibility(View.GONE);
                    // Leaving check mode removes the touch listener, so a recycled row does not
                    // keep toggling selection.
                    convertView.setOnTouchListener(null);
                }
            }
        }
        return convertView;
    }

    /**
     * Toggles a row's selection on ACTION_UP using the tags set by getView. It flips the integer
     * flag, the message's isChecked and the check icon, and moves delSelectedNumber up or down by
     * one.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                // Relies on getView having set both tags. The unboxing cast would fail if the flag
                // tag were missing.
                int isChecked = (Integer) v.getTag(R.color.red);
                MessageObj currentMsg = (MessageObj) v.getTag(R.color.black);
                if (isChecked == 1) {
                    v.setTag(R.color.red, 0);
                    currentMsg.content.body.isChecked = false;
                    delSelectedNumber--;
                    ((ImageView) v.findViewById(R.id.ivCheck)).setImageResource(R.drawable.check_box_unchecked);
                } else {
                    v.setTag(R.color.red, 1);
                    currentMsg.content.body.isChecked = true;
                    delSelectedNumber++;
                    ((ImageView) v.findViewById(R.id.ivCheck)).setImageResource(R.drawable.check_box_checked);
                }
                // Writes back the same message object; the mutable state changed above is its
                // isChecked field.
                v.setTag(R.color.black, currentMsg);
                break;

            default:
                break;
        }
        // Returns true for every action, including down and move, so the row consumes the whole
        // gesture and its children get no clicks while check mode is on.
        return true;
    }

    /**
     * Removes every message whose isChecked is true, using the iterator so removal during the loop
     * does not throw ConcurrentModificationException. The adapter is not notified here, so the
     * list view shows the change only after notifyDataSetChanged.
     */
    public void deleteSelectedItems() {
        Iterator<MessageObj> iter = messageObjList.iterator();
        while (iter.hasNext()) {
            MessageObj msg = iter.next();
            if (msg.content.body.isChecked != null && msg.content.body.isChecked) {
                iter.remove();
                // Each removed message is also deleted from storage, keyed by its role id,
                // conversation cid, tempID and the current user's role id.
                MessageHandler.deleteMessageObjById(msg.myRoleId, msg.content.cid, msg.content.tempID, BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
            }
        }
    }

    /**
     * Derives a display size from the dimensions that BaseUtils reads from the image path. It
     * returns null when the URL is null or has no readable size, and getView then uses a 100dp
     * square.
     */
    public static int[] getProperWidthAndHeight(Activity activity, String imgUrl) {
        if (imgUrl == null) {
            return null;
        }
        int wh[] = BaseUtils.getWidthHeightFromPath(imgUrl);
        if (wh == null) {
            return null;
        }
        return dealCount(activity, wh[0], wh[1]);
    }

    /**
     * Scales an image size to fit the bubble. Width is clamped between 80dp and two fifths of the
     * first value from DeviceUtils.getDeviceInfo, keeping the aspect ratio. Height is then kept
     * between 50dp and 4000 px.
     */
    private static int[] dealCount(Activity activity, int width, int height) {
        int mMaxWidth = DeviceUtils.getDeviceInfo(activity)[0] * 2 / 5;
        int mMinWidth = DeviceUtils.dip2px(80);
        int[] wh = new int[2];
        // Aspect ratio as width over height. A height of 0 makes it infinite, the derived height
        // becomes 0, and the 50dp minimum below then applies.
        float factor = (float) width / height;
        // Example with a first device value of 1080: the maximum width is 432. A 1000 by 500 image
        // has factor 2.0 and becomes 432 by 216; an image already between the two limits keeps its
        // size.
        if (width > mMaxWidth) {
            wh[0] = mMaxWidth;
            wh[1] = (int) (mMaxWidth / factor);
        } else if (width < mMinWidth) {
            wh[0] = mMinWidth;
            wh[1] = (int) (mMinWidth / factor);
        } else {
            wh[0] = width;
            wh[1] = height;
        }
        // The minimum height keeps very wide images readable; a 1000 by 50 image scaled to 432
        // wide would otherwise be only 21 px tall.
        int mMinHeight = DeviceUtils.dip2px(50);
        if (wh[1] < mMinHeight) {
            wh[1] = mMinHeight;
        }
        // The height is capped at 4000 px, so very tall images can lose their aspect ratio here.
        if (wh[1] > 4000) {
            wh[1] = 4000;
        }
        return wh;
    }
}
