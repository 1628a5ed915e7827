/*
 * Shows the addresses in a bottom-sheet RecyclerView and reports taps to an OnSelectedListener;
 * the close button dismisses the sheet. The dialog and its adapter share one list, mContents, and
 * each row's highlight comes from its Address.IsChecked, so selection lives in the data rather
 * than in the adapter. setAddressList works before or after the view exists: before, onCreateView
 * builds the adapter on that list; after, the list is pushed into the existing adapter.
 */
package com.example.ecrbtb.mvp.buyorder_list.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the addresses. Tapping a row checks it and hands back its position and
 * address; the caller closes the dialog.
 */
public class AddressSelectDialog extends BottomBaseDialog<AddressSelectDialog> {

    private ImageButton mBtnClose;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<Address, BaseViewHolder> mAdapter;
    /**
     * Starts empty so an adapter built before any setAddressList call has a list; setItemChecked
     * always edits whichever list is current.
     */
    private List<Address> mContents = new ArrayList<>();
    private OnSelectedListener mListener;

    public AddressSelectDialog(Context context, View animateView) {
        super(context, animateView);
        // A scale of 1 makes the sheet span the full screen width.
        widthScale(1);
    }

    public void setAddressList(List<Address> addressList) {
        // The reference is kept even when null; setItemChecked then returns early, and the adapter
        // keeps its old rows because the null check below skips setNewData.
        mContents = addressList;
        // The adapter exists only after onCreateView, so an earlier call just stores the list for
        // it.
        if (mAdapter != null && mContents != null) {
            mAdapter.setNewData(mContents);
        }
    }

    @Override
    public View onCreateView() {
        View contentView = View.inflate(mContext, R.layout.dialog_address_select, null);

        mBtnClose = (ImageButton) contentView.findViewById(R.id.btn_close);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.divide_gray_color)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        mAdapter = new BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_shopping_address, mContents) {
            @Override
            protected void convert(final BaseViewHolder helper, final Address item) {
                helper.setText(R.id.tv_name, item.Name);
                helper.setText(R.id.tv_phone, item.Mobile);
                // The parts are joined with no separator, and null or empty parts become "" so
                // "null" never shows; Province "A", City null, Area "B" and Address "C" display as
                // "ABC".
                helper.setText(R.id.tv_address, (TextUtils.isEmpty(item.Province) ? "" : item.Province)
                        + (TextUtils.isEmpty(item.City) ? "" : item.City)
                        + (TextUtils.isEmpty(item.Area) ? "" : item.Area)
                        + (TextUtils.isEmpty(item.Address) ? "" : item.Address));
                // Unchecked rows set 0 to clear a highlight left on a recycled view.
                helper.setBackgroundRes(R.id.linear_item, item.IsChecked ? R.drawable.ic_btn : 0);
                // The row's button area is hidden because this dialog only selects.
                helper.setVisible(R.id.layout_btn, false);
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, since rows may have moved after
                        // binding; it can be -1 (RecyclerView.NO_POSITION), in which case every
                        // row is unchecked and the listener still receives -1.
                        int position = helper.getAdapterPosition();
                        // Checking before the callback means the listener already sees the updated
                        // IsChecked flags in the shared list.
                        setItemChecked(position);
                        if (mListener != null) {
                            mListener.onSelectedListener(position, item);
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

    /**
     * Checks the row at position and unchecks every other one.
     */
    public void setItemChecked(int position) {
        if (mContents == null) return;
        // Exactly one row ends up checked when position is in range; an out-of-range position
        // unchecks all of them.
        for (int i = 0; i < mContents.size(); i++) {
            mContents.get(i).IsChecked = i == position;
        }
        // Redraws every row, because the previously checked one is not tracked.
        notifyAddressAdapter();
    }

    public void notifyAddressAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public interface OnSelectedListener {
        void onSelectedListener(int position, Address address);
    }
}
