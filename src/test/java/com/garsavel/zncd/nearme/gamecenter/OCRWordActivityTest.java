package com.garsavel.zncd.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.zncd.nearme.gamecenter.camera.VTCameraCtrl1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OCRWordActivityTest {

    /** Started by an intent, as the device starts it: the licence is refused, the camera stays closed. */
    @Test
    public void refusedLicenceShowsFailureAndCameraStaysClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.perssions);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OCRWordActivity.class);
        OCRWordActivity activity = Robolectric.buildActivity(OCRWordActivity.class, intent).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        String status = ((TextView) activity.findViewById(R.id.ocr_status)).getText().toString();
        assertTrue(status, status.startsWith("指读授权失败"));
        assertEquals(View.VISIBLE, activity.splash.getVisibility());
        assertEquals(0, VTCameraCtrl1.getPreWidth());
    }
}
