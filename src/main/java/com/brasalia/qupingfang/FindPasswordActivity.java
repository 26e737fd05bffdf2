/*
 * Lets a user reset a forgotten password by phone number and then logs in with the new password.
 * The code button checks the number, starts a 120-second countdown on mHandler and posts the
 * number to the verify-code endpoint. The confirm button posts the number, the new password and
 * the typed code to the reset endpoint. When the reset reply's note matches the success string, a
 * login request is posted through mHandler, and its reply stores the user id, phone and token
 * before opening the main screen. str_phone_number is filled only by the code button, so the code
 * request has to come first.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.SimpleHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码控制界面
 *
 */
public class FindPasswordActivity extends Activity implements View.OnClickListener {

/* 电话号码 */
	@ViewInject(R.id.et_phone_number)
	private EditText et_phone_number;
	/* 验证码 */
	@ViewInject(R.id.et_security_code)
	private EditText et_security_code;
	/* 密码 */
	@ViewInject(R.id.et_password)
	private EditText et_password;
	/* 获取验证码 */
	@ViewInject(R.id.bt_security_code)
	private Button bt_security_code;
	/* 返回登录 */
	@ViewInject(R.id.bt_login)
	private Button bt_login;
	/* 取消 */
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;
	/* 标题图片 */
	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;
	/* 标题内容text */
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	/* 确认 */
	@ViewInject(R.id.bt_next)
	private Button bt_next;
	/* 注册协议 */
	@ViewInject(R.id.tv_protocol)
	private TextView tv_protocol;
	/* 电话号码 */
	private String str_phone_number;
	/* 验证码 */
	private String str_security_code;
	/* 新密码 */
	private String str_password;

	/* 获得验证码倒计时秒数 */
	private int countdown = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Injection must run after setContentView so the annotated fields resolve against this
		// layout; init and initListener dereference those fields.
		ViewUtils.inject(this);
		init();
		initListener();

	}

	/**
	 * 初始化
	 */
	private void init() {
		// Changes the header for this screen: the cancel text and title image are hidden, a bold
		// 20sp text title is shown, and the confirm button is relabelled.
		tv_cancel.setVisibility(View.GONE);
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setTextSize(20);
		tv_title_content.setText(UIUtils.getString(R.string.gain_password));
		tv_title_content.getPaint().setFakeBoldText(true);
		bt_next.setText(UIUtils.getString(R.string.confirm));

	}

	private void initListener() {
		// All four clickable views share onClick, which branches on the view id.
		bt_next.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);
		bt_security_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 登录 */
		case R.id.bt_login:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		/* 获取验证码 */
		case R.id.bt_security_code:
			// The network check comes first, so with no connection the number is not validated and
			// the countdown does not start.
			if (NetUtils.checkNetworkAvailable(this)) {
				str_phone_number = et_phone_number.getText().toString();

				// 判断有效手机号
				if (!NetUtils.isMobileNO(str_phone_number)) {
					SimpleHUD.showInfoMessage(this,
							UIUtils.getString(R.string.phone_number_no_exists));
				} else {
					// Message 0 starts the countdown at once. Disabling the button stops further
					// taps from starting a second countdown chain or a duplicate request while it
					// runs.
					mHandler.sendEmptyMessage(0);
					bt_security_code.setEnabled(false);
					RequestParams params = new RequestParams();
					params.addBodyParameter("mobile", str_phone_number);
					// Passing true marks this as a code request, so its reply is only checked for
					// the status prefix and never treated as a reset result.
					getData("r=site/get-verify-code", HttpMethod.POST, params,
							true);
				}
			} else {
				SimpleHUD.showInfoMessage(this,
						UIUtils.getString(R.string.no_network));
			}
			break;
		/* 确认修改密码 */
		case R.id.bt_next:
			// str_phone_number is not re-read here. It still holds the number captured by the last
			// code request, or null if none was made.
			str_password = et_password.getText().toString();
			str_security_code = et_security_code.getText().toString();
			if (NetUtils.checkNetworkAvailable(this)) {
				// Only the password format is checked locally; the security code is sent as typed
				// and judged by the server.
				if (!NetUtils.isQualifiedPsd(str_password)) {
					SimpleHUD.showErrorMessage(this, UIUtils.getString(R.string.password_format_error));
				} else {
					// judgeResetByResult dismisses this HUD whether the reset succeeds or fails.
					SimpleHUD.showLoadingMessage(this, UIUtils.getString(R.string.updating),
							true);
					RequestParams params = new RequestParams();
					params.addBodyParameter("mobile", str_phone_number);
					params.addBodyParameter("password", str_password);
					params.addBodyParameter("verify_code", str_security_code);
					// Passing false routes a well-formed reply into judgeResetByResult.
					getData("r=site/forget-password", HttpMethod.POST, params,
							false);
				}
			} else {
				SimpleHUD.showInfoMessage(this,
						UIUtils.getString(R.string.no_network));
			}
			break;
		/* 用户协议 */
		case R.id.tv_protocol:
			startActivity(new Intent(this, ProtocolActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码按钮的倒计时
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each message shows the current value, then decrements it and schedules the next
			// message a second later. Starting from 120, the button reads 120, 119, ... 1. The
			// message that finds 0 restores the label, sets 12sp text, re-enables the button and
			// resets countdown to 120 for the next request, about 120 seconds after the tap.
			if (countdown != 0) {
				bt_security_code.setText("" + countdown--);
				mHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				bt_security_code.setText(UIUtils
						.getString(R.string.gain_check_code));
				bt_security_code.setTextSize(12);
				bt_security_code.setEnabled(true);
				countdown = 120;
			}
		}
	};

	/**
	 * 获取服务器数据
	 */

	public void getData(final String url, HttpMethod httpMethod,
			RequestParams params) {

		// Called after a successful reset to log in with the same phone number and password.
		requestData(httpMethod,
				"http://api.edu-app.example/index.php?"+ url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						// Only a reply that starts with a status key is parsed; any other reply
						// gets the no-network message.
						if (responseInfo.result.startsWith("{\"status")) {
							String status;
							try {
								JSONObject object = new JSONObject(responseInfo.result);
								// Status "1" means logged in: data holds the user id and note
								// holds the token, and both are saved with the phone number before
								// the main screen opens. Any other status sends the user to the
								// login screen. getString throws if data is absent, so such a
								// reply falls into the catch.
								status = object.getString("status");
								String userID = object.getString("data");

								if ("1".equals(status)) {
									SharedPreferencesUtil.saveString("userID", userID);
									SharedPreferencesUtil.saveString("str_phone_number", str_phone_number);
									SharedPreferencesUtil.saveString("token", object.getString("note"));
									startActivity(new Intent(
											FindPasswordActivity.this,MainActivity.class));
									finish();
								}else{
									startActivity(new Intent(FindPasswordActivity.this, LoginActivity.class));
									finish();
								}
							} catch (JSONException e) {
								SimpleHUD.showInfoMessage(FindPasswordActivity.this,UIUtils.getString(R.string.no_network));
							}
						}else{
							SimpleHUD.showInfoMessage(FindPasswordActivity.this,UIUtils.getString(R.string.no_network));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						SimpleHUD.showInfoMessage(FindPasswordActivity.this,UIUtils.getString(R.string.no_network));
					}
				});
	}

	/**
	 * 获取服务器数据
	 */
	public void getData(final String url, HttpMethod httpMethod,
			RequestParams params, final boolean isSecurityCodeRequest) {

		// Shared by the code request and the reset request. For a code request, a well-formed
		// reply is accepted without showing anything.
		requestData(httpMethod,
				"http://api.edu-app.example/index.php?"+ url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						if (responseInfo.result.startsWith("{\"status")) {
							if (!isSecurityCodeRequest) {
								// The reset result is read from the note field.
								judgeResetByResult(responseInfo.result, "note");
							}
						}else{
							SimpleHUD.showInfoMessage(FindPasswordActivity.this,UIUtils.getString(R.string.no_network));
						}

					}

					/**
					 * 根据服务器返回字段值判断密码是否修改成功，成功后自动登录
					 * 
					 * @param result
					 * @param key
					 */
					private void judgeResetByResult(String result,
							final String key) {
						JSONObject object;
						try {
							object = new JSONObject(result);

							// Success is detected by comparing note with the app's own success
							// string resource, so the server text must match it exactly. Any other
							// note counts as failure, and a missing note throws into the catch
							// with the same message.
							if (UIUtils.getString(R.string.password_update_succeed)
									.equals(object.get(key))) {
								SimpleHUD.dismiss();
								// The login request is posted to mHandler's main-thread queue
								// rather than called inline. It reuses str_phone_number and
								// str_password from the reset.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										RequestParams params = new RequestParams();
										params.addBodyParameter("mobile", str_phone_number);
										params.addBodyParameter("password", str_password);
										getData("r=site/login",
												HttpMethod.POST, params);
									}
								});
							} else {
								SimpleHUD.dismiss();
								SimpleHUD.showErrorMessage(FindPasswordActivity.this,UIUtils.getString(R.string.no_network));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							SimpleHUD.dismiss();
							SimpleHUD.showErrorMessage(FindPasswordActivity.this,UIUtils.getString(R.string.no_network));
						}
					}

					/**
					 * 将服务器返回的验证码填入输入框
					 * 
					 * @param result
					 * @param key
					 */
					private void judgeSecurityCodeByResult(String result,
							final String key) {
						if (!TextUtils.isEmpty(result)) {
							JSONObject object;
							try {
								object = new JSONObject(result);
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										try {
											et_security_code.setText(object
													.getString(key));
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							SimpleHUD.showInfoMessage(FindPasswordActivity.this,UIUtils.getString(R.string.no_network));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						SimpleHUD.showInfoMessage(FindPasswordActivity.this,UIUtils.getString(R.string.no_network));
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Removing all pending messages stops the countdown chain and any posted login request
		// from running after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 发送网络请求
	 */
	public void requestData(HttpMethod httpMethod, String url,
			RequestParams params, RequestCallBack<String> requestCallBack) {
		// A new HttpUtils is created for each call, and the given callback receives the reply; all
		// three request paths go through here.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(httpMethod, url, params, requestCallBack);
	}
}
