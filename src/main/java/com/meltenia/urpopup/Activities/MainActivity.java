/*
 * Runs the app's main screen, where four buttons open the friend screens and a list shows the
 * reminders saved in ReminderDatabase. onCreate builds the adapter first and then hands it to
 * SyncOnlineData.getAllReminders, so the list can be refreshed once the server's reply has been
 * handled. SimpleAdapter reads the database once when it is built, and again whenever it is told
 * that the whole data set changed.
 */
package com.meltenia.urpopup.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltenia.urpopup.Model.Reminder;
import com.meltenia.urpopup.R;
import com.meltenia.urpopup.Utils.ReminderDatabase;
import com.meltenia.urpopup.Utils.SyncOnlineData;

import java.util.List;

/**
 * The launcher: lists the stored reminders, syncs them with the server and opens the other
 * screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Package-visible so that JobsTest can run the sync again with the same adapter and watch it
     * for changes.
     */
    SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        openOnClick(R.id.btn_my_friends, MyFriendsActivity.class);
        openOnClick(R.id.btn_add_friend, AddFriendActivity.class);
        openOnClick(R.id.btn_friend_requests, MyFriendReqActivity.class);
        openOnClick(R.id.btn_friend_alarm, FriendAlarmActivity.class);

        RecyclerView remindersRV = findViewById(R.id.reminders_rv);
        adapter = new SimpleAdapter(getApplicationContext());
        remindersRV.setLayoutManager(new GridLayoutManager(this, 1));
        remindersRV.setAdapter(adapter);

        // Any exception thrown while starting the sync is only logged, so the screen still opens
        // with the reminders already stored.
        try {
            SyncOnlineData.getAllReminders(getApplicationContext(), this, adapter);
        } catch (Exception e) {
            // String.valueOf turns a null message into the text null, since Log rejects a null
            // message.
            Log.e("main_sync - ER : ", String.valueOf(e.getMessage()));
        }
    }

    /**
     * The class parameter is final so the anonymous listener can capture it; each click starts the
     * given screen with an explicit intent from this activity.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * Rows of the reminders that ReminderDatabase holds, read again on each
     * notifyDataSetChanged().
     */
    public static class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {

        private final ReminderDatabase rb;
        private List<Reminder> reminders;

        public static class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, dateTime;

            public ViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.reminder_title);
                dateTime = view.findViewById(R.id.reminder_date_time);
            }
        }

        /**
         * Only onChanged, the notice that notifyDataSetChanged sends, reloads the list from the
         * database; the finer item-level notify calls do not reload it.
         */
        public SimpleAdapter(Context context) {
            rb = new ReminderDatabase(context);
            reminders = rb.getAllReminders();
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    reminders = rb.getAllReminders();
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_reminder_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows come in the database's local-id order; the date and time strings are joined
            // with one space, so a d/m/yyyy date and an H:mm time show as the date, a space, then
            // the time.
            Reminder reminder = reminders.get(position);
            holder.title.setText(reminder.getTitle());
            holder.dateTime.setText(reminder.getDate() + " " + reminder.getTime());
        }

        @Override
        public int getItemCount() {
            return reminders.size();
        }
    }
}
