/*
 * A RecyclerView that shows either itself or its empty view, depending on the adapter's item
 * count. It rechecks when an adapter is set and on each full data change.
 */
package com.bravetra.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        // Only onChanged is overridden, so notifyItemChanged and range notices do not recheck
        // emptiness.
        @Override
        public void onChanged() {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        adapter.registerAdapterDataObserver(observer);
        // setEmptyView must be called first, because checkIfEmpty uses emptyView directly.
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
