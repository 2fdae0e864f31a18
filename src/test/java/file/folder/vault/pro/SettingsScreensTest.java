package file.folder.vault.pro;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.scottyab.aescrypt.AESCrypt;

import file.folder.vault.pro.Values.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Area H: the screens the settings page opens (decoy PIN, keypad, WhatsApp, theme, video player,
 * translators, folder shortcuts, hide icon, break-in alerts).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    Context app;
    String key;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Constants.initFolders();
        new FullbaseCreation();
        BaseEncryption encryption = new BaseEncryption();
        key = encryption.decodeKey(app, encryption.generateKey(app));
        SQLiteDatabase db = Constants.openDatabase();
        db.execSQL("INSERT INTO trash VALUES(null,?,?,'','','','','','')",
                new Object[]{AESCrypt.encrypt(key, "1234"), AESCrypt.encrypt(key, "me@example.com")});
        db.close();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    String decrypt(String sql) throws Exception {
        SQLiteDatabase db = Constants.openDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        String value = cursor.moveToFirst() ? AESCrypt.decrypt(key, cursor.getString(0)) : null;
        cursor.close();
        db.close();
        return value;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void fakePinIsStoredUnlessItOverlapsTheRealPin() throws Exception {
        Fake_pin screen = Robolectric.buildActivity(Fake_pin.class).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.fake_pin_input);
        input.setText("12345");
        screen.savefakepin(null);
        assertEquals("Please choose different PIN", input.getError().toString());
        assertFalse(prefs("FAKEPINGALLERY").getBoolean("on", false));
        input.setText("9090");
        screen.savefakepin(null);
        assertEquals("9090", decrypt("select AA from trash1"));
        assertTrue(prefs("FAKEPINGALLERY").getBoolean("on", false));
        screen.findViewById(R.id.fake_dialer_switch).performClick();
        assertTrue(prefs("FAKEPINGALLERY").getBoolean("fakedialer", false));
    }

    @Test
    public void randomPinTogglesTheKeypadFlag() {
        Random_pin screen = Robolectric.buildActivity(Random_pin.class).setup().get();
        screen.findViewById(R.id.random_switch).performClick();
        assertTrue(prefs("RANDOM").getBoolean("on", false));
    }

    @Test
    public void videoPlayerSwitchesStoreTheirFlags() {
        video_player_setting screen = Robolectric.buildActivity(video_player_setting.class).setup().get();
        screen.findViewById(R.id.lastDurationSwitch).performClick();
        screen.findViewById(R.id.doubleTabSwitch).performClick();
        assertTrue(prefs("VIDEO").getBoolean("lastduration", false));
        assertTrue(prefs("VIDEO").getBoolean("doubletab", false));
    }

    @Test
    public void languageScreenListsTheTranslators() {
        LanguageScreen screen = Robolectric.buildActivity(LanguageScreen.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Tomas Novak", ((android.widget.TextView) row.findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void shortcutListsPinFoldersAndRemovesThem() throws Exception {
        SQLiteDatabase db = Constants.openDatabase();
        db.execSQL("INSERT INTO foldersinfo (foldername, lp, direct) VALUES('Docs', ?, 1)", new Object[]{AESCrypt.encrypt(key, "4444")});
        db.close();
        shortcut screen = Robolectric.buildActivity(shortcut.class).setup().get();
        screen.findViewById(R.id.openoneswitch).performClick();
        assertTrue(prefs("OPEN-ONE").getBoolean("open", false));
        screen.findViewById(R.id.set_shortcuts).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = dialog();
        dialog.getListView().performItemClick(null, 0, 0);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        db = Constants.openDatabase();
        Cursor cursor = db.rawQuery("select direct from foldersinfo where foldername='Docs'", null);
        cursor.moveToFirst();
        assertEquals(0, cursor.getInt(0));
        cursor.close();
        db.close();
    }

    @Test
    public void whatsappSwitchStoresItsStatus() {
        whatsappsettings screen = Robolectric.buildActivity(whatsappsettings.class).setup().get();
        screen.findViewById(R.id.whatsapp_switch).performClick();
        assertEquals("yes", prefs("WhatsApp").getString("status", ""));
    }

    @Test
    public void themeScreenStoresTheChosenColour() {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ColorPreferenceFragment colours = (ColorPreferenceFragment) theme.getFragmentManager().findFragmentById(android.R.id.content);
        colours.onPreferenceChange(colours.findPreference("actionBarColor"), "-16742021");
        assertEquals(-16742021, ThemeActivity.getThemeColor(app));
        assertEquals(ThemeActivity.class.getName(), next(Robolectric.buildActivity(ColorTheme.class).create().get()));
    }

    @Test
    public void hideIconSwitchNeedsTheEntryPointsReady() {
        hideicon screen = Robolectric.buildActivity(hideicon.class).setup().get();
        screen.findViewById(R.id.hide_switch).performClick();
        assertFalse(((android.widget.CompoundButton) screen.findViewById(R.id.hide_switch)).isChecked());
        prefs("Managespace").edit().putString("managetest", "yes").commit();
        prefs(app.getString(R.string.status_pref)).edit().putBoolean("status", true).commit();
        screen.findViewById(R.id.hide_switch).performClick();
        assertEquals("yes", prefs("Managespace").getString("status", ""));
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, Privacy_Policy.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, ExternalBrowser.class)));
        screen.findViewById(R.id.hide_switch).performClick();
        assertEquals("no", prefs("Managespace").getString("status", ""));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, Privacy_Policy.class)));
    }

    // ---- Break-in alerts ----

    void intruder(String path) {
        SQLiteDatabase db = Constants.openDatabase();
        db.execSQL("INSERT INTO Intruder VALUES(null,?,?,'','5555')", new Object[]{path, "" + System.currentTimeMillis()});
        db.close();
    }

    @Test
    public void intruderPhotoSwitchNeedsTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        break_in_alerta screen = Robolectric.buildActivity(break_in_alerta.class).setup().get();
        screen.findViewById(R.id.switchSendPhotoByEmail).performClick();
        assertEquals(app.getString(R.string.empty_camerachecked), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.switchTakePhoto).performClick();
        assertEquals("yes", prefs(app.getString(R.string.CAMERA_PERMISSION)).getString(app.getString(R.string.turnintruder), ""));
        screen.findViewById(R.id.switchSendPhotoByEmail).performClick();
        assertEquals(Inapppurchase.class.getName(), next(screen));
        assertFalse(prefs(app.getString(R.string.CAMERA_PERMISSION)).getBoolean("Mailser", true));
    }

    @Test
    public void alarmSoundChoiceIsStored() {
        break_in_alerta screen = Robolectric.buildActivity(break_in_alerta.class).setup().get();
        screen.showmenuforbreakalerts(null);
        AlertDialog dialog = dialog();
        ((android.widget.RadioButton) dialog.findViewById(R.id.radioButtonSound2)).setChecked(true);
        dialog.findViewById(R.id.switchSoundEnabled).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, prefs(app.getString(R.string.sound_preference)).getInt("sound", 0));
        assertEquals("no", prefs(app.getString(R.string.sound_preference)).getString(app.getString(R.string.SoundStatus), ""));
    }

    @Test
    public void breakInLogListsPreviewsAndDeletesIntruders() throws Exception {
        java.io.File photo = new java.io.File(Constants.intruderPath, "12345678_1.lj");
        photo.createNewFile();
        intruder("null");
        intruder(photo.getPath());
        break_in_alerta screen = Robolectric.buildActivity(break_in_alerta.class).setup().get();
        assertEquals("no", prefs(app.getString(R.string.mainpreferencename)).getString("showaction", ""));
        ListView list = (ListView) screen.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(photo.getPath(), preview.getStringExtra("path"));
        Robolectric.buildActivity(previewhacker.class, preview).setup();
        screen.removeallhackers(null);
        AlertDialog dialog = dialog();
        assertEquals(app.getString(R.string.dialog_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(photo.exists());
        screen.removeallhackers(null);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(photo.exists());
        SQLiteDatabase db = Constants.openDatabase();
        Cursor cursor = db.rawQuery("select * from Intruder", null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        db.close();
    }
}
