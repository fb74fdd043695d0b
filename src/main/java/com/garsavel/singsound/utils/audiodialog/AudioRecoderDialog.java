/*
 * Popup window whose constructor inflates the recorder layout and keeps its android.R.id.progress
 * image, and setLevel drives that image's drawable level so it shows recording loudness.
 */
package com.garsavel.singsound.utils.audiodialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garsavel.cidian.nearme.gamecenter.R;

public class AudioRecoderDialog extends BasePopupWindow {

    private ImageView imageView;



    public AudioRecoderDialog(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_recoder_dialog, null);
        imageView = contentView.findViewById(android.R.id.progress);
        setContentView(contentView);
    }

    /**
     * Multiplying before dividing keeps precision, so level 50 gives 6000 * 50 / 100 + 3000 =
     * 6000; inputs are not clamped, so level 150 gives 12000.
     */
    public void setLevel(int level) {
        // level 0~100 映射到 drawable level 3000~9000
        imageView.getDrawable().setLevel(((6000 * level / 100) + 3000));
    }
}
