/*
 * Shows and edits the signed-in user's profile (nickname, grade, sex, school location and avatar)
 * and posts changes back to the server. onCreate fires the profile request; its callback, or the
 * offline cache read in initUI, feeds RefurbishView, which fills the views. Edits made on other
 * screens or in the photo flow land in the static ConstUtils fields and in imageName, and
 * SaveUserInfo reads them to start the avatar upload and the profile post. Those static fields
 * outlive this activity, so later screens see values left here.
 */
package com.brasalia.qupingfang;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.BackUserinfo;
import com.brasalia.qupingfang.bean.UserInfo;
import com.brasalia.qupingfang.net.RequestVo;
import com.brasalia.qupingfang.parser.BackUserInfoParser;
import com.brasalia.qupingfang.parser.UserInfoParser;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.CityDBUtils;
import com.brasalia.qupingfang.util.ConstUtils;
import com.brasalia.qupingfang.util.ImageUtils;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.ParamsMapUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.util.UploadUtil;
import com.brasalia.qupingfang.view.SimpleHUD;
import com.brasalia.qupingfang.view.TipsToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息展示：从服务器请求数据，无网络时读取本地缓存
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private String tag = "UserInfoActivity";
	/**
	 * HTTP method string passed to getDataServer for the initial profile fetch; user_type plays
	 * the same role for the save request.
	 */
	private String type = "get";
	private BaseActivity.DataCallBack<?> dcb;
	private BaseActivity.DataCallBack<?> user_dcb;
	/**
	 * Request codes 1–3 drive the photo flow: the camera or gallery result leads to the crop
	 * screen, and the crop result sets the avatar.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * File name shared by the camera, gallery and crop steps; it is set before the camera or
	 * gallery opens, and the crop result is read back under the same name.
	 */
	private String imageName = null;
	

	private UserInfo infos;
	private RequestVo vo;
	private String userid;
	/**
	 * Root folder for captured and cropped avatar images; every image path in this class is this
	 * folder plus "/" plus a bare file name.
	 */
	private File FILEPATH_FILE = Environment.getExternalStorageDirectory();

	private RequestVo user_vo;
	private String user_type = "post";

	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;// 标题栏头像
	@ViewInject(R.id.rl_head_picture)
	protected RelativeLayout rl_head_picture;
	@ViewInject(R.id.rl_nickname)
	protected RelativeLayout rl_nickname;
	@ViewInject(R.id.rl_class)
	protected RelativeLayout rl_class;
	@ViewInject(R.id.rl_sex)
	protected RelativeLayout rl_sex;
	@ViewInject(R.id.rl_school_location)
	protected RelativeLayout rl_school_location;
	@ViewInject(R.id.iv_head_picture)
	protected ImageView iv_head_picture;
	@ViewInject(R.id.tv_nickname)
	protected TextView tv_nickname; // 昵称
	@ViewInject(R.id.tv_class)
	protected TextView tv_class;// 年级
	@ViewInject(R.id.tv_school_location)
	protected TextView tv_school_location;// 学校所在地
	@ViewInject(R.id.iv_back)
	protected ImageView iv_back;// 返回键
	/**
	 * Bound to the tv_cancel view id but shown as the save button; onClick's tv_cancel case runs
	 * SaveUserInfo.
	 */
	@ViewInject(R.id.tv_cancel)
	protected TextView tv_save; // 保存
	@ViewInject(R.id.rb_sex)
	protected RadioGroup rb_sex;

	@ViewInject(R.id.rb_nan)
	protected RadioButton rb_nan;
	@ViewInject(R.id.rb_nv)
	protected RadioButton rb_nv;

	@ViewInject(R.id.tv_back_font)
	private TextView tv_back_font; // 标题栏
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content; // 标题栏

	private static TipsToast tipsToast;
	View activity_personal_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading HUD is dismissed by whichever comes first: the profile callback or the
		// background thread below, which waits 5 seconds and posts the dismissal to the UI thread.
		SimpleHUD.showLoadingMessage(UserInfoActivity.this, UIUtils.getString(R.string.tv_loading), true);
		// vo and dcb are only assigned in initRequestVO and initDataCallBack, so those hooks must
		// have run before this line.
		getDataServer(vo, dcb, type);
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				UserInfoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SimpleHUD.dismiss();
					}
				});
			}
		}.start();
		
	}

	@Override
	protected void initUI() {
		// The inflated view must be set and injected before any @ViewInject field is used; the
		// field calls below depend on this order.
		activity_personal_info = LayoutInflater.from(this).inflate(R.layout.activity_personal_info, null);
		setContentView(activity_personal_info);
		ViewUtils.inject(UserInfoActivity.this);
		iv_title_content.setVisibility(View.GONE);
		tv_save.setVisibility(View.VISIBLE);
		tv_title_content.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
		tv_title_content.setText(UIUtils.getString(R.string.personinfo_tv_info));
		tv_back_font.setText(UIUtils.getString(R.string.personinfo_tv_center));
		tv_save.setText(UIUtils.getString(R.string.personinfo_tv_save));

		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true); // 加粗

		tv_back_font.setVisibility(View.VISIBLE);
		tv_back_font.setText(UIUtils.getString(R.string.personinfo_tv_center));

		infos = new UserInfo();
		initListener();
		// Keeps ConstUtils.Sex in step with the radio buttons: rb_nan stores "1" and rb_nv stores
		// "2", the codes the save request sends.
		rb_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				if (checkedId == rb_nan.getId()) {
					ConstUtils.Sex = "1";
				} else if (checkedId == rb_nv.getId()) {
					ConstUtils.Sex = "2";
				}
			}
		});

		// Offline, the profile is rebuilt from JSON cached in SharedPreferences; an empty or
		// missing entry makes Gson return null, and the views are then left as they are.
		if (!NetUtils.checkNetworkAvailable(UIUtils.getContext()) || !NetUtils.hasConnectedNetwork(UIUtils.getContext())) {
			Gson gson = new Gson();
			String str = SharedPreferencesUtil.getString("http://api.lovek12.com/index.php?r=user/user-info", "");
			UserInfo userinfo = gson.fromJson(str, UserInfo.class);
			if (userinfo != null) {
				RefurbishView(userinfo);
			}
		}
	}

	public void initListener() {
		iv_back.setOnClickListener(this);
		rl_head_picture.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_class.setOnClickListener(this);
		rl_school_location.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_back_font.setOnClickListener(this);
	}

	@Override
	protected void initRequestVO() {
		userid = SharedPreferencesUtil.getString("userID", "");
		// An empty stored user ID opens the login screen; the request below is still built with
		// the empty ID.
		if ("".equals(userid)) {
			startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
		}
		vo = new RequestVo("http://api.kidsapp.example/index.php?r=user/user-info", getApplicationContext(), ParamsMapUtils.getUserInfo(
				getApplicationContext(), userid), new UserInfoParser());
	}

	@Override
	protected void initDataCallBack() {
		dcb = new DataCallBack<UserInfo>() {
			@Override
			public void processData(UserInfo obj) {
				SimpleHUD.dismiss();
				// A non-null sex is taken as a sign that the server returned a filled-in profile;
				// otherwise the views come from locally saved grade, province, city and sex.
				if (obj.data.sex != null) {
					infos = obj;
					RefurbishView(infos);
				} else {
					tv_class.setText(SharedPreferencesUtil.getString("grade", ""));
					tv_school_location.setText(SharedPreferencesUtil.getString("province", "") + " "
							+ SharedPreferencesUtil.getString("city", ""));
					String sex = SharedPreferencesUtil.getString("sex", "");
					if (!TextUtils.isEmpty(sex)) {
						// A saved sex of "1" checks rb_nan; any other non-empty value checks
						// rb_nv, and an empty one leaves both unchanged.
						if ("1".equals(sex)) {
							rb_nan.setChecked(true);
						} else {
							rb_nv.setChecked(true);
						}
					}
				}
			}
		};
	}

	/**
	 * For each field the server value comes first and a ConstUtils value second. The sex fallback
	 * calls no listener, and clicking the avatar opens the full-size viewer.
	 */
	private void RefurbishView(UserInfo infos) {
		if (infos.data.nick_name != null) {
			tv_nickname.setText(infos.data.nick_name);
		} else if (ConstUtils.NickName != null) {
			tv_nickname.setText(ConstUtils.NickName);
		}

		String classString = "0";
		// Copies the grade label on screen into ConstUtils.SelectClass so that, when the server
		// grade is null, that label can be mapped back to its digit below.
		ConstUtils.SelectClass = tv_class.getText().toString();
		if (infos.data.grade != null) {
			classString = infos.data.grade;
		} else if (ConstUtils.SelectClass != null) {
			if (ConstUtils.SelectClass.equals(UIUtils.getString(R.string.personinfo_tv_FirstGrade))) {
				classString = "1";
			} else if (ConstUtils.SelectClass.equals(UIUtils.getString(R.string.personinfo_tv_SecondGrade))) {
				classString = "2";
			} else if (ConstUtils.SelectClass.equals(UIUtils.getString(R.string.personinfo_tv_GradeThree))) {
				classString = "3";
			} else if (ConstUtils.SelectClass.equals(UIUtils.getString(R.string.personinfo_tv_FourthGrade))) {
				classString = "4";
			} else if (ConstUtils.SelectClass.equals(UIUtils.getString(R.string.personinfo_tv_FifthGrade))) {
				classString = "5";
			} else if (ConstUtils.SelectClass.equals(UIUtils.getString(R.string.personinfo_tv_SixthGrade))) {
				classString = "6";
			}
		}
		System.out.println("bug:" + Integer.valueOf(classString));
		// classString must be a numeric string, as Integer.valueOf throws on anything else. For
		// example, server grade "4" shows the fourth-grade label, and the default "0" or any value
		// outside 1–6 clears the text.
		switch (Integer.valueOf(classString)) {
		case 1:
			tv_class.setText(UIUtils.getString(R.string.personinfo_tv_FirstGrade));
			break;
		case 2:
			tv_class.setText(UIUtils.getString(R.string.personinfo_tv_SecondGrade));
			break;
		case 3:
			tv_class.setText(UIUtils.getString(R.string.personinfo_tv_GradeThree));
			break;
		case 4:
			tv_class.setText(UIUtils.getString(R.string.personinfo_tv_FourthGrade));
			break;
		case 5:
			tv_class.setText(UIUtils.getString(R.string.personinfo_tv_FifthGrade));
			break;
		case 6:
			tv_class.setText(UIUtils.getString(R.string.personinfo_tv_SixthGrade));
			break;
		default:
			tv_class.setText("");
			break;
		}

		String sexString = "";
		if (infos.data.sex != null) {
			sexString = infos.data.sex;
		} else if (ConstUtils.Sex != null) {
			sexString = ConstUtils.Sex;
		}
		// A sex of neither "1" nor "2", including the empty default, leaves the radio buttons as
		// they are.
		if (sexString.equals("1")) {
			rb_nan.setChecked(true);
		} else if (sexString.equals("2")) {
			rb_nv.setChecked(true);
		}
		// A locally cropped photo takes precedence over the server avatar, which is loaded through
		// xUtils BitmapUtils with the server host prefixed to the relative avatar_url.
		if (ConstUtils.photoPath != null) {
			iv_head_picture.setImageBitmap(getBackImageBitmap(ConstUtils.photoPath));
		} else if (infos.data.avatar_url != null) {
			BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(UIUtils.getContext());
			bitmapUtils.display(iv_head_picture, "http://api.kidsapp.example" + infos.data.avatar_url);
		}
		// Offline, the avatar is displayed from the path stored under "cutt_net_photo", which
		// replaces whatever the lines above set.
		if (!NetUtils.checkNetworkAvailable(UIUtils.getContext()) || !NetUtils.hasConnectedNetwork(UIUtils.getContext())) {
			ImageUtils.display(iv_head_picture, SharedPreferencesUtil.getString("cutt_net_photo", ""), UIUtils.getContext());
		}
		// Both ids are needed for the lookup; the first two entries of the result are shown as
		// province then city, separated by two spaces.
		if (infos.data.province_id != null && infos.data.city_id != null) {
			List<String> cityArrayList = CityDBUtils.findCityByID(infos.data.province_id, infos.data.city_id);
			if (cityArrayList != null) {
				tv_school_location.setText(cityArrayList.get(0) + "  " + cityArrayList.get(1));
			}
		} else {
			tv_school_location.setText("");
		}
		iv_head_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UserInfoActivity.this, SpaceImageDetailActivity.class);
				// The viewer gets either a local file name or a server path under different extra
				// keys, plus the thumbnail's screen position and size;
				// overridePendingTransition(0, 0) turns off the default activity animation.
				if (ConstUtils.photoPath != null) {
					intent.putExtra("Loaclimages", ConstUtils.photoPath);
				} else if (infos.data.avatar_url != null) {
					intent.putExtra("Netimages", infos.data.avatar_url);
				}
				int[] location = new int[2];
				iv_head_picture.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", iv_head_picture.getWidth());
				intent.putExtra("height", iv_head_picture.getHeight());
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// rl_sex has a click listener but no case here, so it falls to default; sex changes go
		// through the radio group instead.
		switch (v.getId()) {
		case R.id.rl_head_picture:
			showDialog();
			break;
		case R.id.iv_back:
		case R.id.tv_back_font:
			finish();
			break;
		case R.id.rl_nickname:
			Intent intent = new Intent(UIUtils.getContext(), SettingNickNnameActivity.class);
			// Request codes 200 and 400 are handled in onActivityResult. The city screen's choice
			// for 500 has no case there and is shown in onRestart from ConstUtils.Location.
			startActivityForResult(intent, 200);
			break;
		case R.id.rl_class:
			startActivityForResult(new Intent(UIUtils.getContext(), SelectClassActivty.class), 400);
			break;
		case R.id.rl_school_location:
			startActivityForResult(new Intent(UIUtils.getContext(), CityActivity.class), 500);
			break;
		case R.id.tv_cancel:
			SaveUserInfo();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void SaveUserInfo() {
		// 上传服务器的参数
		if (tv_nickname.getText() != null && infos.data != null) {
			// The nickname shown on screen is copied into the loaded profile.
			infos.data.nick_name = (String) tv_nickname.getText();
		}
		if (ConstUtils.SelectClass != null) {
			// Maps a Chinese grade label back to its digit code. For example, "三年级" becomes "3";
			// values that are already digits or match no label stay unchanged.
			switch (ConstUtils.SelectClass.toString()) {
			case "一年级":
				ConstUtils.SelectClass = "1";
				break;
			case "二年级":
				ConstUtils.SelectClass = "2";
				break;
			case "三年级":
				ConstUtils.SelectClass = "3";
				break;
			case "四年级":
				ConstUtils.SelectClass = "4";
				break;
			case "五年级":
				ConstUtils.SelectClass = "5";
				break;
			case "六年级":
				ConstUtils.SelectClass = "6";
				break;
			}
		}
		// Province and city ids passed in the launching intent replace the loaded ones.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			infos.data.province_id = bundle.getString("province_id");
			infos.data.city_id = bundle.getString("city_id");
		}
		// The avatar upload is started before the profile post; the two requests are built
		// separately.
		UpLoadHead();// 调用上传照片的方法
		PostUserInfo(); // 上传服务器
	}

	// ConstUtils 为上传服务器的参数
	private void PostUserInfo() {
		// Each null ConstUtils field is filled from the loaded profile, so the post resends the
		// server's value for any field the user did not edit.
		if (ConstUtils.NickName == null && infos.data != null) {
			ConstUtils.NickName = infos.data.nick_name;
		}
		if (ConstUtils.Sex == null && infos.data != null) {
			ConstUtils.Sex = infos.data.sex;
		}
		if (ConstUtils.SelectClass == null && infos.data != null) {
			ConstUtils.SelectClass = infos.data.grade;
		}
		// Location indexes 1 and 3 carry the province and city ids that are posted; indexes 0 and
		// 2 hold the names shown in onRestart.
		if (ConstUtils.Location[1] == null && infos.data != null) {
			ConstUtils.Location[1] = infos.data.province_id;
		}
		if (ConstUtils.Location[3] == null && infos.data != null) {
			ConstUtils.Location[3] = infos.data.city_id;
		}
		userid = SharedPreferencesUtil.getString("userID", "");
		if ("".equals(userid)) {
			startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
		}
		user_vo = new RequestVo("http://api.kidsapp.example/index.php?r=user/user-info", getApplicationContext(), ParamsMapUtils.getUserPostInfo(
				getApplicationContext(), userid, ConstUtils.NickName, ConstUtils.SelectClass, ConstUtils.Location[1], ConstUtils.Location[3], ConstUtils.Sex), new BackUserInfoParser());
		user_dcb = new DataCallBack<BackUserinfo>() {
			@Override
			public void processData(BackUserinfo obj) {
				if (obj != null) {
					// Success needs both status "1" and a note equal to the localized
					// upload-succeeded string; a null response shows no message.
					if ("1".equals(obj.status) && UIUtils.getString(R.string.personinfo_tv_uploadSucceed).equals(obj.note)) {
						SimpleHUD.showSuccessMessage(UserInfoActivity.this, UIUtils.getString(R.string.personinfo_tv_SaveSucceed));
					} else {
						SimpleHUD.showErrorMessage(UserInfoActivity.this, UIUtils.getString(R.string.personinfo_tv_SaveFailure));
					}
				}
			}
		};
		// The nickname is stored locally before the server has answered, whether or not the save
		// later succeeds.
		SharedPreferencesUtil.saveString("User_Name", ConstUtils.NickName); // 记录用户昵称
		getDataServer(user_vo, user_dcb, user_type);
	}

	private void UpLoadHead() {
		// Only runs after a crop has set ConstUtils.photoPath; the file is read from the storage
		// root under that name.
		if (ConstUtils.photoPath != null) {
			UploadUtil upload = UploadUtil.getInstance();
			final String RequestURL = "http://api.kidsapp.example/index.php?r=user/upload-avatar";
			Map<String, String> param = new HashMap<String, String>();
			userid = SharedPreferencesUtil.getString("userID", "");
			if ("".equals(userid)) {
				startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
			}
			param.put("user_id", userid);
			final String imagePath = FILEPATH_FILE + "/" + ConstUtils.photoPath;
			// Multipart form field name under which the image is sent, with user_id as an extra
			// form parameter and a 5000 ms connect timeout.
			String fileKey = "UserInfo[avatar]";
			upload.setConnectTimeout(5000);
			upload.uploadFile(imagePath, fileKey, RequestURL, param);
			// The listener only logs sizes and the server message; the UI shows nothing for the
			// upload result.
			upload.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
				@Override
				public void onUploadProcess(int uploadSize) {
					System.out.println("uploadSize:" + uploadSize);
				}

				@Override
				public void onUploadDone(int responseCode, String message) {
					System.out.println("message:" + message);
				}

				@Override
				public void initUpload(int fileSize) {
					System.out.println("fileSize:" + fileSize);
				}
			});
		}
	}

	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(UserInfoActivity.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); 
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// Setting y to the screen height, with full width and wrap-content height, places the
		// dialog at the bottom of the screen as a sheet.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = WindowManager.LayoutParams.FILL_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		Button btn_photo = (Button) view.findViewById(R.id.btn_photo);
		Button btn_phone_select = (Button) view.findViewById(R.id.btn_phone_select);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		// Each choice dismisses the dialog before starting the camera or the gallery.
		btn_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				TakePhoto();
			}
		});
		btn_phone_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				PhoneSelectPhoto();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	@SuppressLint("SdCardPath")
	private void TakePhoto() {
		if (!FILEPATH_FILE.exists()) {
			FILEPATH_FILE.mkdirs();
		}
		// The camera writes its full-size image straight to this file, which the request-code-1
		// result then passes to the crop screen.
		imageName = getNowTime() + ".png";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FILEPATH_FILE, imageName)));
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}

	/* 用当前时间给取得的图片命名 */
	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		// Month, day, hour, minute, second and millisecond fields, so two photos taken in the same
		// second get different names.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}

	private void PhoneSelectPhoto() {
		getNowTime();
		// The name is chosen before the gallery opens because the crop step writes its output
		// under imageName.
		imageName = getNowTime() + ".png";
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	@Override // 修改地址时，重新刷新界面
	protected void onRestart() {
		// Fires when returning from another screen, such as the city picker, and shows the chosen
		// province and city names if both are set.
		if (ConstUtils.Location[0] != null && ConstUtils.Location[2] != null) {
			tv_school_location.setText(ConstUtils.Location[0] + "  " + ConstUtils.Location[2]);
		}
		super.onRestart();
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent picdata) {
		// Only RESULT_OK results are handled; a cancelled camera, gallery or crop changes nothing.
		// super is called in every case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:// 拍照
				startPhotoZoom(Uri.fromFile(new File(FILEPATH_FILE, imageName)), 150);
				break;

			case PHOTO_REQUEST_GALLERY:// 相册选取
				if (picdata != null) {
					startPhotoZoom(picdata.getData(), 150);
				}
				break;

			case PHOTO_REQUEST_CUT:
				// Recording the cropped file name in ConstUtils.photoPath makes RefurbishView, the
				// avatar viewer and UpLoadHead use the local file.
				SharedPreferencesUtil.saveString("ImageName_Url", imageName);
				ConstUtils.photoPath = imageName;
				iv_head_picture.setImageBitmap(getBackImageBitmap(imageName));
				break;

			case 200:
				// 设置昵称
				ConstUtils.NickName = picdata.getExtras().getString("NickName");
				tv_nickname.setText(ConstUtils.NickName);
				break;

			case 400:
				// 年级
				ConstUtils.SelectClass = picdata.getExtras().getString("SelectClass");
				tv_class.setText(ConstUtils.SelectClass);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, picdata);
	}

	public Bitmap getBackImageBitmap(String imagename) {
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
		// the ImageView is then cleared.
		return BitmapFactory.decodeFile(FILEPATH_FILE + "/" + imagename);
	}

	@SuppressLint("SdCardPath")
	private void startPhotoZoom(Uri uri, int size) {
		// Asks the system crop activity for a square crop of size×size pixels (150×150 from the
		// callers), saved as PNG to imageName instead of returned in the intent, since return-data
		// is false.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FILEPATH_FILE, imageName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
}
