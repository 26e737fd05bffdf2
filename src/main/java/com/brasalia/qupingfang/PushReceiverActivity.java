/*
 * Displays the text from the "message" Intent extra in a single TextView. When that extra is
 * missing, getStringExtra returns null and the view stays blank.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class PushReceiverActivity extends Activity {

	private TextView tv_push_receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_receiver);
		tv_push_receiver = (TextView) findViewById(R.id.tv_push_receiver);
		Intent intent = getIntent();
		String message = intent.getStringExtra("message");
		tv_push_receiver.setText(message);
	}
}
