/*
 * Lists the replies other users made to the signed-in user's comments, each with the replier's
 * nickname and avatar. onCreate sends a GET for the replies, and each reply then triggers a
 * separate GET for its author's profile, tagged COMMENT_PIC_NAME. Profiles are appended to infos
 * as they arrive; the first creates the adapter and each later one refreshes it. Rows therefore
 * appear one at a time, and the row count follows infos, not the reply list.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brasalia.qupingfang.bean.MyCommentInfo;
import com.brasalia.qupingfang.bean.UserInfo;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.GsonUtil;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.CircularImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我收到的回复中的MyCommentActivity
 */
public class MyCommentActivity extends Activity {

	/**
	 * Tags passed to getData so the shared success callback knows which kind of response it is
	 * parsing.
	 */
	private static final int COMMENT_SHOW = 0;
	protected static final int COMMENT_PIC_NAME = 1;
	private ListView commentListView;
	private MyCommentInfo myCommentInfo;
	private TextView tv_back_font, tv_title_content, tv_no_comment;
	private ImageView iv_back, iv_title_content;
	/**
	 * Filled in the order the profile responses arrive, not in reply order; getView matches
	 * entries back to replies by user_id.
	 */
	private List<UserInfo> infos = new ArrayList<UserInfo>();
	private BitmapUtils bitmapUtils;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		commentListView = (ListView) findViewById(R.id.lv_comment);
		tv_back_font = (TextView) findViewById(R.id.tv_back_font);
		tv_no_comment = (TextView) findViewById(R.id.tv_no_comment);
		iv_title_content = (ImageView) findViewById(R.id.iv_title_content);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setText("我收到的回复");
		tv_title_content.setTextSize(20);
		tv_back_font.setVisibility(View.VISIBLE);
		tv_back_font.setText("消息中心");
		TextPaint tp = tv_title_content.getPaint();
		tp.setFakeBoldText(true);
		bitmapUtils = BitmapHelp.getBitmapUtils(UIUtils.getContext());

		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		tv_back_font.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// flag true selects GET with no body, so paramMap may be null here.
		getData("r=user/my-comments&flag=1&user_id="+SharedPreferencesUtil.getString("userID", ""), true, COMMENT_SHOW, null);

	}

	public void getData(String url, boolean flag, final int number,
			Map<String, String> paramMap) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = null;
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.GET;
		// With flag false the request is a POST whose body holds every paramMap entry, so paramMap
		// must then be non-null; with flag true params stays null and the query string in url
		// carries everything.
		if (!flag) {
			httpMethod = HttpRequest.HttpMethod.POST;
			params = new RequestParams();
			for (String key : paramMap.keySet()) {
				params.addBodyParameter(key, paramMap.get(key));
			}
		}
		// Every request shares one failure toast; a failed profile request adds nothing to infos,
		// so the list then shows one row fewer than there are replies.
		httpUtils.send(httpMethod, "http://api.service.example/index.php?" + url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UIUtils.showToast(UIUtils.getString(R.string.loading_failure));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						switch (number) {
						case COMMENT_SHOW:
							myCommentInfo = GsonUtil.json2Bean(
									responseInfo.result, MyCommentInfo.class);
							// An empty reply list shows tv_no_comment and sends nothing more;
							// otherwise one profile request goes out per reply, for example three
							// replies send requests with id=0, 1 and 2.
							if(myCommentInfo.data.size() == 0){
								commentListView.setVisibility(View.GONE);
								tv_no_comment.setVisibility(View.VISIBLE);
							}else{
								tv_no_comment.setVisibility(View.GONE);
								commentListView.setVisibility(View.VISIBLE);
								for (int i = 0; i < myCommentInfo.data.size(); i++) {
									
									getData("r=user/user-info&user_id="
											+ myCommentInfo.data.get(i).user_id
											+ "&id="+i, true, COMMENT_PIC_NAME,
											null);
								}
							}
							break;
						case COMMENT_PIC_NAME:  
							UserInfo userInfo = GsonUtil.json2Bean(
									responseInfo.result, UserInfo.class);
							infos.add(userInfo);
							// The first profile creates and sets the adapter; each later one only
							// refreshes it, which grows the list by one row.
							if (myAdapter == null) {
								myAdapter = new MyAdapter();
								commentListView.setAdapter(myAdapter);
							}else{
								myAdapter.notifyDataSetChanged();
							}
							break;

						}
					}
				});

	}

	/**
	 * Null until the first profile response arrives.
	 */
	private MyAdapter myAdapter;

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(UIUtils.getContext(),
						R.layout.item_mycomment, null);
				holder.iv_head_picture = (CircularImage) convertView
						.findViewById(R.id.iv_head_picture);
				
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(myCommentInfo.data.get(position).content != null){
    			holder.tv_content.setText(" 回复了您的评论  "+myCommentInfo.data.get(position).content);
    			// the user infos arrive in any order: take the one of this reply's user
    			UserInfo info = infos.get(position);
    			// For example, if infos holds B then A and row 0 is A's reply, info starts as B
    			// and the loop switches it to A; when several entries match, the last one wins.
    			for (UserInfo userInfo : infos) {
    				if (myCommentInfo.data.get(position).user_id.equals(userInfo.data.user_id)) {
    					info = userInfo;
    				}
    			}
    			holder.tv_name.setText(info.data.nick_name);
    			// Avatar paths are relative and get the API host prefixed; an empty path leaves
    			// the image view as it was.
    			if (!TextUtils.isEmpty(info.data.avatar_url)) {
    				bitmapUtils.display(holder.iv_head_picture, "http://api.service.example" + info.data.avatar_url);
    			}
			}
			
			return convertView;
		}

	}

	 /**
	  * Caches a row's three child views on convertView's tag, so a recycled row skips
	  * findViewById.
	  */
	 public static class ViewHolder {

		public CircularImage iv_head_picture;
		public TextView tv_name;
		public TextView tv_content;

	}

}
