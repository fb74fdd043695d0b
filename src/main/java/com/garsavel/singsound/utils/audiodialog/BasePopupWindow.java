/*
 * Dims the host activity's whole window while the popup shows. showAtLocation applies mShowAlpha
 * after showing, and the dismiss listener set in the constructor puts the alpha back to 1.
 */
package com.garsavel.singsound.utils.audiodialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup that dims its activity's window to the alpha set by setShowAlpha while it shows and
 * restores it when dismissed.
 */
public class BasePopupWindow extends PopupWindow {
    private final Context mContext;
    private float mShowAlpha = 1f;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A later setOnDismissListener call replaces this listener, and dismissing then no longer
        // restores the alpha.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    public void setShowAlpha(float alpha) {
        mShowAlpha = alpha;
    }

    /**
     * Only this way of showing dims the window; showAsDropDown is not overridden and leaves the
     * window as it is.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(mShowAlpha);
    }

    private void setWindowAlpha(float alpha) {
        // With a non-activity context, nothing is dimmed or restored.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }
}
