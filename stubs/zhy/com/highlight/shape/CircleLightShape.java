// Stand-in for the zhy/isanwenyu Highlight guide library (not served by a registry): a round hole around the view.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class CircleLightShape implements HighLight.LightShape {

    @Override
    public void shape(Canvas canvas, RectF rectF, Paint clearPaint) {
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), Math.max(rectF.width(), rectF.height()) / 2, clearPaint);
    }
}
