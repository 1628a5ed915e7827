package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单/退换货/团购订单各状态数量
 */
public class OrderCount {

    //订单
    @Expose
    public int AllOrderCount;//全部订单
    @Expose
    public int QXZCount;//取消中
    @Expose
    public int SubmitCount;//待提交
    @Expose
    public int NotPayCount1;//待付款
    @Expose
    public int NotPayCount2;//线下待付款
    @Expose
    public int PayCount;//已付款
    @Expose
    public int PartialPayCount;//部分付款
    @Expose
    public int AccountedCount;//待入账
    @Expose
    public int SendCount;//待发货
    @Expose
    public int ReceiptCount;//待收货
    @Expose
    public int EndCount;//已完成
    @Expose
    public int WaitCommentCount;//待评价
    @Expose
    public int CancelCount;//已作废/已取消

    //退换货
    @Expose
    public int AllCount;//全部
    @Expose
    public int WaitAuditCount;//待审核
    @Expose
    public int AuditCount;//已审核
    @Expose
    public int WaitCount;//待处理
    @Expose
    public int FishCount;//已完成
    @Expose
    public int FailCount;//失败

    //团购/预售订单
    @Expose
    public int NotPayCount;//待付款
    @Expose
    public int PayedCount;//已付款
    @Expose
    public int SuccessCount;//成功

    public OrderCount() {
    }
}
