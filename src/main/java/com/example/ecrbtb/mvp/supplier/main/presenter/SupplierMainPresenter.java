/*
 * Feeds the supplier home screen from three business objects: SupplierMainBiz for session values
 * and remote supplier data, UserBiz for the locally stored supplier record, and WelcomeBiz for the
 * last daily picture. The simple getters read straight through and return at once. The request
 * methods return silently when offline and otherwise deliver results to the view on the Android
 * main thread. Errors from these requests are dropped without notifying the view. getSupplierInfo
 * starts three independent requests whose completion order is not fixed, and two of them feed the
 * same view method.
 */
package com.example.ecrbtb.mvp.supplier.main.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierAuthority;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierLogo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.mvp.supplier.main.view.ISupplierMainView;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class SupplierMainPresenter implements BasePresenter {
    private SupplierMainBiz mMainBiz;
    private UserBiz mUserBiz;
    private WelcomeBiz mWelcomeBiz;
    private ISupplierMainView mIHomeView;

    /**
     * All three biz singletons are built from the view's own context, so the view must already be
     * able to return getMainContext while this constructor runs.
     */
    public SupplierMainPresenter(ISupplierMainView iHomeView) {
        mIHomeView = iHomeView;
        mMainBiz = SupplierMainBiz.getInstance(iHomeView.getMainContext());
        mUserBiz = UserBiz.getInstance(mIHomeView.getMainContext());
        mWelcomeBiz = WelcomeBiz.getInstance(mIHomeView.getMainContext());
    }

    public OneDayOnePic getLastOneDayOnePic(){
        return mWelcomeBiz.findLastOneDayOnePic();
    }

    public int getMessageCount() {
        return mMainBiz.getMessageCount();
    }

    public String getManagerName() {
        return mMainBiz.getManagerName();
    }

    public int getSupplierId() {
        return mMainBiz.getSupplierId();
    }

    public String getToken() {
        return mMainBiz.getToken();
    }

    public WebSite getWebSite() {
        return mMainBiz.initWebSite();
    }

    /**
     * Looks up the stored record by the id that UserBiz holds, so the result reflects whatever
     * saveSupplier or updateSupplier last wrote. The logo handler below guards against this
     * returning null.
     */
    public Supplier getSupplier() {
        return mUserBiz.getSupplierById(mUserBiz.getSupplierId());
    }

    public void getSupplierInfo() {
        // Offline here is silent: there is no toast, and the view keeps whatever it showed before.
        if (!MyApplication.getInstance().isNetWork()){
            return;
        }
        //供应商账号
        mMainBiz.requestSupplierInfo(new MyResponseListener<Supplier>() {
            @Override
            public void onResponse(final Supplier supplier) {
                // The supplier is saved on the callback's own thread before the hop to the main
                // thread, so the stored record is updated even though the view update runs later.
                mUserBiz.saveSupplier(supplier);
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIHomeView.getSupplierInfo(supplier);
                    }
                });
            }

            @Override
            public void onError(String error) {}
        });
        //供应商基础资料
        mMainBiz.requestSupplierBaseInfo(new MyResponseListener<SupplierBaseInfo>() {
            @Override
            public void onResponse(final SupplierBaseInfo baseInfo) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIHomeView.getSupplierBaseInfo(baseInfo);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
        //供应商Logo
        mMainBiz.requestSupplierLogo(new MyResponseListener<SupplierLogo>() {
            @Override
            public void onResponse(final SupplierLogo data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Re-reads the stored supplier on the main thread and overwrites only its
                        // Logo, and only when a supplier exists and the response has a non-empty
                        // logo. In every case the supplier is then pushed to the view, even if it
                        // is unchanged or null. As a result, one getSupplierInfo call can reach
                        // the view's getSupplierInfo twice, in either order relative to the
                        // account response.
                        Supplier supplier = getSupplier();
                        if (supplier != null && data != null && !StringUtils.isEmpty(data.Logo)){
                            supplier.Logo = data.Logo;
                            mUserBiz.updateSupplier(supplier);
                        }
                        mIHomeView.getSupplierInfo(supplier);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public void getSupplierStatistics() {
        if (!MyApplication.getInstance().isNetWork()){
            return;
        }
        // The statistics object is passed to the view unchanged. A failed request leaves the
        // view's previous statistics in place.
        mMainBiz.requestSupplierStatistics(new MyResponseListener<SupplierStatistics>() {
            @Override
            public void onResponse(final SupplierStatistics data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIHomeView.getSupplierStatistics(data);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public void getSupplierAuthorities() {
        if (!MyApplication.getInstance().isNetWork()){
            return;
        }
        // The authority list is forwarded as received, with no filtering or null check before it
        // reaches the view.
        mMainBiz.requestSupplierAuthorities(new MyResponseListener<List<SupplierAuthority>>() {
            @Override
            public void onResponse(final List<SupplierAuthority> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIHomeView.getSupplierAuthorities(datas);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

}
