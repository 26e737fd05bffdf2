/*
 * Second step of the personal-info flow, where registration ends in a login. Two picker dialogs
 * let the user choose a grade and a province and city. Each choice is shown in its TextView and
 * saved to SharedPreferences. When a network is available, the start button marks the user as
 * registered and passes the saved phone number and the password from the Intent extras to getData.
 * getData builds the login URL and hands the call to requestData. The reply callback parses the
 * JSON, saves the user id and token and opens MainActivity on success, or opens LoginActivity
 * otherwise.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brasalia.qupingfang.pickaddress.ChangeAddressDialog;
import com.brasalia.qupingfang.pickaddress.ChangeClassDialog;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.SimpleHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfo2Activity extends Activity {

	private TextView mClass;
	private TextView mAddress;
	private TextView mStartQuqu;
	private TextView tv_title_content;
	private ImageView iv_title_content;
	protected String str_password;
	/**
	 * Read from the "str_phone_number" preference just before the request is sent, and written
	 * back to the same key after a successful login.
	 */
	protected String str_phone_number;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo2);

		mClass = (TextView) findViewById(R.id.tv_pick_class);
		mAddress = (TextView) findViewById(R.id.tv_pick_address);
		mStartQuqu = (TextView) findViewById(R.id.tv_start_ququ);
		iv_title_content = (ImageView) findViewById(R.id.iv_title_content);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setTextSize(18);
		tv_title_content.setText(UIUtils.getString(R.string.personal_info));

		mClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeClassDialog mChangeClassDialog = new ChangeClassDialog(
						PersonInfo2Activity.this);
				// The dialog opens with the R.string.class_one grade preselected, and the listener
				// below only uses the first value it returns.
				mChangeClassDialog.setAddress(
						UIUtils.getString(R.string.class_one), "");
				mChangeClassDialog.show();
				mChangeClassDialog
						.setClasskListener(new ChangeClassDialog.OnClassCListener() {
							@Override
							public void onClick(String grade, String unused) {
								mClass.setText(UIUtils
										.getString(R.string.my_class)
										+ grade);
								// Each new choice overwrites the previous "grade" value.
								SharedPreferencesUtil.saveString("grade",
										grade);
							}
						});
			}
		});
		mAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(
						PersonInfo2Activity.this);
				mChangeAddressDialog
						.setAddress(
								UIUtils.getString(R.string.province_sch),
								UIUtils.getString(R.string.city_zg));
				mChangeAddressDialog.show();
				mChangeAddressDialog
						.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
							@Override
							public void onClick(String province, String city) {
								mAddress.setText(UIUtils
										.getString(R.string.my_school_locaton)
										+ province + "-" + city);
								SharedPreferencesUtil.saveString("province",
										province);
								// Province and city are saved under separate keys, while the label
								// joins them with a dash, so province "A" and city "B" show as the
								// location prefix followed by "A-B".
								SharedPreferencesUtil.saveString("city", city);
							}
						});
			}
		});
		mStartQuqu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network the tap does nothing and shows no message.
				if (NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
					SharedPreferencesUtil
					.saveBoolean("isregister",true);
					str_phone_number = SharedPreferencesUtil.getString("str_phone_number", "");
					// Comes from the extras PersonInfo1Activity forwarded, and is null if that key
					// is absent.
					str_password = getIntent().getStringExtra("str_password");
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("mobile", str_phone_number);
					requestParams.addBodyParameter("password", str_password);
					getData("r=site/login",HttpRequest.HttpMethod.POST, requestParams);
				}
			}
		});
	}
	// 从网络中获取数据 传递参数
		public void getData(String url, HttpRequest.HttpMethod httpMethod,
				RequestParams requestParams) {
			// The route argument, for example "r=site/login", is added as the query string after
			// the fixed API base.
			requestData(httpMethod, "http://api.kidlearn.example/index.php?" + url,
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Only a reply that begins with exactly {"status is parsed. Any other
							// reply, including one with leading whitespace, shows the no-network
							// message.
							if (!responseInfo.result.startsWith("{\"status")) {
								SimpleHUD.showInfoMessage(PersonInfo2Activity.this, UIUtils.getString(R.string.no_network));
							} else {
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									String status = jsonObject.getString("status");
									// Both "status" and "data" are read before the status is
									// checked, so a reply without "data" counts as a JSON error
									// even when the status is not 1.
									String userID = jsonObject.getString("data");
									// Only status "1" counts as success. Any other value, for
									// example "0", sends the user to LoginActivity, and this
									// screen finishes in both cases.
									if ("1".equals(status)) {
										SharedPreferencesUtil.saveString("userID", userID);
										SharedPreferencesUtil.saveString("str_phone_number", str_phone_number);
										SharedPreferencesUtil.saveString("token",jsonObject.getString("note"));
										startActivity(new Intent(PersonInfo2Activity.this,MainActivity.class));
										finish();
									}else{
										startActivity (new Intent(PersonInfo2Activity.this,LoginActivity.class));
										finish();
									}
								} catch (JSONException e) {
									SimpleHUD.showInfoMessage(PersonInfo2Activity.this, UIUtils.getString(R.string.no_network));
								}
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// HTTP failures show the same message as replies that cannot be
							// parsed.
							SimpleHUD.showInfoMessage(PersonInfo2Activity.this, UIUtils.getString(R.string.no_network));
						}
					});
		}
		/**
		 * 传递请求数据
		 */
		public void requestData(HttpRequest.HttpMethod httpMethod, String url,
				RequestParams requestParams, RequestCallBack<String> requestCallBack) {
			// A new HttpUtils is created for each request and sent with the given method, URL,
			// parameters and callback.
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(httpMethod, url, requestParams, requestCallBack);
		}
}
