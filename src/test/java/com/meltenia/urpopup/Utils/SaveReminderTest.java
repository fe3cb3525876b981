package com.meltenia.urpopup.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.meltenia.urpopup.Model.Reminder;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * SyncOnlineData.saveReminder: what is stored and which alarm is set, read through the shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveReminderTest {

    private Application app;
    private ReminderDatabase rb;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        rb = new ReminderDatabase(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private void save(int oID, String date, String time, String repeat, String repeatType, String active) {
        SyncOnlineData.saveReminder(new Reminder(oID, "Title " + oID, "Text", "bell", date, time,
                repeat, "2", repeatType, active), app, app);
    }

    @Test
    public void badDateOrTimeStoresNothing() {
        save(1, "20-1-2027", "9:30", "false", "Day", "true");
        save(2, "20/1/2027", "930", "false", "Day", "true");
        save(3, "20/x/2027", "9:30", "false", "Day", "true");
        assertTrue(rb.getAllReminders().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void activeOnceSetsOneAlarmAtItsDayAndTime() {
        save(1, "20/1/2027", "9:30", "false", "Day", "true");
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals(0, set.get(0).getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(set.get(0).getTriggerAtMs());
        assertEquals(2027, at.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, at.get(Calendar.MONTH));
        assertEquals(20, at.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        assertEquals("Title 1", rb.getReminder(1).getTitle());
        assertEquals("New Reminder from Server Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repeatingAlarmRepeatsByItsType() {
        String[] types = {"Minute", "Hour", "Day", "Week", "Month"};
        long[] every = {2 * 60000L, 2 * 3600000L, 2 * 86400000L, 14 * 86400000L, 60 * 86400000L};
        for (int i = 0; i < types.length; i++) {
            save(10 + i, "1/2/2027", "18:00", "true", types[i], "true");
            List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
            assertEquals(i + 1, set.size());
            assertEquals(types[i], every[i], set.get(set.size() - 1).getIntervalMs());
        }
    }

    @Test
    public void inactiveIsStoredWithoutAlarm() {
        save(1, "20/1/2027", "9:30", "true", "Day", "false");
        assertEquals(1, rb.getAllReminders().size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void knownServerIdIsSkipped() {
        save(1, "20/1/2027", "9:30", "false", "Day", "true");
        save(1, "21/1/2027", "9:30", "false", "Day", "true");
        assertEquals(1, rb.getAllReminders().size());
        assertEquals("20/1/2027", rb.getAllReminders().get(0).getDate());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
