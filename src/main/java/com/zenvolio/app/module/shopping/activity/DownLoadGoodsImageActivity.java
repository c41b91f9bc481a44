/*
 * Shows a grid of product images for one goods item and saves the selected ones into a per-goods
 * folder on the device. onCreate reads the ids from the intent and asks the server for the image
 * URLs. The response handler puts a locally generated QR code in front of the returned images. The
 * app-bar button and the per-cell toggles flip each Image's isSelect flag. The download button
 * hands every selected entry to down(). down() shares one copy of the selection list across all
 * callbacks and shows the completion dialog once that list is empty. onDestroy cancels any
 * downloads still listed.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.business.DownLoadImagesParam;
import com.zenvolio.app.network.restful.api.request.business.DownLoadImagesResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import org.xutils.common.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DownLoadGoodsImageActivity extends AppBarActivity implements AdapterView.OnItemClickListener{
    /**
     * Ids read from the launch intent in onCreate; each is -1 when its extra is absent.
     */
    private long interestId;
    private long roleId;
    private long goodsId;
    private Adapter goodsImageAdapter;
    private TextDialog hintDialog;
    private ProgressDialog downProDialog;
    /**
     * Holds the handle of each download still in flight; a callback removes its own handle when
     * the download succeeds or fails, and onDestroy cancels whatever is left.
     */
    private List<Callback.Cancelable> downloadCancelables = new ArrayList<Callback.Cancelable>();
    /**
     * Overwritten by every down() call, so after a batch it holds only the last download started.
     */
    private Callback.Cancelable downloadCancelable;

    /**
     * The extra keys here, including the spelling "intrest_id", must match the ones onCreate reads
     * back, or the ids fall back to -1.
     */
    public static Intent newIntent(Activity activity, long rid, long iid, long goodsId) {
        Intent intent = new Intent(activity, DownLoadGoodsImageActivity.class);
        intent.putExtra("good_id", goodsId);
        intent.putExtra("role_id", rid);
        intent.putExtra("intrest_id", iid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.goods_img_title));
        setContentView(R.layout.activity_down_load_goods_image);
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        goodsId = getIntent().getLongExtra("good_id", -1);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        // The content area stays hidden until the image request answers, whether or not that
        // answer is a success.
        findViewById(R.id.content).setVisibility(View.GONE);
        findViewById(R.id.btn_down).setOnClickListener(this);

        downProDialog = new ProgressDialog(this);
        downProDialog.setMessage(getString(R.string.download_alert));

        // Starts with an empty list; loadGoodsImages fills it later through setEntities.
        goodsImageAdapter = new Adapter(this, new ArrayList<Image>());
        gridView.setAdapter(goodsImageAdapter);
        gridView.setOnItemClickListener(this);

        loadGoodsImages();
    }


    /**
     * Fetches the image URLs for goodsId. On success it rebuilds the adapter list with the QR code
     * first, followed by the server images.
     */
    private void loadGoodsImages() {
        DownLoadImagesParam param = new DownLoadImagesParam();
        param.setIid(interestId);
        param.setRid(roleId);
        param.setGoodsId(goodsId);
        executeRequest(new ApiRequest<DownLoadImagesResponse>(param, new MyResponseListener<DownLoadImagesResponse>(this) {
            @Override
            public void onResponse(DownLoadImagesResponse response) {
                super.onResponse(response);
                // Shown before the success check, so a failed response still reveals the (empty)
                // content.
                findViewById(R.id.content).setVisibility(View.VISIBLE);
                if (response.isSuccess()) {
                    List<Image> images = new ArrayList<Image>();
                    // First entry: a locally generated QR code for the goods share link
                    try {
                        // isSelect is left at false, so the QR entry starts unselected like the
                        // others, and "select all" includes it.
                        Image qcImage = new Image();
                        qcImage.isQcCode = true;
                        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
                        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                        // Error level H and a one-module margin; the code is drawn square at a
                        // quarter of the screen width, e.g. 1080 px wide gives 270 x 270.
                        hints.put(EncodeHintType.MARGIN, 1);
                        String url = GoodsDetailActivity.getShareUrl(AesUtils.encryptGoodsId(goodsId, AppApplication.
                                getCurrentUserRole(getBindIid()).getId()), AppApplication.getCurrentUserRole(getBindIid()));
                        Bitmap bitmap = new BarcodeEncoder().encodeBitmap(url, BarcodeFormat.QR_CODE, DeviceUtils.getScreenWidth() / 4, DeviceUtils.getScreenWidth() / 4, hints);
                        String path = "goods/" + goodsId + "/qccode.png";
                        // The bitmap is written to disk now, so image holds a local file path
                        // rather than a URL; down() and the adapter branch on isQcCode because of
                        // this.
                        qcImage.image = ImageBmUtils.saveBitmap(FileSaveDir.SAVE_IMAGE, path, bitmap);
                        images.add(qcImage);
                    } catch (Exception e) {
                        // If QR generation or saving fails, the list simply omits the QR entry and
                        // the server images still appear.
                        e.printStackTrace();
                    }

                    for (String s : response.getRet()) {
                        Image image = new Image();
                        image.image = s;
                        image.isSelect = false;
                        images.add(image);
                    }
                    // The label set here is the exact literal that onAppBarRightClick and
                    // checkAllCheckStatus compare against.
                    setAppBarRightText("全选");
                    goodsImageAdapter.setEntities(images);
                    goodsImageAdapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Collects entries in adapter order whose isSelect is true; the result is empty if none are
     * ticked.
     */
    private List<Image> getSelectImage() {
        List<Image> params = new ArrayList<Image>();
        for (Image image : goodsImageAdapter.getEntities()) {
            if (image.isSelect) {
                params.add(image);
            }
        }
        return params;
    }

    /**
     * Saves one selected entry and removes it from images, the batch list shared by all calls in a
     * batch. Whichever completion empties that list dismisses the progress dialog and shows the
     * result dialog.
     */
    private void down(final Image image, final List<Image> images) {
        // The QR code already sits on disk, so it needs only a media scan and counts as finished
        // straight away.
        if (image.isQcCode) {
            BaseUtils.notifyScanFile(this, image.image);
            images.remove(image);
            if (images.size() == 0) {
                showDownSuccessDialog();
            }
            LogUtils.d("onSuccess", "" + images.size());
        } else {
            final String tagPath = FileSaveDir.SAVE_IMAGE + "goods/" + goodsId + "/" + image.image.replace("http://", "").replace("/", "_").replace(".", "") + ".png";
            // A one-slot array lets the anonymous callback refer to the handle that downloadFile
            // returns after the callback is created.
            final Callback.Cancelable[] ownCancelable = new Callback.Cancelable[1];
            ownCancelable[0] = downloadCancelable = FileDownloader.downloadFile(image.image, tagPath, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // Only a non-null file counts as done; a null result leaves the entry in
                    // images.
                    if (result != null) {
                        images.remove(image);
                        BaseUtils.notifyScanFile(DownLoadGoodsImageActivity.this, tagPath);
                        LogUtils.d("onSuccess", "" + images.size());
                        if (images.size() == 0) {
                            showDownSuccessDialog();
                        }
                        downloadCancelables.remove(ownCancelable[0]);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // selectPosition is the 1-based place of the image within the selection, so
                    // the toast names which image failed.
                    BaseUtils.showToast(DownLoadGoodsImageActivity.this, "第" + image.selectPosition + "张图片下载失败");
                    // A failure still counts toward completion, so the batch dialog appears even
                    // when some files are missing.
                    images.remove(image);
                    if (images.size() == 0) {
                        showDownSuccessDialog();
                    }
                    downloadCancelables.remove(ownCancelable[0]);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }
                @Override
                public void onFinished() {

                }
            });
            downloadCancelables.add(downloadCancelable);
        }
    }

    /**
     * Dismisses the progress dialog and builds a dialog naming the save folder; its confirm button
     * also closes the activity.
     */
    private void showDownSuccessDialog() {
        downProDialog.dismiss();
        hintDialog = new TextDialog().create(this);
        hintDialog.setTitle(getString(R.string.img_save_phone_alert) + FileSaveDir.SAVE_IMAGE + "goods/" + goodsId + getString(R.string.folder));
        hintDialog.addButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both arrays follow adapter order, so position maps directly into them. The viewer gets
        // the full paths and the 91.64-sized thumbnail forms of every entry, the QR entry's local
        // path included.
        String[] urls = new String[goodsImageAdapter.getEntities().size()];
        String[] originUrls = new String[goodsImageAdapter.getEntities().size()];
        for (int i = 0; i < goodsImageAdapter.getEntities().size(); i++) {
            urls[i] = goodsImageAdapter.getEntities().get(i).image;
            originUrls[i] = BaseUtils.transformImageUrl(goodsImageAdapter.getEntities().get(i).image, 91.64f, 91.64f);
        }
        BaseUtils.viewMultiImageWithoutEvent(this, originUrls, urls, position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_down) {
            List<Image> images = getSelectImage();
            // Each down() call removes from this copy, never from the list being iterated, so the
            // loop index stays valid.
            final List<Image> params = new ArrayList<Image>();
            params.addAll(images);
            if (images.size() > 0) {
                downProDialog.show();
                for (int i = 0; i < images.size(); i++) {
                    Image image = images.get(i);
                    // Numbering restarts at 1 for every batch and counts only selected entries,
                    // not grid positions.
                    image.selectPosition = (i + 1);
                    down(image, params);
                }
            } else {
                // Nothing is downloaded and the progress dialog is not shown when the selection is
                // empty.
                BaseUtils.showToast(this, getString(R.string.none_sel_img));
            }
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The current label decides the direction: the select-all label selects every entry, and
        // any other label clears all entries.
        if ("全选".equals(getAppBarRightText())) {
            for (Image image : goodsImageAdapter.getEntities()) {
                image.isSelect = true;
            }
            setAppBarRightText("取消全选");
        } else {
            for (Image image : goodsImageAdapter.getEntities()) {
                image.isSelect = false;
            }
            setAppBarRightText("全选");
        }
        goodsImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only downloads that have not yet succeeded or failed are still listed here, because
        // finished ones removed their own handles.
        for (Callback.Cancelable cancelable : downloadCancelables) {
            cancelable.cancel();
        }
    }

    /**
     * Keeps the app-bar label in step after a single cell is toggled. With an empty list the loop
     * never runs, so isAllCheck stays true and the clear-all label is shown.
     */
    private void checkAllCheckStatus() {
        boolean isAllCheck = true;
        for (Image image : goodsImageAdapter.getEntities()) {
            if (!image.isSelect) {
                isAllCheck = false;
                break;
            }
        }
        if (isAllCheck) {
            setAppBarRightText("取消全选");
        } else {
            setAppBarRightText("全选");
        }
    }

    /**
     * One grid entry. image is a remote URL for server images and a local file path for the QR
     * entry; selectPosition is set only when a download batch starts.
     */
    private class Image {
        private boolean isSelect;
        private String image;
        private int selectPosition;
        private boolean isQcCode;
    }

    private class Holder {
        private View view;
        private ImageView imgGoods;
        private ImageView ivSelect;
        private ProgressBar pbRate;
        private RelativeLayout layout;
        private ImageView ivUploadFail;


        /**
         * The progress bar, fail icon and layout are hidden once when the cell is created and
         * never shown again by this activity. view is the overlay that marks a selected cell.
         */
        public Holder(View v) {
            imgGoods = (ImageView) v.findViewById(R.id.imageView);
            ivSelect = (ImageView) v.findViewById(R.id.selectBtn);
            pbRate = (ProgressBar) v.findViewById(R.id.pb_rate);
            pbRate.setVisibility(View.GONE);
            layout = (RelativeLayout) v.findViewById(R.id.layout);
            ivUploadFail = (ImageView) v.findViewById(R.id.upload_fail);
            ivUploadFail.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            view = v.findViewById(R.id.view);
        }
    }

    class Adapter extends SuperAdapter<Image> {
        public Adapter(Context context, List<Image> entities) {
            super(context, entities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holders are made only for freshly inflated cells; recycled cells reuse the Holder
            // stored in their tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_me_photo,null);
                convertView.setTag(new Holder(convertView));
            }
            final Holder finalHolder = (Holder) convertView.getTag();
            final Image image = getItem(position);
            if (image.isSelect) {
                finalHolder.view.setVisibility(View.VISIBLE);
            } else {
                finalHolder.view.setVisibility(View.GONE);
            }
            finalHolder.ivSelect.setSelected(image.isSelect);
            // The listener is replaced on every bind, so a recycled cell toggles the entry it
            // currently shows, not the one it was first created for.
            finalHolder.ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    image.isSelect = !image.isSelect;
                    finalHolder.ivSelect.setSelected(image.isSelect);
                    if (image.isSelect) {
                        finalHolder.view.setVisibility(View.VISIBLE);
                    } else {
                        finalHolder.view.setVisibility(View.GONE);
                    }
                    checkAllCheckStatus();
                }
            });
            // The QR entry loads from its saved file and is skipped when saving yielded an empty
            // or null path. Server images load through the same 91.64-sized transform used for the
            // viewer thumbnails.
            if (image.isQcCode) {
                LogUtils.d("image.image", image.image);
                if (!TextUtils.isEmpty(image.image)) {
                    Glide.with(context)
                            .load(new File(image.image))
                            .into(finalHolder.imgGoods);
                }
            } else {
                Glide.with(context)
                        .load(BaseUtils.transformImageUrl(image.image, 91.64f, 91.64f))
                        .into(finalHolder.imgGoods);
            }
            return convertView;
        }
    }
}
