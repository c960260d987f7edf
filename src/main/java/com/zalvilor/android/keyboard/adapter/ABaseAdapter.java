package com.zalvilor.android.keyboard.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items: a subclass makes a holder for a row view and binds an item to
 * it; rows are reused through the holder kept in the view's tag.
 */
public abstract class ABaseAdapter<T, H extends ABaseAdapter.BaseViewHolder> extends BaseAdapter {

    private final Context mContext;
    private List<T> mDataSource = new ArrayList<>();

    public ABaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The list is kept as given, not copied. A null list shows nothing.
     */
    public void setDataSource(List<T> dataSource) {
        mDataSource = dataSource == null ? new ArrayList<T>() : dataSource;
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        mDataSource.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public T getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            holder = createViewHolder(getItemViewType(position), parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        bindViewHolder(holder, position, getItem(position));
        return convertView;
    }

    public abstract H createViewHolder(int type, ViewGroup parent);

    public abstract void bindViewHolder(H holder, int position, T data);

    /**
     * Holds a row view and the child views looked up in it.
     */
    public static class BaseViewHolder {
        public final View itemView;
        private final SparseArray<View> mViews = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Finds the child with the given id once and keeps it for later calls.
         */
        public View getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }
    }
}
