package com.belvodex.fqtsa.utils.pull;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 刷新头部和底部 view 的基类：一个竖直的 LinearLayout，里面放 mMainView。
 * mMainView 在本构造方法里由 onCreateMainView 创建，子类构造方法调用 super 之后就能用它。
 * PullRecyclerView 通过下面的钩子通知状态，默认什么都不做。
 */
public abstract class AbRefreshView extends LinearLayout {

    protected View mMainView;

    public AbRefreshView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 下拉时只露出主 view 的底部
        setGravity(Gravity.BOTTOM);
        mMainView = onCreateMainView(context);
        addView(mMainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 在父类构造方法中调用，这时子类的字段还没有初始化
     */
    protected abstract View onCreateMainView(Context context);

    /**
     * 主 view 的完整高度，下拉超过它就松手刷新
     */
    int getMainHeight() {
        mMainView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return mMainView.getMeasuredHeight();
    }

    /** 下拉中，overThreshold 为 true 表示松手即刷新 */
    protected void onPulling(boolean overThreshold) {
    }

    /** 正在刷新 */
    protected void onRefreshing() {
    }

    /** 刷新结束 */
    protected void onRefreshFinish(boolean success) {
    }

    /** 没有更多数据（底部 view 用） */
    protected void onNoMoreData() {
    }
}
