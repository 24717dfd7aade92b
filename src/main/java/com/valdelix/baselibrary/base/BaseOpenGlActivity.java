package com.valdelix.baselibrary.base;

import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.fh.lib.FHSDK;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;

/** A screen with the video surface as child 0 of mLayout and the screen's own layout above it. */
public class BaseOpenGlActivity extends BaseActivity implements FHSDK.OnCbDataListener {
    protected FrameLayout mLayout;
    public GLFrameRenderer mFrameRender;
    private GLSurfaceView mSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        mLayout = new FrameLayout(this);
        // behind the video surface: black, as the surface is cleared on a phone
        mLayout.setBackgroundColor(Color.BLACK);
        mSurfaceView = new GLSurfaceView(this);
        mSurfaceView.setEGLContextClientVersion(2);
        mFrameRender = new GLFrameRenderer(mSurfaceView);
        mSurfaceView.setRenderer(mFrameRender);
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // GL may not run (e.g. in a test host), so the size is also taken from the layout
        mSurfaceView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                GLFrameRenderer.mScreenWidth = right - left;
                GLFrameRenderer.mScreenHeight = bottom - top;
            }
        });
        mLayout.addView(mSurfaceView, 0, new FrameLayout.LayoutParams(-1, -1));
        super.setContentView(mLayout);
    }

    /** The screen's layout goes into mLayout, above the video surface. */
    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, mLayout, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FHSDK.setOnCbDataListener(this);
        startVideo();
        mSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FHSDK.stopPlay();
        mSurfaceView.onPause();
    }

    protected void startVideo() {
        FHSDK.startPlay(mFrameRender);
    }

    @Override
    public void onCbData(int type, byte[] data, int dataLen) {
    }
}
