/*
 * Reads welcome-screen data from the local database through the db handle inherited from BaseBiz.
 * It finds the app covers for the most recent show day up to the end of today, and the daily
 * pictures dated up to today. Each method returns null when a DbException is caught, and the
 * single-record lookups also return null when nothing matches, so callers must check for null. One
 * shared instance is handed out through getInstance.
 */
package com.example.ecrbtb.mvp.welcome.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.mvp.welcome.bean.AppCover;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.utils.DateUtil;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * desc : 欢迎业务类
 */

public class WelcomeBiz extends BaseBiz{
    /**
     * Holds the application context that SingletonHolder reads when it builds the instance.
     */
    private static Context mContext;

    public WelcomeBiz(Context mContext) {
        super(mContext);
    }
    /**
     * 一个静态内部类，其中包含WelcomeBiz的实例,JVM加载该Holder的时候,会初始化INSTANCE实例
     * 内部类只有在外部类被调用的时候才会去加载,否则不会去加载子类
     */

    private static class SingletonHolder {
        /**
         * Built once, on the first getInstance call, with whatever mContext that call stored;
         * later calls change mContext but return this same object.
         */
        private static WelcomeBiz INSTANCE = new WelcomeBiz(mContext);
    }

    /**
     * 获取去类，实现懒汉加载
     */

    public static WelcomeBiz getInstance(Context context) {

        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    public List<AppCover> findLastdayAppCover() {
        List<AppCover> result = null;
        try {
            AppCover tmp = db.selector(AppCover.class)
                    .where("proprietor", "=", String.valueOf(getProprietor()))
                    .and("proprietorid", "=", String.valueOf(getProprietorId()))
                    .and("showDate", "<=", DateUtil.getStringDateShort() + " 23:59:59")
                    .orderBy("showDate", true)
                    .findFirst();
            // The second query needs the day of the newest cover found. The first ten characters
            // of its showDate bound a range through 23:59:59 of that day, and rows are ordered by
            // CId ascending, then updatetime descending.
            if (tmp != null) {
                String curDate = tmp.showDate;
                result = db.selector(AppCover.class)
                        .where("proprietor", "=", String.valueOf(getProprietor()))
                        .and("proprietorid", "=", String.valueOf(getProprietorId()))
                        .and("showDate", "between", new String[]{curDate.substring(0, 10), curDate.substring(0, 10) + " 23:59:59"})
                        .orderBy("CId", false)
                        .orderBy("updatetime", true)
                        .findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    public OneDayOnePic findLastOneDayOnePic() {
        try {
            return db.selector(OneDayOnePic.class)
                    .where("showDate", "<=", DateUtil.getStringDateShort())
                    .orderBy("showDate", true)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<OneDayOnePic> findAllOneDayOnePics() {
        try {
            return db.selector(OneDayOnePic.class)
                    .where("showDate", "<=", DateUtil.getStringDateShort())
                    .orderBy("showDate", true)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
