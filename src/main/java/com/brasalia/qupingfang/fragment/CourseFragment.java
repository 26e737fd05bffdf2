/*
 * Shows course resources in a two-column pull-to-refresh grid, filtered by grade (clazz) and
 * subject (course) and fetched ten per page. The first load and every filter change go through
 * getData, whose xUtils callback replaces cciList. Load more instead raises page and runs
 * GetDataTask, which fetches on a background thread and appends to cciList. A reply not starting
 * with {"status counts as a failure and is not cached. Good replies are saved in SharedPreferences
 * under their full URL, and initData reads them back when offline.
 */
package com.brasalia.qupingfang.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brasalia.qupingfang.LoginActivity;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.VODActivity;
import com.brasalia.qupingfang.adapter.CourseAdapter;
import com.brasalia.qupingfang.base.BaseFragment;
import com.brasalia.qupingfang.bean.CourseCourseInfo;
import com.brasalia.qupingfang.pulltorefresh.pullableview.PullToRefreshLayout;
import com.brasalia.qupingfang.pulltorefresh.pullableview.PullableGridView;
import com.brasalia.qupingfang.util.GsonUtil;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Description: 课程fragment
 */
public class CourseFragment extends BaseFragment implements View.OnClickListener {
    private PullableGridView gv_course;
    private TextView tv_class, tv_course, tv_no_network_icon;
    private LinearLayout ll_pop_title;
    private CourseAdapter courseAdapter;
    private CourseCourseInfo courseCourseInfo;
    /**
     * Static, so the count carries on across instances; each URL built post-increments it, so two
     * URLs built in a row differ, e.g. tag=0 then tag=1.
     */
    private static int tag = 0; // 与url拼接,处理地址缓存问题,突破地址限制
    private String userID = "";
    //PopupWindow
    private PopupWindow popupClass;
    private PopupWindow popupCourse;
    private Button bt_class_one;
    private Button bt_class_two;
    private Button bt_class_three;
    private Button bt_class_four;
    private Button bt_class_five;
    private Button bt_class_six;
    private Button bt_class_all;
    private Button bt_course_math;
    private Button bt_course_chinese;
    private Button bt_course_all;
    private String classResult = UIUtils.getString(R.string.all_class);
    /**
     * Grade sent to the server: 0 for all grades, 1 to 6 for the grade buttons, set in onClick.
     */
    private int clazz = 0;
    private String courseResult = UIUtils.getString(R.string.all_course);
    /**
     * Subject sent to the server: 0 for all, 1 for Chinese, 2 for math, set in onClick.
     */
    private int course = 0;
    /**
     * Page for the next request; starts at 1, grows on each load more and goes back to 1 on any
     * filter change.
     */
    private int page = 1;
    private PullToRefreshLayout refresh_layout; //上拉下刷

    /**
     * True during a load more; GetDataTask uses it to choose finish message 1 or 0 and to decide
     * whether its repeated-page check runs.
     */
    private boolean isupload = false;
    /**
     * Set false by a filter change and set back to true by GetDataTask after a load more made with
     * a nonzero grade.
     */
    private boolean flag = true;
    /**
     * The last two load-more replies; they start as different strings so the first compare cannot
     * match.
     */
    private String firstResult = "a";
    private String secondResult = "b";
    /**
     * The list behind the grid; item clicks index into it by grid position, so it must stay in
     * step with what the adapter shows.
     */
    private List<CourseCourseInfo.CCourseInfo> cciList = new ArrayList<CourseCourseInfo.CCourseInfo>(); //数据集合(为了加载)

    /**
     * Builds the first query from the defaults, e.g. grade=0&page=1&size=10&course=0&tag=0 for the
     * first instance; the server prefix is added only when a request is sent.
     */
    public CourseFragment() {
        url = "r=resource/get-resource-by-grade&grade=" + clazz
                + "&page=" + page + "&size=10" + "&course=" + course + "&tag=" + tag++;
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.fragment_course);
        refresh_layout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        tv_no_network_icon = (TextView) view.findViewById(R.id.tv_no_network_icon);
        gv_course = (PullableGridView) view.findViewById(R.id.lv_watch_notes);
        tv_class = (TextView) view.findViewById(R.id.tv_class);
        tv_course = (TextView) view.findViewById(R.id.tv_course);
        ll_pop_title = (LinearLayout) view.findViewById(R.id.ll_pop_title);
        gv_course.setVerticalScrollBarEnabled(false); // 隐藏滚动条
        gv_course.setNumColumns(2); // 设置性列数

        refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Keeps the layout that fired the event so the delayed finish message acts on that
                // same layout.
                refresh_layout = pullToRefreshLayout;
                isupload = false;
                if (!NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
                    SimpleHUD.showInfoMessage(context, UIUtils.getString(R.string.no_network));
                } else {
                    tv_no_network_icon.setVisibility(View.GONE);
                }
                // No request is made on pull-down: the grid is only redrawn from cciList, and
                // message 0 stops the spinner 2 s later.
                updateFrame();
                // 处理上拉下刷
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                refresh_layout = pullToRefreshLayout;
                isupload = true;
                // Moves to the next page before the query is rebuilt, e.g. page 1 becomes 2 and
                // the query carries page=2.
                page++;
                url = "r=resource/get-resource-by-grade&grade=" + clazz
                        + "&page=" + page +
                        "&size=10" + "&course=" + course + "&tag=" + tag++;
                // 先检查网络
                if (NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
                    tv_no_network_icon.setVisibility(View.GONE);
                    // Fetches off the main thread; onPostExecute appends the result and stops the
                    // load-more spinner.
                    new GetDataTask().execute("http://api.course-service.example/index.php?" + url);
                } else {
                    SimpleHUD.showInfoMessage(context, UIUtils.getString(R.string.no_network));
                    // No request was made, so the next load more asks for this page again.
                    page--;
                    // Message 1 closes the load-more spinner after 2 s, even though nothing was
                    // loaded.
                    mHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }
        });
        initListener();
        return view;

    }

    private void initListener() {
        tv_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassPopWindow();
            }
        });
        tv_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //初始化科目选择PopupWindow
                showCoursePopWindow();
            }
        });
        //gv_course点击监听
        gv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userID = SharedPreferencesUtil.getString("userID", "");
                // An empty or -1 userID counts as not logged in, so the click opens LoginActivity
                // instead of playback.
                if (TextUtils.isEmpty(userID) || "-1".equals(userID)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(UIUtils.getContext(),
                            VODActivity.class);
                    intent.putExtra("uu", "YOUR_LETV_UU");
                    // Every extra comes from the cciList item at the clicked position.
                    intent.putExtra("vu", cciList.get(position).letv_id);
                    intent.putExtra("title", cciList.get(position).title);
                    intent.putExtra("grade", cciList.get(position).grade);
                    intent.putExtra("avg_score", cciList.get(position).avg_score);
                    intent.putExtra("image_url", cciList.get(position).img_url);
                    intent.putExtra("descp", cciList.get(position).descp);
                    // The resource id goes to SharedPreferences under resourceID rather than into
                    // the intent.
                    SharedPreferencesUtil.saveString("resourceID", cciList.get(position).id);
                    startActivity(intent);
                }
            }
        });
    }

    /*显示PopupWindow*/
    private void showClassPopWindow() {
        // 显示PopupWindow
        View view = UIUtils.inflate(R.layout.item_popwindow_class);
        bt_class_one = (Button) view.findViewById(R.id.bt_class_one);
        bt_class_two = (Button) view.findViewById(R.id.bt_class_two);
        bt_class_three = (Button) view.findViewById(R.id.bt_class_three);
        bt_class_four = (Button) view.findViewById(R.id.bt_class_four);
        bt_class_five = (Button) view.findViewById(R.id.bt_class_five);
        bt_class_six = (Button) view.findViewById(R.id.bt_class_six);
        bt_class_all = (Button) view.findViewById(R.id.bt_class_all);
        // A new popup with new buttons is built on every open; the last argument makes the popup
        // focusable.
        popupClass = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupClass.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupClass.showAsDropDown(ll_pop_title);
        //初始化监听
        initClassPopWindowListener();
    }

    //班级PopWindow点击事件
    private void initClassPopWindowListener() {
        // All grade buttons share this fragment's onClick, which tells them apart by view id.
        bt_class_one.setOnClickListener(this);
        bt_class_two.setOnClickListener(this);
        bt_class_three.setOnClickListener(this);
        bt_class_four.setOnClickListener(this);
        bt_class_five.setOnClickListener(this);
        bt_class_six.setOnClickListener(this);
        bt_class_all.setOnClickListener(this);
    }

    //显示科目PopWindow
    private void showCoursePopWindow() {
        View view = UIUtils.inflate(R.layout.item_popwindow_course);
        bt_course_math = (Button) view.findViewById(R.id.bt_course_math);
        bt_course_chinese = (Button) view.findViewById(R.id.bt_course_chinese);
        bt_course_all = (Button) view.findViewById(R.id.bt_course_all);
        popupCourse = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupCourse.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupCourse.showAsDropDown(ll_pop_title);
        //初始化监听
        initCoursePopWindowListener();
        // Math is shown disabled and gets no listener, so only Chinese and All can be picked from
        // this popup.
        bt_course_math.setEnabled(false);
    }

    /*科目点击事件*/
    private void initCoursePopWindowListener() {
        bt_course_chinese.setOnClickListener(this);
        bt_course_all.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Online it always fetches; offline it falls back to the reply cached under the same full
        // URL.
        if (NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
            getData(url, true);
        } else {
            String result = SharedPreferencesUtil.getString("http://api.course-service.example/index.php?" + url, "");
            // A cached reply replaces the list; passing true as the last argument means no refresh
            // message is posted.
            if (!TextUtils.isEmpty(result)) {
                //解析数据，更新界面
                processData(result, true, true);
            } else {
                // No network and no cache: only the no-network icon is shown and the grid keeps
                // whatever it had.
                tv_no_network_icon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getData(final String url, final boolean isRefresh) {
        // The url parameter, not the field, builds both the request URL and the cache key.
        requestData(HttpRequest.HttpMethod.GET, "http://api.course-service.example/index.php?" + url, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A body not starting with {"status is treated as an error: it is not cached, the
                // icon shows and the refresh spinner stops 2 s later.
                if (!responseInfo.result.startsWith("{\"status")) {
                    tv_no_network_icon.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    //缓存数据
                    SharedPreferencesUtil.saveString("http://api.course-service.example/index.php?" + url, responseInfo.result);
                    processData(responseInfo.result, isRefresh, true);
                    // A failed request before may have hidden the list.
                    tv_no_network_icon.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.VISIBLE);
                    // Keeps this reply as the value the first load more after a filter change is
                    // compared with.
                    firstResult = responseInfo.result;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the grid is hidden and only the icon shows, until a later success
                // makes the grid visible again.
                tv_no_network_icon.setVisibility(View.VISIBLE);
                refresh_layout.setVisibility(View.GONE);
            }
        });
    }

    private void processData(String result, boolean isRefresh, boolean flag) {
        courseCourseInfo = GsonUtil.json2Bean(result, CourseCourseInfo.class);
        // isRefresh为true时先清空列表
        if (isRefresh) {
            // Both branches append every item, e.g. with 10 shown and 10 new the list holds 10
            // after a refresh and 20 otherwise.
            cciList.clear();
            for (int i = 0; i < courseCourseInfo.data.size(); i++)
                cciList.add(courseCourseInfo.data.get(i));
        } else {
            for (int i = 0; i < courseCourseInfo.data.size(); i++)
                cciList.add(courseCourseInfo.data.get(i));
        }
        // 更新界面
        updateFrame();
        // Uses the parameter, not the field of the same name: false posts message 0 to stop the
        // refresh spinner after 2 s.
        if (!flag) {
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }


    //班级，课程PopupWindow点击事件
    @Override
    public void onClick(View v) {
        // Grade buttons set clazz to 1 to 6, or 0 for all, subject buttons set course, and each
        // closes its own popup before the shared reset below.
        switch (v.getId()) {
            case R.id.bt_class_one:
                classResult = bt_class_one.getText().toString();
                clazz = 1;
                popupClass.dismiss();
                break;
            case R.id.bt_class_two:
                classResult = bt_class_two.getText().toString();
                clazz = 2;
                popupClass.dismiss();
                break;
            case R.id.bt_class_three:
                classResult = bt_class_three.getText().toString();
                clazz = 3;
                popupClass.dismiss();
                break;
            case R.id.bt_class_four:
                classResult = bt_class_four.getText().toString();
                clazz = 4;
                popupClass.dismiss();
                break;
            case R.id.bt_class_five:
                classResult = bt_class_five.getText().toString();
                clazz = 5;
                popupClass.dismiss();
                break;
            case R.id.bt_class_six:
                classResult = bt_class_six.getText().toString();
                clazz = 6;
                popupClass.dismiss();
                break;
            case R.id.bt_class_all:
                classResult = bt_class_all.getText().toString();
                clazz = 0;
                popupClass.dismiss();
                break;
            case R.id.bt_course_chinese:
                courseResult = bt_course_chinese.getText().toString();
                course = 1;
                popupCourse.dismiss();
                break;
            case R.id.bt_course_math:
                courseResult = bt_course_math.getText().toString();
                course = 2;
                popupCourse.dismiss();
                break;
            case R.id.bt_course_all:
                courseResult = bt_course_all.getText().toString();
                course = 0;
                popupCourse.dismiss();
                break;
            default:
                break;
        }
        // Any filter pick restarts paging at page 1 in refresh mode.
        page = 1;
        isupload = false;
        // Puts the compare pair back to two different strings so replies from the old filter
        // cannot cause a match.
        firstResult = "a";
        secondResult = "b";
        flag = false;
        // Example: picking grade three with all subjects gives grade=3&page=1&size=10&course=0 and
        // the next tag value.
        url = "r=resource/get-resource-by-grade&grade=" + clazz
                + "&page=" + page + "&size=10" + "&course=" + course + "&tag=" + tag++;
        // Empties the grid at once so items from the old filter are not shown while the new
        // request runs.
        cciList.clear();
        updateFrame();
        getData(url, true);
        tv_class.setText(classResult);
        tv_course.setText(courseResult);
    }

    /*更新页面*/
    public void updateFrame() {
        // The adapter is created once over cciList; later calls only notify it, so cciList is
        // changed in place and never reassigned.
        if (courseAdapter == null) {
            courseAdapter = new CourseAdapter(cciList);
            gv_course.setAdapter(courseAdapter);
        } else {
            courseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initHandler(Message msg) {
        // Code 0 ends the pull-down refresh animation and code 1 the load-more animation; the null
        // check covers a message that arrives before initView sets refresh_layout.
        switch (msg.what) {
            case 0:
                if (refresh_layout != null) {
                    refresh_layout.refreshFinish(0);
                }
                break;
            case 1:
                if (refresh_layout != null) {
                    refresh_layout.loadmoreFinish(0);
                }
                break;
        }
    }

    /*AsyncTask 异步线程处理耗时操作*/
    private class GetDataTask extends AsyncTask<String, Void, CourseCourseInfo> {

        // 后台处理加载数据
        @Override
        protected CourseCourseInfo doInBackground(String... params) {
            // params[0] is the full URL; the cache key below is built from the url field instead,
            // which onLoadMore set to the same query.
            String urlstr = params[0];
            httpGet = new HttpGet(urlstr);
            httpClient = new DefaultHttpClient();
            // A failed request returns no page, not the one kept from the last request.
            courseCourseInfo = null;
            try {
                // 进行网络数据请求
                httpResponse = httpClient.execute(httpGet);
                // 判断请求的网络响应是否成功，200代表成功连接
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // 服务器连接成功后，则开始在移动设备客户端建立一个输入流读取网络数据
                    httpEntity = httpResponse.getEntity();
                    in = httpEntity.getContent();
                    BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                    StringBuffer sb = new StringBuffer();
                    String line;
                    // Lines are joined without their line breaks; a body not starting with
                    // {"status then returns null, so it is neither cached nor parsed and
                    // onPostExecute only stops the spinner.
                    while ((line = bf.readLine()) != null) { // 直到BufferedReader在读取完毕才停止读取
                        sb.append(line);
                    }
                    //异常结果过滤，不缓存
                    if (!sb.toString().startsWith("{\"status")) return null;
                    // 缓存数据
                    SharedPreferencesUtil.saveString("http://api.course-service.example/index.php?" + url, sb.toString());

                    /*上拉时保存前后两次结果，若两次结果相同则说明没有更多数据，驳回数据*/
                    if (isupload) {
                        // When this block runs, firstResult takes the previous load-more response,
                        // so two equal consecutive pages read as no more data. With flag false and
                        // clazz nonzero it is skipped once, and the first compare is against what
                        // getData stored.
                        if (flag || clazz == 0) {
                            firstResult = secondResult;
                        }
                        if (clazz != 0)
                            flag = true;
                        secondResult = sb.toString();
                    }
                    courseCourseInfo = GsonUtil.json2Bean(
                            sb.toString(), CourseCourseInfo.class);
                    // Example: if page 2 and page 3 return the same body, firstResult equals
                    // secondResult, the reply is dropped and nothing is appended.
                    if (isupload && firstResult.equals(secondResult)) {
                        courseCourseInfo = null;
                    }

                } else {
                    // A non-200 status yields no data and a no-network notice.
                    SimpleHUD.showInfoMessage(context, UIUtils.getString(R.string.no_network));
                    courseCourseInfo = null;
                }
            } catch (ClientProtocolException e) {
                // After an exception courseCourseInfo is still null from the reset above, so
                // nothing is appended.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return courseCourseInfo;
        }

        // 加载数据更新页面
        @Override
        protected void onPostExecute(CourseCourseInfo courseCourseInfo) {
            // Items are appended to cciList, never replacing it, and then the grid is redrawn.
            if (courseCourseInfo != null) {
                for (int i = 0; i < courseCourseInfo.data.size(); i++) {
                    cciList.add(courseCourseInfo.data.get(i));
                }
                updateFrame();
                // Whatever the outcome, the matching finish message goes out 2 s later: 1 for load
                // more, 0 for refresh.
                if (isupload) {
                    mHandler.sendEmptyMessageDelayed(1, 2000);
                } else {
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                }
                super.onPostExecute(courseCourseInfo);
            } else {
                if (isupload) {
                    mHandler.sendEmptyMessageDelayed(1, 2000);
                } else {
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                }
            }
        }
    }
}
