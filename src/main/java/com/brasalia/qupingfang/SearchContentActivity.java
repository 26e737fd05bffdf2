/*
 * Runs a search screen. On start it loads a default list of suggested resources, and each
 * non-empty change to the search box sends a keyword request. That response either fills a video
 * result list or, when its note is "-1", triggers a second request for recommended content shown
 * in its own panel. Three frame layouts (default, results, no-match) are toggled so that one is
 * visible after each successful response or when the box is emptied. Voice dictation through the
 * iFlytek SDK writes recognized text into the same box, which re-enters the keyword path through
 * the text watcher, and tapping a video or recommendation opens VODActivity with that item's
 * fields as extras.
 */
package com.brasalia.qupingfang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.adapter.RecommendContentAdapter;
import com.brasalia.qupingfang.adapter.SearchContentAdapter;
import com.brasalia.qupingfang.adapter.SearchDataVideoAdapter;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.RecommendContent;
import com.brasalia.qupingfang.bean.SearchRecommend;
import com.brasalia.qupingfang.net.RequestVo;
import com.brasalia.qupingfang.parser.RecommendContentParser;
import com.brasalia.qupingfang.parser.SearchContentParser;
import com.brasalia.qupingfang.util.ApkInstaller;
import com.brasalia.qupingfang.util.JsonParser;
import com.brasalia.qupingfang.util.ParamsMapUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchContentActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.edt_search_name)
	protected EditText edt_search_name;
	@ViewInject(R.id.tv_Search)
	protected TextView tv_Search;
	@ViewInject(R.id.ivDeleteText)
	protected ImageView ivDeleteText;
	@ViewInject(R.id.iv_speech)
	protected ImageView iv_speech;
	@ViewInject(R.id.lv_search_default)
	protected ListView lv_search_default;// 搜索默认内容列表
	@ViewInject(R.id.fl_search_default)
	protected FrameLayout fl_search_default;// 热门搜索关键字
	@ViewInject(R.id.fl_search_info)
	protected FrameLayout fl_search_info;//搜索到信息
	@ViewInject(R.id.iv_search_icon)
	protected ImageView iv_search_icon;
	@ViewInject(R.id.lv_search_video)
	protected ListView lv_search_video;
	@ViewInject(R.id.tv_video)
	protected TextView tv_video;
	@ViewInject(R.id.tv_recommend)
	protected TextView tv_recommend;
	@ViewInject(R.id.rl_video_more)
	protected RelativeLayout rl_video_more;
	@ViewInject(R.id.rl_search_video)
	protected RelativeLayout rl_search_video;
	@ViewInject(R.id.fl_search_notall)
	protected FrameLayout fl_search_notall;
	@ViewInject(R.id.lv_search_notall)
	protected ListView lv_search_notall;

	/**
	 * Request and callback for the default suggestion list; they are assigned in initRequestVO and
	 * initDataCallBack and sent only from onCreate.
	 */
	private RequestVo vo;
	private DataCallBack<?> dcb;
	private SearchContentAdapter adapter;

	private SearchDataVideoAdapter adapter_video;
	private RequestVo vo_search;
	private DataCallBack<?> dcb_search;
	private RequestVo vo_recommend;
	private DataCallBack<?> dcb_recommend;
	/**
	 * Holds the latest default-list response; the default list's item click reads titles from it
	 * by position, matching the adapter built from the same list.
	 */
	private SearchRecommend searchrecommend;
	private SearchRecommend search_video;
	private RecommendContentAdapter recommendadapter;

	private SpeechRecognizer mIat;// 语音听写对象
	private RecognizerDialog mIatDialog;// 语音听写UI
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	/**
	 * One Toast reused by showTip, so a new tip replaces the text of the previous one instead of
	 * queuing another.
	 */
	private Toast mToast;
	private String mEngineType = "cloud";
	/**
	 * Return code of startListening; zero means listening began, and any other value is appended
	 * to the failure text shown to the user.
	 */
	private int ret = 0;
	private SharedPreferences mSharedPreferences;

	ApkInstaller mInstaller;// 语音+安装助手类
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SimpleHUD.showLoadingMessage(this,
				UIUtils.getString(R.string.loading), true);
		// vo and dcb are only assigned in initRequestVO and initDataCallBack, so those must have
		// run before this line or null is handed to getDataServer; the HUD shown above is
		// dismissed by dcb.
		getDataServer(vo, dcb, type);

	}

	/**
	 * Request method passed to getDataServer; as a field initializer it is already set when
	 * onCreate runs, even though it is declared below it.
	 */
	private String type = "get";

	@Override
	protected void initUI() {

		setContentView(R.layout.activity_searchcontent);
		// 属性注入框架初始化
		ViewUtils.inject(this);
		// 讯飞语音初始化
		SpeechUtility.createUtility(getApplicationContext(),
				"appid=" + "YOUR_APP_ID");
		// 初始化识别对象
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// 初始化听写Dialog
		mIatDialog = new RecognizerDialog(this, mInitListener);
		mInstaller = new ApkInstaller(this);
		// Dictation settings (dialog on or off, language, endpoint timeouts, punctuation) are read
		// from this file in the mic click handler and in setParam.
		mSharedPreferences = getSharedPreferences(
				"com.iflytek.setting",
				MODE_PRIVATE);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		tv_Search.setOnClickListener(this);
		ivDeleteText.setOnClickListener(this);

		lv_search_default.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				// searchrecommend is set by dcb before this adapter exists, so a row can only be
				// tapped once it is non-null, and the position indexes the same list the adapter
				// shows.
				String keyword = searchrecommend.data.resource.obj.get(position).title
						.toString();
				edt_search_name.setText(keyword);
				SearchData(keyword);
				InputMethodManager  inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(edt_search_name.getWindowToken(), 0);
				// Moves the caret to the end of the inserted keyword.
				Editable etext = edt_search_name.getText();
				int size = etext.length();
				Selection.setSelection(etext, size);
			}
		});

		// search_video is replaced by each search response. position matches its list because
		// adapter_video is built from the same object.
		lv_search_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each extra is read from the tapped entry of search_video; resourceID is also
				// stored in preferences.
				Intent intent = new Intent(UIUtils.getContext(), VODActivity.class);
				intent.putExtra("uu", "YOUR_LETV_UU");
				intent.putExtra("vu",
						search_video.data.resource.obj.get(position).letv_id);
				intent.putExtra("resourceID",
						search_video.data.resource.obj.get(position).id);
				SharedPreferencesUtil
						.saveString(
								"resourceID",
								search_video.data.resource.obj.get(position).id);
				intent.putExtra("descp",
						search_video.data.resource.obj.get(position).descp);
				intent.putExtra("title",
						search_video.data.resource.obj.get(position).title);
				intent.putExtra("grade",
						search_video.data.resource.obj.get(position).grade);
				intent.putExtra("avg_score",
						search_video.data.resource.obj.get(position).avg_score);
				intent.putExtra("image_url",
						search_video.data.resource.obj.get(position).img_url);
				startActivity(intent);
			}
		});

		edt_search_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Emptying the box restores the default suggestions panel and the mic button; any
				// non-empty change fires a new keyword request, so typing a word sends one request
				// per edit.
				if (s.length() == 0) {

					ivDeleteText.setVisibility(View.GONE);
					iv_speech.setVisibility(View.VISIBLE);
					iv_search_icon.setImageResource(R.drawable.icon_search);
					fl_search_default.setVisibility(View.VISIBLE);
					fl_search_info.setVisibility(View.GONE);
					fl_search_notall.setVisibility(View.GONE);
				} else {
					iv_speech.setVisibility(View.GONE);
					String keyword = edt_search_name.getText().toString();
					SearchData(keyword);
					ivDeleteText.setVisibility(View.VISIBLE);
					iv_search_icon.setImageResource(R.drawable.green_search);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Repeats the icon and panel toggling of onTextChanged but leaves the mic button
				// alone and sends no request.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
					iv_search_icon.setImageResource(R.drawable.icon_search);
					fl_search_default.setVisibility(View.VISIBLE);
					fl_search_info.setVisibility(View.GONE);
					fl_search_notall.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
					iv_search_icon.setImageResource(R.drawable.green_search);

				}
			}
		});
		iv_speech.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 设置参数
				mEngineType = "cloud";
				// 新的听写：清掉上一次的结果
				mIatResults.clear();
				// setParam must run before the dialog or startListening so the recognizer uses the
				// current language and endpoint settings.
				setParam();
				// Defaults to showing the SDK dialog when the preference was never saved; both
				// paths deliver text to printResult.
				boolean isShowDialog = mSharedPreferences.getBoolean(
						getString(R.string.pref_key_iat_show), true);
				if (isShowDialog) {
					// 显示听写对话框
					mIatDialog.setListener(mRecognizerDialogListener);
					mIatDialog.show();
					showTip(getString(R.string.text_begin));
				} else {
					// 不显示听写对话框
					ret = mIat.startListening(mRecognizerListener);
					if (ret != 0) {
						showTip(UIUtils
								.getString(R.string.listen_write_failure)
								+ ret);
					} else {
						showTip(getString(R.string.text_begin));
					}
				}
			}
		});

	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// A non-zero code means the SDK failed to initialise, and the code is appended to the
			// tip.
			if (code != 0) {
				showTip(UIUtils.getString(R.string.init_failure) + code);
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// 退出时释放连接
		mIat.cancel();
		mIat.destroy();
	}

	private void showTip(String str) {
		mToast.setText(str);
		mToast.show();
	}

	// 听写监听器
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			UIUtils.showToast(UIUtils.getString(R.string.begin_talk));
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			UIUtils.showToast(UIUtils.getString(R.string.stop_talk));
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Every callback is merged, so the box is rewritten after each partial result, not
			// only when isLast is true.
			printResult(results);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// 会话ID事件
			if (20001 == eventType) {
				obj.getString("session_id");
			}
		}
	};
	// 听写UI监听器
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}
	};

	/**
	 * Merges one recognition chunk into mIatResults keyed by its sn and rewrites the search box
	 * with all chunks so far. If the JSON cannot be parsed, sn stays null and the text is stored
	 * under a null key, which the map accepts. Setting the text fires the TextWatcher, so each
	 * result also sends a keyword search.
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		// The map is cleared when a dictation starts, so it holds this dictation's results only.
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		edt_search_name.setText(StringFilter(resultBuffer.toString()));
		edt_search_name.setSelection(edt_search_name.length());
	}
	/**
	 * 将语音转填后的内容，转换成文本框的格式
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// Removes every character in this class, ASCII and full-width punctuation alike, then
		// trims, so dictated punctuation such as a trailing 。 never reaches the search request.
		String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		// Only en_us switches to English; any other stored value, including the default mandarin,
		// becomes the accent under zh_cn.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", mSharedPreferences
				.getString("iat_vadbos_preference", "4000"));
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences
				.getString("iat_vadeos_preference", "1000"));
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences
				.getString("iat_punc_preference", "1"));
		// 设置音频保存格式和路径
		mIat.setParameter("audio_format", "wav");
		// Recorded audio is written to msc/iat.wav under the external storage directory.
		mIat.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory() + "/msc/iat.wav");
	}
	@Override
	protected void initRequestVO() {
		// The default request is parsed by SearchContentParser into a SearchRecommend, the type
		// dcb expects.
		vo = new RequestVo("http://api.learnapp.example/index.php?r=resource",
				getApplicationContext(), ParamsMapUtils.getSearchContent(
				getApplicationContext(), "10"),
				new SearchContentParser());

	}

	@Override
	protected void initDataCallBack() {
		dcb = new DataCallBack<SearchRecommend>() {
			@Override
			public void processData(SearchRecommend obj) {
				// Dismisses the loading HUD from onCreate whether or not data arrived; a null
				// result then shows the failure HUD instead.
				SimpleHUD.dismiss();
				if (obj != null) {
					searchrecommend = obj;
					fl_search_default.setVisibility(View.VISIBLE);
					fl_search_info.setVisibility(View.GONE);
					fl_search_notall.setVisibility(View.GONE);
					adapter = new SearchContentAdapter(obj.data.resource.obj);
					lv_search_default.setAdapter(adapter);

				} else {
					SimpleHUD.showErrorMessage(SearchContentActivity.this,
							UIUtils.getString(R.string.loading_failure));
				}
			}
		};

	}

	@Override
	public void onClick(View view) {
		// Clearing the text fires the TextWatcher, which restores the default panel; the search
		// label closes the screen rather than starting a search.
		switch (view.getId()) {
		case R.id.ivDeleteText:
			edt_search_name.setText("");
			iv_search_icon.setImageResource(R.drawable.icon_search);
			break;

		case R.id.tv_Search:
			finish();
			break;

		default:
			break;
		}
	}

	private String type_search = "get";

	/**
	 * Builds a fresh request and callback for each keyword, replacing vo_search and dcb_search,
	 * then sends it. The callback reads obj.note: any value other than "-1" shows the results
	 * panel, with the video block hidden when the list is empty, while "-1" asks
	 * ShowRecommendContent for fallback content.
	 */
	public void SearchData(String keyword) {
		vo_search = new RequestVo("http://api.learnapp.example/index.php?r=resource",
				getApplicationContext(), ParamsMapUtils.getSearchKeyWord(
				getApplicationContext(), "8", keyword),
				new SearchContentParser());

		dcb_search = new DataCallBack<SearchRecommend>() {

			@Override
			public void processData(SearchRecommend obj) {

				if (obj != null) {
					if (!obj.note.toString().equals("-1")) {
						search_video = obj;
						fl_search_default.setVisibility(View.GONE);
						fl_search_info.setVisibility(View.VISIBLE);
						fl_search_notall.setVisibility(View.GONE);
						// setPullLvHeight is only reached with at least one row here, so its
						// divider term of count minus one is never negative.
						if (obj.data.resource.obj.size() > 0) {
							rl_search_video.setVisibility(View.VISIBLE);
							adapter_video = new SearchDataVideoAdapter(
									obj.data.resource.obj);
							lv_search_video.setAdapter(adapter_video);
							setPullLvHeight(lv_search_video);
						} else {
							rl_search_video.setVisibility(View.GONE);
						}
						obj.data.lecture.obj.size();

					} else {
						ShowRecommendContent();
						fl_search_default.setVisibility(View.GONE);
						fl_search_info.setVisibility(View.GONE);
						fl_search_notall.setVisibility(View.VISIBLE);
					}

				} else {
					SimpleHUD.showErrorMessage(SearchContentActivity.this,
							UIUtils.getString(R.string.loading_failure));
				}

			}
		};
		getDataServer(vo_search, dcb_search, type_search);
	}

	// 按所有条目的高度设置列表高度
	private void setPullLvHeight(ListView pull) {
		ListAdapter adapter = pull.getAdapter();
		int len = adapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < len; i++) {
			View listItem = adapter.getView(i, null, pull);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		params.height = totalHeight + pull.getDividerHeight()
				* (pull.getCount() - 1);
		pull.setLayoutParams(params);
	}

	private String type_recommend = "get";

	/**
	 * Requests recommendations for the text currently in the search box and binds them to the
	 * no-match list. The item listener is attached inside the callback so it closes over that
	 * response's obj, and positions index obj.data.recommend, the same list the adapter shows.
	 */
	private void ShowRecommendContent() {
		vo_recommend = new RequestVo("http://api.learnapp.example/index.php?r=resource",
				getApplicationContext(), ParamsMapUtils.getRecommendContent(
						getApplicationContext(), "10",
						edt_search_name.getText().toString()),
				new RecommendContentParser());
		dcb_recommend = new DataCallBack<RecommendContent>() {

			@Override
			public void processData(final RecommendContent obj) {
				// On failure the error HUD is shown and the previous recommendation adapter and
				// listener stay in place.
				if (obj == null) {
					SimpleHUD.showErrorMessage(SearchContentActivity.this,
							UIUtils.getString(R.string.loading_failure));
					return;
				}
				recommendadapter = new RecommendContentAdapter(
						obj.data.recommend);
				lv_search_notall.setAdapter(recommendadapter);
				lv_search_notall
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								Intent intent = new Intent(UIUtils.getContext(), VODActivity.class);

								intent.putExtra("uu", "YOUR_LETV_UU");
								// Same extras as the video list click, read from this response's
								// recommend list.
								intent.putExtra("vu", obj.data.recommend
										.get(position).letv_id);
								intent.putExtra("resourceID",
										obj.data.recommend.get(position).id);
								SharedPreferencesUtil.saveString("resourceID",
										obj.data.recommend.get(position).id);
								intent.putExtra("descp",
										obj.data.recommend.get(position).descp);
								intent.putExtra("title",
										obj.data.recommend.get(position).title);
								intent.putExtra("grade",
										obj.data.recommend.get(position).grade);
								intent.putExtra("avg_score",
										obj.data.recommend.get(position).avg_score);
								intent.putExtra("image_url",
										obj.data.recommend.get(position).img_url);
								startActivity(intent);

							}
						});

			}
		};
		getDataServer(vo_recommend, dcb_recommend, type_recommend);
	}

}
