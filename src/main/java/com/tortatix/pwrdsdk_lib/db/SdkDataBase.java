/*
 * Room database over the single AccountInfo entity at schema version 1, exposing AccountDao.
 */
package com.tortatix.pwrdsdk_lib.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {AccountInfo.class}, version = 1, exportSchema = false)
public abstract class SdkDataBase extends RoomDatabase {
    public abstract AccountDao accountDao();
}
