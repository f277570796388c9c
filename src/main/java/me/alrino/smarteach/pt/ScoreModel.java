package me.alrino.smarteach.pt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.Date;

/**
 * Access to the scores of one learned language (ScoreDatabase); the constructor opens a writable
 * handle that close() must release. Groups are their index in the word file.
 */
public class ScoreModel implements BaseColumns {
	public static final String TABLE_NAME2 = "Pictures";
	public static final String TABLE_NAME3 = "Words";
	public static final String TABLE_NAME5 = "Progress";
	public static final String TABLE_NAME6 = "Errors";

	public static final String KEY_ID = "idfield";

	/**
	 * The columns of table 5 by slot of getAllFormated5: [0] start time, [1]-[3] points of Learn,
	 * the picture test and the slideshow test, [8] learned words, [9] time and [10] level of the
	 * last passed exam.
	 */
	static final String[] SLOTS5 = {"start", "learn", "test1", "test2", null, null, null, null, "words", "examtime", "examlevel"};

	protected final SQLiteDatabase database;

	public ScoreModel(Context context, String code) {
		ScoreDatabase dbDatabase = new ScoreDatabase(context, code);
		database = dbDatabase.getWritableDatabase();
	}

	/**
	 * Row i holds group i; a group without a row stays all null.
	 */
	public String[][] getAllFormated5() {
		// Group indexes must be below 2000, the row count; a higher grp throws.
		String[][] model = new String[2000][SLOTS5.length];
		Cursor cursor = database.query(TABLE_NAME5, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			int group = cursor.getInt(cursor.getColumnIndex("grp"));
			for (int i = 0; i < SLOTS5.length; i++) {
				if (SLOTS5[i] != null) {
					// getString turns stored numbers into text and gives null for unset columns.
					model[group][i] = cursor.getString(cursor.getColumnIndex(SLOTS5[i]));
				}
			}
		}
		cursor.close();
		return model;
	}

	public void add1i(int id, int group) {
		addRow(TABLE_NAME5, id, group);
	}

	/** A row of id for the group in the table, unless it has one: a row that exists stays as it is. */
	private void addRow(String table, int id, int group) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_ID, id);
		cv.put("grp", group);
		// The unique idfield makes a second call for the same id change nothing.
		database.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Saves a finished Learn (type 0) or test (type 1 picture, 2 slideshow) of a group: count - err
	 * points for the type; Learn also sets the learned words, and a test with no errors at a level
	 * above levelOld records that exam level and its time.
	 */
	public void add5(int group, int type, int level, int count, int err, int levelOld) {
		// The group is also the row id, so table 5 holds one row per group.
		add1i(group, group);
		String now = String.valueOf(new Date().getTime());
		Object[] args = {now, group};
		// start is written only by the first save of the group.
		database.execSQL("update " + TABLE_NAME5 + " set start = ? where grp = ? and start is null", args);
		// args is reused: [0] becomes the points and [1] stays the group. For example, count 4
		// with err 1 adds 3.
		args[0] = count - err;
		// The column is SLOTS5[1 + type], so type must be 0 to 2: learn, test1 or test2.
		database.execSQL("update " + TABLE_NAME5 + " set " + SLOTS5[1 + type] + " = " + SLOTS5[1 + type] + " + ? where grp = ?", args);
		ContentValues cv = new ContentValues();
		if (type == 0) {
			cv.put("words", count);
		}
		if (type > 0 && err == 0 && level > levelOld) {
			cv.put("examlevel", String.valueOf(level));
			cv.put("examtime", now);
		}
		// Android's update rejects empty values, so it runs only when there is something to set.
		if (cv.size() > 0) {
			database.update(TABLE_NAME5, cv, "grp = ?", new String[]{String.valueOf(group)});
		}
	}

	/** {group, exam level, points} of the slideshow test. */
	public String[] getRes1(int group) {
		return getRes(group, SLOTS5[3]);
	}

	/** {group, exam level, points} of the picture test. */
	public String[] getRes2(int group) {
		return getRes(group, SLOTS5[2]);
	}

	private String[] getRes(int group, String points) {
		// All three stay null when the group has no row.
		String[] res = {null, null, null};
		Cursor cursor = database.query(TABLE_NAME5, new String[]{"grp", "examlevel", points}, "grp = ?", new String[]{String.valueOf(group)}, null, null, null);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < res.length; i++) {
				// The columns come back in the order asked for: grp, examlevel, points.
				res[i] = cursor.getString(i);
			}
		}
		cursor.close();
		return res;
	}

	public void add2(int id, int group, int count, int err) {
		addTally(TABLE_NAME2, id, group, count, err);
	}

	public String[][] getAllFormated2() {
		return getTally(TABLE_NAME2);
	}

	public void remove2() {
		database.delete(TABLE_NAME2, null, null);
	}

	public void add3new(int id, int group, int count, int err) {
		addTally(TABLE_NAME3, id, group, count, err);
	}

	public String[][] getAllFormated3new() {
		return getTally(TABLE_NAME3);
	}

	public void remove3new() {
		database.delete(TABLE_NAME3, null, null);
	}

	/** Adds count - err right answers and err errors to the row of id. */
	private void addTally(String table, int id, int group, int count, int err) {
		addRow(table, id, group);
		// For example, count 1 with err 1 adds 0 to good and 1 to bad.
		database.execSQL("update " + table + " set good = good + ?, bad = bad + ? where " + KEY_ID + " = ?", new Object[]{count - err, err, id});
	}

	/**
	 * One row per group with answers, by group: {id, group, right, errors, percent right}; the
	 * percentage is rounded down, e.g. 1 right of 3 gives 33.
	 */
	private String[][] getTally(String table) {
		// The where clause keeps good + bad above 0, so the division never meets zero.
		Cursor cursor = database.rawQuery("select " + KEY_ID + ", grp, good, bad, good * 100 / (good + bad) from " + table
				+ " where good + bad > 0 order by grp", null);
		String[][] model = new String[cursor.getCount()][5];
		// moveToPosition returns false past the last row, which ends the loop.
		for (int i = 0; cursor.moveToPosition(i); i++) {
			for (int j = 0; j < 5; j++) {
				model[i][j] = cursor.getString(j);
			}
		}
		cursor.close();
		return model;
	}

	/** Keeps the wrong words of the group's last test, e.g. "0 3 7 ", in place of the old list. */
	public void add6(int group, String list) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_ID, group);
		cv.put("list", list);
		// CONFLICT_REPLACE removes the group's old row before inserting, so each group keeps a
		// single list.
		database.insertWithOnConflict(TABLE_NAME6, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The last test's wrong words, {""} when there were none, null when the group has no test. */
	public String[] getLast(int group) {
		Cursor cursor = database.query(TABLE_NAME6, new String[]{"list"}, KEY_ID + " = ?", new String[]{String.valueOf(group)}, null, null, null);
		// split drops the trailing empty entries, so "0 3 7 " gives three entries.
		String[] last = cursor.moveToFirst() ? cursor.getString(0).split(" ") : null;
		cursor.close();
		return last;
	}

	public void close() {
		// close can be called more than once.
		if (database.isOpen()) {
			database.close();
		}
	}
}
