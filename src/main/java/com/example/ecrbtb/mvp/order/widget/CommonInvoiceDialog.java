/*
 * Bottom-sheet form for an ordinary invoice. initView may replace the held invoice before showing;
 * setUiBeforShow copies it into the radio buttons and text fields. Confirm validates the input,
 * writes it into that same invoice object, passes it to the listener and closes the sheet. Because
 * the object is written in place, a caller that passed its own invoice to initView sees the new
 * values even without a listener.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 普通发票：个人/单位、发票抬头、纳税人识别号(单位必填)、发票内容"明细"
 */
public class CommonInvoiceDialog extends BottomBaseDialog<CommonInvoiceDialog> {

    private ImageButton mBtnClose;
    private RadioButton mRbPersonal;
    private RadioButton mRbCompany;
    private EditText mEtRise;
    private EditText mEtCode;
    private TextView mTvContent;
    private Button mBtnConfirm;
    private CommonInvoice mInvoice = new CommonInvoice();
    private OnConfirmListener mListener;

    public CommonInvoiceDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1);
    }

    /**
     * 显示前预先填入的发票
     */
    public void initView(CommonInvoice invoice) {
        // A null argument keeps the current invoice, initially a blank one.
        if (invoice != null) {
            mInvoice = invoice;
        }
    }

    @Override
    public View onCreateView() {
        View contentView = View.inflate(mContext, R.layout.dialog_common_invoice, null);
        mBtnClose = (ImageButton) contentView.findViewById(R.id.btn_close);
        mRbPersonal = (RadioButton) contentView.findViewById(R.id.rb_personal);
        mRbCompany = (RadioButton) contentView.findViewById(R.id.rb_company);
        mEtRise = (EditText) contentView.findViewById(R.id.et_rise);
        mEtCode = (EditText) contentView.findViewById(R.id.et_code);
        mTvContent = (TextView) contentView.findViewById(R.id.tv_content);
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
                // 1 means company and 0 means personal; the tax code is required only for 1.
                int type = mRbCompany.isChecked() ? 1 : 0;
                String rise = mEtRise.getText().toString().trim();
                String code = mEtCode.getText().toString().trim();
                if (TextUtils.isEmpty(rise)) {
                    ToastUtils.showNormalToast(mContext, "请输入发票抬头");
                } else if (type == 1 && TextUtils.isEmpty(code)) {
                    ToastUtils.showNormalToast(mContext, "请输入纳税人识别号");
                } else {
                    // Fields are written only after both checks pass, so a rejected confirm leaves
                    // the invoice unchanged.
                    mInvoice.Type = type;
                    mInvoice.Rise = rise;
                    mInvoice.Code = code;
                    // Taken from the label, which setUiBeforShow fills with "明细" when Content is
                    // empty.
                    mInvoice.Content = mTvContent.getText().toString();
                    if (mListener != null) {
                        mListener.onConfirmListener(mInvoice);
                    }
                    dismiss();
                }
            }
        });
        return contentView;
    }

    @Override
    public void setUiBeforShow() {
        // Any Type other than 1, including unset values, shows as personal.
        mRbCompany.setChecked(mInvoice.Type == 1);
        mRbPersonal.setChecked(mInvoice.Type != 1);
        mEtRise.setText(mInvoice.Rise);
        mEtCode.setText(mInvoice.Code);
        mTvContent.setText(TextUtils.isEmpty(mInvoice.Content) ? "明细" : mInvoice.Content);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirmListener(CommonInvoice invoice);
    }
}
