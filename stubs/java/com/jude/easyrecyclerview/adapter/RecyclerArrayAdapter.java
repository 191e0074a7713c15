// Stand-in for EasyRecyclerView's RecyclerArrayAdapter: a list adapter over its own copy of the items,
// with one footer after them that shows the "more", "no more" or "error" layout (or nothing). Load-more
// fires when the "more" footer is bound, i.e. scrolled into view; adding items shows it again, adding
// none (add(null) or an empty list) shows "no more".
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int HIDE = 0, MORE = 1, NO_MORE = 2, ERROR = 3;
    /** The footer's view type is FOOTER_TYPE - its state, so a new state gets a new view. */
    private static final int FOOTER_TYPE = -1000;

    private final Context context;
    private final List<T> objects = new ArrayList<>();
    private final int[] footerLayouts = new int[4];
    private boolean hasFooter;
    private int footerState = HIDE;
    private boolean loadingMore;
    private boolean skipErrorShow;
    private OnMoreListener moreListener;
    private OnErrorListener errorListener;
    private OnItemClickListener itemClickListener;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setMore(int res, OnMoreListener listener) {
        footerLayouts[MORE] = res;
        moreListener = listener;
        hasFooter = true;
        if (getCount() > 0) {
            dataAdded(getCount());
        }
    }

    public void setNoMore(int res) {
        footerLayouts[NO_MORE] = res;
        hasFooter = true;
    }

    public void setError(int res, OnErrorListener listener) {
        footerLayouts[ERROR] = res;
        errorListener = listener;
        hasFooter = true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * A null object adds nothing and counts as an empty page.
     */
    public void add(T object) {
        if (object != null) {
            objects.add(object);
            notifyItemInserted(objects.size() - 1);
        }
        dataAdded(object == null ? 0 : 1);
    }

    public void addAll(Collection<? extends T> collection) {
        // A null collection throws here, unlike EasyRecyclerView's adapter, which treats it as an
        // empty page.
        objects.addAll(collection);
        notifyItemRangeInserted(objects.size() - collection.size(), collection.size());
        dataAdded(collection.size());
    }

    public void remove(int position) {
        objects.remove(position);
        notifyItemRemoved(position);
    }

    public void update(T object, int position) {
        objects.set(position, object);
        notifyItemChanged(position);
    }

    public void clear() {
        objects.clear();
        footerState = HIDE;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public int getCount() {
        return objects.size();
    }

    public void stopMore() {
        showFooter(NO_MORE);
    }

    public void pauseMore() {
        skipErrorShow = true;
        showFooter(ERROR);
    }

    public void resumeMore() {
        showFooter(MORE);
        moreShown();
    }

    /**
     * Footer rows take all maxCount spans of a grid.
     */
    public GridLayoutManager.SpanSizeLookup obtainGridSpanSizeLookUp(final int maxCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position >= objects.size() ? maxCount : 1;
            }
        };
    }

    private void dataAdded(int length) {
        if (moreListener != null) {
            if (length > 0) {
                showFooter(MORE);
            } else if (footerState == HIDE || footerState == MORE) {
                showFooter(NO_MORE);
            }
        } else if (footerLayouts[NO_MORE] != 0) {
            showFooter(NO_MORE);
        }
        loadingMore = false;
    }

    private void showFooter(int state) {
        footerState = state;
        loadingMore = false;
        if (hasFooter) {
            notifyItemChanged(objects.size());
        }
    }

    private void moreShown() {
        if (!loadingMore && moreListener != null) {
            loadingMore = true;
            moreListener.onMoreShow();
        }
    }

    @Override
    public int getItemCount() {
        return objects.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // In this stub, data rows always get view type 0. EasyRecyclerView instead asks
        // getViewType(position), which subclasses can override.
        return position < objects.size() ? 0 : FOOTER_TYPE - footerState;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= FOOTER_TYPE) {
            final int state = FOOTER_TYPE - viewType;
            View view = state != HIDE && footerLayouts[state] != 0
                    ? LayoutInflater.from(context).inflate(footerLayouts[state], parent, false) : new View(context);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state == MORE && moreListener != null) {
                        moreListener.onMoreClick();
                    } else if (state == ERROR && errorListener != null) {
                        errorListener.onErrorClick();
                    }
                }
            });
            return new BaseViewHolder<Object>(view) {
            };
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < objects.size()) {
            holder.setData(objects.get(position));
            return;
        }
        // The footer's listeners run after the layout pass that binds it.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                if (footerState == MORE) {
                    moreShown();
                } else if (footerState == ERROR) {
                    if (!skipErrorShow && errorListener != null) {
                        errorListener.onErrorShow();
                    }
                    skipErrorShow = false;
                }
            }
        });
    }
}
