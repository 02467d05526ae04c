/*
 * Keeps one open writable SQLite database at a path under the IM root folder, and maps rows of the
 * WorkRecord table to and from WorkRecord objects. getInstance creates the manager once with the
 * application context; the constructor opens the database and makes sure the table exists. Inserts
 * bind every field by position, and reads copy the columns named in WR_TBL_FIELDS back by index.
 * Queries pass through one raw-query helper, and each cursor is closed after reading.
 */
package com.melrotra.track.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melrotra.track.TrackApplication;
import com.melrotra.track.helper.DBHelper;
import com.taltabex.ImCore.ImConfigure;

import java.util.ArrayList;

public class DbManager {

	private static DbManager instance = null;

	public static final String DB_NAME = "MelroTraCar.db";
	private DBHelper helper;
	private SQLiteDatabase db;

	// 获取单例
	public synchronized static DbManager getInstance() {
		// Creation is lazy and the method is synchronized, so two threads calling it first still
		// share one instance.
		if (instance == null) {
			instance = new DbManager(TrackApplication.getInstance()
					.getApplicationContext());
		}
		return instance;
	}

	public DbManager(Context context) {
		// The database file sits in the IM root directory, not in the app's default database
		// folder.
		String pathDBName = ImConfigure.getInstance().getImRootPath() + "/" + DB_NAME;
		helper = new DBHelper(context, pathDBName);
		db = helper.getWritableDatabase();
		createTables();
	}

	public void createTables() {
		helper.createTable(db, WorkRecord.WR_TBL_NAME, WorkRecord.WR_TBL_FIELDS);
	}

	// 清空数据后重建表
	public void ClearDb() {
		// Rows are removed and then createTables runs again, so the table exists afterwards even
		// if it was dropped.
		helper.deleteTableData(db, WorkRecord.WR_TBL_NAME);
		createTables();
	}

	public void add(WorkRecord sheet) {

		db.beginTransaction();
		// The first column always gets null, and each field then gets one "?" placeholder. With a
		// field count of 3, the statement becomes "INSERT INTO <table> VALUES (null,?,?,?)".
		// Values are taken from sheet.getValue in field order.
		String sqlString = "INSERT INTO " + WorkRecord.WR_TBL_NAME + " VALUES (null";
		try {
			for (int i = 0; i < WorkRecord.WR_TBL_FIELD_COUNT; i++) {
				sqlString += ",?";
			}
			sqlString += ")";
			Object[] objs = new Object[WorkRecord.WR_TBL_FIELD_COUNT];

			for (int i = 0; i < WorkRecord.WR_TBL_FIELD_COUNT; i++) {
				String v = sheet.getValue(i);
				objs[i] = v;
			}
			db.execSQL(sqlString, objs);
			db.setTransactionSuccessful();
		} finally {
			// If the statement throws, setTransactionSuccessful is never reached, so ending the
			// transaction rolls the insert back.
			db.endTransaction();
		}
	}

	/**
	 * 根据 Tbl 删除 table 中 GDBH 等于给定值的行
	 */
	public void delRiData(String tbl, String GDBHValue) {
		String table = tbl;
		String whereClause = "GDBH" + " = ?";
		String[] whereArgs = { GDBHValue };
		// The table name is used as given and only the value is bound. Every row matching the
		// value is deleted; none matching is not an error.
		db.delete(table, whereClause, whereArgs);
	}

	// 删除 workSheetId 行所有字段
	public void delWsData(String tbl, String id) {
		String table = tbl;
		String whereClause = "workSheetId" + " = ?";
		String[] whereArgs = { id };
		db.delete(table, whereClause, whereArgs);
	}

	public ArrayList<WorkRecord> searchWorkRecords() {
		String sql = "SELECT * FROM " + WorkRecord.WR_TBL_NAME;

		return ExecSqlForWorkRecords(sql);
	}

	public WorkRecord searchWorkRecord(String workSheetId) {
		String sql = "SELECT * FROM " + WorkRecord.WR_TBL_NAME + " WHERE "
				+ "workSheetId" + " = ?";
		return ExecSqlForWorkRecord(sql, new String[] { workSheetId });
	}

	private ArrayList<WorkRecord> ExecSqlForWorkRecords(String sql) {
		ArrayList<WorkRecord> list = new ArrayList<WorkRecord>();
		Cursor c = ExecSQLForCursor(sql);
		Log.e("ExecSQLForLaserData -->", "sql = " + sql);
		// A column is found by its name from WR_TBL_FIELDS, so the order of columns in the table
		// does not matter; an empty table gives an empty list.
		while (c.moveToNext()) {
			WorkRecord data = new WorkRecord();
			for (int i = 0; i < WorkRecord.WR_TBL_FIELD_COUNT; i++) {
				String cap = WorkRecord.WR_TBL_FIELDS[i];
				String value = c.getString(c.getColumnIndex(cap));
				data.setValue(i, value);
			}
			list.add(data);
		}
		c.close();
		return list;
	}

	private WorkRecord ExecSqlForWorkRecord(String sql, String[] args) {
		WorkRecord data = null;
		Cursor c = ExecSQLForCursor(sql, args);
		Log.e("ExecSQLForLaserData -->", "sql = " + sql);
		// If several rows share the id, the last one read is returned; with no match the result
		// stays null.
		while (c.moveToNext()) {
			data = new WorkRecord();
			for (int i = 0; i < WorkRecord.WR_TBL_FIELD_COUNT; i++) {
				String cap = WorkRecord.WR_TBL_FIELDS[i];
				String value = c.getString(c.getColumnIndex(cap));
				data.setValue(i, value);
			}
		}
		c.close();
		return data;
	}

	private Cursor ExecSQLForCursor(String sql) {
		Cursor c = db.rawQuery(sql, null);
		return c;
	}

	// 带绑定参数的查询
	private Cursor ExecSQLForCursor(String sql, String[] args) {
		Cursor c = db.rawQuery(sql, args);
		return c;
	}

	private ArrayList<String> ExecSQLForTimeStamp(String sql) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = ExecSQLForCursor(sql);
		while (c.moveToNext()) {
			// Collects the "timeStamp" column of every row the query returns, in cursor order.
			String datime = c.getString(c.getColumnIndex("timeStamp"));
			list.add(datime);
		}
		c.close();
		return list;
	}

	// 关闭数据库
	public void closeDB() {
		db.close();
	}

	public void ClearTable(String tbl) {
		helper.deleteTableData(db, tbl);
	}

	// 执行 sql，异常只打印
	private void ExecSQL(String sql) {
		// Any SQL error is printed and swallowed, so callers cannot tell whether the statement
		// ran.
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
