/*
 * The presenter reports a pay password change and the other password change through separate
 * success callbacks, each given the server message.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

/**
 * Callbacks ChangePassPresenter makes on its screen.
 */
public interface IChangePassView {

    public Context getChangePassContext();

    public void showNetError();

    public void showSweetDialog();

    public void showCommitError(String message);

    public void changePayPassSuccess(String message);

    public void changePassSuccess(String message);
}
