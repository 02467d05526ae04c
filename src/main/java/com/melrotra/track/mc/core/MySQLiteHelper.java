/*
 * Database helper tied to the one file name DB_NAME, so every instance opens the same database
 * whatever table it serves.
 */
package com.melrotra.track.mc.core;

import android.content.Context;

import com.melrotra.track.helper.DBHelper;

/**
 * The database of the BaseTable tables; BaseTable creates each table itself.
 */
public class MySQLiteHelper extends DBHelper {

	/**
	 * Public and static, so other code can name the same file without making a helper.
	 */
	public static final String DB_NAME = "MelroTraConfig.db";

	public MySQLiteHelper(Context context, String createSql, String tableName) {
		super(context, DB_NAME);
	}
}
