// Stand-in for the Baidu Map SDK (not served by a registry): an image stretched over a box of the map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlay extends Overlay {

    LatLngBounds bounds;
    BitmapDescriptor image;
    float transparency;

    @Override
    void draw(Canvas canvas, Projection projection) {
        if (bounds == null || image == null || image.getBitmap() == null) return;
        Point ne = projection.toScreenLocation(bounds.northeast);
        Point sw = projection.toScreenLocation(bounds.southwest);
        Paint paint = new Paint();
        paint.setAlpha((int) (255 * (1 - transparency)));
        canvas.drawBitmap(image.getBitmap(), null, new Rect(sw.x, ne.y, ne.x, sw.y), paint);
    }
}
