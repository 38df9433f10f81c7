// Stand-in for PinnedSectionItemDecoration (com.oushangfeng, not served by the registry): only what this app calls.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the header of the section at the top of a RecyclerView in view: the nearest item of the
 * header view type at or above the first visible item is drawn over the top edge, and the next
 * header pushes it up as it arrives. Dividers are not drawn by this stand-in.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHeaderType;
    private RecyclerView.ViewHolder mPinnedHolder;
    private int mPinnedPosition = RecyclerView.NO_POSITION;
    private RecyclerView.Adapter mAdapter;

    private PinnedHeaderItemDecoration(Builder builder) {
        mHeaderType = builder.headerType;
    }

    public static class Builder {
        private final int headerType;
        private boolean enableDivider;

        /** {@code headerType} is the adapter view type of the section header items. */
        public Builder(int headerType) {
            this.headerType = headerType;
        }

        /** Dividers are not drawn by this stand-in; only {@code false} is used by the app. */
        public Builder enableDivider(boolean enableDivider) {
            this.enableDivider = enableDivider;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = RecyclerView.NO_POSITION;
        for (int i = Math.min(firstPosition, adapter.getItemCount() - 1); i >= 0; i--) {
            if (adapter.getItemViewType(i) == mHeaderType) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (adapter != mAdapter || mPinnedHolder == null) {
            mAdapter = adapter;
            mPinnedHolder = adapter.createViewHolder(parent, mHeaderType);
            mPinnedPosition = RecyclerView.NO_POSITION;
        }
        View header = mPinnedHolder.itemView;
        if (headerPosition != mPinnedPosition || header.isLayoutRequested()) {
            adapter.bindViewHolder(mPinnedHolder, headerPosition);
            mPinnedPosition = headerPosition;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        // The next header, once it reaches the pinned one, pushes it up.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == mHeaderType) {
                int top = child.getTop() - parent.getPaddingTop();
                if (top < header.getHeight()) {
                    offset = top - header.getHeight();
                }
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        header.draw(c);
        c.restore();
    }
}
