/*
 * Shows the cover images returned by the presenter in a swipeable pager, with one dot per page and
 * a ten-second skip countdown. When the countdown ends or the start button is tapped, it opens the
 * next screen chosen by the launching intent's back_flag extra and finishes itself. The start
 * layout, with its pulsing fade, appears only on the last page or when there is at most one page.
 * initView runs the image setup before the dots because the dot count comes from the adapter built
 * there.
 */
package com.example.ecrbtb.mvp.welcome;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.adapter.GuideViewPagerAdapter;
import com.example.ecrbtb.mvp.welcome.bean.AppCover;
import com.example.ecrbtb.mvp.welcome.presenter.AppCoverPresenter;
import com.example.ecrbtb.utils.BitmapUtils;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;

import java.util.ArrayList;
import java.util.List;

public class AppCoverActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * These fields are package-private so the injector in the same package can assign them.
     */
    ViewPager mViewPagerGuide;
    LinearLayout mLinearLoadDot;
    TextView mTvSkipTimer;
    LinearLayout mLayoutStartMain;
    TextView mBtnStartMain;

    private AppCoverPresenter mPresenter;
    private List<AppCover> todayAppCovers;
    //底部小点
    private ImageView[] dotViews;
    private GuideViewPagerAdapter vpAdapter;
    private ArrayList<ImageView> imageViews;
    private AlphaAnimation alphaAnimation;
    private CountDownView countDownView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_appcover;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new AppCoverPresenter(mContext);
        return mPresenter;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(ViewDataBinding mBinding) {
        initImages();
        initDots();
        initCountDownView();
    }

    private void initImages(){
        // A null cover or one with an empty localUrl is skipped and does not count toward the
        // limit below.
        todayAppCovers = mPresenter.getLastdayAppCover();
        ViewPager.LayoutParams mParams = new ViewPager.LayoutParams();
        imageViews = new ArrayList<>();
        if (todayAppCovers != null && !todayAppCovers.isEmpty()){
            int index = 0;
            for (AppCover appCover : todayAppCovers){
                if (appCover != null && !StringUtils.isEmpty(appCover.localUrl)){
                    ImageView imageView = new ImageView(this);
                    // Each bitmap is decoded from its local file using the two values from
                    // CommonUtils.getPixels as the target width and height.
                    int[] widthAndHeight = CommonUtils.getPixels(mContext);
                    imageView.setLayoutParams(mParams);
                    imageView.setImageBitmap(BitmapUtils.decodeFile(appCover.localUrl, widthAndHeight[0], widthAndHeight[1]));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageViews.add(imageView);
                    // The check comes after the add, so up to eleven images are kept. With index
                    // at 10, the eleventh image is added and then the loop breaks.
                    if (index > 9){
                        break;
                    }
                    index ++;
                }
            }
        }
        vpAdapter = new GuideViewPagerAdapter(imageViews);
        mViewPagerGuide.setAdapter(vpAdapter);
        mViewPagerGuide.addOnPageChangeListener(this);
        // With more than one page, the start layout stays hidden until onPageSelected reaches the
        // last page. Otherwise it is shown at once.
        if (vpAdapter.getCount() > 1){
            stopTipAlphaAnimation();
            mLayoutStartMain.setVisibility(View.GONE);
        }else {
            startTipAlphaAnimation();
            mLayoutStartMain.setVisibility(View.VISIBLE);
        }
    }

    private void initDots(){
        // Dots are 20 by 20 pixels with 10 pixels of margin on the left and right. The first dot
        // starts selected to match page 0.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
        mParams.setMargins(10, 0, 10, 0);
        dotViews = new ImageView[vpAdapter.getCount()];
        for (int i = 0 ;i < vpAdapter.getCount(); i ++){
            ImageView dotImageView = new ImageView(this);
            dotImageView.setLayoutParams(mParams);
            dotImageView.setImageResource(R.drawable.guide_dot_selector);
            if (i == 0){
                dotImageView.setSelected(true);
            }else{
                dotImageView.setSelected(false);
            }
            dotViews[i] = dotImageView;
            mLinearLoadDot.addView(dotImageView);
        }
    }

    /**
     * 开始轻量级动画
     */
    private void startTipAlphaAnimation() {
        // The button fades between 20% and full opacity over 1200 ms, reversing each cycle, until
        // stopTipAlphaAnimation cancels it.
        alphaAnimation = new AlphaAnimation(0.2f, 1f);
        alphaAnimation.setDuration(1200);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        mBtnStartMain.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    private void stopTipAlphaAnimation(){
        if (alphaAnimation != null){
            alphaAnimation.cancel();
        }
        // Clearing the reference makes a second call skip the cancel, and the next start builds a
        // fresh animation.
        alphaAnimation = null;
        mBtnStartMain.setAnimation(null);
    }

    private void initCountDownView(){
        // Any earlier countdown is cancelled first, so repeated calls don't leave an older timer
        // updating the same label.
        if(countDownView != null){
            countDownView.cancel();
        }
        // The countdown runs 10000 ms in total with a 1000 ms tick. The label uses whole seconds,
        // so 9500 ms shows as 跳过 9s.
        countDownView = new CountDownView(10 * 1000, 1000, mTvSkipTimer);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisTime) {
                SpannableString sp = new SpannableString("跳过 " + millisTime/1000 + "s");
                return sp;
            }

            @Override
            public void onTimerFinishe() {
                startMainActivity();
            }
        });
        countDownView.start();
    }

    private void startMainActivity(){
        // A missing extra reads as 0 and falls to the default, the login screen. The values 1, 2
        // and 3 open the main, supplier main and supplier initial screens.
        int backFlag = getIntent().getIntExtra("back_flag", 0);
        Intent intent;
        switch (backFlag){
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
        finishActivityWithAnimaion();
    }

    public void onClick(View view) {
        switch (view.getId()){
            // Only the start button is bound to this handler by the injector.
            case R.id.btn_start_main:
                startMainActivity();
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Exactly one dot, the one at the newly selected page index, ends up selected.
        for (int j = 0 ; j < imageViews.size(); j ++){
            if (j == i){
                dotViews[j].setSelected(true);
            }else{
                dotViews[j].setSelected(false);
            }
        }
        if (i == vpAdapter.getCount() - 1){
            startTipAlphaAnimation();
            mLayoutStartMain.setVisibility(View.VISIBLE);
        }else{
            stopTipAlphaAnimation();
            mLayoutStartMain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed, so back does not leave the cover screen. Only repeat
        // events from a held key reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tip animation and cancels the countdown started in initCountDownView.
        stopTipAlphaAnimation();
        if(countDownView != null){
            countDownView.cancel();
        }
    }
}
