/*
 * RecyclerView that adds a pull-down refresh header and a load-more footer around a caller's
 * adapter. The setters record views, flags and the listener. build is called after the views are
 * set, because WrapAdapter counts the header and footer rows from mHeadView and mMoreView and is
 * not notified when they change. Touch handling grows mHeadHeight while the list is at the top,
 * starts a refresh when released past the header's full height, and animates back otherwise.
 * Reaching the last row when scrolling goes idle starts load-more. mRefreshing, mLoadingMore and
 * mNoMore keep these from overlapping until onComplete or onCompleteNodata resets them.
 */
package com.belvodex.fqtsa.utils.pull;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 支持下拉刷新和上拉加载更多的 RecyclerView。
 * 用法：setHeadRefreshView(...).setMoreRefreshView(...)....build(adapter)。
 * build 传入的 adapter 外面包一层，头部 view 占第一行，底部 view 占最后一行；
 * 传入的 adapter 拿到的 position 仍是它自己的数据下标。
 * 下拉超过头部高度后松手 → PullListener.onRefresh()；
 * 滚动停在最后一行且启用了加载更多 → PullListener.onLoadMore()，直到 onComplete 之前只调用一次；
 * onCompleteNodata 之后不再加载更多，直到下一次 onComplete。
 */
public class PullRecyclerView extends RecyclerView {

    /** 头部和底部行的类型，取内部 adapter 不会用到的值 */
    private static final int TYPE_HEAD = Integer.MIN_VALUE + 1;
    private static final int TYPE_MORE = Integer.MIN_VALUE + 2;
    /** 手指移动距离与头部拉开高度之比 */
    private static final float DRAG_RATE = 2f;

    private AbRefreshView mHeadView;
    private AbRefreshMoreView mMoreView;
    /**
     * mUseLoadMore controls both the footer's visibility and whether checkLoadMore fires;
     * mUseRefresh controls canPull.
     */
    private boolean mUseLoadMore;
    private boolean mUseRefresh;
    private PullListener mPullListener;

    /**
     * Set by startRefresh and cleared only by onComplete; while it is set, pulls and load-more are
     * blocked.
     */
    private boolean mRefreshing;
    /**
     * Set when onLoadMore fires, which keeps it from firing again; onComplete and onCompleteNodata
     * clear it.
     */
    private boolean mLoadingMore;
    /**
     * Blocks load-more after onCompleteNodata(true) until onComplete resets it.
     */
    private boolean mNoMore;
    /**
     * The header row's current height in pixels, never below 0; 0 means the header is hidden.
     */
    private int mHeadHeight;
    /**
     * -1 means there is no reference point yet, so the next event seeds mLastY instead of
     * producing a jump.
     */
    private float mLastY = -1;
    /**
     * Kept so that a new animation can cancel a running one before both set the height.
     */
    private ValueAnimator mHeadAnimator;

    public PullRecyclerView(@NonNull Context context) {
        super(context);
    }

    public PullRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullRecyclerView setHeadRefreshView(AbRefreshView headView) {
        mHeadView = headView;
        return this;
    }

    public PullRecyclerView setMoreRefreshView(AbRefreshMoreView moreView) {
        mMoreView = moreView;
        // Applies the current mUseLoadMore at once, so setMoreRefreshView and setUseLoadMore work
        // in either order.
        showMoreView();
        return this;
    }

    public PullRecyclerView setUseLoadMore(boolean useLoadMore) {
        mUseLoadMore = useLoadMore;
        showMoreView();
        return this;
    }

    public PullRecyclerView setUseRefresh(boolean useRefresh) {
        mUseRefresh = useRefresh;
        return this;
    }

    public PullRecyclerView setPullLayoutManager(LayoutManager layoutManager) {
        setLayoutManager(layoutManager);
        return this;
    }

    public PullRecyclerView setPullListener(PullListener pullListener) {
        mPullListener = pullListener;
        return this;
    }

    public PullRecyclerView setPullItemAnimator(ItemAnimator animator) {
        setItemAnimator(animator);
        return this;
    }

    public PullRecyclerView build(Adapter adapter) {
        // Wrapping registers an observer on the inner adapter, so the inner adapter's notify calls
        // reach this list.
        setAdapter(new WrapAdapter(adapter));
        return this;
    }

    /**
     * 结束正在进行的刷新或加载更多；success 为 false 时显示失败状态
     */
    public void onComplete(boolean success) {
        if (mRefreshing) {
            mRefreshing = false;
            mHeadView.onRefreshFinish(success);
            // The header collapses 300 ms later so the finish state from onRefreshFinish stays
            // visible; the check skips the collapse if a new refresh started in between.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mRefreshing) {
                        animateHeadTo(0);
                    }
                }
            }, 300);
        }
        // The footer reports a result only when a load was running or the no-more state was
        // showing; a refresh with neither leaves the footer untouched.
        if (mMoreView != null && (mLoadingMore || mNoMore)) {
            if (success) {
                mMoreView.onResultSuccess();
            } else {
                mMoreView.onResultFail();
            }
        }
        // Both flags reset unconditionally, so onComplete also re-enables load-more after
        // onCompleteNodata(true).
        mLoadingMore = false;
        mNoMore = false;
    }

    /**
     * 结束加载更多并显示“没有更多数据”，之后不再触发加载更多，直到下一次 onComplete
     */
    public void onCompleteNodata(boolean noData) {
        // Leaves mRefreshing alone, so a running refresh still needs onComplete to end it.
        mLoadingMore = false;
        mNoMore = noData;
        if (mMoreView != null) {
            if (noData) {
                mMoreView.onNoMoreData();
            } else {
                mMoreView.onResultSuccess();
            }
        }
    }

    private void showMoreView() {
        if (mMoreView != null) {
            // Hides only the footer's main view; the footer row itself stays in the adapter.
            mMoreView.mMainView.setVisibility(mUseLoadMore ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checked only when scrolling stops, so a fling past the end triggers once it settles, not
        // on every frame.
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    /**
     * 最后一行已经露出来时开始加载更多
     */
    private void checkLoadMore() {
        if (!mUseLoadMore || mPullListener == null || mLoadingMore || mNoMore || mRefreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        // Needs a LinearLayoutManager or a subclass such as GridLayoutManager to find the last
        // visible row; with any other manager load-more never triggers.
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // When a footer is set, the last row is the footer: with a header, 10 items and a footer
        // the count is 12, so position 11 must be at least partly visible; an empty layout returns
        // -1 and stops here.
        if (last < 0 || last < adapter.getItemCount() - 1) {
            return;
        }
        // The flag is set before the listener runs, so a scroll event during onLoadMore cannot
        // fire it twice.
        mLoadingMore = true;
        if (mMoreView != null) {
            mMoreView.onLoadingMore();
        }
        mPullListener.onLoadMore();
    }

    private boolean canPull() {
        // 头部这一行还在而且没有被滚上去，列表就在最顶上（头部高度为 0 时 canScrollVertically 不准）
        return mUseRefresh && mHeadView != null && !mRefreshing && mHeadView.getParent() == this
                && mHeadView.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When the DOWN never reached this method, the first MOVE seeds the reference, so its dy
        // is 0.
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // Pulling down grows the header; once it is open, negative dy also passes, so
                // pushing up shrinks it. A 90 px finger move at DRAG_RATE 2 adds 45 px.
                if (canPull() && (dy > 0 || mHeadHeight > 0)) {
                    setHeadHeight(mHeadHeight + (int) (dy / DRAG_RATE));
                    // onPulling gets true once the height reaches the header's full measured
                    // height, meaning a release now refreshes.
                    mHeadView.onPulling(mHeadHeight >= mHeadView.getMainHeight());
                    // While the header is open the move is consumed, so the list does not scroll
                    // at the same time; at height 0 the event falls through to normal scrolling.
                    if (mHeadHeight > 0) {
                        return true;
                    }
                }
                break;
            // UP, CANCEL and every other action end the gesture: the reference is cleared, and an
            // open header either refreshes or collapses.
            default:
                mLastY = -1;
                if (canPull() && mHeadHeight > 0) {
                    // With a full height of 150 px, a release at 160 starts a refresh and a
                    // release at 120 animates back to 0.
                    if (mHeadHeight >= mHeadView.getMainHeight()) {
                        startRefresh();
                    } else {
                        animateHeadTo(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private void startRefresh() {
        mRefreshing = true;
        // Settles the header at exactly its full height, even when the pull went further.
        animateHeadTo(mHeadView.getMainHeight());
        mHeadView.onRefreshing();
        // The listener is optional; without it, the refresh ends only when onComplete is called.
        if (mPullListener != null) {
            mPullListener.onRefresh();
        }
    }

    private void animateHeadTo(int height) {
        if (mHeadAnimator != null) {
            // Cancelling first keeps the older animation's updates from overwriting the new
            // target.
            mHeadAnimator.cancel();
        }
        mHeadAnimator = ValueAnimator.ofInt(mHeadHeight, height).setDuration(250);
        mHeadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeadHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeadAnimator.start();
    }

    private void setHeadHeight(int height) {
        // The clamp at 0 means an upward drag longer than the open height closes the header
        // instead of going negative.
        mHeadHeight = Math.max(0, height);
        ViewGroup.LayoutParams lp = mHeadView.getLayoutParams();
        // Layout params are null until WrapAdapter creates the header row; until then only
        // mHeadHeight changes, and onCreateViewHolder applies it.
        if (lp != null) {
            lp.height = mHeadHeight;
            mHeadView.setLayoutParams(lp);
        }
    }

    /** 头部和底部行的 holder，不回收 */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
            // Not recyclable, so the single header and footer view instances are never handed to
            // another position or pool.
            setIsRecyclable(false);
        }
    }

    /**
     * 在内部 adapter 前后各加一行，并把内部 adapter 的变化通知换算成外层的位置
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mInner;

        WrapAdapter(Adapter inner) {
            mInner = inner;
            // Forwards each inner change shifted by the header row: an inner insert at 0 becomes
            // an insert at 1 when a header is set.
            mInner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headCount(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + headCount(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are redrawn as a full change rather than translated position by
                    // position.
                    notifyDataSetChanged();
                }
            });
        }

        private int headCount() {
            return mHeadView != null ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // A header, 10 inner items and a footer give 12; the footer row exists whenever a
            // footer view is set, even with load-more off.
            return headCount() + mInner.getItemCount() + (mMoreView != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // With a header, position 0 is the header, positions 1 to the inner count are inner
            // rows, and the position after them is the footer.
            if (position < headCount()) {
                return TYPE_HEAD;
            }
            if (position >= headCount() + mInner.getItemCount()) {
                return TYPE_MORE;
            }
            // Inner view types must avoid the two reserved values, or their rows would be built as
            // the header or footer.
            return mInner.getItemViewType(position - headCount());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEAD) {
                // The header starts at the current mHeadHeight, normally 0, so it stays hidden
                // until pulled.
                mHeadView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mHeadHeight));
                return new FixedHolder(mHeadView);
            }
            if (viewType == TYPE_MORE) {
                mMoreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new FixedHolder(mMoreView);
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Fixed rows have nothing to bind; inner rows are bound at their position minus the
            // header count.
            if (!(holder instanceof FixedHolder)) {
                mInner.onBindViewHolder(holder, position - headCount());
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!(holder instanceof FixedHolder)) {
                // Payload binding shifts positions the same way.
                mInner.onBindViewHolder(holder, position - headCount(), payloads);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Recycling is passed on for inner rows only, since FixedHolder rows are never
            // recycled.
            if (!(holder instanceof FixedHolder)) {
                mInner.onViewRecycled(holder);
            }
        }
    }
}
