/*
 * Process-wide holder for one ResourceDbHelper and a lazily opened writable SQLiteDatabase.
 * getInstance creates the single instance with double-checked locking on a volatile field, and
 * keeps the context from whichever call creates it. getDatabase and close are synchronized, so
 * opening and closing never interleave. After close, the next getDatabase opens the database
 * again.
 */
package app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 管理DataBase
 *
 */
public class DatabaseManager
{
    private final ResourceDbHelper helper;
    private volatile static DatabaseManager instance;
    //数据库已被打开的标志
    private boolean opened = false;
    private SQLiteDatabase database;

    private DatabaseManager(Context context)
    {
        helper = new ResourceDbHelper(context);
    }

    /**
     * 获取实例
     *
     * @param context
     * @return DatabaseManager的实例
     */
    public static DatabaseManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DatabaseManager.class)
            {
                if (instance == null)
                {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 关闭数据库
     */
    public synchronized void close()
    {
        opened = false;
        helper.close();
        database = null;
    }

    public synchronized SQLiteDatabase getDatabase()
    {
        // Opens only when nothing is cached, so repeated calls return the same object until close.
        if (!opened || database == null)
        {
            SQLiteDatabase db = null;
            try
            {
                db = helper.getWritableDatabase();
                database = db;
                opened = true;
            }
            catch (SQLException e)
            {
                // A SQLException is only printed, and the method then returns the previous value,
                // which is null if the database was never opened or was closed.
                e.printStackTrace();
            }
        }
        return database;
    }
}
