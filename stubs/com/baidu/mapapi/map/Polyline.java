// Stand-in for the Baidu Map SDK (not served by a registry): a line through points.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    List<LatLng> points;
    int width = 5;
    int color = 0xFF000000;

    @Override
    void draw(Canvas canvas, Projection projection) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        Point last = null;
        for (LatLng p : points) {
            Point s = projection.toScreenLocation(p);
            if (last != null) canvas.drawLine(last.x, last.y, s.x, s.y, paint);
            last = s;
        }
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
        changed();
    }
}
