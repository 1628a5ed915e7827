/*
 * Bottom-sheet grid of payment types, three per row. The list from the constructor is held by
 * reference; tapping a button marks only that type as checked on the shared objects, redraws the
 * grid so the selected button turns red with its pressed background, and reports the position and
 * type to the listener. The sheet stays open after a choice.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式：选中的按钮为红字，点一个支付方式后回调(由调用方关闭)
 */
public class SelectPayTypeDialog extends BottomBaseDialog<SelectPayTypeDialog> {

    private ImageButton mBtnClose;
    private RecyclerView mRecyclerView;
    private List<PayType> mPayTypes;
    private OnSelectedListener mListener;

    public SelectPayTypeDialog(Context context, List<PayType> payTypes, View animateView) {
        super(context, animateView);
        // A null list becomes an empty one; the list object itself is kept, not copied.
        mPayTypes = payTypes != null ? payTypes : new ArrayList<PayType>();
        widthScale(1);
    }

    @Override
    public View onCreateView() {
        View contentView = View.inflate(mContext, R.layout.dialog_select_paytype, null);
        mBtnClose = (ImageButton) contentView.findViewById(R.id.btn_close);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.setAdapter(new BaseQuickAdapter<PayType, BaseViewHolder>(R.layout.item_select_paymodel, mPayTypes) {
            @Override
            protected void convert(final BaseViewHolder helper, final PayType item) {
                Button btnPayMode = helper.getView(R.id.btn_paymodel);
                btnPayMode.setText(item.TypeName);
                // Red text and the pressed background mark the checked type; every other type uses
                // the normal colours.
                btnPayMode.setTextColor(Color.parseColor(item.IsChecked ? "#ff4242" : "#393939"));
                btnPayMode.setBackgroundResource(item.IsChecked ? R.mipmap.ic_button_click_bg : R.mipmap.ic_button_bg);
                btnPayMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Identity comparison leaves exactly the tapped type checked.
                        for (PayType payType : mPayTypes) {
                            payType.IsChecked = payType == item;
                        }
                        // Called on the adapter itself, so every button is redrawn with its new
                        // colour.
                        notifyDataSetChanged();
                        if (mListener != null) {
                            // The index is the adapter position at the time of the tap.
                            mListener.onSelectedListener(helper.getAdapterPosition(), item);
                        }
                    }
                });
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }

    @Override
    public void setUiBeforShow() {

    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public interface OnSelectedListener {
        void onSelectedListener(int index, PayType payType);
    }
}
