/*
 * Shows the discover tab as three tappable rows, each opening its own activity. Taps go through
 * one onClick that switches on view id, and the reading center first checks the saved userID. The
 * fragment loads no data, and its handler hook does nothing.
 */
package com.brasalia.qupingfang.fragment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.brasalia.qupingfang.LectureCenterActivity;
import com.brasalia.qupingfang.LoginActivity;
import com.brasalia.qupingfang.PublicLectureActivity;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.RecitationActivity;
import com.brasalia.qupingfang.base.BaseFragment;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * Description: 发现fragment
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout re_weifare;
    // 阅读中心
    private RelativeLayout rl_readcenter;

    private RelativeLayout rl_activity_center;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.fragment_discover);
        re_weifare = (RelativeLayout) view.findViewById(R.id.re_weifare);
        rl_readcenter = (RelativeLayout) view.findViewById(R.id.rl_readcenter);
        rl_activity_center = (RelativeLayout) view.findViewById(R.id.rl_activity_center);
        //初始化监听
        initListener();
        return view;
    }

    /*初始化监听*/
    private void initListener() {
        // All three rows use this fragment as their listener, so onClick must handle each of these
        // view ids.
        re_weifare.setOnClickListener(this);
        rl_readcenter.setOnClickListener(this);
        rl_activity_center.setOnClickListener(this);
    }


    /**
     * Nothing to load; the tab consists only of the rows wired in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The activity center opens LectureCenterActivity; re_weifare opens the lecture list.
        switch (v.getId()) {
            case R.id.rl_activity_center:
                startActivity(new Intent(UIUtils.getContext(), LectureCenterActivity.class));
                break;
            case R.id.re_weifare:
                startActivity(new Intent(UIUtils.getContext(), PublicLectureActivity.class));
                break;
            case R.id.rl_readcenter:
                // The reading center needs a login: an empty or -1 userID opens LoginActivity
                // instead of RecitationActivity, the same test CourseFragment uses before
                // playback.
                String userId = SharedPreferencesUtil.getString("userID", "");
                if (TextUtils.isEmpty(userId) || "-1".equals(userId)) {
                    startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(UIUtils.getContext(), RecitationActivity.class));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Left empty, since this fragment posts no messages of its own.
     */
    @Override
    protected void initHandler(Message msg) {

    }
}
