/*
 * Presents guide images read from the app's guide_images assets folder in a swipeable pager, with
 * one dot per page. An exit button is visible on every page except the last, where a start button
 * replaces it. Tapping either button calls setIsFirstStart(false) on WelcomePresenter and then
 * opens the screen chosen by the back_flag extra. initImages must run before initDots because the
 * dot count comes from the adapter it creates.
 */
package com.example.ecrbtb.mvp.welcome;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.adapter.GuideViewPagerAdapter;
import com.example.ecrbtb.mvp.welcome.presenter.WelcomePresenter;
import com.example.ecrbtb.utils.AssetsReader;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    ViewPager mViewPagerGuide;
    LinearLayout mLinearLoadDot;
    Button mBtnExitGuide;
    Button mBtnStartMain;

    private WelcomePresenter mPresenter;
    private String[] imgs;
    private GuideViewPagerAdapter vpAdapter;
    private ArrayList<ImageView> imageViews;
    //底部小点
    private ImageView[] dotViews;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_guide;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new WelcomePresenter(mContext);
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
    }

    private void initImages(){
        imgs = AssetsReader.getAssetsFiles(mContext, "guide_images");
        ViewPager.LayoutParams mParams = new ViewPager.LayoutParams();
        imageViews = new ArrayList<>();
        if (imgs != null && imgs.length > 0){
            for (int i = 0; i < imgs.length; i++){
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(mParams);
                // Each asset is loaded with the folder prefixed, so a listed file a.png is read
                // from guide_images/a.png. Unlike the cover screen, there is no cap on the number
                // of images.
                imageView.setImageBitmap(AssetsReader.getAssetsImage(mContext, "guide_images/" + imgs[i]));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViews.add(imageView);
            }
        }
        vpAdapter = new GuideViewPagerAdapter(imageViews);
        mViewPagerGuide.setAdapter(vpAdapter);
        mViewPagerGuide.addOnPageChangeListener(this);
        // With one page or none, the exit button is hidden and the start button is shown at once,
        // since no swipe will select a later page.
        if (vpAdapter.getCount() > 1){
            mBtnExitGuide.setVisibility(View.VISIBLE);
            mBtnStartMain.setVisibility(View.GONE);
        }else {
            mBtnExitGuide.setVisibility(View.GONE);
            mBtnStartMain.setVisibility(View.VISIBLE);
        }
    }

    private void initDots(){
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
        mParams.setMargins(10, 0, 10, 0);
        // The dot array length follows the adapter count, and onPageSelected indexes it by page
        // number.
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

    public void onClick(View view) {
        // Both buttons land here, and the handler ignores which one was tapped. The first-start
        // flag is written before navigation.
        mPresenter.setIsFirstStart(false);
        Intent intent = null;
        // This uses the same mapping as the cover screen: 1, 2 and 3 choose the main, supplier
        // main and supplier initial screens. Any other value, including a missing extra read as 0,
        // goes to login.
        int backFlag = getIntent().getIntExtra("back_flag", 0);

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

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        for (int j = 0 ; j < imageViews.size(); j ++){
            if (j == i){
                dotViews[j].setSelected(true);
            }else{
                dotViews[j].setSelected(false);
            }
        }
        // On the last page the start button replaces the exit button. Moving back to an earlier
        // page swaps them again.
        if (i == vpAdapter.getCount() - 1){
            mBtnExitGuide.setVisibility(View.GONE);
            mBtnStartMain.setVisibility(View.VISIBLE);
        }else{
            mBtnExitGuide.setVisibility(View.VISIBLE);
            mBtnStartMain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A single back press does nothing here. Only repeats from a held key reach the default
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
