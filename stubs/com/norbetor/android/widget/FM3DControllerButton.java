// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the 2D/3D switch button; selected means 3D.
package com.norbetor.android.widget;

import android.content.Context;

public class FM3DControllerButton extends FMTextButton {

    public FM3DControllerButton(Context context) {
        super(context);
    }

    public void initState(boolean is3D) {
        setSelected(is3D);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setText(selected ? "3D" : "2D");
    }
}
