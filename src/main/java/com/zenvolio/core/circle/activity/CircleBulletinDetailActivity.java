/*
 * Shows a circle announcement read-only, from the "content" and "url" extras. If both are empty, a
 * fixed message says nothing has been published yet. With no URL the image is hidden. Otherwise a
 * 328x164 version is loaded, and tapping it opens the single-image viewer with both the scaled and
 * the full URL.
 */
package com.zenvolio.core.circle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;

/** 公告详情界面
 */
public class CircleBulletinDetailActivity extends AppBarActivity {

    /**
     * Kept as a field because the click handler needs it to open the viewer.
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_announcement);
        setAppBarTitle("公告详情");
        imgUrl = getIntent().getStringExtra("url");
        String content = getIntent().getStringExtra("content");
        TextView textView = (TextView) findViewById(R.id.textView);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // The activity is its own listener. onClick handles this image and passes other views to
        // the superclass.
        imageView.setOnClickListener(this);
        // The fallback message is used only when both are empty. Empty text with an image leaves
        // the text view blank.
        if(TextUtils.isEmpty(content) && TextUtils.isEmpty(imgUrl)){
            textView.setText("圈子还没有发布公告");
        } else {
            textView.setText(content);
        }

        if(TextUtils.isEmpty(imgUrl)){
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // Loads the 328x164 version through transformImageUrl and caches it on disk with
            // DiskCacheStrategy.ALL.
            Glide.with(CircleBulletinDetailActivity.this).load(BaseUtils.transformImageUrl(imgUrl, 328, 164)).
                    placeholder(R.color.default_img).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() ==  R.id.imageView){
            BaseUtils.viewSingleImage(this, BaseUtils.transformImageUrl(imgUrl, 328, 164), imgUrl, true);
        } else super.onClick(v);
    }
}
