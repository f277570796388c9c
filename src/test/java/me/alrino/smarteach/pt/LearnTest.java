/*
 * Robolectric tests of Learn (paging, pronunciation, the alphabet, the ad dialog on leaving) and
 * of LearnSelf's word list. Rate replaces Robolectric's MediaPlayer shadow to keep the speed set
 * for playback, which the stock shadow does not keep. Each test writes the settings, opens screens
 * on a group and reads the flattened text of their views.
 */
package me.alrino.smarteach.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Rate stands in for MediaPlayer in every test of this class.
 */
@Config(shadows = LearnTest.Rate.class)
public class LearnTest extends Screens {

    /** Keeps the speed asked of the player, which Robolectric's player drops. */
    @Implements(MediaPlayer.class)
    public static class Rate extends ShadowMediaPlayer {
        /**
         * Static, so it holds the last speed set by any player; 1 until one is set.
         */
        static float speed = 1;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    /**
     * Opens the group at its first word and presses next the given number of times.
     */
    static Learn learn(int group, int pages) {
        Learn learn = open(Learn.class, group(Learn.class, group));
        for (int i = 0; i < pages; i++) learn.findViewById(R.id.lNext).performClick();
        return learn;
    }

    @Test
    public void pagingWrapsBothWaysShowingAndSpeakingEachWordAtTheSetRate() {
        // The third setting "+5" is expected to play at 1.5 times normal speed.
        settings("true", "false", "+5");
        Learn learn = learn(0, 0);
        View word = learn.findViewById(R.id.switchert);
        assertEquals("vermelho\n[vɨʁˈmɐʎu]\nred\n", texts(word));
        // The word is spoken only after a delay, so 500 ms are run first.
        idle(500);
        assertEquals(R.raw.vermelho, shadowOf(learn.mediaPlayer).getSourceResId());
        assertTrue(learn.mediaPlayer.isPlaying());
        assertEquals(1.5f, Rate.speed, 0.001f);

        // Prior on the first word wraps to the last, amarelo; two nexts go through vermelho to
        // azul.
        learn.findViewById(R.id.lPrior).performClick();
        assertEquals("amarelo\n[ɐmɐˈɾɛlu]\nyellow\n", texts(word));
        learn.findViewById(R.id.lNext).performClick();
        learn.findViewById(R.id.lNext).performClick();
        assertEquals("azul\n[ɐˈzuɫ]\nblue\n", texts(word));
        // Tapping the word speaks it again.
        word.performClick();
        assertEquals(R.raw.azul, shadowOf(learn.mediaPlayer).getSourceResId());
    }

    @Test
    public void seeingEveryWordLearnsTheGroup() {
        settings("true", "false", "0");
        // Three pages leave 0 learned words; the fourth goes back to the first word and stores all
        // 4.
        learn(1, 3);
        assertTrue(texts(open(Choice.class, null).findViewById(R.id.mainlayout)).contains("Learned words: 0"));
        learn(1, 4);
        assertTrue(texts(open(Choice.class, null).findViewById(R.id.mainlayout)).contains("Learned words: 4"));
    }

    @Test
    public void theAlphabetButtonLearnsTheLetters() {
        settings("true", "false", "0");
        Choice choice = open(Choice.class, null);
        ChoiceTest.child(((ViewGroup) choice.findViewById(R.id.mainlayout)).getChildAt(0), 0, 3, 0).performClick();
        Learn learn = next(choice, Learn.class);
        assertEquals("A a", text(learn, R.id.textLearn));
        assertEquals("[á]", text(learn, R.id.transLearn));
        // The alphabet has 26 letters.
        assertEquals(26, learn.words.size());
    }

    @Test
    public void leavingAfterSixWordsShowsTheAdDialogUnlessAdsAreOff() {
        settings("true", "false", "0");
        open(Choice.class, null);
        // Six pages, after Choice was opened, are enough for leaving to show the ad dialog.
        Learn learn = learn(0, 6);
        learn.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ads_show);
        assertFalse(learn.isFinishing());
        dialog.findViewById(R.id.ad_close).performClick();
        assertTrue(learn.isFinishing());

        // Static, so it stays set after this test unless reset elsewhere.
        Choice.isAdsDisabled = true;
        learn = learn(0, 6);
        learn.onBackPressed();
        assertTrue(learn.isFinishing());
        // Only the dialog from the first leave was ever shown; the second leave shows none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theWordListHidesMeaningsAndMarksTheLastErrors() {
        settings("true", "false", "0");
        ScoreModel model = scores();
        // The stored list "1 " marks word 1 as the last test's error.
        model.add6(0, "1 ");
        model.close();
        LearnSelf list = open(LearnSelf.class, group(LearnSelf.class, 0));
        assertEquals("Cores", text(list, R.id.textViewG));
        assertEquals("Colours", text(list, R.id.textViewGT));
        assertEquals("Errors: 1", text(list, R.id.count_errors));
        TableLayout table = list.findViewById(R.id.tableVerbs);
        assertEquals(4, table.getChildCount());
        assertEquals("1  \nvermelho \n[vɨʁˈmɐʎu]\nred\n", texts(table.getChildAt(0)));

        list.findViewById(R.id.switch_self).performClick();
        // Color 0 is fully transparent, which hides the cell's text.
        assertEquals(0, cell(table, 0, 1).getCurrentTextColor());
        int word = list.getColor(R.color.wordcolor);
        assertEquals(word, cell(table, 0, 2).getCurrentTextColor());

        list.findViewById(R.id.switch_errors).performClick();
        // The error row takes nocolor in column 2, while the other rows keep the word colour.
        assertEquals(list.getColor(R.color.nocolor), cell(table, 1, 2).getCurrentTextColor());
        assertEquals(word, cell(table, 2, 2).getCurrentTextColor());
    }

    static TextView cell(TableLayout table, int row, int column) {
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column);
    }
}
