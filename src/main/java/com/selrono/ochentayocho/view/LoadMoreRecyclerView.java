package com.selrono.ochentayocho.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its listener for the next page once its last item comes into view.
 * The listener is not called again until notifyLoadMoreSuccessful ends the current load.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreListener loadMoreListener;
    private boolean loading = false;
    private boolean hasMore = true;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Refreshes the adapter after a page was added and ends the loading state. With hasMore
     * false the listener is not called again.
     */
    public void notifyLoadMoreSuccessful(boolean hasMore) {
        this.hasMore = hasMore;
        loading = false;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (loadMoreListener == null || loading || !hasMore) {
            return;
        }
        if (!(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        int itemCount = getAdapter().getItemCount();
        int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (itemCount > 0 && lastVisible == itemCount - 1) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
