/*
 * Holds one user's details as plain fields with getters and setters, and makes no checks of its
 * own. Both constructors leave every field not passed in at its Java default: null for the
 * strings, 0 for the id and false for the three flags. Code that needs a picture URL or a flag
 * must therefore set it afterwards, as the tests do with setFriend(true).
 */
package com.meltenia.urpopup.Model;

/**
 * A user of the service, as searched, listed as a friend or met in a friend request.
 */
public class Person {

    private int userid;
    private String username;
    private String fbName;
    private String FBID;
    private String FBDpUrl;
    private String email;
    private boolean isFriend;
    private boolean friendRequestIn;
    private boolean friendRequestOut;

    /**
     * Empty constructor, for code that fills the fields through the setters.
     */
    public Person() {
    }

    /**
     * Sets only userid, username, fbName and email; FBID, FBDpUrl and the flags stay at their
     * defaults.
     */
    public Person(int userid, String username, String fbName, String email) {
        this.userid = userid;
        this.username = username;
        this.fbName = fbName;
        this.email = email;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public String getFBID() {
        return FBID;
    }

    public void setFBID(String FBID) {
        this.FBID = FBID;
    }

    public String getFBDpUrl() {
        return FBDpUrl;
    }

    public void setFBDpUrl(String FBDpUrl) {
        this.FBDpUrl = FBDpUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isFriendRequestIn() {
        return friendRequestIn;
    }

    public void setFriendRequestIn(boolean friendRequestIn) {
        this.friendRequestIn = friendRequestIn;
    }

    public boolean isFriendRequestOut() {
        return friendRequestOut;
    }

    public void setFriendRequestOut(boolean friendRequestOut) {
        this.friendRequestOut = friendRequestOut;
    }
}
