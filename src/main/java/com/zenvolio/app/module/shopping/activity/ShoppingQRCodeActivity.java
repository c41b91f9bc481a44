/*
 * Builds a shareable QR code for a shop. Glide loads the shop's avatar, crops it to a circle and
 * shows it. Only when Glide hands over that bitmap is the QR payload composed and encoded, with a
 * 70%-scaled copy of the avatar drawn at its center. The encoded text and bitmap are kept in
 * fields that the save and share buttons read, so both buttons do nothing until the avatar load
 * has delivered a bitmap and encoding has succeeded.
 */
package com.zenvolio.app.module.shopping.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenvolio.app.R;
import com.zenvolio.app.bean.QcCode;
import com.zenvolio.app.config.Url;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;

import org.json.JSONObject;

public class ShoppingQRCodeActivity extends AppBarActivity {
    private ImageView ivQrCode, ivMyShop;
    private TextView tvMyShopName,tvMyShopDesc;
    /**
     * Role id from the intent, -1 when the extra is missing; it goes into the QR payload and into
     * the saved file name.
     */
    private long rid;
    private String roleHeadImagePath;
    public static final String ACT_URL_HEAD = Url.COMMON_HEAD_URL_H5 + "/app/page?pid=myshop";
    /**
     * Set only after encoding succeeds, so it stays null until then and save() skips its work.
     */
    private Bitmap qcCodeBitmap;
    /**
     * Full text encoded in the QR; the share card also uses it as its click url.
     */
    private String qcCodecontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("二维码");
        setContentView(R.layout.activity_qrcode);
        ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        ivMyShop = (ImageView) findViewById(R.id.iv_my_shop);
        tvMyShopName = (TextView) findViewById(R.id.tv_my_shop_name);
        tvMyShopDesc = (TextView) findViewById(R.id.tv_my_shop_desc);
        // Missing ids fall back to -1 and are passed into the payload unchecked.
        rid = getIntent().getLongExtra("role_id", -1);
        long iid = getIntent().getLongExtra("intrest_id", -1);
        tvMyShopName.setText(getIntent().getStringExtra("name"));
        tvMyShopDesc.setText(getIntent().getStringExtra("club_desc"));
        roleHeadImagePath =getIntent().getStringExtra("imageUrl");
        // Both buttons use this activity as listener, so their clicks arrive in onClick below.
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        // QR generation runs inside the avatar target's setResource callback, so nothing is
        // encoded before Glide delivers the avatar bitmap.
        createBitmap(rid,iid,roleHeadImagePath);
    }

    private void save(){
        if (qcCodeBitmap!=null) {
            // For example, rid 42 gives "code42.png" in the image save directory.
            String name = "code" + rid + ".png";
            ImageBmUtils.saveBitmap(FileSaveDir.SAVE_IMAGE, name, qcCodeBitmap);
            // 最后通知图库更新
            BaseUtils.notifyScanFile(this, FileSaveDir.SAVE_IMAGE + name);
            Toast.makeText(this,"图片已保存到"+FileSaveDir.SAVE_IMAGE+name,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId()==R.id.save) {
            save();
        }else if (v.getId()==R.id.share) {
            // Sharing needs both the bitmap and the encoded text, and both exist only after
            // setResource has finished.
            if (qcCodeBitmap!=null && !TextUtils.isEmpty(qcCodecontent)) {
                try {
                    CommonCard cc = new CommonCard();
                    cc.setCardTitle(tvMyShopName.getText().toString());
                    cc.setCardType(2002);
                    cc.setCardDescr(tvMyShopDesc.getText().toString());
                    JSONObject click = new JSONObject();
                    // The click payload is a JSON object whose "url" key holds the same text the
                    // QR encodes.
                    click.put("url", qcCodecontent);
                    cc.setCardImage(roleHeadImagePath);
                    cc.setCardClick(click.toString());
                    ShareDialogManager.getShareDialog().show(ShoppingQRCodeActivity.this, cc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void createBitmap(final long rid,final long iid,String roleUrl){
        Glide.with(this).load(roleUrl)
                .asBitmap().transform(new CircleCropTransformation(this)).into(new BitmapImageViewTarget(ivMyShop) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                // An empty or non-numeric resource leaves interestId at 0, and the parse exception
                // is swallowed.
                String strInterestId =getResources().getString(R.string.company_interest_id);
                long interestId=0;
                try {
                   if (!TextUtils.isEmpty(strInterestId)){
                       interestId= Long.valueOf(strInterestId);
                   }
                } catch (Exception e) {
                }
                QcCode qcCode = new QcCode();
                qcCode.setType(2);
                QcCode.Info info = new QcCode.Info();
                // The scheme name appends the resource string as read, not the parsed number.
                qcCode.setSchemeName("com.zenvolio.app-"+getResources().getString(R.string.company_interest_id));
                info.setIid(iid);
                info.setRid(rid);
                qcCode.setData(info);
                // The JSON of the type, scheme name, iid and rid goes verbatim into the info
                // parameter through String.format.
                String jsonString = MyGsonUtils.toJson(qcCode);
                qcCodecontent = String.format("http://www.shop.example/down.html?iid=%s&channel=%s&info=%s", interestId + "",
                        "company", jsonString);
                LogUtils.e("QcImageActivity","createBitmap content="+qcCodecontent);
                Bitmap b = null;
                try {
                    Hashtable hst = new Hashtable();
                    //设置容错级别
                    hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    // Keeps a one-module quiet zone around the code.
                    hst.put(EncodeHintType.MARGIN, 1);
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    // Square output, 146.6dp on each side converted to pixels.
                    b = barcodeEncoder.encodeBitmap(qcCodecontent, BarcodeFormat.QR_CODE, DeviceUtils.dip2px(146.6f), DeviceUtils.dip2px(146.6f),hst);
                    Canvas canvas = new Canvas(b);
                    Matrix m = new Matrix();
                    // Scales the avatar to 70% of its own size, not of the QR; a 200px avatar
                    // becomes 140px.
                    m.setScale(0.7f,0.7f);
                    Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), m, false);
                    // Integer centering: a 440px code with a 140px logo puts the logo at
                    // (440-140)/2 = 150.
                    canvas.drawBitmap(bitmap, (b.getWidth() - bitmap.getWidth()) / 2, (b.getHeight() - bitmap.getHeight()) / 2, new Paint());
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                // b is still null only when encodeBitmap threw WriterException.
                if (b!=null){
                    qcCodeBitmap=b;
                    ivQrCode.setImageBitmap(b);
                }else {
                    BaseUtils.showToast(ShoppingQRCodeActivity.this,"二维码生成失败");
                }
            }
        });
    }
}
