package com.dranolio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranolio.FApplication;
import com.dranolio.Host;
import com.dranolio.fragments.AboutFragment;
import com.dranolio.fragments.ChooseCategoryFragment;
import com.dranolio.fragments.ChooseLeaderboardFragment;
import com.dranolio.fragments.ProfileFragment;
import com.dranolio.fragments.SettingsFragment;
import com.dranolio.models.UserLogin;
import com.dranolio.tasks.UsersFollowTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    private UserLogin ann;
    private UserLogin bob;

    @Before
    public void setUp() throws Exception {
        ApiServer.start().reset();
        Host.connect();
        ann = Host.account("Ann", "ann@example.com");
        bob = Host.account("Bob", "bob@example.com");
    }

    @Test
    public void mainScreenOpensDrawerOverCategoriesLoadsNetworkAndEachRowOpensItsScreen() throws Exception {
        Host.call(new UsersFollowTask(ann.getAuth_token(), "" + bob.getId()).build());
        MainFragmentActivity main = Host.signIn("ann@example.com");
        Host.frames(main);
        assertTrue(main.getDrawerLayout().isDrawerOpen(main.getDrawerList()));
        assertTrue(main.getMenuController().getFragment() instanceof ChooseCategoryFragment);
        FApplication app = (FApplication) main.getApplication();
        assertEquals(bob.getId(), app.getProfileFollowingsList().get(0).getId());
        assertEquals(0, app.getProfileFollowersList().size());

        assertTrue(Host.drawer(main, 1) instanceof ProfileFragment);
        assertFalse(main.getDrawerLayout().isDrawerOpen(main.getDrawerList()));
        assertTrue(Host.drawer(main, 2) instanceof ChooseLeaderboardFragment);
        assertTrue(Host.drawer(main, 3) instanceof SettingsFragment);
        assertTrue(Host.drawer(main, 4) instanceof AboutFragment);
        assertTrue(Host.drawer(main, 0) instanceof ChooseCategoryFragment);
    }
}
