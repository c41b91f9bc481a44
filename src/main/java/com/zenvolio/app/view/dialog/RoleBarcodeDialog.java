/*
 * Shows a dialog holding a QR code built by createBitmap. It packs the given rid and iid into a
 * type-2 QcCode, serializes it to JSON and places it in a download URL along with a numeric id
 * read from a string resource. It encodes that URL as a square QR bitmap sized to 0.85 of the
 * screen width, rotates it 45 degrees and shows it, or shows a toast if encoding fails. The views
 * are inflated in the constructor, so createBitmap can run before the dialog is shown.
 */
package com.zenvolio.app.view.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvolio.app.R;
import com.zenvolio.app.bean.QcCode;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * 角色二维码dialog
 */

public class RoleBarcodeDialog  extends Dialog {

    private int width;
    /**
     * Used both for the window width and for the side of the QR bitmap.
     */
    private float widthScale = 0.85f;
    private SuperActivity context;
    private ImageView scanImageView;

    public RoleBarcodeDialog(SuperActivity context) {
        super(context, R.style.MyDialog);
        this.context = context;
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        width = (int) (DeviceUtils.getScreenWidth()*widthScale);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = width;
        getWindow().setAttributes(lp);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initView(SuperActivity activity){
        View root = LayoutInflater.from(activity).inflate(R.layout.role_barode_dialog,null);
        scanImageView = (ImageView) root.findViewById(R.id.scan_image);
        setContentView(root);

    }

    public void createBitmap(long rid, long iid) {

        // An empty or non-numeric resource string leaves cId at 0, because the parse exception is
        // swallowed.
        String str = context.getResources().getString(R.string.company_interest_id);
        long cId = 0;
        try {
            if(!TextUtils.isEmpty(str))
                cId = Long.valueOf(str);
        }catch (Exception ignored){}

        QcCode qcCode = new QcCode();
        qcCode.setType(2);
        // Uses the raw resource text, not the parsed cId, so the scheme name keeps that text even
        // when parsing failed.
        qcCode.setSchemeName("com.zenvolio.app" + "-" + context.getResources().getString(R.string.company_interest_id));

        QcCode.Info info = new QcCode.Info();
        info.setIid(iid);
        info.setRid(rid);
        qcCode.setData(info);
        String content = MyGsonUtils.toJson(qcCode);
        String url = String.format("http://www.app.example/down.html?iid=%s&channel=%s&info=%s", cId + "","company", content);
        Bitmap bitmap = null;
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // Square side is (int)(screenWidth*0.85), e.g. 1080 px gives 918 px.
            bitmap = barcodeEncoder.encodeBitmap(url, BarcodeFormat.QR_CODE, (int) (DeviceUtils.getScreenWidth() * widthScale), (int)(DeviceUtils.getScreenWidth()*widthScale));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            // A 45-degree rotation returns the bounding box of the turned square, so 918 px grows
            // to about 1298 px per side.
            bitmap = rotateBitmap(bitmap,45);
            scanImageView.setImageBitmap(bitmap);
        } else {
            BaseUtils.showToast(context, "二维码生成失败");
        }
    }

    /**
     * 旋转图片
     * @param degrees 旋转的角度
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees){
        // Zero degrees or null returns the input unchanged and leaves it unrecycled.
        if(degrees == 0 || null == bitmap){
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Rotates about the centre so the result stays centred in the new bitmap.
        matrix.setRotate(degrees, bitmap.getWidth()/2, bitmap.getHeight()/2);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if(null != bitmap){
            // The input is recycled after the copy, so callers must use only the returned bitmap.
            bitmap.recycle();
        }
        return bmp;
    }
}
