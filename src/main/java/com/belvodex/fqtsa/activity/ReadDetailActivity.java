/*
 * Shows one book in two tabs, a detail page and a catalog page, held in a ViewPager and switched
 * from a MagicIndicator tab strip. jumpTo stores the book id and an entry type in static fields.
 * onLoadData2Remote then hands the id to both fragments as a "bookId" argument and uses the type
 * to choose the first tab. The play button's visibility comes from the "Sp_Play" preference, and
 * its animation is driven by PlayManager in onResume and by String events received on EventBus
 * between registration in onLoadData2Remote and unregistration in onDestroy. Tapping it opens
 * PlayerActivity only when the "Sp_Net" preference reports a network.
 */
package com.belvodex.fqtsa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.ListTitleBean;
import com.belvodex.fqtsa.fragment.CatalogFragment;
import com.belvodex.fqtsa.fragment.ReadDetailFragment;
import com.belvodex.fqtsa.player.PlayManager;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.WindowUtils;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.belvodex.fqtsa.view.tagview.ColorFlipPagerTitleView;
import com.belvodex.fqtsa.view.tagview.CommonNavigator;
import com.belvodex.fqtsa.view.tagview.CommonNavigatorAdapter;
import com.belvodex.fqtsa.view.tagview.IPagerIndicator;
import com.belvodex.fqtsa.view.tagview.IPagerTitleView;
import com.belvodex.fqtsa.view.tagview.LinePagerIndicator;
import com.belvodex.fqtsa.view.tagview.MagicIndicator;
import com.belvodex.fqtsa.view.tagview.SimplePagerTitleView;
import com.belvodex.fqtsa.view.tagview.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadDetailActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator tab_layout;
    private ViewPager viewPager;
    /**
     * Tab labels; its size (2) sets both the navigator's title count and the pager adapter's page
     * count, so it must stay in step with the fragments list.
     */
    private ArrayList nameList = new ArrayList();
    /**
     * Static so jumpTo can set it without an instance; each ReadDetailActivity reads whatever
     * value the most recent jumpTo call left.
     */
    private static String mBookId = "";
    /**
     * "1" selects the catalog tab when the pager is set up; any other value selects the detail
     * tab.
     */
    private static String mType = "";
    /**
     * Title views in creation order, indexed by page position in onPageSelected to resize and bold
     * the selected one.
     */
    private List<SimplePagerTitleView> list = new ArrayList<>();
    private ReadDetailFragment readDetailFragment;
    private ImageView img_play;
    private View view_zc;
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted taps on the play button.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1500;

    /**
     * 跳转
     */
    public static void jumpTo(@NonNull Context context, String bookId, String type) {
        // Book id and type travel in static fields rather than Intent extras; onLoadData2Remote,
        // setTitlte and onClick read them from there.
        AppUtils.open(context, ReadDetailActivity.class);
        mBookId = bookId;
        mType = type;
    }


    @Override
    public int setLayoutResource() {
        return R.layout.activity_read_detail;
    }

    @Override
    protected boolean getFitsSystemWindows() {
        return false;
    }

    @Override
    protected void onInitView() {
        view_zc = bindView(R.id.view_zc);

        // Top padding equal to the status-bar height keeps view_zc's content below the status-bar
        // area.
        view_zc.setPadding(0, WindowUtils.getStatusHeight(getContext()), 0, 0);
        tab_layout = (MagicIndicator) bindView(R.id.tab_layout);
        viewPager = (ViewPager) bindView(R.id.view_pager);
        bindView(R.id.iv_left_back).setOnClickListener(this);
        img_play = (ImageView) bindView(R.id.img_play);
        img_play.setOnClickListener(this);
        // The play button appears only when "Sp_Play" holds isPlay true; a missing key counts as
        // false and hides it.
        SharedPreferences sp = getSharedPreferences("Sp_Play", MODE_PRIVATE);
        boolean isPlay = sp.getBoolean("isPlay", false);
        if (isPlay) {
            img_play.setVisibility(View.VISIBLE);
        } else {
            img_play.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadData2Remote() {
        // Registration comes before the pages are built so that String events can update the play
        // button and view_zc; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ArrayList<Fragment> fragments = new ArrayList<>();
        nameList.add("详情");
        nameList.add("目录");
        // A limit of 2, matching the page count, keeps both pages alive so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(nameList.size());

        CatalogFragment catalogFragment = new CatalogFragment();
        readDetailFragment = new ReadDetailFragment();
        // Arguments are attached before the fragments go to the adapter, since a fragment's
        // arguments cannot be set once it has been added.
        sendData(readDetailFragment);
        sendData(catalogFragment);

        fragments.add(readDetailFragment);
        fragments.add(catalogFragment);
        initMagicIndicator2(nameList);
        setTitlte(fragments, nameList);
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    private void initMagicIndicator2(ArrayList nameList) {
        tab_layout.setBackgroundColor(Color.parseColor("#fafafa"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null label list yields no titles instead of a NullPointerException.
                return nameList == null ? 0 : nameList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(ReadDetailActivity.this);
                simplePagerTitleView.setText(nameList.get(index).toString());
                simplePagerTitleView.setNormalColor(Color.parseColor("#383736"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF663C"));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x30));
                // Tab 0 starts bold at x34 and the other tab at x28, the same styling
                // onPageSelected gives position 0; the x30 size set above is always replaced here.
                if (index == 0) {
                    simplePagerTitleView.getPaint().setFakeBoldText(true);
                }
                if (index == 0) {
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x34));
                } else {
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x28));
                }
                // Collected so onPageSelected can look titles up by page position.
                list.add(simplePagerTitleView);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title pages the ViewPager; ViewPagerHelper.bind below carries
                        // pager movement back to the strip.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // dip2px turns these dp sizes into pixels for the screen's density.
                indicator.setLineHeight(dip2px(context, 2));
                indicator.setLineWidth(dip2px(context, 17));
                indicator.setRoundRadius(dip2px(context, 90));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF663C"));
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
                // Every title is restyled, not just the old and new ones, so exactly one title
                // ends up bold at x34 and the rest plain at x28.
                for (int i = 0; i < list.size(); i++) {
                    //如果是滑动到哪一项，就放大哪一项
                    if (i == position) {
                        list.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x34));
                        list.get(i).getPaint().setFakeBoldText(true);
                    } else {
                        list.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x28));
                        list.get(i).getPaint().setFakeBoldText(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Links pager scrolling and selection to the indicator so the line follows swipes as well
        // as title taps.
        ViewPagerHelper.bind(tab_layout, viewPager);
    }


    /**
     * The second parameter receives nameList, so getCount reports 2 and getItem is only asked for
     * positions 0 and 1 of fragments.
     */
    private void setTitlte(ArrayList<Fragment> fragments, List<ListTitleBean.DataBean.RankingarrayBean> classifyarray) {

        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return classifyarray.size();
            }
        };
        viewPager.setAdapter(mAdapter);
        // For example, jumpTo(ctx, id, "1") opens on the catalog page, while "0" or "" opens on
        // the detail page.
        if (mType.equals("1")) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * Rounds to the nearest pixel: 17 dp at density 2.75 gives 17 × 2.75 + 0.5 = 47.25, truncated
     * to 47.
     */
    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_back:
                finish();
                break;
            case R.id.img_play:
                // Double-tap guard: with lastClickTime 10000, a tap at 11200 is 1200 ms later,
                // below 1500, and is ignored; the initial 0 lets the first tap through.
                if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Network state is read from the cached "havenet" preference rather than queried;
                // a missing key counts as no network.
                SharedPreferences sp = getSharedPreferences("Sp_Net", MODE_PRIVATE);
                boolean havenet = sp.getBoolean("havenet", false);
                if (havenet) {
                    Intent intent = new Intent(ReadDetailActivity.this, PlayerActivity.class);
                    // PlayerActivity receives the static book id plus a "startplay" marker under
                    // "startPlay".
                    intent.putExtra("bookId", mBookId);
                    intent.putExtra("startPlay", "startplay");
                    startActivity(intent);
                } else {
                    ToastUtils.popUpToast("网络错误");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts the current book id under "bookId" in a new Bundle, replacing any arguments the
     * fragment had.
     */
    private void sendData(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", mBookId);
        fragment.setArguments(bundle);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Playback may have started or stopped while this screen was hidden, so the button image
        // is refreshed on every resume.
        if (PlayManager.isPlaying()) {
            img_play.setBackgroundResource(R.drawable.paly_img_animation);
            // The cast relies on paly_img_animation being an animation-list drawable; start()
            // begins its frame cycle.
            AnimationDrawable background = (AnimationDrawable) img_play.getBackground();
            background.start();
        } else {
            img_play.setBackground(getResources().getDrawable(R.drawable.ic_title_play_b));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String data) {
        // On either start event the Sp_Play flag is read again, because the button may still be
        // hidden from onInitView, and then the animation starts.
        if (data.equals("startload") || data.equals("playerstart")) {

            SharedPreferences sp = getSharedPreferences("Sp_Play", MODE_PRIVATE);
            boolean isPlay = sp.getBoolean("isPlay", false);
            if (isPlay) {
                img_play.setVisibility(View.VISIBLE);
            } else {
                img_play.setVisibility(View.GONE);
            }

            img_play.setBackgroundResource(R.drawable.paly_img_animation);
            AnimationDrawable background = (AnimationDrawable) img_play.getBackground();
            background.start();
        } else if (data.equals("playerstop")) {
            // Stopping swaps the animation for a still image.
            img_play.setBackground(getResources().getDrawable(R.drawable.title_play_b1));
        } else if (data.equals("aaa")) {
            // "aaa" hides the padded view_zc bar and "vis" shows it again; any other string is
            // ignored.
            view_zc.setVisibility(View.GONE);
        } else if (data.equals("vis")) {
            view_zc.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results that carry no Intent are dropped.
        if (data == null) {
            return;
        }
        // Reposts the result Intent on EventBus; this class's own subscriber accepts only String,
        // so it does not receive it.
        EventBus.getDefault().post(data);
    }
}
