/*
 * Shows one word group from a comma-separated raw word list as a card slideshow: onCreate reads
 * the settings, loads the learned-language file and, when it differs, the native-language file,
 * then copies the rows of the chosen group into parallel lists. Update draws the card at index
 * (picture, meaning, transcription, translation, progress bar) and replays the word's sound, and
 * the prior and next buttons move index before calling it. Every sound goes through PlaySound,
 * which keeps a single MediaPlayer that onDestroy releases. Once enough cards have been shown a
 * score is stored, and leaving after more than six views goes through finishing.
 */
package me.alrino.smarteach.pt;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Learn extends Activity {
	
	/**
	 * Holds only the latest sound: PlaySound releases the previous player before creating a new
	 * one.
	 */
	MediaPlayer mediaPlayer;

	//settings
	String[] sett_list = null;

	/**
	 * Each stored line is split on commas into group name, word key, meaning and an optional
	 * transcription; lines past 2000 are counted but not kept, and unused slots keep null fields.
	 */
	String[][] rows = new String[2000][4];
	/**
	 * Native-language rows, matched to rows by the same line number; when no native file is read
	 * every cell stays null.
	 */
	String[][] transRows = new String[2000][4];
	/**
	 * words, meanings, transcriptions and translations are parallel lists for the selected group,
	 * all indexed by index.
	 */
	ArrayList<String> words = new ArrayList<>();
	ArrayList<String> meanings = new ArrayList<>();
	ArrayList<String> transcriptions = new ArrayList<>();
	ArrayList<String> translations = new ArrayList<>();
	ArrayList<String> groupNames = new ArrayList<>();
	ArrayList<Integer> groupCounts = new ArrayList<>();
	ArrayList<String> translatedGroupNames = new ArrayList<>();
	ArrayList<Integer> translatedGroupCounts = new ArrayList<>();
	/**
	 * index is the card shown, from 0 to words.size() - 1; groups is the position of the selected
	 * group in groupNames.
	 */
	int index=0, groups;

	/**
	 * Counts Update calls, including the first one from onCreate.
	 */
	int shownCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		try{
			if (!Choice.isAdsDisabled) Choice.interstitial.loadAd(Choice.adRequest);
		} catch (Exception e){
			e.printStackTrace();
		}

		// -1 chooses the "raw/abc_" file set and its first group, and skips the native file; other
		// values pick a group by its position.
		groups = getIntent().getIntExtra("groups", 0);

		//Загрузка настроек
		try {
			SettModel settModel = new SettModel(this);
			sett_list = settModel.getAllFormated4().clone();
			settModel.close();

			// LinkedHashMap keeps groups in first-appearance order, so a group's position in
			// groupNames matches its order in the file.
			Map<String, Integer> wordCounts = new LinkedHashMap<>();
			Map<String, Integer> translationCounts = new LinkedHashMap<>();
			//Загрузка файла из ресурсов
			String prefix = "raw/a_";
			if(groups == -1)
			{
				groups = 0;
				prefix = "raw/abc_";
			}

			int id = getResources().getIdentifier(prefix + sett_list[0], null, getPackageName());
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

			int transId = getResources().getIdentifier(prefix + sett_list[1], null, getPackageName());

			// The native file is read only if it exists and its language differs from the learned
			// one.
			boolean exist = transId > 0 & !sett_list[0].equals(sett_list[1]);
			if(!prefix.equals("raw/abc_") & exist){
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
			}
		} catch (Exception ex) { Log.i("MyError:", "can't read file. "+ex.getMessage());}

		// Rows past the end of the file have a null group name and never match. A row whose native
		// cell is null gets an empty translation.
		for (int i = 0; i < rows.length; i++) {
			if(groupNames.get(groups).equals(rows[i][0]))
			{
				words.add(rows[i][1]);
				meanings.add(rows[i][2]);
				if( rows[i].length > 3)
					transcriptions.add(("[" + rows[i][3] + "]"));
				else
					transcriptions.add("");
				if( transRows[i][2] != null)
					translations.add(transRows[i][2]);
				else
					translations.add("");
			}
		}

		ImageView priorBtn = findViewById(R.id.lPrior);
		ImageView nextBtn = findViewById(R.id.lNext);
		TableLayout btnSoundContainer = findViewById(R.id.switchert);
		final ImageSwitcher imageSwitcher = findViewById(R.id.switcherl);

		Animation inFromLeft = AnimationUtils.loadAnimation(this, R.anim.left_to_center);
		Animation outToRight = AnimationUtils.loadAnimation(this, R.anim.center_to_right);
		final Animation inFromRight = AnimationUtils.loadAnimation(this, R.anim.right_to_center);
		final Animation outToLeft = AnimationUtils.loadAnimation(this, R.anim.center_to_left);

		//Сменщик изображений
		imageSwitcher.setVisibility(View.VISIBLE);
		imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				ImageView imageView = new ImageView(Learn.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setLayoutParams(new ImageSwitcher.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				return imageView;
			}
		});
		Update();

		btnSoundContainer.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				PlaySound(words.get(index));
			}});

		priorBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				imageSwitcher.setInAnimation(inFromLeft);
				imageSwitcher.setOutAnimation(outToRight);
				// Wraps backwards: index 0 goes to the last card.
				index = (index > 0) ? index - 1 : words.size() - 1;
				Update();
			}
		});

		nextBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				imageSwitcher.setInAnimation(inFromRight);
				imageSwitcher.setOutAnimation(outToLeft);
				// Wraps forwards: on the last card, adding -index brings index back to 0.
				index += (index < words.size() - 1) ? 1 : -index;
				Update();
			}
		});


	}


	/**
	 * Redraws the card for the current index; it must run after index changes.
	 */
	public void Update()
	{
		shownCount++;
		LinearLayout lo1 = findViewById(R.id.sr1);
		LinearLayout lo2 = findViewById(R.id.sr2);
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, 100);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, 100);
		// Integer division: with 8 words and index 2, param1 gets 100 - 25 = 75 and param2 gets
		// 25. lo1 takes the growing share, so the bar fills as index rises.
		param1.weight = 100 - (index*100/words.size());
		param2.weight = 100 - param1.weight;
		lo1.setLayoutParams(param2);
		lo2.setLayoutParams(param1);

		ImageSwitcher switcher = findViewById(R.id.switcherl);

		// The word key doubles as the drawable name and, in PlaySound, as the raw sound name.
		int resID = getResources().getIdentifier(words.get(index) , "drawable", getPackageName());
		switcher.setImageResource(resID);

		TextView text_view = findViewById(R.id.textLearn);
		TextView trans_view = findViewById(R.id.transLearn);
		TextView native_view = findViewById(R.id.nativeLearn);

		native_view.setText(translations.get(index));
		text_view.setText(meanings.get(index));

		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans.ttf");
		trans_view.setTypeface(face);
		trans_view.setText(transcriptions.get(index));

		// Plays the word half a second after the view changes, unless the screen is closing by
		// then. Each Update posts a new delayed call, and that call reads the index when it runs,
		// not when it was posted.
		final Handler handler = new Handler(); handler.postDelayed(new Runnable() {
			@Override public void run() { if (!isFinishing()) PlaySound(words.get(index)); }
		}, 500);

		// Equality fires once, when shownCount reaches words.size() + 1. With 5 words that is the
		// initial view plus 5 moves. Nothing is stored when the file holds a single group.
		if(shownCount == (words.size() + 1) && groupCounts.size() > 1) {
			try {
				ScoreModel scoreModel = new ScoreModel(this, sett_list[0]);
				scoreModel.add5(groups, 0, 0, words.size(), words.size(), 0);
				scoreModel.close();
			} catch (Exception ex) { Log.d("SQL!", "Error: " + ex.getMessage()); }
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) mediaPlayer.release();
	}

	/**
	 * Resolves name to a raw resource and plays it, logging any failure instead of throwing.
	 */
	public void PlaySound(String name){
		try {
			if (mediaPlayer != null)
				mediaPlayer.release();
			int resID=getResources().getIdentifier("raw/" + name , null, getPackageName());
			mediaPlayer = MediaPlayer.create(this, resID);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				// The setting is a signed step, and speed = (step + 10) / 10. "+5" gives 1.5 and
				// "-3" gives 0.7. "-5" gives 0.5, which is raised to 0.75. "-10" gives 0, set to
				// 0.5 and then also raised to 0.75. Playback params are set only on API 23 and up,
				// and only when the speed is not 1.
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
	public void onBackPressed() {
		// Short sessions of six views or fewer, or sessions with ads disabled, close straight
		// away.
		if(shownCount > 6 && !Choice.isAdsDisabled)
			finishing();
		else
			finish();
	}

	/**
	 * If the interstitial is loaded it is shown and the screen closes. Otherwise a non-cancelable
	 * ads_show dialog opens and the activity stays open.
	 */
	public void finishing(){
		if (Choice.interstitial != null && Choice.interstitial.isLoaded()) {
			Choice.interstitial.show();
			finish();
		} else {
			ads_show dialog = new ads_show(Learn.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.show();
		}
	}
}
