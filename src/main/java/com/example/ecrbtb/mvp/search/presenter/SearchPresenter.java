/*
 * Presenter for search history: it saves, lists and deletes search keywords through the SearchBiz
 * singleton for this context, and scopes saves and lookups to the store id that SearchBiz reports.
 */
package com.example.ecrbtb.mvp.search.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.mvp.search.bean.SearchKey;
import com.example.ecrbtb.mvp.search.biz.SearchBiz;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class SearchPresenter implements BasePresenter {

    private Context mContext;

    private SearchBiz mSearchBiz;

    public SearchPresenter(Context context) {
        this.mContext = context;
        mSearchBiz = SearchBiz.getInstance(context);
    }

    public void saveSearchKey(String key) {
        // Null or empty keywords, as judged by StringUtils.isEmpty, are ignored so blank queries
        // never enter the history.
        if (!StringUtils.isEmpty(key)) {
            mSearchBiz.saveSearchKey(mSearchBiz.getStoreId(), key);
        }
    }

    public void removeSearchKey(SearchKey searchKey) {
        mSearchBiz.deleteSearchKey(searchKey);
    }

    public List<SearchKey> getHistorySearchKey(){
        return mSearchBiz.findAllSearchKeyByStoreId(mSearchBiz.getStoreId());
    }

    /**
     * No store id is passed here, unlike in save and lookup.
     */
    public void removeAllSearchKey(){
        mSearchBiz.deleteAllSearchKey();
    }

}
