/*
 * Tests the RecycleBin activity, where a file is in the bin when its filesinfo row has recycle
 * '1', and the retention period set in settings decides the days left. setUp empties filesinfo and
 * foldersinfo, resets the static selection flag and makes AsyncTasks run inline, so restore and
 * delete finish inside the confirming click. addFile and addFolder write fixture rows, query reads
 * back the first column of the first row, and selection() returns the per-item flags kept in
 * BrowserApp. Grid tests call measure and layout because the RecyclerView creates no children
 * otherwise.
 */
package file.folder.vault.pro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.RecycleBin_Adapter;
import file.folder.vault.pro.util.RecycleBin_Adapter_Fragment;
import file.folder.vault.pro.util.RecycleBin_listadapter;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recycle bin. Its automatic purge runs from lockscreecover and is tested with the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        Constants.initFolders();
        Constants.createTables();
        SQLiteDatabase db = Constants.openDatabase();
        db.execSQL("delete from filesinfo");
        db.execSQL("delete from foldersinfo");
        db.close();
        RecycleBin.selectionFlag = 0;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A hidden file and its filesinfo row; recycle '1' with deleteddate puts it in the bin. */
    static File addFile(String dir, String name, String folder, String recycle, long deleted) throws IOException {
        // Writes four bytes of content, so the file exists on disk for restore and delete to act
        // on.
        File file = new File(dir + "/" + name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write("data".getBytes());
        out.close();
        SQLiteDatabase db = Constants.openDatabase();
        // The values fill the columns in table order; file.getPath() lands in encryptpath, which
        // the tests later look up, and recycle and the deleted time are stored as text.
        db.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,?,?,?,?,?,?,?,'0','1')",
                new Object[]{name, name, "/sdcard/" + name, file.getPath(), "txt", "text/plain", folder, "4", "1", recycle, "" + deleted});
        db.close();
        return file;
    }

    static void addFolder(String name, String count, String options) {
        SQLiteDatabase db = Constants.openDatabase();
        // The name goes in twice, count becomes filecount and options fills its own column; the
        // other columns are fixed.
        db.execSQL("INSERT INTO foldersinfo VALUES(?,?,'','0','',?,'','0','',?,0,'folder',0)",
                new Object[]{name, name, count, options});
        db.close();
    }

    static String query(String sql, String... args) {
        SQLiteDatabase db = Constants.openDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        // Returns null when there is no row, which is how the tests prove that a row was deleted.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return value;
    }

    static void idle() {
        // Runs everything queued on the main looper, including results the inline AsyncTasks
        // posted back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecycleBin open() {
        RecycleBin bin = Robolectric.buildActivity(RecycleBin.class).setup().get();
        // Drains the looper so the bin's initial load has filled the adapter before the test
        // inspects it.
        idle();
        return bin;
    }

    static RecyclerView.Adapter adapter(RecycleBin bin) {
        return ((RecyclerView) bin.findViewById(R.id.recyclebin_recyclebin)).getAdapter();
    }

    static AlertDialog confirm() {
        // Assumes the latest dialog is a support AlertDialog, presses its positive button, then
        // drains the looper so the confirmed action completes.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    static boolean[] selection() {
        // The application keeps one boolean per listed item; true means that item is selected.
        return ((BrowserApp) RuntimeEnvironment.getApplication()).getlock();
    }

    @Test
    public void viewShowsBinnedFilesInGridThenListWithDaysLeft() throws IOException {
        // Deleted 10.5 days ago; under the default 60-day retention the list row must read "50
        // days left".
        addFile(Constants.appRootPath, "a.txt", "Docs", "1", System.currentTimeMillis() - 10 * DAY - DAY / 2);
        // recycle '0' keeps this file out of the bin, so the adapter holds one item.
        addFile(Constants.appRootPath, "b.txt", "Docs", "0", 0);
        RecycleBin bin = open();
        assertEquals(bin.getString(R.string.days_retention) + " 60 " + bin.getString(R.string.days),
                ((TextView) bin.findViewById(R.id.header_text)).getText().toString());
        assertTrue(adapter(bin) instanceof RecycleBin_Adapter);
        assertEquals(1, adapter(bin).getItemCount());

        // The list toggle swaps the adapter and saves "list" in view_preferences, which later
        // opens read back.
        shadowOf(bin).clickMenuItem(R.id.action_list);
        idle();
        assertEquals("list", bin.getSharedPreferences(bin.getString(R.string.view_preferences), 0).getString("recyclebin_view", ""));
        assertTrue(adapter(bin) instanceof RecycleBin_listadapter);
        RecyclerView list = (RecyclerView) bin.findViewById(R.id.recyclebin_recyclebin);
        // Measuring and laying out forces the RecyclerView to bind child rows, which a headless
        // view would otherwise never create.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView daysLeft = (TextView) list.getChildAt(0).findViewById(R.id.file_date);
        assertEquals("50 days left", daysLeft.getText().toString());

        // Reopened in list view, leaving selection shows the grid toggle, not the list one.
        bin = open();
        // Selection is entered from the delete item and then left through home; because the saved
        // view is list, leaving must show the grid toggle.
        shadowOf(bin).clickMenuItem(R.id.action_delete);
        shadowOf(bin).clickMenuItem(android.R.id.home);
        shadowOf(bin).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(bin.optionsMenu.findItem(R.id.action_grid).isVisible());
        assertFalse(bin.optionsMenu.findItem(R.id.action_list).isVisible());
    }

    @Test
    public void retentionSetInSettingsDrivesHeaderAndDaysLeft() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // Retention choice 3 must give a one-day header, so a file deleted half a day ago has "1
        // days left", drawn in red.
        app.getSharedPreferences(app.getString(R.string.EXPIRE), 0).edit().putInt("pos", 3).commit();
        app.getSharedPreferences(app.getString(R.string.view_preferences), 0).edit().putString("recyclebin_view", "list").commit();
        addFile(Constants.appRootPath, "a.txt", "Docs", "1", System.currentTimeMillis() - DAY / 2);
        RecycleBin bin = open();
        assertTrue(((TextView) bin.findViewById(R.id.header_text)).getText().toString().endsWith(" 1 " + bin.getString(R.string.day)));
        RecyclerView list = (RecyclerView) bin.findViewById(R.id.recyclebin_recyclebin);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView daysLeft = (TextView) list.getChildAt(0).findViewById(R.id.file_date);
        assertEquals("1 days left", daysLeft.getText().toString());
        assertEquals(Color.RED, daysLeft.getCurrentTextColor());
    }

    @Test
    public void binTileOfTheMainScreenOpensTheRecycleBin() throws IOException {
        // A deleted time of 1 ms after the epoch puts the file far in the past, but still in the
        // bin.
        addFile(Constants.appRootPath, "a.txt", "Docs", "1", 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView tiles = new RecyclerView(host);
        tiles.setLayoutManager(new GridLayoutManager(host, 3));
        // The tile adapter is hosted in a plain Activity with a 3-column grid, apart from
        // RecycleBin itself.
        tiles.setAdapter(new RecycleBin_Adapter_Fragment(host));
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 1000);
        // Clicking the first tile must set BrowserApp.gotofirtstfragment to "yes" and start
        // RecycleBin.
        tiles.getChildAt(0).performClick();
        assertEquals("yes", BrowserApp.gotofirtstfragment);
        assertEquals(RecycleBin.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectionStartsFromMenuOrLongPressAndCheckCyclesAll() throws IOException {
        addFile(Constants.appRootPath, "a.txt", "Docs", "1", System.currentTimeMillis());
        addFile(Constants.appRootPath, "b.txt", "Docs", "1", System.currentTimeMillis());
        RecycleBin bin = open();
        // The delete menu item enters selection with one flag per binned file, all cleared.
        shadowOf(bin).clickMenuItem(R.id.action_delete);
        idle();
        assertEquals(2, selection().length);
        assertFalse(selection()[0] || selection()[1]);
        // The check item toggles every flag: the first press selects both (title "2/2"), the
        // second clears them.
        shadowOf(bin).clickMenuItem(R.id.action_check);
        idle();
        assertTrue(selection()[0] && selection()[1]);
        assertEquals("2/2 " + bin.getString(R.string.selected_text), bin.getSupportActionBar().getTitle().toString());
        shadowOf(bin).clickMenuItem(R.id.action_check);
        idle();
        assertFalse(selection()[0] || selection()[1]);

        bin = open();
        RecyclerView grid = (RecyclerView) bin.findViewById(R.id.recyclebin_recyclebin);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // Long-pressing the second tile starts selection with only index 1 set, giving "1/2".
        grid.getChildAt(1).performLongClick();
        idle();
        assertTrue(!selection()[0] && selection()[1]);
        assertEquals("1/2 " + bin.getString(R.string.selected_text), bin.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void emptyBinOffersNothingToSelectRestoreOrDelete() {
        RecycleBin bin = open();
        // With an empty bin the menu has six items, and empty bin is disabled.
        assertEquals(6, bin.optionsMenu.size());
        assertFalse(bin.optionsMenu.findItem(R.id.emptyBin_item).isEnabled());
        shadowOf(bin).clickMenuItem(R.id.action_delete);
        assertEquals(bin.getString(R.string.no_file_to_select), ShadowToast.getTextOfLatestToast());
        ((BrowserApp) RuntimeEnvironment.getApplication()).storeboolean(new boolean[0]);
        bin.findViewById(R.id.restore_layout).performClick();
        assertEquals(bin.getString(R.string.select_file_to_restore), ShadowToast.getTextOfLatestToast());
        bin.findViewById(R.id.delete_layout).performClick();
        assertEquals(bin.getString(R.string.select_file_to_delete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restorePutsSelectedFilesBackIntoTheirFolder() throws IOException {
        // The folder starts with filecount "1" for the kept file, so restoring one file must raise
        // it to "2".
        addFolder("Docs", "1", "1");
        File kept = addFile(Constants.appRootPath, "a.txt", "Docs", "0", 0);
        // Deleted time 5; restoring must clear recycle and store a later time in deleteddate.
        File binned = addFile(Constants.appRootPath, "b.txt", "Docs", "1", 5);
        addFile(Constants.appRootPath, "c.txt", "Docs", "1", 5);
        RecycleBin bin = open();
        RecyclerView grid = (RecyclerView) bin.findViewById(R.id.recyclebin_recyclebin);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // Only b and c are in the bin, and the first tile is b, the file checked below.
        grid.getChildAt(0).performLongClick();
        idle();
        bin.findViewById(R.id.restore_layout).performClick();
        confirm();
        assertEquals("0", query("select recycle from filesinfo where encryptpath=?", binned.getPath()));
        assertTrue(Long.parseLong(query("select deleteddate from filesinfo where encryptpath=?", binned.getPath())) > 5);
        assertEquals("2", query("select filecount from foldersinfo where foldername='Docs'"));
        // The restored file also becomes the folder's thumbnail.
        assertEquals(binned.getPath(), query("select thumbnailpath from foldersinfo where foldername='Docs'"));
        // Restore changes rows only; both files stay on disk.
        assertTrue(kept.exists() && binned.exists());
    }

    @Test
    public void deleteRemovesSelectedFileAndRowAndEmptyBinRemovesAll() throws IOException {
        File first = addFile(Constants.appRootPath, "a.txt", "Docs", "1", 1);
        File second = addFile(Constants.appRootPath, "b.txt", "Docs", "1", 1);
        RecycleBin bin = open();
        RecyclerView grid = (RecyclerView) bin.findViewById(R.id.recyclebin_recyclebin);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(0).performLongClick();
        bin.findViewById(R.id.delete_layout).performClick();
        confirm();
        assertFalse(first.exists());
        assertNull(query("select name from filesinfo where encryptpath=?", first.getPath()));
        assertTrue(second.exists());

        bin = open();
        // This file is added after the bin was opened and must still be gone, so emptying is not
        // limited to the items the list was built from.
        File third = addFile(Constants.appRootPath, "c.txt", "Docs", "1", 1);
        shadowOf(bin).clickMenuItem(R.id.emptyBin_item);
        confirm();
        assertFalse(second.exists() || third.exists());
        // Every filesinfo row must be gone, including the one added after opening.
        assertEquals("0", query("select count(*) from filesinfo"));
    }

    @Test
    public void fileOutsideInternalStorageWithoutSdAccessIsKeptAndReported() throws IOException {
        // A file under the cache dir sits outside the app's root folder; without SD access,
        // emptying the bin must keep it and its row.
        File card = addFile(RuntimeEnvironment.getApplication().getCacheDir() + "/card", "a.txt", "Docs", "1", 1);
        RecycleBin bin = open();
        shadowOf(bin).clickMenuItem(R.id.emptyBin_item);
        confirm();
        assertTrue(card.exists());
        assertNotNull(query("select name from filesinfo where encryptpath=?", card.getPath()));
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message must count the file that could not be deleted, and its negative button must
        // open the Wizard.
        assertTrue(((TextView) info.findViewById(android.R.id.message)).getText().toString().startsWith("App could not delete 1 files(s)"));
        info.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Wizard.class.getName(), shadowOf(bin).getNextStartedActivity().getComponent().getClassName());
    }
}
