// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter),
// written from the app's adapters and screens: rows are bound through convert, a load-more footer
// follows the rows while paging is on, rows animate as they appear, and expandable rows open and
// close. A second row layout can be chosen with setLayoutType(1).
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.chad.library.adapter.base.animation.BaseAnimation;
import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.chad.library.adapter.base.animation.SlideInBottomAnimation;
import com.chad.library.adapter.base.animation.SlideInLeftAnimation;
import com.chad.library.adapter.base.animation.SlideInRightAnimation;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Animation codes for openLoadAnimation(int): 1 alpha, 2 scale, 3-5 slide in from bottom, left, right. */
    public static final int ALPHAIN = 1;

    private static final int LOADING_VIEW = 0x10000111;
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_FAIL = 2;
    private static final int STATUS_END = 3;

    protected Context mContext;
    protected List<T> mData;

    private final int mLayoutResId;
    private final int mSecondLayoutResId;
    private int mLayoutType;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mLoading;
    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mOpenAnimationEnable;
    private boolean mFirstOnlyEnable = true;
    private BaseAnimation mSelectAnimation = new AlphaInAnimation();
    private int mLastPosition = -1;

    /**
     * Only this stub takes a second row layout and has setLayoutType; the library's constructors
     * take one layout id or none.
     */
    public BaseQuickAdapter(int layoutResId, int secondLayoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mSecondLayoutResId = secondLayoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this(layoutResId, 0, data);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, 0, data);
    }

    protected abstract void convert(K helper, T item);

    /** 0 binds rows with the first layout, 1 with the second. */
    public void setLayoutType(int layoutType) {
        mLayoutType = layoutType;
        notifyDataSetChanged();
    }

    // ---- data

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the rows; paging starts over. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        mLoadMoreStatus = STATUS_DEFAULT;
        mLoadMoreEndGone = false;
        mLoadMoreEnable = mRequestLoadMoreListener != null;
        mLastPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(List<T> newData) {
        int before = getLoadMoreViewCount();
        mData.addAll(newData);
        notifyItemRangeInserted(mData.size() - newData.size(), newData.size());
        if (before == 0 && getLoadMoreViewCount() == 1) {
            notifyItemInserted(mData.size());
        }
    }

    public void remove(int position) {
        int before = getLoadMoreViewCount();
        mData.remove(position);
        notifyItemRemoved(position);
        if (before == 1 && getLoadMoreViewCount() == 0) {
            notifyItemRemoved(mData.size());
        }
    }

    @Override
    public int getItemCount() {
        // This counts the rows plus the load-more footer only. The library also counts header,
        // footer and empty views, which this stub lacks, so positions here never carry a header
        // offset.
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mData.size() && getLoadMoreViewCount() == 1) {
            return LOADING_VIEW;
        }
        return getDefItemViewType(position);
    }

    int getDefItemViewType(int position) {
        return mLayoutType;
    }

    int getLayoutId(int viewType) {
        return mLayoutType == 1 && mSecondLayoutResId != 0 ? mSecondLayoutResId : mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (viewType == LOADING_VIEW) {
            return (K) new BaseViewHolder(createLoadMoreView(parent));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == LOADING_VIEW) {
            bindLoadMoreView(holder);
        } else {
            convert(holder, mData.get(position));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The load-more footer takes a whole line of the grid.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every row other than the footer takes exactly one span here. The library
                    // consults a span-size lookup set on the adapter, and also gives the full
                    // width to its header, footer and empty views.
                    return getItemViewType(position) == LOADING_VIEW ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    // ---- load more

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** The listener is asked for the next page when the footer comes into view. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        int before = getLoadMoreViewCount();
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = true;
        notifyLoadMoreChanged(before);
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        if (enable) {
            mLoading = false;
            mLoadMoreStatus = STATUS_DEFAULT;
            mLoadMoreEndGone = false;
        }
        notifyLoadMoreChanged(before);
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** The page came in; the footer asks again when it is next seen. */
    public void loadMoreComplete() {
        setLoadMoreStatus(STATUS_DEFAULT, false);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: the footer says so, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        setLoadMoreStatus(STATUS_END, gone);
    }

    /** The footer offers a retry. */
    public void loadMoreFail() {
        setLoadMoreStatus(STATUS_FAIL, false);
    }

    private void setLoadMoreStatus(int status, boolean endGone) {
        int before = getLoadMoreViewCount();
        mLoading = false;
        mLoadMoreStatus = status;
        mLoadMoreEndGone = endGone;
        notifyLoadMoreChanged(before);
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        return mLoadMoreStatus == STATUS_END && mLoadMoreEndGone ? 0 : 1;
    }

    private void notifyLoadMoreChanged(int before) {
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 1) {
            notifyItemChanged(mData.size());
        } else if (before == 1) {
            notifyItemRemoved(mData.size());
        } else if (after == 1) {
            notifyItemInserted(mData.size());
        }
    }

    /**
     * A plain TextView stands in for the library's LoadMoreView, whose layout can be swapped with
     * setLoadMoreView. Here the look and texts are fixed.
     */
    private View createLoadMoreView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int height = (int) (48 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff999999);
        return view;
    }

    private void bindLoadMoreView(BaseViewHolder holder) {
        TextView view = (TextView) holder.itemView;
        view.setOnClickListener(null);
        switch (mLoadMoreStatus) {
            case STATUS_END:
                view.setText("没有更多数据");
                break;
            case STATUS_FAIL:
                view.setText("加载失败，请点我重试");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLoadMore((TextView) v);
                    }
                });
                break;
            case STATUS_LOADING:
                view.setText("正在加载中...");
                break;
            default:
                requestLoadMore(view);
                break;
        }
    }

    private void requestLoadMore(TextView footer) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mLoadMoreStatus = STATUS_LOADING;
        footer.setText("正在加载中...");
        footer.setOnClickListener(null);
        // Asked after the current layout pass, since the listener may change the rows.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoading && mRequestLoadMoreListener != null) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    // ---- expandable rows

    /** Shows the children of the expandable row at position; returns how many rows were added. */
    public int expand(int position) {
        T item = getItem(position);
        if (!(item instanceof AbstractExpandableItem)) {
            return 0;
        }
        AbstractExpandableItem<?> expandable = (AbstractExpandableItem<?>) item;
        if (expandable.isExpanded()) {
            return 0;
        }
        expandable.setExpanded(true);
        List<?> subItems = expandable.getSubItems();
        int count = 0;
        if (subItems != null) {
            for (Object subItem : subItems) {
                addChild(position + 1 + count, subItem);
                count++;
            }
        }
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, count);
        return count;
    }

    @SuppressWarnings("unchecked")
    private void addChild(int position, Object child) {
        mData.add(position, (T) child);
    }

    /** Hides the children of the row at position, and theirs; returns how many rows were removed. */
    public int collapse(int position) {
        T item = getItem(position);
        if (!(item instanceof AbstractExpandableItem) || !((AbstractExpandableItem<?>) item).isExpanded()) {
            return 0;
        }
        int count = removeChildren(position, (AbstractExpandableItem<?>) item);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    private int removeChildren(int position, AbstractExpandableItem<?> parent) {
        int count = 0;
        parent.setExpanded(false);
        if (parent.getSubItems() != null) {
            for (Object subItem : parent.getSubItems()) {
                // Each child sits right after the parent once the earlier ones are gone.
                if (subItem instanceof AbstractExpandableItem && ((AbstractExpandableItem<?>) subItem).isExpanded()) {
                    count += removeChildren(position + 1, (AbstractExpandableItem<?>) subItem);
                }
                mData.remove(position + 1);
                count++;
            }
        }
        return count;
    }

    // ---- row animation

    /** 1 alpha, 2 scale, 3 slide in from bottom, 4 from left, 5 from right. */
    public void openLoadAnimation(int animationType) {
        mOpenAnimationEnable = true;
        switch (animationType) {
            case 2:
                mSelectAnimation = new ScaleInAnimation();
                break;
            case 3:
                mSelectAnimation = new SlideInBottomAnimation();
                break;
            case 4:
                mSelectAnimation = new SlideInLeftAnimation();
                break;
            case 5:
                mSelectAnimation = new SlideInRightAnimation();
                break;
            default:
                mSelectAnimation = new AlphaInAnimation();
                break;
        }
    }

    /** Turns the animation back on, keeping the one chosen before. */
    public void openLoadAnimation() {
        mOpenAnimationEnable = true;
    }

    public void closeLoadAnimation() {
        mOpenAnimationEnable = false;
    }

    public boolean getOpenAnimationEnable() {
        return mOpenAnimationEnable;
    }

    /** With true, a row animates only the first time it appears. */
    public void isFirstOnly(boolean firstOnly) {
        mFirstOnlyEnable = firstOnly;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        // Unlike the library, this stub never gives the footer full span under a
        // StaggeredGridLayoutManager.
        if (holder.getItemViewType() == LOADING_VIEW || !mOpenAnimationEnable) {
            return;
        }
        if (!mFirstOnlyEnable || holder.getLayoutPosition() > mLastPosition) {
            for (Animator animator : mSelectAnimation.getAnimators(holder.itemView)) {
                animator.setDuration(300);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }
            mLastPosition = holder.getLayoutPosition();
        }
    }
}
