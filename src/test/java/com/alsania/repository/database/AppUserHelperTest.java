/*
 * Stores two children built by StubServerRule.child through AppUserHelper. It then checks reading
 * one back, the count, lookups by id, a password change and a deletion, including that the other
 * child is left alone.
 */
package com.alsania.repository.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.alsania.StubServerRule;
import com.alsania.models.UserClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUserHelperTest {

    @Test
    public void storesReadsUpdatesAndDeletesAChild() {
        AppUserHelper helper = new AppUserHelper(RuntimeEnvironment.getApplication());
        helper.addUser(StubServerRule.child("57", "Asha"));
        helper.addUser(StubServerRule.child("58", "Ravi"));

        UserClass stored = helper.getUserDetails("57");
        assertEquals("Asha", stored.getName());
        assertEquals("DEMO", stored.getSchoolCode());
        // The payment provider, set after construction in child, survives the round trip through
        // storage.
        assertEquals("3", stored.getPaymentProvider());
        assertEquals(2, helper.getAllUsersDetail().size());
        assertTrue(helper.checkUserByIDAvailable("58"));

        helper.updateUserPassword("57", "changed");
        assertEquals("changed", helper.getUserDetails("57").getPassword());

        // DeleteUser returns 1 here, for the one stored child it removes.
        assertEquals(1, helper.DeleteUser("57"));
        assertNull(helper.getUserDetails("57"));
        assertFalse(helper.checkUserByIDAvailable("57"));
        assertEquals(1, helper.getAllUsersDetail().size());
    }
}
