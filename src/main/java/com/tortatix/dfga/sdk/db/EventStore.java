/*
 * Keeps events in a local SQLite table through ORMLite until they are uploaded and deleted. The
 * single instance holds one open helper. init creates it once, and every data method reaches the
 * DAO through dao(), which calls init with the 20 MiB default, so whichever call comes first fixes
 * the size limit for the process. Every public method is synchronized on the instance, and
 * failures are logged and returned as false, 0 or null instead of exceptions.
 */
package com.tortatix.dfga.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.util.Logger;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * Events waiting for upload, in an ORMLite table of Event. The database is opened by init, or on
 * first use with the default size when init has not run in this process.
 */
public class EventStore {
    private static final String DB_NAME = "dfga_events.db";
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, the limit handed to setMaximumSize on each open.
     */
    private static final int DEFAULT_DB_SIZE = 20 * 1024 * 1024;
    private static final EventStore INSTANCE = new EventStore();

    private Helper helper;

    private EventStore() {
    }

    public static EventStore getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call builds the helper, so a later call with another dbSize leaves the
     * existing limit in place. The application context keeps the long-lived helper from holding on
     * to an activity.
     */
    public synchronized void init(Context context, int dbSize) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext(), dbSize);
        }
    }

    private synchronized Dao<Event, Integer> dao(Context context) throws SQLException {
        init(context, DEFAULT_DB_SIZE);
        return helper.getDao(Event.class);
    }

    /**
     * False when the event could not be written, e.g. a full database.
     */
    public synchronized boolean save(Context context, Event event) {
        try {
            // create returns the number of rows inserted. Anything other than one row, or an
            // exception from a full or unopenable database, reports false.
            return dao(context).create(event) == 1;
        } catch (Exception e) {
            Logger.error("DfgaSDK save event: " + e);
            return false;
        }
    }

    public synchronized boolean delete(Context context, Event event) {
        return delete(context, Collections.singletonList(event));
    }

    /**
     * True when every event was deleted.
     */
    public synchronized boolean delete(Context context, List<Event> events) {
        try {
            // A partial delete, where fewer rows matched than events were passed, also reports
            // false.
            return dao(context).delete(events) == events.size();
        } catch (Exception e) {
            Logger.error("DfgaSDK delete events: " + e);
            return false;
        }
    }

    public synchronized long count(Context context, String type) {
        try {
            // The type is bound as a query argument, not written into the SQL text. A failure
            // gives 0, the same as an empty table.
            return dao(context).queryBuilder().where().eq("type", new SelectArg(type)).countOf();
        } catch (Exception e) {
            Logger.error("DfgaSDK count events: " + e);
            return 0;
        }
    }

    /**
     * The oldest events of the type, at most limit of them.
     */
    public synchronized List<Event> query(Context context, long limit, String type) {
        try {
            // Ascending id order yields the earliest stored rows first. On failure the caller gets
            // null, not an empty list.
            return dao(context).queryBuilder().orderBy(Event.ID, true).limit(limit)
                    .where().eq("type", new SelectArg(type)).query();
        } catch (Exception e) {
            Logger.error("DfgaSDK query events: " + e);
            return null;
        }
    }

    private static class Helper extends OrmLiteSqliteOpenHelper {
        private final long dbSize;

        Helper(Context context, long dbSize) {
            super(context, DB_NAME, null, 1);
            this.dbSize = dbSize;
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Applied on every open, since the limit is not kept in the database file. SQLite
            // rounds it to whole pages, and inserts past it fail.
            db.setMaximumSize(dbSize);
        }

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, Event.class);
            } catch (SQLException e) {
                // onCreate cannot throw SQLException, so it is rethrown unchecked and opening the
                // database fails.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
