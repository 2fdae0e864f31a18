/*
 * Builds the app's settings page. It reads many SharedPreferences files to set on/off labels and
 * switches, wires each row to another activity or to a dialog, and writes the user's choices back.
 * The "CARD" preferences (path, storage, mode) record where locked files go, and
 * updateStorageIcons and updateStorageInfo redraw the page from them. Long jobs run as AsyncTasks
 * that show a progress dialog and then a summary: zip backup, unhide-all, export-all, unhide to SD
 * card, and switching to SD storage. onResume reads the preferences again so labels changed on
 * other screens are current when the user returns.
 */
package file.folder.vault.pro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Setting_Fragment extends Fragment {
    /**
     * Holds the instance that newInstance built most recently; it is static, so it outlives any
     * one fragment instance.
     */
    private static Setting_Fragment latestFragment;
    /**
     * Static, so it points at the view of whichever instance last ran onCreateView; zipLockedFiles
     * takes a parameter with the same name that hides this field inside that method.
     */
    public static View rootView;
    /**
     * Assigned to this instance in onCreateView, right before updateIconImage is first called.
     */
    static Setting_Fragment activeFragment;
    LinearLayout alertLayout;
    LinearLayout attemptsLayout;
    LinearLayout migrateLayout;
    LinearLayout securityQuestionLayout;
    LinearLayout hideIconLayout;
    LinearLayout videoPlayerLayout;
    LinearLayout appInfoLayout;
    LinearLayout whatsappLayout;
    LinearLayout playStoreLayout;
    LinearLayout fingerprintLayout;
    SwitchCompat fromShareSwitch;
    SwitchCompat browserSwitch;
    SwitchCompat autoHideSwitch;
    SwitchCompat transSwitch;
    SwitchCompat fingerprintSwitch;
    MyTextView fakeStatusText;
    MyTextView fingerprintStatusText;
    TextView migrateText;
    /**
     * Opened by showPinDialog and kept open while the PIN dialog is up; the paths that close it
     * are listed in that method.
     */
    SQLiteDatabase pinDatabase;
    /**
     * Opened by showEmailDialog; it is closed by a successful save, by the Cancel button or when
     * the dialog is cancelled, so it must not be used after those paths run.
     */
    SQLiteDatabase emailDatabase;
    /**
     * Created in onCreateView. Its decodeKey/generateKey pair supplies the file name of pref and
     * the AES key used for the recovery email.
     */
    BaseEncryption encryption;
    /**
     * Preferences file whose name is worked out at runtime by encryption. Its "status" key backs
     * fromShareSwitch, and an empty value counts as on.
     */
    SharedPreferences pref;
    SharedPreferences pref3;
    SharedPreferences pref4;
    SharedPreferences pref5;
    /**
     * The storage-picker and retention dialogs store themselves here. Their item handlers dismiss
     * it after they act, so it is assigned before show() is called.
     */
    AlertDialog currentDialog;
    TextView openOneStatusText;
    /**
     * Shared by checkFilezise and both unhide tasks; each one replaces it with a new
     * ProgressDialog. zipfilesforbackup keeps its own field of the same name instead.
     */
    public ProgressDialog progressDialog;
    /**
     * Page index read from the "ARG_PAGE" argument in onCreate.
     */
    private int pageArg;
    private TextView attemptsText;
    private TextView screenOptionText2;
    private MyTextView modeText;
    private ImageView iconimage;
    /**
     * Set during fingerprint detection in onCreateView: true when the hardware exists and at least
     * one fingerprint is enrolled, false when none is enrolled.
     */
    private boolean settingAlready;
    /**
     * Stamped when a backup starts and built into the backup file name as a millisecond count.
     * zipfilesforbackup.doInBackground overwrites it after the output path has already been fixed.
     */
    private long startTime;
    /**
     * zipLockedFiles reports progress through this field, so it must point at the running task
     * before execute() is called.
     */
    private zipfilesforbackup backupTask;
    private MyTextView storageSettingText;
    private MyTextView storageSettingButton;
    /**
     * Set by updateStorageInfo from PathUtil.getStorageDirectories when an SD card path is stored
     * in "CARD"; index 0 is used as the card root.
     */
    private String[] paths;
    /**
     * Set to true by updateStorageInfo once an SD card path is in use and a storage directory was
     * found.
     */
    private boolean external;
    private LinearLayout backuppathlayout;
    private LinearLayout backuppathlayout2;
    private LinearLayout backupoptionsLayout;
    private LinearLayout reportLayout1;
    private LinearLayout reportLayout2;
    SharedPreferences pref6;
    SharedPreferences pref7;
    SharedPreferences pref8;
    SharedPreferences fakelocationpref;
    SharedPreferences pref2;
    SharedPreferences dialogpref;
    SharedPreferences transpref;
    SharedPreferences fingerprintPref;
    /**
     * Order matters: the index here is the value stored under "pos" in pref4, so 0 means 60 days,
     * 1 means 30, 2 means 7 and 3 means 1 day.
     */
    CharSequence[] intervals;
    /**
     * Chooses what showOptionDialog opens once usage access is granted: 1 opens the panic dialog,
     * 0 opens the screen-options dialog.
     */
    public int dialogMode;
    MyTextView randomPinButton;
    MyTextView randomPinStatusText;
    SharedPreferences randomPref;
    MyTextView recoverButton;
    TextView subsDetailsText;
    MyTextView sdCardPermissionText;
    ConnectionDetector connectionDetector;
    ImageView storageIcon;
    ImageView storageIcon2;
    TextView versionText;
    TextView totalSpaceText;
    TextView freeSpaceText;
    TextView openOneButton;
    /**
     * Shared by both unhide tasks: reset in onPreExecute and counted up in doInBackground.
     */
    public int processedCount = 0;
    MyTextView intervalText;
    MyTextView intervalButton;
    MyTextView changePinButton;
    MyTextView changeEmailButton;
    MyTextView fakeButton;
    MyTextView breakInText;
    MyTextView breakInButton;
    MyTextView securityQuestionText;
    MyTextView securityQuestionStatusText;
    MyTextView hideIconButton;
    MyTextView hideIconStatusText;
    MyTextView videoPlayerText;
    MyTextView screenOptionText;
    MyTextView appInfoText;
    MyTextView whatsappText;
    MyTextView whatsappStatusText;
    MyTextView fakePinButton;
    MyTextView fakePinStatusText;
    MyTextView infoButtonTwo;
    MyTextView infoButtonOne;
    MyTextView panicButton;
    MyTextView panicStatusText;
    MyTextView recycleBinText;
    LinearLayout intervalLayout;
    LinearLayout fakeLayout;
    /**
     * Root path last chosen by startBackup, showUnhideToSdDialog or updateStorageInfo. It is empty
     * until one of them runs, and the backup and unhide dialogs build their target paths from it.
     */
    String currentPath = "";
    /**
     * Stays null until showPanicDialog inflates the panic dialog; onActivityResult for request
     * code 1 dereferences it.
     */
    SwitchCompat panicSwitch = null;

    /**
     * Stores the page number under "ARG_PAGE" in the argument bundle. That key is the one onCreate
     * reads, so a fragment the system recreates gets back the same page.
     */
    public static Setting_Fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        Setting_Fragment fragment = new Setting_Fragment();
        fragment.setArguments(args);
        latestFragment = fragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance, so
        // creating it any other way throws here. setHasOptionsMenu is what makes
        // onPrepareOptionsMenu run for this fragment.
        pageArg = getArguments().getInt("ARG_PAGE");
        setHasOptionsMenu(true);
    }

    /**
     * Returns whether a package is installed. getPackageInfo throws NameNotFoundException when the
     * package is absent, and that is the only case that returns false; GET_ACTIVITIES only adds
     * detail to the result, which is ignored.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Inflates the layout, opens every preference file the page reads, sets each status label from
     * its stored value and attaches the click handlers. Most settings have two or three views
     * (row, label, status text) whose listeners call the same helper. Switches get their stored
     * state before their change listeners are attached, so restoring them writes nothing back and
     * does not restart any screen.
     */
    @SuppressLint("LongLogTag")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getSharedPreferences("MODE", Context.MODE_PRIVATE).getString("La", "en");
        connectionDetector = new ConnectionDetector(getActivity());
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // The day counts are fixed here and the unit words come from resources; showIntervalDialog
        // writes the same four labels in the same order.
        intervals = new CharSequence[]{"60 " + getString(R.string.set_days), "30 " + getString(R.string.set_days),
                "7 " + getString(R.string.set_days), "1 " + getString(R.string.set_day)};
        encryption = new BaseEncryption();
        // The preferences file name is not a literal: it is decoded by BaseEncryption from a key
        // generated for this context, so the same context must give the same name every time for
        // the stored "status" to be found again.
        pref = getActivity().getSharedPreferences(encryption.decodeKey(getContext(), encryption.generateKey(getContext())), Context.MODE_PRIVATE);
        pref3 = getActivity().getSharedPreferences("Browser", Context.MODE_PRIVATE);
        pref4 = getContext().getSharedPreferences(getString(R.string.set_pref_expire), Context.MODE_PRIVATE);
        pref5 = getActivity().getSharedPreferences(getString(R.string.set_pref_fake), Context.MODE_PRIVATE);
        pref6 = getActivity().getSharedPreferences(getString(R.string.set_pref_camera_permission), Context.MODE_PRIVATE);
        pref7 = getActivity().getSharedPreferences(getString(R.string.set_pref_try), Context.MODE_PRIVATE);
        pref8 = getActivity().getSharedPreferences(getString(R.string.security_pref), Context.MODE_PRIVATE);
        // "status" equal to "yes" in this file means the hide-icon feature is on. It drives the
        // hide-icon label and blocks the app-icon picker further down.
        fakelocationpref = getActivity().getSharedPreferences("Managespace", Context.MODE_PRIVATE);
        dialogpref = getContext().getSharedPreferences("PANIC", Context.MODE_PRIVATE);
        transpref = getContext().getSharedPreferences("TRANS", Context.MODE_PRIVATE);
        pref2 = getActivity().getSharedPreferences("WhatsApp", Context.MODE_PRIVATE);
        randomPref = getContext().getSharedPreferences("RANDOM", Context.MODE_PRIVATE);

        whatsappLayout = (LinearLayout) rootView.findViewById(R.id.whatsapp_row);
        whatsappStatusText = (MyTextView) rootView.findViewById(R.id.whatsapp_status);
        whatsappText = (MyTextView) rootView.findViewById(R.id.whatsapp_btn);

        TextView backupHeader = (TextView) rootView.findViewById(R.id.backup_header);
        TextView securityHeader = (TextView) rootView.findViewById(R.id.security_header);
        TextView sdCardHeader = (TextView) rootView.findViewById(R.id.sdcard_header);
        TextView exportHeader = (TextView) rootView.findViewById(R.id.export_header);
        TextView themeHeader = (TextView) rootView.findViewById(R.id.theme_header);
        TextView appInfoHeader = (TextView) rootView.findViewById(R.id.app_info_header);
        TextView whatsappHeader = (TextView) rootView.findViewById(R.id.whatsapp_header);
        TextView generalHeader = (TextView) rootView.findViewById(R.id.general_header);
        TextView infoHeader = (TextView) rootView.findViewById(R.id.info_header);
        TextView playStoreText = (TextView) rootView.findViewById(R.id.playstore_txt);
        TextView moreAppsHeader = (TextView) rootView.findViewById(R.id.moreapps_header);
        TextView modeHeader = (TextView) rootView.findViewById(R.id.mode_header);
        TextView cloudText = (TextView) rootView.findViewById(R.id.cloud_txt);
        TextView sdUnhideHeader = (TextView) rootView.findViewById(R.id.unhide_sd_header);
        TextView internalBackupHeader = (TextView) rootView.findViewById(R.id.backup_internal_header);
        TextView appIconText = (TextView) rootView.findViewById(R.id.app_icon_txt);
        TextView detailReportText = (TextView) rootView.findViewById(R.id.detail_report_txt);
        TextView detailReportButton = (TextView) rootView.findViewById(R.id.detail_report_btn);

        ((TextView) rootView.findViewById(R.id.uninstall_old_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the two older package names in turn and asks the system to uninstall the
                // first one found. Request code 56 makes onActivityResult go on to the second
                // package if it is still installed; if neither is installed, only a toast is
                // shown.
                if (isPackageInstalled("gallery.locker")) {
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(Uri.parse("package:gallery.locker"));
                    startActivityForResult(intent, 56);
                } else if (isPackageInstalled("itianz.gallery.locker")) {
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(Uri.parse("package:itianz.gallery.locker"));
                    startActivityForResult(intent, 57);
                } else {
                    Toast.makeText(getActivity(), "Old app not installed on this device", Toast.LENGTH_SHORT).show();
                }
            }
        });

        openOneButton = (TextView) rootView.findViewById(R.id.open_one_btn);
        openOneStatusText = (TextView) rootView.findViewById(R.id.open_one_status);

        // "OPEN-ONE" / "open" decides the label and its color; onResume applies the same rule
        // again with string resources.
        if (getActivity().getSharedPreferences("OPEN-ONE", Context.MODE_PRIVATE).getBoolean("open", false)) {
            openOneStatusText.setText("ON");
            openOneStatusText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        } else {
            openOneStatusText.setText("OFF");
            openOneStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        }
        openOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), shortcut.class));
            }
        });

        reportLayout1 = (LinearLayout) rootView.findViewById(R.id.detail_report_row);
        reportLayout2 = (LinearLayout) rootView.findViewById(R.id.detail_report_row2);

        TextView appStorageText = (TextView) rootView.findViewById(R.id.app_storage_txt);
        LinearLayout appStorageLayout = (LinearLayout) rootView.findViewById(R.id.app_storage_row);
        appStorageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the app-storage choice straight away with no confirmation. It clears
                // "path" and sets "storage" to "app", the same writes as the OK button in
                // showAppStorageDialog, but the storage icons are not redrawn here.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("CARD", Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("path", "").commit();
                sharedPreferences.edit().putString("storage", "app").commit();
            }
        });

        detailReportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail report screen only opens on Android M or later; below M this click
                // does nothing, and the rows are hidden anyway by the block further down.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startActivity(new Intent(getActivity(), detail_report.class));
                }
            }
        });

        detailReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startActivity(new Intent(getActivity(), detail_report.class));
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            reportLayout1.setVisibility(View.VISIBLE);
            reportLayout2.setVisibility(View.VISIBLE);
        } else {
            reportLayout1.setVisibility(View.GONE);
            reportLayout2.setVisibility(View.GONE);
        }

        TextView cardBackupText = (TextView) rootView.findViewById(R.id.backup_card_txt);
        TextView internalBackupText = (TextView) rootView.findViewById(R.id.backup_internal_txt);
        TextView thumbnailsText = (TextView) rootView.findViewById(R.id.thumbnails_txt);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            thumbnailsText.setVisibility(View.VISIBLE);
        } else {
            thumbnailsText.setVisibility(View.GONE);
        }

        thumbnailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Counts image rows whose encrypted name ends in "-1" in the files table and
                    // in the table with the same name plus "1". The total sets how much free space
                    // thumbnail generation needs.
                    SQLiteDatabase database = Constants.openDatabase();
                    Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName()
                            + " where mimetype like 'ima%' and encryptname like '%-1'", null);
                    Cursor cursor1 = database.rawQuery("select * from " + Constants.getFilesTableName()
                            + "1 where mimetype like 'ima%' and encryptname like '%-1' ", null);
                    int count = cursor.getCount() + cursor1.getCount();
                    Log.e("Count Value:", count + " " + getActivity().getFilesDir().getUsableSpace());
                    cursor.close();
                    cursor1.close();
                    database.close();

                    // Require roughly 20 KB of free space per thumbnail
                    if (getActivity().getFilesDir().getUsableSpace() > count * 20000) {
                        // Worked case: 500 matching rows need more than 500 × 20000 = 10,000,000
                        // usable bytes in the app's files directory before the thumbnail task
                        // starts; otherwise only a toast is shown.
                        new Constants.createallthumnails(getActivity(), "res").execute(new Void[0]);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.set_insufficient_space), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        TextView multipleBrowseText = (TextView) rootView.findViewById(R.id.multiple_browse_txt);
        LinearLayout multipleBrowseLayout = (LinearLayout) rootView.findViewById(R.id.multiple_browse_row);
        multipleBrowseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMultipleBrowseDialog();
            }
        });

        multipleBrowseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMultipleBrowseDialog();
            }
        });

        // The SD card backup row is hidden below Android M, and its click handler checks the
        // version again before it calls startBackup("card").
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            cardBackupText.setVisibility(View.GONE);
        }

        cardBackupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startBackup("card");
                } else {
                    Toast.makeText(getActivity(), "Please choose other backup option in settings", Toast.LENGTH_SHORT).show();
                }
            }
        });

        internalBackupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBackup("internal");
            }
        });

        iconimage = (ImageView) rootView.findViewById(R.id.app_icon_img);
        activeFragment = this;
        updateIconImage();

        appIconText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon picker opens only while hide-icon is not "yes" in fakelocationpref;
                // otherwise the user is told to disable it first. The icon image below uses the
                // same rule.
                if (!fakelocationpref.getString("status", "").equals("yes")) {
                    openPage(0);
                } else {
                    Toast.makeText(getActivity(), "Please disable Hide Icon & try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iconimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fakelocationpref.getString("status", "").equals("yes")) {
                    openPage(0);
                } else {
                    Toast.makeText(getActivity(), "Please disable Hide Icon & try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

        final SharedPreferences subscriptionPref = getContext().getSharedPreferences(getString(R.string.set_pref_pro), Context.MODE_PRIVATE);
        fingerprintPref = getContext().getSharedPreferences(getString(R.string.set_pref_fingerprint), Context.MODE_PRIVATE);
        fingerprintStatusText = (MyTextView) rootView.findViewById(R.id.fingerprint_status);
        fingerprintLayout = (LinearLayout) rootView.findViewById(R.id.fingerprint_row);
        fingerprintSwitch = (SwitchCompat) rootView.findViewById(R.id.fingerprint_switch);

        // The result of hardware detection is cached in "fsupport" ("yes" or "no"), so
        // FingerprintManagerCompat is consulted only on the first run. The hardware check also
        // runs only on Android M or later; older versions are recorded as "no".
        if (fingerprintPref.getString("fsupport", "").equals("no")) {
            fingerprintLayout.setVisibility(View.GONE);
        } else if (fingerprintPref.getString("fsupport", "").equals("yes")) {
            fingerprintLayout.setVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(getActivity());
            if (!fingerprintManager.isHardwareDetected()) {
                fingerprintLayout.setVisibility(View.GONE);
                fingerprintPref.edit().putString("fsupport", "no").commit();
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                // The hardware exists but no fingerprint is enrolled, so the row stays visible and
                // the support flag is still "yes".
                settingAlready = false;
                fingerprintPref.edit().putString("fsupport", "yes").commit();
            } else {
                settingAlready = true;
                fingerprintStatusText.setText(fingerprintStatusText.getText());
                fingerprintPref.edit().putString("fsupport", "yes").commit();
            }
        } else {
            fingerprintLayout.setVisibility(View.GONE);
            fingerprintPref.edit().putString("fsupport", "no").commit();
        }

        // The switch shows the stored "status" flag and defaults to off. onResume repeats this so
        // changes made elsewhere show up.
        if (fingerprintPref.getBoolean("status", false)) {
            fingerprintSwitch.setChecked(true);
        } else {
            fingerprintSwitch.setChecked(false);
        }

        // The row and the label flip the switch themselves and persist the result. When
        // Constants.fingerprintEnrolled is false, only a message is shown and nothing changes.
        fingerprintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Constants();
                if (Constants.fingerprintEnrolled) {
                    // Without "yes" under "ismobile" or "isTablet" in the pro preferences, the
                    // purchase screen opens instead and the switch state is left as it is.
                    if (!subscriptionPref.getString("ismobile", "").equals("yes") && !subscriptionPref.getString("isTablet", "").equals("yes")) {
                        startActivity(new Intent(getActivity(), Inapppurchase.class));
                    } else {
                        if (fingerprintSwitch.isChecked()) {
                            fingerprintSwitch.setChecked(false);
                        } else {
                            fingerprintSwitch.setChecked(true);
                        }
                        fingerprintPref.edit().putBoolean("status", fingerprintSwitch.isChecked()).commit();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.set_fingerprint_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ((MyTextView) rootView.findViewById(R.id.unhide_sd_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnhideToSdDialog();
            }
        });

        fingerprintStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Constants();
                if (Constants.fingerprintEnrolled) {
                    if (!subscriptionPref.getString("ismobile", "").equals("yes") && !subscriptionPref.getString("isTablet", "").equals("yes")) {
                        startActivity(new Intent(getActivity(), Inapppurchase.class));
                    } else {
                        if (fingerprintSwitch.isChecked()) {
                            fingerprintSwitch.setChecked(false);
                        } else {
                            fingerprintSwitch.setChecked(true);
                        }
                        fingerprintPref.edit().putBoolean("status", fingerprintSwitch.isChecked()).commit();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.set_fingerprint_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        fingerprintSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the switch has already toggled itself, so ic is the
                // new state; the branches below set that same state again and then persist it. On
                // the purchase path nothing is written, and onResume resets the switch from
                // fingerprintPref.
                boolean ic = fingerprintSwitch.isChecked();
                new Constants();
                if (Constants.fingerprintEnrolled) {
                    if (!subscriptionPref.getString("ismobile", "").equals("yes") && !subscriptionPref.getString("isTablet", "").equals("yes")) {
                        startActivity(new Intent(getActivity(), Inapppurchase.class));
                    } else {
                        if (!ic) {
                            fingerprintSwitch.setChecked(false);
                        } else {
                            fingerprintSwitch.setChecked(true);
                        }
                        fingerprintPref.edit().putBoolean("status", fingerprintSwitch.isChecked()).commit();
                    }
                } else {
                    // When fingerprints are reported as unavailable, the switch toggled by this
                    // click is forced back off, and the stored flag is not touched.
                    fingerprintSwitch.setChecked(false);
                    Toast.makeText(getActivity(), getString(R.string.set_fingerprint_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        migrateLayout = (LinearLayout) rootView.findViewById(R.id.migrate_row);
        migrateText = (TextView) rootView.findViewById(R.id.migrate_txt);

        migrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), migrate.class));
            }
        });

        migrateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), migrate.class));
            }
        });

        MyTextView sdCardAcess = (MyTextView) rootView.findViewById(R.id.sdcard_access_btn);
        MyTextView backupoptions = (MyTextView) rootView.findViewById(R.id.storage_options_btn);
        LinearLayout sdCardAccessLayout = (LinearLayout) rootView.findViewById(R.id.sdcard_access_row);
        backupoptionsLayout = (LinearLayout) rootView.findViewById(R.id.storage_options_row);
        LinearLayout unhideToSdLayout = (LinearLayout) rootView.findViewById(R.id.unhide_sd_row);
        storageIcon = (ImageView) rootView.findViewById(R.id.storage_icon);
        storageIcon2 = (ImageView) rootView.findViewById(R.id.storage_icon2);
        backuppathlayout2 = (LinearLayout) rootView.findViewById(R.id.backup_path_row2);
        backuppathlayout = (LinearLayout) rootView.findViewById(R.id.backup_path_row);
        // Index 0 of the returned directories is treated as the SD card root. An empty array or a
        // null first entry both mean there is no card.
        String[] storagePaths = PathUtil.getStorageDirectories(getActivity());
        String sdCardPath;
        boolean hasSdCard;
        if (storagePaths.length == 0) {
            sdCardPath = "";
            hasSdCard = false;
        } else {
            sdCardPath = storagePaths[0];
            if (sdCardPath == null) {
                sdCardPath = "";
                hasSdCard = false;
            } else {
                hasSdCard = true;
            }
            Log.e("SD CARD path:", sdCardPath + "...,,," + new File(Environment.getExternalStorageDirectory() + "/").getPath());
        }
        // The list of choices depends on the card. With a card, indexes 0, 1 and 2 are device, SD
        // card and app storage; without one, 0 is device and 1 is app storage. Only the matching
        // array is filled, and the other stays empty.
        CharSequence[] items = new CharSequence[0];
        CharSequence[] items2 = new CharSequence[0];
        if (hasSdCard) {
            items = new CharSequence[]{"DEVICE (Internal)", "SD CARD (External)", "APP STORAGE"};
        } else {
            items2 = new CharSequence[]{"DEVICE (Internal)", "APP STORAGE"};
        }
        final boolean finalHasSdCard = hasSdCard;
        final CharSequence[] finalItems = items;
        final CharSequence[] finalItems2 = items2;
        backupoptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Select Storage?");
                new BrowserApp();
                BrowserApp app = BrowserApp.getInstance();
                // Pre-selects the current choice. A non-empty "path" selects 1 (SD card),
                // "storage" equal to "app" selects 2, and anything else keeps 0 (device). A stored
                // path wins even if "storage" is also "app".
                int checked = 0;
                SharedPreferences cardPref = app.getSharedPreferences("CARD", Context.MODE_PRIVATE);
                if (finalHasSdCard) {
                    if (!cardPref.getString("path", "").equals("")) {
                        checked = 1;
                    } else if (cardPref.getString("storage", "").equals("app")) {
                        checked = 2;
                    }
                    builder.setSingleChoiceItems(finalItems, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    showDeviceStorageDialog();
                                    break;
                                case 1:
                                    if (finalHasSdCard) {
                                        showSdStorageDialog();
                                    }
                                    break;
                                case 2:
                                    showAppStorageDialog();
                                    break;
                                default:
                                    break;
                            }
                            // currentDialog is assigned further down before show(), so it is set
                            // by the time the user can pick an item; the choice dialog closes
                            // after the confirmation dialog has been opened.
                            currentDialog.dismiss();
                        }
                    });
                } else {
                    // Without a card there are only two entries, so app storage is index 1 here
                    // rather than 2.
                    int checkedApp = cardPref.getString("storage", "").equals("app") ? 1 : 0;
                    builder.setSingleChoiceItems(finalItems2, checkedApp, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    showDeviceStorageDialog();
                                    break;
                                case 1:
                                    showAppStorageDialog();
                                    break;
                                default:
                                    break;
                            }
                            currentDialog.dismiss();
                        }
                    });
                }
                currentDialog = builder.create();
                currentDialog.show();
            }
        });
        updateStorageIcons();

        // Unhide-to-SD and the storage options are offered only on Android M or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            unhideToSdLayout.setVisibility(View.VISIBLE);
            backupoptionsLayout.setVisibility(View.VISIBLE);
        } else {
            unhideToSdLayout.setVisibility(View.GONE);
            backupoptionsLayout.setVisibility(View.GONE);
        }

        // Hides the SD rows again when no card was found or when the first storage directory is
        // just the primary external storage path. This test runs after the version check, so it
        // can hide rows that the check made visible.
        if (sdCardPath == null || new File(Environment.getExternalStorageDirectory() + "/").getPath().equals(sdCardPath) || !hasSdCard) {
            unhideToSdLayout.setVisibility(View.GONE);
            sdCardAccessLayout.setVisibility(View.GONE);
        }
        sdCardPermissionText = (MyTextView) rootView.findViewById(R.id.sdcard_status);
        sdCardPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the SD access wizard only while "permission" in the "SD" preferences is
                // false; once access is granted, this click does nothing. sdCardAcess below
                // behaves the same way.
                SharedPreferences sdCardPref = getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE);
                if (!sdCardPref.getBoolean("permission", false)) {
                    startActivity(new Intent(getActivity(), Wizard.class));
                }
            }
        });
        sdCardAcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sdCardPref = getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE);
                if (!sdCardPref.getBoolean("permission", false)) {
                    startActivity(new Intent(getActivity(), Wizard.class));
                }
            }
        });
        LinearLayout unhideAllLayout = (LinearLayout) rootView.findViewById(R.id.unhide_all_row);
        TextView unhideAllText = (TextView) rootView.findViewById(R.id.unhide_all_txt);
        unhideAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action type 0 means unhide all; the export rows below pass 1.
                showStorageActionDialog(0);
            }
        });

        unhideAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStorageActionDialog(0);
            }
        });

        LinearLayout exportAllLayout = (LinearLayout) rootView.findViewById(R.id.export_all_row);
        TextView exportAllText = (TextView) rootView.findViewById(R.id.export_all_txt);
        exportAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStorageActionDialog(1);
            }
        });

        exportAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStorageActionDialog(1);
            }
        });

        cloudText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CloudActivity.class));
            }
        });

        subsDetailsText = (TextView) rootView.findViewById(R.id.subscription_details_txt);
        TextView checksubText = (TextView) rootView.findViewById(R.id.check_subscription_txt);
        // The subscription label reads "ismobile" first, then "isTablet". In the second case the
        // "productId" inside the JSON stored under "subsdetails" picks yearly or monthly text. If
        // that JSON is malformed or lacks the key, the label keeps its layout text.
        if (subscriptionPref.getString("ismobile", "").equals("yes")) {
            subsDetailsText.setText(getString(R.string.set_pro_lifetime));
        } else if (subscriptionPref.getString("isTablet", "").equals("yes")) {
            try {
                if (new JSONObject(subscriptionPref.getString("subsdetails", "")).getString("productId").toString().equals("fv.yearly")) {
                    subsDetailsText.setText(getString(R.string.set_sub_yearly));
                } else {
                    subsDetailsText.setText(getString(R.string.set_sub_monthly));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        versionText = (TextView) rootView.findViewById(R.id.version_txt);
        // The version number shown is a fixed string appended to the localized prefix.
        versionText.setText(getString(R.string.set_version) + " 4.3");

        totalSpaceText = (TextView) rootView.findViewById(R.id.total_space_txt);
        freeSpaceText = (TextView) rootView.findViewById(R.id.free_space_txt);

        new BrowserApp();
        SharedPreferences cardPref = BrowserApp.getInstance().getSharedPreferences("CARD", Context.MODE_PRIVATE);
        // Fills the total and free space labels from whichever storage "CARD" points at.
        updateStorageInfo();

        // Section headers take the current theme color, read again for each header.
        backupHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        appInfoHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        whatsappHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        generalHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        securityHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        sdCardHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        exportHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        themeHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        infoHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        moreAppsHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        subsDetailsText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        modeHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        sdUnhideHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        internalBackupHeader.setTextColor(ThemeActivity.getThemeColor(getActivity()));

        LinearLayout languagesettinglayout = (LinearLayout) rootView.findViewById(R.id.language_row);
        ((MyTextView) rootView.findViewById(R.id.language_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LanguageScreen.class));
            }
        });
        languagesettinglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LanguageScreen.class));
            }
        });

        ((TextView) rootView.findViewById(R.id.theme_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hosting activity is finished first and the theme screen is started
                // afterwards; finish() does not detach the fragment at once, so getActivity() is
                // still valid on the next line.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), ThemeActivity.class);
                startActivity(intent);
            }
        });

        checksubText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Inapppurchase.class));
            }
        });

        randomPinButton = (MyTextView) rootView.findViewById(R.id.random_pin_btn);
        randomPinStatusText = (MyTextView) rootView.findViewById(R.id.random_pin_status);
        updateRandomPinStatus();

        randomPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Random_pin.class);
                startActivity(intent);
            }
        });

        randomPinStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Random_pin.class);
                startActivity(intent);
            }
        });

        recoverButton = (MyTextView) rootView.findViewById(R.id.recover_btn);
        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(2);
            }
        });
        modeText = (MyTextView) rootView.findViewById(R.id.mode_value);

        SharedPreferences modePref = getContext().getSharedPreferences("MODE", Context.MODE_PRIVATE);
        // Shows the stored mode value; "Auto" is the default when nothing is stored.
        modeText.setText(modePref.getString("val", "Auto"));

        LinearLayout modeLayout = (LinearLayout) rootView.findViewById(R.id.mode_row);
        modeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModePicker();
            }
        });

        modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModePicker();
            }
        });

        recycleBinText = (MyTextView) rootView.findViewById(R.id.recycle_bin_btn);
        recycleBinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(1);
            }
        });

        intervalText = (MyTextView) rootView.findViewById(R.id.retention_value);
        intervalButton = (MyTextView) rootView.findViewById(R.id.retention_btn);
        intervalLayout = (LinearLayout) rootView.findViewById(R.id.retention_row);

        intervalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntervalDialog();
            }
        });

        intervalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntervalDialog();
            }
        });

        intervalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntervalDialog();
            }
        });
        // The stored "pos" index picks the label and defaults to 0, which is 60 days. A stored
        // value outside 0 to 3 would throw ArrayIndexOutOfBoundsException here.
        intervalText.setText(intervals[pref4.getInt("pos", 0)]);

        changePinButton = (MyTextView) rootView.findViewById(R.id.change_pin_btn);
        changePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPinDialog();
            }
        });

        fromShareSwitch = (SwitchCompat) rootView.findViewById(R.id.from_share_switch);
        transSwitch = (SwitchCompat) rootView.findViewById(R.id.trans_switch);
        browserSwitch = (SwitchCompat) rootView.findViewById(R.id.browser_switch);

        // Restores the switch before its listener is attached further down, so this setChecked
        // writes nothing.
        if (transpref.getString("status", "").equals("yes")) {
            transSwitch.setChecked(true);
        } else {
            transSwitch.setChecked(false);
        }

        // An empty "status" counts as on for both this switch and browserSwitch, so they start
        // checked on a fresh install.
        if (pref.getString("status", "").equals("") || pref.getString("status", "").equals("yes")) {
            fromShareSwitch.setChecked(true);
        } else {
            fromShareSwitch.setChecked(false);
        }

        if (pref3.getString("status", "").equals("") || pref3.getString("status", "").equals("yes")) {
            browserSwitch.setChecked(true);
        } else {
            browserSwitch.setChecked(false);
        }

        if (!pref2.getString("status", "").equals("yes")) {
            whatsappStatusText.setText(getString(R.string.set_off));
            whatsappStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        } else {
            whatsappStatusText.setText(getString(R.string.set_on));
            whatsappStatusText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        }

        autoHideSwitch = (SwitchCompat) rootView.findViewById(R.id.autohide_switch);
        updateAutoHideState();

        // Each toggle stores "on" or "off" under "on" in the "AUTOHIDE" preferences, then starts
        // lockscreecover with FLAG_ACTIVITY_CLEAR_TOP and finishes the current activity. The
        // settings screen therefore closes on every change.
        autoHideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("AUTOHIDE", Context.MODE_PRIVATE);
                Intent intent = new Intent(getActivity(), lockscreecover.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (isChecked) {
                    sharedPreferences.edit().putString("on", "on").commit();
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    sharedPreferences.edit().putString("on", "off").commit();
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        transSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "yes" or "no" under "status" in the "TRANS" preferences, the same value
                // read back when the switch is restored.
                SharedPreferences.Editor editor = transpref.edit();
                if (isChecked) {
                    editor.putString("status", "yes");
                    editor.commit();
                } else {
                    editor.putString("status", "no");
                    editor.commit();
                }
            }
        });

        fromShareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Besides the stored flag, this turns the FromshareActivity component on or off in
                // the package manager. DONT_KILL_APP keeps the app's process running while the
                // component state changes.
                SharedPreferences.Editor editor = pref.edit();
                if (isChecked) {
                    editor.putString("status", "yes");
                    getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity(), FromshareActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                } else {
                    editor.putString("status", "no");
                    getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity(), FromshareActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
                editor.commit();
            }
        });

        changeEmailButton = (MyTextView) rootView.findViewById(R.id.change_email_btn);
        changeEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailDialog();
            }
        });

        fakeButton = (MyTextView) rootView.findViewById(R.id.fake_crash_btn);
        fakeStatusText = (MyTextView) rootView.findViewById(R.id.fake_crash_status);
        fakeLayout = (LinearLayout) rootView.findViewById(R.id.fake_crash_row);

        // "fake" equal to "yes" in pref5 shows ON in the theme color; anything else shows OFF in
        // grey. onResume applies the same rule.
        if (pref5.getString("fake", "").equals("yes")) {
            fakeStatusText.setText(getActivity().getString(R.string.set_on));
            fakeStatusText.setTextColor(ThemeActivity.getThemeColor(getContext()));
        } else {
            fakeStatusText.setText(getActivity().getString(R.string.set_off));
            fakeStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        }

        fakeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Fake_Crash.class));
            }
        });

        fakeStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Fake_Crash.class));
            }
        });

        storageSettingButton = (MyTextView) rootView.findViewById(R.id.storage_setting_btn);
        storageSettingText = (MyTextView) rootView.findViewById(R.id.storage_setting_txt);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cardPref.getString("path", "").equals("");
        }

        breakInText = (MyTextView) rootView.findViewById(R.id.breakin_status);
        breakInButton = (MyTextView) rootView.findViewById(R.id.breakin_btn);
        alertLayout = (LinearLayout) rootView.findViewById(R.id.breakin_row);

        // Only the ON case is set here, so OFF shows the layout's default text until onResume
        // writes both cases.
        if (pref6.getString(getString(R.string.set_pref_turnintruder), "").equals("yes")) {
            breakInText.setText(getString(R.string.set_on));
            breakInText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        }

        breakInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), break_in_alerta.class));
            }
        });
        alertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), break_in_alerta.class));
            }
        });
        breakInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), break_in_alerta.class));
            }
        });

        videoPlayerLayout = (LinearLayout) rootView.findViewById(R.id.video_player_row);
        videoPlayerText = (MyTextView) rootView.findViewById(R.id.video_player_btn);

        videoPlayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), video_player_setting.class));
            }
        });

        videoPlayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), video_player_setting.class));
            }
        });

        attemptsLayout = (LinearLayout) rootView.findViewById(R.id.attempts_row);
        attemptsText = (TextView) rootView.findViewById(R.id.attempts_txt);
        // Appends the allowed wrong-attempt count to the label's layout text, for example " (6)"
        // when nothing has been stored, since 6 is the default.
        attemptsText.setText(attemptsText.getText().toString() + " (" + pref7.getInt("attempts", 6) + ")");

        attemptsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAttemptsDialog(null);
            }
        });

        securityQuestionText = (MyTextView) rootView.findViewById(R.id.security_question_btn);
        securityQuestionLayout = (LinearLayout) rootView.findViewById(R.id.security_question_row);
        securityQuestionStatusText = (MyTextView) rootView.findViewById(R.id.security_question_status);

        // A boolean "status" in pref8 decides the security question label; false or missing shows
        // OFF.
        if (!pref8.getBoolean("status", false)) {
            securityQuestionStatusText.setText(getString(R.string.set_off));
            securityQuestionStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        } else {
            securityQuestionStatusText.setText(getString(R.string.set_on));
            securityQuestionStatusText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        }

        playStoreLayout = (LinearLayout) rootView.findViewById(R.id.playstore_row);

        playStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store listing through ACTION_VIEW; the system picks the handler for
                // the link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=calculatorvault.locker"));
                startActivity(intent);
            }
        });

        playStoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=calculatorvault.locker"));
                startActivity(intent);
            }
        });

        securityQuestionStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecurityQuestion();
            }
        });

        securityQuestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecurityQuestion();
            }
        });

        securityQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecurityQuestion();
            }
        });

        infoButtonOne = (MyTextView) rootView.findViewById(R.id.info_btn_one);
        infoButtonTwo = (MyTextView) rootView.findViewById(R.id.info_btn_two);

        refreshSettings();

        infoButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });

        infoButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });

        panicStatusText = (MyTextView) rootView.findViewById(R.id.panic_status);
        panicButton = (MyTextView) rootView.findViewById(R.id.panic_btn);

        panicStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panic settings need pro. Without it, the purchase screen opens; with it,
                // dialogMode is set to 1 so that showOptionDialog opens the panic dialog after its
                // usage-access check.
                if (!subscriptionPref.getString("ismobile", "").equals("yes") && !subscriptionPref.getString("isTablet", "").equals("yes")) {
                    startActivity(new Intent(getActivity(), Inapppurchase.class));
                } else {
                    dialogMode = 1;
                    showOptionDialog(dialogMode);
                }
            }
        });

        panicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subscriptionPref.getString("ismobile", "").equals("yes") && !subscriptionPref.getString("isTablet", "").equals("yes")) {
                    startActivity(new Intent(getActivity(), Inapppurchase.class));
                } else {
                    dialogMode = 1;
                    showOptionDialog(dialogMode);
                }
            }
        });

        fakePinButton = (MyTextView) rootView.findViewById(R.id.fake_pin_btn);
        fakePinStatusText = (MyTextView) rootView.findViewById(R.id.fake_pin_status);

        // "on" in the "FAKEPINGALLERY" preferences decides the fake PIN label; onResume reads the
        // same flag.
        if (!getContext().getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE).getBoolean("on", false)) {
            fakePinStatusText.setText(getString(R.string.set_off));
            fakePinStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        } else {
            fakePinStatusText.setText(getString(R.string.set_on));
            fakePinStatusText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        }

        fakePinStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fakePinIntent = new Intent(getActivity(), Fake_pin.class);
                startActivity(fakePinIntent);
            }
        });

        fakePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fakePinIntent = new Intent(getActivity(), Fake_pin.class);
                startActivity(fakePinIntent);
            }
        });

        hideIconButton = (MyTextView) rootView.findViewById(R.id.hide_icon_btn);
        hideIconLayout = (LinearLayout) rootView.findViewById(R.id.hide_icon_row);
        hideIconStatusText = (MyTextView) rootView.findViewById(R.id.hide_icon_status);

        // The hide-icon label follows the same "status" flag that blocks the icon picker earlier
        // in this method.
        if (!fakelocationpref.getString("status", "").equals("yes")) {
            hideIconStatusText.setText(getString(R.string.set_off));
            hideIconStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        } else {
            hideIconStatusText.setText(getString(R.string.set_on));
            hideIconStatusText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        }

        hideIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideIconDialog();
            }
        });
        hideIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideIconDialog();
            }
        });
        hideIconStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideIconDialog();
            }
        });

        appInfoLayout = (LinearLayout) rootView.findViewById(R.id.app_info_row);
        appInfoText = (MyTextView) rootView.findViewById(R.id.app_info_btn);

        appInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppInformation();
            }
        });

        appInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppInformation();
            }
        });

        // Looks up the same three views again; findViewById returns the instances that are already
        // assigned, so only the listeners added below are new.
        whatsappLayout = (LinearLayout) rootView.findViewById(R.id.whatsapp_row);
        whatsappStatusText = (MyTextView) rootView.findViewById(R.id.whatsapp_status);
        whatsappText = (MyTextView) rootView.findViewById(R.id.whatsapp_btn);

        whatsappText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsAppSettings();
            }
        });

        whatsappStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsAppSettings();
            }
        });

        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsAppSettings();
            }
        });

        screenOptionText = (MyTextView) rootView.findViewById(R.id.screen_option_value);
        screenOptionText2 = (TextView) rootView.findViewById(R.id.screen_option_txt);

        // Must run after panicStatusText is assigned further up, because it may write the OFF
        // label there when usage access is missing.
        updateScreenOptionLabel();
        if (!pref2.getString("status", "").equals("yes")) {
            whatsappStatusText.setText(getString(R.string.set_off));
            whatsappStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        } else {
            whatsappStatusText.setText(getString(R.string.set_on));
            whatsappStatusText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        }
        screenOptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 makes showOptionDialog open the screen-options dialog once usage access
                // is confirmed.
                dialogMode = 0;
                showOptionDialog(dialogMode);
            }
        });

        screenOptionText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMode = 0;
                showOptionDialog(dialogMode);
            }
        });

        return rootView;
    }

    /**
     * Redraws both storage icons from "CARD". A non-empty "path" means SD card and wins over
     * "storage" equal to "app"; any other state shows the device icon. The three storage dialogs
     * and changepathtask call this after they write those keys.
     */
    private void updateStorageIcons() {
        new BrowserApp();
        SharedPreferences cardPref = BrowserApp.getInstance().getSharedPreferences("CARD", Context.MODE_PRIVATE);
        if (!cardPref.getString("path", "").equals("")) {
            storageIcon.setImageResource(R.drawable.storage_sdcard);
            storageIcon2.setImageResource(R.drawable.storage_sdcard);
        } else if (cardPref.getString("storage", "").equals("app")) {
            storageIcon.setImageResource(R.drawable.storage_app);
            storageIcon2.setImageResource(R.drawable.storage_app);
        } else {
            storageIcon.setImageResource(R.drawable.storage_device);
            storageIcon2.setImageResource(R.drawable.storage_device);
        }
    }

    /**
     * Confirms the switch to app storage. Cancel writes nothing.
     */
    private void showAppStorageDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        TextView titleview = new TextView(getActivity());
        titleview.setTextSize(20);
        titleview.setText(getString(R.string.alert));
        titleview.setPadding(40, 20, 40, 20);
        titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        titleview.setTextColor(getActivity().getResources().getColor(R.color.white));
        adb.setCustomTitle(titleview);
        adb.setMessage("File(s) will be locked into app primary data storage!");
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the SD path before marking app storage, so updateStorageIcons, which
                // checks "path" first, shows the app icon. The two writes are committed one after
                // the other.
                SharedPreferences cardPref = getActivity().getSharedPreferences("CARD", Context.MODE_PRIVATE);
                cardPref.edit().putString("path", "").commit();
                cardPref.edit().putString("storage", "app").commit();
                updateStorageIcons();
            }
        });
        adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = adb.create();
        alertDialog.show();
        alertDialog.setCancelable(true);
    }

    /**
     * With an SD path stored, the labels show the first storage directory's total and usable
     * space, prefixed with "SD". If no directory is found, the labels are left as they were.
     * Without a stored path, they show the space of Constants.getStorageDirPath().
     */
    private void updateStorageInfo() {
        new BrowserApp();
        if (!BrowserApp.getInstance().getSharedPreferences("CARD", Context.MODE_PRIVATE).getString("path", "").equals("")) {
            paths = PathUtil.getStorageDirectories(getActivity());
            getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE);
            if (paths.length != 0) {
                external = true;
                currentPath = paths[0];
                totalSpaceText.setText("SD " + getString(R.string.set_total) + " " + Constants.formatFileSize(new File(currentPath).getTotalSpace()));
                freeSpaceText.setText(getString(R.string.set_free_space) + " " + Constants.formatFileSize(new File(currentPath).getUsableSpace()));
            }
        } else {
            totalSpaceText.setText(getString(R.string.set_total) + " " + Constants.formatFileSize(new File(Constants.getStorageDirPath()).getTotalSpace()));
            freeSpaceText.setText(getString(R.string.set_free_space) + " " + Constants.formatFileSize(new File(Constants.getStorageDirPath()).getUsableSpace()));
        }
    }

    /**
     * Delegates to the shared language/mode dialog with option 0.
     */
    private void showModePicker() {
        Constants.showLanguageDialog(getActivity(), 0);
    }

    /**
     * Plain information dialog; OK has no listener, so it only closes the dialog.
     */
    public void showInfoDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        TextView titleview = new TextView(getActivity());
        titleview.setTextSize(20);
        titleview.setText(getString(R.string.set_info_title));
        titleview.setPadding(40, 20, 40, 20);
        titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        titleview.setTextColor(getActivity().getResources().getColor(R.color.white));
        adb.setCustomTitle(titleview);
        adb.setMessage(getString(R.string.set_info_message));
        adb.setPositiveButton("OK", null);
        AlertDialog alertDialog = adb.create();
        alertDialog.show();
        alertDialog.setCancelable(true);
    }

    /**
     * Sets the switch from "AUTOHIDE" / "on", where a missing value counts as "off". setChecked
     * only calls the change listener when the state actually changes, and that listener restarts
     * the lock screen, so a stored value that no longer matches the switch makes this call start
     * that activity.
     */
    public void updateAutoHideState() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("AUTOHIDE", Context.MODE_PRIVATE);
        new Intent(getActivity(), lockscreecover.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (sharedPreferences.getString("on", "off").equals("off")) {
            autoHideSwitch.setChecked(false);
        } else {
            autoHideSwitch.setChecked(true);
        }
    }

    /**
     * On Lollipop and later, checks the usage-stats app op for this app. If it is allowed, mode 1
     * opens the panic dialog and any other mode opens the screen options. If it is not allowed, a
     * prompt explains usage access. Older versions skip the check.
     */
    public void showOptionDialog(int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (((AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE))
                    .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                    getContext().getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                if (mode == 1) {
                    showPanicDialog();
                } else {
                    showScreenOptionsDialog();
                }
            } else {
                // The buttons are given null listeners at build time and replaced after show().
                // That lets each handler dismiss the dialog itself, and the dialog cannot be
                // cancelled by back or by touching outside it.
                View alertDialogView = getActivity().getLayoutInflater().inflate(R.layout.usage_access_dialog, null);
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                TextView titleview = new TextView(getActivity());
                adb.setView(alertDialogView);
                titleview.setTextSize(20);
                titleview.setText(getString(R.string.set_usage_access_title));
                titleview.setPadding(40, 20, 40, 20);
                titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
                titleview.setTextColor(getResources().getColor(R.color.white));
                adb.setCustomTitle(titleview);
                adb.setNegativeButton(getString(R.string.cancel), null);
                adb.setPositiveButton(getString(R.string.set_proceed), null);
                final AlertDialog alertDialog = adb.create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setIcon(R.drawable.usage_access_icon);
                alertDialog.show();

                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeActivity.getThemeColor(getContext()));
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeActivity.getThemeColor(getContext()));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        try {
                            // Request code 20 brings the user back to onActivityResult. If no
                            // activity handles the usage access settings intent, a toast is shown
                            // instead.
                            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 20);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), getString(R.string.set_cannot_open_settings), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else if (mode == 1) {
            showPanicDialog();
        } else {
            showScreenOptionsDialog();
        }
    }

    /**
     * Without usage access on Lollipop and later, the screen option is reset to "one" and the
     * panic label to OFF. The label is then chosen: "three" shows device home, "two" shows lock
     * again, and anything else, including the reset value, shows privacy.
     */
    public void updateScreenOptionLabel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (((AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE))
                    .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                    getContext().getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                panicStatusText.setText(getString(R.string.set_off));
                panicStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
                SharedPreferences.Editor e = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE).edit();
                e.putString("option", "one");
                e.commit();
            }
            SharedPreferences screenPref = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE);
            if (screenPref.getString("option", "").equals("three")) {
                screenOptionText.setText(R.string.set_screen_option_home);
            } else if (screenPref.getString("option", "").equals("two")) {
                screenOptionText.setText(R.string.set_screen_option_lock);
            } else {
                screenOptionText.setText(R.string.set_screen_option_privacy);
            }
        } else {
            SharedPreferences screenPref = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE);
            if (screenPref.getString("option", "").equals("three")) {
                screenOptionText.setText(R.string.set_screen_option_home);
            } else if (screenPref.getString("option", "").equals("two")) {
                screenOptionText.setText(R.string.set_screen_option_lock);
            } else {
                screenOptionText.setText(R.string.set_screen_option_privacy);
            }
        }
        if (!new camera_permission().hasCameraPermission()) {
            int sdk = Build.VERSION.SDK_INT;
        }
    }

    /**
     * Panic settings live in the "PANIC" preferences as "on"/"off" strings under "status", "shake"
     * and "flip". The stored values are applied before the listeners are attached, so restoring
     * the dialog writes nothing.
     */
    public void showPanicDialog() {
        View alertDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_panic, null);
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setView(alertDialogView);
        panicSwitch = (SwitchCompat) alertDialogView.findViewById(R.id.panic_switch);
        final CheckBox shakeBox = (CheckBox) alertDialogView.findViewById(R.id.panic_shake_box);
        final CheckBox flipBox = (CheckBox) alertDialogView.findViewById(R.id.panic_flip_box);
        TextView titleview = new TextView(getActivity());
        adb.setView(alertDialogView);
        titleview.setTextSize(20);
        titleview.setText(getString(R.string.set_panic_title));
        titleview.setPadding(40, 20, 40, 20);
        titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        titleview.setTextColor(getResources().getColor(R.color.white));
        adb.setCustomTitle(titleview);
        adb.setPositiveButton(android.R.string.ok, null);
        final AlertDialog alertDialog = adb.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Only "on" checks a control; a missing value leaves it in its layout state.
        if (dialogpref.getString("status", "").equals("on")) {
            panicSwitch.setChecked(true);
        }
        if (dialogpref.getString("shake", "").equals("on")) {
            shakeBox.setChecked(true);
        }
        if (dialogpref.getString("flip", "").equals("on")) {
            flipBox.setChecked(true);
        }
        shakeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dialogpref.edit().putString("shake", "on").commit();
                } else {
                    dialogpref.edit().putString("shake", "off").commit();
                }
            }
        });
        flipBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dialogpref.edit().putString("flip", "on").commit();
                } else {
                    dialogpref.edit().putString("flip", "off").commit();
                }
            }
        });
        panicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dialogpref.edit().putString("status", "on").commit();
                    panicStatusText.setText(getString(R.string.set_on));
                    panicStatusText.setTextColor(ThemeActivity.getThemeColor(getContext()));
                } else {
                    // Turning panic off also stores "off" for shake and flip, then unchecks both
                    // boxes; their listeners then write "off" again, which leaves the same values.
                    dialogpref.edit().putString("status", "off").commit();
                    dialogpref.edit().putString("shake", "off").commit();
                    dialogpref.edit().putString("flip", "off").commit();
                    shakeBox.setChecked(false);
                    flipBox.setChecked(false);
                    panicStatusText.setText(getString(R.string.set_off));
                    panicStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
                }
            }
        });

        // The OK button's listener is replaced after show(), so it only dismisses the dialog;
        // every change was already saved as it happened.
        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Called Result", "YES");
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            Uri treeUri = data.getData();
            Log.e("Tree URI:", "" + treeUri);
            // A tree is accepted only if it is the root of an external storage volume other than
            // the primary one; any other pick is ignored without a message.
            if (isSdCardTreeUri(treeUri)) {
                // Keeps only the read/write grant bits that came with the result, so that
                // takePersistableUriPermission asks for no more than was granted. The permission
                // flag and the tree URI are then stored together in "SD".
                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getActivity().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE).edit().putBoolean("permission", true)
                        .putString("treeuri", String.valueOf(treeUri)).commit();
            }
        }
        // Relies on panicSwitch having been set by showPanicDialog; the switch is checked only
        // when the result is RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                panicSwitch.setChecked(true);
            } else {
                panicSwitch.setChecked(false);
            }
        }
        if (requestCode == 20) {
            Log.e("Called Back", "yes");
            ((AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE))
                    .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                    getContext().getPackageName());
        }
        // After the first uninstall screen returns, the second old package gets its own uninstall
        // request if it is still installed, with code 57, which this method does not handle.
        if (requestCode == 56 && isPackageInstalled("itianz.gallery.locker")) {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:itianz.gallery.locker"));
            startActivityForResult(intent, 57);
        }
    }

    public void openWhatsAppSettings() {
        // The settings screen opens only when the package checked here is installed; otherwise a
        // toast is shown.
        if (Constants.isPackageInstalled("com.whatsapp", getActivity())) {
            startActivity(new Intent(getContext(), whatsappsettings.class));
        } else {
            Toast.makeText(getActivity(), getString(R.string.set_whatsapp_missing), Toast.LENGTH_SHORT).show();
        }
    }

    public void openAppInformation() {
        startActivity(new Intent(getActivity(), app_information.class));
    }

    /**
     * Three radio buttons and their labels choose the screen option. Every click sets the other
     * two buttons itself and saves the choice at once through setScreenOptionOne/Two/Three; OK
     * only closes the dialog.
     */
    private void showScreenOptionsDialog() {
        View alertDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_screen_options, null);
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setView(alertDialogView);
        MyTextView privacytext = (MyTextView) alertDialogView.findViewById(R.id.screen_privacy_txt);
        MyTextView locktext = (MyTextView) alertDialogView.findViewById(R.id.screen_lock_txt);
        MyTextView holdandopentext = (MyTextView) alertDialogView.findViewById(R.id.screen_home_txt);
        final RadioButton privacy = (RadioButton) alertDialogView.findViewById(R.id.screen_privacy_radio);
        final RadioButton lock = (RadioButton) alertDialogView.findViewById(R.id.screen_lock_radio);
        final RadioButton holdandopen = (RadioButton) alertDialogView.findViewById(R.id.screen_home_radio);
        SharedPreferences screenPref = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE);
        // Pre-selects from "SCREEN" / "option", using the same mapping as updateScreenOptionLabel,
        // where a missing value selects privacy.
        if (screenPref.getString("option", "").equals("three")) {
            holdandopen.setChecked(true);
        } else if (screenPref.getString("option", "").equals("two")) {
            lock.setChecked(true);
        } else {
            privacy.setChecked(true);
        }

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lock.setChecked(false);
                holdandopen.setChecked(false);
                setScreenOptionOne();
            }
        });

        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacy.setChecked(false);
                holdandopen.setChecked(false);
                setScreenOptionTwo();
            }
        });

        holdandopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lock.setChecked(false);
                privacy.setChecked(false);
                setScreenOptionThree();
            }
        });

        // Tapping a label checks its own radio button as well, because the label is a separate
        // view from the button.
        privacytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacy.setChecked(true);
                lock.setChecked(false);
                holdandopen.setChecked(false);
                setScreenOptionOne();
            }
        });

        locktext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lock.setChecked(true);
                privacy.setChecked(false);
                holdandopen.setChecked(false);
                setScreenOptionTwo();
            }
        });

        holdandopentext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holdandopen.setChecked(true);
                lock.setChecked(false);
                privacy.setChecked(false);
                setScreenOptionThree();
            }
        });
        TextView titleview = new TextView(getActivity());
        adb.setView(alertDialogView);
        titleview.setTextSize(20);
        titleview.setText(getString(R.string.set_screen_options_title));
        titleview.setPadding(40, 20, 40, 20);
        titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        titleview.setTextColor(getResources().getColor(R.color.white));
        adb.setCustomTitle(titleview);
        adb.setPositiveButton(android.R.string.ok, null);
        final AlertDialog alertDialog = adb.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Stores "one" under "option" in "SCREEN"; updateScreenOptionLabel and showScreenOptionsDialog
     * map it to the privacy label.
     */
    public void setScreenOptionOne() {
        SharedPreferences.Editor e = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE).edit();
        e.putString("option", "one");
        e.commit();
        screenOptionText.setText(R.string.set_screen_option_privacy);
    }

    /**
     * Stores "two", which the readers map to the lock-again choice.
     */
    public void setScreenOptionTwo() {
        SharedPreferences.Editor e = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE).edit();
        e.putString("option", "two");
        e.commit();
        screenOptionText.setText("Lock Again");
    }

    /**
     * Stores "three", which the readers map to the device home screen choice.
     */
    public void setScreenOptionThree() {
        SharedPreferences.Editor e = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE).edit();
        e.putString("option", "three");
        e.commit();
        screenOptionText.setText("Device Home Screen");
    }

    /**
     * Uses the platform AlertDialog rather than the support one. The negative button, labelled
     * hide icon, opens the hideicon screen; the positive one, labelled change icon, opens the icon
     * picker. Both listeners are replaced after show(), so each closes the dialog before moving
     * on.
     */
    public void showHideIconDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        TextView titleview = new TextView(getContext());
        titleview.setTextSize(20);
        titleview.setText(R.string.alert);
        titleview.setPadding(40, 20, 40, 20);
        titleview.setBackgroundColor(ThemeActivity.getThemeColor(getContext()));
        titleview.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(titleview);

        builder.setMessage(R.string.set_hide_icon_message);

        builder.setNegativeButton(getString(R.string.set_hide_icon), null);
        builder.setPositiveButton(getString(R.string.set_change_icon), null);

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        int color = ThemeActivity.getThemeColor(getContext());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showIconPicker(getActivity());
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), hideicon.class));
            }
        });
    }

    /**
     * Opens the security question screen with "answerquestion" set to "no".
     */
    public void openSecurityQuestion() {
        startActivity(new Intent(getActivity(), security_question.class).putExtra("answerquestion", "no"));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_gallery_view);
        MenuItem item1 = menu.findItem(R.id.action_sort_folders);
        MenuItem item2 = menu.findItem(R.id.action_gallery_more);
        item.setVisible(false);
        item1.setVisible(false);
        item2.setVisible(false);
    }

    /**
     * The address is read from column 2 of the first row in the user table, where it is stored
     * encrypted. If decryption fails, the input stays empty and the raw stored text is what a new
     * address must differ from. The database stays open until Save succeeds, Cancel is pressed or
     * the dialog is cancelled.
     */
    public void showEmailDialog() {
        emailDatabase = Constants.openUserDatabase(getActivity(), getContext());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_email, null);
        final EditText emailInput = (EditText) dialogView.findViewById(R.id.recovery_email_input);
        final SharedPreferences.Editor editor = getActivity().getSharedPreferences(getString(R.string.my_filename), Context.MODE_PRIVATE).edit();
        Cursor cursor = emailDatabase.rawQuery("select * from " + Constants.getUserTableName(), null);
        String storedEmail;
        String email;
        // Only the first row of the user table is read. With no row, both values stay empty, so
        // any valid address counts as new.
        if (cursor.moveToNext()) {
            storedEmail = cursor.getString(2);
            try {
                email = AESCrypt.decrypt(encryption.decodeKey(getContext(), encryption.generateKey(getContext())), storedEmail);
                emailInput.setText(email);
            } catch (GeneralSecurityException e) {
                email = storedEmail;
                e.printStackTrace();
            }
            // Selects the whole prefilled address so typing replaces it.
            emailInput.setSelection(0, emailInput.length());
        } else {
            email = "";
            storedEmail = "";
        }
        cursor.close();
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        TextView titleview = new TextView(getActivity());
        adb.setView(dialogView);
        titleview.setTextSize(20);
        titleview.setText(getString(R.string.set_change_email_title));
        titleview.setPadding(40, 20, 40, 20);
        titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        titleview.setTextColor(getActivity().getResources().getColor(R.color.white));
        adb.setCustomTitle(titleview);
        adb.setNegativeButton(getString(R.string.cancel), null);
        adb.setPositiveButton(R.string.ok, null);
        final AlertDialog alertDialog = adb.create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        // Cancelling by back or by touching outside the dialog still closes the database opened
        // above.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                emailDatabase.close();
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        int color = ThemeActivity.getThemeColor(getActivity());
        System.out.println("Color-----" + color);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        final String currentEmail = email;
        final String encryptedEmail = storedEmail;
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input only shows an error and keeps the dialog open. Valid input equal
                // to the current address shows a "same" error. Anything else is encrypted and
                // saved.
                boolean valid = new emailValidator().validate(emailInput.getText().toString());
                if (valid) {
                    if (emailInput.getText().toString().equals(currentEmail)) {
                        emailInput.setError("Same Mail Id");
                    } else {
                        alertDialog.dismiss();
                        ContentValues values = new ContentValues();
                        try {
                            values.put("CD", AESCrypt.encrypt(encryption.decodeKey(getContext(),
                                    encryption.generateKey(getContext())), emailInput.getText().toString()));
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                        // Matches the row by its stored ciphertext in column CD, so the old value
                        // must be the exact stored text read above; if encryption failed, values
                        // is empty.
                        emailDatabase.update(Constants.getUserTableName(), values, "CD = ?", new String[]{encryptedEmail});
                        emailDatabase.close();
                        new ConnectionDetector(getActivity()).isConnectingToInternet();
                        try {
                            // The new address is also stored, encrypted with the same key, under
                            // "mailid" in the preferences named by R.string.my_filename.
                            editor.putString("mailid", AESCrypt.encrypt(encryption.decodeKey(getContext(),
                                    encryption.generateKey(getContext())), emailInput.getText().toString()));
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                        editor.commit();
                    }
                }
                if (!valid) {
                    emailInput.setError("Mail id is not valid");
                }
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                emailDatabase.close();
            }
        });
    }

    /**
     * Collects every folder and trash password, reads the current PIN, and then checks the three
     * inputs when Change is pressed. A new PIN is saved only if it is 4 to 7 characters long and
     * shares no substring relation with any collected password.
     */
    public void showPinDialog() {
        // pinDatabase stays open while this dialog is up. It is closed either by a successful
        // change, by the Cancel button or when the dialog is cancelled.
        pinDatabase = Constants.openDatabase();
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_pin, null);
        final EditText oldPinInput = (EditText) dialogView.findViewById(R.id.old_pin);
        final EditText newPinInput = (EditText) dialogView.findViewById(R.id.new_pin);
        final EditText confirmPinInput = (EditText) dialogView.findViewById(R.id.confirm_pin);
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        TextView titleview = new TextView(getActivity());
        adb.setView(dialogView);
        titleview.setTextSize(20);
        titleview.setText(getString(R.string.set_change_pin_title));
        titleview.setPadding(40, 20, 40, 20);
        titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        titleview.setTextColor(getActivity().getResources().getColor(R.color.white));
        adb.setCustomTitle(titleview);
        adb.setNegativeButton(getString(R.string.cancel), null);
        adb.setPositiveButton(getString(R.string.set_change_pin_button), null);
        final AlertDialog alertDialog = adb.create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pinDatabase.close();
            }
        });
        final BaseEncryption pinEncryption = new BaseEncryption();
        // Folder and trash passwords; a new PIN must not overlap any of them
        final ArrayList<String> usedPasswords = new ArrayList<>();
        // Column 4 of each foldersinfo row holds an encrypted password. Empty values and "empty"
        // are skipped, and values that fail to decrypt are left out of the list.
        Cursor cursor = pinDatabase.rawQuery("select * from foldersinfo", null);
        while (cursor.moveToNext()) {
            String password = cursor.getString(4).toString();
            if (password != null && !password.equals("") && !password.equals("empty")) {
                try {
                    usedPasswords.add(AESCrypt.decrypt(pinEncryption.decodeKey(getActivity(), pinEncryption.generateKey(getActivity())), password));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        // Same password column and rules for the second folders table.
        Cursor cursor1 = pinDatabase.rawQuery("select * from foldersinfo1", null);
        while (cursor1.moveToNext()) {
            String password = cursor1.getString(4).toString();
            if (password != null && !password.equals("") && !password.equals("empty")) {
                try {
                    usedPasswords.add(AESCrypt.decrypt(pinEncryption.decodeKey(getActivity(), pinEncryption.generateKey(getActivity())), password));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        cursor1.close();
        // In the trash table the password is column 1.
        Cursor cursor2 = pinDatabase.rawQuery("select * from trash", null);
        while (cursor2.moveToNext()) {
            String password = cursor2.getString(1).toString();
            if (password != null && !password.equals("") && !password.equals("empty")) {
                try {
                    usedPasswords.add(AESCrypt.decrypt(pinEncryption.decodeKey(getActivity(), pinEncryption.generateKey(getActivity())), password));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        cursor2.close();
        // In trash1 the password is column 0.
        Cursor cursor3 = pinDatabase.rawQuery("select * from trash1", null);
        while (cursor3.moveToNext()) {
            String password = cursor3.getString(0).toString();
            if (password != null && !password.equals("") && !password.equals("empty")) {
                try {
                    usedPasswords.add(AESCrypt.decrypt(pinEncryption.decodeKey(getActivity(), pinEncryption.generateKey(getActivity())), password));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        cursor3.close();
        String pin = "";
        // Column 1 of the first user row holds the encrypted PIN. If decryption fails, the raw
        // stored text becomes the PIN the old input must match.
        Cursor cursor4 = pinDatabase.rawQuery("select * from " + Constants.getUserTableName(), null);
        String storedPin;
        if (cursor4.moveToNext()) {
            storedPin = cursor4.getString(1).toString();
            try {
                pin = AESCrypt.decrypt(pinEncryption.decodeKey(getContext(), pinEncryption.generateKey(getContext())), storedPin);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                pin = storedPin;
            }
        } else {
            storedPin = "";
        }
        cursor4.close();
        int color = ThemeActivity.getThemeColor(getActivity());
        System.out.println("Color-----" + color);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        final String currentPin = pin;
        final String encryptedPin = storedPin;
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(getString(R.string.set_pref_pin), Context.MODE_PRIVATE).edit();
                // Checks run in order, and the first failure sets an error and stops: old PIN
                // wrong, old PIN empty, new PIN empty, confirmation empty, mismatch. Because the
                // wrong-PIN test comes first, an empty old input normally gets the wrong-PIN
                // message.
                if (!currentPin.equals(oldPinInput.getText().toString())) {
                    oldPinInput.setError(getContext().getString(R.string.set_old_pin_wrong));
                } else if (oldPinInput.getText().toString().equals("")) {
                    oldPinInput.setError(getContext().getString(R.string.set_pin_empty));
                } else if (newPinInput.getText().toString().equals("")) {
                    newPinInput.setError("New " + getContext().getString(R.string.set_pin_empty));
                } else if (confirmPinInput.getText().toString().equals("")) {
                    confirmPinInput.setError("Re enter " + getContext().getString(R.string.set_pin_empty));
                } else if (!newPinInput.getText().toString().equals(confirmPinInput.getText().toString())) {
                    confirmPinInput.setError(getString(R.string.set_pins_dont_match));
                } else if (newPinInput.getText().toString().equals(confirmPinInput.getText().toString())) {
                    // Accepts lengths 4 to 7: "123" (3) and "12345678" (8) both get the length
                    // error.
                    if (newPinInput.getText().toString().length() > 3 && newPinInput.getText().toString().length() < 8) {
                        int distinctCount = 0;
                        // Counts passwords that neither contain the new PIN nor are contained by
                        // it, and resets to 0 on any overlap. For passwords ["1234","9999"] and a
                        // new PIN "12345", the count goes 0 then 1, which is not 2, so the PIN is
                        // rejected. With no passwords, 0 equals 0 and the PIN is accepted.
                        for (int i = 0; i < usedPasswords.size(); i++) {
                            if (!usedPasswords.get(i).contains(newPinInput.getText().toString())
                                    && !newPinInput.getText().toString().contains(usedPasswords.get(i))) {
                                distinctCount++;
                            } else {
                                distinctCount = 0;
                            }
                        }
                        if (distinctCount == usedPasswords.size()) {
                            alertDialog.dismiss();
                            ContentValues values = new ContentValues();
                            try {
                                values.put("AB", AESCrypt.encrypt(pinEncryption.decodeKey(getContext(),
                                        pinEncryption.generateKey(getContext())), newPinInput.getText().toString()));
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            }
                            // Matches the user row by its old ciphertext in column AB;
                            // encryptedPin is empty when no row existed.
                            pinDatabase.update(Constants.getUserTableName(), values, "AB = ?", new String[]{encryptedPin});
                            pinDatabase.close();
                            try {
                                // The new PIN is also stored encrypted under "pin" in the
                                // preferences named by R.string.set_pref_pin.
                                editor.putString("pin", AESCrypt.encrypt(pinEncryption.decodeKey(getContext(),
                                        pinEncryption.generateKey(getContext())), newPinInput.getText().toString()));
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            }
                            editor.commit();
                            Toast.makeText(getActivity(), getString(R.string.set_pin_changed), Toast.LENGTH_SHORT).show();
                        } else {
                            newPinInput.setError("Please choose different PIN");
                        }
                    } else {
                        newPinInput.setError(getString(R.string.pin_length_error));
                    }
                }
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                pinDatabase.close();
            }
        });
    }

    /**
     * Shows the four retention choices with the stored index selected. A choice writes its index
     * and label and then closes the dialog.
     */
    public void showIntervalDialog() {
        final SharedPreferences.Editor e = pref4.edit();
        // This put is only staged on the editor. It is committed only when an item is picked, and
        // the pick overwrites it; dismissing the dialog without a pick stores nothing.
        e.putInt("pos", 2);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        TextView titleView = new TextView(getActivity());
        titleView.setTextSize(20);
        titleView.setText(getString(R.string.set_retention_title));
        titleView.setPadding(30, 30, 30, 30);
        titleView.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        titleView.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(titleView);

        // The checked item comes from the committed "pos", not the staged value above.
        builder.setSingleChoiceItems(intervals, pref4.getInt("pos", 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        e.putInt("pos", 0);
                        intervalText.setText("60 " + getString(R.string.set_days));
                        break;
                    case 1:
                        e.putInt("pos", 1);
                        intervalText.setText("30 " + getString(R.string.set_days));
                        break;
                    case 2:
                        e.putInt("pos", 2);
                        intervalText.setText("7 " + getString(R.string.set_days));
                        break;
                    case 3:
                        e.putInt("pos", 3);
                        intervalText.setText("1 " + getString(R.string.set_day));
                        break;
                    default:
                        break;
                }
                e.commit();
                currentDialog.dismiss();
            }
        });
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Stores the allowed wrong-attempt count (6, 3 or 1) under "attempts" in pref7. The v
     * parameter is not read.
     */
    public void showAttemptsDialog(View v) {
        View radioGroup = getActivity().getLayoutInflater().inflate(R.layout.dialog_attempts, null);
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setView(radioGroup);
        final SharedPreferences.Editor e = pref7.edit();
        RadioGroup rg = (RadioGroup) radioGroup.findViewById(R.id.attempts_group);
        final RadioButton six = (RadioButton) radioGroup.findViewById(R.id.attempts_six);
        final RadioButton three = (RadioButton) radioGroup.findViewById(R.id.attempts_three);
        final RadioButton one = (RadioButton) radioGroup.findViewById(R.id.attempts_one);

        // Any stored value other than 6 or 3 selects the "1" button; 6 is the default.
        if (pref7.getInt("attempts", 6) == 6) {
            six.setChecked(true);
        } else if (pref7.getInt("attempts", 6) == 3) {
            three.setChecked(true);
        } else {
            one.setChecked(true);
        }

        // Each radio stages its value on the shared editor and unchecks the other two. Nothing is
        // saved until OK commits, and the dialog cannot be cancelled, so OK is the only way out.
        six.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    e.putInt("attempts", 6);
                    three.setChecked(false);
                    one.setChecked(false);
                }
            }
        });

        three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    e.putInt("attempts", 3);
                    six.setChecked(false);
                    one.setChecked(false);
                }
            }
        });

        one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    e.putInt("attempts", 1);
                    three.setChecked(false);
                    six.setChecked(false);
                }
            }
        });

        TextView titleview = new TextView(getActivity());
        adb.setView(radioGroup);
        titleview.setTextSize(20);
        titleview.setText(getString(R.string.set_attempts_title));
        titleview.setPadding(40, 20, 40, 20);
        titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        titleview.setTextColor(getResources().getColor(R.color.white));
        adb.setCustomTitle(titleview);
        adb.setPositiveButton(android.R.string.ok, null);
        final AlertDialog alertDialog = adb.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the staged count and rewrites the label from the committed value, for
                // example "... (3)".
                e.commit();
                if (pref7.getInt("attempts", 6) == 1) {
                    attemptsText.setText(getString(R.string.set_wrong_attempts) + " (" + pref7.getInt("attempts", 6) + ")");
                } else {
                    attemptsText.setText(getString(R.string.set_wrong_attempts) + " (" + pref7.getInt("attempts", 6) + ")");
                }
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity().getSharedPreferences("OPEN-ONE", Context.MODE_PRIVATE).getBoolean("open", false)) {
            openOneStatusText.setText(getString(R.string.set_on));
            openOneStatusText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        } else {
            openOneStatusText.setText(getString(R.string.set_off));
            openOneStatusText.setTextColor(getActivity().getResources().getColor(R.color.settings_off_grey));
        }
        // The storage icons are redrawn in case a storage screen changed "CARD".
        updateStorageIcons();
        if (fingerprintPref.getBoolean("status", false)) {
            fingerprintSwitch.setChecked(true);
        } else {
            fingerprintSwitch.setChecked(false);
        }
        SharedPreferences sdCardPref = getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE);
        // The SD access label turns ON once onActivityResult has stored the permission; OFF keeps
        // its current color.
        if (sdCardPref.getBoolean("permission", false)) {
            sdCardPermissionText.setText(getActivity().getString(R.string.set_on));
            sdCardPermissionText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        } else {
            sdCardPermissionText.setText(getActivity().getString(R.string.set_off));
        }

        if (pref5.getString("fake", "").equals("yes")) {
            fakeStatusText.setText(getActivity().getString(R.string.set_on));
            fakeStatusText.setTextColor(ThemeActivity.getThemeColor(getContext()));
        } else {
            fakeStatusText.setText(getActivity().getString(R.string.set_off));
            fakeStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        }

        if (pref6.getString(getString(R.string.set_pref_turnintruder), "").equals("yes")) {
            breakInText.setText(getString(R.string.set_on));
            breakInText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        } else {
            breakInText.setText(getString(R.string.set_off));
            breakInText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        }

        if (!pref8.getBoolean("status", false)) {
            securityQuestionStatusText.setText(getString(R.string.set_off));
            securityQuestionStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        } else {
            securityQuestionStatusText.setText(getString(R.string.set_on));
            securityQuestionStatusText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        }

        if (!fakelocationpref.getString("status", "").equals("yes")) {
            hideIconStatusText.setText(getString(R.string.set_off));
            hideIconStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        } else {
            hideIconStatusText.setText(getString(R.string.set_on));
            hideIconStatusText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        }

        if (!getContext().getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE).getBoolean("on", false)) {
            fakePinStatusText.setText(getString(R.string.set_off));
            fakePinStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        } else {
            fakePinStatusText.setText(getString(R.string.set_on));
            fakePinStatusText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        }

        if (!pref2.getString("status", "").equals("yes")) {
            whatsappStatusText.setText(getString(R.string.set_off));
            whatsappStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        } else {
            whatsappStatusText.setText(getString(R.string.set_on));
            whatsappStatusText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        }

        // Panic is shown ON only when "status" in "PANIC" is exactly "on".
        if (dialogpref.getString("status", "").equals("on")) {
            panicStatusText.setText(getString(R.string.set_on));
            panicStatusText.setTextColor(ThemeActivity.getThemeColor(getContext()));
        } else {
            panicStatusText.setText(getString(R.string.set_off));
            panicStatusText.setTextColor(getResources().getColor(R.color.settings_off_grey));
        }
        // Runs before the switches are restored, and it may reset the screen option and panic
        // label if usage access was revoked.
        updateScreenOptionLabel();
        updateRandomPinStatus();
        // Calls setChecked after the listeners are attached, so a value that differs from the
        // switch runs fromShareSwitch's listener, which writes the preference and changes the
        // component state.
        if (pref.getString("status", "").equals("") || pref.getString("status", "").equals("yes")) {
            fromShareSwitch.setChecked(true);
        } else {
            fromShareSwitch.setChecked(false);
        }

        if (transpref.getString("status", "").equals("yes")) {
            transSwitch.setChecked(true);
        } else {
            transSwitch.setChecked(false);
        }

        if (pref3.getString("status", "").equals("") || pref3.getString("status", "").equals("yes")) {
            browserSwitch.setChecked(true);
        } else {
            browserSwitch.setChecked(false);
        }

        if (!getContext().getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE).getBoolean("on", false)) {
            fakePinStatusText.setText(R.string.set_off);
        } else {
            fakePinStatusText.setText(R.string.set_on);
        }
        // Same subscription label rules as in onCreateView.
        SharedPreferences subscriptionPref = getContext().getSharedPreferences(getString(R.string.set_pref_pro), Context.MODE_PRIVATE);
        if (subscriptionPref.getString("ismobile", "").equals("yes")) {
            subsDetailsText.setText(getString(R.string.set_pro_lifetime));
        } else if (subscriptionPref.getString("isTablet", "").equals("yes")) {
            try {
                if (new JSONObject(subscriptionPref.getString("subsdetails", "")).getString("productId").toString()
                        .equals("fv.yearly")) {
                    subsDetailsText.setText(getString(R.string.set_sub_yearly));
                } else {
                    subsDetailsText.setText(getString(R.string.set_sub_monthly));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshSettings();
        // Last step; see updateAutoHideState for why a mismatch here restarts the lock screen.
        updateAutoHideState();
    }

    public void updateRandomPinStatus() {
        // Reads "on" from "RANDOM"; the ON branch also sets the theme color, and the OFF branch
        // changes only the text.
        if (!getActivity().getSharedPreferences("RANDOM", Context.MODE_PRIVATE).getBoolean("on", false)) {
            randomPinStatusText.setText(getString(R.string.set_off));
        } else {
            randomPinStatusText.setText(getString(R.string.set_on));
            randomPinStatusText.setTextColor(ThemeActivity.getThemeColor(getActivity()));
        }
    }

    @TargetApi(21)
    private static boolean isSdCardTreeUri(Uri uri) {
        return isExternalStorageUri(uri) && isRootTreeUri(uri) && !isPrimaryStorageUri(uri);
    }

    private static boolean isRootTreeUri(Uri uri) {
        // A tree document id ending in ':' names the volume itself rather than a folder inside it.
        // getTreeDocumentId throws for a URI that is not a tree URI.
        return DocumentsContract.getTreeDocumentId(uri).endsWith(":");
    }

    public static boolean isPrimaryStorageUri(Uri uri) {
        // The primary volume's tree id contains "primary", which separates internal shared storage
        // from removable volumes.
        return isExternalStorageUri(uri) && DocumentsContract.getTreeDocumentId(uri).contains("primary");
    }

    public static boolean isExternalStorageUri(Uri uri) {
        // Compares the authority of the system external storage documents provider; null-safe
        // because the literal is on the left.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public void updateIconImage() {
        // Maps the stored "pos" in "ICON" (0 to 5, default 0) to a launcher drawable. Any other
        // value leaves the image as it was.
        SharedPreferences iconpref = getActivity().getSharedPreferences("ICON", Context.MODE_PRIVATE);
        if (iconpref.getInt("pos", 0) == 0) {
            iconimage.setImageResource(R.drawable.ic_launcher);
        } else if (iconpref.getInt("pos", 0) == 1) {
            iconimage.setImageResource(R.drawable.ic_launcher_calculator);
        } else if (iconpref.getInt("pos", 0) == 2) {
            iconimage.setImageResource(R.drawable.ic_launcher_alarm);
        } else if (iconpref.getInt("pos", 0) == 3) {
            iconimage.setImageResource(R.drawable.ic_launcher_clock);
        } else if (iconpref.getInt("pos", 0) == 4) {
            iconimage.setImageResource(R.drawable.ic_launcher_browser);
        } else if (iconpref.getInt("pos", 0) == 5) {
            iconimage.setImageResource(R.drawable.ic_launcher_music);
        }
    }

    public void openPage(int position) {
        // Index 0 opens the icon picker, 1 the recycle bin and 2 the recover screen; other values
        // do nothing.
        openPageByIndex(position);
    }

    public void openPageByIndex(int i) {
        Log.e("I value:", "" + i);
        if (i == 1) {
            startActivity(new Intent(getActivity(), RecycleBin.class));
        } else if (i == 0) {
            showIconPicker(getActivity());
        } else if (i == 2) {
            startActivity(new Intent(getActivity(), recover.class));
        }
    }

    private void showIconPicker(FragmentActivity activity) {
        // Builds the icon chooser from getActivity(), not from the activity parameter.
        Context context = getActivity();
        View radioGroup = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_icon_picker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView titleview = new TextView(getContext());
        titleview.setTextSize(20);
        builder.setView(radioGroup);

        titleview.setTextSize(20);
        titleview.setText(context.getString(R.string.set_choose_icon_title));
        titleview.setPadding(20, 20, 20, 20);
        titleview.setBackgroundColor(ThemeActivity.getThemeColor(context));
        titleview.setTextColor(context.getResources().getColor(R.color.white));
        builder.setCustomTitle(titleview);

        GridView iconGrid = (GridView) radioGroup.findViewById(R.id.choice_grid);
        Switch iconSwitch = (Switch) radioGroup.findViewById(R.id.icon_switch);
        final SharedPreferences sharedPreferences = context.getSharedPreferences("ICON", Context.MODE_PRIVATE);
        // The switch mirrors "iconswitch" in "ICON" and writes every change to it at once.
        iconSwitch.setChecked(sharedPreferences.getBoolean("iconswitch", false));
        iconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sharedPreferences.edit().putBoolean("iconswitch", true).commit();
                } else {
                    sharedPreferences.edit().putBoolean("iconswitch", false).commit();
                }
            }
        });
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // One column; the adapter receives the dialog so that a pick can close it.
        iconGrid.setNumColumns(1);
        final AlertDialog dialog = builder.create();
        iconGrid.setAdapter(new myspinnerAdapter(getActivity(), getActivity(), dialog));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds up file sizes recursively; a missing directory counts as 0. For a folder holding a
     * 10-byte file and a subfolder with a 5-byte file, the result is 15.
     */
    private static long folderSize(File directory) {
        long length = 0L;
        if (directory.exists()) {
            File[] files = directory.listFiles();
            for (int i = 0; i < files.length; i++) {
                length = files[i].isDirectory() ? length + folderSize(files[i]) : length + files[i].length();
            }
            return length;
        }
        return 0L;
    }

    /**
     * Type 0 shows the unhide-all confirmation, with the SD choice hidden and the unhide path
     * shown; any other type shows the export confirmation with the export path. Confirming starts
     * ProgressBarAsyncunlock directly for unhide, or checkFilezise first for export.
     */
    public void showStorageActionDialog(final int actionType) {
        if (actionType == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_unhide_all, null);
            builder.setView(dialogView);
            builder.setCancelable(true);

            ((LinearLayout) dialogView.findViewById(R.id.unhide_hidden_row)).setVisibility(View.GONE);

            TextView titleview = new TextView(getActivity());
            titleview.setTextSize(20);
            if (actionType == 0) {
                titleview.setText(getString(R.string.set_unhide_title));
            }
            titleview.setPadding(25, 20, 40, 20);
            titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
            titleview.setTextColor(getResources().getColor(R.color.white));
            builder.setCustomTitle(titleview);

            TextView lockPath = (TextView) dialogView.findViewById(R.id.unhide_path_txt);
            TextView lockPathText = (TextView) dialogView.findViewById(R.id.unhide_folder_txt);
            RadioButton internalRadio = (RadioButton) dialogView.findViewById(R.id.unhide_internal_radio);
            RadioButton sdcardRadio = (RadioButton) dialogView.findViewById(R.id.unhide_sdcard_radio);
            RelativeLayout internalLayout = (RelativeLayout) dialogView.findViewById(R.id.unhide_internal_row);
            RelativeLayout sdcardLayout = (RelativeLayout) dialogView.findViewById(R.id.unhide_sdcard_row);
            ((TextView) dialogView.findViewById(R.id.unhide_note)).setVisibility(View.GONE);
            lockPathText.setVisibility(View.GONE);
            sdcardRadio.setVisibility(View.GONE);
            sdcardLayout.setVisibility(View.GONE);

            internalRadio.setChecked(true);
            if (actionType == 0) {
                lockPath.setText(Constants.unhidePath);
            }

            final AlertDialog dialog = builder.create();
            // The dialog fills the window and is centered, and a tap outside it cancels.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(true);

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.set_unhide), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    if (actionType == 0) {
                        // Mode 0 moves files out of the vault; progress and the summary are
                        // handled by the task itself.
                        new ProgressBarAsyncunlock(getActivity(), 0).execute();
                    }
                }
            });
            dialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_export_all, null);
            builder.setView(dialogView);
            builder.setCancelable(true);

            TextView titleview = new TextView(getActivity());
            titleview.setTextSize(20);
            titleview.setText(getString(R.string.set_export_title));
            titleview.setPadding(25, 20, 40, 20);
            titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
            titleview.setTextColor(getResources().getColor(R.color.white));
            builder.setCustomTitle(titleview);

            TextView folderName = (TextView) dialogView.findViewById(R.id.unhide_folder_txt);
            RadioButton sdcardRadio = (RadioButton) dialogView.findViewById(R.id.unhide_sdcard_radio);
            RelativeLayout sdcardlayout = (RelativeLayout) dialogView.findViewById(R.id.unhide_sdcard_row);

            // The export dialog shows the export path and makes the SD row visible.
            folderName.setText(Constants.exportPath);
            folderName.setVisibility(View.VISIBLE);
            sdcardRadio.setVisibility(View.VISIBLE);
            sdcardlayout.setVisibility(View.VISIBLE);

            final AlertDialog dialog = builder.create();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(true);

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.set_export), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    // Export first measures the locked files in the background, then starts
                    // ProgressBarAsyncunlock with mode 1 only if there is room.
                    new checkFilezise().execute();
                }
            });
            dialog.show();
        }
    }

    /**
     * Needs a card and stored SD access; without access it opens the wizard. It sums the sizes of
     * non-recycled files stored under the primary external storage path and offers the move only
     * when the card's usable space is strictly larger than that sum.
     */
    public void showUnhideToSdDialog() {
        String[] sdcardpaths = PathUtil.getStorageDirectories(getActivity());
        SharedPreferences sdCardPref = getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE);
        if (sdcardpaths.length != 0) {
            if (!sdCardPref.getBoolean("permission", false)) {
                Toast.makeText(getActivity(), getString(R.string.first_grant_sd_access), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), Wizard.class));
            } else {
                currentPath = sdcardpaths[0];
                SQLiteDatabase database = Constants.openDatabase();
                // Only rows whose stored path (column 4) contains the primary external storage
                // path are added to size; files already elsewhere are skipped.
                Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where recycle='0'   ", null);
                long size = 0L;
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        File file1 = new File(cursor.getString(4));
                        if (new File(Environment.getExternalStorageDirectory().getPath()).equals(currentPath) || !file1.getPath()
                                .contains(new File(Environment.getExternalStorageDirectory().getPath()).toString())) {
                            continue;
                        }
                        size += file1.length();
                    }
                }
                cursor.close();
                database.close();
                long availableSize = new File(currentPath).getUsableSpace();
                Log.e("Sd card space:", FileUtils.byteCountToDisplaySize(availableSize) + " " + FileUtils.byteCountToDisplaySize(size));
                // A strict comparison: equal space and size still shows the no-space toast.
                if (availableSize > size) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_unhide_all, null);
                    builder.setView(dialogView);
                    builder.setCancelable(true);

                    TextView titleview = new TextView(getActivity());
                    titleview.setTextSize(20);
                    titleview.setText(getString(R.string.set_unhide_title));
                    titleview.setPadding(25, 20, 40, 20);
                    titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
                    titleview.setTextColor(getResources().getColor(R.color.white));
                    builder.setCustomTitle(titleview);

                    TextView unhidePath = (TextView) dialogView.findViewById(R.id.unhide_path_txt);
                    TextView lockPathText = (TextView) dialogView.findViewById(R.id.unhide_folder_txt);
                    RadioButton internalRadio = (RadioButton) dialogView.findViewById(R.id.unhide_internal_radio);
                    RadioButton sdcardRadio = (RadioButton) dialogView.findViewById(R.id.unhide_sdcard_radio);
                    RelativeLayout internalLayout = (RelativeLayout) dialogView.findViewById(R.id.unhide_internal_row);
                    RelativeLayout sdcardLayout = (RelativeLayout) dialogView.findViewById(R.id.unhide_sdcard_row);
                    TextView nukeText = (TextView) dialogView.findViewById(R.id.unhide_note);
                    TextView confirmTitle = (TextView) dialogView.findViewById(R.id.unhide_confirm_title);
                    TextView confirmText = (TextView) dialogView.findViewById(R.id.unhide_confirm_text);
                    ((LinearLayout) dialogView.findViewById(R.id.unhide_hidden_row)).setVisibility(View.GONE);
                    nukeText.setVisibility(View.GONE);
                    confirmText.setVisibility(View.VISIBLE);
                    confirmText.setText(getString(R.string.set_unhide_sd_text));
                    confirmTitle.setText(getString(R.string.set_unhide_sd_heading));
                    lockPathText.setVisibility(View.GONE);
                    sdcardRadio.setVisibility(View.GONE);
                    sdcardLayout.setVisibility(View.GONE);

                    internalRadio.setChecked(true);
                    // Files land under DCIM/UNHIDE on the card, one subfolder per folder group, as
                    // ProgressBarAsyncunlocktosd builds them.
                    unhidePath.setText(currentPath + "/DCIM/UNHIDE");

                    final AlertDialog dialog = builder.create();
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.setCanceledOnTouchOutside(true);

                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });

                    // The buttons are set on the builder, and builder.show() creates and shows a
                    // new dialog from it. The AlertDialog created above is the one the button
                    // handlers dismiss.
                    builder.setPositiveButton(getString(R.string.set_unhide), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                            new ProgressBarAsyncunlocktosd(getActivity(), 0, currentPath).execute();
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.sdcard_no_space), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.set_no_sdcard), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirms before the browser opens with "type" set to "multiple"; Cancel only closes the
     * dialog.
     */
    public void showMultipleBrowseDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        TextView titleview = new TextView(getActivity());
        titleview.setTextSize(20);
        titleview.setText(getString(R.string.alert));
        titleview.setPadding(40, 20, 40, 20);
        titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        titleview.setTextColor(getActivity().getResources().getColor(R.color.white));
        adb.setCustomTitle(titleview);

        adb.setMessage(R.string.set_multiple_browse_message);

        adb.setPositiveButton(getString(R.string.set_proceed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getActivity(), Browsing.class).putExtra("type", "multiple"));
            }
        });

        adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        adb.create().show();
    }

    /**
     * "card" backs up to the first storage directory and needs stored SD access; any other type
     * backs up to primary external storage. Both show the required and available space, and check
     * again when Backup is pressed before zipfilesforbackup starts.
     */
    private void startBackup(final String type) {
        if (type.equals("card")) {
            final String[] storagePaths = PathUtil.getStorageDirectories(getActivity());
            SharedPreferences sdCardPref = getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE);
            if (storagePaths.length != 0) {
                if (!sdCardPref.getBoolean("permission", false)) {
                    Toast.makeText(getActivity(), getString(R.string.first_grant_sd_access), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), Wizard.class));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    TextView titleview = new TextView(getActivity());
                    titleview.setTextSize(20);
                    titleview.setText(getString(R.string.alert));
                    titleview.setPadding(40, 20, 40, 20);
                    titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
                    titleview.setTextColor(getActivity().getResources().getColor(R.color.white));
                    builder.setCustomTitle(titleview);
                    // The required space is the locked files folder plus the hidden folder on the
                    // card, each measured by folderSize, where a missing folder counts as 0.
                    final long spaceNeed = folderSize(new File(Constants.lockedFilesPath)) + folderSize(new File(storagePaths[0] + "/.Android-GL-DoNot-Delete/"));
                    currentPath = storagePaths[0];
                    builder.setMessage(Constants.fromHtmlText(getString(R.string.set_backup_card_message) + "<br><br>" + getString(R.string.set_required_space) + " "
                            + Constants.formatFileSize(spaceNeed) + "<br>Available Space: " + Constants.formatFileSize(new File(currentPath).getUsableSpace())
                            + "<br><br>" + getString(R.string.set_backup_saved_to) + "<br><font color=#ff548c><strong>" + currentPath + "/"
                            + Constants.backupFolderName + "</strong></font>"));

                    builder.setPositiveButton(getString(R.string.set_backup), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Space is checked again at click time, because the dialog may stay
                            // open while the free space changes.
                            currentPath = storagePaths[0];
                            long spaceAvailable = new File(currentPath).getUsableSpace();
                            Log.e("USABLE SPACE:", spaceAvailable + " " + spaceNeed);
                            if (spaceAvailable > spaceNeed) {
                                startTime = System.currentTimeMillis();
                                // The zip goes to
                                // <root>/<backupFolderName>/<backupFilePrefix><startTime><backupFileExtension>,
                                // where startTime is a millisecond count, so two backups give
                                // different names.
                                backupTask = new zipfilesforbackup(currentPath, type,
                                        new File(currentPath + "/" + Constants.backupFolderName + "/" + Constants.backupFilePrefix
                                        + startTime + Constants.backupFileExtension).getPath());
                                backupTask.execute();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.sdcard_no_space), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.set_no_sdcard), Toast.LENGTH_SHORT).show();
            }
        } else {
            // For the internal backup, both the target root and the space check use primary
            // external storage.
            currentPath = new File(Environment.getExternalStorageDirectory().getPath()).getPath();
            Log.e("Base Internal Path:", "" + currentPath);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            TextView titleview = new TextView(getActivity());
            titleview.setTextSize(20);
            titleview.setText(getString(R.string.alert));
            titleview.setPadding(40, 20, 40, 20);
            titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
            titleview.setTextColor(getActivity().getResources().getColor(R.color.white));
            builder.setCustomTitle(titleview);
            long spaceNeed = folderSize(new File(Constants.lockedFilesPath));

            String[] paths2 = PathUtil.getStorageDirectories(getActivity());
            String sdCardPath;
            int sdCardAccessed = 0;
            if (paths2.length == 0) {
                sdCardPath = "";
            } else {
                sdCardPath = paths2[0];
                if (sdCardPath == null) {
                    sdCardPath = "";
                } else {
                    sdCardAccessed = 1;
                }
                Log.e("SD CARD path:", "" + sdCardPath);
            }
            // If a card is found, its hidden folder is added to the required space, even though
            // the zip is written to internal storage.
            if (sdCardAccessed == 1) {
                spaceNeed += folderSize(new File(sdCardPath + "/.Android-GL-DoNot-Delete/"));
            }
            builder.setMessage(Constants.fromHtmlText(getString(R.string.set_backup_internal_message) + "<br><br>" + getString(R.string.set_required_space) + " " + Constants.formatFileSize(spaceNeed)
                    + "<br>Available Space: " + Constants.formatFileSize(new File(currentPath).getUsableSpace()) + "<br><br>"
                    + getString(R.string.set_backup_saved_to) + "<br><font color=#ff548c><strong>" + currentPath + "/" + Constants.backupFolderName
                    + "</strong></font>"));
            Log.e("Required Space-->", "" + spaceNeed);
            final long finalSpaceNeed = spaceNeed;
            builder.setPositiveButton(getString(R.string.set_backup), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Compared against the primary external storage root, which is also
                    // currentPath for this branch; the comparison is strict.
                    long spaceAvailable = new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace();
                    Log.e("USABLE SPACE:", spaceAvailable + " " + finalSpaceNeed);
                    if (spaceAvailable > finalSpaceNeed) {
                        startTime = System.currentTimeMillis();
                        backupTask = new zipfilesforbackup(currentPath, type,
                                new File(currentPath + "/" + Constants.backupFolderName + "/" + Constants.backupFilePrefix
                                + startTime + Constants.backupFileExtension).getPath());
                        backupTask.execute();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.device_no_space), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Writes every existing locked file into a zip at selectedpath, then adds a copy of the files
     * database whose path column points each file at the hidden folder on primary storage.
     * "internal" writes with a plain FileOutputStream; other types go through
     * Constants.openSdOutputStream. If the work does not complete, the partial zip is deleted.
     * path and to are only logged or unused.
     */
    public void zipLockedFiles(String path, View rootView, ProgressDialog progressDialog, String type, String to, String selectedpath) {
        Log.e("External(()):", path);
        OutputStream out;
        // For internal output the parent folders and an empty file are created first. If any step
        // throws, out is null, although the file may already exist.
        if (type.equals("internal")) {
            try {
                File file = new File(selectedpath);
                file.getParentFile().mkdirs();
                file.createNewFile();
                out = new FileOutputStream(selectedpath);
            } catch (Exception e) {
                e.printStackTrace();
                out = null;
            }
        } else {
            out = Constants.openSdOutputStream(getActivity(), selectedpath);
        }
        // Nothing is written unless the target file exists, so a failed create or SD open ends
        // here with no zip.
        if (new File(selectedpath).exists()) {
            ZipOutputStream zos = new ZipOutputStream(out);
            SQLiteDatabase chnnel = null;
            Cursor qT = null;
            FileInputStream in = null;
            boolean completed = false;
            try {
                // Work on a copy of the files database so stored paths can be rewritten for the backup
                new File(Environment.getExternalStorageDirectory().getPath() + "/.QzXcE").delete();
                File dbfile = new File(Environment.getExternalStorageDirectory().getPath() + "/.QzXcE");
                FileUtils.copyFile(new File(Environment.getExternalStorageDirectory() + "/.Android-GL-DoNot-Delete/.QzXcE"), dbfile);
                // Opens the copy with flags 0, which is read-write, so the path rewrites below
                // change the copy and never the live database.
                chnnel = SQLiteDatabase.openDatabase(new File(Environment.getExternalStorageDirectory().getPath() + "/.QzXcE").getPath(), null, 0);
                qT = chnnel.rawQuery("select * from filesinfo", null);

                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The maximum is the row count, and progress goes up by one for every row,
                // including rows whose file is missing.
                progressDialog.setMax(qT.getCount());
                ((ProgressBar) rootView.findViewById(R.id.progress_horizontal)).setMax(qT.getCount());

                int i = 1;
                while (qT.moveToNext()) {
                    Log.e("Locked Path", qT.getString(4));
                    String lockedPath = qT.getString(4);
                    // Rows whose file is gone are skipped for both the zip and the path rewrite,
                    // but still count toward progress.
                    if (new File(lockedPath).exists()) {
                        if (type.equals("internal")) {
                            Log.e("@", new File(Environment.getExternalStorageDirectory() + "/.Android-GL-DoNot-Delete/").getPath());
                            Log.e("@", lockedPath.substring(lockedPath.lastIndexOf("/")));
                        }

                        try {
                            // Entries are named by the last path segment only. Two locked files
                            // with the same name make putNextEntry throw ZipException; that is
                            // caught, so the second file is left out while its path is still
                            // rewritten.
                            zos.putNextEntry(new ZipEntry(lockedPath.substring(lockedPath.lastIndexOf("/") + 1)));
                            in = new FileInputStream(lockedPath);
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int len = in.read(buffer);
                                if (len <= 0) {
                                    break;
                                }
                                zos.write(buffer, 0, len);
                            }
                            zos.closeEntry();
                            in.close();
                        } catch (Exception e) {
                            IOUtils.closeQuietly(in);
                            Log.e("Duplicate entry:", e.toString());
                        }
                        ContentValues cv = new ContentValues();
                        cv.put(Constants.pathColumn, new File(Environment.getExternalStorageDirectory() + "/.Android-GL-DoNot-Delete").getPath()
                                + "/" + lockedPath.substring(lockedPath.lastIndexOf("/") + 1));
                        chnnel.update("filesinfo", cv, Constants.pathColumn + " = ?", new String[]{lockedPath});
                        cv.clear();
                    }
                    // Reports through backupTask, so the field must hold the task that is running
                    // this method.
                    backupTask.updateProgress("Adding file to zip" + lockedPath, i, qT.getCount());
                    i++;
                }
                qT.close();
                chnnel.close();

                // The database copy is added last, after chnnel is closed, so the zipped copy
                // holds every path rewrite.
                zos.putNextEntry(new ZipEntry("QzXcE"));
                in = new FileInputStream(new File(Environment.getExternalStorageDirectory() + "/.QzXcE"));
                byte[] buffer = new byte[1024];
                while (true) {
                    int len = in.read(buffer);
                    if (len <= 0) {
                        break;
                    }
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
                in.close();
                zos.close();
                // The temporary copy is deleted only on success; completed is set last, so any
                // earlier failure leaves completed false.
                dbfile.delete();
                completed = true;
            } catch (IOException ioe) {
                Log.e("ASDASDJKASJKD", ioe.getMessage());
            } finally {
                IOUtils.closeQuietly(in);
                if (qT != null && !qT.isClosed()) {
                    qT.close();
                }
                if (chnnel != null && chnnel.isOpen()) {
                    chnnel.close();
                }
                IOUtils.closeQuietly(zos);
                // A partial zip is removed so zipfilesforbackup.onPostExecute, which tests whether
                // the file exists, reports failure.
                if (!completed) {
                    try {
                        if (type.equals("internal")) {
                            new File(selectedpath).delete();
                        } else {
                            Constants.deleteSdFile(getActivity(), selectedpath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Confirms the return to device storage. OK clears "path", "mode" and "storage" in "CARD",
     * which updateStorageIcons reads as device.
     */
    public void showDeviceStorageDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        TextView titleview = new TextView(getActivity());
        titleview.setTextSize(20);
        titleview.setText(getString(R.string.alert));
        titleview.setPadding(40, 20, 40, 20);
        titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        titleview.setTextColor(getActivity().getResources().getColor(R.color.white));
        adb.setCustomTitle(titleview);
        adb.setMessage(getString(R.string.set_device_storage_confirm));
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences cardPref = getActivity().getSharedPreferences("CARD", Context.MODE_PRIVATE);
                cardPref.edit().putString("path", "").commit();
                cardPref.edit().putString("mode", "").commit();
                cardPref.edit().putString("storage", "").commit();
                updateStorageIcons();
            }
        });

        adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = adb.create();
        alertDialog.show();
        alertDialog.setCancelable(true);
    }

    /**
     * Switching to the SD card needs stored SD access. With it, changepathtask records the card
     * path; without it, the wizard opens. Cancel writes nothing.
     */
    public void showSdStorageDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        TextView titleview = new TextView(getActivity());
        titleview.setTextSize(20);
        titleview.setText(getString(R.string.alert));
        titleview.setPadding(40, 20, 40, 20);
        titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        titleview.setTextColor(getActivity().getResources().getColor(R.color.white));
        adb.setCustomTitle(titleview);
        adb.setMessage(getString(R.string.set_sd_storage_confirm));
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sdCardPref = getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE);
                if (sdCardPref.getBoolean("permission", false)) {
                    new BrowserApp();
                    BrowserApp.getInstance().getSharedPreferences("CARD", Context.MODE_PRIVATE);
                    new changepathtask().execute();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.first_grant_sd_access), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), Wizard.class));
                }
            }
        });

        adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = adb.create();
        alertDialog.show();
        alertDialog.setCancelable(true);
    }

    public void refreshSettings() {
    }

    /**
     * Runs zipLockedFiles off the main thread and shows a custom progress view. The result is
     * judged only by whether the output file exists afterwards.
     */
    private class zipfilesforbackup extends AsyncTask<Void, Integer, Void> {
        View dialogView;
        ProgressDialog progressDialog;
        String msg;
        String type;
        String toPath;
        String fromPath;

        public zipfilesforbackup(String path, String type, String toPath) {
            this.type = type;
            this.toPath = toPath;
            this.fromPath = path;
            // Journal files are deleted when the task is built and again at the start of
            // doInBackground.
            Constants.deleteJournalFiles();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            new BrowserApp();
            // Raised for the length of the backup and lowered in onPostExecute.
            BrowserApp.processisgoing = true;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The custom view replaces the dialog's content after show(); onProgressUpdate and
            // zipLockedFiles look up the progress widgets inside dialogView.
            dialogView = getLayoutInflater().inflate(R.layout.dialog_progress_toolbar, null);
            progressDialog.setContentView(dialogView);
            Toolbar toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.set_backup));
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new BrowserApp();
            BrowserApp.processisgoing = false;
            // Dismiss is wrapped in try so a dialog whose window has gone does not stop the result
            // from being reported.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // zipLockedFiles deletes the zip when it does not complete, so a file that exists here
            // means the backup finished.
            if (new File(toPath).exists()) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    TextView titleview = new TextView(getActivity());
                    titleview.setTextSize(20);
                    titleview.setText(getString(R.string.alert));
                    titleview.setPadding(40, 20, 40, 20);
                    titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
                    titleview.setTextColor(getActivity().getResources().getColor(R.color.white));
                    builder.setCustomTitle(titleview);

                    builder.setMessage(Constants.fromHtmlText(getString(R.string.set_backup_done) + "<br><br>" + getString(R.string.set_saved_at)
                            + "<br><font color=#008000><strong> " + new File(toPath).getPath() + "</strong></font>"));
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.setCancelable(false);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.set_backup_done) + "." + getString(R.string.set_saved_at) + "\n" + new File(toPath).getPath(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Backup Failed! Please restart the application once agian!!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                startTime = System.currentTimeMillis();
                Constants.deleteJournalFiles();
                // Any exception that gets past zipLockedFiles is only printed, and onPostExecute
                // then decides the result by whether the file exists.
                zipLockedFiles(fromPath, dialogView, progressDialog, type, new File(Constants.getHiddenFolderPath()).getPath(), new File(toPath).getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_horizontal);
            progressBar.setProgress(values[0]);
            ProgressBar indeterminateProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress_spinner);
            ((TextView) dialogView.findViewById(R.id.progress_message)).setText(msg);
            Log.e("Msg:", "" + msg);
            ((TextView) dialogView.findViewById(R.id.progress_percent)).setText(Math.round((double) values[0] / values[1] * 100.0) + "%");
            ((TextView) dialogView.findViewById(R.id.progress_count)).setText(values[0] + "/" + progressBar.getMax());
        }

        /**
         * Called from the background thread. The file name is kept in msg and the counts are
         * published, so the UI update runs on the main thread.
         */
        public void updateProgress(String completedFileName, int progress, int totalCount) {
            msg = completedFileName;
            publishProgress(progress, totalCount);
        }
    }

    /**
     * Moves every non-recycled vault file to DCIM/UNHIDE on the SD card, one subfolder per folder
     * group, deleting each moved row and refreshing its folder's count. Rows whose file is
     * missing, or that cannot be written without SD access, are listed in the summary.
     */
    public class ProgressBarAsyncunlocktosd extends AsyncTask<Void, Integer, Void> {
        String file;
        ArrayList<String> recordNotFound = new ArrayList<>();
        ArrayList<String> unwritableFiles = new ArrayList<>();
        int total = 0;
        int skipped = 0;
        Context context;
        int mode;
        SQLiteDatabase database;
        String sdCardPath;
        private final LayoutInflater inflater;
        private final View dialogView;

        /**
         * The constructor runs on the caller's thread: it opens the database, shows the progress
         * dialog and raises processisgoing. The database is closed in onPostExecute, either at
         * once or when the summary is confirmed.
         */
        public ProgressBarAsyncunlocktosd(Context context, int mode, String sdCardPath) {
            this.context = context;
            this.mode = mode;
            database = Constants.openDatabase();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getString(R.string.set_progress_title));
            progressDialog.setMessage(getString(R.string.set_progress_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            new BrowserApp();
            BrowserApp.processisgoing = true;
            this.sdCardPath = sdCardPath;
            inflater = getLayoutInflater();
            dialogView = inflater.inflate(R.layout.dialog_progress_toolbar, null);
            ((TextView) dialogView.findViewById(R.id.progress_message)).setText(getString(R.string.dialog_please_wait));
            progressDialog.setContentView(dialogView);
            Toolbar toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);
            if (this.mode == 0) {
                toolbar.setTitle(getString(R.string.set_unhide_progress_title));
            } else {
                toolbar.setTitle(getString(R.string.set_export));
            }
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the shared counter so progress starts at zero for this run.
            processedCount = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Column 1 is the file name, 4 the stored path, 6 the MIME type and 7 the folder
            // group.
            Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where recycle='0'   ", null);
            total = cursor.getCount();
            if (total != 0) {
                ((ProgressBar) dialogView.findViewById(R.id.progress_horizontal)).setMax(total);
                while (cursor.moveToNext()) {
                    try {
                        file = cursor.getString(1);
                        File filepath = new File(cursor.getString(4));
                        String mimetype = cursor.getString(6);
                        String folder = cursor.getString(7);
                        // Target is <card>/DCIM/UNHIDE/<folder>/<name>.
                        File unhide = new File(sdCardPath + "/DCIM/UNHIDE/" + folder + "/" + file);
                        if (filepath.exists()) {
                            String filename;
                            String ext;
                            try {
                                // Splits at the last dot so a clash with "a.jpg" tries "a_1.jpg",
                                // then "a_2.jpg". A name without a dot makes substring throw, so
                                // it becomes "a_1" with no extension.
                                filename = file.substring(0, file.lastIndexOf("."));
                                ext = file.substring(file.lastIndexOf("."));
                            } catch (Exception e) {
                                filename = file;
                                ext = "";
                            }
                            int k = 1;
                            while (unhide.exists()) {
                                String unhidename = filename + "_" + k + ext;
                                unhide = new File(sdCardPath + "/DCIM/UNHIDE/" + folder + "/" + unhidename);
                                k++;
                            }
                            try {
                                Log.e("SD UNHIDE FILE PATH", "" + unhide.getPath());
                                // Files inside the storage root are decrypted straight to the
                                // card. Files elsewhere are copied by unhideFileFromSd and then
                                // deleted through the SD helper. Either path needs stored SD
                                // access; without it the file is counted as skipped.
                                if (Constants.isInStorageRoot(filepath.getPath())) {
                                    if (getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false)) {
                                        Constants.decryptAndUnhideFromSd(context, filepath.getPath(), unhide.getPath(), mimetype);
                                        // The row is deleted by name and folder group once the
                                        // file has been written.
                                        database.execSQL("DELETE FROM " + Constants.getFilesTableName() + " WHERE name=? and foldergroup=?   ",
                                                new Object[]{file, folder});
                                        try {
                                            if (mimetype.startsWith("ima")) {
                                                // Images are also passed to decryptImageFile with
                                                // mode 0; any failure there is logged and does not
                                                // undo the move.
                                                new Constants().decryptImageFile(context, unhide, filepath.getName(), 0);
                                            }
                                        } catch (Exception e) {
                                            Log.e("Mimetype error:", "its ok");
                                        }
                                    } else {
                                        skipped++;
                                        unwritableFiles.add(file);
                                    }
                                } else {
                                    if (getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false)) {
                                        Log.e("2222", "(External - External)");
                                        Constants.unhideFileFromSd(getActivity(), filepath.getPath(), unhide.getPath(), mimetype);
                                        database.execSQL("DELETE FROM " + Constants.getFilesTableName() + " WHERE name=? and foldergroup=?   ",
                                                new Object[]{file, folder});
                                        Constants.deleteSdFile(getActivity(), filepath.getPath());
                                    } else {
                                        skipped++;
                                        unwritableFiles.add(file);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The media scanner is told about the new file, the old one and the
                            // storage root, so galleries drop or pick up the entries.
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(unhide)));
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filepath)));
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                        } else {
                            Log.e("File is missing", "" + file);
                            recordNotFound.add(file);
                        }
                        // Missing files count too, so the bar reaches total.
                        processedCount++;
                        publishProgress(processedCount);
                        try {
                            // Waits 100 ms per row; 200 rows add at least 20 seconds.
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mode == 0) {
                            // Recounts the folder's remaining non-recycled files, clears its
                            // thumbnail fields and sets options to "1".
                            Cursor folderCursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'    ",
                                    new String[]{folder});
                            ContentValues cv = new ContentValues();
                            cv.put(Constants.fileCountColumn, "" + folderCursor.getCount());
                            cv.put(Constants.thumbnailPathColumn, "");
                            cv.put(Constants.thumbnailTypeColumn, "");
                            cv.put(Constants.optionsColumn, "1");
                            database.update(Constants.getFoldersTableName(), cv, Constants.folderNameColumn + " = ?", new String[]{folder});
                            folderCursor.close();
                        }
                    } catch (Exception e) {
                        Log.d("Exception", e.toString());
                    }
                }
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            ProgressBar progressbar = (ProgressBar) dialogView.findViewById(R.id.progress_horizontal);
            progressbar.setProgress(values[0]);
            ((TextView) dialogView.findViewById(R.id.progress_message)).setText(file);
            ((TextView) dialogView.findViewById(R.id.progress_percent)).setText(Math.round((double) values[0] / total * 100.0) + "%");
            ((TextView) dialogView.findViewById(R.id.progress_count)).setText(values[0] + "/" + progressbar.getMax());
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            new BrowserApp();
            BrowserApp.processisgoing = false;
            // total is 0 when the table has no non-recycled rows. In that case only a message is
            // shown and the database is closed.
            if (total == 0) {
                Toast.makeText(getActivity(), "" + getString(R.string.set_no_files), Toast.LENGTH_SHORT).show();
                database.close();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The number reported as moved is total minus missing minus skipped; for example
                // 20 − 2 − 3 = 15.
                int k = total - recordNotFound.size() - skipped;
                String content = "";
                if (mode == 0) {
                    content = "<font color=#40bd40> " + k + "</font> " + getString(R.string.set_files_unhidden_to)
                            + " <font color=#40bd40><strong>" + sdCardPath + "/DCIM/UNHIDE</strong></font><br /><br/>";
                }
                TextView titleview = new TextView(getActivity());
                titleview.setTextSize(20);
                titleview.setText(getString(R.string.set_unhide_title));
                titleview.setPadding(40, 20, 40, 20);
                titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
                titleview.setTextColor(getResources().getColor(R.color.white));

                // Missing files and skipped files are each listed with their count.
                if (recordNotFound.size() > 0) {
                    content = content + "<font color=#ff548c><strong> " + getString(R.string.set_files_not_found) + "(" + recordNotFound.size() + ")</strong></font><br />";
                    for (int i = 0; i < recordNotFound.size(); i++) {
                        content = content + recordNotFound.get(i) + "<br />";
                    }
                }
                if (unwritableFiles.size() > 0) {
                    content = content + "<br/><font color=#ff548c><strong> Path No longer writable/not exist(" + unwritableFiles.size() + ")</strong></font><br />";
                    for (int i = 0; i < unwritableFiles.size(); i++) {
                        content = content + unwritableFiles.get(i) + "<br />";
                    }
                }
                builder.setMessage(Constants.fromHtmlText(content));
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, null);

                final AlertDialog alertDialog = builder.create();
                alertDialog.setCustomTitle(titleview);
                // show() is guarded so a finished activity does not crash; the button listener set
                // next still closes the database when the dialog is shown and confirmed.
                try {
                    alertDialog.show();
                } catch (Exception e) {
                }

                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // When a summary is shown, the database opened in the constructor is
                        // closed once it is confirmed.
                        database.close();
                    }
                });
            }
        }
    }

    /**
     * Measures the locked files folder off the main thread, then starts the export only if primary
     * external storage has strictly more usable space.
     */
    private class checkFilezise extends AsyncTask<Void, Void, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getString(R.string.set_progress_title));
            progressDialog.setMessage(getString(R.string.set_calculating_size));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Long size) {
            super.onPostExecute(size);
            Log.e("FILE SIZE:", "" + Constants.formatFileSize(size.longValue()));
            progressDialog.dismiss();
            if (new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace() > size) {
                new ProgressBarAsyncunlock(getActivity(), 1).execute();
            } else {
                Toast.makeText(getActivity(), "" + getString(R.string.device_no_space), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Long doInBackground(Void... params) {
            // The size comes from Constants.getSize on the locked files path.
            return Constants.getSize(new File(Constants.lockedFilesPath));
        }
    }

    /**
     * Mode 0 moves every non-recycled vault file to Constants.unhidePath and removes its row. Mode
     * 1 copies them to Constants.exportPath and leaves the vault as it is. A first pass checks
     * free space, and a second pass does the work.
     */
    public class ProgressBarAsyncunlock extends AsyncTask<Void, Integer, Void> {
        String file;
        String unhidepath;
        ArrayList<String> recordNotFound = new ArrayList<>();
        ArrayList<String> unwritableFiles = new ArrayList<>();
        int total = 0;
        boolean lessspace = false;
        Context context;
        int mode;
        SQLiteDatabase database;
        private final LayoutInflater inflater;
        private final View dialogView;

        public ProgressBarAsyncunlock(Context context, int mode) {
            this.context = context;
            this.mode = mode;
            database = Constants.openDatabase();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getString(R.string.set_progress_title));
            progressDialog.setMessage(getString(R.string.set_progress_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            new BrowserApp();
            BrowserApp.processisgoing = true;
            inflater = getLayoutInflater();
            dialogView = inflater.inflate(R.layout.dialog_progress_toolbar, null);
            ((TextView) dialogView.findViewById(R.id.progress_message)).setText(getString(R.string.dialog_please_wait));
            progressDialog.setContentView(dialogView);
            Toolbar toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);
            if (this.mode == 0) {
                toolbar.setTitle(getString(R.string.set_unhide_progress_title));
            } else {
                toolbar.setTitle(getString(R.string.set_export));
            }
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            processedCount = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The first storage directory is only used in the mode 0 size test.
            String[] storagePaths = PathUtil.getStorageDirectories(context);
            String tempPath;
            int sdCardFound;
            if (storagePaths.length == 0) {
                tempPath = "";
                sdCardFound = 0;
            } else {
                tempPath = storagePaths[0];
                if (tempPath == null) {
                    tempPath = "";
                    sdCardFound = 0;
                } else {
                    sdCardFound = 1;
                }
                Log.e("SD CARD path:", "" + tempPath);
            }
            // First pass: adds up the bytes to be written. For mode 0 the existing comment
            // explains which rows are skipped; mode 1 counts every row.
            Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where recycle='0'   ", null);
            total = cursor.getCount();
            long sizeoffile = 0L;
            if (total != 0) {
                while (cursor.moveToNext()) {
                    File filepath = new File(cursor.getString(4));
                    if (mode == 0) {
                        // Files already on internal storage are moved, so only the others need free space
                        if (new File(Environment.getExternalStorageDirectory().getPath()).equals(tempPath) && sdCardFound == 1
                                || filepath.getPath().contains(new File(Environment.getExternalStorageDirectory().getPath()).toString())) {
                            continue;
                        }
                        sizeoffile += filepath.length();
                        continue;
                    }
                    sizeoffile += filepath.length();
                }
                cursor.close();
                Log.e("Internal space", FileUtils.byteCountToDisplaySize(new File(Environment.getExternalStorageDirectory().getPath()).getUsableSpace())
                        + " " + FileUtils.byteCountToDisplaySize(sizeoffile));
                // The work only starts if primary storage has strictly more free space; otherwise
                // lessspace makes onPostExecute show the space message.
                if (new File(Environment.getExternalStorageDirectory().getPath()).getUsableSpace() > sizeoffile) {
                    // The query runs again for the second pass; its count replaces total for
                    // progress and the summary.
                    Cursor cursor1 = database.rawQuery("select * from " + Constants.getFilesTableName() + " where recycle='0'   ", null);
                    total = cursor1.getCount();
                    if (total != 0) {
                        if (mode == 0) {
                            unhidepath = Constants.unhidePath;
                        } else {
                            unhidepath = Constants.exportPath;
                        }
                        ((ProgressBar) dialogView.findViewById(R.id.progress_horizontal)).setMax(total);
                        while (cursor1.moveToNext()) {
                            try {
                                file = cursor1.getString(1);
                                File filepath = new File(cursor1.getString(4));
                                String mimetype = cursor1.getString(6);
                                String folder = cursor1.getString(7);
                                // Target is <unhidepath>/<folder>/<name>, with the same "_k"
                                // suffix rule as the SD task when that name is taken.
                                File unhide = new File(unhidepath + "/" + folder + "/" + file);
                                if (filepath.exists()) {
                                    String filename;
                                    String ext;
                                    try {
                                        filename = file.substring(0, file.lastIndexOf("."));
                                        ext = file.substring(file.lastIndexOf("."));
                                    } catch (Exception e) {
                                        filename = file;
                                        ext = "";
                                    }
                                    int k = 1;
                                    while (unhide.exists()) {
                                        String unhidename = filename + "_" + k + ext;
                                        unhide = new File(unhidepath + "/" + folder + "/" + unhidename);
                                        k++;
                                    }
                                    try {
                                        if (mode == 0) {
                                            try {
                                                // Tries a plain move first. If it throws, a file in
                                                // the storage root is moved again, and a file
                                                // elsewhere is copied and then deleted through the
                                                // SD helper, which needs stored SD access. Without
                                                // that access the file is listed as unwritable.
                                                FileUtils.moveFile(filepath, unhide);
                                                if (mimetype.startsWith("ima")) {
                                                    new Constants().decryptImageFile(getActivity(), unhide, filepath.getName(), 0);
                                                }
                                                database.execSQL("DELETE FROM " + Constants.getFilesTableName() + " WHERE name=? and foldergroup=?   ",
                                                        new Object[]{file, folder});
                                            } catch (Exception e) {
                                                if (Constants.isInStorageRoot(filepath.getPath())) {
                                                    FileUtils.moveFile(filepath, unhide);
                                                    if (mimetype.startsWith("ima")) {
                                                        new Constants().decryptImageFile(getActivity(), unhide, filepath.getName(), 0);
                                                    }
                                                    database.execSQL("DELETE FROM " + Constants.getFilesTableName() + " WHERE name=? and foldergroup=?   ",
                                                            new Object[]{file, folder});
                                                } else {
                                                    if (getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false)) {
                                                        FileUtils.copyFile(filepath, unhide);
                                                        if (mimetype.startsWith("ima")) {
                                                            new Constants().decryptImageFile(getActivity(), unhide, filepath.getName(), 0);
                                                        }
                                                        Constants.deleteSdFile(getActivity(), filepath.getPath());
                                                        database.execSQL("DELETE FROM " + Constants.getFilesTableName() + " WHERE name=? and foldergroup=?   ",
                                                                new Object[]{file, folder});
                                                    } else {
                                                        unwritableFiles.add(file);
                                                    }
                                                }
                                            }
                                        } else {
                                            Log.e("New ExportAll", "But not worked");
                                            // Export copies the file and leaves the vault row in
                                            // place; images are decrypted with the task's mode.
                                            FileUtils.copyFile(filepath, unhide);
                                            try {
                                                if (mimetype.startsWith("ima")) {
                                                    new Constants().decryptImageFile(getActivity(), unhide, filepath.getName(), mode);
                                                }
                                            } catch (Exception e) {
                                                Log.e("Mimetype error:", "its ok");
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Same three media scanner notifications as the SD task.
                                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(unhide)));
                                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filepath)));
                                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                                } else {
                                    Log.e("File is missing", "" + file);
                                    recordNotFound.add(file);
                                }
                                processedCount++;
                                publishProgress(processedCount);
                                try {
                                    Thread.sleep(100L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Only unhide changes folder rows, because export leaves every
                                // file in the vault.
                                if (mode == 0) {
                                    Cursor folderCursor = database.rawQuery("select * from " + Constants.getFilesTableName()
                                            + " where foldergroup=? and recycle='0'    ", new String[]{folder});
                                    ContentValues cv = new ContentValues();
                                    cv.put(Constants.fileCountColumn, "" + folderCursor.getCount());
                                    cv.put(Constants.thumbnailPathColumn, "");
                                    cv.put(Constants.thumbnailTypeColumn, "");
                                    cv.put(Constants.optionsColumn, "1");
                                    database.update(Constants.getFoldersTableName(), cv, Constants.folderNameColumn + " = ?", new String[]{folder});
                                    folderCursor.close();
                                }
                            } catch (Exception e) {
                                Log.d("Exception", e.toString());
                            }
                        }
                        cursor1.close();
                    }
                } else {
                    lessspace = true;
                }
            } else {
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            ProgressBar progressbar = (ProgressBar) dialogView.findViewById(R.id.progress_horizontal);
            progressbar.setProgress(values[0]);
            ((TextView) dialogView.findViewById(R.id.progress_message)).setText(file);
            ((TextView) dialogView.findViewById(R.id.progress_percent)).setText(Math.round((double) values[0] / total * 100.0) + "%");
            ((TextView) dialogView.findViewById(R.id.progress_count)).setText(values[0] + "/" + progressbar.getMax());
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            new BrowserApp();
            BrowserApp.processisgoing = false;
            // total 0 (no rows) is checked before lessspace, and each closes the database after
            // its toast.
            if (total == 0) {
                Toast.makeText(getActivity(), "" + getString(R.string.set_no_files), Toast.LENGTH_SHORT).show();
                database.close();
            } else if (lessspace) {
                Toast.makeText(getActivity(), "" + getString(R.string.set_insufficient_space), Toast.LENGTH_SHORT).show();
                database.close();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Reported as done: total minus missing minus unwritable; with 12 rows, 1 missing
                // and 2 unwritable this shows 9.
                int k = total - recordNotFound.size() - unwritableFiles.size();
                String content;
                if (mode == 0) {
                    // The summary wording and path depend on the mode; the title is the unhide
                    // title in both modes.
                    content = "<font color=#40bd40> " + k + "</font> " + getString(R.string.set_files_unhidden_to)
                            + " <font color=#40bd40><strong>" + unhidepath + "</strong></font><br /><br/>";
                } else {
                    content = "<font color=#40bd40> " + k + "</font> " + getString(R.string.set_files_exported_to)
                            + " <font color=#40bd40><strong>" + unhidepath + "</strong></font><br /><br/>";
                }
                TextView titleview = new TextView(getActivity());
                titleview.setTextSize(20);
                titleview.setText(getString(R.string.set_unhide_title));
                titleview.setPadding(40, 20, 40, 20);
                titleview.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
                titleview.setTextColor(getResources().getColor(R.color.white));

                if (recordNotFound.size() > 0) {
                    content = content + "<font color=#ff548c><strong> " + getString(R.string.set_files_not_found) + "(" + recordNotFound.size() + ")</strong></font><br />";
                    for (int i = 0; i < recordNotFound.size(); i++) {
                        content = content + recordNotFound.get(i) + "<br />";
                    }
                }
                if (unwritableFiles.size() > 0) {
                    content = content + "<br/><font color=#ff548c><strong> Path No longer writable/not exist(" + unwritableFiles.size() + ")</strong></font><br />";
                    for (int i = 0; i < unwritableFiles.size(); i++) {
                        content = content + unwritableFiles.get(i) + "<br />";
                    }
                }
                builder.setMessage(Constants.fromHtmlText(content));
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, null);

                final AlertDialog alertDialog = builder.create();
                alertDialog.setCustomTitle(titleview);
                try {
                    alertDialog.show();
                } catch (Exception e) {
                }

                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        database.close();
                    }
                });
            }
        }
    }

    /**
     * Records the first storage directory as the SD storage path under both "path" and "mode" in
     * "CARD", then refreshes the space labels and icons. No file is moved here.
     */
    private class changepathtask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        int noPath = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Moving Files, Please Wait");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String[] storagePaths = PathUtil.getStorageDirectories(getActivity());
            String tempPath;
            if (storagePaths.length == 0) {
                tempPath = "";
            } else {
                tempPath = storagePaths[0];
            }
            // A missing or empty first directory sets noPath so onPostExecute shows the no-card
            // toast.
            if (tempPath != null && !tempPath.equals("")) {
                // The loop body runs once; each key is committed separately.
                for (int i = 0; i < 1; i++) {
                    try {
                        SharedPreferences cardPref = getActivity().getSharedPreferences("CARD", Context.MODE_PRIVATE);
                        cardPref.edit().putString("path", storagePaths[0]).commit();
                        cardPref.edit().putString("mode", storagePaths[0]).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                noPath = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // The labels are refreshed even when no path was written; the icons only change when a
            // path was stored.
            updateStorageInfo();
            if (noPath == 1) {
                Toast.makeText(getActivity(), getString(R.string.set_no_sdcard), Toast.LENGTH_SHORT).show();
            } else {
                updateStorageIcons();
            }
        }
    }
}
