/*
 * Puts a list of header rows ahead of an inner adapter's items and shifts every later position
 * past the headers before delegating to the inner adapter. A header's layout id also serves as its
 * view type, so holder creation checks the type against the header layouts and otherwise asks the
 * inner adapter. Header rows are bound by the subclass's bindHeaderView. Example: with two
 * headers, wrapper position 5 is inner position 3, and the item count is 2 plus the inner count.
 */
package com.zt.ztmaintenance.sidebar;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header rows above its items. Each header is a layout id with a data
 * object; the layout id is also the header's view type.
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter mInnerAdapter;
    private final List<Integer> mHeaderLayouts = new ArrayList<>();
    private final List<Object> mHeaderDatas = new ArrayList<>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    public abstract void bindHeaderView(CommonViewHolder holder, int position, int layoutId, Object o);

    /** Sets the header at pos, or appends it when pos is past the last header. */
    public void replaceHeaderView(int pos, int layoutId, Object data) {
        if (pos < mHeaderLayouts.size()) {
            mHeaderLayouts.set(pos, layoutId);
            mHeaderDatas.set(pos, data);
        } else {
            mHeaderLayouts.add(layoutId);
            mHeaderDatas.add(data);
        }
    }

    public int getHeaderCount() {
        return mHeaderLayouts.size();
    }

    private boolean isHeader(int position) {
        return position < getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return mHeaderLayouts.get(position);
        }
        return mInnerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An inner view type equal to a header's layout id would be inflated as that header, so
        // inner types must not match those ids.
        if (mHeaderLayouts.contains(viewType)) {
            return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            // This cast holds because onCreateViewHolder builds a CommonViewHolder for every
            // header view type.
            bindHeaderView((CommonViewHolder) holder, position, mHeaderLayouts.get(position), mHeaderDatas.get(position));
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mInnerAdapter.getItemCount();
    }
}
