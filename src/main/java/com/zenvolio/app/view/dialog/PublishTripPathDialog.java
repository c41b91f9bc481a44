/*
 * A dialog with an image preview, a video marker, a caption field and two buttons, used to edit
 * one item before it is published. Callers fill it through setters (image path, type, text, click
 * listeners) and read back the path, type, video URL and caption. The content view is inflated in
 * the constructor, so setters work before show(); window size is applied later, in onCreate.
 */
package com.zenvolio.app.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;

public class PublishTripPathDialog extends Dialog {

    private SuperActivity context;
    private Button leftBtn;
    private Button rightBtn;
    private float widthScale = 0.85f;
    private int width;
    private ImageView imageView;
    private TextView countTv;
    private String path;
    private EditText editText;
    private int index;
    private int type;
    private String videoUrl;
    private ImageView imgType;

    public PublishTripPathDialog(SuperActivity context) {
        super(context, R.style.MyDialog);
        this.context = context;
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is 85% of the screen width; a 1080 px screen gives (int)(1080 * 0.85) = 918
        // px, with the height wrapping the content.
        width = (int) (DeviceUtils.getScreenWidth() * widthScale);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = width;

        getWindow().setAttributes(lp);
        // Keeps the soft keyboard hidden when the dialog opens, even though it contains an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initView(SuperActivity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_publish_trip_dialog, null);
        imageView = (ImageView) contentView.findViewById(R.id.imageView);
        imgType = (ImageView) contentView.findViewById(R.id.imgType);
        leftBtn = (Button) contentView.findViewById(R.id.leftBtn);
        rightBtn = (Button) contentView.findViewById(R.id.rightBtn);
        countTv = (TextView) contentView.findViewById(R.id.countTv);
        editText = (EditText) contentView.findViewById(R.id.editText);
        setContentView(contentView);
        // Touches outside the dialog do not close it; the buttons and the back key remain the ways
        // out.
        setCanceledOnTouchOutside(false);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    /**
     * Only 1 and 2 change the marker's visibility; any other value is stored but leaves the marker
     * as it was.
     */
    public void setType(int type) {
        this.type = type;
        // 1: image, 2: video (shows the video marker)
        if(type == 1){
            imgType.setVisibility(View.GONE);
        }else if(type == 2){
            imgType.setVisibility(View.VISIBLE);
        }
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * A null or empty text leaves the current caption unchanged; otherwise the cursor is placed
     * after the last character.
     */
    public void setText(String text) {
        if(!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    public void setLeftBtnOnClickListener(View.OnClickListener l) {
        leftBtn.setOnClickListener(l);
    }


    public void setRightBtnOnClickListener(final View.OnClickListener l) {
        rightBtn.setOnClickListener(l);
    }

    public void setImageOnClickListener(final View.OnClickListener l) {
        imageView.setOnClickListener(l);
    }

    public String getPath() {
        return path;
    }

    /**
     * A null or empty path is ignored, so the previous path and image stay; a valid one is
     * center-cropped into the preview by Glide, bound to the owning activity.
     */
    public void setImageSrc(String path) {
        if(!TextUtils.isEmpty(path)) {
            this.path = path;
            Glide.with(context).load(path).centerCrop().into(imageView);
        }
    }


}
