package com.example.ecrbtb.mvp.grouporder_list.bean;

import com.example.ecrbtb.mvp.saleorder_list.bean.Consignee;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 团购/预售订单详情
 */
public class GroupOrderDetail {

    @Expose
    public int Flag; //1:拼团 2:预售

    @Expose
    public int GroupType; //预售 1:全款 2:定金

    @Expose
    public String GroupNumber; //拼团编号

    @Expose
    public String OddNumber; //订单编号

    @Expose
    public int Status; //团购订单状态

    @Expose
    public int PayStatus; //支付状态

    @Expose
    public int OrderPayStatus; //订单支付状态

    @Expose
    public String GroupStatus; //团购状态

    @Expose
    public String PayEndTime; //支付截止时间

    @Expose
    public int PayTypeId; //1:货到付款 2:在线支付 3:授信支付 4:转账汇款

    @Expose
    public int IsDelivery; //0:自提

    @Expose
    public String AddTime; //下单时间

    @Expose
    public String PayTime; //支付时间

    @Expose
    public String Remark; //备注

    @Expose
    public double Payables; //应付金额

    @Expose
    public double Earnest; //定金

    @Expose
    public double Retainage; //尾款

    @Expose
    public double Freight; //运费

    @Expose
    public double InvoiceAmount; //税费

    @Expose
    public double TotalAmount; //商品金额

    @Expose
    public double TotalOrderAmount; //订单金额

    @Expose
    public List<Consignee> Consignee; //收货人

    @Expose
    public List<GroupOrderProduct> ProductInfo; //商品

    @Expose
    public List<OrderInvoice> Invoice; //发票

    public GroupOrderDetail() {
    }
}
