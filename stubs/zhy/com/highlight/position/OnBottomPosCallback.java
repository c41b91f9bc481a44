// Stand-in for the zhy/isanwenyu Highlight guide library (not served by a registry): a guide below the view, starting at its centre.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnBottomPosCallback extends OnBaseCallback {

    public OnBottomPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left + rectF.width() / 2;
        marginInfo.topMargin = rectF.bottom + offset;
    }
}
