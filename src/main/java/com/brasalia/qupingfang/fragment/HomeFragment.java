/*
 * Shows a pull-to-refresh list of course videos fetched from a resource query, and opens the
 * player for a tapped item, or the login screen when no user id is stored. The first load uses the
 * inherited requestData callback. When offline it falls back to a response cached in
 * SharedPreferences under the full request URL. Load-more instead runs GetDataTask on a background
 * thread with a larger size parameter. Every successful load replaces the contents of riList, the
 * one list the adapter holds, and the refresh or load-more indicator is closed later through
 * mHandler messages 0 and 1, which initHandler handles.
 */
package com.brasalia.qupingfang.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brasalia.qupingfang.LoginActivity;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.VODActivity;
import com.brasalia.qupingfang.adapter.HomeAdapter;
import com.brasalia.qupingfang.base.BaseFragment;
import com.brasalia.qupingfang.bean.HomeCourseInfo;
import com.brasalia.qupingfang.bean.HomeCourseInfo.CourseInfo.ResourceInfo.ResourceItem;
import com.brasalia.qupingfang.pulltorefresh.pullableview.PullToRefreshLayout;
import com.brasalia.qupingfang.pulltorefresh.pullableview.PullableListView;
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
 * 首页
 *
 */
public class HomeFragment extends BaseFragment {
    /**
     * Last parsed response; processData writes it on the UI thread and GetDataTask writes it in
     * the background.
     */
    private HomeCourseInfo homeCourseInfo;
    /**
     * 下拉刷新和上拉加载更多的控件
     */
    private com.brasalia.qupingfang.pulltorefresh.pullableview.PullToRefreshLayout refresh_layout;
    /**
     * 无网络图标
     */
    private TextView tv_no_network_icon;
    /**
     * 首页视频列表
     */
    private PullableListView lv_home_view;
    /**
     * 首页适配器
     */
    public HomeAdapter homeAdapter;
    /**
     * 用户ID
     */
    private String userID;
    /**
     * Page size sent as the size query parameter; it starts at 8 and grows by 8 on each load-more,
     * so the second request asks for 16 items and the whole list is fetched again rather than
     * appended to.
     */
    private int size = 8;
    /**
     * Static, so it keeps counting across every HomeFragment instance: each constructor call and
     * each load-more uses the current value and then increments it, so no two URLs built in this
     * process carry the same tag.
     */
    private static int tag = 0;
    /**
     * True when the latest gesture was load-more, false after a pull-down refresh; GetDataTask
     * reads it to decide on the duplicate check and on which indicator to close.
     */
    private boolean isupload = false;
    public static final boolean IS_REFRESH = true;
    /**
     * The last two load-more response bodies; they start with different values, so the first
     * comparison can never match.
     */
    private String firstResult = "a";
    private String secondResult = "b";

    /**
     * The single list handed to HomeAdapter; it is only cleared and refilled, never reassigned, so
     * notifyDataSetChanged keeps the adapter in step with it.
     */
    private List<ResourceItem> riList = new ArrayList<HomeCourseInfo.CourseInfo.ResourceInfo.ResourceItem>();

    public HomeFragment() {
        // For the first instance this builds r=resource&size=8&tag=0 and leaves tag at 1.
        url = "r=resource&size=" + size + "&tag=" + tag++;
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.fragment_home);
        refresh_layout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        tv_no_network_icon = (TextView) view.findViewById(R.id.tv_no_network_icon);
        lv_home_view = (PullableListView) view.findViewById(R.id.lv_watch_notes);
        lv_home_view.setVerticalScrollBarEnabled(false);
        lv_home_view.setDivider(null);
        refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down refresh sends no request: it redraws the current list and closes the
                // refresh indicator 2 seconds later through message 0, whether or not the network
                // is up.
                refresh_layout = pullToRefreshLayout;
                isupload = false;
                if (NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
                    tv_no_network_icon.setVisibility(View.GONE);
                } else {
                    SimpleHUD.showInfoMessage(context, UIUtils.getString(R.string.no_network));
                }
                updateFrame();
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                refresh_layout = pullToRefreshLayout;
                isupload = true;
                // The size grows before the network check, so even an offline attempt makes the
                // next request ask for more items.
                size = size + 8;
                url = "r=resource&size=" + size + "&tag=" + tag++;
                if (NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
                    tv_no_network_icon.setVisibility(View.GONE);
                    // GetDataTask reads the url field again as its cache key, so the field has to
                    // be updated before the task starts.
                    new GetDataTask().execute("http://api.sample-host.example/index.php?" + url);
                } else {
                    SimpleHUD.showInfoMessage(context, UIUtils.getString(R.string.no_network));
                    // Offline, no task runs, so the load-more indicator is closed here instead.
                    mHandler.sendEmptyMessageDelayed(1, 2000);
                }

            }
        });
        lv_home_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userID = SharedPreferencesUtil.getString("userID", "");
                // A missing user id and the value -1 both count as signed out and lead to the
                // login screen.
                if (TextUtils.isEmpty(userID) || "-1".equals(userID)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UIUtils.getContext(), VODActivity.class);
                    intent.putExtra("uu", "YOUR_LETV_UU");
                    // The click position is used directly as an index into riList, which matches
                    // only while the list view has no header rows.
                    intent.putExtra("vu", riList.get(position).letv_id);
                    intent.putExtra("title", String.valueOf(riList.get(position).title));
                    intent.putExtra("grade", String.valueOf(riList.get(position).grade));
                    intent.putExtra("avg_score", String.valueOf(riList.get(position).avg_score));
                    intent.putExtra("image_url", riList.get(position).img_url);
                    intent.putExtra("descp", riList.get(position).descp);
                    // HotCommentFragment reads resourceID when it is constructed, so the value has
                    // to be stored before the player screen creates one.
                    SharedPreferencesUtil.saveString("resourceID", riList.get(position).id);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void initData() {
        if (NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
            // Online, getData both shows the result and caches it.
            getData(url, IS_REFRESH);
        } else {
            // Offline, the cached body is looked up by the full request URL, including size and
            // tag, so only an identical earlier URL gives a hit; with no hit the no-network icon
            // is shown.
            String result = SharedPreferencesUtil.getString("http://api.sample-host.example/index.php?" + url, "");
            if (!TextUtils.isEmpty(result)) {
                processData(result, IS_REFRESH, true);
            } else {
                tv_no_network_icon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getData(final String url, final boolean isRefresh) {
        requestData(HttpRequest.HttpMethod.GET, "http://api.sample-host.example/index.php?" + url, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A body that does not begin with {"status counts as a failed load: the icon is
                // shown, the refresh indicator is closed at once, and nothing is cached.
                if (!responseInfo.result.startsWith("{\"status")) {
                    tv_no_network_icon.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(0);
                } else {
                    processData(responseInfo.result, isRefresh, true);
                    // Only bodies that passed the status check are cached, so the offline path in
                    // initData parses only responses of that form.
                    SharedPreferencesUtil.saveString("http://api.sample-host.example/index.php?" + url, responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure only shows a message; the list keeps its current contents.
                SimpleHUD.showInfoMessage(context, UIUtils.getString(R.string.no_network));
            }
        });
    }

    /**
     * The parsed items replace riList's contents; when flag is false, the refresh indicator is
     * also closed after 2 seconds.
     */
    private void processData(String result, boolean isRefresh, boolean flag) {
        homeCourseInfo = GsonUtil.json2Bean(result, HomeCourseInfo.class);
        riList.clear();
        for (int i = 0; i < homeCourseInfo.data.resource.obj.size(); i++) {
            riList.add(homeCourseInfo.data.resource.obj.get(i));
        }
        updateFrame();
        if (!flag) {
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * The first call creates the adapter around riList itself; later calls only notify it, which
     * works because riList stays the same object.
     */
    public void updateFrame() {
        if (homeAdapter == null) {
            homeAdapter = new HomeAdapter(riList);
            lv_home_view.setAdapter(homeAdapter);
        } else {
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initHandler(Message msg) {
        // Message 0 closes the pull-down refresh and message 1 closes the load-more; each does
        // nothing while refresh_layout is null.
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
            default:
                break;
        }
    }

    /**
     * 异步下载数据
     */
    private class GetDataTask extends AsyncTask<String, Void, HomeCourseInfo> {

        /**
         * Runs on a background thread with a blocking HttpClient instead of requestData, and hands
         * its result to onPostExecute on the UI thread.
         */
        @Override
        protected HomeCourseInfo doInBackground(String... params) {
            String urlstr = params[0];
            httpGet = new HttpGet(urlstr);
            httpClient = new DefaultHttpClient();
            // A failed request returns no list, not the one kept from the last request.
            homeCourseInfo = null;
            try {
                httpResponse = httpClient.execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    httpEntity = httpResponse.getEntity();
                    in = httpEntity.getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    StringBuffer sb = new StringBuffer();
                    String line = null;
                    // Lines are joined without separators, so the body is compared and parsed as
                    // one continuous string.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }

                    if (sb.toString().startsWith("{\"status")) {
                        // The cache key uses the url field as it stands when the task runs, which
                        // onLoadMore set just before starting it.
                        SharedPreferencesUtil.saveString("http://api.sample-host.example/index.php?" + url, sb.toString());
                        if (isupload) {
                            // Each load-more shifts the previous body into firstResult, so the two
                            // fields always hold the last two load-more responses.
                            firstResult = secondResult;
                            secondResult = sb.toString();
                        }
                        homeCourseInfo = GsonUtil.json2Bean(sb.toString(), HomeCourseInfo.class);
                        // Example: the first load-more moves b into firstResult and stores body A,
                        // so there is no match; if the next load-more returns A again, both fields
                        // hold A and the result becomes null, leaving the list unchanged.
                        if (isupload && firstResult.equals(secondResult)) {
                            homeCourseInfo = null;
                        }
                    } else {
                        return null;
                    }

                } else {
                    // A non-200 status shows the no-network message and yields no list.
                    SimpleHUD.showInfoMessage(context, UIUtils.getString(R.string.no_network));
                    homeCourseInfo = null;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // After an exception, homeCourseInfo is still null from the reset above unless parsing
            // had already finished.
            return homeCourseInfo;
        }

        @Override
        protected void onPostExecute(HomeCourseInfo result) {
            // The list is replaced only for a non-null result, but both branches close the
            // indicator chosen by isupload after 2 seconds, so a failed load-more still stops
            // spinning.
            if (result != null) {
                riList.clear();
                for (int i = 0; i < result.data.resource.obj.size(); i++) {
                    riList.add(result.data.resource.obj.get(i));
                }
                updateFrame();
                if (isupload) {
                    mHandler.sendEmptyMessageDelayed(1, 2000);
                } else {
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                }
                super.onPostExecute(result);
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
