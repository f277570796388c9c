/*
 * Drives the score screen and the score database under Robolectric. Tests seed settings through
 * settings(), write or read scores directly through ScoreModel, then open Scores and compare the
 * table's visible texts as lines. The tests that start a quiz follow the started intent, answer on
 * the quiz screen, and close its result dialog. They then pause and resume the Scores controller
 * so the screen shows the new scores. Every ScoreModel opened here is closed before the screen or
 * the test moves on.
 */
package me.alrino.smarteach.pt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScoresTest extends Screens {

    /**
     * Each table row gives one line per visible cell, so a five-cell row gives five lines, and an
     * empty tab gives only the "No results yet" line.
     */
    static String table(Scores scores) {
        return texts(scores.findViewById(R.id.tableVerbs));
    }

    @Test
    public void thePicturesTabStartsTheRandomPictureTestAndListsItsAnswersByGroup() {
        settings("true", "false", "0");
        ActivityController<Scores> controller = Robolectric.buildActivity(Scores.class).setup();
        Scores scores = controller.get();
        assertEquals("No results yet\n", table(scores));
        scores.findViewById(R.id.start).performClick();
        Intent intent = shadowOf(scores).getNextStartedActivity();
        assertEquals(Examples.class.getName(), intent.getComponent().getClassName());
        // The default of 0 passed to getIntExtra differs from the expected -2, so a missing extra
        // fails this check instead of passing.
        assertEquals(-2, intent.getIntExtra("groups", 0));
        assertEquals(Collections.emptyList(), intent.getIntegerArrayListExtra("grlearn"));
        Examples test = open(Examples.class, intent);
        // One right and one wrong answer, which is why both totals below read 1.
        answer(test, true);
        answer(test, false);
        test.onBackPressed();
        ExamplesTest.result().findViewById(R.id.res_close).performClick();

        // Pausing and resuming reruns the activity's resume path, where the test expects the
        // totals and the table to be refreshed from the database.
        controller.pause().resume();
        assertEquals("1", text(scores, R.id.all));
        assertEquals("1", text(scores, R.id.err));
        TableLayout table = scores.findViewById(R.id.tableVerbs);
        // The groups listed depend on which pictures were drawn, so each row's percentage is
        // checked against its own counts: cell 2 is right, cell 3 is errors, cell 4 is
        // right*100/(right+errors) in integer division plus a space, e.g. 1 and 2 give "33% ".
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            int right = Integer.parseInt(((TextView) row.getChildAt(2)).getText().toString());
            int errors = Integer.parseInt(((TextView) row.getChildAt(3)).getText().toString());
            assertEquals(right * 100 / (right + errors) + "% ", ((TextView) row.getChildAt(4)).getText().toString());
        }
    }

    @Test
    public void clearEmptiesOnlyTheTabShown() {
        settings("true", "false", "0");
        ScoreModel model = scores();
        // Two rows are written through add2 for the tab shown first and one through add3new for
        // the imenu3 tab, so clearing one tab can be told apart from the other.
        model.add2(2, 2, 3, 2);
        model.add2(0, 0, 2, 0);
        model.add3new(1, 1, 1, 0);
        model.close();
        Scores scores = open(Scores.class, null);
        // A row reads as a position with two trailing spaces, a group name, right, errors and
        // percentage, e.g. 1 right and 2 errors give 33%.
        assertEquals("1  \nCores\n2\n0\n100% \n2  \nAnimais\n1\n2\n33% \n", table(scores));
        scores.findViewById(R.id.clear).performClick();
        assertEquals("No results yet\n", table(scores));
        scores.findViewById(R.id.imenu3).performClick();
        assertEquals("1  \nCorpo\n1\n0\n100% \n", table(scores));
    }

    @Test
    public void theWordsTabStartsTheWordsTestOnTheLearnedGroupsAndListsItsAnswers() {
        settings("true", "false", "0");
        ActivityController<Scores> controller = Robolectric.buildActivity(Scores.class).setup();
        Scores scores = controller.get();
        // The learned-only switch starts on, so this first click turns it off.
        ImageView learnedOnly = scores.findViewById(R.id.switch_words);
        learnedOnly.performClick();
        assertEquals(R.drawable.switch_off, image(learnedOnly));
        ScoreModel model = scores();
        model.add5(1, 0, 0, 4, 4, 0);
        model.close();
        // The reload lets the screen see the row written above before the switch is turned back
        // on.
        controller.pause().resume();
        learnedOnly.performClick();
        assertEquals(R.drawable.switch_on, image(learnedOnly));

        scores.findViewById(R.id.imenu3).performClick();
        scores.findViewById(R.id.start).performClick();
        Words words = next(scores, Words.class);
        String asked = text(words, R.id.word);
        assertTrue(Arrays.asList("cabeça", "mão", "olho", "nariz").contains(asked));
        int[] options = {R.id.N1, R.id.N2, R.id.N3};
        int[] hidden = {R.id.Number1, R.id.Number2, R.id.Number3};
        int[] pictures = {R.id.Pic1, R.id.Pic2, R.id.Pic3};
        int right = 0;
        while (!text(words, hidden[right]).equals(asked)) right++;
        // The right option's picture must be the drawable named in imageNames at the asked word's
        // index in answers, looked up by name.
        assertEquals(app().getResources().getIdentifier(words.imageNames.get(words.answers.indexOf(asked)), "drawable", app().getPackageName()),
                image(words.findViewById(pictures[right])));

        // (right + 1) % 3 always picks a wrong option, wrapping from 2 back to 0.
        words.findViewById(options[(right + 1) % 3]).performClick();
        assertEquals(R.raw.no, shadowOf(words.mediaPlayer).getSourceResId());
        assertEquals(app().getColor(R.color.yescolor), ((ColorDrawable) words.findViewById(options[right]).getBackground()).getColor());
        // Advances the main looper 1000 ms so the next question is shown before answering it.
        idle(1000);
        answer(words, true);
        assertEquals("2", text(words, R.id.Scr));
        assertEquals("1", text(words, R.id.Err));
        words.onBackPressed();
        ExamplesTest.result().findViewById(R.id.res_close).performClick();
        assertTrue(words.isFinishing());

        controller.pause().resume();
        // One right and one error in the saved row give 1*100/2 = 50%.
        assertEquals("1  \nCorpo\n1\n1\n50% \n", table(scores));
        scores.findViewById(R.id.imenu1).performClick();
        assertEquals("No results yet\n", table(scores));
    }

    @Test
    public void scoresThatCannotBeReadLeaveTheHomeAndScoresScreensOpen() {
        settings("true", "false", "0");
        // a folder where the scores database belongs: it can't be opened
        assertTrue(app().getDatabasePath("scores_ptpt.db").mkdirs());
        Scores scores = open(Scores.class, null);
        scores.findViewById(R.id.imenu3).performClick();
        assertEquals("", table(scores));
        assertEquals(0, ((GridLayout) open(Choice.class, null).findViewById(R.id.mainlayout)).getChildCount());
    }

    @Test
    public void pointsAddUpAndAnExamIsRecordedOnlyForAFaultlessRunAboveTheOldLevel() {
        ScoreModel model = scores();
        // A group with no saved row yields three nulls.
        assertArrayEquals(new String[]{null, null, null}, model.getRes1(0));
        model.add5(0, 2, 2, 4, 1, 0);
        String started = model.getAllFormated5()[0][0];
        assertNull(model.getAllFormated5()[0][10]);
        // Column 10 stays null after the first two writes; the test name ties it to a faultless
        // run above the old level.
        model.add5(0, 2, 2, 4, 0, 2);
        assertNull(model.getAllFormated5()[0][10]);
        model.add5(0, 2, 2, 4, 0, 1);
        assertArrayEquals(new String[]{"0", "2", "11"}, model.getRes1(0));
        assertArrayEquals(new String[]{"0", "2", "0"}, model.getRes2(0));
        String[] group = model.getAllFormated5()[0];
        // Column 0, set by the first write, is kept by later writes, while column 9 is read as a
        // long not below it.
        assertEquals(started, group[0]);
        assertEquals("0", group[8]);
        assertTrue(Long.parseLong(group[9]) >= Long.parseLong(started));
        // Group 1 was never written, so its row is still empty.
        assertNull(model.getAllFormated5()[1][0]);
        model.close();
    }

    @Test
    public void theLastTestsErrorsReplaceTheOldOnes() {
        ScoreModel model = scores();
        assertNull(model.getLast(1));
        model.add6(1, "0 2 ");
        // "0 2 " splits on spaces into two items, and the trailing space adds none.
        assertArrayEquals(new String[]{"0", "2"}, model.getLast(1));
        model.add6(1, "");
        // An empty string splits into one empty item, not into null.
        assertArrayEquals(new String[]{""}, model.getLast(1));
        model.close();
    }
}
