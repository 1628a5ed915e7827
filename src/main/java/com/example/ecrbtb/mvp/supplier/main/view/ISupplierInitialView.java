/*
 * SupplierInitialActivity implements this and chains the callbacks: downloadPackageDataSuccess
 * hands over the template id for package import, initialPackageDataSuccess starts product import,
 * and initialProductDataSuccess ends the flow. Every failure callback, requestFailed included,
 * shows the error with a retry button, while showNetErrorToast offers retry without changing the
 * status text.
 */
package com.example.ecrbtb.mvp.supplier.main.view;

import com.example.ecrbtb.mvp.supplier.main.bean.TemplateCategory;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplatePackage;

import java.util.List;

/**
 * Callbacks SupplierInitialPresenter makes on its screen.
 */
public interface ISupplierInitialView {

    public void showNetErrorToast();

    public void getTemplateCategories(List<TemplateCategory> templates);

    public void requestFailed(String error);

    public void getTemplatePackages(List<TemplatePackage> packages);

    public void showInitialMessage(String message);

    public void showLoadingDialog(String message);

    public void dismissLoadingDialog();

    public void initialProductDataSuccess();

    public void initialProductDataFailed(String error);

    public void downloadPackageDataSuccess(int templateId);

    public void downloadPackageDataFailed(String error);

    public void initialPackageDataSuccess();

    public void initialPackageDataFailed(String error);
}
