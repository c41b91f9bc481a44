/*
 * Shows a bottom sheet of sharing and management actions for one feed entry and carries out the
 * one the user picks. show() stores the feed, activity, fragment and source type in fields, fills
 * the parallel label and icon lists, and shows a grid backed by them. A tapped cell passes its
 * icon resource id to itemClick, which uses that id as the action key. The actions open a
 * conversation picker or report screen, share a link or images through the chat share helpers,
 * download a video to the gallery, or delete the entry. itemClick reads the fields that show()
 * sets, so show() must run first.
 */
package com.zenvolio.core.feed.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.util.FeedUtil;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.openapi.qq.QQShareUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.openapi.weibo.WeiboShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.CommonDesUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FeedShareDialog {
    private Feed feed;
    /**
     * The host activity supplies the inflater, resources, progress indicators, binding id and the
     * starting point for new screens.
     */
    private SuperActivity context;
    private WeiboShareUtils weiboShareUtil;
    /**
     * Compared with 2 in initData: an admin can delete another user's entry only when fromType is
     * 2.
     */
    private int fromType;
    /**
     * Used for deletion only when the host activity is not NewFeedDetailActivity.
     */
    private FeedListFragment fragment;
    private Dialog dialog;
    /**
     * Records the arguments before initData, because initData reads feed and fromType to decide
     * which cells exist.
     */
    public void show(FeedListFragment fragment,SuperActivity activity,Feed feed,int fromType,boolean isAdmin){
        this.fromType = fromType;
        this.fragment = fragment;
        this.context = activity;
        weiboShareUtil = WeiboShareUtils.getInstance();
        this.feed = feed;

        dialog = new Dialog(activity,R.style.MyDialog);
        initData(activity,isAdmin);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_feed_share, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(dialogAdapter);
        dialog.setContentView(view);
        //点击操作
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Passes the icon id rather than the position, since itemClick chooses its action
                // by icon.
                itemClick(itemImgs.get(position));}
        });
        // 宽度为屏幕宽，靠底部显示
        dialog.getWindow().setLayout(BaseUtils.getScreenInfo(activity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Calls the Dialog's own dismiss, so the dialog field is not cleared the way the private
        // dismiss() clears it.
        view.findViewById(R.id.cancelBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Parallel lists where index i gives a cell's label and icon. initData always adds to both
     * together, and getCount relies on itemImgs, so their lengths must match.
     */
    protected List<String> items = new ArrayList<>();
    protected List<Integer> itemImgs = new ArrayList<>();
    private BaseAdapter dialogAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return itemImgs.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built per call and convertView is not reused. The icon sits above
            // the label.
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);//居中显示
            textView.setTextColor(context.getResources().getColor(R.color.new_color_3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setText(items.get(position));
            Drawable dra = context.getResources().getDrawable(itemImgs.get(position));
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its intrinsic size first or the icon would not show.
            dra.setBounds(0,0,dra.getIntrinsicWidth(),dra.getIntrinsicHeight());
            textView.setCompoundDrawablePadding(DeviceUtils.dip2px(6));
            textView.setCompoundDrawables(null,dra,null,null);
            return textView;
        }


    };


    /**
     * Clearing the field makes later calls no-ops, so each branch of itemClick can call this
     * without checking.
     */
    private void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

    //初始化显示数据
    private void initData(SuperActivity activity,boolean isAdmin) {
        // Cells appear in ascending order of i, not the order the cases are written in, and 5, 6
        // and 8 add nothing. For example, an image entry (feed type 2) viewed by its sender gives
        // friend, moments link, multi-image, WeChat and delete. Report is left out because the
        // viewer is the sender.
        for (int i = 0;i<10;i++){
            switch (i){
                case 0:
                    items.add("好友");
                    itemImgs.add(R.drawable.share_ic_friend_selector);
                    break;
                case 1:
                    items.add("朋友圈链接");
                    itemImgs.add(R.drawable.share_ic_wx_selector);
                    break;
                case 3:
                    items.add("微信");
                    itemImgs.add(R.drawable.share_ic_wechat_circle_selector);
                    break;
                case 2:
                    if (feed.getFeedType()==2){
                        items.add("多图分享");
                        itemImgs.add(R.drawable.share_popu_icon_circle_img_normal);
                    }
                    break;
                case 4:
                    if (feed.getFeedType()==3){
                        items.add("保存本地");
                        itemImgs.add(R.drawable.share_ic_down_selector);
                    }
                    break;
                case 7:
                    // Report is offered only to signed-in non-guest users looking at someone
                    // else's entry.
                    if(!GuestUtils.isGuest() && feed.getSenderId() != BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()){
                        items.add("举报");
                        itemImgs.add(R.drawable.share_ic_report_selector);
                    }
                    break;
                case 9:
                    // Delete is offered to the entry's sender, or to an admin when fromType is 2.
                    if(feed.getSenderId()== BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()||
                            (isAdmin&&fromType==2)){
                        items.add("删除");
                        itemImgs.add(R.drawable.share_ic_del_circle_selector);
                    }
                    break;
            }
        }
    }
    /**
     * Builds the public share link: base URL, then the binding id, then the feed id as a decimal
     * string that is DES-encrypted and hex-encoded, then a cid query parameter taken from a string
     * resource.
     */
    private String getTargetUrl(long feedId){
        return Url.FEED_SHARE_URL + context.getBindIid() + "/"+ CommonAesUtils.parseByte2HexStr(CommonDesUtils.desCrypto
                (String.valueOf(feedId).getBytes(), "SHARE_DES_KEY_PLACEHOLDER"))+"?cid="+
                BaseApplication.getContext().getString(R.string.company_interest_id);
    }

	/**
	 * 当用户选择哪一项时
	 */
	protected void itemClick(int value) {
		// Each branch matches one icon id that initData can add. Every branch that runs its action
		// calls dismiss(), except the video branch, which returns early when parsing fails.
		if (value == R.drawable.share_ic_favorite_selector) {
            dismiss();
		} else if (value == R.drawable.share_ic_friend_selector) {

            // Hands the entry to the conversation picker as JSON, with type 2 as the share mode.
            Intent intent = new Intent(context,ConversationChooseActivity.class);
            intent.putExtra("type",2);
            intent.putExtra("feed_string", MyGsonUtils.toJson(feed));
            context.startActivity(intent);
            dismiss();
        } else if (value == R.drawable.share_ic_wechat_circle_selector) {
            final String[] content = FeedUtil.getFeedContent(feed);
            final String share_url = getTargetUrl(feed.getFeedId());

            // content[0] is treated as an image URL for the thumbnail and content[1] as the title.
            // With no URL, the fallback thumbnail is built right away on the main thread.
            if (!TextUtils.isEmpty(content[0])) {
                context.showProgress();
                AsyncTask<Object, Object, Bitmap> task = new AsyncTask<Object, Object, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Object... params) {
                        // Fetches the image off the main thread while showProgress is on screen.
                        return ImageBmUtils.getBitmap(content[0]);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        if (bitmap == null) {
                            // If the image fails to load, the square app icon scaled to 50 by 50
                            // dp is shared instead, so sharing still goes ahead.
                            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_square);
                            Bitmap sharebm = Bitmap.createScaledBitmap(bm, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                            bm.recycle();
                            WeixinShareUtils.getInstance().share(share_url, content[1], "", sharebm, 0);
                            context.dismissProgress();
                        } else {
                            context.dismissProgress();
                            WeixinShareUtils.getInstance().share(share_url, content[1], "", bitmap, 0);
                        }
                        super.onPostExecute(bitmap);
                    }
                };
                BaseUtils.executeAsyncTask(task);
            } else {
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_square);
                Bitmap sharebm = Bitmap.createScaledBitmap(bm, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                bm.recycle();
                WeixinShareUtils.getInstance().share(share_url, content[1], "", sharebm, 0);
            }
            // The sheet closes as soon as the task starts, without waiting for it. The task
            // reports back through context, not dialog.
            dismiss();
        }else if (value == R.drawable.share_popu_icon_circle_img_normal) {
            if (feed.getFeedType()==2){
                // Parses the stored content as an image post and shares only when at least one
                // image is present, passing the text and 1 to shareImages.
                FeedContentImage obj = MyGsonUtils.gson.fromJson(feed.getFeedContent(),FeedContentImage.class);
                if (obj.getImages()!=null&&obj.getImages().length>0) {
                    context.showProgressTitle("正在保存图片分享到朋友圈");
                    WeixinShareUtils.getInstance().shareImages(1,context,obj.getImages(),obj.getText(),null);
                }
            }
            dismiss();
        }else if (value == R.drawable.share_ic_wx_selector) {
            // Same flow as the branch above, except the share call gets 1 as its last argument
            // instead of 0.
            final String[] content = FeedUtil.getFeedContent(feed);
            final String share_url = getTargetUrl(feed.getFeedId());

            if (!TextUtils.isEmpty(content[0])) {
                context.showProgress();
                AsyncTask<Object, Object, Bitmap> task = new AsyncTask<Object, Object, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Object... params) {
                        return ImageBmUtils.getBitmap(content[0]);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        if (bitmap == null) {
                            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_square);
                            Bitmap sharebm = Bitmap.createScaledBitmap(bm, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                            bm.recycle();
                            WeixinShareUtils.getInstance().share(share_url, content[1], "", sharebm, 1);
                            context.dismissProgress();
                        } else {
                            context.dismissProgress();
                            WeixinShareUtils.getInstance().share(share_url, content[1], "", bitmap, 1);
                            super.onPostExecute(bitmap);
                        }
                    }
                };
                BaseUtils.executeAsyncTask(task);
            } else {
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_square);
                Bitmap sharebm = Bitmap.createScaledBitmap(bm, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                bm.recycle();
                WeixinShareUtils.getInstance().share(share_url, content[1], "", sharebm, 1);
            }
            dismiss();
        }else if (value == R.drawable.share_ic_down_selector) {
            FeedContentVideo feedContentVideo = MyGsonUtils.fromJson(feed.getFeedContent(),
                    FeedContentVideo.class);
            // Parse failure leaves the sheet open and starts no download.
            if (feedContentVideo == null) {
                return;
            }
            String fileName = feedContentVideo.getVideoUrl().substring(feedContentVideo.getVideoUrl().lastIndexOf('/') + 1);//获取文件名
            LogUtils.e("FeedShareDialog","fileName:" + fileName);
            if (fileName == null) {
                return;
            }
            // Targets the camera folder under DCIM on external storage, so the file shows up in
            // the photo gallery.
            String saveDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            // The file is requested under the current user id with type 3 and the bare file name.
            OSSManager.downloadFile(BaseApplication.getUserId_2(), 3, fileName, saveDir, new OSSManager.OSSCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest getObjectRequest, GetObjectResult getObjectResult, String fileName, String saveDir) {
                    context.dismissProgress();
                    BaseUtils.showToast(context, "下载完成,已保存至相册:" + fileName);
                }

                @Override
                public void onFailure(boolean isCanceled, GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    context.dismissProgress();
                    BaseUtils.showToast(context, "下载失败");
                }

                @Override
                public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                    super.onProgress(request, currentSize, totalSize);
                    // Converts bytes to a whole percentage. For example, 512 of 2048 gives 0.25,
                    // then 25.0, shown as "25%".
                    int percent = (int) (100 * (((float) currentSize) / totalSize));
                    String str = String.valueOf(percent);
                    context.showProgressPercent(str + "%");
                }
            });
            dismiss();
        } else if (value == R.drawable.share_ic_qq_selector) {
            String[] content = FeedUtil.getFeedContent(feed);
            QQShareUtils.shareToQQ(context,getTargetUrl(feed.getFeedId()),content[1],
                    content[0],null,"",null);

            dismiss();
        } else if (value == R.drawable.share_ic_qzone_selector) {
            String[] content = FeedUtil.getFeedContent(feed);
            QQShareUtils.shareToQZone(context,getTargetUrl(feed.getFeedId()),content[1],
                    content[0],null,"",null);

            dismiss();
        }
        else if (value == R.drawable.share_ic_del_circle_selector) {
            // The detail screen deletes through itself. Any other host goes through the fragment,
            // which must then be non-null.
            if(context instanceof  NewFeedDetailActivity){
                ((NewFeedDetailActivity)context).deleteCircleDynamic(feed);
            }else {
                fragment.delCircleDynamic(feed);
            }
            dismiss();
        } else if (value == R.drawable.share_ic_report_selector) {
                // Opens the report screen with type 2 and the feed id as a string.
                Intent intent = new Intent(context, InformActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("id",String.valueOf(feed.getFeedId()));
                context.startActivity(intent);
            dismiss();
        }
	}
}
