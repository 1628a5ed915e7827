/*
 * Bottom-sheet dialog that shows a product introduction, given as an HTML fragment, inside a
 * full-width WebView with confirm and close buttons that both dismiss it. The page is built and
 * loaded from setUiBeforShow, using the WebView that onCreateView looked up.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.tencent.smtt.sdk.WebView;

public class IntroductionDialog extends BottomBaseDialog<IntroductionDialog> {

    private WebView mWebView;
    private TextView mTvSettingConfirm;
    private ImageButton mBtnClose;
    private String productIntro;

    public IntroductionDialog(Context context, View animateView, String introduction) {
        super(context, animateView);
        productIntro = introduction;
        init();
    }

    private void init() {
        widthScale(1.0f);
    }


    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_introduction, null);
        mBtnClose = inflate.findViewById(R.id.btn_close);
        mTvSettingConfirm = inflate.findViewById(R.id.tv_confirm);
        mWebView = inflate.findViewById(R.id.web_view);

        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        initImageParam();
    }

    /**
     * Cache and history are cleared so that an earlier page does not show through. A null, empty
     * or literal "null" introduction is replaced with placeholder text, and U+007F characters are
     * stripped before the fragment is wrapped in a full HTML page.
     */
    private void initImageParam() {
        mWebView.clearCache(true);
        mWebView.clearHistory();
        String productIntro = (TextUtils.isEmpty(this.productIntro) || TextUtils.equals(this.productIntro, "null")
                ? "暂无商品介绍" : this.productIntro).replace("\u007f", "");
        // The viewport meta fixes the scale to the device width, and the style caps images at 100%
        // width so that wide images fit the screen.
        String  htmlHead = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\">"
                + "<head>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
                + "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" />"
                + "<meta name=\"keywords\" content=\"webview Android\" />"
                + "<style>img{max-width:100% !important;} </style>"
                + "</head>"
                + "<body>";
        String htmlFoot = "</body></html>";
        String data = htmlHead + productIntro + htmlFoot;
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // Relative image paths in the fragment resolve against Constants.IMAGE_URL, with
        // JavaScript turned off above.
        mWebView.loadDataWithBaseURL(Constants.IMAGE_URL, data, "text/html", "UTF-8", "about:blank");
    }
}
