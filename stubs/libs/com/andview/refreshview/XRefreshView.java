// Stand-in for XRefreshView (com.andview.refreshview, not served): a layout around a RecyclerView that asks its
// listener to refresh (startRefresh or a pull-down at the top of the list) and to load more (a pull-up at the bottom,
// or with auto load more the last row scrolled into view), and shows an empty view while the list has no rows.
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

public class XRefreshView extends FrameLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private XRefreshViewListener listener;
    private boolean pullLoadEnable;
    private boolean autoLoadMore = true;

    private boolean refreshing;
    private boolean loadingMore;
    private View emptyView;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter<?> watchedAdapter;
    private final int touchSlop;
    private float downX;
    private float downY;
    // 1 while pulling down at the top, -1 while pulling up at the bottom, 0 otherwise
    private int dragDirection;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findRecyclerView(this);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (autoLoadMore && dy > 0 && lastRowVisible()) {
                        loadMore();
                    }
                }
            });
        }
    }

    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * Does nothing in this stub; the library keeps its header shown for this many milliseconds
     * after a refresh ends.
     */
    public void setPinnedTime(int time) {
    }

    /**
     * Ignored here, unlike the library, which uses it to let horizontal moves reach a child; this
     * stub's checkDrag never takes a move whose horizontal part is larger anyway.
     */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * Does nothing in this stub, which draws no header; the library uses it to keep the content
     * still while the header is pulled down.
     */
    public void setPinnedContent(boolean pinnedContent) {
    }

    public void setEmptyView(int layoutId) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(emptyView);
        watchAdapter();
    }

    public View getEmptyView() {
        return emptyView;
    }

    /** Starts a refresh; the listener is called once the view is attached (it may be set after this call). */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        post(new Runnable() {
            @Override
            public void run() {
                callRefresh(false);
            }
        });
    }

    private void callRefresh(boolean isPullDown) {
        if (listener == null) {
            refreshing = false;
            return;
        }
        listener.onRefresh();
        listener.onRefresh(isPullDown);
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        IFooterCallBack footer = getFooter();
        if (footer != null) {
            footer.onStateFinish(true);
        }
    }

    private void loadMore() {
        if (!pullLoadEnable || refreshing || loadingMore || listener == null) {
            return;
        }
        loadingMore = true;
        IFooterCallBack footer = getFooter();
        if (footer != null) {
            footer.show(true);
            footer.onStateRefreshing();
        }
        listener.onLoadMore(false);
    }

    private IFooterCallBack getFooter() {
        if (recyclerView != null && recyclerView.getAdapter() instanceof BaseRecyclerAdapter) {
            View footer = ((BaseRecyclerAdapter<?>) recyclerView.getAdapter()).getCustomLoadMoreView();
            if (footer instanceof IFooterCallBack) {
                return (IFooterCallBack) footer;
            }
        }
        return null;
    }

    /** Data rows of the list, without the load-more footer. */
    private int rowCount() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof BaseRecyclerAdapter) {
            return ((BaseRecyclerAdapter<?>) adapter).getAdapterItemCount();
        }
        return adapter.getItemCount();
    }

    private boolean lastRowVisible() {
        int rows = rowCount();
        return rows > 0 && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= rows - 1;
    }

    // The adapter is usually set after setEmptyView, so it is picked up on each measure.
    private void watchAdapter() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter != watchedAdapter) {
            if (watchedAdapter != null) {
                watchedAdapter.unregisterAdapterDataObserver(observer);
            }
            if (adapter != null) {
                adapter.registerAdapterDataObserver(observer);
            }
            watchedAdapter = adapter;
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null || recyclerView == null) {
            return;
        }
        boolean empty = rowCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        recyclerView.setVisibility(empty ? GONE : VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        watchAdapter();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void checkDrag(MotionEvent ev) {
        if (dragDirection != 0 || recyclerView == null) {
            return;
        }
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && !recyclerView.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < 0 && pullLoadEnable && !recyclerView.canScrollVertically(1)) {
            dragDirection = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (dragDirection == 1 && listener != null) {
                    int offsetY = (int) (ev.getY() - downY);
                    listener.onHeaderMove(getHeight() > 0 ? offsetY / (double) getHeight() : 0, offsetY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragDirection == 1) {
                    if (listener != null) {
                        listener.onRelease(ev.getY() - downY);
                    }
                    if (!refreshing) {
                        refreshing = true;
                        callRefresh(true);
                    }
                } else if (dragDirection == -1) {
                    loadMore();
                }
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                break;
            default:
                break;
        }
        return true;
    }
}
