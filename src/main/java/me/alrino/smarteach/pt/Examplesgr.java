/*
 * Runs a picture-matching drill for one word group. onCreate reads comma-separated rows from a raw
 * resource named after the learning language, groups them by their first field, and keeps the rows
 * of the group chosen by the intent, with optional translations taken from the same row positions
 * of a second file. Three distinct answer words are shown; a background thread started in onStart
 * cycles through the group's images, publishing currentIndex, while taps on the answer area check
 * the current image against those words. The thread and the UI thread share isPaused under
 * mPauseLock for the pause and result dialogs. Matching all three words saves the score and opens
 * the result dialog.
 */
package me.alrino.smarteach.pt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class Examplesgr extends Activity {

    /**
     * Settings row. Index 0 is the learning-language code and index 1 the translation-language
     * code; both name "raw/a_" resources and are compared by their first two characters. Index 4
     * is a signed speed offset read by PlaySound.
     */
    String[] sett_list = null;
    /**
     * Both come from the intent and are passed unchanged to ScoreModel.add5 when the drill is
     * completed.
     */
    int level = 1, levelOld = 0;
    /**
     * Index into grname, so it picks the group by its first-appearance order in the data file.
     */
    int groupId = -2;
    /**
     * Result row read before this session writes anything; element 2 is parsed in finishing as the
     * previous score.
     */
    String[] oldRes= new String[]{null, null, null};

    /**
     * Seconds each image stays on screen; the slideshow waits time*1000 ms, here 3000.
     */
    int time = 3;

    /**
     * Each flag goes from 0 to 1 once its option word is matched and never resets, so repeated
     * matches of one word still count once.
     */
    int ok1 = 0;
    int ok2 = 0;
    int ok3 = 0;
    /**
     * er counts wrong taps. firstIndex is a drawn index that is excluded from the three options.
     */
    int sc = 0, er = 0, firstIndex;
    /**
     * Written by the slideshow thread and read on the UI thread by the click handler and by the
     * posted image update, which reads it when it runs, not when it was posted.
     */
    int currentIndex;
    /**
     * Space-separated indices of the images shown at wrong taps, with repeats, e.g. "2 5 5 ".
     */
    String err_list = "";
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * slideshow thread run on the UI thread.
     */
    private Handler mHandler = new Handler();
    MediaPlayer mediaPlayer;
    /**
     * alrun makes onStart start the slideshow only once per instance; mIsRunning false lets the
     * thread run out without waiting; isPaused holds the thread between items.
     */
    private boolean mIsRunning, alrun, isPaused;
    /**
     * Created in onStart; onBackPressed and finishing synchronize on it, so it must exist before
     * either runs.
     */
    private Object mPauseLock;

    /**
     * Up to 2000 data rows, each split on commas: field 0 is the group name, field 1 the image and
     * sound name, field 2 the answer word. Lines beyond 2000 are read but dropped.
     */
    String[][] groupLines = new String[2000][4];
    /**
     * Row i holds the translation file's line i, with the translation in field 2, so it lines up
     * with groupLines[i].
     */
    String[][] translationLines = new String[2000][4];
    ArrayList<String> translations = new ArrayList<String>();
    ArrayList<String> imageNames = new ArrayList<String>();
    ArrayList<String> answers = new ArrayList<String>();

    /**
     * Group names in order of first appearance, with grcount holding each group's row count at the
     * same index.
     */
    ArrayList<String> grname = new ArrayList<String>();
    ArrayList<Integer> grcount = new ArrayList<Integer>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examplegr);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        final int acolor = ContextCompat.getColor(Examplesgr.this, R.color.textactivecolor);

        // Starts loading the interstitial ad unless ads are disabled; any failure is only printed.
        try {if (!Choice. isAdsDisabled) Choice. interstitial.loadAd(Choice.adRequest);}
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Applies the layout for the current orientation at startup; the method reads
            // orientation from resources, so the null argument is not used for that choice.
            onConfigurationChanged(null);
        } catch (Exception e) {
        }
        level =  getIntent().getIntExtra("level", 1);
        levelOld =  getIntent().getIntExtra("level_old", 0);
        groupId = getIntent().getIntExtra("groups", -2);
        SettModel settModel = new SettModel(this);
        // Only the clone is kept, so later changes to the returned array do not reach sett_list.
        sett_list = settModel.getAllFormated4().clone();
        settModel.close();

        if (sett_list.length>0) {
            try {
                Map<String, Integer> wordCounts = new LinkedHashMap<String, Integer>();
                InputStream inputStream = getResources().openRawResource(getResources().getIdentifier("raw/a_" + sett_list[0], null, getPackageName()));
                InputStreamReader inputreader = new InputStreamReader(inputStream);
                BufferedReader bufferedreader = new BufferedReader(inputreader);
                String line;
                int ii = 0;
                while ((line = bufferedreader.readLine()) != null) {
                    if (ii < groupLines.length) {
                        groupLines[ii] = line.split(",");

                        // The LinkedHashMap keeps first-seen order: rows whose first fields are A,
                        // A, B give grname [A, B] and grcount [2, 1].
                        Integer count = wordCounts.get(groupLines[ii][0]);
                        count = (count == null) ? 1 : ++count;
                        wordCounts.put(groupLines[ii][0], count);
                    }

                    ii++;
                }
                bufferedreader.close();
                for (Map.Entry<String, Integer> entry : wordCounts.entrySet()) {
                    grname.add(entry.getKey());
                    grcount.add(entry.getValue());
                }

                // getIdentifier returns 0 for a missing resource. The non-short-circuit &
                // evaluates both substrings even when transFile is 0, so both codes need at least
                // two characters. The file is read only if it exists and the two language prefixes
                // differ.
                int transFile = getResources().getIdentifier("raw/a_" + sett_list[1], null, getPackageName());
                if ((transFile > 0) & !sett_list[0].substring(0, 2).equals(sett_list[1].substring(0, 2))) {
                    inputStream = getResources().openRawResource(transFile);
                    inputreader = new InputStreamReader(inputStream);
                    bufferedreader = new BufferedReader(inputreader);
                    ii = 0;
                    while ((line = bufferedreader.readLine()) != null) {
                        if (ii < translationLines.length) translationLines[ii] = line.split(",");
                        ii++;
                    }
                    bufferedreader.close();
                }
            } catch (Exception e) {
                // A read failure is only logged; onCreate goes on with whatever rows were already
                // stored.
                Log.i("MyError:", "can't read file. " + e.getMessage());
            }
        }
        else {
            Log.i("ExamplesError:", "Learning lang is NULL");
            finish();
            return;
        }

        ScoreModel scoreModel = new ScoreModel(this, sett_list[0]);

        // Read before this session's results are written, so finishing can compare the old score
        // with the new one.
        oldRes = scoreModel.getRes1(groupId);

        // Every one of the 2000 rows is scanned. Unfilled rows hold nulls, so equals() on them is
        // false. imageNames, answers and translations grow together and share indices. A missing
        // translation adds "" so the three lists stay aligned.
        for (int i = 0; i < groupLines.length; i++) {
            if (grname.get(groupId).equals(groupLines[i][0])) {
                imageNames.add(groupLines[i][1]);
                answers.add(groupLines[i][2]);
                if (translationLines[i][2]!=null) {
                    translations.add(translationLines[i][2]);
                }
                else translations.add("");
            }
        }

        try {
            for (int i = 0; i < grname.size(); i++) {
                // Called once per group, with the group index passed as both arguments; any
                // database error is logged and the drill still starts.
                scoreModel.add1i(i, i);
            }
            scoreModel.close();
        } catch (Exception e) {
            Log.d("SQL!", "Error: " + e.getMessage());
        }
        int option1, option2, option3;
        // Seeded with the current time, so each launch draws different options.
        Random r = new Random(new Date().getTime());
        // Four distinct indices are drawn, so the group needs at least four words; a smaller group
        // has no slideshow and the screen closes.
        if (answers.size() < 4) {
            finish();
            return;
        }
        // firstIndex is kept apart from the three indices shown as answer options.
        firstIndex = r.nextInt(answers.size());
        // Rejection loops: each draw repeats until it differs from firstIndex and from the earlier
        // options. With four words, for example, firstIndex 2 leaves options drawn from {0, 1, 3},
        // one of each.
        do { option1 = r.nextInt(answers.size()); } while(option1 == firstIndex);
        do {option2 = r.nextInt(answers.size()); } while((option2 == firstIndex)|(option2 == option1));
        do { option3 = r.nextInt(answers.size()); } while((option3 == firstIndex)|(option3 == option1)|(option3 == option2));

        final TextView t1 = findViewById(R.id.textVar1);
        // The options are words from the group itself, so each one's image comes up during the
        // slideshow.
        t1.setText(answers.get(option1));

        final TextView t2 = findViewById(R.id.textVar2);
        t2.setText(answers.get(option2));

        final TextView t3 = findViewById(R.id.textVar3);
        t3.setText(answers.get(option3));

        Animation slide_in = AnimationUtils.loadAnimation(this, R.anim.right_to_center);
        Animation slide_out = AnimationUtils.loadAnimation(this, R.anim.center_to_left);

        final ImageSwitcher switcher = findViewById(R.id.switcher);
        switcher.setVisibility(View.VISIBLE);

        switcher.setInAnimation(slide_in);
        switcher.setOutAnimation(slide_out);

        // Supplies the two ImageViews the switcher alternates between, each filling the frame and
        // scaled to fit inside it.
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {   // функция переключения изображений
                ImageView imageView = new ImageView(Examplesgr.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setLayoutParams(new ImageSwitcher.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });

        // скрипт на тач кнопке
        TableLayout layout2 = findViewById(R.id.main_l2);
        // Compares the answer of the image shown now with t1, t2 and t3, in that order. If two
        // rows share a word, only the first matching view is marked. A match colours that view,
        // sets its flag and plays the image's sound; a miss counts an error, logs the index and
        // plays "no".
        layout2.setOnClickListener(new TableLayout.OnClickListener(){
            public void onClick(View v) {
                if (answers.get(currentIndex).equals(t1.getText())) {
                    t1.setTextColor(acolor);
                    ok1 = 1;

                    PlaySound(imageNames.get(currentIndex));
                } else if (answers.get(currentIndex).equals(t2.getText())) {
                    t2.setTextColor(acolor);
                    ok2 = 1;

                    PlaySound(imageNames.get(currentIndex));
                } else if (answers.get(currentIndex).equals(t3.getText())) {
                    t3.setTextColor(acolor);
                    ok3 = 1;

                    PlaySound(imageNames.get(currentIndex));
                } else {
                    er++;

                    err_list = err_list + currentIndex + " ";

                    PlaySound("no");
                }
                // Sum of the three flags; it passes 2 only when all three distinct options have
                // been matched.
                sc = ok1 + ok2 + ok3;
                TextView errView = findViewById(R.id.Errgr);
                errView.setText("" + er);
                if (sc > 2) {  // выход если Обучение пройдено
                    // Pauses the UI thread for 1300 ms before the result is saved.
                    try{Thread.sleep(1300);} catch(InterruptedException ex) {}

                    try {
                        ScoreModel scoreModel = new ScoreModel(switcher.getContext(), sett_list[0]);
                        // Writes this session's result first, so the getRes1 call in finishing
                        // reads the updated score.
                        scoreModel.add5(groupId, 2, level, answers.size(), er, levelOld);
                        scoreModel.add6(groupId, err_list);
                        scoreModel.close();
                    } catch (Exception e) {
                        Log.d("SQL!", "Error: " + e.getMessage());
                    }

                    finishing("end");
                }
            }
        });
        // Closes the model a second time; the loop's try block already closed it once.
        scoreModel.close();
    }

    @Override
    public void onStart() {
        super.onStart();


        // onStart runs again after each return from the background; the flag keeps a second
        // slideshow thread from starting.
        if (!alrun) {
            alrun = true;
            final ImageSwitcher switcher = findViewById(R.id.switcher);


            mPauseLock = new Object();


            //изображения цикл
            final Thread mThread = new Thread() {
                @Override
                public void run() {
                    int i=0, j=0;
                    // Six full passes over the group, each image shown for at least time seconds
                    // unless the wait is cut short.
                    for (i = 0; i < 6; i++) {
                        for (j = 0; j < answers.size(); j++) {
                            if (mIsRunning) {
                                currentIndex = j;

                                // The lock is held for the whole item; wait() releases it, which
                                // lets onBackPressed, finishing and onDestroy take it meanwhile.
                                synchronized (mPauseLock) {

                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The drawable and the translation are looked up by
                                            // currentIndex when this runs on the UI thread.
                                            switcher.setImageResource(getResources().getIdentifier(imageNames.get(currentIndex), "drawable", getPackageName()));
                                            TextView transWord = findViewById(R.id.trans_word);
                                            transWord.setText(translations.get(currentIndex));
                                        }
                                    });

                                    boolean alTimeOut = false;


                                    // ожидаем запуск паузы
                                    while (isPaused) {// isPaused может быть изменена другим потоком, а не только этим
                                        try {
                                            // "отпускаем" мьютекс mPauseLock и переходим в режим ожидания
                                            // чтобы не ждать постоянно и не нагружать процессор,
                                            // а ждать когда другой поток вызовет notify или notifyAll
                                            mPauseLock.wait();
                                        } catch (InterruptedException ex) {}
                                    }

                                    //TimeOut
                                    try {
                                        // A timed wait that notifyAll from Continue or onDestroy
                                        // can end early. alTimeOut becomes true either way, so the
                                        // loop below checks whether a pause started during the
                                        // wait.
                                        if(mIsRunning) mPauseLock.wait(time*1000);
                                        alTimeOut = true;
                                    } catch (InterruptedException ex) {alTimeOut = true;}


                                    // ожидаем запуск паузы, если в момент Timeout, была вызвана пауза
                                    while (alTimeOut) {// isPaused может быть изменена другим потоком, а не только этим
                                        // If a pause began during the wait, the thread waits for
                                        // resume and then gives the same image a fresh full
                                        // interval, repeating for each further pause. With no
                                        // pause it moves on to the next image.
                                        if (isPaused) {
                                            // "отпускаем" мьютекс mPauseLock и переходим в режим ожидания
                                            // чтобы не ждать постоянно и не нагружать процессор,
                                            // а ждать когда другой поток вызовет notify или notifyAll
                                            try {mPauseLock.wait();} catch (InterruptedException ex) {}
                                            try{if (mIsRunning) {
                                                mPauseLock.wait(time*1000);
                                                alTimeOut = true;
                                            }
                                            }catch (InterruptedException ex) {}
                                        } else alTimeOut = false;
                                    }


                                }
                            }
                        }
                    }
                    // Reached after all six passes, whether or not every option was matched, or
                    // once the screen is destroyed. The dialog must be made on the UI thread, so
                    // finishing is posted there, and shown only while the screen still runs.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsRunning) finishing("end");
                        }
                    });
                }
            };
            // запускаем
            mIsRunning = true;
            mThread.start();
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen before all three options are matched opens the pause dialog, which
        // pauses the slideshow; a screen that is finishing gets none.
        super.onPause();
        // Останавливаем анимацию

        if (sc <= 2 && !isFinishing()) {
            // Запускаем диалоговое окно
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the slideshow thread skip its remaining items, and wakes it from a pause or a wait.
        mIsRunning = false;
        if (mPauseLock != null) synchronized (mPauseLock) {
            isPaused = false;
            mPauseLock.notifyAll();
        }
        // Releases the player created by the last PlaySound call.
        if (mediaPlayer != null) mediaPlayer.release();

    }

    /**
     * Plays the raw sound named desc: an image name after a match, "no" after a miss. The previous
     * player is released first, so only one exists at a time.
     */
    public void PlaySound(String desc) {
        try {
            if(mediaPlayer!=null){
                mediaPlayer.release();
            }

            mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("raw/" + desc, null, getPackageName()));

            // PlaybackParams is only available from API 23, so older devices always play at normal
            // speed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Worked values: "+2" gives (10+2)/10 = 1.2; "-5" gives 0.5, which becomes 0.75;
                // any offset of -10 or less gives a value below 0.1, which is set to 0.5 and then
                // to 0.75. An offset of 0 gives 1 and keeps the default speed.
                float s = Integer.parseInt(sett_list[4].toString().replace("+", ""));
                s = (10+s)/10;
                if (s<0.1) s = 0.5f;
                if (s==0.5) s = 0.75f;

                PlaybackParams params = new PlaybackParams();
                params.setSpeed(s);
                if (s!=1) mediaPlayer.setPlaybackParams(params);
            }
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default back action with a pause dialog. isPaused is set without notify, so the
     * slideshow thread holds after its current timed wait ends.
     */
    @Override
    public void onBackPressed() {
        // Тут ставим на паузу цикл изображений
        synchronized (mPauseLock) {
            isPaused = true;
        }
        // Запускаем диалоговое окно
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.pause))
                .setPositiveButton(getString(R.string.Button_close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Close finishes the activity; onDestroy then stops the thread.
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.Button_continue), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Снимаем цикл с паузы

                        synchronized (mPauseLock) {
                            // Continue clears the pause and wakes the slideshow thread from either
                            // of its waits.
                            isPaused = false;
                            mPauseLock.notifyAll();
                        }
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Pauses the slideshow and shows the non-cancelable result dialog with the word count, errors,
     * and new and old scores.
     */
    public void finishing(String desc) {
        // Тут ставим на паузу цикл изображений
        synchronized (mPauseLock) {
            isPaused = true;
        }

        // вывод результата
        ScoreModel scoreModel = new ScoreModel(this, sett_list[0]);
        String[] newRes = scoreModel.getRes1(groupId);

        int oldScore=0;
        // A non-numeric or null score field makes parseInt throw NumberFormatException, so the
        // score counts as 0.
        try{oldScore = Integer.parseInt(oldRes[2]);}catch(NumberFormatException ex){}

        int newScore=0;
        try{newScore = Integer.parseInt(newRes[2]);}catch(NumberFormatException ex){}

        final ResDialog resDialog = new ResDialog(this, desc, answers.size(), er, newScore, oldScore, groupId);

        resDialog.setCancelable(false);

        scoreModel.close();

        // Запускаем диалоговое окно
        resDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout linLayout = findViewById(R.id.main);
        TableLayout layout1 = findViewById(R.id.main_l1);
        TableLayout layout2 = findViewById(R.id.main_l2);

        TableLayout.LayoutParams lp1, lp2;
        // Landscape puts the image and answer panels side by side, sized by width weights 0.7 and
        // 0.5; portrait stacks them by height weights 0.5 and 0.7.
        lp1 = new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.7f);
        lp2 = new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);

        TableLayout.LayoutParams lpa1, lpa2;
        lpa1 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.5f);
        lpa2 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.7f);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            linLayout.setOrientation(LinearLayout.HORIZONTAL);
            layout1.setLayoutParams(lp1);
            layout2.setLayoutParams(lp2);
        } else {
            linLayout.setOrientation(LinearLayout.VERTICAL);
            layout1.setLayoutParams(lpa1);
            layout2.setLayoutParams(lpa2);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Положим состояния в Bundle outState
        outState.putInt("KEY_INT_VALUE_sc", sc);
        outState.putInt("KEY_INT_VALUE_er", er);
        outState.putInt("KEY_INT_VALUE_ok1", ok1);
        outState.putInt("KEY_INT_VALUE_ok2", ok2);
        outState.putInt("KEY_INT_VALUE_ok3", ok3);
        outState.putInt("KEY_INT_VALUE_d", firstIndex);
        outState.putBoolean("KEY_BOOL_VALUE_mIsRunning", mIsRunning);
        outState.putBoolean("KEY_BOOL_VALUE_alrun", alrun);
        outState.putBoolean("KEY_BOOL_VALUE_isPaused", isPaused);
    }
}
