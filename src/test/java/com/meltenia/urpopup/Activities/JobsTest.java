/*
 * Drives the app's screens under Robolectric against a ServiceStandIn that serves the data file on
 * the port taken from ConnectionHelper.base_url. Every test starts a new server from that file and
 * stores user id 1 as signed in. Volley answers arrive on the main looper, so a test clicks or
 * calls a screen method, then runs the looper through waitUntil until rows, toasts or dialogs show
 * the result. Some tests also query the server directly to check what it now holds.
 */
package com.meltenia.urpopup.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltenia.urpopup.Model.Person;
import com.meltenia.urpopup.R;
import com.meltenia.urpopup.Utils.ApplicationPreferences;
import com.meltenia.urpopup.Utils.ConnectionHelper;
import com.meltenia.urpopup.Utils.PersonDataBase;
import com.meltenia.urpopup.Utils.SyncOnlineData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import service.ServiceStandIn;

/**
 * One test per job of the app, through its screens, against the server stand-in (stubs/),
 * signed in as user 1 (Ann) of stubs/service-data.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class JobsTest {

    private ServiceStandIn standIn;
    private Application app;

    @Before
    public void signInAgainstStandIn() throws Exception {
        standIn = startStandIn();
        app = RuntimeEnvironment.getApplication();
        // Signs in as user 1; the app's requests send this id as user_id.
        ApplicationPreferences.setUserID(app, 1);
    }

    @After
    public void stopStandIn() {
        // Stops whichever server is running at the end, including one a test started again itself.
        standIn.stop();
    }

    static ServiceStandIn startStandIn() throws Exception {
        // The port comes from the app's own base URL, so the app's requests reach this server
        // without any change to the app.
        ServiceStandIn standIn = new ServiceStandIn(URI.create(ConnectionHelper.base_url).getPort(),
                "stubs/service-data.txt");
        standIn.start();
        return standIn;
    }

    /** Runs the main looper, where Volley delivers, until the condition holds (10 s at most). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper for 20 ms, checks, then sleeps 20 ms of real time so
        // Volley's network threads can progress; at about 40 ms a round, roughly 250 rounds run
        // before the assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The row views that the list shows, once the screen has drawn its pending frames. */
    static List<View> rows(RecyclerView rv) {
        // RecyclerView keeps only laid-out rows as children, so counting children relies on the
        // class's tall h1000dp screen fitting every row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    static String text(View row, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the main screen and waits until its sync has listed the user's reminders. */
    static MainActivity openSyncedMain(int reminders) throws InterruptedException {
        // setup() runs create, start and resume, so the sync is already under way when the wait
        // begins; the wait ends only when exactly the given number of rows shows.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> rows(main.findViewById(R.id.reminders_rv)).size() == reminders);
        return main;
    }

    /** Asks the stand-in directly, to see what it holds. */
    static String askStandIn(String service, String form) throws Exception {
        // Bypasses the app: setDoOutput(true) turns the request into a POST, the form is written
        // as its body, and the whole reply is returned as text.
        HttpURLConnection c = (HttpURLConnection) new URL(ConnectionHelper.base_url + "services/" + service).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private void storeFriend(int id, String name) {
        Person p = new Person(id, "", name, name + "@mail.example");
        p.setFriend(true);
        new PersonDataBase(app).addPerson(p);
    }

    @Test
    public void mainOpensEachScreenFromItsButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Buttons and screens pair up by index.
        int[] buttons = {R.id.btn_my_friends, R.id.btn_add_friend, R.id.btn_friend_requests, R.id.btn_friend_alarm};
        List<Class<? extends Activity>> screens = Arrays.asList(MyFriendsActivity.class, AddFriendActivity.class, MyFriendReqActivity.class, FriendAlarmActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // intent from its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // Building the target from the started intent checks that each screen opens with what
            // it is sent.
            assertTrue(Robolectric.buildActivity(screens.get(i), started).setup().get().getWindow() != null);
        }
    }

    @Test
    public void syncListsTheServersRemindersAndSetsAlarmsOnce() throws Exception {
        // The data file gives user 1 three reminders, and two of them get alarms.
        MainActivity main = openSyncedMain(3);
        RecyclerView list = main.findViewById(R.id.reminders_rv);
        List<View> rows = rows(list);
        assertEquals(3, rows.size());
        assertEquals("Dentist", text(rows.get(0), R.id.reminder_title));
        assertEquals("20/1/2027 9:30", text(rows.get(0), R.id.reminder_date_time));
        assertEquals("Water plants", text(rows.get(1), R.id.reminder_title));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals("New Reminder from Server Saved", ShadowToast.getTextOfLatestToast());

        // Registered only after the first sync, so the flag marks a whole-set change notice that
        // comes from the second sync.
        final AtomicBoolean answered = new AtomicBoolean();
        main.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered.set(true);
            }
        });
        // Syncing again leaves the rows and alarms at their counts, in line with the rule that a
        // server id is saved only once; the total of three toasts covers both syncs.
        SyncOnlineData.getAllReminders(app, main, main.adapter);
        waitUntil(answered::get);
        assertEquals(3, rows(list).size());
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void firedAlarmShowsItsReminder() throws Exception {
        openSyncedMain(3);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The first scheduled alarm belongs to the first listed reminder; its interval of 0 shows
        // it was set once by setAlarm, not by setRepeatAlarm.
        ShadowAlarmManager.ScheduledAlarm dentist = alarms.getScheduledAlarms().get(0);
        assertEquals(0, dentist.getIntervalMs());
        // Firing sends the broadcast to AlarmReceiver, and idling the looper lets onReceive run
        // and post the notification.
        alarms.fireAlarm(dentist);
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Dentist", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Check-up at ten", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void searchListsMatchesOrShowsErrorView() throws Exception {
        AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        final RecyclerView results = screen.findViewById(R.id.search_result_rv);
        ((EditText) screen.findViewById(R.id.search_string_et)).setText("BOB");
        screen.findViewById(R.id.search_users_btn).performClick();
        waitUntil(() -> rows(results).size() == 2);
        assertEquals("Bob Stone", text(rows(results).get(0), R.id.search_user_name));
        assertEquals("cara@mail.example", text(rows(results).get(1), R.id.search_user_email));

        ((EditText) screen.findViewById(R.id.search_string_et)).setText("nobody");
        screen.findViewById(R.id.search_users_btn).performClick();
        // A search with no match must show errorView and hide the results list.
        waitUntil(() -> screen.errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void searchRowSendsFriendRequest() throws Exception {
        AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        final RecyclerView results = screen.findViewById(R.id.search_result_rv);
        // Calls the search method directly instead of typing a query and clicking the button.
        screen.getSearchResults("eve");
        waitUntil(() -> rows(results).size() == 1);
        rows(results).get(0).findViewById(R.id.btn_send_request).performClick();
        waitUntil(() -> ShadowToast.showedToast("Request sent"));
        // Checks the server, not the app: user 5's pending requests must now include one from user
        // 1.
        assertTrue(askStandIn("service_friends.php", "request=getPendingRequests&user_id=5").contains("\"friend_id\":\"1\""));
    }

    @Test
    public void myFriendsShowsStoredThenServerFriends() throws Exception {
        storeFriend(5, "Eve Hill");
        standIn.stop(); // offline at first, so that only the stored friends can show
        MyFriendsActivity screen = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        // With the server down, only the locally stored friend can show, and it shows without
        // waiting for any reply.
        assertEquals(1, rows(screen.mRecyclerView).size());
        assertEquals("Eve Hill", text(rows(screen.mRecyclerView).get(0), R.id.friend_fb_name));

        // A new server on the same port; reassigning standIn lets the @After method stop this one.
        standIn = startStandIn();
        screen.loadFriends();
        // After reloading, the server's friend fills the first row and the stored friend follows.
        waitUntil(() -> rows(screen.mRecyclerView).size() == 2);
        assertEquals("Bob Stone", text(rows(screen.mRecyclerView).get(0), R.id.friend_fb_name));
    }

    @Test
    public void removingFriendDropsRowOrToastsWhenServerHasNone() throws Exception {
        storeFriend(5, "Eve Hill");
        MyFriendsActivity screen = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        // Two rows: the server's friend and the locally stored user 5.
        waitUntil(() -> rows(screen.mRecyclerView).size() == 2);
        // Removing the first row, the server's friend, shows the Friend Removal dialog, leaves the
        // stored friend at the top and ends that friendship on the server.
        rows(screen.mRecyclerView).get(0).findViewById(R.id.btn_friend_remove).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Friend Removal", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Eve Hill", text(rows(screen.mRecyclerView).get(0), R.id.friend_fb_name));
        assertFalse(askStandIn("service_friends.php", "request=getFriendList&user_id=1").contains("Bob"));

        // The server does not know the stored friend, so removing it brings the retry toast and
        // its row stays.
        rows(screen.mRecyclerView).get(0).findViewById(R.id.btn_friend_remove).performClick();
        waitUntil(() -> ShadowToast.showedToast("Request can not be processed, Please Try Again"));
        assertEquals(1, rows(screen.mRecyclerView).size());
    }

    @Test
    public void removingTwoFriendsBeforeEitherReplyDropsBoth() throws Exception {
        // Accepts, on the server, the pending request between users 1 and 3, so the screen lists
        // two server friends.
        askStandIn("service_friends.php", "request=acceptFriendRequest&user_id=1&friend_id=3");
        MyFriendsActivity screen = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        waitUntil(() -> rows(screen.mRecyclerView).size() == 2);
        // Both row views are taken before either click, so the second click uses a view captured
        // before the first removal changed the list.
        List<View> shown = rows(screen.mRecyclerView);
        shown.get(0).findViewById(R.id.btn_friend_remove).performClick();
        shown.get(1).findViewById(R.id.btn_friend_remove).performClick();
        // Waits on the adapter's item count, which reaches 0 only when both removals have been
        // applied.
        waitUntil(() -> screen.mRecyclerView.getAdapter().getItemCount() == 0);
    }

    @Test
    public void friendRequestsAreListedAcceptedAndDeclined() throws Exception {
        MyFriendReqActivity screen = Robolectric.buildActivity(MyFriendReqActivity.class).setup().get();
        final RecyclerView requests = screen.findViewById(R.id.friend_req_recyclerview);
        // User 1 starts with two pending requests.
        waitUntil(() -> rows(requests).size() == 2);
        assertEquals("Cara Bobbins", text(rows(requests).get(0), R.id.req_user_name));
        rows(requests).get(0).findViewById(R.id.accept_req).performClick();
        waitUntil(() -> ShadowToast.showedToast("Request accepted"));
        // Accepting the first request makes user 1 appear in user 3's friend list on the server.
        assertTrue(askStandIn("service_friends.php", "request=getFriendList&user_id=3").contains("Ann Lee"));

        rows(requests).get(1).findViewById(R.id.decline_req).performClick();
        waitUntil(() -> ShadowToast.showedToast("Request rejected"));
        // Declining the second leaves user 1 with no pending requests, and the reply is compared
        // as an exact string.
        assertEquals("{\"code\":true,\"data\":[]}", askStandIn("service_friends.php", "request=getPendingRequests&user_id=1"));
    }

    @Test
    public void tappedFriendIsKeptForFriendAlarm() {
        storeFriend(2, "Bob Stone");
        storeFriend(5, "Eve Hill");
        FriendAlarmActivity screen = Robolectric.buildActivity(FriendAlarmActivity.class).setup().get();
        // The second row shows friend 5.
        List<View> rows = rows(screen.findViewById(R.id.friend_list_rv));
        assertEquals("Eve Hill", text(rows.get(1), R.id.list_friend_fb_name));
        // Tapping the row itself, not a button inside it, records the friend's id as a string.
        rows.get(1).performClick();
        assertEquals("5", FriendAlarmActivity.selectedFriendId);
    }
}
