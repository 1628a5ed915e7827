/*
 * Bottom-sheet list of shipping addresses with single selection and per-row edit and delete
 * actions. Which row is checked is kept as a position in mCheckedPosition, not on the address
 * objects, and each row's radio button is drawn by comparing its adapter position with that value.
 * Tapping a row checks it and notifies the listener; edit and delete only forward the row to the
 * listener, which must change the list itself and then call setAddressList or
 * notifyAddressAdapter. The sheet stays open after any tap.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址：点击一行选中该地址，每行可以编辑和删除
 */
public class ShoppingAddressDialog extends BottomBaseDialog<ShoppingAddressDialog> {

    private ImageButton mBtnClose;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<Address, BaseViewHolder> mAdapter;
    private List<Address> mContents = new ArrayList<>();
    /**
     * 选中的行，-1为未选中
     */
    private int mCheckedPosition = -1;
    private OnSelectedListener mListener;

    public ShoppingAddressDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1);
    }

    public void setAddressList(List<Address> addressList) {
        // A null list becomes an empty one; the list object itself is kept, not copied.
        mContents = addressList != null ? addressList : new ArrayList<Address>();
        if (mAdapter != null) {
            mAdapter.setNewData(mContents);
        }
    }

    /**
     * Used after the caller changes the held list in place, such as after an edit or delete.
     */
    public void notifyAddressAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws every row so the radio on the previously checked row is cleared. Because the stored
     * value is a position, removing or inserting rows leaves it on whichever address now sits at
     * that index until this is called again.
     */
    public void setItemChecked(int position) {
        mCheckedPosition = position;
        notifyAddressAdapter();
    }

    @Override
    public View onCreateView() {
        View contentView = View.inflate(mContext, R.layout.dialog_shopping_address, null);
        mBtnClose = (ImageButton) contentView.findViewById(R.id.btn_close);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.divide_gray_color)));
        mAdapter = new BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_address_manage, mContents) {
            @Override
            protected void convert(final BaseViewHolder helper, final Address item) {
                helper.setText(R.id.tv_name, item.Name);
                helper.setText(R.id.tv_phone, item.Mobile);
                // Parts are joined with no separator and null parts are skipped: Province "P",
                // City null, Area "A", Address "D" shows "PAD".
                helper.setText(R.id.tv_address, (item.Province != null ? item.Province : "")
                        + (item.City != null ? item.City : "") + (item.Area != null ? item.Area : "")
                        + (item.Address != null ? item.Address : ""));
                ((RadioButton) helper.getView(R.id.rb_check)).setChecked(helper.getAdapterPosition() == mCheckedPosition);
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks the row before notifying, so the listener sees the new selection
                        // already drawn.
                        setItemChecked(helper.getAdapterPosition());
                        if (mListener != null) {
                            mListener.onSelectedListener(helper.getAdapterPosition(), item);
                        }
                    }
                });
                helper.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Edit and delete only report the row; the list and the checked
                            // position are left for the caller to update.
                            mListener.onEditListener(helper.getAdapterPosition(), item);
                        }
                    }
                });
                helper.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onDeleteListener(helper.getAdapterPosition(), item);
                        }
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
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
        void onSelectedListener(int position, Address address);

        void onEditListener(int position, Address address);

        void onDeleteListener(int position, Address address);
    }
}
