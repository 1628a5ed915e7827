/*
 * Reuses the add-address form and its validation, changing only the title and sending confirmation
 * to a separate modify listener instead of the add listener.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.view.View;

import com.example.ecrbtb.mvp.order.bean.Address;

/**
 * 修改收货地址：与新增地址相同的表单，预先填入原地址(保留Id)。保存成功后由调用方关闭
 */
public class ModifyAddressDialog extends AddAddressDialog {

    private IModifyAddressListener mModifyListener;

    public ModifyAddressDialog(Context context, View animateView) {
        super(context, animateView);
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setText("修改收货地址");
        super.setUiBeforShow();
    }

    public void setAddress(Address address) {
        // The given address becomes the edited object, so confirmed edits, including its Id, are
        // written into the caller's instance; null starts a blank one.
        mAddress = address != null ? address : new Address();
    }

    @Override
    protected void onConfirm(Address address) {
        // The base add listener is bypassed entirely, even if one was set on this dialog.
        if (mModifyListener != null) {
            mModifyListener.onModifyAddress(address);
        }
    }

    public void setOnModifyAddressListener(IModifyAddressListener listener) {
        mModifyListener = listener;
    }

    public interface IModifyAddressListener {
        void onModifyAddress(Address address);
    }
}
