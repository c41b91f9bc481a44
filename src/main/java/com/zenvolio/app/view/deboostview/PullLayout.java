/*
 * Implements a vertical scroll container whose top header can be pulled open or collapsed, driving
 * six tag labels, an avatar border and an arc panel from the scroll offset. After the first layout
 * it measures the collapsible height (range), scrolls to it so the header starts collapsed, and
 * sizes the header to match. onTouchEvent chooses between a small rubber-band pull, a tap, a snap
 * back (reset) or a toggle between open and closed. open, close and reset run an ObjectAnimator on
 * the "t" property, which calls setT. Scroll offsets up to range feed animateScroll, and the
 * shared flag isTouchOrRunning decides whether an offset is animated or snapped back to range.
 */
package com.zenvolio.app.view.deboostview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.animation.ViewHelper;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PullLayout extends ScrollView {
    private RelativeLayout llContent;
    private int margin;
    private ObjectAnimator oa;
    private int rootHeight;
    private View rlTop;
    /**
     * Stays null until an open or close animation finishes, so isOpen is false at first and the
     * first toggle opens.
     */
    private Status status;
    /**
     * Scroll offset at which the header is fully collapsed. It is also the header height and the
     * divisor that turns a scroll offset into the 0..1 animation scale.
     */
    private int range;
    private ArcLayout userInfoPanel;
    private CircleImageView imageView;
    private OnSingleClickListner onSingleClickListner;
    /**
     * Compared with the current user role id during the first layout to decide whether space is
     * reserved for the bottom bar.
     */
    private long roleId;

    /**
     * Point in screen coordinates that every tag moves toward and fades into as the scale
     * approaches 1.
     */
    private int[] endLocation;

    private List<TextView> tagViews;

    /**
     * Screen positions of the six tags, captured once after their first layout. While a slot is
     * still null, animateTag only fades that tag and does not move it.
     */
    private int[] tagLocation1;
    private int[] tagLocation2;
    private int[] tagLocation3;
    private int[] tagLocation4;
    private int[] tagLocation5;
    private int[] tagLocation6;

    public void setOnSingleClickListner(OnSingleClickListner onSingleClickListner) {
        this.onSingleClickListner = onSingleClickListner;
    }

    /**
     * Upper bound for the rubber-band pull distance in onTouchEvent.
     */
    private int mTouchSlop;

    public PullLayout(Context ctx, AttributeSet attr, int defStyle) {
        super(ctx, attr, defStyle);
        // The other constructors chain here, so this field is set in every case. The layout
        // listener casts it to SuperActivity, so the view must be hosted by one.
        context = ctx;
    }

    public PullLayout(Context ctx) {
        this(ctx, null);
    }

    public PullLayout(Context ctx, AttributeSet attr) {
        this(ctx, attr, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVerticalScrollBarEnabled(false);
        this.rlTop = findViewById(R.id.rl_top);
        this.llContent = (RelativeLayout) findViewById(R.id.ll_content);
        userInfoPanel = (ArcLayout) findViewById(R.id.userInfoPanel);
        imageView = (CircleImageView)findViewById(R.id.avatar);
        imageView.setBorderColor(0x55ffffff);
        initTagView();

        // Sizes are only known after layout. The listener removes itself first so the measurement
        // and the initial scroll happen only once.
        rlTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                rlTop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                rootHeight = getHeight() - getPaddingBottom() - getPaddingTop();

                // Leave room for the bottom bar when it is shown
                UserRole userRole = AppApplication.getCurrentUserRole(((SuperActivity) context).getBindIid());
                if(userRole != null && userRole.getId() != 0 && (context instanceof IndexActivity || roleId != userRole.getId())){
                    rootHeight = rootHeight - getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_height);
                }

                // Example: rootHeight 1600 with a 300px panel and a 100px top margin gives range
                // 1200, leaving only the panel showing when the view is collapsed.
                range = initRootViewLoaction(rootHeight);
                // The margin from the layout must be read before setContentMargin(0) clears it;
                // animateTag restores this value once the scale passes 0.003.
                margin = ((FrameLayout.LayoutParams) llContent.getLayoutParams()).leftMargin;
                setContentMargin(0);
                // Scrolling to range starts the view in the collapsed position.
                scrollTo(0, range);
                rlTop.getLayoutParams().height = range;
            }
        });
    }

    private Context context;

    private void initTagView() {
        int width = DeviceUtils.getScreenWidth();
        int top = getResources().getDimensionPixelOffset(R.dimen.content_view_margin_top) +
                DeviceUtils.dip2px(25);

        // Horizontal screen centre minus 25dp, and the content top margin plus 25dp.
        endLocation = new int[]{width/2 - DeviceUtils.dip2px(25), top};

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        tagViews = new ArrayList<>();
        tagViews.add((TextView)findViewById(R.id.tag1));
        tagViews.add((TextView)findViewById(R.id.tag2));
        tagViews.add((TextView)findViewById(R.id.tag3));
        tagViews.add((TextView)findViewById(R.id.tag4));
        tagViews.add((TextView)findViewById(R.id.tag5));
        tagViews.add((TextView) findViewById(R.id.tag6));

        // Each tag gets its own one-shot listener that records its on-screen position once it has
        // been laid out.
        tagViews.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tagViews.get(0).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tagLocation1 = new int[2];
                tagViews.get(0).getLocationOnScreen(tagLocation1);
            }
        });
        tagViews.get(1).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tagViews.get(1).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tagLocation2 = new int[2];
                tagViews.get(1).getLocationOnScreen(tagLocation2);
            }
        });

        tagViews.get(2).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tagViews.get(2).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tagLocation3 = new int[2];
                tagViews.get(2).getLocationOnScreen(tagLocation3);
            }
        });

        tagViews.get(3).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tagViews.get(3).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tagLocation4 = new int[2];
                tagViews.get(3).getLocationOnScreen(tagLocation4);
            }
        });

        tagViews.get(4).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tagViews.get(4).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tagLocation5 = new int[2];
                tagViews.get(4).getLocationOnScreen(tagLocation5);
            }
        });

        tagViews.get(5).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tagViews.get(5).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                tagLocation6 = new int[2];
                tagViews.get(5).getLocationOnScreen(tagLocation6);

            }
        });
    }

    /**
     * Hides all six tags, then shows one tag view for each slot that TagsUtils picks. With null or
     * empty tags, or a null index array, every tag stays hidden.
     */
    public void setTags(String[] tags) {
        for (int i = 0; i < tagViews.size(); i++) {
            tagViews.get(i).setVisibility(View.GONE);
        }
        if(tags != null && tags.length > 0 ){
            // Slot index[i] receives tags[i]. The loop runs over index.length, so the returned
            // array must not be longer than tags.
            int[] index = TagsUtils.getRandomIndex(tags.length, tagViews.size());

            if (index != null) {
                for (int i = 0; i < index.length; i++) {
                    tagViews.get(index[i]).setVisibility(View.VISIBLE);
                    tagViews.get(index[i]).setText(tags[i]);
                }
            }
        }

    }

    private int initRootViewLoaction(int parentHeight) {
        // range equals the available height minus the panel height and its top margin.
        return parentHeight - (userInfoPanel.getHeight() + ((RelativeLayout.LayoutParams) userInfoPanel.getLayoutParams()).topMargin);
    }

    /**
     * -1 means no margin has been applied yet, so the first call with any non-negative margin
     * takes effect.
     */
    private int currrentMargin = -1;

    private void setContentMargin(int m) {
        // This runs on every scroll frame, so an unchanged margin returns early and avoids a
        // layout request.
        if (currrentMargin == m)
            return;
        currrentMargin = m;
        FrameLayout.LayoutParams lp = (LayoutParams) llContent.getLayoutParams();
        lp.leftMargin = m;
        lp.rightMargin = m;
        llContent.setLayoutParams(lp);
        llContent.requestLayout();
    }

    // Interpolates each ARGB channel between the two colours
    private Integer evaluate(float fraction, Object startValue, Integer endValue) {
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xFF;
        int startR = (startInt >> 16) & 0xFF;
        int startG = (startInt >> 8) & 0xFF;
        int startB = startInt & 0xFF;

        int endInt = endValue;
        int endA = (endInt >> 24) & 0xFF;
        int endR = (endInt >> 16) & 0xFF;
        int endG = (endInt >> 8) & 0xFF;
        int endB = endInt & 0xFF;

        // Each channel truncates toward zero. Example: fraction 0.5 from 0x55ffffff to 0 gives
        // alpha 85 + (int)(-42.5) = 43 (0x2B), and each colour channel 255 - 127 = 128, so the
        // result is 0x2B808080.
        return (int) ((startA + (int) (fraction * (endA - startA))) << 24)
                | (int) ((startR + (int) (fraction * (endR - startR))) << 16)
                | (int) ((startG + (int) (fraction * (endG - startG))) << 8)
                | (int) ((startB + (int) (fraction * (endB - startB))));
    }

    private boolean isActionCancel;
    private float lastY = -1;
    private float startX;
    private float startY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new gesture clears the cancel state and sets the baseline that the pull distance is
        // measured from.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isActionCancel = false;
            isTouchOrRunning = true;
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isTouchOrRunning;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While an animation runs, the event is rewritten as UP and marked cancelled. The next
        // check then drops it, along with the rest of the gesture up to the next DOWN.
        if ((oa != null && oa.isRunning())) {
            ev.setAction(MotionEvent.ACTION_UP);
            isActionCancel = true;
        }

        if ((isActionCancel && ev.getAction() != MotionEvent.ACTION_DOWN)) {
            return false;
        }

        // A second pointer while the header is partly shown ends the gesture as if it were a
        // release.
        if (ev.getActionIndex() != 0 && getScrollY() < range) {
            ev.setAction(MotionEvent.ACTION_UP);
            isActionCancel = true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startX = ev.getX();
                this.startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                isTouchOrRunning = true;
                // Away from the top, ScrollView scrolls normally and lastY keeps moving with the
                // finger, so dest later measures only the drag made after reaching offset 0.
                if (getScrollY() != 0) {
                    dest = 0;
                    lastY = ev.getY();
                    break;
                } else {
                    dest = ev.getY() - lastY;
                }

                // Only a short downward drag becomes a pull. Example: dest 20 gives (int)-20 / 5 =
                // -4, which stretches the header by 4px; longer drags go to ScrollView.
                if (dest > 0 && dest < mTouchSlop) {
                    setT((int) -dest / 5);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                isTouchOrRunning = false;
                if (getScrollY() < range) {
                    // With a positive touch slop this condition holds for any release at offset 0.
                    // It fires the single click only if the finger moved less than 10px on both
                    // axes.
                    if (getScrollY() == 0 && (dest < mTouchSlop || dest != 0)) {
                        if (onSingleClickListner != null) {
                            if (Math.abs(ev.getX() - startX) < 10 && Math.abs(ev.getY() - startY) < 10)
                                onSingleClickListner.singleClick();
                        }
                        return false;
                    }
                    // dest is non-zero only if the last move happened at the top, so that pull
                    // snaps back; otherwise a release with the header partly shown switches
                    // between open and closed.
                    if (dest != 0)
                        reset();
                    else
                        toggle();
                    return true;
                }
                break;
            default:
                break;
        }


        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Offsets beyond range scroll the content below the header and leave the header animations
        // alone.
        if (t > range)
            return;
        // Outside a touch or animation, any offset other than range snaps back to the collapsed
        // position.
        if (!isTouchOrRunning && t != range) {
            scrollTo(0, range);
        } else {
            animateScroll(t);
        }

    }

    private float dest = -1;

    // Setter for the "t" property animated by ObjectAnimator
    public void setT(int dest) {
        scrollTo(0, dest);
        // A negative value stretches the header instead of scrolling it, which produces the pull
        // and overshoot effects.
        if (dest < 0) {
            animatePull(dest);

        }
    }

    /**
     * A scale of 0 means open: tags are opaque and in place. A scale of 1 means collapsed: tags
     * are transparent and at endLocation. Example: 0.5 gives alpha 0.5 and moves each tag half the
     * distance to endLocation.
     */
    private void animateTag(float scale){
        if (scale < 0.003)
            setContentMargin(0);
        else
            setContentMargin(margin);

        ViewHelper.setAlpha(tagViews.get(0), 1 - scale);
        if(tagLocation1 != null){
            ViewHelper.setTranslationX(tagViews.get(0), (endLocation[0]-tagLocation1[0]) * scale);
            ViewHelper.setTranslationY(tagViews.get(0), (endLocation[1]-tagLocation1[1]) * scale);
        }

        ViewHelper.setAlpha(tagViews.get(1), 1 - scale);
        if(tagLocation2 != null){
            ViewHelper.setTranslationX(tagViews.get(1), (endLocation[0]-tagLocation2[0]) * scale);
            ViewHelper.setTranslationY(tagViews.get(1), (endLocation[1]-tagLocation2[1])* scale);
        }

        ViewHelper.setAlpha(tagViews.get(2), 1 - scale);
        if(tagLocation3 != null){
            ViewHelper.setTranslationX(tagViews.get(2), (endLocation[0]-tagLocation3[0]) * scale);
            ViewHelper.setTranslationY(tagViews.get(2), (endLocation[1]-tagLocation3[1]) * scale);
        }

        ViewHelper.setAlpha(tagViews.get(3), 1 - scale);
        if(tagLocation4 != null){
            ViewHelper.setTranslationX(tagViews.get(3), (endLocation[0]-tagLocation4[0]) * scale);
            ViewHelper.setTranslationY(tagViews.get(3), (endLocation[1]-tagLocation4[1]) * scale);
        }

        ViewHelper.setAlpha(tagViews.get(4), 1 - scale);
        if(tagLocation5 != null){
            ViewHelper.setTranslationX(tagViews.get(4), (endLocation[0]-tagLocation5[0]) * scale);
            ViewHelper.setTranslationY(tagViews.get(4), (endLocation[1]-tagLocation5[1]) * scale);
        }

        ViewHelper.setAlpha(tagViews.get(5), 1 - scale);
        if(tagLocation6 != null){
            ViewHelper.setTranslationX(tagViews.get(5), (endLocation[0]-tagLocation6[0]) * scale);
            ViewHelper.setTranslationY(tagViews.get(5), (endLocation[1]-tagLocation6[1]) * scale);
        }

        // During a pull the scale is negative, so the border colour is only interpolated inside
        // 0..1.
        if(scale <= 1 && scale >= 0){
            imageView.setBorderColor(evaluate(scale, 0x55ffffff,0));
        }
    }

    private void animateScroll(int top) {
        float scale = (float) top / range;
        // Translating the header by the scroll offset cancels the scroll, so the header stays
        // visually pinned while the rest scrolls.
        ViewHelper.setTranslationY(rlTop, top);

        animateTag(scale);

        userInfoPanel.setRadius(scale);
    }

    private void animatePull(int dest) {
        // Example: dest -4 with range 1200 makes the header 1204px tall and passes a scale of
        // about -0.003 to animateTag.
        rlTop.getLayoutParams().height = range - dest;
        rlTop.requestLayout();

        float scale = (float) dest / range;
        animateTag(scale);
    }

    public void toggle() {
        if (isOpen())
            close();
        else
            open();
    }

    public boolean isOpen() {
        return status == Status.Open;
    }

    public static enum Status {
        Open, Close
    }

    private void reset() {
        // Each animator method returns early while one is running, so animations never overlap.
        if (oa != null && oa.isRunning())
            return;
        // Animates from the last pull offset back to 0 over 150ms, using the same dest-to-offset
        // mapping as the pull in onTouchEvent.
        oa = ObjectAnimator.ofInt(this, "t", (int) -dest / 5, 0);
        oa.setDuration(150);
        oa.start();
    }

    public void close() {
        if (oa != null && oa.isRunning())
            return;
        // Animates from the current offset to range. The listener keeps isTouchOrRunning true so
        // onScrollChanged animates each frame instead of snapping, then records Close at the end.
        oa = ObjectAnimator.ofInt(this, "t", getScrollY(), range);
        oa.setInterpolator(new DecelerateInterpolator());
        oa.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                isTouchOrRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isTouchOrRunning = false;
                status = Status.Close;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        oa.setDuration(250);
        oa.start();
    }

    public void open() {
        if (oa != null && oa.isRunning())
            return;

        // Animates through an overshoot past the top before settling at 0. Example: from 440 it
        // goes 440 → -200 → 0, and the negative frames stretch the header through setT.
        oa = ObjectAnimator.ofInt(this, "t", getScrollY(), (int) (-getScrollY() / 2.2f), 0);
        oa.setInterpolator(new DecelerateInterpolator());
        oa.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                isTouchOrRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isTouchOrRunning = false;
                status = Status.Open;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        oa.setDuration(400);
        oa.start();
    }

    /**
     * Called when a finger is released at offset 0 after moving less than 10px.
     */
    public static interface OnSingleClickListner {
        void singleClick();
    }

    public long getRoleId() {
        return roleId;
    }

    /**
     * Only the first layout pass reads roleId, so it must be set before that pass to affect the
     * space reserved for the bottom bar.
     */
    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

}
