/*
 * Scanner screen that decodes camera preview frames with ZXing, one frame at a time, until a code
 * is found. The camera is opened from surfaceCreated, or from onResume when the surface still
 * exists, and it is released in onPause. On success the decoded text is toasted and returned under
 * the "result" extra with RESULT_OK.
 */
package com.taldator.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taldator.activity.R;
import com.taldator.customviews.ToastSingle;

//扫一扫：相机预览帧逐帧解码，扫出后显示内容并以"result"返回
public class MipcaActivityCapture extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Records whether the preview surface exists, because the camera can only be given a display
	 * once it does.
	 */
	private boolean hasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 画面还在（如只被对话框挡住）时直接开相机，否则等surfaceCreated
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared first, so no frame is delivered to a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void openCamera() {
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview for portrait; the frame bytes passed to
			// onPreviewFrame keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// A one-shot callback delivers a single frame; onPreviewFrame re-arms it only when
			// that frame held no code, so decoding stops once a code is found.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			ToastSingle.showToast(this, "无法打开相机");
			finish();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Width and height come from the current preview size, and the luminance source reads the
		// whole frame with no crop and no horizontal flip.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// 预览帧为YUV格式，取亮度部分解码
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = new MultiFormatReader().decode(new BinaryBitmap(
					new HybridBinarizer(source)));
			ToastSingle.showToast(this, result.getText());
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (NotFoundException e) {
			// 这一帧没有码，等下一帧
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
