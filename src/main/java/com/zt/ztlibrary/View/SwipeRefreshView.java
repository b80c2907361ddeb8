/*
 * Pull-to-refresh container that also calls a load-more callback when the user drags upward while
 * its ListView child shows its last item. Touch dispatch records the down and latest Y positions.
 * Move events and list scroll-state changes both ask canLoadMore, which needs an upward drag of at
 * least the touch slop, the last position visible and no load in progress. loadMore flags loading,
 * shows a footer on the ListView, runs the callback and removes the footer again. Refresh is
 * forwarded to a wrapped listener, and the spinner is hidden automatically eight seconds later.
 */
package com.zt.ztlibrary.View;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zt.ztlibrary.R;

public class SwipeRefreshView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private static final String logTag = SwipeRefreshView.class.getSimpleName();

    /**
     * 底部View
     */
    private final View footerView;
    /**
     * 数据加载监听器
     */
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loading;
    private float touchDownY;
    private float touchUpY;
    private final int touchSlop;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private ListView listView;
    private RecyclerView recyclerView;
    /**
     * Minimum adapter size before load-more can fire; 0 or less means any size. The constructor
     * sets it to 20.
     */
    private int itemCount;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = View.inflate(context, R.layout.view_footer, null);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        setProgressBackgroundColorSchemeResource(android.R.color.white);
        setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        setItemCount(20);
        measure(0, 0);

        // The spinner starts visible on creation and is hidden after 8000 ms whether or not
        // anything loaded.
        setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, 8000);

    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshListener = listener;
        // This view registers itself with the base class so that onRefresh can add the auto-hide.
        // The caller's listener is only called from there.
        super.setOnRefreshListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on layout passes. Only the first child is examined, and only a ListView or a
        // RecyclerView is hooked.
        if ((listView == null || recyclerView == null) && getChildCount() > 0) {
            if (getChildAt(0) instanceof ListView) {
                this.listView = (ListView) getChildAt(0);
                bindListViewScroll();
            } else if (getChildAt(0) instanceof RecyclerView) {
                this.recyclerView = (RecyclerView) getChildAt(0);
                bindRecyclerViewScroll();
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchUpY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchUpY = event.getY();
                if (canLoadMore()) {
                    loadMore();
                }
                break;
        }
        // Events are always passed on so that the base refresh gesture keeps working.
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoadMore() {
        //判断是否是上拉
        boolean isPullUp = touchDownY - touchUpY >= touchSlop;
        if (isPullUp) {
            Log.d(logTag, "------->  是上拉状态");
        }
        //判断是否是加载的位置
        boolean isLastPosition = false;
        if (this.listView != null && this.listView.getAdapter() != null) {
            // 当item数量达到某个目标的时候才出现加载更多
            if (this.itemCount > 0) {
                // With itemCount 20, an adapter of 25 items whose last visible position is 24
                // qualifies. An adapter of 15 items never does, even at the end.
                if ((this.listView.getAdapter().getCount() >= itemCount) && this.listView.getLastVisiblePosition() == this.listView.getAdapter().getCount() - 1)
                    isLastPosition = true;
            } else {
                if (this.listView.getLastVisiblePosition() == this.listView.getAdapter().getCount() - 1)
                    isLastPosition = true;
            }
        }
        if (isLastPosition) {
            Log.d(logTag, "------->  是最后一个条目");
        }
        //是不是在加载状态
        boolean notLoading = !loading;
        if (notLoading) {
            Log.d(logTag, "------->  不是正在加载状态");
        }
        return isPullUp && isLastPosition && notLoading;
    }

    public void setItemCount(int count) {
        this.itemCount = count;
    }


    /**
     * 加载数据
     */
    private void loadMore() {
        System.out.println("加载数据...");
        if (loadMoreEnabled && loadMoreListener != null) {
            // loading is true only while onLoadMore runs. The footer is added before the call and
            // removed right after it.
            setLoading(true);
            loadMoreListener.onLoadMore();
            setLoading(false);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            //显示底部布局
            listView.addFooterView(footerView);
        } else {
            //移除底部布局
            listView.removeFooterView(footerView);
            // Zeroing both Y values means the next move event gives a negative difference, so
            // another load needs a fresh ACTION_DOWN.
            touchDownY = 0;
            touchUpY = 0;
        }
    }

    /**
     * 绑定listview的滑动监听
     */
    private void bindListViewScroll() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll-state changes reuse the last recorded touch positions, so a scroll that
                // settles at the bottom can also trigger loading.
                if (canLoadMore()) loadMore();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void bindRecyclerViewScroll() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (canLoadMore()) loadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onRefresh() {
        // refreshListener is already set by the time the base class can call here, because only
        // setOnRefreshListener registers this view.
        refreshListener.onRefresh();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, 8000);
    }

    /**
     * 加载更多的监听器
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * 设置加载更多监听器
     *
     * @param listener listener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnLoadMore(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }



}
