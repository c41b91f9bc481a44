/*
 * Builds and drives a configurable top bar on top of SuperActivity. onCreate finds the bar's child
 * views, colours the bar according to bindIid, and routes their clicks, long clicks and touches
 * back to this activity. The public setters switch between views that share a slot: icon or text
 * on the left, icon or text on the right, and title, centre image or search field in the middle.
 * onClick, onLongClick and onTouch dispatch by view id to empty or finish() hooks that subclasses
 * override. onResume refreshes the left message dot. All view fields stay null until onCreate
 * runs, so the setters must be called after super.onCreate.
 */
package com.zenvolio.core.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.index.IndexManager;

/**
 * Subclasses get the bar by extending this class and overriding the on...Click hooks; the click
 * routing below depends on the ids used by the inflated layout.
 */
public class AppBarActivity extends SuperActivity {
    /**
     * 顶层栏View
     */
    private View appBar;
    /**
     * delEdit is only hidden here, when showKeyboardEdit(false) resets the search field.
     */
    private ImageView leftIv, rightIv, rightIv2, rightIv3,delEdit;
    public RelativeLayout layout_appbar_rl_1, layout_appbar_rl_2;
    private LinearLayout destinatio_ll;
    private LinearLayout image_scan, search_ll;
    private AutoCompleteTextView centerSearchEt;
    /**
     * Takes the title's place when setAppBarCenterImageViewVisible(true) or
     * setAppBarCenterImageView is called.
     */
    private ImageView centerView; // ImageView
    /**
     * Small dot over the right icon, toggled by showAppBarRightIconRightTopDot.
     */
    private ImageView rightIconRightTopDot;
    private ImageView titleIv;
    private TextView titleTv;
    /**
     * Each text view shares its side with the icon of that side; the setters below hide one when
     * they show the other.
     */
    private TextView leftTv, rightTv; // TextView
    private TextView closeTv;
    // 各icon的图片资源
    private int leftResId, rightResId, rightResId2, rightResId3;

    /**
     * The lookups below assume the layout set up by SuperActivity contains a view with id topView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In transparent mode content draws under the status bar; otherwise it is pushed down by
        // content_view_margin_top so the bar does not cover it.
        if (shouldStatusBarTransparent) {
            setFitsSystemWindows(false);
        } else {
            // The cast needs contentView's parent to be a FrameLayout, otherwise this throws
            // ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.content_view_margin_top);
            contentView.setLayoutParams(layoutParams);
        }

        // 顶层栏相关
        appBar = findViewById(R.id.topView);
        appBar.setVisibility(View.VISIBLE);
        leftIv = (ImageView) appBar.findViewById(R.id.leftIcon);
        rightIv = (ImageView) appBar.findViewById(R.id.rightIcon);
        delEdit = (ImageView) appBar.findViewById(R.id.delEdit);
        titleIv = (ImageView) appBar.findViewById(R.id.titleIv);
        rightIconRightTopDot = (ImageView) appBar.findViewById(R.id.rightIconRightTopDot);
        rightIv2 = (ImageView) appBar.findViewById(R.id.rightIcon2);
        rightIv3 = (ImageView) appBar.findViewById(R.id.rightIcon3);
        titleTv = (TextView) appBar.findViewById(R.id.titleTextView);
        leftTv = (TextView) appBar.findViewById(R.id.leftTextView);
        rightTv = (TextView) appBar.findViewById(R.id.rightTextView);
        closeTv = (TextView) appBar.findViewById(R.id.closeTextView);
        centerView = (ImageView) appBar.findViewById(R.id.centerIcon);
        image_scan = (LinearLayout) appBar.findViewById(R.id.image_scan);
        destinatio_ll = (LinearLayout) appBar.findViewById(R.id.destinatio_ll);
        layout_appbar_rl_1 = (RelativeLayout) appBar.findViewById(R.id.layout_appbar_rl_1);
        layout_appbar_rl_2 = (RelativeLayout) appBar.findViewById(R.id.layout_appbar_rl_2);
        search_ll = (LinearLayout) appBar.findViewById(R.id.search_ll);
        // Searched in the whole window rather than inside appBar, unlike the other lookups.
        centerSearchEt = (AutoCompleteTextView) findViewById(R.id.centerSearchEt);

        // bindIid 1000 uses appbar_color plus a gray divider, but only when the status bar is not
        // transparent; any other value gives a blue bar with no divider change.
        if (bindIid == 1000) {
            appBar.setBackgroundColor(getResources().getColor(R.color.appbar_color));
            if (!shouldStatusBarTransparent) appBar.findViewById(R.id.grayLineIv).setVisibility(View.VISIBLE);
        } else {
            appBar.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        // Every listener is this activity, so all bar events end up in onClick, onLongClick or
        // onTouch below.
        rightIv3.setOnClickListener(this);
        rightIv2.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        leftIv.setOnClickListener(this);
        leftIv.setOnLongClickListener(this);
        rightIv.setOnClickListener(this);
        leftTv.setOnLongClickListener(this);
        appBar.setOnClickListener(this);
        closeTv.setOnClickListener(this);
        centerSearchEt.setOnClickListener(this);
        // The touch listener consumes ACTION_UP on this field, so onCenterSearchEditTextTouch
        // fires and the field's own click handling does not.
        centerSearchEt.setOnTouchListener(this);

        // These two have no branch in onClick, so their clicks only reach super.onClick.
        image_scan.setOnClickListener(this);
        destinatio_ll.setOnClickListener(this);
        search_ll.setOnClickListener(this);
        // Runs after the colour choice above and sets white titles for both bar colours.
        this.setAppBarTitleColor(Color.parseColor("#ffffff"));
    }

    /**
     * 显示搜索输入栏
     */
    public void showKeyboardEdit(boolean ison) { //ison                显示    true
        // true removes both listeners so taps behave as normal editing and focus the field; false
        // clears the text, hides delEdit, restores 10dp left padding and reattaches the listeners.
        if (ison)// 显示
        {
            centerSearchEt.setOnClickListener(null);
            centerSearchEt.setOnTouchListener(null);

        } else {
            centerSearchEt.getText().clear();
            delEdit.setVisibility(View.GONE);
            centerSearchEt.setPadding(DeviceUtils.dip2px(10), 0, 0, 0);
            centerSearchEt.setOnClickListener(this);
            centerSearchEt.setOnTouchListener(this);

        }
    }

    /**
     * 调整AppBar高度，避免被状态栏遮挡
     */
    public void adjustAppBarBehindStatusBar() {
        // Only applies on API 19+ in transparent mode. Example: a 144px bar with a 72px status bar
        // becomes 216px with 72px top padding, leaving 144px for its content. Height is increased
        // from its current value, so each call grows it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && shouldStatusBarTransparent) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getAppBar().getLayoutParams();
            layoutParams.height += statusBarHeight;
            getAppBar().setLayoutParams(layoutParams);

            getAppBar().setPadding(0, statusBarHeight, 0, 0);

            // The progress container from SuperActivity is moved down by the same amount so it
            // starts below the status bar.
            FrameLayout.LayoutParams res = (FrameLayout.LayoutParams) getProgressContainer().getLayoutParams();
            res.topMargin = statusBarHeight;
            getProgressContainer().setLayoutParams(res);
        }
    }

    /**
     * ******************************* 针对AppBar的各种属性设置
     * *********************************
     */

    // 设置背景透明
    public void setAppBarTransparent() {
        appBar.setBackgroundColor(Color.TRANSPARENT);
    }

    // 设置背景颜色
    public void setAppBarBackgroundColor(@ColorInt int color) {
        appBar.setBackgroundColor(color);
    }

    // 设置背景
    public void setAppBarBackgroundResource(int resourceId) {
        appBar.setBackgroundResource(resourceId);
    }

    public void setAppBarTitleIvVisible(boolean isShow) {
        // Showing the image zeroes the title's side margins; hiding it does not restore them. The
        // params are changed in place without setLayoutParams, so they apply on the next layout
        // pass.
        if (isShow) {
            titleIv.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
        } else {
            titleIv.setVisibility(View.GONE);
        }
    }

    public ImageView getTitleIv() {
        return titleIv;
    }

    /**
     * Shows the title text and makes the centre image INVISIBLE, since the two share the middle
     * slot.
     */
    public void setAppBarTitle(String title) {
        titleTv.setVisibility(View.VISIBLE);
        setAppBarCenterImageViewVisible(false);
        titleTv.setText(title);
    }

    protected String getAppBarTitle() {
        return titleTv.getText().toString();
    }

    public void setAppBarTitleColor(@ColorInt int color) {
        // The null check allows a call before onCreate has found the views, though nothing is
        // applied then.
        if (titleTv != null) titleTv.setTextColor(color);
    }

    public void setAppBarTitleSize(float size) {
        // The one-argument setTextSize uses sp units, unlike setAppBarRightTextSize, which uses
        // pixels.
        if (titleTv != null) titleTv.setTextSize(size);
    }

    public void setAppBarTitlePadding(int padding) {
        // Sets left padding only and zeroes top, right and bottom.
        titleTv.setPadding(padding, 0, 0, 0);
    }

    // 设置标题相对于屏幕左右的padding
    public void setAppBarTitlePaddingLeftRight(int padding) {
        titleTv.setPadding(padding, 0, padding, 0);
    }

    // 左icon
    public ImageView getAppBarLeftIconView() {
        return leftIv;
    }

    // 右icon
    public ImageView getAppBarRightIconView() {
        return rightIv;
    }

    public void setAppBarLeftIcon(int resourceId) {
        // The id is kept in leftResId, and the left text is hidden because both share the slot.
        leftResId = resourceId;
        leftIv.setImageResource(leftResId);
        leftIv.setVisibility(View.VISIBLE);
        leftTv.setVisibility(View.GONE);
    }

    public void setAppBarCenterImageViewVisible(boolean isShow) {
        // The title uses GONE when hidden, while the centre view uses INVISIBLE, so a hidden
        // centre view still takes up layout space.
        if (isShow) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
        }
        centerView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);

    }

    // 设置中央显示
    public void setAppBarCenterSearchEditTextVisible(boolean isShow, int id, String color, float dp) {
        // color goes through Color.parseColor, so it must be a form such as "#RRGGBB" or it throws
        // IllegalArgumentException. id is a background resource, dp becomes the right margin
        // through dip2px, and any compound drawables are removed.
        if (isShow) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
        }
        centerSearchEt.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        centerSearchEt.setBackgroundResource(id);
        centerSearchEt.setHintTextColor(Color.parseColor(color));
        centerSearchEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) centerSearchEt.getLayoutParams();
        lp.rightMargin = DeviceUtils.dip2px(dp);
        setAppBarCenterSearchEditTextLeftMargin();
    }

    public void setAppBarCenterSearchEditTextLeftMargin() {
        // Left margin is 0 when the left icon is visible, otherwise 20dp. Only leftIv is checked,
        // not leftTv.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) centerSearchEt.getLayoutParams();
        if (leftIv.getVisibility() == View.VISIBLE) {
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = DeviceUtils.dip2px(20);
        }
    }

    public void setAppBarCenterSearchEditTextVisible(boolean isShow) {
        // Same title and search field swap as the styled overload, without touching background,
        // hint colour or margins.
        if (isShow) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
        }
        centerSearchEt.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void setAppBarCenterSearchEditTextCursorVisible(boolean enable) {
        centerSearchEt.setCursorVisible(enable);
    }

    public void setAppBarCenterImageView(int resourceId) {
        setAppBarCenterImageViewVisible(true);
        centerView.setImageResource(resourceId);
    }

    public void setAppBarLeftText(String value) {
        leftIv.setVisibility(View.GONE);
        leftTv.setText(value);
        leftTv.setVisibility(View.VISIBLE);
    }

    public void setAppBarLeftText(String value, int leftDrawable, int rightDrawable) {
        // Passes 0 and null, so no text colour is changed.
        setAppBarLeftText(value, 0, null, leftDrawable, rightDrawable);
    }

    private void setAppBarLeftText(String value, int color, ColorStateList colors, int leftDrawable, int rightDrawable) {
        leftIv.setVisibility(View.GONE);
        leftTv.setVisibility(View.VISIBLE);
        leftTv.setText(value);
        if (color != 0) rightTv.setTextColor(color);
        if (colors != null) rightTv.setTextColor(colors);
        // A resource id of 0 means no drawable on that side; top and bottom drawables are always
        // cleared.
        Drawable left = (leftDrawable == 0) ? null : getResources().getDrawable(leftDrawable);
        Drawable right = (rightDrawable == 0) ? null : getResources().getDrawable(rightDrawable);
        leftTv.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
    }

    // 右ImageView
    public void setAppBarRightIcon(int resourceId) {
        rightResId = resourceId;
        rightIv.setImageResource(rightResId);
        rightIv.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.GONE);
    }

    public void setAppBarRightIconWithGif(int resourceId) {
        // Glide loads the resource scaled to a 20dp square, which allows animated images such as
        // GIFs; rightResId is recorded as in setAppBarRightIcon.
        rightResId = resourceId;

        Glide.with(this).load(resourceId).override(DeviceUtils.dip2px(20), DeviceUtils.dip2px(20)).into(rightIv);
        rightIv.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.GONE);
    }

    // 动态添加
    public void setAppBarRightIcon3(int resourceId) {
        // Only the right text is hidden, so icon 3 can show alongside the main right icon and icon
        // 2.
        rightResId3 = resourceId;
        rightIv3.setImageResource(rightResId3);
        rightIv3.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.GONE);
    }

    // 动态添加
    public void setAppBarRightIcon2(int resourceId) {
        // Like icon 3, this leaves rightIv visible and only hides the right text.
        rightResId2 = resourceId;
        rightIv2.setImageResource(rightResId2);
        rightIv2.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.GONE);
    }

    // 设置顶栏右侧文字的显示
    public void setAppBarRightText(String value) {
        // Hides the right icon and icon 2 but leaves icon 3 as it was.
        rightIv.setVisibility(View.GONE);
        rightIv2.setVisibility(View.GONE);
        rightTv.setText(value);
        rightTv.setVisibility(View.VISIBLE);
    }

    public void setAppBarRightTextColor(ColorStateList colors) {
        rightTv.setTextColor(colors);
    }

    // 设置字体颜色
    public void setAppBarRightTextColor(@ColorInt int color) {
        if (rightTv != null) rightTv.setTextColor(color);
    }

    // 右字体左侧drawable
    public void setAppBarRightText(String value, int leftDrawable, int rightDrawable) {
        setAppBarRightText(value, 0, leftDrawable, rightDrawable);
    }

    // 右字体大小（px）
    public void setAppBarRightTextSize(float size) {
        // Size is in raw pixels, so callers must convert dp or sp themselves.
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setAppBarRightText(String value, int color, int leftDrawable, int rightDrawable) {
        // A color of 0 leaves the current text colour unchanged.
        setAppBarRightText(value, color, null, leftDrawable, rightDrawable);
    }

    public void setAppBarRightText(String value, ColorStateList colors, int leftDrawable, int rightDrawable) {
        // A null list leaves the current text colour unchanged.
        setAppBarRightText(value, 0, colors, leftDrawable, rightDrawable);
    }

    /**
     * If both a color and a list were given, the list wins because it is applied second. Drawable
     * ids of 0 mean none on that side.
     */
    private void setAppBarRightText(String value, int color, ColorStateList colors, int leftDrawable, int rightDrawable) {
        rightIv.setVisibility(View.GONE);
        rightIv2.setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(value);
        if (color != 0) rightTv.setTextColor(color);
        if (colors != null) rightTv.setTextColor(colors);
        Drawable left = (leftDrawable == 0) ? null : getResources().getDrawable(leftDrawable);
        Drawable right = (rightDrawable == 0) ? null : getResources().getDrawable(rightDrawable);
        rightTv.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
    }

    public String getAppBarRightText() {
        return rightTv.getText().toString();
    }

    public View getAppBar() {
        return appBar;
    }

    // 右侧点显示
    public void showAppBarRightIconRightTopDot(boolean isShow) {
        if (isShow) {
            rightIconRightTopDot.setVisibility(View.VISIBLE);
        } else {
            rightIconRightTopDot.setVisibility(View.GONE);
        }
    }

    public void setAppBarLeftIconVisible(boolean isShow) {
        // When the left icon is hidden while the search field shows, the field's left margin is
        // recomputed to 20dp; showing the icon hides the left text but does not recompute the
        // margin.
        leftIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow && centerSearchEt.getVisibility() == View.VISIBLE) setAppBarCenterSearchEditTextLeftMargin();
        if (isShow) {
            leftTv.setVisibility(View.GONE);
        }
    }

    public void setAppBarLeftTextVisible(boolean isShow) {
        // Showing the text hides the left icon; hiding it leaves the icon untouched.
        leftTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            leftIv.setVisibility(View.GONE);
        }
    }

    public void setAppBarRightIconVisible(boolean isShow) {
        // Showing the icon hides the right text; icon 2 and icon 3 are not affected.
        rightIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            rightTv.setVisibility(View.GONE);
        }
    }

    public void setAppBarRightIcon2Visible(boolean isShow) {
        rightIv2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            rightTv.setVisibility(View.GONE);
        }
    }

    public void setAppBarRightTextVisible(boolean isShow) {
        // Showing the text hides the right icon and icon 2, matching setAppBarRightText.
        rightTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            rightIv.setVisibility(View.GONE);
            rightIv2.setVisibility(View.GONE);
        }
    }

    public TextView getAppBarLeftTextView() {
        return leftTv;
    }

    public TextView getAppBarRightTextView() {
        return rightTv;
    }

    /**
     * 针对AppBar按钮是否响应点击事件
     */
    public void setAppBarLeftEnable(boolean enable) {
        // A disabled view gets no click callback, so the left hooks stop firing.
        leftTv.setEnabled(enable);
        leftIv.setEnabled(enable);
    }

    public void setAppBarRightEnable(boolean enable) {
        // Icon 3 is not included and stays clickable.
        rightTv.setEnabled(enable);
        rightIv.setEnabled(enable);
        rightIv2.setEnabled(enable);
    }

    public void setAppBarRightIconAction(int action) {
        // Stores the value as the icon's tag; nothing in this class reads it.
        rightIv.setTag(action);
    }

    protected void setWebViewCloseBtnVisible(boolean show) {
        closeTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAppBarVisible(boolean show) {
        // Replaces contentView's params with new MATCH_PARENT ones, which drops any other settings
        // such as gravity. The top margin is applied whenever the bar shows, even in transparent
        // mode.
        appBar.setVisibility(show ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (show) {
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.content_view_margin_top), 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        contentView.setLayoutParams(layoutParams);
    }

    /********************************* 点击事件处理 *********************************/
    public void onAppBarClick() {
    }

    /**
     * Empty by default; subclasses override it for right icon or right text taps.
     */
    public void onAppBarRightClick() {
    }

    public void onAppBarRightIcon2Click() {
    }

    public void onAppBarRightIcon3Click() {
    }

    /**
     * Default left action closes this activity.
     */
    public void onAppBarLeftClick() {
        finish();
    }

    public void onCenterSearchEditTextTouch() {
    } // 处理搜索输入框的点击事件

    public void onCenterSearchEtClick() {
    } // 处理搜索点击事件

    /**
     * Reached from the close text, which is shown by setWebViewCloseBtnVisible.
     */
    public void onWebViewClose() {
        finish();
    }

    /**
     * Delegates to removeAllActivitiesExceptTopBottomOne from SuperActivity.
     */
    private void onAppBarLeftLongClick() {
        removeAllActivitiesExceptTopBottomOne();
    }

    @Override
    public boolean onLongClick(View v) {
        // super runs first. Returning true consumes every long click, so no click follows the long
        // press.
        super.onLongClick(v);
        int id = v.getId();
        if (id == R.id.leftIcon || id == R.id.leftTextView) {
            onAppBarLeftLongClick();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release of a touch on the search field is consumed; down and move events, and
        // touches on other views, go to super.onTouch.
        if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == R.id.centerSearchEt) {
            onCenterSearchEditTextTouch();
            return true;
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click before the id dispatch; unmatched ids get nothing
        // more.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.rightIcon || id == R.id.rightTextView) {
            onAppBarRightClick();
        } else if (id == R.id.leftIcon || id == R.id.leftTextView) {
            onAppBarLeftClick();
        } else if (id == R.id.rightIcon2) {
            onAppBarRightIcon2Click();
        } else if (id == R.id.rightIcon3) {
            onAppBarRightIcon3Click();
        } else if (id == R.id.topView) {
            onAppBarClick();
        } else if (id == R.id.closeTextView) {
            onWebViewClose();
        } else if (id == R.id.centerSearchEt) {
            onCenterSearchEtClick();
        } else if (id == R.id.destinatio_ll) {
            String shareDomain = "https://m." + BaseApplication.getContext().getString(R.string.share_domain) + "/app/act/destination/list?iid=" + getResources().getString(R.string.company_interest_id);
            toWebActivity(shareDomain);
        }
        // image_scan 与 search_ll 不做处理
    }

    @Override
    protected void onResume() {
        // Rechecked on every return to the foreground, since the global flags may change while
        // another activity runs.
        super.onResume();
        updateAppBarLeftDotView();
    }

    /**
     * 左信息点显示
     */
    public void updateAppBarLeftDotView() {
        // With CROSS_WORLD off the dot is always hidden. With it on, a joined user on a bindIid
        // 1000 screen that is not assignable from the index class sees the dot only while the left
        // icon shows. The index screen instead resets isJoinWorld to false, and any other case
        // leaves the dot as it was.
        if (BaseApplication.CROSS_WORLD) {
            if (BaseApplication.isJoinWorld && 1000 == bindIid && !this.getClass().isAssignableFrom(IndexManager.getClazz())) {
                if (leftIv.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.otherWorldMsgIv).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.otherWorldMsgIv).setVisibility(View.GONE);
                }
            } else if (this.getClass().isAssignableFrom(IndexManager.getClazz())) {
                BaseApplication.isJoinWorld = false;
            }
        } else {
            findViewById(R.id.otherWorldMsgIv).setVisibility(View.GONE);
        }
    }

    private void toWebActivity(String url) {
        // H5Activity reads the address from the "url" extra.
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
