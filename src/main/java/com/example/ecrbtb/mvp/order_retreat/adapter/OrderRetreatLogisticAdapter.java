/*
 * Shows the receiving details of a return's logistics entries. Whether the title names the seller
 * or the buyer depends on IsTaken. A status set from outside decides whether the shipping company
 * and tracking number precede the address.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLogistic;

import java.util.List;

public class OrderRetreatLogisticAdapter extends BaseQuickAdapter<RetreatLogistic, BaseViewHolder> {

    /**
     * Defaults to 0, so until setRetreatStatus is called only the plain address is shown.
     */
    private int retreatStatus;

    public OrderRetreatLogisticAdapter(Context mContext, int layoutResId, List<RetreatLogistic> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    public void setRetreatStatus(int status){
        retreatStatus = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, RetreatLogistic item) {
        // Any positive IsTaken picks the seller title; 0 or a negative value picks the buyer
        // title.
        helper.setText(R.id.tv_title_receipt,(item.IsTaken > 0?"商家收货":"买家收货")+"信息");
        if(retreatStatus >= 20 ){
            // From status 20 on, a non-empty LogisticsName adds the name, the OddNumber and a
            // space each in front of the address. Name "A", number "123" and address "Road 1" give
            // "A 123 Road 1". With an empty name only the address shows.
            String address = (!TextUtils.isEmpty(item.LogisticsName)? item.LogisticsName+" "+ item.OddNumber+" ":"")+item.TakeAddress;
            helper.setText(R.id.tv_receipt_address,address);
        }else{
            helper.setText(R.id.tv_receipt_address,item.TakeAddress);
        }
    }
}
