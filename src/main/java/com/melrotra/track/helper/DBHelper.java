/*
 * Makes SQLite tables by name at runtime instead of in onCreate, and can drop a table or empty it.
 * Each helper builds its SQL by joining strings and runs it with execSQL. Errors are logged and
 * uploaded, not thrown.
 */
package com.melrotra.track.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper
{
    private final static int DB_VERSION = 1;

    public DBHelper(Context context, String dbName)
    {
        super(context, dbName, null, DB_VERSION);
    }

    /**
     * Left empty because tables are created on demand through createTable.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Every field becomes a VARCHAR column after an autoincrement _id key. For example, "t" with
     * {"a","b"} gives "CREATE TABLE IF NOT EXISTS t (_id INTEGER PRIMARY KEY AUTOINCREMENT, a
     * VARCHAR, b VARCHAR)", and an empty array leaves only _id.
     */
    public void createTable(SQLiteDatabase db, String tableName, String[] fields)
    {
        try {
            String sqlString = "CREATE TABLE IF NOT EXISTS "+tableName+" ";
            sqlString += "(_id INTEGER PRIMARY KEY AUTOINCREMENT";
            for(int i=0; i< fields.length; i++)
            {
                sqlString+= ", "+ fields[i] + " VARCHAR";
            }
            sqlString += ")";

            db.execSQL(sqlString);
        } catch (Exception ex)
        {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    public void deleteTable(SQLiteDatabase db, String tableName)
    {
        try
        {
            // Without IF EXISTS a missing table makes execSQL throw, and that error is only logged
            // and uploaded.
            String sqlString = "DROP TABLE " + tableName;
            db.execSQL(sqlString);
        } catch (Exception ex)
        {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    public void deleteTableData(SQLiteDatabase db, String tableName)
    {
        try
        {
            // Removes every row but keeps the table and its columns.
            String sqlString = "delete from " + tableName + " where 1=1";
            db.execSQL(sqlString);
        } catch (Exception ex)
        {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }
}
