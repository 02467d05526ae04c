/*
 * Derives a SQLite table from the public fields of a sample object and moves objects in and out of
 * it by reflection. A constructor stores the table name and an optional key name or autoincrement
 * flag, then init builds the column list with getFields, creates the table if it is absent and
 * opens the database. The insert, update, delete and lookup helpers each call open before using
 * database. cursorToData and dataToContentValues convert between rows and objects using the same
 * type rules as the column list.
 */
package com.melrotra.track.mc.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melrotra.track.utils.MymoLog;

import java.lang.reflect.Field;

/**
 * Maps the public fields of a data object to the columns of a SQLite table.
 */
public class BaseTable {

	/**
	 * Reassigned by open from dbHelper. The name-only constructor sets neither, so the data
	 * methods need a constructor that calls init.
	 */
	protected SQLiteDatabase database;
	protected MySQLiteHelper dbHelper;

	public String COLUMN_ID = "id";
	public String TABLE_NAME = "";
	/**
	 * Column names in the public-field order of the sample object. Queries pass this array, so
	 * result columns arrive in that order.
	 */
	public String[] ALL_COLUMN;
	protected Object obj;
	public String SQL_CREATE;
	/**
	 * Comma-separated column definitions that getFields appends to, so getFields must run only
	 * once per instance.
	 */
	public String str_fields = "";
	/**
	 * When true, the key column gets autoincrement and the default dataToContentValues leaves it
	 * out.
	 */
	public boolean isAuto = false;

	public BaseTable(Context context, Object object, String table_name) {
		TABLE_NAME = table_name;
		init(context, object);
	}

	public BaseTable(Context context, Object object, String table_name, String key_id) {
		TABLE_NAME = table_name;
		// The key name is set before init because getFields reads it to choose the primary key
		// column.
		COLUMN_ID = key_id;
		init(context, object);
	}

	public BaseTable(Context context, Object object, String table_name, boolean bauto) {
		TABLE_NAME = table_name;
		// isAuto is set before init because getFields reads it when writing the key column.
		isAuto = bauto;
		init(context, object);
	}

	/**
	 * Sets only the name; obj, the columns and dbHelper stay null.
	 */
	public BaseTable(Context context, String table_name) {
		TABLE_NAME = table_name;
	}

	protected void init(Context context, Object object) {
		obj = object;

		getFields();

		// For example, a class with public int id and public String name, the default key and
		// isAuto false, gives: create table if not exists T(id INTEGER primary key, name text
		// null);
		SQL_CREATE = "create table if not exists " + TABLE_NAME + "(" + str_fields + ");";
		dbHelper = new MySQLiteHelper(context, SQL_CREATE, TABLE_NAME);
		database = dbHelper.getWritableDatabase();
		
		// "if not exists" lets this run on every construction without failing when the table is
		// already there.
		database.execSQL(SQL_CREATE);
		
		close();
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
	}

	protected void getFields() {
		Field[] fields = obj.getClass().getFields();
		ALL_COLUMN = new String[fields.length];

		for (int i = 0; i < fields.length; i++) {
			String itemname = fields[i].getName();
			String itemtype = fields[i].getType().getName();
			ALL_COLUMN[i] = itemname;

			/*
			 * primitive type int short long byte double float boolean char
			 */
			if (itemtype.equals("int") || itemtype.equals("java.lang.Integer")) {
				// Only an int or Integer field whose name equals COLUMN_ID becomes the primary
				// key. A key field of any other type is stored as an ordinary column.
				if (ALL_COLUMN[i].equals(COLUMN_ID)) {
					str_fields += itemname
							+ " INTEGER primary key"
							+ (isAuto ? " autoincrement" : "");
				} else {
					str_fields += itemname + " integer null";
				}
			} else if (itemtype.equals("double") || itemtype.equals("java.lang.Double")) {
				str_fields += itemname + " DOUBLE null";
			} else if (itemtype.equals("float") || itemtype.equals("java.lang.Float")) {
				str_fields += itemname + " FLOAT null";
			} else if (itemtype.equals("long") || itemtype.equals("java.lang.Long")) {
				// long and boolean fields both get REAL columns, and any type not listed falls
				// through to text.
				str_fields += itemname + " REAL null";
			} else if (itemtype.equals("boolean") || itemtype.equals("java.lang.Boolean")) {
				str_fields += itemname + " REAL null";
			} else if (itemtype.equals("java.lang.String")) {
				str_fields += itemname + " text null";
			} else {
				str_fields += itemname + " text null";
			}
			// The separator goes only between entries, so there is no trailing comma.
			if (i < fields.length - 1) {
				str_fields += ", ";
			}
		}
	}

	/**
	 * Reads column i into field i of obj's class, so the cursor must list columns in ALL_COLUMN
	 * order, as a query with ALL_COLUMN does. object should be of the same class as obj.
	 */
	protected Object cursorToData(Object object, Cursor cursor) {
		Field[] fields = obj.getClass().getFields();

		for (int i = 0; i < fields.length; i++) {
			String itemtype = fields[i].getType().getName();
			if (itemtype.equals("java.lang.String")) {
				setFieldValue(fields[i], object, cursor.getString(i));
			} else if (itemtype.equals("int") || itemtype.equals("java.lang.Integer")) {
				setFieldValue(fields[i], object, cursor.getInt(i));
			} else if (itemtype.equals("double") || itemtype.equals("java.lang.Double")) {
				setFieldValue(fields[i], object, cursor.getDouble(i));
			} else if (itemtype.equals("float") || itemtype.equals("java.lang.Float")) {
				setFieldValue(fields[i], object, cursor.getFloat(i));
			} else if (itemtype.equals("long") || itemtype.equals("java.lang.Long")) {
				setFieldValue(fields[i], object, cursor.getLong(i));
			} else if (itemtype.equals("boolean") || itemtype.equals("java.lang.Boolean")) {
				// ContentValues stores booleans as 1 or 0, and only 1 reads back as true.
				if (cursor.getInt(i) == 1)
					setFieldValue(fields[i], object, true);
				else
					setFieldValue(fields[i], object, false);
			} else {
				setFieldValue(fields[i], object, cursor.getString(i));
			}
		}

		return object;
	}

	/**
	 * Access or type errors are printed, and the field keeps its previous value.
	 */
	protected void setFieldValue(Field field, Object object, Object value) {
		try {
			field.set(object, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public ContentValues dataToContentValues(Object data_input) {
		return dataToContentValues(data_input, true);
	}

	protected ContentValues dataToContentValues(Object data_input, boolean isPrimary) {
		Field[] fields = data_input.getClass().getFields();
		ContentValues data = new ContentValues();
		for (int i = 0; i < fields.length; i++) {
			String itemtype = fields[i].getType().getName();
			String itemname = fields[i].getName();

			// With autoincrement on, the key is left out by default so SQLite assigns it.
			// insertData(id, ...) passes false to keep the given key.
			if (itemname.equals(COLUMN_ID) && isPrimary && isAuto == true)
				continue;

			try {

				if (itemtype.equals("int") || itemtype.equals("java.lang.Integer")) {
					// Field.get boxes primitive values, so these casts work for both int and
					// Integer fields. A null wrapper is stored as SQL NULL.
					data.put(itemname, (Integer) fields[i].get(data_input));
				} else if (itemtype.equals("double") || itemtype.equals("java.lang.Double")) {
					data.put(itemname, (Double) fields[i].get(data_input));
				} else if (itemtype.equals("float") || itemtype.equals("java.lang.Float")) {
					data.put(itemname, (Float) fields[i].get(data_input));
				} else if (itemtype.equals("long") || itemtype.equals("java.lang.Long")) {
					data.put(itemname, (Long) fields[i].get(data_input));
				} else if (itemtype.equals("boolean") || itemtype.equals("java.lang.Boolean")) {
					data.put(itemname, (Boolean) fields[i].get(data_input));
				} else {
					Object object = fields[i].get(data_input);
					// For other types, String included, a null field is stored as an empty string
					// instead of NULL, and any other value as its toString.
					if (object == null)
						data.put(itemname, "");
					else
						data.put(itemname, fields[i].get(data_input).toString());
				}

			} catch (IllegalAccessException e) {
				logE("IllegalAccessException[" + fields[i].getName() + "]=" + e.getMessage());
			} catch (IllegalArgumentException e) {
				logE("IllegalAccessException[" + fields[i].getName() + "]=" + e.getMessage());
			}
		}
		return data;
	}

	/**
	 * Returns 0 for null data or when no fields were converted. Otherwise it returns the row id
	 * from SQLiteDatabase.insert, which is -1 on failure.
	 */
	public long insert(Object data) {
		long ll_ins_id = 0;

		if (data != null) {
			ContentValues cv = dataToContentValues(data);
			if (cv == null || cv.size() == 0)
				;
			else
				ll_ins_id = insertData(cv);
		}

		return ll_ins_id;
	}

	public long insertData(ContentValues data) {
		open();
		long insertId = database.insert(TABLE_NAME, null, data);
		close();
		return insertId;
	}

	public int update(int id, Object data_input) {
		ContentValues data = dataToContentValues(data_input);
		return updateData(id, data);
	}

	public int updateData(int id, ContentValues data) {
		open();
		// Only the row whose key equals id is changed. The result is the number of rows updated,
		// or 0 if none matched.
		int ret = database.update(TABLE_NAME, data, COLUMN_ID + "=" + id, null);
		close();
		return ret;
	}

	public void delete(String cond, String[] consArgs) {
		open();
		database.delete(TABLE_NAME, cond, consArgs);
		close();
	}

	public void delete(String cond) {
		delete(cond, null);
	}

	public void deleteByPrimary(int key) {
		delete(COLUMN_ID + " = " + key);
	}

	public void clear() {
		// A null condition deletes every row; emptyTable does the same.
		delete(null);
	}

	public void emptyTable() {
		delete(null);
	}

	public boolean checkDataExist(int primarykey) {
		open();
		Cursor cursor = database.query(TABLE_NAME, ALL_COLUMN, COLUMN_ID + " = " + primarykey, null, null, null, null);
		// moveToFirst is true only when at least one row has this key.
		boolean bret = cursor.moveToFirst();
		cursor.close();
		close();
		return bret;
	}

	public long insertData(int id, Object data_input) {
		long loi = 0;

		// An id of 0 means no key and does a plain insert. Otherwise an existing row is updated
		// and the updated row count is returned, or a new row is inserted keeping the given key
		// even when isAuto is true. For example, id 7 with no row 7 inserts a row with id 7.
		if (id == 0) {
			loi = insert(data_input);
		} else {
			boolean bexist = checkDataExist(id);
			if (bexist)
				loi = update(id, data_input);
			else {
				open();
				ContentValues data = dataToContentValues(data_input, false);
				loi = database.insert(TABLE_NAME, null, data);
				close();
			}
		}

		return loi;
	}

	/**
	 * Returns the field's toString, or null when the field is null or cannot be read.
	 */
	public String getFieldData(Field field, Object object) {
		String out = null;
		try {
			Object obj = field.get(object);

			if (obj != null) {
				out = obj.toString();
			}

		} catch (IllegalAccessException e) {
			logE("ConfigTable->[" + field.getName() + "]IllegalAccessException = " + e.getMessage());
		} catch (IllegalArgumentException e) {
			logE("ConfigTable->[" + field.getName() + "]IllegalAccessException = " + e.getMessage());
		}

		return out;
	}

	protected void log(String msg) {
		MymoLog.logV(msg);
	}

	protected void logE(String msg) {
		MymoLog.logE(msg);
	}
}
