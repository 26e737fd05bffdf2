/*
 * onCreate asks the subclass for its tabs and builds one equal-width TextView per tab in the
 * strip. A FragmentPagerAdapter creates each tab's fragment by reflection. Tab clicks move the
 * pager, and the pager's page-change listener re-marks the strip. The strip and the adapter both
 * read mTabs by index, so strip index and page position always match.
 */
package com.brasalia.qupingfang.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalia.qupingfang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity of tabbed fragments: the shared title bar, a strip of tab titles (the current one
 * marked) and a ViewPager (id pager) of the fragments the subclass supplies.
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity {

    private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
    private ViewPager mPager;
    private LinearLayout mTabStrip;

    /** Adds the tabs to the list and returns the id of the tab shown first. */
    protected abstract int supplyTabs(List<TabInfo> tabs);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator);
        // supplyTabs must run before the loop that reads the list it fills. If no tab has
        // defaultId, current stays 0 and the first tab is shown.
        int defaultId = supplyTabs(mTabs);
        mTabStrip = (LinearLayout) findViewById(R.id.ll_indicator_tabs);
        mPager = (ViewPager) findViewById(R.id.pager);
        int current = 0;
        for (int i = 0; i < mTabs.size(); i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(mTabs.get(i).name);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip; with three tabs,
            // each takes a third.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            if (mTabs.get(i).id == defaultId) {
                current = i;
            }
        }
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position).createFragment();
            }

            @Override
            public int getCount() {
                return mTabs.size();
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // markTab is also called directly, because setCurrentItem may not report a page change,
        // for example when the pager is already at that position.
        mPager.setCurrentItem(current);
        markTab(current);
    }

    /**
     * Colours by strip index, which equals pager position because both follow mTabs order.
     */
    private void markTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            tab.setTextColor(getResources().getColor(
                    i == position ? R.color.accent : R.color.text_gray));
            tab.setBackgroundColor(getResources().getColor(
                    i == position ? R.color.accent_light : R.color.white));
        }
    }

    public static class TabInfo {
        public final int id;
        public final String name;
        public final Class<?> fragmentClass;

        public TabInfo(int id, String name, Class<?> fragmentClass) {
            this.id = id;
            this.name = name;
            this.fragmentClass = fragmentClass;
        }

        /**
         * fragmentClass must be a support Fragment with a public no-argument constructor.
         * Otherwise newInstance or the cast fails, and the RuntimeException is thrown out of the
         * adapter's getItem.
         */
        Fragment createFragment() {
            try {
                return (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
