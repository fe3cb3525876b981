package com.meltenia.urpopup.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltenia.urpopup.Model.Person;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonDataBaseTest {

    private PersonDataBase pb;

    @Before
    public void storeAFriendAndAnAskingUser() {
        pb = new PersonDataBase(RuntimeEnvironment.getApplication());
        Person friend = new Person(2, "bob", "Bob Stone", "bob@x");
        friend.setFriend(true);
        pb.addPerson(friend);
        Person asking = new Person(3, "cara", "Cara", "c@x");
        asking.setFBID("fb3");
        asking.setFriendRequestIn(true);
        pb.addPerson(asking);
    }

    @Test
    public void addKeepsOneRowPerUserWithItsFlags() {
        pb.addPerson(new Person(2, "", "Someone else", "other@x"));
        assertTrue(pb.personExists(2));
        assertFalse(pb.personExists(9));

        List<Person> all = pb.getAllFriends();
        assertEquals(2, all.size());
        assertEquals("Bob Stone", all.get(0).getFbName());
        assertTrue(all.get(0).isFriend());
        assertFalse(all.get(0).isFriendRequestIn());
        assertEquals("fb3", all.get(1).getFBID());
        assertFalse(all.get(1).isFriend());
        assertTrue(all.get(1).isFriendRequestIn());
        assertFalse(all.get(1).isFriendRequestOut());
    }

    @Test
    public void friendshipStatusUpdatesOnlyThatUser() {
        assertEquals(1, pb.updateFriendShipStatus(3, true));
        assertEquals(0, pb.updateFriendShipStatus(9, true));
        assertTrue(pb.getAllFriends().get(1).isFriend());
        assertEquals(1, pb.updateFriendShipStatus(2, false));
        assertFalse(pb.getAllFriends().get(0).isFriend());
    }

    @Test
    public void deleteRemovesOnlyThatUser() {
        pb.deletePerson(2);
        assertFalse(pb.personExists(2));
        assertEquals(1, pb.getAllFriends().size());
        assertEquals(3, pb.getAllFriends().get(0).getUserid());
    }
}
