/*
 * Stand-in for the xUtils 2 BitmapUtils: display() loads the image at the URL on a pool thread
 * and sets it on the ImageView on the main thread; a failed load leaves the view as it was.
 */
package com.lidroid.xutils;

import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(T container, String uri) {
		Handler main = new Handler(Looper.getMainLooper());
		HttpUtils.EXECUTOR.execute(() -> {
			try {
				URLConnection conn = new URL(uri).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				Bitmap bitmap;
				try (InputStream in = conn.getInputStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				}
				if (bitmap == null) {
					return;
				}
				main.post(() -> ((ImageView) container).setImageBitmap(bitmap));
			} catch (Exception e) {
				Log.w("BitmapUtils", "cannot load " + uri, e);
			}
		});
	}
}
