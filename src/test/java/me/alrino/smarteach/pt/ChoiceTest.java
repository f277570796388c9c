/*
 * Robolectric tests of Choice: the grid of group cards after the desk card, the desk's advice and
 * score, the exam badges and the daily reminder. Each test writes the settings, stores progress
 * through ScoreModel, opens Choice afresh and compares the flattened text of its views. exam()
 * stores a passed exam and then moves its time back, so a test can set how long ago each group was
 * examined.
 */
package me.alrino.smarteach.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class ChoiceTest extends Screens {

    /**
     * The long type keeps daysAgo * DAY from overflowing int: 30 days is 2,592,000,000 ms, above
     * 2,147,483,647.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    static GridLayout grid(Choice choice) {
        return choice.findViewById(R.id.mainlayout);
    }

    /** Child i of child j of ... of the view, by the indexes given. */
    static View child(View view, int... path) {
        // Each index goes one level down: (0, 1, 1, 2) is child 2 of child 1 of child 1 of child
        // 0; an inner step that is not a ViewGroup throws ClassCastException.
        for (int i : path) view = ((ViewGroup) view).getChildAt(i);
        return view;
    }

    /** Stores a passed exam of the group at the level, taken the days ago. */
    static void exam(int group, int level, int daysAgo) {
        ScoreModel model = scores();
        // A picture test (type 1) with 4 answers, no errors and a level above 0 adds 4 points and
        // records the level with the current time; a level of 0 would record no exam.
        model.add5(group, 1, level, 4, 0, 0);
        model.database.execSQL("update " + ScoreModel.TABLE_NAME5 + " set examtime = ? where grp = ?",
                new Object[]{System.currentTimeMillis() - daysAgo * DAY, group});
        model.close();
    }

    @Test
    public void cardsShowTheGroupsInFileOrderWithTheirTranslationsAndCounts() {
        settings("true", "false", "0");
        GridLayout grid = grid(open(Choice.class, null));
        assertEquals(4, grid.getChildCount());
        // Child 0 is the desk, so group 0 is child 1: 4 words and no exam yet, 0/3.
        assertEquals("Cores \nColours\nWords\n4\nExam\n0/3\n", texts(grid.getChildAt(1)));
        assertTrue(texts(grid.getChildAt(2)).startsWith("Corpo \nBody\n"));
        assertTrue(texts(grid.getChildAt(3)).startsWith("Animais \nAnimals\n"));
    }

    @Test
    public void theDeskRecommendsTheNextStepAndSumsTheProgress() {
        settings("true", "false", "0");
        String desk = texts(grid(open(Choice.class, null)).getChildAt(0));
        assertTrue(desk.contains("Learned words: 0\nScore: 0\nCORES\nstart this group\nAlphabet\n"));

        ScoreModel model = scores();
        // A Learn of 4 words with 4 errors adds 4 - 4 = 0 points but sets 4 learned words.
        model.add5(0, 0, 0, 4, 4, 0);
        model.close();
        desk = texts(grid(open(Choice.class, null)).getChildAt(0));
        assertTrue(desk.contains("Learned words: 4\nScore: 0\nCORES\ntest this group - take its exam"));

        exam(0, 1, 0);
        desk = texts(grid(open(Choice.class, null)).getChildAt(0));
        assertTrue(desk.contains("Score: 4\nCORPO\nstart this group"));

        exam(0, 1, 8);
        exam(1, 1, 0);
        exam(2, 1, 0);
        desk = texts(grid(open(Choice.class, null)).getChildAt(0));
        // Group 0 holds two exams (8 points) and groups 1 and 2 one each: 4 + 4 + 4 + 4 = 16;
        // group 0's exam is now 8 days old.
        assertTrue(desk.contains("Score: 16\nCORES\ntest this group"));

        exam(0, 1, 0);
        desk = texts(grid(open(Choice.class, null)).getChildAt(0));
        assertTrue(desk.contains("Choose a group or try the general tests"));
    }

    @Test
    public void cardsShowTheExamLevelAndTheWaitBeforeTheNext() {
        settings("true", "false", "0");
        // Group 0 at level 1 eight days ago, group 1 at level 2 twelve days ago, group 2 at level
        // 3 today.
        exam(0, 1, 8);
        exam(1, 2, 12);
        exam(2, 3, 0);
        GridLayout grid = grid(open(Choice.class, null));

        View due = grid.getChildAt(1);
        assertTrue(texts(due).contains("Exam\n2/3"));
        assertEquals(R.drawable.test3, image(child(due, 0, 1, 1, 2)));
        assertEquals(R.drawable.menu11active, shadowOf(due.getBackground()).getCreatedFromResId());

        View waiting = grid.getChildAt(2);
        assertTrue(texts(waiting).contains("Exam\n2/3"));
        assertEquals(40f, ((LinearLayout.LayoutParams) child(waiting, 0, 1, 1, 3, 0).getLayoutParams()).weight, 0);
        assertEquals(R.drawable.test0, image(child(waiting, 0, 1, 1, 4)));

        assertTrue(texts(grid.getChildAt(3)).contains("Exam\n3/3"));
    }

    @Test
    public void theDeskOpensSettingsAndTheGeneralTests() {
        settings("true", "false", "0");
        Choice choice = open(Choice.class, null);
        View desk = grid(choice).getChildAt(0);
        // Path (0, 0, 0) is the settings button and (0, 3, 1) the general tests; LearnTest uses
        // (0, 3, 0) for the alphabet.
        child(desk, 0, 0, 0).performClick();
        next(choice, Settings.class);
        child(desk, 0, 3, 1).performClick();
        next(choice, Scores.class);
    }

    @Test
    public void theReminderIsSetForSevenPmAndPostsANotificationThatOpensChoice() {
        settings("true", "true", "0");
        open(Choice.class, null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The alarm must be the next 19:00, within the coming day, repeating daily.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() && alarm.triggerAtTime <= System.currentTimeMillis() + DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // The alarm does not fire on its own here, so the receiver is run with the intent it would
        // get.
        new NoteOneStart().onReceive(app(), shadowOf(alarm.operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Portuguese words", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Choice.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        // With the reminder setting off, opening Choice leaves no alarm.
        settings("true", "false", "0");
        open(Choice.class, null);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
