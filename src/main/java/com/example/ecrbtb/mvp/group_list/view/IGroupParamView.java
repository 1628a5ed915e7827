/*
 * Screen contract for group product parameters: a context source, a network error notice, and the
 * loaded params.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;

/**
 * Callbacks GroupParamPresenter makes on its screen.
 */
public interface IGroupParamView {

    public Context getGroupParamContext();

    public void showNetError();

    public void getGroupProductParams(GroupProductParams params);
}
