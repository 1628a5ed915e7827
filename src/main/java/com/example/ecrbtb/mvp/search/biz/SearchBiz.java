/*
 * Stores, lists and deletes search keywords in the SearchKey table through the db inherited from
 * BaseBiz. getInstance stores the application context and returns a lazily created singleton. Each
 * database call catches DbException, prints it and carries on, so a failed save or delete is
 * silent and a failed query returns null.
 */
package com.example.ecrbtb.mvp.search.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.mvp.search.bean.SearchKey;
import com.example.ecrbtb.utils.DateUtil;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * 搜索相关业务
 */
public class SearchBiz extends BaseBiz
{
    private static Context mContext;
    
    public SearchBiz(Context context)
    {
        super(context);
    }
    
    /**
     * SingletonHolder is initialised on the first call, so the instance is built with the context
     * given then; later calls only update the static field.
     */
    public static SearchBiz getInstance(Context context)
    {
        if (context != null)
        {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }
    
    public void saveSearchKey(int StoreId, String keyWord)
    {
        try
        {
            // 先查询有没有了
            SearchKey key = db.selector(SearchKey.class)
                              .where("StoreId", "=", StoreId)
                              .and("KeyWords", "=", keyWord)
                              .findFirst();
            // A store id of 0 or below always inserts a new row even if the keyword exists.
            // Otherwise only a missing keyword inserts. For store 3 and "milk" already stored,
            // only SearchTime is refreshed, so the row moves to the top of the history order.
            if (StoreId <= 0 || key == null)
            {
                SearchKey tmp = new SearchKey();
                tmp.StoreId = StoreId;
                tmp.KeyWords = keyWord;
                tmp.SearchTime = DateUtil.getStringDate();
                db.save(tmp);
            }
            else
            {
                key.SearchTime = DateUtil.getStringDate();
                db.update(key, "SearchTime");
            }
            
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }

    public void deleteSearchKey(SearchKey key)
    {
        try
        {
            // An id of 0 or below means the key has no saved row, so nothing is deleted.
            if (key != null && key.id > 0)
            {
                db.delete(key);
            }
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }

    public List<SearchKey> findAllSearchKeyByStoreId(int StoreId)
    {
        try
        {
            // Store id 0 lists history for all stores; any other id filters to that store. Both
            // cases order by SearchTime with the descending flag set.
            return StoreId == 0 ? db.selector(SearchKey.class).orderBy("SearchTime", true).findAll() : db.selector(SearchKey.class)
                .where("StoreId", "=", StoreId)
                .orderBy("SearchTime", true)
                .findAll();
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteAllSearchKey()
    {
        try
        {
            // Removes every row in the table, whatever its store.
            db.delete(SearchKey.class);
            
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    private static class SingletonHolder
    {
        private static SearchBiz INSTANCE = new SearchBiz(mContext);
    }
}
