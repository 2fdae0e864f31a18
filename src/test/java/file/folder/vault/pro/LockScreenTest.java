/*
 * Covers first run and the lock screen under Robolectric: PIN creation, the izard tour and
 * migration from an old vault, lockscreecover's start-up checks and PIN handling, security
 * questions, and the dialer, web-link, manage-space and screen-off entry points. setUp wipes
 * vaultPath and resets static flags on Constants and BrowserApp; most tests then call
 * createPassword with PIN 1234, which stores the encrypted prefs and database the lock screen
 * reads. Digits are typed through KEYS, started screens are read from the shadow app, and
 * background work is awaited by idling the main looper, in bounded sleep loops where it runs off
 * that thread.
 */
package file.folder.vault.pro;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.scottyab.aescrypt.AESCrypt;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;

import java.io.File;
import java.time.Duration;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import vaultserver.VaultServer;

/** Lock screen and first run. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    // Keypad view of each digit 0..9 (the scrambled-keypad order of lockscreecover).
    static final int[] KEYS = {R.id.f14, R.id.f6, R.id.f3, R.id.f7, R.id.f1, R.id.f10, R.id.f2, R.id.f13, R.id.f17, R.id.f11};

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Constants.initFolders();
        // Deleting vaultPath removes the database and stored files a previous test left; the
        // static flags below outlive a test in the same JVM, so they are reset too.
        FileUtils.deleteDirectory(new File(Constants.vaultPath));
        Constants.isForeground = false;
        BrowserApp.loginvia = "";
        BrowserApp.processisgoing = false;
        BrowserApp.fromshare = false;
        // Gives every media source a 1000 ms duration so MediaPlayer shadows used by the lock
        // screen can prepare; one test counts their creation.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Derives the key the same way the app does, so tests can encrypt and decrypt stored values.
     */
    static String key(Application c) {
        BaseEncryption b = new BaseEncryption();
        return b.decodeKey(c, b.generateKey(c));
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** First-run PIN setup through CreatePassword, as izard leads to it. */
    CreatePassword createPassword(String pin, String confirm, String mail) {
        // Fills PIN, confirmation and mail, then presses save; the screen is returned so its
        // started intent or field errors can be checked.
        CreatePassword screen = Robolectric.buildActivity(CreatePassword.class).setup().get();
        ((EditText) screen.findViewById(R.id.create_pin)).setText(pin);
        ((EditText) screen.findViewById(R.id.create_confirm_pin)).setText(confirm);
        ((EditText) screen.findViewById(R.id.create_mail)).setText(mail);
        screen.findViewById(R.id.create_save).performClick();
        return screen;
    }

    lockscreecover startLock() {
        // Earlier starts are cleared so started() sees only this screen's; idling runs the
        // start-up work it posts.
        shadowOf(app).clearNextStartedActivities();
        lockscreecover lock = Robolectric.buildActivity(lockscreecover.class).setup().get();
        idle();
        return lock;
    }

    void type(Activity lock, String pin) {
        for (char ch : pin.toCharArray()) {
            // The digit's value indexes KEYS, so '5' presses R.id.f10; any non-digit character
            // throws.
            lock.findViewById(KEYS[ch - '0']).performClick();
        }
    }

    String started(Activity a) {
        // Each call consumes one recorded start, returning its class name, or null when none is
        // left.
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    AlertDialog dialogWith(String text) {
        AlertDialog found = null;
        // Scans every shown dialog and keeps the last AlertDialog whose message contains the text,
        // or null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (d instanceof AlertDialog && message != null && message.getText().toString().contains(text)) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    void sql(String query, Object... args) {
        SQLiteDatabase db = Constants.openDatabase();
        db.execSQL(query, args);
        db.close();
    }

    int count(String query, String... args) {
        SQLiteDatabase db = Constants.openDatabase();
        Cursor c = db.rawQuery(query, args);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    Intent dial(String number) {
        // Sends the outgoing-call broadcast ordered, with the number as initial result data; the
        // final receiver runs after the app's and records what result data is left, null when the
        // call was cancelled. It is wrapped in an Intent extra so null survives, and the 'unset'
        // start shows if the final receiver never ran.
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        final String[] result = {"unset"};
        shadowOf(app).clearNextStartedActivities();
        app.sendOrderedBroadcast(call, null, new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, 0, number, null);
        idle();
        return new Intent().putExtra("result", result[0]);
    }

    /**
     * The PIN and mail are stored encrypted in prefs, one trash row holds the PIN in AB, and
     * lockscreecover comes next.
     */
    @Test
    public void createPasswordStoresPinMailAndCredentialsRow() throws Exception {
        CreatePassword screen = createPassword("1234", "1234", "me@example.com");
        String k = key(app);
        assertEquals("1234", AESCrypt.decrypt(k, prefs("PIN").getString("pin", "")));
        assertEquals("me@example.com", AESCrypt.decrypt(k, prefs("EMAIL").getString("mailid", "")));
        SQLiteDatabase db = Constants.openDatabase();
        Cursor c = db.rawQuery("select AB, CD from trash", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("1234", AESCrypt.decrypt(k, c.getString(0)));
        c.close();
        db.close();
        assertEquals(lockscreecover.class.getName(), started(screen));
    }

    @Test
    public void createPasswordRefusesBadInput() {
        // A two-digit PIN and a mismatch each toast, and a bad mail sets a field error; none
        // starts a screen or creates the database, so the checks come before anything is saved.
        CreatePassword screen = createPassword("12", "12", "me@example.com");
        assertEquals(app.getString(R.string.create_pin_length), ShadowToast.getTextOfLatestToast());
        screen = createPassword("1234", "4321", "me@example.com");
        assertEquals(app.getString(R.string.create_pin_mismatch), ShadowToast.getTextOfLatestToast());
        screen = createPassword("1234", "1234", "not-a-mail");
        assertNotNull(((EditText) screen.findViewById(R.id.create_mail)).getError());
        assertNull(started(screen));
        assertFalse(new File(Constants.databasePath).exists());
    }

    @Test
    public void introTourEndsInCreatePassword() {
        // The tour marks isit 'no' on first launch; four next presses finish it, set 'over', set
        // the migrate flag with no old vault present, and open CreatePassword.
        izard tour = Robolectric.buildActivity(izard.class).setup().get();
        assertEquals("no", prefs("APPFIRST").getString("isit", ""));
        for (int i = 0; i < 4; i++) {
            tour.findViewById(R.id.next).performClick();
        }
        assertEquals("over", prefs("APPFIRST").getString("isit", ""));
        assertTrue(prefs("Migrate").getBoolean("migrate", false));
        assertEquals(CreatePassword.class.getName(), started(tour));
        assertTrue(tour.isFinishing());
    }

    @Test
    public void introTourSeenAgainOnlyCloses() {
        // With isit already 'over', finishing the tour only closes it.
        prefs("APPFIRST").edit().putString("isit", "over").commit();
        izard tour = Robolectric.buildActivity(izard.class).setup().get();
        for (int i = 0; i < 4; i++) {
            tour.findViewById(R.id.next).performClick();
        }
        assertNull(started(tour));
        assertTrue(tour.isFinishing());
    }

    @Test
    public void oldVaultIsMigratedOnFirstRun() throws Exception {
        String k = key(app);
        // Builds an old vault in external storage: a .splash database with the old tables, a trash
        // row holding the PIN 2468 and a mail, and one file row pointing at 12345678.jpg.
        File oldDir = new File(android.os.Environment.getExternalStorageDirectory(), ".GalleryLocker-DoNot-Delete");
        oldDir.mkdirs();
        File oldFile = new File(oldDir, "12345678.jpg");
        FileUtils.writeStringToFile(oldFile, "photo", "UTF-8");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(oldDir, ".splash").getPath(), null);
        String folders = " (foldername TEXT, encryptname TEXT, thumbnailpath TEXT, lockedstatus TEXT, lp TEXT, filecount TEXT,"
                + " thumbnailtype TEXT, recycle TEXT, hint TEXT, options TEXT, sortorder INT, foldertype TEXT)";
        old.execSQL("CREATE TABLE foldersinfo" + folders);
        old.execSQL("CREATE TABLE foldersinfo1" + folders);
        String files = " (ID INTEGER PRIMARY KEY, name TEXT, encryptname TEXT, path TEXT, encryptpath TEXT, filetype TEXT,"
                + " mimetype TEXT, foldergroup TEXT, size TEXT, movedate TEXT, recycle TEXT, deleteddate TEXT, lastposition TEXT)";
        old.execSQL("CREATE TABLE filesinfo" + files);
        old.execSQL("CREATE TABLE filesinfo1" + files);
        old.execSQL("CREATE TABLE trash (ID INTEGER PRIMARY KEY, AB TEXT, CD TEXT, EF TEXT, GH TEXT, IJ TEXT, KL TEXT, MN TEXT, OP TEXT)");
        old.execSQL("INSERT INTO trash VALUES(null,?,?,'','','','','','')", new Object[]{AESCrypt.encrypt(k, "2468"), AESCrypt.encrypt(k, "old@example.com")});
        old.execSQL("INSERT INTO filesinfo VALUES(null,'a.jpg','12345678',?,?,'jpg','image/jpeg','My Files','5','1','0','1','0')",
                new Object[]{"/sdcard/a.jpg", oldFile.getPath()});
        old.close();

        izard tour = Robolectric.buildActivity(izard.class).setup().get();
        for (int i = 0; i < 4; i++) {
            tour.findViewById(R.id.next).performClick();
        }
        AlertDialog done = null;
        // Migration runs off the main thread, so the loop sleeps 10 ms and idles up to 1500 times,
        // about 15 seconds, until an AlertDialog is showing.
        for (int i = 0; i < 1500 && done == null; i++) {
            Thread.sleep(10);
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing()) {
                done = (AlertDialog) d;
            }
        }
        assertNotNull(done);
        // The PIN and mail move into prefs, the file moves into vaultPath under the same name, the
        // old directory is removed and the row's encryptpath names the new location.
        assertTrue(new File(Constants.databasePath).exists());
        assertEquals("2468", AESCrypt.decrypt(k, prefs("PIN").getString("pin", "")));
        assertEquals("old@example.com", AESCrypt.decrypt(k, prefs("EMAIL").getString("mailid", "")));
        File moved = new File(Constants.vaultPath, "12345678.jpg");
        assertTrue(moved.exists());
        assertFalse(oldDir.exists());
        assertEquals(1, count("select * from filesinfo where encryptpath=?", moved.getPath()));
        // The negative button of the done dialog continues to lockscreecover.
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(lockscreecover.class.getName(), started(tour));
    }

    @Test
    public void failedMigrationIsNotShownAsDone() throws Exception {
        File oldDir = new File(android.os.Environment.getExternalStorageDirectory(), ".GalleryLocker-DoNot-Delete");
        oldDir.mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(oldDir, ".splash").getPath(), null);
        // An old database whose foldersinfo has only a name column makes migration fail, so the
        // tour toasts the failure, leaves migrate false and opens Privacy_Policy instead.
        old.execSQL("CREATE TABLE foldersinfo (foldername TEXT)");
        old.close();

        izard tour = Robolectric.buildActivity(izard.class).setup().get();
        for (int i = 0; i < 4; i++) {
            tour.findViewById(R.id.next).performClick();
        }
        // Waits up to about 15 seconds for the tour to finish.
        for (int i = 0; i < 1500 && !tour.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("Auto migration failed", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("Migrate").getBoolean("migrate", false));
        assertEquals(Privacy_Policy.class.getName(), started(tour));
    }

    // Start-up housekeeping runs, then the date block shows

    @Test
    public void lockStartRunsHousekeepingThenDateBlock() throws Exception {
        createPassword("1234", "1234", "me@example.com");
        SQLiteDatabase db = Constants.openDatabase();
        // Setting the database version to 0 makes the lock screen's start-up upgrade it to
        // databaseVersion, checked below with the file opened read-write by flag 0.
        db.setVersion(0);
        db.close();
        lockscreecover lock = startLock();
        assertTrue(prefs("SIGNUP").getBoolean("signup", false));
        assertEquals("1000", prefs("SCREEN").getString("value", ""));
        assertEquals(Constants.databaseVersion, SQLiteDatabase.openDatabase(Constants.databasePath, null, 0).getVersion());
        assertEquals(1, count("select * from access1"));
        assertFalse(prefs("SD").getBoolean("permission", true));
        assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(
                new android.content.ComponentName(app, file.folder.vault.pro.Browser.activity.MainActivity.class)));
        boolean screenService = false;
        // Drains every started service, since ScreenOffAction need not be the first one started.
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            screenService |= service.getComponent() != null && service.getComponent().getClassName().endsWith("Services.ScreenOffAction");
        }
        assertTrue(screenService);

        // After housekeeping the lock shows the update dialog; its positive button finishes the
        // lock and opens baseUrl in a view intent.
        AlertDialog block = dialogWith("New update available");
        assertNotNull(block);
        block.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(lock.isFinishing());
        Intent browse = shadowOf(lock).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Constants.baseUrl, browse.getDataString());
    }

    @Test
    public void chosenLanguageTranslatesScreensAndPinStillUnlocks() {
        createPassword("1234", "1234", "me@example.com");
        String pin = prefs("PIN").getString("pin", "");
        // Each row holds a language's name as listed in the chooser and the expected settings
        // header, update button and recycle bin title.
        String[][] languages = {{"Nederlands", "Algemeen", "Bijwerken", "Prullenbak"}, {"\u010ce\u0161tina", "Obecn\u00e9", "Aktualizovat", "Ko\u0161"}};
        for (String[] language : languages) {
            Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().visible().get();
            ((android.support.design.widget.BottomNavigationView) gallery.findViewById(R.id.gallery_pages)).setSelectedItemId(R.id.page_settings);
            idle();
            gallery.findViewById(R.id.mode_row).performClick();
            android.widget.ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Clicks the chooser entry whose text equals the language name; other entries are left
            // alone.
            for (int i = 0; i < choices.getCount(); i++) {
                if (language[0].equals(choices.getItemAtPosition(i))) {
                    choices.performItemClick(choices.getChildAt(i), i, i);
                }
            }
            idle();
            // A freshly built Gallery must show the chosen language, as must the lock screen's
            // dialog and the recycle bin.
            Gallery settings = Robolectric.buildActivity(Gallery.class).setup().visible().get();
            ((android.support.design.widget.BottomNavigationView) settings.findViewById(R.id.gallery_pages)).setSelectedItemId(R.id.page_settings);
            idle();
            assertEquals(language[1], ((TextView) settings.findViewById(R.id.general_header)).getText().toString());
            lockscreecover lock = startLock();
            assertEquals(language[2], dialogWith("New update available").getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            type(lock, "1234");
            assertEquals(Gallery.class.getName(), started(lock));
            // The stored PIN ciphertext is unchanged by the switch, and 1234 still opens Gallery.
            assertEquals(pin, prefs("PIN").getString("pin", ""));
            RecycleBin bin = Robolectric.buildActivity(RecycleBin.class).setup().get();
            assertEquals(language[3], bin.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void dateBlockCancelCloses() {
        createPassword("1234", "1234", "me@example.com");
        lockscreecover lock = startLock();
        // The negative button finishes the lock screen.
        dialogWith("New update available").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void fakePinOverlappingRealPinTurnsDecoyOff() throws Exception {
        createPassword("1234", "1234", "me@example.com");
        // 12345 begins with the real PIN 1234, so on start the lock turns the decoy off and
        // empties trash1.
        sql("INSERT INTO trash1 VALUES(?)", AESCrypt.encrypt(key(app), "12345"));
        prefs("FAKEPINGALLERY").edit().putBoolean("on", true).commit();
        startLock();
        assertFalse(prefs("FAKEPINGALLERY").getBoolean("on", true));
        assertEquals(0, count("select * from trash1"));
    }

    @Test
    public void corruptOrMissingVaultIsRebuiltFromPrefsAndWarned() throws Exception {
        createPassword("1234", "1234", "me@example.com");
        // With the database gone, the lock rebuilds it, copies the PIN pref's ciphertext into
        // trash AB, shows corrupted_note, clears the security-question status and sets
        // needsRestore to 1.
        new File(Constants.databasePath).delete();
        lockscreecover lock = startLock();
        assertTrue(new File(Constants.databasePath).exists());
        SQLiteDatabase db = Constants.openDatabase();
        Cursor c = db.rawQuery("select AB from trash", null);
        assertTrue(c.moveToFirst());
        assertEquals(prefs("PIN").getString("pin", ""), c.getString(0));
        c.close();
        db.close();
        assertNotNull(dialogWith(app.getString(R.string.corrupted_note)));
        assertFalse(prefs("SECURITY_QUESTION").getBoolean("status", true));
        assertEquals(1, lock.needsRestore);

        // With the whole vault directory gone, source_missing_note is shown and both the database
        // and internalRecoveryPath are created.
        FileUtils.deleteDirectory(new File(Constants.vaultPath));
        startLock();
        assertNotNull(dialogWith(app.getString(R.string.source_missing_note)));
        assertTrue(new File(Constants.databasePath).exists());
        assertTrue(new File(Constants.internalRecoveryPath).exists());
    }

    @Test
    public void missingRecoveryMailIsAskedFor() throws Exception {
        createPassword("1234", "1234", "me@example.com");
        // Blanking CD makes the lock ask for a recovery mail; 'bad' only sets a field error, and a
        // valid one is stored in the EMAIL pref and in CD.
        sql("UPDATE trash SET CD=''");
        startLock();
        AlertDialog ask = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.recovery_mail) != null) {
                ask = (AlertDialog) d;
            }
        }
        ((EditText) ask.findViewById(R.id.recovery_mail)).setText("bad");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(((EditText) ask.findViewById(R.id.recovery_mail)).getError());
        ((EditText) ask.findViewById(R.id.recovery_mail)).setText("new@example.com");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("new@example.com", AESCrypt.decrypt(key(app), prefs("EMAIL").getString("mailid", "")));
        // Matching on ciphertext works because encrypting the same mail with the same key gives
        // the stored string.
        assertEquals(1, count("select * from trash where CD=?", AESCrypt.encrypt(key(app), "new@example.com")));
    }

    @Test
    public void masterPinUnlocksVault() {
        createPassword("1234", "1234", "me@example.com");
        lockscreecover lock = startLock();
        // The master PIN opens Gallery in 'ori' mode, records 'original' as the last mode and
        // resets the try counter life to 0.
        type(lock, "1234");
        assertEquals(Gallery.class.getName(), started(lock));
        assertEquals("ori", BrowserApp.loginvia);
        assertEquals("original", prefs("lastmode").getString("lastmode", ""));
        assertEquals(0, prefs("TRY").getInt("life", -1));
    }

    @Test
    public void clearKeyAndBackTwice() {
        createPassword("1234", "1234", "me@example.com");
        lockscreecover lock = startLock();
        // key_clear discards the partial 12, and 1234 then unlocks on its fourth digit with no OK
        // press.
        type(lock, "12");
        lock.findViewById(R.id.key_clear).performClick();
        type(lock, "1234");
        assertEquals(Gallery.class.getName(), started(lock));

        lock = startLock();
        // The first back press only toasts; the second starts the home screen.
        lock.onBackPressed();
        assertEquals(app.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        lock.onBackPressed();
        assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void fakePinOpensDecoyVault() throws Exception {
        createPassword("1234", "1234", "me@example.com");
        sql("INSERT INTO trash1 VALUES(?)", AESCrypt.encrypt(key(app), "5678"));
        prefs("FAKEPINGALLERY").edit().putBoolean("on", true).commit();
        lockscreecover lock = startLock();
        // The decoy PIN opens Gallery in 'dub' mode and records that a fake PIN was tried.
        type(lock, "5678");
        assertEquals(Gallery.class.getName(), started(lock));
        assertEquals("dub", BrowserApp.loginvia);
        assertEquals("dub", prefs("lastmode").getString("lastmode", ""));
        assertEquals("yes", prefs("lastmode").getString("fakepintried", ""));
    }

    @Test
    public void folderPinOpensThatFolder() throws Exception {
        createPassword("1234", "1234", "me@example.com");
        // A folder row with just name, lp and direct=1; with OPEN-ONE on, its PIN 4321 opens
        // SubGallery_new titled Docs while login stays 'ori'.
        ContentValues folder = new ContentValues();
        folder.put("foldername", "Docs");
        folder.put("lp", AESCrypt.encrypt(key(app), "4321"));
        folder.put("direct", 1);
        SQLiteDatabase db = Constants.openDatabase();
        db.insert("foldersinfo", null, folder);
        db.close();
        prefs("OPEN-ONE").edit().putBoolean("open", true).commit();
        lockscreecover lock = startLock();
        type(lock, "4321");
        Intent intent = shadowOf(lock).getNextStartedActivity();
        assertEquals(SubGallery_new.class.getName(), intent.getComponent().getClassName());
        assertEquals("Docs", intent.getStringExtra("title"));
        assertEquals("ori", BrowserApp.loginvia);
    }

    @Test
    public void wrongPinTakesIntruderPhoto() {
        createPassword("1234", "1234", "me@example.com");
        prefs("CAMERA_PERMISSION").edit().putString("turnintruder", "yes").commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        final int[] sounds = {0};
        // Counts MediaPlayer creations to show that a wrong PIN plays exactly one sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
        lockscreecover lock = startLock();
        type(lock, "9999");
        lock.findViewById(R.id.key_ok).performClick();
        assertEquals(1, sounds[0]);
        assertEquals(app.getString(R.string.lock_wrong_pin), ((TextView) lock.findViewById(R.id.lock_view_entry)).getText().toString());
        SQLiteDatabase db = Constants.openDatabase();
        // The Intruder row holds the photo's path, ending in .lj, and the wrong PIN typed.
        Cursor c = db.rawQuery("select name, wrongpin from Intruder", null);
        assertTrue(c.moveToFirst());
        assertTrue(new File(c.getString(0)).exists());
        assertTrue(c.getString(0).endsWith(".lj"));
        assertEquals("9999", c.getString(1));
        c.close();
        db.close();
    }

    @Test
    public void wrongPinWithoutCameraRecordsAttemptOnly() {
        createPassword("1234", "1234", "me@example.com");
        prefs("CAMERA_PERMISSION").edit().putString("turnintruder", "yes").commit();
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        lockscreecover lock = startLock();
        type(lock, "9999");
        lock.findViewById(R.id.key_ok).performClick();
        // Without camera permission the attempt is still recorded, with the literal name 'null',
        // and show_alert is set to yes with count -1.
        assertEquals(1, count("select * from Intruder where name='null' and wrongpin='9999'"));
        assertEquals("yes", prefs("show_alert").getString("showaction", ""));
        assertEquals(-1, prefs("show_alert").getInt("count", 0));
    }

    @Test
    public void tooManyDigitsIsAnIntrusion() {
        createPassword("1234", "1234", "me@example.com");
        prefs("CAMERA_PERMISSION").edit().putString("turnintruder", "yes").commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        lockscreecover lock = startLock();
        // Nine digits toast invalid_pin and are recorded as an intrusion without any OK press.
        type(lock, "987654321");
        assertEquals(app.getString(R.string.invalid_pin), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("select * from Intruder where wrongpin='987654321'"));
    }

    @Test
    public void intruderOffRecordsNothing() {
        createPassword("1234", "1234", "me@example.com");
        lockscreecover lock = startLock();
        type(lock, "9999");
        lock.findViewById(R.id.key_ok).performClick();
        // With turnintruder unset, wrong PINs leave Intruder empty.
        assertEquals(0, count("select * from Intruder"));
    }

    @Test
    public void sixWrongPinsLockTheKeypad() {
        createPassword("1234", "1234", "me@example.com");
        lockscreecover lock = startLock();
        // Six wrong two-digit entries, each confirmed with OK, disable the keypad and set TRY
        // processing to 'yes'; a new lock screen also starts disabled, since the state is in
        // prefs.
        for (int i = 0; i < 6; i++) {
            type(lock, "99");
            lock.findViewById(R.id.key_ok).performClick();
        }
        idle();
        assertEquals("yes", prefs("TRY").getString("processing", ""));
        assertFalse(lock.findViewById(R.id.f6).isEnabled());
        assertEquals("Locked", ((TextView) lock.findViewById(R.id.status_text)).getText().toString());
        assertFalse(startLock().findViewById(R.id.f6).isEnabled());
        // After 61 seconds the keypad is enabled again, life is 1 and processing 'no'.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(lock.findViewById(R.id.f6).isEnabled());
        assertEquals(1, prefs("TRY").getInt("life", 0));
        assertEquals("no", prefs("TRY").getString("processing", ""));
        // the next lockout, on a lock screen opened again, lasts longer
        lockscreecover again = startLock();
        for (int i = 0; i < 6; i++) {
            type(again, "99");
            again.findViewById(R.id.key_ok).performClick();
        }
        // The second lockout is still active after 61 seconds and over by 121, when life is 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(again.findViewById(R.id.f6).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, prefs("TRY").getInt("life", 0));
    }

    @Test
    public void fingerprintUnlocksAndWarnsAfterFailures() {
        createPassword("1234", "1234", "me@example.com");
        prefs("FINGERPRINT").edit().putBoolean("status", true).commit();
        lockscreecover lock = startLock();
        assertEquals(app.getString(R.string.fingerprint_on), ((TextView) lock.findViewById(R.id.status_text)).getText().toString());
        // FingerprintHandler is an inner class, so it is built on the lock instance; its callbacks
        // are called directly.
        lockscreecover.FingerprintHandler handler = lock.new FingerprintHandler(lock);
        for (int i = 0; i < 5; i++) {
            // Five failures toast the permanent warning and start nothing; a success then opens
            // Gallery.
            handler.onAuthenticationFailed();
        }
        assertEquals(app.getString(R.string.fingerprint_permanent_string), ShadowToast.getTextOfLatestToast());
        assertNull(started(lock));
        handler.onAuthenticationSucceeded(null);
        assertEquals(Gallery.class.getName(), started(lock));
    }

    @Test
    public void securityAnswersRevealThePin() {
        createPassword("1234", "1234", "me@example.com");
        // answerquestion 'no' sets the answers up; 'yes' checks them, and only all three correct
        // show a dialog with the PIN whose OK returns to lockscreecover.
        security_question setup = Robolectric.buildActivity(security_question.class,
                new Intent(app, security_question.class).putExtra("answerquestion", "no")).setup().get();
        answer(setup, "red", "blue", "green");
        assertTrue(prefs("SECURITY_QUESTION").getBoolean("status", false));

        security_question recover = Robolectric.buildActivity(security_question.class,
                new Intent(app, security_question.class).putExtra("answerquestion", "yes")).setup().get();
        answer(recover, "red", "blue", "wrong");
        assertNull(dialogWith("1234"));
        answer(recover, "red", "blue", "green");
        AlertDialog shown = dialogWith(app.getString(R.string.security_your_pin) + " 1234");
        assertNotNull(shown);
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(lockscreecover.class.getName(), started(recover));
    }

    /**
     * Fills all three answer fields and submits, so each call is one attempt.
     */
    void answer(security_question screen, String a1, String a2, String a3) {
        ((EditText) screen.findViewById(R.id.answerField1)).setText(a1);
        ((EditText) screen.findViewById(R.id.answerField2)).setText(a2);
        ((EditText) screen.findViewById(R.id.answerField3)).setText(a3);
        screen.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void securitySetupRefusesEmptyOrRepeatedAnswers() {
        createPassword("1234", "1234", "me@example.com");
        security_question setup = Robolectric.buildActivity(security_question.class,
                new Intent(app, security_question.class).putExtra("answerquestion", "no")).setup().get();
        // An empty second answer, then a third equal to the first, are each refused with their own
        // toast.
        answer(setup, "red", "", "green");
        assertEquals(app.getString(R.string.security_enter_answer_two), ShadowToast.getTextOfLatestToast());
        answer(setup, "red", "blue", "red");
        assertEquals(app.getString(R.string.security_answers_differ), ShadowToast.getTextOfLatestToast());
        // Clearing toasts first means the next check can only pass on a toast from the repeated
        // second answer.
        ShadowToast.reset();
        answer(setup, "red", "red", "green");
        assertEquals(app.getString(R.string.security_answers_differ), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("SECURITY_QUESTION").getBoolean("status", false));
    }

    @Test
    public void clearingSecurityAnswersBlanksThem() {
        createPassword("1234", "1234", "me@example.com");
        security_question setup = Robolectric.buildActivity(security_question.class,
                new Intent(app, security_question.class).putExtra("answerquestion", "no")).setup().get();
        answer(setup, "red", "blue", "green");
        setup = Robolectric.buildActivity(security_question.class,
                new Intent(app, security_question.class).putExtra("answerquestion", "no")).setup().get();
        // clearsecurity is called directly with a null view; after confirming, the status is false
        // and trash EF and OP are blank.
        setup.clearsecurity(null);
        dialogWith(app.getString(R.string.security_clear_message)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(prefs("SECURITY_QUESTION").getBoolean("status", true));
        assertEquals(1, count("select * from trash where EF='' and OP=''"));
        assertEquals(app.getString(R.string.security_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPinWithoutQuestionsSays() {
        createPassword("1234", "1234", "me@example.com");
        lockscreecover lock = startLock();
        lock.showForgotPasswordDialog();
        // With no security questions set, the forgot dialog's negative button, labelled sqanswer,
        // only toasts.
        android.widget.Button questions = dialogWith(app.getString(R.string.hint_note)).getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.sqanswer), questions.getText().toString());
        questions.performClick();
        assertEquals(app.getString(R.string.you_havent_set_the_security_question), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPinIsMailedThroughTheServer() throws Exception {
        VaultServer server = VaultServer.start(0);
        String url = Constants.pinMailUrl;
        // pinMailUrl points at a local VaultServer on any free port and is restored, with the
        // server stopped, in finally.
        Constants.pinMailUrl = "http://localhost:" + server.port() + "/pinmail.php?email=";
        try {
            createPassword("1234", "1234", "me+vault@example.com");
            lockscreecover lock = startLock();
            // btnmore opens a popup list whose item 0 shows the forgot dialog; its positive button
            // mails the PIN.
            lock.btnmore(lock.findViewById(R.id.status_text));
            android.widget.ListView menu = (android.widget.ListView) shadowOf(app).getLatestPopupWindow().getContentView();
            menu.performItemClick(null, 0, 0);
            idle();
            android.widget.Button mailPin = dialogWith(app.getString(R.string.hint_note)).getButton(AlertDialog.BUTTON_POSITIVE);
            assertEquals(app.getString(R.string.label_mail), mailPin.getText().toString());
            mailPin.performClick();
            // The mail goes off the main thread, so the loop waits up to about 15 seconds for the
            // confirmation naming the mail in parentheses.
            for (int i = 0; i < 1500 && dialogWith("(me+vault@example.com)") == null; i++) {
                Thread.sleep(10);
                idle();
            }
            assertNotNull(dialogWith("(me+vault@example.com)"));
            // The latest recorded request carries the mail and the PIN in plain text.
            VaultServer.Mail mail = VaultServer.sentMails().get(VaultServer.sentMails().size() - 1);
            assertEquals("me+vault@example.com", mail.params.get("email"));
            assertEquals("1234", mail.params.get("pin"));

            // With no active network the same button only toasts please_get.
            shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            lock.showForgotPasswordDialog();
            dialogWith(app.getString(R.string.hint_note)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(app.getString(R.string.please_get), ShadowToast.getTextOfLatestToast());
        } finally {
            Constants.pinMailUrl = url;
            server.stop();
        }
    }

    @Test
    public void lockStartPurgesBinRowsPastRetention() throws Exception {
        createPassword("1234", "1234", "me@example.com");
        // With retention choice pos 1, a bin row deleted 40 days ago goes with its file, one from
        // 10 days ago stays, and a row outside the bin is kept, so the limit lies between those
        // ages.
        prefs(app.getString(R.string.EXPIRE)).edit().putInt("pos", 1).commit();
        long day = 24L * 60 * 60 * 1000, now = System.currentTimeMillis();
        File old = new File(Constants.vaultPath, "old.jpg"), recent = new File(Constants.vaultPath, "recent.jpg");
        FileUtils.writeStringToFile(old, "o", "UTF-8");
        FileUtils.writeStringToFile(recent, "r", "UTF-8");
        String row = "INSERT INTO " + Constants.filesTable() + " (name, encryptpath, movedate, recycle, deleteddate) VALUES(?,?,?,?,?)";
        sql(row, "old.jpg", old.getPath(), "1", "1", String.valueOf(now - 40 * day));
        sql(row, "recent.jpg", recent.getPath(), "2", "1", String.valueOf(now - 10 * day));
        sql(row, "live.jpg", "", "1", "0", "1");
        startLock();
        // Purging runs in the background, so the test waits up to 500 times 10 ms, about five
        // seconds, for the old file to disappear.
        for (int i = 0; i < 500 && old.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(old.exists());
        assertEquals(0, count("select * from " + Constants.filesTable() + " where name='old.jpg'"));
        assertTrue(recent.exists());
        assertEquals(1, count("select * from " + Constants.filesTable() + " where name='recent.jpg'"));
        assertEquals(1, count("select * from " + Constants.filesTable() + " where name='live.jpg'"));
    }

    @Test
    public void sdCardAlertContinueClearsCardPath() {
        createPassword("1234", "1234", "me@example.com");
        // A pending SD card alert is marked shown on start; its negative button clears the saved
        // card path to an empty string.
        prefs("CARD").edit().putString("showalert", "true").putString("path", "/storage/card").commit();
        startLock();
        assertEquals("false", prefs("CARD").getString("showalert", ""));
        dialogWith("SD CARD was removed").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("", prefs("CARD").getString("path", "x"));
    }

    // Dialer route

    @Test
    public void dialingTheCodeOpensTheLockScreen() {
        createPassword("1234", "1234", "me@example.com");
        // The ** prefix followed by the real PIN cancels the call, leaving null result data,
        // counts the use and opens the lock screen.
        Intent result = dial("**1234");
        assertNull(result.getStringExtra("result"));
        assertEquals("1", prefs("preference_name").getString("count", ""));
        assertEquals(lockscreecover.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dialingOtherNumbersPlacesTheCall() {
        createPassword("1234", "1234", "me@example.com");
        // Any other number leaves the result data as dialled and starts nothing.
        Intent result = dial("5551234");
        assertEquals("5551234", result.getStringExtra("result"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dialingTheFakeCodeOpensTheDecoyOnceOneIsSet() throws Exception {
        createPassword("1234", "1234", "me@example.com");
        prefs("FAKEPINGALLERY").edit().putBoolean("fakedialer", true).commit();
        // With fakedialer on, ** alone is dialled as is; only ** with a stored decoy PIN cancels
        // the call and opens the lock in 'dub' mode.
        assertEquals("**", dial("**").getStringExtra("result"));
        assertEquals("", BrowserApp.loginvia);
        sql("INSERT INTO trash1 VALUES(?)", AESCrypt.encrypt(key(app), "5678"));
        assertNull(dial("**5678").getStringExtra("result"));
        assertEquals("dub", BrowserApp.loginvia);
        assertEquals("dub", prefs("lastmode").getString("lastmode", ""));
        assertEquals(lockscreecover.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webLinkEntryOpensTheLockScreen() {
        // The web-link entry sets status_pref, starts the lock screen and finishes.
        ExternalBrowser entry = Robolectric.buildActivity(ExternalBrowser.class).setup().get();
        assertTrue(prefs("status_pref").getBoolean("status", false));
        assertEquals(lockscreecover.class.getName(), started(entry));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void manageSpaceOpensLockOnlyAfterSignup() {
        // Before signup manage-space only toasts; afterwards it sets managetest 'yes' and opens
        // the lock screen.
        managespace first = Robolectric.buildActivity(managespace.class).setup().get();
        assertEquals("First, you have to set up sign up process!", ShadowToast.getTextOfLatestToast());
        assertNull(started(first));
        prefs("SIGNUP").edit().putBoolean("signup", true).commit();
        managespace later = Robolectric.buildActivity(managespace.class).setup().get();
        assertEquals("yes", prefs("Managespace").getString("managetest", ""));
        assertEquals(lockscreecover.class.getName(), started(later));
    }

    @Test
    public void screenOffRelocksOrGoesHome() {
        file.folder.vault.pro.Services.ScreenOffAction service =
                Robolectric.buildService(file.folder.vault.pro.Services.ScreenOffAction.class).create().startCommand(0, 1).get();
        // Each screen-off broadcast to the running service starts the lock exactly once, which the
        // null second read confirms.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(lockscreecover.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Option three starts the home screen first, then the lock.
        prefs("SCREEN").edit().putString("option", "three").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(lockscreecover.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // While the app is in the foreground, screen-off starts nothing.
        Constants.isForeground = true;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Fake_Crash (the settings page reaches it; the lock shows the fake crash)

    @Test
    public void fakeCrashTryShowsFakeCrashOnLock() {
        createPassword("1234", "1234", "me@example.com");
        Fake_Crash settings = Robolectric.buildActivity(Fake_Crash.class).setup().get();
        // tryfakecrash sets fakee to 'try' and opens the lock, which shows a fake crash dialog;
        // its ok button toasts lock_wrong_pin, finishes the lock and clears fakee.
        settings.findViewById(R.id.tryfakecrash).performClick();
        assertEquals("try", prefs("FAKE").getString("fakee", ""));
        assertEquals(lockscreecover.class.getName(), started(settings));
        lockscreecover lock = startLock();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.ok) != null) {
                d.findViewById(R.id.ok).performClick();
            }
        }
        assertEquals(app.getString(R.string.lock_wrong_pin), ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isFinishing());
        assertEquals("", prefs("FAKE").getString("fakee", "x"));
    }
    @Test
    public void aSubscriptionHeldInBillingIsRecordedAtLockStart() throws Exception {
        lockscreecover lock = startLock();
        // Reaches lockscreecover's private billingProcessor and the library's private
        // cachedSubscriptions by reflection, and puts a purchase for fv.yearly with a signature
        // into that cache.
        Field processorField = lockscreecover.class.getDeclaredField("billingProcessor");
        processorField.setAccessible(true);
        Field cacheField = com.anjlab.android.iab.v3.BillingProcessor.class.getDeclaredField("cachedSubscriptions");
        cacheField.setAccessible(true);
        Object cache = cacheField.get(processorField.get(lock));
        Method put = cache.getClass().getDeclaredMethod("put", String.class, String.class, String.class);
        put.setAccessible(true);
        put.invoke(cache, "fv.yearly", "{\"orderId\":\"GPA.2\",\"packageName\":\"file.folder.vault.pro\",\"productId\":\"fv.yearly\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"t\"}", "sig");
        // Runs AsyncTasks inline so the work onBillingInitialized starts is done before the
        // offline_tablet_mode flags are checked.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        lock.onBillingInitialized();
        assertEquals("yes", prefs(app.getString(R.string.offline_tablet_mode)).getString("isTablet", ""));
        assertEquals("yes", prefs(app.getString(R.string.offline_tablet_mode)).getString("isTabletfromonline", ""));
    }
}
