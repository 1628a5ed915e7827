/*
 * Binds each Store to a list row, with the shop name in one text view and the phone plus full
 * address in another. Taps on the row go to a listener set from outside, which receives the row's
 * current adapter position.
 */
package com.example.ecrbtb.mvp.supplier.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class StoreListAdapter extends BaseQuickAdapter<Store, BaseViewHolder> {

    //数据点击事件
    private MyItemClickListener mListener;

    public StoreListAdapter(Context context, int layoutId, List<Store> datas) {
        super(layoutId, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Store data) {
        helper.setText(R.id.tv_storename, StringUtils.isEmpty(data.ShopName) ? "" : data.ShopName);

        // Phone comes first, and the region and street go on a second line only when Address is
        // non-empty. With Tel "123", Province "A", City "B", an empty Area and Address "C", the
        // text is "123\nABC". An empty Address shows the phone alone even if Province is set.
        String tel_address = StringUtils.isEmpty(data.Tel) ? "" : data.Tel;
        if (!StringUtils.isEmpty(data.Address)) {
            tel_address += "\n" + (TextUtils.isEmpty(data.Province) ? "" : data.Province)
                    + (TextUtils.isEmpty(data.City) ? "" : data.City)
                    + (TextUtils.isEmpty(data.Area) ? "" : data.Area)
                    + (TextUtils.isEmpty(data.Address) ? "" : data.Address);
        }

        helper.setText(R.id.tv_phone_address, tel_address);

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read when the row is tapped rather than when it is bound, so
                    // it stays right after rows are inserted or removed. Taps do nothing until a
                    // listener is set.
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });

    }

    //数据点击事件
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

}
