/*
 * Runs a picture quiz. It loads a comma-separated word list, and optionally a translation list,
 * from raw resources named by the user's settings, then shows one word's image and hint and three
 * answer buttons, one of which carries the right word. When the groups extra is above -2, it asks
 * that group's words in file order and stores the run's totals once all are answered. Otherwise
 * each question comes from a randomly picked group and each answer is stored as it happens. A
 * click updates the counters, plays a sound and highlights the right button; one second later
 * StandartSelect and Update reset the screen and build the next question, and finishing shows
 * ResDialog at the end of a group or on Back.
 */
package me.alrino.smarteach.pt;

import android.app.Activity;
import android.content.Intent;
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

public class Examples extends Activity {
    /**
     * Settings rows: index 0 names both the word-list resource and the score store, index 1 names
     * the translation resource, and index 4 is a signed playback-speed step such as "+2".
     */
    String[] sett_list=null;
    /**
     * Index of the asked word into answers, imageNames and translations; in fixed-group mode it
     * equals score, so questions follow file order.
     */
    int currentIndex;
    /**
     * Result stored for the group before any answer is given; finishing compares its element 2
     * with the value read afterwards.
     */
    String[] oldRes={null,null,null};
    MediaPlayer mediaPlayer;
    /**
     * score counts answered questions, right or wrong, and errorCount counts the wrong ones. err1
     * is 1 when the current question was missed and is reset by Update. err_list collects missed
     * indices separated by spaces.
     */
    int level=1, levelOld=0, groupId=-2, score=0, errorCount=0, err1=0; String err_list="";
    /**
     * Position in grname and grcount of the group being asked; in random mode it changes with
     * every question.
     */
    int groupIndex;
    /**
     * Holds at most 2000 lines of the word file, with columns 0, 1 and 2 as group name,
     * image/sound resource name and answer word. Rows never filled stay arrays of four nulls,
     * which never match a group name.
     */
    String[][] wordRows= new String[2000][4];
    /**
     * Translation lines, aligned by row number with wordRows; column 2 becomes the hint shown
     * above the buttons.
     */
    String[][] translationRows= new String[2000][4];
    /**
     * Parallel lists for the current group, filled in file order so one index refers to the same
     * word in each.
     */
    ArrayList<String> translations=new ArrayList<String>();
    ArrayList<String> imageNames=new ArrayList<String>();
    ArrayList<String> answers=new ArrayList<String>();
    /**
     * Group names in order of first appearance, with each group's line count at the same index in
     * grcount. grlearn holds the group indices random mode may pick from; an empty list allows any
     * group.
     */
    ArrayList<String> grname=new ArrayList<String>();
    ArrayList<Integer> grcount=new ArrayList<Integer>();
    ArrayList<Integer> grlearn=new ArrayList<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //load interstitial ad unless ads are disabled
        try {
            if (!Choice.isAdsDisabled) {
                Choice.interstitial.loadAd(Choice.adRequest);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Applies the landscape or portrait arrangement once at start. The method reads the
        // current configuration itself, so its body does not use the null argument, and any
        // exception is ignored.
        try {
            onConfigurationChanged(null);
        }
        catch (Exception e){
        }
        Intent intent2 = getIntent();		//вхідні параметри
        level = intent2.getIntExtra("level", 1);
        levelOld = intent2.getIntExtra("level_old", 0);
        // -2 selects random mode; any other value is used directly as an index into grname.
        groupId = intent2.getIntExtra("groups", -2);
        grlearn = intent2.getIntegerArrayListExtra("grlearn");

        SettModel settings = new SettModel(this);
        sett_list = settings.getAllFormated4().clone();
        settings.close();
        // With no settings row no word file can be named, so the screen closes at once.
        if (sett_list.length>0) {
            {
                //read learning words
                try {
                    // Looks up "raw/a_<setting>" by name. If no such resource exists, the id is 0
                    // and openRawResource throws; the catch below then leaves the lists empty.
                    InputStream inputStream = getResources().openRawResource(getResources().getIdentifier("raw/a_" + sett_list[0], null, getPackageName()));
                    InputStreamReader inputreader = new InputStreamReader(inputStream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line;
                    // A LinkedHashMap keeps groups in first-seen order, so a group's index in
                    // grname matches its index in grcount and the indices passed in groups and
                    // grlearn.
                    Map<String, Integer> wordCounts = new LinkedHashMap<String, Integer>();
                    int j = 0;
                    while (( line = buffreader.readLine()) != null) {
                        // Lines past 2000 still advance j but are neither stored nor counted into
                        // a group.
                        if (j < wordRows.length) {
                            wordRows[j] = line.split(",");
                            // Example: group column values "a", "a", "b" give a=2 and b=1.
                            Integer count = (wordCounts.get(wordRows[j][0]) == null) ? 1 : wordCounts.get(wordRows[j][0]) + 1;
                            wordCounts.put(wordRows[j][0], count);
                        }
                        j++;
                    }
                    buffreader.close();
                    for (Map.Entry<String, Integer> entry : wordCounts.entrySet()) {
                        grname.add(entry.getKey());
                        grcount.add(entry.getValue());
                    }
                    //read translation (if not learning lang)
                    int resId = getResources().getIdentifier("raw/a_" + sett_list[1], null, getPackageName());

                    // The translation file is read only if it exists and its first two characters
                    // differ from those of the learning setting. Otherwise translationRows keep
                    // nulls and every hint is "".
                    if (resId > 0 && !sett_list[0].substring(0, 2).equals(sett_list[1].substring(0, 2))) {
                        InputStream translationStream = getResources().openRawResource(resId);
                        InputStreamReader translationReader = new InputStreamReader(translationStream);
                        BufferedReader translationBuffer = new BufferedReader(translationReader);
                        int row = 0;
                        while (( line = translationBuffer.readLine()) != null) {
                            if (row < translationRows.length) {
                                translationRows[row] = line.split(",");
                            }
                            row++;
                        }
                        translationBuffer.close();
                    }
                } catch (Exception e) {
                    Log.i("MyError:", "can't read file. " + e.getMessage());
                }
            }
        }else {
            Log.i("ExamplesError:", "Learning lang is NULL");
            finish();
            return;
        }
        // Read before any answer so finishing can show how the stored result changed.
        ScoreModel scoreModel = new ScoreModel(this, sett_list[0]);
        oldRes = scoreModel.getRes2(groupId);
        scoreModel.close();

        if (groupId>-2) {
            groupIndex=groupId;
            for (int i = 0; i < wordRows.length; i++) {
                if (grname.get(groupIndex).equals(wordRows[i][0])) {
                    imageNames.add(wordRows[i][1]);
                    answers.add(wordRows[i][2]);
                    // Rows without a translation line hold null in column 2, which gives an empty
                    // hint.
                    if (translationRows[i][2] != null) {
                        translations.add(translationRows[i][2]);
                    } else {
                        translations.add("");
                    }
                }
            }
            // Each question draws four distinct words, so a smaller group has no test and the
            // screen closes.
            if (answers.size() < 4) {
                finish();
                return;
            }
        }

        final LinearLayout btnNumber1 = (LinearLayout) findViewById(R.id.N1);
        final LinearLayout btnNumber2 = (LinearLayout) findViewById(R.id.N2);
        final LinearLayout btnNumber3 = (LinearLayout) findViewById(R.id.N3);

        // The image switcher fades between question images; the factory supplies full-size
        // ImageViews that scale the picture to fit inside.
        final ImageSwitcher imgView = (ImageSwitcher) findViewById(R.id.switchere);
        Animation in = AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this,android.R.anim.fade_out);
        imgView.setVisibility(View.VISIBLE);
        imgView.setInAnimation(in);
        imgView.setOutAnimation(out);

        imgView.setFactory(new ViewSwitcher.ViewFactory (){
            public View makeView() {
                ImageView myView = new ImageView(Examples.this);
                myView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                myView.setLayoutParams(new
                        ImageSwitcher.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return myView;
            }
        });

        // Asks the first question; the lists built above must already be filled.
        Update();

        // All three buttons run the same handler, each reading its own text view.
        btnNumber1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView num = (TextView) findViewById(R.id.Number1);
                // Incremented before the check because the next Update takes score as the next
                // question index in fixed mode.
                score++;
                // The answer is right when this button's text equals the current answer word; a
                // right answer plays the sound that shares the image's name.
                if (num.getText().toString().equals(answers.get(currentIndex).toString())) {
                    PlaySound(imageNames.get(currentIndex).toString());
                }
                else {
                    PlaySound("no");
                    errorCount++;
                    err1=1;
                    // Example: missing question 0 and then question 3 gives "0 3 ".
                    err_list = err_list + currentIndex + " ";
                }
                RightSelect();
                // Disabled so that no second click counts during the one-second feedback pause.
                btnNumber1.setEnabled(false);
                btnNumber2.setEnabled(false);
                btnNumber3.setEnabled(false);
                // After 1000 ms: reset colours and record the random-mode result, re-enable the
                // buttons, then build the next question.
                new Handler().postDelayed(new Runnable() {
                    // метод, который должен выполниться по прошествию времени
                    public void run() {
                        StandartSelect();
                        btnNumber1.setEnabled(true);
                        btnNumber2.setEnabled(true);
                        btnNumber3.setEnabled(true);
                        Update();
                    }
                }, 1000L); //время в милисикундах
            }
        });
        // Same handler as the first button, reading the text of Number2.
        btnNumber2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView num = (TextView) findViewById(R.id.Number2);
                score++;
                if (num.getText().toString().equals(answers.get(currentIndex).toString())) {
                    PlaySound(imageNames.get(currentIndex).toString());
                }
                else {
                    PlaySound("no");
                    errorCount++;
                    err1=1;
                    err_list = err_list + currentIndex + " ";
                }
                RightSelect();
                btnNumber1.setEnabled(false);
                btnNumber2.setEnabled(false);
                btnNumber3.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    // метод, который должен выполниться по прошествии времени
                    public void run() {
                        StandartSelect();
                        btnNumber1.setEnabled(true);
                        btnNumber2.setEnabled(true);
                        btnNumber3.setEnabled(true);
                        Update();
                    }
                }, 1000L); //время в милисикундах
            }
        });
        // Same handler as the first button, reading the text of Number3.
        btnNumber3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView num = (TextView) findViewById(R.id.Number3);
                score++;
                if (num.getText().toString().equals(answers.get(currentIndex).toString())) {
                    PlaySound(imageNames.get(currentIndex).toString());
                }
                else {
                    PlaySound("no");
                    errorCount++;
                    err1=1;
                    err_list = err_list + currentIndex + " ";
                }
                RightSelect();
                btnNumber1.setEnabled(false);
                btnNumber2.setEnabled(false);
                btnNumber3.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    // метод, который должен выполниться по прошествии времени
                    public void run() {
                        StandartSelect();
                        btnNumber1.setEnabled(true);
                        btnNumber2.setEnabled(true);
                        btnNumber3.setEnabled(true);
                        Update();
                    }
                }, 1000L); //время в милисикундах
            }
        });
    }

    /**
     * Colours every button whose text equals the current answer, so two equal words in a group
     * would both light up.
     */
    public void RightSelect(){
        TextView btnRight1 = (TextView) findViewById(R.id.Number1);
        TextView btnRight2 = (TextView) findViewById(R.id.Number2);
        TextView btnRight3 = (TextView) findViewById(R.id.Number3);

        if (btnRight1.getText().toString().equals(answers.get(currentIndex).toString())) {btnRight1.setTextColor(ContextCompat.getColor(this, R.color.yescolor));}
        if (btnRight2.getText().toString().equals(answers.get(currentIndex).toString())) {btnRight2.setTextColor(ContextCompat.getColor(this, R.color.yescolor));}
        if (btnRight3.getText().toString().equals(answers.get(currentIndex).toString())) {btnRight3.setTextColor(ContextCompat.getColor(this, R.color.yescolor));}
    }

    /**
     * Restores the normal text colour. In random mode it also stores the finished question through
     * add2 with err1, while fixed-mode results are stored by Update at the end of the group.
     * Database errors are logged, not thrown.
     */
    public void StandartSelect(){
        TextView btn1 = (TextView) findViewById(R.id.Number1);
        TextView btn2 = (TextView) findViewById(R.id.Number2);
        TextView btn3 = (TextView) findViewById(R.id.Number3);

        btn1.setTextColor(ContextCompat.getColor(this, R.color.myb_states));
        btn2.setTextColor(ContextCompat.getColor(this, R.color.myb_states));
        btn3.setTextColor(ContextCompat.getColor(this, R.color.myb_states));

        if (groupId==-2) {
            try {//update Scores
                ScoreModel scoreModel = new ScoreModel(this, sett_list[0]);
                scoreModel.add2(groupIndex, groupIndex, 1, err1);
                scoreModel.close();
            } catch (Exception e) {
                Log.d("SQL!", "Error: " + e.getMessage());
            }
        }
    }

    public void Update() {
        err1 = 0;
        // A new generator, seeded with the current time in milliseconds, is made on each call.
        Random rand = new Random((new Date()).getTime());
        currentIndex = score;
        if (groupId == -2) {
            int lastGroup = groupIndex;
            // Retries until the group has at least four words, is not the previous group when more
            // than one group was passed, and is one of the passed groups if any were. Example:
            // grlearn [2,5] with last group 2 accepts only 5.
            do {
                groupIndex = rand.nextInt(grname.size());
            } while (grcount.get(groupIndex) < 4 || (lastGroup == groupIndex && grlearn.size()>1) || (!grlearn.contains(groupIndex) && grlearn.size()>0));
            //смотрим размер группы, и если меньше 4 выбираем новую, или если не из переданных групп.
            answers.clear(); imageNames.clear(); translations.clear();
            // Rebuilds the three parallel lists from the newly picked group.
            for (int i = 0; i < wordRows.length; i++) {
                if (grname.get(groupIndex).equals(wordRows[i][0])) {
                    imageNames.add(wordRows[i][1]);
                    answers.add(wordRows[i][2]);
                    if (translationRows[i][2] != null) {
                        translations.add(translationRows[i][2]);
                    } else {
                        translations.add("");
                    }
                }
            }
            // Random mode asks a random word of the group instead of following score.
            currentIndex = rand.nextInt(answers.size());
        }        //all questions of the group have been answered
        // Only fixed mode ends here: after the last word is answered, score equals the group size.
        if (score == answers.size() && groupId > -2) {
            try {
                ScoreModel scoreModel = new ScoreModel(this, sett_list[0]);
                // Stores the run's totals, then the list of missed indices, under the group id.
                scoreModel.add5(groupId, 1, level, score, errorCount, levelOld);
                scoreModel.add6(groupId, err_list);
                scoreModel.close();
            }
            catch (Exception e) {
                Log.d("SQL!", "Error: " + e.getMessage());
            }
            finishing("end");//show Dialog with results
        }
        else {
            ((TextView) findViewById(R.id.Scr)).setText("" + score);
            ((TextView) findViewById(R.id.Err)).setText("" + errorCount);
            ((TextView) findViewById(R.id.trans_word)).setText(translations.get(currentIndex).toString());

            final ImageSwitcher imgView = (ImageSwitcher) findViewById(R.id.switchere);
            int option1, option2, option3;
            // Picks three distinct indices other than currentIndex. This needs at least four
            // words, which both modes check; with fewer the loops would not finish.
            do {option1 = rand.nextInt(answers.size());} while (option1 == currentIndex);
            do {option2 = rand.nextInt(answers.size());} while (option2 == currentIndex | option2 == option1);
            do {option3 = rand.nextInt(answers.size());} while (option3 == currentIndex | option3 == option1 | option3 == option2);
            // The drawable shares its name with column 1 of the word row.
            imgView.setImageResource(getResources().getIdentifier(imageNames.get(currentIndex).toString(), "drawable", getPackageName()));
            ((TextView) findViewById(R.id.Number1)).setText(answers.get(option1));
            ((TextView) findViewById(R.id.Number2)).setText(answers.get(option2));
            ((TextView) findViewById(R.id.Number3)).setText(answers.get(option3));
            // Each option differs from currentIndex, so this always runs and writes the right word
            // over one button chosen at random by its "Number1".."Number3" id. Example: options 0,
            // 4, 1 with currentIndex 2, and rand giving 1, make Number2 show answers[2] instead of
            // answers[4].
            if (currentIndex!=option1 && currentIndex!=option2 && currentIndex!=option3) {
                ((TextView) findViewById(getResources().getIdentifier("Number" + (rand.nextInt(3) + 1), "id", getPackageName()))).setText(answers.get(currentIndex).toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last player created by PlaySound.
        if (mediaPlayer != null) mediaPlayer.release();
    }

    /**
     * Plays a raw resource by name, releasing the previous player first so that only one exists at
     * a time.
     */
    public void PlaySound(String sName){
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("raw/" + sName, null, getPackageName()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Speed is (step + 10) / 10. "+2" gives 1.2; "-5" gives 0.5, which the next lines
            // raise to 0.75; "0" gives 1.0, which leaves the params untouched. PlaybackParams
            // needs API 23, hence the version check.
            float step_speed = (Integer.parseInt(sett_list[4].replace("+","")) + 10.0f)/10.0f;
            if (step_speed < 0.1) {step_speed=0.5f;}
            if (step_speed == 0.5) {step_speed=0.75f;}
                PlaybackParams myPlaybackParams = new PlaybackParams();
                myPlaybackParams.setSpeed(step_speed);
                if (step_speed!=1.0f) {
                    mediaPlayer.setPlaybackParams(myPlaybackParams);
                }
            }
            // Failures such as a missing resource, where create returns null, land in the catch
            // and are only printed.
            mediaPlayer.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the results dialog instead of closing directly, unless nothing was
        // answered.
        finishing("stop");
    }

    /**
     * s is passed on to ResDialog; this class uses "end" when a group is finished and "stop" on
     * Back.
     */
    public void finishing(String s) {
        if (score>0){
            ScoreModel scoreModel = new ScoreModel(this, sett_list[0]);
            String[] newRes = scoreModel.getRes2(groupId);
            int oldScore=0,newScore=0;
            // Element 2 of the stored result is parsed as a score; a null or non-numeric value
            // leaves 0.
            try{oldScore = Integer.parseInt(oldRes[2]);} catch(NumberFormatException e){}
            try{newScore = Integer.parseInt(newRes[2]);} catch(NumberFormatException e){}
            ResDialog resDialog=new ResDialog(this,s,score,errorCount,newScore,oldScore,groupId);
            // Not cancelable, so Back and taps outside the dialog do not dismiss it.
            resDialog.setCancelable(false);
            scoreModel.close();
            resDialog.show();
        }
        else{
            // With nothing answered there is nothing to show, so the screen just closes.
            finish();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout main = (LinearLayout) findViewById(R.id.main);
        TableLayout lev1view = (TableLayout) findViewById(R.id.main_l1);
        LinearLayout lev2view = (LinearLayout) findViewById(R.id.main_l2);
        TableLayout.LayoutParams lp1hor = new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
        TableLayout.LayoutParams lp2hor = new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.7f);
        TableLayout.LayoutParams lp1vert = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,  0.7f);
        TableLayout.LayoutParams lp2vert = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.5f);


        // Landscape puts the two parts side by side with width weights 0.5 and 0.7; portrait
        // stacks them with height weights 0.7 and 0.5.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            main.setOrientation(LinearLayout.HORIZONTAL);
            lev1view.setLayoutParams(lp1hor);
            lev2view.setLayoutParams(lp2hor);
        }
        else{ //ORIENTATION_PORTRAIT
            main.setOrientation(LinearLayout.VERTICAL);
            lev1view.setLayoutParams(lp1vert);
            lev2view.setLayoutParams(lp2vert);
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // Saves the score and error count under these keys.
        savedState.putInt("KEY_INT_VALUE_sc", score);
        savedState.putInt("KEY_INT_VALUE_er", errorCount);
    }
}
