/*
 * Stores the signed-in user's details in the app's default SharedPreferences, one key per value:
 * id, Facebook name and id, picture link, e-mail and login flag. Each setter opens an editor,
 * writes one value and commits it, so the value is saved when the call returns. Each getter reads
 * the same key back with a fixed default. Any class with a Context shares this one store, as
 * FriendsAdapter does when it reads the user id.
 */
package com.meltenia.urpopup.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ApplicationPreferences {

    /**
     * The keys under which each value is kept. Renaming one leaves values saved under the old key
     * unreadable.
     */
    public static final String isLoggedIn = "LOGGED_IN_STATUS";
    public static final String userID = "USER_ID";
    public static final String userFBName = "USERFBNAME";
    public static final String userFBID = "USERFBID";
    public static final String userPicLink = "USERDP";
    public static final String userName = "USERNAME";
    public static final String userEmail = "USER_EMAIL";

    /**
     * Every method goes through the default preferences file for the context's package, so all
     * callers see the same values.
     */
    public static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static void setUserID(Context ctx, int userid) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(userID,userid);
        // commit() writes synchronously and blocks the calling thread until the write is done,
        // unlike apply().
        editor.commit();
    }

    public static int getUserID(Context ctx) {
        // Returns 0 when no id has been stored, for example before the first sign-in.
        return getSharedPreferences(ctx).getInt(userID, 0);
    }

    public static void setUserFBName(Context ctx, String userfbname) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(userFBName,userfbname);
        editor.commit();
    }

    public static String getUserFBName(Context ctx) {
        return getSharedPreferences(ctx).getString(userFBName, "");
    }

    public static void setUserFBID(Context ctx, String userfbid) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(userFBID,userfbid);
        editor.commit();
    }

    public static String getUserFBID(Context ctx) {
        return getSharedPreferences(ctx).getString(userFBID, "");
    }

    public static void setUserPicLink(Context ctx, String userdp) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(userPicLink, userdp);
        editor.commit();
    }

    public static String getUserPicLink(Context ctx) {
        return getSharedPreferences(ctx).getString(userPicLink, "");
    }



    public static void setIsLoggedIn(Context ctx, boolean status) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(isLoggedIn, status);
        editor.commit();
    }

    public static boolean getIsLoggedIn(Context ctx) {
        // Defaults to false, so a fresh install counts as signed out until setIsLoggedIn(true) is
        // called.
        return getSharedPreferences(ctx).getBoolean(isLoggedIn,false);
    }

    public static void setUserEmail(Context ctx,String email){
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(userEmail, email);
        editor.commit();
    }

    public static String getUserEmail(Context ctx){
        return getSharedPreferences(ctx).getString(userEmail,"");
    }
}
