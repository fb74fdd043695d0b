package com.garsavel.singsound.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The record button of the word reading screen; it shows its pressed state while held. */
public class BtnView extends ImageView {
    public BtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1f);
    }
}
