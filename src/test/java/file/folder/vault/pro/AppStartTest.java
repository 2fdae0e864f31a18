/*
 * Robolectric tests of what happens at launch. The first test checks how the application object
 * wires itself up. The second checks which screen the launcher activity routes to, based on two
 * preference files. The third checks the Glide entry point. The last drives the connectivity
 * receiver's billing callback until it writes its two preference values. Every test works against
 * the single application instance Robolectric builds for the test.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import file.folder.vault.pro.Browser.app.BrowserApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartInjectsTheComponentAndListensForConnectivity() {
        // The cast only succeeds if Robolectric built the manifest's application as a BrowserApp.
        // Otherwise a ClassCastException fails the test before any assertion runs.
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        assertSame(app, BrowserApp.getInstance());
        assertNotNull(BrowserApp.getAppComponent());
        assertNotNull(BrowserApp.getBus(app));
        // The flag is OR-ed over every registered receiver, so registration order does not matter.
        // It becomes true as soon as one receiver is a ConnectivityReceiver whose filter includes
        // the connectivity action.
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            registered |= wrapper.broadcastReceiver instanceof ConnectivityReceiver
                    && wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(registered);
    }

    @Test
    public void launcherOpensTheTourOnFirstRunThePinSetupWhileNoPinAndTheLockScreenAfter() {
        // With empty preferences the tour comes first. Each step then writes one preference with
        // commit(), which is synchronous, and builds a fresh launcher so the new value is read in
        // the next onCreate.
        assertEquals(izard.class.getName(), nextScreen());
        RuntimeEnvironment.getApplication().getSharedPreferences("APPFIRST", Context.MODE_PRIVATE)
                .edit().putString("isit", "over").commit();
        assertEquals(CreatePassword.class.getName(), nextScreen());
        RuntimeEnvironment.getApplication().getSharedPreferences("PIN", Context.MODE_PRIVATE)
                .edit().putString("pin", "stored").commit();
        assertEquals(lockscreecover.class.getName(), nextScreen());
    }

    private static String nextScreen() {
        // Only create() is run, because the launcher is expected to start the next screen and
        // finish inside onCreate.
        Privacy_Policy launcher = Robolectric.buildActivity(Privacy_Policy.class).create().get();
        assertTrue(launcher.isFinishing());
        // The call removes the intent from the started-activity queue. If nothing was started it
        // returns null, and getComponent() then throws and fails the test.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void glideHandsOutTheAppsRequestManager() {
        assertTrue(GlideApp.with(RuntimeEnvironment.getApplication()) instanceof GlideRequests);
    }

    @Test
    public void connectivityWithoutAnyPurchaseMarksTheAppUnsubscribed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityReceiver receiver = new ConnectivityReceiver();
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        receiver.onBillingInitialized();
        // Polls up to 50 rounds of 100 ms, about five seconds. Each round idles the main looper so
        // posted work can run, and the loop exits as soon as the key exists.
        for (int i = 0; i < 50 && !app.getSharedPreferences(app.getString(R.string.preference_file_key), 0).contains("isTablet"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("no", app.getSharedPreferences(app.getString(R.string.preference_file_key), 0).getString("isTablet", ""));
        assertEquals("no", app.getSharedPreferences(app.getString(R.string.preference_file_key), 0).getString("isTabletfromonline", ""));
    }
}
