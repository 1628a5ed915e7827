/*
 * Shows a full-width bottom sheet with a three-column grid of brands, each with its logo and name,
 * and reports the tapped brand to an OnSelectedListener before closing. onCreateView builds the
 * views and the adapter and creates the backing list mBrands. setUiBeforShow then sets the title
 * and hands that list to the adapter, and setBrandList swaps in a caller's list afterward. Tapping
 * a brand does nothing unless a listener has been set through setOnSelectedListener.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:类别:选择品牌的对话框
 */

public class SelectBrandDialog extends BottomBaseDialog<SelectBrandDialog> {
    private ImageButton mBtnClose;
    private TextView mTvSelectBack;
    private RecyclerView mRecyclerView;
    private TextView mTvSelectBrand;
    private StringBuffer selectBuffer;
    private BaseQuickAdapter mAdapter;
    private List<Brand> mBrands;
    private OnSelectedListener mListener;

    public SelectBrandDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        // A width scale of 1 makes the bottom sheet span the full screen width.
        widthScale(1f);
    }
    /**
     * Callback for a brand pick; it receives the Brand object that the tapped grid cell was bound
     * to.
     */
    public interface OnSelectedListener {
        //选中品牌
        void onSelectedListener(Brand brand);
    }
    //设置品牌列表
    public void setBrandList(List<Brand> brands) {
        // The caller's list replaces mBrands only when mBrands is already non-null, which holds
        // after onCreateView or setUiBeforShow has created it; a call made earlier leaves the
        // field untouched.
        if (mBrands != null) {
            mBrands = brands;
            if (mAdapter != null) {
                mAdapter.setNewData(mBrands);
            }
        }
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_brand, null);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        mTvSelectBrand = (TextView) inflate.findViewById(R.id.tv_select_brand);
        mTvSelectBack = (TextView) inflate.findViewById(R.id.tv_back);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 1,
                mContext.getResources().getColor(R.color.divide_gray_color)));
        // Three cells per row; each cell's logo is loaded at 80dp by 80dp, converted to pixels for
        // the current screen density.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        //品牌适配器
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<Brand, BaseViewHolder>(R.layout.item_category_detail_brand, mBrands = new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, Brand item) {
                CommonUtils.setDraweeViewImage((SquareDraweeView)helper.getView(R.id.simple_view),item.Logo,CommonUtils.dip2px(mContext,80),CommonUtils.dip2px(mContext,80));
                helper.setText(R.id.tv_name,item.Name);
                helper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener the tap is ignored and the dialog stays open.
                        if (mListener != null) {
                            mListener.onSelectedListener(item);
                            dismiss();
                        }
                    }
                });
            }
        });
        //返回按钮
        mTvSelectBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();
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
        // Uses views created in onCreateView, so it relies on running after it; it keeps whatever
        // list mBrands holds, creating an empty one only if none exists, and rebinds the adapter
        // to it.
        mTvSelectBrand.setText("商品品牌");
        if (mBrands == null) {
            mBrands = new ArrayList<>();
        }
        if (mAdapter != null) {
            mAdapter.setNewData(mBrands);
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

}
