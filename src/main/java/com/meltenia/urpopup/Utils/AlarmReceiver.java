/*
 * Schedules alarms through AlarmManager and, as their broadcast target, turns each firing into a
 * notification. setAlarm and setRepeatAlarm both wrap the reminder's local id in a PendingIntent
 * aimed back at this receiver; onReceive reads that id, loads the reminder from ReminderDatabase
 * and posts its title and text. The same id is also the PendingIntent request code and the
 * notification id, which ties the alarm, the row and the notification together.
 */
package com.meltenia.urpopup.Utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.meltenia.urpopup.Model.Reminder;

import java.util.Calendar;

/**
 * Sets the alarm of a saved reminder and, when it fires, shows that reminder as a notification.
 * The alarm id is the reminder's local id in ReminderDatabase.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String EXTRA_ID = "reminder_id";
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields 0, which matches no row because local ids start at 1, so nothing
        // is shown.
        int id = intent.getIntExtra(EXTRA_ID, 0);
        Reminder reminder = new ReminderDatabase(context).getReminder(id);
        if (reminder == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one that already exists with the same
        // settings does nothing, so repeating it on every alarm changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(reminder.getTitle())
                .setContentText(reminder.getText())
                .setAutoCancel(true);
        // With the reminder id as the notification id, a later firing of the same reminder
        // replaces its earlier notification.
        nm.notify(id, builder.build());
    }

    public void setAlarm(Context context, Calendar calendar, int id) {
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                getPendingIntent(context, id));
    }

    public void setRepeatAlarm(Context context, Calendar calendar, int id, long repeatTime) {
        getAlarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                repeatTime, getPendingIntent(context, id));
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getPendingIntent(Context context, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra(EXTRA_ID, id);
        // Request code id keeps each reminder's PendingIntent distinct, since extras alone do not
        // make intents differ; setting an alarm again for the same id replaces the earlier one.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
