/*
 * Lets the user drill down a category tree one level at a time in a bottom sheet, and returns the
 * chosen category together with its path text. The dialog holds no tree itself: each time it needs
 * a level it calls onRequestCategories with a parent id, and the listener is expected to answer
 * through setCategoryList. stepCategory keeps the path of tapped categories. initStepCateName
 * rebuilds both the title breadcrumb and the path string selectBuffer from it after every push or
 * pop. setUiBeforShow resets the path and asks for the root level, id 0, on each showing.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:类别:选择商品类别的对话框
 */

public class SelectCategoryDialog extends BottomBaseDialog<SelectCategoryDialog> {
    private ImageButton mBtnClose;
    private TextView mTvSelectBack;
    private RecyclerView mRecyclerView;
    private TextView mTvSelectCategory;
    private BaseQuickAdapter mAdapter;
    private List<Category> mCategories;
    /**
     * Path from the root to the level on screen, in tap order; null until setUiBeforShow first
     * runs.
     */
    private List<Category> stepCategory;
    private TextView mTvSelectConfirm;
    /**
     * Path names joined by ">" without spaces, passed out as the category name; null until the
     * first tap or Back.
     */
    private StringBuffer selectBuffer;
    private OnSelectedListener mListener;

    public SelectCategoryDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        widthScale(1f);
    }
    /**
     * The listener drives loading: onRequestCategories has to lead to a setCategoryList call, or
     * the list keeps showing the previous level.
     */
    public interface OnSelectedListener {
        //请求刷新类别UI
        void onRequestCategories(int parentId);
        //选择商品类别
        void onSelectedListener(Category category, String categoryName);
    }
    //设置类别列表
    public void setCategoryList(List<Category> categoryList) {
        // A null list is ignored and the current level stays on screen.
        if (categoryList != null) {
            mCategories = categoryList;
            if (mAdapter != null) {
                mAdapter.setNewData(mCategories);
            }
        }
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_category, null);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        mTvSelectCategory = (TextView) inflate.findViewById(R.id.tv_select_category);
        mTvSelectBack = (TextView) inflate.findViewById(R.id.tv_back);
        mTvSelectConfirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 1,
                mContext.getResources().getColor(R.color.divide_gray_color)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_select_category, mCategories = new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, Category item) {
                helper.setText(R.id.tv_category, item.CateName);
                // The arrow shows only for categories that have children, matching the branch
                // taken when the row is tapped.
                helper.setVisible(R.id.ic_arrow,item.ChildCount > 0 );
                helper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // The tapped item joins the path before the branch, so a leaf's own
                            // name is already the last part of the string passed to
                            // onSelectedListener.
                            stepCategory.add(item);
                            initStepCateName();
                            // A category with children opens the next level instead of closing.
                            // For a leaf, e.g. the path Food then Fruit, the listener gets Fruit
                            // and "Food>Fruit" and the dialog closes.
                            if (item.ChildCount > 0) {
                                mListener.onRequestCategories(item.Id);
                            } else {
                                mListener.onSelectedListener(item, selectBuffer != null ? selectBuffer.toString() : "");
                                dismiss();
                            }
                        }
                    }
                });
            }
        });
        //返回按钮:返回上一级,已在顶级时关闭
        mTvSelectBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null ) {
                    if (stepCategory != null && !stepCategory.isEmpty()) {
                        // Pops the current level, then reloads the level above it: the children of
                        // the new last path entry, or the root with id 0 when the path becomes
                        // empty. At the root with an empty path, Back closes the dialog instead.
                        stepCategory.remove(stepCategory.size() - 1);
                        initStepCateName();
                        mListener.onRequestCategories(stepCategory.isEmpty() ? 0 : stepCategory.get(stepCategory.size() - 1).Id);
                     } else {
                        dismiss();
                    }


                }
            }
        });
        //确认按钮
        mTvSelectConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null ) {
                    // Confirm accepts the category whose children are on screen, which may have
                    // children of its own; with an empty path it closes without reporting
                    // anything.
                    if (stepCategory != null && !stepCategory.isEmpty()) {
                        mListener.onSelectedListener(stepCategory.get(stepCategory.size() - 1), selectBuffer != null ? selectBuffer.toString() : "");
                    }
                    dismiss();
                }
            }
        });
        //关闭按钮
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Each showing starts from a fresh empty list and path, so an earlier drill-down is not
        // restored.
        mCategories = new ArrayList<>();
        stepCategory = new ArrayList<>();
        mTvSelectCategory.setText("商品目录");
        if (mAdapter != null) {
            mAdapter.setNewData(mCategories);
        }
        if (mListener != null)
            mListener.onRequestCategories(0);
    }
    /**
     * For the path [Food, Fruit] the title becomes "商品目录 > Food > Fruit" and selectBuffer becomes
     * "Food>Fruit"; the index check leaves the separator off after the last name. An empty path
     * gives the bare title and an empty selectBuffer.
     */
    private void initStepCateName(){
        StringBuffer buffer = new StringBuffer("商品目录");
        selectBuffer = new StringBuffer();
        if (stepCategory != null && !stepCategory.isEmpty()) {
            int index = 0;
            for (Category category : stepCategory) {
                buffer.append(" > " + category.CateName);
                selectBuffer.append(category.CateName+ (index < stepCategory.size() - 1 ? ">":""));
                index++;
            }
        }
        mTvSelectCategory.setText(buffer.toString());
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

}
