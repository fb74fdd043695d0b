package com.garsavel.zncd.nearme.gamecenter.camera;

import android.content.Context;

/**
 * The camera of VTCameraCtrl2. Nothing in the app selects that controller (no caller builds
 * VTCameraCtrl with SELECT_CAMERA2), so it opens the camera as VTCamera1 does.
 */
public class VTCamera2 extends VTCamera1 {
    public VTCamera2(Context context) {
        super(context);
    }
}
