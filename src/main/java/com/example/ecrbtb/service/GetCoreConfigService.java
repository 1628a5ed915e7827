/*
 * Fetches app-wide configuration and counters through MainBiz and reports each result over the
 * default EventBus. Callers start it through the static startAction methods. Each method queues an
 * Intent carrying one action string, and onHandleIntent dispatches on that string to one loader.
 * Each loader hands MainBiz a listener that usually saves or initialises the data on success and
 * then posts an event; several listeners move to the Android main thread before posting. Only the
 * core-config action combines replies, through four shared flags that gate a single completion
 * event.
 */
package com.example.ecrbtb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.HomeFootBarEvent;
import com.example.ecrbtb.event.InitCoreConfigSuccessEvent;
import com.example.ecrbtb.event.InitProprietorSuccessEvent;
import com.example.ecrbtb.event.LoadSysZonersSuccessEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierInitial;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GetCoreConfigService extends IntentService {
    private static final String TAG="GetCoreConfigService";
    /**
     * Each action string is matched with equals in onHandleIntent, so it must stay identical to
     * the one set by its startAction method; an Intent with any other action, or none, does
     * nothing.
     */
    private static final String ACTION_GET_SYSZONERS = "com.example.ecrbtb.service.action.GETSYSZONERS";
    private static final String ACTION_GET_PROPRIETOR = "com.example.ecrbtb.service.action.GETPROPRIETOR";
    private static final String ACTION_GET_CORECONFIG= "com.example.ecrbtb.service.action.GETCORECONFIG";
    private static final String ACTION_GET_WEBSITE = "com.example.ecrbtb.service.action.GETWEBSITE";
    private static final String ACTION_GET_CARTCOUNT = "com.example.ecrbtb.service.action.GETCARTCOUNT";
    private static final String ACTION_GET_MAINORDERCOUNT = "com.example.ecrbtb.service.action.GETMAINORDERCOUNT";
    private static final String ACTION_GET_FOOTBAR = "com.example.ecrbtb.service.action.GETFOOTBAR";
    private static final String ACTION_GET_SUPPLIERINITIAL = "com.example.ecrbtb.service.action.GETSUPPLIERINITIAL";

    /**
     * Completion flags for the core-config batch. initGetCoreConfigStatus clears them, and each
     * one is set true by its own listener on success and on error alike. They record that a reply
     * arrived, not that it succeeded.
     */
    private boolean isOrderConfigOk = false;
    private boolean isProductConfigOk = false;
    private boolean isIntegralRuleOk = false;
    private boolean isCommentConfigOk = false;

    protected Context mContext;
    /**
     * Assigned in onCreate, which the framework runs before any onHandleIntent, so every loader
     * can use it without a null check.
     */
    private MainBiz mMainBiz;

    public GetCoreConfigService() {
        super("GetCoreConfigService");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mContext=this;
        mMainBiz=MainBiz.getInstance(this);
    }


    /**
     * Each starter builds an explicit Intent for this service with one action and no extras.
     * IntentService queues repeated starts and handles them one at a time, in arrival order, on
     * its worker thread.
     */
    public static void startActionGetZoners(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_SYSZONERS);
        context.startService(intent);
    }
    public static void startActionGetProprietor(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_PROPRIETOR);
        context.startService(intent);
    }
    public static void startActionGetCoreConfig(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_CORECONFIG);
        context.startService(intent);
    }
    public static void startActionGetWebSite(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_WEBSITE);
        context.startService(intent);
    }
    public static void startActionGetCartCount(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_CARTCOUNT);
        context.startService(intent);
    }
    public static void startActionGetFootBar(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_FOOTBAR);
        context.startService(intent);
    }
    public static void startActionGetMainOrderCount(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_MAINORDERCOUNT);
        context.startService(intent);
    }
    public static void startActionGetSupplierInitial(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_SUPPLIERINITIAL);
        context.startService(intent);
    }



    @Override
    protected void onHandleIntent(Intent intent) {
        // A null Intent is skipped, so nothing is loaded for it.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_GET_SYSZONERS.equals(action)) {
                loadSysZoners();
            }else if (ACTION_GET_PROPRIETOR.equals(action)) {
                loadProprietor();;
            }else if (ACTION_GET_CORECONFIG.equals(action)) {
                // The flags are reset before the four requests are sent. The completion event can
                // then fire only after all four flags have been set true again.
                initGetCoreConfigStatus();
                loadOrdrConfig();
                loadProductConfig();
                loadIntegralRule();
                loadCommentConfig();
            }else if (ACTION_GET_WEBSITE.equals(action)){
                loadWebsite();
            }else if (ACTION_GET_CARTCOUNT.equals(action)){
                loadCartCount();
            }else if (ACTION_GET_FOOTBAR.equals(action)){
                loadFootBar();
            }else if (ACTION_GET_MAINORDERCOUNT.equals(action)){
                // Constants.IS_SUPPLIER_LOGIN picks which counter request runs. The two paths
                // store into different MyApplication fields and post different object types.
                if(Constants.IS_SUPPLIER_LOGIN){
                    loadSupplierOrderCount();
                }else{
                    loadStoreOrderCount();
                }
            }else if (ACTION_GET_SUPPLIERINITIAL.equals(action)){
               loadSupplierInitial();
            }
        }
    }

    private void initGetCoreConfigStatus(){
        isOrderConfigOk = false;
        isProductConfigOk = false;
        isIntegralRuleOk = false;
        isCommentConfigOk = false;
    }
    /**
     * Runs after every one of the four replies and posts only when it finds all four flags true.
     * For example, if the order, product and integral replies have arrived but the comment reply
     * has not, those checks post nothing, and the check after the comment reply posts the event.
     */
    private void checkGetCoreConfigStatus(){
        if(isOrderConfigOk && isProductConfigOk && isIntegralRuleOk && isCommentConfigOk){
            EventBus.getDefault().post(new InitCoreConfigSuccessEvent());
        }
    }
    /**
     * On success, MainBiz.initCoreConfig runs before the check, so the order config is initialised
     * before the completion event can be posted. On error the init step is skipped, but the flag
     * is still set, so a failed request does not hold the event back.
     */
    private void loadOrdrConfig(){
        mMainBiz.requestOrdrConfig(new MyResponseListener<CoreConfig>() {
            @Override
            public void onResponse(CoreConfig orderConfig) {
                isOrderConfigOk = true;
                mMainBiz.initCoreConfig();
                checkGetCoreConfigStatus();
            }
            @Override
            public void onError(String error) {
                isOrderConfigOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }
    /**
     * Follows the same pattern as loadOrdrConfig: initProductConfig runs only on success, and the
     * flag is set on both paths.
     */
    private void loadProductConfig(){
        mMainBiz.requestProductConfig(new MyResponseListener<ProductConfig>() {
            @Override
            public void onResponse(ProductConfig productConfig) {
                isProductConfigOk = true;
                mMainBiz.initProductConfig();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String error) {
                isProductConfigOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }
    /**
     * Follows the same pattern: initIntegralRule runs only on success, and the flag is set on both
     * paths.
     */
    private void loadIntegralRule(){
        mMainBiz.requestIntegralRule(new MyResponseListener<IntegralRule>() {
            @Override
            public void onResponse(IntegralRule integralRule) {
                isIntegralRuleOk = true;
                mMainBiz.initIntegralRule();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String error) {
                isIntegralRuleOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }
    /**
     * Follows the same pattern: initCommentConfig runs only on success, and the flag is set on
     * both paths.
     */
    private void loadCommentConfig(){
        mMainBiz.requestCommentConfig(new MyResponseListener<CommentConfig>() {
            @Override
            public void onResponse(CommentConfig commentConfig) {
                isCommentConfigOk = true;
                mMainBiz.initCommentConfig();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String error) {
                isCommentConfigOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }
    private void loadWebsite() {
        mMainBiz.requestWebsite(new MyResponseListener<WebSite>() {
            @Override
            public void onResponse(final WebSite webSite) {
                // The work is scheduled on the Android main thread through an RxAndroid worker.
                // The initWebSite call and the EventBus delivery therefore happen there, not on
                // the thread that calls the listener.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mMainBiz.initWebSite();
                        EventBus.getDefault().post(webSite);
                    }
                });
            }

            @Override
            public void onError(String error) {
                // On error a default-constructed WebSite is posted, so subscribers to WebSite
                // still receive one object per request when the fetch fails.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new WebSite());
                    }
                });
            }
        });
    }
    private void loadFootBar(){
        mMainBiz.requestFootBar(new MyResponseListener<List<FootBar>>() {
            @Override
            public void onResponse(final List<FootBar> footBars) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new HomeFootBarEvent(footBars));
                    }
                });
            }

            // Errors are dropped, so a failed request posts no HomeFootBarEvent.
            @Override
            public void onError(String error) {

            }
        });
    }

    private void loadSysZoners(){
        mMainBiz.requestSysZoners(new MyResponseListener<List<Zoner>>() {
            @Override
            public void onResponse(List<Zoner> zoners) {
                // multiFlag is true only for a non-null list with more than one zoner. A null
                // list, an empty list or a single zoner all store false: a list of size 1 gives
                // false, and one of size 2 gives true.
                boolean multiFlag=false;
                if(zoners!=null&&zoners.size()>1){
                    multiFlag=true;
                }
                mMainBiz.saveMultiZonerFlag(multiFlag);
                mMainBiz.initMultiZoner();
                // The success event carries the list as received, which may be empty or null. Only
                // the error path posts false, and it always sends a null list.
                EventBus.getDefault().post(new LoadSysZonersSuccessEvent(true,zoners));
            }
            @Override
            public void onError(String error) {
                EventBus.getDefault().post(new LoadSysZonersSuccessEvent(false,null));
            }
        });
    }

    private void loadProprietor(){
        mMainBiz.requestProprietor(new MyResponseListener<Proprietor>() {
            @Override
            public void onResponse(Proprietor proprietor) {
                // On success the proprietor name and id are always saved. saveZoneId is called
                // only when FKFlag equals 3. initProprietor runs after these saves.
                mMainBiz.saveProprietor(proprietor.Proprietor);
                mMainBiz.saveProprietorId(proprietor.ProprietorId);
                if(proprietor.FKFlag==3){
                    mMainBiz.saveZoneId(proprietor.FKId);
                }
                mMainBiz.initProprietor();
                EventBus.getDefault().post(new InitProprietorSuccessEvent(true,proprietor));
            }
            @Override
            public void onError(String error) {
                // A failure posts a false event with a null proprietor, so subscribers must check
                // the flag before using the payload.
                EventBus.getDefault().post(new InitProprietorSuccessEvent(false,null));
            }
        });
    }

    private void loadCartCount(){
        mMainBiz.requestCartCount(new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer cartCount) {
                // The count is posted on the main thread. Errors are dropped, so a failed request
                // posts no ShoppingCartEvent.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ShoppingCartEvent(cartCount));
                    }
                });
            }
            @Override
            public void onError(String error) {
            }
        });
    }

    private void loadStoreOrderCount(){
        mMainBiz.requestStoreOrderCounts(new MyResponseListener<StoreMainCount>() {
            @Override
            public void onResponse(final StoreMainCount storeMainCount) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Inside one main-thread runnable, the counts are stored on MyApplication
                        // before they are posted. A subscriber that reads MyApplication during
                        // delivery therefore sees the new value.
                        MyApplication.getInstance().setStoreMainCount(storeMainCount);
                        EventBus.getDefault().post(storeMainCount);
                    }
                });
            }
            @Override
            public void onError(String error) {
            }
        });
    }

    private void loadSupplierOrderCount(){
        mMainBiz.requestSupplierOrderCounts(new MyResponseListener<SupplierMainCount>() {
            @Override
            public void onResponse(final SupplierMainCount supplierMainCount) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same order as the store path: store on MyApplication first,
                        // then post, both on the main thread. Errors post nothing.
                        MyApplication.getInstance().setSupplierMainCount(supplierMainCount);
                        EventBus.getDefault().post(supplierMainCount);
                    }
                });
            }
            @Override
            public void onError(String error) {
            }
        });
    }

    private void loadSupplierInitial(){
        mMainBiz.requestSupplierInitial(new MyResponseListener<SupplierInitial>() {
            @Override
            public void onResponse(final SupplierInitial supplierInitial) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new SupplierInitialSuccessEvent(true,supplierInitial));
                    }
                });
            }

            @Override
            public void onError(String error) {
                // Unlike the success event, this failure event is not scheduled on the main
                // thread. It is posted directly from whatever thread calls the listener.
                EventBus.getDefault().post(new SupplierInitialSuccessEvent(false,null));
            }
        });
    }
}
