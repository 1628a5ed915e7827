/*
 * Bottom-sheet form for a VAT invoice with seven text fields. initView may replace the held
 * invoice before showing; setUiBeforShow copies it into the fields. Confirm walks the fields in a
 * fixed order, stops at the first blank one, and otherwise writes every trimmed value into that
 * same invoice object, notifies the listener and closes. The caller's invoice object passed to
 * initView is therefore modified in place.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 增值税发票：单位名称、纳税人识别号、注册地址、注册电话、开户银行、银行账户、收票地址，均为必填
 */
public class IncrementInvoiceDialog extends BottomBaseDialog<IncrementInvoiceDialog> {

    private ImageButton mBtnClose;
    private EditText mEtUnit;
    private EditText mEtTaxCode;
    private EditText mEtRegisterAddress;
    private EditText mEtPhone;
    private EditText mEtBankName;
    private EditText mEtBankAccount;
    private EditText mEtExpressAddress;
    private Button mBtnConfirm;
    private IncrementInvoice mInvoice = new IncrementInvoice();
    private OnConfirmListener mListener;

    public IncrementInvoiceDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1);
    }

    /**
     * 显示前预先填入的发票
     */
    public void initView(IncrementInvoice invoice) {
        // A null argument keeps the current invoice, initially a blank one.
        if (invoice != null) {
            mInvoice = invoice;
        }
    }

    @Override
    public View onCreateView() {
        View contentView = View.inflate(mContext, R.layout.dialog_increment_invoice, null);
        mBtnClose = (ImageButton) contentView.findViewById(R.id.btn_close);
        mEtUnit = (EditText) contentView.findViewById(R.id.et_unit);
        mEtTaxCode = (EditText) contentView.findViewById(R.id.et_tax_code);
        mEtRegisterAddress = (EditText) contentView.findViewById(R.id.et_register_address);
        mEtPhone = (EditText) contentView.findViewById(R.id.et_phone);
        mEtBankName = (EditText) contentView.findViewById(R.id.et_bank_name);
        mEtBankAccount = (EditText) contentView.findViewById(R.id.et_bank_account);
        mEtExpressAddress = (EditText) contentView.findViewById(R.id.et_express_address);
        mBtnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array order decides which blank field is reported first; the field's own
                // hint is used as the toast text, so each hint doubles as its error message.
                EditText[] fields = {mEtUnit, mEtTaxCode, mEtRegisterAddress, mEtPhone, mEtBankName, mEtBankAccount, mEtExpressAddress};
                for (EditText field : fields) {
                    if (TextUtils.isEmpty(field.getText().toString().trim())) {
                        ToastUtils.showNormalToast(mContext, field.getHint());
                        // Returning here writes nothing to the invoice and keeps the sheet open.
                        return;
                    }
                }
                // Fields are read and trimmed again, now known to be non-blank.
                mInvoice.Unit = mEtUnit.getText().toString().trim();
                mInvoice.TaxCode = mEtTaxCode.getText().toString().trim();
                mInvoice.RegisterAddress = mEtRegisterAddress.getText().toString().trim();
                mInvoice.Phone = mEtPhone.getText().toString().trim();
                mInvoice.BankName = mEtBankName.getText().toString().trim();
                mInvoice.BankAccount = mEtBankAccount.getText().toString().trim();
                mInvoice.ExpressAddress = mEtExpressAddress.getText().toString().trim();
                if (mListener != null) {
                    mListener.onConfirmListener(mInvoice);
                }
                // Closes after the listener runs, so the listener still sees the sheet open.
                dismiss();
            }
        });
        return contentView;
    }

    @Override
    public void setUiBeforShow() {
        mEtUnit.setText(mInvoice.Unit);
        mEtTaxCode.setText(mInvoice.TaxCode);
        mEtRegisterAddress.setText(mInvoice.RegisterAddress);
        mEtPhone.setText(mInvoice.Phone);
        mEtBankName.setText(mInvoice.BankName);
        mEtBankAccount.setText(mInvoice.BankAccount);
        mEtExpressAddress.setText(mInvoice.ExpressAddress);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirmListener(IncrementInvoice invoice);
    }
}
