/*
 * Bottom dialog that shows the privacy policy. An HTML page is read from the assets folder, its
 * hard-coded default app name is swapped for this app's name, and the result is loaded into a
 * WebView. Views are bound in onCreateView and filled in setUiBeforShow, so the latter needs the
 * former to have run.
 */
package com.example.ecrbtb.mvp.login.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.utils.AssetsReader;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.tencent.smtt.sdk.WebView;

/**
 * @ClassName: PrivacyProtocolDialog
 * @Description: 隐私政策
 */
public class PrivacyProtocolDialog extends BottomBaseDialog<PrivacyProtocolDialog> {

    private TextView mTitleView;
    private WebView mWebView;
    private ImageButton mBtnClose;

    public PrivacyProtocolDialog(Context context) {
        // No animation view is passed to the bottom dialog base, and widthScale(1f) makes the
        // dialog span the full width.
        super(context, null);
        init();
    }

    private void init() {
        widthScale(1f);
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
        
        // Cache and history are cleared each time before the page is shown, so content from an
        // earlier load is not reused.
        mWebView.clearCache(true);//清除缓存
        mWebView.clearHistory();//清除历史记录
        
        String appName = mContext.getResources().getString(R.string.app_name);
        // The privacy_policy string resource is used as a format pattern with the app name as its
        // argument.
        mTitleView.setText(String.format(mContext.getResources().getString(R.string.privacy_policy), appName));

        mWebView.addJavascriptInterface(this, "JsInterface");
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        String privacyPolicy = AssetsReader.getAssetsJson(mContext, "privacy_policy.html");
        // A null or empty asset falls back to a short centered placeholder page.
        if (privacyPolicy != null && !StringUtils.isEmpty(privacyPolicy)) {
            //将文件中的默认应用名替换为当前应用名
            privacyPolicy = privacyPolicy.replace("快马批发", appName);
        } else {
            privacyPolicy = "<center>暂无隐私政策</center>";
        }

        // Constants.BASE_URL becomes the base for relative URLs in the page, and about:blank is
        // given as the history URL.
        mWebView.loadDataWithBaseURL(Constants.BASE_URL, privacyPolicy, "text/html", "UTF-8", "about:blank");

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The keyboard is closed after the dialog itself has been dismissed.
        super.dismiss();
        KeyBoardUtil.closeKeyboard(PrivacyProtocolDialog.this);
    }

}
