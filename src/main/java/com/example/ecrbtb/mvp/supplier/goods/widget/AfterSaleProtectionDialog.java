/*
 * Bottom sheet for editing a product's after-sale guarantee text. The current text is passed to
 * the constructor and placed in the edit box before the sheet is shown, and a counter tracks the
 * typed length against 300. Confirm trims the input, stores it, hands it to the listener
 * registered with setOnConfirmListener, and then dismisses. Cancel and close only dismiss.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 修改商品售后保障弹框
 */
public class AfterSaleProtectionDialog extends BottomBaseDialog<AfterSaleProtectionDialog> {
    private ImageButton mBtnClose;
    private TextView mTvInputLength;
    private EditText mEditProtection;
    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;


    /**
     * Holds the text shown when the sheet opens and, after a confirm, the last confirmed value.
     */
    private String aftersaleProtection;

    private OnConfirmListener mListener;

    public AfterSaleProtectionDialog(Context context, View animateView, String afterSale) {
        super(context, animateView);
        this.aftersaleProtection = afterSale;
        init();
    }

    private void init() {
        // Makes the sheet span the full screen width.
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_aftersale_protection, null);
        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close);
        mTvInputLength = (TextView) view.findViewById(R.id.tv_input_length);
        mTvSettingCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mEditProtection = (EditText) view.findViewById(R.id.edit_protection);

        mEditProtection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against the limit, for example 12/300 after twelve
                // characters; this watcher only displays the count and does not block further
                // input.
                mTvInputLength.setText(s.length() + "/300");
            }
        });

        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String protection = mEditProtection.getText().toString().trim();
                // With no listener registered, confirm does nothing: the text is not stored and
                // the sheet stays open.
                if (mListener == null) {
                    return;
                }
                aftersaleProtection = protection;
                mListener.onConfirm(aftersaleProtection);
                dismiss();
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        return view;
    }

    @Override
    public void setUiBeforShow() {
        // A null or empty value leaves the edit box as inflated. Setting text fires the watcher,
        // so the counter reflects the preset length.
        if (!TextUtils.isEmpty(aftersaleProtection)) {
            mEditProtection.setText(aftersaleProtection);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    /**
     * Receives the trimmed text when the user confirms; the text can be empty if the box was
     * cleared.
     */
    public interface OnConfirmListener {
        /**
         * 确定按钮回调
         */
        void onConfirm(String protection);
    }
}
