/*
 * Makes a text view whose whole text is one clickable span that scrolls a scroll view down to a
 * comment row and records the next comment's repeat state. setHtmlText wraps the string in a
 * MyClickSpan. onTouchEvent adds a gray background while the span is pressed and a transparent one
 * on release or cancel, with mStart and mEnd carrying the range from down to up. On click, the
 * span reads the view's Integer tag as the row, sums measured row heights from the list view's
 * adapter to get a scroll offset, then saves the next comment's state in shared preferences. The
 * scroll view, list view, comment list and tag must all be set before a click.
 */
package com.brasalia.qupingfang.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalia.qupingfang.bean.CommentInfo;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;

import java.util.List;

public class MyTextView extends TextView {

    private static final String TAG = MyTextView.class
            .getSimpleName();

    /**
     * Character range of the span under the current press, or -1 for none; set on ACTION_DOWN and
     * reset once the release is marked.
     */
    private int mStart = -1;
    private int mEnd = -1;
    /**
     * Set by the comment holders on the name view, whose click span reads them. Per instance, so
     * they go with the view and keep no screen after it is destroyed.
     */
    private ScrollView sv_course_detail;
    private ListView listView;
    private List<CommentInfo.CommentItem> commentList;
    private Context mContext;

    public MyTextView(Context context) {
        super(context);
        mContext = context;
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setScrollView(ScrollView sv) {
        sv_course_detail = sv;
    }

    public void setListView(ListView lv) {
        listView = lv;
    }

    /**
     * Read with the same positions as the list view's adapter, so it needs at least as many items
     * as the adapter reports.
     */
    public void setList(List<CommentInfo.CommentItem> list) {
        commentList = list;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The base class still gets every event, so the movement method set in setHtmlText can
        // fire the span's onClick; this method only adds the pressed look and decides the return
        // value.
        boolean ret = super.onTouchEvent(event);

        int action = event.getAction();

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Turns view coordinates into layout coordinates by removing padding and adding scroll;
        // the layout then maps the point to a line and a character offset.
        x -= this.getTotalPaddingLeft();
        y -= this.getTotalPaddingTop();

        x += this.getScrollX();
        y += this.getScrollY();

        Layout layout = this.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        CharSequence text = this.getText();
        if (TextUtils.isEmpty(text) || !(text instanceof Spannable)) {
            return ret;
        }

        Spannable buffer = (Spannable) text;
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

        // With no span at the touch point, any pressed range is marked released, the selection is
        // cleared, and false is returned so the touch is not consumed.
        if (links.length == 0) {

            if ((mStart >= 0) && (mEnd >= mStart)) {
                BackgroundColorSpan pressedSpan =
                        new BackgroundColorSpan(Color.TRANSPARENT);

                buffer.setSpan(pressedSpan, mStart, mEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStart = -1;
                mEnd = -1;
            }
            Selection.removeSelection(buffer);
            return false;
        }

        // The pressed range comes from the first matching span; the gray span added over it is not
        // removed later.
        if (action == MotionEvent.ACTION_DOWN) {

            mStart = buffer.getSpanStart(links[0]);
            mEnd = buffer.getSpanEnd(links[0]);

            if ((mStart >= 0) && (mEnd >= mStart)) {
                BackgroundColorSpan pressedSpan =
                        new BackgroundColorSpan(Color.GRAY);

                buffer.setSpan(pressedSpan, mStart, mEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if ((action == MotionEvent.ACTION_UP) ||
                (action == MotionEvent.ACTION_CANCEL)) {

            // A transparent background span is added over the stored range, and the range is reset
            // so a later touch outside a link finds nothing to mark.
            if ((mStart >= 0) && (mEnd >= mStart)) {

                BackgroundColorSpan pressedSpan =
                        new BackgroundColorSpan(Color.TRANSPARENT);
                buffer.setSpan(pressedSpan, mStart, mEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mStart = -1;
                mEnd = -1;
            }
        }
        // 点在链接上时一律消费事件
        ret = true;

        return ret;
    }

    @Override
    public boolean hasFocusable() {
        // Reporting no focusable content lets a containing list row keep taking clicks, which a
        // view with a movement method can otherwise block.
        return false;
    }

    /**
     * 添加点击事件
     */
    public void setHtmlText(String html) {
        // The string is not parsed as HTML: it is shown as written, with one clickable span over
        // all of it when non-empty, or as plain text with no movement method when null or empty.
        Spannable spannable = setClickableSpan(html);
        if (spannable != null) {
            this.setMovementMethod(LinkMovementMethod.getInstance());
            this.setText(spannable);
        } else {
            this.setText(html);
        }
    }

    private void toast(String txt) {
        Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * new 自定义的点击事件
     */
    private Spannable setClickableSpan(String s) {
        Spannable spannable = null;
        // Null or empty input gives null, which setHtmlText takes as the cue to set plain text.
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            spannable = new SpannableString(s);
            MyClickSpan clickable = new MyClickSpan();
            spannable.setSpan(clickable, 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 自定义的点击事件
     */
    public class MyClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // The tag must hold this row's Integer position; the scroll target is that row's
            // measured offset plus a fixed 540.
            int position = (Integer) MyTextView.this.getTag();
            int y = countListViewCurrentHeight(listView, position);
            sv_course_detail.scrollTo(0, y + 540);
            // The next row wraps around: with 5 rows, position 4 becomes 0 and position 2 becomes
            // 3.
            if (position == listView.getAdapter().getCount() - 1) {
                position = 0;
            } else {
                position++;
            }
            boolean is_repeat = commentList.get(position).is_repeat;
            // repeat_id is written only when the next comment is not a repeat, so after a repeat
            // the id saved earlier remains; is_repeat is saved either way.
            if (!is_repeat) {
                String repeat_id = commentList.get(position).content.id;
                SharedPreferencesUtil.saveString("repeat_id", repeat_id);
            }
            SharedPreferencesUtil.saveBoolean("is_repeat", is_repeat);
            // 去掉点击事件历史背景色
            Spannable spanText = (Spannable) ((TextView) widget).getText();
            // Clearing the selection on the clicked view's text removes the highlight left by the
            // tap.
            Selection.removeSelection(spanText);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 设置文字颜色
            ds.setUnderlineText(false);
            // The span is drawn without underline in one fixed opaque color.
            ds.setColor(Color.argb(0xFF, 0x4B, 0x44, 0x3B));
        }

        /**
         * Rows are built fresh by the adapter with no recycled view and measured with measure(0,
         * 0), which passes unspecified specs, so each height follows the row's own content rather
         * than the list's width.
         */
        public int countListViewCurrentHeight(ListView listView, int position) {
            int showHeight = 0;
            int currentItem = 0;
            ListAdapter mAdapter = listView.getAdapter();
            // With no adapter the offset is 0.
            if (mAdapter == null) {
                return 0;
            }

            // For the last row the result is that row's height alone, not the height of the rows
            // above it.
            if (position == listView.getAdapter().getCount() - 1) {
                View view = mAdapter.getView(listView.getAdapter().getCount() - 1, null, listView);
                view.measure(0, 0);
                showHeight = view.getMeasuredHeight();
            } else if (position == 0) {
                View lastView = mAdapter.getView(listView.getAdapter().getCount() - 1, null, listView);
                lastView.measure(0, 0);
                // 最后一条高度
                int lastHeight = lastView.getMeasuredHeight();
                View firstView = mAdapter.getView(position, null, listView);
                firstView.measure(0, 0);
                int firstHeight = firstView.getMeasuredHeight();
                showHeight = firstHeight + currentItem;
            } else {
                // With 10 rows of 100 px, position 3 and a 2 px divider, the result is 300 + 2 × 3
                // = 306.
                for (int i = 0; i < position; i++) {
                    View view = mAdapter.getView(i, null, listView);
                    view.measure(0, 0);
                    showHeight += view.getMeasuredHeight(); // 累加item获取到的控件高度
                }
                // 计算目标高度，listView高度 + 上方的分割线
                showHeight += listView.getDividerHeight() * position + currentItem;
            }
            return showHeight;
        }
    }

}
