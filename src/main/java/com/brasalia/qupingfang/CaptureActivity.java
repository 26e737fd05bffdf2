/*
 * Opens the camera on resume and releases it on pause. The preview starts only once both the
 * camera and the SurfaceView's surface exist, whichever comes last. Every preview frame goes to
 * onPreviewFrame, which decodes the whole frame with one reused QRCodeReader. Frames without a
 * code are skipped, and the first decoded text ends this screen.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫: decodes the camera's preview frames (NV21) as QR codes; the first hit opens
 * QRScaningActivity with the text as extra "qrsacn".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set and cleared by the surface callbacks; startPreview checks it because setPreviewDisplay
	 * needs a live surface.
	 */
	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.sv_capture)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open() returns null when the device has no back-facing camera, and then no
		// preview is started.
		camera = Camera.open();
		if (camera != null) {
			camera.setPreviewCallback(this);
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The frame callback is cleared before release so no frame is delivered for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		if (camera == null || !hasSurface) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 begins with the full-resolution Y plane, which is all the luminance source reads;
		// the crop here is the whole frame, not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Stops further frames, so a later frame cannot start a second QRScaningActivity
			// before finish takes effect.
			camera.setPreviewCallback(null);
			Intent intent = new Intent(this, QRScaningActivity.class);
			intent.putExtra("qrsacn", text);
			startActivity(intent);
			finish();
		} catch (ReaderException e) {
			// no QR code in this frame
		} finally {
			// Runs after both a hit and a miss, clearing the reader's state before the next frame.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
