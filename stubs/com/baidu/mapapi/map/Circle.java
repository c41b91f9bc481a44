// Stand-in for the Baidu Map SDK (not served by a registry): a circle of a radius in metres.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {

    LatLng center;
    int radius;
    int fillColor = 0xFF000000;
    Stroke stroke;

    @Override
    void draw(Canvas canvas, Projection projection) {
        if (center == null) return;
        Point p = projection.toScreenLocation(center);
        float r = projection.metersToEquatorPixels(radius) / (float) Math.cos(Math.toRadians(center.latitude));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        canvas.drawCircle(p.x, p.y, r, paint);
        if (stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.strokeWidth);
            canvas.drawCircle(p.x, p.y, r, paint);
        }
    }

    public void setCenter(LatLng center) {
        this.center = center;
        changed();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        changed();
    }
}
