/*
 * Robolectric tests that drive a vault folder's list, the swipe viewer, the image editor and the
 * video players through taps, menu actions and dialog buttons. Each test starts from a freshly
 * created database. The test then seeds vault files together with their files-table rows through
 * addFile, and checks the resulting screens, started intents, toasts, files and database rows.
 * Screens are chained the way the app chains them: the intent a tap starts is read back with
 * next(), and the following activity is built from that intent. Asynchronous work is awaited by
 * polling with waitFor or by idling the main looper.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A folder's contents (SubGallery_new + Subgallery_listadapter), the swipe viewer
 * (SubGallery) and its actions, the image editor (CropActivity) and the players.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderViewerTest {
    /**
     * The folder group written into every seeded row and sent as the list's "title" extra. Rows
     * seeded in any other group stay out of the list.
     */
    static final String FOLDER = "Trip";
    Context app;

    @Before
    public void setUp() {
        // initFolders() has to run first, because the database path and the storage directory
        // below are read from Constants.
        app = RuntimeEnvironment.getApplication();
        Constants.initFolders();
        new File(Constants.dbPath).getParentFile().mkdirs();
        // Deleting the database file before createTables() means no rows carry over from an
        // earlier test.
        new File(Constants.dbPath).delete();
        Constants.createTables();
        new File(Constants.getStorageDirPath()).mkdirs();
    }

    // ---- files as the app stores them ----

    static int serial = 0;

    static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap of the given size, compressed at quality 90. The size matters to the
        // rotate test: a 400x200 image reads 400 tall once turned.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    byte[] encHeader() throws Exception {
        // Reads the whole drawable resource as raw bytes. The array is sized from available(), and
        // a single read fills it.
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse("android.resource://file.folder.vault.pro/drawable/enc"))) {
            byte[] header = new byte[in.available()];
            in.read(header);
            return header;
        }
    }

    byte[] tagged(byte[] image) throws Exception {
        byte[] header = encHeader();
        // The header comes first and the image follows. For a header of H bytes and an image of N
        // bytes, the result is H+N bytes with the image starting at offset H. The share and unhide
        // tests expect the header to be removed again.
        byte[] data = new byte[header.length + image.length];
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(image, 0, data, header.length, image.length);
        return data;
    }

    /** Writes a vault file and its files-table row (the lock pipeline's INSERT); returns the vault path. */
    static String addFile(String folder, String name, String mime, String code, byte[] data) throws Exception {
        // serial is static and is never reset in setUp, so each call within a run gets a distinct
        // key and therefore a distinct vault file name.
        String key = "1500000000-1234567" + (serial++);
        // Moving the suffix from code onto key leaves the file name unchanged (key + code), but
        // the stored key column now ends with the suffix.
        if (code.startsWith(Constants.encryptedSuffix)) {
            key += Constants.encryptedSuffix;
            code = code.substring(Constants.encryptedSuffix.length());
        }
        File locked = new File(Constants.getStorageDirPath(), key + code);
        try (FileOutputStream out = new FileOutputStream(locked)) {
            out.write(data);
        }
        // The text after the last dot: "photo.jpg" gives "jpg". A name with no dot yields the
        // whole name, because lastIndexOf returns -1.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        SQLiteDatabase db = Constants.openDatabase();
        // Values are positional: name, key, original path, vault path, extension, mime, folder
        // group, size, date and one more "0". serial was already incremented above, so the first
        // call stores date 1500000000001. The original path under appRootPath/../Pictures is where
        // the unhide-to-original test later expects the restored file.
        db.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,'0','1')",
                new Object[]{name, key, Constants.appRootPath + "/../Pictures/" + name, locked.getPath(), ext, mime, folder,
                        "" + data.length, "" + (1500000000000L + serial), "0"});
        db.close();
        return locked.getPath();
    }

    /**
     * Returns column 0 of the first row, or null when the query matches no row. The cursor and the
     * database are closed on every call.
     */
    static String value(String sql, String... args) {
        SQLiteDatabase db = Constants.openDatabase();
        Cursor c = db.rawQuery(sql, args);
        String v = c.moveToNext() ? c.getString(0) : null;
        c.close();
        db.close();
        return v;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 20 ms, about four seconds, idling the main looper each time. The
        // final assertion re-checks the condition, so a timeout fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    // ---- driving the screens ----

    SubGallery_new openFolder() {
        // setup() runs create, start and resume, and visible() attaches the window. The extra idle
        // runs work the activity posted to the main looper.
        SubGallery_new folder = Robolectric.buildActivity(SubGallery_new.class, new Intent().putExtra("title", FOLDER)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return folder;
    }

    static View row(SubGallery_new folder, int position) {
        RecyclerView list = folder.findViewById(R.id.files_list);
        // Measuring and laying out the list at 480x2000 makes the RecyclerView bind its view
        // holders. Without it, findViewHolderForAdapterPosition returns null, and rows lying
        // outside that height stay unbound.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    Intent next() {
        // Pops the most recent started activity from the application's queue, returning null when
        // nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the row in the folder list and starts the viewer the tap asked for. */
    SubGallery view(int position) {
        SubGallery_new folder = openFolder();
        row(folder, position).performClick();
        Intent viewer = next();
        assertEquals(SubGallery.class.getName(), viewer.getComponent().getClassName());
        // The viewer is built from the very intent the tap produced, so it receives the extras
        // exactly as the list sent them.
        SubGallery gallery = Robolectric.buildActivity(SubGallery.class, viewer).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return gallery;
    }

    static AlertDialog dialog() {
        // Returns null when the latest dialog is not an AlertDialog or when no dialog has been
        // shown.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    static void click(int button) {
        // Idling after the click lets the button's handler and anything it posts finish before the
        // caller asserts.
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String textOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Picks an action that the folder's action bar shows in selection. */
    static void selectionAction(SubGallery_new folder, int id) {
        ShadowLooper.idleMainLooper();
        android.support.v7.widget.Toolbar bar = folder.findViewById(R.id.toolbar);
        // Asserting visibility first makes the test fail when the action is not offered in
        // selection mode, instead of silently invoking a hidden item.
        assertTrue(bar.getMenu().findItem(id).isVisible());
        bar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    // ---- browse, open in another app, multi-select ----

    @Test
    public void folderListsItsFilesAndOpensSubfolders() throws Exception {
        addFile(FOLDER, "a.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        addFile(FOLDER, "b.mp3", "audio/mpeg", ".a3", new byte[]{1, 2});
        addFile("Other", "c.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        SQLiteDatabase db = Constants.openDatabase();
        // The seventh and eighth values are the mime and folder-group columns in addFile's order,
        // so this row is marked as a folder through its mime column and sits inside FOLDER.
        db.execSQL("INSERT INTO filesinfo VALUES(null,'Inner','k','Inner','Inner','',?,?,'0','1500000000000','0','0','0','1')",
                new Object[]{Constants.folderTypeValue, FOLDER});
        db.close();
        SubGallery_new folder = openFolder();

        // Three items: the two files and the subfolder row. c.jpg belongs to "Other" and is not
        // listed.
        assertEquals(3, ((RecyclerView) folder.findViewById(R.id.files_list)).getAdapter().getItemCount());
        assertEquals(FOLDER, folder.getSupportActionBar().getTitle());
        assertEquals("b.mp3", ((TextView) row(folder, 0).findViewById(R.id.file_name)).getText().toString());

        // The subfolder row is at position 2. Tapping it opens another list titled with the
        // subfolder's name instead of a viewer.
        row(folder, 2).performClick();
        Intent sub = next();
        assertEquals(SubGallery_new.class.getName(), sub.getComponent().getClassName());
        assertEquals("Inner", sub.getStringExtra("title"));
    }

    @Test
    public void listAndViewerFollowTheChosenSortOrder() throws Exception {
        addFile(FOLDER, "b.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        addFile(FOLDER, "c.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        addFile(FOLDER, "A.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        // With custom sort position 0, the assertions expect A.jpg first and c.jpg last.
        app.getSharedPreferences("CustomSort", 0).edit().putInt("pos", 0).commit();
        SubGallery_new folder = openFolder();
        assertEquals("A.jpg", ((TextView) row(folder, 0).findViewById(R.id.file_name)).getText().toString());
        assertEquals("c.jpg", ((TextView) row(folder, 2).findViewById(R.id.file_name)).getText().toString());

        SubGallery gallery = view(0);
        // The viewer's static path list equals the list's encrypted paths, so its pages follow the
        // same order and row 0 opens at page 0.
        assertEquals(SubGallery_new.currentInstance.encryptedPaths, SubGallery.filePaths);
        assertEquals(0, gallery.viewPager.getCurrentItem());
    }

    @Test
    public void missingFileOffersRecovery() throws Exception {
        // Only the vault file is deleted; its row remains, so the list still shows the entry and
        // tapping it finds the file missing.
        new File(addFile(FOLDER, "gone.jpg", "image/jpeg", ".lj", jpeg(4, 4))).delete();
        row(openFolder(), 0).performClick();

        AlertDialog info = dialog();
        assertTrue(textOf(info).startsWith("File from (Internal or App) is missing"));
        // The negative button is the one that leads to the recover screen.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(recover.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void documentOpensInAnotherAppOrTellsThereIsNone() throws Exception {
        addFile(FOLDER, "report.pdf", "application/pdf", ".ot", new byte[]{'%', 'P'});
        SubGallery_new folder = openFolder();
        row(folder, 0).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Handing the file to another app marks the folder list as paused.
        assertTrue(folder.paused);

        // With activity checking on, an intent starts only if an activity resolves it. No PDF
        // viewer is registered, so the second tap falls back to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(folder, 0).performClick();
        assertEquals(app.getString(R.string.no_app_to_open_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSelectsTapsToggleBackLeavesAndCheckedRowsGoToTheBinOrOut() throws Exception {
        String a = addFile(FOLDER, "a.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        String b = addFile(FOLDER, "b.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        SubGallery_new folder = openFolder();

        row(folder, 0).performLongClick();
        assertEquals("1/2 selected", folder.getSupportActionBar().getTitle().toString());
        row(folder, 1).performClick();
        assertEquals("2/2 selected", folder.getSupportActionBar().getTitle().toString());
        // The value 3 is what the list keeps in flagState once every row (2 of 2) is checked.
        assertEquals(3, SubGallery_new.flagState);
        row(folder, 0).performClick();
        assertEquals("1/2 selected", folder.getSupportActionBar().getTitle().toString());
        // The application holds one check flag per row. After row 0 is toggled off, only row 1
        // stays checked.
        assertArrayEquals(new boolean[]{false, true}, ((BrowserApp) app).getlock());

        // Back leaves selection mode and restores the folder title rather than finishing the
        // activity.
        folder.onBackPressed();
        assertEquals(FOLDER, folder.getSupportActionBar().getTitle());
        assertFalse(folder.isFinishing());

        row(folder, 0).performLongClick();
        selectionAction(folder, R.id.action_selection_delete);
        // The assertion shows that row 0 holds b. After b goes to the bin, a is alone at row 0 for
        // the unhide step.
        assertEquals("1", value("select recycle from filesinfo where encryptpath=?", b));
        row(folder, 0).performLongClick();
        selectionAction(folder, R.id.action_selection_unhide);
        assertTrue(new File(Constants.UNHIDE_PATH, "a.jpg").exists());
        assertNull(value("select name from filesinfo where encryptpath=?", a));
        // Binned and unhidden files both drop out of the list, leaving it empty.
        assertEquals(0, ((RecyclerView) folder.findViewById(R.id.files_list)).getAdapter().getItemCount());
    }

    // ---- viewer, rotate, details ----

    @Test
    public void tapOpensViewerAtTheTappedFileOfItsKind() throws Exception {
        addFile(FOLDER, "a.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        addFile(FOLDER, "song.mp3", "audio/mpeg", ".a3", new byte[]{1});
        String tapped = addFile(FOLDER, "b.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        SubGallery gallery = view(0);

        // Only the two images become viewer pages; the audio file is left out.
        assertEquals(2, SubGallery.filePaths.size());
        // The last file added sits at row 0 here, and the viewer opens on its page.
        assertEquals(tapped, SubGallery.filePaths.get(gallery.viewPager.getCurrentItem()));
        assertTrue(SubGallery_new.currentInstance.paused);
    }

    @Test
    public void imagesWithAndWithoutHeaderRotateAndGiveDetails() throws Exception {
        addFile(FOLDER, "plain.jpg", "image/jpeg", ".lj", jpeg(400, 200));
        addFile(FOLDER, "photo.jpg", "image/jpeg", Constants.encryptedSuffix + ".lj", tagged(jpeg(40, 20)));
        // The assertions below show that page 0 is the tagged 40x20 photo and page 1 is the plain
        // 400x200 image.
        SubGallery gallery = view(0);

        gallery.rotatenow(null);
        // The rotation is recorded per vault path as 90 degrees.
        assertEquals(Integer.valueOf(90), SubGallery.rotationMap.get(SubGallery.filePaths.get(0)));
        Bitmap shown = shownBitmap(gallery);
        assertTrue(shown.getHeight() > shown.getWidth());
        gallery.viewPager.setCurrentItem(1);
        gallery.rotatenow(null);
        shown = shownBitmap(gallery);
        // The plain 400x200 image turned by 90 degrees is 400 tall.
        assertEquals(400, shown.getHeight());
        gallery.viewPager.setCurrentItem(0);

        gallery.detailsscreen(null);
        // The details dialog appears asynchronously, so the test polls for it.
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("photo.jpg", ((TextView) dialog().findViewById(R.id.nam)).getText().toString());
    }

    // the bitmap on the viewer's current page, not on whichever page was built last
    private Bitmap shownBitmap(SubGallery gallery) {
        // The adapter hands back the fragment for the current position. The drawable must be a
        // BitmapDrawable, or the cast below throws.
        android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) gallery.pagerAdapter.instantiateItem(gallery.viewPager, gallery.viewPager.getCurrentItem());
        return ((BitmapDrawable) ((android.widget.ImageView) page.getView().findViewById(R.id.imageView1)).getDrawable()).getBitmap();
    }

    // ---- players, slideshow ----

    @Test
    public void playButtonPlaysTheListFromTheFileAndResumes() throws Exception {
        String first = addFile(FOLDER, "v1.mp4", "video/mp4", ".ia", new byte[]{1});
        String second = addFile(FOLDER, "v2.mp4", "video/mp4", ".ia", new byte[]{2});
        SQLiteDatabase db = Constants.openDatabase();
        // Only the second video has a saved position of 5000 ms. The "lastduration" flag set below
        // is what makes the player resume from it.
        db.execSQL("UPDATE filesinfo SET lastposition='5000' WHERE encryptpath=?", new Object[]{second});
        db.close();
        app.getSharedPreferences("VIDEO", 0).edit().putBoolean("lastduration", true).commit();
        SubGallery gallery = view(0);

        gallery.autoplay(null);
        Intent play = next();
        assertEquals(Video_Player.class.getName(), play.getComponent().getClassName());
        Video_Player player = Robolectric.buildActivity(Video_Player.class, play).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        // Row 0 is the second video, so playback starts there at its saved 5000 ms.
        assertEquals(second, shadowOf(video).getVideoPath());
        assertEquals(5000, video.getCurrentPosition());
        app.getSharedPreferences("VIDEO", 0).edit().putBoolean("doubletab", true).commit();
        // The video is laid out at 480x800 so the touch position 400,300 lands inside it.
        video.layout(0, 0, 480, 800);
        long now = SystemClock.uptimeMillis();
        // Two down/up taps 100 ms apart count as a double tap with "doubletab" on. The position
        // moves from 5000 to 15000, a jump of 10000 ms.
        for (long t : new long[]{now, now + 100}) {
            player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
            player.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 400, 300, 0));
        }
        assertEquals(15000, video.getCurrentPosition());
        // On completion the second video's saved position is reset to "0" and the list moves on to
        // the first video. The next completion ends the list and finishes the player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("0", value("select lastposition from filesinfo where encryptpath=?", second));
        assertEquals(first, shadowOf(video).getVideoPath());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void oldPlayerClosesWithMessageWhenVideoFails() {
        player2 player = Robolectric.buildActivity(player2.class, new Intent().putExtra("Filepath", "/none.mp4")).setup().get();
        VideoView video = player.findViewById(R.id.VideoViewvideoView);
        // An error from the VideoView finishes the old player and shows the cannot-be-played
        // toast.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertTrue(player.isFinishing());
        assertEquals(app.getString(R.string.video_cannot_be_played), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slideshowFlipsPagesUntilTouched() throws Exception {
        addFile(FOLDER, "a.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        addFile(FOLDER, "b.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        SubGallery gallery = view(0);
        int start = gallery.viewPager.getCurrentItem();

        gallery.autoplay(null);
        // Starting autoplay on images asks for confirmation first. The positive button starts the
        // slideshow and keeps the screen on.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(SubGallery.slideshowRunning);
        assertTrue((gallery.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Pages flip on a timer, so the test waits for the page to leave its starting index.
        waitFor(() -> gallery.viewPager.getCurrentItem() != start);

        long now = SystemClock.uptimeMillis();
        // Any touch on the shown image stops the slideshow.
        SubGallery.mainImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(SubGallery.slideshowRunning);
    }

    // ---- image editor ----

    CropActivity edit(String path) {
        SubGallery gallery = view(0);
        // The editor receives the vault path itself in the "uri" extra. Rotating and then saving
        // opens the dialog whose button the caller picks.
        gallery.edititem(null);
        Intent crop = next();
        assertEquals(path, crop.getStringExtra("uri"));
        CropActivity editor = Robolectric.buildActivity(CropActivity.class, crop).setup().visible().get();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_rotate));
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        return editor;
    }

    @Test
    public void editedImageReplacesTheOriginal() throws Exception {
        String path = addFile(FOLDER, "photo.jpg", "image/jpeg", ".lj", jpeg(40, 20));
        long before = new File(path).lastModified();
        byte[] original = java.nio.file.Files.readAllBytes(new File(path).toPath());
        CropActivity editor = edit(path);

        // In this dialog the negative button replaces the original file. The result message
        // arrives asynchronously.
        click(AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> dialog() != null && textOf(dialog()).contains("File replaced"));
        assertEquals("\nFile replaced Successfully", textOf(dialog()));
        assertFalse(java.util.Arrays.equals(original, java.nio.file.Files.readAllBytes(new File(path).toPath())));
        // Confirming the result dialog finishes the editor.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editedImageOnACardWithoutAccessKeepsTheOriginal() throws Exception {
        // With the card path set to a directory under the app's files directory, the assertions
        // expect the replace to fail and the vault bytes to stay identical.
        app.getSharedPreferences("CARD", 0).edit().putString("path", new File(app.getFilesDir(), "card").getPath()).commit();
        // The storage directory is created again now that the CARD preference is set.
        new File(Constants.getStorageDirPath()).mkdirs();
        String path = addFile(FOLDER, "photo.jpg", "image/jpeg", ".lj", jpeg(40, 20));
        byte[] original = java.nio.file.Files.readAllBytes(new File(path).toPath());
        edit(path);

        click(AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> dialog() != null && textOf(dialog()).contains("File replacing failed"));
        assertArrayEquals(original, java.nio.file.Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void editedImageIsSavedAsANewVaultFile() throws Exception {
        String path = addFile(FOLDER, "photo.jpg", "image/jpeg", ".lj", jpeg(40, 20));
        SQLiteDatabase db = Constants.openDatabase();
        // A foldersinfo row for FOLDER gives the save-as-new step a folder whose file count and
        // thumbnail it updates.
        db.execSQL("INSERT INTO foldersinfo VALUES(?,'12345678','empty','empty','empty','1','none','0','empty','1',0,'MAIN','0')", new Object[]{FOLDER});
        db.close();
        edit(path);

        // The positive button saves the edit as a new vault file instead of replacing the
        // original.
        click(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Saved as a new file".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", value("select count(*) from filesinfo where foldergroup=?", FOLDER));
        // The copy is named with a "(0)" prefix. The folder then counts 2 files and uses the copy
        // as its thumbnail.
        String copy = value("select encryptpath from filesinfo where name='(0)photo.jpg'");
        assertTrue(new File(copy).exists());
        assertEquals("2", value("select filecount from foldersinfo where foldername=?", FOLDER));
        assertEquals(copy, value("select thumbnailpath from foldersinfo where foldername=?", FOLDER));
    }

    @Test
    public void onlyPngAndJpegVaultImagesUnder10MbCanBeEdited() throws Exception {
        addFile(FOLDER, "anim.gif", "image/gif", ".lg", new byte[]{1});
        // One byte over 10,000,000, which is enough to trip the size limit.
        addFile(FOLDER, "huge.png", "image/png", ".lp", new byte[10000001]);
        SubGallery gallery = view(0);
        // Row 0 is the large PNG, which is refused for size. Page 1 is the GIF, which is refused
        // for its type. Neither refusal starts the editor.
        gallery.edititem(null);
        assertEquals(app.getString(R.string.cantbemorethan10mb), ShadowToast.getTextOfLatestToast());
        gallery.viewPager.setCurrentItem(1);
        gallery.edititem(null);
        assertEquals("You can't edit this file", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    // ---- share, delete, rename, unhide ----

    @Test
    public void shareCopiesToTempWithoutTheTagAndOffersOtherApps() throws Exception {
        byte[] image = jpeg(4, 4);
        addFile(FOLDER, "photo.jpg", "image/jpeg", Constants.encryptedSuffix + ".lj", tagged(image));
        ComponentName target = new ComponentName("com.other", "com.other.Receive");
        // A fake external activity that accepts SEND_MULTIPLE for any type gives the share chooser
        // a target.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
        SubGallery gallery = view(0);

        gallery.sharefiles(null);
        // The temp copy holds only the JPEG bytes, so the header added by tagged() has been
        // removed.
        assertArrayEquals(image, java.nio.file.Files.readAllBytes(new File(android.os.Environment.getExternalStorageDirectory() + "/.temp/photo.jpg").toPath()));
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent aimed at the registered package and carrying one stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.other", send.getPackage());
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void deleteMovesToBinAndClosesTheEmptyViewer() throws Exception {
        String path = addFile(FOLDER, "photo.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        SubGallery gallery = view(0);

        gallery.delitems(null);
        click(AlertDialog.BUTTON_POSITIVE);
        // Deleting from the viewer moves the file to the bin and sets a non-zero deleted date; it
        // does not remove the row.
        assertEquals("1", value("select recycle from filesinfo where encryptpath=?", path));
        assertNotNull(value("select deleteddate from filesinfo where encryptpath=? and deleteddate<>'0'", path));
        // With its only page gone, the viewer finishes and the list is no longer paused.
        assertTrue(gallery.isFinishing());
        assertFalse(SubGallery_new.currentInstance.paused);
    }

    @Test
    public void renameChecksTheNameAndStoresIt() throws Exception {
        addFile(FOLDER, "photo.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        addFile(FOLDER, "taken.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        SubGallery gallery = view(0);
        // The page is chosen by photo.jpg's vault path, so the test does not depend on the sort
        // order.
        gallery.viewPager.setCurrentItem(SubGallery.filePaths.indexOf(value("select encryptpath from filesinfo where name='photo.jpg'")));

        gallery.rename(null);
        EditText input = dialog().findViewById(R.id.input);
        // The input is pre-filled with the name without its extension, and the extension is added
        // back when the name is saved.
        assertEquals("photo", input.getText().toString());
        input.setText("taken");
        click(AlertDialog.BUTTON_POSITIVE);
        // A name already used in the folder is rejected in the field, and the dialog stays open
        // for another try.
        assertEquals("Name Alredy Exists", input.getError().toString());
        input.setText("beach");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.fileRenamedSuccessfully), ShadowToast.getTextOfLatestToast());
        assertNotNull(value("select path from filesinfo where name='beach.jpg' and path like '%/beach.jpg'"));
    }

    @Test
    public void unhideMovesTheFileOutAndDropsItsRow() throws Exception {
        String path = addFile(FOLDER, "photo.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        new File(Constants.UNHIDE_PATH).mkdirs();
        // An existing photo.jpg in the unhide folder forces the restored copy to be named
        // photo_1.jpg.
        new FileOutputStream(new File(Constants.UNHIDE_PATH, "photo.jpg")).close();
        SubGallery gallery = view(0);

        gallery.unlockfiles(null);
        click(AlertDialog.BUTTON_POSITIVE);
        // The file leaves the vault and its row is deleted.
        assertTrue(new File(Constants.UNHIDE_PATH, "photo_1.jpg").exists());
        assertFalse(new File(path).exists());
        assertNull(value("select name from filesinfo where encryptpath=?", path));
    }

    @Test
    public void unhideToTheOriginalFolderTellsWhereItWent() throws Exception {
        String path = addFile(FOLDER, "photo.jpg", "image/jpeg", Constants.encryptedSuffix + ".lj", tagged(jpeg(4, 4)));
        SubGallery gallery = view(0);

        gallery.unlockfiles(null);
        ((android.widget.RadioButton) dialog().findViewById(R.id.object_two)).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        // The path addFile stored as the original location. The restored bytes equal a fresh
        // jpeg(4, 4), so the header was removed.
        File restored = new File(Constants.appRootPath + "/../Pictures/photo.jpg");
        assertArrayEquals(jpeg(4, 4), java.nio.file.Files.readAllBytes(restored.toPath()));
        assertTrue(textOf(dialog()).contains(app.getString(R.string.unlockPrompt)));
        assertTrue(textOf(dialog()).contains(restored.getPath()));
        assertNull(value("select name from filesinfo where encryptpath=?", path));
        // Confirming the report dialog finishes the viewer.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(gallery.isFinishing());
    }

    // ---- panic reaction in the viewer ----

    @Test
    public void shakeOrFaceDownGoesHome() throws Exception {
        addFile(FOLDER, "photo.jpg", "image/jpeg", ".lj", jpeg(4, 4));
        // The panic switch plus both the shake and the flip triggers are turned on in PANIC.
        app.getSharedPreferences("PANIC", 0).edit().putString("status", "on").putString("shake", "on").putString("flip", "on").commit();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        SubGallery gallery = view(0);

        // A reading of 9.8 on z alone, lying face up, starts nothing.
        gallery.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        assertNull(next());
        // Large x and y values count as a shake and send the user to the home screen.
        gallery.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{25, 20, 9.8f}).build());
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        // A negative z reading, face down, also sends the user home.
        gallery.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, -10.2f}).build());
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
    }
}
