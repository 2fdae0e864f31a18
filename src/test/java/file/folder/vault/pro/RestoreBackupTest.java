/*
 * Tests the restore screen under Robolectric. Each test puts either a backup zip or a plain folder
 * under the emulated external storage "Backups" folder, then opens Restore_Backup through
 * Browsing's first volume row. It then clicks list rows and dialog buttons and checks the vault
 * files, the filesinfo and foldersinfo tables, toasts and the next started activity. The static
 * helpers count and clickRow are also used by SettingsStorageTest.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import file.folder.vault.pro.Values.Constants;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static file.folder.vault.pro.StorageTest.addRow;
import static file.folder.vault.pro.StorageTest.idle;
import static file.folder.vault.pro.StorageTest.latestDialog;
import static file.folder.vault.pro.StorageTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Restoring a backup zip. */
@RunWith(RobolectricTestRunner.class)
public class RestoreBackupTest {
    /**
     * Root of emulated external storage, read fresh in each setUp. Zips are written under ext +
     * "/Backups", the folder openRestoreScreen opens.
     */
    String ext;

    @Before
    public void setUp() {
        ext = Environment.getExternalStorageDirectory().getPath();
        Constants.initFolders();
        Constants.createTables();
        // AsyncTask work now runs on the calling thread as soon as it is started, so a button
        // click has finished its background job before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Binds args to the ? placeholders and returns only the number of matching rows. It closes the
     * cursor and the database it opened before returning.
     */
    static int count(String sql, String... args) {
        SQLiteDatabase db = Constants.openDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        int n = cursor.getCount();
        cursor.close();
        db.close();
        return n;
    }

    /**
     * Writes the whole file as one entry under the given name, which need not match the file's own
     * name (the database goes in as QzXcE).
     */
    static void zipEntry(ZipOutputStream zos, String name, File file) throws IOException {
        zos.putNextEntry(new ZipEntry(name));
        zos.write(FileUtils.readFileToByteArray(file));
        zos.closeEntry();
    }

    /**
     * A backup as the app writes it: the vault file by name plus a copy of the database (entry
     * QzXcE) holding its row. The live vault then loses both.
     */
    File backupZip() throws IOException {
        File hidden = write(Constants.vaultPath + "/555-1_r.lj", "photo");
        SQLiteDatabase db = Constants.openDatabase();
        // Adds a filesinfo row pointing at the hidden file in folder group "Trip". It must exist
        // before the database is zipped so the copy holds it.
        addRow(db, "filesinfo", "r.jpg", "555-1_r", hidden.getPath(), "Trip");
        db.close();
        File zip = new File(ext + "/Backups/backup_1" + Constants.backupFileExtension);
        zip.getParentFile().mkdirs();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        zipEntry(zos, hidden.getName(), hidden);
        zipEntry(zos, "QzXcE", new File(Constants.databasePath));
        zos.close();
        // The file and its rows are removed only after the zip is closed, so a passing restore
        // must bring both back from the zip.
        hidden.delete();
        db = Constants.openDatabase();
        db.delete("filesinfo", null, null);
        db.close();
        return zip;
    }

    /** Browsing's first volume row opens Restore_Backup on it; the list is then opened at the backup folder. */
    Restore_Backup openRestoreScreen() {
        // Browsing in "multiple" mode. Clicking R.id.one on the first volume row is expected to
        // start Restore_Backup, whose intent is taken from the shadow and used to build that
        // activity.
        Browsing browsing = Robolectric.buildActivity(Browsing.class, new Intent().putExtra("type", "multiple")).setup().get();
        ((LinearLayout) browsing.findViewById(R.id.volumelist)).getChildAt(0).findViewById(R.id.one).performClick();
        Intent start = shadowOf(browsing).getNextStartedActivity();
        Restore_Backup restore = Robolectric.buildActivity(Restore_Backup.class, start).setup().get();
        // Enters the backup folder so the zip rows are listed.
        clickRow(restore, "Backups");
        return restore;
    }

    /**
     * Builds each adapter row fresh and clicks the first whose title equals name exactly. If no
     * row matches, it throws an AssertionError naming the row.
     */
    static void clickRow(Restore_Backup restore, String name) {
        ListView list = (ListView) restore.findViewById(R.id.foldersGrid);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((android.widget.TextView) row.findViewById(R.id.title)).getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Clicking a zip row shows a dialog, and button picks the mode. For a file already in the
     * vault, the tests expect BUTTON_POSITIVE to keep a "(1)"-prefixed copy and BUTTON_NEGATIVE to
     * skip it.
     */
    void restore(Restore_Backup screen, File zip, int button) {
        clickRow(screen, zip.getName());
        latestDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void restoringBackupZipBringsBackFilesAndRows() throws IOException {
        File zip = backupZip();
        Restore_Backup screen = openRestoreScreen();
        restore(screen, zip, AlertDialog.BUTTON_POSITIVE);
        // The restored file is expected in appRootPath, not the vaultPath it was zipped from.
        assertTrue(new File(Constants.appRootPath + "/555-1_r.lj").exists());
        assertEquals(1, count("select * from filesinfo where encryptname=? and foldergroup=?", "555-1_r", "Trip"));
        assertEquals(1, count("select * from foldersinfo where foldername=? and filecount='1'", "Trip"));
        // No ".QzXcE" file may be left at the storage root once the restore ends.
        assertFalse(new File(ext + "/.QzXcE").exists());

        // A second dialog follows the restore; confirming it finishes the screen and starts
        // Gallery.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(Gallery.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restoreModesRenameOrSkipFilesAlreadyInTheVault() throws IOException {
        File zip = backupZip();
        Restore_Backup screen = openRestoreScreen();
        restore(screen, zip, AlertDialog.BUTTON_POSITIVE);
        // The same zip restored with the negative button leaves one Trip row, so the duplicate is
        // skipped.
        restore(screen, zip, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, count("select * from filesinfo where foldergroup='Trip'"));
        // With the positive button the duplicate is kept, named "(1)555-1_r" both in the table and
        // on disk.
        restore(screen, zip, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, count("select * from filesinfo where encryptname=?", "(1)555-1_r"));
        assertTrue(new File(Constants.appRootPath + "/(1)555-1_r.lj").exists());
    }

    @Test
    public void zipWithoutVaultDatabaseIsRefused() throws IOException {
        // This zip has only a.txt and no QzXcE entry, so it must be refused with the invalid_zip
        // toast and no rows added.
        File zip = new File(ext + "/Backups/other" + Constants.backupFileExtension);
        zip.getParentFile().mkdirs();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        zipEntry(zos, "a.txt", write(ext + "/a.txt", "text"));
        zos.close();
        Restore_Backup screen = openRestoreScreen();
        restore(screen, zip, AlertDialog.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.invalid_zip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("select * from filesinfo"));
    }

    /** Opens the backup folder's "Holiday" row, selects all and confirms hiding it. */
    Restore_Backup hideHoliday() {
        Restore_Backup screen = openRestoreScreen();
        clickRow(screen, "Holiday");
        // Select all, then the positive button confirms hiding every file in the folder.
        screen.findViewById(R.id.selAll).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return screen;
    }

    @Test
    public void hidingTheShownFolderMovesItsFilesIntoTheVault() throws IOException {
        // A file inside Backups/Holiday makes the Holiday row appear in the listing.
        File photo = write(ext + "/Backups/Holiday/beach.txt", "sand");
        Restore_Backup screen = hideHoliday();
        assertFalse(photo.exists());
        assertEquals(1, count("select * from filesinfo where name='beach.txt' and foldergroup='Holiday'"));
        // A second dialog follows hiding; confirming it opens SubGallery_new.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SubGallery_new.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFileThatCannotBeHiddenIsListed() throws IOException {
        File photo = write(ext + "/Backups/Holiday/beach.txt", "sand");
        Context app = RuntimeEnvironment.getApplication();
        // Storage is set to "app", and a plain file is written at the location folder's path.
        // Hiding cannot place the file there, so it stays and the error dialog lists its path.
        app.getSharedPreferences("CARD", 0).edit().putString("storage", "app").commit();
        write(app.getFilesDir() + "/" + Constants.locationDirName, "a file where the folder goes");
        Restore_Backup screen = hideHoliday();
        assertTrue(photo.exists());
        assertTrue(((TextView) latestDialog().findViewById(R.id.errorDetails)).getText().toString().contains(photo.getPath()));
    }
}
