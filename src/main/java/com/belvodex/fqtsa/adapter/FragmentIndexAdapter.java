/*
 * Wraps a caller-supplied fragment list for a FragmentPagerAdapter, which calls getItem only when
 * it holds no fragment yet for that position.
 */
package com.belvodex.fqtsa.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首页四个tab的ViewPager适配器：第i页就是列表里的第i个Fragment。
 */
public class FragmentIndexAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> mFragments;

    public FragmentIndexAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list makes the pager empty rather than throwing.
        return mFragments == null ? 0 : mFragments.size();
    }
}
