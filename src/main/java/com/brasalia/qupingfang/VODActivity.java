/*
 * Shows one course video page: it reads course data from intent extras and shared preferences,
 * embeds a VOD player, and hosts a recent or hot comment fragment below it. The one player view
 * moves between an inline container and a full-screen container as the orientation changes. All
 * network calls go through getData, which sends a GET or a form POST and routes the reply by an
 * integer request type to the grading, collect, uncollect, comment-submit or comment-refresh
 * branches. Collect, comment and playback flags are kept in shared preferences keys that the click
 * handlers read before choosing which request to send. onCreate wires views, the player and
 * listeners, then asks the server for the collect and graded status.
 */
package com.brasalia.qupingfang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.Logger;
import com.lecloud.download.control.DownloadCenter;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.vod.VODPlayCenter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brasalia.qupingfang.bean.CollectOrGradedResouceInfo;
import com.brasalia.qupingfang.fragment.HotCommentFragment;
import com.brasalia.qupingfang.fragment.RecentlyCommentFragment;
import com.brasalia.qupingfang.util.GsonUtil;
import com.brasalia.qupingfang.util.ImageUtils;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.CustomDialog;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VODActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Request-type codes passed to getData and matched in one switch in its success callback, so
	 * all seven values must stay distinct: 0, 1, 2, 3, 4, 10 and 20.
	 */
	protected static final int TAG_HOT_COMMENT = 20;
	protected static final int TAG_RECENTLY_COMMENT = 10;
	protected static final int COMMENT_COMMIT = 0;
	public static final int FLAG_GRADED_COMMIT = 1;
	public static final int FLAG_IS_COLLECT_OR_GRADED = 2;
	public static final int FLAG_COLLECT = 3;
	public static final int FLAG_UNCOLLECT = 4;
	private ImageView iv_back;
	private TextView tv_back_font;
	private TextView tv_title_content;
	private ImageView iv_title_content;
	private LinearLayout ll_comment;
	private LinearLayout rg_operator;
	private RadioGroup rg_comment;
	private RadioButton btn_recently_comment;
	private RadioButton btn_hot_comment;
	private TextView tv_cancel;
	private ScrollView sv_course_detail;
	private RelativeLayout rl_description;
	private LinearLayout ll_content;
	public EditText et_comment_content;
	private Button bt_comment_send;
	private ImageView view_line;
	private ScaleAnimation mAnimation;
	private VODPlayCenter mPlayerView;
	private ImageView iv_video_play;
	private ImageView iv_video_screen;
	private RelativeLayout mPlayerLayoutView;
	private RelativeLayout player_title_bar;
	private RelativeLayout vl_video_player;
	private boolean isBackground = false;
	private int screenWidth;
	/**
	 * Holds the most recently built CustomDialog; the cache and no-wifi button handlers dismiss
	 * through this field, not through the DialogInterface they are given.
	 */
	private CustomDialog dialog;
	private RecentlyCommentFragment recentlyFragment;
	private HotCommentFragment hotFragment;
	private HttpUtils httpUtils;
	/**
	 * POST body fields, rebuilt from scratch on each comment or grading submit before getData
	 * iterates them.
	 */
	private Map<String, String> paramMap;
	private JSONObject jsonObject = null;
	/**
	 * Read from preferences in onCreate; isGradedOrCollect falls back to the "resourceID" intent
	 * extra when this is empty.
	 */
	private String resource_id;
	private String user_id;
	private TextView tv_course_title;
	private TextView tv_course_class;
	private RatingBar rb_comment;
	private Button btn_graded;
	private String grade;
	private String avg_score;
	/**
	 * Query string appended after the API base path; each request builder overwrites it before
	 * calling getData.
	 */
	private String url;
	private String title;
	private String descp;
	/**
	 * Video identifiers from the intent, passed to playVideo and to the download hand-off; vu also
	 * suffixes the per-video "cache_is_checked" preference key.
	 */
	String uu = "";
	String vu = "";
	private CheckBox tv_share;
	private CheckBox tv_cache;
	private CheckBox tv_collect;
	private String image_url;
	/**
	 * Static counter appended as "&tag1=" to status and collect queries, so each such query string
	 * differs from the one before; being static, it keeps counting across instances in the same
	 * process.
	 */
	private static int tag1 = 1;
	/**
	 * Per-instance counter appended to comment-refresh queries; each refresh after a successful
	 * comment consumes one value.
	 */
	private int tag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_course_detail);

		// Both ids default to an empty string when unset; only resource_id has a second source,
		// the intent extra.
		resource_id = SharedPreferencesUtil.getString("resourceID", "");
		user_id = SharedPreferencesUtil.getString("userID", "");
		// Resetting "is_repeat" to true means the next comment submit sends no repeat_id unless
		// something else clears the flag first.
		SharedPreferencesUtil.saveBoolean("is_repeat", true);
		sv_course_detail = (ScrollView) findViewById(R.id.sv_course_detail);
		sv_course_detail.setVerticalScrollBarEnabled(false);
		iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
		iv_video_screen = (ImageView) findViewById(R.id.iv_video_screen);
		iv_video_screen.setOnClickListener(this);
		iv_video_play.setOnClickListener(this);
		btn_recently_comment = (RadioButton) findViewById(R.id.btn_recently_comment);
		btn_hot_comment = (RadioButton) findViewById(R.id.btn_hot_comment);
		tv_share = (CheckBox) findViewById(R.id.tv_share);
		tv_cache = (CheckBox) findViewById(R.id.tv_cache);
		tv_collect = (CheckBox) findViewById(R.id.tv_collect);

		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		iv_title_content = (ImageView) findViewById(R.id.iv_title_content);
		player_title_bar = (RelativeLayout) findViewById(R.id.player_title_bar);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		rg_operator = (LinearLayout) findViewById(R.id.rg_operator);
		rg_comment = (RadioGroup) findViewById(R.id.rg_comment);
		rl_description = (RelativeLayout) findViewById(R.id.rl_description);
		et_comment_content = (EditText) findViewById(R.id.et_comment_content);
		bt_comment_send = (Button) findViewById(R.id.bt_comment_send);
		httpUtils = new HttpUtils();

		// The title bar shows text instead of an image, and tv_cancel is reused as the link that
		// opens the text description page in initListener.
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setText(UIUtils.getString(R.string.course_detail));
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setText(UIUtils.getString(R.string.text_font_des));
		tv_title_content.setTextSize(20);
		TextPaint tp = tv_title_content.getPaint();
		tp.setFakeBoldText(true);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_back_font = (TextView) findViewById(R.id.tv_back_font);
		iv_back.setVisibility(View.VISIBLE);
		tv_back_font.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_back_font.setOnClickListener(this);

		vl_video_player = (RelativeLayout) findViewById(R.id.vl_video_player);
		tv_course_title = (TextView) findViewById(R.id.tv_course_title);
		tv_course_class = (TextView) findViewById(R.id.tv_course_class);
		rb_comment = (RatingBar) findViewById(R.id.rb_comment);
		btn_graded = (Button) findViewById(R.id.btn_graded);
		view_line = (ImageView) findViewById(R.id.view_line);

		Intent intent = getIntent();
		uu = intent.getStringExtra("uu");
		vu = intent.getStringExtra("vu");
		title = intent.getStringExtra("title");
		grade = intent.getStringExtra("grade");
		avg_score = intent.getStringExtra("avg_score");
		image_url = intent.getStringExtra("image_url");
		descp = intent.getStringExtra("descp");
		tv_course_title.setText("《" + title + "》");
		tv_course_class.setText(UIUtils.formatClass(grade));
		// Float.parseFloat throws when the "avg_score" extra is null or not numeric, so callers
		// must supply a value such as "4.5"; onConfigurationChanged parses it again.
		rb_comment.setRating(Float.parseFloat(avg_score));
		// Cover image URL is the fixed host joined with the image_url path from the intent.
		ImageUtils.display(iv_video_screen,
						new StringBuilder("http://test.eduhost.example").append(image_url).toString(), UIUtils.getContext());

		// Restores the cache checkbox from the per-video key; a true "is_empty" flag then
		// overrides it to unchecked whatever the per-video value was.
		boolean isChecked = SharedPreferencesUtil.getBoolean("cache_is_checked"+vu, false);
		if (isChecked) {
			tv_cache.setChecked(true);
		} else {
			tv_cache.setChecked(false);
		}
		boolean is_empty = SharedPreferencesUtil.getBoolean("is_empty", false);
		if (is_empty) {
			tv_cache.setChecked(false);
		}
		
		screenWidth = UIUtils.getWidth(VODActivity.this);
		LinearLayout.LayoutParams LineParams = (LinearLayout.LayoutParams) view_line.getLayoutParams();
		// The tab underline is one fifth of the screen width, e.g. 1080 px gives 216 px; the tab
		// animations shift it by 2.8 of its own width, about 605 px there.
		LineParams.width = screenWidth / 5;
		view_line.setLayoutParams(LineParams);

		mPlayerLayoutView = (RelativeLayout) findViewById(R.id.layout_player);
		// The player's view is added to the inline container first; onConfigurationChanged later
		// moves this same view between containers.
		mPlayerView = new VODPlayCenter(this, true);
		// 添加播放器到布局里
		mPlayerLayoutView.addView(mPlayerView.getPlayerView());
		// 设置控制器回调
		mPlayerView.setPlayerStateCallback(new PlayerStateCallback() {
			boolean lastSeek = true;

			@Override
			public void onStateChange(int state, Object... extra) {
				// Only states 2, 3, 6 and 7 are handled: 3 and 6 only log the position, 7 only
				// records "isStart", and 2 also records "isStart" and hides the play button and
				// the animated cover.
				if (state == 3) {
					Logger.e("onStateChange", "PLAYER_VIDEO_PAUSE position:" + mPlayerView.getCurrentPosition());
				} else if (state == 2) {
					SharedPreferencesUtil.saveBoolean("isStart", true);
					iv_video_play.setVisibility(View.GONE);
					iv_video_screen.clearAnimation();
					iv_video_screen.setVisibility(View.GONE);
				} else if (state == 7) {
					SharedPreferencesUtil.saveBoolean("isStart", true);
				} else if (state == 6) {
					Logger.e("onStateChange", "PLAYER_STOP position:" + mPlayerView.getCurrentPosition());
				}
			}
		});
		
		mPlayerView.bindDownload(DownloadCenter.getInstances(VODActivity.this));
		
		// The recent-comments tab is the default; the fragment is added under the tag that the
		// comment-submit branch later looks up.
		btn_recently_comment.setChecked(true);// 设置默认展示最新评论fragment
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, new RecentlyCommentFragment(sv_course_detail), "RecentlyCommentFragment").commit();
		// Posting the scroll defers it until after layout, so the page starts at the top even
		// after the fragment adds content.
		sv_course_detail.post(new Runnable() {
			@Override
			public void run() {
				sv_course_detail.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		// The status request is asynchronous; the collect checkbox is set only when its reply
		// arrives in the FLAG_IS_COLLECT_OR_GRADED branch.
		isGradedOrCollect();
		
		initListener();
		
		// The cover pulses with this animation until playback starts, either from player state 2
		// or from a play click, both of which clear it.
		mAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.video_screen_loading);
		iv_video_screen.setAnimation(mAnimation);
		mAnimation.start();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Configuration cf = getResources().getConfiguration();
			final int ori = cf.orientation;
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				mPlayerView.changeOrientation(Configuration.ORIENTATION_PORTRAIT);
				player_title_bar.setVisibility(View.VISIBLE);
				sv_course_detail.setVisibility(View.VISIBLE);
				vl_video_player.setVisibility(View.GONE);
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return flag;
		}
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	// 判断该课是否被评论或者被收藏过
	private void isGradedOrCollect() {
		if (TextUtils.isEmpty(resource_id)) {
			resource_id = getIntent().getStringExtra("resourceID");
		}
		url = new StringBuilder("r=resource/get-resource-info").append("&user_id=").append(user_id).append("&resource_id=")
				.append(resource_id).append("&tag1=").append(tag1++).toString();
		if (NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
			getData(url, true, FLAG_IS_COLLECT_OR_GRADED, null);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerLayoutView.getLayoutParams();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			mPlayerView.changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
			player_title_bar.setVisibility(View.GONE);
			mPlayerLayoutView.removeAllViews();
			vl_video_player.addView(mPlayerView.getPlayerView());
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			sv_course_detail.setVisibility(View.GONE);
			vl_video_player.setVisibility(View.VISIBLE);
			ll_comment.setVisibility(View.GONE);
			layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mPlayerView.changeOrientation(Configuration.ORIENTATION_PORTRAIT);
			player_title_bar.setVisibility(View.VISIBLE);
			vl_video_player.removeAllViews();
			mPlayerLayoutView.addView(mPlayerView.getPlayerView());
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.y207);
			sv_course_detail.setVisibility(View.VISIBLE);
			vl_video_player.setVisibility(View.GONE);
			ll_comment.setVisibility(View.VISIBLE);
			// The scroll back to the top is posted so it runs after the scroll view is shown and
			// laid out again.
			UIUtils.getHandler().post(new Runnable(){
				@Override
				public void run() {
					sv_course_detail.fullScroll(ScrollView.FOCUS_UP);
				}
			});
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		mPlayerLayoutView.setLayoutParams(layoutParams);

		// Rebinds the course title, class and rating after every configuration change.
		tv_course_title.setText("《" + title + "》");
		tv_course_class.setText(UIUtils.formatClass(grade));
		rb_comment.setRating(Float.parseFloat(avg_score));
	}

	/**
	 * For POST (isGet false), paramMap must be non-null because every entry is copied into the
	 * form body; for GET it is ignored and params stays null. The full URL is the API base
	 * followed by "?" and url.
	 */
	public void getData(String url, boolean isGet, final int requestType, Map<String, String> paramMap) {
		RequestParams params = null;
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.GET;
		if (!isGet) {
			httpMethod = HttpRequest.HttpMethod.POST;
			params = new RequestParams();
			for (String key : paramMap.keySet()) {
				params.addBodyParameter(key, paramMap.get(key));
			}
		}
		httpUtils.send(httpMethod, "http://api.eduhost.example/index.php?" + url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				SimpleHUD.showInfoMessage(VODActivity.this, UIUtils.getString(R.string.no_network));
				if (requestType == FLAG_COLLECT || requestType == FLAG_UNCOLLECT) {// 收藏状态复原
					tv_collect.setChecked(SharedPreferencesUtil.getBoolean("is_collected", false));
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only bodies starting with {"status count as replies; anything else, such as an
				// HTML error page, shows the no-network message and skips the switch.
				if(!responseInfo.result.startsWith("{\"status")){
					SimpleHUD.showInfoMessage(VODActivity.this, UIUtils.getString(R.string.no_network));
				}else{
					  CollectOrGradedResouceInfo data;
					  switch (requestType) {
						  case FLAG_GRADED_COMMIT:// 评价该资源
							  try {
								  jsonObject = new JSONObject(responseInfo.result);
								  String status = jsonObject.getString("status");
								  if ("1".equals(status)) {
									  SimpleHUD.showSuccessMessage(VODActivity.this, UIUtils.getString(R.string.graded_successed));
								  } else {
									  SimpleHUD.showErrorMessage(VODActivity.this, UIUtils.getString(R.string.graded_failure));
								  }
							  } catch (JSONException e) {
							  }
							  break;
						  case FLAG_IS_COLLECT_OR_GRADED://判断该资源是否被评价或者被收藏
							  // The body is parsed into a bean; only on status "1" are both flags
							  // saved, and the checkbox then follows the stored "is_collected"
							  // value.
							  data = GsonUtil.json2Bean(responseInfo.result, CollectOrGradedResouceInfo.class);
							  if("1".equals(data.status)){
								  SharedPreferencesUtil.saveBoolean("is_collected", data.data.is_collected);
								  SharedPreferencesUtil.saveBoolean("is_commented", data.data.is_commented);
								  boolean isCollected = SharedPreferencesUtil.getBoolean("is_collected", false);
								  if(isCollected){
									  tv_collect.setChecked(true);
								  }else{
									  tv_collect.setChecked(false);
								  }
							  }
							  break;
						  case FLAG_COLLECT://收藏
							  try {
								  jsonObject = new JSONObject(responseInfo.result);
								  Log.e("Main", responseInfo.result);
								  String status = jsonObject.getString("status");
								  // On status "1" both the checkbox and the saved flag become
								  // true, keeping them in step for the next click in the
								  // tv_collect handler.
								  if("1".equals(status)){//收藏成功
									  SimpleHUD.showSuccessMessage(VODActivity.this, UIUtils.getString(R.string.collect_successed));
									  tv_collect.setChecked(true);
									  SharedPreferencesUtil.saveBoolean("is_collected", true);
								  }else{
									  SimpleHUD.showErrorMessage(VODActivity.this, UIUtils.getString(R.string.collect_failre));
								  }
							  } catch (JSONException e) {
								  e.printStackTrace();
							  }
							  break;
						  case FLAG_UNCOLLECT://取消收藏
							  try {
								  jsonObject = new JSONObject(responseInfo.result);
								  String status = jsonObject.getString("status");
								  Log.e("Main", "xxxx" + status);
								  // Only a status of "1" changes anything here; any other status
								  // leaves the checkbox and the flag as they were.
								  if ("1".equals(status)) {//取消收藏成功
									  SimpleHUD.showSuccessMessage(VODActivity.this, UIUtils.getString(R.string.cancel_collect));
									  tv_collect.setChecked(false);
									  SharedPreferencesUtil.saveBoolean("is_collected", false);
								  }
							  } catch (JSONException e) {
								  e.printStackTrace();
							  }
							  break;
						  case COMMENT_COMMIT://提交评论
							  try {
								  jsonObject = new JSONObject(responseInfo.result);
								  String status = jsonObject.getString("status");
								  if ("1".equals(status)) {
									  // Clears the loading message shown by the send button before
									  // showing the result.
									  SimpleHUD.dismiss();
									  SimpleHUD.showSuccessMessage(VODActivity.this, UIUtils.getString(R.string.resource_commit_successed));
									  // Refreshes whichever comment fragment is attached under its
									  // tag; e.g. with tag at 1 the recent query ends "&flag=1"
									  // and tag becomes 2, while the hot query uses
									  // "&flag=hot&hotTag=" with the next value.
									  recentlyFragment = (RecentlyCommentFragment) getSupportFragmentManager().findFragmentByTag("RecentlyCommentFragment");
									  hotFragment = (HotCommentFragment) getSupportFragmentManager().findFragmentByTag("HotCommentFragment");
									  if (recentlyFragment != null) {
										  String url = new StringBuilder("r=resource/comment").append("&resource_id=").append(resource_id).append("&flag=").append(tag++).toString();
										  getData(url, true, TAG_RECENTLY_COMMENT, null);
									  }
									  if (hotFragment != null) {
										  String url = new StringBuilder("r=resource/comment").append("&resource_id=").append(resource_id).append("&flag=").append("hot").append("&hotTag=").append(tag++).toString();
										  getData(url, true, TAG_HOT_COMMENT, null);
									  }
								  } else {
									  SimpleHUD.showErrorMessage(VODActivity.this, UIUtils.getString(R.string.resource_commit_failure));
								  }
							  } catch (JSONException e) {
							  }
							  break;
						  case TAG_RECENTLY_COMMENT:
							  // Clears the fragment's adapter field before passing the new JSON to
							  // processData with true, then empties the comment box and scrolls
							  // the page to the top.
							  recentlyFragment.recentlyCommentAdapter = null;
							  recentlyFragment.processData(responseInfo.result, true);
							  et_comment_content.setText("");
							  et_comment_content.setHint("");
							  sv_course_detail.post(new Runnable() {

								  @Override
								  public void run() {
									  sv_course_detail.fullScroll(ScrollView.FOCUS_UP);
								  }
							  });
							  break;
						  case TAG_HOT_COMMENT:
							  // Same sequence as the recent branch, applied to the hot-comments
							  // fragment and its adapter field.
							  hotFragment.hotCommentAdapter = null;
							  hotFragment.processData(responseInfo.result, true);
							  et_comment_content.setText("");
							  et_comment_content.setHint("");
							  sv_course_detail.post(new Runnable() {

								  @Override
								  public void run() {
									  sv_course_detail.fullScroll(ScrollView.FOCUS_UP);
								  }
							  });
							  break;
							default:
							break;
					}
				}
			}
		});
	}

	/**
	 * Wires the remaining click handlers; it needs the views already found in onCreate.
	 */
	private void initListener() {
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the text description page with the same course extras this page received.
				Intent intent = new Intent(VODActivity.this, TextDescriptionActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("grade", grade);
				intent.putExtra("avg_score", avg_score);
				intent.putExtra("descp", descp);
				startActivity(intent);
			}
		});
		bt_comment_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A comment needs both network and non-empty text; the loading message shown here
				// is dismissed in the COMMENT_COMMIT success branch.
				if (NetUtils.isNetworkAvailable(UIUtils.getContext())) {
					String str_comment_content = et_comment_content.getText().toString();
					if (!TextUtils.isEmpty(str_comment_content)) {
						SimpleHUD.showLoadingMessage(VODActivity.this, "评论提交中..", true);
						paramMap = new HashMap<String, String>();
						url = "r=resource/comment";
						paramMap.put("user_id", user_id);
						paramMap.put("resource_id", resource_id);
						paramMap.put("content", str_comment_content);
						// When "is_repeat" is false, the stored "repeat_id" rides along with this
						// one submit, and the flag goes back to true so later submits omit it.
						Boolean is_repeat = SharedPreferencesUtil.getBoolean("is_repeat", true);
						if (!is_repeat) {
							String repeat_id = SharedPreferencesUtil.getString("repeat_id", "");
							paramMap.put("repeat_id", repeat_id);
							getData(url, false, COMMENT_COMMIT, paramMap);
							SharedPreferencesUtil.saveBoolean("is_repeat", true);
						} else {
							getData(url, false, COMMENT_COMMIT, paramMap);
						}
					} else {
						SimpleHUD.showInfoMessage(VODActivity.this, UIUtils.getString(R.string.comment_content_hint));
					}
				} else {
					SimpleHUD.showInfoMessage(VODActivity.this, UIUtils.getString(R.string.no_network));
				}
			}
		});
		btn_recently_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_hot_comment.setChecked(false);
				// The underline slides from 2.8 of its width back to 0 over 200 ms; setFillAfter
				// keeps it at the end position once the animation finishes.
				AnimationSet translateSet = new AnimationSet(true);
				TranslateAnimation translate = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 2.8f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				translate.setDuration(200);
				translateSet.setFillAfter(true);
				translateSet.addAnimation(translate);
				view_line.startAnimation(translateSet);
				// Each tab click builds a new fragment instance and replaces the content under the
				// tag that the refresh branches look up.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.ll_content, new RecentlyCommentFragment(sv_course_detail), "RecentlyCommentFragment").commit();
			}
		});
		btn_hot_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_recently_comment.setChecked(false);
				AnimationSet translateSet = new AnimationSet(true);
				// The mirror of the recent tab: the underline slides from 0 to 2.8 of its width
				// and the hot fragment replaces the content.
				TranslateAnimation translate = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.8f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				translate.setDuration(200);
				translateSet.setFillAfter(true);
				translateSet.addAnimation(translate);
				view_line.startAnimation(translateSet);
				getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, new HotCommentFragment(sv_course_detail), "HotCommentFragment").commit();
			}
		});
		btn_graded.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (NetUtils.isNetworkAvailable(UIUtils.getContext())) {
					// Grading is refused when the server has already reported this resource as
					// commented.
					boolean isCommented = SharedPreferencesUtil.getBoolean("is_commented", false);
					if (!isCommented) {
						AlertDialog.Builder builder = new AlertDialog.Builder(VODActivity.this);
						View view = View.inflate(UIUtils.getContext(), R.layout.dialog_rating_bar, null);
						builder.setView(view);
						final AlertDialog dialog = builder.create();
						dialog.show();
						// This local rating bar belongs to the dialog and shadows the page's
						// rb_comment field; its rating is sent as text, e.g. 3.5 stars gives
						// "3.5".
						final RatingBar rb_comment = (RatingBar) view.findViewById(R.id.rb_comment1);
						Button bt_commit = (Button) view.findViewById(R.id.bt_commit);
						bt_commit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								float score = rb_comment.getRating();
								url = "r=resource/comment";
								paramMap = new HashMap<String, String>();
								paramMap.put("user_id", user_id);
								paramMap.put("resource_id", resource_id);
								paramMap.put("score", String.valueOf(score));
								getData(url, false, FLAG_GRADED_COMMIT, paramMap);
								dialog.dismiss();
							}
						});
					} else {
						SimpleHUD.showInfoMessage(VODActivity.this, UIUtils.getString(R.string.is_commented));
					}

				} else {
					SimpleHUD.showInfoMessage(VODActivity.this, UIUtils.getString(R.string.no_network));
				}
			}
		});
		tv_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtils.isNetworkAvailable(UIUtils.getContext())) {
					// The request is chosen from the saved flag, not the checkbox, because the
					// click has already toggled the box.
					boolean collected = SharedPreferencesUtil.getBoolean("is_collected", false);
					if (!collected) {
						url = new StringBuilder("r=resource/collection")
								.append("&resource_id=").append(resource_id).append("&user_id=").append(user_id).append("&tag1=").append(tag1++).toString();
						getData(url, true, FLAG_COLLECT, null);
					} else {
						url = new StringBuilder("r=resource/un-collection").append("&resource_id=").append(resource_id).append("&user_id=").append(user_id).append("&tag1=").append(tag1++).toString();
						getData(url, true, FLAG_UNCOLLECT, null);
					}
				} else {
					SimpleHUD.showInfoMessage(VODActivity.this, UIUtils.getString(R.string.no_network));
					// Without network the click's toggle is undone so the box keeps its prior
					// state.
					tv_collect.setChecked(tv_collect.isChecked() ? false : true);
				}
			}
		});
		
		tv_cache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetUtils.isNetworkAvailable(UIUtils.getContext())){
					// After the click's toggle, unchecked means the box was checked before; it is
					// re-checked, so a cached video cannot be unmarked here.
					if (!tv_cache.isChecked()) {
						SimpleHUD.showInfoMessage(VODActivity.this, UIUtils.getString(R.string.video_watched));
						tv_cache.setChecked(true);
					} else {
						CustomDialog.Builder builder = new CustomDialog.Builder(VODActivity.this);
						builder.setTitle(UIUtils.getString(R.string.video_caching));
						builder.setMessage(UIUtils.getString(R.string.watch_cache));
						builder.setPositiveButton(UIUtils.getString(R.string.watch),
								new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								tv_cache.setChecked(true);
								// Marks this video cached, stores uu and vu, and stores the title,
								// grade, avg_score, image_url and descp joined by one fixed
								// separator under the key vu before opening the download page.
								SharedPreferencesUtil.saveBoolean("cache_is_checked"+vu, true);
								// With an empty uu or vu no download page opens, but the dialog
								// still closes and this page still finishes.
								if(!TextUtils.isEmpty(uu)&&!TextUtils.isEmpty(vu)){
									Intent intent = new Intent(UIUtils.getContext(),DownloadDetailActivity.class);
									SharedPreferencesUtil.saveString("uu", uu);
									SharedPreferencesUtil.saveString("vu", vu);
									String courseDetails = new StringBuilder(String.valueOf(title)).append("wangxiaoming").append(grade).append("wangxiaoming").append(avg_score).append("wangxiaoming").append(image_url).append("wangxiaoming").append(descp).toString();
									SharedPreferencesUtil.saveString(vu, courseDetails);
									intent.putExtra("image_url", image_url);
									startActivity(intent);
								}
								VODActivity.this.dialog.dismiss();
								finish();
							}
						});
						builder.setNegativeButton(UIUtils.getString(R.string.cancel),
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Cancelling flips the box back and saves that state under
										// the per-video key.
										tv_cache.setChecked(!tv_cache.isChecked());
										SharedPreferencesUtil.saveBoolean("cache_is_checked"+vu, tv_cache.isChecked());
										VODActivity.this.dialog.dismiss();
									}
								});
						dialog = builder.create();
						dialog.setCancelable(false);//点击其他地方，dialog不消失
						dialog.show();
					}
				}else{
					SimpleHUD.showInfoMessage(VODActivity.this, UIUtils.getString(R.string.no_network));
					tv_cache.setChecked(tv_cache.isChecked() ? false : true);
				}
			}
		});
		tv_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetUtils.isNetworkAvailable(UIUtils.getContext())){
					// Undoes the click's toggle so the share box acts as a button, then shows the
					// share sheet.
					tv_share.setChecked(tv_share.isChecked() ? false : true);
					showShare();
				}else{
					SimpleHUD.showInfoMessage(VODActivity.this, UIUtils.getString(R.string.no_network));
					tv_share.setChecked(tv_share.isChecked() ? false : true);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayerView != null) {
			boolean isStart = SharedPreferencesUtil.getBoolean("isStart", false);
			if(isStart){
				mPlayerView.pauseVideo();
				SharedPreferencesUtil.saveBoolean("isStart", false);
			}
	        isBackground = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mPlayerView.destroyVideo();
		mPlayerLayoutView.removeAllViews();
		vl_video_player.removeAllViews();
		mPlayerView = null;
		Logger.e("VODActivity", "onDestroy");
		super.onDestroy();
		isBackground = false;
		LogUtils.clearLog();
	}

	private void showShare() {
		// Initialises the share library on every call and builds a share whose title and text wrap
		// the course title between string resources; the title, page and site links all carry
		// resource_id.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(new StringBuilder(UIUtils.getString(R.string.title1_left_yh)).append(title).append(UIUtils.getString(R.string.title1_right_yh)).toString());
		oks.setTitleUrl("http://share.eduhost.example/resource/share.html?id="+resource_id);
		oks.setText(new StringBuilder(UIUtils.getString(R.string.title2_left_yh)).append(title).append(UIUtils.getString(R.string.title2_right_yh)).toString());
		// The share image uses the same host and image_url path as the cover.
		oks.setImageUrl("http://test.eduhost.example"+image_url);
		oks.setUrl("http://share.eduhost.example/resource/share.html?id="+resource_id);
		oks.setSiteUrl("http://share.eduhost.example/resource/share.html?id="+resource_id);
		oks.show(this);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.iv_back:
			case R.id.tv_back_font:
				finish();
				break;
			case R.id.iv_video_play:
				if(NetUtils.checkNetworkAvailable(VODActivity.this)){
					if(!NetUtils.isWifi(VODActivity.this)){
						CustomDialog.Builder builder = new CustomDialog.Builder(VODActivity.this);
						builder.setTitle(UIUtils.getString(R.string.dialog_title_empty));
						builder.setMessage(UIUtils.getString(R.string.no_wifi));
						builder.setPositiveButton(R.string.confirm, 
								new android.content.DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                	// Confirming repeats the Wi-Fi path: switch to landscape, play uu
			                	// and vu, record "isStart", stop the cover animation and hide the
			                	// cover and play button.
			                	mPlayerView.changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
			                	mPlayerView.playVideo(uu, vu, "", "", UIUtils.getString(R.string.test_video), true);
			                	SharedPreferencesUtil.saveBoolean("isStart", true);
								mAnimation.cancel();
								iv_video_screen.clearAnimation();
								iv_video_play.setVisibility(View.GONE);
								iv_video_screen.setVisibility(View.GONE);
			                	VODActivity.this.dialog.dismiss();
			                }
						});
						builder.setNegativeButton(R.string.cancel, 
								new android.content.DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                   	VODActivity.this.dialog.dismiss();
			                }
						});
					dialog = builder.create();
					dialog.show();
					}else{
						// On Wi-Fi playback starts at once, in landscape, with the same steps as
						// the confirmed dialog.
						mPlayerView.changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
						mPlayerView.playVideo(uu, vu, "", "", UIUtils.getString(R.string.test_video), true);
	                	SharedPreferencesUtil.saveBoolean("isStart", true);
	                	mAnimation.cancel();
						iv_video_screen.clearAnimation();
						iv_video_play.setVisibility(View.GONE);
						iv_video_screen.setVisibility(View.GONE);
					}
				}else{
					SimpleHUD.showInfoMessage(VODActivity.this, UIUtils.getString(R.string.no_network));
				}
				break;
			default:
				break;
		}
	}

}
