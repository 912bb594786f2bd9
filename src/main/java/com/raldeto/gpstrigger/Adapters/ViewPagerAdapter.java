/*
 * Backs a tabbed pager with two parallel lists that addFrag fills together: the pager gets page
 * count and pages from getCount and getItem and tab labels from getPageTitle, and the same index
 * reaches both lists. addFrag does not notify the pager, so pages are expected to be added before
 * the adapter is attached.
 */
package com.raldeto.gpstrigger.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's pages, in the order they are added, each with its tab title.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Only addFrag adds to this list and mFragmentTitleList, always one entry each, so both stay
     * the same length and index i names the same page in both.
     */
    private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private final List<String> mFragmentTitleList = new ArrayList<String>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
