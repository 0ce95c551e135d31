/*
 * Builds a home feed with a banner header at position 0, then one section per entry in the data's
 * commends list, then a caller-supplied bottom view at the last position. A section with showtype
 * "0" renders its commendarray as a 3-column grid through JingpinListAdapter. Any other section
 * renders its collectsarray as a vertical list through HomeMoreAdapter. Taps on items and banners
 * open ReadDetailActivity by book id, and each section's more icon opens
 * MaximumCollectionActivity. Binding the header posts the first banner's color on EventBus and
 * saves it to SharedPreferences. Banner page changes report each page's color through the
 * PinglunClickListener.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.MaximumCollectionActivity;
import com.belvodex.fqtsa.activity.ReadDetailActivity;
import com.belvodex.fqtsa.bean.ColorBean2;
import com.belvodex.fqtsa.bean.HomeBean;
import com.belvodex.fqtsa.utils.RecyclerViewNoBugLinearLayoutManager;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.belvodex.fqtsa.utils.clicklistener.PinglunClickListener;
import com.belvodex.fqtsa.view.RoundImageView3;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolderMore> {


    //布局类型
    public static final int TYPE_HEADER = 0;  //头部banner
    /**
     * TYPE_HEADER (0) is both a view type and the header's position. TYPE_BTOOM is the view type
     * of the last row.
     */
    public static final int TYPE_BTOOM = 3;  //底部自定义view
    private static final int type1 = 1;  //精品推荐
    private static final int type2 = 2;  //最多收藏
    private final Context mContext;
    private final LayoutInflater layoutInflater;
    private HomeBean dataList;
    private PinglunClickListener listener;
    /**
     * One caller-supplied view instance. Every bottom-row holder wraps this same object.
     */
    private View mBtnView;

    public HomeAdapter(Context context) {
        super();
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Refreshes everything because the view types depend on whether this view is present.
     */
    public void setBtnView(View BtnView) {
        this.mBtnView = BtnView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Until setBtnView is called, every position reports type1, including the header and last
        // positions, and onBindViewHolder leaves those rows empty.
        if (mBtnView == null) {
            return type1;
        }

        // Position p from 1 to count - 2 maps to commends index p - 1. For example, with 3
        // commends the count is 5, positions 1 to 3 are sections 0 to 2, and position 4 is the
        // bottom.
        if (position == TYPE_HEADER) {
            return TYPE_HEADER;
        } else if (position < getItemCount() - 1) {
            if (dataList == null) {
                return super.getItemViewType(position);
            }else{
                // A showtype string equal to "0" selects the grid section, and any other value
                // selects the list section.
                if (dataList.getData().getCommends().get(position - 1).getShowtype().equals("0")){
                    return type1;
                }else{
                    return type2;
                }
            }

        } else {
            // Also covers position 1 when there is no data or no commends, because the count is
            // then 2 and 1 is not less than 1.
            return TYPE_BTOOM;
        }


    }

    @NonNull
    @Override
    public ViewHolderMore onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type except header, type1 and type2 gets a holder around mBtnView instead of an
        // inflated layout.
        if (viewType == TYPE_HEADER) {
            View inflate = layoutInflater.inflate(R.layout.homehead_item_layout, parent, false);
            return new ViewHolderMore(inflate);
        } else if (viewType == type1) {
            View inflate = layoutInflater.inflate(R.layout.home_jp_layout2, parent, false);
            return new ViewHolderMore(inflate);
        } else if (viewType == type2) {
            View inflate = layoutInflater.inflate(R.layout.home_most_collection_layout, parent, false);
            return new ViewHolderMore(inflate);
        } else {
            //处理baseView
            return new ViewHolderMore(mBtnView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderMore holder, int position) {
        if (getItemViewType(position) == type1) {
            if (dataList == null || mBtnView == null) {return;}
            holder.tv_title.setText(dataList.getData().getCommends().get(position-1).getNotename());
            holder.img_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MaximumCollectionActivity.class);
                    // The "type" extra carries the section's notename to the opened activity.
                    intent.putExtra("type",dataList.getData().getCommends().get(position-1).getNotename());
                    mContext.startActivity(intent);
                }
            });

            // Three columns, filled vertically.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.recyclerView.setLayoutManager(gridLayoutManager);
            // A new child adapter and layout manager are created on every bind, even when a
            // recycled holder already has them.
            JingpinListAdapter jingpinListAdapter = new JingpinListAdapter(mContext);
            holder.recyclerView.setAdapter(jingpinListAdapter);
            holder.recyclerView.setFocusable(false);
            List<HomeBean.DataBean.CommendsBean.CommendarrayBeanX> commendarray = dataList.getData().getCommends().get(position-1).getCommendarray();
            jingpinListAdapter.setData(commendarray);
            jingpinListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    // pos indexes this section's commendarray, read from dataList at click time
                    // rather than from the local list.
                    ReadDetailActivity.jumpTo(mContext,dataList.getData().getCommends().get(position-1).getCommendarray().get(pos).getBookid(),"0");
                }
            });
        } else if (getItemViewType(position) == type2) {
            if (dataList == null) {return;}
            holder.tv_title2.setText(dataList.getData().getCommends().get(position-1).getNotename());
            holder.img_more2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MaximumCollectionActivity.class);
                    intent.putExtra("type",dataList.getData().getCommends().get(position-1).getNotename());
                    mContext.startActivity(intent);
                }
            });
            // The list section uses RecyclerViewNoBugLinearLayoutManager in vertical orientation,
            // instead of a grid.
            holder.recyclerView_shu.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            HomeMoreAdapter homeMoreTwoAdapter = new HomeMoreAdapter(mContext);
            holder.recyclerView_shu.setAdapter(homeMoreTwoAdapter);
            holder.recyclerView_shu.setFocusable(false);
            List<HomeBean.DataBean.CommendsBean.CollectsarrayBean> collectsarray= dataList.getData().getCommends().get(position-1).getCollectsarray();

            homeMoreTwoAdapter.setData(collectsarray);
            homeMoreTwoAdapter.setOnItemClickListener(new com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // pos indexes the section's collectsarray, read from dataList at click time.
                    ReadDetailActivity.jumpTo(mContext,dataList.getData().getCommends().get(position-1).getCollectsarray().get(pos).getBookid(),"0");
                }
            });
        } else if (getItemViewType(position) == TYPE_HEADER) {
            if (dataList == null) {return;}
            // The inner position parameter shadows the adapter position and indexes bannerarray
            // directly.
            holder.loopViewPager.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, Object model, View view, int position) {
                    ReadDetailActivity.jumpTo(mContext,dataList.getData().getBanners().getBannerarray().get(position).getBookid(),"0");
                }
            });
            //banner图片处理
            holder.loopViewPager.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    // The cast requires the view that XBanner creates from item_home_adv to be a
                    // RoundImageView3. Any other view type throws ClassCastException.
                    RoundImageView3 rv = (RoundImageView3) view;
                    Glide.with(mContext).load(dataList.getData().getBanners().getBannerarray().get(position).getImageurl()).into(rv);
                }
            });

            holder.loopViewPager.setBannerData(R.layout.item_home_adv, dataList.getData().getBanners().getBannerarray());
            // Auto-play turns on only with at least two banners. A single banner stays still.
            holder.loopViewPager.setAutoPlayAble(dataList.getData().getBanners().getBannerarray().size() > 1);
            holder.loopViewPager.setIsClipChildrenMode(true);
            //设置翻页效果
            holder.loopViewPager.setPageTransformer(Transformer.Default);
            holder.loopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The color is looked up at the selected index, but the listener below is
                    // given that index minus one. For example, selecting page 2 reports 1 along
                    // with page 2's color string.
                    String color = dataList.getData().getBanners().getBannerarray().get(position).getBackcolor();
                    if (listener != null) {
                        listener.onPinglunClick(null, position-1, true, color);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Requires at least one banner, and its backcolor must be a string Color.parseColor
            // accepts, such as "#RRGGBB". An empty array or an unparseable string throws here.
            int defaultColor = Color.parseColor(dataList.getData().getBanners().getBannerarray().get(0).getBackcolor());//默认颜色
            ColorBean2 colorBean2 = new ColorBean2();
            colorBean2.setsY(defaultColor);
            // Posts on the default EventBus, so any subscriber to ColorBean2 receives the first
            // banner's color as an int.
            EventBus.getDefault().post(colorBean2);
            SharedPreferences preferences = mContext.getSharedPreferences("sp_bh", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The raw color string is saved under "sp_bhcolor" in the private "sp_bh" file.
            // apply() writes asynchronously.
            editor.putString("sp_bhcolor", dataList.getData().getBanners().getBannerarray().get(0).getBackcolor());
            editor.apply();
        } else if (getItemViewType(position) == TYPE_BTOOM) {
            //此处是bottom
        }
    }

    @Override
    public int getItemCount() {
        // The count is the number of commends plus 2, one for the header and one for the bottom
        // row. With null data or no commends it is 2. For example, 4 commends give 6 rows.
        return (dataList != null && dataList.getData().getCommends().size() != 0) ? dataList.getData().getCommends().size()+2 : 2;
    }


    public void setData(HomeBean dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();    //一定要有刷新ui的语句不然不显示
    }

    public void setOnItemClickListener(PinglunClickListener listener) {
        this.listener = listener;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0,
        // which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }



    /**
     * One holder class serves all view types. findViewById leaves a field null when its id is
     * missing from that layout, so each bind branch touches only the fields of its own type.
     */
    public class ViewHolderMore extends RecyclerView.ViewHolder {

        /***
         * 头部1
         */
        XBanner loopViewPager;

        /**
         * 中部
         */
        ImageView img_more;
    TextView tv_title;

        ImageView img_more2;
    TextView tv_title2;
        RecyclerView recyclerView,recyclerView_shu;
        public ViewHolderMore(View itemView) {
            super(itemView);
            loopViewPager = itemView.findViewById(R.id.banner);

            img_more = itemView.findViewById(R.id.img_more);
            tv_title = itemView.findViewById(R.id.tv_title);

            img_more2 = itemView.findViewById(R.id.img_more2);
            tv_title2 = itemView.findViewById(R.id.tv_title2);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView_shu = itemView.findViewById(R.id.recyclerView_shu);
        }
    }
}
