/*
 * Bottom dialog built on BottomBaseDialog, with a title, an EditText, and cancel, close and
 * confirm buttons. The title and hint setters only store values; setUiBeforShow copies them into
 * the views, not the setters. Confirm passes the trimmed text to the listener and dismisses. Close
 * and cancel only dismiss, and each dismiss also calls KeyBoardUtil.closeKeyboard.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 输入说明的底部弹框（如拒绝理由、退款备注）：标题和输入提示由调用方设置，确定时回调输入的文字
 */
public class CustomInputDescDialog extends BottomBaseDialog<CustomInputDescDialog> {

    private String mTitle;
    private String mHint;
    private TextView mTvTitle;
    private EditText mEtDesc;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private ImageButton mBtnClose;
    private ICustomDescListener listener;

    public CustomInputDescDialog(Context context, View animateView) {
        super(context, animateView);
        // A width scale of 1 makes the dialog span the full width.
        widthScale(1);
    }

    public void setDescTitle(String title) {
        this.mTitle = title;
    }

    public void setDescHint(String hint) {
        this.mHint = hint;
    }

    public void setCustomDescListener(ICustomDescListener l) {
        this.listener = l;
    }

    @Override
    public View onCreateView() {
        // Inflated with no parent. The view fields are filled here, and setUiBeforShow reads them,
        // so it relies on this method having run first.
        View inflate = View.inflate(mContext, R.layout.dialog_custom_input_desc, null);
        mTvTitle = inflate.findViewById(R.id.tv_desc_title);
        mEtDesc = inflate.findViewById(R.id.et_desc);
        mBtnCancel = inflate.findViewById(R.id.btn_desc_cancel);
        mBtnConfirm = inflate.findViewById(R.id.btn_desc_confirm);
        mBtnClose = inflate.findViewById(R.id.btn_desc_close);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // If setDescTitle or setDescHint was never called, null is passed and the title or hint
        // shows empty.
        mTvTitle.setText(mTitle);
        mEtDesc.setHint(mHint);
        // One listener is shared by the close and cancel buttons.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        mBtnClose.setOnClickListener(cancelListener);
        mBtnCancel.setOnClickListener(cancelListener);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The text is trimmed, so "  too late  " arrives as "too late" and blank input
                    // arrives as "". The listener is called even when the text is empty.
                    listener.onConfirmDesc(mEtDesc.getText().toString().trim());
                }
                // The dialog is dismissed after the listener returns, and also when no listener is
                // set.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss() on every dismiss path: the three buttons as well as any other
        // caller.
        KeyBoardUtil.closeKeyboard(this);
    }

    public interface ICustomDescListener {

        void onConfirmDesc(String desc);
    }
}
