package file.folder.vault.pro;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
 * The settings page of Gallery (Setting_Fragment) and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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

    // ---- helpers ----

    Setting_Fragment settings() {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().visible().get();
        ((BottomNavigationView) gallery.findViewById(R.id.gallery_pages)).setSelectedItemId(R.id.page_settings);
        return (Setting_Fragment) gallery.getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    static void click(Setting_Fragment settings, int id) {
        settings.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    void pro() {
        prefs(app.getString(R.string.preference_file_key)).edit().putString("ismobile", "yes").commit();
    }

    void usageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    String decrypt(String sql) throws Exception {
        SQLiteDatabase db = Constants.openDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        String value = cursor.moveToFirst() ? AESCrypt.decrypt(key, cursor.getString(0)) : null;
        cursor.close();
        db.close();
        return value;
    }

    AlertDialog pinDialog(Setting_Fragment settings, String old, String pin, String confirm) {
        click(settings, R.id.change_pin_btn);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.old_pin)).setText(old);
        ((EditText) dialog.findViewById(R.id.new_pin)).setText(pin);
        ((EditText) dialog.findViewById(R.id.confirm_pin)).setText(confirm);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    // ---- Settings page (Setting_Fragment) ----

    @Test
    public void changePinUpdatesTrashAndPrefs() throws Exception {
        Setting_Fragment settings = settings();
        pinDialog(settings, "1234", "56789", "56789");
        assertEquals("56789", decrypt("select AB from trash"));
        assertEquals("56789", AESCrypt.decrypt(key, prefs("PIN").getString("pin", "")));
        assertEquals(app.getString(R.string.set_pin_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePinRefusesWrongOldShortAndOverlappingPins() throws Exception {
        SQLiteDatabase db = Constants.openDatabase();
        db.execSQL("INSERT INTO foldersinfo (foldername, lp, direct) VALUES('Docs', ?, 0)", new Object[]{AESCrypt.encrypt(key, "4444")});
        db.close();
        Setting_Fragment settings = settings();
        assertEquals(app.getString(R.string.set_old_pin_wrong),
                ((EditText) pinDialog(settings, "9999", "5678", "5678").findViewById(R.id.old_pin)).getError().toString());
        assertEquals(app.getString(R.string.set_pins_dont_match),
                ((EditText) pinDialog(settings, "1234", "5678", "5679").findViewById(R.id.confirm_pin)).getError().toString());
        assertEquals(app.getString(R.string.pin_length_error),
                ((EditText) pinDialog(settings, "1234", "567", "567").findViewById(R.id.new_pin)).getError().toString());
        assertEquals("Please choose different PIN",
                ((EditText) pinDialog(settings, "1234", "44445", "44445").findViewById(R.id.new_pin)).getError().toString());
        assertEquals("1234", decrypt("select AB from trash"));
    }

    @Test
    public void changeEmailStoresANewValidAddressOnly() throws Exception {
        Setting_Fragment settings = settings();
        click(settings, R.id.change_email_btn);
        AlertDialog dialog = dialog();
        EditText input = (EditText) dialog.findViewById(R.id.recovery_email_input);
        assertEquals("me@example.com", input.getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Same Mail Id", input.getError().toString());
        input.setText("not a mail");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mail id is not valid", input.getError().toString());
        input.setText("new@example.com");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("new@example.com", decrypt("select CD from trash"));
        assertEquals("new@example.com", AESCrypt.decrypt(key, prefs(app.getString(R.string.EMAIL)).getString("mailid", "")));
    }

    @Test
    public void rowsOpenTheirScreens() {
        Setting_Fragment settings = settings();
        int[] rows = {R.id.security_question_btn, R.id.fake_pin_btn, R.id.random_pin_btn, R.id.fake_crash_row,
                R.id.breakin_row, R.id.video_player_row, R.id.language_row, R.id.open_one_btn};
        Class<?>[] screens = {security_question.class, Fake_pin.class, Random_pin.class, Fake_Crash.class,
                break_in_alerta.class, video_player_setting.class, LanguageScreen.class, shortcut.class};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            Intent intent = shadowOf(settings.getActivity()).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i == 0) {
                assertEquals("no", intent.getStringExtra("answerquestion"));
            }
        }
    }

    @Test
    public void fingerprintNeedsEnrolmentAndPro() {
        prefs(app.getString(R.string.FINGERPRINT)).edit().putString("fsupport", "yes").commit();
        Setting_Fragment settings = settings();
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.fingerprint_row).getVisibility());
        Constants.fingerprintEnrolled = false;
        click(settings, R.id.fingerprint_switch);
        assertEquals(app.getString(R.string.set_fingerprint_unavailable), ShadowToast.getTextOfLatestToast());
        Constants.fingerprintEnrolled = true;
        click(settings, R.id.fingerprint_row);
        assertEquals(Inapppurchase.class.getName(), next(settings.getActivity()));
        assertFalse(prefs(app.getString(R.string.FINGERPRINT)).getBoolean("status", false));
        pro();
        click(settings, R.id.fingerprint_row);
        assertTrue(prefs(app.getString(R.string.FINGERPRINT)).getBoolean("status", false));
        Constants.fingerprintEnrolled = false;
    }

    @Test
    public void attemptsLimitIsSavedOnOk() {
        Setting_Fragment settings = settings();
        click(settings, R.id.attempts_row);
        AlertDialog dialog = dialog();
        dialog.findViewById(R.id.attempts_three).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, prefs(app.getString(R.string.TRY)).getInt("attempts", 6));
        assertEquals(app.getString(R.string.set_wrong_attempts) + " (3)",
                ((android.widget.TextView) settings.getView().findViewById(R.id.attempts_txt)).getText().toString());
    }

    @Test
    public void retentionPeriodIsSaved() {
        Setting_Fragment settings = settings();
        click(settings, R.id.retention_btn);
        dialog().getListView().performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        assertEquals(3, prefs(app.getString(R.string.EXPIRE)).getInt("pos", 0));
        assertEquals("1 " + app.getString(R.string.set_day),
                ((android.widget.TextView) settings.getView().findViewById(R.id.retention_value)).getText().toString());
    }

    @Test
    public void switchesStoreTheirFlags() {
        Setting_Fragment settings = settings();
        BaseEncryption encryption = new BaseEncryption();
        click(settings, R.id.from_share_switch);
        assertEquals("no", prefs(encryption.decodeKey(app, encryption.generateKey(app)).replace("\u0000", "")).getString("status", ""));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, FromshareActivity.class)));
        click(settings, R.id.trans_switch);
        assertEquals("yes", prefs("TRANS").getString("status", ""));
        click(settings, R.id.autohide_switch);
        assertEquals("on", prefs("AUTOHIDE").getString("on", ""));
        assertEquals(lockscreecover.class.getName(), next(settings.getActivity()));
        assertTrue(settings.getActivity().isFinishing());
    }

    @Test
    public void modePickerStoresTheLanguage() {
        Setting_Fragment settings = settings();
        assertEquals("Auto", ((android.widget.TextView) settings.getView().findViewById(R.id.mode_value)).getText().toString());
        click(settings, R.id.mode_value);
        dialog().getListView().performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("nl", prefs("MODE").getString("La", ""));
        assertEquals("Nederlands", prefs("MODE").getString("val", ""));
    }

    @Test
    public void themeRowClosesTheHostAndOpensTheThemeScreen() {
        Setting_Fragment settings = settings();
        click(settings, R.id.theme_txt);
        assertTrue(settings.getActivity().isFinishing());
        assertEquals(ThemeActivity.class.getName(), next(settings.getActivity()));
    }

    @Test
    public void whatsappRowNeedsWhatsapp() {
        Setting_Fragment settings = settings();
        click(settings, R.id.whatsapp_row);
        assertEquals(app.getString(R.string.set_whatsapp_missing), ShadowToast.getTextOfLatestToast());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        click(settings, R.id.whatsapp_row);
        assertEquals(whatsappsettings.class.getName(), next(settings.getActivity()));
    }

    @Test
    public void iconPickerSwitchesTheLauncherEntry() {
        Setting_Fragment settings = settings();
        click(settings, R.id.hide_icon_row);
        android.app.AlertDialog hideDialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        hideDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(hideicon.class.getName(), next(settings.getActivity()));
        click(settings, R.id.app_icon_txt);
        GridView grid = (GridView) dialog().findViewById(R.id.choice_grid);
        View row = grid.getAdapter().getView(2, null, grid);
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, prefs("ICON").getInt("pos", 0));
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, "file.folder.vault.pro.MainActivity2")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, Privacy_Policy.class)));
        assertEquals("App icon updated", ShadowToast.getTextOfLatestToast());
        prefs("Managespace").edit().putString("status", "yes").commit();
        click(settings, R.id.app_icon_img);
        assertEquals("Please disable Hide Icon & try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panicNeedsProAndUsageAccess() {
        Setting_Fragment settings = settings();
        click(settings, R.id.panic_btn);
        assertEquals(Inapppurchase.class.getName(), next(settings.getActivity()));
        pro();
        usageAccess(AppOpsManager.MODE_IGNORED);
        click(settings, R.id.panic_btn);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(settings.getActivity()).getNextStartedActivity().getAction());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        click(settings, R.id.panic_btn);
        AlertDialog dialog = dialog();
        dialog.findViewById(R.id.panic_switch).performClick();
        dialog.findViewById(R.id.panic_shake_box).performClick();
        assertEquals("on", prefs("PANIC").getString("status", ""));
        assertEquals("on", prefs("PANIC").getString("shake", ""));
        dialog.findViewById(R.id.panic_switch).performClick();
        assertEquals("off", prefs("PANIC").getString("shake", ""));
    }

    @Test
    public void screenOptionIsStoredAndForcedBackWithoutUsageAccess() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        Setting_Fragment settings = settings();
        click(settings, R.id.screen_option_value);
        dialog().findViewById(R.id.screen_lock_txt).performClick();
        assertEquals("two", prefs("SCREEN").getString("option", ""));
        assertEquals("Lock Again", ((android.widget.TextView) settings.getView().findViewById(R.id.screen_option_value)).getText().toString());
        usageAccess(AppOpsManager.MODE_IGNORED);
        settings.updateScreenOptionLabel();
        assertEquals("one", prefs("SCREEN").getString("option", ""));
    }

    // ---- Screens opened from the settings page ----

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
        photo.getParentFile().mkdirs();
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

    // More apps, info dialog

    @Test
    public void moreAppsOpensThePlayPage() {
        Setting_Fragment settings = settings();
        click(settings, R.id.playstore_row);
        Intent intent = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=calculatorvault.locker", intent.getDataString());
    }

    @Test
    public void infoButtonShowsInfoDialog() {
        Setting_Fragment settings = settings();
        click(settings, R.id.info_btn_one);
        android.widget.TextView message = dialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.set_info_message), message.getText().toString());
        assertTrue(dialog().isShowing());
    }
}
