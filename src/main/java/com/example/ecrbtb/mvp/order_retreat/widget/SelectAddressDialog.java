/*
 * Shows the user's shipping addresses in a bottom sheet and lets exactly one be marked, reporting
 * the choice to an OnSelectedListener. Tapping a row calls setItemChecked, which moves the
 * IsChecked flag between Address objects and rebinds the list. Binding then records the checked
 * row in mLastCheckedPosition, which the confirm button reads. Addresses can be supplied through
 * setAddressList before or after the view is built. The add-address link opens AddAddressDialog
 * and forwards whatever it creates to the listener, without putting it in this list.
 */
package com.example.ecrbtb.mvp.order_retreat.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressDialog extends BottomBaseDialog<SelectAddressDialog> {


    private TextView mTvAddAddress;
    private ImageButton mBtnClose;
    private Button mBtnCancel, mBtnConfirm;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    private List<Address> mContents = new ArrayList<>();
    /**
     * Index of the row whose Address has IsChecked set; -1 means none, and confirm refuses to
     * close until it is at least 0.
     */
    private int mLastCheckedPosition = -1;
    private OnSelectedListener mListener;

    public SelectAddressDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1);
    }

    public void setAddressList(List<Address> addressList) {
        // Called before onCreateView, the list is only stored and handed to the adapter when it is
        // built; called afterwards, it is pushed with setNewData.
        mContents = addressList;
        if (mAdapter != null && mContents != null) {
            mAdapter.setNewData(mContents);
        }
    }

    @Override
    public View onCreateView() {
        View contentView = View.inflate(mContext, R.layout.dialog_select_address, null);

        mTvAddAddress = (TextView) contentView.findViewById(R.id.tv_add_address);
        mBtnClose = (ImageButton) contentView.findViewById(R.id.btn_close);
        mBtnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.divide_gray_color)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        mAdapter = new BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_shopping_address, mContents) {
            @Override
            protected void convert(final BaseViewHolder helper, Address item) {
                helper.setText(R.id.tv_name, item.Name);
                helper.setText(R.id.tv_phone, item.Mobile);
                // Parts are joined with no separator, so Province "A", City "B", Area "C", Address
                // "D" display as "ABCD".
                helper.setText(R.id.tv_address, item.Province + item.City + item.Area + item.Address);
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens, not captured at bind time,
                        // so it stays correct if rows have moved since binding.
                        setItemChecked(helper.getAdapterPosition());
                    }
                });
                // Binding a pre-checked address records its position, so a list that arrives with
                // one already checked can be confirmed without a tap. If several are flagged, the
                // one bound most recently wins.
                if (item.IsChecked) {
                    mLastCheckedPosition = helper.getAdapterPosition();
                    helper.setBackgroundRes(R.id.linear_item, R.drawable.ic_btn);
                } else {
                    helper.setBackgroundRes(R.id.linear_item, 0);
                }
                helper.setVisible(R.id.layout_btn, false);
            }
        };

        mRecyclerView.setAdapter(mAdapter);

        mTvAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AddAddressDialog addAddressDialog = new AddAddressDialog(mContext, null);
                addAddressDialog.show();
                addAddressDialog.setOnAddAddress(new AddAddressDialog.IAddAddress() {
                    @Override
                    public void onIAddAddress(Address address) {
                        // The new address is only passed to the listener; this dialog's list is
                        // not updated here.
                        if (mListener != null) {
                            mListener.onAddAddress(address);
                        }
                        addAddressDialog.dismiss();
                        KeyBoardUtil.closeKeyboard(addAddressDialog);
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

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLastCheckedPosition > -1) {
                    if (mListener != null) {
                        // The position is looked up in the adapter's current data, so it must
                        // still be in range if the list was replaced since it was checked.
                        mListener.onSelectedBack(mLastCheckedPosition, (Address) mAdapter.getItem(mLastCheckedPosition));
                    }
                    dismiss();
                } else {
                    ToastUtils.showNormalToast(mContext, String.format("请选择收货地址"));
                }
            }
        });

        return contentView;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * Example: the checked row is 2 and the user taps row 0. Row 0 is flagged and row 2 cleared,
     * then everything is rebound and the stored position becomes 0. Tapping row 0 again returns at
     * once.
     */
    public void setItemChecked(int newCheckedPosition) {
        if (newCheckedPosition == mLastCheckedPosition) return;
        List<Address> list = mAdapter.getData();
        list.get(newCheckedPosition).IsChecked = true;
        // The range check covers a list swapped for a shorter one through setAddressList, where
        // the old index may no longer exist.
        if (mLastCheckedPosition > -1 && mLastCheckedPosition < list.size()) {
            list.get(mLastCheckedPosition).IsChecked = false;
            mAdapter.notifyItemChanged(mLastCheckedPosition);
        }
        // Rebinds every row so backgrounds follow the new flags; convert will also report the new
        // position.
        mAdapter.notifyDataSetChanged();
        mLastCheckedPosition = newCheckedPosition;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public interface OnSelectedListener {
        void onSelectedBack(int position, Address address);
        void onAddAddress(Address address);
    }
}
