/*
 * Shows a store's cover image, name and description from the RidShop passed in the launching
 * intent under "obj", and lets the user edit each of them. Tapping a row starts either the image
 * picker and cropper (request 100) or TextEditActivity (101 for the name, 102 for the
 * description). onActivityResult then sends each returned value to its update method. A new image
 * is first uploaded through OSSManager, and its server URL is then saved through the
 * UpdateMyStoreInfoUtils singleton in the same way as the text fields. The local shopDetails
 * object and the matching view change only after that singleton reports success.
 */
package com.zenvolio.app.module.mystore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.mystore.utils.UpdateMyStoreInfoUtils;
import com.zenvolio.app.module.trip.activity.TextEditActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.flyn.Eyes;

public class MyStoreInfoActivity extends AppBarActivity {
    private ImageView storeBgIv;
    private TextView storeName;
    private TextView storeDesc;
    private RidShop shopDetails;
    /**
     * This 6dp rounded-corner transform is built once in initView and reused for the first cover
     * load and for every cover reloaded after an update.
     */
    private RoundedCornersTransformation transformationMin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.setStatusBarLightMode(this);
        setContentView(R.layout.activity_mystore_info);
        initView();
    }

    private void initView() {
        setAppBarTitle("店铺信息");
        transformationMin = new RoundedCornersTransformation(Glide.get(this).getBitmapPool(), DeviceUtils.dip2px(6));
        // Every later read and update of the store goes through this one object, so the launching
        // intent must carry a RidShop under "obj".
        shopDetails = (RidShop) getIntent().getSerializableExtra("obj");
        // The same shop object is handed to the update helper before any updateMyStore call can
        // happen.
        UpdateMyStoreInfoUtils.getInstance().setShopDetails(shopDetails);
        storeBgIv = findViewById(R.id.storeBgIv);
        storeName = findViewById(R.id.storeName);
        storeDesc = findViewById(R.id.storeDesc);
        // Clicks go to the three row containers, not to the text views, and are dispatched by the
        // id switch in onClick.
        findViewById(R.id.storeBgLl).setOnClickListener(this);
        findViewById(R.id.storeNameLl).setOnClickListener(this);
        findViewById(R.id.storeDescLl).setOnClickListener(this);
        // DiskCacheStrategy.ALL caches both the source and the transformed bitmap, and the default
        // colour shows while the image loads.
        Glide.with(this).load(shopDetails.getShopImg()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.default_img).centerCrop()
                .transform(new BitmapTransformation[]{transformationMin}).into(storeBgIv);
        storeName.setText(shopDetails.getShopName());
        storeDesc.setText(shopDetails.getShopDesc());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.storeBgLl:
                // The cropped image's path comes back in onActivityResult under request code 100.
                BaseUtils.selectSingleImageAndCrop(this, 2, 1, 100);
                break;
            case R.id.storeNameLl:
                // The editor is prefilled with the current name, and its result returns under
                // request code 101.
                startActivityForResult(TextEditActivity.newIntent(this,
                        shopDetails.getShopName(), "编辑店铺名称", 15), 101);
                break;
            case R.id.storeDescLl:
                startActivityForResult(TextEditActivity.newIntent(this,
                        shopDetails.getShopDesc(), "编辑店铺简介", 20), 102);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK, so cancelling the picker or the editor leaves the
        // store unchanged.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    String path = data.getStringExtra("extra_single_image_path");
                    uploadAvatar(path);
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    String name = data.getStringExtra("text");
                    updateStoreName(name);
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    String descString = data.getStringExtra("text");
                    updateStoreDesc(descString);
                }
                break;
        }
    }

    /**
     * The file is uploaded under a unique key generated from the user id, and the progress
     * indicator stays up until a callback runs. On success, the serverUrl argument (not url) is
     * what gets saved to the store.
     */
    private void uploadAvatar(final String path) {
        showProgress();
        // The returned upload task is registered with cancelTaskOnDestroy, which ties it to this
        // activity's lifetime.
        cancelTaskOnDestroy(OSSManager.uploadFile(BaseApplication.getUserId_2().longValue(), OSSManager.FILE_TYPE_IMAGE,
                path, BaseUtils.generateUniqueKey(BaseApplication.getUserId_2().longValue()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String url, String serverUrl) {
                        dismissProgress();
                        updateStoreImg(serverUrl);
                    }

                    @Override
                    public void onFailure(boolean canceled, PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        // Only failures that were not cancelled hide the progress indicator and
                        // show the upload-failed toast.
                        if (!canceled) {
                            dismissProgress();
                            Toast.makeText(MyStoreInfoActivity.this, "店招图片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * 更新店招图片
     */
    private void updateStoreImg(final String serverUrl) {
        // The field key is "shopImg". shopDetails and the cover change only in onUpdateSuccess, so
        // a failed update leaves the old image in both.
        UpdateMyStoreInfoUtils.getInstance().updateMyStore(this, "shopImg", serverUrl, new UpdateMyStoreInfoUtils.UpdateStoreBackCall() {
            @Override
            public void onUpdateSuccess() {
                shopDetails.setShopImg(serverUrl);
                Glide.with(MyStoreInfoActivity.this).load(serverUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.color.default_img).centerCrop()
                        .transform(new BitmapTransformation[]{transformationMin}).into(storeBgIv);
            }

            @Override
            public void onUpdateFail() {

            }
        });
    }

    /**
     * 更新店铺名称
     */
    private void updateStoreName(final String name) {
        // This follows the same pattern with the key "shopName". The label is refilled from
        // shopDetails after the setter runs, so it shows what the object now holds.
        UpdateMyStoreInfoUtils.getInstance().updateMyStore(this, "shopName", name, new UpdateMyStoreInfoUtils.UpdateStoreBackCall() {
            @Override
            public void onUpdateSuccess() {
                shopDetails.setShopName(name);
                storeName.setText(shopDetails.getShopName());
            }

            @Override
            public void onUpdateFail() {

            }
        });

    }

    /**
     * 更新店铺简介
     */
    private void updateStoreDesc(final String desc) {
        // This matches updateStoreName but uses the key "shopDesc" and updates the description
        // view.
        UpdateMyStoreInfoUtils.getInstance().updateMyStore(this, "shopDesc", desc, new UpdateMyStoreInfoUtils.UpdateStoreBackCall() {
            @Override
            public void onUpdateSuccess() {
                shopDetails.setShopDesc(desc);
                storeDesc.setText(shopDetails.getShopDesc());
            }

            @Override
            public void onUpdateFail() {
            }
        });

    }
}
