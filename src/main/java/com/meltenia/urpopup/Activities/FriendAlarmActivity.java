/*
 * Shows the friends kept in PersonDataBase as a one-column list and records which one the user
 * picks, in a static field that other code can read after this screen has closed.
 */
package com.meltenia.urpopup.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.meltenia.urpopup.Adapters.FriendListAdapter;
import com.meltenia.urpopup.R;
import com.meltenia.urpopup.Utils.PersonDataBase;

/**
 * Lists the stored friends; the one tapped is kept for the friend alarm.
 */
public class FriendAlarmActivity extends AppCompatActivity {

    /**
     * The user id of the friend chosen for the alarm, or null while none is.
     */
    static String selectedFriendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_alarm);
        setSupportActionBar(findViewById(R.id.toolbar));

        RecyclerView friendsRV = findViewById(R.id.friend_list_rv);
        // A one-column grid lays the rows out like a vertical list.
        friendsRV.setLayoutManager(new GridLayoutManager(this, 1));
        friendsRV.setAdapter(new FriendListAdapter(this,
                new PersonDataBase(getApplicationContext()).getAllFriends()));
    }

    /**
     * Static, so it needs no instance of this screen; each call overwrites the previous choice,
     * and nothing here clears it.
     */
    public static void onFriendSelected(String id) {
        selectedFriendId = id;
    }
}
