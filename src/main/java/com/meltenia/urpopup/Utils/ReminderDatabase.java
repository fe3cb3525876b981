/*
 * Stores reminders in one SQLite table through SQLiteOpenHelper, which creates the table on first
 * open. addReminder inserts a row and hands back its generated id; reminderExists and getReminder
 * look rows up by server id or by local id; getAllReminders returns every row. All three reads go
 * through one private query, which turns cursor rows into Reminder objects in local-id order.
 */
package com.meltenia.urpopup.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltenia.urpopup.Model.Reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminders saved from the server. Each row has a local id, which is also its alarm id, and the
 * server's id (oID), by which a reminder is saved only once.
 */
public class ReminderDatabase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ReminderDatabase";
    private static final String TABLE_REMINDERS = "ReminderTable";
    private static final String KEY_ID = "id";
    private static final String KEY_OID = "oid";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TEXT = "text";
    private static final String KEY_ICON = "icon";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "time";
    private static final String KEY_REPEAT = "repeat";
    private static final String KEY_REPEAT_NO = "repeat_no";
    private static final String KEY_REPEAT_TYPE = "repeat_type";
    private static final String KEY_ACTIVE = "active";
    /**
     * Order matters: query reads these by index into the Reminder constructor, so the oid comes
     * first and the local id is never read.
     */
    private static final String[] COLUMNS = {KEY_OID, KEY_TITLE, KEY_TEXT, KEY_ICON, KEY_DATE,
            KEY_TIME, KEY_REPEAT, KEY_REPEAT_NO, KEY_REPEAT_TYPE, KEY_ACTIVE};

    public ReminderDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps local ids from being reused after deletes, which matters because
        // each id also names an alarm and a notification.
        db.execSQL("CREATE TABLE " + TABLE_REMINDERS + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_OID + " INTEGER,"
                + KEY_TITLE + " TEXT,"
                + KEY_TEXT + " TEXT,"
                + KEY_ICON + " TEXT,"
                + KEY_DATE + " TEXT,"
                + KEY_TIME + " TEXT,"
                + KEY_REPEAT + " TEXT,"
                + KEY_REPEAT_NO + " TEXT,"
                + KEY_REPEAT_TYPE + " TEXT,"
                + KEY_ACTIVE + " TEXT"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored reminder and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
        onCreate(db);
    }

    /**
     * Stores the reminder and returns its new local id.
     */
    public int addReminder(Reminder reminder) {
        ContentValues values = new ContentValues();
        values.put(KEY_OID, reminder.getoID());
        values.put(KEY_TITLE, reminder.getTitle());
        values.put(KEY_TEXT, reminder.getText());
        values.put(KEY_ICON, reminder.getIcon());
        values.put(KEY_DATE, reminder.getDate());
        values.put(KEY_TIME, reminder.getTime());
        values.put(KEY_REPEAT, reminder.getRepeat());
        values.put(KEY_REPEAT_NO, reminder.getRepeatNo());
        values.put(KEY_REPEAT_TYPE, reminder.getRepeatType());
        values.put(KEY_ACTIVE, reminder.getActive());
        SQLiteDatabase db = this.getWritableDatabase();
        // insert returns the new row id, or -1 on failure, narrowed to int; in a fresh table the
        // first call returns 1.
        int id = (int) db.insert(TABLE_REMINDERS, null, values);
        // Later calls still work, because the helper opens the database again whenever they ask
        // for it.
        db.close();
        return id;
    }

    public boolean reminderExists(int oID) {
        // True when any row has this server id; the table itself does not stop a duplicate oid, so
        // callers must check before adding.
        return !query(KEY_OID + " = ?", String.valueOf(oID)).isEmpty();
    }

    /**
     * The reminder whose local (alarm) id is given, or null.
     */
    public Reminder getReminder(int id) {
        List<Reminder> res = query(KEY_ID + " = ?", String.valueOf(id));
        return res.isEmpty() ? null : res.get(0);
    }

    public List<Reminder> getAllReminders() {
        return query(null);
    }

    private List<Reminder> query(String selection, String... args) {
        List<Reminder> res = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // A null selection with no arguments returns all rows; ordering by KEY_ID keeps them in
        // insertion order.
        Cursor c = db.query(TABLE_REMINDERS, COLUMNS, selection, args, null, null, KEY_ID);
        while (c.moveToNext()) {
            res.add(new Reminder(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getString(6), c.getString(7),
                    c.getString(8), c.getString(9)));
        }
        c.close();
        return res;
    }
}
