/*
 * Turns a set of categories into one flat RecyclerView list in which each category is a header
 * row, its item rows, and an optional footer row. Subclasses supply the counts and the holder
 * create/bind hooks. setupIndices counts the rows and fills four parallel per-position arrays.
 * getItemViewType, onBindViewHolder and the position queries all read those arrays. The arrays are
 * built lazily on first use, on attach, and again whenever the registered observer sees a
 * whole-data change. A separate, optional part plays an entry animation on each holder as it is
 * attached to the window.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.chad.library.adapter.base.animation.BaseAnimation;
import com.chad.library.adapter.base.animation.CustomAnimation;
import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.chad.library.adapter.base.animation.SlideInBottomAnimation;
import com.chad.library.adapter.base.animation.SlideInLeftAnimation;
import com.chad.library.adapter.base.animation.SlideInRightAnimation;
import com.chad.library.adapter.base.animation.SlideInTopAnimation;

/**
 * 功能：分类型加载布局
 */
@SuppressWarnings("ALL")
public abstract class CategoryRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every header row reports -1 and every footer row -2, because onCreateViewHolder routes by
     * exactly these values. A subclass that overrides getCategoryItemViewType must not return -1
     * or -2, or its items would be built as headers or footers.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /**
     * custom animations set by the caller, take precedence over the selected ones
     */
    private BaseAnimation[] mCustomAnimation;

    /**
     * These arrays are parallel and indexed by adapter position, each of length count. Null means
     * the indices have not been computed yet, and the lazy checks below test for that.
     */
    private int[] categoryForPosition = null;
    private int[] positionWithinCategory = null;
    private boolean[] isHeader = null;
    private boolean[] isFooter = null;

    /**
     * Total number of rows, headers and footers included. It stays 0 until setupIndices first
     * runs, so getItemCount reports an empty list before then.
     */
    private int count = 0;

    /**
     * First-only animation of loading.
     */
    private boolean mFirstOnlyEnable = true;
    /**
     * Is it enabled open animation
     */
    private boolean mOpenAnimationEnable = false;
    /**
     * set Interpolator for anim of Adapter
     */
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * set anim duration
     */
    private int mDuration = 300;
    /**
     * last anim position
     */
    private int mLastPosition = -1;
    /**
     * animations chosen by type, alpha-in by default
     */
    private BaseAnimation[] mSelectAnimation = {new AlphaInAnimation()};


    /**
     * Registering the observer here makes notifyDataSetChanged rebuild the position tables before
     * RecyclerView queries them again.
     */
    public CategoryRecyclerViewAdapter() {
        registerAdapterDataObserver(new CategoryDataObserver());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Computing the indices on attach means getItemCount is correct before the first layout
        // pass asks for it.
        setupIndices();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * 计算条目总数并预先算好每个位置对应的类型和类型内位置
     */
    private void setupIndices() {
        // 1. count items
        count = countItems();
        // 2. allocate arrays
        allocateAuxiliaryArrays(count);
        // 3. precompute
        precomputeIndices();
    }

    /**
     * Every category adds one header row whether or not it has items. For example, category 0 with
     * 2 items and a footer plus category 1 with 1 item and no footer gives (1+2+1)+(1+1)=6.
     */
    private int countItems() {
        int count = 0;
        final int categoryCount = getCategoryCount();
        for (int cat = 0; cat < categoryCount; cat++) {
            //Add one for the header. Currently every section needs a header.
            count += 1;
            //Add the number of items
            count += getItemCountForCategory(cat);
            //Add one if the section has a footer
            if (hasFooterInCategory(cat)) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * 每种类型内的位置都是从0开始的，到每种类型的结尾
     * 这里就排列好了所有item的位置，所有类型
     */
    private void precomputeIndices() {
        // This must walk the categories in the same order and with the same counts as countItems,
        // or positions would overrun or leave array slots unset. In the 6-row example, positions
        // 0..5 map to header0, item0/0, item0/1, footer0, header1 and item1/0. Headers and footers
        // store within-category index 0.
        int currentPosition = 0;
        final int categoryCount = getCategoryCount();
        for (int cat = 0; cat < categoryCount; cat++) {
            //Add the header.
            setPrecomputedItem(currentPosition, true, false, cat, 0);
            currentPosition += 1;

            //Add the number of items to position, category and item arrays
            final int itemCountForCategory = getItemCountForCategory(cat);
            for (int item = 0; item < itemCountForCategory; item++) {
                setPrecomputedItem(currentPosition, false, false, cat, item);
                currentPosition += 1;
            }
            //Add the footer if make sense
            if (hasFooterInCategory(cat)) {
                setPrecomputedItem(currentPosition, false, true, cat, 0);
                currentPosition += 1;
            }
        }
    }

    private void allocateAuxiliaryArrays(int count) {
        categoryForPosition = new int[count];
        positionWithinCategory = new int[count];
        isHeader = new boolean[count];
        isFooter = new boolean[count];
    }

    /**
     * @param currentPosition 开始的角标
     * @param header          是否是头部
     * @param footer          是否是尾部
     * @param cat             类型id
     * @param item            类型中具体布局id
     */
    private void setPrecomputedItem(int currentPosition, boolean header, boolean footer, int cat, int item) {
        // The precondition is that allocateAuxiliaryArrays already sized the arrays for a count
        // larger than currentPosition.
        isHeader[currentPosition] = header;
        isFooter[currentPosition] = footer;// 是否头部尾部
        categoryForPosition[currentPosition] = cat;// 所属类型的位置
        positionWithinCategory[currentPosition] = item;// 类型中那个具体的item
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (isCategoryHeaderViewType(viewType)) {
            vh = onCreateCategoryHeaderViewHolder(parent, viewType);
        } else if (isCategoryFooterViewType(viewType)) {
            vh = onCreateCategoryFooterViewHolder(parent, viewType);
        } else {
            vh = onCreateItemViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        // The header and footer flags decide which subclass bind hook receives the holder. Each
        // cast relies on onCreateViewHolder having built that holder through the matching create
        // hook for the view type reported at this position.
        final int categoryIndex = categoryForPosition[position];
        final int itemIndex = positionWithinCategory[position];
        if (isCategoryHeaderPosition(position)) {
            final H holder = (H) rawHolder;
            onBindCategoryHeaderViewHolder(holder, categoryIndex);
        } else if (isCategoryFooterPosition(position)) {
            final F holder = (F) rawHolder;
            onBindCategoryFooterViewHolder(holder, categoryIndex);
        } else {
            final VH holder = (VH) rawHolder;
            onBindItemViewHolder(holder, categoryIndex, itemIndex);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The tables may not exist yet if RecyclerView asks for types before attach, so they are
        // built here on demand.
        if (categoryForPosition == null) {//索引尚未计算时先计算
            setupIndices();
        }

        final int categoryIndex = categoryForPosition[position];
        final int itemIndex = positionWithinCategory[position];

        // Header is tested before footer. A position never has both flags, because
        // setPrecomputedItem is only called with at most one of them true.
        if (isCategoryHeaderPosition(position)) {
            return getCategoryHeaderViewType(categoryIndex);
        }
        if (isCategoryFooterPosition(position)) {
            return getCategoryFooterViewType(categoryIndex);
        }
        return getCategoryItemViewType(categoryIndex, itemIndex);
    }


    /**
     * view 添加到窗口时播放加载动画
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        addAnimation(holder);
    }

    /**
     * add animation when you want to show time
     *
     * @param holder
     */
    private void addAnimation(RecyclerView.ViewHolder holder) {
        // With first-only on, a holder animates only when its layout position is beyond the last
        // animated one, so scrolling back up shows no animation. Custom animations win over the
        // selected set whenever they are non-null.
        if (mOpenAnimationEnable) {
            if (!mFirstOnlyEnable || holder.getLayoutPosition() > mLastPosition) {
                BaseAnimation[] animations = mCustomAnimation;
                if (animations == null) {
                    animations = mSelectAnimation;
                }
                // With two or more animations, even positions use the first and odd positions the
                // second. For example, position 4 uses slide-in-left and position 5 uses
                // slide-in-right under type 6. Any animations past the second are ignored.
                if (animations.length > 1) {
                    if (holder.getLayoutPosition() % 2 == 0) {
                        startAnim(animations[0], holder);
                    } else {
                        startAnim(animations[1], holder);
                    }
                } else {
                    startAnim(animations[0], holder);
                }
                // The latest animated position is recorded even when first-only is off, so
                // switching first-only on later compares against it.
                mLastPosition = holder.getLayoutPosition();
            }
        }
    }

    /**
     * @param anim   anim
     * @param holder holder
     */
    protected void startAnim(BaseAnimation anim, RecyclerView.ViewHolder holder) {
        // A BaseAnimation can contribute several animators for the item view, and each one is
        // started with the shared duration and interpolator.
        for (Animator animator : anim.getAnimators(holder.itemView)) {
            startAnim(animator);
        }
    }

    /**
     * set anim to start when loading
     *
     * @param anim
     */
    protected void startAnim(Animator anim) {
        // mDuration defaults to 300 ms and has no setter in this class.
        anim.setDuration(mDuration).start();
        anim.setInterpolator(mInterpolator);
    }

    /**
     * set anim to start when loading
     *
     * @param animationType
     */
    public void openLoadAnimation(int animationType) {
        // Any call enables animation and discards custom animations. Codes 1 to 8 replace the
        // selected set, and codes 6 and 7 give alternating pairs. Any other code keeps whatever
        // set was selected before.
        this.mOpenAnimationEnable = true;
        mCustomAnimation = null;
        switch (animationType) {
            case 1:
                mSelectAnimation = new BaseAnimation[]{new AlphaInAnimation()};
                break;
            case 2:
                mSelectAnimation = new BaseAnimation[]{new ScaleInAnimation()};
                break;
            case 3:
                mSelectAnimation = new BaseAnimation[]{new SlideInBottomAnimation()};
                break;
            case 4:
                mSelectAnimation = new BaseAnimation[]{new SlideInLeftAnimation()};
                break;
            case 5:
                mSelectAnimation = new BaseAnimation[]{new SlideInRightAnimation()};
                break;
            case 6:
                mSelectAnimation = new BaseAnimation[]{new SlideInLeftAnimation(), new SlideInRightAnimation()};
                break;
            case 7:
                mSelectAnimation = new BaseAnimation[]{new SlideInBottomAnimation(), new SlideInTopAnimation()};
                break;
            case 8:
                mSelectAnimation = new BaseAnimation[]{new CustomAnimation()};
            default:
                break;
        }
    }


    /**
     * set custom anim when loading
     *
     * @param animations  if there are more than one, will be played in turn
     */
    public void openLoadAnimation(BaseAnimation[] animations) {
        // Because addAnimation checks mCustomAnimation first, these animations override the
        // selected set until openLoadAnimation(int) clears them.
        this.mOpenAnimationEnable = true;
        this.mCustomAnimation = animations;
    }

    /**
     * Disable load animation
     */
    public void closeLoadAnimation() {
        this.mOpenAnimationEnable = false;
    }

    /**
     * Whether open load animation
     *
     * @return
     */
    public boolean getOpenAnimationEnable() {
        return mOpenAnimationEnable;
    }

    /**
     * Whether open load animation
     *
     */
    public void openLoadAnimation() {
        // This re-enables animation with whichever custom or selected set is currently stored.
        this.mOpenAnimationEnable = true;
    }
    /**
     * Whether the same animation only once
     *
     */
    public void isFirstOnly(boolean firstOnly) {
        // True limits animation to rows past the last animated position. False animates every
        // attach.
        this.mFirstOnlyEnable = firstOnly;
    }

    /**
     * The tables are built on demand so this can be called before the adapter is attached.
     */
    public boolean isCategoryHeaderPosition(int position) {
        if (isHeader == null) {
            setupIndices();
        }
        return isHeader[position];

    }

    public boolean isCategoryFooterPosition(int position) {
        if (isFooter == null) {
            setupIndices();
        }
        return isFooter[position];
    }

    /**
     * This gives the index within the category, where headers and footers both report 0. It reads
     * the array directly, so the indices must already exist.
     */
    public int getItemPosition(int position) {
        return positionWithinCategory[position];
    }

    protected boolean isCategoryHeaderViewType(int viewType) {
        return viewType == TYPE_SECTION_HEADER;
    }

    protected boolean isCategoryFooterViewType(int viewType) {
        return viewType == TYPE_SECTION_FOOTER;
    }

    /**
     * By default all headers share one view type and all footers another, whatever the category
     * index.
     */
    protected int getCategoryHeaderViewType(int categoryIndex) {
        return TYPE_SECTION_HEADER;
    }

    protected int getCategoryFooterViewType(int categoryIndex) {
        return TYPE_SECTION_FOOTER;
    }

    protected int getCategoryItemViewType(int categoryIndex, int itemIndex) {
        return TYPE_ITEM;
    }

    /**
     * countItems and precomputeIndices each call these hooks, so they must return the same values
     * across one setupIndices run.
     */
    protected abstract int getCategoryCount();

    protected abstract int getItemCountForCategory(int categoryIndex);

    protected abstract boolean hasFooterInCategory(int categoryIndex);

    protected abstract H onCreateCategoryHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateCategoryFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindCategoryHeaderViewHolder(H holder, int categoryIndex);

    protected abstract void onBindCategoryFooterViewHolder(F holder, int categoryIndex);

    protected abstract void onBindItemViewHolder(VH holder, int categoryIndex, int itemIndex);

    /**
     * 数据变化时重新计算索引
     */
    class CategoryDataObserver extends RecyclerView.AdapterDataObserver {

        /**
         * Only the whole-data callback rebuilds the indices. Range notifications such as item
         * inserted or removed do not reach setupIndices.
         */
        @Override
        public void onChanged() {
            setupIndices();
        }

    }

}
