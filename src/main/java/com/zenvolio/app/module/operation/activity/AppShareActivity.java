/*
 * Hosts one AppShareBmFragment that builds a share card and turns button taps into actions on the
 * bitmap it captures: saving it to the image folder, or sending it through WeixinShareUtils to the
 * friend or circle target. The app bar right text opens AppShareRulesActivity with the fragment's
 * rules HTML. selectFragment is assigned in showTab during onCreate, and every click and rules
 * handler relies on that having happened first.
 */
package com.zenvolio.app.module.operation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvolio.app.R;
import com.zenvolio.app.module.operation.fragment.AppShareBmFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.ImageBmUtils;

import java.text.SimpleDateFormat;

public class AppShareActivity extends AppBarActivity implements WeixinShareUtils.Callback{
    private AppShareBmFragment selectFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_outdoor_sharebm);
        initView();
    }

    private void initView(){
        setAppBarTitle("App分享");
        setAppBarRightText("查看规则");

        // The activity itself is the listener; onClick dispatches by view id and passes any other
        // id to the superclass.
        findViewById(R.id.saveLocalTv).setOnClickListener(this);
        findViewById(R.id.wxCircleTv).setOnClickListener(this);
        findViewById(R.id.wxFriendTv).setOnClickListener(this);

        showTab();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        Intent intent = new Intent(this,AppShareRulesActivity.class);
        // getPolicyRules returns an empty string until the fragment's policy has loaded, so an
        // early tap opens a rules page with no content.
        intent.putExtra("rules",selectFragment.getPolicyRules());
        startActivity(intent);
    }

    private void showTab(){
        AppShareBmFragment fragment = AppShareBmFragment.getShareBmFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        selectFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.saveLocalTv){
            // createShareBitmap returns null and shows its own toast when nothing could be
            // captured, so a null here just skips the action.
            Bitmap bitmap = selectFragment.createShareBitmap();
            if(bitmap != null){
                saveShareImage(bitmap);
            }
        }else if(v.getId() == R.id.wxFriendTv){
            Bitmap bitmap = selectFragment.createShareBitmap();
            if(bitmap != null){
                WeixinShareUtils.getInstance().setCallback(this);
                // The thumbnail is the capture scaled to 40 percent on each axis, so a 1000x1500
                // capture gives a 400x600 thumbnail; the full bitmap is passed as the image
                // itself.
                Matrix matrix = new Matrix();
                matrix.setScale(0.4f, 0.4f);
                Bitmap shareThumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                // The last argument is 0 for the wxFriendTv button and 1 for wxCircleTv, and the
                // activity registers itself as callback before each share.
                WeixinShareUtils.getInstance().shareImage(shareThumb, bitmap, 0);
            }
        }else if(v.getId() == R.id.wxCircleTv){
            Bitmap bitmap = selectFragment.createShareBitmap();
            if(bitmap != null){
                WeixinShareUtils.getInstance().setCallback(this);
                Matrix matrix = new Matrix();
                matrix.setScale(0.4f, 0.4f);
                Bitmap shareThumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                WeixinShareUtils.getInstance().shareImage(shareThumb, bitmap, 1);
            }
        }else{
            super.onClick(v);
        }
    }

    /**
     * 保存图片
     */
    private void saveShareImage(Bitmap bitmap){
        if (bitmap != null) {
            // The pattern writes month, day and hour without padding and minutes and seconds as
            // two digits, so the file name carries no year.
            SimpleDateFormat dateFormat = new SimpleDateFormat("Md-Hmmss");
            String fileName = dateFormat.format(System.currentTimeMillis())
                    + ".jpg";
            // A non-null result from saveBitmap counts as success, and only then is notifyScanFile
            // called with the full path and the folder shown in a toast.
            if (ImageBmUtils.saveBitmap(FileSaveDir.SAVE_IMAGE, fileName,
                    bitmap) != null) {
                BaseUtils
                        .notifyScanFile(this, FileSaveDir.SAVE_IMAGE + fileName);
                Toast.makeText(this, "图片已保存到" + FileSaveDir.SAVE_IMAGE, Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "图片正在加载中，保存图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Share results from WeixinShareUtils are ignored; both callbacks are empty.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }
}
