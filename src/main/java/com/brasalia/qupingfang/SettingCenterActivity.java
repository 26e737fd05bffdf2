/*
 * Drives the settings screen. onCreate fills the shared title bar and routes every clickable row
 * through the one onClick switch. onStart refreshes the cache-size and video-rate labels each time
 * the screen becomes visible, so a choice made in VideoRateTypeActivity shows on return. The rows
 * lead to clearing the cache, picking the video rate, feedback (only for a logged-in user,
 * otherwise login), sharing, rating in the app market, and logging out. The clear-cache and logout
 * confirmations both store their CustomDialog in the dialog field, and their buttons dismiss it
 * through that field.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.application.BaseApplication;
import com.brasalia.qupingfang.util.AppInfoUtil;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.CustomDialog;
import com.brasalia.qupingfang.view.SimpleHUD;
import com.brasalia.qupingfang.view.TipsToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 设置中心
 */
public class SettingCenterActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.tv_back_font)
	private TextView tv_back_font;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	// 清理缓存
	@ViewInject(R.id.rl_cleancache)
	private RelativeLayout rl_cleancache;
	// 意见反馈
	@ViewInject(R.id.rl_messageback)
	private RelativeLayout rl_messageback;
	// 推荐给朋友
	@ViewInject(R.id.rl_recommend)
	private RelativeLayout rl_recommend;
	// 给个评价
	@ViewInject(R.id.rl_grade)
	private RelativeLayout rl_grade;
	@ViewInject(R.id.rl_video_rate_type)
	private RelativeLayout rl_video_rate_type;
	// 退出
	@ViewInject(R.id.rl_exit)
	private RelativeLayout rl_exit;
	@ViewInject(R.id.tv_video_rate_type)
	private TextView tv_video_rate_type;

	@ViewInject(R.id.tv_cachesize)
	private TextView tv_cachesize;
	
	private static TipsToast tipsToast;
	/**
	 * Holds whichever confirmation dialog was created last. The button listeners dismiss it
	 * through this field, so it must be assigned before show() and before any button can be
	 * pressed.
	 */
	CustomDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stting);
		// Injection fills the @ViewInject fields, so it must come after setContentView and before
		// any of those views is touched or InitListener runs.
		ViewUtils.inject(this);
		iv_title_content.setVisibility(View.GONE);
		tv_back_font.setText(UIUtils.getString(R.string.personal_center));
		tv_back_font.setVisibility(View.VISIBLE);
		tv_title_content.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
		tv_title_content.setText(UIUtils.getString(R.string.setting));
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		InitListener();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Sums the files under the internal cache directory and formats the byte count for
			// display. If either step throws, the trace is printed and the label keeps its
			// previous text.
			tv_cachesize.setText(AppInfoUtil.formatFileSize(SettingCenterActivity.this, AppInfoUtil.getFolderSize(getCacheDir())));					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The default of true means a user who never chose a rate sees the high label.
		if(SharedPreferencesUtil.getBoolean("isHigh", true)){
			tv_video_rate_type.setText(UIUtils.getString(R.string.high));
		}else{
			tv_video_rate_type.setText(UIUtils.getString(R.string.standard));
		}
	}

	private void InitListener() {
		// Every listener is this activity, so each click lands in onClick and is told apart by
		// view id. A view left out here does nothing when tapped.
		rl_cleancache.setOnClickListener(this);
		rl_messageback.setOnClickListener(this);
		rl_recommend.setOnClickListener(this);
		rl_grade.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_video_rate_type.setOnClickListener(this);
		tv_back_font.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow and the back text share one case, and both just close this screen.
		case R.id.iv_back:
		case R.id.tv_back_font:
			finish();
			break;
		case R.id.rl_cleancache:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(UIUtils.getString(R.string.system_hint));
			builder.setMessage(UIUtils.getString(R.string.is_clear_cache));
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The label is set to a fixed 0M rather than re-measured. onStart
							// measures again the next time the screen is shown.
							AppInfoUtil.cleanInternalCache(getApplicationContext());
							SettingCenterActivity.this.dialog.dismiss();
							SimpleHUD.showSuccessMessage(SettingCenterActivity.this, UIUtils.getString(R.string.clear_success));
							tv_cachesize.setText("0M");
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SettingCenterActivity.this.dialog.dismiss();
						}
					});
			dialog = builder.create();
			dialog.show();
			break;
		case R.id.rl_video_rate_type:
			startActivity(new Intent(SettingCenterActivity.this,
					VideoRateTypeActivity.class));
			break;
		case R.id.rl_messageback:
			// An empty id or the -1 written on logout both mean nobody is logged in. Feedback is
			// therefore reached only with a real user id, and otherwise the login screen opens
			// instead.
			String userID = SharedPreferencesUtil.getString("userID", "");
			if (TextUtils.isEmpty(userID) || "-1".equals(userID)) {
				startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
			} else {
				// 跳转到意见反馈页面
				startActivity(new Intent(UIUtils.getContext(),
						SuggestBackActivity.class));
			}
			break;
		case R.id.rl_recommend:
			// The SDK is initialised here, on each tap of this row, before the share sheet is
			// built.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// 分享标题
			oks.setTitle(getString(R.string.share));
			// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
			oks.setTitleUrl("http://app.example/");
			// text是分享文本，所有平台都需要这个字段
			oks.setText(UIUtils.getString(R.string.setting_center_share_content));
			// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
			oks.setImagePath(Environment.getExternalStorageDirectory()
					.toString() + "/ic_launcher.png");
			// url仅在微信（包括好友和朋友圈）中使用
			oks.setUrl("http://app.example/");
			// comment是我对这条分享的评论，仅在人人网和QQ空间使用
			oks.setComment(UIUtils.getString(R.string.setting_center_comment_content));
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl("http://app.example/");
			// 启动分享GUI
			oks.show(this);
			break;
		case R.id.rl_grade: {
			// 应用打分点评,进入市场进行评论
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			// The market URI names this app by its own package name, so the store page opened is
			// the one for the running package.
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(marketIntent);
		}
			break;
		case R.id.rl_exit:
			CustomDialog.Builder exit_builder = new CustomDialog.Builder(this);
			exit_builder.setTitle(UIUtils.getString(R.string.system_hint));
			exit_builder.setMessage(UIUtils.getString(R.string.is_exit));
			exit_builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The logout request is sent asynchronously, and its result only
							// decides a toast. The local logout below runs at once without
							// waiting, so the user is logged out on this device even when the
							// request fails.
							HttpUtils httpUtils = new HttpUtils();
							httpUtils.send(
									HttpRequest.HttpMethod.POST,
									"http://backend.example/index.php?r=site/logout",
									null, new RequestCallBack<String>() {

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {
											UIUtils.showToast("failure....");
										}

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											try {
												JSONObject obj = new JSONObject(responseInfo.result);
												// Only a status of 1 gives the success toast. Any
												// other status is silent, and a malformed body only
												// prints its trace.
												String str_status = obj.getString("status");
												if ("1".equals(str_status)) {
													UIUtils.showToast(UIUtils.getString(R.string.exit_successed));
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});

							// Writing -1 instead of removing the keys keeps the logged-out value
							// that the feedback row checks for.
							SharedPreferencesUtil.saveString("userID", "-1");
							SharedPreferencesUtil.saveString("str_phone_number", "-1");
							SharedPreferencesUtil.saveString("str_password", "-1");
							SharedPreferencesUtil.saveBoolean("alise_success", false);
							
							// 跳到登陆页面
							startActivity(new Intent(SettingCenterActivity.this, LoginActivity.class));
							// The dialog is dismissed before finishing. Then the application's
							// onTerminate is called directly, after the login screen has already
							// been started.
							SettingCenterActivity.this.dialog.dismiss();
							finish();
							((BaseApplication) SettingCenterActivity.this.getApplication()).onTerminate();
						}
					});
			exit_builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SettingCenterActivity.this.dialog.dismiss();
						}
					});
			dialog = exit_builder.create();
			dialog.show();
			break;
		}
	}
}
