/*
 * Lazily opens one shared xUtils database connection. getInstance calls the private constructor
 * only for its side effect of filling the static db field, and it does so again whenever that
 * field is null or its database has been closed. Opening the database turns on write-ahead
 * logging, and an upgrade to a new version drops all tables rather than migrating them.
 */
package com.example.ecrbtb.utils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBHelper {

    protected static DbManager db;
    private static DbManager.DaoConfig daoConfig;

    private DBHelper() {
        daoConfig = new DbManager.DaoConfig()
                .setDbName("b2b.db")
                .setDbVersion(11)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        try {
                            db.dropDb();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
        db = x.getDb(daoConfig);
    }

    public static synchronized DbManager getInstance() {
        if (db == null || !db.getDatabase().isOpen()) {
            new DBHelper();
        }
        return db;
    }
}
