/*
 * Tests the recover screen, which scans the vault for files without a filesinfo row and lets the
 * user restore them. setUp creates the folders and tables and makes AsyncTasks run inline.
 * scanDeviceVault writes one vault file without a row and one with a row, opens the screen and
 * starts the device scan. The tests then check the found list, the database rows through count,
 * and where the restore confirmation leads.
 */
package file.folder.vault.pro;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import file.folder.vault.pro.Values.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;

import static file.folder.vault.pro.StorageTest.addRow;
import static file.folder.vault.pro.StorageTest.idle;
import static file.folder.vault.pro.StorageTest.write;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Finding and restoring vault files the database has lost. */
@RunWith(RobolectricTestRunner.class)
public class RecoverTest {
    @Before
    public void setUp() {
        Constants.initFolders();
        Constants.createTables();
        // Running AsyncTask work inline on the calling thread makes the scan and the restore
        // finish within the click, before idle() is called.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Opens and closes its own database connection on each call, so it sees whatever the screen
     * has committed.
     */
    static int count(String sql, String... args) {
        SQLiteDatabase db = Constants.openDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        int n = cursor.getCount();
        cursor.close();
        db.close();
        return n;
    }

    recover scanDeviceVault() throws IOException {
        // This file gets no filesinfo row, so the scan must report it as found.
        write(Constants.vaultPath + "/666-1_o.lp", "orphan");
        File known = write(Constants.vaultPath + "/666-2_k.lp", "known");
        SQLiteDatabase db = Constants.openDatabase();
        // The known file does have a row, with an empty last field; the scan is expected to refile
        // that row into 'Missing Files_1'.
        addRow(db, "filesinfo", "k.png", "666-2_k", known.getPath(), "");
        db.close();
        recover screen = Robolectric.buildActivity(recover.class).setup().get();
        screen.findViewById(R.id.findnow1).performClick();
        // Drains the main looper so the scan's results, posted back to the UI, are applied.
        idle();
        return screen;
    }

    @Test
    public void scanListsFilesWithoutRowAndRefilesRowsWithoutFolder() throws IOException {
        recover screen = scanDeviceVault();
        // Only the orphan is listed: one item, the restore button shown and the count appended to
        // the title.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.restorefiles).getVisibility());
        assertEquals(screen.getString(R.string.recover_files) + " 1", screen.getSupportActionBar().getTitle());
        assertEquals(1, count("select * from filesinfo where foldergroup='Missing Files_1'"));
    }

    @Test
    public void restoringFoundFilesFilesThemInRecoveredFiles() throws IOException {
        recover screen = scanDeviceVault();
        screen.findViewById(R.id.restorefiles).performClick();
        idle();
        // Restoring adds a row for the orphan in 'Recovered Files' and a folder row with filecount
        // '1'.
        assertEquals(1, count("select * from filesinfo where encryptname=? and foldergroup='Recovered Files'", "666-1_o"));
        assertEquals(1, count("select * from foldersinfo where foldername='Recovered Files' and filecount='1'"));
        // The confirmation's positive button opens SubGallery_new on the 'Recovered Files' folder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubGallery_new.class.getName(), opened.getComponent().getClassName());
        assertEquals("Recovered Files", opened.getStringExtra("title"));
    }

    @Test
    public void cardScanWithoutSdAccessOpensWizard() {
        recover screen = Robolectric.buildActivity(recover.class).setup().get();
        // The card scan without SD access starts the Wizard instead of scanning.
        screen.findViewById(R.id.findnow).performClick();
        assertEquals(Wizard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
