/*
 * Carries one reminder as an immutable value: the constructor sets every field, and only getters
 * follow. ReminderDatabase stores it and rebuilds it column by column, in the constructor's
 * argument order, and the list and notification code read its title, text, date and time.
 */
package com.meltenia.urpopup.Model;

/**
 * A reminder from the server. oID is the server's alarm_id; the other fields are kept as the
 * server sends them (date d/m/yyyy, time H:mm, repeat and active "true"/"false").
 */
public class Reminder {

    private int oID;
    private String title;
    private String text;
    private String icon;
    private String date;
    private String time;
    private String repeat;
    private String repeatNo;
    private String repeatType;
    private String active;

    /**
     * Arguments are stored as given, with no parsing or null checks, so a malformed date or time
     * string is kept and shown as it is.
     */
    public Reminder(int oID, String title, String text, String icon, String date, String time,
                    String repeat, String repeatNo, String repeatType, String active) {
        this.oID = oID;
        this.title = title;
        this.text = text;
        this.icon = icon;
        this.date = date;
        this.time = time;
        this.repeat = repeat;
        this.repeatNo = repeatNo;
        this.repeatType = repeatType;
        this.active = active;
    }

    public int getoID() {
        return oID;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getRepeatNo() {
        return repeatNo;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public String getActive() {
        return active;
    }
}
