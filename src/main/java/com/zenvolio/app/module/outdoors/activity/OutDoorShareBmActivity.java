/*
 * Shows one of eleven share image styles and lets the user save the current one or share it
 * through WeChat. Each style is an OutDoorShareBmFragment that showTab builds the first time it is
 * needed and caches in its own field, which findFragmentByTabIndex reads back. Switching hides the
 * visible fragment and then adds or shows the next, so at most one is visible. The right app bar
 * button cycles through the styles, and the three bottom buttons render the visible fragment
 * through createShareBitmap. WeChat results come back through the Callback methods, which do
 * nothing.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.fragment.OutDoorShareBmFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.ImageBmUtils;

import java.text.SimpleDateFormat;

public class OutDoorShareBmActivity extends AppBarActivity implements WeixinShareUtils.Callback{

    /**
     * Index of the style on screen, from 1 to 11; selectFragment is the fragment that draws it.
     */
    private int currentTabIndex=1;

    private OutDoorShareBmFragment selectFragment;

    private OutDoorShareBmFragment one;
    private OutDoorShareBmFragment two;
    private OutDoorShareBmFragment three;
    private OutDoorShareBmFragment four;
    private OutDoorShareBmFragment five;
    private OutDoorShareBmFragment six;
    private OutDoorShareBmFragment seven;
    private OutDoorShareBmFragment eight;
    private OutDoorShareBmFragment nine;
    private OutDoorShareBmFragment ten;
    private OutDoorShareBmFragment eleven;

    /**
     * Descriptions passed in as "club_desc"; this class only uses their count, to decide whether
     * styles 8 and 9 are offered.
     */
    private String[] stringArrayExtra;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoor_sharebm);
        initView();
    }

    /**
     * The "index" extra only picks the title, a shop QR code title above 1 and an image share
     * title otherwise; the first style shown is 7 either way.
     */
    private void initView() {
        currentTabIndex=getIntent().getIntExtra("index",1);
        stringArrayExtra = getIntent().getStringArrayExtra("club_desc");
        if (currentTabIndex>1){
            setAppBarTitle("店铺二维码");
        }else {
            setAppBarTitle("图片分享");
        }
        setAppBarRightText("换个样式");
        setAppBarLeftText("取消", 0, 0);
        // The bottom buttons use this activity as their listener, and onClick tells them apart by
        // id.
        findViewById(R.id.saveLocalTv).setOnClickListener(this);
        findViewById(R.id.wxCircleTv).setOnClickListener(this);
        findViewById(R.id.wxFriendTv).setOnClickListener(this);
        showTab(7);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // with fewer than two descriptions, styles 8 and 9 are skipped
        if (stringArrayExtra.length<2 && currentTabIndex==7){
            currentTabIndex=currentTabIndex+3;
        }else {
            currentTabIndex=currentTabIndex+1;
        }
        // Trace: with one description, 7 jumps to 10; from 11 the next value 12 wraps to 1, so the
        // styles cycle from 1 to 11.
        if (currentTabIndex>11){
            currentTabIndex=1;
        }
        showTab(currentTabIndex);
    }

    /**
     * Hides the current fragment first, then reuses the cached fragment for index, or creates it,
     * caches it in its field and adds it to fragmentContainer.
     */
    private void showTab(int index) {
        if (selectFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(selectFragment).commitAllowingStateLoss();
        }
        currentTabIndex = index;
        OutDoorShareBmFragment fragment = findFragmentByTabIndex(currentTabIndex);
        if (fragment == null) {
            switch (index) {
                case 1:
                    fragment = OutDoorShareBmFragment.getShareBmFragment(index);
                    one = fragment;
                    break;
                case 2:
                    fragment = OutDoorShareBmFragment.getShareBmFragment(index);
                    two = fragment;
                    break;
                case 3:
                    fragment = OutDoorShareBmFragment.getShareBmFragment(index);
                    three = fragment;
                    break;
                case 4:
                    fragment = OutDoorShareBmFragment.getShareBmFragment(index);
                    four = fragment;
                    break;
                case 5:
                    fragment = OutDoorShareBmFragment.getShareBmFragment(index);
                    five = fragment;
                    break;
                case 6:
                    fragment = OutDoorShareBmFragment.getShareBmFragment(index);
                    six = fragment;
                    break;
                case 7:
                    fragment = OutDoorShareBmFragment.getShareBmFragment(index);
                    seven = fragment;
                    break;
                case 8:
                    fragment = OutDoorShareBmFragment.getShareBmFragment(index);
                    eight = fragment;
                    break;
                case 9:
                    fragment = OutDoorShareBmFragment.getShareBmFragment(index);
                    nine = fragment;
                    break;
                case 10:
                    fragment = OutDoorShareBmFragment.getShareBmFragment(index);
                    ten = fragment;
                    break;
                case 11:
                    fragment = OutDoorShareBmFragment.getShareBmFragment(index);
                    eleven = fragment;
                    break;
            }

            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
            }
        } else {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
        selectFragment = fragment;
    }

    /**
     * Maps an index to its cached field; null means that style has not been created yet, or the
     * index is outside 1 to 11.
     */
    private OutDoorShareBmFragment findFragmentByTabIndex(int currentTabIndex) {
        OutDoorShareBmFragment fragment = null;
        switch (currentTabIndex) {
            case 1:
                fragment = one;
                break;
            case 2:
                fragment = two;
                break;
            case 3:
                fragment = three;
                break;
            case 4:
                fragment = four;
                break;
            case 5:
                fragment = five;
                break;
            case 6:
                fragment = six;
                break;
            case 7:
                fragment = seven;
                break;
            case 8:
                fragment = eight;
                break;
           case 9:
                fragment = nine;
                break;
            case 10:
                fragment = ten;
                break;
            case 11:
                fragment = eleven;
                break;
        }
        return fragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.saveLocalTv){
            Bitmap bitmap = selectFragment.createShareBitmap();
            if (bitmap!=null)
                saveShareImage(bitmap);
        }else if (view.getId()==R.id.wxFriendTv){
            Bitmap bitmap = selectFragment.createShareBitmap();
            if (bitmap!=null){
                WeixinShareUtils.getInstance().setCallback(this);
                // The thumbnail is the same bitmap scaled to 40 percent on each side, so a 1000 by
                // 1500 image gives a 400 by 600 thumb; it is sent with the full image and scene 0.
                Matrix matrix = new Matrix();
                matrix.setScale(0.4f, 0.4f);
                Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                WeixinShareUtils.getInstance().shareImage(thumb,bitmap, 0);
            }
        }else if (view.getId()==R.id.wxCircleTv){
            Bitmap bitmap = selectFragment.createShareBitmap();
            if (bitmap!=null){
                WeixinShareUtils.getInstance().setCallback(this);
                Matrix matrix = new Matrix();
                matrix.setScale(0.4f, 0.4f);
                Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                // Same as the friend button, except that scene is 1.
                WeixinShareUtils.getInstance().shareImage(thumb,bitmap, 1);
            }
        }else {
            // Other view ids go to the base class.
            super.onClick(view);
        }
    }

    /**
     * Names the file from month, day, hour, minute and second, with no year and no padding, and
     * saves it under FileSaveDir.SAVE_IMAGE. On success the full path goes to notifyScanFile; a
     * null path from saveBitmap counts as a failed save.
     */
    private void saveShareImage(Bitmap bitmap){
        if (bitmap != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("Md-Hmmss");
            String fileName = sdf.format(System.currentTimeMillis()) + ".jpg";
            String path = ImageBmUtils.saveBitmap(FileSaveDir.SAVE_IMAGE, fileName, bitmap);
            if (path != null) {
                com.zenvolio.core.util.BaseUtils.notifyScanFile(this,FileSaveDir.SAVE_IMAGE+fileName);
                Toast.makeText(this, "图片已保存到" + FileSaveDir.SAVE_IMAGE, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "图片正在加载中，保存图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Share results are ignored, although this activity is set as the callback before each share.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }
}
