/*
 * Fetches the comments of one course resource and lists them inside the VOD screen's scroll view.
 * The constructor builds the query from the stored resource ID. initData starts the request when
 * the device is online. processData refills the shared comment list, attaches or refreshes the
 * adapter, and sets the list's height to the sum of its rows, so the whole list shows without
 * scrolling of its own. Tapping a comment that is not itself a reply sets up the host activity's
 * comment box to answer it.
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
import com.brasalia.qupingfang.adapter.RecentlyCommentAdapter;
import com.brasalia.qupingfang.base.BaseFragment;
import com.brasalia.qupingfang.bean.CommentInfo;
import com.brasalia.qupingfang.util.GsonUtil;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * VOD课程点击最新评论Tab后的Fragment
 */
public class RecentlyCommentFragment extends BaseFragment {
	private ListView recentlyListView;
	private CommentInfo commentInfo;
	private List<CommentInfo.CommentItem> commentList = new ArrayList<CommentInfo.CommentItem>();//评论数据集合
	/**
	 * Static, so all instances share it: each constructor call writes the current value into its
	 * query and then increments it, so the first fragment sends 1, the next 2, and so on.
	 */
	private static int recentlyTag = 1; // 最新评论 - tag
	public RecentlyCommentAdapter recentlyCommentAdapter;
	private String nick_name = "";
	/**
	 * Field initializers run before the constructor body, so the resource ID is read from
	 * preferences when the fragment is built, and later changes to it do not reach this fragment's
	 * query.
	 */
	private String resource_id = SharedPreferencesUtil.getString("resourceID", "");
	public RecentlyCommentFragment(ScrollView sv_course_detail) {
		// With resource ID 7 and tag 1, url becomes
		// r=resource/comment&resource_id=7&recentlyTag=1.
		url = "r=resource/comment" + "&resource_id=" + resource_id + "&recentlyTag=" + recentlyTag++;
		this.sv_course_detail = sv_course_detail;
	}
	
	private ScrollView sv_course_detail;
	@Override
	public View initView() {
		recentlyListView = (ListView) View.inflate(UIUtils.getContext(), R.layout.hot_comment, null).findViewById(R.id.list); 
		recentlyListView.setDivider(null);//去掉线
		
		/*****添加评论  如果 不是  回复差评者(也就是是 被回复差评者)*****/
		recentlyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes commentList directly, and the adapter was built over that same
				// list.
				boolean is_repeat =  commentList.get(position).is_repeat;
				if(!is_repeat){
					// The comment's ID is stored in preferences under repeat_id for the later
					// reply.
					String repeat_id = commentList.get(position).content.id;//评论id  可以用于回复评论
					SharedPreferencesUtil.saveString("repeat_id", repeat_id);
					
					// Only the first commented user is used; a null entry falls back to a generic
					// name string in the reply hint.
					if(commentList.get(position).commentedUser.get(0)!=null){
						nick_name = commentList.get(position).commentedUser.get(0).nick_name;
					}else{
						nick_name = UIUtils.getString(R.string.name);
					}
					((VODActivity)getActivity()).et_comment_content.setHint(UIUtils.getString(R.string.reply)+nick_name+":");
					((VODActivity)getActivity()).et_comment_content.setFocusable(true);       
					((VODActivity)getActivity()).et_comment_content.setFocusableInTouchMode(true); 
					((VODActivity)getActivity()).et_comment_content.requestFocus();
					/*****************将软键盘弹出来(UI线程,先取输入框:届时fragment可能已离开activity)*********************/
					final EditText et_comment_content = ((VODActivity)getActivity()).et_comment_content;
					// The keyboard is requested 500 ms later through the field captured above,
					// after focus has moved to it.
					et_comment_content.postDelayed(new Runnable() 
					{
						@Override
						public void run()
						{
							InputMethodManager inputManager = (InputMethodManager) 
									et_comment_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager.showSoftInput(et_comment_content, 0);
						}
					}, 500);
				}else{
					UIUtils.showToast(UIUtils.getString(R.string.not_comment_hint));
				}
				// is_repeat is saved on every tap, whether or not the reply box was set up.
				SharedPreferencesUtil.saveBoolean("is_repeat", is_repeat);
			}
		});
		return recentlyListView;
	}

	@Override
	public void initData() {
		if (NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
			// Requests with refresh true, so the list is replaced rather than appended to.
			getData(url, true);
		}else{
			SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.no_network));
		}
	}

	/***
	 * 加载数据
	 * @param url
	 * @param refresh : 是否  重新加载
	 */
	public void getData(String url, final boolean refresh) {
		if (!TextUtils.isEmpty(url)) {
			requestData(HttpRequest.HttpMethod.GET, "http://api.edu-app.example/index.php?" + url, null,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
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
		
		// Parses the body into CommentInfo; with refresh false the list is left as it was, and
		// only the adapter and the height are updated.
		commentInfo = GsonUtil.json2Bean(result,CommentInfo.class);// 完成反序列化操作
		
		if(refresh){
			commentList.clear();
			for (int i = 0; i < commentInfo.data.size(); i++) {
				commentList.add(commentInfo.data.get(i));
			}
		}

		// The adapter is built once over commentList itself, so later loads only need
		// notifyDataSetChanged; the height is recomputed in both branches because the row count
		// may have changed.
		if(recentlyCommentAdapter == null){
			recentlyCommentAdapter = new RecentlyCommentAdapter(commentList, sv_course_detail, recentlyListView,commentList);
			recentlyListView.setAdapter(recentlyCommentAdapter);
			setListViewHeightBasedOnChildren(recentlyListView);
		}else{
			recentlyCommentAdapter.notifyDataSetChanged();
			 setListViewHeightBasedOnChildren(recentlyListView);
		}
	}
	 
	   /**
	    * Sums each row's measured height plus one divider between each pair of rows, so three rows
	    * of 100 px with 2 px dividers give 300 + 2×2 = 304 px, and sets that as the list's fixed
	    * height so every row shows inside the ScrollView. Each row is built fresh through getView
	    * with no recycled view, and measure(0, 0) uses an unspecified size, so rows take their
	    * content size, not the list's width.
	    */
	   public  void setListViewHeightBasedOnChildren(ListView listView) {  
	        // 获取listview的adapter  
	        ListAdapter listAdapter = listView.getAdapter();   
	        if (listAdapter == null) {  
	            return;  
	        }  
	        int totalHeight = 0;  
	        for (int i = 0; i < listAdapter.getCount(); i++) {  //listAdapter.getCount()返回数据项的数目
	                View listItem = listAdapter.getView(i, null, listView);  
	                // 计算子项View 的宽高  
	                listItem.measure(0, 0);   
	                // 统计所有子项的总高度  
	                totalHeight += listItem.getMeasuredHeight();   
	        }  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	        // listView.getDividerHeight()获取子项间分隔符占用的高度  
	        // params.height最后得到整个ListView完整显示需要的高度  
	        listView.setLayoutParams(params);  
	    }  

	@Override
	protected void initHandler(Message msg) {
		
	}
}
