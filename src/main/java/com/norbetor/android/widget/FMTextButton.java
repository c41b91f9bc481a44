/*
 * A square TextView button whose icon and text are drawn centered together, with a pressed/normal
 * background built as a state list. Construction converts the default side of 36 dp to pixels,
 * applies a negative compound-drawable padding and writes the size into the layout params.
 * onMeasure then reports that fixed square on every pass. Before each draw, preDraw finds the
 * first compound drawable present and translates the canvas so the icon-plus-text group sits in
 * the middle rather than against the edge.
 */
package com.norbetor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;

/**
 * 文字按钮
 * 实现按钮的文字和图标同中心绘制
 */
public class FMTextButton extends TextView {

    /**
     * 按钮默认大小.默认单位dp
     */
    protected int mSize = 36;

    public FMTextButton(Context context) {
        super(context);
        init(context);
    }

    public FMTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FMTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * If either background image cannot be loaded, the exception is swallowed and the button keeps
     * its inherited background. Sizing below still runs.
     */
    private void init(Context context) {
        setGravity(Gravity.CENTER);
        try {
            Drawable backgroundNormal = FMMapSDK.getFMResourceManager().getDrawable("pic/button_bg.9.png");
            Drawable backgroundMap = FMMapSDK.getFMResourceManager().getDrawable("pic/button_press_bg.9.png");
            setBackgroundDrawable(newSelector(context, backgroundNormal, backgroundMap,
                    backgroundMap, backgroundNormal));
        } catch (Exception ingore) {
        }
        // mSize is converted from dp to pixels only here. Later calls to setSize(int) store raw
        // pixels.
        mSize = (int) FMDevice.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mSize);
        // The padding is minus one dp in pixels, which pulls the icon and text slightly closer
        // together.
        setCompoundDrawablePadding((int) (-1.0f * FMDevice.getDeviceDensity()));
        updateSize();
    }

    /**
     * 设置大小
     *
     * @param size
     */
    public void setSize(int size) {
        // The value is taken as pixels with no unit conversion. Use setSize(int, int) for dp.
        mSize = size;
        updateSize();
    }

    /**
     * 设置大小
     *
     * @param unit
     * @param size
     */
    public void setSize(int unit, int size) {
        // The unit is a TypedValue constant, for example COMPLEX_UNIT_DIP. The result is truncated
        // to whole pixels.
        mSize = (int) FMDevice.applyDimension(unit, size);
        updateSize();
    }

    /**
     * 返回按钮大小
     *
     * @return
     */
    public int getSize() {
        return mSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 预绘制
        preDraw(canvas);
        // preDraw runs first, so its canvas translation shifts both the text and the compound
        // drawable that super draws.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, and the view always asks for an mSize by mSize square.
        setMeasuredDimension(mSize, mSize);
    }

    /**
     * 图标和文字同中心绘制
     *
     * @param canvas
     */
    private void onCenterDraw(Canvas canvas, Drawable drawable, int gravity) {
        // The icon's extent is taken as mSize / 2.5 rather than measured. Example: with mSize 90,
        // text width 40, padding -2 and no view padding, the group is 36 + 40 - 2 = 74 wide. A
        // LEFT icon then shifts the canvas (90 - 74) / 2 = 8 px right, and a RIGHT icon shifts it
        // 8 px left.
        int padding = getCompoundDrawablePadding();
        switch (gravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
                int scale = gravity == Gravity.LEFT ? 1 : -1;
                float width = getPaint().measureText(getText().toString()) +
                        (int) (mSize / 2.5) + padding + getPaddingLeft() + getPaddingRight();
                canvas.translate(scale * (getWidth() - width) / 2.0f, 0);
                break;
            case Gravity.TOP:
            case Gravity.BOTTOM:
                scale = gravity == Gravity.TOP ? 1 : -1;
                Paint.FontMetrics fm = getPaint().getFontMetrics();
                // The text height comes from the font's ascent-to-descent span, not from the
                // actual glyphs.
                float height = fm.descent - fm.ascent + (int) (mSize / 2.5) + padding +
                        getPaddingTop() + getPaddingBottom();
                canvas.translate(0, scale * (getHeight() - height) / 2.0f);
                break;
            default:
                break;
        }
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom, and only the first non-null one is
     * used. Gravity pins the content to that edge, so shifting by half the spare space centers the
     * group.
     */
    private void preDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            if (drawables[0] != null) {
                setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                onCenterDraw(canvas, drawables[0], Gravity.LEFT);
            } else if (drawables[1] != null) {
                setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                onCenterDraw(canvas, drawables[1], Gravity.TOP);
            } else if (drawables[2] != null) {
                setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                onCenterDraw(canvas, drawables[2], Gravity.RIGHT);
            } else if (drawables[3] != null) {
                setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                onCenterDraw(canvas, drawables[3], Gravity.BOTTOM);
            }
        }
    }

    /**
     * With no layout params yet, as during construction, new ones are created. Otherwise the
     * existing ones are changed in place, and requestLayout makes the change take effect.
     */
    private void updateSize() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(mSize, mSize));
        } else {
            lp.width = mSize;
            lp.height = mSize;
        }
        requestLayout();
    }

    /**
     * 新建selector
     *
     * @param context    上下文环境
     * @param normal     按钮正常状态下背景
     * @param pressedOn  按钮按下状态下背景
     * @param focusedOn  按钮获得焦点状态下背景
     * @param defaultBg  缺省背景
     * @return
     */
    private static StateListDrawable newSelector(Context context, Drawable normal,
                                                 Drawable pressedOn, Drawable focusedOn, Drawable defaultBg) {
        // A StateListDrawable picks the first entry whose states all match, so the order matters.
        // Pressed is checked before focused, and the empty set at the end catches everything else.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedOn);
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focusedOn);
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        bg.addState(new int[]{android.R.attr.state_focused}, focusedOn);
        bg.addState(new int[]{android.R.attr.state_window_focused}, defaultBg);
        bg.addState(new int[]{}, normal); // default
        return bg;
    }
}
