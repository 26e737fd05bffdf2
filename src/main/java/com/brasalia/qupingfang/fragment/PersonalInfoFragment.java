/*
 * Shows the signed-in user's avatar and nickname above a column of menu rows that open account
 * screens. The header can be filled from three sources: a locally saved image file and name, a
 * fresh user-info request to the server, or the avatar URL and nickname cached from the last
 * successful request when there is no network. initView must run before initData and the lifecycle
 * callbacks, because they all use the views it looks up. Every menu tap first checks the stored
 * user ID and sends logged-out users to the login screen.
 */
package com.brasalia.qupingfang.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brasalia.qupingfang.BuyRecordActivity;
import com.brasalia.qupingfang.DownloadDetailActivity;
import com.brasalia.qupingfang.LoginActivity;
import com.brasalia.qupingfang.MyCollectActivity;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.UserInfoActivity;
import com.brasalia.qupingfang.VipMemberActivity;
import com.brasalia.qupingfang.WatchNotesActivity;
import com.brasalia.qupingfang.base.BaseFragment;
import com.brasalia.qupingfang.bean.UserInfo;
import com.brasalia.qupingfang.util.ImageUtils;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.CircularImage;
import com.brasalia.qupingfang.view.SettingClickView;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.io.File;

/**
 * 个人信息界面  
 */
public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener {

	private CircularImage iv_photo;
	private TextView tv_name;
	private SettingClickView scv_vip;
	private SettingClickView scv_gkjl;
	private SettingClickView scv_wdsc;
	private SettingClickView scv_yhc;
	private SettingClickView scv_wdls;
	private SettingClickView scv_setting;
	private SettingClickView scv_gmjl;
	private SettingClickView scv_zhcz;
	/**
	 * Set only by processData from the last parsed user-info response; it stays null until one
	 * arrives, and the VIP row passes it on as is.
	 */
	private UserInfo userinfo;
	private SharedPreferences sp;
	private ScrollView sc_person_info;

	/**
	 * The root of external storage, read once when the fragment object is built;
	 * getBackImageBitmap resolves saved image names against it.
	 */
	private File FILEPATH_FILE = Environment.getExternalStorageDirectory();
	@Override
	public View initView() { 

		View view = UIUtils.inflate(R.layout.fragment_person_info);

		iv_photo = (CircularImage) view.findViewById(R.id.iv_photo);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		scv_vip = (SettingClickView) view.findViewById(R.id.scv_vip);
		scv_gkjl = (SettingClickView) view.findViewById(R.id.scv_gkjl);
		scv_wdsc = (SettingClickView) view.findViewById(R.id.scv_wdsc);
		scv_yhc = (SettingClickView) view.findViewById(R.id.scv_yhc);
		scv_gmjl = (SettingClickView) view.findViewById(R.id.scv_gmjl);
		scv_wdls = (SettingClickView) view.findViewById(R.id.scv_wdls);
		scv_setting = (SettingClickView) view.findViewById(R.id.scv_setting);
		scv_zhcz=(SettingClickView)view.findViewById(R.id.scv_zhcz);
		sc_person_info = (ScrollView) view.findViewById(R.id.sc_person_info);
		sc_person_info.setVerticalScrollBarEnabled(false);//禁止滚动条
		// These three rows are hidden right after inflation, so they stay out of view even though
		// initData still sets their text and icons.
		scv_vip.setVisibility(View.GONE);
		scv_gmjl.setVisibility(View.GONE);
		scv_zhcz.setVisibility(View.GONE);
		return view;
	}
	/**
	 * 根据名字  获取本地图片
	 * @param imagename
	 */
	public Bitmap getBackImageBitmap(String imagename) {
		
		// Builds root + "/" + name, so root R and name a.png give R/a.png;
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
		// which leaves the image view empty.
		return BitmapFactory.decodeFile(FILEPATH_FILE +"/"+ imagename);
	}

	@Override
	public void initData() {
		// The local profile is used only when both the saved image name and the user name are
		// non-empty; otherwise the header keeps what it already shows.
		if (!"".equals(SharedPreferencesUtil.getString("ImageName_Url", ""))&& !"".equals(SharedPreferencesUtil.getString("User_Name",""))) {
			iv_photo.setImageBitmap(getBackImageBitmap(SharedPreferencesUtil
					.getString("ImageName_Url", "")));
			tv_name.setText(SharedPreferencesUtil.getString("User_Name", ""));
			iv_photo.invalidate();
			tv_name.invalidate();
		}
		
		scv_zhcz.setContent("账号充值");
		scv_zhcz.setIcon(UIUtils.getContext().getResources()
				.getDrawable(R.drawable.iv_vip_center));
		
		scv_vip.setContent(UIUtils.getString(R.string.personcenter_tv_vip));
		scv_vip.setIcon(UIUtils.getContext().getResources()
				.getDrawable(R.drawable.iv_vip));
		scv_gkjl.setContent(UIUtils.getString(R.string.personcenter_tv_watch));
		scv_gkjl.setIcon(UIUtils.getContext().getResources()
				.getDrawable(R.drawable.icon_guankanjilu));
		scv_wdsc.setContent(UIUtils.getString(R.string.personcenter_tv_mycollect));
		scv_wdsc.setIcon(UIUtils.getContext().getResources()
				.getDrawable(R.drawable.icon_soucang));
		scv_yhc.setContent(UIUtils.getString(R.string.personcenter_tv_mycache));
		scv_yhc.setIcon(UIUtils.getContext().getResources()
				.getDrawable(R.drawable.icon_huancun));
		scv_gmjl.setContent(UIUtils.getString(R.string.personcenter_tv_mybuyrecord));
		scv_gmjl.setIcon(UIUtils.getContext().getResources()
				.getDrawable(R.drawable.shoping));
		scv_wdls.setContent(UIUtils.getString(R.string.personcenter_tv_myrecite));
		scv_wdls.setIcon(UIUtils.getContext().getResources()
				.getDrawable(R.drawable.my_luyin));
		scv_setting.setContent(UIUtils.getString(R.string.personcenter_tv_mysetting));
		scv_setting.setIcon(UIUtils.getContext().getResources()
				.getDrawable(R.drawable.icon_genrenshezhi));
		InitListener();
	}

	@Override
	public void onResume() {

			// Same local-profile test as initData; only when it fails and a network is available
			// is the profile fetched, so no request is made while a complete local profile exists.
			if (!"".equals(SharedPreferencesUtil.getString("ImageName_Url", ""))&& !"".equals(SharedPreferencesUtil.getString("User_Name",""))) {
				iv_photo.setImageBitmap(getBackImageBitmap(SharedPreferencesUtil
						.getString("ImageName_Url", "")));
				tv_name.setText(SharedPreferencesUtil.getString("User_Name", ""));
				iv_photo.invalidate();
				tv_name.invalidate();
				}else if (NetUtils.checkNetworkAvailable(UIUtils.getContext())){
					// url is assigned but not declared in this class, so it comes from the base
					// class; getData appends it as the query to the API address.
					url = "r=user/user-info";
					getData(url, true);
				}
			
			// 无网络时显示上次从网络获取的头像和昵称
			if(!(NetUtils.checkNetworkAvailable(UIUtils.getContext()))||!(NetUtils.hasConnectedNetwork(UIUtils.getContext()))){
				
				// Runs whenever either network check fails, including right after the local
				// profile was shown above, so the photo and name cached by processData replace the
				// local ones; both keys stay empty until one fetch has succeeded.
				ImageUtils.display(iv_photo,SharedPreferencesUtil.getString("cutt_net_photo", ""), UIUtils.getContext());
				tv_name.setText(SharedPreferencesUtil.getString("cutt_net_name", ""));
			}
			
		super.onResume();
	}

	private void getData(String url, boolean refresh) {
		
		// A user ID that is empty or "-1" counts as logged out; every branch of onClick repeats
		// the same test.
		String userID = SharedPreferencesUtil.getString("userID", "");
		if (!TextUtils.isEmpty(userID) && !"-1".equals(userID)) {
			// A GET to the given route with user_id appended, so url "r=user/user-info" and ID 42
			// give ...index.php?r=user/user-info&user_id=42; the body goes to processData, and a
			// failure shows the timeout message.
			requestData(HttpRequest.HttpMethod.GET, "http://api.edu-app.example/index.php?" + url + "&user_id="
					+ userID, null, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					processData(responseInfo.result, refresh);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					SimpleHUD.showInfoMessage(getActivity(),
							UIUtils.getString(R.string.request_overtime));
				}
			});
		}else
			tv_name.setText(UIUtils.getString(R.string.personcenter_tv_notlogin));
	}

	private void processData(String result, boolean refresh) {

		if (!TextUtils.isEmpty(result)) {
			// Only bodies that begin exactly with {"status are parsed; any other text, including a
			// body with leading whitespace, leaves the header unchanged.
			if (result.startsWith("{\"status")) {
				Gson gson = new Gson();
				userinfo = gson.fromJson(result, UserInfo.class);
				if (userinfo == null) {
					return;
				}
				// A present avatar path gets the API host as a prefix, is displayed, and is cached
				// under cutt_net_photo for the offline branch of onResume. A null path sets the
				// logged-out placeholder as the background instead.
				if (userinfo.data.avatar_url != null) {
					// 头像不为空时,显示
					ImageUtils.display(iv_photo, "http://api.edu-app.example"
							+ userinfo.data.avatar_url, UIUtils.getContext());
					SharedPreferencesUtil.saveString("cutt_net_photo", "http://api.edu-app.example"
							+ userinfo.data.avatar_url);
				} else {
					iv_photo.setBackgroundResource(R.drawable.touxiang_weidenglu);
				}
				// The nickname is cached under cutt_net_name for offline display in onResume
				// before it is shown.
				SharedPreferencesUtil.saveString("cutt_net_name", userinfo.data.nick_name);
				tv_name.setText(userinfo.data.nick_name);
				iv_photo.invalidate();//调用UI线程来绘制
				tv_name.invalidate();
			}
		}
	}

	@Override
	public void onPause() {
		// Reapplies the locally saved image and name before pausing, under the same both-non-empty
		// rule as initData and onResume.
		if (!"".equals(SharedPreferencesUtil.getString("ImageName_Url", ""))&& !"".equals(SharedPreferencesUtil.getString("User_Name",""))) {
			iv_photo.setImageBitmap(getBackImageBitmap(SharedPreferencesUtil
					.getString("ImageName_Url", "")));
			tv_name.setText(SharedPreferencesUtil.getString("User_Name", ""));
			iv_photo.invalidate();
			tv_name.invalidate();
		}
		super.onPause();
	}


	/**
	 * This screen processes no handler messages.
	 */
	@Override
	protected void initHandler(Message msg) {

	}

	/**
	 * Registers this fragment as the shared click handler, and onClick tells the views apart by
	 * ID; the recharge row gets no listener here.
	 */
	public void InitListener() {
		
		scv_vip.setOnClickListener(this);
		scv_gkjl.setOnClickListener(this);
		scv_wdsc.setOnClickListener(this);
		scv_yhc.setOnClickListener(this);
		scv_wdls.setOnClickListener(this);
		scv_setting.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		scv_gmjl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Each case repeats the logged-in test on the stored user ID and opens the login screen
		// when it fails; only the destination and the extras differ.
		switch (v.getId()) {
		case R.id.iv_photo:
			String userID = SharedPreferencesUtil.getString("userID", "");
			if (!TextUtils.isEmpty(userID) && !"-1".equals(userID)) {
 
				this.getActivity().startActivity(
						new Intent(UIUtils.getContext(),
								UserInfoActivity.class));
			} else {
				startActivity(new Intent(UIUtils.getContext(),
						LoginActivity.class));
			}
			break;
		case R.id.scv_vip:
			String userID1 = SharedPreferencesUtil.getString("userID", "");
			if (!TextUtils.isEmpty(userID1) && !"-1".equals(userID1)) {
				Intent intent = new Intent(UIUtils.getContext(),
						VipMemberActivity.class);
				Bundle bundle = new Bundle();
				// Passes the userinfo last parsed by processData, which is null if no user-info
				// response has been parsed yet.
				bundle.putSerializable("userinfo", userinfo);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				startActivity(new Intent(UIUtils.getContext(),
						LoginActivity.class));
			}
			break;
		case R.id.scv_gmjl:
			String userID2 = SharedPreferencesUtil.getString("userID", "");
			if (!TextUtils.isEmpty(userID2) && !"-1".equals(userID2)) {
 
				this.getActivity().startActivity(
						new Intent(UIUtils.getContext(),
								BuyRecordActivity.class));
			} else {
				startActivity(new Intent(UIUtils.getContext(),
						LoginActivity.class));
			}
			break;
		case R.id.scv_gkjl:
			String userID3 = SharedPreferencesUtil.getString("userID", "");
			if (!TextUtils.isEmpty(userID3) && !"-1".equals(userID3)) {

				this.getActivity().startActivity(
						new Intent(UIUtils.getContext(),
								WatchNotesActivity.class));
			} else {
				startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
			}
			break;
		case R.id.scv_wdsc:
			String userID4 = SharedPreferencesUtil.getString("userID", "");
			if (!TextUtils.isEmpty(userID4) && !"-1".equals(userID4)) {
				this.getActivity().startActivity(
						new Intent(UIUtils.getContext(),
								MyCollectActivity.class));
			} else {
				startActivity(new Intent(UIUtils.getContext(),
						LoginActivity.class));
			}
			break;
		case R.id.scv_yhc:
			String userID5 = SharedPreferencesUtil.getString("userID", "");
			if (!TextUtils.isEmpty(userID5) && !"-1".equals(userID5)) {
				// Resets the uu and vu preferences to empty on every visit, before the download
				// screen starts.
				SharedPreferencesUtil.saveString("uu", "");
				SharedPreferencesUtil.saveString("vu", "");
				startActivity(new Intent(UIUtils.getContext(),
						DownloadDetailActivity.class));
			} else {
				startActivity(new Intent(UIUtils.getContext(),
						LoginActivity.class));
			}
			break;
		case R.id.scv_wdls:
			String userID6 = SharedPreferencesUtil.getString("userID", "");
			if (!TextUtils.isEmpty(userID6) && !"-1".equals(userID6)) {
				this.getActivity().startActivity(
						new Intent(UIUtils.getContext(), MyRecordFragment.class));
			} else {
				startActivity(new Intent(UIUtils.getContext(),
						LoginActivity.class));
			}
			break;
		case R.id.scv_setting:
			String userID7 = SharedPreferencesUtil.getString("userID", "");
			if (!TextUtils.isEmpty(userID7) && !"-1".equals(userID7)) {
				
				// The settings row opens the same user-info screen as the avatar.
				this.getActivity().startActivity(
						new Intent(UIUtils.getContext(),UserInfoActivity.class));
			} else {
				startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
			}
			break;
		}
	}

}
