package com.brasalia.qupingfang;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.brasalia.qupingfang.util.BitmapHelp;

/**
 * 头像大图: extra "Loaclimages" is a file name under the external storage root, "Netimages" an
 * avatar path on the host UserInfoActivity loads avatars from. A tap closes the screen.
 */
public class SpaceImageDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_image_detail);
		ImageView iv_space_image = (ImageView) findViewById(R.id.iv_space_image);
		String local = getIntent().getStringExtra("Loaclimages");
		String net = getIntent().getStringExtra("Netimages");
		if (local != null) {
			iv_space_image.setImageBitmap(BitmapFactory.decodeFile(
					Environment.getExternalStorageDirectory() + "/" + local));
		} else if (net != null) {
			BitmapHelp.getBitmapUtils(this).display(iv_space_image, "http://api.kidsapp.example" + net);
		}
		iv_space_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}
}
