package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单日志
 */
public class OrderLog {

    // 操作人
    @Expose
    public String Operator;
    // 操作时间
    @Expose
    public String ProcTime;
    // 操作类型
    @Expose
    public String ProcInfo;
    // 备注（HTML）
    @Expose
    public String Descs;
}
