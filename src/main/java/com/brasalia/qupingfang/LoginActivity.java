/*
 * Collects a phone number and password, checks them locally, posts them to the login endpoint
 * through an xUtils asynchronous request, and on a success status stores the user ID, phone number
 * and token in shared preferences before opening MainActivity. loginUser runs three checks in
 * order: network, then phone format, then password format. The first check that fails shows its
 * HUD message and no request is sent. Every branch of the callback in getData dismisses the
 * loading HUD that loginUser showed. The register and forgot-password links start their target
 * screen and then finish this one.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

/**用户登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;
	@ViewInject(R.id.et_phone_number)
	private EditText et_phone_number;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.bt_login)
	private Button bt_login;
	@ViewInject(R.id.tv_register_new_account)
	private TextView tv_register_new_account;
	@ViewInject(R.id.tv_forget_password)
	private TextView tv_forget_password;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;

	/**
	 * Set by loginUser just before each request; the success callback reads str_phone_number again
	 * to save it.
	 */
	private String str_phone_number;
	private String str_password;
	/**
	 * Both are written from the response JSON inside the getData callback.
	 */
	private String status;
	private String userID;

	boolean flag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must run after setContentView so the @ViewInject fields are bound; every view access
		// below depends on it.
		ViewUtils.inject(this);
		tv_cancel.setVisibility(View.GONE);
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setText(UIUtils.getString(R.string.login));
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		initListener();
	}

	// 给控件添加监听事件
	private void initListener() {
		bt_login.setOnClickListener(this);
		tv_register_new_account.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:// 用户登录
			loginUser();
			break;
		case R.id.tv_register_new_account:// 注册新账号
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			// Finishing removes login from the back stack, so back from the register screen does
			// not return here; the forgot-password case does the same.
			finish();
			break;
		case R.id.tv_forget_password:// 忘记密码
			startActivity(new Intent(LoginActivity.this,FindPasswordActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void loginUser() {
		// 获取用户名密码
		str_phone_number = et_phone_number.getText().toString().trim();
		// Both values are trimmed, so leading or trailing spaces are neither validated nor sent.
		str_password = et_password.getText().toString().trim();
		// Checks short-circuit in this order, so with no network and an empty phone field only the
		// no-network message appears.
		if (!NetUtils.checkNetworkAvailable(UIUtils.getContext())){  //没有网络
			SimpleHUD.showInfoMessage(this, UIUtils.getString(R.string.no_network));// 没有网络
		} else {
			if (!NetUtils.isMobileNO(str_phone_number)) { // 请输入手机号
				SimpleHUD.showErrorMessage(LoginActivity.this, UIUtils.getString(R.string.no_account));
			} else {
				if (!NetUtils.isQualifiedPsd(str_password)) { // 请输入密码
					SimpleHUD.showErrorMessage(LoginActivity.this,UIUtils.getString(R.string.password_error));
				} else {
					// This HUD stays up until one of the callback branches in getData dismisses
					// it.
					SimpleHUD.showLoadingMessage(this,UIUtils.getString(R.string.logining), true);
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("mobile", str_phone_number);
					requestParams.addBodyParameter("password", str_password);
					// The route string goes into the query after "?" in getData, while mobile and
					// password travel in the POST body.
					getData("r=site/login", HttpMethod.POST, requestParams);

				}
			}
		}
	}

	public void getData(String url, HttpMethod method, RequestParams params) {
		// The final URL is the fixed base plus the given suffix; "r=site/login" yields a query of
		// r=site/login.
		requestData(method,	"http://api.app.example/index.php?" + url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A reply body that does not begin with {"status is handled like a network
						// failure, so a non-JSON error page shows the no-network text, not the
						// account error.
						if (!responseInfo.result.startsWith("{\"status")) {	//结果信息不正确
							SimpleHUD.dismiss();
							SimpleHUD.showInfoMessage(LoginActivity.this, UIUtils.getString(R.string.no_network));
						} else { //有返回结果并且正确
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// getString throws JSONException when "status" or "data" is
								// absent, which ends in the catch below.
								status = jsonObject.getString("status");// 登录成功的标志：1成功
								userID = jsonObject.getString("data");
								// Only the exact string "1" means success; any other status shows
								// the account/password error.
								if ("1".equals(status)) {// 登录成功
									SimpleHUD.dismiss();
									// 保存用户信息
									SharedPreferencesUtil.saveString("userID",
											userID);
									SharedPreferencesUtil.saveString(
											"str_phone_number",
											str_phone_number);
									// The token comes from the reply's "note" field.
									SharedPreferencesUtil.saveString("token",
											jsonObject.getString("note"));
									// MainActivity opens and login finishes, so back from the main
									// screen does not return to the login form.
									startActivity(new Intent(LoginActivity.this,MainActivity.class));
									LoginActivity.this.finish();
								} else { // 登录失败
									SimpleHUD.dismiss();
									SimpleHUD.showErrorMessage(
											LoginActivity.this,
											UIUtils.getString(R.string.account_password_error));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								SimpleHUD.dismiss();
								SimpleHUD.showInfoMessage(LoginActivity.this, UIUtils.getString(R.string.no_network));
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures get the same no-network message as malformed replies.
						SimpleHUD.dismiss();
						SimpleHUD.showInfoMessage(LoginActivity.this, UIUtils.getString(R.string.no_network)); // 没有网络
					}
				});
	}

	// 发送http请求的方法
	public static void requestData(HttpMethod method, String url,
			RequestParams params, RequestCallBack<String> callBack) {
		// A new HttpUtils is created per call; send returns without waiting, and the result
		// arrives in callBack.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(method, url, params, callBack);
	}
}
