/*
 * Keeps a local SQLite copy of people in one table keyed by user id, holding each person's names,
 * picture link, e-mail and three friendship flags. SQLiteOpenHelper creates the table on first use
 * and rebuilds it empty when DATABASE_VERSION rises. Inserts skip ids that are already present,
 * reads return every row as a Person, and single rows can be updated or deleted by id.
 * FriendsAdapter deletes a row here after the server confirms a friend removal.
 */
package com.meltenia.urpopup.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltenia.urpopup.Model.Person;

import java.util.ArrayList;
import java.util.List;

public class PersonDataBase extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade drop the table, and every stored person with it, the
     * next time the database is opened.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "PersonDatabase";
    private static final String TABLE_PERSONS = "PersonsTable";
    /**
     * userid is the INTEGER PRIMARY KEY, so it aliases SQLite's rowid and each id appears at most
     * once.
     */
    private static final String KEY_ID = "userid";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_USER_FB_ID = "userfbid";
    private static final String KEY_NAME = "FbName";
    private static final String KEY_PIC_URL = "FBDpUrl";
    private static final String KEY_EMAIL = "email";
    /**
     * SQLite has no boolean type: ContentValues stores these flags as integers 1 or 0 in the
     * BOOLEAN columns.
     */
    private static final String KEY_IS_FRIEND = "isFriend";
    private static final String KEY_REQUEST_IN = "friendRequestIn";
    private static final String KEY_REQUEST_OUT = "friendRequestOut";

    public PersonDataBase(Context context) {              //Constructor
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the indexes 0 to 8 that getAllFriends reads by position.
        // Adding or reordering columns means changing both places.
        String CREATE_TABLE_PERSON = "CREATE TABLE " + TABLE_PERSONS + " ("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_USERNAME + " TEXT,"
                + KEY_USER_FB_ID + " TEXT,"
                + KEY_NAME + " TEXT,"
                + KEY_PIC_URL + " TEXT,"
                + KEY_EMAIL + " TEXT,"
                + KEY_IS_FRIEND + " BOOLEAN,"
                + KEY_REQUEST_IN + " BOOLEAN,"
                + KEY_REQUEST_OUT + " BOOLEAN"
                + ")";
        db.execSQL(CREATE_TABLE_PERSON);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade throws away all local rows instead of migrating them.
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERSONS);
            onCreate(db);
        }
    }

    /**
     * Inserts a person only when no row has that id yet. An existing row is left as it is, so this
     * method never writes changed names or flags; updateFriendShipStatus changes the friend flag.
     */
    public void addPerson(Person person){

        if (!personExists(person.getUserid())) {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put(KEY_ID, person.getUserid());
            values.put(KEY_USERNAME, person.getUsername());
            values.put(KEY_USER_FB_ID, person.getFBID());
            values.put(KEY_NAME, person.getFbName());
            values.put(KEY_PIC_URL, person.getFBDpUrl());
            values.put(KEY_EMAIL, person.getEmail());
            values.put(KEY_IS_FRIEND, person.isFriend());
            values.put(KEY_REQUEST_IN, person.isFriendRequestIn());
            values.put(KEY_REQUEST_OUT, person.isFriendRequestOut());

            // Inserting Row
            db.insert(TABLE_PERSONS, null, values);
            db.close();
        }

    }

    public boolean personExists(int userID) {
        boolean res = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_PERSONS, new String[]{KEY_ID}, KEY_ID + "=?",
                new String[]{String.valueOf(userID)}, null, null, null, null);
        // A count above zero means the id is already stored. Because the id is the primary key,
        // the count is never more than one.
        if (cursor != null && cursor.getCount() > 0) {
            res = true;
        }
        cursor.close();
        return res;
    }

    public List<Person> getAllFriends() {
        List<Person> friends = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_PERSONS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty table, so an empty list is returned without
        // entering the loop.
        if (cursor.moveToFirst()) {

            do {
                Person person = new Person();
                // Every row is read whatever its flags are, and all three flags are copied onto
                // each Person.
                person.setUserid(Integer.parseInt(cursor.getString(0)));
                person.setUsername(cursor.getString(1));
                person.setFBID(cursor.getString(2));
                person.setFbName(cursor.getString(3));
                person.setFBDpUrl(cursor.getString(4));
                person.setEmail(cursor.getString(5));

                // The flag columns come back from getString as the text "1" or "0", so any value
                // other than "1" reads as false.
                if (cursor.getString(6).equals("1"))
                    person.setFriend(true);
                else
                    person.setFriend(false);

                if (cursor.getString(7).equals("1"))
                    person.setFriendRequestIn(true);
                else
                    person.setFriendRequestIn(false);

                if (cursor.getString(8).equals("1"))
                    person.setFriendRequestOut(true);
                else
                    person.setFriendRequestOut(false);

                friends.add(person);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return friends;
    }

    public int updateFriendShipStatus(int id, boolean status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_IS_FRIEND, status);
        // Returns the number of rows changed, which is 0 when no row has that id.
        return db.update(TABLE_PERSONS, values, KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void deletePerson(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting an id that is not stored removes nothing and raises no error.
        db.delete(TABLE_PERSONS, KEY_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

}
