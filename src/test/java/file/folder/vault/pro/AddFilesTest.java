/*
 * Robolectric tests that lock device files into the vault from each entry point: photo and video
 * albums, audio folders, whole device folders and share intents. Each checks that the source file
 * is gone, that a filesinfo row names the folder and MIME type with an existing encrypted path,
 * and that the folder's count rises. setUp rebuilds the database, grants storage permissions, runs
 * async tasks inline and creates the folder Trip. Tests drive screens through clicks, menu items
 * and dialog buttons, idling the main looper so posted work finishes before asserting.
 */
package file.folder.vault.pro;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import file.folder.vault.pro.Values.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Locking device files into the vault. Media rows go into Robolectric's
 * MediaStore; the lock tasks run inline.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFilesTest {
    Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Constants.initFolders();
        // Deleting the database file gives each test a fresh start; createTables rebuilds the
        // schema before anything is inserted.
        new File(Constants.dbPath).delete();
        Constants.createTables();
        // The storage directory is created up front, and photo rows are expected to point inside
        // it.
        new File(Constants.getStorageDirPath()).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTask work runs inline on the calling thread, so no test has to wait for a worker
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Trip is the vault folder that the photo, video and audio tests lock into.
        folder("Trip");
    }

    @After
    public void tearDown() {
        // Restores the default executor so the inline override does not reach other test classes.
        ShadowPausedAsyncTask.reset();
        // The share import leaves these set until its summary is confirmed.
        file.folder.vault.pro.Browser.app.BrowserApp.processisgoing = false;
        file.folder.vault.pro.Browser.app.BrowserApp.fromshare = false;
    }

    // ---- helpers ----

    static void write(File file, int size) throws Exception {
        // A size of 0 makes an empty file; the folder tests use this to check that empty files are
        // skipped.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    /** Inserts a media row, writes its file and returns the path MediaStore gave it. */
    String media(Uri collection, String relativePath, String name, String bucket) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        // BUCKET_ID becomes the album id, and the photo test expects it back as the root extra.
        values.put(MediaStore.MediaColumns.BUCKET_ID, bucket);
        // Reads back the inserted row to learn the absolute DATA path Robolectric assigned; the
        // file is then written at that path.
        Cursor cursor = app.getContentResolver().query(app.getContentResolver().insert(collection, values), null, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        cursor.close();
        write(new File(path), 3000);
        return path;
    }

    static void folder(String name) {
        SQLiteDatabase db = Constants.openDatabase();
        // Only the name is bound. The other twelve columns are fixed literals in table order, so
        // any change to the folders schema breaks this insert.
        db.execSQL("INSERT INTO " + Constants.getFoldersTableName() + " VALUES(?,'12345678','empty','empty','empty','0','none','0','empty','1','0','MAIN','0')", new Object[]{name});
        db.close();
    }

    /** Rows of filesinfo as "name|foldergroup|mimetype|encryptpath". */
    static ArrayList<String> rows() {
        ArrayList<String> rows = new ArrayList<>();
        SQLiteDatabase db = Constants.openDatabase();
        Cursor c = db.rawQuery("select name, foldergroup, mimetype, encryptpath from " + Constants.getFilesTableName(), null);
        while (c.moveToNext()) {
            rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
            // Every row also checks that its encrypted file exists, so each call to rows()
            // verifies storage as well.
            assertTrue(new File(c.getString(3)).exists());
        }
        c.close();
        db.close();
        return rows;
    }

    static String fileCount(String folder) {
        SQLiteDatabase db = Constants.openDatabase();
        Cursor c = db.rawQuery("select filecount from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folder});
        // A folder with no row leaves the cursor empty and getString throws. The count comes back
        // as text, such as 1.
        c.moveToFirst();
        String count = c.getString(0);
        c.close();
        db.close();
        return count;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog dialog() {
        // Returns whichever dialog was shown last, so each call sees the one the previous step
        // opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void menu(AppCompatActivity activity, int id) {
        // Idles first so pending main-looper work, such as menu setup, has run before the item is
        // looked up.
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(id));
    }

    static <T extends AppCompatActivity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible; idling then flushes
        // anything posted during those steps.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the first tile of a folder grid and opens the screen it starts. */
    static <T extends AppCompatActivity> T tapFirstTile(AppCompatActivity list, int gridId, int tileId, Class<T> next) {
        GridView grid = list.findViewById(gridId);
        View tile = grid.getAdapter().getView(0, null, grid);
        // The clock moves two seconds forward before the click. A tileId of 0 clicks the tile
        // itself; any other id clicks that child view.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        (tileId == 0 ? tile : tile.findViewById(tileId)).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Fails at once if the tap started a different screen than expected.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return open(next, intent);
    }

    // ---- photos ----

    @Test
    public void lockPhotosFromAnAlbumIntoAChosenFolder() throws Exception {
        // Bucket 7 is the album's id, and the sub-screen must receive it as root.
        String photo = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Camera", "p.jpg", "7");
        // With choosefolder set to yes, locking ends in a dialog whose positive button is pressed
        // below. The row then lands in Trip, the only folder.
        app.getSharedPreferences("viagallery", 0).edit().putString("choosefolder", "yes").commit();
        image album = open(image.class, null);
        Subimage screen = tapFirstTile(album, R.id.myGrid, R.id.folder_cover, Subimage.class);
        assertEquals("7", screen.getIntent().getStringExtra("root"));

        screen.findViewById(R.id.lockbutton).performClick();
        // The lock button stays disabled until selection mode is turned on from the menu.
        assertFalse(screen.findViewById(R.id.lockbutton).isEnabled());
        menu(screen, R.id.action_select);
        screen.findViewById(R.id.lockbutton).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Locking moves the file, so the original path must be gone.
        assertFalse(new File(photo).exists());
        ArrayList<String> rows = rows();
        assertEquals(1, rows.size());
        // The row format is name|folder|mime|path. Photos are stored as image/jpg, with the
        // encrypted copy under the storage directory.
        assertTrue(rows.get(0), rows.get(0).startsWith(new File(photo).getName() + "|Trip|image/jpg|" + Constants.getStorageDirPath()));
        assertEquals("1", fileCount("Trip"));
        // The album list closes once a lock finishes in its child screen.
        assertTrue(album.isFinishing());
    }

    /**
     * Two refusals, neither of which writes a row. With nothing selected, only the nioutd toast
     * appears. With one photo selected and the cap at 0, the encryption_threshold toast appears.
     */
    @Test
    public void photoLockNeedsASelectionAndRespectsTheFileCap() throws Exception {
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Camera", "p.jpg", "7");
        Subimage screen = open(Subimage.class, new Intent().putExtra("root", "7").putExtra("folder", "Camera"));
        screen.checkSpaceAndLock();
        assertEquals(app.getString(R.string.nioutd), ShadowToast.getTextOfLatestToast());
        int cap = Constants.maxThumbnailSize;
        // maxThumbnailSize acts as the file-count cap here, and a single selected photo already
        // exceeds 0. The finally block restores the static value so other tests keep the real cap.
        Constants.maxThumbnailSize = 0;
        try {
            menu(screen, R.id.action_select);
            screen.checkSpaceAndLock();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.encryption_threshold)));
        } finally {
            Constants.maxThumbnailSize = cap;
        }
        assertTrue(rows().isEmpty());
    }

    // ---- videos ----

    @Test
    public void lockVideosFromAnAlbum() throws Exception {
        // Video albums come from the video collection, grouped here under bucket 9.
        String clip = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/Clips", "v.mp4", "9");
        // The video and audio screens take the target folder from preferences rather than from a
        // dialog. Each reads its own preferences file: pref for video and preference for audio.
        app.getSharedPreferences(app.getString(R.string.pref), 0).edit().putString(Constants.FOLDER_NAME, "Trip").commit();
        video albums = open(video.class, null);
        // A tileId of 0 means the video album tile is clicked as a whole.
        subvideo screen = tapFirstTile(albums, R.id.myGrid, 0, subvideo.class);

        menu(screen, R.id.menu_lock);
        screen.findViewById(R.id.btnLock).performClick();
        idle();

        assertFalse(new File(clip).exists());
        ArrayList<String> rows = rows();
        assertEquals(1, rows.size());
        // Videos go under getLockedDir, a different root from the one used for photos.
        assertTrue(rows.get(0), rows.get(0).startsWith(new File(clip).getName() + "|Trip|video/mp4|" + Constants.getLockedDir()));
        assertEquals("1", fileCount("Trip"));
    }

    // ---- audio ----

    @Test
    public void lockAudioFilesFromAFolder() throws Exception {
        // Audio folders are keyed by directory path, so the folder extra checked below is the
        // song's parent directory.
        String song = media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/Band", "s.mp3", "5");
        app.getSharedPreferences(app.getString(R.string.preference), 0).edit().putString(Constants.FOLDER_NAME, "Trip").commit();
        Audios folders = open(Audios.class, null);
        Subaudio screen = tapFirstTile(folders, R.id.gridView, 0, Subaudio.class);
        assertEquals(new File(song).getParent(), screen.getIntent().getStringExtra("folder"));

        menu(screen, R.id.choiceMode);
        screen.findViewById(R.id.lock_button).performClick();
        idle();

        assertFalse(new File(song).exists());
        ArrayList<String> rows = rows();
        assertEquals(1, rows.size());
        // Audio goes under getLockDir, yet another root.
        assertTrue(rows.get(0), rows.get(0).startsWith(new File(song).getName() + "|Trip|audio/mp3|" + Constants.getLockDir()));
    }

    // ---- whole folder ----

    @Test
    public void lockAWholeDeviceFolder() throws Exception {
        // Docs holds a.txt, sub/b.pdf and a zero-byte empty.txt, so the run covers both nesting
        // and empty files.
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Docs/a.txt"), 10);
        write(new File(root, "Docs/sub/b.pdf"), 20);
        write(new File(root, "Docs/empty.txt"), 0);
        // Opens the volume list in multiple mode; tapping the first row's one child starts
        // Folder_lock for that volume.
        Choose_directory_4 volumes = open(Choose_directory_4.class, new Intent().putExtra("type", "multiple"));
        ((LinearLayout) volumes.findViewById(R.id.volumelist)).getChildAt(0).findViewById(R.id.one).performClick();
        Folder_lock chooser = open(Folder_lock.class, shadowOf(volumes).getNextStartedActivity());

        // Selecting before any folder is loaded only shows the dont_select toast.
        chooser.selectfolder(null);
        assertEquals(app.getString(R.string.dont_select), ShadowToast.getTextOfLatestToast());
        chooser.loadFolder(new File(root, "Docs").getPath());
        ListView list = chooser.findViewById(R.id.files_list_view);
        // Docs has three children (a.txt, sub and empty.txt), yet the list shows two entries.
        assertEquals(2, list.getAdapter().getCount());
        chooser.findViewById(R.id.action_button).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(new File(root, "Docs/a.txt").exists());
        assertFalse(new File(root, "Docs/sub/b.pdf").exists());
        // The nested b.pdf is locked too, while the zero-byte file is left in place and gets no
        // row.
        assertTrue(new File(root, "Docs/empty.txt").exists());
        ArrayList<String> rows = rows();
        assertEquals(2, rows.size());
        // Locking a device folder creates a vault folder with the same name, so the rows carry
        // Docs as their group and Docs gets a count of 2.
        assertTrue(rows.toString(), rows.toString().contains("a.txt|Docs|text/plain|"));
        assertEquals("2", fileCount("Docs"));
        // A second positive press closes the summary and opens SubGallery_new; by then the volume
        // chooser is finishing.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SubGallery_new.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(volumes.isFinishing());

        // Locking the same folder again with one new file takes the count from 2 to 3, so a repeat
        // lock adds to the existing vault folder.
        write(new File(root, "Docs/c.txt"), 5);
        ((LinearLayout) volumes.findViewById(R.id.volumelist)).getChildAt(0).findViewById(R.id.one).performClick();
        chooser = open(Folder_lock.class, shadowOf(volumes).getNextStartedActivity());
        chooser.loadFolder(new File(root, "Docs").getPath());
        chooser.findViewById(R.id.action_button).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3", fileCount("Docs"));
    }

    @Test
    public void folderAndPhotoLocksIntoAppStorageListWhatFailed() throws Exception {
        // Setting storage to app in the CARD preferences sends locks into app-private storage.
        app.getSharedPreferences("CARD", 0).edit().putString("storage", "app").commit();
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Docs/a.txt"), 10);
        String photo = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Camera", "p.jpg", "7");
        File appStorage = new File(app.getFilesDir(), Constants.locationDirName);
        // A plain file sits where the app storage directory should be, so no directory can be made
        // there and every lock into it fails.
        write(appStorage, 1);

        Folder_lock chooser = open(Folder_lock.class, new Intent().putExtra("path", root.getPath()).putExtra("Storage", "Internal").putExtra("type", "single"));
        chooser.loadFolder(new File(root, "Docs").getPath());
        chooser.selectfolder(null);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The failure dialog lists each failed path; confirming it leads to a summary that counts
        // 0 files.
        assertTrue(((TextView) dialog().findViewById(R.id.text_file_paths)).getText().toString().contains("Docs/a.txt"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Folder locks report with files_locked_big, while the photo locks below report with
        // files_locked.
        assertEquals("0 " + app.getString(R.string.files_locked_big), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        app.getSharedPreferences("viagallery", 0).edit().putString("choosefolder", "yes").commit();
        Subimage screen = open(Subimage.class, new Intent().putExtra("root", "7").putExtra("folder", "Camera"));
        menu(screen, R.id.action_select);
        screen.findViewById(R.id.lockbutton).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Photo failures are listed in textView222 by their full source path.
        assertTrue(((TextView) dialog().findViewById(R.id.textView222)).getText().toString().contains(photo));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0 " + app.getString(R.string.files_locked), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // A failed lock writes no row.
        assertTrue(rows().isEmpty());

        // With the blocking file gone, the same folder lock succeeds and the row's path lies
        // directly inside the app storage directory.
        appStorage.delete();
        chooser = open(Folder_lock.class, new Intent().putExtra("path", root.getPath()).putExtra("Storage", "Internal").putExtra("type", "single"));
        chooser.loadFolder(new File(root, "Docs").getPath());
        chooser.selectfolder(null);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(root, "Docs/a.txt").exists());
        assertTrue(rows().get(0), rows().get(0).startsWith("a.txt|Docs|text/plain|" + appStorage.getPath() + "/"));
    }

    /**
     * Covers the storage picker with no card, a folder whose only file is empty, and a folder that
     * exceeds the file cap.
     */
    @Test
    public void folderScreensRefuseTheStartFolderAndEmptyFoldersAndNeedACard() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Empty").mkdirs();
        write(new File(root, "Empty/zero.txt"), 0);
        Choose_directory storage = open(Choose_directory.class, new Intent().putExtra("type", "single"));
        storage.externalfiles(null);
        assertEquals("No SD-Card found", ShadowToast.getTextOfLatestToast());
        // internalfiles passes the internal storage label and the incoming type on to the next
        // screen.
        storage.internalfiles(null);
        Intent next = shadowOf(storage).getNextStartedActivity();
        assertEquals("Internal (Phone Storage)", next.getStringExtra("Storage"));
        assertEquals("single", next.getStringExtra("type"));

        Folder_lock chooser = open(Folder_lock.class, new Intent().putExtra("path", root.getPath()).putExtra("Storage", "Internal").putExtra("type", "single"));
        chooser.loadFolder(new File(root, "Empty").getPath());
        // A folder whose only file has zero bytes counts as having no items.
        chooser.selectfolder(null);
        assertEquals(app.getString(R.string.noitems), ShadowToast.getTextOfLatestToast());

        write(new File(root, "Two/a.txt"), 10);
        write(new File(root, "Two/b.txt"), 10);
        chooser.loadFolder(new File(root, "Two").getPath());
        int cap = Constants.maxThumbnailSize;
        // A cap of 1 against two files: confirming shows the max string followed by 1 files, and
        // a.txt stays unlocked.
        Constants.maxThumbnailSize = 1;
        try {
            chooser.selectfolder(null);
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(app.getString(R.string.max) + "1 files", ShadowToast.getTextOfLatestToast());
        } finally {
            Constants.maxThumbnailSize = cap;
        }
        assertTrue(new File(root, "Two/a.txt").exists());
    }

    /**
     * With no vault folders, locknow only shows the nfiydtc toast and the photo stays on the
     * device.
     */
    @Test
    public void folderChooserWithoutFoldersOnlyTellsToCreateOne() throws Exception {
        SQLiteDatabase db = Constants.openDatabase();
        // Deletes every vault folder, including Trip from setUp.
        db.execSQL("DELETE FROM " + Constants.getFoldersTableName());
        db.close();
        String photo = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Camera", "p.jpg", "7");
        app.getSharedPreferences("viagallery", 0).edit().putString("choosefolder", "yes").commit();
        Subimage screen = open(Subimage.class, new Intent().putExtra("root", "7").putExtra("folder", "Camera"));
        menu(screen, R.id.action_select);
        screen.locknow(null);
        assertEquals(app.getString(R.string.nfiydtc), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(photo).exists());
    }

    // ---- share ----

    @Test
    public void importASharedFileIntoByShare() throws Exception {
        // A share import moves the file into a vault folder group named By Share, then shows a
        // summary that counts it.
        File shared = new File(Environment.getExternalStorageDirectory(), "Download/note.txt");
        write(shared, 50);
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)).setType("text/plain");
        FromshareActivity share = open(FromshareActivity.class, send);
        idle();

        assertFalse(shared.exists());
        ArrayList<String> rows = rows();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("note.txt|By Share|text/plain|"));
        AlertDialog summary = dialog();
        assertEquals("1 " + app.getString(R.string.file_imported), ((TextView) summary.findViewById(android.R.id.message)).getText().toString());
        // Confirming the summary finishes the activity and clears processisgoing. tearDown clears
        // both flags anyway in case a test stops earlier.
        summary.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(share.isFinishing());
        assertFalse(file.folder.vault.pro.Browser.app.BrowserApp.processisgoing);
    }

    @Test
    public void aLaterShareImportsItsOwnFilesAndLargeSharesAreRefused() throws Exception {
        File first = new File(Environment.getExternalStorageDirectory(), "Download/a.txt");
        File second = new File(Environment.getExternalStorageDirectory(), "Download/b.txt");
        File third = new File(Environment.getExternalStorageDirectory(), "Download/c.txt");
        write(first, 10);
        write(second, 10);
        write(third, 10);
        // The controller is kept so that newIntent can deliver later shares to the same activity.
        org.robolectric.android.controller.ActivityController<FromshareActivity> share = Robolectric.buildActivity(FromshareActivity.class,
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(first))).setup();
        idle();
        ArrayList<Uri> many = new ArrayList<>();
        many.add(Uri.fromFile(second));
        many.add(Uri.fromFile(third));
        // A second share through newIntent locks both of its files, bringing the row count to 3.
        share.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, many));
        idle();
        assertFalse(second.exists() || third.exists());
        assertEquals(3, rows().size());

        // Pads the share to 301 uris; the test expects a share this size to be refused with
        // partial_import and to add no rows.
        while (many.size() < 301) {
            many.add(Uri.fromFile(first));
        }
        share.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, many));
        assertEquals(app.getString(R.string.partial_import), ShadowToast.getTextOfLatestToast());
        // With write permission denied, a single share only shows the grant_storage_permission
        // toast, and the row count stays at 3.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(first)));
        assertEquals(app.getString(R.string.grant_storage_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows().size());
    }

    // ---- where the pickers start ----

    static Intent pick(AppCompatActivity from, int count, int which) {
        // Checks that the open dialog offers count items, clicks the item at index which, and
        // returns the intent that click started.
        android.widget.ListView items = dialog().getListView();
        assertEquals(count, items.getAdapter().getCount());
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theMainScreenOpensThePickers() {
        Gallery gallery = open(Gallery.class, null);
        // Add files sets choosefolder to yes and shows five choices; the fourth opens
        // Choose_directory_4 in multiple mode.
        gallery.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_add_files));
        assertEquals("yes", app.getSharedPreferences("viagallery", 0).getString("choosefolder", ""));
        Intent next = pick(gallery, 5, 3);
        assertEquals(Choose_directory_4.class.getName(), next.getComponent().getClassName());
        assertEquals("multiple", next.getStringExtra("type"));

        gallery.selectedFolder = "Trip";
        // hideFolder on the selected folder sets choosefolder to no and saves Trip as the target.
        // It then offers four choices, and the second opens the video albums.
        gallery.hideFolder();
        assertEquals("no", app.getSharedPreferences("viagallery", 0).getString("choosefolder", ""));
        assertEquals("Trip", app.getSharedPreferences(app.getString(R.string.pref), 0).getString(Constants.FOLDER_NAME, ""));
        assertEquals(video.class.getName(), pick(gallery, 4, 1).getComponent().getClassName());
    }

    // ---- several files through the browser ----

    @Test
    public void settingsOpenTheBrowserWhichOpensTheRestoreBrowserOnAVolume() {
        // The next step switches to the settings page, whose multiple-browse entry asks for
        // confirmation before starting Browsing with type multiple.
        Gallery gallery = open(Gallery.class, null);
        ((android.support.design.widget.BottomNavigationView) gallery.findViewById(R.id.gallery_pages)).setSelectedItemId(R.id.page_settings);
        idle();
        gallery.findViewById(R.id.multiple_browse_txt).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent start = shadowOf(gallery).getNextStartedActivity();
        assertEquals("multiple", start.getStringExtra("type"));

        Browsing browsing = open(Browsing.class, start);
        LinearLayout volumes = browsing.findViewById(R.id.volumelist);
        assertEquals(browsing.getString(R.string.inter), ((TextView) volumes.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The first volume row is internal storage; tapping it opens Restore_Backup with that root
        // and passes the multiple type through.
        volumes.getChildAt(0).findViewById(R.id.one).performClick();
        Intent next = shadowOf(browsing).getNextStartedActivity();
        assertEquals(Restore_Backup.class.getName(), next.getComponent().getClassName());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), next.getStringExtra("path"));
        assertEquals("multiple", next.getStringExtra("type"));
        // Browsing keeps its running instance in a static field.
        assertEquals(browsing, Browsing.instance);
    }
}
