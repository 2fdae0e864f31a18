/*
 * Robolectric tests drive the app's storage screens end to end: the storage report and moves
 * between storage locations, the app information screen, the SD-card access wizard, import from an
 * older app's folder, and cloud backup. Each test seeds files under the emulated external storage
 * and rows in the app database. It then clicks views, confirms the latest dialog and drains the
 * main looper before checking files, rows, preferences, toasts and started activities or services.
 * setUp resets the shared EXT path and the Constants folders and tables before every test. The
 * cloud test reads uploads from files/drive, where DriveId.createFile writes them.
 */
package file.folder.vault.pro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.drive.events.DriveEventService;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Storage report and locations, SD access, old-app import, cloud backup. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * Root of the emulated external storage, reset in every setUp; addRow and oldAppFolder build
     * paths from it, so it must be set before they run.
     */
    static String EXT;

    @Before
    public void setUp() {
        EXT = Environment.getExternalStorageDirectory().getPath();
        Constants.initFolders();
        Constants.createTables();
        // Running AsyncTask work inline on the calling thread means a click finishes its
        // background step at once, leaving only main-looper posts for idle() to drain.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Creates missing parent folders and replaces any existing file; the text is written with the
     * platform default charset.
     */
    static File write(String path, String text) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes());
        out.close();
        return file;
    }

    /** A filesinfo(+table suffix) row as the app writes it when it hides a file. */
    static void addRow(SQLiteDatabase db, String table, String name, String encryptName, String encryptPath, String folder) {
        // Values go in by column position, so the order must match the table: ID null gets a new
        // rowid, then name, encryptname, path, encryptpath, filetype, mimetype, foldergroup, size
        // "4", movedate "1", recycle '0', deleteddate "1", lastposition '0', filestate '1'. For
        // "a.jpg" the path is EXT + "/DCIM/a.jpg".
        db.execSQL("INSERT INTO " + table + " VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,'0','1')",
                new Object[]{name, encryptName, EXT + "/DCIM/" + name, encryptPath, "jpg", "image/jpeg", folder, "4", "1", "1"});
    }

    /**
     * Throws ClassCastException if the latest dialog is not a support AlertDialog, and returns
     * null if no dialog was shown.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void idle() {
        // Runs every task posted to the main looper, such as AsyncTask completions and dialog
        // callbacks queued by the click before it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void storageReportCountsDeviceVaultAndMarksActiveLocation() throws IOException {
        write(Constants.vaultPath + "/111-1_a.lj", "aaaa");
        write(Constants.vaultPath + "/111-2_b.lj", "bbbb");
        write(Constants.intruderPath + "/12345678_1.lj", "face");
        detail_report report = Robolectric.buildActivity(detail_report.class).setup().get();
        // Two vault files but three files in all: the test expects the file under intruderPath to
        // be left out of the device count.
        assertEquals("2", text(report, R.id.device_count));
        assertEquals(new File(Constants.vaultPath).getPath(), text(report, R.id.device_path));
        // With no storage choice saved, device storage is the active location, so its button is
        // disabled and the other locations stay enabled.
        assertFalse(report.findViewById(R.id.btn_internal).isEnabled());
        assertTrue(report.findViewById(R.id.btn_app).isEnabled());
    }

    @Test
    public void choosingAppStorageSetsCardPrefsAndSdNeedsAccess() {
        detail_report report = Robolectric.buildActivity(detail_report.class).setup().get();
        report.findViewById(R.id.btn_app).performClick();
        // The positive button confirms the switch; idle() lets it finish before the preference and
        // buttons are checked.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        SharedPreferences card = report.getSharedPreferences("CARD", 0);
        assertEquals("app", card.getString("storage", ""));
        assertFalse(report.findViewById(R.id.btn_app).isEnabled());
        assertTrue(report.findViewById(R.id.btn_internal).isEnabled());

        // The SD card is chosen without the SD access grant, so the test expects a toast and a
        // jump to the Wizard instead of a switch.
        report.findViewById(R.id.btn_external).performClick();
        assertEquals(report.getString(R.string.first_grant_sd_access), ShadowToast.getTextOfLatestToast());
        assertEquals(Wizard.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void movingAppStorageFilesRewritesRowsAndMovesFiles() throws IOException {
        // The hidden file sits under the app's private files directory, in the subfolder named by
        // locationDirName.
        File appFile = write(RuntimeEnvironment.getApplication().getFilesDir() + "/" + Constants.locationDirName + "/222-1_a.lj", "data");
        SQLiteDatabase db = Constants.openDatabase();
        addRow(db, "filesinfo", "a.jpg", "222-1_a", appFile.getPath(), "Pics");
        db.close();
        detail_report report = Robolectric.buildActivity(detail_report.class).setup().get();
        report.findViewById(R.id.btn_app_to_device).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The file should keep its name and land in hiddenFolderPath under external storage.
        File moved = new File(EXT + Constants.hiddenFolderPath + "/222-1_a.lj");
        assertTrue(moved.exists());
        assertFalse(appFile.exists());
        db = Constants.openDatabase();
        Cursor cursor = db.rawQuery("select encryptpath from filesinfo where encryptname=?", new String[]{"222-1_a"});
        // The result of moveToNext is not checked, so a missing row shows up as an exception from
        // getString, not as a failed assertEquals.
        cursor.moveToNext();
        assertEquals(moved.getPath(), cursor.getString(0));
        cursor.close();
        db.close();
        // After a completed move the report activity is expected to close itself.
        assertTrue(report.isFinishing());
    }

    @Test
    public void appInformationShowsVaultPathByLocation() {
        app_information info = Robolectric.buildActivity(app_information.class).setup().get();
        assertEquals(Constants.vaultPath, text(info, R.id.textPath));
        assertEquals("Internal or Device Storage", text(info, R.id.textstoragetype));
        info.findViewById(R.id.actionMenu).performClick();
        // The help menu item is expected to open the site's help page as a view intent.
        Intent help = shadowOf(info).getNextStartedActivity();
        assertEquals(Uri.parse(Constants.websiteUrl + "help/"), help.getData());

        // commit() writes synchronously, so the activity built next already reads "app" and shows
        // the app's files directory.
        info.getSharedPreferences("CARD", 0).edit().putString("storage", "app").commit();
        info = Robolectric.buildActivity(app_information.class).setup().get();
        assertEquals(info.getFilesDir().getPath(), text(info, R.id.textPath));
    }

    @Test
    public void wizardKeepsOnlyTheSdCardRootTree() {
        Wizard wizard = Robolectric.buildActivity(Wizard.class).setup().get();
        wizard.findViewById(R.id.grantaccess).performClick();
        Intent pick = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        SharedPreferences sd = wizard.getSharedPreferences("SD", 0);

        // A subfolder of a removable volume (here DCIM) and then the primary volume root are both
        // offered; neither may set the permission flag or close the wizard.
        Intent folder = new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3ADCIM"));
        shadowOf(wizard).receiveResult(pick, Activity.RESULT_OK, folder);
        Intent primary = new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A"));
        shadowOf(wizard).receiveResult(pick, Activity.RESULT_OK, primary);
        assertFalse(sd.getBoolean("permission", false));
        assertFalse(wizard.isFinishing());

        // Only the root of a removable volume is accepted; it comes back with read and write grant
        // flags and is stored as "treeuri".
        Uri root = Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A");
        shadowOf(wizard).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(root).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertTrue(sd.getBoolean("permission", false));
        assertEquals(root.toString(), sd.getString("treeuri", ""));
        assertTrue(wizard.isFinishing());
    }

    /** The old app's folder: its database ".splash" with one row, and the row's file. */
    static File oldAppFolder(boolean withDatabase) throws IOException {
        // The older app's folder sits at the external storage root; the test expects migration to
        // delete it once its files are moved.
        File old = new File(EXT + "/.GalleryLocker-DoNot-Delete");
        write(old + "/333-1_x.lj", "old data");
        if (withDatabase) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old + "/.splash", null);
            db.execSQL("CREATE TABLE filesinfo (ID INTEGER PRIMARY KEY, name TEXT, encryptname TEXT, path TEXT, encryptpath TEXT, filetype TEXT,"
                    + " mimetype TEXT, foldergroup TEXT, size TEXT, movedate TEXT, recycle TEXT, deleteddate TEXT, lastposition TEXT, filestate TEXT)");
            // CREATE TABLE AS SELECT copies only the column list and no rows, so the numbered
            // tables start empty, and filesinfo1 loses the primary key.
            db.execSQL("CREATE TABLE filesinfo1 AS SELECT * FROM filesinfo");
            db.execSQL("CREATE TABLE foldersinfo (foldername TEXT, encryptname TEXT, thumbnailpath TEXT, lockedstatus TEXT, lp TEXT, filecount TEXT,"
                    + " thumbnailtype TEXT, recycle TEXT, hint TEXT, options TEXT, sortorder INT, foldertype TEXT, direct INT)");
            db.execSQL("CREATE TABLE foldersinfo1 AS SELECT * FROM foldersinfo");
            // One row, in folder "Old Pics", points at the file written above; migration should
            // recreate that folder with a count of 1.
            addRow(db, "filesinfo", "x.jpg", "333-1_x", old + "/333-1_x.lj", "Old Pics");
            db.close();
        }
        return old;
    }

    static migrate confirmMigration() {
        migrate screen = Robolectric.buildActivity(migrate.class).setup().get();
        // Called directly as a click handler with a null View, so the handler must not use its
        // argument.
        screen.migratenow(null);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return screen;
    }

    @Test
    public void migrationImportsOldAppFilesIntoTheVault() throws IOException {
        File old = oldAppFolder(true);
        migrate screen = confirmMigration();
        assertEquals("Migration completed", ShadowToast.getTextOfLatestToast());
        // The imported file should keep its encrypted name under appRootPath.
        assertTrue(new File(Constants.appRootPath + "/333-1_x.lj").exists());
        assertFalse(old.exists());
        SQLiteDatabase db = Constants.openDatabase();
        Cursor cursor = db.rawQuery("select filecount from foldersinfo where foldername=?", new String[]{"Old Pics"});
        assertTrue(cursor.moveToNext());
        assertEquals("1", cursor.getString(0));
        cursor.close();
        db.close();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void migrationWithoutOldDatabaseKeepsTheOldFolder() throws IOException {
        File old = oldAppFolder(false);
        confirmMigration();
        // Without the ".splash" database there is nothing to import, and the old file must stay
        // where it was.
        assertEquals("No files to migrate", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(old, "333-1_x.lj").exists());
    }

    @Test
    public void cloudBackupUploadsVaultZipToDrive() throws IOException {
        File hidden = write(Constants.vaultPath + "/444-1_c.lj", "cloud");
        SQLiteDatabase db = Constants.openDatabase();
        addRow(db, "filesinfo", "c.jpg", "444-1_c", hidden.getPath(), "Cloud");
        db.close();
        // Clearing folderid lets the assertion below prove that the backup created the Drive
        // folder itself.
        BrowserApp.folderid = null;
        CloudActivity cloud = Robolectric.buildActivity(CloudActivity.class).setup().get();
        cloud.findViewById(R.id.backupnow).performClick();
        idle();
        assertNotNull(BrowserApp.folderid);
        // Uploads are stored as files/drive/<folder resource id>/<title>; if that folder does not
        // exist, listFiles returns null and the length check fails with an exception.
        File[] uploaded = new File(cloud.getFilesDir(), "drive/" + BrowserApp.folderid.getResourceId()).listFiles();
        assertEquals(1, uploaded.length);
        assertTrue(uploaded[0].getName().endsWith(Constants.backupSuffix));
        ZipFile zip = new ZipFile(uploaded[0]);
        // The zip must hold the entry "QzXcE" as well as the hidden file under its own name.
        assertNotNull(zip.getEntry("QzXcE"));
        assertNotNull(zip.getEntry("444-1_c.lj"));
        zip.close();
        assertTrue(text(cloud, R.id.statusText).contains(uploaded[0].getName()));
        // The upload reports its completion by starting a service with ACTION_HANDLE_EVENT, which
        // is the service start seen here.
        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DriveEventService.ACTION_HANDLE_EVENT, event.getAction());
    }
}
