/*
 * Edits a product introduction in a bottom sheet with a live character count, and passes the
 * trimmed text to an OnConfirmListener. The starting text comes in through the constructor and is
 * kept in productIntro. setUiBeforShow puts it into the editor, and confirm overwrites it with the
 * new text, so the stored value follows the last confirmed edit. Cancel and close dismiss without
 * touching productIntro.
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
 * Describe:商品简介设置弹窗
 */

public class SettingIntroductionDialog extends BottomBaseDialog<SettingIntroductionDialog> {
    private ImageButton mBtnClose;
    private TextView mTvInputLength;
    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;
    private EditText mEditIntroduction;
    private OnConfirmListener mListener;
    /**
     * Text shown when the dialog opens; replaced on each confirm that reaches a listener.
     */
    private String productIntro;

    public SettingIntroductionDialog(Context context, View animateView, String productIntro) {
        super(context, animateView);
        this.productIntro = productIntro;
        init();
    }

    private void init() {
        widthScale(1f);
    }

    public interface OnConfirmListener {
        void onConfirm(String intro);
    }


    @Override
    public View onCreateView() {
        View dialogView = View.inflate(mContext, R.layout.dialog_setting_introduction, null);
        mBtnClose = (ImageButton) dialogView.findViewById(R.id.btn_close);
        mTvInputLength = (TextView) dialogView.findViewById(R.id.tv_input_length);
        mTvSettingCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        mEditIntroduction = (EditText) dialogView.findViewById(R.id.edit_introduction);
        mEditIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 300, e.g. "12/300"; the watcher only displays
                // the count and does not cut the text.
                mTvInputLength.setText(s.length() + "/300");
            }
        });
        //取消按钮
        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确认按钮
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing whitespace is dropped before the text is stored and
                // reported, so a blank entry becomes an empty string.
                String introduce = mEditIntroduction.getText().toString().trim();
                // Without a listener the tap does nothing: the text is not stored and the dialog
                // stays open.
                if (mListener != null) {
                    productIntro = introduce;
                    mListener.onConfirm(productIntro);
                    dismiss();
                }
            }
        });
        //关闭按钮
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialogView;
    }

    @Override
    public void setUiBeforShow() {
        // An empty or null intro leaves the editor as it is; setting non-empty text also fires the
        // watcher, which updates the counter.
        if (!TextUtils.isEmpty(productIntro)) {
            mEditIntroduction.setText(productIntro);

        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }
}
