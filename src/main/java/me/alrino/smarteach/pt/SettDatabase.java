/*
 * Creates the SQLite file behind SettModel, which holds one Conf table at schema version 1.
 */
package me.alrino.smarteach.pt;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettDatabase extends SQLiteOpenHelper {

	 public SettDatabase(Context context) {
		   super(context, "settings.db", null, 1);
		 }

	 
		@Override
		public void onCreate(SQLiteDatabase db) {
			System.out.println("Create database: Conf");
			// idfield is unique, which lets SettModel.add4lang replace a row by id; the five TEXT
			// columns hold the values getAllFormated4 reads back.
			String CREATE_TABLE4 = "create table " + SettModel.TABLE_NAME4 + " ("
					+ SettModel._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ SettModel.KEY_ID + " TEXT not null unique,"
					+ "learn" + " TEXT,"
					+ "speak"+ " TEXT,"
					+ "smart"+ " TEXT,"
					+ "notice"+ " TEXT," 
					+ "speed"+ " TEXT" 
					+ ");";


			db.execSQL(CREATE_TABLE4);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
}
