/*
 * Robolectric tests of the group menu and its two tests, the picture test (Examples) and the
 * slideshow (Examplesgr). The tests give answers, read the ResDialog that ends a run and check
 * what the run stored: points, exam level and error list, as Choice and LearnSelf then show them.
 * The slideshow moves on from a separate thread, so its helpers sleep 5 ms and idle the main
 * looper in turn, at most 400 times, until the expected state appears.
 */
package me.alrino.smarteach.pt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ExamplesTest extends Screens {

    /** The result dialog on top, checked to be a ResDialog. */
    static ResDialog result() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when the latest dialog is of another kind, such as the slideshow's pause dialog.
        assertTrue(dialog instanceof ResDialog);
        return (ResDialog) dialog;
    }

    static Examples test(int group) {
        // Level 1, so a run with no errors stores a level 1 exam.
        return open(Examples.class, group(Examples.class, group).putExtra("level", 1));
    }

    @Test
    public void aGroupCardOpensTheGroupsMenuWhoseEntriesOpenItsScreens() {
        settings("true", "false", "0");
        Choice choice = open(Choice.class, null);
        ((GridLayout) choice.findViewById(R.id.mainlayout)).getChildAt(1).performClick();
        MenuGroup menu = next(choice, MenuGroup.class);
        assertEquals("Cores", text(menu, R.id.group_name));
        assertEquals("Colours", text(menu, R.id.group_trans));
        assertEquals("Words: 4", text(menu, R.id.group_count));

        menu.findViewById(R.id.menu_learn).performClick();
        assertEquals("vermelho", text(next(menu, Learn.class), R.id.textLearn));
        menu.findViewById(R.id.menu_list).performClick();
        assertEquals("Cores", text(next(menu, LearnSelf.class), R.id.textViewG));
        menu.findViewById(R.id.menu_slides).performClick();
        Intent slides = shadowOf(menu).getNextStartedActivity();
        assertEquals(Examplesgr.class.getName(), slides.getComponent().getClassName());
        // The slideshow receives the level, here 1.
        assertEquals(1, slides.getIntExtra("level", 0));
        menu.findViewById(R.id.menu_pictures).performClick();
        Examples pictures = next(menu, Examples.class);
        assertEquals("vermelho", pictures.answers.get(pictures.currentIndex));
        // Four right answers to the group's 4 words finish the run with no errors, so the card
        // afterwards shows exam 1/3.
        for (int i = 0; i < 4; i++) answer(pictures, true);
        result().findViewById(R.id.res_close).performClick();
        assertTrue(pictures.isFinishing());

        GridLayout grid = open(Choice.class, null).findViewById(R.id.mainlayout);
        assertTrue(texts(grid.getChildAt(1)).contains("Exam\n1/3"));
    }

    @Test
    public void inSimpleModeTheTestsRecordNoExamLevel() {
        // With "st" set to "false" the level 2 sent here becomes 0 before it reaches the test.
        Intent intent = new Intent(app(), MenuGroup.class).putExtra("st", "false").putExtra("groups", 2).putExtra("level", 2);
        MenuGroup menu = open(MenuGroup.class, intent);
        menu.findViewById(R.id.menu_pictures).performClick();
        Intent pictures = shadowOf(menu).getNextStartedActivity();
        assertEquals(2, pictures.getIntExtra("groups", -1));
        assertEquals(0, pictures.getIntExtra("level", -1));
    }

    @Test
    public void aPictureTestCountsItsAnswersAndSavesTheRunBeforeShowingIt() {
        settings("true", "false", "0");
        Examples test = test(0);
        answer(test, true);
        answer(test, false);
        // Scr counts every answer, right or wrong: 2 after one right and one wrong.
        assertEquals("2", text(test, R.id.Scr));
        assertEquals("1", text(test, R.id.Err));
        answer(test, true);
        answer(test, true);

        // 4 answers with 1 error give 4 - 1 = 3 points, up from 0.
        assertEquals("Test finished\nAnswers: 4\nErrors: 1\nScore: 0 → 3\nClose\n", texts(result().getWindow().getDecorView()));
        ScoreModel model = scores();
        // The one wrong answer leaves one word index in the error list.
        assertArrayEquals(new String[]{"1"}, model.getLast(0));
        // The run had an error, so no exam level is stored in slot 10.
        assertNull(model.getAllFormated5()[0][10]);
        model.close();
        result().findViewById(R.id.res_close).performClick();
        assertTrue(test.isFinishing());

        GridLayout grid = open(Choice.class, null).findViewById(R.id.mainlayout);
        assertTrue(texts(grid.getChildAt(0)).contains("Score: 3"));
        assertEquals(R.drawable.menu11active, shadowOf(grid.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals("Errors: 1", text(open(LearnSelf.class, group(LearnSelf.class, 0)), R.id.count_errors));
    }

    @Test
    public void backStopsAPictureTestWithItsResultOnlyOnceAnswered() {
        settings("true", "false", "0");
        Examples test = test(1);
        // With no answer given, back just closes the test.
        test.onBackPressed();
        assertTrue(test.isFinishing());
        test = test(1);
        answer(test, false);
        test.onBackPressed();
        // Once answered, back shows the stopped result and the test stays open until that dialog
        // is closed.
        assertEquals("Test stopped\nAnswers: 1\nErrors: 1\nScore: 0 → 0\nClose\n", texts(result().getWindow().getDecorView()));
        assertFalse(test.isFinishing());
    }

    /** The slideshow shows its next picture, through the pause dialog's continue. */
    static void advance(Examplesgr slides) throws InterruptedException {
        // Back pauses the slideshow; its negative button resumes it.
        int shown = slides.currentIndex;
        slides.onBackPressed();
        AlertDialog pause = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Paused", shadowOf(pause).getMessage());
        pause.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Waits until a result dialog shows, or the index has moved and the translation of the new
        // word is on screen, about 2 s at most.
        for (int i = 0; i < 400 && !(ShadowDialog.getLatestDialog() instanceof ResDialog)
                && (slides.currentIndex == shown || !text(slides, R.id.trans_word).equals(slides.translations.get(slides.currentIndex))); i++) {
            Thread.sleep(5);
            idle(0);
        }
    }

    static ActivityController<Examplesgr> slides(int group) throws InterruptedException {
        ActivityController<Examplesgr> controller = Robolectric.buildActivity(Examplesgr.class, group(Examplesgr.class, group).putExtra("level", 1));
        Examplesgr slides = controller.create().get();
        // Each picture stays until the test moves on.
        slides.time = 1000;
        // The time is set between create and start, so the slideshow starts with it.
        controller.start().resume().visible();
        // Waits until the first word's translation shows.
        for (int i = 0; i < 400 && text(slides, R.id.trans_word).isEmpty(); i++) {
            Thread.sleep(5);
            idle(0);
        }
        return controller;
    }

    @Test
    public void theSlideshowLightsTheOptionsShownAndCountsOtherTaps() throws InterruptedException {
        settings("true", "false", "0");
        Examplesgr slides = slides(2).get();
        TextView[] options = {slides.findViewById(R.id.textVar1), slides.findViewById(R.id.textVar2), slides.findViewById(R.id.textVar3)};
        int lit = slides.getColor(R.color.textactivecolor);
        while (slides.currentIndex != slides.firstIndex) advance(slides);
        for (int step = 0; step < 4; step++) {
            if (step > 0) advance(slides);
            slides.findViewById(R.id.main_l2).performClick();
            int found = 0;
            for (TextView option : options) if (option.getCurrentTextColor() == lit) found++;
            // One more option is lit at each step; only the first tap, with none lit, counts as an
            // error.
            assertEquals(step, found);
            assertEquals("1", text(slides, R.id.Errgr));
        }
        assertEquals("Test finished\nAnswers: 4\nErrors: 1\nScore: 0 → 3\nClose\n", texts(result().getWindow().getDecorView()));
        ScoreModel model = scores();
        // The error is stored under the word shown at that first tap.
        assertArrayEquals(new String[]{String.valueOf(slides.firstIndex)}, model.getLast(2));
        model.close();
    }

    @Test
    public void aSlideshowThatRunsOutShowsTheResult() throws InterruptedException {
        settings("true", "false", "0");
        Examplesgr slides = slides(0).get();
        // 30 moves are far more than the 4 words need; the loop stops once the result shows.
        for (int i = 0; i < 30 && !(ShadowDialog.getLatestDialog() instanceof ResDialog); i++) advance(slides);
        // A run with no taps ends with 4 answers, no errors and the score still 0.
        assertEquals("Test finished\nAnswers: 4\nErrors: 0\nScore: 0 → 0\nClose\n", texts(result().getWindow().getDecorView()));
    }

    @Test
    public void closingAPausedSlideshowEndsItsThreadWithNoResult() throws InterruptedException {
        settings("true", "false", "0");
        // Threads from before the slideshow are left out, so only its new thread nested in
        // Examplesgr is counted: exactly one.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<Examplesgr> controller = slides(1);
        Set<Thread> slideshow = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass().getEnclosingClass() == Examplesgr.class) slideshow.add(thread);
        }
        assertEquals(1, slideshow.size());
        controller.get().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        controller.pause().stop().destroy();
        for (Thread thread : slideshow) {
            // Each slideshow thread has 2 s to end once the activity is destroyed.
            thread.join(2000);
            assertFalse(thread.isAlive());
        }
        // Runs anything still posted, so a late result would show; none may.
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ResDialog);
    }
}
