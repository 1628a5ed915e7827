/*
 * Collects a review opinion for a cancel request in a bottom sheet and reports either a refusal or
 * an approval. Both decision buttons share one rule: the opinion text must be non-empty, otherwise
 * a toast is shown and the dialog stays open. With a valid opinion the listener gets false for
 * refuse or true for pass, and then the dialog closes. Close and cancel just dismiss, and every
 * dismissal also hides the soft keyboard.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class AuditCancelDialog extends BottomBaseDialog<AuditCancelDialog> {

    private Context         mContext;
    private EditText        mEtOpinion;
    private ImageButton     mBtnClose;
    private Button          mBtnCancel;
    private Button          mBtnRefuse;
    private Button          mBtnPassed;

    private OnConfirmListener listener;

    public AuditCancelDialog(Context context, View animateView) {
        super(context, animateView);
        mContext = context;
        widthScale(1f);
    }

    /**
     * Views are only looked up here. All click handling is attached later in setUiBeforShow, which
     * relies on these fields already being set.
     */
    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_audit_cancel, null);

        mEtOpinion = (EditText) view.findViewById(R.id.et_opinion);
        mBtnClose  = (ImageButton) view.findViewById(R.id.btn_close);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnRefuse = (Button) view.findViewById(R.id.btn_refuse);
        mBtnPassed = (Button) view.findViewById(R.id.btn_passed);

        return view;
    }

    @Override
    public void setUiBeforShow() {
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Refuse and pass differ only in the boolean handed to onauditCancel. A valid click with
        // no listener set leaves the dialog open.
        mBtnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String opinion = mEtOpinion.getText().toString();
                if (StringUtils.isEmpty(opinion)) {
                    ToastUtils.showNormalToast(mContext, "请输入审核意见");
                    return;
                }
                if (listener != null) {
                    listener.onauditCancel(false, opinion);
                    dismiss();
                }
            }
        });

        mBtnPassed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String opinion = mEtOpinion.getText().toString();
                if (StringUtils.isEmpty(opinion)) {
                    ToastUtils.showNormalToast(mContext, "请输入审核意见");
                    return;
                }
                if (listener != null) {
                    listener.onauditCancel(true, opinion);
                    dismiss();
                }
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    /**
     * isPass is true only when the call comes from the pass button, and opinion is never empty
     * when this is called.
     */
    public interface OnConfirmListener {
        void onauditCancel(boolean isPass, String opinion);
    }


    public void setOnConfirmListener(OnConfirmListener listener){
        this.listener = listener;
    }

}
