/*
 * Shows and stores this app's settings screen. Language choices are built from raw resources named
 * a_<code>, and each becomes a sorted display name in grmap that maps back to its code. On startup
 * the screen is filled from the values saved in smodel, or from defaults when none exist yet. Two
 * on/off toggles are held as "true"/"false" strings and drawn by update(). The bundled word files
 * are also checked for consistency, with results going only to the log. Leaving through the back
 * key or the alt button writes the choices back to smodel with savedata() before the activity
 * finishes.
 */
package me.alrino.smarteach.pt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrobex.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The class keeps its selections in fields, so onCreate, the click handlers, savedata and
 * onSaveInstanceState all share the same state.
 */
public class Settings extends Activity {

    /**
     * Each holds "true" or "false" and stays null until onCreate assigns it, either from a
     * restored bundle or from stored or default values.
     */
    String sw_smart, sw_notif;
    TextView txtLang, txtLang2;
    SettModel smodel;
    /**
     * Passed to add4lang as the second argument and used to pick the image_l flag; nothing in this
     * class changes it.
     */
    String LLANG = "ptpt";
    Map<String, String> map = new HashMap<String, String>();
    /**
     * A TreeMap sorts its keys, so the spinner lists language names alphabetically. Keys are
     * display names and values are resource codes such as "enus". When two codes produce the same
     * name, the later field silently replaces the earlier one.
     */
    Map<String, String> grmap = new TreeMap<String, String>(map);
    LinearLayout btnNoAds;

    iabGoogle mGoogle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // A failure in mGoogle.onCreate is swallowed, so the screen still opens and only the
        // no-ads purchase depends on it.
        mGoogle = new iabGoogle(this);
        try {
            mGoogle.onCreate();
        } catch (Exception ex) {
        }

        if (savedInstanceState != null) {
            sw_smart = savedInstanceState.getString("KEY_TEXT_VALUE_sw_smart");
            sw_notif = savedInstanceState.getString("KEY_TEXT_VALUE_sw_notif");
        }

        ImageView sw_smart_btn = (ImageView) findViewById(R.id.switch_smart);
        ImageView sw_notif_btn = (ImageView) findViewById(R.id.switch_notif);

        LinearLayout Button_rate = (LinearLayout) findViewById(R.id.Button_rate);
        LinearLayout Button_share = (LinearLayout) findViewById(R.id.Button_share);
        LinearLayout Button_alt = (LinearLayout) findViewById(R.id.alt);
        smodel = new SettModel(this);

        btnNoAds = (LinearLayout) findViewById(R.id.Button_noads);

        // The remove-ads row is shown only when the installer package equals
        // util.getBillingServicePackageProxy(). If the lookup throws, installer stays null and the
        // row is hidden.
        String installer = null;
        try{
            String myPackageName = getPackageName();
            PackageManager pkgManager = getPackageManager();
            installer = pkgManager.getInstallerPackageName(myPackageName);
        }catch(Exception e){};
        if (util.getBillingServicePackageProxy().equals(installer)) {
            btnNoAds.setVisibility(View.VISIBLE);
        }else{
            btnNoAds.setVisibility(View.GONE);
        }

        Locale myLocale = new Locale("en", "US");
        Field[] fields = R.raw.class.getFields();
        // For each raw field named a_<code>, "a_" is removed and the rest is split into a language
        // and a country. For example, a_enus becomes Locale("en", "us"), and a two-letter code
        // becomes a language-only Locale.
        for (int i = 0; i < fields.length; i++){
            if (fields[i].getName().startsWith("a_")){
                String mycode = fields[i].getName().replace("a_", "");
                if (mycode.length() > 2){
                    myLocale = new Locale(mycode.substring(0,2), mycode.substring(2, mycode.length()));
                }else{
                    myLocale = new Locale(mycode.substring(0,2));
                }
                // A locale whose ISO3 country is MNE is labelled "(latin)" instead of showing its
                // display country. Every other key is the upper-cased display language followed by
                // the display country.
                if (myLocale.getISO3Country().equals("MNE")){
                    grmap.put(myLocale.getDisplayLanguage().toUpperCase(Locale.getDefault()) + " (latin)", mycode);
                }else{
                    grmap.put(myLocale.getDisplayLanguage().toUpperCase(Locale.getDefault()) + " " + myLocale.getDisplayCountry(), mycode);
                }
            }
        }

        Spinner spinner = (Spinner) findViewById(R.id.spin_t);
        MyCustomAdapter adapterN = new MyCustomAdapter(this, R.layout.spinner_normal, new ArrayList<String>(grmap.keySet()));
        spinner.setAdapter(adapterN);


        Spinner spinner1 = (Spinner)findViewById(R.id.spin_speechrate);
        TextView spinner1title = (TextView)findViewById(R.id.spin_speechratetext);

        // The index 0 selection made here is replaced later by the stored or default rate. The
        // selected view has its text colour set right away.
        final String[] filesArray1 = new String[]{"-10", "-5", "0", "+5", "+10"};
        ArrayAdapter<String> adapter1D = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,filesArray1);
        adapter1D.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter1D);
        spinner1.setSelection(0, true);
        ((TextView) spinner1.getSelectedView()).setTextColor(getResources().getColor(R.color.textcolor));
        // Below Android 6 the rate spinner is greyed out and its label gets a suffix, but it still
        // takes part in savedata.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            spinner1.setEnabled(false);
            spinner1.setBackgroundColor(getResources().getColor(R.color.shadowcolor));
            spinner1title.setEnabled(false);
            spinner1title.setText(spinner1title.getText() + " (Android 6+)");
        }

        // Resolves drawable "flag_" + LLANG by name. getIdentifier returns 0 when there is no such
        // drawable, which falls back to the app icon.
        ImageView imageview = (ImageView) findViewById(R.id.image_l);
        int resID1 = getResources().getIdentifier("flag_" + LLANG,
                "drawable", getPackageName());
        if(resID1 > 0) {
            imageview.setImageResource(resID1);
        }else{
            imageview.setImageResource(R.drawable.icon);
        }


        // Stored values are read by index: 1 is the language code, 2 the smart switch, 3 the
        // notification switch and 4 the rate. This is the same order that savedata passes them to
        // add4lang.
        if (smodel.getAllFormated4()[0] != null){ //if saved settings exist

                spinner1.setSelection(Arrays.asList(filesArray1).indexOf(smodel.getAllFormated4()[4].toString()));


            // getKeyFromValue returns 0 when the code is missing, so getPosition("0") gives -1.
            spinner.setSelection(adapterN.getPosition(getKeyFromValue(grmap, smodel.getAllFormated4()[1]).toString()));


            // A value restored from the bundle takes priority over the stored one, so a toggle
            // made before a rotation is kept.
            if (sw_smart == null) {
                sw_smart = smodel.getAllFormated4()[2].toString();
            }
            if (sw_notif == null) {
                sw_notif = smodel.getAllFormated4()[3].toString();
            }
            update();

        }else{
            // The default language is the device language code looked up as a value. Only
            // two-letter codes such as "en" can match, and if nothing matches the spinner falls
            // back to "enus".
            spinner1.setSelection(Arrays.asList(filesArray1).indexOf("0"));
            spinner.setSelection(adapterN.getPosition(getKeyFromValue(grmap, Locale.getDefault().getLanguage()).toString()));
            if (adapterN.getPosition(getKeyFromValue(grmap, Locale.getDefault().getLanguage()).toString()) < 0){
            spinner.setSelection(adapterN.getPosition(getKeyFromValue(grmap, "enus").toString()));
            }
            // On first run both switches start on, unless a toggle was restored after a rotation.
            // They are strings "true"/"false", and the click handlers rely on them being non-null.
            if (sw_smart == null) {
                sw_smart = "true";
            }
            if (sw_notif == null) {
                sw_notif = "true";
            }
            update();
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ImageView imageViewN = (ImageView) findViewById(R.id.image_n);
                // Maps the chosen display name back to its code to load the matching flag into
                // image_n, and uses the icon when there is none.
                int resIDimageViewN = getResources().getIdentifier("flag_" + grmap.get(spinner.getItemAtPosition(i).toString()), "drawable", getPackageName());
                if (resIDimageViewN > 0) {
                    imageViewN.setImageResource(resIDimageViewN);
                } else {
                    imageViewN.setImageResource(R.drawable.icon);
                }
            }
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each tap flips the string and redraws. The value is saved only through savedata.
        sw_smart_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sw_smart = (sw_smart.equals("true") ? "false" : "true");
                update();
            }
        });

        sw_notif_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sw_notif = (sw_notif.equals("true") ? "false" : "true");
                update();
            }
        });

        //Check files
        String space = ",";
        // Each language's rows are parsed into a fixed 2000-row buffer that is reused for every
        // file. Lines past row 2000 are still counted but not stored.
        String[][] lines_dat = new String [2000][4];
        String[][] lines_abc = new String [2000][4];
        Integer lines_dat_cnt = 0;
        Integer lines_abc_cnt = 0;

        // Validation only: nothing read here is kept or shown. Any exception ends the checks for
        // that language and is logged, and the loop moves on to the next one.
        for(Map.Entry<String, String> entry: grmap.entrySet()){
            BufferedReader reader;
            try {
                int res = getResources().getIdentifier("raw/a_" + entry.getValue(), null, getPackageName());
                if (res > 0) {
                    InputStream inputStream = getResources().openRawResource(res);
                    InputStreamReader inputreader = new InputStreamReader(inputStream);
                    reader = new BufferedReader(inputreader);
                    String line;
                    Integer cnt = 0;
                    while (( line = reader.readLine()) != null) {
                        if (cnt < lines_dat.length){
                            lines_dat[cnt] = line.split(space);
                            try{
                                // touching the first three fields reports lines that are too short
                                String firstThree = lines_dat[cnt][0] + lines_dat[cnt][1] + lines_dat[cnt][2];
                            }catch(Exception e){Log.e("Verification data", "Verification line " + line + " read file error: " + e.getMessage());};
                        }
                        cnt ++;
                    }
                    reader.close();
                    // The first words file with lines sets the baseline count. Each later file
                    // whose count differs is logged, and the baseline is not changed. For example,
                    // counts of 500 and then 498 log a difference for the second language.
                    if (lines_dat_cnt == 0 || lines_dat_cnt.equals(cnt)){
                        lines_dat_cnt = cnt;
                    }else{
                        Log.e("Verification data:", "Verification data: Lines difference between " + lines_dat_cnt + " and " + cnt + " in file WORDS " + entry.getKey());
                    }
                }else{
                    Log.e("Verification data:", "Verification data: WORDS file not found for " + entry.getKey());
                }
                // The abc_<code> file is checked only for short lines. Its line count is not
                // compared across languages, and a missing file is logged at info level.
                res = getResources().getIdentifier("raw/abc_" + entry.getValue(), null, getPackageName());
                if (res > 0) {
                    InputStream inputStream = getResources().openRawResource(res);
                    InputStreamReader inputreader = new InputStreamReader(inputStream);
                    reader = new BufferedReader(inputreader);
                    String line;
                    Integer cnt = 0;
                    while (( line = reader.readLine()) != null) {
                        if (cnt < lines_abc.length){
                            lines_abc[cnt] = line.split(space);
                            try{
                                // touching the first three fields reports lines that are too short
                                String firstThree = lines_abc[cnt][0] + lines_abc[cnt][1] + lines_abc[cnt][2];
                            }catch(Exception e){Log.e("Verification data", "Verification line " + line + " read file error: " + e.getMessage());};
                        }
                        cnt ++;
                    }
                    reader.close();
                }else{
                    Log.i("Verification data:", "Verification data: ABC file not found for " + entry.getKey());
                }
            } catch (Exception e) {
                Log.i("Verification data", "Verification data main error: " + e.getMessage());
            }
        }


        // The installer is looked up again at click time. Each of three known installer packages
        // gets its own store link for this package, and any other installer, including null, gets
        // a fixed web address.
        Button_rate.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                String installer = null;
                try{
                    String myPackageName = getPackageName();
                    PackageManager pkgManager = getPackageManager();
                    installer = pkgManager.getInstallerPackageName(myPackageName);
                }catch(Exception e){};
                String storeString = null;
                if ("com.android.vending".equals(installer)) {
                    storeString = "market://details?id="+getPackageName();
                }else if ("com.amazon.venezia".equals(installer)) {
                    storeString = "http://www.amazon.com/gp/mas/dl/android?p="+getPackageName();
                }else if ("com.sec.android.app.samsungapps".equals(installer)) {
                    storeString = "samsungapps://ProductDetail/"+getPackageName();
                }else{
                    storeString = "http://www.appmaker.example";
                }
                Intent findI = new Intent("android.intent.action.VIEW");
                findI.setData(Uri.parse(storeString));
                // The activity finishes right after opening the link, and this path does not call
                // savedata.
                Settings.this.startActivity(findI);
                Settings.this.finish();
            }
        });
        // The chooser is wrapped in a try block so that a missing share target is ignored instead
        // of crashing the screen.
        Button_share.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I recommend " +
                        getText(R.string.app_name) + " from APPMAKER.EXAMPLE \n" +
                        "http://play.google.com/store/apps/details?id=" +
                        getPackageName());
                sendIntent.setType("text/plain");
                try {
                    Settings.this.startActivity(Intent.createChooser(sendIntent, "Share " + getText(R.string.app_name)));
                }catch (ActivityNotFoundException e){}

            }
        });


        btnNoAds.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                mGoogle.purchaseRemoveAds();
            }
        });

        Button_alt.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                savedata();
                closing();
            }
        });


    }

    /**
     * Linear scan that returns the first key whose value equals the argument. It returns Integer 0
     * instead of null when nothing matches, so callers' toString() gives "0".
     */
    public static Object getKeyFromValue(Map<String, String> hm, Object value) {
        for (Object o : hm.keySet()) {
            if (hm.get(o).equals(value)) {
                return o;
            }
        }
        return 0;
    }

    /**
     * Looks both switch images up again on each call and sets them to on or off. Both strings must
     * be non-null here, or equals throws.
     */
    private void update(){
        ImageView sw_smart_btn = (ImageView) findViewById(R.id.switch_smart);
        ImageView sw_notif_btn = (ImageView) findViewById(R.id.switch_notif);
        if (sw_smart.equals("true")) {
            sw_smart_btn.setImageResource(R.drawable.switch_on);
        }else{
            sw_smart_btn.setImageResource(R.drawable.switch_off);
        }
        if (sw_notif.equals("true")) {
            sw_notif_btn.setImageResource(R.drawable.switch_on);
        }else{
            sw_notif_btn.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Stores the first argument 0, LLANG, the code of the selected language, both switch strings
     * and the rate text. Any failure, such as no selected item, is only logged and the screen
     * still closes.
     */
    private void savedata(){
        Spinner spinner1 = (Spinner) findViewById(R.id.spin_speechrate);
        Spinner spinner = (Spinner) findViewById(R.id.spin_t);
        try {
            smodel.add4lang(0, LLANG, grmap.get(spinner.getSelectedItem().toString()), sw_smart, sw_notif, spinner1.getSelectedItem().toString());
        } catch (Exception e){Log.d("SQL!", "Error: " + e.getMessage());}
    }
    private void closing(){
        finish();
    }

    /**
     * Back saves before finishing, just like the alt button.
     */
    @Override
    public void onBackPressed() {
        savedata();
        closing();
    }

    /**
     * Closes smodel when the activity is destroyed. The null check covers the case where onCreate
     * did not get far enough to create it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (smodel != null){
            smodel.close();
        }
    }


    /**
     * The closed spinner shows only the name through getNormalView, while the open list adds a
     * flag through getCustomView. Both inflate a new row on every call instead of reusing
     * convertView.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {

        ArrayList<String> languages;
        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<String> languages) {
            super(context, textViewResourceId, languages);
            this.languages = languages;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getNormalView(position, convertView, parent);
        }

        public View getNormalView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.spinner_normal, parent, false);
            TextView label=(TextView)row.findViewById(R.id.lang);
            label.setText(languages.get(position));

            return row;
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.spinner_row, parent, false);

            TextView label = (TextView) row.findViewById(R.id.lang);
            label.setText(languages.get(position));

            ImageView l_icon = (ImageView) row.findViewById(R.id.icon);
            // The icon is set first so that a language with no flag_<code> drawable still shows an
            // image.
            l_icon.setImageResource(R.drawable.icon);
            int resID5 = getResources().getIdentifier("flag_" + grmap.get(languages.get(position)),"drawable", getPackageName());
            if(resID5 > 0) {
                l_icon.setImageResource(resID5);
            }

            return row;
        }
    }

    /**
     * Only the two toggles are saved, and onCreate reads them back under these same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_TEXT_VALUE_sw_smart", sw_smart);
        outState.putString("KEY_TEXT_VALUE_sw_notif", sw_notif);
    }
}
