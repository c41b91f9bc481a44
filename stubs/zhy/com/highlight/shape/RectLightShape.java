// Stand-in for the zhy/isanwenyu Highlight guide library (not served by a registry): a rectangular hole.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class RectLightShape implements HighLight.LightShape {

    @Override
    public void shape(Canvas canvas, RectF rectF, Paint clearPaint) {
        canvas.drawRoundRect(rectF, 6, 6, clearPaint);
    }
}
