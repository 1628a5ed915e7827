/*
 * Progress and error methods frame each request, and then one callback delivers each kind of
 * result: picture upload paths, categories, brands, specification choices, the quoted flag, the
 * full product detail and the final save message. Product detail arrives as a whole GoodsResponse,
 * and specifications arrive as ChooseSpec lists whose SpecValues can carry selection state.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;

import java.util.List;

/**
 * Callbacks AddGoodsPresenter and EditGoodsPresenter make on their screens.
 */
public interface IAddGoodsView {

    public Context getAddGoodsContext();

    public void showNetError();

    public void showServerError();

    public void showMessage(String message);

    public void showLoadingDialog(String message);

    public void dismissLoadingDialog();

    public void uploadPictureSuccess(List<String> filePaths);

    public void getCategorySuccess(List<Category> categories);

    public void getBrandSuccess(List<Brand> brands);

    public void getChooseSpecSuccess(List<ChooseSpec> chooseSpecs);

    /**
     * The value is a boxed Integer, so null is a possible argument.
     */
    public void getProductIsQuoted(Integer quoted);

    public void getProductResponse(GoodsResponse product);

    public void addGoodsSuccess(String message);
}
