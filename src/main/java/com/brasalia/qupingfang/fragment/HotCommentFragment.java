/*
 * Loads the hot comments for the resource id saved in preferences and shows them in a list whose
 * height is set to fit every row. A tap on a comment becomes a reply prompt in the hosting
 * VODActivity's comment box. The request goes through the inherited requestData callback.
 * processData copies the parsed items into commentList, the one list the adapter holds, and each
 * update is followed by a height recalculation. Tapping also stores repeat_id and is_repeat in
 * preferences.
 */
package com.brasalia.qupingfang.fragment;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.VODActivity;
import com.brasalia.qupingfang.adapter.HotCommentAdapter;
import com.brasalia.qupingfang.base.BaseFragment;
import com.brasalia.qupingfang.bean.CommentInfo;
import com.brasalia.qupingfang.bean.CommentInfo.CommentItem;
import com.brasalia.qupingfang.util.GsonUtil;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门评论列表
 */
public class HotCommentFragment extends BaseFragment {

	/**
	 * Static counter shared by all instances, starting at 1; each constructor puts its value in
	 * the URL and then increments it.
	 */
	private static int hotTag = 1;
	private CommentInfo commentInfo;
	/**
	 * 视频评论列表
	 */
	private List<CommentItem> commentList = new ArrayList<CommentItem>();
	public HotCommentAdapter hotCommentAdapter;
	private ListView hotListView;
	private ScrollView sv_course_detail;
	/**
	 * Read once when the instance is created, from the value HomeFragment saves on item click, so
	 * later changes to that preference do not alter this fragment's URL.
	 */
	private String resource_id = SharedPreferencesUtil.getString("resourceID", "");

	/**
	 * Example: with resource id 42 and a fresh counter, the URL is
	 * r=resource/comment&resource_id=42&flag=hot&hotTag=1.
	 */
	public HotCommentFragment(ScrollView sv_course_detail) {
		url = "r=resource/comment&resource_id=" + resource_id
				+ "&flag=hot&hotTag=" + hotTag++;
		this.sv_course_detail = sv_course_detail;
	}

	@Override
	public View initView() {
		View hotView = View.inflate(UIUtils.getContext(),
				R.layout.hot_comment, null);
		hotListView = (ListView) hotView.findViewById(R.id.list);
		hotListView.setDivider(null);
		hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
				// Only comments whose is_repeat is false can be replied to; the flag is saved to
				// preferences in both cases.
				boolean is_repeat = commentList.get(position).is_repeat;
				if (!is_repeat) {
					String repeat_id = commentList.get(position).content.id;
					SharedPreferencesUtil.saveString("repeat_id", repeat_id);
					// The name comes from the first commentedUser entry, so that list must hold at
					// least one element; a null name falls back to a default string.
					String nick_name = commentList.get(position).commentedUser
							.get(0).nick_name;
					if (nick_name == null) {
						nick_name = UIUtils.getString(R.string.name);
					}
					((VODActivity) getActivity()).et_comment_content.setHint(UIUtils.getString(R.string.reply)+nick_name+":");
					((VODActivity) getActivity()).et_comment_content.setFocusable(true);
					((VODActivity) getActivity()).et_comment_content.setFocusableInTouchMode(true);
					((VODActivity) getActivity()).et_comment_content.requestFocus();
					// The keyboard is requested 500 ms after requestFocus, giving the focus change
					// time to apply first; on the UI thread, with the box taken now, since the
					// fragment may have left its activity by then.
					final EditText et_comment_content = ((VODActivity) getActivity()).et_comment_content;
					et_comment_content.postDelayed(new Runnable() {
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) et_comment_content
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(
									et_comment_content,
									0);
						}
					}, 500);
				} else {
					UIUtils.showToast(UIUtils.getString(R.string.not_comment_hint));
				}
				SharedPreferencesUtil.saveBoolean(
						"is_repeat", is_repeat);
			}
		});

		return hotView;
	}

	@Override
	public void initData() {
		if (NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
			getData(url, true);
		} else {
			SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.no_network));
		}
	}

	private void getData(String url, final boolean refresh) {
		// An empty url skips the request entirely.
		if (!TextUtils.isEmpty(url)) {
			requestData(HttpRequest.HttpMethod.GET,
					"http://api.sample-host.example/index.php?" + url, null,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// No status check is made here; any body goes straight to processData
							// and Gson.
							processData(responseInfo.result, refresh);

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							SimpleHUD.showInfoMessage(context, UIUtils.getString(R.string.no_network));
						}
					});
		}
	}

	public void processData(String result, boolean refresh) {
		commentInfo = GsonUtil.json2Bean(result, CommentInfo.class);
		// With refresh false the existing list is kept and only the view and height are refreshed.
		if (refresh) {
			commentList.clear();
			for (int i = 0; i < commentInfo.data.size(); i++) {
				commentList.add(commentInfo.data.get(i));
			}
		}
		// The adapter is built once around commentList and is also given the scroll view and the
		// list; both branches recompute the height because the row count may have changed.
		if (hotCommentAdapter == null) {
			hotCommentAdapter = new HotCommentAdapter(commentList, sv_course_detail, hotListView);
			hotListView.setAdapter(hotCommentAdapter);
			setListViewHeightBasedOnChildren(hotListView);
		} else {
			hotCommentAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(hotListView);
		}
	}

	/**
	 * No messages are handled; nothing in this class posts any.
	 */
	@Override
	protected void initHandler(Message msg) {
		
	}

	/**
	 * 根据所有子项的总高度设置listView的高度
	 * @param listView 要改变的listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter yet there is nothing to measure, so the height is left untouched.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 120 px with 2 px dividers give 360 + 2 × 2 = 364 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
