/*
 * Receives each decoded I420 frame from the SDK, keeps the latest buffer and its size for readers
 * such as the photo code, passes it to an optional listener and asks the view to redraw; drawing
 * only clears the surface to black.
 */
package com.valdelix.baselibrary.opengles;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.fh.lib.FHSDK;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Takes the SDK's I420 frames, keeps the last one and hands each to the listener; drawing stays plain. */
public class GLFrameRenderer implements GLSurfaceView.Renderer, FHSDK.OnFrameListener {
    /**
     * Set here when the surface changes and also by the activity's layout listener; vr and rev are
     * flags toggled from the function helpers.
     */
    public static int mScreenWidth, mScreenHeight;
    public static boolean vr, rev;

    public interface OnYuvUpdateListener {
        void onUpdate(byte[] yuv, int width, int height);
    }

    private final GLSurfaceView mView;
    private OnYuvUpdateListener mListener;
    private volatile byte[] mFrame;
    private volatile int mWidth, mHeight;

    public GLFrameRenderer(GLSurfaceView view) {
        mView = view;
    }

    public void setOnYuvUpdateListener(OnYuvUpdateListener l) {
        mListener = l;
    }

    @Override
    public void onFrame(byte[] yuv, int width, int height) {
        mWidth = width;
        mHeight = height;
        // The buffer is kept as given; width and height are stored before it.
        mFrame = yuv;
        OnYuvUpdateListener l = mListener;
        if (l != null) l.onUpdate(yuv, width, height);
        // Needed because the surface renders only when dirty.
        mView.requestRender();
    }

    public byte[] getFrame() {
        return mFrame;
    }

    public int getFrameWidth() {
        return mWidth;
    }

    public int getFrameHeight() {
        return mHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mScreenWidth = width;
        mScreenHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
