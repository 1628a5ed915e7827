/*
 * Shows the joining agreement as HTML in a full-width bottom dialog. onCreateView inflates the
 * layout and finds the title, the web view and the close button, and setUiBeforShow fills them
 * before display. Content given to the constructor or to setContent before showing is what gets
 * rendered.
 */
package com.example.ecrbtb.mvp.login.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.tencent.smtt.sdk.WebView;

/**
 * @ClassName: RegisterProtocolDialog
 * @Description: 入驻协议 (the HTML the server keeps in RegisterProtocol.JoinProtocol)
 */
public class RegisterProtocolDialog extends BottomBaseDialog<RegisterProtocolDialog> {

    private TextView mTitleView;
    private WebView mWebView;
    private ImageButton mBtnClose;

    private String mContent;

    public RegisterProtocolDialog(Context context, String content) {
        super(context, null);
        this.mContent = content;
        // widthScale(1f) makes the dialog span the full screen width.
        widthScale(1f);
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_privacy_protocol, null);
        mTitleView = (TextView) inflate.findViewById(R.id.tv_message);
        mWebView = (WebView) inflate.findViewById(R.id.web_view);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        mTitleView.setText("入驻协议");
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // An empty protocol string shows a centered placeholder line instead of a blank page.
        String content = StringUtils.isEmpty(mContent) ? "<center>暂无入驻协议</center>" : mContent;
        // Using BASE_URL as the base lets relative links and images in the HTML resolve against
        // the server; about:blank serves as the history URL.
        mWebView.loadDataWithBaseURL(Constants.BASE_URL, content, "text/html", "UTF-8", "about:blank");
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        KeyBoardUtil.closeKeyboard(RegisterProtocolDialog.this);
    }
}
