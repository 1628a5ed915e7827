/*
 * Declares what the pre-sale detail screen must handle, using the group-buy types: the detail
 * response, its goods list with a spec flag, a purchase-limit flag, page states, network, server
 * and response errors, a loading dialog, the GroupOrder to confirm, and the result of a collection
 * toggle. It also supplies the Context.
 */
package com.example.ecrbtb.mvp.pre_sale.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;

import java.util.List;

/**
 * Callbacks PreSaleDetailPresenter makes on its screen.
 */
public interface IPreSaleDetailView {

    public Context getPreSaleDetailContext();

    public void showNetError();

    public void showServerError();

    public void getGroupProductData(GroupDetailResponse result);

    public void getGroupGoodsData(List<GroupGoods> goodsList, boolean isSpec);

    public void getGroupIsLimit(boolean isLimit);

    public void showLoadingPage();

    public void showNormalPage();

    public void showErrorPage();

    public void showNetErrorToast();

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void confirmGroupOrder(GroupOrder order);

    public void showResponseError(String msg);

    public void showCollectionResult(String result, boolean collection);
}
