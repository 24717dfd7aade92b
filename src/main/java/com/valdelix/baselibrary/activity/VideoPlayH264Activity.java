package com.valdelix.baselibrary.activity;

import com.fh.lib.FHSDK;
import com.valdelix.baselibrary.base.BaseOpenGlActivity;

/** Plays the recorded h264 file named by the "path" extra through the SDK onto the renderer. */
public class VideoPlayH264Activity extends BaseOpenGlActivity {

    @Override
    protected void startVideo() {
        FHSDK.startPlayFile(getIntent().getStringExtra("path"), mFrameRender);
    }
}
