package com.brasalia.qupingfang.util;

import android.content.Context;
import android.widget.ImageView;

public class ImageUtils {

	/** Loads the image at url into the view in the background; a failed load leaves the view as it is. */
	public static void display(ImageView imageView, String url, Context context) {
		BitmapHelp.getBitmapUtils(context).display(imageView, url);
	}
}
