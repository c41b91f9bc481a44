/*
 * Shows a grid of network images passed in the launching intent and lets the user tick up to a
 * limit, then shares them with a shortened link or first turns them into a video. In ordinary mode
 * (type 0, up to 9 images) the done button requests a short URL, appends the distribution key,
 * copies title plus link and opens a dialog whose share button hands the selected image URLs to
 * WeixinShareUtils. In video mode (type 1, up to 6 images) the selected images are saved to local
 * files on an AsyncTask and added as image clips to an import project, and EditorActivity is
 * started with request code 100. A RESULT_OK return from it requests the short URL, and the
 * resulting prompt offers to open the app for upload. selectData is the shared state: the adapter
 * adds and removes URLs, and the done button and share steps read it.
 */
package com.zenvolio.core.image.imagepicker;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ali.aliyunshortvideo.crop.CompoundMediaActivity;
import com.ali.aliyunshortvideo.editor.editor.EditorActivity;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.struct.common.AliyunDisplayMode;
import com.aliyun.struct.common.AliyunImageClip;
import com.aliyun.struct.common.AliyunVideoParam;
import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.shortUrl.CreateShortUrlResponse;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on inherited members from AppBarActivity: click dispatch through onClick, the progress
 * helpers, executeRequest and layoutInflater.
 */
public class NetWorkImagePickerActivity extends AppBarActivity {
    private RecyclerView recyclerView;
    private Button doneBtn;
    /**
     * Default for ordinary sharing; initView lowers it to 6 in video mode before any button text
     * is built from it.
     */
    private int maxSelectCount = 9;
    private ImagePickerAdapter adapter;

    private List<String> selectData = new ArrayList<>();//已选择的数据
    private String[] imgPaths;//图片地址
    private String shareUrl;//分享的url
    private String shareTitle;//分享的title
    /**
     * getStringExtra returns null when the extra is absent, replacing this empty default, so
     * readers must check for null as createShortUrl does.
     */
    private String distrKey = "";
    private int type=0;//默认为普通分享,1为制作视频分享
    private AliyunVideoParam mVideoParam;
    private AliyunIImport mImport;

    /**
     * Only set in video mode, from resolutions[mRatio].
     */
    private int[] mOutputResolution = null;
    /**
     * Index into resolutions; 2 selects {540, 960}.
     */
    private int mRatio = 2;
    private ScaleMode scaleMode = ScaleMode.PS;
    private int frameRate = 25;

    private int gop = 5;
    private int mBitrate = 2000;
    private int requestWidth;
    private int requestHeight;
    private VideoQuality quality= VideoQuality.SSD;
    /**
     * Each row is a width, height pair, read as [0] and [1] when building the video parameters.
     */
    private static final int[][] resolutions = {
            {540, 720},
            {540, 540},
            {540, 960}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up views with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_image_picker);
        initView();
    }

    private void initView() {
        setAppBarTitle("选择图片");
        shareTitle = getIntent().getStringExtra("extra_title");
        imgPaths = getIntent().getStringArrayExtra("path");
        shareUrl = getIntent().getStringExtra("url");
        type = getIntent().getIntExtra("type", 0);
        distrKey = getIntent().getStringExtra("distrKey");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);//图片recycler view
        doneBtn = (Button) findViewById(R.id.doneBtn);//完成按钮
        // Routes the tap to this activity's onClick override, which tests the view id.
        doneBtn.setOnClickListener(this);
        if (type==1) {
            maxSelectCount=6;
            // With mRatio 2 this gives an output of 540 wide by 960 high, which is fed into both
            // the builder and the request size.
            mOutputResolution = resolutions[mRatio];
            mVideoParam = new AliyunVideoParam.Builder()
                    .frameRate(frameRate)
                    .gop(gop)
                    .bitrate(mBitrate)
                    .videoQuality(quality)
                    .scaleMode(scaleMode)
                    .outputWidth(mOutputResolution[0])
                    .outputHeight(mOutputResolution[1])
                    .build();
            requestWidth = mOutputResolution[0];
            requestHeight = mOutputResolution[1];
            doneBtn.setText("制作视频 (0/" + maxSelectCount + ")");
        }else {
            doneBtn.setText("分享 (0/" + maxSelectCount + ")");
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Every cell gets 2dp on each side, so neighbouring cells sit 4dp apart and the outer
        // cells 2dp from the list edge.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DeviceUtils.dip2px(2);
                outRect.bottom = DeviceUtils.dip2px(2);
                outRect.left = DeviceUtils.dip2px(2);
                outRect.right = DeviceUtils.dip2px(2);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ImagePickerAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called by the adapter after each toggle so the button shows the count against the mode's
     * limit, for example 2/6 in video mode.
     */
    public void selectedCountChanged(int selectedCount) {
        if (type == 1) {
            doneBtn.setText("制作视频(" + selectedCount + "/" + maxSelectCount + ")");
        }else {
            doneBtn.setText("分享 (" + selectedCount + "/" + maxSelectCount + ")");
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
    }

    /**
     * Both modes end here. The long URL is posted to the short-link endpoint, and response.getT()
     * carries the short link. A response that is not a success shows nothing beyond what the base
     * listener does.
     */
    private void createShortUrl(String url) {
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("url", url);
        apiParam.setUrl(Url.CREATE_SHORT_URL);
        apiParam.setResponseClazz(CreateShortUrlResponse.class);

        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<CreateShortUrlResponse>(NetWorkImagePickerActivity.this) {
            @Override
            public void onResponse(CreateShortUrlResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    String shortUrl = response.getT();
                    // In video mode the title and link go to the upload prompt; the distribution
                    // key is added only in the other branch.
                    if (type == 1) {
                        String title = shareTitle + "\n查看详情：" + shortUrl;
                        shareAlert(title);
                    } else {
                        if (distrKey != null && distrKey.length() > 0) {
                            // A link without '?' gets the key as the first query parameter; a link
                            // that already has one gets it appended after '&'.
                            if (shortUrl.indexOf("?") > -1) {
                                shortUrl = shortUrl + "&disrParentMultiDisKey=" + distrKey;
                            } else {
                                shortUrl = shortUrl + "?disrParentMultiDisKey=" + distrKey;
                            }
                        }
                        final String title = shareTitle + "\n查看详情：" + shortUrl;
                        // The text is copied here and copied again when the dialog's share button
                        // is tapped.
                        BaseUtils.copy(title, NetWorkImagePickerActivity.this);
                        createDialog(title);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(NetWorkImagePickerActivity.this, "生成短链接失败,请重试!");
            }
        });
        // Queues the request through the inherited helper; the callbacks above run when it
        // completes.
        executeRequest(request);
    }

    /**
     * The dialog cannot be cancelled by touching outside or pressing back, so it closes only
     * through one of its two buttons.
     */
    private void createDialog(final String title) {
        final TextDialog pDialog = new TextDialog().create(NetWorkImagePickerActivity.this);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.setTitle("图片已保存到相册,文案可在分享是粘贴");
        pDialog.addButton("去分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard is set before sharing so the text can be pasted into the share
                // screen.
                ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", title));
                shareImgsToWx(title);
                pDialog.dismiss();
            }
        });
        pDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling with interrupt means onPostExecute is not called for a cancelled task, so no
        // video project is started after the activity is gone.
        super.onDestroy();
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.doneBtn) {
            // An empty selection only shows a toast; neither the download nor the short-link
            // request starts.
            if (selectData.size() > 0) {
                if (type == 1) {
                    // The progress shown here is dismissed in imageCreateVideo on both its failure
                    // and success paths.
                    showProgressTitle("正在处理图片");
                    downImageFile(selectData);
                } else {

                    //得到短链接
                    createShortUrl(shareUrl);
                }
            } else {
                BaseUtils.showToast(NetWorkImagePickerActivity.this, "你还没有选择图片", Toast.LENGTH_SHORT);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Kept as a field so onDestroy can cancel it; each tap in video mode replaces it with a new
     * task.
     */
    AsyncTask asyncTask;

    /**
     * The anonymous task holds a reference to the activity, which the lint check flags.
     */
    @SuppressLint("StaticFieldLeak")
    private void downImageFile(final List<String> imglist) {
        asyncTask = new AsyncTask<List<String>, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(List<String>... lists) {
                // Only the first argument is used: the selection handed to executeAsyncTask.
                List<String> list = lists[0];
                List<String> savedList = new ArrayList<>();
                // Each URL is saved to local storage, and only files that exist afterwards are
                // kept, so three selected images with one failed save give two clips.
                for (String shareApp : list) {
                    File file = WeixinShareUtils.saveImageToSdCard(NetWorkImagePickerActivity.this, shareApp);
                    if (file.exists()) {
                        savedList.add(file.getAbsolutePath());
                    }
                }
                return savedList;
            }

            @Override
            protected void onPostExecute(List<String> savedList) {
                super.onPostExecute(savedList);
                // Runs on the main thread after the background work, so it may touch the views and
                // start an activity.
                imageCreateVideo(savedList);
            }
        };
        BaseUtils.executeAsyncTask(asyncTask, imglist);
    }
    private void imageCreateVideo( List<String> savedList) {
        // Nothing saved means no project: the progress is hidden and a failure toast shown.
        if (savedList == null || savedList.size() == 0) {
            dismissProgress();
            BaseUtils.showToast(NetWorkImagePickerActivity.this, "图片处理失败", Toast.LENGTH_SHORT);
            return;
        }
        // A fresh import instance is taken on each run and given the parameters built in initView.
        mImport = AliyunImportCreator.getImportInstance(this);
        mImport.setVideoParam(mVideoParam);
        for (int i = 0; i < savedList.size(); i++) {

            // The first clip has no entry transition and no overlap; each later clip enters over
            // 1000 and overlaps the previous clip by 1000. Every clip lasts 3000.
            if (i == 0) {
                mImport.addMediaClip(new AliyunImageClip.Builder()
                        .source(savedList.get(i))
                        .inDuration(0)
                        .outDuration(1000)
                        .overlapDuration(0)
                        .duration(3000)
                        .displayMode(AliyunDisplayMode.DEFAULT)
                        .build());

            } else {
                mImport.addMediaClip(new AliyunImageClip.Builder()
                        .source(savedList.get(i))
                        .inDuration(1000)//入场时间
                        .outDuration(1000)
                        .overlapDuration(1000)
                        .duration(3000)
                        .displayMode(AliyunDisplayMode.DEFAULT)
                        .build());
            }
        }

        // The configuration path may be null, in which case the editor is not opened but the
        // progress is still dismissed below.
        String projectJsonPath = mImport.generateProjectConfigure();
        Log.e(CompoundMediaActivity.class.getSimpleName(), "projectJsonPath:" + projectJsonPath);
        if (null != projectJsonPath) {
            Intent editorIntent = new Intent(this, EditorActivity.class);
            editorIntent.putExtra("video_param", mVideoParam);
            editorIntent.putExtra("project_json_path", projectJsonPath);
            editorIntent.putExtra("recordFinish", true);
            // Request code 100 is what onActivityResult checks before asking for the short link.
            startActivityForResult(editorIntent,100);
        }
        dismissProgress();
    }

    private void shareImgsToWx(final String content) {
        showProgressTitle("正在保存图片分享到朋友圈");
        // The share uses the selected network URLs, not the files saved for the video.
        String[] images = new String[selectData.size()];
        selectData.toArray(images);
        // 1: 分享到朋友圈
        WeixinShareUtils.getInstance().shareImages(1, NetWorkImagePickerActivity.this, images, content, new WeixinShareUtils.Callback() {
            @Override
            public void onSuccess() {
                // Only success closes the picker; on failure it stays open with the selection
                // intact.
                dismissProgress();
                finish();
            }

            @Override
            public void onFailure() {
                dismissProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor, started with code 100, leads on; since that
        // editor is opened only in video mode, the short link then goes to the upload prompt.
        if (resultCode==RESULT_OK&&requestCode==100){
            data.getStringExtra("path");
            createShortUrl(shareUrl);
        }
    }

    /**
     * 制作视频得到短链接提示分享到微信
     * @param title
     */
    private void shareAlert(String title) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard service is checked for null before use; the title and link are copied
        // before the prompt is built.
        if (cmb != null) {
            cmb.setPrimaryClip(ClipData.newPlainText("huaxiyou", title));
        }
        // Cancel only closes the prompt; the other button opens the app so the video can be
        // uploaded there.
        final TextDialog dialog = new TextDialog().create(NetWorkImagePickerActivity.this);
        dialog.setTitle("\n\n微信屏蔽了您要分享的链接。标题和短链接已复制,\n需要您上传视频才能分享。\n\n");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.addButton("去上传", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeixinShareUtils.getInstance().openWxApp();
                dialog.dismiss();
            }
        });

    }

    /**
     * One cell per entry of imgPaths. Selection is read from selectData on every bind, so recycled
     * views never carry a stale tick.
     */
    class ImagePickerAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.list_item_picker_image, parent, false);
            return new HolderView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HolderView) {
                final HolderView holderView = (HolderView) holder;
                Glide.with(NetWorkImagePickerActivity.this)
                        .load(imgPaths[position])
                        .placeholder(R.drawable.placeholder_picture)
                        .centerCrop()
                        .into(holderView.image);
                // Views are reused while scrolling, so the tick state is reset from the list each
                // time.
                holderView.select.setSelected(selectData.contains(imgPaths[position]));
                holderView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the picture opens the viewer on all images at this position;
                        // only the tick control changes the selection.
                        BaseUtils.viewMultiImageWithoutEvent(NetWorkImagePickerActivity.this, null, imgPaths, position);
                    }
                });
                holderView.select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The limit blocks only new ticks; removing is still allowed at the limit.
                        // With 6 chosen in video mode, tapping a seventh shows the toast and
                        // changes nothing.
                        if (selectData.size() >= maxSelectCount && v.isSelected() == false) {//已选个数达到最大选择个数,而且当前没有选中,则提示
                            Toast.makeText(NetWorkImagePickerActivity.this, "最多只能选择" + maxSelectCount + "张", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The view's state before the flip decides add or remove. The list and
                        // counter are updated first, then the view is flipped to match.
                        if (holderView.select.isSelected()) {//已选择的再取消选择
                            selectData.remove(imgPaths[position]);
                        } else {
                            selectData.add(imgPaths[position]);
                        }
                        selectedCountChanged(selectData.size());

                        holderView.select.setSelected(!holderView.select.isSelected());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A missing path array gives an empty grid instead of failing.
            return imgPaths != null ? imgPaths.length : 0;
        }
    }

    class HolderView extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView select;
        private ImageView image;

        public HolderView(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = (ImageView) itemView.findViewById(R.id.imageView);
            select = (ImageView) itemView.findViewById(R.id.selectCheckBox);
            // The tick control is shown whatever its layout default is, since this grid is only
            // used for picking.
            select.setVisibility(View.VISIBLE);
        }
    }
}
