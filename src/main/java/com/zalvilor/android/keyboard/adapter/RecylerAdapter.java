/*
 * Generic RecyclerView adapter backed by a list, which may be the caller's own object. Binding
 * shows the item through the holder's setData, and a tap sends that item to a
 * KeyboardInputListener as text input. Subclasses create holders and add their own view listeners
 * in bindItemViewListener, which runs after each bind. Lookups by holder use its layout position.
 */
package com.zalvilor.android.keyboard.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvilor.android.keyboard.palettes.KeyboardInputListener;

import java.util.ArrayList;
import java.util.List;

public abstract class RecylerAdapter<M, H extends RecylerViewHolder<M>>
        extends RecyclerView.Adapter<H> {

    private List<M> mSourceDatas;
    private KeyboardInputListener mOnItemClickListener;

    public RecylerAdapter(List<M> sourceDatas, KeyboardInputListener listener) {
        // A null list becomes a new empty one, so size and lookups never hit null.
        mSourceDatas = sourceDatas == null ? new ArrayList<M>() : sourceDatas;
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final RecylerViewHolder holder, int position) {
        final M m = mSourceDatas.get(position);
        holder.setData(m);
        if (mOnItemClickListener != null) {
            // The click captures the item at bind time, not the position, so list edits reach the
            // click only after a rebind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onTextInput(m);
                }
            });
        }
        bindItemViewListener(holder);
    }

    public M getItemData(H holder) {
        return mSourceDatas.get(holder.getLayoutPosition());
    }

    public void reset(List<M> sourceDatas) {
        // The old list, unless it is the one given, is cleared in place, so anyone still holding
        // it sees it empty.
        if (mSourceDatas != sourceDatas) {
            mSourceDatas.clear();
        }
        mSourceDatas = sourceDatas == null ? new ArrayList<M>() : sourceDatas;
        notifyDataSetChanged();
    }

    /**
     * These edits call no notify method, so the shown rows change only after a separate notify or
     * reset().
     */
    public void updateItemData(H holder, M m) {
        mSourceDatas.set(holder.getLayoutPosition(), m);
    }

    public void removeItemData(H holder) {
        mSourceDatas.remove(holder.getLayoutPosition());
    }

    /**
     * Duplicates by equals() are skipped; adding "a" to ["a"] leaves one item.
     */
    public void addItemData(M m) {
        if (!mSourceDatas.contains(m)) {
            mSourceDatas.add(m);
        }
    }

    protected abstract void bindItemViewListener(RecylerViewHolder recylerViewHolder);

    @Override
    public int getItemCount() {
        return mSourceDatas.size();
    }

}
