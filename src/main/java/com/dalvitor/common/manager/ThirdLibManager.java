/*
 * Owns the app's one greenDAO session. initGreenDao opens or creates the database file and must
 * run before any caller asks for the session.
 */
package com.dalvitor.common.manager;

import android.content.Context;

import com.crush.greendao.DaoMaster;
import com.crush.greendao.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * 第三方库初始化管理
 */
public class ThirdLibManager {

    public static final ThirdLibManager INSTANCE = new ThirdLibManager();

    private static final String DB_NAME = "dalvitor.db";

    private DaoSession mDaoSession;

    private ThirdLibManager() {
    }

    /**
     * 初始化 greenDAO 数据库，Application 启动时调用
     */
    public void initGreenDao(Context context) {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored rows do not survive an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        Database db = helper.getWritableDb();
        mDaoSession = new DaoMaster(db).newSession();
    }

    /**
     * 未初始化时返回 null
     */
    public DaoSession getGreenDaoSession() {
        return mDaoSession;
    }
}
