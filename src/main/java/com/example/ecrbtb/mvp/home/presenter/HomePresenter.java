package com.example.ecrbtb.mvp.home.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.biz.MainBiz;

import java.util.List;
import java.util.Map;

/**
 * 首页 p层: the cached footbar of the main screen; the token and request headers of the web home
 * page, and the goods its JS opens.
 */
public class HomePresenter implements BasePresenter {

    private MainBiz mMainBiz;

    public HomePresenter(Context context) {
        mMainBiz = MainBiz.getInstance(context);
    }

    /** 本地缓存的底部导航栏(可能为null) */
    public List<FootBar> getLocalFootBar() {
        return mMainBiz.getLocalFootBar();
    }

    public String getToken() {
        return mMainBiz.getToken();
    }

    public Map<String, String> getRequestHeaders() {
        return mMainBiz.getRequestHeaders();
    }

    /**
     * 解析页面传来的商品Json(小写键 pid, gid, fkid ...)
     */
    public Product getproductByJson(String json) {
        return mMainBiz.getproductByJson(json);
    }
}
