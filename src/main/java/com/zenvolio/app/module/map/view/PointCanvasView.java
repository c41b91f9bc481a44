/*
 * Scatters num filled dots of the given radius at random points inside a circle whose diameter is
 * the view's shorter side, placed at its top-left corner. Each onDraw records the bounds in rect
 * and picks new positions, so every redraw moves the dots. setNum, setRadius and setColor only
 * store values, which take effect on the next draw.
 */
package com.zenvolio.app.module.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

/**
 * 根据全球地图轨迹数量生成对应个数的点的画布
 */

public class PointCanvasView extends View {
    //画笔
    private Paint mPaint;
    //矩形区域
    private Rect rect;
    //点个数
    private int num;
    //笔触颜色
    private int color = Color.parseColor("#55ff0000");
    //半径
    private float radius = 10;

    /**
     * Bounds recorded by the last onDraw; all zero before the first draw.
     */
    public Rect getRect() {
        return rect;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PointCanvasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public PointCanvasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PointCanvasView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointCanvasView(Context context) {
        super(context);
        init();
    }


    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setColor(int color) {
        this.color = color;
        mPaint.setColor(color);
    }

    public void setNum(int num) {
        this.num = num;
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(1000);
        mPaint.setColor(color);
        rect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        createPoint(canvas);
    }

    private void createPoint(Canvas canvas) {
        //点的x、y坐标，半径（正方状地图采用）
        float x;
        float y;
        float r;
        int w = Math.abs(rect.right - rect.left);
        int h = Math.abs(rect.bottom - rect.top);
        // r is half the shorter side, with integer division dropping any odd pixel; for example,
        // 201 by 300 gives r = 100.
        r = h / 2;
        if (h > w) r = w / 2;
        for (int i = 0; i < num; i++) {
            // 初始化X坐标
            x = nextDouble(0, r * 2);
            // 当前点到圆心的水平距离
            float cosA = r - x;
            // 计算该X坐标处的半弦长
            float yy = (float) Math.sqrt(r * r - cosA * cosA);
            // With r = 100 and x = 40, cosA is 60 and yy is 80, so y is drawn from 20 to 180 and
            // the point stays inside the circle.
            float min = r - yy;
            float max = min + 2 * yy;
            // 初始化Y坐标
            y = nextDouble(min, max);
            canvas.drawCircle(x, y, radius, mPaint);
        }
    }

    /**
     * Returns a value from the lower bound up to, but excluding, the upper one, with the bounds
     * accepted in either order; equal bounds return that value.
     */
    public static float nextDouble(final float min, final float max) {
        if (max < min) {
            return (float) (max + (min - max) * Math.random());
        } else if (min == max) {
            return min;
        }

        return (float) (min + (max - min) * Math.random());
    }
}
