package com.meltenia.urpopup.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltenia.urpopup.Model.Person;
import com.meltenia.urpopup.Model.Reminder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each parser on a good reply, a false code and broken JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    private static final String FALSE = "{\"code\":false}";
    private static final String BROKEN = "{\"code\":true,\"data\":[{";

    @Test
    public void searchResults() {
        List<Person> found = JSONParser.parseSearchResults("{\"code\":true,\"data\":["
                + "{\"user_id\":\"7\",\"name\":\"Bob Stone\",\"email\":\"bob@x\",\"pic\":\"p.png\"}]}");
        assertEquals(1, found.size());
        assertEquals(7, found.get(0).getUserid());
        assertEquals("Bob Stone", found.get(0).getFbName());
        assertEquals("bob@x", found.get(0).getEmail());
        assertEquals("p.png", found.get(0).getFBDpUrl());
        assertNull(JSONParser.parseSearchResults(FALSE));
        assertTrue(JSONParser.parseSearchResults(BROKEN).isEmpty());
    }

    @Test
    public void friendList() {
        List<Person> friends = JSONParser.getFriendList("{\"code\":true,\"data\":[{\"friend_id\":\"2\","
                + "\"friend_username\":\"bob\",\"friend_name\":\"Bob Stone\",\"friend_email\":\"bob@x\"}]}");
        assertEquals(1, friends.size());
        assertEquals(2, friends.get(0).getUserid());
        assertEquals("bob", friends.get(0).getUsername());
        assertEquals("Bob Stone", friends.get(0).getFbName());
        assertTrue(friends.get(0).isFriend());
        assertNull(JSONParser.getFriendList(FALSE));
        assertTrue(JSONParser.getFriendList(BROKEN).isEmpty());
    }

    @Test
    public void friendRequests() {
        List<Person> asking = JSONParser.parseFriendRequests("{\"code\":true,\"data\":[{\"friend_id\":\"3\","
                + "\"friend_name\":\"Cara\",\"friend_email\":\"c@x\",\"friend_fb_id\":\"fb3\",\"friend_pic\":\"c.png\"}]}");
        assertEquals(1, asking.size());
        Person p = asking.get(0);
        assertEquals(3, p.getUserid());
        assertEquals("fb3", p.getFBID());
        assertEquals("c.png", p.getFBDpUrl());
        assertTrue(p.isFriendRequestIn());
        assertFalse(p.isFriendRequestOut());
        assertFalse(p.isFriend());
        assertNull(JSONParser.parseFriendRequests(FALSE));
        assertTrue(JSONParser.parseFriendRequests(BROKEN).isEmpty());
    }

    @Test
    public void reminders() {
        List<Reminder> all = JSONParser.parseAllReminders("{\"code\":true,\"data\":[{\"alarm_id\":\"101\","
                + "\"title\":\"Dentist\",\"text\":\"At ten\",\"date\":\"20/1/2027\",\"time\":\"9:30\",\"icon\":\"bell\","
                + "\"repeat_alarm\":\"true\",\"repeat_no\":\"2\",\"repeat_type\":\"Week\",\"active\":\"false\"}]}");
        assertEquals(1, all.size());
        Reminder r = all.get(0);
        assertEquals(101, r.getoID());
        assertEquals("Dentist", r.getTitle());
        assertEquals("At ten", r.getText());
        assertEquals("20/1/2027", r.getDate());
        assertEquals("9:30", r.getTime());
        assertEquals("true", r.getRepeat());
        assertEquals("2", r.getRepeatNo());
        assertEquals("Week", r.getRepeatType());
        assertEquals("false", r.getActive());
        assertNull(JSONParser.parseAllReminders(FALSE));
        assertTrue(JSONParser.parseAllReminders(BROKEN).isEmpty());
    }
}
