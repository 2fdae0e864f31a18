/*
 * Tests the purchase screen, Inapppurchase, by opening it, clicking its buttons and then calling
 * its billing callbacks directly with TransactionDetails built by bought. Results are read back
 * from the SharedPreferences named by R.string.my_subs, from BrowserApp's static flags, from
 * toasts and from view visibility. setUp resets those statics and points Constants.serverUrl at a
 * fresh local VaultServer, which answers the licence check made after a pro purchase. waitFor is
 * shared with other test classes for polling background work.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

import file.folder.vault.pro.Browser.app.BrowserApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import file.folder.vault.pro.Values.Constants;

import vaultserver.VaultServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The purchase screen (Inapppurchase). Billing has no Play service here and answers unpaid;
 * purchases below come only from the test's own calls of the billing callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    Context app;
    SharedPreferences subs;
    VaultServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Purchase state lives in this file under keys such as "ismobile", "inappsub" and
        // "isTablet".
        subs = app.getSharedPreferences(app.getString(R.string.my_subs), 0);
        // These statics survive from one test to the next in the same JVM, so each test starts
        // with pro off and no subscription.
        BrowserApp.getpro = false;
        BrowserApp.getsub = "";
        server = VaultServer.start(0);
        Constants.serverUrl = "http://localhost:" + server.port() + "/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a purchase record for the given productId with fixed order, time and token values,
     * enough for the screen's callbacks to accept it.
     */
    static TransactionDetails bought(String productId) {
        return new TransactionDetails(new PurchaseInfo("{\"orderId\":\"GPA.1\",\"packageName\":\"file.folder.vault.pro\",\"productId\":\""
                + productId + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token\"}", "signature"));
    }

    /**
     * Each round idles the main looper so results posted back by background threads are delivered,
     * then sleeps 50 ms; the assertion fails the test after 400 rounds, about 20 seconds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 400);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    Inapppurchase open() {
        // setup() runs create, start and resume, so the screen has already read the stored
        // purchase state when it is returned.
        return Robolectric.buildActivity(Inapppurchase.class).setup().get();
    }

    @Test
    public void buyingProIsUnpaidUntilTheLicenceServerAgreesAndItRefuses() throws Exception {
        Inapppurchase screen = open();
        screen.findViewById(R.id.buybutton).performClick();
        // Clicking buy alone records "no" under "ismobile"; nothing counts as paid until a
        // purchase callback arrives.
        assertEquals("no", subs.getString("ismobile", ""));
        // The pro purchase is checked against the local licence server, which refuses it, so the
        // not_registered toast appears and neither "ismobile" nor getpro changes.
        screen.onProductPurchased("fv.pro", bought("fv.pro"));
        waitFor(() -> app.getString(R.string.not_registered).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no", subs.getString("ismobile", ""));
        assertFalse(BrowserApp.getpro);
    }

    @Test
    public void buyingNeedsAConnection() {
        Inapppurchase screen = open();
        // The network goes away only after the screen is open, so the click itself must notice the
        // missing connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.buybutt).performClick();
        assertEquals(app.getString(R.string.noconnectionmsg), ShadowToast.getTextOfLatestToast());
        // An offline subscribe click writes no "inappsub" value at all.
        assertEquals("", subs.getString("inappsub", ""));
    }

    @Test
    public void subscriptionsAreRecordedAndShown() {
        Inapppurchase monthly = open();
        monthly.findViewById(R.id.buybutt).performClick();
        assertEquals("no", subs.getString("inappsub", ""));
        monthly.onProductPurchased("fv.monthly", bought("fv.monthly"));
        assertEquals("Subscribed the app successfully", ShadowToast.getTextOfLatestToast());
        // A monthly purchase records "yes" under "isTablet", sets BrowserApp.getsub to "true" and
        // hides the monthly button.
        assertEquals("yes", subs.getString("isTablet", ""));
        assertEquals("true", BrowserApp.getsub);
        assertEquals(app.getString(R.string.subtabletlike), ((TextView) monthly.findViewById(R.id.sbs)).getText().toString());
        assertEquals(View.GONE, monthly.findViewById(R.id.buybutt).getVisibility());

        // A second screen opened after the monthly purchase reads the stored subscription and
        // already hides the yearly button.
        Inapppurchase yearly = open();
        assertEquals(View.GONE, yearly.findViewById(R.id.buyyearlybutt).getVisibility());
        // dosubscripeyearly is called directly with a null view, since its button is hidden.
        yearly.dosubscripeyearly(null);
        yearly.onProductPurchased("fv.yearly", bought("fv.yearly"));
        assertEquals(app.getString(R.string.subyearlylike), ((TextView) yearly.findViewById(R.id.sbs)).getText().toString());
        assertEquals(app.getString(R.string.subMessage), ((TextView) yearly.findViewById(R.id.ps)).getText().toString());
    }

    @Test
    public void alreadySubscribedErrorMarksTheSubscription() {
        Inapppurchase screen = open();
        // The test treats billing error code 7 as already subscribed: it toasts, stores "yes"
        // under "isTablet" and shows the sbs text.
        screen.onBillingError(7, null);
        assertEquals("You have already subscribed", ShadowToast.getTextOfLatestToast());
        assertEquals("yes", subs.getString("isTablet", ""));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sbs).getVisibility());
    }

    @Test
    public void proUserSeesNoBuyOrRestoreButtons() {
        // commit writes synchronously, so the screen sees "yes" when it is created next.
        subs.edit().putString("ismobile", "yes").commit();
        Inapppurchase screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.buybutton).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.buybutt).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.restorepurchase).getVisibility());
        assertEquals(app.getString(R.string.sub), ((TextView) screen.findViewById(R.id.sbs)).getText().toString());
    }

    @Test
    public void rootedLayoutButtonsOnlyAnnounceLaterBuilds() {
        LinearLayout rooted = open().findViewById(R.id.rootedLayout);
        for (int i = 0; i < rooted.getChildCount(); i++) {
            // The toast record is reset before each click, so a toast left by an earlier child
            // can't satisfy the check.
            ShadowToast.reset();
            rooted.getChildAt(i).performClick();
            assertEquals("Purchase will be availalbe in upcoming builds", ShadowToast.getTextOfLatestToast());
        }
    }
}
