/*
 * Builds the four main tab fragments by position and keeps each in a static map, so later calls
 * for the same position return the same instance for as long as the class is loaded.
 */
package com.brasalia.qupingfang.factory;

import com.brasalia.qupingfang.base.BaseFragment;
import com.brasalia.qupingfang.fragment.CourseFragment;
import com.brasalia.qupingfang.fragment.DiscoverFragment;
import com.brasalia.qupingfang.fragment.HomeFragment;
import com.brasalia.qupingfang.fragment.PersonalInfoFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:    fragment工厂类
 * 映射关系：
 * 0  ->  HomeFragment
 * 1  ->  CourseFragment
 * 2  ->  DiscoverFragment
 * 3  ->  PersonalInfoFragment
 */

public class FragmentFactory {
    private static Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();

    /**
     * Positions 0 to 3 map to the tab fragments; any other position yields null, and that null is
     * stored too, so such calls keep returning null.
     */
    public static BaseFragment createFragment(int position) {
        BaseFragment fragment = fragmentMap.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new CourseFragment();
                    break;
                case 2:
                    fragment = new DiscoverFragment();
                    break;
                case 3:
                    fragment = new PersonalInfoFragment();
                    break;

                default:
                    break;
            }
            fragmentMap.put(position, fragment);
        }
        return fragment;
    }
}
