/*
 * Robolectric tests for the More page of Gallery and the screens it opens, run against a local
 * VaultServer whose URL is written into Constants.serverUrl before the activity is built, so the
 * page's network calls reach it. setUp prepares the vault folder and a fresh database, opens
 * Gallery and switches the bottom navigation to the More page. Each test clicks a row through
 * click, which drains the main looper and hands back the next started intent. chosen unwraps
 * chooser intents, and shownDialog polls through PurchaseTest.waitFor until a new support
 * AlertDialog is showing. The server is stopped after every test.
 */
package file.folder.vault.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import file.folder.vault.pro.Values.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

import vaultserver.VaultServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The More page (More_Fragment in Gallery) and About_us.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    Context app;
    Gallery gallery;
    View more;
    VaultServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Points the shadowed external storage at the directory holding the vault folder, so code
        // that reads external storage sees the folder created here.
        File vault = new File(Constants.vaultPath);
        vault.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(vault.getParentFile().toPath());
        // Removes any database file left by an earlier test before FullbaseCreation runs.
        new File(Constants.dbPath).delete();
        new FullbaseCreation();
        // Port 0 asks for any free port, and the URL below is built from the port the server
        // reports, so concurrent or repeated runs don't collide.
        server = VaultServer.start(0);
        Constants.serverUrl = "http://localhost:" + server.port() + "/";
        // setup() drives the activity through create, start and resume, and visible() attaches its
        // window so views can take clicks.
        gallery = Robolectric.buildActivity(Gallery.class).setup().visible().get();
        ((BottomNavigationView) gallery.findViewById(R.id.gallery_pages)).setSelectedItemId(R.id.page_more);
        Fragment page = gallery.getSupportFragmentManager().findFragmentById(R.id.page_container);
        // Guards the rest of the setup: if the navigation didn't swap More_Fragment into
        // page_container, page.getView() would belong to another page.
        assertTrue(page instanceof More_Fragment);
        more = page.getView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The looper is drained after the click so work the handler posts runs before the started
     * intent is read; the result is null if nothing was started.
     */
    Intent click(int id) {
        more.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so successive clicks in one test
        // each see only their own intent.
        return shadowOf(gallery).getNextStartedActivity();
    }

    /**
     * Asserts the intent is a chooser and returns the intent it wraps under EXTRA_INTENT.
     */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Passing the dialog seen earlier as before skips it, and passing null accepts any dialog;
     * waitFor gives up after 400 rounds of 50 ms, about 20 seconds.
     */
    static android.support.v7.app.AlertDialog shownDialog(Dialog before) throws InterruptedException {
        PurchaseTest.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void whatsNewReadsTheStorePageFromTheServerAndOkMarksTheVersionSeen() throws Exception {
        // The server sends the text with an HTML line break; the check below expects a newline
        // there, with spaces around it trimmed because the rendered text may pad them.
        VaultServer.setWhatsNew("Faster unlock<br>New themes");
        click(R.id.whatsNewLayout);
        android.support.v7.app.AlertDialog dialog = shownDialog(null);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Faster unlock\nNew themes", message.getText().toString().replaceAll(" *\n *", "\n").trim());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK must store the installed versionCode under "version_number" in the "myapp"
        // preferences; the default -1 makes a missing write fail.
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        assertEquals(versionCode, app.getSharedPreferences("myapp", 0).getInt("version_number", -1));
    }

    @Test
    public void whatsNewOfflineOnlyToasts() {
        // With no active network the page has to treat itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.whatsNewText);
        assertEquals(app.getString(R.string.please_check_internet), ShadowToast.getTextOfLatestToast());
        // Offline, the click must show a toast only and open no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateCheckOffersTheApkOfANewerBuildAndHelpOnCancel() throws Exception {
        // build_code 999 stands above the installed build, so the dialog must offer the update and
        // show the notes as its message.
        VaultServer.setUpdateJson("{\"new_ver\":\"9.9\",\"build_code\":999,\"notes\":\"Bug fixes\",\"apk\":\"http://localhost:8765/vault.apk\"}");
        click(R.id.updateLayout);
        android.support.v7.app.AlertDialog dialog = shownDialog(null);
        assertEquals("Bug fixes", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://localhost:8765/vault.apk", shadowOf(gallery).getNextStartedActivity().getDataString());
        // The neutral button opens the help page under the local server URL, not the APK.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Constants.serverUrl + "help/", shadowOf(gallery).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckWithoutANewerBuildSaysSo() throws Exception {
        // The version here, 4.3, is the one the contact mail below reports as the app version, so
        // no update may be offered.
        VaultServer.setUpdateJson("{\"new_ver\":\"4.3\",\"build_code\":43,\"notes\":\"\",\"apk\":\"\"}");
        click(R.id.updateText);
        // ProgressDialog is a subclass of AlertDialog, so the wait skips a progress dialog that
        // may still be the latest while the check runs.
        PurchaseTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_no_update_message),
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void shareContactHelpAndLinksOpenTheirTargets() {
        // Sharing goes through a chooser whose inner intent is an ACTION_SEND carrying the share
        // text.
        Intent share = chosen(click(R.id.shareLayout));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_app_content), share.getStringExtra(Intent.EXTRA_TEXT));

        Intent mail = chosen(click(R.id.contactLayout));
        assertEquals("mailto:", mail.getDataString());
        assertEquals(app.getString(R.string.emailid), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.getString(R.string.report_suggestions), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The contact mail body has to carry the installed version, here 4.3.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 4.3"));

        assertEquals(Constants.serverUrl + "help/", click(R.id.helpLayout).getDataString());
        assertEquals(app.getString(R.string.website), click(R.id.webLayout).getDataString());
        assertEquals(app.getString(R.string.hidden_url), click(R.id.linkText).getDataString());
        assertEquals(About_us.class.getName(), click(R.id.aboutLayout).getComponent().getClassName());

        // The intro row opens izard and also records "over" under "isit" in the APPFIRST
        // preferences.
        assertEquals(izard.class.getName(), click(R.id.introLayout).getComponent().getClassName());
        assertEquals("over", app.getSharedPreferences("APPFIRST", 0).getString("isit", ""));
    }

    @Test
    public void linkWithNoBrowserToasts() {
        // checkActivities(true) makes startActivity fail when no activity resolves the intent,
        // standing in for a device without a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.linkLayout);
        assertEquals("can't open link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bugReportYesZipsTheLogsAndAttachesThem() throws Exception {
        click(R.id.bugReportLayout);
        android.support.v7.app.AlertDialog dialog = shownDialog(null);
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.yes), yes.getText().toString());
        yes.performClick();
        // A one-element array lets the lambda hand back the intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        // The logs are zipped off the main thread, so the test polls until the mail chooser has
        // been started.
        PurchaseTest.waitFor(() -> (started[0] = shadowOf(gallery).getNextStartedActivity()) != null);
        Intent mail = chosen(started[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Support Code:N-F"));
        // The EXTRA_STREAM uri's path names the zip on disk, which must hold both a "log" and an
        // "info" entry.
        File zip = new File(((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        try (ZipFile entries = new ZipFile(zip)) {
            assertNotNull(entries.getEntry("log"));
            assertNotNull(entries.getEntry("info"));
        }
    }

    @Test
    public void bugReportNoSendsWithoutTheZip() throws Exception {
        click(R.id.bugReportText);
        android.support.v7.app.AlertDialog dialog = shownDialog(null);
        Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.no), no.getText().toString());
        no.performClick();
        Intent[] started = new Intent[1];
        PurchaseTest.waitFor(() -> (started[0] = shadowOf(gallery).getNextStartedActivity()) != null);
        // Choosing No still sends the mail, but with no attachment.
        assertNull(chosen(started[0]).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateDialogSendsLowStarsToSupportAndHighStarsToTheStore() throws Exception {
        click(R.id.rateLayout);
        android.support.v7.app.AlertDialog dialog = shownDialog(null);
        // imageView2 must lead to a support mail with the suggestion subject, while imageView5
        // must open the app's Play Store page.
        dialog.findViewById(R.id.imageView2).performClick();
        Intent mail = chosen(shadowOf(gallery).getNextStartedActivity());
        assertEquals(app.getString(R.string.suggestion_app), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        dialog.findViewById(R.id.imageView5).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(gallery).getNextStartedActivity().getDataString());
    }
}
