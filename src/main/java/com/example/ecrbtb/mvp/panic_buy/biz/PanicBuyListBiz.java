/*
 * Fetches one page of panic-buy products. requestPanicBuyData builds the query parameters and
 * sends them through the base class's cached request under the method name
 * vast.market.panicbuy.list. It parses the JSON reply with Gson and hands either the Content or
 * the error Message to the caller's listener. One shared instance is created lazily through
 * SingletonHolder.
 */
package com.example.ecrbtb.mvp.panic_buy.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class PanicBuyListBiz extends BaseBiz {

    /**
     * SingletonHolder reads this only when the instance is first built, so only the context from
     * the first getInstance call reaches the constructor; later calls just overwrite the static
     * field.
     */
    private static Context mContext;

    public PanicBuyListBiz(Context context) {
        super(context);
    }

    public static PanicBuyListBiz getInstance(Context mContext) {
        if (mContext != null) {
            PanicBuyListBiz.mContext = mContext.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static PanicBuyListBiz INSTANCE = new PanicBuyListBiz(mContext);
    }

    public void requestPanicBuyData(boolean isCache, int dataType,
                                    int pageIndex, String keyword, String orderField,
                                    String sort, final MyResponseListener<ListDataResponse<PanicBuyProduct>> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("DataType", String.valueOf(dataType));
        map.put("FKId", String.valueOf(0));
        map.put("FKFlag", "2");
        map.put("UserId", String.valueOf(getStoreId()));
        map.put("PageIndex", String.valueOf(pageIndex));
        // Page size is fixed at 20 rows per request.
        map.put("PageSize", String.valueOf(20));
        map.put("Keyword", keyword);
        // Wraps the upper-cased sort direction in a tag named after the field; for example,
        // orderField Price and sort desc give <Price>DESC</Price>.
        map.put("OrderBy", "<" + orderField + ">" + sort.toUpperCase() + "</" + orderField + ">");
        baseOkHttpRequestByCache(isCache, "vast.market.panicbuy.list", map, new IDataResponse<String>() {

            @Override
            public void getResponseData(String s) {
                SuccessResponse<ListDataResponse<PanicBuyProduct>> response =
                        mGson.fromJson(s, new TypeToken<SuccessResponse<ListDataResponse<PanicBuyProduct>>>() {
                        }.getType());
                // A null parse result and a false Success both go to onError, passing Message when
                // there is a response and null otherwise.
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : null);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String packMsg) {

            }
        });
    }


}
