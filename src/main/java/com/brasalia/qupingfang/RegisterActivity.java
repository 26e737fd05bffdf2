/*
 * Runs phone-number sign-up against a remote API, using xUtils HttpUtils for the requests. Tapping
 * the code button checks the network and the number, saves the number to shared preferences,
 * starts a 120-second countdown on the button through mHandler and posts a code request. Tapping
 * next checks the password and posts a register request. That request reuses str_phone_number,
 * which is set only by the code button, so the code button must be tapped first. getData sends
 * both requests through requestData. Only the register reply is parsed, and it either opens
 * PersonInfo1Activity or clears the form.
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.SimpleHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

    private EditText et_phone_number;
    private EditText et_security_code;
    private Button   bt_security_code;
    private EditText et_password;
    private Button   bt_next;
    private TextView tv_protocol;
    private ImageView iv_title_content;
    private TextView  tv_title_content;
    private Button bt_login;
    private TextView tv_cancel;
    /**
     * Seconds left before the code button can be used again. It runs from 120 down to 0, and the
     * handler resets it to 120 when it reaches 0.
     */
    private int countdown=120;

    private String str_phone_number,str_security_code,str_password;
    private Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdown != 0) {
                // The post-decrement shows the value before lowering it. The first tick shows 120
                // and leaves 119, and the 120th tick shows 1 and leaves 0. The next tick then
                // takes the else branch, so the label is restored about 120 seconds after the tap.
                bt_security_code.setText((countdown--) + "");
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }else{

                bt_security_code.setText(UIUtils.getString(R.string.gain_check_code));
                bt_security_code.setTextSize(12);
                bt_security_code.setEnabled(true);
                // Resetting here lets a later tap start a fresh full countdown.
                countdown=120;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initUI must run before the title setup and initListener, which use the fields it
        // assigns.
        initUI();

        tv_cancel.setVisibility(View.VISIBLE);
        tv_cancel.setText(UIUtils.getString(R.string.no_register));
        iv_title_content.setVisibility(View.GONE);
        tv_title_content.setVisibility(View.VISIBLE);
        tv_title_content.setText(UIUtils.getString(R.string.register_account));
        tv_title_content.setTextSize(20);
        tv_title_content.getPaint().setFakeBoldText(true);

        initListener();
    }

    private void initUI() {

        iv_title_content=(ImageView)findViewById(R.id.iv_title_content);
        et_phone_number=(EditText)findViewById(R.id.et_phone_number);
        et_security_code=(EditText)findViewById(R.id.et_security_code);
        bt_security_code=(Button)findViewById(R.id.bt_security_code);
        et_password=(EditText)findViewById(R.id.et_password);
        bt_next=(Button)findViewById(R.id.bt_next);
        tv_protocol=(TextView)findViewById(R.id.tv_protocol);
        tv_title_content=(TextView)findViewById(R.id.tv_title_content);
        bt_login=(Button)findViewById(R.id.bt_login);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
    }

    private void initListener() {

        tv_cancel.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        bt_security_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.bt_login://跳转到登陆界面
                startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                RegisterActivity.this.finish();
                break;
            case R.id.bt_security_code:
                if (NetUtils.checkNetworkAvailable(this)) {
                    str_phone_number = et_phone_number.getText().toString().trim();
                    // The number is saved and the countdown started only after isMobileNO accepts
                    // it. Disabling the button stops a second code request until the countdown
                    // re-enables it at zero.
                    if (NetUtils.isMobileNO(str_phone_number)) {
                        SharedPreferencesUtil.saveString("str_phone_number",str_phone_number);
                        // The first tick is sent with no delay, so the button shows 120 right
                        // away. Each later tick then schedules the next one a second later.
                        mHandler.sendEmptyMessage(0);
                        bt_security_code.setEnabled(false);
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("mobile", str_phone_number);
                        // Passing true makes onSuccess skip parsing, so the code reply body is
                        // never read.
                        getData("r=site/get-verify-code", HttpMethod.POST, params, true);
                    } else {
                        SimpleHUD.showInfoMessage(this, UIUtils.getString(R.string.phone_number_no_exists));
                    }
                }else{
                    SimpleHUD.showInfoMessage(this,UIUtils.getString(R.string.no_network));
                }
                break;
            case R.id.bt_next:
                // Only the password and code are read here. The phone number is not re-read from
                // its field; the value captured when the code button was tapped is used.
                str_password=et_password.getText().toString().trim();
                str_security_code=et_security_code.getText().toString().trim();

                if (NetUtils.checkNetworkAvailable(this)){
                    // Only the password format is checked locally. The verification code is sent
                    // as typed, even when empty.
                    if (NetUtils.isQualifiedPsd(str_password)){
                        SimpleHUD.showLoadingMessage(this, UIUtils.getString(R.string.registering), true);
                        RequestParams params=new RequestParams();
                        params.addBodyParameter("mobile",str_phone_number);
                        params.addBodyParameter("password",str_password);
                        params.addBodyParameter("verify_code",str_security_code);
                        getData("r=site/register",HttpMethod.POST,params,false);
                    }else{
                        SimpleHUD.showErrorMessage(this,UIUtils.getString(R.string.password_format_error));
                    }
                }else{
                    SimpleHUD.showInfoMessage(this,UIUtils.getString(R.string.no_network));
                }
                break;

            case R.id.tv_protocol:
                startActivity(new Intent(RegisterActivity.this,ProtocolActivity.class));
                break;
            case R.id.tv_cancel://跳转到登陆界面
                startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                RegisterActivity.this.finish();
                break;
        }
    }
    /**
     * Prefixes the route with the API base address and sends the request. A body that starts with
     * {"status is taken as a JSON reply, and any other body shows the no-network message.
     * isSecurityCodeRequest is final because the anonymous callback reads it.
     */
    public void getData(String url,HttpMethod httpMethod,RequestParams params,final boolean isSecurityCodeRequest){

        requestData(httpMethod, "http://api.service.example/index.php?"+url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result.startsWith("{\"status")) {
                    if (!isSecurityCodeRequest){
                        judgeRegisterByResult(responseInfo.result,"note");
                    }
                }else{
                    SimpleHUD.showInfoMessage(RegisterActivity.this,UIUtils.getString(R.string.no_network));
                }
            }

            // Success is decided by whether the reply's "note" field equals the register_succeed
            // string. A match hides the HUD, opens PersonInfo1Activity with the password as an
            // extra and finishes this screen. Any other value shows the number-exists message and
            // clears all three fields. A parse error or a missing key throws JSONException, which
            // hides the HUD and shows the no-network message.
            private void judgeRegisterByResult(String result,String key) {
                try {
                    final JSONObject jsonObject=new JSONObject(result);
                    if (UIUtils.getString(R.string.register_succeed).equals(jsonObject.get(key))) {
                        SimpleHUD.dismiss();
                        RegisterActivity.this.startActivity(new Intent(RegisterActivity.this, PersonInfo1Activity.class).putExtra("str_password", str_password));
                        RegisterActivity.this.finish();
                    }else{
                        SimpleHUD.dismiss();
                        SimpleHUD.showInfoMessage(RegisterActivity.this,UIUtils.getString(R.string.number_exist));
                        et_phone_number.setText("");
                        et_password.setText("");
                        et_security_code.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SimpleHUD.dismiss();
                    SimpleHUD.showInfoMessage(RegisterActivity.this,UIUtils.getString(R.string.no_network));
                }
            }

            // Parses the reply and fills the code field from the given key. An empty reply shows
            // the no-network message instead.
            private void judgeSecurityCodeByResult(String result, final String key) {
                if(!TextUtils.isEmpty(result)){
                    try {
                        final JSONObject jsonObject=new JSONObject(result);
                        // The field update is posted to mHandler so it runs on the thread that
                        // handler belongs to. A missing key only prints a stack trace and leaves
                        // the field as it was.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    et_security_code.setText(jsonObject.getString(key));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    SimpleHUD.showInfoMessage(RegisterActivity.this,UIUtils.getString(R.string.no_network));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Every transport failure gets the same no-network message, whichever request
                // failed.
                SimpleHUD.showInfoMessage(RegisterActivity.this,UIUtils.getString(R.string.no_network));

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing all pending messages stops queued countdown ticks. Otherwise they would keep
        // updating the button and rescheduling themselves after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A new HttpUtils is created for each call, and the callback receives the result or failure of
     * this one request.
     */
    public  void requestData(HttpMethod httpMethod, String url,RequestParams params,RequestCallBack<String> callBack){

        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(httpMethod,url,params,callBack);
    }

}
