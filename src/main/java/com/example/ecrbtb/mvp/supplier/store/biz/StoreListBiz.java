/*
 * Sends the supplier-side customer requests. Each public method fills a string parameter map and
 * hands it, with an API method name, to a request helper from BaseBiz. The JSON reply is parsed
 * with Gson into a SuccessResponse wrapper, and either the content or an error message goes to the
 * caller's MyResponseListener. Both list calls deliver ListDataResponse<Store>: one converts
 * StoreBean items and the other passes the server list through. The list and save calls add
 * FKFlag, FKId and Token, while the detail, category and level calls send only the version, and
 * one shared instance is created through a lazy holder class.
 */
package com.example.ecrbtb.mvp.supplier.store.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreBean;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreListResponse;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreListBiz extends BaseBiz {
    /**
     * Static so that the holder can read it during class initialization; getInstance writes it
     * before touching the holder.
     */
    private static Context mContext;

    private UserBiz mUserBiz;

    public StoreListBiz(Context context) {
        super(context);
        this.mUserBiz = UserBiz.getInstance(context);
    }
    //内部类实现单例模式
    private static class SingletonHolder {
        /**
         * The JVM initializes this holder on the first access to INSTANCE, inside getInstance. The
         * instance is therefore built once, with whatever mContext held at that moment, and later
         * contexts update mContext but not the instance.
         */
        private static StoreListBiz INSTANCE = new StoreListBiz(mContext);
    }

    public static StoreListBiz getInstance(Context context) {
        // Storing the application context means the shared instance keeps no reference to the
        // caller's activity. A null argument leaves the earlier value in place.
        if (context != null)
            mContext = context.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }

    /**
     * 经销商--供应商我的客户列表
     */
    public void requestCustomerListData(boolean isLoadCache, int type,String keyword, int pageIndex, final MyResponseListener<ListDataResponse<Store>> listener) {
        // Loads one page of customers from vast.supplier.customer.list using API version 3.0 and a
        // SQL-style condition string. The reply's StoreBean items are converted to Store before
        // the listener sees them.
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("fields", "ProductId,ProductName,SalesPrice,Sells,Stock,DefaultPic,Shelved,ShelveTime,FkId");
        params.put("FKFlag", "2");//用户
        params.put("FKId", getSupplierId() + "");//经销商或供应商ID
        params.put("Token", getToken());//TOKEN
        // 单引号转义，防止关键字破坏查询条件
        params.put("Condition", !TextUtils.isEmpty(keyword) ? " AND (c.Name LIKE '%" + keyword.replace("'", "''") + "%' or c.Tel like '%" + keyword.replace("'", "''") + "%')" : "" );//条件
        params.put("PageIndex", String.valueOf(pageIndex));// 页码
        // Paging uses a fixed size of 20 rows, so pageIndex counts pages of 20 under a descending
        // a.Id sort.
        params.put("PageSize", String.valueOf(20));//页大小
        params.put("SortField", "a.Id");//排序字段
        params.put("SortDirect", "DESC");//排序方式asc或desc
        baseOkHttpRequestByCache(isLoadCache, "vast.supplier.customer.list", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<ListDataResponse<StoreBean>> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<ListDataResponse<StoreBean>>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    // Content is declared as ListDataResponse<StoreBean>, so this call picks the
                    // converting overload of handelStoreListData.
                    listener.onResponse(handelStoreListData(mResponse.Content));
                } else {
                    // Falls back to a generic parse-error text when Gson returned null or the
                    // server sent no message.
                    listener.onError(mResponse == null || TextUtils.isEmpty(mResponse.Message) ? "数据解析出错" : mResponse.Message);
                }
            }

            @Override
            public void onError(String exception) {
                listener.onError(exception);
            }

            @Override
            public void onComplete(String message) {
            }
        });
    }

    /**
     * Copies each StoreBean into a new Store. A null input gives a ListDataResponse left exactly
     * as constructed. A non-null input with null data gives an empty list that still carries the
     * server count.
     */
    private ListDataResponse<Store> handelStoreListData(ListDataResponse<StoreBean> storeListBeans) {
        ListDataResponse<Store> listDatas = new ListDataResponse<>();
        if (storeListBeans != null) {
            listDatas.count = storeListBeans.count;
            listDatas.data = new ArrayList<>();
            if (storeListBeans.data != null) {
                for (StoreBean storeBean : storeListBeans.data){
                    Store store = new Store();
                    // Store.Id takes StoreId, not the bean's own Id, and LevelName below takes
                    // FKLevelName. Integral and the bean's LevelName are not carried over.
                    store.Id = storeBean.StoreId;
                    store.ShopName = storeBean.ShopName;
                    store.LevelName = storeBean.FKLevelName;
                    store.UserName = storeBean.UserName;
                    store.AddTime = storeBean.AddTime;
                    store.Province = storeBean.Province;
                    store.City = storeBean.City;
                    store.Area = storeBean.Area;
                    store.Address = storeBean.Address;
                    store.Tel = storeBean.Tel;
                    store.SN = storeBean.SN;
                    listDatas.data.add(store);
                }
            }
        }
        return listDatas;
    }

    /**
     * Used for the store list reply, whose items are already Store objects. TotalCount becomes
     * count, and the same Data list object is reused without copying.
     */
    private ListDataResponse<Store> handelStoreListData(StoreListResponse storeListResponse) {
        ListDataResponse<Store> listDatas = new ListDataResponse<>();
        if (storeListResponse != null) {
            listDatas.count = storeListResponse.TotalCount;
            listDatas.data = storeListResponse.Data;
        }
        return listDatas;
    }

    /**
     * 供应商我的业务客户列表
     */
    public void requestStoreListData(boolean isLoadCache, int type, String keyword, int pageIndex, final MyResponseListener<ListDataResponse<Store>> listener) {
        // Loads one page of the supplier's business customers from vast.supplier.store.list with
        // version 2.0 and an XML-style condition that always includes Passed 1.
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");//用户
        params.put("FKId", getSupplierId() + "");//供应商ID
        params.put("Token", getToken());//TOKEN
        StringBuilder condition = new StringBuilder();
        // type > 0 时只查状态为1的客户，否则查状态不为-1的所有客户
        condition.append(type > 0 ? "<Status>1</Status>" : "<Status Oper=\"!=\">-1</Status>" );
        // Example: type 1 with keyword abc gives
        // <Status>1</Status><Passed>1</Passed><Name>abc</Name>. Type 0 with an empty keyword gives
        // <Status Oper="!=">-1</Status><Passed>1</Passed><Name></Name>.
        condition.append("<Passed>1</Passed>" + "<Name>" + (TextUtils.isEmpty(keyword) ? "" : keyword) + "</Name>");
        params.put("Condition", condition.toString());
        params.put("PageIndex", String.valueOf(pageIndex));// 页码
        params.put("PageSize", String.valueOf(20));//页大小
        params.put("SortField", "a.Id");//排序字段
        params.put("SortDirect", "DESC");//排序方式asc或desc
        baseOkHttpRequestByCache(isLoadCache, "vast.supplier.store.list", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<StoreListResponse> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<StoreListResponse>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    // Content is a StoreListResponse here, so the pass-through overload of
                    // handelStoreListData is chosen.
                    listener.onResponse(handelStoreListData(mResponse.Content));
                } else {
                    listener.onError(mResponse.Message);
                }
            }

            @Override
            public void onError(String exception) {
                listener.onError(exception);
            }

            @Override
            public void onComplete(String message) {
            }
        });
    }

    /**
     * 获取客户详情
     */
    public void requestStoretInfoData(int id, final MyResponseListener<Store> listener) {
        // Fetches one customer's details by StoreId. Unlike the list calls, it sends no FKFlag,
        // FKId or Token, and the reply's Content is already a Store.
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("StoreId", String.valueOf(id));
        // This request helper is called without the isLoadCache flag that the list methods pass.
        baseOkHttpRequestByCache("vast.store.shop.info", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<Store> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<Store>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    listener.onResponse(mResponse.Content);
                } else {
                    listener.onError(mResponse.Message);
                }
            }

            @Override
            public void onError(String exception) {
                listener.onError(exception);
            }

            @Override
            public void onComplete(String message) {
            }
        });
    }
    /**
     * 获取客户分类
     */
    public void requestStoretTypeData(final MyResponseListener<List<StoreType>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        // Categories are always requested with the cache flag set to true, and the parsed list
        // goes to the listener unchanged.
        baseOkHttpRequestByCache(true, "vast.store.type.list", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<List<StoreType>> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<List<StoreType>>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    listener.onResponse(mResponse.Content);
                } else {
                    listener.onError(mResponse.Message);
                }
            }

            @Override
            public void onError(String exception) {
                listener.onError(exception);
            }

            @Override
            public void onComplete(String message) {
            }
        });
    }

    /**
     * 获取客户等级
     */
    public void requestStoretLevelData(final MyResponseListener<List<StoreLevel>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        // Follows the same flow as the category call, with the level list endpoint and StoreLevel
        // items.
        baseOkHttpRequestByCache(true, "vast.store.level.list", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<List<StoreLevel>> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<List<StoreLevel>>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    listener.onResponse(mResponse.Content);
                } else {
                    listener.onError(mResponse.Message);
                }
            }

            @Override
            public void onError(String exception) {
                listener.onError(exception);
            }

            @Override
            public void onComplete(String message) {
            }
        });
    }

    /**
     * 保存客户信息
     */
    public void commitSaveStoreData(int Id, String Name, String Mobile, String Password, int isInvoice, int status, int typeId, int levelId,
                                    Address mAddress, final MyResponseListener<String> listener) {
        // Adds a customer when Id is 0 or less and edits the given customer otherwise. It sends
        // the account, status, category, level and address fields to vast.supplier.shop.save.
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");//用户
        params.put("FKId", getSupplierId() + "");//供应商ID
        params.put("Token", getToken());//TOKEN
        // Id is sent only when positive, so 0 or a negative Id posts the form without an Id key.
        // The same test picks the add or save wording in the error text below.
        if (Id > 0) {
            params.put("Id", String.valueOf(Id));
        }
        // Every customer saved here is sent as passed, matching the Passed filter used by the
        // store list.
        params.put("Passed", String.valueOf(1));
        params.put("Name", TextUtils.isEmpty(Name) ? "" : Name);
        params.put("Mobile", TextUtils.isEmpty(Mobile) ? "" : Mobile);
        params.put("IsInvoice", String.valueOf(isInvoice));
        params.put("Status", String.valueOf(status));
        params.put("TypeId", String.valueOf(typeId));
        params.put("LevelId", String.valueOf(levelId));
        params.put("Password", String.valueOf(Password));
        // With no Address object, the four location keys are left out of the map entirely rather
        // than sent empty.
        if (mAddress != null) {
            params.put("Province", TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province);
            // Every 市 character is removed from the city, so 杭州市 is sent as 杭州.
            params.put("City", TextUtils.isEmpty(mAddress.City) ? "" : mAddress.City.replace("市",""));
            params.put("Area", TextUtils.isEmpty(mAddress.Area) ? "" : mAddress.Area);
            params.put("Address", TextUtils.isEmpty(mAddress.Address) ? "" : mAddress.Address);
        }
        // The save goes through the uncached request helper, unlike the read calls.
        baseOkHttpRequest("vast.supplier.shop.save", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<String> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    listener.onResponse(mResponse.Content);
                } else {
                    listener.onError(mResponse.Message);
                }
            }

            @Override
            public void onError(String exception) {
                // An empty transport error becomes 保存客户信息失败 when editing (Id > 0) or 添加客户信息失败 when
                // adding.
                listener.onError(StringUtils.isEmpty(exception) ? (Id > 0? "保存":"添加") + "客户信息失败" : exception);
            }

            @Override
            public void onComplete(String message) {
            }
        });
    }
}
