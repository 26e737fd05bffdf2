/*
 * Binds one comment, plus an optional reply, to a row of a comment list and lets the user like
 * that comment. initView inflates the row and a separate reply view and wires the like button.
 * refreshView relies on those cached views: it fills in name, text, like count and avatar from
 * getData(), then attaches or clears the reply view. The like request reads getData() only when
 * the button is clicked, and its flag value comes from a static counter shared by every instance.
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

public class RecentlyCommentHolder extends BaseHolder<CommentInfo.CommentItem> {
	private TextView tv_num_zan;
	private ImageView iv_zan;
	private CircularImage iv_head;
	private MyTextView tv_name;
	private MyTextView tv_content;
	private TextView tv_hint;
	private MyTextView1 tv_child_name;
	private MyTextView1 tv_child_content;
	/**
	 * Shared by all instances; each like request sends the current value as flag and then
	 * increments it, so the first request in the process sends 0, the next 1.
	 */
	private static int tag = 0;
	private String zan_url;
	private String userID;
	private View childView;
	private LinearLayout parentView;
	private MyRelativeLayout layout_content;
	private ScrollView sv_course_detail;
	private ListView recentlyListView;
	private int position;
	private List<CommentInfo.CommentItem> commentList;
	/**
	 * Static, so it gathers the constructor position of every holder created, each key mapped to
	 * itself.
	 */
	private static HashMap<Integer, Integer> holderPositions = new HashMap<Integer, Integer>();

	public RecentlyCommentHolder(ScrollView sv_course_detail,
	        int position, ListView recentlyListView,
	        List<CommentInfo.CommentItem> commentList) {
		this.sv_course_detail = sv_course_detail;
		this.position = position;
		this.recentlyListView = recentlyListView;
		this.commentList = commentList;
		// Read once at construction, defaulting to an empty string; the field keeps that value for
		// the holder's lifetime.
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
			public void onClick(View arg0) {
				// 当前显示的评论(条目复用后不是创建时的position)
				String prise_user_id = getData().commentedUser
				        .get(0).user_id;
				String comment_id = getData().content.id;
				
					// The query carries the first commented user as the liked user, the comment
					// ID, the current user ID and the counter; commentedUser must be non-empty or
					// get(0) throws.
					zan_url = "r=prise/index&prise_user_id=" + prise_user_id
					        + "&comment_id=" + comment_id + "&user_id="
					        + userID+ "&flag=" + tag++;
					requestData(HttpRequest.HttpMethod.GET, "http://api.service.example/index.php?" + zan_url,
					        null, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int status = jsonObject.getInt("status");
								// Status 1 shows the zan_successed toast and 0 the is_zaned toast;
								// any other status shows nothing, a malformed body is only logged,
								// and onFailure ignores network errors.
								if (1 == status) {
									UIUtils.showToast(UIUtils
									        .getString(R.string.zan_successed));
								} else if (0 == status) {
									UIUtils.showToast(UIUtils
									        .getString(R.string.is_zaned));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
					});
			}
		});
		iv_head = (CircularImage) view.findViewById(R.id.iv_head);
		layout_content = (MyRelativeLayout) view
		        .findViewById(R.id.layout_content);
		tv_name = (MyTextView) view.findViewById(R.id.tv_name);
		tv_content = (MyTextView) view.findViewById(R.id.tv_content);

		// Inflated once per holder and kept detached; refreshView puts it under ll_child only when
		// the item has a reply.
		childView = View.inflate(UIUtils.getContext(), R.layout.item_comment,
		        null);
		tv_child_name = (MyTextView1) childView.findViewById(R.id.tv_name);
		tv_hint = (TextView) childView.findViewById(R.id.hint);
		tv_child_content = (MyTextView1) childView.findViewById(R.id.tv_content);
		parentView = (LinearLayout) view.findViewById(R.id.ll_child);

		return view;
	}

	@Override
	public void refreshView() {
		CommentInfo.CommentItem commentItem = getData();
		// praise_count is a string; null shows "0", otherwise it is shown as received.
		if (null == commentItem.content.praise_count) {
			tv_num_zan.setText(String.valueOf(0));
		} else {
			tv_num_zan.setText(commentItem.content.praise_count);
		}
		tv_content.setText(commentItem.content.content);
		tv_content.setTextColor(Color.argb(255, 182, 169, 148));
		// Only the first commented user is used; a null first element falls back to the generic
		// name string.
		if (null != commentItem.commentedUser.get(0)) {
			tv_name.setHtmlText(commentItem.commentedUser.get(0).nick_name);
		} else {
			tv_name.setHtmlText(UIUtils.getString(R.string.name));
		}
		tv_name.setScrollView(sv_course_detail);
		tv_name.setListView(recentlyListView);
		tv_name.setList(commentList);
		// Tags the name view with the item's index in the shared list; indexOf returns the first
		// equal element, or -1 if absent.
		tv_name.setTag(commentList.indexOf(commentItem));
		layout_content.setScrollView(sv_course_detail);

		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(UIUtils
		        .getContext());
		if (null != commentItem.commentedUser.get(0)) {
			// The avatar URL is the service host followed by the avatar path; with no user, a
			// reused row keeps its previous image.
			bitmapUtils.display(iv_head, "http://api.service.example"
			        + commentItem.commentedUser.get(0).avatar_url);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.FILL_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 5 on top, 10 on the right.
		params.setMargins(0, 5, 10, 0);
		// A non-null repeatedUser marks a reply; the hint reads "[replier + reply string +
		// replied-to user]", with the generic name standing in for either side that is null, e.g.
		// replier A and user B give "[A" + reply + "B]".
		if (null != commentItem.repeatedUser) {
			if (null != commentItem.repeatedUser.get(0)) {
				if (null != commentItem.commentedUser.get(0)) {
					tv_child_name
							.setHtmlText(commentItem.repeatedUser.get(0).nick_name);
					tv_hint.setText("["
							+ commentItem.repeatedUser.get(0).nick_name
							+ UIUtils.getString(R.string.reply)
							+ commentItem.commentedUser.get(0).nick_name + "]");
				} else {
					// With no replied-to user, the child name shows the generic name even though
					// the replier is known.
					tv_child_name.setHtmlText(UIUtils
							.getString(R.string.name));
					tv_hint.setText("["
							+ commentItem.repeatedUser.get(0).nick_name
							+ UIUtils.getString(R.string.reply)
							+ UIUtils.getString(R.string.name) + "]");
				}
			} else {
				if (null != commentItem.commentedUser.get(0)) {
					tv_child_name.setHtmlText(UIUtils.getString(R.string.name));
					tv_hint.setText("["
							+ UIUtils.getString(R.string.name)
							+ UIUtils.getString(R.string.reply)
							+ commentItem.commentedUser.get(0).nick_name + "]");
				} else {
					tv_child_name.setHtmlText(UIUtils.getString(R.string.name));
					tv_hint.setText("["
							+ UIUtils.getString(R.string.name)
							+ UIUtils.getString(R.string.reply)
							+ UIUtils.getString(R.string.name) + "]");
				}
			}
			tv_hint.setTextColor(Color.argb(255, 182, 169, 148));
			// Assumes repeatedComment has a first element whenever repeatedUser is non-null.
			tv_child_content.setText(commentItem.repeatedComment.get(0).content);
			tv_child_content.setTextColor(Color.argb(255, 182, 169, 148));
			childView.setLayoutParams(params);
			if (null != parentView) {
				childView.setBackgroundColor(Color.argb(255, 218, 218, 218));
				// childView may already be attached here from an earlier bind; removing all views
				// detaches it first, since addView throws if the child already has a parent.
				parentView.removeAllViews();
				parentView.addView(childView, params);
			}

		} else if (null != parentView) {
			parentView.removeAllViews();// 复用的条目去掉上一条评论的回复
		}

	}

}
