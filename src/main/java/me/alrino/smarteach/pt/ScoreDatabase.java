package me.alrino.smarteach.pt;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "scores_<code>.db" at version 1, one database per learned language; the tables are created
 * only when the file does not exist yet.
 */
public class ScoreDatabase extends SQLiteOpenHelper {

	public ScoreDatabase(Context context, String code) {
		// onCreate runs only when the file is new. A changed table layout reaches existing files
		// only through a higher version here and an onUpgrade.
		super(context, "scores_" + code + ".db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables 2 and 3 tally the random tests per group; the columns are numbers so that the
		// counts can be added in SQL.
		for (String table : new String[]{ScoreModel.TABLE_NAME2, ScoreModel.TABLE_NAME3}) {
			// KEY_ID is unique so that ScoreModel's inserts can ignore or replace an existing row
			// of the same id.
			db.execSQL("create table " + table + " ("
					+ ScoreModel._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ScoreModel.KEY_ID + " INTEGER not null unique,"
					+ "grp INTEGER,"
					+ "good INTEGER default 0,"
					+ "bad INTEGER default 0"
					+ ");");
		}
		// start and examtime hold milliseconds as text, and examlevel holds the level as text (see
		// ScoreModel.add5).
		db.execSQL("create table " + ScoreModel.TABLE_NAME5 + " ("
				+ ScoreModel._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ScoreModel.KEY_ID + " INTEGER not null unique,"
				+ "grp INTEGER,"
				+ "start TEXT,"
				+ "learn INTEGER default 0,"
				+ "test1 INTEGER default 0,"
				+ "test2 INTEGER default 0,"
				+ "words INTEGER default 0,"
				+ "examtime TEXT,"
				+ "examlevel TEXT"
				+ ");");
		// One list of wrong words per group, with the group index as KEY_ID.
		db.execSQL("create table " + ScoreModel.TABLE_NAME6 + " ("
				+ ScoreModel._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ScoreModel.KEY_ID + " INTEGER not null unique,"
				+ "list TEXT"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
