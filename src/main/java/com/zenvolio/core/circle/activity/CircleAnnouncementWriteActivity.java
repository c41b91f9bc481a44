package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubsUpdateAnnouncementParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CircleAnnouncementWriteActivity extends AppBarActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Grid adapter that reads items directly, so any change to items needs notifyDataSetChanged to
     * show.
     */
    private PhotoGridAdapter adapter;
    /**
     * Never left empty: each removal path adds the marker back when the list would become empty.
     */
    private ArrayList<String> items;
    /**
     * Circle id from the "channel_id" extra, 0 if absent.
     */
    private long cid;
    private EditText contentEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cid = getIntent().getLongExtra("channel_id", 0);
        items = new ArrayList<String>();
        setContentView(R.layout.activity_circle_announcement_write);
        setAppBarTitle("编辑公告");
        setAppBarRightText("确定");
        // Starts disabled. The text watcher turns it on once the content has non-blank text.
        setAppBarRightEnable(false);
        initView();
    }

    private void initView() {
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnItemClickListener(this);
        contentEdt = (EditText) findViewById(R.id.contentEdt);
        contentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only input count as empty, so confirm stays disabled.
                if (contentEdt.getText().toString().trim().equals("")) {
                    setAppBarRightEnable(false);
                } else {
                    setAppBarRightEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        String content = getIntent().getStringExtra("content");
        // The watcher is attached before setText, so non-blank prefilled content enables confirm
        // right away.
        contentEdt.setText(content);
        //传入Url地址改为网络图片显示
        String url = getIntent().getStringExtra("url");
        // A passed URL takes the only slot with no marker beside it, so the grid shows just the
        // existing image.
        if(!TextUtils.isEmpty(url)){
            items.add(url);
        } else {
            items.add("flag_item_add_image");
        }
        adapter = new PhotoGridAdapter(items);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onAppBarLeftClick() {
        exit();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        // Back first leaves delete mode. Only a second back leads to leaving the screen.
        if (adapter.isDeleteMode()) {
            adapter.setDeleteMode(false);
            adapter.notifyDataSetChanged();
        } else {
            // Closes without asking only when the text is blank and items has one entry. That
            // entry can be the marker or an existing image.
            if (contentEdt.getText().toString().trim().equals("") && items.size() == 1) {
                finish();
            } else {
                // Asks whether to discard the edit. Cancel only closes the dialog; confirm also
                // closes the screen.
                final TextDialog dialog = new TextDialog().create(this);
                dialog.setTitle("放弃此次编辑？");
                dialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void onAppBarRightClick() {
        BaseUtils.hideKeyBoard(this);
        // The trimmed text is what gets sent.
        final String content = contentEdt.getText().toString().trim();
        List<String> toUploadImagePaths = getImagePaths();
        if (toUploadImagePaths.size() == 0) {
            sendCircleAnnouncement(content, null, null);
        } else {
            if (toUploadImagePaths.get(0).startsWith("http://")) {
                sendCircleAnnouncement(content, toUploadImagePaths.get(0), toUploadImagePaths.get(0));
            } else {
                uploadImage(toUploadImagePaths, content);
            }
        }
    }

    /**获取到添加新图片的所有图片路径
     * @return 返回所有图片路径
     */
    private List<String> getImagePaths() {
        // Works on a copy, so removing the marker here does not change the grid.
        List<String> toUploadImagePaths = new ArrayList<String>();
        toUploadImagePaths.addAll(items);

        // Only the last position is checked for the marker. Because items is never empty, size() -
        // 1 is always a valid index.
        String last = toUploadImagePaths.get(toUploadImagePaths.size() - 1);
        if (last.equals("flag_item_add_image")) {
            toUploadImagePaths.remove(toUploadImagePaths.size() - 1);
        }

        return toUploadImagePaths;
    }

    /**
     * Runs the database write in an AsyncTask so it stays off the UI thread.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String localImagePath) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, localImagePath);
                return null;
            }
        });
    }

    private void uploadImage(List<String> paths, final String content) {
        showProgress();
        // The compressor takes an array, so the list is copied into one of the same size.
        String[] array = new String[paths.size()];
        paths.toArray(array);

        BitmapCompressUtils.compressImage(array, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] destPaths, String[] sourcePaths) {
                // Stops if the activity is closing while compression runs, so no upload or request
                // starts after that.
                if (isFinishing()) {
                    return;
                }
                // Only the first image is used, in line with the one-image limit. sourcePath is
                // the original file and path is its compressed copy.
                final String sourcePath = sourcePaths[0];

                String path = destPaths[0];
                _uploadImage(content, sourcePath, path);
            }
        });
    }

    private void _uploadImage(final String content, final String localImagePath,
                              final String compressedImagePath) {
        // The upload is registered to be cancelled when the activity is destroyed. Its object key
        // is built from the current role id.
        cancelTaskOnDestroy(OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, compressedImagePath,
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult result, String path, String url) {
                // Deletes the compressed copy through the path the callback reports, then records
                // the link from URL to original file in the background before sending.
                BaseUtils.deleteFileIfIsCompressedImageFile(path);
                setupServerUrlLocalPathRelationshipAsync(url, localImagePath);
                sendCircleAnnouncement(content, url, path);
            }

            @Override
            public void onFailure(boolean isClient, PutObjectRequest putObjectRequest, ClientException e, ServiceException se) {
                BaseUtils.deleteFileIfIsCompressedImageFile(compressedImagePath);
                // The progress indicator is dismissed and the toast shown only when isClient is
                // false. For client-side failures this callback only deletes the compressed file.
                if (!isClient) {
                    dismissProgress();
                    Toast.makeText(CircleAnnouncementWriteActivity.this, "发布公告失败，请重新发布", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /** 发布公告处理操作
     * @param content 内容介绍
     * @param imgUrl 图片网络地址
     * @param path 图片本地地址
     */
    private void sendCircleAnnouncement( final String content, final String imgUrl,
                                        final String path) {
        ClubsUpdateAnnouncementParam param = new ClubsUpdateAnnouncementParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        param.setApiAnnouncement(content);
        // An empty imgUrl makes the request clear the server's image instead of setting one.
        if(!TextUtils.isEmpty(imgUrl)){
           param.setApiNoticeImg(imgUrl);
        }else {
            param.setApiIsCleanNoticeImg(true);
        }
        param.setApiInterestId(BaseApplication.getCurrentUserRole(bindIid).getInterestId());
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(CircleAnnouncementWriteActivity.this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    Toast.makeText(CircleAnnouncementWriteActivity.this, "公告已发布", Toast.LENGTH_SHORT).show();
                    // Reuses the launching intent as the result, so its original extras, including
                    // "url", go back along with the new "content" and "path".
                    Intent intent = getIntent();
                    intent.putExtra("content", content);
                    // "path" holds the image URL, not the local file, whenever a path was given.
                    // It is an empty string when the announcement has no image.
                    if(TextUtils.isEmpty(path)){
                        intent.putExtra("path", "");
                    }else {
                        intent.putExtra("path", imgUrl);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(CircleAnnouncementWriteActivity.this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Toast.makeText(CircleAnnouncementWriteActivity.this,"发布公告失败，请重新发布",Toast.LENGTH_SHORT).show();
            }
        }));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a single entry and no delete mode, any tap opens the picker for one image, even a
        // tap on an existing image. onActivityResult then swaps that image for the new pick.
        if (items.size() == 1 && !adapter.isDeleteMode()) {
            BaseUtils.selectMultiImage(this, 1, 1);//选择公告图片为图集只能选择一张
            adapter.setDeleteMode(false);
            adapter.notifyDataSetChanged();
        } else {
            if (parent.getItemAtPosition(position).equals("flag_item_add_image")) {
                // The picker count is 1 - (count - 1): a count of 1 gives 1, and a count of 2
                // gives 0.
                BaseUtils.selectMultiImage(this, 1 - (parent.getCount() - 1), 1); //图集只能选择一张图片
                adapter.setDeleteMode(false);
                adapter.notifyDataSetChanged();
            } else {
                if (adapter.isDeleteMode()) {
                    items.remove(position);
                    if (items.size() == 0 && items.size() != 0
                            && !items.get(items.size() - 1).equals("flag_item_add_image")) {
                        items.add("flag_item_add_image");
                    }
                    // Removing the only image empties the list. The marker is added back and
                    // delete mode ends, so the grid shows the add button again.
                    if (items.size() == 0) {
                        items.add("flag_item_add_image");
                        adapter.setDeleteMode(false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    int length = items.size() == 1 ? items.size() : items.size() - 1;
                    String[] urls = new String[length];
                    for (int i = 0; i < length; i++) {
                        urls[i] = "file://" + items.get(i);
                    }
                    BaseUtils.viewMultiImageWithoutEvent(this, null, urls, position);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long-pressing the marker does nothing. On an image it toggles delete mode. Returning
        // true consumes the long press, so no click follows it.
        if (!parent.getItemAtPosition(position).equals("flag_item_add_image")) {
            adapter.setDeleteMode(!adapter.isDeleteMode());
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
            // Removes the last entry, which is the marker or the image being replaced, before
            // adding the picked paths. This keeps the list at one image.
            items.remove(items.size() - 1);
            Collections.addAll(items, paths);
            // If the picker returned no paths, the marker is added back so the list is never
            // empty.
            if (items.size() < 1) {
                items.add("flag_item_add_image");
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the same list object as the activity and adds a deleteMode flag that controls the
     * delete icons on image cells.
     */
    private class PhotoGridAdapter extends BaseAdapter {
        private boolean deleteMode;
        private ArrayList<String> items;

        public PhotoGridAdapter(ArrayList<String> items) {
            this.items = items;
        }

        public void setDeleteMode(boolean deleteMode) {
            this.deleteMode = deleteMode;
        }

        public boolean isDeleteMode() {
            return deleteMode;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0. Item handling goes through positions only.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Inflates a cell only when there is no recycled view to reuse.
                view = layoutInflater.inflate(R.layout.list_item_write_info, null);
            }
            ViewHolder holder = getHolder(view);
            String item = items.get(position);
            if (item.equals("flag_item_add_image")) {
                // Loading an empty string with a placeholder makes the cell show the add-button
                // drawable.
                Glide.with(CircleAnnouncementWriteActivity.this).load("").placeholder(R.drawable.write_info_add_image_selector).centerCrop().into(holder.image);
            } else {
                Glide.with(CircleAnnouncementWriteActivity.this).load(item.startsWith("http://") ?
                        BaseUtils.transformImageUrl(item, 70, 70) : ("file://" + item)).placeholder(R.color.default_img).centerCrop().into(holder.image);
            }
            // The delete icon appears only on image cells while delete mode is on, never on the
            // marker.
            if (deleteMode && !item.equals("flag_item_add_image")) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Stores the holder in the view's tag, so recycled cells skip the findViewById lookups.
         */
        private ViewHolder getHolder(View view) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            return viewHolder;
        }

        private class ViewHolder {
            private ImageView image;
            private ImageView delete;

            public ViewHolder(View view) {
                this.image = (ImageView) view.findViewById(R.id.imageView);
                this.delete = (ImageView) view.findViewById(R.id.deleteImg);
            }
        }
    }
}
