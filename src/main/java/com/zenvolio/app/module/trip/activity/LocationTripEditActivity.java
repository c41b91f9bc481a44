/*
 * Lets the user build and reorder the content items of one trip site (text, image sets, video,
 * audio and business entries) and hands the edited site back to the calling activity. Items arrive
 * from the add popup or from picker and editor activities through onActivityResult, each stored as
 * a TripSiteContent whose type code picks the kind and whose content is a JSON string. Dragging
 * reorders items, swiping asks before deleting, and leaving with unsubmitted changes asks for
 * confirmation. Tapping finish runs request(), which works in a loop with uploadMedia() and the
 * OSS upload callbacks: local file paths are uploaded, mapped to server URLs in mediaMap and
 * written into each item by checkMediaIsUpload(). Once no local path is left, the site is returned
 * with RESULT_OK.
 */
package com.zenvolio.app.module.trip.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.trip.adapter.TripEditAdapter;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.dialog.TripStayTimeDialog;
import com.zenvolio.app.module.trip.util.CustomItemTouchHelper;
import com.zenvolio.app.module.trip.util.OnItemTouchCallbackListener;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.media.util.MediaOperateUtils;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.shape.RectLightShape;

/**
 * State lives in list (the shown items), mediaMap (local path to uploaded URL) and the two fields
 * textItem and imageItem, which remember the item that an editor or picker result should update.
 */
public class LocationTripEditActivity extends AppBarActivity{
    private ViewGroup emptyContainer;
    private RecyclerView recyclerView;
    private TripEditAdapter adapter;
    private CustomItemTouchHelper itemTouchHelper;
    /**
     * Once onCreate runs, this is the same list object held by tripSite and the adapter, so adds,
     * removes, swaps and content rewrites made here are what the adapter shows and what request()
     * returns inside tripSite.
     */
    private List<TripSiteContent> list=new ArrayList<>();
    private TripSite tripSite;
    private TextView tvAddress;
    private ImageView ivEdit;
    //是否有编辑过并没有提交
    private boolean hasEditOrAddNotSubmit=false;
    //本地路径与上传后地址的对应关系
    private Map<String,String> mediaMap=new HashMap<>();
    //编辑文字的内容
    private TripSiteContent textItem;
    //编辑图片的内容
    private TripSiteContent imageItem;
    /**
     * Permission notice that only noPermissionBack() creates, below Android M; onResume() closes
     * it if it is still showing when the activity comes back.
     */
    private TextDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_trip_edit);
        // The site arrives as the serializable extra "obj", the same key under which request()
        // returns it. A null content list is replaced and stored back, so tripSite and list share
        // one list.
        tripSite= (TripSite) getIntent().getSerializableExtra("obj");
        if(tripSite!=null){
            list=tripSite.getTripSiteContentList();
            if(list==null){
                list = new ArrayList<>();
            }
            tripSite.setTripSiteContentList(list);
        }


        // The right icon submits, icon 2 opens the add popup and icon 3 opens the preview, through
        // the matching onAppBar callbacks below.
        setAppBarLeftIcon(R.drawable.appbar_editor_icon_white_back);
        setAppBarRightIcon(R.drawable.appbar_icon_white_finish_selector);
        setAppBarRightIcon2(R.drawable.appbar_add_selector);
        setAppBarRightIcon3(R.drawable.appbar_icon_white_browse_selector);

        emptyContainer= (ViewGroup) findViewById(R.id.emptyContainer);

        // The empty-state view is added only here; afterwards showEmptyView() just toggles the
        // container's visibility.
        if (list == null || list.size() == 0) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, "点击右上角的加号添加内容吧！");
            emptyContainer.addView(emptyView);
        }

        tvAddress= (TextView) findViewById(R.id.tvAddress);
        ivEdit= (ImageView) findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(this);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new TripEditAdapter(LocationTripEditActivity.this,list);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(LocationTripEditActivity.this,
                R.color.new_divider, DeviceUtils.dip2px(0.33f),false,true));
        // Dragging reorders items in place, while a swipe does not delete directly but goes
        // through the confirmation in delContent().
        itemTouchHelper=new CustomItemTouchHelper(new OnItemTouchCallbackListener(){
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView
                    .ViewHolder targetHolder) {
                if(list==null){
                    return false;
                }
                // The backing list is swapped before the adapter is notified, so the data order
                // follows the moved rows and later index lookups and the returned tripSite keep
                // the new order.
                Collections.swap(list, srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                adapter.notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                adapter.notifyItemRangeChanged(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                delContent(viewHolder.getAdapterPosition());
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
        showLocation();
        tvAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTipView();
            }
        },500);
    }

    /**
     * Gives outside callers the adapter, which works on the same list as this activity.
     */
    public TripEditAdapter getAdapter(){
        return adapter;
    }

    private void delContent(final int position) {
        // Runs after a swipe has already moved the row out of view. Cancel calls
        // notifyDataSetChanged() to redraw the row, since nothing was removed; confirm removes the
        // item at the swiped position and updates the empty state. Tapping outside does not close
        // the dialog.
        final TextDialog textWithButtonsDialog = new TextDialog().create(LocationTripEditActivity.this);
        textWithButtonsDialog.setCanceledOnTouchOutside(false);
        textWithButtonsDialog.setTitle("确认删除？");
        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textWithButtonsDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textWithButtonsDialog.dismiss();
                list.remove(position);
                adapter.notifyItemRemoved(position);
                showEmptyView();
            }
        });
    }

    /**
     * 新手指引
     */
    public void showTipView() {
        // The "TipsTripEdit" flag defaults to true and is cleared before the guide is shown, so
        // the guide appears once for the stored preferences, even if the user leaves before
        // closing it.
        boolean showTrip = SharedPreferencesUtils.getBoolean("TipsTripEdit", true);
        if (showTrip) {
            SharedPreferencesUtils.put("TipsTripEdit", false);

            mHightLight = new HighLight(this);

            // autoRemove(false) together with intercept(true) keeps the overlay up until
            // clickKnown() removes it. The three highlights point at the preview, add and finish
            // icons set in onCreate.
            mHightLight.autoRemove(false)
                    .intercept(true)
                    .addHighLight(R.id.rightIcon3,
                            R.layout.info_gravity_center_bottom_trip_look,
                            new OnLeftPosCallback(-10),
                            new RectLightShape())
                    .addHighLight(R.id.rightIcon2,
                            R.layout.info_gravity_center_bottom_trip_add,
                            new OnBottomPosCallback(0),
                            new RectLightShape())
                    .addHighLight(R.id.rightIcon,
                            R.layout.info_gravity_center_bottom_publish,
                            new OnBottomPosCallback(0),
                            new RectLightShape());
            mHightLight.show();
        }
    }

    private HighLight mHightLight;

    /**
     * mHightLight is only assigned in showTipView(), so this expects the guide to have been shown
     * first.
     */
    public void clickKnown(View view) {
        mHightLight.remove();
    }

    /**
     * Shows the empty-state container when the list is null or empty and hides it otherwise;
     * called after each add, edit and confirmed delete.
     */
    private void showEmptyView() {
        if(list!=null&&list.size()!=0){
            emptyContainer.setVisibility(View.GONE);
        }else{
            emptyContainer.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the app bar back icon go through exitMention() while there
        // are unsubmitted additions or edits.
        if(hasEditOrAddNotSubmit){
            exitMention();
        }else {
            super.onBackPressed();
        }

    }

    @Override
    public void onAppBarLeftClick() {
        if(hasEditOrAddNotSubmit){
            exitMention();
        }else{
            super.onAppBarLeftClick();
        }

    }


    private void exitMention(){
        final TextDialog textWithButtonsDialog = new TextDialog().create(LocationTripEditActivity.this);
        textWithButtonsDialog.setCanceledOnTouchOutside(false);
        textWithButtonsDialog.setTitle("您还有内容未提交，是否退出？");
        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textWithButtonsDialog.dismiss();
            }
        });
        textWithButtonsDialog.addButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textWithButtonsDialog.dismiss();
                // Calls the superclass's onBackPressed() directly; going through this class's
                // override would find the flag still set and open the dialog again.
                LocationTripEditActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The edit icon opens a dialog filled in with the site's current stay time and location.
        if(v.getId()==R.id.ivEdit){
            final TripStayTimeDialog dialog=new TripStayTimeDialog(this);
            dialog.setData(tripSite.getStayTime(),tripSite.getLocation());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The condition reduces to a non-empty location, because the second operand
                    // alone accepts any stay time: a location with stay time 0 is saved, while an
                    // empty location shows a toast and keeps the dialog open.
                    if(!TextUtils.isEmpty(dialog.getLocation())&&dialog.getStayTime()!=0
                            ||!TextUtils.isEmpty(dialog.getLocation())){
                        tripSite.setLocation(dialog.getLocation());
                        tripSite.setStayTime(dialog.getStayTime());
                        dialog.dismiss();
                        showLocation();
                    }else{
                        BaseUtils.showToast(LocationTripEditActivity.this,"位置不能为空");
                    }
                }
            });
            dialog.show();
        }else{
            super.onClick(v);
        }

    }

    /**
     * Remembers the item with the given id in textItem and opens the text editor with its current
     * content; the edited text returns under request code 105. If no id matches, textItem keeps
     * its previous value.
     */
    public void editText(long id,String content){
        for(int i=0;i<list.size();i++){
            TripSiteContent item=list.get(i);
            if(id==item.getId()){
                textItem=item;
                break;
            }
        }
        startActivityForResult(TextEditActivity.newIntent(LocationTripEditActivity.this,content),105);
    }

    /**
     * Same pattern as editText(): imageItem records which image item the picked images are
     * appended to when request code 104 returns.
     */
    public void addImages(long id){
        for(int i=0;i<list.size();i++){
            TripSiteContent item=list.get(i);
            if(id==item.getId()){
                imageItem=item;
                break;
            }
        }
       BaseUtils.selectMultiImage(this,6,104);
    }

    /**
     * Returns one more than the largest id in list; with an empty list the loop does nothing and
     * the result is also 1.
     */
    private long nextContentId(){
        long max=0;
        for(TripSiteContent c:list){
            if(c.getId()>max){
                max=c.getId();
            }
        }
        return max+1;
    }

    /**
     * An empty location leaves whatever text tvAddress already shows.
     */
    private void showLocation(){
        if(!TextUtils.isEmpty(tripSite.getLocation())){
            tvAddress.setText(tripSite.getLocation());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored. Request codes 100
        // to 103 each append a new item; 104 and 105 update the item remembered by addImages() or
        // editText().
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 100:
                    String[] images = data.getStringArrayExtra("extra_multiple_images_path");
                    if(images!=null&&images.length>0){
                        TripSiteContent item=new TripSiteContent();
                        item.setIid(bindIid);
                        // Type 2 is an image set; its content is JSON with an "images" array of
                        // local paths, which checkMediaIsUpload() later replaces with uploaded
                        // URLs.
                        item.setType(2);
                        item.setNum(images.length);
                        Map<String, Object> map = new HashMap<>();
                        map.put("images", images);
                        item.setContent(MyGsonUtils.toJson(map));
                        // A new id is the largest id in the list plus one, or 1 for an empty list.
                        // For example, a largest id of 7 gives 8.
                        if(list.size()>0){
                            item.setId(nextContentId());
                        }else{
                            item.setId(1l);
                        }
                        list.add(item);
                        // The new item's index is passed to the adapter before the full refresh.
                        adapter.setShowContentPosition(list.indexOf(item));
                        adapter.notifyDataSetChanged();
                        // Marks unsubmitted changes, so back navigation asks for confirmation from
                        // now on.
                        hasEditOrAddNotSubmit=true;
                        showEmptyView();
                    }
                    break;
                case 101:
                    String text=data.getStringExtra("text");
                    TripSiteContent item=new TripSiteContent();
                    item.setIid(bindIid);
                    // Type 1 is plain text, and num is its character count: "hello" gives 5.
                    item.setType(1);
                    item.setNum(text.length());
                    Map<String, Object> map = new HashMap<>();
                    map.put("text", text);
                    item.setContent(MyGsonUtils.toJson(map));
                    if(list.size()>0){
                        item.setId(nextContentId());
                    }else{
                        item.setId(1l);
                    }
                    list.add(item);
                    adapter.setShowContentPosition(list.indexOf(item));
                    adapter.notifyDataSetChanged();
                    hasEditOrAddNotSubmit=true;
                    showEmptyView();
                    break;
                case 102:
                    String videoPath = data.getStringExtra("extra_video_path");
                    int videoTime = data.getIntExtra("extra_video_time", 0);
                    // A 640x480 mini thumbnail is taken from the video and saved to a file named
                    // by the current time. The bitmap is recycled after saving because only the
                    // file path is kept.
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(videoPath, 640,
                            480, MediaStore
                                    .Video.Thumbnails.MINI_KIND);
                    String imagePath = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "",
                            bitmap);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    TripSiteContent item1=new TripSiteContent();
                    item1.setIid(bindIid);
                    // Type 3 keeps both local paths; uploadVideo() uploads the cover and then the
                    // video, and checkMediaIsUpload() swaps each path for its URL.
                    item1.setType(3);
                    item1.setNum(videoTime);
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("videoImage", imagePath);
                    map1.put("videoUrl", videoPath);
                    map1.put("duration", videoTime);
                    item1.setContent(MyGsonUtils.toJson(map1));
                    if(list.size()>0){
                        item1.setId(nextContentId());
                    }else{
                        item1.setId(1l);
                    }
                    list.add(item1);
                    adapter.setShowContentPosition(list.indexOf(item1));
                    adapter.notifyDataSetChanged();
                    hasEditOrAddNotSubmit=true;
                    showEmptyView();
                    break;
                case 103:
                    String businessItem = data.getStringExtra("data");
                    // The business entry arrives as a JSON string in the "data" extra and is
                    // copied field by field into the content map, with its own type kept under
                    // "subType" next to the item's type 5.
                    BusinessItem item2 = MyGsonUtils.gson.fromJson(businessItem, BusinessItem.class);
                    TripSiteContent item3=new TripSiteContent();
                    item3.setIid(bindIid);
                    item3.setType(5);
                    item3.setNum(1);
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("title", item2.getTitle());
                    map2.put("image", item2.getImage());
                    map2.put("desc", item2.getDesc());
                    map2.put("subType", item2.getType());
                    map2.put("key", item2.getKey());
                    item3.setContent(MyGsonUtils.toJson(map2));
                    if(list.size()>0){
                        item3.setId(nextContentId());
                    }else{
                        item3.setId(1l);
                    }
                    list.add(item3);
                    adapter.setShowContentPosition(list.indexOf(item3));
                    adapter.notifyDataSetChanged();
                    hasEditOrAddNotSubmit=true;
                    showEmptyView();
                    break;
                case 104:
                    String[] adds = data.getStringArrayExtra("extra_multiple_images_path");
                    if(adds!=null&&adds.length>0){
                        imageItem.setNum(adds.length);
                        // The stored content is read back as a map of string arrays and the picked
                        // paths are appended after the existing ones: 3 stored paths plus 2 picked
                        // give a 5-path array with the old 3 first.
                        Map<String, Object> map4 = MyGsonUtils.fromJson(imageItem.getContent(), new
                                TypeToken<Map<String, String[]>>() {
                                }.getType());
                        String[] oldImages = ((String[]) map4.get("images"));
                        String[] newImages=new String[oldImages.length+adds.length];
                        for(int i=0;i<oldImages.length;i++){
                            newImages[i]=oldImages[i];
                        }
                        for(int j=0;j<adds.length;j++){
                            newImages[oldImages.length+j]=adds[j];
                        }
                        map4.put("images",newImages);
                        imageItem.setContent(MyGsonUtils.toJson(map4));
                        adapter.setShowContentPosition(list.indexOf(imageItem));
                        adapter.notifyDataSetChanged();
                        hasEditOrAddNotSubmit=true;
                        showEmptyView();
                    }
                    break;
                case 105:
                    // The edited text replaces the whole content map of the item chosen in
                    // editText().
                    String editText=data.getStringExtra("text");
                    Map<String, Object> map3 = new HashMap<>();
                    map3.put("text", editText);
                    textItem.setContent(MyGsonUtils.toJson(map3));
                    adapter.setShowContentPosition(list.indexOf(textItem));
                    adapter.notifyDataSetChanged();
                    hasEditOrAddNotSubmit=true;
                    showEmptyView();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 校验媒体文件是否已经上传完成(图片，视频封面图，视频，音频)
     */
    private boolean checkMediaIsUpload(){
        // Besides checking, this rewrites item content: each image, cover, video or audio entry
        // for which isFingerUrl() is false is looked up in mediaMap and replaced with its URL. It
        // returns false at the first local path with no mapping and keeps the earlier
        // replacements. It returns true when none are left or the list is null or empty. Example:
        // images [a, b] with only a mapped gets a's URL written and then returns false at b. An
        // item whose content fails to parse is logged and skipped.
        if(list!=null&&list.size()>0){
            for(int i=0;i<list.size();i++){
                TripSiteContent item=list.get(i);
                try {
                    JSONObject content=new JSONObject(item.getContent());
                    switch (item.getType()){
                        case 2://图片
                            JSONArray array=content.optJSONArray("images");
                            if(array==null) array=new JSONArray();
                            String[] images=new String[array.length()];
                            for(int j=0;j<array.length();j++){
                                images[j]=array.optString(j);
                                if(!BaseUtils.isFingerUrl(images[j])){//还是本地路径
                                    String uplodImageUrl=mediaMap.get(images[j]);
                                    if(uplodImageUrl==null){//没上传成功
                                        return false;
                                    }else{//上传成功
                                        // The array is the one held inside content, so replacing
                                        // the entry here changes content before it is serialized
                                        // back into the item.
                                        array.put(j,uplodImageUrl);
                                        item.setContent(content.toString());
                                    }
                                }
                            }
                            break;
                        case 3://视频
                            // Cover and video are checked one after the other. The cover's URL is
                            // written before the video check, so a missing video mapping still
                            // keeps the cover replacement.
                            String videoImage=content.optString("videoImage");
                            String videoUrl=content.optString("videoUrl");
                            if(!BaseUtils.isFingerUrl(videoImage)){//封面图还是本地路径
                                String uploadVideoImageUrl=mediaMap.get(videoImage);
                                if(uploadVideoImageUrl==null){//没上传成功
                                    return false;
                                }else{//上传成功
                                    content.put("videoImage",uploadVideoImageUrl);
                                    item.setContent(content.toString());
                                }
                            }
                            if(!BaseUtils.isFingerUrl(videoUrl)){//视频还是本地路径
                                String uploadVideoUrl=mediaMap.get(videoUrl);
                                if(uploadVideoUrl==null){//没上传成功
                                    return false;
                                }else{//上传成功
                                    content.put("videoUrl",uploadVideoUrl);
                                    item.setContent(content.toString());
                                }
                            }
                            break;
                        case 4://音频
                            String audioUrl=content.optString("audioUrl");
                            if(!BaseUtils.isFingerUrl(audioUrl)){//音频还是本地路径
                                String uploadAudioUrl=mediaMap.get(audioUrl);
                                if(uploadAudioUrl==null){//没上传成功
                                    return false;
                                }else{//上传成功
                                    content.put("audioUrl",uploadAudioUrl);
                                    item.setContent(content.toString());
                                }
                            }

                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 上传媒体文件(图片，视频封面图，视频，音频)
     */
    private void uploadMedia(){
        // Starts an upload for each local path found in the items. The uploads run asynchronously
        // and report through callbacks, which call request() again once checkMediaIsUpload()
        // passes.
        if(list!=null&&list.size()>0){
            for(int i=0;i<list.size();i++){
                TripSiteContent item=list.get(i);
                try {
                    JSONObject content=new JSONObject(item.getContent());
                    switch (item.getType()){
                        case 2://图片
                            JSONArray array=content.optJSONArray("images");
                            if(array==null) array=new JSONArray();
                            String[] images=new String[array.length()];
                            for(int j=0;j<array.length();j++){
                                images[j]=array.optString(j);
                                if(!BaseUtils.isFingerUrl(images[j])){//还是本地路径
                                   // Each local image is compressed and uploaded on its own, so an
                                   // item with several images starts several independent uploads.
                                   uploadImage(images[j]);
                                }

                            }
                            break;
                        case 3://视频
                            String videoImage=content.optString("videoImage");
                            String videoUrl=content.optString("videoUrl");
                            // Video items always go to uploadVideo(), which decides for itself
                            // whether the cover, the video or both still need uploading.
                            uploadVideo(AppApplication.getCurrentUserRole(getBindIid()).getId(),videoUrl,videoImage,0);

                            break;
                        case 4://音频
                            String audioUrl=content.optString("audioUrl");
                            if(!BaseUtils.isFingerUrl(audioUrl)){//音频还是本地路径
                                uploadAudio(audioUrl);
                            }

                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows progress, compresses this one image, then uploads the compressed copy through
     * _uploadImage() at index 0.
     */
    private void uploadImage(String originalImagePath) {
        LogUtils.e(TAG, "uploadImage");
        showProgress();
        BitmapCompressUtils.compressImage(new String[]{originalImagePath},
                new BitmapCompressUtils.CompressCallBack() {
                    @Override
                    public void onSuccess(String[] compressPaths, String[] originalPaths) {
                        LogUtils.e(TAG, "compress image success");
                        _uploadImage(originalPaths, compressPaths, 0, new JSONArray());
                    }
                });
    }

    /**
     * Uploads the compressed file at index but records the URL under the original path, because
     * the item's content holds original paths, not compressed ones. On success the compressed file
     * is deleted and the server URL and local path pair is saved in the background. On failure the
     * compressed file is deleted and progress dismissed, and the image stays local until the next
     * finish tap.
     */
    private void _uploadImage(final String[] originalPaths, final String[] compressPaths, final int index, final JSONArray uploadedImagesUrl) {
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, compressPaths[index], BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(
                bindIid).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath, String serverUrl) {
                BaseUtils.deleteFileIfIsCompressedImageFile(localPath);
                setupServerUrlLocalPathRelationshipAsync(serverUrl, originalPaths[index]);
                mediaMap.put(originalPaths[index],serverUrl);
                // Each finished upload checks the whole list; the callback that fills the last
                // missing mapping sees true and calls request(), which then returns the site.
                if(checkMediaIsUpload()){
                    request();
                }


            }

            @Override
            public void onFailure(boolean hasCanceled, PutObjectRequest request, ClientException
                    clientExcepion, ServiceException serviceException) {
                BaseUtils.deleteFileIfIsCompressedImageFile(compressPaths[index]);
                dismissProgress();
            }
        });
    }

    /**
     * A remote cover with a local video uploads only the video. A local cover is uploaded first
     * and the video upload starts from its success callback, so a failed cover upload also skips
     * the video.
     */
    private void uploadVideo(final long roleId, final String localVideoPath, final String localImagePath, final
    int resId) {
        if (BaseUtils.isFingerUrl(localImagePath)) {
            if (!BaseUtils.isFingerUrl(localVideoPath)) {
                _uploadVideo(roleId, localVideoPath, localImagePath, resId);
            }
        } else {
            showProgress();
            OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE,
                    localImagePath, com.zenvolio.core.util.BaseUtils.generateUniqueKey(roleId), new
                    OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result, String
                                localFilePath, final String serverUrl) {
                            dismissProgress();
                            // The cover's mapping is keyed by the local path stored in the item's
                            // "videoImage" field, which is what checkMediaIsUpload() looks up.
                            mediaMap.put(localImagePath,serverUrl);
                            if (!BaseUtils.isFingerUrl(localVideoPath)) {
                                _uploadVideo(roleId, localVideoPath, serverUrl, resId);
                            }
                        }

                        @Override
                        public void onFailure(boolean hasCanceled, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            dismissProgress();
                        }
                    });
        }
    }

    private void _uploadVideo(final long roleId, final String localVideoPath, String videoImage, final int
        resId) {
        showProgress();
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_VIDEO,
                localVideoPath, com.zenvolio.core.util.BaseUtils.generateUniqueKey(roleId), new
                OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String
                            localFilePath, final String url) {
                        dismissProgress();
                        // Unlike the image and audio uploads, the URL and local path relationship
                        // is saved directly on the callback's thread here.
                        CommonHandler.setupServerUrlLocalPathRelationship(url, localFilePath);
                        mediaMap.put(localVideoPath,url);
                        if(checkMediaIsUpload()){
                            request();
                        }
                    }

                    @Override
                    public void onFailure(boolean hasCanceled, PutObjectRequest request,
                                          ClientException clientExcepion, ServiceException serviceException) {
                        dismissProgress();
                    }
                });
    }


    /**
     * Uploads one recorded audio file; a failure shows a toast and leaves the path local, so a
     * later request() tries it again.
     */
    private void uploadAudio(final String localAudioPath) {
        showProgress();
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_AUDIO, localAudioPath, BaseUtils.generateUniqueKey(BaseApplication
                .getCurrentUserRole(getBindIid()).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localFilePath, String serverUrl) {
                dismissProgress();
                setupServerUrlLocalPathRelationshipAsync(serverUrl, localFilePath);
                mediaMap.put(localAudioPath,serverUrl);
                if(checkMediaIsUpload()){
                    request();
                }
            }

            @Override
            public void onFailure(boolean hasCanceled, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                BaseUtils.showToast(LocationTripEditActivity.this,"音频上传失败");
                dismissProgress();
            }
        });
    }


    /**
     * Runs CommonHandler's relationship save in an AsyncTask's background step instead of on the
     * calling thread.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String serverUrl, final String localFilePath) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localFilePath);
                return null;
            }
        });
    }

    /**
     * Entry point for submitting. If every media path already maps to a URL, tripSite goes back
     * under "obj" with RESULT_OK and the activity finishes; otherwise the uploads start, and their
     * callbacks come back here.
     */
    private void request(){

        //文件已经上传完成，退出当前页
        if(checkMediaIsUpload()){
            Intent intent=new Intent();
            intent.putExtra("obj",tripSite);
            setResult(RESULT_OK,intent);
            finish();
        }else{//未上传完成
            uploadMedia();
        }


    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
          // The finish icon submits through request().
          request();

    }

    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        // The add popup is anchored to the edit icon and offers image, audio, video, text and
        // business entries. Image, video, text and business go through activities with request
        // codes 100, 102, 101 and 103, while audio is recorded in a popup and added here directly.
        MediaOperateUtils.initPopupWindow(layoutInflater, ivEdit, new MediaOperateUtils.SelectAddMakerListener() {
            @Override
            public void addImageListener() {
                // Request code 100 adds a new image item, unlike 104, which appends to an existing
                // one.
                BaseUtils.selectMultiImage(LocationTripEditActivity.this,6,100);
            }

            @Override
            public void addAudioListener() {
                AudioRecordPopWindow.getInstance().getPopupWindow(LocationTripEditActivity.this, new
                        AudioRecordPopWindow.AudioRecordCompleteListener() {
                            @Override
                            public void onComplete(String audioPath, int duration) {
                                // Type 4 is audio: num and the content's "duration" both take the
                                // recorder's duration, and "audioUrl" holds the local path until
                                // upload.
                                TripSiteContent item4=new TripSiteContent();
                                item4.setIid(bindIid);
                                item4.setType(4);
                                item4.setNum(duration);
                                Map<String, Object> map5 = new HashMap<>();
                                map5.put("audioUrl", audioPath);
                                map5.put("duration", duration);
                                item4.setContent(MyGsonUtils.toJson(map5));
                                if(list.size()>0){
                                    item4.setId(nextContentId());
                                }else{
                                    item4.setId(1l);
                                }
                                list.add(item4);
                                adapter.setShowContentPosition(list.indexOf(item4));
                                adapter.notifyDataSetChanged();
                                hasEditOrAddNotSubmit=true;
                                showEmptyView();
                            }
                        }).showAtLocation(ivEdit, Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void addVideoListener() {
                BaseUtils.selectVideo(LocationTripEditActivity.this,false,102);
            }

            @Override
            public void addTextListener() {
                Intent intent = TextEditActivity.newIntent(LocationTripEditActivity.this);
                startActivityForResult(intent, 101);
            }

            @Override
            public void addBusinessListener() {
                Intent intent = new Intent(LocationTripEditActivity.this, BusinessListActivity.class);
                startActivityForResult(intent, 103);
            }
        }, true, true, true, true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the pre-M permission notice when the activity returns to the foreground.
        if(pDialog!=null&&pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    @Override
    public void onAppBarRightIcon3Click() {
        super.onAppBarRightIcon3Click();
        // The preview gets the current tripSite, which already includes unsubmitted items because
        // its content list is the shared list.
        startActivity(LocationTripPreviewActivity.newIntent(LocationTripEditActivity.this,tripSite));

    }

    @Override
    public void noPermissionBack() {
        super.noPermissionBack();
        // From Android M, the audio and storage permissions can be requested again at runtime.
        // Earlier versions grant permissions at install time, so only a notice on how to enable
        // recording is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            checkPermissions(needPermissions);
        } else {
            pDialog = new TextDialog().create(LocationTripEditActivity.this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            pDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pDialog.dismiss();
                }
            });
        }
    }
}
