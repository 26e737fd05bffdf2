/*
 * Handles push broadcasts from the JPush SDK by branching on the intent action. A custom message
 * carries a JSON extra, and its status decides whether a video record is updated through
 * RecordVideoDao. A received notification sets a preference flag. An opened notification starts
 * PushReceiverActivity with the alert text when a user ID is stored, or LoginActivity otherwise;
 * any other action is only logged.
 */
package com.brasalia.qupingfang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brasalia.qupingfang.LoginActivity;
import com.brasalia.qupingfang.PushReceiverActivity;
import com.brasalia.qupingfang.db.dao.RecordVideoDao;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "PushReceiver";

	private RecordVideoDao dao;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Registration only logs; the registration ID is not read here.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(TAG, "JPush用户注册成功");

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接受到推送下来的自定义消息");
			// The extra must be a JSON object with an int status and a data object holding
			// video_id; if either is missing or the text isn't JSON, the JSONException is caught
			// below and nothing is saved.
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			dao = new RecordVideoDao(UIUtils.getContext());
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(extras);
				int status = jsonObj.getInt("status");
				String video_id = jsonObj.getJSONObject("data").getString(
						"video_id");
				// Status 1 does nothing; status 0 sets push2_success and updates the video with
				// that ID; any other status is ignored.
				if (status == 1) {

				} else if (status == 0) {
					SharedPreferencesUtil.saveBoolean("push2_success", true);
					System.out.println("审核通过");
					System.out.println("视频id:" + video_id);
					boolean isupload = dao.UploadVideoForletv_id("2", video_id);
					if (isupload) {
						System.out.println("保存成功");
					} else {
						System.out.println("保存失败");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接受到推送下来的通知");
			SharedPreferencesUtil.saveBoolean("push1_success", true);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			String message = bundle.getString(JPushInterface.EXTRA_ALERT);
			Intent mIntent = new Intent(context, PushReceiverActivity.class);
			mIntent.putExtra("message", message);
			// A receiver's context is not an activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A user counts as logged in when the stored userID is neither empty nor "-1"; a
			// stored "-1" sends the tap to LoginActivity, and the message text is not passed on.
			if (!TextUtils.isEmpty(SharedPreferencesUtil
					.getString("userID", ""))
					&& !"-1".equals(SharedPreferencesUtil.getString("userID",
							""))) {
				context.startActivity(mIntent);
			} else {
				context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
}
