/*
 * Drops a status filter panel from the top of the screen, listing each OrderStatus in a two-column
 * grid as name and count, with the selected one in red. Tapping an item reports its adapter
 * position to OnSelectedListener and closes the panel. show and showByXY notify onshow, and
 * dismiss notifies onDismiss. onStart places the window at the stored x and y offsets from the
 * top-left corner, so showByXY must set them before calling the base show.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.TopBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderScreenDialog extends TopBaseDialog {

    private RecyclerView        mRecyclerView;
    private List<OrderStatus>   mContents   = new ArrayList<>();
    private BaseQuickAdapter    mAdapter;

    /**
     * Window offsets applied in onStart. They start at 0 and 100, and later plain show calls keep
     * the values from the last showByXY call.
     */
    private int x = 0;
    private int y = 100;

    private OnSelectedListener  mListener;

    public OrderScreenDialog(Context context, List<OrderStatus> list) {
        super(context);
        widthScale(1f);
        mContents = list;
    }

    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_order_screen, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        mAdapter = new BaseQuickAdapter<OrderStatus, BaseViewHolder>(R.layout.item_order_status, mContents) {
            protected void convert(final BaseViewHolder helper, OrderStatus item) {

                helper.setText(R.id.tv_name, item.name + "(" + item.count + ")");

                if (item.select) {
                    helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_red));
                } else {
                    helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_black));
                }

                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the holder at click time rather than captured
                        // in convert. The panel closes whether or not a listener is set.
                        if (mListener != null) {
                            mListener.onSelected(helper.getAdapterPosition());
                        }
                        dismiss();
                    }
                });
            }
        };

        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 1, mContext.getResources().getColor(R.color.divide_gray_color)));
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    /**
     * mAdapter exists only after onCreateView has run, so this refreshes a dialog that has already
     * been built; the new list also replaces mContents.
     */
    public void notifyAdapterChange(List<OrderStatus> list) {
        mContents = list;
        mAdapter.setNewData(list);
    }


    public void setUiBeforShow() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // place the window at the top-left corner, offset by x/y
        Window d = getWindow();
        WindowManager.LayoutParams lp = d.getAttributes();
        d.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.x = this.x;
        lp.y = this.y;
        d.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        if (mListener != null) mListener.onshow();
    }

    public void showByXY(int x, int y) {
        this.x = x;
        this.y = y;
        super.show();
        if (mListener != null) mListener.onshow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mListener != null) mListener.onDismiss();
    }

    public interface OnSelectedListener {
        void onshow();
        void onSelected(int position);
        void onDismiss();
    }

}
