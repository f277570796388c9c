/*
 * Shows a score table per word group for one of two tabs and starts practice screens from it.
 * onCreate reads the settings row to pick a raw CSV word list, counts its lines per group in
 * first-seen order into grname and grcount, and wires the tab, start, clear and switch listeners.
 * Update runs from onResume and after each tab or clear tap: it reloads three score lists from
 * ScoreModel, rebuilds grlearn and redraws the table. vres, the selected tab, is shared by the
 * start, clear and Update paths, and mode decides whether grlearn is passed on or emptied before a
 * launch.
 */
package me.alrino.smarteach.pt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scores extends Activity {

	/**
	 * Filled from SettModel.getAllFormated4; index 0 picks both the raw word list and the
	 * ScoreModel data, so file reading and every score call depend on it.
	 */
	String[] sett_list = null;
	
	/**
	 * Holds at most 2000 parsed CSV lines; each entry is replaced by the split result, so a row
	 * has as many fields as its line, not always four.
	 */
	String[][] wordRows = new String[2000][4];
	
	/**
	 * Lists indexed by group: grname and grcount come from the CSV in first-seen order, and
	 * grlearn holds the indexes Update finds with a positive column 8 in smart_list.
	 */
	ArrayList<String> grname;
	ArrayList<Integer> grcount;
	ArrayList<Integer> grlearn;
	
	/**
	 * Refreshed by Update; in list2 and list3, column 1 is an index into grname, columns 2 and 3
	 * are summed into the totals and column 4 is shown as a percent.
	 */
	String[][] list3, list2, smart_list;
	
	/**
	 * Selected tab: 0 for the first button and the Examples screen, 2 for the third button and the
	 * Words screen.
	 */
	int vres = 0;
	
	boolean mode = false;
	
	public Scores() {
		grname = new ArrayList<String>();
		grcount = new ArrayList<Integer>();
		grlearn = new ArrayList<Integer>();
		list3 = null;
		list2 = null;
		smart_list = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hscores);
	
		LinearLayout start = (LinearLayout)findViewById(R.id.start);
		LinearLayout btn1 = (LinearLayout)findViewById(R.id.imenu1);
		LinearLayout btn3 = (LinearLayout)findViewById(R.id.imenu3);
		LinearLayout clear = (LinearLayout)findViewById(R.id.clear);

		final ImageView show_words = (ImageView)findViewById(R.id.switch_words);
		
		try {
			SettModel settModel = new SettModel(this);
			sett_list = settModel.getAllFormated4().clone();
			settModel.close();
		
			Map<String, Integer> map = new LinkedHashMap<String, Integer>();
			Integer i = 0;

			// The resource is found by name, so a learn value x reads raw/a_x; a name that is not
			// found gives id 0, the open throws, and the catch below handles it.
			int id = getResources().getIdentifier("raw/a_" + sett_list[0], null, getPackageName());
			InputStream inputStream = getResources().openRawResource(id);
			InputStreamReader inputreader = new InputStreamReader(inputStream);
			BufferedReader buffreader    = new BufferedReader(inputreader);
			String line;
			
			// Lines past the 2000th still advance i but are neither stored nor counted, so the
			// groups reflect only the first 2000 lines.
			while ((line = buffreader.readLine()) != null) {
				if (i<wordRows.length) {
					wordRows[i] = line.split(",");
					Integer val = 1;
					// Counts lines per first field: lines starting A, A, B give A=2 and B=1, and
					// LinkedHashMap keeps A before B, which sets the group order.
					if (map.get(wordRows[i][0]) == null) {
						val = 1;
					}else{
						val = map.get(wordRows[i][0]) + 1;
					}
					map.put(wordRows[i][0], val);
				}
				i++;
			}
			buffreader.close();

			for (Map.Entry<String, Integer> entry : map.entrySet()) {
				grname.add(entry.getKey());
				grcount.add(entry.getValue());
			}
		} catch (Exception e) {
			// A read failure is only logged, and grname then stays empty or partial.
			Log.i("MyError:","can't read file. " + e.getMessage());
		} 

		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vres = 0;
				Update();
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vres = 2;
				Update();
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Scores.this, Examples.class);
				if (vres == 0) {
					i = new Intent(Scores.this, Examples.class);
					i.putExtra("groups", -2);
				}
				if (vres == 2) {
					i = new Intent(Scores.this, Words.class);
					i.putExtra("groups", -2);
				}
				// Emptying grlearn here does not last, because onResume runs Update on return and
				// rebuilds it from smart_list.
				if (!mode) {
					grlearn.clear();
				}
				i.putExtra("grlearn", grlearn);
				startActivity(i);
			}
		});

		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletes the scores of the current tab only, then redraws so the table and totals
				// change at once.
				ScoreModel db = new ScoreModel(v.getContext(), sett_list[0]);
				if (vres == 0) {
					db.remove2();
				}
				if (vres == 2) {
					db.remove3new();
				}
				db.close();
				Update();
			}
		});

		show_words.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The switch turns on only while grlearn holds at least one group; any tap while
				// it is on turns it off.
				if (!mode && grlearn.size() > 0) {
					mode = true;
					show_words.setImageResource(R.drawable.switch_on);
				}else{
					mode = false;
					show_words.setImageResource(R.drawable.switch_off);									
				}
			}
		});

	}

	/**
	 * Reloads scores from the database and rebuilds the table; runs on every resume and after each
	 * tab or clear action. Scores that can't be read leave the table as it is.
	 */
	private void Update() {
		try {
			ScoreModel db = new ScoreModel(this, sett_list[0]);
			list2 = db.getAllFormated2().clone();
			list3 = db.getAllFormated3new().clone();
			smart_list = db.getAllFormated5().clone();
			db.close();
		} catch (Exception e) {
			Log.d("SQL!", "Error: " + e.getMessage());
			// Returning here also keeps the old grlearn, so the start button still passes the last
			// known groups.
			return;
		}
		grlearn.clear();
		
		// smart_list needs at least grname.size() rows; group j joins grlearn when column 0 is
		// non-empty and column 8 parses above zero, so a count of 3 adds j and 0 skips it.
		for(int j=0; j<grname.size(); j++) {
			if (smart_list[j][0]!=null) if (!smart_list[j][0].isEmpty() && Integer.parseInt(smart_list[j][8])>0) grlearn.add(j);
		}
		
		LinearLayout btn1 = (LinearLayout)findViewById(R.id.imenu1);
		LinearLayout btn3 = (LinearLayout)findViewById(R.id.imenu3);
		
		TextView type1 = (TextView)findViewById(R.id.type1);
		TextView type2 = (TextView)findViewById(R.id.type2);
		
		TableLayout tb = (TableLayout) findViewById(R.id.tableVerbs);
		
		// sh sums column 2 and sh2 sums column 3 over every drawn row; they are shown in all and
		// err at the end.
		int sh = 0;
		int sh2 = 0;
		
		// Density turns dp into pixels: at density 1.33 a 40dp row gets (int)(53.2 + 0.5) = 53 px,
		// rounded to nearest.
		float scale = getResources().getDisplayMetrics().density;

		// Clears the old rows first, so each call redraws from scratch instead of appending.
		tb.removeAllViewsInLayout();tb.invalidate();
		
		// The active tab gets wordcolor text and the btnscore2 background, the other tab the
		// reverse; only vres 0 and 2 draw rows.
		if (vres == 2 ) {
			type1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.textcolor));
			type2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.wordcolor));
			btn1.setBackgroundResource(R.drawable.btnscore1);
			btn3.setBackgroundResource(R.drawable.btnscore2);
			
		    // An empty list shows one centered no-data line, and the totals stay 0.
		    if (list3.length < 1) {
		    	TextView tv = new TextView(this);
		    	tv.setText(Html.fromHtml("<b>"  + getString(R.string.nodata) + "</b>"));
		    	tv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.textcolor));
		    	tv.setGravity(Gravity.CENTER);
		    	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		    	tb.addView(tv, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		    }
			for (int k=0; k < list3.length; k++){
				TextView tv1 = new TextView(this);
				TextView tv2 = new TextView(this);
				TextView tv3 = new TextView(this);
				TextView tv4 = new TextView(this);
				TableRow tr = new TableRow(this);
				tr.setMinimumHeight((int) (40 * scale + 0.5f));
				tr.setGravity(Gravity.CENTER);
				TextView tvi = new TextView(this);
				tvi.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.background));
				tvi.setText(String.valueOf(k+1) + "  ");
				tvi.setGravity(Gravity.END);
				// Column 1 must be a valid index into grname, such as 0 for the first group in the
				// CSV.
				int c = Integer.parseInt(list3[k][1]);
				tv1.setText(Html.fromHtml("<b>" + grname.get(c) + "</b>"));
				tv1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.textcolor));
				tv2.setMinimumWidth((int) (200 * scale + 0.5f));
				tv1.setTag(k);
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				String ss = list3[k][2];
				// Columns 2 and 3 must be integer text; parseInt throws on anything else, and
				// nothing here catches it.
				sh = sh + Integer.parseInt(ss);
				tv2.setText(Html.fromHtml("<b>" + ss + "</b>"));
				tv2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.textcolor));
				tv2.setMinimumWidth((int) (20 * scale + 0.5f));
				tv2.setGravity(Gravity.END);
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				ss = list3[k][3];
				sh2 = sh2 + Integer.parseInt(ss);
				tv3.setText(Html.fromHtml("<b>" + ss + "</b>"));
				tv3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.nocolor));
				tv3.setMinimumWidth((int) (30 * scale + 0.5f));
				tv3.setGravity(Gravity.END);
				tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv4.setText(Html.fromHtml("<i>" + list3[k][4] + "%  </i>"));
				tv4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.textcolor));
				tv4.setMinimumWidth((int) (50 * scale + 0.5f));
				tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv4.setGravity(Gravity.END);
				tr.addView(tvi);
				tr.addView(tv1);
				tr.addView(tv2);
				tr.addView(tv3);
				tr.addView(tv4);
				tb.addView(tr, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
		// Same row layout as the vres 2 branch, but it reads list2 and swaps the tab highlight.
		if (vres == 0) {
			type2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.textcolor));
			type1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.wordcolor));
			btn3.setBackgroundResource(R.drawable.btnscore1);
			btn1.setBackgroundResource(R.drawable.btnscore2);
			
		    if (list2.length < 1) {
		    	TextView tv = new TextView(this);
		    	tv.setText(Html.fromHtml("<b>"  + getString(R.string.nodata) + "</b>"));
		    	tv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.wordcolor));
		    	tv.setGravity(Gravity.CENTER);
		    	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		    	tb.addView(tv, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		    }
			for (int k=0; k < list2.length; k++){
				TextView tv1 = new TextView(this);
				TextView tv2 = new TextView(this);
				TextView tv3 = new TextView(this);
				TextView tv4 = new TextView(this);
				TableRow tr = new TableRow(this);
				tr.setMinimumHeight((int) (40 * scale + 0.5f));
				tr.setGravity(Gravity.CENTER);
				TextView tvi = new TextView(this);
				tvi.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.background));
				tvi.setText(String.valueOf(k+1) + "  ");
				tvi.setGravity(Gravity.END);
				int c = Integer.parseInt(list2[k][1]);
				tv1.setText(Html.fromHtml("<b>" + grname.get(c) + "</b>"));
				tv1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.textcolor));
				tv2.setMinimumWidth((int) (200 * scale + 0.5f));
				tv1.setTag(k);
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				String ss = list2[k][2];
				sh = sh + Integer.parseInt(ss);
				tv2.setText(Html.fromHtml("<b>" + ss + "</b>"));
				tv2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.textcolor));
				tv2.setMinimumWidth((int) (20 * scale + 0.5f));
				tv2.setGravity(Gravity.END);
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				ss = list2[k][3];
				sh2 = sh2 + Integer.parseInt(ss);
				tv3.setText(Html.fromHtml("<b>" + ss + "</b>"));
				tv3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.nocolor));
				tv3.setMinimumWidth((int) (30 * scale + 0.5f));
				tv3.setGravity(Gravity.END);
				tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv4.setText(Html.fromHtml("<i>" + list2[k][4] + "%  </i>"));
				tv4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.textcolor));
				tv4.setMinimumWidth((int) (50 * scale + 0.5f));			
				tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv4.setGravity(Gravity.END);
				
				tr.addView(tvi);
				tr.addView(tv1);
				tr.addView(tv2);
				tr.addView(tv3);
				tr.addView(tv4);
				tb.addView(tr, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}

		TextView all = (TextView) findViewById(R.id.all);
		TextView err = (TextView) findViewById(R.id.err);

		// Totals are written even when no rows were added, so an empty tab shows 0 and 0.
		all.setText(sh+"");
		err.setText(sh2+"");
	}

	@Override
	public void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first table is built here, and returning
		// from a launched screen reloads scores and grlearn.
		Update();
	}

}
