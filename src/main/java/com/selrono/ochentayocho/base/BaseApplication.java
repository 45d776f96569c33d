/*
 * Creates the app-wide singletons at start-up in the order the rest of the app relies on: the
 * instance for getInstance, the preferences behind PropertiesUtil, the router, and a greenDAO
 * session on ochentayocho.db.
 */
package com.selrono.ochentayocho.base;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrono.ochentayocho.data.DaoMaster;
import com.selrono.ochentayocho.data.DaoSession;
import com.selrono.ochentayocho.utils.PropertiesUtil;

/**
 * Sets up the preferences, the router and the local database when the app starts.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private DaoSession daoSession;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PropertiesUtil.init(this);
        ARouter.init(this);
        // getWritableDb opens the file, creating it if it does not exist, before any activity can
        // reach getDaoSession.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "ochentayocho.db").getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
