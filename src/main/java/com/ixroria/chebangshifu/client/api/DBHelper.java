/*
 * Stores rows of id, Name, downUrl, state and an image blob in table t_app of the SQLite database
 * App.db. Methods list all rows, test for an id, insert a row, change a row's state, and delete
 * one id or all rows. Each method opens the database itself and does not close it.
 */
package com.ixroria.chebangshifu.client.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "App.db";
	private static final String DATABASE_TABLE = "t_app";
	private static final int DATABASE_VERSION = 1;

	private final String CREATE_TABLE = "create table if not exists " + DATABASE_TABLE + "(id integer not null ,Name text not null,downUrl text not null,state integer not null,image blob)";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so every stored row is lost before the table is
		// recreated.
		db.execSQL("drop table if exists " + DATABASE_TABLE);
		onCreate(db);
	}

	public Cursor query() {
		SQLiteDatabase db = this.getReadableDatabase();
        // The returned cursor stays open, and the caller must close it.
        return db.query(DATABASE_TABLE, null, null, null, null, null, null);
	}
	
	public boolean query(int Id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// "Id" matches the column declared as "id" because SQLite column names ignore case.
		Cursor cursor = db.query(DATABASE_TABLE, null, "Id = '" + Id + "'", null, null, null, null);
		if(cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	public void delete(int Id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(DATABASE_TABLE, "Id = '" + Id + "'", null);
	}
	
	public void delete() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(DATABASE_TABLE, null, null);
	}
			
	public void insert(int Id, String Name, String downUrl, int state, byte[] image) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Id", Id);
		values.put("Name", Name);
		values.put("downUrl", downUrl);
		values.put("state", state);
		values.put("image", image);
		// The table has no key, so inserting an id twice keeps both rows, and update or delete by
		// that id then affects every copy.
		db.insert(DATABASE_TABLE, null, values);
	}
	
	public void update(int appId, int state) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("state", state);
		db.update(DATABASE_TABLE, values, "Id = '" + appId + "'", null);
	}
}
