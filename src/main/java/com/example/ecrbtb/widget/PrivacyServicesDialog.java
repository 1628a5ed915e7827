/*
 * Shows a consent dialog whose message contains two tappable protocol links, each opening its own
 * protocol dialog. The cancel and confirm buttons report to an optional listener and then close
 * the dialog. The constructor builds both protocol dialogs up front. onCreateView inflates the
 * layout and caches its views, and setUiBeforShow then fills the message and wires the buttons, so
 * the views must exist before that method runs.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.widget.PrivacyProtocolDialog;
import com.example.ecrbtb.mvp.login.widget.RegisterProtocolDialog;
import com.flyco.dialog.widget.base.BaseDialog;

public class PrivacyServicesDialog extends BaseDialog<PrivacyServicesDialog> {

    private TextView mTvTitle;
    private TextView mTvMessage;
    private Button mBtnConfirm;
    private Button mBtnCancel;

    private OnCustomConfirmListener listener;

    /**
     * Both are created once in the constructor and reused, so repeated taps show the same dialog
     * instances; the service dialog receives the page URL passed to this dialog.
     */
    private RegisterProtocolDialog serviceProtocolDialog;
    private PrivacyProtocolDialog privacyProtocolDialog;

    public PrivacyServicesDialog(Context context, String pageUrl) {
        super(context, false);

        serviceProtocolDialog = new RegisterProtocolDialog(context, pageUrl);
        privacyProtocolDialog = new PrivacyProtocolDialog(context);

        init();
    }

    private void init() {
        widthScale(0.8f);    //屏幕宽度*0.8
    }

    @Override
    public View onCreateView() {
        // The view references cached here are read by setProtocolText and setUiBeforShow, which
        // would hit null fields if either ran before this inflation.
        View inflate = View.inflate(mContext, R.layout.dialog_privacy_services, null);
        mTvTitle = inflate.findViewById(R.id.tv_title);
        mTvMessage = inflate.findViewById(R.id.tv_message);
        mBtnCancel = inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = inflate.findViewById(R.id.btn_confirm);

        return inflate;
    }

    /**
     * Builds the message from plain text with two clickable spans in between; the
     * setMovementMethod call at the end is what lets the spans receive taps.
     */
    private void setProtocolText() {

        SpannableString ssRegProtocol = new SpannableString("《入驻协议》");
        // Each link string is six characters long, so the range 0 to 6 covers the whole string.
        ssRegProtocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                serviceProtocolDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in a fixed color with no underline, replacing the default link
                // styling.
                ds.setColor(Color.parseColor("#036eac"));
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString ssPrivacyProtocol = new SpannableString("《隐私政策》");
        ssPrivacyProtocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                privacyProtocolDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#036eac"));
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Clearing first means a second run replaces the message instead of appending another
        // copy.
        mTvMessage.setText("");
        mTvMessage.append("请你务必审慎阅读、充分理解\"入驻协议\"和\"隐私政策\"的各项条款，包括但不限于：为了向你提供位置共享和内容分享等服务，我们需要收集你的设备信息、位置信息等个人信息。你可以在\"设置\"中查看、变更、删除个人信息并管理你的授权。你可阅读");
        mTvMessage.append(ssRegProtocol);
        mTvMessage.append("和");
        mTvMessage.append(ssPrivacyProtocol);
        mTvMessage.append("了解详细信息。如果你同意，请点击\"同意\"开始接受我们的服务。");
        mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setUiBeforShow() {
        setProtocolText();
        // Each button calls the listener only when one has been set, and dismisses the dialog
        // either way.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }

    public void setOnCustomConfirmListener(OnCustomConfirmListener listener){
        this.listener = listener;
    }

    /**
     * Callback pair for the two buttons; the dialog dismisses itself right after calling either
     * one, so implementations need not.
     */
    public interface OnCustomConfirmListener{

        void onCancel();
        void onConfirm();
    }
}
