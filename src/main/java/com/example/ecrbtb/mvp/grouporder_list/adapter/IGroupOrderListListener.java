package com.example.ecrbtb.mvp.grouporder_list.adapter;

import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;

/**
 * Callbacks GroupOrderListAdapter makes on the screen that hosts it.
 */
public interface IGroupOrderListListener {

    public void startGroupDetail(GroupOrder bean);

    public void startOrderDetail(GroupOrder bean);

    public void immediatelyPay(GroupOrder bean, int payType);

    public void cancelGroupOrder(GroupOrder bean);
}
