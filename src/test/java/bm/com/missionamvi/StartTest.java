/*
 * Checks start-up: the launcher intent opens the splash screen, which seeds the notification and
 * loadimages settings and, after about three seconds, starts the menu grid. Grid entries that need
 * a login open LoginActivity until an apiKey is stored in shared preferences.
 */
package bm.com.missionamvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import bm.com.missionamvi.model.MenuList;
import bm.com.missionamvi.utils.SharedPref;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherSeedsSettingsAndOpensTheHomeMenuAfterThreeSeconds() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SpllashActivity.class.getName(), launch.getComponent().getClassName());
        long started = System.currentTimeMillis();
        SpllashActivity splash = start(SpllashActivity.class, launch);
        assertEquals("true", SharedPref.getValueFromSharedPreference(app(), "notification"));
        assertEquals("true", SharedPref.getValueFromSharedPreference(app(), "loadimages"));

        Intent next = nextStarted(splash);
        // Elapsed time is read after nextStarted returns, so the splash must not start the menu
        // before nearly three seconds; 2900 ms leaves slack for timing.
        assertTrue(System.currentTimeMillis() - started >= 2900);
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());

        MenuActivity menu = start(MenuActivity.class, next);
        GridView grid = menu.findViewById(R.id.gridview);
        // The grid holds 15 entries with Current Affairs first, and the login button shows while
        // no key is stored.
        assertEquals(15, grid.getAdapter().getCount());
        assertEquals("Current Affairs", ((MenuList) grid.getAdapter().getItem(0)).getTitle());
        assertTrue(shown(menu, R.id.btn_login));
    }

    @Test
    public void gatedEntriesOpenLoginUntilAKeyIsStored() {
        MenuActivity menu = start(MenuActivity.class);
        GridView grid = menu.findViewById(R.id.gridview);
        // performItemClick takes view, position and id. Position 10 is gated and opens login,
        // while position 1 opens its screen without a key.
        grid.performItemClick(null, 10, 10);
        assertEquals(LoginActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        grid.performItemClick(null, 1, 1);
        assertEquals(IntroductionActivity.class.getName(), nextStarted(menu).getComponent().getClassName());

        // Any stored key counts. The menu is started anew so it sees the key, which hides the
        // login button and lets position 10 open QueriesActivity.
        SharedPref.SetValueInSharedPreference(app(), "apiKey", "some-key");
        menu = start(MenuActivity.class);
        assertFalse(shown(menu, R.id.btn_login));
        ((GridView) menu.findViewById(R.id.gridview)).performItemClick(null, 10, 10);
        assertEquals(QueriesActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }
}
