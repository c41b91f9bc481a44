/*
 * Shows a user's name, signature and round avatar next to a QR code built from an interest id and
 * a role id. onCreate reads everything from intent extras. It stops early when the name or the
 * interest name is missing. Otherwise it loads the avatar and calls createBitmap. createBitmap
 * puts the ids into a QcCode, serialises that to JSON, embeds the JSON in a download URL's query
 * string, and encodes the URL as a 180dp square QR bitmap.
 */
package com.zenvolio.app.activity.qc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.bean.QcCode;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class QcImageActivity extends AppBarActivity {

    /**
     * Only createBitmap sets an image here, so it stays empty when onCreate returns early.
     */
    private ImageView scanImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("二维码");
        setContentView(R.layout.activity_scaned_image);

        scanImageView = (ImageView) findViewById(R.id.scan_image);
        TextView textView = (TextView) findViewById(R.id.name);
        TextView signature = (TextView) findViewById(R.id.world);
        ImageView headImg = (ImageView) findViewById(R.id.head_img);

        String name = getIntent().getStringExtra("user_name");
        String user_signature = getIntent().getStringExtra("user_signature");
        String interestName = getIntent().getStringExtra("extra_interest_name");
        // On this early return the text views keep their layout defaults and no QR code is built,
        // but the activity stays open.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(interestName))
            return;
        String imageUrl = getIntent().getStringExtra("extra_image_path");
        // Missing id extras default to 0, and that 0 is still written into the QR payload.
        long roleId = getIntent().getLongExtra("role_id",0);
        long interestId = getIntent().getLongExtra("extra_interest_id",0);

        textView.setText(name);
        signature.setText(user_signature);
        // The avatar is requested at 60x60 through transformImageUrl and cropped to a circle; the
        // placeholder shows while it loads.
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(imageUrl,60,60))
                .placeholder(R.drawable.placeholder_me_avatar)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(this))
                .into(headImg);

        createBitmap(roleId,interestId);
    }

    private void createBitmap(long roleId, long interestId) {
        String companyInterestId = getResources().getString(R.string.company_interest_id);
        // Stays 0 when the resource is empty or not a number, since the parse exception is
        // swallowed; "abc" gives 0 and "42" gives 42.
        long interestIdForQc = 0;
        try {
            if (!TextUtils.isEmpty(companyInterestId))
                interestIdForQc = Long.valueOf(companyInterestId);
        } catch (Exception e) {
        }
        QcCode<QcCode.Info> qcCode = new QcCode<>();
        qcCode.setType(2);
        // Uses the raw resource string, so an empty resource yields "com.zenvolio.app-".
        qcCode.setSchemeName("com.zenvolio.app-" + getResources().getString(R.string.company_interest_id));
        QcCode.Info info = new QcCode.Info();
        info.setIid(interestId);
        info.setRid(roleId);
        qcCode.setData(info);
        String infoStr = MyGsonUtils.toJson(qcCode);
        // The iid parameter is the parsed resource id, not the interestId argument; the info JSON
        // is inserted as-is into the query.
        String qcStr = String.format("http://www.app.example/down.html?iid=%s&channel=%s&info=%s", interestIdForQc + "", "company", infoStr);
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        Bitmap bitmap = null;
        try {
            // Both sides come from the same 180dp value, so the code is square at the device's
            // density; a WriterException leaves bitmap null.
            bitmap = barcodeEncoder.encodeBitmap(qcStr, BarcodeFormat.QR_CODE, DeviceUtils.dip2px(180), DeviceUtils.dip2px(180));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // A null bitmap shows a toast instead of leaving the view silently empty.
        if (bitmap != null)
            scanImageView.setImageBitmap(bitmap);
        else
            BaseUtils.showToast(this,"二维码生成失败");
    }
}
