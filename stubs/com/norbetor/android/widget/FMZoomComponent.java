// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the zoom in/out buttons.
package com.norbetor.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class FMZoomComponent extends LinearLayout {

    public interface OnFMZoomComponentListener {

        void onZoomIn(View view);

        void onZoomOut(View view);
    }

    private OnFMZoomComponentListener listener;

    public FMZoomComponent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        FMTextButton in = new FMTextButton(context);
        in.setText("+");
        in.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) listener.onZoomIn(v);
            }
        });
        FMTextButton out = new FMTextButton(context);
        out.setText("-");
        out.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) listener.onZoomOut(v);
            }
        });
        addView(in);
        addView(out);
    }

    public void setOnFMZoomComponentListener(OnFMZoomComponentListener listener) {
        this.listener = listener;
    }
}
