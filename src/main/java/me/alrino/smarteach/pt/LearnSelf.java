/*
 * Lists every word of one group as a table with its number, meaning with transcription, and native
 * translation. onCreate loads the settings and both language files the same way the slideshow
 * does, then reads the group's last stored result from ScoreModel to show an error count. Two
 * switches toggle mode, which hides the meanings, and err, which recolours words listed in the
 * last result. Update rebuilds the whole table from those flags, and both flags survive recreation
 * through onSaveInstanceState. Tapping a row plays its word through a single MediaPlayer that is
 * released on each new sound and in onDestroy.
 */
package me.alrino.smarteach.pt;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class LearnSelf extends Activity {

	MediaPlayer mediaPlayer;

	//settings
	String[] sett_list = null, err_list;

	/**
	 * Learned-language rows are split on commas into group, word key, meaning and an optional
	 * transcription; only the first 2000 lines are stored.
	 */
	String[][] rows = new String[2000][4];
	String[][] transRows = new String[2000][4];
	ArrayList<String> words = new ArrayList<>();
	ArrayList<String> meanings = new ArrayList<>();
	ArrayList<String> transcriptions = new ArrayList<>();
	ArrayList<String> translations = new ArrayList<>();
	ArrayList<String> groupNames = new ArrayList<>();
	ArrayList<Integer> groupCounts = new ArrayList<>();
	ArrayList<String> translatedGroupNames = new ArrayList<>();
	ArrayList<Integer> translatedGroupCounts = new ArrayList<>();
	/**
	 * mode hides the meaning column; err colours words listed in err_list. Both are restored in
	 * onCreate and saved in onSaveInstanceState.
	 */
	boolean mode = false, err = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_self);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Restores the switch states before the first Update draws the table.
		if (savedInstanceState != null) {
			mode = savedInstanceState.getBoolean("KEY_TEXT_VALUE_mode");
			err = savedInstanceState.getBoolean("KEY_TEXT_VALUE_err");
		}
		//Загрузка настроек
		try {
			SettModel settModel = new SettModel(this);
			sett_list = settModel.getAllFormated4().clone();
			settModel.close();

			Map<String, Integer> wordCounts = new LinkedHashMap<>();
			Map<String, Integer> translationCounts = new LinkedHashMap<>();
			//Загрузка файла из ресурсов
			int id = getResources().getIdentifier("raw/a_" + sett_list[0], null, getPackageName());
			InputStream is = getResources().openRawResource(id);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			String line;
			int j=0;
			while ((line = reader.readLine()) != null) {
				if(j < rows.length)	{
					rows[j] = line.split(",");
					Integer count = wordCounts.get(rows[j][0]);
					count = count == null ? 1 : count + 1;
					wordCounts.put(rows[j][0], count);
				}
				j++;
			}
			reader.close();
			for (Map.Entry<String, Integer> entry : wordCounts.entrySet()) {
				groupNames.add(entry.getKey());
				groupCounts.add(entry.getValue());
			}

			// The native file is read unconditionally here, and is matched to rows line by line.
			int transId = getResources().getIdentifier("raw/a_" + sett_list[1], null, getPackageName());

			is = getResources().openRawResource(transId);
			isr = new InputStreamReader(is);
			reader = new BufferedReader(isr);
			j=0;
			while ((line = reader.readLine()) != null) {
				if(j < transRows.length) {
					transRows[j] = line.split(",");
					Integer tcount = translationCounts.get(transRows[j][0]);
					tcount = tcount == null ? 1 : tcount + 1;
					translationCounts.put(transRows[j][0], tcount);
				}
				j++;
			}
			reader.close();
			for (Map.Entry<String, Integer> entry : translationCounts.entrySet()) {
				translatedGroupNames.add(entry.getKey());
				translatedGroupCounts.add(entry.getValue());
			}
		} catch (Exception ex) { Log.i("MyError:", "can't read file. "+ex.getMessage());}

		// The group is picked by its first-appearance position; without the extra, position 1 is
		// used.
		int groups = getIntent().getIntExtra("groups", 1);

		for (int i = 0; i < rows.length; i++) {
			if(groupNames.get(groups).equals(rows[i][0]))
			{
				words.add(rows[i][1]);
				meanings.add(rows[i][2]);
				transcriptions.add(rows[i].length > 3 ? "[" + rows[i][3] + "]" : "");
				translations.add(transRows[i][2]);
			}
		}
		TextView num_err = findViewById(R.id.count_errors);

		ScoreModel scoreModel = new ScoreModel(this, sett_list[0]);

		String errs;

		// A null result shows "-". A first entry of "" means no errors, so 0 is shown. Otherwise
		// every entry counts as one error: for example, {"2","5"} shows 2.
		if(scoreModel.getLast(groups) != null){
			err_list = scoreModel.getLast(groups).clone();
			if(!err_list[0].equals(""))
				errs = getString(R.string.errors) + ": " + err_list.length;
			else
				errs = getString(R.string.errors) + ": 0";
		} else
			errs = getString(R.string.errors) + ": -";


		num_err.setText(errs);
		scoreModel.close();

		final ImageView sel_btn = findViewById(R.id.switch_self);
		final ImageView err_btn = findViewById(R.id.switch_errors);

		TextView title1 = findViewById(R.id.textViewG);
		TextView transTitle1 = findViewById(R.id.textViewGT);

		sel_btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				mode = !mode;
				Update();
			}});

		// The error switch only works when a stored result exists.
		err_btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(err_list != null) {
					err = !err;
					Update();
				}
			}});

		title1.setText(groupNames.get(groups));
		transTitle1.setText(translatedGroupNames.get(groups));


		Update();
	}

	/**
	 * Rebuilds the table from scratch on each call, so toggling a switch redraws every row.
	 */
	private void Update() {
		final ImageView sel_btn = findViewById(R.id.switch_self);
		final ImageView err_btn = findViewById(R.id.switch_errors);
		if(mode) sel_btn.setImageResource(R.drawable.switch_on);
		else sel_btn.setImageResource(R.drawable.switch_off);
		if(err) err_btn.setImageResource(R.drawable.switch_on);
		else err_btn.setImageResource(R.drawable.switch_off);

		final TableLayout layout = findViewById(R.id.tableVerbs);
		layout.removeAllViewsInLayout();
		int count = 0;

		for (int i = 0; i < words.size(); i++) {
			// err_list holds zero-based word positions as strings, so position i is looked up as
			// String.valueOf(i).
			final int def_col = (err && Arrays.asList(err_list).contains(String.valueOf(i))) ? ContextCompat.getColor(getBaseContext(), R.color.nocolor) : ContextCompat.getColor(getBaseContext(), R.color.wordcolor);
			count++;
			final TableRow row = new TableRow(this);
			row.setBackgroundResource(R.drawable.mainbtn2);
			row.setFocusable(true);
			row.setTag(i);
			// A tap restores the meaning's colour, which undoes the mode hiding for that row, and
			// plays the word stored in the row tag.
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					((TextView) row.getChildAt(1)).setTextColor(def_col);
					PlaySound(words.get((int) view.getTag()));
				}
			});

			TextView txt = new TextView(this);
			txt.setTextColor(def_col);
			txt.setText(String.valueOf(count) + "  ");
			txt.setGravity(Gravity.CENTER);

			TextView trans = new TextView(this);
			trans.setText(translations.get(i).toString());
			trans.setTextColor(def_col);
			trans.setTag(i);
			trans.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

			TextView txt1 = new TextView(this);
			Typeface face = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans.ttf");
			txt1.setTypeface(face);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				txt1.setText(Html.fromHtml("<b>" + meanings.get(i) + "</b> <br><i>" + transcriptions.get(i) + "</i>", Html.FROM_HTML_MODE_LEGACY));
			else
				txt1.setText(Html.fromHtml("<b>" + meanings.get(i) + "</b> <br><i>" + transcriptions.get(i) + "</i>"));
			txt1.setTextColor(def_col);
			txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

			// Meanings in these language codes are centred horizontally.
			if(sett_list[0].equals("ar") || sett_list[0].equals("fa") || sett_list[0].equals("iw")) {
				txt1.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			// In mode the meaning is drawn in the view's drawing-cache background colour until its
			// row is tapped.
			if(mode) txt1.setTextColor(txt1.getDrawingCacheBackgroundColor());

			row.addView(txt);
			row.addView(txt1);
			row.addView(trans);

			layout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public void PlaySound(String name){
		try {
			if (mediaPlayer != null)
				mediaPlayer.release();
			int resID=getResources().getIdentifier("raw/" + name , null, getPackageName());
			mediaPlayer = MediaPlayer.create(this, resID);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				// speed = (step + 10) / 10. A step of -5 gives 0.5 and -10 gives 0; both end at
				// 0.75. Params are applied only on API 23 and up, and only when the speed differs
				// from 1.
				float speed = (Integer.parseInt(sett_list[4].replace("+", "")) + 10f) / 10f;
				if(speed < 0.1)
					speed = 0.5f;
				if (speed == 0.5)
					speed = 0.75f;
				PlaybackParams params = new PlaybackParams();
				params.setSpeed(speed);
				if (speed != 1f)
					mediaPlayer.setPlaybackParams(params);
			}
			mediaPlayer.start(); // запуск воспроизведения
		}catch (Exception e) {e.printStackTrace();}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) mediaPlayer.release();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Записываем значения переменных в Bundle
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate.
		outState.putBoolean("KEY_TEXT_VALUE_mode", mode);
		outState.putBoolean("KEY_TEXT_VALUE_err", err);
	}

}
