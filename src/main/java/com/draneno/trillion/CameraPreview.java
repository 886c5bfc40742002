package com.draneno.trillion;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The scanner's camera preview: a SurfaceView that shows the camera it is given, starts its
 * preview with the frame callback and auto focus, and restarts it when the surface changes.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    private final Camera.PreviewCallback mPreviewCallback;
    private final Camera.AutoFocusCallback mAutoFocusCallback;

    public CameraPreview(Context context, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        mPreviewCallback = previewCallback;
        mAutoFocusCallback = autoFocusCallback;
        getHolder().addCallback(this);
    }

    /** null only drops the camera; the caller stops and releases it. */
    public void setCamera(Camera camera) {
        mCamera = camera;
        startPreview();
    }

    public void showSurfaceView() {
        setVisibility(VISIBLE);
    }

    public void hideSurfaceView() {
        setVisibility(INVISIBLE);
    }

    private void startPreview() {
        if (mCamera == null)
            return;
        try {
            mCamera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
        }
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.startPreview();
        mCamera.autoFocus(mAutoFocusCallback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            mCamera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null)
            mCamera.stopPreview();
    }
}
