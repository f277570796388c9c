/*
 * Reads and writes the Conf settings table through a writable database opened in the constructor;
 * callers read or write, then call close.
 */
package me.alrino.smarteach.pt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class SettModel implements BaseColumns {
	public static final String TABLE_NAME4 = "Conf";

	public static final String KEY_ID = "idfield";
	
	protected final SQLiteDatabase database;
	
	public SettModel(Context context) {
		SettDatabase dbDatabase = new SettDatabase(context);
		database = dbDatabase.getWritableDatabase();
	}
	
	
	   public Cursor getAllOrdered4() {
	        // idfield is TEXT, so the cast makes the sort numeric: 10 comes after 9, not before 2.
	        return database.query(TABLE_NAME4, null, null, null, null, null, "cast(" + KEY_ID + " as number)");
	    }

 
    public String[] getAllFormated4() {
        Cursor cursor = getAllOrdered4();
        // The array is sized by column count (7 for this table), but only slots 0 to 4 are filled;
        // each row overwrites them, so the last row by id wins and no rows leaves all null.
        String[] model = new String[cursor.getColumnCount()];
        int i = 0;
        while (i < cursor.getCount() && cursor.moveToPosition(i)) {
    		model[0] = cursor.getString(cursor.getColumnIndex("learn"));
    		model[1] = cursor.getString(cursor.getColumnIndex("speak"));
    		model[2] = cursor.getString(cursor.getColumnIndex("smart"));
    		model[3] = cursor.getString(cursor.getColumnIndex("notice"));
    		model[4] = cursor.getString(cursor.getColumnIndex("speed"));
            i++;
        }
        cursor.close();
        return model;
    }


	
	public void add4lang(int id, String learn, String speak, String smart, String notice, String speed) {
			ContentValues cv = new ContentValues();  
			cv.put(KEY_ID, id);
			cv.put("learn", learn);
			cv.put("speak", speak);
			cv.put("smart", smart);
			cv.put("notice", notice);
			cv.put("speed", speed);
			// A row with the same idfield is replaced rather than duplicated.
			database.insertWithOnConflict(TABLE_NAME4, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	
	
	public void close() {
        // Checking isOpen first makes a second close do nothing.
        if (database.isOpen()) {
            database.close();
        }
    }
	
}
