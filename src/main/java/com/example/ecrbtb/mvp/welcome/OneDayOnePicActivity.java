/*
 * Shows a full-screen daily picture after startup, with a fading start button and a ten-second
 * skip countdown, then opens the screen chosen by the back_flag extra. initView decodes the last
 * stored picture at screen size, starts the countdown and starts the fade. startMainActivity runs
 * when the countdown finishes or the button is tapped. onDestroy stops the fade and cancels the
 * countdown.
 */
package com.example.ecrbtb.mvp.welcome;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.presenter.OneDayOnePicPresenter;
import com.example.ecrbtb.utils.BitmapUtils;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.CountDownView;

public class OneDayOnePicActivity extends BaseActivity {
    ImageView mOneDayOneImageView;
    TextView mTvSkipTimer;
    TextView mBtnStartMain;
    /**
     * Kept so stopTipAlphaAnimation can cancel it; null once stopped.
     */
    private AlphaAnimation alphaAnimation;

    private CountDownView countDownView;
    private OneDayOnePicPresenter mPresenter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_onedayonepic;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        initImages();
        initCountDownView();
        startTipAlphaAnimation();
    }

    private void initImages() {
        // Uses mPresenter, so initPresenter must already have run; the picture's local file is
        // decoded at the screen width and height returned by getPixels.
        OneDayOnePic oneDayOnePic = mPresenter.getLastOneDayOnePic();
        int[] pixels = CommonUtils.getPixels(mContext);
        mOneDayOneImageView.setImageBitmap(BitmapUtils.decodeFile(oneDayOnePic.localDayUrl, pixels[0], pixels[1]));
        // FIT_XY stretches the bitmap to fill the view even when the picture's aspect ratio
        // differs from the screen's.
        mOneDayOneImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**"启动APP"文字提示动画效果*/
    private void startTipAlphaAnimation() {
        alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(1200);
        alphaAnimation.setRepeatCount(Animation.INFINITE);//重复播放
        // With infinite repeats in REVERSE mode the label fades from 0.2 to full opacity and back
        // again, each leg taking 1200 ms.
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        mBtnStartMain.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    private void stopTipAlphaAnimation() {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
        }

        alphaAnimation = null;
        mBtnStartMain.setAnimation(null);
    }

    private void initCountDownView() {
        // A running timer is cancelled before it is replaced, so an old countdown cannot keep
        // updating the label or finish on its own.
        if (countDownView != null) {
            countDownView.cancel();
        }

        // Ten seconds in total, ticking once a second.
        countDownView = new CountDownView(10 * 1000, 1000, mTvSkipTimer);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millis) {
                // Whole seconds are truncated: 9500 ms shows 跳过 9s.
                return new SpannableString("跳过 " + millis / 1000 + "s");
            }

            @Override
            public void onTimerFinishe() {
                startMainActivity();
            }
        });
        countDownView.start();
    }

    private void startMainActivity() {
        // The flag comes from WelcomeActivity's startAppGuide: 0 or a missing extra opens login, 1
        // the store main screen, 2 the supplier main screen, 3 the supplier initial screen.
        int backFlag = getIntent().getIntExtra("back_flag", 0);
        Intent intent;
        switch (backFlag) {
            case 1:
                intent = new Intent(this, MainActivity.class);
                break;
            case 2:
                intent = new Intent(this, SupplierMainActivity.class);
                break;
            case 3:
                intent = new Intent(this, SupplierInitialActivity.class);
                break;
            default:
                intent = new Intent(this, LoginActivity.class);
                break;
        }
        startActivityWithAnimation(intent);
        // This screen finishes after launching the next one, so back does not return to it.
        finishActivityWithAnimaion();
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OneDayOnePicPresenter(mContext);
        return mPresenter;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start_main: {//----立即体验,启动/跳转到Main界面
                startMainActivity();
                break;
            }
        }
    }

    /**禁用回退键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        // Only the first back-press event is consumed; repeat events from a held key fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopTipAlphaAnimation();
        // Cancelling here stops the countdown from calling startMainActivity after the activity is
        // gone.
        if (countDownView != null) {
            countDownView.cancel();
        }
    }
}
