/*
 * Runs the vault's PIN lock screen. onCreate prepares storage, database versioning, update checks,
 * billing and optional fingerprint unlock, then loads the real PIN into storedPassword and any
 * decoy PIN into fakePassword. Keypad handlers feed digits to appendDigit, which tests the growing
 * entry against per-folder shortcut PINs, the decoy PIN and the real PIN, and hands a match to
 * navigateAfterUnlock, which records the mode in the lastmode preference and opens the gallery.
 * Rejected entries pass through resetPinEntry, which counts failures and starts a timed lockout
 * whose level persists in preferences. Rejected entries may also lead to intruder photos or logged
 * Intruder rows. Side paths mail the PIN, build a support log zip, and show update, storage and
 * recovery dialogs.
 */
package file.folder.vault.pro;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.scottyab.aescrypt.AESCrypt;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.HttpClients;

import file.folder.vault.pro.Browser.activity.MainActivity;
import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Services.ScreenOffAction;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also receives billing callbacks. Most state sits in instance fields shared by
 * onCreate, the keypad handlers, the lockout timer and the fingerprint callback. Work happens on
 * the UI thread, except the AsyncTask background steps and the trash cleanup thread.
 */
public class lockscreecover extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    String pendingValue;
    /**
     * Opened near the end of onCreate and closed by loadTrashEntries once the trash and decoy
     * tables have been read. Later database work in this class opens its own handle.
     */
    SQLiteDatabase database;
    /**
     * Images that receive digit pictures when the shuffled keypad is on. They are bound to the
     * same view ids that the keypadButton fields use.
     */
    ImageView digitImage01;
    ImageView digitImage02;
    ImageView digitImage03;
    ImageView digitImage04;
    ImageView digitImage05;
    ImageView digitImage06;
    ImageView digitImage07;
    ImageView digitImage08;
    ImageView digitImage09;
    ImageView digitImage10;
    /**
     * Digits given to the keypad images, in the order assignRandomDigitImage was called in
     * onCreate. Each entry is a distinct value in 0–9, and each button handler reads one fixed
     * index of this list.
     */
    ArrayList<Integer> randomDigitOrder;
    /**
     * Twelve keypad views that startLockoutCountdown disables and re-enables together. Ten share
     * view ids with the digit images; the other two are the clear and OK keys.
     */
    public ImageView keypadButton01;
    public ImageView keypadButton02;
    public ImageView keypadButton03;
    public ImageView keypadButton04;
    public ImageView keypadButton05;
    public ImageView keypadButton06;
    public ImageView keypadButton07;
    public ImageView keypadButton08;
    public ImageView keypadButton09;
    public ImageView keypadButton10;
    public ImageView keypadButton11;
    public ImageView keypadButton12;
    SharedPreferences pinPrefs;
    /**
     * RANDOM preferences; its "on" flag selects the shuffled keypad and is re-read on every key
     * press.
     */
    SharedPreferences randomPrefs;
    TextView inputText;
    Vibrator vibrator;
    /**
     * Preferences named by the FINGERPRINT string. When "status" is true, fingerprint listening
     * starts and the fingerprint label is shown.
     */
    SharedPreferences statusPrefs;
    PlayWarringSoundService soundService;
    /**
     * Copy of the persisted lockout level ("life"), taken when a countdown starts and raised and
     * written back when it finishes.
     */
    int lockoutLevel;
    /**
     * Number of shortcut PINs read from foldersinfo. Entries at or past this index in passwords
     * came from foldersinfo1.
     */
    int passwordCount;
    int pinIndex;
    /**
     * Numeric form of enteredPin, refreshed on every digit by appendDigit.
     */
    int pinValue;
    /**
     * Preferences named by the TRY string. They persist the lockout state: "processing",
     * "lastmillisecond", the level "life" and the "attempts" limit.
     */
    SharedPreferences lockoutPrefs;
    /**
     * Holds the decoy-screen flags "fake" and "fakee" that onResume and showFakeLockDialog check.
     */
    SharedPreferences fakePrefs;
    /**
     * Holds the warning-sound setting that is read when an intruder capture starts.
     */
    SharedPreferences cameraPrefs;
    /**
     * Decrypted shortcut PINs for folders. Filled in onCreate only when OPEN-ONE "open" is set,
     * and kept parallel to passwordNames.
     */
    ArrayList<String> passwords;
    /**
     * Folder names (column 0), stored at the same index as their PIN in passwords.
     */
    ArrayList<String> passwordNames;
    /**
     * Action chosen for the waiting task; its constructor writes it and its onPostExecute reads
     * it.
     */
    String waitingAction;
    LinearLayout keypadLayout;
    TextView statusText;
    /**
     * Set to 1 when the vault folder or database was missing and default records were created;
     * navigateAfterUnlock then opens the gallery without touching lastmode.
     */
    int needsRestore = 0;
    ProgressDialog progressDialog;
    Context appContext;
    /**
     * Holds the intruder switch under the turnintruder key and the "fake" flag that enables a
     * capture on over-long entries.
     */
    SharedPreferences cameraPermPrefs;
    SurfaceTexture previewTexture;
    private static final String TAG = null;
    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static lockscreecover instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_Lockbackground);
        System.out.println("document oncreate");
        // From Lollipop on, the window draws its own status bar background, colored by
        // applyStatusBarTheme. On KitKat a light theme is used, and applyStatusBarTheme adds a
        // tint view instead.
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat())
            setTheme(R.style.AppTheme_Lightbackground);
        applyStatusBarTheme();

        SharedPreferences pref = getSharedPreferences("SD", 0); // 0 - for private mode

        // Persisted tree-URI grants exist only from KitKat on. If no grants remain, or the grant
        // matching the saved "treeuri" lost write access, "permission" in SD preferences is set to
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            List<UriPermission> permissionUris = getContentResolver().getPersistedUriPermissions();
            if (permissionUris.size() == 0) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("permission", false);
                editor.commit();

            }

            for (int i = 0; i < permissionUris.size(); i++) {

                Log.e("1", "" + pref.getString("treeuri", "") + "-->" + permissionUris.get(i).getUri().toString());
                // Only the grant whose URI string equals the stored "treeuri" is checked; other
                // grants are logged and ignored.
                if (permissionUris.get(i).getUri().toString().equals(pref.getString("treeuri", ""))) {
                    Log.e("NOT", "--->" + permissionUris.get(i).isWritePermission());
                    if (!permissionUris.get(i).isWritePermission()) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("permission", false);
                        editor.commit();
                    }

                }
            }
        }

        // Marks the lock screen as foreground. onPause clears the flag, and onResume and
        // navigateAfterUnlock set it again.
        Constants.isForeground = true;
        instance = this;
        passwords = new ArrayList<>();
        passwordNames = new ArrayList<>();

        setContentView(R.layout.activity_document);

        Log.e("Primary Hidden Storage", "" + new File("/storage/emulated/999").exists());

        Constants.deleteTempFiles();

        // Runs before the folders are initialized, so an update dialog can appear over the lock
        // screen as soon as it starts.
        checkAppUpdate();


        Constants.initFolders();


        statusPrefs = this.getSharedPreferences(getString(R.string.FINGERPRINT), Context.MODE_PRIVATE);


        // Fingerprint unlock is set up only on Marshmallow and later, and only when sensor
        // hardware is present and the fingerprint permission is granted.
        // Constants.fingerprintEnrolled records whether any finger is enrolled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            KeyguardManager keyguardManager = (KeyguardManager)
                    getSystemService(KEYGUARD_SERVICE);
            FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(getApplicationContext());

            if (fingerprintManagerCompat.isHardwareDetected() && ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                if (!fingerprintManagerCompat.hasEnrolledFingerprints()) {
                    new Constants();
                    Constants.fingerprintEnrolled = false;

                } else {
                    new Constants();
                    Constants.fingerprintEnrolled = true;
                    // Listening starts only when the device has a secure lock screen and the user
                    // turned fingerprint unlock on. If initCipher returns false, for example
                    // because key creation failed, fingerprint unlock stays off for this launch.
                    if (keyguardManager.isKeyguardSecure() && statusPrefs.getBoolean("status", false)) {
                        createFingerprintKey();
                        if (initCipher()) {
                            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                            // The keystore-backed cipher is wrapped so that authenticate is tied
                            // to a key that needs a fingerprint. FingerprintHandler decides what a
                            // success or failure does.
                            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                            fingerprintHandler = new FingerprintHandler(this);
                            fingerprintHandler.startListening(fingerprintManager, cryptoObject);
                        }
                    }
                }

            }
        }


        String base64key = "YOUR_PLAY_LICENSE_KEY";
        // Initialization reports back through onBillingInitialized, which checks the subscription
        // online or falls back to cached preferences offline.
        billingProcessor = BillingProcessor.newBillingProcessor(getApplicationContext(), base64key, this);
        billingProcessor.initialize();
        // 1,572,864 bytes is 1.5 MiB (1.5 × 1,048,576). Below that much free space on external
        // storage, a non-cancellable dialog appears whose only button finishes the activity.
        if (new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace() < 1572864) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(lockscreecover.this);
            alertDialogBuilder.setCancelable(false);
            TextView title = new TextView(lockscreecover.this);
            title.setTextSize(20);

            title.setText(getString(R.string.insufficientspace));

            title.setPadding(40, 20, 40, 20);
            title.setBackgroundColor(ThemeActivity.getThemeColor(lockscreecover.this));
            title.setTextColor(getResources().getColor(R.color.crystal_white));
            alertDialogBuilder.setCustomTitle(title);
            alertDialogBuilder.setPositiveButton(getString(R.string.okay), null);


            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.low_memory_detected_the_app_wont_work_without_having_280_mb_freespace));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    finish();
                }
            });

        }

        // Starts empty before the keypad images are assigned, because assignRandomDigitImage
        // treats every digit already in the list as taken.
        randomDigitOrder = new ArrayList<>();
        SharedPreferences logIn = getSharedPreferences("SIGNUP", 0);
        SharedPreferences.Editor sign_in = logIn.edit();
        sign_in.putBoolean("signup", true);
        sign_in.commit();


        randomPrefs = getSharedPreferences("RANDOM", 0);


        // The shuffled keypad is built once per creation. The digit each key enters is read back
        // from randomDigitOrder by the button handlers.
        if (randomPrefs.getBoolean("on", false)) {

            // Each digit image is bound to a keypad view id. The same ids are bound again to
            // keypadButton fields further down, so both names refer to the same views.
            digitImage02 = (ImageView) findViewById(R.id.f6);
            digitImage03 = (ImageView) findViewById(R.id.f3);
            digitImage04 = (ImageView) findViewById(R.id.f7);
            digitImage05 = (ImageView) findViewById(R.id.f1);
            digitImage06 = (ImageView) findViewById(R.id.f10);
            digitImage07 = (ImageView) findViewById(R.id.f2);
            digitImage08 = (ImageView) findViewById(R.id.f13);
            digitImage09 = (ImageView) findViewById(R.id.f17);
            digitImage10 = (ImageView) findViewById(R.id.f11);
            digitImage01 = (ImageView) findViewById(R.id.f14);


            // Call order fixes each key's index in randomDigitOrder: index 0 goes to f6, 1 to f3,
            // 2 to f7, 3 to f10, 4 to f1, 5 to f13, 6 to f2, 7 to f17, 8 to f14 and 9 to f11. The
            // btnXXXClicked handlers read fixed indices, so the two must change together.
            assignRandomDigitImage(digitImage02);
            assignRandomDigitImage(digitImage03);
            assignRandomDigitImage(digitImage04);
            assignRandomDigitImage(digitImage06);
            assignRandomDigitImage(digitImage05);
            assignRandomDigitImage(digitImage08);
            assignRandomDigitImage(digitImage07);
            assignRandomDigitImage(digitImage09);
            assignRandomDigitImage(digitImage01);
            assignRandomDigitImage(digitImage10);
        }

        CommonTracker fbTracker = new CommonTracker(getApplicationContext(), getString(R.string.fbkey));

        // Stores "1000" under "value" in the SCREEN preferences on every creation.
        SharedPreferences panicprefs = getSharedPreferences("SCREEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = panicprefs.edit();
        editor.putString("value", "1000");
        editor.commit();

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        PackageManager packageManager = getPackageManager();
        // Enables the MainActivity component. DONT_KILL_APP keeps the running process alive while
        // the component state changes.
        packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), MainActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);


        SharedPreferences openone = getSharedPreferences("OPEN-ONE", 0);

        // Shortcut PINs are loaded only when the OPEN-ONE preference is on and the database file
        // already exists.
        if (openone.getBoolean("open", false)) {
            if (new File(Constants.databasePath).exists()) {
                SQLiteDatabase basedatabase = Constants.getDatabase();
                BaseEncryption baseEncryption = new BaseEncryption();
                String filename;
                int dublevelunhide;
                // Column 4 holds a folder's encrypted PIN, and column 12 must equal 1 for the
                // folder to get a keypad shortcut. Rows with an empty or "empty" PIN are skipped.
                // A PIN that fails to decrypt is dropped together with its name, which keeps
                // passwords and passwordNames aligned.
                Cursor cursor = basedatabase.rawQuery("select * from foldersinfo", null);
                while (cursor.moveToNext()) {
                    filename = cursor.getString(4).toString();
                    dublevelunhide = cursor.getInt(12);
                    if (!(filename == null || filename.equals("") || filename.equals("empty")) && dublevelunhide == 1) {


                        try {
                            passwords.add(AESCrypt.decrypt(baseEncryption.decodeKey(this, baseEncryption.generateKey(this)), filename));
                            passwordNames.add(cursor.getString(0));
                        } catch (GeneralSecurityException gSecurityException) {
                            gSecurityException.printStackTrace();
                        }


                    }
                }
                // Recorded before the foldersinfo1 rows are appended, so appendDigit can tell the
                // two sources apart by index. For example, two foldersinfo PINs give passwordCount
                // 2, and a match at index 2 or later came from foldersinfo1.
                passwordCount = passwords.size();

                // Folders from foldersinfo1 are offered as shortcuts only while the decoy gallery
                // is on.
                if (getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE).getBoolean("on", false)) {
                    cursor.close();
                    cursor = basedatabase.rawQuery("select * from foldersinfo1", null);
                    while (cursor.moveToNext()) {
                        filename = cursor.getString(4).toString();
                        dublevelunhide = cursor.getInt(12);
                        if (!(filename == null || filename.equals("") || filename.equals("empty")) && dublevelunhide == 1) {


                            try {
                                passwords.add(AESCrypt.decrypt(baseEncryption.decodeKey(this, baseEncryption.generateKey(this)), filename));
                                passwordNames.add(cursor.getString(0));
                            } catch (GeneralSecurityException gSecurityException) {
                                gSecurityException.printStackTrace();
                            }


                        }
                    }
                }


                cursor.close();
                basedatabase.close();
            }

        }


        // An existing database whose stored version differs from Constants.databaseVersion is
        // stamped with the new version and then upgraded through insertAccessRecord.
        if (new File(Constants.databasePath).exists()) {
            SQLiteDatabase basedatabase = Constants.openDatabase(this, getApplicationContext());

            int oldversion = basedatabase.getVersion();
            int newversion = Constants.databaseVersion;

            if (newversion != oldversion) {
                basedatabase.setVersion(newversion);
                insertAccessRecord(oldversion, newversion);
            }

        } else {

            // With no database, a missing vault folder and a still-missing database each trigger
            // default records, an alert (1 for a missing source, 2 for corruption) and
            // needsRestore.
            boolean isfile = new File(Constants.vaultPath).exists();

            if (!isfile) {

                createDefaultRecords();
                showPermissionAlert(1);
                needsRestore = 1;
            }
            boolean isUpdate = new File(Constants.databasePath).exists();
            if (!isUpdate) {


                createDefaultRecords();
                showPermissionAlert(2);
                needsRestore = 1;
            }
        }

        // This handle is consumed by loadTrashEntries below, which closes it when done.
        database = Constants.openDatabase(this, getApplicationContext());


        connectionDetector = new ConnectionDetector(getApplicationContext());


        securityPrefs = this.getSharedPreferences(getString(R.string.SECURITY_QUESTION), Context.MODE_PRIVATE);

        baseEncryption = new BaseEncryption();
        // Must run after database is opened and baseEncryption is created. It reads the real PIN
        // into storedPassword, checks the decoy PIN against it and then closes database.
        loadTrashEntries();


        keypadLayout = (LinearLayout) findViewById(R.id.keypadLayout);


        statusText = (TextView) findViewById(R.id.status_text);
        mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);


        // Preferences named by the EXPIRE string. Their "pos" value selects the trash retention
        // period used by cleanupTrashEntries.
        configPrefs = this.getSharedPreferences(getString(R.string.EXPIRE), Context.MODE_PRIVATE);
        lockoutPrefs = getSharedPreferences(getString(R.string.TRY), Context.MODE_PRIVATE);


        // When fingerprint unlock is on, the status line shows the fingerprint icon and text;
        // startLockoutCountdown restores this same label after a lockout.
        if (statusPrefs.getBoolean("status", false)) {
            statusText.setText(getString(R.string.fingerprint_on));

            statusText.setCompoundDrawablePadding(5);
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fingerprint, 0, 0, 0);

        }
        // Started here so that old recycled files are purged in the background while the user
        // types.
        cleanupTrashEntries();

        lockOverlay = (RelativeLayout) findViewById(R.id.overlay);
        lockOverlay.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));


        keypadButton08 = (ImageView) findViewById(R.id.f14);
        keypadButton05 = (ImageView) findViewById(R.id.f6);
        keypadButton07 = (ImageView) findViewById(R.id.f3);
        keypadButton09 = (ImageView) findViewById(R.id.f7);
        keypadButton10 = (ImageView) findViewById(R.id.f1);
        keypadButton11 = (ImageView) findViewById(R.id.f10);
        keypadButton12 = (ImageView) findViewById(R.id.f2);
        keypadButton04 = (ImageView) findViewById(R.id.f13);
        keypadButton02 = (ImageView) findViewById(R.id.f17);
        keypadButton06 = (ImageView) findViewById(R.id.f11);
        keypadButton01 = (ImageView) findViewById(R.id.key_clear);
        keypadButton03 = (ImageView) findViewById(R.id.key_ok);


        // Resumes a lockout left running. onTick writes "processing"=yes and the time of the last
        // tick, so if less than the current level's duration has passed since that tick, the
        // countdown restarts. For example, at level 1 (2 minutes) with a last tick 30 seconds ago,
        // a full 2-minute countdown starts again.
        if (lockoutPrefs.getString("processing", "").equals("yes") && System.currentTimeMillis() - lockoutPrefs.getLong("lastmillisecond", 0) < lockoutDurations[lockoutPrefs.getInt("life", 0)]) {
            startLockoutCountdown();
        }
        int color = ThemeActivity.getThemeColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
        Utils.configureDelegate(getDelegate());
        // Shake animation loaded for the lock entry and kept in shakeAnimation.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        cameraPermPrefs = this.getSharedPreferences(getString(R.string.CAMERA_PERMISSION), Context.MODE_PRIVATE);
        cameraPrefs = this.getSharedPreferences(getString(R.string.CAMERA_TYPE), Context.MODE_PRIVATE);
        fakePrefs = this.getSharedPreferences(getString(R.string.FAKE), Context.MODE_PRIVATE);

        inputText = (TextView) findViewById(R.id.lock_view_entry);


        pinPrefs = getSharedPreferences(getString(R.string.PIN), 0);
        SharedPreferences.Editor pinEditor = pinPrefs.edit();


        appContext = getApplicationContext();
        // An off-screen texture created alongside the camera helper; the intruder camera draws
        // into surfaceView.
        previewTexture = new SurfaceTexture(0);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // Camera helper for intruder photos. reinitCamera builds a fresh one on the same surface.
        cameraFunction = new CameraFuncation(getApplicationContext(), surfaceView);


        soundService = new PlayWarringSoundService(getApplicationContext());
        SharedPreferences prefs = getSharedPreferences("CARD", 0); // 0 - for private mode

        String check = prefs.getString("showalert", "false");

        // A pending SD-card alert flag is cleared before the alert is shown, so each pending alert
        // appears once.
        if (check.equals("true")) {
            SharedPreferences.Editor editor1 = prefs.edit();
            editor1.putString("showalert", "false");
            editor1.commit();
            showSdCardAlert();

        }


        // Compares the current time with a fixed cutoff. Once the current time is past it,
        // showNewVersionDialog puts up a notice whose buttons both finish the lock screen.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            date2 = new Date();

            date1 = dateFormat.parse("2019-05-01 00:00:00");

        } catch (ParseException e) {
            e.printStackTrace();

        }

        System.out.println("Date1" + dateFormat.format(date2));
        System.out.println("Date2" + dateFormat.format(date1));

        System.out.println();
        if (date2.after(date1)) {


            showNewVersionDialog();
        }


    }


    /**
     * Non-cancellable notice whose two buttons both finish the lock screen. Update also opens
     * Constants.baseUrl in a browser.
     */
    private void showNewVersionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(lockscreecover.this);
        alertDialogBuilder.setCancelable(false);
        TextView textView = new TextView(lockscreecover.this);
        textView.setTextSize(20);

        textView.setText(getString(R.string.alert));

        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getThemeColor(lockscreecover.this));
        textView.setTextColor(getResources().getColor(R.color.crystal_white));
        alertDialogBuilder.setCustomTitle(textView);
        alertDialogBuilder.setPositiveButton(getString(R.string.update), null);

        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), null);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setMessage("New update available, Please download the latest version to continue");
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss is wrapped so that a failure while closing the dialog does not stop
                // finish and the browser launch.
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                }

                finish();
                String url = Constants.baseUrl;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });
        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                }

                finish();

            }
        });
    }


    /**
     * Background loop that redraws the keypad digits every 100 ms while updateRunning is true.
     * Each redraw is posted with runOnUiThread because views may be changed only on the UI thread.
     */
    Runnable updateRandomDigits = new Runnable() {

        public void run() {
            while (updateRunning) {


                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                runOnUiThread(new Runnable() {
                    public void run() {

                        refreshDigits();
                    }
                });
            }

        }
    };

    /**
     * Gives each of the ten images its own independent random digit 0–9, so repeats are possible.
     * randomDigitOrder is left as it was, so key presses still enter the digits fixed by
     * assignRandomDigitImage.
     */
    private void refreshDigits() {


        //radomly assigns digit images to randomly selected keys
        int randomNumber1 = (int) (Math.random() * 10);

        digitImage01.setImageResource(this.digitResourceIds[randomNumber1]);

        int randomNumber2 = (int) (Math.random() * 10);

        digitImage02.setImageResource(this.digitResourceIds[randomNumber2]);


        int randomNumber3 = (int) (Math.random() * 10);

        digitImage03.setImageResource(this.digitResourceIds[randomNumber3]);


        int randomNumber4 = (int) (Math.random() * 10);

        digitImage04.setImageResource(this.digitResourceIds[randomNumber4]);


        int randomNumber5 = (int) (Math.random() * 10);

        digitImage05.setImageResource(this.digitResourceIds[randomNumber5]);


        int randomNumber6 = (int) (Math.random() * 10);

        digitImage06.setImageResource(this.digitResourceIds[randomNumber6]);


        int randomNumber7 = (int) (Math.random() * 10);

        digitImage07.setImageResource(this.digitResourceIds[randomNumber7]);


        int randomNumber8 = (int) (Math.random() * 10);

        digitImage08.setImageResource(this.digitResourceIds[randomNumber8]);


        int randomNumber9 = (int) (Math.random() * 10);

        digitImage09.setImageResource(this.digitResourceIds[randomNumber9]);

        int randomNumber10 = (int) (Math.random() * 10);

        digitImage10.setImageResource(this.digitResourceIds[randomNumber10]);


    }

    /**
     * Explains why SD storage was dropped; "cardfound"=found in CARD preferences selects the
     * permission-lost message. OK finishes the lock screen, while No clears the saved SD "path"
     * and keeps the screen open.
     */
    private void showSdCardAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(lockscreecover.this);
        alertDialogBuilder.setCancelable(false);
        TextView textView = new TextView(lockscreecover.this);
        textView.setTextSize(20);

        textView.setText(getString(R.string.alert));

        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getThemeColor(lockscreecover.this));
        textView.setTextColor(getResources().getColor(R.color.crystal_white));
        alertDialogBuilder.setCustomTitle(textView);
        alertDialogBuilder.setPositiveButton(getString(R.string.okay), null);
        alertDialogBuilder.setNegativeButton(getString(R.string.lock_no), null);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        SharedPreferences prefs = getSharedPreferences("CARD", 0); // 0 - for private mode

        if (prefs.getString("cardfound", "").equals("found")) {
            alertDialog.setMessage("SD CARD found but SD write permission was cancelled due to SD CARD removal");
        } else {
            alertDialog.setMessage("SD CARD was removed, Default storage set as internal storage. Please refer in settings page!");
        }


        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                finish();


            }
        });

        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty "path" is written, so the SD location saved in CARD preferences is
                // cleared.
                getSharedPreferences("CARD", 0).edit().putString("path", "").commit();

                alertDialog.dismiss();


            }
        });
    }


    /**
     * Decides whether to fetch update info, reuse the cached copy or do nothing. Any path that
     * finds a build_code above the installed versionCode ends in showUpdateDialog.
     */
    private void checkAppUpdate() {

        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // GETLAST preferences hold "checkupdate" (time of the last fetch), "updatecontent" (the
        // cached JSON body) and "denycount" (skips left in the update dialog).
        updatePrefs = getSharedPreferences("GETLAST", Context.MODE_PRIVATE);


        System.out.println("App update called");

        if (isInternetPresent) {


            System.out.println("Internet exists");

            // Elapsed time since the last fetch. Hours use whole-number division, so 12 h 59 min
            // counts as 12 and 13 h as 13. A missing timestamp reads as 0, giving a very large
            // elapsed time and therefore a fetch on first run.
            long timee = System.currentTimeMillis() - updatePrefs.getLong("checkupdate", 0);
            long elapsedSeconds = timee / 1000 % 60;
            long elapsedMinutes = timee / (60 * 1000) % 60;
            long elapsedHours = timee / (60 * 60 * 1000);

            System.out.println("Time calculation");
            System.out.println("Time in seconds: " + elapsedSeconds + " seconds.");
            System.out.println("Time in minutes: " + elapsedMinutes + " minutes.");
            System.out.println("Time in hours: " + elapsedHours + " hours.");


            // More than 12 whole hours means a new fetch happens only once at least 13 hours have
            // passed; otherwise the cached response is reused.
            if (elapsedHours > 12) {

                new AsyncTask<Void, Void, String>() {

                    String url;

                    @Override
                    protected String doInBackground(Void... voids) {


                        HttpClient httpClient = HttpClients.custom().build();
                        HttpGet httpGet = new HttpGet(url);
                        httpGet.getParams().setParameter("http.socket.timeout", new Integer(Constants.socketTimeout));
                        // Both timestamps are written before the request runs, so a failed fetch
                        // still waits out the full interval before the next attempt.
                        updatePrefs.edit().putLong("checkupdate", System.currentTimeMillis()).commit();
                        updatePrefs.edit().putLong("updatelocal", System.currentTimeMillis()).commit();

                        HttpResponse httpResponse;
                        try {
                            httpResponse = httpClient.execute(httpGet);


                            InputStream data = httpResponse.getEntity().getContent();

                            InputStreamReader isr = new InputStreamReader(data);

                            BufferedReader br = new BufferedReader(isr);

                            System.out.println("response :" + httpResponse.toString());

                            StringBuilder text = new StringBuilder();

                            String line;
                            // Lines are joined without separators, which keeps a JSON body
                            // parseable even if the server breaks it across lines.
                            while ((line = br.readLine()) != null) {
                                text.append(line);
                            }

                            System.out.println("Returninge of doInBackground :" + text.toString());

                            httpResponse.getEntity().consumeContent();
                            isr.close();


                            // The whole body is returned as text. A failure falls through to null,
                            // and onPostExecute then skips caching.
                            return text.toString();
                        } catch (Exception e) {
                            Log.e("Exception arised", "" + e.toString());
                        }


                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // url is set on the UI thread in onPreExecute, which AsyncTask runs before
                        // doInBackground reads it.
                        url = Constants.baseUrl + "update.php";


                    }

                    @Override
                    protected void onPostExecute(String integer) {
                        super.onPostExecute(integer);

                        // Only a non-null body is cached and parsed. A body without build_code, or
                        // with one not above the installed versionCode, shows nothing. For
                        // example, build_code 45 against an installed 44 shows the dialog.
                        if (integer != null) {


                            updatePrefs.edit().putString("updatecontent", integer).commit();


                            try {
                                JSONObject json;
                                json = new JSONObject(integer);

                                String new_ver = json.get("new_ver").toString();

                                int latestcode = json.getInt("build_code");
                                PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);


                                if (latestcode > pInfo.versionCode) {


                                    showUpdateDialog(json);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                    }
                }.execute();

            } else {


                // Reuses the cached body. When nothing has been cached yet, parsing fails and the
                // catch leaves the screen unchanged.
                String content = updatePrefs.getString("updatecontent", "");


                try {
                    JSONObject json = null;
                    json = new JSONObject(content);

                    String new_ver = json.get("new_ver").toString();

                    int latestcode = json.getInt("build_code");
                    PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);


                    if (latestcode > pInfo.versionCode) {


                        showUpdateDialog(json);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } else {
            // Offline, the cached body is used in the same way, so a known update is still
            // announced without a connection.
            String content = updatePrefs.getString("updatecontent", "");


            try {
                JSONObject json = null;
                json = new JSONObject(content);

                String new_ver = json.get("new_ver").toString();

                int latestcode = json.getInt("build_code");
                PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);


                if (latestcode > pInfo.versionCode) {


                    showUpdateDialog(json);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows release notes from "notes". Update finishes the screen and opens the "apk" URL, and
     * Help opens the help page. Skip lowers "denycount", which starts at 10. Once the count
     * reaches 0, Skip is disabled, leaving Update or Help as the way out.
     */
    private void showUpdateDialog(JSONObject json) {

        // A missing key leaves the notes null and apkName empty; the catch only prints the error.
        String date = null, versionCode = null, apkName = "";

        try {

            date = json.getString("notes");
            versionCode = json.getString("build_code");
            apkName = json.getString("apk");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(lockscreecover.this);

        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        try {
            // The title carries the "new_ver" text when present and falls back to the plain update
            // label otherwise.
            title.setText(getString(R.string.update) + " (" + json.getString("new_ver") + ")");

        } catch (JSONException e) {
            e.printStackTrace();
            title.setText(getString(R.string.update));
        }

        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.crystal_white));
        builder.setCustomTitle(title);
        builder.setMessage(date);

        final String finalApkName = apkName;
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                finish();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(finalApkName));
                startActivity(intent);


            }
        });
        builder.setNeutralButton(getString(R.string.hint_help), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                finish();
                String url = Constants.baseUrl + "help/";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);


            }
        });
        // The label shows the skips left. With denycount 10 it reads Skip(10), and one press
        // stores 9 for the next time the dialog is built.
        builder.setNegativeButton("Skip(" + updatePrefs.getInt("denycount", 10) + ")", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                updatePrefs.edit().putInt("denycount", updatePrefs.getInt("denycount", 10) - 1).commit();


            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Made non-cancellable after show, so back and outside touches do not close it; only a
        // button does.
        alertDialog.setCancelable(false);

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    dialogInterface.dismiss();
                } catch (Exception e) {
                }
            }
        });


        // Checked after show(), because an AlertDialog creates its buttons when first shown;
        // before that getButton has nothing to return.
        if (updatePrefs.getInt("denycount", 10) == 0) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
        }

    }

    /**
     * Replaces the camera helper with a new one bound to the same surface view.
     */
    public void reinitCamera() {

        cameraFunction = new CameraFuncation(getApplicationContext(), surfaceView);
    }

    /**
     * Runs the schema upgrade through Constants, then appends a row to the access table (its name
     * plus "1") holding the current database version and a millisecond timestamp.
     */
    public void insertAccessRecord(int oldversion, int newversion) {

        Constants.upgradeDatabase();

        SQLiteDatabase basedatabase = Constants.openDatabase(this, getApplicationContext());

        basedatabase.execSQL("INSERT INTO " + Constants.accessTable + "1 VALUES('" + Constants.databaseVersion + "','" + System.currentTimeMillis() + "' )");
        basedatabase.close();


    }

    /**
     * Seeds a fresh database. It turns the security question off, inserts one blank credentials
     * row and an access row, copies "pin" into AB and "mailid" into CD from preferences, and turns
     * the decoy gallery off.
     */
    public void createDefaultRecords() {

        securityPrefs = this.getSharedPreferences(getString(R.string.SECURITY_QUESTION), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = securityPrefs.edit();
        editor.putBoolean("status", false);
        editor.commit();


        FullbaseCreation fbc = new FullbaseCreation();


        SharedPreferences sharedPrefs = this.getSharedPreferences(this.getString(R.string.PIN), Context.MODE_PRIVATE);

        SharedPreferences sharedEmailPrefs = this.getSharedPreferences(this.getString(R.string.EMAIL), Context.MODE_PRIVATE);

        SQLiteDatabase basedatabase = Constants.openDatabase(this, getApplicationContext());

        basedatabase.execSQL("INSERT INTO " + Constants.credentialsTable() + " VALUES(null,'','','','','','','','')");
        basedatabase.execSQL("INSERT INTO " + Constants.accessTable + "1 VALUES('" + Constants.databaseVersion + "','" + System.currentTimeMillis() + "' )");
        ContentValues values = new ContentValues();

        values.put("AB", sharedPrefs.getString("pin", ""));
        values.put("CD", sharedEmailPrefs.getString("mailid", ""));

        // With a null where clause the update touches every row of the credentials table.
        basedatabase.update(Constants.credentialsTable(), values, null, null);
        values.clear();
        basedatabase.close();
        SharedPreferences.Editor pinedit = getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE).edit();
        pinedit.putBoolean("on", false);
        pinedit.commit();
    }

    /**
     * Colors the status bar with the theme color: directly on Lollipop and later, or through a
     * tint view on KitKat.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarTheme() {
        int color = ThemeActivity.getThemeColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
        Utils.configureDelegate(getDelegate());
    }

    /**
     * Sends the given email and PIN to Constants.pinMailUrl as URL-encoded query values on a
     * background thread, with a non-cancellable progress dialog shown meanwhile.
     */
    public void sendPinByEmail(final String emailId, final String pin) {
        class Asyncs extends AsyncTask<String, Void, String> {
            ProgressDialog progressDialog;

            @Override
            protected String doInBackground(String... params) {


                String email = params[0];
                String pinnnn = params[1];


                System.out.println("email id :" + email);

                Log.e("URIIIIII", Constants.pinMailUrl + email);

                HttpClient httpClient = HttpClients.custom().build();
                // URLEncoder.encode escapes characters such as @ (as %40) and spaces, so they
                // survive as query values.
                HttpGet httpGet = new HttpGet(Constants.pinMailUrl + URLEncoder.encode(email) + "&pin=" + URLEncoder.encode(pinnnn));
                httpGet.getParams().setParameter("http.socket.timeout", new Integer(Constants.socketTimeout));


                try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);


                    InputStream data = httpResponse.getEntity().getContent();

                    InputStreamReader isr = new InputStreamReader(data);

                    BufferedReader br = new BufferedReader(isr);

                    System.out.println("response :" + httpResponse.toString());

                    StringBuilder text = new StringBuilder();

                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                    System.out.println("Returninge of doInBackground :" + text.toString());
                    httpResponse.getEntity().consumeContent();


                    isr.close();


                    return text.toString();
                } catch (ClientProtocolException e) {
                    Log.e("Exceptionrates caz of httpResponse :", e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("Exceptionrates caz of httpResponse :", e.toString());
                    e.printStackTrace();
                }
                // Reached after a protocol or I/O error; onPostExecute treats null as not
                // processed.
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new ProgressDialog(lockscreecover.this);
                progressDialog.setMessage(getString(R.string.lock_sending_pin));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // null means the request failed and shows a toast. A body of "working" only closes
                // the progress dialog. Any other body shows the sent-by-email confirmation naming
                // the address.
                if (result != null) {

                    if (result.equals("working"))
                        progressDialog.dismiss();
                    if (!result.equals("working"))
                        try {
                            progressDialog.dismiss();
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(lockscreecover.this);

                            TextView title = new TextView(getApplicationContext());
                            title.setTextSize(20);
                            title.setText(R.string.sent_by_email);
                            title.setPadding(40, 20, 40, 20);
                            title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
                            title.setTextColor(getResources().getColor(R.color.crystal_white));
                            alertDialogBuilder.setCustomTitle(title);
                            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);

                            final AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setMessage(getString(R.string.your_pin_has_been) + " (" + emailId + ") " + getString(R.string.please_check_your_inbox));
                            alertDialog.show();
                            Button button = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
                            button.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
                            button.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });

                        } catch (Exception e) {
                            // An exception while building or showing the confirmation is logged
                            // and otherwise ignored.
                            Log.e("BadTokenException:", "Unable to add exception");
                        }


                } else {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.not_processed), Toast.LENGTH_SHORT).show();
                }
            }

        }

        Asyncs ass = new Asyncs();
        ass.execute(emailId, pin);


    }

    /**
     * Yes and No both start a support mail through sendFeedbackEmail; they differ in whether the
     * log zip is attached. Cancel only closes the dialog.
     */
    private void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(getString(R.string.rate));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getApplicationContext().getResources().getColor(R.color.crystal_white));
        builder.setCustomTitle(title);
        builder.setMessage(getString(R.string.your_feedback_is_appreciated));
        builder.setNegativeButton(getString(R.string.lock_no), null);
        builder.setNeutralButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.okay), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(true);

        dialog.getButton(Dialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        dialog.getButton(Dialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);


        int color = ThemeActivity.getThemeColor(getApplicationContext());
        System.out.println("Color-----" + color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendFeedbackEmail("text", "yes");
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendFeedbackEmail("text", "no");
            }
        });
        dialog.getButton(Dialog.BUTTON_NEUTRAL).setTextColor(color);
        dialog.getButton(Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Picks a digit no earlier call has taken, shows its image and returns it. The list must hold
     * fewer than ten digits, because with all ten taken there is no free digit and the search loop
     * cannot end.
     */
    public int assignRandomDigitImage(ImageView imageView) // arraylist to prevent occurence of duplicate digits
    {

        int random = (int) (Math.random() * 10); //gives numbers between 0 and 9
        Log.e("Random No is", "" + random);
        // Probing steps upward and wraps. With 9, 0 and 1 already taken, a draw of 9 moves to 0,
        // then 1, then 2.
        while (randomDigitOrder.contains(random)) {
            random++;  //ensure that keys do not have duplicate images
            if (random > 9)
                random = 0;  //ensure that random values do not go beyond the range

        }


        // Recording the digit both reserves it and fixes its index for the key handlers.
        randomDigitOrder.add(random); //add each random integer to arraylist to check for duplicates

        //assigns the digit image corresponding to the random number
        if (random == 0) {

            // Each branch sets digitResourceIds[random], which is the same as indexing the array
            // with random directly.
            imageView.setImageResource(digitResourceIds[0]);
        } else if (random == 1) {

            imageView.setImageResource(digitResourceIds[1]);
        } else if (random == 2) {

            imageView.setImageResource(digitResourceIds[2]);
        } else if (random == 3) {

            imageView.setImageResource(digitResourceIds[3]);
        } else if (random == 4) {

            imageView.setImageResource(digitResourceIds[4]);
        } else if (random == 5) {

            imageView.setImageResource(digitResourceIds[5]);
        } else if (random == 6) {

            imageView.setImageResource(digitResourceIds[6]);
        } else if (random == 7) {

            imageView.setImageResource(digitResourceIds[7]);
        } else if (random == 8) {

            imageView.setImageResource(digitResourceIds[8]);
        } else if (random == 9) {

            imageView.setImageResource(digitResourceIds[9]);
        }
        return random;
    }

    /**
     * ACTION_SENDTO with a mailto: URI routes the intent to mail apps, and the recipient is the
     * baseemail string. An empty value selects the error-report subject. Only the confirm values
     * "yes" or "no" start the log task that finishes filling the intent and opens the chooser.
     */
    public void sendFeedbackEmail(String value, String confirm) {

        String[] TO = {getString(R.string.baseemail)};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:"));


        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);


        if (value.equals(""))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.errorreport));
        else
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

        try {

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int version = Build.VERSION.SDK_INT;
            String versionRelease = Build.VERSION.RELEASE;


            // Both answers start the same task. showloading reads confirm to decide whether the
            // zip is attached.
            if (confirm.equals("no"))
                new showloading(confirm, version, model, emailIntent).execute();
            else if (confirm.equals("yes")) {
                new showloading(confirm, version, model, emailIntent).execute();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Generates an AES key under the alias "androidHive" in the Android keystore, for CBC with
     * PKCS7 padding and usable only after user authentication. A new key is generated under the
     * same alias on each call. Failures are swallowed, which leaves initCipher to report them by
     * returning false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void createFingerprintKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();

        }
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
        }
        try {
            keyStore.load(null);

            keyGenerator.init(new KeyGenParameterSpec.Builder("androidHive", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {

        }
    }


    /**
     * Builds an AES/CBC/PKCS7Padding cipher and initializes it for encryption with the keystore
     * key. It returns false when the key is missing, cannot be loaded or has been invalidated, and
     * onCreate then skips fingerprint listening.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("androidHive",
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {

            return false;
        }


    }

    /**
     * Writes each path into zipFileName as an entry, copying through a 1,024-byte buffer. A
     * failure is printed, and the finally block closes whatever streams are still open.
     */
    public void zipFiles(String[] _files, String zipFileName) {
        BufferedInputStream origin = null;
        ZipOutputStream out = null;
        try {
            int BUFFER = 1024;

            FileOutputStream dest = new FileOutputStream(zipFileName);
            out = new ZipOutputStream(new
                    BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];


            for (int i = 0; i < _files.length; i++) {
                Log.v("Compress", "Adding: " + _files[i]);
                FileInputStream fi = new
                        FileInputStream(_files[i]);
                origin = new
                        BufferedInputStream(fi, BUFFER);
                // Entries are named by the text after the last slash, so /x/logs/info becomes
                // "info" and folder structure is not kept.
                ZipEntry entry = new ZipEntry(_files[i].
                        substring(_files[i].lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                // Copies in chunks until read returns -1 at end of file, writing only the count
                // bytes actually read.
                while ((count = origin.read(data, 0,
                        BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (origin != null) origin.close();
            } catch (IOException e) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads the real PIN from the trash table. Column 1 is decrypted into storedPassword and
     * column 2 is kept raw in trashSecondary; with several rows, the last one wins.
     */
    public void loadTrashEntries() {

        Cursor cursor = database.rawQuery("select * from trash", null);
        while (cursor.moveToNext()) {

            trashEncrypted = cursor.getString(1);
            trashSecondary = cursor.getString(2);
            try {
                storedPassword = AESCrypt.decrypt(baseEncryption.decodeKey(getApplicationContext(), baseEncryption.generateKey(getApplicationContext())), trashEncrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();


        try {

            // Creates the one-column decoy PIN table if missing, so the select below cannot fail
            // on a new database.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.fakePinTable + " ( AA TEXT)");
        } catch (Exception e) {
            Log.e("BUG RAISED WHILE CREATING TRASH TABLE:", "oh yes");
        }
        cursor = database.rawQuery("select * from " + Constants.fakePinTable, null);

        SharedPreferences fakeGalleryPrefs = this.getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE);
        while (cursor.moveToNext()) {

            trashEncrypted = cursor.getString(0);

            try {
                BaseEncryption baseEncryption = new BaseEncryption();
                fakePassword = AESCrypt.decrypt(baseEncryption.decodeKey(getApplicationContext(), baseEncryption.generateKey(getApplicationContext())), trashEncrypted);
                // A decoy PIN equal to, inside or containing the real PIN is discarded. With a
                // real PIN 1234 and a decoy 123, appendDigit compares after every digit, so typing
                // the real PIN would hit the decoy at the third digit. The decoy gallery is turned
                // off and the table emptied.
                if (fakePassword.contains(storedPassword) || storedPassword.contains(fakePassword)) {
                    SharedPreferences.Editor pinedit = fakeGalleryPrefs.edit();
                    pinedit.putBoolean("on", false);
                    pinedit.commit();
                    database.execSQL("Delete from " + Constants.fakePinTable);

                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        cursor.close();
        // Closes the handle opened in onCreate; later methods open their own.
        database.close();
        // An empty secondary field prompts for a recovery email. With no trash rows the field
        // stays null and no dialog appears.
        if ("".equals(trashSecondary)) {
            try {
                showRecoveryEmailDialog();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Asks the user to confirm or change the recovery email. The database handle stays open while
     * the dialog is up and is closed on dismiss or after saving.
     */
    private void showRecoveryEmailDialog() {

        final SQLiteDatabase basedatabase = Constants.getDatabase();
        final View mView = getLayoutInflater().inflate(R.layout.recovery_mail_dialog, null);
        final EditText recoveryMail = (EditText) mView.findViewById(R.id.recovery_mail);
        final String[] originalEmail = {""};
        String code = "";


        final SharedPreferences.Editor emailEditor = getApplicationContext().getSharedPreferences(this.getString(R.string.EMAIL), Context.MODE_PRIVATE).edit();

        Cursor cursor = basedatabase.rawQuery("select * from " + Constants.credentialsTable(), null);
        // Reads the first credentials row. Column 2 is the encrypted email; if decryption fails,
        // the raw value becomes the text compared against.
        if (cursor.moveToNext()) {
            code = cursor.getString(2);
            try {
                originalEmail[0] = AESCrypt.decrypt(baseEncryption.decodeKey(getApplicationContext(), baseEncryption.generateKey(getApplicationContext())), code);

                recoveryMail.setText(originalEmail[0]);

            } catch (GeneralSecurityException gSecurityException) {
                originalEmail[0] = code;
                gSecurityException.printStackTrace();
            }
            // Selecting the whole prefilled address lets typing replace it at once.
            recoveryMail.setSelection(0, recoveryMail.length());
        }
        cursor.close();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(lockscreecover.this);

        TextView title = new TextView(getApplicationContext());
        alertDialogBuilder.setView(mView);


        title.setTextSize(20);
        title.setText(getString(R.string.recovery_note));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getApplicationContext().getResources().getColor(R.color.crystal_white));
        alertDialogBuilder.setCustomTitle(title);
        alertDialogBuilder.setPositiveButton(R.string.okay, null);

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        dialog.setCancelable(false);

        dialog.getButton(Dialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);


        int color = ThemeActivity.getThemeColor(getApplicationContext());
        System.out.println("Color-----" + color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);


        final String finalCode = code;
        Log.e("email:", originalEmail[0]);
        // Closes the handle however the dialog ends, since the dialog owns it for its lifetime.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                try {
                    basedatabase.close();
                } catch (Exception e) {
                }
            }
        });
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // An invalid address shows an error. A valid one equal to the current address
                // shows "Same Mail Id" and keeps the dialog open. Otherwise the address is
                // encrypted and saved in the credentials row and in EMAIL preferences.
                boolean status = new emailValidator().validate(recoveryMail.getText().toString());
                if (status) {
                    if (recoveryMail.getText().toString().equals(originalEmail[0])) {
                        recoveryMail.setError("Same Mail Id");
                    } else {

                        dialog.dismiss();
                        ContentValues values = new ContentValues();
                        try {
                            values.put("CD", AESCrypt.encrypt(baseEncryption.decodeKey(getApplicationContext(), baseEncryption.generateKey(getApplicationContext())), recoveryMail.getText().toString()));

                        } catch (GeneralSecurityException gsec) {
                            gsec.printStackTrace();

                        }
                        // The row is matched by the old encrypted value held in finalCode rather
                        // than by an id.
                        basedatabase.update(Constants.credentialsTable(), values, "CD = '" + finalCode + "'", null);
                        basedatabase.close();
                        new ConnectionDetector(getApplicationContext()).isConnectingToInternet();

                        try {
                            emailEditor.putString("mailid", AESCrypt.encrypt(baseEncryption.decodeKey(getApplicationContext(), baseEncryption.generateKey(getApplicationContext())), recoveryMail.getText().toString()));
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                        emailEditor.commit();
                    }


                }
                if (!status) {
                    recoveryMail.setError("Mail id is not valid");
                }

            }
        });


    }

    /**
     * On a background thread, removes recycled rows (recycle='1') whose retention period has run
     * out, deleting both the row and the file whose path is in column 4, then clears temp files.
     */
    public void cleanupTrashEntries() {


        // Read on the calling thread before the thread starts. A "pos" of 0, 1, 2 or 3 gives 61,
        // 31, 8 or 2 days.
        final int position = configPrefs.getInt("pos", 0);
        Thread cleaner = new Thread() {

            public void run() {


                final SQLiteDatabase basedatabase;
                try {


                    basedatabase = Constants.openDatabase(lockscreecover.this, getApplicationContext());

                    Cursor cursor = basedatabase.rawQuery("select * from " + Constants.filesTable() + " where recycle='1'", null);

                    while (cursor.moveToNext()) {


                        String moveDate = "";

                        moveDate = cursor.getString(9).toString();


                        String lastdeleted = cursor.getString(11).toString();
                        Log.e("Move Date", "" + moveDate);
                        Log.e("Last Deleted Date", "" + lastdeleted);
                        // A row whose column 11 equals its column 9 is left alone; column 11 is
                        // parsed as the millisecond time of deletion.
                        if (!lastdeleted.equals(moveDate)) {

                            long date = Long.parseLong(lastdeleted);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(date);

                            Date stdate = new Date();
                            Date date1 = new Date();
                            long nowtime = new Date().getTime();
                            stdate.setTime(nowtime);


                            // Any other pos adds no days, so the end time equals the deletion time
                            // and the row is removed at once.
                            if (position == 0) {
                                calendar.add(Calendar.DATE, 61);
                            } else if (position == 1) {
                                calendar.add(Calendar.DATE, 31);

                            } else if (position == 2) {

                                calendar.add(Calendar.DATE, 8);

                            } else if (position == 3) {
                                calendar.add(Calendar.DATE, 2);

                            }

                            long enddate = Long.parseLong(String.valueOf(calendar.getTimeInMillis()));
                            calendar.setTimeInMillis(enddate);
                            date1.setTime(enddate);

                            // Days left use whole-number division, which truncates toward zero.
                            // With pos 3 and a deletion 1.5 days ago, the end is 0.5 days ahead,
                            // giving 0 and removal. With a deletion 0.5 days ago, 1.5 days remain,
                            // giving 1, and the row is kept.
                            long difference = date1.getTime() - stdate.getTime();
                            long days = difference / (24 * 60 * 60 * 1000);
                            Log.e("DAYS", "" + days);

                            if (days <= 0) {
                                Log.e("Under Process", "yes");

                                // The id is bound as a parameter rather than joined into the SQL
                                // text.
                                basedatabase.execSQL("DELETE FROM " + Constants.filesTable() + " WHERE ID=?", new Object[]{cursor.getString(0)});


                                try {
                                    File f = new File(cursor.getString(4));
                                    f.delete();
                                } catch (Exception e) {

                                }


                            }


                        }


                    }


                    basedatabase.close();
                    cursor.close();

                } catch (SQLiteException e) {


                }
                // Runs after the purge on the same thread and in its own try, so a file error does
                // not affect the database work.
                try {
                    Constants.deleteTempFiles();
                } catch (Exception e) {
                    Log.e("File delete", "" + e);
                }
            }


        };

        cleaner.start();
    }


    /**
     * Shows the decoy lock layout as a non-cancellable dialog. Long-pressing the clear-entry text
     * reveals the real lock overlay, clears "fakee" and sets "faketried". The OK text finishes the
     * activity, first showing a wrong-PIN toast if "fakee" was "try".
     */
    public void showFakeLockDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View alertLayout = getLayoutInflater().inflate(R.layout.activity_fake_lock, null);

        TextView clearpin_textview = (TextView) alertLayout.findViewById(R.id.clearentery_textview);
        clearpin_textview.setOnLongClickListener(new View.OnLongClickListener() {


            @Override
            public boolean onLongClick(View view) {

                fakeDialog.dismiss();
                // Resetting the flag lets onResume show the decoy screen again the next time its
                // condition holds.
                fakeShown = false;
                lockOverlay.setVisibility(View.VISIBLE);
                lockOverlay.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
                fakePrefs.edit().putString("fakee", "").commit();
                fakePrefs.edit().putString("faketried", "tried").commit();
                return false;
            }


        });

        TextView text_ok = (TextView) alertLayout.findViewById(R.id.ok);
        text_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fakePrefs.getString("fakee", "").equals("try")) {
                    Toast.makeText(lockscreecover.this, getString(R.string.lock_wrong_pin), Toast.LENGTH_SHORT).show();
                    finish();
                    fakePrefs.edit().putString("fakee", "").commit();
                    fakeDialog.dismiss();
                    fakeShown = false;
                } else {
                    finish();
                    fakeDialog.dismiss();
                    fakeShown = false;
                }
            }
        });


        TextView title = new TextView(this);
        title.setTextSize(20);
        builder.setView(alertLayout);

        fakeDialog = builder.create();
        fakeDialog.show();
        fakeDialog.setCancelable(false);
    }

    /**
     * Called with "ori" for the real PIN or "dub" for the decoy PIN. It resets the lockout level,
     * records the mode in lastmode, sets BrowserApp.loginvia and opens Gallery. It goes through
     * the waiting task when BrowserApp reports work in progress or, for a real-to-real login, a
     * share.
     */
    public void navigateAfterUnlock(String login) {

        Constants.isForeground = true;

        SharedPreferences.Editor editor = lockoutPrefs.edit();
        // A successful unlock returns the lockout to level 0, so the next lockout lasts one
        // minute.
        editor.putString("initiate", "no");
        editor.putInt("life", 0);
        editor.commit();
        SharedPreferences lastmode = getSharedPreferences("lastmode", 0);
        try {


            // A requested relaunch takes precedence: the flag is consumed once and the gallery
            // starts in a cleared task.
            if (Constants.relaunchGallery) {

                Constants.relaunchGallery = false;

                if (login.equals("ori")) {
                    editor = lastmode.edit();
                    editor.putString("lastmode", "original");
                    editor.commit();
                    new BrowserApp();
                    BrowserApp.loginvia = "ori";

                } else {
                    editor = lastmode.edit();
                    editor.putString("lastmode", "dub");
                    editor.commit();
                    new BrowserApp();
                    BrowserApp.loginvia = "dub";

                }

                Intent intent = new Intent(getApplicationContext(), Gallery.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags replaces the flags set on the line above, so the flags in effect are
                // NEW_TASK and CLEAR_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            } else if (needsRestore == 1) {


                // After defaults were recreated, the gallery opens without changing lastmode or
                // loginvia.
                Intent intent = new Intent(lockscreecover.this, Gallery.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                if (Utils.hasLollipop())
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


            } else if (login.equals("dub")) {


                // Switching from real to decoy mode marks "fakepintried". If
                // BrowserApp.processisgoing is set, navigation goes through the waiting task's
                // progress dialog.
                if (lastmode.getString("lastmode", "").equals("original")) {
                    editor = lastmode.edit();
                    editor.putString("lastmode", "dub");
                    editor.putString("fakepintried", "yes");
                    editor.commit();
                    new BrowserApp();
                    if (BrowserApp.processisgoing) {


                        new waiting("oritodub").execute();
                    } else {
                        new BrowserApp();
                        BrowserApp.loginvia = "dub";
                        Intent intent = new Intent(getApplicationContext(), Gallery.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        if (Utils.hasLollipop())
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }


                } else {
                    // Decoy login while already in decoy mode: loginvia is set before the check,
                    // so both the waiting path and the direct path open the gallery as "dub".
                    editor = lastmode.edit();
                    editor.putString("lastmode", "dub");
                    editor.putString("fakepintried", "yes");
                    editor.commit();

                    new BrowserApp();
                    BrowserApp.loginvia = "dub";
                    new BrowserApp();
                    if (BrowserApp.processisgoing) {

                        new waiting("dubtodub").execute();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), Gallery.class);
                        startActivity(intent);
                        finish();
                        if (Utils.hasLollipop())
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }

                }
            } else {

                // Switching from decoy back to real mode sets loginvia to "ori" either here or in
                // the waiting task, before the gallery opens.
                if (lastmode.getString("lastmode", "").equals("dub")) {
                    editor = lastmode.edit();
                    editor.putString("lastmode", "original");
                    editor.commit();
                    new BrowserApp();
                    if (BrowserApp.processisgoing) {
                        new waiting("dubtoori").execute();

                    } else {

                        new BrowserApp();
                        BrowserApp.loginvia = "ori";
                        Intent intent = new Intent(this, Gallery.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        if (Utils.hasLollipop())
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                } else {
                    new BrowserApp();
                    // Real-to-real login while a share is pending goes through the waiting task;
                    // otherwise the mode is stored again and the gallery opens.
                    if (BrowserApp.fromshare) {
                        new waiting("oritoori").execute();
                    } else {

                        editor = lastmode.edit();
                        editor.putString("lastmode", "original");
                        editor.commit();
                        new BrowserApp();
                        BrowserApp.loginvia = "ori";

                        Intent intent = new Intent(this, Gallery.class);
                        startActivity(intent);
                        finish();
                        if (Utils.hasLollipop())
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the keypad OK key and the fingerprint success path. clearEmptyPin first restores
     * storedPassword if it was lost; an exact match then unlocks, and anything else goes to
     * handleFailedPin.
     */
    public void validatepassword(View view) {


        clearEmptyPin();
        if (enteredPin.equals(storedPassword.toString())) {
            navigateAfterUnlock("ori");


        } else {
            Log.e("WORKING", "YES");
            handleFailedPin(enteredPin);


        }
    }

    /**
     * A match for the decoy PIN while the decoy gallery is on unlocks it instead. Otherwise, with
     * intruder detection on, it either photographs the intruder or logs the attempt, and in every
     * non-decoy case it counts the failure through resetPinEntry.
     */
    private void handleFailedPin(String input) {

        SharedPreferences fakeGalleryPrefs = getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE);


        if (fakeGalleryPrefs.getBoolean("on", false) && input.equals(fakePassword)) {

            navigateAfterUnlock("dub");
            return;

        }

        cameraPermPrefs = getSharedPreferences(getString(R.string.CAMERA_PERMISSION), Context.MODE_PRIVATE);
        if (cameraPermPrefs.getString(getString(R.string.turnintruder), "").equals("yes")) {


            boolean success = true;
            // Below Marshmallow, permissions are granted at install time, so success stays true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                success = (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
            }

            Log.e("RESULT:", "" + success);
            camera_permission cam = new camera_permission();
            if (!success) {
                Log.e("Turn on camera permission...", "yes");
                final SQLiteDatabase basedatabase = Constants.getDatabase();
                // Without camera permission, a row with the attempted text bound as a parameter
                // goes into Intruder, and the show_alert preferences are flagged with count -1.
                basedatabase.execSQL("INSERT INTO Intruder VALUES(null,'null','" + System.currentTimeMillis() + "','0,0',?  )", new Object[]{input});
                basedatabase.close();
                final SharedPreferences alert_message = this.getSharedPreferences(this.getString(R.string.show_alert), Context.MODE_PRIVATE);
                SharedPreferences.Editor shownotificationalert = alert_message.edit();
                shownotificationalert.putString("showaction", "yes");
                shownotificationalert.putInt("count", -1);
                shownotificationalert.commit();
            } else {
                cameraFunction.startCapture(input);
                // The warning sound plays when the sound setting is unset or "yes"; any other
                // stored value silences it.
                if (cameraPrefs.getString(getString(R.string.sound), "").equals("") || cameraPrefs.getString(getString(R.string.sound), "").equals("yes")) {
                    soundService.playWarningSound();
                }

            }
        } else {
            Log.e("It says ", "break in alert off");
        }
        // Runs whether or not intruder detection is on, so every rejected non-decoy entry counts
        // toward the lockout.
        resetPinEntry();
    }

    /**
     * Repairs a missing real PIN. When storedPassword is null or empty, it rebuilds the
     * credentials row from preferences, reloads storedPassword from trash column 1, clears the
     * entry and turns the decoy gallery off. It does nothing while a PIN is loaded.
     */
    public void clearEmptyPin() {
        Log.e("EXECUTE HERE 1", "true");
        Log.e("EXECUTE HERE ", "true " + pendingValue);
        if (storedPassword == null || storedPassword.isEmpty()) {
            SQLiteDatabase basedatabase = Constants.openDatabase(this, getApplicationContext());
            // Deleting first and inserting one row leaves exactly one credentials row for the
            // update below.
            basedatabase.execSQL("DELETE FROM " + Constants.credentialsTable());

            basedatabase.execSQL("INSERT INTO " + Constants.credentialsTable() + " VALUES(null,'','','','','','','','')");


            SharedPreferences sharedPrefs = this.getSharedPreferences(this.getString(R.string.PIN), Context.MODE_PRIVATE);

            SharedPreferences sharedEmailPrefs = this.getSharedPreferences(this.getString(R.string.EMAIL), Context.MODE_PRIVATE);

            ContentValues values = new ContentValues();

            values.put("AB", sharedPrefs.getString("pin", ""));
            values.put("CD", sharedEmailPrefs.getString("mailid", ""));


            basedatabase.update(Constants.credentialsTable(), values, null, null);
            values.clear();

            Cursor cursor = basedatabase.rawQuery("select * from trash", null);
            while (cursor.moveToNext()) {

                trashEncrypted = cursor.getString(1);

                try {
                    // As in loadTrashEntries, the last trash row wins, and a failed decrypt leaves
                    // storedPassword as it was.
                    storedPassword = AESCrypt.decrypt(baseEncryption.decodeKey(getApplicationContext(), baseEncryption.generateKey(getApplicationContext())), trashEncrypted);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();


            enteredPin = "";
            inputText.setText(enteredPin);
            basedatabase.close();


            SharedPreferences pinPrefs = getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE);


            SharedPreferences.Editor pinEditor = pinPrefs.edit();
            pinEditor.putBoolean("on", false);
            pinEditor.commit();


        }
    }


    /**
     * Used by appendDigit when an entry grows past eight digits. With intruder detection on, it
     * starts a capture with the current entry and the warning sound; on Marshmallow or later
     * without camera permission it also logs an Intruder row.
     */
    public void recordIntruderAttempt() {


        if (cameraPermPrefs.getString(getString(R.string.turnintruder), "").equals("yes")) {
            cameraFunction.startCapture(enteredPin);

            if (cameraPrefs.getString(getString(R.string.sound), "").equals("") || cameraPrefs.getString(getString(R.string.sound), "").equals("yes")) {
                soundService.playWarningSound();
            }

            camera_permission camera = new camera_permission();
            if (!camera.hasCameraPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e("Turn on camera permission...", "yes");
                final SQLiteDatabase basedatabase = Constants.getDatabase();
                basedatabase.execSQL("INSERT INTO Intruder VALUES(null,'null','" + System.currentTimeMillis() + "','0,0',?  )", new Object[]{enteredPin});
                basedatabase.close();
                final SharedPreferences alert_message = this.getSharedPreferences(this.getString(R.string.show_alert), Context.MODE_PRIVATE);
                SharedPreferences.Editor shownotificationalert = alert_message.edit();
                shownotificationalert.putString("showaction", "yes");
                shownotificationalert.putInt("count", -1);
                shownotificationalert.commit();
            }

        }
    }

    /**
     * With the shuffled keypad on, enters the digit stored at index pinIndex of randomDigitOrder,
     * otherwise 1. A NullPointerException while appending, for example when no real PIN could be
     * loaded, becomes the please-set-the-PIN toast.
     */
    public void btn111Clicked(View view) {
        try {
            randomPrefs = getSharedPreferences("RANDOM", 0);


            if (randomPrefs.getBoolean("on", false)) {
                appendDigit(randomDigitOrder.get(pinIndex));
            } else {

                appendDigit(1);
            }
        } catch (NullPointerException nullex) {
            Toast.makeText(this, getString(R.string.please_set_the_pin), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Appends 2 to the log-in digit
     */
    public void btn222Clicked(View view) {
        try {

            randomPrefs = getSharedPreferences("RANDOM", 0);

            if (randomPrefs.getBoolean("on", false)) {
                // Index 1 holds the digit assigned second in onCreate, the one shown on view f3.
                appendDigit(randomDigitOrder.get(1));
            } else {

                appendDigit(2);
            }
        } catch (NullPointerException nullex) {
            Toast.makeText(this, getString(R.string.please_set_the_pin), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends 3 to the log-in digit
     */
    public void btn333Clicked(View view) {
        try {
            randomPrefs = getSharedPreferences("RANDOM", 0);

            if (randomPrefs.getBoolean("on", false)) {
                // Index 2 holds the digit shown on view f7.
                appendDigit(randomDigitOrder.get(2));
            } else {

                appendDigit(3);
            }
        } catch (NullPointerException nullex) {
            Toast.makeText(this, getString(R.string.please_set_the_pin), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends 4 to the log-in digit
     */
    public void btn444Clicked(View view) {
        try {
            randomPrefs = getSharedPreferences("RANDOM", 0);

            if (randomPrefs.getBoolean("on", false)) {
                // Index 4 holds the digit shown on view f1.
                appendDigit(randomDigitOrder.get(4));
            } else {

                appendDigit(4);
            }
        } catch (NullPointerException nullex) {
            Toast.makeText(this, getString(R.string.please_set_the_pin), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends 5 to the log-in digit
     */
    public void btn555Clicked(View view) {
        try {
            randomPrefs = getSharedPreferences("RANDOM", 0);

            if (randomPrefs.getBoolean("on", false)) {
                // Index 3 holds the digit shown on view f10.
                appendDigit(randomDigitOrder.get(3));
            } else {

                appendDigit(5);
            }
        } catch (NullPointerException nullex) {
            Toast.makeText(this, getString(R.string.please_set_the_pin), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends 6 to the log-in digit
     */
    public void btn666Clicked(View view) {
        try {
            randomPrefs = getSharedPreferences("RANDOM", 0);

            if (randomPrefs.getBoolean("on", false)) {
                // Index 6 holds the digit shown on view f2.
                appendDigit(randomDigitOrder.get(6));
            } else {

                appendDigit(6);
            }
        } catch (NullPointerException nullex) {
            Toast.makeText(this, getString(R.string.please_set_the_pin), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends 7 to the log-in digit
     */
    public void btn777Clicked(View view) {
        try {
            randomPrefs = getSharedPreferences("RANDOM", 0);

            if (randomPrefs.getBoolean("on", false)) {
                // Index 5 holds the digit shown on view f13.
                appendDigit(randomDigitOrder.get(5));
            } else {

                appendDigit(7);
            }
        } catch (NullPointerException nullex) {
            Toast.makeText(this, getString(R.string.please_set_the_pin), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends 8 to the log-in digit
     */
    public void btn888Clicked(View view) {
        try {
            randomPrefs = getSharedPreferences("RANDOM", 0);

            if (randomPrefs.getBoolean("on", false)) {
                // Index 7 holds the digit shown on view f17.
                appendDigit(randomDigitOrder.get(7));
            } else {

                appendDigit(8);
            }
        } catch (NullPointerException nullex) {
            // This handler and the next two add the exception text to the toast.
            Toast.makeText(this, getString(R.string.please_set_the_pin) + nullex.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Appends 9 to the log-in digit
     */
    public void btn999Clicked(View view) {
        try {
            randomPrefs = getSharedPreferences("RANDOM", 0);

            if (randomPrefs.getBoolean("on", false)) {
                // Index 9 holds the digit shown on view f11.
                appendDigit(randomDigitOrder.get(9));
            } else {

                appendDigit(9);
            }
        } catch (NullPointerException nullex) {
            Toast.makeText(this, getString(R.string.please_set_the_pin) + nullex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends 0 to the log-in digit
     */
    public void btn000Clicked(View view) {
        try {
            randomPrefs = getSharedPreferences("RANDOM", 0);

            if (randomPrefs.getBoolean("on", false)) {
                // Index 8 holds the digit shown on view f14.
                appendDigit(randomDigitOrder.get(8));
            } else {

                appendDigit(0);
            }
        } catch (NullPointerException nullex) {
            Toast.makeText(this, getString(R.string.please_set_the_pin) + nullex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one digit and checks the entry after every key press, in order: folder shortcut PINs,
     * then the decoy PIN, then the real PIN. A match navigates at once, so no OK press is needed;
     * over-long entries are rejected.
     */
    public void appendDigit(int value) {
        // Repairs a missing real PIN before storedPassword is compared below.
        clearEmptyPin();
        inputText.setTextSize(30);
        // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so the digits are
        // masked.
        inputText.setInputType(129);
        enteredPin += value;
        // Entries that pass eight digits without a match are cleared below, which keeps the parsed
        // value within nine digits, well under the int limit of 2,147,483,647.
        pinValue = Integer.valueOf(enteredPin);


        inputText.setText(enteredPin);


        final SharedPreferences openone = getSharedPreferences("OPEN-ONE", 0);

        if (openone.getBoolean("open", false)) {

            Log.e("Shortcut", "Enabled");


            for (int i = 0; i < passwords.size(); i++) {
                if (enteredPin.equals(passwords.get(i).toString())) {


                    // indexOf gives the first position of the entered PIN. Positions at or past
                    // passwordCount belong to foldersinfo1 and log in as "sho"; for example,
                    // passwordCount 2 and a match at index 2.
                    if (passwords.indexOf(enteredPin) >= passwordCount) {

                        new BrowserApp();
                        BrowserApp.loginvia = "sho";


                    } else {

                        new BrowserApp();
                        BrowserApp.loginvia = "ori";


                    }


                    Log.e("Password detected", "-->" + passwordNames.get(i));
                    inputText.setText("");
                    // Opens the matched folder directly, passing its name as "title"; the second
                    // setFlags leaves NEW_TASK and CLEAR_TASK in effect.
                    Intent intent = new Intent(getApplicationContext(), SubGallery_new.class);
                    intent.putExtra("title", passwordNames.get(i));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intent);


                    // Returning skips the decoy and real PIN checks once a shortcut matched.
                    return;

                }
            }


        } else {
            Log.e("Shortcut", "Disabled");
        }


        // The decoy PIN is checked only while the decoy gallery is on. A nine-digit entry that
        // does not match it is rejected here.
        if (getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE).getBoolean("on", false)) {
            Log.e("Came Here", "mmm");
            if (enteredPin.equals(fakePassword)) {

                navigateAfterUnlock("dub");


            } else if (enteredPin.length() > 8) {
                recordIntruderAttempt();
                resetPinEntry();
                Toast.makeText(this, getString(R.string.invalid_pin), Toast.LENGTH_SHORT).show();
            }

        }

        // The real PIN is compared as a whole string, so an entry like 12345 does not match a
        // stored 1234.
        if (enteredPin.equals(storedPassword.toString())) {
            navigateAfterUnlock("ori");
        } else {

            // While the entry is longer than the real PIN but under eight digits, each further
            // digit takes a photo if the "fake" flag is on. With a 4-digit PIN, the 5th, 6th and
            // 7th digits trigger it.
            if (enteredPin.length() > storedPassword.toString().length() && enteredPin.length() < 8) {


                if (cameraPermPrefs.getString("fake", "").equals("yes")) {
                    cameraFunction.startCapture(enteredPin);
                }
            } else if (enteredPin.length() > 8) {

                // A ninth digit that matches nothing records an intruder attempt and counts as a
                // wrong PIN.
                recordIntruderAttempt();
                resetPinEntry();
                Toast.makeText(this, getString(R.string.invalid_pin), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Shows the wrong-PIN message with a bounce, clears the entry and counts the failure. Reaching
     * the "attempts" limit (6 unless set) restarts the count and begins a lockout; with the
     * default, the sixth wrong entry starts it.
     */
    private void resetPinEntry() {
        enteredPin = "";

        inputText.setInputType(InputType.TYPE_CLASS_TEXT);
        inputText.setTextSize(14);
        inputText.setText(getString(R.string.lock_wrong_pin));
        inputText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce));

        failedAttempts = failedAttempts + 1;//increase trial count

        // failedAttempts lives only in memory, so a new instance counts from 0, while the lockout
        // level in preferences persists.
        if (failedAttempts == lockoutPrefs.getInt("attempts", 6)) {
            //if trial count reaches maximum attempts, lockout process is started

            failedAttempts = 0; //reset trial count
            startLockoutCountdown();

        }
    }

    /**
     * Disables the keypad and counts down the duration for the persisted level: "life" 0–4 maps to
     * 1, 2, 3, 10 and 30 minutes. Each finished lockout raises the level by one and wraps from 4
     * back to 0. Five lockouts in a row run 1, 2, 3, 10 and 30 minutes, and the sixth lasts 1
     * minute again.
     */
    public void startLockoutCountdown() {

        // Disabling the layout does not disable its children, so each key is also disabled on its
        // own.
        keypadLayout.setEnabled(false);
        keypadButton08.setEnabled(false);
        keypadButton10.setEnabled(false);
        keypadButton02.setEnabled(false);
        keypadButton05.setEnabled(false);
        keypadButton11.setEnabled(false);
        keypadButton06.setEnabled(false);
        keypadButton07.setEnabled(false);
        keypadButton12.setEnabled(false);
        keypadButton01.setEnabled(false);
        keypadButton09.setEnabled(false);
        keypadButton04.setEnabled(false);
        keypadButton03.setEnabled(false);

        lockoutLevel = lockoutPrefs.getInt("life", 0);
        // Ticks once a second; the duration comes from the level in preferences at the moment the
        // timer is built.
        lockoutTimer = new CountDownTimer(lockoutDurations[lockoutPrefs.getInt("life", 0)], 1000) {
            public void onFinish() {

                SharedPreferences.Editor editor = lockoutPrefs.edit();
                // "processing" is written together with the new level in one commit at the end of
                // onFinish.
                editor.putString("processing", "no");


                Log.e("OnFinish Called:", "yes");
                //clear the text view
                inputText.setText("");

                keypadLayout.setEnabled(true);

                // Restores the masked, large entry style that onTick replaced with plain message
                // text.
                inputText.setInputType(129);
                inputText.setTextSize(30);
                if (statusPrefs.getBoolean("status", false)) {
                    statusText.setText(getString(R.string.fingerprint_on));

                    statusText.setCompoundDrawablePadding(5);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fingerprint, 0, 0, 0);
                } else {
                    statusText.setText(getString(R.string.lock_enter_pin));

                }
                lockoutState = "start";


                keypadButton08.setEnabled(true);
                keypadButton05.setEnabled(true);
                keypadButton02.setEnabled(true);
                keypadButton07.setEnabled(true);
                keypadButton06.setEnabled(true);
                keypadButton10.setEnabled(true);
                keypadButton09.setEnabled(true);
                keypadButton11.setEnabled(true);
                keypadButton12.setEnabled(true);
                keypadButton04.setEnabled(true);
                keypadButton01.setEnabled(true);
                keypadButton03.setEnabled(true);


                // Level 4 wraps to 0, keeping the index inside the five entries of
                // lockoutDurations.
                lockoutLevel++;
                if (lockoutLevel > 4) {

                    lockoutLevel = 0;

                }

                editor.putInt("life", lockoutLevel);
                editor.commit();
            }

            // Writes "processing" and the tick time every second, so onCreate can resume the
            // lockout after the activity is recreated.
            public void onTick(long millisUntilFinished) {
                SharedPreferences.Editor editor = lockoutPrefs.edit();
                editor.putString("processing", "yes");
                editor.putLong("lastmillisecond", System.currentTimeMillis());
                editor.commit();
                // One second is subtracted from the whole seconds left. 59,980 ms left gives 59 −
                // 1 = 58; below 2,000 ms the result is 0 and the text is not updated.
                int secondsLeft = (int) (millisUntilFinished / 1000) - 1; //must subtract 1
                if (secondsLeft > 0) {

                    String mesg = getResources().getString(R.string.lockstring);

                    inputText.setTextSize(15);
                    try {
                        // lockstring is a format string that receives the seconds left; a
                        // formatting error is ignored and the previous text stays.
                        String msg = String.format(mesg, (int) (secondsLeft));
                        inputText.setInputType(InputType.TYPE_CLASS_TEXT);
                        inputText.setText(msg);
                        statusText.setText("Locked");
                        lockoutState = "stop";
                    } catch (Exception e) {

                    }
                }
            }
        }.start();
    }

    /**
     * Clears the entry without counting it as a failed attempt.
     */
    public void btnclearrrClicked(View view) {
        inputText.setText("");
        enteredPin = "";
    }

    /**
     * The first press shows a toast and opens a 2,000 ms window. A second press within it sends
     * the user to the home screen instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause; onResume sets it again.
        Constants.isForeground = false;
    }

    public void btnmore(View view) {
        videopopupshow(view);
    }

    /**
     * Offers two recovery routes. Mail, when online, sends the PIN (column 1) to the email (column
     * 2) from the credentials table, both decrypted. The other button opens the security-question
     * screen only when a question has been set.
     */
    public void showForgotPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(R.string.forgetpasscodenote);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.crystal_white));


        builder.setCustomTitle(title);
        builder.setPositiveButton(getString(R.string.label_mail), null);
        builder.setNegativeButton(R.string.sqanswer, null);

        moreDialog = builder.create();
        moreDialog.setCancelable(true);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setMessage(getString(R.string.hint_note));
        moreDialog.show();

        moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        Button button_positive = moreDialog.getButton(Dialog.BUTTON_POSITIVE);
        button_positive.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        Button button_negative = moreDialog.getButton(Dialog.BUTTON_NEGATIVE);
        button_negative.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        button_positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                online = connectionDetector.isConnectingToInternet();
                if (online) {
                    String email = "", password = "";

                    SQLiteDatabase basedatabase = Constants.openDatabase(lockscreecover.this, getApplicationContext());

                    Cursor cursor = basedatabase.rawQuery("select * from " + Constants.credentialsTable(), null);
                    // With several credentials rows the last one wins, and a failed decrypt keeps
                    // the previous values.
                    while (cursor.moveToNext()) {

                        try {
                            email = AESCrypt.decrypt(baseEncryption.decodeKey(getApplicationContext(), baseEncryption.generateKey(getApplicationContext())), cursor.getString(2));

                            password = AESCrypt.decrypt(baseEncryption.decodeKey(getApplicationContext(), baseEncryption.generateKey(getApplicationContext())), cursor.getString(1));
                        } catch (GeneralSecurityException gSecurityException) {
                            gSecurityException.printStackTrace();
                        }

                    }
                    cursor.close();
                    basedatabase.close();

                    // Concatenating with "" turns a null into the text "null" before the values
                    // are sent.
                    email = "" + email;
                    password = "" + password;

                    sendPinByEmail(email, password);


                } else
                    Toast.makeText(lockscreecover.this, getString(R.string.please_get), Toast.LENGTH_SHORT).show();
                moreDialog.dismiss();
            }
        });
        button_negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                moreDialog.dismiss();
                if (!securityPrefs.getBoolean("status", false))
                    Toast.makeText(lockscreecover.this, R.string.you_havent_set_the_security_question, Toast.LENGTH_SHORT).show();
                else
                    startActivity(new Intent(getApplicationContext(), security_question.class)
                            .putExtra("answerquestion", "yes"));
            }
        });
    }

    /**
     * Non-cancellable alert about a missing vault source (dbType 1) or a corrupted database (any
     * other value). It pins the current orientation first, and Help opens the help page.
     */
    public void showPermissionAlert(int dbType) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);

        title.setText(getString(R.string.alert));
        title.setTextSize(20);

        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.crystal_white));


        builder.setCustomTitle(title);

        builder.setCancelable(false);
        // Requests the orientation that is current now, so a rotation does not recreate the
        // activity while the alert is up.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
        if (dbType == 1)
            builder.setMessage(getString(R.string.source_missing_note));
        else
            builder.setMessage(getString(R.string.corrupted_note));
        builder.setPositiveButton(R.string.okay, null);
        builder.setNegativeButton(R.string.hint_help, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        int color = ThemeActivity.getThemeColor(getApplicationContext());
        System.out.println("Color-----" + color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);


        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });


        dialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String url = Constants.baseUrl + "help/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }

        });


    }

    /**
     * Each resume re-runs the decoy-screen check, starts the ScreenOffAction service and re-checks
     * that the vault folder and database exist, recreating defaults if either is missing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Constants.isForeground = true;
        if (fakePrefs.getString("fake", "").equals("yes") || fakePrefs.getString("fakee", "").equals("try")) {
            // fakeShown keeps repeated resumes from stacking several decoy dialogs.
            if (!fakeShown) {
                fakeShown = true;
                showFakeLockDialog();

                // The real lock overlay is hidden behind the decoy dialog until the hidden
                // long-press restores it.
                lockOverlay.setBackgroundColor(Color.parseColor("#5c5959"));
                lockOverlay.setVisibility(View.GONE);
            }
        }
        ((BrowserApp) getApplicationContext()).assignto(1000);
        startService(new Intent(this, ScreenOffAction.class));


        boolean isfile = new File(Constants.vaultPath).exists();
        if (!isfile) {
            createDefaultRecords();
            showPermissionAlert(1);
            needsRestore = 1;
        }
        boolean isUpdate = new File(Constants.databasePath).exists();
        if (!isUpdate) {
            createDefaultRecords();
            showPermissionAlert(2);
            needsRestore = 1;
        }

    }


    /**
     * Off the UI thread, asks the billing library for owned purchases and checks the listed
     * subscription ids in order. The first id with transaction details is cached in preferences
     * and marks the device as subscribed ("isTablet" and "isTabletfromonline" set to yes).
     */
    private void verifySubscription() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... voids) {
                try {


                    billingProcessor.loadOwnedPurchasesFromGoogle();
                    billingProcessor.listOwnedSubscriptions();

                    for (int p = 0; p < billingProcessor.listOwnedSubscriptions().size(); p++) {
                        Log.e("SUBSC Trans Det:-->", "" + billingProcessor.listOwnedSubscriptions().get(p));

                    }
                    TransactionDetails transactionDetails = null;

                    ArrayList<String> productIds = new ArrayList<>();
                    productIds.add("fv.monthly");
                    productIds.add("fv.monthly");
                    productIds.add("fv.yearly");


                    // nullCounter equals the list size only when no id matched, because a match
                    // breaks out of the loop first. Three ids with no details give 3 == 3.
                    int nullCounter = 0;
                    for (int j = 0; j < productIds.size(); j++) {


                        transactionDetails = billingProcessor.getSubscriptionTransactionDetails(productIds.get(j));
                        if (transactionDetails != null) {
                            String code = transactionDetails.purchaseInfo.responseData.toString();
                            Log.e("SUBSC Trans Det:-->", "" + transactionDetails.purchaseInfo.responseData.toString());
                            Log.e("SUBSC Trans Det:-->", "" + transactionDetails.purchaseInfo.purchaseData.purchaseState);


                            subscriptionPrefs = getSharedPreferences(getString(R.string.offline_tablet_mode), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = subscriptionPrefs.edit();
                            editor.putString("subsdetails", "" + transactionDetails.purchaseInfo.responseData);
                            editor.commit();
                            editor.putString("isTablet", "yes");
                            editor.putString("isTabletfromonline", "yes");
                            editor.commit();
                            break;

                        } else {


                            nullCounter = nullCounter + 1;
                        }
                    }


                    if (nullCounter == productIds.size()) {
                        Log.e("TRANSACTION NULL", "YES");
                        SharedPreferences.Editor editor = lockscreecover.this.getSharedPreferences(lockscreecover.this.getString(R.string.offline_tablet_mode), Context.MODE_PRIVATE).edit();
                        editor.putString("isTablet", "no");
                        editor.commit();
                        // With no subscription, "ismobile"=yes sets BrowserApp.getpro. Otherwise
                        // getsub becomes "false", panic mode is turned off and MODE is set to 1.
                        if (lockscreecover.this.getSharedPreferences(lockscreecover.this.getString(R.string.offline_tablet_mode), Context.MODE_PRIVATE).getString("ismobile", "").equals("yes")) {
                            new BrowserApp();
                            BrowserApp.getpro = true;
                        } else {
                            new BrowserApp();
                            BrowserApp.getsub = "false";
                            panicPrefs = getSharedPreferences("PANIC", 0);
                            panicPrefs.edit().putString("status", "off").commit();
                            SharedPreferences.Editor shredPref_editor = lockscreecover.this.getSharedPreferences("MODE", Context.MODE_PRIVATE).edit();
                            shredPref_editor.putInt("mode", 1);
                            shredPref_editor.commit();
                        }

                    }

                } catch (Exception e) {
                    Log.e("Some exception occurred:", "oh i see");
                    // An exception ends the task with null and leaves the stored subscription
                    // state as it was.
                    return null;
                }
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }
        }.execute();

    }

    @Override
    public void onPurchaseHistoryRestored() {
    }


    /**
     * Online, verifies the subscription. Offline, it trusts the last online result:
     * "isTabletfromonline"=yes keeps isTablet on, and otherwise the same no-subscription fallback
     * as verifySubscription applies.
     */
    @Override
    public void onBillingInitialized() {
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        boolean isInternetPresent = connectionDetector.isConnectingToInternet();

        if (isInternetPresent) {
            verifySubscription();
        } else {

            SharedPreferences prefs = this.getSharedPreferences(this.getString(R.string.offline_tablet_mode), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            if (prefs.getString("isTabletfromonline", "").equals("yes")) {

                edit.putString("isTablet", "yes");
                edit.commit();

            } else {

                edit.putString("isTablet", "no");
                edit.commit();

                if (this.getSharedPreferences(this.getString(R.string.offline_tablet_mode), Context.MODE_PRIVATE).getString("ismobile", "").equals("yes")) {

                    new BrowserApp();
                    BrowserApp.getpro = true;
                } else {

                    new BrowserApp();
                    BrowserApp.getsub = "false";
                    panicPrefs = getSharedPreferences("PANIC", 0);
                    panicPrefs.edit().putString("status", "off").commit();
                    SharedPreferences.Editor shredPref_editor = this.getSharedPreferences("MODE", Context.MODE_PRIVATE).edit();
                    shredPref_editor.putInt("mode", 1);
                    shredPref_editor.commit();
                }
            }
        }
    }


    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    /**
     * When a configuration change is delivered here, recreate() rebuilds the activity, which runs
     * onCreate again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("Configuration Chnaged", "true");
        super.onConfigurationChanged(newConfig);
        recreate();

    }

    /**
     * Releases the billing connection and closes dialogs that would otherwise outlive the activity
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (moreDialog != null && moreDialog.isShowing())
            moreDialog.dismiss();


    }

    /**
     * Shows a blocking progress dialog with the orientation locked, then in onPostExecute opens
     * Gallery for the action given to the constructor. The action is stored in the outer
     * waitingAction field, which all instances share.
     */
    public class waiting extends AsyncTask<Void, Void, Void> {

        public waiting(String action) {
            waitingAction = action;
        }

        /**
         * The background step only reads BrowserApp.processisgoing; navigation happens afterwards
         * in onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            new BrowserApp();
            boolean processisgoing = BrowserApp.processisgoing;
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            progressDialog = new ProgressDialog(lockscreecover.this);

            progressDialog.setTitle("Info");
            progressDialog.setMessage(getString(R.string.dialog_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Restores sensor-driven orientation that onPreExecute locked.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            // "dubtodub" keeps the loginvia set earlier, "dubtoori" sets "ori" and clears the
            // task, "oritodub" sets "dub", and "oritoori" sets "ori".
            if (waitingAction.equals("dubtodub")) {

                startActivity(new Intent(getApplicationContext(), Gallery.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();

            } else if (waitingAction.equals("dubtoori")) {


                new BrowserApp();
                BrowserApp.loginvia = "ori";
                Intent intent = new Intent(getApplicationContext(), Gallery.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();


            } else if (waitingAction.equals("oritodub")) {


                new BrowserApp();
                BrowserApp.loginvia = "dub";
                Intent intent = new Intent(getApplicationContext(), Gallery.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();


            } else if (waitingAction.equals("oritoori")) {


                new BrowserApp();
                BrowserApp.loginvia = "ori";
                Intent intent = new Intent(getApplicationContext(), Gallery.class);
                startActivity(intent);
                finish();


            }


        }
    }


    /**
     * Builds a support bundle and completes the feedback mail. It copies the database file, writes
     * an info report of vault files with missing and corrupted entries, zips both, and sets the
     * mail body with device details and a support code. onPostExecute opens the mail chooser.
     */
    private class showloading extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String value;
        final Intent emailIntent;
        final int version;
        final String model;

        public showloading(String confirm, int version, String model, Intent emailIntent) {

            this.value = confirm;
            this.emailIntent = emailIntent;
            this.version = version;
            this.model = model;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            String zipPath = Constants.vaultPath + "/logs/";
            new File(zipPath).mkdirs();

            // The zip is named by the current millisecond time, so each report gets its own file.
            String zipName = System.currentTimeMillis() + ".zip";
            try {


                new File(Constants.vaultPath + "/logs/" + zipName).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String[] _files = new String[2];

            File filesFile = new File(Constants.vaultPath + "/logs/log");
            try {

                filesFile.createNewFile();
                // The database file is copied as logs/log, and that copy becomes the first zip
                // entry.
                FileUtils.copyFile(new File(Constants.databasePath), filesFile);

            } catch (IOException e) {
                e.printStackTrace();
            }


            File info = new File(Constants.vaultPath + "/logs/info");
            ArrayList<String> listOfFiles = new ArrayList<>();

            try {
                info.createNewFile();

                File f = new File(Constants.vaultPath + "/");
                File[] files = f.listFiles();


                PrintWriter printWriter = new PrintWriter(info, "UTF-8");

                long size = Constants.getFolderSize(new File(Constants.vaultPath + "/"));
                printWriter.println("Total File Sizes : " + FileUtils.byteCountToDisplaySize(size));
                // The count is the number of entries directly in the vault folder; listFiles does
                // not recurse.
                printWriter.println("Total Count : " + files.length);


                for (int k = 0; k < files.length; k++) {
                    try {
                        // The base name is the text before the last dot, so abc.jpg gives abc. A
                        // name without a dot makes substring throw with index -1, and the whole
                        // name is used instead.
                        listOfFiles.add(new File(files[k].getName()).toString().substring(0, new File(files[k].toString()).getName().lastIndexOf(".")));
                    } catch (Exception e) {
                        listOfFiles.add(new File(files[k].getName()).toString());
                    }
                    printWriter.println(k + ". " + new File(files[k].getName()));
                }

                int count = 0;

                File events_file = new File(Environment.getExternalStorageDirectory() + "/.Android-GL-DoNot-Delete/");
                File[] events = events_file.listFiles();
                SQLiteDatabase basedatabase = Constants.getDatabase();


                printWriter.println("---------------------------------------------");

                printWriter.println("MISSING FILES");

                printWriter.println("---------------------------------------------");

                // Walks the entries of the hidden events folder on external storage, while the
                // names checked come from the vault listing at the same index.
                for (int i = 0; i < events.length; i++) {

                    Log.e("File Name is", "" + new File(events[i].toString()).getName());
                    // A fixed set of reserved entry names is skipped.
                    if (!new File(events[i].toString()).getName().equals(".QzXcE") && !new File(events[i].toString()).getName().equals("ir") && !new File(events[i].toString()).getName().equals(".QzXcE-journal") && !new File(events[i].toString()).getName().equals(".Backup") && !new File(events[i].toString()).getName().equals(".nomedia") && !new File(events[i].toString()).getName().equals("logs") && !new File(events[i].toString()).getName().equals("Dont_Delete")) {

                        // an entry that cannot be read or looked up is skipped
                        try {
                            String name;

                            try {
                                name = new File(files[i].toString()).getName().substring(0, new File(files[i].toString()).getName().lastIndexOf("."));
                            } catch (Exception e) {
                                name = new File(files[i].toString()).getName();
                            }
                            Log.e("Name", name);

                            Cursor cursor = basedatabase.rawQuery("select * from filesinfo where encryptname=?", new String[]{name});
                            Cursor cursor2 = basedatabase.rawQuery("select * from filesinfo1 where encryptname=?", new String[]{name});
                            // A name counts as missing when neither filesinfo nor filesinfo1 has a
                            // row whose encryptname equals it; any exception for an entry skips it
                            // silently.
                            if (!cursor.moveToNext() && !cursor2.moveToNext()) {

                                count = count + 1;
                                Log.e("FILE NOT EXISTS", name);

                                try {

                                    printWriter.println("" + count + ". " + name + new File(files[i].toString()).getName().substring(new File(files[i].toString()).getName().lastIndexOf(".")));


                                } catch (Exception e) {


                                    printWriter.println(count + ". " + name);

                                }
                            } else {

                                try {


                                    Log.e("FILE EXISTS", "YES");
                                } catch (Exception e) {
                                }

                            }

                            cursor.close();
                            cursor2.close();
                        } catch (Exception e) {
                        }
                    }


                }


                // A non-zero count sets the MF flag that feeds the support code.
                if (count != 0)
                    missingFilesStatus = "MF";
                printWriter.println("---------------------------------------------");
                printWriter.println("FIlES CORRUPTED OR DELETED");
                printWriter.println("---------------------------------------------");


                int counter = 0;

                // Each filesinfo row whose column 2 is not among the vault base names is listed,
                // with column 1 shown in parentheses.
                Cursor cursor = basedatabase.rawQuery("select * from filesinfo", null);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(2);

                    if (!listOfFiles.contains(name)) {

                        counter = counter + 1;
                        printWriter.println("" + counter + ". " + name + "(" + cursor.getString(1) + ")");
                    }
                }
                if (counter != 0)
                    corruptedFilesStatus = "FC";

                if (missingFilesStatus.equals("") && corruptedFilesStatus.equals(""))
                    noIssueStatus = "N";
                cursor.close();
                basedatabase.close();
                printWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            _files[0] = filesFile.getPath();

            _files[1] = info.getPath();

            zipFiles(_files, zipPath + zipName);
            String code = "";
            // Later checks override earlier ones. Nothing found gives N, only missing files MF,
            // only corrupted files FC, and both MF,FC.
            if (missingFilesStatus.equals("") && corruptedFilesStatus.equals(""))
                code = "N";
            if (!missingFilesStatus.equals(""))
                code = "MF";
            if (!corruptedFilesStatus.equals(""))
                code = "FC";
            if (!missingFilesStatus.equals("") && !corruptedFilesStatus.equals(""))
                code = "MF,FC";

            // Status letter: "ismobile"=yes gives L, else "isTablet"=yes gives M, else F. A
            // subscribed device with corrupted files therefore sends FC-M.
            String status = "F";
            SharedPreferences prefs = lockscreecover.this.getSharedPreferences(lockscreecover.this.getString(R.string.offline_tablet_mode), 0); // 0 - for private mode
            if (prefs.getString("ismobile", "").equals("yes"))
                status = "L";
            else if (prefs.getString("isTablet", "").equals("yes"))
                status = "M";


            // Only the "yes" answer attaches the zip as EXTRA_STREAM; both answers get the same
            // text body.
            if (value.equals("yes")) {

                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constants.vaultPath + "/logs/" + zipName)));

                Log.e("STATUS:", "" + missingFilesStatus + "," + corruptedFilesStatus + "," + noIssueStatus);
                emailIntent.putExtra(Intent.EXTRA_TEXT, "OS Version: " + version + "\n" + "Model: " + model + "\n" + "App Version: " + "4.3" + "\n" + "App Name " + getString(R.string.app_name) + "\n" + "Support Code:" + code + "-" + status);


            } else {

                emailIntent.putExtra(Intent.EXTRA_TEXT, "OS Version: " + version + "\n" + "Model: " + model + "\n" + "App Version: " + "4.3" + "\n" + "App Name " + getString(R.string.app_name) + "\n" + "Support Code:" + code + "-" + status);


            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(lockscreecover.this);
            progressDialog.setMessage(getString(R.string.log_file_message));
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            try {

                // Shown through a chooser; if no app can take the intent, the exception is
                // ignored.
                startActivity(Intent.createChooser(emailIntent, getString(R.string.contactus)));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the overflow menu with tinted icons. Its items open the forgot-PIN dialog, the help
     * page, the feedback dialog or the rating flow.
     */
    public void videopopupshow(final View view) {

        PopupMenu popup = new PopupMenu(this, view);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.photo_menu_main, popup.getMenu());
        MenuItem item = menu.findItem(R.id.changepasscode);
        if (item != null) {
            tintMenuIcon(this, item, android.R.color.black);

        }
        MenuItem item1 = menu.findItem(R.id.demo);
        if (item1 != null) {
            tintMenuIcon(this, item1, android.R.color.black);

        }
        MenuItem item2 = menu.findItem(R.id.feedback);
        if (item2 != null) {
            tintMenuIcon(this, item2, android.R.color.black);
        }
        MenuItem item3 = menu.findItem(R.id.rate);
        if (item2 != null) {
            tintMenuIcon(this, item3, android.R.color.black);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.changepasscode)
                    showForgotPasswordDialog();
                if (item.getItemId() == R.id.demo) {
                    String url = Constants.baseUrl + "help/";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                if (item.getItemId() == R.id.feedback) {

                    showFeedbackDialog();

                }
                if (item.getItemId() == R.id.rate) {

                    Constants.rateApp(lockscreecover.this, 1);
                }

                return true;
            }
        });


        // Reflection on the support PopupMenu's private mPopup field forces icons to show. If that
        // fails, the exception is ignored and the menu still opens.
        try {
            Field mFieldPopup = null;
            mFieldPopup = popup.getClass().getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(popup);
            mPopup.setForceShowIcon(true);
        } catch (Exception e) {

        }
        popup.show();
    }


    /**
     * The tint follows the MODE preference: mode 2 gives white, and any other value gives black.
     */
    public static void tintMenuIcon(Context context, MenuItem item, int color) {
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);

        SharedPreferences prefs = context.getSharedPreferences(
                "MODE", Context.MODE_PRIVATE);

        if (prefs.getInt("mode", 0) == 2)
            DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(android.R.color.white));

        else
            DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(android.R.color.black));
        item.setIcon(wrapDrawable);

    }

    /**
     * Receives fingerprint results. A success fills the entry with the real PIN and runs
     * validatepassword, and a failed match is handled like a wrong PIN.
     */
    public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

        private Context context;

        public FingerprintHandler(Context mContext) {
            context = mContext;
        }

        public void startListening(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
            // A new CancellationSignal is created for each call and kept in the outer field.
            cancellationSignal = new CancellationSignal();
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            // With a null handler, the framework delivers the callbacks on the main thread, so
            // they can touch views directly.
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }

        @Override
        public void onAuthenticationError(int errMsgId,
                                          CharSequence errString) {

        }

        @Override
        public void onAuthenticationHelp(int helpMsgId,
                                         CharSequence helpString) {

        }

        /**
         * Each failed touch counts as a wrong PIN through reportResult and toward the lockout in
         * resetPinEntry. From the fifth failure on, a long toast appears each time.
         */
        @Override
        public void onAuthenticationFailed() {
            this.reportResult("Fingerprint Authentication failed.", false);
            fingerprintFailCount = fingerprintFailCount + 1;
            Log.e("Attempt Count:", "" + fingerprintFailCount);
            if (fingerprintFailCount >= 5) {


                Toast.makeText(context, getString(R.string.fingerprint_permanent_string), Toast.LENGTH_LONG).show();

            }

        }

        @Override
        public void onAuthenticationSucceeded(
                FingerprintManager.AuthenticationResult result) {

            this.reportResult("Fingerprint Authentication succeeded.", true);


        }

        /**
         * Does nothing while the status text shows passcode_assigned. A failure passes the
         * hackingdetected string as the attempted PIN, so intruder records carry that text instead
         * of digits.
         */
        public void reportResult(String result, Boolean succeeded) {
            if (succeeded) {
                if (!statusText.getText().equals(getString(R.string.passcode_assigned))) {
                    enteredPin = storedPassword.toString();
                    validatepassword(null);
                }

            } else {
                if (!statusText.getText().equals(getString(R.string.passcode_assigned))) {
                    handleFailedPin(getString(R.string.hackingdetected));
                }

            }

        }

    }


    private FingerprintHandler fingerprintHandler;
    private FingerprintManager fingerprintManager;
    private Cipher cipher;
    private KeyStore keyStore;
    private CancellationSignal cancellationSignal;
    private CameraFuncation cameraFunction;
    /**
     * Static, so the view reference outlives this instance and is shared across instances.
     */
    private static SurfaceView surfaceView;

    private boolean backPressedOnce = false;
    /**
     * Indexed by digit value: entry 0 is drawable f10, and entries 1–9 are f1–f9.
     */
    int[] digitResourceIds = {R.drawable.f10, R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9};

    private RelativeLayout mainLayout;
    /**
     * Decrypted real PIN from the trash table; every PIN comparison in this class uses it.
     */
    private String storedPassword;
    /**
     * Decrypted decoy PIN, set only when the decoy table has a row that decrypts.
     */
    private String fakePassword;
    private SharedPreferences configPrefs;
    private Animation shakeAnimation;
    /**
     * Guards onResume so that the decoy dialog is shown once until it is dismissed.
     */
    private boolean fakeShown = false;
    private RelativeLayout lockOverlay;
    private AlertDialog moreDialog;
    private AlertDialog fakeDialog;
    private SharedPreferences securityPrefs;
    private BaseEncryption baseEncryption;
    /**
     * Keeps the updateRandomDigits loop running while true.
     */
    private boolean updateRunning;
    ConnectionDetector connectionDetector;
    Boolean online = false;
    /**
     * Digits typed so far. It is reset to empty by clear, by resetPinEntry and by clearEmptyPin.
     */
    String enteredPin = "";
    /**
     * Flags filled by the support task: "MF" for missing files, "FC" for corrupted files and "N"
     * for no issues.
     */
    private String missingFilesStatus = "";
    private String corruptedFilesStatus = "";
    private String noIssueStatus = "";
    private SharedPreferences subscriptionPrefs;
    private CountDownTimer lockoutTimer = null;
    /**
     * Failed attempts since this instance started, compared against the "attempts" limit in
     * resetPinEntry.
     */
    int failedAttempts = 0;        //hold failed pin attempts

    /**
     * Lockout lengths by level: 60,000, 120,000, 180,000, 600,000 and 1,800,000 ms, that is 1, 2,
     * 3, 10 and 30 minutes. The wrap in onFinish keeps the level within these five.
     */
    private int[] lockoutDurations = new int[]{60 * 1000, 2 * 60 * 1000, 3 * 60 * 1000, 10 * 60 * 1000, 30 * 60 * 1000};

    /**
     * Last encrypted value read from trash or the decoy table, kept between the decrypt steps.
     */
    String trashEncrypted = "";
    /**
     * Raw column 2 of the last trash row. Empty triggers the recovery-email prompt; null, when
     * there are no rows, does not.
     */
    private String trashSecondary;
    SharedPreferences updatePrefs;
    private SharedPreferences panicPrefs;
    private String lockoutState = "start";
    private boolean unusedFlag = false;
    /**
     * Failed fingerprint touches in this instance; five or more add a warning toast.
     */
    private int fingerprintFailCount = 0;

    private BillingProcessor billingProcessor;


    /**
     * Writes the captured picture bytes unchanged to intruderPath. The file name is eight random
     * digits from 1–9, an underscore, a yyyyMMddHHmmss timestamp and ".lj". Write failures are
     * ignored.
     */
    private static Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            final String TIMESTAMP = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            char[] chars = "123456789".toCharArray();
            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            // The random prefix keeps two shots in the same second apart: there are 9^8 =
            // 43,046,721 possible prefixes.
            for (int i = 0; i < 8; i++) {
                char c = chars[random.nextInt(chars.length)];
                sb.append(c);
            }
            String randomStr = sb.toString();


            final String FILE_NAME = randomStr + "_" + TIMESTAMP + ".lj";


            String s = Constants.intruderPath + File.separator + FILE_NAME;
            File file = new File(s);


            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();
            } catch (Exception error) {

            }


        }
    };


}
