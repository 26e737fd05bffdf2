/*
 * Hosts the four tab fragments in ll_content, swapping them with hide/show transactions and
 * reshaping the title bar for each tab. The mail, icon and triangle buttons go to the login screen
 * when no user is stored, and otherwise to the message centre, a popup or the settings screen. On
 * create it starts LeCloud and, for a stored user whose alias flag is unset, registers a JPush
 * alias through mHandler, retrying after 60 seconds on timeout. Shared-preference flags tie it to
 * other screens: "mark" forces a return to the home tab on resume, and "push1_success" drives the
 * unread-message dot. Back first returns to home, then needs a second press within two seconds to
 * exit.
 */
package com.brasalia.qupingfang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lecloud.common.cde.LeCloud;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.application.BaseApplication;
import com.brasalia.qupingfang.factory.FragmentFactory;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.SelectAddPopupWindow;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.util.List;
import java.util.Set;

/**
 * 程序主页
 *
 */
public class MainActivity extends ActionBarActivity implements	View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
    @ViewInject(R.id.iv_gline)
    private ImageView iv_gline;
	@ViewInject(R.id.bt_home)
	private RadioButton bt_home;
	@ViewInject(R.id.bt_course)
	private RadioButton bt_course;
	@ViewInject(R.id.bt_discover)
	private RadioButton bt_discover;
	@ViewInject(R.id.bt_personal_info)
	private RadioButton bt_personal_info;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	@ViewInject(R.id.ll_parent)
	private LinearLayout ll_parent;
	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;
	@ViewInject(R.id.iv_images_mail)
	private ImageView iv_images_mail;
	@ViewInject(R.id.iv_message_hint1)
	public ImageView iv_message_hint1;
	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;
	@ ViewInject(R.id.iv_triangle)
	private ImageView iv_triangle;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;

	/**
	 * Values 0 to 3 are tab indexes passed to FragmentFactory.createFragment; 4 and 5 mark the
	 * mail and popup clicks, which keep the current fragment.
	 */
	private int position = 0;
	/**
	 * Refreshed from preferences on each mail, icon or triangle click; onCreate uses a local of
	 * the same name instead.
	 */
	private String userID = "";

	SelectAddPopupWindow menuWindow;

	private static final int MSG_SET_ALIAS = 1001;   // jpush别名
	public static final String TAG = "appdev";

	/**
	 * Code 0 stores "alise_success", so later launches skip registration. Code 6002 reposts the
	 * same alias after 1000 * 60 = 60,000 ms. Any other code is only logged and not retried.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.e(TAG, logs);
				SharedPreferencesUtil.saveBoolean("alise_success", true);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 60);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};

	private static final int MESSAGE_CODE = 100;// 消息中心
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	/**
	 * Runs JPush alias registration on the main thread; msg.obj carries the alias string, and no
	 * tags are passed. It also receives the delayed retries from mAliasCallback.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//乐视
		LeCloud.init(getApplicationContext());
		
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		((BaseApplication) getApplication()).addActivity(this);
		ViewUtils.inject(this);
		String userID = SharedPreferencesUtil.getString("userID", "");
		// With no stored user, the "isguide" flag is set to true.
		if (TextUtils.isEmpty(userID)) {
			SharedPreferencesUtil.saveBoolean("isguide", true);
		}
		boolean alias_success = SharedPreferencesUtil.getBoolean("alise_success", false);
		// The alias is a fixed prefix plus the user ID. It is sent only for a stored user and only
		// until a success has been recorded.
		if (!alias_success && !TextUtils.isEmpty(userID)) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, "MYKJUID"+userID));	
		}

		// Only a fresh start adds the home fragment; on recreation the fragment manager restores
		// the fragments it already held.
		if (savedInstanceState == null) {
			switchContent(null, FragmentFactory.createFragment(0));
		}
		initListener();
	}

	// 保存实例数据
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only delegates; no extra state is saved.
		super.onSaveInstanceState(outState);
	}

	// 给按钮添加监听事件
	private void initListener() {
		iv_images_mail.setVisibility(View.VISIBLE);
		iv_icon.setVisibility(View.VISIBLE);
		bt_home.setOnClickListener(this);
		bt_course.setOnClickListener(this);
		bt_discover.setOnClickListener(this);
		bt_personal_info.setOnClickListener(this);
		iv_images_mail.setOnClickListener(this);
		iv_icon.setOnClickListener(this);
		iv_triangle.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean mark = SharedPreferencesUtil.getBoolean("mark", false);
		// The reset runs only when another tab is checked; if home is already checked, "mark" is
		// left true.
		if (mark) {
			if (!bt_home.isChecked()) {
				bt_home.setChecked(true);
				switchContent(getFragment(), FragmentFactory.createFragment(0));
				iv_triangle.setVisibility(View.GONE);
				tv_title_content.setVisibility(View.GONE);
				iv_title_content.setVisibility(View.VISIBLE);
				iv_images_mail.setVisibility(View.VISIBLE);
				iv_icon.setVisibility(View.VISIBLE);
				SharedPreferencesUtil.saveBoolean("mark", false);
			}
		}
		
		// Re-read on every resume so the dot follows any change made while another screen was in
		// front.
		boolean push1_success = SharedPreferencesUtil.getBoolean("push1_success",false);
		if(push1_success){
			iv_message_hint1.setVisibility(View.VISIBLE);
		}else{
			iv_message_hint1.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		boolean push1_success = SharedPreferencesUtil.getBoolean("push1_success",false);
		if(push1_success){
			iv_message_hint1.setVisibility(View.VISIBLE);
		}else{
			iv_message_hint1.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取fragment
	 */
	public List<Fragment> getFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// Every fragment the manager holds is returned, so switchContent hides all of them, not
		// only the visible one.
		return fm.getFragments();
	}

	/*
	 * 切换fragment的方法
	 */
	public void switchContent(List<Fragment> from, Fragment to) {
		// A null list means first display: the target is added or shown without hiding anything.
		if (from == null) {
			FragmentTransaction transaction = this
					.getSupportFragmentManager().beginTransaction();
			// 判断当前的Fragment是否被添加过
			if (!to.isAdded()) {
				transaction.add(R.id.ll_content, to).commit();
			} else {
				transaction.show(to).commit();
			}

		} else {
			if (from != to) {
				FragmentTransaction transaction = this
						.getSupportFragmentManager().beginTransaction();
				// 判断当前的Fragment是否被添加过
				if (!to.isAdded()) {
					// Every held fragment is hidden first and the target is added or shown last in
					// the same transaction, so after commit only the target is visible, even when
					// it was among those hidden.
					for (Fragment frag : from) {
						transaction.hide(frag);
					}
					transaction.add(R.id.ll_content, to).commit();
				} else {
					for (Fragment frag : from) {
						transaction.hide(frag);
					}
					transaction.show(to).commit();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The tab cases only set position and the header; the fragment change happens after the
		// switch.
		switch (v.getId()) {
		case R.id.bt_home:// 主页
			position = 0;
			iv_images_mail.setVisibility(View.VISIBLE);
			boolean push1_success = SharedPreferencesUtil.getBoolean("push1_success",false);
			if(push1_success){
				iv_message_hint1.setVisibility(View.VISIBLE);
			}else{
				iv_message_hint1.setVisibility(View.GONE);
			}
			iv_icon.setVisibility(View.VISIBLE);
			iv_title_content.setVisibility(View.VISIBLE);
			tv_title_content.setVisibility(View.GONE);
			iv_triangle.setVisibility(View.GONE);
			// The triangle is disabled on home and enabled only by the personal tab.
			iv_triangle.setEnabled(false);
			break;
		case R.id.bt_course:// 课程
			position = 1;
			iv_message_hint1.setVisibility(View.GONE);
			iv_images_mail.setVisibility(View.GONE);
			iv_icon.setVisibility(View.GONE);
			iv_title_content.setVisibility(View.GONE);
			tv_title_content.setVisibility(View.VISIBLE);
			iv_triangle.setVisibility(View.GONE);
			tv_title_content.setText(UIUtils.getString(R.string.course_home));
			tv_title_content.setTextSize(20);
			TextPaint tp = tv_title_content.getPaint();
			tp.setFakeBoldText(true);
			break;
		case R.id.bt_discover:// 发现
			position = 2;
			iv_message_hint1.setVisibility(View.GONE);
			iv_title_content.setVisibility(View.GONE);
			tv_title_content.setTextSize(20);
			tv_title_content.setText(UIUtils.getString(R.string.discover));
			tv_title_content.setVisibility(View.VISIBLE);
			iv_triangle.setVisibility(View.GONE);
			break;
		case R.id.bt_personal_info:// 个人
			position = 3;
			iv_message_hint1.setVisibility(View.GONE);
			iv_title_content.setVisibility(View.GONE);
			tv_title_content.setText(UIUtils.getString(R.string.personal_center));
			tv_title_content.setTextSize(20);
			tv_title_content.setVisibility(View.VISIBLE);
			iv_triangle.setEnabled(true);
			iv_triangle.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_images_mail:// 消息中心
			if (NetUtils.isNetworkAvailable(UIUtils.getContext())) {
				userID = SharedPreferencesUtil.getString("userID", "");
				// 判断是否登录过
				if (TextUtils.isEmpty(userID) || "-1".equals(userID)) {
					Intent intent = new Intent(MainActivity.this,LoginActivity.class);
					startActivity(intent);
					return;
				} else {
					Intent intent = new Intent(MainActivity.this,MessageCenterActivity.class);
					// Opened for a result with MESSAGE_CODE; position 4 then keeps the current
					// fragment below.
					startActivityForResult(intent, MESSAGE_CODE);
					position = 4;
				}
			} else {
				// Without network, position keeps its previous value, so the code after the switch
				// re-applies the tab already shown.
				SimpleHUD.showInfoMessage(this,UIUtils.getString(R.string.no_network));
			}
			break;
		case R.id.iv_icon:
			if (NetUtils.isNetworkAvailable(UIUtils.getContext())) {
				userID = SharedPreferencesUtil.getString("userID", "");
				// 判断是否登录过
				if (TextUtils.isEmpty(userID) || "-1".equals(userID)) {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivity(intent);
					return;
				} else {
					// Position 5 keeps the current fragment while the popup is shown.
					position = 5;
					showPopupWindow();
				}
			} else {
				SimpleHUD.showInfoMessage(this,
						UIUtils.getString(R.string.no_network));
			}
			break;
		case R.id.iv_triangle://设置中心
			// Unlike the mail and icon cases there is no network check. A logged-out user also
			// finishes this activity, and there is no early return, so the fragment code below
			// still runs.
			userID = SharedPreferencesUtil.getString("userID", "");
			// 判断是否登录过
			if (TextUtils.isEmpty(userID) || "-1".equals(userID)) {
				Intent intent = new Intent(MainActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(MainActivity.this,SettingCenterActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		// Any non-home position hides the mail and icon buttons.
		if (position != 0) {
			iv_images_mail.setVisibility(View.GONE);
			iv_icon.setVisibility(View.GONE);
		}
		// For 4 and 5 the two buttons hidden just above are shown again. For example, tapping mail
		// on the course tab leaves the course fragment in place with both buttons visible.
		if (position != 4 && position != 5) {
			switchContent(getFragment(),FragmentFactory.createFragment(position));
		}else{
			iv_images_mail.setVisibility(View.VISIBLE);
			iv_icon.setVisibility(View.VISIBLE);
		}

	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Any item in the popup only closes it.
		public void onClick(View v) {
			menuWindow.dismiss();
		}
	};

	private void showPopupWindow() {
		// 实例化SelectAddPopupWindow
		menuWindow = new SelectAddPopupWindow(this, itemsOnClick);
		// 实现弹出窗口显示靠右
		View view = findViewById(R.id.iv_icon);
		// 获得popuwindowmenu的长度
		int xoffInPixels = menuWindow.getWidth() - view.getWidth();
		// 这里的showAsDropDown,需要两个参数，anchor，此处就是指popu会在哪个view的附近显示。
		// xoffInPixels 是指 popu 和 anchor向x轴方向的偏移，负值代表偏左的意思。
		menuWindow.showAsDropDown(view, xoffInPixels , 20);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LeCloud.destory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// From any other tab, back returns to home and restores the home header instead of
			// exiting.
			if (!bt_home.isChecked()) {
				bt_home.setChecked(true);
				switchContent(getFragment(), FragmentFactory.createFragment(0));
				iv_triangle.setVisibility(View.GONE);
				tv_title_content.setVisibility(View.GONE);
				iv_title_content.setVisibility(View.VISIBLE);
				iv_images_mail.setVisibility(View.VISIBLE);
				iv_icon.setVisibility(View.VISIBLE);
			} else {
				// A press at 10,000 ms shows the hint and stores that time. A press at 11,500 ms
				// (1,500 apart) exits. One at 12,500 ms would show the hint again.
				if (System.currentTimeMillis() - exitTime > 2000) {
					UIUtils.showToast(UIUtils.getString(R.string.exit_hint));// 再按一次程序退出
					exitTime = System.currentTimeMillis();
				} else {
					((BaseApplication) getApplication()).onTerminate();
					System.exit(0);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {// 处理menu菜單事件
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true marks the key handled, so the default back action of finishing does not
		// run.
		return true;
	}
}
