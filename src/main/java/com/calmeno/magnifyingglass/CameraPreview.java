/*
 * Wraps a camera the caller already opened in a SurfaceView. Once the surface exists, it points
 * the preview at it and starts it. When the surface goes away, it stops and releases that same
 * camera. The zoom, torch and autofocus methods work on that camera too, so they are only usable
 * between construction and surface destruction.
 */
package com.calmeno.magnifyingglass;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's preview on its surface. Covers the deprecated Camera API and
 * SURFACE_TYPE_PUSH_BUFFERS.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera mCamera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		getHolder().addCallback(this);
		// Needed on releases before 3.0 only.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/** Opens the first back-facing camera; throws when it is missing or in use. */
	public static Camera getCameraInstance() {
		return Camera.open();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The display has to be set before startPreview, or the preview has nowhere to draw.
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// MainActivity removes this view on each pause and opens a new camera on resume.
		try {
			mCamera.stopPreview();
			// A released camera throws on further use, so setZoom and the light methods need a
			// fresh preview after this.
			mCamera.release();
		} catch (Exception e) {
		}
	}

	public void setZoom(int zoom) {
		// getParameters hands back a copy, so each change takes effect only when written back
		// through setParameters.
		Camera.Parameters params = mCamera.getParameters();
		params.setZoom(zoom);
		mCamera.setParameters(params);
	}

	public void lightOn() {
		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(params);
	}

	public void lightOff() {
		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(params);
	}

	public void setAutoFocus() {
		mCamera.autoFocus(null);
	}
}
