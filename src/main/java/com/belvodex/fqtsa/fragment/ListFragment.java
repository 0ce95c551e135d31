/*
 * Builds a tabbed ranking screen. The presenter's getListData returns a list of title entries, and
 * getDataSuc makes one AllListFragment per entry, then connects a tab strip and a ViewPager to
 * those pages. Each tab title is a ClipPagerTitleView collected in list, so the page-change
 * listener can make the selected one bold. The offline or empty layout replaces the tabs when
 * noNet is called or no titles arrive, and the retry button asks the presenter again. The EventBus
 * register in onLoadData2Remote is paired with the unregister in onDestroy.
 */
package com.belvodex.fqtsa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseFragment;
import com.belvodex.fqtsa.bean.ListTitleBean;
import com.belvodex.fqtsa.presenter.list.ListFragmentConstact;
import com.belvodex.fqtsa.presenter.list.ListFragmentPresenter;
import com.belvodex.fqtsa.view.tagview.BadgePagerTitleView;
import com.belvodex.fqtsa.view.tagview.ClipPagerTitleView;
import com.belvodex.fqtsa.view.tagview.CommonNavigator2;
import com.belvodex.fqtsa.view.tagview.CommonNavigatorAdapter;
import com.belvodex.fqtsa.view.tagview.IPagerIndicator;
import com.belvodex.fqtsa.view.tagview.IPagerTitleView;
import com.belvodex.fqtsa.view.tagview.LinePagerIndicator2;
import com.belvodex.fqtsa.view.tagview.MagicIndicator;
import com.belvodex.fqtsa.view.tagview.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ListFragment extends BaseFragment<ListFragmentPresenter> implements ListFragmentConstact.View {

    /**
     * One page per title, in the same order as the title list; it is cleared and rebuilt on each
     * getDataSuc.
     */
    private ArrayList<AllListFragment> fragments = new ArrayList<>();

    private ViewPager viewPager;
    private MagicIndicator tab_layout;

    private RelativeLayout no_data_layout;
    private RelativeLayout no_net_layout;

    private boolean have_Net;
    /**
     * Filled by getTitleView in the order the navigator asks for titles; onPageSelected treats
     * index i as page i.
     */
    private List<ClipPagerTitleView> list = new ArrayList<>();

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(activity, true);
        viewPager = bindView(R.id.view_pager);
        tab_layout = bindView(R.id.magic_indicator3);

        no_data_layout = bindView(R.id.no_data_layout);
        no_net_layout = bindView(R.id.no_net_layout);

        TextView no_data_text = no_data_layout.findViewById(R.id.no_data_text);
        TextView tv_btn = no_net_layout.findViewById(R.id.tv_btn);
        no_data_text.setText("这里好像什么都没有呢…");
        // The fragment itself is the click listener, and onClick handles this button.
        tv_btn.setOnClickListener(this);

    }

    /**
     * Builds the tab strip from the titles: each tab switches the pager to its own index, and a
     * rounded indicator is drawn under the selected one.
     */
    private void initMagicIndicator3(final List<ListTitleBean.DataBean.RankingarrayBean> classifyarray) {
        tab_layout.setBackground(getResources().getDrawable(R.drawable.round_indicator_bg));
        CommonNavigator2 commonNavigator = new CommonNavigator2(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs.
                return classifyarray == null ? 0 : classifyarray.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The clip title is wrapped in a badge view. It is also stored in list so its
                // typeface can be changed when the page changes.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(classifyarray.get(index).getTitle());
                clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.x28));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.color_999));
                clipPagerTitleView.setType(Typeface.DEFAULT_BOLD);
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.color_333));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(clipPagerTitleView);
                list.add(clipPagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator2 indicator = new LinePagerIndicator2(context);
                float navigatorHeight = context.getResources().getDimension(R.dimen.x72);
                float borderWidth = context.getResources().getDimension(R.dimen.x154);
                float lineHeight = navigatorHeight - 2 * dip2px(context, 1);
                indicator.setLineHeight(lineHeight);
                indicator.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                indicator.getPaint().setStrokeWidth(1);
                indicator.getPaint().setAlpha(0);
                indicator.setLineWidth(borderWidth);
                indicator.setRoundRadius(lineHeight / 2);
                indicator.setYOffset(dip2px(context, 1));
                indicator.setColors(getResources().getColor(R.color.white));
                return indicator;
            }
        });
        tab_layout.setNavigator(commonNavigator);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the tab at the selected index is set to bold; every other tab in list goes
                // back to the default typeface.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).setType(Typeface.DEFAULT_BOLD);
                    } else {
                        list.get(i).setType(Typeface.DEFAULT);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Links the indicator to the pager so that paging moves the indicator.
        ViewPagerHelper.bind(tab_layout, viewPager);
    }

    private int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel. For example, 1 dp at density 2.625 gives 2.625 + 0.5 =
        // 3.125, which becomes 3 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sets the decor view flags. Both paths keep the layout fullscreen; dark adds the light status
     * bar flag, and otherwise the stable layout flag is used.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.listfragment_layout;
    }

    private void setTitlte(final ArrayList<AllListFragment> fragments, final List<ListTitleBean.DataBean.RankingarrayBean> classifyarray) {
        // getCount comes from the title list, so fragments must have at least that many entries;
        // getDataSuc builds exactly one per title.
        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return classifyarray.size();
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        // The pager opens on the second page (index 1). Up to 3 pages on each side of the current
        // one are kept alive.
        viewPager.setCurrentItem(1);
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onLoadData2Remote() {
        // Reads the network flag, but the title request is sent whether or not the flag says there
        // is a network.
        EventBus.getDefault().register(this);
        SharedPreferences preferences = activity.getSharedPreferences("Sp_Net", Activity.MODE_PRIVATE);
        have_Net = preferences.getBoolean("havenet", false);
        mPresenter.getListData();
    }

    @Override
    public void getDataSuc(List<ListTitleBean.DataBean.RankingarrayBean> titles) {

        // A null list shows the empty layout and stops. An empty list also shows the empty layout,
        // but it goes on to build zero pages and an empty tab strip.
        no_net_layout.setVisibility(View.GONE);
        if (titles != null && titles.size() > 0) {
            no_data_layout.setVisibility(View.GONE);
            tab_layout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            //无数据
            no_data_layout.setVisibility(View.VISIBLE);
            tab_layout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            if (titles == null) {
                return;
            }
        }

        fragments.clear();
        for (int i = 0, len = titles.size(); i < len; i++) {
            fragments.add(AllListFragment.newInstanceByMonitorEntity(titles.get(i).getId(), titles.get(i).getRankingId()));
        }
        initMagicIndicator3(titles);
        setTitlte(fragments, titles);
    }

    @Override
    public void noNet() {
        // Hides the tabs, the pager and the empty layout, so only the offline layout with its
        // retry button is shown.
        no_net_layout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        tab_layout.setVisibility(View.GONE);
        no_data_layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the retry button is handled; it requests the titles again.
        switch (view.getId()) {
            case R.id.tv_btn:
                mPresenter.getListData();
                break;
        }

    }

    @Subscribe
    public void onEventMainThread(String msg) {
        // These events only update have_Net.
        if (msg.equals("net_ok")) {
            have_Net = true;
        } else if (msg.equals("net_no")) {
            have_Net = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Applies the status bar style again each time the page becomes visible.
        if (isVisibleToUser) {
            setAndroidNativeLightStatusBar(activity, true);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onLoadData2Remote.
        EventBus.getDefault().unregister(this);
    }
}
