package com.meltenia.urpopup.Activities;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meltenia.urpopup.R;
import com.meltenia.urpopup.Utils.ApplicationPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import service.ServiceStandIn;

/**
 * The start (README): runs the app in its host, Robolectric, against the server stand-in. It signs
 * Ann (user 1 of stubs/service-data.txt) in as the sign-in service would, opens MainActivity,
 * waits for the reminder sync and prints the reminders that the screen lists.
 * Not part of the test run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        ServiceStandIn standIn = JobsTest.startStandIn();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ApplicationPreferences.setUserID(app, 1);
            ApplicationPreferences.setUserFBName(app, "Ann Lee");
            ApplicationPreferences.setUserFBID(app, "fb1");
            ApplicationPreferences.setUserEmail(app, "ann@mail.example");
            ApplicationPreferences.setUserPicLink(app, "");
            ApplicationPreferences.setIsLoggedIn(app, true);

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final RecyclerView list = main.findViewById(R.id.reminders_rv);
            JobsTest.waitUntil(() -> !JobsTest.rows(list).isEmpty());
            System.out.println("urPopup, signed in as " + ApplicationPreferences.getUserFBName(app) + ". Reminders:");
            for (View row : JobsTest.rows(list)) {
                System.out.println("  " + JobsTest.text(row, R.id.reminder_title) + "  "
                        + JobsTest.text(row, R.id.reminder_date_time));
            }
        } finally {
            standIn.stop();
        }
    }
}
