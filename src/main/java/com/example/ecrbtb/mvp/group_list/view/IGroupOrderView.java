package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;

import java.util.List;

/**
 * Callbacks the group-order checkout screen implements.
 */
public interface IGroupOrderView {


    /**
     * 填充发票类型实体
     */
    public void initInvoiceBean(OrderInvoice invoice);


    /**
     * 填充操作默认支持是否是发票
     */
    public void initIsInvice(boolean isInvoice);

    /**
     * 初始化付款方式
     * @param payTypes
     */
    public void initPayMode(List<PayType> payTypes);

    /**
     * 初始化是否包邮与配送方式
     * @param isFreight
     * @param freightMode
     */
    public void initFreightMode(boolean isFreight, Integer freightMode);


    /**
     * 初始化默认地址
     * @param address
     */
    public void initDefaultAddress(Address address);


    /**
     * 初始化门店默认免费配送列表
     */
    public void getStoreFreeFreight(boolean isFreight, int freightMode);

    /**
     * 获取地址数据回调
     * @param mAddressList
     * @param isUpdate
     */
    public void getAddressListData(List<Address> mAddressList, boolean isUpdate);

    /**
     * 获取单个运费列表回调
     * @param freightMode       配送方式
     * @param total    运费金额
     */
    public void getFreightData(int freightMode,double total);

    /**
     * Used when there is no network, while showResponseError shows a message returned by the
     * request.
     */
    public void showNetError();

    public void showResponseError(String msg);

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog();

    public void dismissLoadingDialog();

    /**
     * Pairs with enableCommit. Every disable needs a matching enable, or the order can no longer
     * be submitted.
     */
    public void disableCommit();


    public void enableCommit();


    /**
     * 提交订单成功
     */
    public void showCommitSuccess(String msg);

    /**
     * 提交订单失败
     * @param msg
     */
    public void showCommitError(String msg);

    /**
     * 删除地址成功
     * @param msg
     */
    public void onSuccessDeleteAddress(String msg);

    /**
     * 修改地址成功
     */
    public void onSuccessModifyAddress(String msg);

    /**
     * 添加地址成功
     * @param msg
     */
    public void onSuccessAddAddress(String msg);

    public void getAddressData(Address address);

    public Context getGroupOrderContext();


}
