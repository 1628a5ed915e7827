/*
 * Signs store and supplier accounts in and out, registers them, runs password recovery and
 * changes, and edits their profiles against the server, while keeping the local session in the
 * database and preferences in step. Each request builds a string parameter map and sends it
 * through baseOkHttpRequest from BaseBiz. The reply is parsed with mGson into a SuccessResponse
 * wrapper and the result is reported to a MyResponseListener or an OnLoginListener. The login
 * paths chain a verify call and a token call. In the generic build they wipe the old session with
 * exitStoreLogin or exitSupplierLogin, then save the new one through storeLoginSuccess or
 * supplierLoginSuccess. The class is used as a lazily created singleton and shares the static
 * mContext, the Constants flags and the prefer, db and proprietor state of BaseBiz with the rest
 * of the app.
 */
package com.example.ecrbtb.mvp.login.biz;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.CacheData;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.LoginResponse;
import com.example.ecrbtb.mvp.login.bean.Manager;
import com.example.ecrbtb.mvp.login.bean.ManagerPhone;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreLoginResponse;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.SupplierManager;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.ChangePassResponse;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.utils.BitmapAndStringUtils;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.TagAliasOperatorHelper;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 根据商户登陆
 */
public class UserBiz extends BaseBiz {
    /**
     * Application context shared by every instance and read by the cookie, cache and push helpers.
     * getInstance overwrites it on each non-null call, so it holds the context from the latest
     * such call.
     */
    private static Context mContext;
    /**
     * Public, so instances can also be built directly; such instances still use the static
     * mContext in their helper calls, not the context passed here.
     */
    public UserBiz(Context context) {
        super(context);
    }

    /**
     * 获取UserBiz单例对象
     * @param context
     * @return
     */
    public static UserBiz getInstance(Context context){
        // Storing the application context rather than the caller's keeps the static field from
        // holding on to a short-lived context. A null argument leaves the previous value in place.
        if(context!=null){
            mContext=context.getApplicationContext();
        }
        // SingletonHolder is initialized on its first access, which happens after mContext is set
        // above, so the single instance is built with the context from the first call. A null
        // context on that very first call reaches the constructor as null.
        return UserBiz.SingletonHolder.INSTANCE;
    }

    /**
     * Runs a two-step login: a verify call checks the user name and password, then a token login
     * returns the role and manager records. A loginFlag of 2 selects the supplier endpoints and
     * any other value takes the store path. Every failure ends in loginFailed, carrying the server
     * message or a fixed fallback text, and success ends in loginSuccess.
     */
    public void requetLogin(int loginFlag, final String username, final String password, final OnLoginListener loginListener){
        if(loginFlag==2){//供应商登陆
            requstSupplierVerifyLogin(username, password, new MyResponseListener<SuccessResponse<String>>() {
                @Override
                public void onResponse(SuccessResponse<String> response) {
                    // The supplier verify call returns the passport token as the string Content,
                    // and that string feeds straight into the supplier token login.
                    requstSupplierTokenLogin(response.Content, new MyResponseListener<LoginResponse<Supplier, SupplierManager>>() {
                        @Override
                        public void onResponse(LoginResponse<Supplier, SupplierManager> response) {
                            // A response missing either the role or the manager counts as a failed
                            // login, because supplierLoginSuccess reads fields from both of them.
                            if(response!=null&&response.role!=null&&response.manager!=null){
                                // Order matters: the previous session is wiped before
                                // supplierLoginSuccess writes the new one, and clearing afterwards
                                // would delete the freshly saved supplier, token and preferences.
                                // The customized build keeps stored data and only resets the tab
                                // array and clears the cache.
                                if(!Constants.IS_CUSTOMIZED){//通用版清除数据
                                    exitSupplierLogin();
                                }else{
                                    MyApplication.getInstance().initUpdateTabArray();
                                    CacheDataCleanManager.clearAllCache(mContext);
                                }
                                supplierLoginSuccess(response);
                                // The listener receives the manager token, which is the same value
                                // supplierLoginSuccess has just committed under the token key.
                                loginListener.loginSuccess(response.manager.Token);
                            }else{
                                loginListener.loginFailed("登录失败");
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            // TextUtils.isEmpty treats both null and the empty string as empty, so
                            // either one is replaced by the generic failure text.
                            loginListener.loginFailed(TextUtils.isEmpty(msg)?"登录失败":msg);
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    loginListener.loginFailed(TextUtils.isEmpty(msg)?"登录失败":msg);
                }
            });
        }else{//商户登陆
            // The store verify call returns a list of User entries rather than a single account,
            // and the branches below depend on how many come back.
            requstStoreVerifyLogin(username, password, new MyResponseListener<List<User>>() {
                @Override
                public void onResponse(List<User> response) {
                    if(response!=null&&!response.isEmpty()){
                        // With two or more matches, no token login happens here and the whole list
                        // goes to loginSuccess. requetUserLogin then runs the token step for
                        // whichever single User it is given. With exactly one match, the token
                        // login starts right away with that entry's Token.
                        if(response.size()>1){
                            loginListener.loginSuccess(response);
                        }else{
                            requstStoreTokenLogin(response.get(0).Token, new MyResponseListener<LoginResponse<Store, StoreManager>>() {
                                @Override
                                public void onResponse(LoginResponse<Store, StoreManager> response) {
                                    if(response!=null&&response.role!=null&&response.manager!=null){
                                        // Same clear-then-save order as the supplier branch, using
                                        // exitStoreLogin and storeLoginSuccess.
                                        if(!Constants.IS_CUSTOMIZED){//通用版清除数据
                                            exitStoreLogin();
                                        }else{
                                            MyApplication.getInstance().initUpdateTabArray();
                                            CacheDataCleanManager.clearAllCache(mContext);
                                        }
                                        storeLoginSuccess(response);
                                        loginListener.loginSuccess(response.manager.Token);
                                    }else{
                                        loginListener.loginFailed("登录失败");
                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    loginListener.loginFailed(TextUtils.isEmpty(msg)?"登录失败":msg);
                                }
                            });
                        }
                    }else{
                        // A null or empty list is reported as a wrong user name or password, not
                        // as a generic failure.
                        loginListener.loginFailed("用户名或密码错误");
                    }
                }

                @Override
                public void onError(String msg) {
                    loginListener.loginFailed(TextUtils.isEmpty(msg)?"登录失败":msg);
                }
            });
        }

    }

    /**
     * 登陆商户
     * @param user 登陆的商户对象
     * @param loginListener
     */
    public void requetUserLogin(User user, final OnLoginListener loginListener){
        // Skips the verify step and goes straight to the token login with the chosen User's Token.
        // The rest mirrors the single-match store branch of requetLogin, including wiping the old
        // session before the new one is saved.
        requstStoreTokenLogin(user.Token, new MyResponseListener<LoginResponse<Store, StoreManager>>() {
            @Override
            public void onResponse(LoginResponse<Store, StoreManager> response) {
                if(response!=null&&response.role!=null&&response.manager!=null){
                    if(!Constants.IS_CUSTOMIZED){//通用版清除数据
                        exitStoreLogin();
                    }else{
                        MyApplication.getInstance().initUpdateTabArray();
                        CacheDataCleanManager.clearAllCache(mContext);
                    }
                    storeLoginSuccess(response);
                    loginListener.loginSuccess(response.manager.Token);
                }else{
                    loginListener.loginFailed("登录失败");
                }
            }

            @Override
            public void onError(String msg) {
                loginListener.loginFailed(TextUtils.isEmpty(msg)?"登录失败":msg);
            }
        });
    }

    /**
     * 代客户登陆
     * @param storeId
     * @param listener
     */
    public void storeLogin(int storeId, final MyResponseListener<Store> listener){
        // Lets a logged-in supplier act as one of its stores. requstStoreLogin sends the current
        // token and the store id, and the answer is kept as a store session alongside the
        // supplier's own. The token key is not written here, so the supplier token stays in place
        // while the store token goes under store_token.
        requstStoreLogin(storeId, new MyResponseListener<StoreLoginResponse>() {
            @Override
            public void onResponse(StoreLoginResponse response) {
                if(response!=null&&response.store!=null){
                    // In the generic build, removeStoreLogin first drops the preferences and
                    // tables of any previously selected store. The customized build only resets
                    // the tab array.
                    if(!Constants.IS_CUSTOMIZED){//通用版清除数据
                        removeStoreLogin();
                    }else{
                        MyApplication.getInstance().initUpdateTabArray();
                    }
                    saveStore(response.store);
                    // StoreLoginResponse carries the manager fields flat, so a StoreManager is
                    // assembled from them field by field and then saved like one from a normal
                    // store login.
                    StoreManager manager=new StoreManager();
                    manager.ManagerId=response.ManagerId;
                    manager.UserName=response.UserName;
                    manager.StoreId=response.StoreId;
                    manager.Initiator=response.Initiator;
                    manager.Token=response.Token;
                    manager.TokenKey=response.TokenKey;
                    saveStoreManager(manager);
                    // Four of these keys (store_token, store_id, store_name and level_id) are the
                    // ones removeStoreLogin removes. The key under Constants.STORE_TOKEN_KEY is
                    // only removed by the two exit methods.
                    prefer.edit().putString(Constants.STORE_TOKEN_KEY,response.TokenKey).commit();
                    prefer.edit().putString("store_token",response.Token).commit();
                    prefer.edit().putInt("store_id",response.store.Id).commit();
                    prefer.edit().putString("store_name",response.store.Name).commit();
                    prefer.edit().putInt("level_id",response.store.LevelId).commit();
                    CacheDataCleanManager.setWebViewCookie(mContext,Constants.BASE_URL);
                    // onResponse is reached only when the response and its store are both
                    // non-null, so the listener never receives a null Store. A success without a
                    // store is turned into an error below.
                    listener.onResponse(response.store);
                }else{
                    listener.onError("代客户登录失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }
        });
    }

    /**
     * 商户登录成功保存数据
     * @param response
     */
    public void storeLoginSuccess(LoginResponse<Store, StoreManager> response){
        // Persists a successful store login in a fixed order. The role and manager rows go to the
        // database first, then (in the generic build) the server address and proprietor record are
        // updated, and finally the session values are written to preferences and the push alias is
        // set. response.role and response.manager must be non-null; both callers in this class
        // check that before calling.
        Store store = response.role;
        saveStore(store);
        StoreManager storeManager = response.manager;
        saveStoreManager(storeManager);
        if(!Constants.IS_CUSTOMIZED){
            //初始化服务器地址
            String baseUrl = response.url;
            // Only a non-empty address that differs from Constants.BASE_URL is taken, so a repeat
            // login against the current address skips the rewrite and the re-init.
            if(!TextUtils.isEmpty(baseUrl)&&!TextUtils.equals(baseUrl, Constants.BASE_URL)){
                // Normalizes the address. A bare host name gains the http scheme in front and a
                // slash at the end, while a value that already starts with https and ends in a
                // slash passes through unchanged.
                if(!baseUrl.startsWith("http://")&&!baseUrl.startsWith("https://")){
                    baseUrl="http://"+baseUrl;
                }
                if(!baseUrl.endsWith("/")){
                    baseUrl+="/";
                }
                // The normalized value is committed before initBaseUrl runs, so anything
                // initBaseUrl reads from base_url is already the new value.
                prefer.edit().putString("base_url",baseUrl).commit();
                MyApplication.getInstance().initBaseUrl();
            }
            // proprietor is inherited from BaseBiz. When initProprietor yields null, a fresh
            // Proprietor is used instead, so updateProprietor always receives a non-null object
            // whose FK and proprietor fields come from the store.
            proprietor = initProprietor();
            if(proprietor==null){
                proprietor=new Proprietor();
            }
            proprietor.FKFlag=store.Proprietor;
            proprietor.FKId=store.ProprietorId;
            proprietor.Proprietor=store.Proprietor;
            proprietor.ProprietorId=store.ProprietorId;
            updateProprietor(proprietor);
            // initProprietor runs again after the update; its return value is not used here.
            initProprietor();
        }
        // These writes run in both builds, so the proprietor, zone and FK values always describe
        // the store that just logged in.
        saveProprietor(store.Proprietor);
        saveProprietorId(store.ProprietorId);
        saveZoneId(store.ZoneId);
        // The Store index of FkFlagEnum marks a store session. getFkFlag reads it back below for
        // the push alias, so this write has to come first.
        saveFkFlag(FkFlagEnum.Store.getIndex());
        saveFkId(store.Id);
        // initConstans runs only after the proprietor, zone and FK values have been saved, so it
        // sees the values of the new login.
        initConstans();
        // A login_flag of 1 marks a store session. supplierLoginSuccess writes 2, matching the
        // loginFlag value that requetLogin uses for suppliers.
        prefer.edit().putInt("login_flag",1).commit();
        prefer.edit().putInt("store_id",store.Id).commit();
        prefer.edit().putString("store_name",store.Name).commit();
        prefer.edit().putString(Constants.STORE_TOKEN_KEY,storeManager.TokenKey).commit();
        // The manager token is stored twice, under token and under store_token, so both the
        // general token and the store-specific one refer to this login.
        prefer.edit().putString("token",storeManager.Token).commit();
        prefer.edit().putString("store_token",storeManager.Token).commit();
        prefer.edit().putInt("manager_id",storeManager.ManagerId).commit();
        prefer.edit().putString("manager_name",storeManager.UserName).commit();
        prefer.edit().putInt("level_id",store.LevelId).commit();
        setJpushAlias(store.Proprietor,store.ProprietorId,getFkFlag(),store.Id);
        CacheDataCleanManager.setWebViewCookie(mContext,Constants.BASE_URL);
    }

    /**
     * 供应商登录成功保存数据
     * @param response
     */
    public void supplierLoginSuccess(LoginResponse<Supplier, SupplierManager> response){
        // Supplier counterpart of storeLoginSuccess, with the same order of steps. It differs in
        // the keys it writes: supplier_id and supplier_name instead of the store keys,
        // Constants.SUPPLIER_TOKEN_KEY, and no store_token or level_id.
        Supplier supplier = response.role;
        saveSupplier(supplier);
        SupplierManager supplierManager = response.manager;
        saveSupplierManager(supplierManager);
        if(!Constants.IS_CUSTOMIZED){
            //初始化服务器地址
            String baseUrl = response.url;
            // Same address rule as the store path: only a non-empty value that differs from
            // Constants.BASE_URL is normalized, saved and applied.
            if(!TextUtils.isEmpty(baseUrl)&&!TextUtils.equals(baseUrl, Constants.BASE_URL)){
                if(!baseUrl.startsWith("http://")&&!baseUrl.startsWith("https://")){
                    baseUrl="http://"+baseUrl;
                }
                if(!baseUrl.endsWith("/")){
                    baseUrl+="/";
                }
                prefer.edit().putString("base_url",baseUrl).commit();
                MyApplication.getInstance().initBaseUrl();
            }
            proprietor = initProprietor();
            if(proprietor==null){
                proprietor=new Proprietor();
            }
            // The proprietor record takes its FK and proprietor fields from the supplier.
            proprietor.FKFlag=supplier.Proprietor;
            proprietor.FKId=supplier.ProprietorId;
            proprietor.Proprietor=supplier.Proprietor;
            proprietor.ProprietorId=supplier.ProprietorId;
            updateProprietor(proprietor);
            initProprietor();
        }
        saveProprietor(supplier.Proprietor);
        saveProprietorId(supplier.ProprietorId);
        saveZoneId(supplier.ZoneId);
        // The Supplier index of FkFlagEnum is saved before getFkFlag is read for the alias below.
        saveFkFlag(FkFlagEnum.Supplier.getIndex());
        saveFkId(supplier.Id);
        initConstans();
        // A login_flag of 2 marks a supplier session.
        prefer.edit().putInt("login_flag",2).commit();
        prefer.edit().putString(Constants.SUPPLIER_TOKEN_KEY,supplierManager.TokenKey).commit();
        prefer.edit().putString("token",supplierManager.Token).commit();
        prefer.edit().putInt("supplier_id",supplier.Id).commit();
        prefer.edit().putString("supplier_name",supplier.Name).commit();
        prefer.edit().putInt("manager_id",supplierManager.ManagerId).commit();
        prefer.edit().putString("manager_name",supplierManager.UserName).commit();
        setJpushAlias(supplier.Proprietor,supplier.ProprietorId,getFkFlag(),supplier.Id);
        CacheDataCleanManager.setWebViewCookie(mContext,Constants.BASE_URL);
    }

    /**
     * 设置别名
     * @param propriteId
     * @param propriteorId
     * @param fkFlag
     * @param fkId
     */
    public void setJpushAlias(int propriteId,int propriteorId,int fkFlag,int fkId){
        TagAliasOperatorHelper tagAliasOperatorHelper=TagAliasOperatorHelper.getInstance();
        // Joins the ids with underscores in the order propriteId, propriteorId, fkId, fkFlag,
        // fkId. For example, 3, 10, flag 1 and id 25 give 3_10_25_1_25. The result goes to
        // TagAliasOperatorHelper with the application context.
        String alias=propriteId+"_"+propriteorId+"_"+fkId+"_"+fkFlag+"_"+fkId;
        tagAliasOperatorHelper.setJpushAlias(mContext,alias);
    }

    /**
     * 通过手机号或登陆名登陆商户
     * @param username
     * @param password
     * @param listener
     */
    public void requstStoreVerifyLogin(String username, final String password, final MyResponseListener<List<User>> listener){
        // Every request in this class follows one pattern. A HashMap of string parameters starts
        // with the API version, a method name is passed to baseOkHttpRequest, and an IDataResponse
        // parses the JSON reply. Only a reply with Success set counts as success.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("UserName", username);
        params.put("Password", password);
        baseOkHttpRequest("vast.account.store.verify.login", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
                // list of User objects instead of untyped maps.
                SuccessResponse<List<User>> response=mGson.fromJson(data, new TypeToken<SuccessResponse<List<User>>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response.Content);
                }else{
                    // A parsed reply with Success false forwards the server Message; only a null
                    // parse result falls back to the fixed text.
                    listener.onError(response!=null?response.Message.toString():"登录失败");
                }
            }

            @Override
            public void onError(String msg) {
                // Transport-level failures arrive through onError, and an empty message is
                // replaced with the same fallback text used for a failed parse.
                listener.onError(StringUtils.isEmpty(msg)?"登录失败":msg);
            }

            // onComplete is required by IDataResponse but does no work in this class; results are
            // delivered only from getResponseData or onError.
            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 通过手机号或登陆名登陆供应商
     * @param username
     * @param password
     * @param listener
     */
    public void requstSupplierVerifyLogin(String username, final String password, final MyResponseListener<SuccessResponse<String>> listener){
        // Unlike the store variant, the listener receives the whole SuccessResponse, because
        // requetLogin needs its Content string as the passport token for the next step.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("UserName", username);
        params.put("Password", password);
        baseOkHttpRequest("vast.account.supplier.verify.login", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response=mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response);
                }else{
                    listener.onError(response!=null?response.Message.toString():"登录失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"登录失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 商家自动登陆
     * @param token
     * @param listener
     */
    public void requstStoreTokenLogin(String token, final MyResponseListener<LoginResponse<Store, StoreManager>> listener){
        // PassportToken carries the token from the verify step in requetLogin, or a User's Token
        // in requetUserLogin. Content holds the Store role, the StoreManager and the server
        // address that storeLoginSuccess reads.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("PassportToken", token);
        baseOkHttpRequest("vast.account.store.token.login", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<LoginResponse<Store, StoreManager>> response=mGson.fromJson(data, new TypeToken<SuccessResponse<LoginResponse<Store, StoreManager>>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response.Content);
                }else{
                    // Message is passed on as it is, without toString, so a null Message reaches
                    // the listener as null.
                    listener.onError(response!=null?response.Message:"登录失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"登录失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 供应商自动登陆
     * @param token
     * @param listener
     */
    public void requstSupplierTokenLogin(String token, final MyResponseListener<LoginResponse<Supplier, SupplierManager>> listener){
        // Supplier counterpart of requstStoreTokenLogin; its Content holds the Supplier role, the
        // SupplierManager and the server address.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("PassportToken", token);
        baseOkHttpRequest("vast.account.supplier.token.login", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<LoginResponse<Supplier, SupplierManager>> response=mGson.fromJson(data, new TypeToken<SuccessResponse<LoginResponse<Supplier, SupplierManager>>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response.Content);
                }else{
                    listener.onError(response!=null?response.Message:"登录失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"登录失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 手机号获取所属管理员
     * @param type  1:商户;2:供应商
     * @param mobile
     */
    public void requestManagerMobilePhone(int type, String mobile, final MyResponseListener<ManagerPhone> listener){
        // A type of 2 selects the supplier endpoint and every other value the store one. The saved
        // zone id is sent as text, so zone 5 becomes "5".
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("Mobile",mobile);
        params.put("ZoneId",""+getZoneId());
        baseOkHttpRequest(type==2?"vast.account.supplier.mobile.getmanager":"vast.account.store.mobile.getmanager", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The body is parsed twice. The first pass reads a raw SuccessResponse only for
                // Success and Message, and only on success is the body parsed again with the
                // ManagerPhone type to get a typed Content.
                SuccessResponse response=mGson.fromJson(data, new TypeToken<SuccessResponse>(){}.getType());
                if(response!=null&&response.Success){
                    SuccessResponse<ManagerPhone> result=mGson.fromJson(data, new TypeToken<SuccessResponse<ManagerPhone>>(){}.getType());
                    listener.onResponse(result.Content);
                }else{
                    // Both failure paths fall back to the unregistered-number text, so the caller
                    // sees that text whenever no server message is available.
                    listener.onError(response!=null&&!StringUtils.isEmpty(response.Message)?response.Message:"该手机号码未注册");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"该手机号码未注册":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     *
     * @param registerFlag 2:供应商，1:商家
     * @param virtualDir
     * @param mobile
     * @param listener
     */
    public void requestCheckMobilePhone(int registerFlag,String virtualDir,String mobile, final MyResponseListener<String> listener){
        // A registerFlag of 2 checks the supplier endpoint and anything else the store one.
        // VirtualDir and the saved zone id are sent along with the number, and a successful
        // reply's Content goes to the listener unchanged.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("VirtualDir",virtualDir);
        params.put("Mobile",mobile);
        params.put("ZoneId",""+getZoneId());
        baseOkHttpRequest(registerFlag==2?"vast.account.supplier.mobile.isexists":"vast.account.store.mobile.isexists", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response=mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response.Content);
                }else{
                    listener.onError(response!=null&&!StringUtils.isEmpty(response.Message)?response.Message:"手机号码已注册");
                }
            }

            @Override
            public void onError(String msg) {
                // A transport error reports the already-registered text whatever msg holds.
                listener.onError(""+"手机号码已注册");
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 供应商代客户登陆
     * @param storeId
     * @param listener
     */
    public void requstStoreLogin(int storeId, final MyResponseListener<StoreLoginResponse> listener){
        // Sends the current session token together with the target store id as text; the
        // StoreLoginResponse in Content is consumed by storeLogin.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("Token",getToken());
        params.put("StoreId",String.valueOf(storeId));
        baseOkHttpRequest("vast.supplier.supplier.loginstore", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<StoreLoginResponse> response=mGson.fromJson(data, new TypeToken<SuccessResponse<StoreLoginResponse>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response.Content);
                }else{
                    listener.onError(response!=null?response.Message.toString():"代商家登录失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"代商家登录失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 注册发送验证码
     * @param type
     * @param phone
     * @param listener
     */
    public void requestValidateCode(int type,String phone, final MyResponseListener<String> listener){
        // A type of 2 asks the supplier endpoint for a registration code and anything else asks
        // the store endpoint; only the phone number is sent.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("Mobile", phone);
        baseOkHttpRequest(type==2?"vast.account.supplier.validatecode.get":"vast.account.store.validatecode.get", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response=mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response.Content);
                }else{
                    listener.onError(response!=null&&!TextUtils.isEmpty(response.Message)?response.Message:"验证码发送失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"验证码发送失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 商家注册
     * @param virtualDir
     * @param companyName
     * @param phone
     * @param verifyCode
     * @param password
     * @param lng
     * @param lat
     * @param area
     * @param city
     * @param province
     * @param listener
     */
    public void requstStoreRegister(String virtualDir, String companyName, String phone, String verifyCode, String password, double lng, double lat, String area, String city, String province, final MyResponseListener<String> listener){
        // AreaId is always 1 and citycode is always empty. The coordinates are turned into text by
        // concatenation, so 116.5 is sent as 116.5, and unlike commitStoreSetting, zero
        // coordinates are still sent.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("VirtualDir",virtualDir);
        params.put("Name",companyName);
        params.put("Mobile",phone);
        params.put("validateCode",verifyCode);
        params.put("Password",password);
        params.put("ZoneId",""+getZoneId());
        params.put("AreaId","1");
        params.put("citycode","");
        params.put("lng",""+lng);
        params.put("lat",""+lat);
        params.put("AreaName",area);
        params.put("AreaCity",city);
        params.put("AreaProvince",province);
        baseOkHttpRequest("vast.account.store.register", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response=mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response.Content);
                }else{
                    listener.onError(response!=null?response.Message.toString():"注册失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"注册失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 供应商注册
     * @param businessName
     * @param phone
     * @param verifyCode
     * @param password
     * @param listener
     */
    public void requstSupplierRegister(String businessName, String phone, String verifyCode, String password, final MyResponseListener<String> listener){
        // Supplier registration sends fewer fields than the store one: name, phone, code, password
        // and the saved zone id, with no VirtualDir, area or coordinates.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("Name",businessName);
        params.put("Mobile",phone);
        params.put("validateCode",verifyCode);
        params.put("Password",password);
        params.put("ZoneId",""+getZoneId());
        baseOkHttpRequest("vast.account.supplier.register", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response=mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response.Content);
                }else{
                    listener.onError(response!=null?response.Message.toString():"注册失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"注册失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 发送验证码
     * @param type
     * @param phone
     * @param forgetToken
     * @param listener
     */
    public void sendValidateCode(int type, String phone, String forgetToken, final MyResponseListener<String> listener){
        // First of the three password-recovery calls. sendValidateCode, verfiyValidateCode and
        // requstResetPassword all send the same ForgetToken with a ForgetType of 0, and each uses
        // the supplier endpoint for type 2 and the store endpoint otherwise.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("Mobile",phone);
        params.put("ForgetToken",forgetToken);
        params.put("ForgetType","0");
        baseOkHttpRequest(type==2?"vast.account.supplier.password.sendverify":"vast.account.store.password.sendverify", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response=mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response.Content);
                }else{
                    listener.onError(response!=null&&!TextUtils.isEmpty(response.Message)?response.Message:"验证码发送失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"验证码发送失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 验证验证码
     * @param type
     * @param verfiyCode
     * @param forgetToken
     * @param listener
     */
    public void verfiyValidateCode(int type,String verfiyCode, String forgetToken, final MyResponseListener<String> listener){
        // Checks the code the user typed against the recovery token; the Content of a successful
        // check goes to the listener unchanged.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("verfiyCode",verfiyCode);
        params.put("ForgetToken",forgetToken);
        params.put("ForgetType","0");
        baseOkHttpRequest(type==2?"vast.account.supplier.password.verify":"vast.account.store.password.verify", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response=mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response.Content);
                }else{
                    listener.onError(response!=null?response.Message.toString():"验证失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"验证失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 重置密码
     * @param type
     * @param password
     * @param forgetToken
     * @param listener
     */
    public void requstResetPassword(int type,String password, String forgetToken, final MyResponseListener<String> listener){
        // Last recovery step: sends the new password with the same ForgetToken. The key here is
        // lower-case password, unlike the Password key used by the login and register calls.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("password",password);
        params.put("ForgetToken",forgetToken);
        params.put("ForgetType","0");
        baseOkHttpRequest(type==2?"vast.account.supplier.password.forget":"vast.account.store.password.forget", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response=mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response.Content);
                }else{
                    listener.onError(response!=null?response.Message.toString():"重置密码失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"重置密码失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 修改商户密码
     * @param oldPassword
     * @param newPassword
     * @param listener
     */
    public void commitStoreChangePass(String oldPassword, String newPassword, final MyResponseListener<String> listener){
        // Authenticates with the current session token from getToken, and on success the server
        // may return a replacement token in Content.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("Token",getToken());
        params.put("oldpassword",oldPassword);
        params.put("password",newPassword);
        baseOkHttpRequest("vast.account.store.password.modify", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if(response!=null&&response.Success){
                    // A non-empty Content replaces the stored token and removes the cookie key. An
                    // empty Content leaves both the old token and the cookie as they were.
                    if(!TextUtils.isEmpty(response.Content)){
                        prefer.edit().putString("token",response.Content).commit();
                        prefer.edit().remove("cookie").commit();
                    }
                    // The success text is the server Message, or a fixed success text when Message
                    // is empty.
                    listener.onResponse(!TextUtils.isEmpty(response.Message)?response.Message:"密码修改成功");
                }else{
                    listener.onError(response!=null?response.Message.toString():"修改密码失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"修改密码失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 修改供应商密码
     * @param oldPassword
     * @param newPassword
     * @param listener
     */
    public void commitSupplierChangePass(String oldPassword, String newPassword, final MyResponseListener<String> listener){
        // Supplier variant: the same token replacement on success, sent to the supplier password
        // endpoint.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("Token",getToken());
        params.put("oldpassword",oldPassword);
        params.put("password",newPassword);
        baseOkHttpRequest("vast.account.supplier.password.modify", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if(response!=null&&response.Success){
                    if(!TextUtils.isEmpty(response.Content)){
                        prefer.edit().putString("token",response.Content).commit();
                        prefer.edit().remove("cookie").commit();
                    }
                    listener.onResponse(!TextUtils.isEmpty(response.Message)?response.Message:"密码修改成功");
                }else{
                    listener.onError(response!=null?response.Message.toString():"修改密码失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"修改密码失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 修改支付密码
     * @param loginPassword
     * @param oldPayPass
     * @param newPayPass
     * @param listener
     */
    public void commitChangePayPass(String loginPassword, String oldPayPass, String newPayPass, final MyResponseListener<String> listener){
        // Sends the login password along with the old and new payment passwords, always to the
        // store paypwd endpoint.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("Token",getToken());
        params.put("loginPassword",loginPassword);
        params.put("oldPassword",oldPayPass);
        params.put("Password",newPayPass);
        baseOkHttpRequest("vast.account.store.paypwd.modify", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if(response!=null&&response.Success){
                    // Here the success text comes from Content rather than Message, with a fixed
                    // fallback when Content is empty.
                    listener.onResponse(!TextUtils.isEmpty(response.Content)?response.Content:"支付密码修改成功");
                }else{
                    listener.onError(response!=null?response.Message.toString():"支付密码修改失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(StringUtils.isEmpty(msg)?"支付密码修改失败":msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 提交商户设置
     * @param icon
     * @param admin
     * @param tel
     * @param location
     * @param address
     * @param listener
     */
    public void commitStoreSetting(String icon, String admin, String tel, AMapLocation location, String address, final MyResponseListener<String> listener){
        // Id and FKId are both the saved store id, and FKFlag is fixed at 1. Logo, Name and Tel
        // are added only when non-empty, so empty fields are left out of the request.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("Id", getStoreId()+"");
        params.put("FKId", getStoreId()+"");
        params.put("FKFlag", "1");
        if(!TextUtils.isEmpty(icon)){
            params.put("Logo", icon);
        }
        if(!TextUtils.isEmpty(admin)){
            params.put("Name", admin);
        }
        if(!TextUtils.isEmpty(tel)){
            params.put("Tel", tel);
        }
        // Coordinates are sent only when positive. A latitude of 0.0 is omitted, and so is any
        // negative value.
        if(location!=null&&location.getLatitude()>0){
            params.put("Latitude", String.valueOf(location.getLatitude()));
        }
        if(location!=null&&location.getLongitude()>0){
            params.put("Longitude", String.valueOf(location.getLongitude()));
        }
        // Address is always added, even when it is null or empty.
        params.put("Address", address);

        baseOkHttpRequest("vast.store.shop.edit", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The reply is parsed as ChangePassResponse and only its Result is read. A Result
                // of 0 or more counts as saved (1 succeeds, -1 fails), and a missing Content fails
                // too.
                SuccessResponse<ChangePassResponse> response = mGson.fromJson(data, new TypeToken<SuccessResponse<ChangePassResponse>>(){}.getType());
                if(response!=null&&response.Success){
                    if(response.Content!=null&&response.Content.Result>=0){
                        listener.onResponse("保存成功");
                    }else{
                        listener.onError("保存失败");
                    }
                }else{
                    listener.onError(response!=null?response.Message.toString():"保存失败");
                }
            }

            @Override
            public void onError(String msg){
                // Transport errors pass msg through unchanged, with no fallback text.
                listener.onError(msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 提交供应商设置
     * @param icon
     * @param address
     * @param intro
     * @param listener
     */
    public void commitSupplierSetting(String icon, String address, String intro, final MyResponseListener<String> listener){
        // Supplier settings use the saved supplier id and an FKFlag of 2. Unlike the store
        // version, Address is added only when non-empty.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","3.0");
        params.put("Id", getSupplierId()+"");
        params.put("FKId", getSupplierId()+"");
        params.put("FKFlag", "2");
        if(!TextUtils.isEmpty(icon)){
            params.put("Logo", icon);
        }
        if(!TextUtils.isEmpty(address)){
            params.put("Address", address);
        }
        if(!TextUtils.isEmpty(intro)){
            params.put("Intro", intro);
        }
        baseOkHttpRequest("vast.supplier.supplier.edit", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<ChangePassResponse> response = mGson.fromJson(data, new TypeToken<SuccessResponse<ChangePassResponse>>(){}.getType());
                if(response!=null&&response.Success){
                    if(response.Content!=null&&response.Content.Result>=0){
                        listener.onResponse("保存成功");
                    }else{
                        listener.onError("保存失败");
                    }
                }else{
                    listener.onError(response!=null?response.Message.toString():"保存失败");
                }
            }

            @Override
            public void onError(String msg){
                listener.onError(msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 上传图片
     * @param filePath
     * @param listener
     */
    public void requestUploadImages(List<String> filePath, final MyResponseListener<String> listener){
        // Uses API version 2.0, unlike the other calls. FKId follows the static
        // Constants.IS_SUPPLIER_LOGIN flag, which the exit methods reset to false, and FKFlag
        // comes from the saved value.
        HashMap<String, String> params=new HashMap<>();
        params.put("v","2.0");
        params.put("FKFlag",String.valueOf(getFkFlag()));
        params.put("FKId",String.valueOf(Constants.IS_SUPPLIER_LOGIN?getSupplierId():getStoreId()));
        params.put("Token",getToken());
        StringBuffer sb=new StringBuffer();
        // Each file that encodes to a non-empty string becomes one Image element holding a data
        // URI, and the others are skipped. Two files give two consecutive Image elements in a
        // single string.
        if(filePath!=null&&!filePath.isEmpty()){
            for(String str : filePath){
                String base64Str=BitmapAndStringUtils.imgToBase64(str);
                if(!StringUtils.isEmpty(base64Str)){
                    sb.append("<Image>");
                    // The character class strips whitespace, tabs, line breaks and asterisks from
                    // the encoded text before the jpg data URI prefix is added; the same jpg type
                    // is used for every file.
                    base64Str="data:image/jpg;base64,"+base64Str.replaceAll("[\\s*\t\n\r]", "");
                    sb.append(base64Str);
                    sb.append("</Image>");
                }
            }
        }
        // When the list is null or empty, or no file could be encoded, the Images parameter is
        // left out and the request is still sent.
        if(sb.length()>0){
            params.put("Images",sb.toString());
        }
        baseOkHttpRequest("vast.material.upload.images", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if(response!=null&&response.Success){
                    listener.onResponse(response.Content);
                }else{
                    // On success, Content is passed on exactly as the server returned it.
                    listener.onError(response!=null?response.Message:"上传失败");
                }
            }

            @Override
            public void onError(String msg){
                listener.onError(msg);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 保存商户
     * @param store
     */
    public void saveStore(Store store){
        // Replace semantics: a row found by getStoreById is deleted before the given object is
        // saved. A DbException is only printed, and the caller is not told.
        if(store!=null){
            try {
                Store item= getStoreById(store.Id);
                if(item!=null){
                    db.delete(item);
                }
                db.save(store);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新商户
     * @param store
     */
    public void updateStore(Store store){
        // Copies only the seven listed profile fields onto the stored row and updates just those
        // columns. A store with no stored row is ignored rather than inserted.
        if(store!=null){
            try {
                Store item=getStoreById(store.Id);
                if(item!=null){
                    item.Logo=store.Logo;
                    item.Name=store.Name;
                    item.Tel=store.Tel;
                    item.Province=store.Province;
                    item.City=store.City;
                    item.Area=store.Area;
                    item.Address=store.Address;
                    db.update(item, "Logo", "Name", "Tel", "Province", "City", "Area", "Address");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存商户管理员
     * @param storeManager
     */
    public void saveStoreManager(StoreManager storeManager){
        // Same delete-then-save pattern, with the existing row looked up by ManagerId.
        if(storeManager!=null){
            try {
                StoreManager item= getStoreManagerById(storeManager.ManagerId);
                if(item!=null){
                    db.delete(item);
                }
                db.save(storeManager);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存供应商
     * @param supplier
     */
    public void saveSupplier(Supplier supplier){
        // Same delete-then-save pattern for suppliers, with the existing row found through
        // getSupplierById.
        if(supplier!=null){
            try {
                Supplier item= getSupplierById(supplier.Id);
                if(item!=null){
                    db.delete(item);
                }
                db.save(supplier);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新供应商
     * @param supplier
     */
    public void updateSupplier(Supplier supplier){
        // Only Logo, Address and Intro are copied and updated; when no row is found, nothing
        // changes.
        if(supplier!=null){
            try {
                Supplier item=getSupplierById(supplier.Id);
                if(item!=null){
                    item.Logo=supplier.Logo;
                    item.Address=supplier.Address;
                    item.Intro=supplier.Intro;
                    db.update(item, "Logo", "Address", "Intro");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存供应商管理员
     * @param supplierManager
     */
    public void saveSupplierManager(SupplierManager supplierManager){
        // Same delete-then-save pattern for supplier managers, keyed by ManagerId.
        if(supplierManager!=null){
            try {
                SupplierManager item= getSupplierManagerById(supplierManager.ManagerId);
                if(item!=null){
                    db.delete(item);
                }
                db.save(supplierManager);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过管理员id查询商户管理员
     * @param ManagerId
     * @return
     */
    public StoreManager getStoreManagerById(int ManagerId){
        try {
            // findFirst returns null when no row matches, and a failed query also returns null, so
            // callers cannot tell the two cases apart.
            return db.selector(StoreManager.class).where("ManagerId","=",ManagerId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * id 通过id查询商户
     * @param id
     * @return
     */
    public Store getStoreById(int id){
        try {
            // Matches the StoreId column against the given id and returns the first row, or null
            // when none matches or the query fails.
            return db.selector(Store.class).where("StoreId","=",id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过管理员id查询供应商管理员
     * @param ManagerId
     * @return
     */
    public SupplierManager getSupplierManagerById(int ManagerId){
        try {
            return db.selector(SupplierManager.class).where("ManagerId","=",ManagerId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * id 通过id查询供应商
     * @param id
     * @return
     */
    public Supplier getSupplierById(int id){
        try {
            // Matches the SupplierId column against the given id, with the same null result on no
            // match or failure.
            return db.selector(Supplier.class).where("SupplierId","=",id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 更新商户名称
     * @param name
     */
    public void updateStoreName(String name){
        // Works on the row of the currently saved store id rather than taking an id. saveOrUpdate
        // writes the new name back, and nothing happens when no such row exists.
        int id = getStoreId();
        try {
            Store findStore=db.selector(Store.class).where("StoreId", "=", id).findFirst();
            if(findStore!=null){
                findStore.Name=name;
                db.saveOrUpdate(findStore);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新商户地址
     * @param address
     */
    public void updateAddress(String address){
        // Same lookup as updateStoreName, changing only the Address field.
        int id = getStoreId();
        try {
            Store findStore=db.selector(Store.class).where("StoreId", "=", id).findFirst();
            if(findStore!=null){
                findStore.Address=address;
                db.saveOrUpdate(findStore);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 代客户退出清除数据
     */
    public void removeStoreLogin(){
        // Ends only the store side of a session. It removes the store keys and the cart count,
        // clears the session cookie, resets the tab array and drops the store-related tables. The
        // token, manager and supplier keys stay in place, which lets storeLogin call it to switch
        // stores without signing the supplier out.
        prefer.edit().remove("store_token").commit();
        prefer.edit().remove("level_id").commit();
        prefer.edit().remove("store_id").commit();
        prefer.edit().remove("store_name").commit();
        prefer.edit().remove("cart_num").commit();
        CacheDataCleanManager.clearSessionCookie(mContext);
        MyApplication.getInstance().initUpdateTabArray();
        try {
            // Each drop is guarded by tableIsExist, so a table that was never created is skipped.
            // A DbException part-way through skips the remaining drops and initDealer.
            if(tableIsExist(Store.class.getSimpleName())){
                db.dropTable(Store.class);
            }
            if(tableIsExist(Dealer.class.getSimpleName())){
                db.dropTable(Dealer.class);
            }
            if(tableIsExist(Seller.class.getSimpleName())){
                db.dropTable(Seller.class);
            }
            if(tableIsExist(Product.class.getSimpleName())){
                db.dropTable(Product.class);
            }
            if(tableIsExist(Goods.class.getSimpleName())){
                db.dropTable(Goods.class);
            }
            if(tableIsExist(PriceRules.class.getSimpleName())){
                db.dropTable(PriceRules.class);
            }
            if(tableIsExist(CommonInvoice.class.getSimpleName())){
                db.dropTable(CommonInvoice.class);
            }
            if(tableIsExist(IncrementInvoice.class.getSimpleName())){
                db.dropTable(IncrementInvoice.class);
            }
            // initDealer runs only after the Dealer table has been dropped.
            initDealer();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除核心配置
     */
    public void removeCoreConfig(){
        // Removes the proprietor and zone keys and drops the configuration tables. The matching
        // init methods then run in the same order, only after the old tables are gone.
        try {
            prefer.edit().remove("proprietor").commit();
            prefer.edit().remove("proprietor_id").commit();
            prefer.edit().remove("zone_id").commit();
            if(tableIsExist(CoreConfig.class.getSimpleName())){
                db.dropTable(CoreConfig.class);
            }
            if(tableIsExist(ProductConfig.class.getSimpleName())){
                db.dropTable(ProductConfig.class);
            }
            if(tableIsExist(IntegralRule.class.getSimpleName())){
                db.dropTable(IntegralRule.class);
            }
            if(tableIsExist(CommentConfig.class.getSimpleName())){
                db.dropTable(CommentConfig.class);
            }
            if(tableIsExist(WebSite.class.getSimpleName())){
                db.dropTable(WebSite.class);
            }
            if(tableIsExist(Proprietor.class.getSimpleName())){
                db.dropTable(Proprietor.class);
            }
            initCoreConfig();
            initProductConfig();
            initIntegralRule();
            initCommentConfig();
            initWebSite();
            initProprietor();
        } catch(DbException e){
            e.printStackTrace();
        }
    }

    /**
     * 商户退出登录清除数据
     */
    public void exitStoreLogin(){
        // Full sign-out for a store: session keys are removed, removeStoreLogin clears the store
        // side, caches are cleared, push is stopped and the shared tables are dropped. In the
        // generic build, and in multi-zone builds, the server address keys are also removed and
        // the base address, Retrofit client and core configuration are reset.
        try {
            prefer.edit().remove("fk_flag").commit();
            prefer.edit().remove("fk_id").commit();
            prefer.edit().remove("token").commit();
            prefer.edit().remove("store_token").commit();
            prefer.edit().remove(Constants.SUPPLIER_TOKEN_KEY).commit();
            prefer.edit().remove(Constants.STORE_TOKEN_KEY).commit();
            prefer.edit().remove("manager_id").commit();
            prefer.edit().remove("manager_name").commit();
            prefer.edit().remove("message_count").commit();
            removeStoreLogin();
            CacheDataCleanManager.clearAllCache(mContext);
            // Push is stopped only when it is running, and saveJpushIsStop(true) records that this
            // code stopped it.
            if(!JPushInterface.isPushStopped(mContext.getApplicationContext())){
                JPushInterface.stopPush(mContext.getApplicationContext());
                saveJpushIsStop(true);
            }
            // Resets the static flag that requestUploadImages reads to choose its FKId.
            Constants.IS_SUPPLIER_LOGIN=false;
            prefer.edit().remove("cookie").commit();
            if(tableIsExist(CacheData.class.getSimpleName())){
                db.dropTable(CacheData.class);
            }
            if(tableIsExist(Category.class.getSimpleName())){
                db.dropTable(Category.class);
            }
            if(tableIsExist(Brand.class.getSimpleName())){
                db.dropTable(Brand.class);
            }
            if(tableIsExist(Manager.class.getSimpleName())){
                db.dropTable(Manager.class);
            }
            if(tableIsExist(FootBar.class.getSimpleName())){
                db.dropTable(FootBar.class);
            }
            // Runs after the api_url, base_url and image_url keys have been removed, so
            // initBaseUrl and RetrofitClient.resetInstance run with those keys absent. A
            // customized build that is not multi-zone keeps its server address and core
            // configuration.
            if(!Constants.IS_CUSTOMIZED||Constants.IS_MULTIZONER){
                prefer.edit().remove("api_url").commit();
                prefer.edit().remove("base_url").commit();
                prefer.edit().remove("image_url").commit();
                MyApplication.getInstance().initBaseUrl();
                RetrofitClient.resetInstance(mContext);
                removeCoreConfig();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 供应商退出登录清除数据
     */
    public void exitSupplierLogin(){
        // Supplier sign-out. Instead of calling removeStoreLogin, it removes the supplier keys,
        // resets the tab array and clears the session cookie itself. It drops the Supplier table
        // but not the Store, Dealer, Manager or invoice tables.
        try {
            prefer.edit().remove("fk_flag").commit();
            prefer.edit().remove("fk_id").commit();
            prefer.edit().remove("token").commit();
            prefer.edit().remove("store_token").commit();
            prefer.edit().remove(Constants.SUPPLIER_TOKEN_KEY).commit();
            prefer.edit().remove(Constants.STORE_TOKEN_KEY).commit();
            prefer.edit().remove("supplier_id").commit();
            prefer.edit().remove("supplier_name").commit();
            prefer.edit().remove("manager_id").commit();
            prefer.edit().remove("manager_name").commit();
            prefer.edit().remove("message_count").commit();
            MyApplication.getInstance().initUpdateTabArray();
            CacheDataCleanManager.clearSessionCookie(mContext);
            CacheDataCleanManager.clearAllCache(mContext);
            // Same push handling as exitStoreLogin: stop only when running, then record the stop.
            if(!JPushInterface.isPushStopped(mContext.getApplicationContext())){
                JPushInterface.stopPush(mContext.getApplicationContext());
                saveJpushIsStop(true);
            }
            Constants.IS_SUPPLIER_LOGIN=false;
            prefer.edit().remove("cookie").commit();
            if(tableIsExist(CacheData.class.getSimpleName())){
                db.dropTable(CacheData.class);
            }
            if(tableIsExist(Supplier.class.getSimpleName())){
                db.dropTable(Supplier.class);
            }
            if(tableIsExist(Seller.class.getSimpleName())){
                db.dropTable(Seller.class);
            }
            if(tableIsExist(Product.class.getSimpleName())){
                db.dropTable(Product.class);
            }
            if(tableIsExist(Goods.class.getSimpleName())){
                db.dropTable(Goods.class);
            }
            if(tableIsExist(PriceRules.class.getSimpleName())){
                db.dropTable(PriceRules.class);
            }
            if(tableIsExist(Category.class.getSimpleName())){
                db.dropTable(Category.class);
            }
            if(tableIsExist(Brand.class.getSimpleName())){
                db.dropTable(Brand.class);
            }
            if(tableIsExist(FootBar.class.getSimpleName())){
                db.dropTable(FootBar.class);
            }
            // Same address and core-configuration reset as in exitStoreLogin, under the same build
            // condition.
            if(!Constants.IS_CUSTOMIZED||Constants.IS_MULTIZONER){
                prefer.edit().remove("api_url").commit();
                prefer.edit().remove("base_url").commit();
                prefer.edit().remove("image_url").commit();
                MyApplication.getInstance().initBaseUrl();
                RetrofitClient.resetInstance(mContext);
                removeCoreConfig();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单例静态内部类
     */
    private static class SingletonHolder{
        /**
         * Created once, the first time getInstance reads SingletonHolder; JVM class initialization
         * guarantees this runs only once, even when several threads call getInstance at the same
         * time.
         */
        private static UserBiz INSTANCE = new UserBiz(mContext);
    }

}
