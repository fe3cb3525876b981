/*
 * Fetches a user's pending friend requests and reminders from a server with Volley POST requests
 * queued on the shared AppController queue, and stores new reminders locally with scheduled
 * alarms. Both fetches send the user ID read from ApplicationPreferences, parse the reply with
 * JSONParser and refresh an adapter inside the response callback. getAllReminders hands each
 * parsed reminder to saveReminder, which inserts only reminders not yet in ReminderDatabase and
 * sets a one-off or repeating alarm from their date, time and repeat fields. hasConnection gates
 * both reminder methods, which do nothing when it reports no network.
 */
package com.meltenia.urpopup.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltenia.urpopup.Activities.MainActivity;
import com.meltenia.urpopup.Model.Person;
import com.meltenia.urpopup.Model.Reminder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncOnlineData {


   /**
    * Returns at once with an empty list. The list is filled later, on the main thread, when the
    * response arrives; then the adapter of requestList is refreshed.
    */
   public static List<Person> getPendingFriendRequests(final Context ctx, final RecyclerView requestList){
      // The listener adds into this same instance, so a caller holding the returned list sees the
      // requests once the callback has run.
      final List<Person> res = new ArrayList<>();
      String url = ConnectionHelper.getFriendListsURL();
      String tag_json_obj = "get_friend_user_req";
      StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
         @Override
         public void onResponse(String response) {
            Log.d("get_friend_req - R : ", response);
            List<Person> requests = JSONParser.parseFriendRequests(response);
            // A null parse result leaves the list empty, but the adapter is still notified.
            if (requests != null) res.addAll(requests);
            // requestList must already have an adapter attached when the response arrives, since
            // getAdapter() is dereferenced directly.
            requestList.getAdapter().notifyDataSetChanged();
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            Log.e("get_friend_req - ER : ", String.valueOf(error.getMessage()));
            Log.e("get_friend_req - ER : ", error.toString());
         }
      }){
         @Override
         protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("request", "getPendingRequests");
            // The user ID is read when Volley builds the request body, not when this method is
            // called.
            params.put("user_id", String.valueOf(ApplicationPreferences.getUserID(ctx)));
            return params;
         }
      };
      AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
      return res;
   }


   /**
    * ctx serves the connectivity check, the stored user ID and the database; appCTx serves alarms
    * and toasts. Without a connection no request is queued and nothing happens.
    */
   public static void getAllReminders(final Context appCTx, final Context ctx, final MainActivity.SimpleAdapter simpleAdapter) throws Exception{
      if (hasConnection(ctx)){
         final List<Reminder> res = new ArrayList<>();
         String url = ConnectionHelper.getAddAlarmURL();
         String tag_json_obj = "get_all_reminder_req";
         StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               Log.e("get_all_reminders - R : ", response);
               List<Reminder> temp = JSONParser.parseAllReminders(response);
               // An empty or unparseable reply leaves both the database and the adapter untouched.
               if (temp!= null && temp.size() >= 1) {
                  res.addAll(temp);
                  for (int i=0;i<res.size(); i++) {
                     saveReminder(res.get(i), ctx, appCTx);
                  }
                  // A null adapter is allowed; the reminders are then only stored and scheduled.
                  if (simpleAdapter!=null) simpleAdapter.notifyDataSetChanged();
               }
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               Log.e("get_all_reminders - ER : ", String.valueOf(error.getMessage()));
               Log.e("get_all_reminders - ER : ", error.toString());
            }
         }){
            @Override
            protected Map<String, String> getParams() {
               Map<String, String> params = new HashMap<>();
               params.put("request", "getMyAlarms");
               params.put("my_id", String.valueOf(ApplicationPreferences.getUserID(ctx)));
               return params;
            }
         };
         AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
      }

   }

   public static List<Person> getAllFriends(){
      List<Person> res =  new ArrayList<>();
      return res;
   }

   /**
    * Stores one reminder and schedules its alarm; it returns early without a connection, on a
    * malformed date or time, or when the reminder is already stored.
    */
   public static void saveReminder(Reminder reminder, Context ctx, Context appCtx){
      if (hasConnection(ctx)){
            String date = reminder.getDate();
            String time = reminder.getTime();
         int mYear = 0;
         int mMonth = 0;
         int mDay = 0;
         int mHour = 0;
         int mMinute = 0;
         try {
            // The date is split on '/' as day/month/year and the time on ':' as hour:minute, so
            // "14:30" gives hour 14, minute 30; a missing part or non-numeric value is logged and
            // ends the method before the database is opened.
            String[] temp = date.split("/");
            mYear = Integer.valueOf(temp[2]);
            mMonth = Integer.valueOf(temp[1]);
            mDay = Integer.valueOf(temp[0]);

            String[] temp2 = time.split(":");
            mHour = Integer.valueOf(temp2[0]);
            mMinute = Integer.valueOf(temp2[1]);
         } catch (Exception e){
            Log.e("ERROR : ", "SYNCONLINEDATA + SAVEREMINDER() + MSG = " + e.getMessage());
            return;
         }
            ReminderDatabase rb = new ReminderDatabase(ctx);
         // Existence is checked by the server ID from getoID, so running the sync again adds no
         // duplicate rows or alarms.
         if(!rb.reminderExists(reminder.getoID())){
            // The local row ID returned here becomes the alarm ID.
            int ID = rb.addReminder(reminder);
            Calendar mCalendar = Calendar.getInstance();
            // Calendar months are zero-based, so a parsed month of 3 is set as index 2.
            mCalendar.set(Calendar.MONTH, --mMonth);
            mCalendar.set(Calendar.YEAR, mYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
            mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
            mCalendar.set(Calendar.MINUTE, mMinute);
            mCalendar.set(Calendar.SECOND, 0);
            // The interval is in milliseconds: repeatNo "2" with "Hour" gives 2*60*60*1000 =
            // 7,200,000. The long literal keeps the product from overflowing int, a month counts
            // as 30 days, and an unknown type leaves 0.
            long mRepeatTime = 0;
            if (reminder.getRepeatType().equals("Minute")){
               mRepeatTime = Integer.parseInt(reminder.getRepeatNo())*60L*1000;
            } else if (reminder.getRepeatType().equals("Hour")){
               mRepeatTime = Integer.parseInt(reminder.getRepeatNo())*60L*60*1000;
            } else if (reminder.getRepeatType().equals("Day")){
               mRepeatTime = Integer.parseInt(reminder.getRepeatNo())*24L*60*60*1000;
            } else if (reminder.getRepeatType().equals("Week")){
               mRepeatTime = Integer.parseInt(reminder.getRepeatNo())*7L*24*60*60*1000;
            } else if (reminder.getRepeatType().equals("Month")){
               mRepeatTime = Integer.parseInt(reminder.getRepeatNo())*30L*24*60*60*1000;
            }

            // Only active reminders get an alarm; a repeat value other than "true" or "false"
            // stores the row with no alarm.
            if (reminder.getActive().equals("true")){
               if (reminder.getRepeat().equals("true")) new AlarmReceiver().setRepeatAlarm(appCtx, mCalendar, ID, mRepeatTime);
               else if (reminder.getRepeat().equals("false")) new AlarmReceiver().setAlarm(appCtx, mCalendar, ID);
            }
            // The toast is shown for every newly stored reminder, including inactive ones.
            Toast.makeText(appCtx, "New Reminder from Server Saved", Toast.LENGTH_SHORT).show();

         }

      }
   }

   /**
    * Returns true as soon as Wi-Fi, then mobile, then the active network is found connected; false
    * if none is.
    */
   public static boolean hasConnection(final Context ctx)
   {
      ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (wifiNetwork != null && wifiNetwork.isConnected()) {
         return true;
      }
      NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      if (mobileNetwork != null && mobileNetwork.isConnected()) {
         return true;
      }
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      if (activeNetwork != null && activeNetwork.isConnected()) {
         return true;
      }
      return false;

   }

}
