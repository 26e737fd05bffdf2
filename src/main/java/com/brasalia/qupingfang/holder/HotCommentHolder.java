/*
 * Builds one row of a comment list: avatar, name, comment text, a like count with a like button
 * and, when the comment has a reply, a nested reply block. The constructor keeps the scroll view,
 * the list view and the comment list, which refreshView passes on to the name view and the content
 * layout; it also reads the stored user id. initView inflates the row and a separate reply view
 * and caches their children, so it must run before refreshView fills them from getData(). Tapping
 * the like icon sends a GET request built from the shown item and reports the server's status in a
 * toast.
 */
package com.brasalia.qupingfang.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.CommentInfo;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.CircularImage;
import com.brasalia.qupingfang.view.MyRelativeLayout;
import com.brasalia.qupingfang.view.MyTextView;
import com.brasalia.qupingfang.view.MyTextView1;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门评论的ViewHolder
 * 
 */
public class HotCommentHolder extends BaseHolder<CommentInfo.CommentItem> {
	/**
	 * Static, so it is shared by every instance; each constructor maps its position to itself, so
	 * holderPositions.get(position) returns position.
	 */
	private static HashMap<Integer,Integer> holderPositions=new HashMap<Integer, Integer>();
	private ListView hotListView;
	private ImageView iv_zan;
	private TextView tv_hint;
	private MyTextView tv_name;
	/**
	 * Rebuilt on each like click and used only for that click's request.
	 */
	private String zan_url = "";
	private TextView tv_num_zan;
	private String userID;
	/**
	 * Static, so one counter is shared by every holder. Each like click sends its current value as
	 * flag and then increments it, so clicks across all rows send 0, 1, 2 and so on.
	 */
	private static int tag=0;
	private ScrollView sv_course_detail;
	private MyTextView tv_content;
	private int position;
	private CircularImage iv_head;
	private LinearLayout parentView;
	private View childView;
	private MyRelativeLayout layout_content;
	private MyTextView1 tv_child_content;
	private MyTextView1 tv_child_name;
	private List<CommentInfo.CommentItem> commentList;

	/**
	 * position is the row this holder was built for; a reused row shows another one, so the click
	 * handler and the name tag use the shown item. userID is read once here, so this holder does
	 * not see a later change to the stored value.
	 */
	public HotCommentHolder(ScrollView sv_course_detail,int position,
			ListView hotListView,List<CommentInfo.CommentItem> commentList) {
		this.sv_course_detail = sv_course_detail;
		this.position = position;
		this.hotListView = hotListView;
		this.commentList=commentList;
		userID = SharedPreferencesUtil.getString("userID", "");
		holderPositions.put(position, position);
	}
	
	@Override
	public View initView() {
		
		LinearLayout view = (LinearLayout) View.inflate(UIUtils.getContext(),
				R.layout.item_hot_comment, null);
		iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
		tv_num_zan = (TextView) view.findViewById(R.id.tv_num_zan);
		iv_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads the item the row shows now (getData()), not the one at the position this
				// holder was built for. An empty commentedUser list makes get(0) throw.
				String prise_user_id=getData().commentedUser.get(0).user_id;
				String comment_id = getData().content.id;
				// The query joins the first commentedUser's id, the comment id and the stored user
				// id. For example, user 7's first click on comment 12 by user 3 gives
				// prise_user_id=3&comment_id=12&user_id=7&flag=0.
				zan_url = "r=prise/index&prise_user_id=" + prise_user_id
						+ "&comment_id=" + comment_id + "&user_id=" + userID
						+ "&flag=" + tag++;
				requestData(HttpRequest.HttpMethod.GET, "http://api.app.example/index.php?" + zan_url, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONObject obj;
								try {
									obj = new JSONObject(responseInfo.result);
									// A status of 1 shows the liked toast and 0 shows the
									// already-liked toast; any other value shows nothing. A body
									// that is not JSON or lacks an integer status only prints the
									// stack trace.
									int status = obj.getInt("status");
									if (status == 1) {
										UIUtils.showToast(UIUtils
												.getString(R.string.zan_successed));
									} else if (status == 0) {
									
										UIUtils.showToast(UIUtils.getString(R.string.is_zaned));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
							}

						});

			}
		});
		iv_head = (CircularImage) view.findViewById(R.id.iv_head);
		layout_content = (MyRelativeLayout) view
				.findViewById(R.id.layout_content);
		tv_name = (MyTextView) view.findViewById(R.id.tv_name);
		tv_content = (MyTextView) view.findViewById(R.id.tv_content);
		
		// initView inflates the reply view separately and does not attach it; refreshView moves it
		// into the ll_child container when the item has a reply.
		childView = View.inflate(UIUtils.getContext(),
				R.layout.item_comment, null);
		tv_child_name = (MyTextView1) childView.findViewById(R.id.tv_name);
		tv_hint = (TextView) childView.findViewById(R.id.hint);
		tv_child_content = (MyTextView1) childView.findViewById(R.id.tv_content);
		parentView = (LinearLayout) view.findViewById(R.id.ll_child);
		
		return view;
	}
	
	@Override
	public void refreshView() {
		CommentInfo.CommentItem commentItem=getData();
		// A null praise_count shows 0; otherwise the server's string is shown unchanged.
		if (commentItem.content.praise_count == null) {
			tv_num_zan.setText(String.valueOf(0));
		} else {
			tv_num_zan.setText(commentItem.content.praise_count);
		}

		tv_content.setText(commentItem.content.content);
		tv_content.setTextColor(Color.argb(255, 182, 169, 148));
		// A null first commenter falls back to the placeholder name string, and the avatar request
		// is then skipped.
		if (commentItem.commentedUser.get(0) != null) {
			tv_name.setHtmlText(commentItem.commentedUser.get(0).nick_name);
		} else {
			tv_name.setHtmlText(UIUtils.getString(R.string.name));
		}

		tv_name.setScrollView(sv_course_detail);
		tv_name.setListView(hotListView);
		tv_name.setList(commentList);
		
		// Tags the name view with the shown item's position.
		tv_name.setTag(commentList.indexOf(commentItem));
		layout_content.setScrollView(sv_course_detail);

		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(UIUtils
				.getContext());
		if (commentItem.commentedUser.get(0) != null) {
			bitmapUtils.display(iv_head,
					"http://api.app.example" + commentItem.commentedUser.get(0).avatar_url);
		}

		// These are pixel margins of 0 left, 5 top, 10 right and 0 bottom for the reply block,
		// rebuilt on each refresh.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 5, 10, 0);

		// A non-null repeatedUser list means the comment has a reply. The hint reads [replier +
		// reply string + commenter], and a null first entry on either side is replaced by the
		// placeholder name, giving four cases. The reply's name line shows the replier only when
		// both are present; otherwise it shows the placeholder.
		if (commentItem.repeatedUser != null) {
			if (commentItem.repeatedUser.get(0) != null) {
				if (commentItem.commentedUser.get(0) != null) {
					tv_child_name
							.setHtmlText(commentItem.repeatedUser.get(0).nick_name);
					tv_hint.setText("["
							+ commentItem.repeatedUser.get(0).nick_name+UIUtils.getString(R.string.reply)
							+ commentItem.commentedUser.get(0).nick_name + "]");
				} else {
					tv_child_name
							.setHtmlText(UIUtils.getString(R.string.name));
					tv_hint.setText("["
							+ commentItem.repeatedUser.get(0).nick_name+UIUtils.getString(R.string.reply)
							+ UIUtils.getString(R.string.name) + "]");
				}
			} else {
				if (commentItem.commentedUser.get(0) != null) {
					tv_child_name
							.setHtmlText(UIUtils.getString(R.string.name));
					tv_hint.setText("["
							+ UIUtils.getString(R.string.name)+UIUtils.getString(R.string.reply)
							+ commentItem.commentedUser.get(0).nick_name + "]");
				} else {
					tv_child_name
							.setHtmlText(UIUtils.getString(R.string.name));
					tv_hint.setText("["
							+ UIUtils.getString(R.string.name)+UIUtils.getString(R.string.reply)
							+ UIUtils.getString(R.string.name) + "]");
				}
			}
			tv_hint.setTextColor(Color.argb(255, 182, 169, 148));
			// repeatedComment is read whenever repeatedUser is non-null, and its first entry must
			// exist or get(0) throws.
			tv_child_content.setText(commentItem.repeatedComment.get(0).content);
			tv_child_content.setTextColor(Color.argb(255, 182, 169, 148));
			childView.setLayoutParams(params);
			if (parentView != null) {
				childView.setBackgroundColor(Color.argb(255, 218, 218, 218));
				
				// Clearing first keeps exactly one reply block in the container and lets the same
				// childView be added again, since Android's addView throws if the view still has a
				// parent.
				parentView.removeAllViews();
				parentView.addView(childView, params);
			}
		} else if (parentView != null) {
			// A reused row drops the reply block of the comment it showed before.
			parentView.removeAllViews();
		}
	}
}
