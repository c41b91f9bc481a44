/*
 * Shows a dialog with an image, a text field whose length is counted against 50, two buttons and a
 * progress overlay that fades in and out. The image load needs the window width, which is only
 * computed in onCreate: setImage called before that only stores the URL and onCreate loads it,
 * while later calls load at once. Each text edit runs afterTextChanged, which updates the counter
 * and enables the left button only while the text is non-empty and at most 50 characters.
 * showProgress and dismissProgress fade the overlay, and show and dismiss reset it to hidden.
 */
package com.zenvolio.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

public class RecommendWordsDialog extends Dialog implements TextWatcher{

    private View progressContainer;
    /**
     * Hides the overlay only when the fade-out finishes, so during the fade it stays VISIBLE and a
     * showProgress call in that window returns early.
     */
    private Animation.AnimationListener progressDismissAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            progressContainer.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Activity activity;
    private Animation progressShowAnim;
    private Animation progressDismissAnim;
    /**
     * Fraction of screen width used for the window and the image request, e.g. a 1080 px screen
     * gives (int)(1080*0.787) = 849.
     */
    private float widthScale = 0.787f;
    private ImageView imageView;
    private Button leftBtn,rightBtn;

    private String url;
    /**
     * Stays 0 until onCreate runs, and setImage uses that 0 to defer loading.
     */
    private int width;

    private TextView countTv;
    private EditText editText;

    /**
     * Views are built here rather than in onCreate, so the setters and fillText work before the
     * dialog is shown.
     */
    public RecommendWordsDialog(Activity context) {
        super(context, R.style.MyDialog);
        activity = context;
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

        // Keeps the soft keyboard hidden when the window first appears, even though the dialog
        // holds a text field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // Loads the URL that setImage stored before onCreate, when width was still 0.
        if(url != null){
            // Requests the image at window width by 220.67 dp converted to pixels, and centerCrop
            // fills the ImageView, showing the placeholder colour until it arrives.
            Glide.with(activity).load(BaseUtils.transformImageUrl(url, lp.width, DeviceUtils.dip2px(220.67f))).placeholder(R.color.default_img)
                    .centerCrop().into(imageView);
        }
    }

    private void initView(Context activity){
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_write_recomm_words,null);
        progressContainer = root.findViewById(R.id.progressContainer);
        // An empty listener makes the overlay clickable, so it consumes taps instead of passing
        // them to the buttons beneath it while progress is shown.
        progressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageView = (ImageView) root.findViewById(R.id.imageView);

        leftBtn = (Button) root.findViewById(R.id.leftBtn);
        rightBtn = (Button) root.findViewById(R.id.rightBtn);

        countTv = (TextView) root.findViewById(R.id.countTv);
        editText = (EmojiconEditText) root.findViewById(R.id.editText);
        editText.addTextChangedListener(this);

        setContentView(root);
        initAnimation();
    }

    private void initAnimation() {
        progressShowAnim = AnimationUtils.loadAnimation(activity,
                R.anim.progress_fade_in);
        progressDismissAnim = AnimationUtils.loadAnimation(activity,
                R.anim.progress_fade_out);
        // Attached here so every fade-out started by dismissProgress ends with the overlay GONE.
        progressDismissAnim.setAnimationListener(progressDismissAnimListener);
    }

    @Override
    public void show() {
        // Resets the overlay so a reused dialog never reopens with stale progress showing.
        progressContainer.setVisibility(View.GONE);
        super.show();
    }

    @Override
    public void dismiss() {
        // Hides the overlay directly, skipping the fade-out.
        progressContainer.setVisibility(View.GONE);
        super.dismiss();
    }




    /**
     * Loads immediately only when onCreate has already set width; otherwise onCreate loads the
     * stored URL.
     */
    public void setImage(String url){
        this.url = url;
        if(width != 0){
            Glide.with(activity).load(BaseUtils.transformImageUrl(url, width, DeviceUtils.dip2px(220.67f))).placeholder(R.color.default_img)
                    .centerCrop().into(imageView);
        }

    }

    public String getText(){
        return editText.getText().toString();
    }

    /**
     * Setting text fires afterTextChanged, so the counter and left button match the filled text,
     * and the cursor moves to the end.
     */
    public void fillText(String text){
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    public void setLeftBtnOnClickListener(View.OnClickListener l){
        leftBtn.setOnClickListener(l);
    }

    public void setRightBtnOnClickListener(View.OnClickListener l){
        rightBtn.setOnClickListener(l);
    }

    /**
     * Returns early if already visible, so a running fade-in is not restarted.
     */
    public void showProgress() {
        if(progressContainer.getVisibility()==View.VISIBLE){
            return;
        }
        progressContainer.startAnimation(progressShowAnim);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early if already GONE; otherwise only starts the fade-out, and the listener hides
     * the view at its end.
     */
    public void dismissProgress() {
        if(progressContainer.getVisibility()==View.GONE){
            return;
        }
        progressContainer.startAnimation(progressDismissAnim);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text disables the left button and shows "0/50".
        if(TextUtils.isEmpty(s.toString())){
            leftBtn.setEnabled(false);
            countTv.setText("0/50");
            countTv.setTextColor(activity.getResources().getColor(R.color.new_guidance));
        }else{
            // Remaining = 50 minus length, e.g. 42 characters give "8/50" with the button enabled,
            // 53 give "-3/50" in red with the button disabled.
            int count = 50-editText.getText().length();
            countTv.setText(count+"/50");
            if(count>=0){
                leftBtn.setEnabled(true);
                countTv.setTextColor(activity.getResources().getColor(R.color.new_guidance));
            }else{
                leftBtn.setEnabled(false);
                countTv.setTextColor(activity.getResources().getColor(R.color.red));
            }
        }
    }
}
