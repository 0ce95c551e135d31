/*
 * Shows the home screen as a ViewPager of category pages with two tab strips and a coloured arc
 * header, switching between an arc header and a plain header. onLoadData2Remote asks the presenter
 * for categories and registers with EventBus. getDataSuc takes the category list, builds one child
 * fragment per category, wires both tab strips and the pager adapter, and opens page 1. EventBus
 * events carry scroll offsets and colours; the handlers act on them only while page 1 is selected,
 * using the shared fields Msosition and sY to fade the arc, swap headers and flip the status bar
 * icon colour.
 */
package com.belvodex.fqtsa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.HomeSearchActivity;
import com.belvodex.fqtsa.basic.BaseFragment;
import com.belvodex.fqtsa.bean.ClassificationBean;
import com.belvodex.fqtsa.bean.ColorBean;
import com.belvodex.fqtsa.bean.ColorBean2;
import com.belvodex.fqtsa.presenter.classification.ClassificationConstact;
import com.belvodex.fqtsa.presenter.classification.ClassificationPresenter;
import com.belvodex.fqtsa.view.PerfectArcView;
import com.belvodex.fqtsa.view.tagview.ColorFlipPagerTitleView3;
import com.belvodex.fqtsa.view.tagview.CommonNavigator3;
import com.belvodex.fqtsa.view.tagview.CommonNavigatorAdapter;
import com.belvodex.fqtsa.view.tagview.IPagerIndicator;
import com.belvodex.fqtsa.view.tagview.IPagerTitleView;
import com.belvodex.fqtsa.view.tagview.LinePagerIndicator;
import com.belvodex.fqtsa.view.tagview.MagicIndicator;
import com.belvodex.fqtsa.view.tagview.SimplePagerTitleView3;
import com.belvodex.fqtsa.view.tagview.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment<ClassificationPresenter> implements ClassificationConstact.View {
    /**
     * Static, so shared by every instance. getDataSuc compares each classifyid with it and records
     * the matching index in numTitle; equals with a null argument returns false, so nothing is
     * recorded then.
     */
    private static String mTypeId;
    private MagicIndicator tabLayout2;
    private RelativeLayout rel_layout2;
    /**
     * Holds one child fragment per category, in the presenter's order. getDataSuc appends to it
     * without clearing it, and the pager adapter reads it by position.
     */
    final ArrayList<Fragment> fragments = new ArrayList<>();
    private LinearLayout lin;
    private RelativeLayout no_net_layout;
    private RelativeLayout rel_layout;
    /**
     * Last scroll offset taken from a ColorBean event. It is compared with the x110 dimension to
     * choose which header shows on page 1.
     */
    private int sY;
    private MagicIndicator tabLayout;
    private View view_line;
    /**
     * Index of the selected pager page, written by both page listeners. It starts at 0, and the
     * EventBus handlers only react when it is 1.
     */
    private int Msosition;
    private PerfectArcView perfectArcView;
    private ViewPager viewPager;
    private long lastClickTime = 0;
    private static final int FAST_CLICK_DELAY_TIME = 1500;
    private int numTitle;

    @Override
    protected int getLayoutResource() {
        return R.layout.homefragmentlayout;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Dark icons are requested before any view is bound; the scroll and page handlers later
        // switch this back and forth.
        setAndroidNativeLightStatusBar(activity, true);//状态栏颜色

        perfectArcView = bindView(R.id.img);
        view_line = bindView(R.id.view_line);
        tabLayout = bindView(R.id.tab_layout);
        tabLayout2 = bindView(R.id.tab_layout2);
        viewPager = bindView(R.id.view_pager);
        rel_layout = bindView(R.id.rel_layout);
        rel_layout2 = bindView(R.id.rel_layout2);
        // Starts with rel_layout2 shown and rel_layout hidden, the same state the page-1 handlers
        // choose while the scroll offset is below x110.
        rel_layout.setVisibility(View.GONE);
        rel_layout2.setVisibility(View.VISIBLE);
        lin = bindView(R.id.lin);
        no_net_layout = bindView(R.id.no_net_layout);
        // The retry button sits inside the no-network layout. Its clicks reach onClick, whose
        // switch has no case for tv_btn, so only super.onClick acts on them.
        TextView tvBtn = no_net_layout.findViewById(R.id.tv_btn);
        View imv_filter = bindView(R.id.img_search);
        View imv_filter2 = bindView(R.id.img_search2);
        imv_filter.setOnClickListener(this);
        imv_filter2.setOnClickListener(this);
        tvBtn.setOnClickListener(this);
    }

    /**
     * Title views from both tab strips, appended each time either adapter builds a title. The page
     * listeners restyle entries by their position in this list.
     */
    private List<SimplePagerTitleView3> list = new ArrayList<>();

    /**
     * 设置状态栏图标颜色（true 为深色图标）
     *
     * @param activity
     * @param isLightColor
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean isLightColor) {
        // setSystemUiVisibility replaces the whole flag set, so each branch states every flag it
        // wants. Both branches keep LAYOUT_FULLSCREEN so content is still laid out under the
        // status bar.
        View decor = activity.getWindow().getDecorView();
        if (isLightColor) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Without LIGHT_STATUS_BAR the icons are light, which suits the coloured arc behind
            // the status bar.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    @Override
    protected void onLoadData2Remote() {
        setThreeDefaultView();
        selectView(155563);
        // getDataSuc is the view callback that takes the category list and builds the pages.
        mPresenter.getTitleData();
        // Registration is undone in onDestroy. Until it runs, the @Subscribe methods below receive
        // no posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ColorBean2 chooseBean) {
        if (chooseBean == null) {
            return;
        }
        // Only page 1 uses the tinted arc. Both arc colours get the value returned by getsY.
        if (Msosition == 1) {
            perfectArcView.setColor(chooseBean.getsY(), chooseBean.getsY());
        }
    }

    @Subscribe
    public void onEventMainThread(ColorBean chooseBean) {
        // Other pages keep the plain header, so the event is ignored there and sY keeps its old
        // value.
        if (Msosition == 1) {
            sY = chooseBean.getsY();
            // There are three ranges of offset. Between 0 and the x110 height the arc fades; at or
            // below 0 it is fully shown; at or beyond x110 it is hidden, and the plain header with
            // its divider takes its place.
            if (sY > 0 && sY < getResources().getDimension(R.dimen.x110)) {
                setAndroidNativeLightStatusBar(activity, false);
                // For example, if x110 resolves to 220 px and sY is 55, alpha is 55 / 220 = 0.25
                // and the arc is drawn at 0.75 opacity. At sY 219 it is almost invisible.
                float alpha = (float) sY / (float) getResources().getDimensionPixelSize(R.dimen.x110);//透明度（0到1）
                perfectArcView.setAlpha(1 - alpha);
                view_line.setVisibility(View.INVISIBLE);
                rel_layout.setVisibility(View.GONE);
                rel_layout2.setVisibility(View.VISIBLE);
                setAndroidNativeLightStatusBar(activity, false);
            } else if (sY <= 0) {
                perfectArcView.setAlpha(1);//透明度（0到1）
                view_line.setVisibility(View.INVISIBLE);
                rel_layout.setVisibility(View.GONE);
                rel_layout2.setVisibility(View.VISIBLE);
                setAndroidNativeLightStatusBar(activity, false);
            } else {
                perfectArcView.setAlpha(0);//透明度（0到1）
                view_line.setVisibility(View.VISIBLE);
                rel_layout.setVisibility(View.VISIBLE);
                rel_layout2.setVisibility(View.GONE);
                setAndroidNativeLightStatusBar(activity, true);
            }
            // The arc's content is scrolled by the same offset, so it moves with the list as well
            // as fading.
            perfectArcView.scrollTo(0, sY);
            Log.i("qqqqqq", "onEventMainThread: " + sY);
        }
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        // With homefragment, the status bar icons are re-applied for the current state: light
        // icons over the arc on page 1 until sY reaches x110, and dark icons otherwise.
        if (msg.equals("homefragment")) {
            if (Msosition == 1) {
                if (sY >= getResources().getDimension(R.dimen.x110)) {
                    setAndroidNativeLightStatusBar(activity, true);//状态栏颜色
                } else {
                    setAndroidNativeLightStatusBar(activity, false);//状态栏颜色
                }
            } else {
                setAndroidNativeLightStatusBar(activity, true);//状态栏颜色
            }
        } else if (msg.equals("huadong")) {
            // huadong is answered by posting huadong1 when page 1 is selected and huadong2
            // otherwise.
            if (Msosition == 1) {
                EventBus.getDefault().post("huadong1");
            } else {
                EventBus.getDefault().post("huadong2");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both search icons, one in each header, open HomeSearchActivity with an empty
        // searchContent extra. Any other id falls to the default case.
        switch (v.getId()) {
            case R.id.img_search:
                // 搜索
                Intent searchIntent = new Intent();
                searchIntent.putExtra("searchContent", "");
                searchIntent.setClass(activity, HomeSearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.img_search2:
                // 搜索
                Intent search2Intent = new Intent();
                search2Intent.putExtra("searchContent", "");
                search2Intent.setClass(activity, HomeSearchActivity.class);
                startActivity(search2Intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void noNet() {
    }

    @Override
    public void getDataSuc(List<ClassificationBean.DataBean.ClassifyarrayBean> classifyarrays) {

        // Titles are matched exactly against 推荐. That entry gets a HomeNewFragment and every other
        // category gets a ClassificationFragment, each built from its classifyid.
        for (int i = 0; i < classifyarrays.size(); i++) {
            String classid = classifyarrays.get(i).getClassifyid();
            if (classifyarrays.get(i).getTitle().equals("推荐")) {
                fragments.add(HomeNewFragment.newInstance(classid));
            } else {
                fragments.add(ClassificationFragment.newInstance(classid));
            }
            // If several ids match, the last matching index wins.
            if (classid.equals(mTypeId)) {
                numTitle = i;
            }
        }
        // Both strips and the adapter are built from the same list, so the tab count equals the
        // page count. The adapter is set last, after both page listeners have been added.
        initMagicIndicator2(classifyarrays);
        initMagicIndicator1(classifyarrays);
        setTitlte(fragments, classifyarrays);
        // Runs after the pager has been filled and moved to page 1.
        selectView(155567);
    }

    /**
     * 处理tabLayout
     *
     * @param nameList
     */
    private void initMagicIndicator1(List<ClassificationBean.DataBean.ClassifyarrayBean> nameList) {
        // Builds the strip with white titles and a white indicator, placed in tabLayout2, which
        // sits in the arc header.
        final CommonNavigator3 commonNavigator = new CommonNavigator3(activity);

        commonNavigator.notifyDataSetChanged();
        commonNavigator.setBackground(getResources().getDrawable(R.color.transparent));
        commonNavigator.setScrollPivotX(0.65F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives no tabs, so getTitleView is never asked for an index.
                return nameList == null ? 0 : nameList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView3 simplePagerTitleView = new ColorFlipPagerTitleView3(activity);
                simplePagerTitleView.setBackground(getResources().getDrawable(R.color.transparent));
                simplePagerTitleView.setText(nameList.get(index).getTitle());
                simplePagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                // getDimension already returns pixels, so the size is given in PX and used as is.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x32));

                // Index 1 starts large and bold because setTitlte opens the pager on page 1; the
                // page listener keeps this in step afterwards.
                if (index == 1) {
                    simplePagerTitleView.getPaint().setFakeBoldText(true);
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x40));
                } else {
                    simplePagerTitleView.getPaint().setFakeBoldText(false);
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x32));
                }
                // Entries are appended, never replaced, so list ends up holding the titles of both
                // strips.
                list.add(simplePagerTitleView);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping a title moves the pager, and the page listeners then restyle the
                        // titles.
                        viewPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);// 固定宽度模式
                // dip2px converts these dp sizes to pixels for the current screen density.
                indicator.setLineHeight(dip2px(context, 3F));// 指示器高度
                indicator.setLineWidth(dip2px(context, 14F));// 指示器宽度
                indicator.setRoundRadius(dip2px(context, 90F));  //背景圆角度数
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FFFFFF"));//滚动条颜色
                return indicator;
            }
        });
        tabLayout2.setNavigator(commonNavigator);


        // This listener and the one from initMagicIndicator2 are attached to the same pager, so
        // both run on every page change. Only this one also sets the status bar icons.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                Msosition = i;
                // The entry whose position equals the new page gets the x40 size and a bold face;
                // all others get x32 and a normal face.
                for (int j = 0; j < list.size(); j++) {
                    if (j == i) {
                        list.get(j).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x40));
                        list.get(j).getPaint().setFakeBoldText(true);
                    } else {
                        list.get(j).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x32));
                        list.get(j).getPaint().setFakeBoldText(false);
                    }
                }
                if (i == 1) {
                    // The arc colour for page 1 comes from the sp_bhcolor string in the sp_bh
                    // preferences, or white when it is missing or empty. Color.parseColor throws
                    // IllegalArgumentException if a stored value is not a colour string it
                    // recognises.
                    SharedPreferences sp = activity.getSharedPreferences("sp_bh", Context.MODE_PRIVATE);
                    String color = sp.getString("sp_bhcolor", "");
                    if (!TextUtils.isEmpty(color)) {
                        int color1 = Color.parseColor(color);
                        perfectArcView.setColor(color1, color1);
                    } else {
                        int color1 = Color.parseColor("#FFFFFF");
                        perfectArcView.setColor(color1, color1);
                    }
                    view_line.setVisibility(View.INVISIBLE);
                    // The arc header comes back only while the last offset is under x110; past it
                    // the plain header stays, matching the ColorBean handler.
                    if (sY < getResources().getDimension(R.dimen.x110)) {
                        rel_layout.setVisibility(View.GONE);
                        rel_layout2.setVisibility(View.VISIBLE);
                        setAndroidNativeLightStatusBar(activity, false);//状态栏颜色
                    }

                    // Index 1 is styled again after the loop, and then the navigator is refreshed.
                    list.get(1).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x40));
                    list.get(1).getPaint().setFakeBoldText(true);
                    commonNavigator.notifyDataSetChanged();
                } else {
                    // Every other page shows a white arc, the divider and the plain header with
                    // dark status bar icons.
                    int color1 = Color.parseColor("#FFFFFF");
                    perfectArcView.setColor(color1, color1);
                    view_line.setVisibility(View.VISIBLE);
                    rel_layout.setVisibility(View.VISIBLE);
                    rel_layout2.setVisibility(View.GONE);
                    setAndroidNativeLightStatusBar(activity, true);//状态栏颜色
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Binds this strip to the pager so its indicator follows swipes.
        ViewPagerHelper.bind(tabLayout2, viewPager);
    }

    /**
     * 处理tabLayout
     * @param nameList
     */
    private void initMagicIndicator2(final List<ClassificationBean.DataBean.ClassifyarrayBean> nameList) {
        // Same structure as initMagicIndicator1, but with dark grey titles, an orange selected
        // colour and an orange indicator, placed in tabLayout in the plain header.
        final CommonNavigator3 commonNavigator = new CommonNavigator3(activity);

        commonNavigator.notifyDataSetChanged();
        commonNavigator.setBackground(getResources().getDrawable(R.color.transparent));
        commonNavigator.setScrollPivotX(0.65F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return nameList == null ? 0 : nameList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView3 simplePagerTitleView = new ColorFlipPagerTitleView3(activity);
                simplePagerTitleView.setBackground(getResources().getDrawable(R.color.transparent));
                simplePagerTitleView.setText(nameList.get(index).getTitle());
                simplePagerTitleView.setNormalColor(Color.parseColor("#383736"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF7321"));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x32));

                if (index == 1) {
                    simplePagerTitleView.getPaint().setFakeBoldText(true);
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x40));
                } else {
                    simplePagerTitleView.getPaint().setFakeBoldText(false);
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x32));
                }
                list.add(simplePagerTitleView);

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        viewPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);// 固定宽度模式
                indicator.setLineHeight(dip2px(context, 3F));// 指示器高度
                indicator.setLineWidth(dip2px(context, 14F));// 指示器宽度
                indicator.setRoundRadius(dip2px(context, 90F));  //背景圆角度数
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF7321"));//滚动条颜色
                return indicator;
            }
        });
        tabLayout.setNavigator(commonNavigator);
        // The limit equals the number of categories, so every page stays alive once it is created;
        // setTitlte sets the same value again.
        viewPager.setOffscreenPageLimit(nameList.size());


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                Msosition = i;
                for (int j = 0; j < list.size(); j++) {
                    if (j == i) {
                        list.get(j).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x40));
                        list.get(j).getPaint().setFakeBoldText(true);
                    } else {
                        list.get(j).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x32));
                        list.get(j).getPaint().setFakeBoldText(false);
                    }
                }
                // Unlike the listener in initMagicIndicator1, this one leaves the status bar alone
                // and does not refresh its navigator.
                if (i == 1) {
                    SharedPreferences sp = activity.getSharedPreferences("sp_bh", Context.MODE_PRIVATE);
                    String color = sp.getString("sp_bhcolor", "");
                    if (!TextUtils.isEmpty(color)) {
                        int color1 = Color.parseColor(color);
                        perfectArcView.setColor(color1, color1);
                    } else {
                        int color1 = Color.parseColor("#FFFFFF");
                        perfectArcView.setColor(color1, color1);
                    }
                    view_line.setVisibility(View.INVISIBLE);
                    if (sY < getResources().getDimension(R.dimen.x110)) {
                        rel_layout.setVisibility(View.GONE);
                        rel_layout2.setVisibility(View.VISIBLE);
                    }
                } else {
                    int color1 = Color.parseColor("#FFFFFF");
                    perfectArcView.setColor(color1, color1);
                    view_line.setVisibility(View.VISIBLE);
                    rel_layout.setVisibility(View.VISIBLE);
                    rel_layout2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        ViewPagerHelper.bind(tabLayout, viewPager);
    }

    /**
     * 单位转换
     * @param context
     * @param px
     * @return
     */
    private int dip2px(Context context, float px) {
        // The px parameter holds a dp value. Multiplying by density and adding 0.5 before
        // truncation rounds to the nearest pixel: for example, 14 dp at density 2.75 gives 38.5 +
        // 0.5 = 39 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px * scale + 0.5f);
    }

    private void setTitlte(
            final ArrayList<Fragment> fragments, final List<ClassificationBean.DataBean.ClassifyarrayBean> nameList) {
        // getItem indexes fragments while getCount uses nameList. getDataSuc adds one fragment per
        // entry, so on its first call both sizes match.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return nameList.size();
            }
        };
        viewPager.setAdapter(adapter);
        // Page 1 is opened first, matching the large bold title at index 1 in both strips and the
        // header state set in onInitView.
        viewPager.setCurrentItem(1);//默认选中第二页
        viewPager.setOffscreenPageLimit(nameList.size());
    }
}
