// Stand-in for the Baidu Map SDK (not served by a registry): an icon at a point, anchored at its bottom centre.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    ArrayList<BitmapDescriptor> icons;
    int period = 20;
    float rotate;
    String title;
    float anchorX = 0.5f, anchorY = 1f;

    @Override
    void draw(Canvas canvas, Projection projection) {
        // With no single icon, only the first frame of icons is drawn and period is never used;
        // the SDK plays the frames as an animation.
        BitmapDescriptor shown = icon != null ? icon : icons != null && !icons.isEmpty() ? icons.get(0) : null;
        Bitmap bitmap = shown == null ? null : shown.getBitmap();
        if (bitmap == null || position == null) return;
        Point p = projection.toScreenLocation(position);
        canvas.save();
        canvas.rotate(-rotate, p.x, p.y);
        canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() * anchorX, p.y - bitmap.getHeight() * anchorY, null);
        canvas.restore();
    }

    /** True when the screen point falls on the icon. */
    boolean hit(Projection projection, int x, int y) {
        BitmapDescriptor shown = icon != null ? icon : icons != null && !icons.isEmpty() ? icons.get(0) : null;
        if (shown == null || shown.getBitmap() == null || position == null) return false;
        Point p = projection.toScreenLocation(position);
        Bitmap b = shown.getBitmap();
        float left = p.x - b.getWidth() * anchorX, top = p.y - b.getHeight() * anchorY;
        return x >= left && x <= left + b.getWidth() && y >= top && y <= top + b.getHeight();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        changed();
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToTop() {
        if (map != null) map.toTop(this);
    }
}
