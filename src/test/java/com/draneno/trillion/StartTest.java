package com.draneno.trillion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J1: the start. */
public class StartTest extends AppTestBase {

    @Test
    public void savedTokenOpensHomeLoggedIn() throws Exception {
        HomeActivity home = home("member-token");
        assertEquals("Bob Member", AppManager.user.display_name);
        assertEquals(3, home.HomeListViewAdapter.getCount());
    }
}
