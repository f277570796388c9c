package me.alrino.smarteach.pt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.util;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the tests share: an app with ads on and nothing bought, sounds that play, and ways to go
 * from screen to screen as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    @Before
    public void resetApp() {
        // These are static, so they live on from one test to the next unless reset here.
        Choice.isAdsDisabled = false;
        util.setOwned(iabGoogle.ITEM_REMOVE_ADS, false);
        // Every sound reports 300 ms of length and no preparing delay, so it plays to its end when
        // the looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves settings as Settings does: Portuguese learned, translated into English. */
    static void settings(String smart, String reminder, String rate) {
        SettModel model = new SettModel(app());
        model.add4lang(0, "ptpt", "enus", smart, reminder, rate);
        model.close();
    }

    static ScoreModel scores() {
        // The results are kept per language, in scores_ptpt.db for "ptpt".
        return new ScoreModel(app(), "ptpt");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent group(Class<?> screen, int group) {
        return new Intent(app(), screen).putExtra("groups", group);
    }

    /** Opens the screen that the activity started last, checking that it is the one expected. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The intent is taken off the queue, so a second call sees the next one. With none
        // started, it is null and the test fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts shown in the view, a line each. */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Only the view's own visibility counts: texts inside a hidden group are still listed.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The drawable resource that the image view shows. */
    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Taps a right or a wrong option of the asked word and waits for the next question. */
    static void answer(Examples test, boolean right) {
        // The asked word is the answer at currentIndex.
        String asked = test.answers.get(test.currentIndex);
        int[] options = {R.id.N1, R.id.N2, R.id.N3};
        int[] words = {R.id.Number1, R.id.Number2, R.id.Number3};
        for (int i = 0; i < 3; i++) {
            // A right tap picks the option showing the asked word. A wrong tap picks the first
            // option that doesn't. If no option fits, nothing is tapped.
            if (text(test, words[i]).equals(asked) == right) {
                test.findViewById(options[i]).performClick();
                // This gives the screen time to move to the next question.
                idle(1000);
                return;
            }
        }
    }
}
