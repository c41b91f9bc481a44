/*
 * Shows the goods of one order whose status is 0 and lets the user post a text and/or picture
 * comment on each. onCreate reads the ids from the intent, and loadOrder fetches the order.
 * fillOrder then builds one row per goods through getView. Each row is wrapped in a WrapGood that
 * holds its view and its own GridAdapter of picked image paths. Submitting a row either calls
 * comment directly, or first runs uploadImage, which compresses the pictures and uploads them one
 * at a time through _uploadImage before calling comment. localPathUrlMap is shared by all rows and
 * submissions, so a picture uploaded once is not sent again. On success removeGood drops the row,
 * and finish always hands the order back to the caller.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.bean.GoodsCommentContent;
import com.zenvolio.app.module.shopping.bean.GoodsSerial;
import com.zenvolio.app.module.shopping.bean.Order;
import com.zenvolio.app.network.restful.api.request.business.IndentCommentParam;
import com.zenvolio.app.network.restful.api.request.business.IndentDetailParam;
import com.zenvolio.app.network.restful.api.request.business.IndentDetailResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyJsonUtil;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OrderCommentActivity extends AppBarActivity {
    /**
     * Identify the interest, role and order, and are sent as strings in the detail request. Each
     * is -1 when the intent lacks its extra.
     */
    private long interestId;
    private long roleId;
    private long orderId;

    /**
     * Adapter of the row whose add-image cell was tapped last. onActivityResult appends picked
     * paths to this adapter, so the paths land in whichever row opened the picker.
     */
    private GridAdapter selectImageGridAdapter;
    /**
     * Built in fillOrder before any row is inflated, because getView passes it to Glide for every
     * goods image.
     */
    private RoundedCornersTransformation transformation;
    /**
     * Maps an original local image path to the URL it was uploaded to. It is filled after each
     * successful upload and read by uploadImage to skip files already uploaded, and it lives as
     * long as the activity.
     */
    private HashMap<String, String> localPathUrlMap;
    /**
     * Pixel size from a dimension resource, used as both the width and the height requested for
     * goods images.
     */
    private int imageWidthAndWeight;

    private Order order;
    /**
     * Holds only goods whose status is 0; removeGood shrinks it, and when it is empty the hint
     * view is shown.
     */
    private List<WrapGood> orderHasGoods;//未评价的商品
    private LinearLayout llGoods;

    /**
     * The extra keys here must match the getLongExtra keys in onCreate exactly, including
     * "intrest_id", or the ids read back as -1.
     */
    public static Intent newIntent(Activity activity, long interestId, long role_id, long indent_id) {
        Intent intent = new Intent(activity, OrderCommentActivity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", role_id);
        intent.putExtra("indent_id", indent_id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localPathUrlMap = new HashMap<>();

        setAppBarTitle("评价晒单");
        setContentView(R.layout.activity_shopping_order_comment);
        // Content stays hidden until the order loads; if the request fails or returns no indent,
        // it is never shown.
        findViewById(R.id.content).setVisibility(View.GONE);

        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        orderId = getIntent().getLongExtra("indent_id", -1);

        // getDimension returns pixels as a float; the cast drops the fraction.
        imageWidthAndWeight = (int) getResources().getDimension(R.dimen.good_image);

        loadOrder();
    }

    /**
     * The response is applied only when it succeeds and carries an indent. Only then are the
     * content shown and the rows built.
     */
    private void loadOrder() {
        IndentDetailParam request = new IndentDetailParam();
        request.setIid(String.valueOf(interestId));
        request.setRid(String.valueOf(roleId));
        request.setId(String.valueOf(orderId));
        executeRequest(new ApiRequest(request, new MyResponseListener<IndentDetailResponse>(this) {
            @Override
            public void onResponse(IndentDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getIndent() != null) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    order = response.getIndent();
                    fillOrder();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Builds a fresh list and appends rows to llGoods. For example, an order whose goods have
     * statuses 0, 1 and 0 yields two rows, and the hint stays hidden.
     */
    private void fillOrder() {
        orderHasGoods = new ArrayList<>();
        for (GoodsSerial good : order.getProperty()) {
            if (good.getStatus() == 0) {  //未评价才有效
                WrapGood wrapGood = new WrapGood();
                wrapGood.indentId = order.getId();
                wrapGood.good = good;
                orderHasGoods.add(wrapGood);
            }
        }

        // Corner radius comes from a dimension resource, and the bitmap pool is shared with Glide.
        transformation = new RoundedCornersTransformation(Glide.get(this).getBitmapPool(),
                (int) getResources().getDimension(R.dimen.good_ru_16px));
        llGoods = (LinearLayout) findViewById(R.id.ll_good_comment);
        for (int i = 0; i < orderHasGoods.size(); i++) {
            WrapGood wrapGood = orderHasGoods.get(i);
            View v = getView(wrapGood);
            llGoods.addView(v);
        }
        // With no status-0 goods no rows are added, and the hint is shown instead.
        if (orderHasGoods == null || orderHasGoods.size() == 0) {
            findViewById(R.id.hint).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.hint).setVisibility(View.GONE);
        }
    }

    /**
     * Binds one goods entry to a new row that starts collapsed. It reuses the entry's existing
     * GridAdapter if there is one, and stores the row in wrapGood.view so removeGood can take it
     * out of llGoods later.
     */
    public View getView(final WrapGood wrapGood ) {
        View view = getLayoutInflater().inflate(R.layout.list_item_order_comment, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        final LinearLayout ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        final EditText et_comment = (EditText) view.findViewById(R.id.et_comment);
        Button btn_comment = (Button) view.findViewById(R.id.btn_comment);
        TextView tv_property = (TextView) view.findViewById(R.id.tv_property);
        ImageView iv_good = (ImageView) view.findViewById(R.id.iv_good);
        final TextView tv_is_sync = (TextView) view.findViewById(R.id.tv_is_sync);
        final TextView tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);

        tv_title.setText(wrapGood.good.getGoodsName());
        tv_property.setText(MyJsonUtil.getValueString(wrapGood.good.getProperty(), "  "));//规格
        // Requests the image URL sized to a square of imageWidthAndWeight pixels and rounds its
        // corners with the shared transformation.
        Glide.with(this)
             .load(BaseUtils.transformImageUrl(wrapGood.good.getImage(), imageWidthAndWeight, imageWidthAndWeight))
             .placeholder(R.drawable.placeholder_rounded_corners_16px)
             .bitmapTransform(transformation)
             .into(iv_good);

        setCommentStatus(tv_comment, false);

        if (wrapGood.gridAdapter == null) {
            wrapGood.gridAdapter = new GridAdapter(this, new ArrayList<String>());
        }
        gridview.setAdapter(wrapGood.gridAdapter);

        // The selected state serves as the sync flag; each tap flips it, and the submit handler
        // turns it into 1 or 0.
        tv_is_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                }else {
                    v.setSelected(true);
                }
            }
        });

        // Tapping the goods area opens that goods' detail screen by its goods id.
        view.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = GoodsDetailActivity.newIntent(OrderCommentActivity.this, wrapGood.good.getGoodsId()); //商品详情
                startActivity(intent);
            }
        });

        // Only afterTextChanged does work: it shows the current text length against the fixed 150
        // in the counter label.
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_comment_count.setText(s.length() + "/150字");
            }
        });

        // Works as an accordion. Opening one row first hides every other open comment panel and
        // resets its label, so at most one panel is visible. For example, with row 2 open, tapping
        // row 0 hides row 2 and then shows row 0.
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_comment.getVisibility() == View.GONE) {//展开
                    //比较ll_comment的父布局是否有展开的项，有的话先折叠起来并设置为未展开
                    for (int i = 0; i < llGoods.getChildCount(); i++) {//当前展开的项
                        // Looks the views up by id in each child of llGoods; the null check skips
                        // any child without a comment panel.
                        View ll = llGoods.getChildAt(i).findViewById(R.id.ll_comment);
                        TextView tv = (TextView) llGoods.getChildAt(i).findViewById(R.id.tv_comment);
                        if (ll != null && ll.getVisibility() == View.VISIBLE) {
                            expand(ll);
                            setCommentStatus(tv, false);
                        }
                    }
                    show(ll_comment);
                    setCommentStatus(tv_comment, true);//已经展开状态
                }else {
                    setCommentStatus(tv_comment, false);
                    expand(ll_comment);
                }
            }
        });

        // Rejects a submit with no pictures and empty text. With pictures it goes through
        // uploadImage with type 2; otherwise it calls comment with type 1 and no images. For
        // example, two pictures and empty text still take the upload path with an empty text.
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((wrapGood.gridAdapter.getEntities() == null || wrapGood.gridAdapter.getEntities().size() == 0) &&
                        TextUtils.isEmpty(et_comment.getText().toString())) {
                    BaseUtils.showToast(OrderCommentActivity.this, "内容不能为空");
                    return;
                }
                int isSync = tv_is_sync.isSelected() ? 1 : 0;//0:不同步  1：同步
                if (wrapGood.gridAdapter.getEntities() != null && wrapGood.gridAdapter.getEntities().size() > 0) {
                    uploadImage(wrapGood.indentId, wrapGood.good.getGoodsId(), wrapGood.good.getProperty(),
                            2, isSync, wrapGood.gridAdapter.getEntities(), et_comment.getText().toString());
                }else {
                    comment(wrapGood.indentId, wrapGood.good.getGoodsId(), et_comment.getText().toString(), null,
                            wrapGood.good.getProperty(), 1, isSync);
                }
            }
        });

        wrapGood.view = view;

        return view;
    }

    /**
     * True gives the expanded label with the up arrow, and false gives the collapsed label with
     * the down arrow. Bounds must be set because setCompoundDrawables draws using the drawable's
     * own bounds, and the 8dp padding is converted to pixels.
     */
    public void setCommentStatus(TextView tv_comment, boolean type) {
        if (type) {
            tv_comment.setText("收起");
            Drawable drawable = getResources().getDrawable(R.drawable.shopping_order_up);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_comment.setCompoundDrawablePadding(DeviceUtils.dip2px(8));
            tv_comment.setCompoundDrawables(null, null, drawable, null);
        }else {
            tv_comment.setText("评价");
            Drawable drawable = getResources().getDrawable(R.drawable.shopping_order_down);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_comment.setCompoundDrawablePadding(DeviceUtils.dip2px(8));
            tv_comment.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * show makes the view visible, and expand hides it with GONE, which also frees its layout
     * space.
     */
    private void show(View view) {
        view.setVisibility(View.VISIBLE);
    }
    private void expand(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Returns the order, whose goods and status removeGood may have changed. The order is null if
     * the detail request never succeeded.
     */
    public void setResult() {
        Intent intent = new Intent();
        intent.putExtra("indent", order);
        setResult(RESULT_OK, intent);
    }

    /**
     * Every finish, including a back press, reports RESULT_OK with the order, so the caller can
     * see which goods were commented.
     */
    @Override
    public void finish() {
        setResult();
        super.finish();
    }

    /**
     * Request code 100 matches the one passed to selectMultiImage in GridAdapter. The picked paths
     * go to the adapter of the row that opened the picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String[] select = data.getStringArrayExtra("extra_multiple_images_path");
            selectImageGridAdapter.addEntities(Arrays.asList(select));
            selectImageGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the author fields from the current user role, and serializes the text and any image
     * URLs as one JSON content string. On success it removes the row that matches both the goods
     * id and the property.
     */
    private void comment(final long indentId, final long goodId, String content, List<String> images,
                         final String property, int type, int isSync) {
        IndentCommentParam param = new IndentCommentParam();
        UserRole userRole = AppApplication.getCurrentUserRole(bindIid);
        param.setIid(String.valueOf(userRole.getInterestId()));
        param.setRid(String.valueOf(userRole.getId()));
        param.setImgPath(userRole.getImgPath());
        param.setName(userRole.getNickname());

        param.setIndentId(indentId);
        param.setGoodsId(goodId);
        param.setProperty(property);
        // Display is always allowed for comments posted from here.
        param.setIsShow(1); //是否允许显示
        param.setType(type);
        param.setIsSync(isSync);//是否同时动态
        GoodsCommentContent goodsCommentContent = new GoodsCommentContent();
        goodsCommentContent.setText(content);
        // A text-only comment passes null, so no image list is set on the content.
        if (images != null) {
            goodsCommentContent.setImage(images);
        }
        param.setContent(MyGsonUtils.toJson(goodsCommentContent));
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(OrderCommentActivity.this, "评价成功");
                    // The property is passed so that two entries sharing a goods id but differing
                    // in spec are told apart.
                    removeGood(goodId, property);
                }else {
                    BaseUtils.showToast(OrderCommentActivity.this, "评价失败");
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Called after a successful comment. It drops the goods row and marks the goods with status 1.
     * Only the first entry with this goods id (and this spec, when one is given) is removed.
     */
    private void removeGood(long goodId) {
        removeGood(goodId, null);
    }

    /**
     * A null property matches on goods id alone; otherwise TextUtils.equals compares specs, and it
     * also accepts two nulls. For example, goods 5 with specs A and B, commented on B, removes
     * only the B row. Once the list empties, the hint is shown and the order status is set to 7.
     */
    private void removeGood(long goodId, String property) {
        // Removing through the iterator allows deletion while looping, which a plain list remove
        // inside a for-each would not.
        Iterator<WrapGood> it = orderHasGoods.iterator();
        while (it.hasNext()) {
            WrapGood wrapGood = it.next();
            if (wrapGood.good.getGoodsId() == goodId
                    && (property == null || TextUtils.equals(property, wrapGood.good.getProperty()))) {
                llGoods.removeView(wrapGood.view);
                wrapGood.good.setStatus(1);
                it.remove();
                break;
            }
        }
        if (orderHasGoods == null || orderHasGoods.size() == 0) {
            findViewById(R.id.hint).setVisibility(View.VISIBLE);
            order.setStatus(7);

        }else {
            findViewById(R.id.hint).setVisibility(View.GONE);
        }
    }

    /**
     * Records the link between the URL and the local path on a background task; the result is not
     * used.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String localPath) {
        BaseUtils.executeAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, localPath);
                return null;
            }
        });
    }

    /**
     * Splits the picked paths into those already uploaded, whose URLs go into imageUrls first, and
     * those still to upload. For example, with [a, b, c] and only b uploaded before, imageUrls
     * starts as [urlB], and the final list is [urlB, urlA, urlC].
     */
    private void uploadImage(final long indentId, final long goodId, final String property,
                             final int type, final int isSync, List<String> localPaths, final String content) {
        showProgress();
        LogUtils.e("OrderCommentActivity", "uploadImage");

        // Works on a copy, so removing cached paths leaves the adapter's own list intact.
        final ArrayList<String> localPathList = new ArrayList<>(localPaths);
        final ArrayList<String> imageUrls = new ArrayList<>();
        Iterator<String> iterator = localPathList.iterator();
        while (iterator.hasNext()) {
            String localPath = iterator.next();
            String serverUrl = localPathUrlMap.get(localPath);
            if (serverUrl != null) {
                imageUrls.add(serverUrl);
                iterator.remove();
            }
        }

        // When every picture was uploaded before, the comment is sent at once, with no compression
        // or upload.
        if (localPathList.size() == 0) {//因为LocalPathList的图片全部都上传过了 无需上传直接评价
            comment(indentId, goodId, content, imageUrls, property, type, isSync);
            return;
        }

        String[] list = new String[localPathList.size()];
        localPathList.toArray(list); //待压缩的图片集合
        // Compression runs with a callback. Uploading stops if the activity is already finishing
        // when compression ends.
        BitmapCompressUtils.compressImage(list, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] compresses, String[] originals) {//压缩成功回调
                LogUtils.e("OrderCommentActivity", "compress image success");
                if (isFinishing()) {
                    LogUtils.e("OrderCommentActivity", "activity is finishing");
                    return;
                }

                // originals and compresses are parallel arrays; the chain starts at index 0.
                _uploadImage(originals, compresses, 0, imageUrls,
                        indentId, goodId, property, type, isSync, content);
            }
        });
    }

    /**
     * Uploads the compressed file at index and, on success, calls itself for the next index.
     * Uploads therefore run one after another, and imageUrls follows the order of compresses. Each
     * upload task is registered so it is cancelled when the activity is destroyed.
     */
    private void _uploadImage(final String[] originals, final String[] compresses, final int index,
                              final ArrayList<String> imageUrls, final long indentId, final long goodId,
                              final String property,final int type, final int isSync, final String content) {
        // The object key comes from generateUniqueKey, seeded with the current role id.
        cancelTaskOnDestroy(OSSManager.uploadFile(AppApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE,
                compresses[index], BaseUtils.generateUniqueKey(
                        AppApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                          String uninitializedLocalPath, String accessUrl) {
                        // The compressed copy is deleted once its upload succeeds.
                        BaseUtils.deleteFileIfIsCompressedImageFile(uninitializedLocalPath);
                        // Keyed by the original path, which is what uploadImage looks up, since
                        // compressed paths change on every run.
                        localPathUrlMap.put(originals[index], accessUrl);
                        setupServerUrlLocalPathRelationshipAsync(accessUrl, originals[index]);
                        //图片上传成功回调

                        imageUrls.add(accessUrl);
                        // For example, with three files the indexes run 0, 1 and 2; after index 2,
                        // 3 is not below 3, so comment is called with all URLs.
                        if (index + 1 < compresses.length) {//递归调用
                            _uploadImage(originals, compresses, index + 1, imageUrls,
                                    indentId, goodId, property, type, isSync, content);
                        }else {
                            comment(indentId, goodId, content, imageUrls, property, type, isSync);
                        }
                    }

                    @Override
                    public void onFailure(boolean isClientError, PutObjectRequest request,
                                          ClientException clientException, ServiceException serviceException) {
                        // A failure ends the chain. Files uploaded before it stay in
                        // localPathUrlMap, so a retry uploads only the rest.
                        BaseUtils.deleteFileIfIsCompressedImageFile(compresses[index]);
                        if (!isClientError) {
                            //图片上传服务器出错
                            dismissProgress();
                            Toast.makeText(OrderCommentActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
                        }else {
                            dismissProgress();
                            Toast.makeText(OrderCommentActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ));
    }

    /**
     * Ties one goods entry to its order id, its row view and its image adapter.
     */
    class WrapGood {
        long indentId;
        GoodsSerial good;
        View view;
        GridAdapter gridAdapter;
    }

    /**
     * Holds picked image paths or http URLs for one row, up to four, and adds a trailing add-image
     * cell while there are fewer than four.
     */
    class GridAdapter extends SuperAdapter<String> {

        public GridAdapter(Context context, List<String> entities) {
            super(context, entities);
        }

        /**
         * For example, two images give three cells with the last one being the add cell, while
         * four images give exactly four cells.
         */
        @Override
        public int getCount() {
            //少于四张时显示添加按钮
            if (super.getCount() >= 4) {
                return super.getCount();
            }else {
                return super.getCount() + 1;
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            // Inflates a new view on every call instead of reusing the recycled one, so listeners
            // are bound fresh each time.
            view = OrderCommentActivity.this.layoutInflater.inflate(R.layout.list_item_write_info, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            ImageView deleteImg = (ImageView) view.findViewById(R.id.deleteImg);

            // The last position is the add cell only below four images. For example, with two
            // images getCount is 3, so position 2 is the add cell.
            if (position == (getCount() - 1) && super.getCount() < 4) {
                Glide.with(OrderCommentActivity.this)
                        .load("")
                        .placeholder(R.drawable.write_info_add_image_selector)
                        .centerCrop()
                        .into(imageView);
                deleteImg.setVisibility(View.GONE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks only for the free slots, four minus the current count; with one
                        // image that is up to three. Code 100 routes the result to
                        // onActivityResult.
                        BaseUtils.selectMultiImage(OrderCommentActivity.this, 4 - GridAdapter.super.getCount(), 100);
                        selectImageGridAdapter = GridAdapter.this;
                    }
                });
            }else {
                // http entries are requested as 70 by 70 URLs through transformImageUrl; anything
                // else is loaded as a local file path.
                final String path = getItem(position);
                Glide.with(OrderCommentActivity.this)
                        .load(path.startsWith("http://") ? BaseUtils.transformImageUrl(path, 70.0F, 70.0F)
                                : "file://" + path)
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(imageView);
                deleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes only this path from the adapter. Any uploaded URL stays in
                        // localPathUrlMap.
                        removeEntity(path);
                        notifyDataSetChanged();
                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.viewSingleImage(OrderCommentActivity.this, path, path, false);
                    }
                });
            }
            return view;
        }
    }
}
