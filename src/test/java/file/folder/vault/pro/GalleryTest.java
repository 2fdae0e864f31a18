/*
 * Drives the Gallery folder screen under Robolectric on an empty SQLite vault rebuilt before each
 * test. Data helpers write rows straight into foldersinfo and filesinfo and can lock a folder by
 * storing its PIN encrypted with the app's key; start opens Gallery in grid or list mode set
 * through a preference. Screen helpers lay out the folder list so rows exist, press rows and bar
 * items and act on the newest AlertDialog. After each step they idle the main looper so posted
 * work is done before the database, toasts or started intents are checked.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.scottyab.aescrypt.AESCrypt;

import file.folder.vault.pro.Adapter.setcover;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.helper.OnStartDragListener;
import file.folder.vault.pro.util.Sort_RecyclerListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import vaultserver.VaultServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The folder list (Gallery) and the folder actions of its grid and list adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Paths such as dbPath come from initFolders, so it runs first; deleting the database then
        // leaves every test with no folders or files, and createTables rebuilds the empty schema.
        Constants.initFolders();
        new File(Constants.dbPath).delete();
        Constants.createTables();
        SQLiteDatabase db = Constants.openDatabase();
        // The recovery-mail test inserts into trash before Gallery starts, so the table is made
        // here; IF NOT EXISTS leaves an existing one alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS trash (ID INTEGER PRIMARY KEY, AB TEXT, CD TEXT, EF TEXT, GH TEXT, IJ TEXT, KL TEXT, MN TEXT, OP TEXT)");
        db.close();
    }

    // ---- helpers: folders and files as the app stores them ----

    static int order = 0;

    /**
     * Binds only the name, the shown count as text and a sort position; the literal columns start
     * the folder unlocked and out of the bin. order rises once per call, so folders list in the
     * order added, which the position-based lookups rely on: adding Photos then Docs puts Photos
     * at 0.
     */
    static void addFolder(String name, int count) {
        SQLiteDatabase db = Constants.openDatabase();
        db.execSQL("INSERT INTO foldersinfo VALUES(?,'12345678','empty','empty','empty',?,'none','0','empty','1',?,'MAIN','0')",
                new Object[]{name, "" + count, order++});
        db.close();
    }

    /**
     * Locks the folder as the app would: the key is generateKey passed through decodeKey, the PIN
     * is AESCrypt-encrypted into lp and lockedstatus gets getLockedValue(). The key is returned so
     * tests can decrypt lp or store values the app can read.
     */
    String lock(String folder, String pin) throws Exception {
        BaseEncryption encryption = new BaseEncryption();
        String key = encryption.decodeKey(app, encryption.generateKey(app));
        SQLiteDatabase db = Constants.openDatabase();
        db.execSQL("UPDATE foldersinfo SET lockedstatus=?, lp=?, hint='my hint' WHERE foldername=?",
                new Object[]{Constants.getLockedValue(), AESCrypt.encrypt(key, pin), folder});
        db.close();
        return key;
    }

    /**
     * Writes a three-byte locked-<name> file directly in appRootPath and a filesinfo row whose
     * recorded path lies in a sibling orig directory not created here, where restore is expected
     * to put the file. All locked copies share one directory, so names must differ within a test.
     */
    static File addFile(String folder, String name, String mime) throws Exception {
        File original = new File(Constants.appRootPath + "/../orig/" + name);
        File locked = new File(Constants.appRootPath, "locked-" + name);
        locked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(locked)) {
            out.write(new byte[]{1, 2, 3});
        }
        SQLiteDatabase db = Constants.openDatabase();
        db.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,'jpg',?,?,'3',?,'0','0','0','1')",
                new Object[]{name, "enc" + name, original.getPath(), locked.getPath(), mime, folder, "" + System.currentTimeMillis()});
        db.close();
        return locked;
    }

    static String folderValue(String folder, String column) {
        SQLiteDatabase db = Constants.openDatabase();
        // The column is concatenated into the SQL, so callers pass a plain column name; the first
        // match is read and null comes back when no folder has that name.
        Cursor c = db.rawQuery("select " + column + " from foldersinfo where foldername=?", new String[]{folder});
        String value = c.moveToNext() ? c.getString(0) : null;
        c.close();
        db.close();
        return value;
    }

    static int count(String sql, String... args) {
        SQLiteDatabase db = Constants.openDatabase();
        // Counts the rows the query yields, so callers pass select * with a where clause, not a
        // COUNT query, which would always yield one row.
        Cursor c = db.rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    // ---- helpers: driving the screen ----

    Gallery start(String view) {
        // Gallery reads gallery_view when it builds its list, so the value is committed
        // synchronously before setup runs create, start and resume; visible attaches the window so
        // views take clicks.
        app.getSharedPreferences(app.getString(R.string.view_prefs), 0).edit().putString("gallery_view", view).commit();
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return gallery;
    }

    static RecyclerView list(Gallery gallery) {
        RecyclerView rv = gallery.findViewById(R.id.categoryFolderList);
        // A RecyclerView binds no view holders until measured and laid out, so an exact 1080 by
        // 1920 layout is forced on each call, which also picks up adapter changes; without it
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static View row(Gallery gallery, int position, int id) {
        return list(gallery).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static AlertDialog dialog() {
        // Idles first so a dialog the last action posted is already shown; the cast assumes the
        // newest dialog is a support AlertDialog.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Long-press the grid card at position and pick an entry of the options dialog. */
    static void gridOption(Gallery gallery, int position, int option) {
        // Grid cards take the long press on item_container and list rows on bottom_layout;
        // otherwise the two helpers match.
        row(gallery, position, R.id.item_container).performLongClick();
        dialog().findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void listOption(Gallery gallery, int position, int option) {
        row(gallery, position, R.id.bottom_layout).performLongClick();
        dialog().findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    /** Opens the overflow of Gallery's action bar and picks an item it shows. */
    static void barOption(Gallery gallery, int id) {
        Toolbar bar = gallery.findViewById(R.id.toolbar);
        // These checks fail early if the toolbar has no overflow or the item is hidden in this
        // view mode; performIdentifierAction then runs the handler a menu tap would.
        assertTrue(bar.showOverflowMenu());
        assertTrue(bar.getMenu().findItem(id).isVisible());
        bar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void gridShowsEveryFolderWithItsCount() {
        // Photos and Docs get sort positions 0 and 1, so the grid lists them in that order with
        // each stored count.
        addFolder("Photos", 2);
        addFolder("Docs", 0);
        Gallery gallery = start("grid");
        assertEquals(2, list(gallery).getAdapter().getItemCount());
        assertEquals("Photos", ((TextView) row(gallery, 0, R.id.folder_name)).getText().toString());
        assertEquals("2", ((TextView) row(gallery, 0, R.id.folder_count)).getText().toString());
        assertEquals("Docs", ((TextView) row(gallery, 1, R.id.folder_name)).getText().toString());
        // After the switch, rows are read from Gallery.instance with the list row's folder_title
        // id, so the check passes only once the list layout is bound.
        barOption(gallery, R.id.action_gallery_view);
        assertEquals("Photos", ((TextView) row(Gallery.instance, 0, R.id.folder_title)).getText().toString());
    }

    @Test
    public void listShowsFolderRowsAndAnEmptyVaultGetsOneMyFilesFolder() throws Exception {
        // An empty vault gets a My Files folder; counting its rows after recreate checks that a
        // second start adds no other.
        Gallery gallery = start("list");
        assertEquals("My Files", ((TextView) row(gallery, 0, R.id.folder_title)).getText().toString());
        gallery.recreate();
        assertEquals(1, count("select * from foldersinfo where foldername='My Files'"));
        addFile("My Files", "a.jpg", "image/jpeg");
        addFile("My Files", "b.jpg", "image/jpeg");
        SQLiteDatabase db = Constants.openDatabase();
        // One of two files is put in the bin directly, so recycle_count reads 1.
        db.execSQL("UPDATE filesinfo SET recycle='1' WHERE name='b.jpg'");
        db.close();
        gallery = start("list");
        assertEquals("1", ((TextView) row(gallery, 0, R.id.recycle_count)).getText().toString());
    }

    @Test
    public void tappingAFolderOpensItAndALockedOneOnlyWithItsPin() throws Exception {
        addFolder("Open", 1);
        addFolder("Safe", 1);
        lock("Safe", "1234");
        Gallery gallery = start("grid");
        // The shadow clock moves two seconds ahead before each tap meant to open a folder.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        row(gallery, 0, R.id.item_container).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SubGallery_new.class.getName(), next.getComponent().getClassName());
        assertEquals("Open", next.getStringExtra("title"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        row(gallery, 1, R.id.item_container).performClick();
        // A wrong PIN leaves an error on the input and starts nothing; 1234 then opens Safe.
        type(R.id.gallery_pin_input, "9999");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Wrong Pin", ((EditText) dialog().findViewById(R.id.gallery_pin_input)).getError().toString());
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());
        type(R.id.gallery_pin_input, "1234");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Safe", shadowOf(gallery).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void aLockedFoldersPinIsMailedToTheRecoveryAddress() throws Exception {
        addFolder("Safe", 1);
        String key = lock("Safe", "4321");
        SQLiteDatabase db = Constants.openDatabase();
        // AB and CD hold values encrypted with the folder key; the mailed PIN checked below is
        // 4321 from lp, not the 1111 stored here.
        db.execSQL("INSERT INTO trash(AB, CD) VALUES(?,?)", new Object[]{AESCrypt.encrypt(key, "1111"), AESCrypt.encrypt(key, "me+vault@example.com")});
        db.close();
        // Port 0 takes any free port; resetUrl points there and is put back in finally with the
        // server stopped, so later tests are unaffected.
        VaultServer server = VaultServer.start(0);
        String resetUrl = Constants.resetUrl;
        Constants.resetUrl = "http://localhost:" + server.port() + "/reset.php?femail=";
        try {
            VaultServer.sentMails().clear();
            Gallery gallery = start("list");
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            row(gallery, 0, R.id.bottom_layout).performClick();
            click(AlertDialog.BUTTON_NEUTRAL);
            click(AlertDialog.BUTTON_POSITIVE);
            // The request runs off the main thread, so the loop sleeps 50 ms and idles up to 100
            // times, about five seconds, until the newest dialog is a support AlertDialog.
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            VaultServer.Mail mail = VaultServer.sentMails().get(0);
            assertEquals("me+vault@example.com", mail.params.get("femail"));
            assertEquals("4321", mail.params.get("fpin"));
            assertEquals("Safe", mail.params.get("fname"));
            assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("me+vault@example.com"));
        } finally {
            Constants.resetUrl = resetUrl;
            server.stop();
        }
    }

    @Test
    public void aFolderAndItsFilesMoveToTheRecycleBinButNotWhileLocked() throws Exception {
        addFolder("Photos", 1);
        addFolder("Docs", 0);
        addFolder("Safe", 1);
        addFile("Photos", "a.jpg", "image/jpeg");
        lock("Safe", "1234");
        Gallery gallery = start("grid");
        // Trashing Photos toasts the count moved, flags the folder recycled, zeroes its filecount
        // and marks its file recycled with a deleted date.
        gridOption(gallery, 0, R.id.trash);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 " + app.getString(R.string.file_moved), ShadowToast.getTextOfLatestToast());
        assertEquals("1", folderValue("Photos", "recycle"));
        assertEquals("0", folderValue("Photos", "filecount"));
        assertEquals(1, count("select * from filesinfo where foldergroup='Photos' and recycle='1' and deleteddate!='0'"));

        // Photos is no longer listed, so Safe sits at position 1; its long press asks for the PIN,
        // and even after 1234 remove is refused.
        gallery = start("list");
        row(gallery, 1, R.id.bottom_layout).performLongClick();
        type(R.id.enter_pin, "1234");
        click(AlertDialog.BUTTON_POSITIVE);
        dialog().findViewById(R.id.remove).performClick();
        assertEquals(app.getString(R.string.lockfolderError), ShadowToast.getTextOfLatestToast());
        assertEquals("0", folderValue("Safe", "recycle"));
    }

    @Test
    public void aFoldersFilesMoveIntoAnotherFolder() throws Exception {
        addFolder("From", 2);
        addFile("From", "a.jpg", "image/jpeg");
        addFile("From", "b.jpg", "image/jpeg");
        Gallery gallery = start("list");
        listOption(gallery, 0, R.id.move);
        assertEquals(app.getString(R.string.nofolder), ShadowToast.getTextOfLatestToast());

        addFolder("To", 0);
        gallery = start("grid");
        // With To present, confirming moves both files and the count from From to To; before it
        // existed, move only toasted nofolder.
        gridOption(gallery, 0, R.id.move);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, count("select * from filesinfo where foldergroup='To'"));
        assertEquals("2", folderValue("To", "filecount"));
        assertEquals("0", folderValue("From", "filecount"));
    }

    @Test
    public void aPickedFileBecomesTheFolderCoverAndTheNeutralButtonMakesItAutomatic() throws Exception {
        addFolder("Photos", 2);
        File first = addFile("Photos", "a.jpg", "image/jpeg");
        addFile("Photos", "b.png", "image/png");
        Gallery gallery = start("grid");
        gridOption(gallery, 0, R.id.gallery_option_cover);
        GridView grid = dialog().findViewById(R.id.choice_grid);
        // Cell 0 is a.jpg, added first, so the cover becomes its locked copy with imageType, and
        // options '0' marks the choice as manual.
        grid.getAdapter().getView(0, null, grid).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.album_cover_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(first.getPath(), folderValue("Photos", "thumbnailpath"));
        assertEquals(Constants.imageType, folderValue("Photos", "thumbnailtype"));
        assertEquals("0", folderValue("Photos", "options"));

        gallery = start("list");
        listOption(gallery, 0, R.id.move_cover);
        // The neutral button sets options to '1' and the cover moves to b.png's locked copy.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("1", folderValue("Photos", "options"));
        assertTrue(folderValue("Photos", "thumbnailpath").endsWith("locked-b.png"));
    }

    @Test
    public void renamingChangesBothTablesAndRefusesTakenOrIllegalNames() throws Exception {
        addFolder("Old", 1);
        addFolder("Other", 0);
        addFile("Old", "a.jpg", "image/jpeg");
        Gallery gallery = start("grid");
        gridOption(gallery, 0, R.id.rename);
        // 'other' clashes with Other despite case, and 'a/b' is refused too, so Old keeps its name
        // until New is accepted for both tables.
        type(R.id.folder, "other");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.folder_exists), ((EditText) dialog().findViewById(R.id.folder)).getError().toString());
        type(R.id.folder, "a/b");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Old", folderValue("Old", "foldername"));
        type(R.id.folder, "New");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.folder_rename_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("select * from foldersinfo where foldername='New'"));
        assertEquals(1, count("select * from filesinfo where foldergroup='New'"));

        // A folder named Missing Files, at list position 2, has rename disabled.
        addFolder("Missing Files", 1);
        gallery = start("list");
        row(gallery, 2, R.id.bottom_layout).performLongClick();
        assertFalse(dialog().findViewById(R.id.rename).isEnabled());
    }

    @Test
    public void aFolderIsLockedWithAPinThatOverlapsNoOtherPin() throws Exception {
        addFolder("Safe", 1);
        addFolder("Open", 1);
        addFolder("Other", 1);
        String key = lock("Safe", "1234");
        Gallery gallery = start("list");
        listOption(gallery, 1, R.id.pin);
        // 12 is too short; 12345 begins with Safe's 1234 and is refused, so Open stays unlocked;
        // 5678 overlaps nothing and is stored in lp under the same key.
        type(R.id.password, "12");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.pin_length_warning), ((EditText) dialog().findViewById(R.id.password)).getError().toString());
        type(R.id.password, "12345");
        type(R.id.confirm_password, "12345");
        type(R.id.hint_text, "hint");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("empty", folderValue("Open", "lockedstatus"));
        type(R.id.password, "5678");
        type(R.id.confirm_password, "5678");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Lock Success", ShadowToast.getTextOfLatestToast());
        assertEquals(Constants.getLockedValue(), folderValue("Open", "lockedstatus"));
        assertEquals("5678", AESCrypt.decrypt(key, folderValue("Open", "lp")));

        gallery = start("grid");
        // The grid dialog has its own field ids; 909 against 908 is refused, and matching 909,
        // three digits, locks Other.
        gridOption(gallery, 2, R.id.pin);
        type(R.id.old_pin, "909");
        type(R.id.pinconfirm, "908");
        type(R.id.hint2, "hint");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("empty", folderValue("Other", "lockedstatus"));
        type(R.id.pinconfirm, "909");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Constants.getLockedValue(), folderValue("Other", "lockedstatus"));
        assertEquals("909", AESCrypt.decrypt(key, folderValue("Other", "lp")));
    }

    @Test
    public void aFolderPinIsChangedWithTheOldOneAndThenRemoved() throws Exception {
        addFolder("Safe", 1);
        String key = lock("Safe", "1234");
        Gallery gallery = start("grid");
        // A locked card's long press first asks for its PIN; edit_pin then needs the old PIN and
        // the new one twice.
        row(gallery, 0, R.id.item_container).performLongClick();
        type(R.id.gallery_pin_input, "1234");
        click(AlertDialog.BUTTON_POSITIVE);
        dialog().findViewById(R.id.edit_pin).performClick();
        ShadowLooper.idleMainLooper();
        type(R.id.old_pin, "1234");
        type(R.id.new_pin, "5678");
        type(R.id.repin, "5678");
        type(R.id.newhint, "new hint");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.pin_update), ShadowToast.getTextOfLatestToast());
        assertEquals("5678", AESCrypt.decrypt(key, folderValue("Safe", "lp")));

        gallery = start("list");
        // In list mode the PIN goes through password_option and remove_pin, and the negative
        // button performs the removal, setting lockedstatus and lp back to 'empty'.
        row(gallery, 0, R.id.bottom_layout).performLongClick();
        type(R.id.enter_pin, "5678");
        click(AlertDialog.BUTTON_POSITIVE);
        dialog().findViewById(R.id.password_option).performClick();
        ShadowLooper.idleMainLooper();
        dialog().findViewById(R.id.remove_pin).performClick();
        type(R.id.password, "5678");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("empty", folderValue("Safe", "lockedstatus"));
        assertEquals("empty", folderValue("Safe", "lp"));
    }

    @Test
    public void theShortcutSwitchOpensTheShortcutScreenUntilOpenOneIsOn() throws Exception {
        addFolder("Safe", 1);
        lock("Safe", "1234");
        Gallery gallery = start("grid");
        row(gallery, 0, R.id.item_container).performLongClick();
        // For a locked folder relativeLayout2 is hidden, and with OPEN-ONE off the shortcut switch
        // starts the shortcut screen.
        assertEquals(View.GONE, dialog().findViewById(R.id.relativeLayout2).getVisibility());
        dialog().findViewById(R.id.shortcut).performClick();
        assertEquals(shortcut.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        // With OPEN-ONE on, the switch instead sets the folder's direct column to '1'.
        app.getSharedPreferences("OPEN-ONE", 0).edit().putBoolean("open", true).commit();
        row(gallery, 0, R.id.item_container).performLongClick();
        dialog().findViewById(R.id.shortcut).performClick();
        assertEquals("1", folderValue("Safe", "direct"));
    }

    @Test
    public void unhideMovesAFoldersFilesOutAndRestorePutsThemBack() throws Exception {
        addFolder("Photos", 1);
        addFile("Photos", "a.jpg", "image/jpeg");
        Gallery gallery = start("grid");
        // Unhide puts the file under unhidePath in a directory named after the folder, deletes all
        // file rows and zeroes the count.
        gridOption(gallery, 0, R.id.unhide);
        assertTrue(new File(Constants.unhidePath + "/Photos/a.jpg").exists());
        assertEquals(0, count("select * from filesinfo"));
        assertEquals("0", folderValue("Photos", "filecount"));

        SQLiteDatabase db = Constants.openDatabase();
        // filecount was zeroed by unhide, so it is set to 1 before b.txt is added; option four
        // then deletes the locked copy and writes the file to its recorded path.
        db.execSQL("UPDATE foldersinfo SET filecount='1'");
        db.close();
        File locked = addFile("Photos", "b.txt", "text/plain");
        gallery = start("list");
        listOption(gallery, 0, R.id.four);
        assertFalse(locked.exists());
        assertTrue(new File(Constants.appRootPath + "/../orig/b.txt").exists());
    }

    @Test
    public void theOtherFolderOptionsReachGallery() throws Exception {
        addFolder("Photos", 3);
        Gallery gallery = start("grid");
        // Hide saves the folder name and choosefolder 'no', then shows a list whose item 1 starts
        // the video screen.
        gridOption(gallery, 0, R.id.hide);
        assertEquals("Photos", app.getSharedPreferences(app.getString(R.string.appName), 0).getString(Constants.folderNameColumn, ""));
        assertEquals("no", app.getSharedPreferences("viagallery", 0).getString("choosefolder", ""));
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals(video.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        gridOption(gallery, 0, R.id.que);
        assertEquals(Constants.serverUrl + "help/", shadowOf(gallery).getNextStartedActivity().getDataString());
        gallery = start("list");
        listOption(gallery, 0, R.id.option_seven);
        assertEquals(RecycleBin.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void draggingAFolderInTheSortListChangesTheFolderOrder() {
        addFolder("A", 0);
        addFolder("B", 0);
        addFolder("C", 0);
        Gallery gallery = start("grid");
        // Moving sort item 2 to 0 turns A, B, C into C, A, B; after dismissal Gallery.instance
        // shows the saved order.
        barOption(gallery, R.id.action_sort_folders);
        RecyclerView sortList = findRecycler(dialog().getWindow().getDecorView());
        ((Sort_RecyclerListAdapter) sortList.getAdapter()).onItemMove(2, 0);
        dialog().dismiss();
        ShadowLooper.idleMainLooper();
        gallery = Gallery.instance;
        assertEquals("C", ((TextView) row(gallery, 0, R.id.folder_name)).getText().toString());
        assertEquals("A", ((TextView) row(gallery, 2, R.id.folder_name)).getText().toString());
    }

    static RecyclerView findRecycler(View view) {
        // Depth-first search returning the first RecyclerView in child order, or null if the tree
        // holds none.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
