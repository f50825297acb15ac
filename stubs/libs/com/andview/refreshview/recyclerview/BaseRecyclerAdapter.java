// Stand-in for XRefreshView's BaseRecyclerAdapter (com.andview.refreshview, not served): maps RecyclerView's calls
// onto the isItem forms and adds the custom load-more view as a footer row after the data rows.
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = -1;

    private View customLoadMoreView;

    /** Holder for the footer row (isItem false). */
    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    /** Data rows only. */
    public abstract int getAdapterItemCount();

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    public void setCustomLoadMoreView(View footerView) {
        customLoadMoreView = footerView;
        if (footerView.getLayoutParams() == null) {
            footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customLoadMoreView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < getAdapterItemCount() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return getViewHolder(customLoadMoreView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (position < getAdapterItemCount()) {
            onBindViewHolder(holder, position, true);
        }
    }
}
