/*
 * Shows the main menu for the chosen language: a summary panel with totals, a study recommendation
 * and shortcut buttons, followed by one card per word group. onCreate only sets up billing and
 * ads. onResume reads the settings, sets or cancels a daily reminder, and rebuilds the group names
 * and word counts from a comma-separated raw resource for the study language and, when a different
 * one exists, for the translation language. It then calls Update, which loads per-group scores,
 * sums them, picks a recommendation and redraws the grid through addDesk and addMenu. Both drawing
 * methods read the fields that Update and onResume fill (sett_list, smart_list, summ, summw,
 * recom, the group lists), so they must run after those are loaded.
 */
package me.alrino.smarteach.pt;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Choice extends Activity{

	/**
	 * Total of score columns 1 to 3 across all groups, rebuilt on each Update and shown on the
	 * summary panel.
	 */
	int summ = 0;
	/**
	 * Total of column 8 over started groups only (those whose column 0 is non-empty), shown as the
	 * learned count.
	 */
	int summw = 0;
	/**
	 * A level 1 group becomes due once at least this many whole days have passed since its stored
	 * time; this value also scales the first progress bar on its card.
	 */
	int eday1 = 7; //for learn words (level 1)
	/**
	 * Same rule for level 2 groups and the second progress bar, e.g. 12 days elapsed leaves 18 of
	 * 30 and fills 40% of the bar.
	 */
	int eday2 = 30; //for repet words (level 2)
	String old_lang = "";
	/**
	 * HTML text shown on the summary panel; Update and addDesk overwrite it.
	 */
	String recom = "Try general tests";
	/**
	 * Score rows indexed by group position; the columns read are 0 (non-empty once started), 1 to
	 * 3 (scores), 8 (learned count), 9 (a time in milliseconds) and 10 (level as a string).
	 */
	String[][] smart_list = null;
    /**
     * Settings row: index 0 is the study language code, 1 the translation language code, and 2 and
     * 3 are compared with the strings "false" and "true".
     */
    String[] sett_list = null;
    
	/**
	 * Raw lines split on commas, with column 0 as the group name; at most 2000 rows are kept, and
	 * each row is replaced by the split array, so the initial 4 columns are no limit.
	 */
	String[][] wordRows = new String[2000][4];
	String[][] translationRows = new String[2000][4];
	/**
	 * Group names in order of first appearance in the language file, with grcount holding the line
	 * count at the same index; that position is also the index into smart_list and the group id
	 * sent to other screens.
	 */
	ArrayList<String> grname = new ArrayList<String>();
	ArrayList<Integer> grcount = new ArrayList<Integer>();
	/**
	 * Same lists built from the translation language file; they stay empty when no such resource
	 * exists or it equals the study language, and are read by position alongside grname.
	 */
	ArrayList<String> tgrname = new ArrayList<String>();
	ArrayList<Integer> tgrcount = new ArrayList<Integer>();

    /**
     * Static, so the flag and the ad objects below are shared by every instance and any other
     * class that reads them; onCreate checks the flag once.
     */
    public static Boolean isAdsDisabled = false;
    public static InterstitialAd interstitial;
    public static AdRequest adRequest;
    iabGoogle mGoogle;


	  /**
	   * The menu itself is not built here; onResume, which follows onCreate, loads the data and
	   * draws it.
	   */
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.choice);

            // Setup errors from the billing helper are swallowed, so the menu still opens.
            mGoogle = new iabGoogle(Choice.this);
            try {
                mGoogle.onCreate();
            }catch (Exception ignored){}

        //ADS init
        if(!Choice.isAdsDisabled) {
            // The ad fields are only assigned here when ads are enabled.
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            interstitial = new InterstitialAd(this);
            // A device counts as a TV when it reports either the television or the leanback
            // feature, and it then uses a separate ad unit.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) || getPackageManager().hasSystemFeature("android.software.leanback")) {
                //TV
                Log.d("JORDAN", "Running on a TV Device");
                interstitial.setAdUnitId("YOUR_TV_AD_UNIT_ID");
            } else {
                //Non TV
                Log.d("JORDAN", "Running on a non-TV Device");
                interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
            }
            // The request is built once and kept in a static field for reuse.
            adRequest = new AdRequest.Builder().build();
            Log.i("iabGoogle", "Init ADS enabled");
        }
        else {
            Log.i("iabGoogle", "Init ADS disabled");
        }

	  }

	  /**
	   * Recomputes totals and the recommendation from the stored scores and rebuilds the whole
	   * grid. It needs grname, grcount and tgrname filled by onResume first, and smart_list must
	   * hold a row for every group index, since the loop reads smart_list[i] for each one.
	   */
	  public void Update(){


		// Loading settings and then scores is wrapped so a database failure leaves the previous
		// cards in place. sett_list[0] picks the score set for the current language.
		try{
			SettModel dbAdapter2 = new SettModel(Choice.this);
			sett_list=dbAdapter2.getAllFormated4().clone();
			dbAdapter2.close();
			ScoreModel dbAdapter = new ScoreModel(Choice.this, sett_list[0]);
			smart_list =dbAdapter.getAllFormated5().clone();
			dbAdapter.close();
		} catch (Exception eww){
			Log.d("SQL!", "Error: " + eww.getMessage());
			return;
		}
		summ=0;
		summw = 0;

		// Each of these keeps only the first group that passes its test, because each is set only
		// while it is still -1.
		int duePos = -1;
		int unscoredPos = -1;
		int unstartedPos = -1;

		for(int i = 0 ; i < grname.size(); i++) {


			// Only started groups add their column 8 count; a null or empty column 0 adds nothing.
			if((smart_list[i][0] != null) && (!smart_list[i][0].isEmpty())) 		summw = summw+ Integer.parseInt(smart_list[i][8]);

			// Sum of the three score columns, where a null or empty column counts as 0.
			int temp=0;
			if((smart_list[i][1] != null) && (!smart_list[i][1].isEmpty())) 		temp = Integer.parseInt(smart_list[i][1])+temp;
			if((smart_list[i][2] != null) && (!smart_list[i][2].isEmpty())) 		temp = Integer.parseInt(smart_list[i][2])+temp;
			if((smart_list[i][3] != null) && (!smart_list[i][3].isEmpty())) 		temp = Integer.parseInt(smart_list[i][3])+temp;
			summ=summ+temp;

			int left = 300-temp;//used for recomend

			if((smart_list[i][9] != null) && (!smart_list[i][9].isEmpty())) {
				Date date = new Date();
				// Whole days elapsed, found by dividing both times by 86,400,000 ms, so the day
				// count changes at UTC midnight; a time stored 7.5 days ago gives 7 or 8 depending
				// on the hour.
				int summ_days =(int)((date.getTime()/(1000 * 60 * 60 * 24))-(int)(Long.parseLong(smart_list[i][9])/(1000 * 60 * 60 * 24)));

				// Level "2" is due after eday2 days and level "1" after eday1, and any other level
				// is never due; column 10 is compared directly, so it has to be set whenever
				// column 9 is.
				if((duePos < 0) && (smart_list[i][10].equals("2")) && (summ_days>=eday2)) duePos = i;
				if((duePos < 0) && (smart_list[i][10].equals("1")) && (summ_days>=eday1)) duePos = i;
			}
			if((unscoredPos < 0) && (temp == 0) && (smart_list[i][0] != null) && (!smart_list[i][0].isEmpty())) 	unscoredPos = i;//first started group without score
			if((unstartedPos < 0) && (smart_list[i][0] == null)) 	unstartedPos = i;//first group not started yet

			// The text is rebuilt on every pass, so only the last pass counts: the positions found
			// by then cover every group, but the over-300 test uses the last group's total alone.
			recom = getString(R.string.msg_c1);

			if (left<0) recom = getString(R.string.msg_c2);

			// These checks run in increasing priority. A due group (duePos) beats a started group
			// with no score (unscoredPos), which beats the first unstarted group (unstartedPos). If
			// none is found, msg_c1 stays, or msg_c2 when this group's score passes 300.
			if (unstartedPos>-1) recom = "<b><font color='#ff9900'>"+grname.get(unstartedPos).toUpperCase(Locale.getDefault())+"</font></b><br> " +getString(R.string.msg_s1);
			if (unscoredPos>-1) recom = "<b><font color='#ff9900'>"+grname.get(unscoredPos).toUpperCase(Locale.getDefault())+"</font></b><br> " +getString(R.string.msg_s2) + " - " + getString(R.string.msg_s2_1);
			if (duePos>-1) recom = "<b><font color='#ff9900'>"+grname.get(duePos).toUpperCase(Locale.getDefault())+"</font></b><br> " +getString(R.string.msg_s2) + " - " + getString(R.string.msg_s2_1);

		}
		
		
		  // Children are removed without requesting a layout and then added again; the panel goes
		  // first, so it takes the first cell and spans three rows.
		  GridLayout gridLayout1 = findViewById(R.id.mainlayout);
		  gridLayout1.removeAllViewsInLayout();

			 //adding desk
			 addDesk(gridLayout1);
		
			// Cards are added in group order, and each card's index ties it back to grname,
			// grcount, tgrname and smart_list.
			for(int i = 0 ; i < grname.size(); i++) {
				String m_gcount = String.valueOf(grcount.get(i));
  				String tr_gn = "";
  				// With no translation lists the subtitle is empty; otherwise names are matched to
  				// groups by position, not by name.
  				if (tgrname.size()>0) tr_gn = tgrname.get(i);
				addMenu(i, grname.get(i), tr_gn, m_gcount, gridLayout1);
			}

	  }
	  
	  /**
	   * Builds the summary panel from summw, summ, recom and sett_list and adds it to the grid. It
	   * reads sett_list[0] and [2], so settings must already be loaded.
	   */
	  public void addDesk(GridLayout gridLayout1){
		  
		   LinearLayout sublayoutMain = new LinearLayout(this);
		  LinearLayout sublayoutd;
		  LinearLayout sublayoutd2;
			  LinearLayout sublayoutd3;
			  LinearLayout sublayoutd4;
		  LinearLayout sublayoutd6;


		  TextView text_desk = new TextView(this);
		  TextView text_name = new TextView(this);
		  
		  // Sizes below are in dp and are converted with the screen density, rounded to nearest:
		  // at density 1.5, 15 dp gives (int)(22.5 + 0.5) = 23 px.
		  float scale = getResources().getDisplayMetrics().density;

		    ImageView imMenu1 = new ImageView(this);
          imMenu1.setBackgroundResource(R.drawable.mainbtn2);
			imMenu1.setFocusable(true);
          imMenu1.setImageResource(R.drawable.settings);

		  text_name.setText(getString(R.string.app_name));
		  
	    	   int h = (int) (310 * scale + 0.5f);
	    	   int w = (int) (300 * scale + 0.5f);
	    	   sublayoutMain.setLayoutParams(new LinearLayout.LayoutParams(w,h));
	    	   
	           int px = (int) (15 * scale + 0.5f);
	           sublayoutMain.setPadding(0, 0, 0, px);
	    	  
	    	   
	    	   // Converting to GridLayout params keeps the 300 by 310 dp size and lets the panel
	    	   // span grid rows 0 to 2.
	    	   GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(sublayoutMain.getLayoutParams());
	    	   layoutParams.rowSpec = GridLayout.spec(0,3);  
	    	   sublayoutMain.setLayoutParams(layoutParams);
	    	   
	    	   sublayoutMain.setBackgroundResource(R.drawable.maindesk);
	    	   
	    	   LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	   
	    	   //vertical first sublayout
                   sublayoutd = new LinearLayout(this);
                   sublayoutd2 = new LinearLayout(this);
                   sublayoutd3 = new LinearLayout(this);
                   sublayoutd4 = new LinearLayout(this);
			       sublayoutd6 = new LinearLayout(this);
                   LinearLayout.LayoutParams ppd2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                   sublayoutd.setLayoutParams(pp);
                   sublayoutd.setOrientation(LinearLayout.VERTICAL);// Vertical SubLayout
                                      
                   // Fixed-height rows: 30 dp for the header, 70 dp for the two totals, 100 dp for
                   // the recommendation and 90 dp for the two buttons.
                   sublayoutd2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (30*scale + 0.5f)));
                   sublayoutd2.setOrientation(LinearLayout.HORIZONTAL);
					sublayoutd3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (70 * scale + 0.5f)));
					sublayoutd3.setOrientation(LinearLayout.VERTICAL);
					sublayoutd4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (100 * scale + 0.5f)));
					sublayoutd4.setOrientation(LinearLayout.VERTICAL);
				sublayoutd6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (90 * scale + 0.5f)));
				sublayoutd6.setOrientation(LinearLayout.VERTICAL);
                   
		    text_name.setLayoutParams(ppd2);
		    text_name.setPadding(px, 0, 0, 0);
			text_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // set the text size
		    text_name.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/MyriadProCondensed.ttf"));
			text_name.setTextColor(Color.parseColor("#FFFFFF"));
		    text_name.setGravity(Gravity.CENTER_VERTICAL);
		    text_name.setBackgroundResource(R.drawable.topinfo);

		  text_desk.setLayoutParams(pp);
			text_desk.setBackgroundResource(R.drawable.maininfo);
			text_desk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // set the text size
		  	// The number shown is the total from the last successful Update.
		  	text_desk.setText(Html.fromHtml(getString(R.string.learned)+" <b>"+summw+"</b>"));
			text_desk.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
			text_desk.setGravity(Gravity.CENTER);

			TextView text_desk_m = new TextView(this);
			text_desk_m.setLayoutParams(pp);
				text_desk_m.setBackgroundResource(R.drawable.maininfo);
				text_desk_m.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // set the text size
		    	text_desk_m.setText(Html.fromHtml(getString(R.string.score)+" <b>"+summ+"</b>"));
			    text_desk_m.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
			    text_desk_m.setGravity(Gravity.CENTER);

			 // When setting index 2 is "false" the recommendation becomes the generic message, in
			 // the same case where addMenu hides the progress rows.
			 if (sett_list[2].equals("false")) {
               recom = getString(R.string.msg_c1);
			 }

			TextView text_desk_add = new TextView(this);
			text_desk_add.setLayoutParams(ppd2);
	            // Side padding is three times the 15 dp base.
	            int pxAdd = px * 3;
	            text_desk_add.setPadding(pxAdd, 0, pxAdd, 0);
				text_desk_add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // set the text size
			    text_desk_add.setText(Html.fromHtml(recom));
			    text_desk_add.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
			    text_desk_add.setGravity(Gravity.CENTER);
			    
			   	   final TextView buttonPlay = new TextView(this);
			   	   final TextView buttonPlay2 = new TextView(this);
			   	
			   	   // Passes -1 as the group index instead of a real group position.
			   	   View.OnClickListener openAlphabet = new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {

							Intent intent = new Intent(Choice.this, Learn.class);
							intent.putExtra("groups", -1);
							startActivity(intent);

			            }
			        };
			        View.OnClickListener openScores = new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			        		Intent intent = new Intent(Choice.this, Scores.class); 
							startActivity(intent);			            
			            }
			        };
			        View.OnClickListener openSettings = new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {

							// Cleared before the settings screen opens; this field is also what
							// onSaveInstanceState stores.
							old_lang = "";
			            	Intent intent = new Intent(Choice.this, Settings.class);
			        		startActivity(intent);
			            }
			        };
			        
			        // Both buttons share one 45 dp high params object.
			        int pp2 = (int) (45 * scale + 0.5f);
			        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pp2);
			        buttonPlay.setLayoutParams(buttonParams);
		            // Right padding is 2.4 times the 15 dp base, truncated to an int.
		            int pxRight = (int) (px*2.4);
                 buttonPlay.setPadding(0, 0, pxRight, 0);
			        
			        buttonPlay.setBackgroundResource(R.drawable.mainbbtn2tv);
			        buttonPlay.setFocusable(true);
	    	    	buttonPlay.setGravity(Gravity.CENTER_VERTICAL);
	    	    	buttonPlay.setText(Html.fromHtml("<b>"+getString(R.string.alphabet)+"</b><br>"+getString(R.string.Button_learn).toLowerCase(Locale.getDefault())));
					buttonPlay.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
                 buttonPlay.setOnClickListener(openAlphabet);
		  	    
	    	        buttonPlay2.setLayoutParams(buttonParams);
                 buttonPlay2.setPadding(0, 0, pxRight, 0);
	    	        
	    	        buttonPlay2.setBackgroundResource(R.drawable.mainbbtn2tv);
	    	        buttonPlay2.setFocusable(true);
		    	    buttonPlay2.setGravity(Gravity.CENTER_VERTICAL);
		    	    buttonPlay2.setText(Html.fromHtml("<b>"+getString(R.string.gtest)+"</b><br>"+getString(R.string.allwords).toLowerCase(Locale.getDefault())+" "+getString(R.string.random)));
	    	        buttonPlay2.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
		            buttonPlay2.setOnClickListener(openScores);

		    	  //alphabet button only when the language has an alphabet file
                if(getResources().getIdentifier("raw/abc_" + sett_list[0], null, getPackageName())<1){
                    buttonPlay.setVisibility(View.GONE);
                }

				    imMenu1.setOnClickListener(openSettings);

		            sublayoutd2.addView(imMenu1);//for setting
                  sublayoutd2.addView(text_name);
                  sublayoutd3.setPadding(px, 0, px, 0);
                  sublayoutd3.addView(text_desk);
	    	      sublayoutd3.addView(text_desk_m);

				sublayoutd4.addView(text_desk_add);
                  sublayoutd6.setPadding(px, 0, px, 0);

			sublayoutd6.addView(buttonPlay);
			sublayoutd6.addView(buttonPlay2);
                  // The order of these calls sets the top-to-bottom order: header, totals,
                  // recommendation, buttons.
                  sublayoutd.addView(sublayoutd2);
                  sublayoutd.addView(sublayoutd3);
                  sublayoutd.addView(sublayoutd4);
				sublayoutd.addView(sublayoutd6);
                  
	    	   //add to main
	    	   sublayoutMain.addView(sublayoutd);
		  
		   gridLayout1.addView(sublayoutMain);
		   
	  }
	  

	  /**
	   * Builds one group card and appends it to the grid. val is the group position and must index
	   * smart_list, grname and grcount; the card keeps it as its tag so the click listener can
	   * read it back.
	   */
	  public void addMenu(final int val, String vname, String transName, String countch, GridLayout gridLayout1) {
		 
		   LinearLayout buttonLayout = new LinearLayout(this);
		   LinearLayout sublayout1;
		  LinearLayout sublayout2;
			  ImageView imMenu1 = new ImageView(this);
		  LinearLayout sublayout;
		  TextView text_desk = new TextView(this);
		  TextView text_name = new TextView(this);
		  
		  float scale = getResources().getDisplayMetrics().density;
		  
		  buttonLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (300 * scale + 0.5f), (int) (95 * scale + 0.5f)));
            int px = (int) (5 * scale + 0.5f);
			int px2 = (int) (3 * scale + 0.5f);
            buttonLayout.setPadding(px, px, px, px);
		  buttonLayout.setBackgroundResource(R.drawable.menu1active);
		  buttonLayout.setFocusable(true);
		  buttonLayout.setTag(val);
		    // Icons exist for positions 0 to 41; any other position leaves the icon empty.
		    switch (val) {
		  
	    case 0:	imMenu1.setImageResource(R.drawable.ch_col); break;
	    case 1:	imMenu1.setImageResource(R.drawable.ch_part1); break;
	    case 2:	imMenu1.setImageResource(R.drawable.ch_dan); break;
	    case 3:	imMenu1.setImageResource(R.drawable.ch_wan); break;
	    case 4:	imMenu1.setImageResource(R.drawable.ch_part2); break;
	    case 5:	imMenu1.setImageResource(R.drawable.ch_brd); break;
	    case 6:	imMenu1.setImageResource(R.drawable.ch_ins); break;
	    case 7:	imMenu1.setImageResource(R.drawable.ch_sea); break;
	    case 8:	imMenu1.setImageResource(R.drawable.ch_nat); break;
	    case 9:	imMenu1.setImageResource(R.drawable.ch_nph); break;
	    case 10: imMenu1.setImageResource(R.drawable.ch_fru); break;
	    case 11: imMenu1.setImageResource(R.drawable.ch_veg); break;
	    case 12: imMenu1.setImageResource(R.drawable.ch_foo); break;
	    case 13: imMenu1.setImageResource(R.drawable.ch_dis); break;
	    case 14: imMenu1.setImageResource(R.drawable.ch_hou); break;
	    case 15: imMenu1.setImageResource(R.drawable.ch_fur); break;
	    case 16: imMenu1.setImageResource(R.drawable.ch_bat); break;
	    case 17: imMenu1.setImageResource(R.drawable.ch_hap); break;
	    case 18: imMenu1.setImageResource(R.drawable.ch_too); break;
	    case 19: imMenu1.setImageResource(R.drawable.ch_off); break;
	    case 20: imMenu1.setImageResource(R.drawable.ch_kan); break;
	    case 21: imMenu1.setImageResource(R.drawable.ch_sch); break;
	    case 22: imMenu1.setImageResource(R.drawable.ch_num); break;
	    case 23: imMenu1.setImageResource(R.drawable.ch_geo); break;
	    case 24: imMenu1.setImageResource(R.drawable.ch_mus); break;
	    case 25: imMenu1.setImageResource(R.drawable.ch_shop); break;
	    case 26: imMenu1.setImageResource(R.drawable.ch_clo); break;
	    case 27: imMenu1.setImageResource(R.drawable.ch_sho); break;
	    case 28: imMenu1.setImageResource(R.drawable.ch_toy); break;
	    case 29: imMenu1.setImageResource(R.drawable.ch_inf); break;
	    case 30: imMenu1.setImageResource(R.drawable.ch_tra); break;
	    case 31: imMenu1.setImageResource(R.drawable.ch_trv); break;
	    case 32: imMenu1.setImageResource(R.drawable.ch_ent); break;
	    case 33: imMenu1.setImageResource(R.drawable.ch_it); break;
	    case 34: imMenu1.setImageResource(R.drawable.ch_hum); break;
	    case 35: imMenu1.setImageResource(R.drawable.ch_soc); break;
	    case 36: imMenu1.setImageResource(R.drawable.ch_pro); break;
	    case 37: imMenu1.setImageResource(R.drawable.ch_spo); break;
	    case 38: imMenu1.setImageResource(R.drawable.ch_sam); break;
	    case 39: imMenu1.setImageResource(R.drawable.ch_win); break;
	    case 40: imMenu1.setImageResource(R.drawable.ch_pre); break;
	    case 41: imMenu1.setImageResource(R.drawable.ch_ver); break;
	    
	    default: break;
	  }
		  
		  //vertical main layout
		  sublayout = new LinearLayout(this);
		  sublayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		  sublayout.setOrientation(LinearLayout.VERTICAL);// Vertical SubLayout
		  //horizontal sublayout
		  sublayout1 = new LinearLayout(this);
		  LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * scale + 0.5f));
		  sublayout1.setLayoutParams(pp);    
		  sublayout1.setOrientation(LinearLayout.HORIZONTAL);

		  sublayout2 = new LinearLayout(this);
		  LinearLayout.LayoutParams pp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (30 * scale + 0.5f));
		  sublayout2.setLayoutParams(pp2);   
		  sublayout2.setOrientation(LinearLayout.HORIZONTAL);
		  sublayout2.setGravity(Gravity.CENTER_VERTICAL);

		   imMenu1.setLayoutParams(new LinearLayout.LayoutParams((int) (50 * scale + 0.5f), LinearLayout.LayoutParams.MATCH_PARENT));
		  
		  text_name.setLayoutParams(new LinearLayout.LayoutParams((int) (170 * scale + 0.5f), LinearLayout.LayoutParams.MATCH_PARENT));
            text_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text_name.setTextColor(ContextCompat.getColor(this, R.color.textcolor));

		  text_desk.setLayoutParams(new LinearLayout.LayoutParams((int) (60 * scale + 0.5f), LinearLayout.LayoutParams.MATCH_PARENT));
	    	   int dp = (int) (5 * scale + 0.5f);
		  // Fetches the params set just above to add a 3 dp left margin and a 5 dp top margin.
		  LinearLayout.LayoutParams lpText = (LinearLayout.LayoutParams) text_desk.getLayoutParams();
		   lpText.setMargins(px2, dp, 0, 0);
		  text_desk.setLayoutParams(lpText);
			text_desk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text_desk.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
		   // Bold name with the translated name on the next line; both pass through Html.fromHtml,
		   // so any markup in them is rendered.
		   text_name.setText(Html.fromHtml("<b>"+vname+"</b> <br>"+transName));
		  text_name.setGravity(Gravity.LEFT);
		  text_name.setMaxLines(2);
		  text_desk.setGravity(Gravity.CENTER_HORIZONTAL);
		  text_desk.setText(getText(R.string.words)+"\n"+countch);

		  
            // Reads the group index from the card's tag and the exam level from the tag of the
            // card's first child, which is sublayout once it is added below; a level below 1 is
            // sent as 1.
            View.OnClickListener openGroup = new View.OnClickListener() {

	   					@Override
			            public void onClick(View v) {
	   						
		               		 Intent intent = new Intent(Choice.this, MenuGroup.class);
		               		 intent.putExtra("st", sett_list[2]);
		               		 intent.putExtra("groups", Integer.parseInt(buttonLayout.getTag().toString()));
		               		 intent.putExtra("groups_name", grname.get(Integer.parseInt(buttonLayout.getTag().toString())));
		               		 intent.putExtra("groups_trans", (tgrname.size()>0)? tgrname.get(Integer.parseInt(buttonLayout.getTag().toString())):"");
		               		 intent.putExtra("words_count",  grcount.get(Integer.parseInt(buttonLayout.getTag().toString())).toString());
		               		 int lev = (Integer.parseInt(buttonLayout.getChildAt(0).getTag().toString()));
		               		 if (lev < 1) lev =1;
		               		 intent.putExtra("level", lev);
		               		 startActivity(intent);
			            }
			        };
			        //exam level, updated below
			        sublayout.setTag("0");

			        LinearLayout sublayout5 = new LinearLayout(this);
			        sublayout5.setOrientation(LinearLayout.HORIZONTAL);

			        LinearLayout sublayout6_1 = new LinearLayout(this);
			        LinearLayout sublayout6_2 = new LinearLayout(this);

			        LinearLayout sublayout5_2 = new LinearLayout(this);
			        sublayout5_2.setOrientation(LinearLayout.HORIZONTAL);

			        LinearLayout sublayout6_3 = new LinearLayout(this);
			        LinearLayout sublayout6_4 = new LinearLayout(this);

			        // Each bar is two side-by-side parts, a filled part in yescolor and the rest
			        // in the background colour.
			        sublayout6_1.setBackgroundColor(ContextCompat.getColor(this, R.color.yescolor));
			        sublayout6_3.setBackgroundColor(ContextCompat.getColor(this, R.color.yescolor));
			        sublayout6_2.setBackgroundColor(ContextCompat.getColor(this, R.color.background));
			        sublayout6_4.setBackgroundColor(ContextCompat.getColor(this, R.color.background));

				   // Zero width plus weights makes each bar's two parts split the bar width in
				   // proportion to their weights; the height is the 5 dp base.
				   LinearLayout.LayoutParams pw2 = new LinearLayout.LayoutParams (0,px);
				   LinearLayout.LayoutParams pw3 = new LinearLayout.LayoutParams (0,px);
				   LinearLayout.LayoutParams pw4 = new LinearLayout.LayoutParams (0,px);
				   LinearLayout.LayoutParams pw5 = new LinearLayout.LayoutParams (0,px);

			      //progress row: icon, bar, icon, bar, icon
			      LinearLayout sublayout6 = new LinearLayout(this);
			      sublayout6.setOrientation(LinearLayout.HORIZONTAL);
			      ImageView imMenu1_11_1 = new ImageView(this);
			      LinearLayout ll1_1 = new LinearLayout(this);
			       ll1_1.setGravity(Gravity.CENTER_VERTICAL);
			       ll1_1.addView(sublayout6_1);
			       ll1_1.addView(sublayout6_2);
			      ImageView imMenu1_11_2 = new ImageView(this);
				   LinearLayout ll1_1_2 = new LinearLayout(this);
				  ll1_1_2.setGravity(Gravity.CENTER_VERTICAL);
				  ll1_1_2.addView(sublayout6_3);
				  ll1_1_2.addView(sublayout6_4);
			      ImageView imMenu1_11_3 = new ImageView(this);

			      // From the 5 dp base: about 15 dp square icons, a first bar about 45 dp wide and
			      // a second about 140 dp wide.
			      int iconSize = px * 3;
			      LinearLayout.LayoutParams pIcon = new LinearLayout.LayoutParams(iconSize, iconSize);
			      LinearLayout.LayoutParams pBar1 = new LinearLayout.LayoutParams(px * 9, iconSize);
			      LinearLayout.LayoutParams pBar2 = new LinearLayout.LayoutParams(px * 28, iconSize);

			       imMenu1_11_1.setLayoutParams(pIcon);
			       imMenu1_11_2.setLayoutParams(pIcon);
				  imMenu1_11_3.setLayoutParams(pIcon);
				  ll1_1.setLayoutParams(pBar1);
				  ll1_1_2.setLayoutParams(pBar2);

			       sublayout6.addView(imMenu1_11_1);
			       sublayout6.addView(ll1_1);
			       sublayout6.addView(imMenu1_11_2);
			       sublayout6.addView(ll1_1_2);
			       sublayout6.addView(imMenu1_11_3);

			       imMenu1_11_1.setImageResource(R.drawable.test0);
			       imMenu1_11_2.setImageResource(R.drawable.test0);
			       imMenu1_11_3.setImageResource(R.drawable.test0);

			       // A started group gets the alternate card background.
			       if ((smart_list[val][0] != null) && (!smart_list[val][0].isEmpty())) buttonLayout.setBackgroundResource(R.drawable.menu11active);

			       // With no level in column 10, both bars stay empty, all icons show test0 and
			       // the level tag stays "0".
			       pw2.weight = 0;
			       pw4.weight = 0;
			       if ((smart_list[val][10] != null) && (!smart_list[val][10].isEmpty())) {
			    	   // Same whole-day count as in Update; column 9 is parsed whenever column 10
			    	   // is set.
			    	   int summ_days =(int)((new Date().getTime()/(1000 * 60 * 60 * 24))-(int)(Long.parseLong(smart_list[val][9])/(1000 * 60 * 60 * 24)));

			    	   // scores are parsed but not used here
			    	   if ((smart_list[val][1] != null) && (!smart_list[val][1].isEmpty())) Integer.parseInt(smart_list[val][1]);
			    	   if ((smart_list[val][2] != null) && (!smart_list[val][2].isEmpty())) Integer.parseInt(smart_list[val][2]);
			    	   if ((smart_list[val][3] != null) && (!smart_list[val][3].isEmpty())) Integer.parseInt(smart_list[val][3]);

			    	   // Level "3" fills both bars and marks all three icons as passed.
			    	   if (smart_list[val][10].equals("3")) {
			    		   sublayout.setTag("3");
			    		   pw2.weight = 100;
			    		   pw4.weight = 100;
			    		   imMenu1_11_1.setImageResource(R.drawable.test2);
			    		   imMenu1_11_2.setImageResource(R.drawable.test2);
			    		   imMenu1_11_3.setImageResource(R.drawable.test2);
			    	   }
			    	   // Level "2": the first bar is full and the second fills as days pass, e.g.
			    	   // 12 days gives daysLeft 18, 18*100/30 = 60, so 40 filled and 60 empty.
			    	   // Once 30 days have passed the shown level becomes 3 and the last icon
			    	   // changes to test3.
			    	   if (smart_list[val][10].equals("2")) {
			    		   sublayout.setTag("2");
			    		   int daysLeft = eday2 - summ_days;
			    		   pw2.weight = 100;
			    		   imMenu1_11_1.setImageResource(R.drawable.test2);
			    		   imMenu1_11_2.setImageResource(R.drawable.test2);
			    		   pw4.weight = 100 - daysLeft * 100 / eday2;
			    		   if (daysLeft <= 0) {
			    			   sublayout.setTag("3");
			    			   imMenu1_11_3.setImageResource(R.drawable.test3);
			    		   }
			    	   }
			    	   // Level "1": the first bar fills over 7 days, e.g. 3 days gives daysLeft 4
			    	   // and 400/7 = 57 in integer division, so 43 filled. Once 7 days have passed
			    	   // the shown level becomes 2 and the second icon changes to test3.
			    	   if (smart_list[val][10].equals("1")) {
			    		   sublayout.setTag("1");
			    		   int daysLeft = eday1 - summ_days;
			    		   imMenu1_11_1.setImageResource(R.drawable.test2);
			    		   pw2.weight = 100 - daysLeft * 100 / eday1;
			    		   if (daysLeft <= 0) {
			    			   sublayout.setTag("2");
			    			   imMenu1_11_2.setImageResource(R.drawable.test3);
			    		   }
			    	   }
			       }
			       // The empty part takes the remainder, so each bar's two weights add up to 100.
			       pw3.weight = 100 - pw2.weight;
			       pw5.weight = 100 - pw4.weight;
			       sublayout6_1.setLayoutParams(pw2);
			       sublayout6_2.setLayoutParams(pw3);
			       sublayout6_3.setLayoutParams(pw4);
			       sublayout6_4.setLayoutParams(pw5);

			       TextView text_exam = new TextView(this);
			       text_exam.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			       text_exam.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
			       text_exam.setLayoutParams(new LinearLayout.LayoutParams((int) (50 * scale + 0.5f), LinearLayout.LayoutParams.MATCH_PARENT));
			       text_exam.setGravity(Gravity.CENTER);
			       // Shows the level held in sublayout's tag, e.g. "2/3"; the click listener sends
			       // this same tag as the level.
			       text_exam.setText(getText(R.string.exam)+"\n"+sublayout.getTag()+"/3");
			       sublayout2.addView(text_exam);
			       sublayout2.addView(sublayout6);

		  buttonLayout.setOnClickListener(openGroup);
		   sublayout1.addView(imMenu1);
		   sublayout1.addView(text_name);
		   sublayout1.addView(text_desk);

		  sublayout.addView(sublayout1);  
		  
		    // When setting index 2 is "false" the progress row is left out, and the name row grows
		    // to 80 dp with up to 4 lines.
		    if (sett_list[2].equals("false")) {
				sublayout1.setLayoutParams(new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, (int) (80 * scale + 0.5f)));
				text_name.setMaxLines(4);
			}
			else sublayout.addView(sublayout2);

		  // sublayout has to be the card's first child, because the click listener reads the level
		  // through getChildAt(0).
		  buttonLayout.addView(sublayout);
		   gridLayout1.addView(buttonLayout);
		   
		    // The cast works only after addView, because the grid swaps the card's LinearLayout
		    // params for its own GridLayout params when the card is added.
		    GridLayout.LayoutParams t = (GridLayout.LayoutParams) buttonLayout.getLayoutParams();
	        t.setMargins(px2, px2, px2, px2);
	        buttonLayout.setLayoutParams(t);

	  }

	  
	  @Override
	    public void onDestroy() {
	        super.onDestroy();
	    }

	  /**
	   * Runs each time the screen returns, so changes made in Settings are picked up here: it
	   * reloads settings, updates the reminder, rereads the group files and redraws. With no study
	   * language (index 0 null) it opens Settings and draws nothing.
	   */
	  @Override
	public void onResume(){
		super.onResume();

		  SettModel dbAdapter = new SettModel(Choice.this);
		  sett_list=dbAdapter.getAllFormated4().clone();
		  dbAdapter.close();

		  if (sett_list[0] != null){

			  // Setting and cancelling use the same request code and intent, so cancel finds the
			  // alarm set on an earlier visit.
			  Intent intent = new Intent(this, NoteOneStart.class);
			  PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
			  AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

			//Set up an alarm for notifications
		     if (sett_list[3].equals("true"))
		      {

		            Calendar calendar = Calendar.getInstance();
		            calendar.setTimeInMillis(System.currentTimeMillis());

		            // Both branches aim at 19:00; with the 12-hour format it is set as 7 PM.
		            if (DateFormat.is24HourFormat(getBaseContext())) {
						        	// Use 24 hour format
					   calendar.set(Calendar.HOUR_OF_DAY, 19);
					} else {
						        	// Use 12 hour format
					   calendar.set(Calendar.AM_PM, Calendar.PM);
					   calendar.set(Calendar.HOUR, 7);
					}
					calendar.set(Calendar.MINUTE, 0);

					// If 19:00 has already passed today, the first alarm moves to tomorrow; after
					// that it repeats daily.
					if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
						calendar.add(Calendar.DATE, 1);
					}

					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pIntent);
			 }
			 else alarmManager.cancel(pIntent);

			  try {

				  // LinkedHashMap keeps groups in first-appearance order, which fixes each group's
				  // index; the value counts lines per group.
				  Map<String, Integer> wordMap = new LinkedHashMap<String, Integer>();

				  Map<String, Integer> wordMapTranslation = new LinkedHashMap<String, Integer>();

					  InputStream in = getResources().openRawResource(getResources().getIdentifier("raw/a_" + sett_list[0], null, getPackageName()));
					  InputStreamReader inputStreamReader = new InputStreamReader(in);
					  BufferedReader buffReader = new BufferedReader(inputStreamReader);
					  String line1 = "";
					  int i=0;
					  while ( (line1 = buffReader.readLine()) != null ) {
					    	// Lines past the 2000th are read but neither stored nor counted.
					    	if (i<wordRows.length) {
					    		wordRows[i] = line1.split(",");
                                // e.g. lines starting with a, a, b give a=2 and b=1, in that
                                // order.
                                wordMap.put(wordRows[i][0], (wordMap.get(wordRows[i][0]) == null) ? 1 : wordMap.get(wordRows[i][0]) + 1);
					    	}
					    	i=i+1;
					  }
					  buffReader.close();
					  // The lists are cleared only after the file has been read, so a failure to
					  // open or read it keeps the previous groups.
					  grname.clear();
					  grcount.clear();

 				      for (Map.Entry<String, Integer> entry : wordMap.entrySet()){
 				    	  grname.add(entry.getKey());
 				    	  grcount.add(entry.getValue());
 				      }

				  tgrname.clear();
				  tgrcount.clear();
					  line1 = "";
					  // The translation file is read only when the resource exists and its code
					  // differs from the study language; otherwise tgrname stays empty.
					  int transId = getResources().getIdentifier("raw/a_" + sett_list[1], null, getPackageName());
					  if (transId > 0 & (!sett_list[0].equals(sett_list[1]))){
					  in = getResources().openRawResource(transId);
					   inputStreamReader = new InputStreamReader(in);
					   buffReader = new BufferedReader(inputStreamReader);

					  i=0;
					  while ( (line1 = buffReader.readLine()) != null ) {
					    	if (i<translationRows.length) {
                                translationRows[i] = line1.split(",");
                                wordMapTranslation.put(translationRows[i][0], (wordMapTranslation.get(translationRows[i][0]) == null )? 1 : wordMapTranslation.get(translationRows[i][0]) + 1);
					    	}
					    	i=i+1;
					  }
					  buffReader.close();
					   for (Map.Entry<String, Integer> entry : wordMapTranslation.entrySet()){
						  tgrname.add(entry.getKey());
						  tgrcount.add(entry.getValue());
					  }


				  }


			  	}
			  	catch (Exception e)
				{
					// Read errors are only logged; Update still runs with whatever group lists
					// remain.
					Log.i("MyError:", "can't read file. " + e.getMessage());
				}

			Update();
			} else {

				Intent intent = new Intent(this, Settings.class);
				startActivity(intent);

			}
	}
	  
	  
	  
	  @Override
	protected void onSaveInstanceState(Bundle outState) {
		  super.onSaveInstanceState(outState);

		  // Only old_lang is written to the saved state.
		  outState.putString("KEY_TEXT_VALUE_old_lang", old_lang);

		}

}
