/*
 * Wraps the coupon list and coupon gift endpoints. Each public method fills a string parameter map
 * and sends it through a BaseBiz request helper. It parses the JSON reply with mGson into a
 * SuccessResponse and forwards either Content or Message to the caller's MyResponseListener. One
 * shared instance is reached through getInstance, which records the application context in
 * mContext before the lazily built instance first reads it. Store and proprietor ids come from
 * BaseBiz getters at call time, so each request uses whatever they return then.
 */
package com.example.ecrbtb.mvp.coupon_list.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponGift;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class CouponListBiz extends BaseBiz {


  public CouponListBiz(Context context) {
    super(context);
  }

  /**
   * Keeps the application context, not the passed one, and a null context leaves mContext
   * unchanged. SingletonHolder is only initialised on its first access, so the context of the
   * first call is the one handed to the constructor. Later calls return the same instance.
   */
  public static CouponListBiz getInstance(Context context) {
    if (context != null) {
      mContext = context.getApplicationContext();
    }
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    private static CouponListBiz INSTANCE = new CouponListBiz(mContext);
  }

  /**
   * 获取优惠券列表
   */
  public void requestCouponListData(int pageIndex, final MyResponseListener<CouponResponse> listener) {
    // Asks for one page of 20 coupons; ReceiveFlag, FKWay and the version are fixed. isLogin is
    // sent as "1" when logged in and "2" otherwise. For pageIndex 3 the map holds PageIndex "3"
    // and PageSize "20".
    HashMap<String, String> params = new HashMap<>();
    params.put("v", "2.0");
    params.put("ReceiveId", getStoreId() + "");
    params.put("ReceiveFlag", "1");
    params.put("PageIndex", String.valueOf(pageIndex));
    params.put("PageSize", String.valueOf(20));
    params.put("FKWay", "2");
    params.put("isLogin", isLogin()? "1":"2");
    // onComplete does nothing, so callers hear only through getResponseData and onError.
    baseOkHttpRequestByCache(false, "vast.market.coupon.receive.list", params, new IDataResponse<String>() {
      @Override
      public void getResponseData(String result) {
        SuccessResponse<CouponResponse> response = mGson.fromJson(result, new TypeToken<SuccessResponse<CouponResponse>>() {
        }.getType());
        // A reply with Success false goes to onError with the server Message, so server refusals
        // and transport failures reach the caller on the same path.
        if (response.Success) {
          listener.onResponse(response.Content);
        } else {
          listener.onError(response.Message);
        }
      }

      @Override
      public void onComplete(String result) {
      }

      @Override
      public void onError(String error) {
        listener.onError(error);
      }
    });
  }

  /**
   * 获取优惠券礼包
   */
  public void requestCouponGift(final MyResponseListener<CouponGift> listener) {
    // Fetches the coupon gift for the current store, with FKFlag and FKId read from getProprietor
    // and getProprietorId at call time.
    HashMap<String, String> params = new HashMap<>();
    params.put("v", "3.0");
    params.put("UserId", String.valueOf(getStoreId()));
    params.put("FKFlag", String.valueOf(getProprietor()));
    params.put("FKId", String.valueOf(getProprietorId()));
    baseOkHttpRequest("vast.market.coupon.getcoupongift", params, new IDataResponse<String>() {
      @Override
      public void getResponseData(String result) {
        SuccessResponse<List<CouponGift>> response = mGson.fromJson(result, new TypeToken<SuccessResponse<List<CouponGift>>>() {
        }.getType());
        // A null Content counts as failure. An empty list is a success that delivers null, and a
        // non-empty list delivers only its first gift, so with two gifts the second is dropped.
        if (response.Success && response.Content != null) {
          listener.onResponse(!response.Content.isEmpty() ? response.Content.get(0) : null);
        } else {
          listener.onError(response.Message);
        }
      }

      @Override
      public void onComplete(String result) {
      }

      @Override
      public void onError(String error) {
        listener.onError(error);
      }
    });
  }

  /**
   * 领取优惠券礼包
   */
  public void requestReceiveCouponGift(int couponGift, final MyResponseListener<String> listener) {
    // Claims the gift with the given id for the current store. Type is fixed at "2" here, while
    // requestUpdateReceiveCount lets the caller choose it.
    HashMap<String, String> params = new HashMap<>();
    params.put("v", "3.0");
    params.put("Type", "2");
    params.put("CouponGift", String.valueOf(couponGift));
    params.put("UserId", String.valueOf(getStoreId()));
    params.put("FKFlag", String.valueOf(getProprietor()));
    params.put("FKId", String.valueOf(getProprietorId()));
    baseOkHttpRequest("vast.market.coupon.receivecoupongift", params, new IDataResponse<String>() {
      @Override
      public void getResponseData(String result) {
        SuccessResponse<String> response = mGson.fromJson(result, new TypeToken<SuccessResponse<String>>() {
        }.getType());
        if (response.Success) {
          listener.onResponse(response.Content);
        } else {
          listener.onError(response.Message);
        }
      }

      @Override
      public void onComplete(String result) {
      }

      @Override
      public void onError(String error) {
        listener.onError(error);
      }
    });
  }

  /**
   * 更新一次领取次数
   */
  public void requestUpdateReceiveCount(int type, int couponGift, final MyResponseListener<String> listener) {
    // Sends only the type, the gift id and a fixed Count of "1", with no store or proprietor ids,
    // so each call reports a single claim.
    HashMap<String, String> params = new HashMap<>();
    params.put("v", "3.0");
    params.put("Type", String.valueOf(type));
    params.put("CouponGift", String.valueOf(couponGift));
    params.put("Count", "1");
    baseOkHttpRequest("vast.market.coupon.updcount", params, new IDataResponse<String>() {
      @Override
      public void getResponseData(String result) {
        SuccessResponse<String> response = mGson.fromJson(result, new TypeToken<SuccessResponse<String>>() {
        }.getType());
        if (response.Success) {
          listener.onResponse(response.Content);
        } else {
          listener.onError(response.Message);
        }
      }

      @Override
      public void onComplete(String result) {
      }

      @Override
      public void onError(String error) {
        listener.onError(error);
      }
    });
  }

}
