/*
 * Lets a presenter drive a group-buy detail screen: page states, a loading dialog and error
 * messages, plus results for the product detail, its goods list with a flag for showing the goods
 * price rules, whether the group is limited, and the group order to confirm. getGroupDetailContext
 * supplies the context.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;

import java.util.List;

/**
 * Callbacks GroupDetailPresenter makes on its screen.
 */
public interface IGroupDetailView {

    public Context getGroupDetailContext();

    public void showNetError();

    public void showServerError();

    public void getGroupProductData(GroupDetailResponse response);

    public void getGroupGoodsData(List<GroupGoods> groupGoodses, boolean isShowGoodsRules);

    public void getGroupIsLimit(boolean isLimit);

    public void showLoadingPage();

    public void showNormalPage();

    public void showErrorPage();

    public void showNetErrorToast();

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void confirmGroupOrder(GroupOrder groupOrder);

    public void showResponseError(String message);
}
