/*
 * Builds the full URLs of the backend PHP services by joining one base URL to a service path.
 * Several getters return the same URL; callers tell their requests apart by the parameters they
 * post, as FriendsAdapter does with its "request" field.
 */
package com.meltenia.urpopup.Utils;

public class ConnectionHelper {

    // The system property urpopup.base_url points the app at another server, such as the stand-in.
    public static final String base_url = System.getProperty("urpopup.base_url", "http://www.service.example/");
    /**
     * These are relative paths and start without a slash, because the default base URL already
     * ends with one.
     */
    public static final String userServiceURL = "services/service_user.php";
    public static final String add_friend_url = "services/service_friends.php";
    public static final String add_alarm_url = "services/service_alarm.php";

    public static String getUserServiceURL() {
        return base_url + userServiceURL;
    }

    public static String getSearchUserURL() {
        return base_url + userServiceURL;
    }

    public static String getAddFriendURL() {
        return base_url + add_friend_url;
    }

    public static String getFriendListsURL(){
        return base_url + add_friend_url;
    }

    public static String getAddAlarmURL(){
        return base_url + add_alarm_url;
    }
}
