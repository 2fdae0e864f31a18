/*
 * Tests the storage actions on Setting_Fragment inside a visible Gallery: backup, uninstalling the
 * old app, unhide all, export all, thumbnails, and rows that start storage screens. Each test
 * clicks a row, confirms a dialog where one appears, then checks files, filesinfo rows, toasts or
 * the started intent. setUp seeds one vault file, 777-1_p.lj, with a filesinfo row in folder
 * "Summer", and these tests act on it. AsyncTasks run inline, and click and confirm call idle
 * after each press.
 */
package file.folder.vault.pro;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;

import file.folder.vault.pro.Values.Constants;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import static file.folder.vault.pro.RestoreBackupTest.count;
import static file.folder.vault.pro.StorageTest.addRow;
import static file.folder.vault.pro.StorageTest.idle;
import static file.folder.vault.pro.StorageTest.latestDialog;
import static file.folder.vault.pro.StorageTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Storage jobs started from the settings page: backup, old app, unhide and export all, thumbnails, and the rows opening the storage screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStorageTest {
    /**
     * The seeded vault file; tests check whether it is kept or removed.
     */
    File hidden;

    @Before
    public void setUp() throws IOException {
        Constants.initFolders();
        Constants.createTables();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        hidden = write(Constants.vaultPath + "/777-1_p.lj", "photo");
        SQLiteDatabase db = Constants.openDatabase();
        addRow(db, "filesinfo", "p.jpg", "777-1_p", hidden.getPath(), "Summer");
        db.close();
    }

    /**
     * Switches the bottom navigation to the settings page, then casts whatever fragment sits in
     * page_container.
     */
    Setting_Fragment settings() {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().visible().get();
        ((BottomNavigationView) gallery.findViewById(R.id.gallery_pages)).setSelectedItemId(R.id.page_settings);
        return (Setting_Fragment) gallery.getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    static void click(Setting_Fragment settings, int id) {
        settings.getView().findViewById(id).performClick();
        idle();
    }

    static void confirm() {
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so repeated calls step
     * through starts in order.
     */
    static String next(Setting_Fragment settings) {
        return shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void internalBackupZipsVaultFilesAndDatabase() throws IOException {
        click(settings(), R.id.backup_internal_txt);
        confirm();
        // Exactly one backup is expected, ending in backupSuffix. It holds the vault file under
        // its own name plus the QzXcE entry.
        File[] backups = new File(Environment.getExternalStorageDirectory(), Constants.backupFolderName).listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().endsWith(Constants.backupSuffix));
        ZipFile zip = new ZipFile(backups[0]);
        assertNotNull(zip.getEntry("777-1_p.lj"));
        assertNotNull(zip.getEntry("QzXcE"));
        zip.close();
    }

    @Test
    public void uninstallOldAppAsksTheSystemOrSaysItIsMissing() {
        Setting_Fragment settings = settings();
        click(settings, R.id.uninstall_old_txt);
        // With no package installed a toast is shown. Once "gallery.locker" is added to the shadow
        // package manager, the same row starts ACTION_DELETE for result with a package: URI.
        assertEquals("Old app not installed on this device", ShadowToast.getTextOfLatestToast());
        PackageInfo old = new PackageInfo();
        old.packageName = "gallery.locker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        click(settings, R.id.uninstall_old_txt);
        Intent delete = shadowOf(settings.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:gallery.locker", delete.getDataString());
    }

    @Test
    public void unhideAllMovesFilesOutAndDropsTheirRows() {
        click(settings(), R.id.unhide_all_row);
        confirm();
        // Unhide writes the file to unhidePath/<folder>/<original name>, then removes both the
        // vault file and its row.
        assertTrue(new File(Constants.unhidePath + "/Summer/p.jpg").exists());
        assertFalse(hidden.exists());
        assertEquals(0, count("select * from filesinfo"));
    }

    @Test
    public void exportAllCopiesFilesAndKeepsThem() {
        click(settings(), R.id.export_all_row);
        confirm();
        // Export writes to the same layout under exportPath but keeps the vault file and its row.
        assertTrue(new File(Constants.exportPath + "/Summer/p.jpg").exists());
        assertTrue(hidden.exists());
        assertEquals(1, count("select * from filesinfo"));
    }

    @Test
    public void thumbnailRebuildWritesPreviewsOfTaggedImages() throws IOException {
        // The vault file starts with the bytes of the R.drawable.enc raw resource, followed by
        // content. Its name ends in "-1".
        byte[] header = IOUtils.toByteArray(RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.enc));
        File image = new File(Constants.vaultPath + "/777-2_q-1.lj");
        FileUtils.writeByteArrayToFile(image, header);
        FileUtils.writeByteArrayToFile(image, "picture".getBytes(), true);
        SQLiteDatabase db = Constants.openDatabase();
        addRow(db, "filesinfo", "q.jpg", "777-2_q-1", image.getPath(), "Summer");
        db.close();
        Setting_Fragment settings = settings();
        click(settings, R.id.thumbnails_txt);
        // The preview is expected in the files directory, named encryptDirPrefix plus the vault
        // file's name.
        assertTrue(new File(settings.getActivity().getFilesDir() + "/" + Constants.encryptDirPrefix + image.getName()).exists());
    }

    @Test
    public void storageRowsOpenTheStorageScreens() {
        Setting_Fragment settings = settings();
        // rows and screens are parallel arrays, so entry i of one must match entry i of the other.
        int[] rows = {R.id.detail_report_txt, R.id.app_info_row, R.id.recover_btn, R.id.migrate_row, R.id.cloud_txt};
        Class<?>[] screens = {detail_report.class, app_information.class, recover.class, migrate.class, CloudActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            assertEquals(screens[i].getName(), next(settings));
        }
        // This row asks first; after confirming, Browsing starts with type "multiple", the same
        // extra openRestoreScreen uses.
        click(settings, R.id.multiple_browse_txt);
        confirm();
        Intent browse = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Browsing.class.getName(), browse.getComponent().getClassName());
        assertEquals("multiple", browse.getStringExtra("type"));
    }
}
