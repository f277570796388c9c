/*
 * Tests the settings screen and the ads switch. They cover the first run from Choice into
 * Settings, the choices saved on back and shown again, and the rate and share intents. They also
 * check the no-ads button, which depends on the installer package recorded for this app. Screens
 * resets the ads flag and the owned item before each test, so a change made by one test does not
 * carry into the next.
 */
package me.alrino.smarteach.pt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.evrobex.util;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends Screens {

    /**
     * Records the installer package name for this app in Robolectric's package manager, for the
     * screen under test to read.
     */
    static void installedBy(String store) {
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), store);
    }

    @Test
    public void firstRunOpensSettingsListingBothLanguages() {
        // No settings row exists yet, so Choice is expected to start Settings.
        Choice choice = Robolectric.buildActivity(Choice.class).setup().get();
        Settings settings = next(choice, Settings.class);
        Spinner languages = settings.findViewById(R.id.spin_t);
        assertEquals(2, languages.getCount());
        assertEquals("ENGLISH United States", languages.getItemAtPosition(0));
        assertEquals("PORTUGUESE Portugal", languages.getItemAtPosition(1));
        assertEquals("ENGLISH United States", languages.getSelectedItem());
        assertEquals(R.drawable.switch_on, image(settings.findViewById(R.id.switch_notif)));
    }

    @Test
    public void backSavesTheChoicesAndReopeningShowsThem() {
        Settings settings = open(Settings.class, null);
        ((Spinner) settings.findViewById(R.id.spin_t)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.spin_speechrate)).setSelection(3);
        // Both switches start on, as the first test shows, so one click turns each off.
        settings.findViewById(R.id.switch_smart).performClick();
        settings.findViewById(R.id.switch_notif).performClick();
        assertEquals(R.drawable.switch_off, image(settings.findViewById(R.id.switch_smart)));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        SettModel model = new SettModel(app());
        // Only the first five saved fields are compared: two language codes, the two switches, and
        // the speech rate picked at index 3.
        assertArrayEquals(new String[]{"ptpt", "ptpt", "false", "false", "+5"}, Arrays.copyOf(model.getAllFormated4(), 5));
        model.close();
        Settings again = open(Settings.class, null);
        assertEquals("PORTUGUESE Portugal", ((Spinner) again.findViewById(R.id.spin_t)).getSelectedItem());
        assertEquals("+5", ((Spinner) again.findViewById(R.id.spin_speechrate)).getSelectedItem());
        assertEquals(R.drawable.switch_off, image(again.findViewById(R.id.switch_smart)));
        assertEquals(R.drawable.switch_off, image(again.findViewById(R.id.switch_notif)));
    }

    @Test
    public void rateOpensTheInstallersStoreOrTheWebPageAndShareOffersAChooser() {
        Settings settings = open(Settings.class, null);
        // With no installer recorded, the no-ads button is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.Button_noads).getVisibility());
        settings.findViewById(R.id.Button_rate).performClick();
        // With no installer recorded, rating opens a web address and Settings finishes.
        assertEquals("http://www.appmaker.example", shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(settings.isFinishing());

        installedBy("com.android.vending");
        settings = open(Settings.class, null);
        settings.findViewById(R.id.Button_rate).performClick();
        // With this installer recorded, rating opens a market URI built from the app's package id.
        assertEquals("market://details?id=me.alrino.smarteach.pt", shadowOf(settings).getNextStartedActivity().getDataString());

        settings = open(Settings.class, null);
        settings.findViewById(R.id.Button_share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Portuguese words"));
    }

    @Test
    public void theProxyStoreOffersTheNoAdsPurchaseWhichStaysUnpaid() {
        installedBy(util.getBillingServicePackageProxy());
        Settings settings = open(Settings.class, null);
        View noAds = settings.findViewById(R.id.Button_noads);
        assertEquals(View.VISIBLE, noAds.getVisibility());
        // The billing util's purchase returns false, and the test expects ads to stay on and the
        // button to stay shown.
        noAds.performClick();
        assertFalse(Choice.isAdsDisabled);
        assertEquals(View.VISIBLE, noAds.getVisibility());
    }

    @Test
    public void anOwnedNoAdsItemDisablesTheAds() {
        // The owned mark set here is cleared again by Screens before the next test.
        util.setOwned(iabGoogle.ITEM_REMOVE_ADS, true);
        Robolectric.buildActivity(Choice.class).setup();
        assertTrue(Choice.isAdsDisabled);
    }
}
