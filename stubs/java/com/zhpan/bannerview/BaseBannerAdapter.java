/*
 * Stand-in for the unserved BannerViewPager (com.zhpan.bannerview): the page adapter. Subclasses
 * give the page layout, make the holder and bind a data item; this class (a RecyclerView adapter
 * for the ViewPager2 inside BannerViewPager) keeps the data, repeats it for looping and reports
 * page clicks with the data position.
 */
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    /** How many times the data is repeated when looping; BannerViewPager re-centres near the ends. */
    static final int LOOP_REPEAT = 1000;

    private final List<T> data = new ArrayList<>();
    private boolean loop;
    private BannerViewPager.OnPageClickListener pageClickListener;

    public abstract int getLayoutId(int viewType);

    public abstract VH createViewHolder(View itemView, int viewType);

    public abstract void onBind(VH holder, T data, int position, int pageSize);

    void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }

    List<T> getData() {
        return data;
    }

    int getListSize() {
        return data.size();
    }

    void setLoop(boolean loop) {
        this.loop = loop;
    }

    boolean isLooping() {
        return loop && data.size() > 1;
    }

    void setPageClickListener(BannerViewPager.OnPageClickListener listener) {
        pageClickListener = listener;
    }

    /** The data position for an adapter (pager) position. */
    int realPosition(int adapterPosition) {
        int size = data.size();
        return size == 0 ? 0 : adapterPosition % size;
    }

    @Override
    public int getItemCount() {
        return isLooping() ? data.size() * LOOP_REPEAT : data.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(viewType), parent, false);
        // ViewPager2 requires every page to fill it.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return createViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final int real = realPosition(position);
        onBind(holder, data.get(real), real, data.size());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(real);
                }
            }
        });
    }
}
