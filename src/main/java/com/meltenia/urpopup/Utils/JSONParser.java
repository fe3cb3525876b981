/*
 * Turns the JSON replies of the backend services into Person and Reminder lists. Every method
 * expects an object with a boolean "code" and, when that is true, a "data" array of objects whose
 * fields are read by name. Ids arrive as strings and are converted to int. A false code gives
 * null, and so does a null input in the methods that check for it. A JSON error is logged, and the
 * method returns whatever it had collected up to that point.
 */
package com.meltenia.urpopup.Utils;

import android.util.Log;

import com.meltenia.urpopup.Model.Person;
import com.meltenia.urpopup.Model.Reminder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Maps user search results from the user_id, name, email and pic fields. No username field is
     * read, so an empty one is passed to the constructor.
     */
    public static List<Person> parseSearchResults(String json){

        List<Person> result = new ArrayList<>();
        // A null reply gives null rather than an empty list, as a false code does, so callers must
        // check for null before iterating.
        if(json == null) {
            result = null;
        } else {

            try {
                JSONObject res = new JSONObject(json);
                if(res.getBoolean("code")) {
                    JSONArray objects = res.getJSONArray("data");
                    for (int i = 0; i < objects.length(); i++) {
                        JSONObject obj = objects.getJSONObject(i);
                        // Integer.valueOf throws NumberFormatException, not JSONException, for a
                        // non-numeric id, so the catch below does not handle that case.
                        int userid = Integer.valueOf(obj.getString("user_id"));
                        String FBName = obj.getString("name");
                        String email = obj.getString("email");
                        String picLink = obj.getString("pic");

                        Person temp = new Person(userid , "" , FBName , email);
                        temp.setFBDpUrl(picLink);
                        result.add(temp);
                    }
                } else {
                    result = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("parse_src_rslt J- ER : " ,e.getMessage());
            }
        }
        return result;
    }

    /**
     * Maps the friend-list reply and marks every Person as a friend. No picture URL is read here,
     * so none is set.
     */
    public static List<Person> getFriendList(String json) {
        List<Person> friends = new ArrayList<>();
        if(json == null) {
            friends = null;
        } else {
            try {
                JSONObject res = new JSONObject(json);
                if(res.getBoolean("code")){
                    JSONArray objects = res.getJSONArray("data");
                    for(int i=0; i<objects.length(); i++) {
                        JSONObject obj = objects.getJSONObject(i);
                        int userid = Integer.valueOf(obj.getString("friend_id"));
                        String username = obj.getString("friend_username");
                        String FBName = obj.getString("friend_name");
                        String email = obj.getString("friend_email");

                        Person temp = new Person(userid , username , FBName , email);
                        temp.setFriend(true);

                        friends.add(temp);
                    }
                } else {
                    friends = null;
                }
            } catch (JSONException e) {
                Log.e("pars_get_frnd j - ER : " , e.getMessage());
                e.printStackTrace();
            }
        }
        return friends;
    }

    /**
     * Maps alarm records into Reminder objects. Every field except the id stays a string,
     * including date, time and the repeat settings.
     */
    public static List<Reminder> parseAllReminders(String json){
        List<Reminder> res = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(json);
            if(response.getBoolean("code")){
                JSONArray data = response.getJSONArray("data");
                for(int i=0; i<data.length(); i++){

                    JSONObject obj = data.getJSONObject(i);

                    int id = Integer.valueOf(obj.getString("alarm_id"));
                    String title = obj.getString("title");
                    String text = obj.getString("text");
                    String date = obj.getString("date");
                    String icon = obj.getString("icon");
                    String time = obj.getString("time");
                    String repeat = obj.getString("repeat_alarm");
                    String repeatNo = obj.getString("repeat_no");
                    String repeatType = obj.getString("repeat_type");
                    String active = obj.getString("active");

                    // The constructor takes icon before date and time, which differs from the
                    // order the fields are read above.
                    Reminder temp = new Reminder(id,title,text,icon,date,time,repeat,repeatNo,repeatType,active);

                    res.add(temp);
                }
            } else {
                res = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("pars_rmdrs J ER : " , e.getMessage());
            Log.e("pars_rmdrs J ER : " , e.toString());
        }
        return res;
    }

    /**
     * Maps incoming friend requests and flags each Person as a request received, not a request
     * sent and not yet a friend.
     */
    public static List<Person> parseFriendRequests(String json){
        List<Person> friends = new ArrayList<>();
        if(json == null) {
            friends = null;
        } else {
            try {
                JSONObject res = new JSONObject(json);
                if(res.getBoolean("code")){
                    JSONArray objects = res.getJSONArray("data");
                    for(int i=0; i< objects.length(); i++) {
                        JSONObject obj = objects.getJSONObject(i);
                        int userid = Integer.valueOf(obj.getString("friend_id"));
                        String FBName = obj.getString("friend_name");
                        String email = obj.getString("friend_email");
                        String fbID = obj.getString("friend_fb_id");
                        String pic = obj.getString("friend_pic");
                        // Built with setters instead of the four-argument constructor because this
                        // reply also carries the Facebook id and the picture. The username is
                        // never set.
                        Person temp = new Person();

                        temp.setFBDpUrl(pic);
                        temp.setFbName(FBName);
                        temp.setEmail(email);
                        temp.setUserid(userid);
                        temp.setFBID(fbID);

                        temp.setFriendRequestOut(false);
                        temp.setFriend(false);
                        temp.setFriendRequestIn(true);

                        friends.add(temp);

                    }
                } else {
                    friends = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("pars_frnd_req J ER : " , e.getMessage());
                Log.e("pars_frnd_req J ER : " , e.toString());
            }
        }
        return friends;
    }
}
