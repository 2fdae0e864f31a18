/*
 * Lets the user set up break-in alerts: whether a photo is taken, whether it is emailed, and which
 * alarm sound plays. The user can also clear the intruders listed on screen. CameraOnStatus and
 * Mailser live in the mode preferences, and SoundStatus and the sound number live in the sound
 * preferences. onCreate restores the switches before attaching their listeners. The photo switch
 * asks for the camera permission when it is missing, and onRequestPermissionsResult turns the
 * switch back on once it is granted. onResume rebuilds the list adapter, and deleteIntruderRecords
 * removes files and rows before recreating the activity.
 */
package file.folder.vault.pro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.Adapter.hacking;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.File;

public class break_in_alerta extends AppCompatActivity {
    /**
     * Mode preferences holding CameraOnStatus as "yes" or "no" and the Mailser boolean.
     */
    private SharedPreferences modePrefs;
    /**
     * Sound preferences holding SoundStatus and the alarm number under "sound": 1 to 3 once
     * chosen, and read as 0 when never saved.
     */
    private SharedPreferences soundPrefs;
    private PlayWarringSoundService warneingAlarm;
    SwitchCompat takePhotoSwitch;
    SwitchCompat sendPhotoByEMailSwitch;
    ListView listView;
    /**
     * Adapter for listView; onResume replaces it with a fresh instance.
     */
    hacking hackingr;
    /**
     * Hidden once the photo option is on, both when saved state is restored and when the switch is
     * turned on.
     */
    ImageView timeImageView;
    RelativeLayout test;


    RelativeLayout relativeLayout;


    @Override

    // break-in alerts screen
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("MODE", MODE_PRIVATE);
        String langmode = prefs.getString("La", "en");
        Constants.setLanguage(getApplicationContext(), langmode);
        // The theme is chosen before setContentView so the inflated views pick it up. On Lollipop
        // the window draws its own status bar background, while KitKat gets the transparent action
        // bar theme and, below, a tint manager.
        setTheme(R.style.AppCompatLight);
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppCompatLight_ActionBar_Transparent);
        }
        setContentView(R.layout.activity_break_in_alerts);

        // showaction is written as "no" in the main preferences here and again on every resume.
        SharedPreferences md = getSharedPreferences(getString(R.string.mainpreferencename), MODE_PRIVATE);
        SharedPreferences.Editor ddddddddd = md.edit();
        ddddddddd.putString("showaction", "no");
        ddddddddd.commit();
        new CommonTracker(getApplicationContext(), getString(R.string.tutorial_breakin_alerta));
        warneingAlarm = new PlayWarringSoundService(getApplicationContext());
        // One player per selectable alarm sound; the sound dialog's radio buttons preview them
        // with play().
        soundPlayer1 = new Play1(getApplicationContext());
        soundPlayer2 = new Play2(getApplicationContext());
        soundPlayer3 = new Play3(getApplicationContext());

        int secondaryColor = ThemeActivity.getThemeColor(this);

        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(secondaryColor);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintColor(secondaryColor);
            mTintManager.setStatusBarTintEnabled(true);
        }
        Utils.updateActionBar(getDelegate());
        modePrefs = getSharedPreferences(getString(R.string.modepreferencename), MODE_PRIVATE);
        soundPrefs = getSharedPreferences(getString(R.string.soundpreferencename), MODE_PRIVATE);
        timeImageView = (ImageView) findViewById(R.id.imageViewTimer);
        listView = (ListView) findViewById(R.id.listView);
        hackingr = new hacking(getApplicationContext());
        listView.setAdapter(hackingr);
        takePhotoSwitch = (SwitchCompat) findViewById(R.id.switchTakePhoto);
        sendPhotoByEMailSwitch = (SwitchCompat) findViewById(R.id.switchSendPhotoByEmail);
        // The switches are restored before their listeners are attached below, so restoring the saved
        // state neither writes preferences nor asks for permission.
        if (modePrefs.getString(getString(R.string.CameraOnStatus), "").equals("yes")) {
            takePhotoSwitch.setChecked(true);
            timeImageView.setVisibility(View.GONE);
        }
        // Mailser reads as false when it was never saved.
        sendPhotoByEMailSwitch.setChecked(modePrefs.getBoolean("Mailser", false));
        // hasCameraPermission checks the live permission state on each call, so this one instance
        // also serves the photo switch listener below.
        final camera_permission hasPermission = new camera_permission();
        if (!hasPermission.hasCameraPermission()) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
            } else {
            }

        } else {


        }
        sendPhotoByEMailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // Email is only allowed while photos are on. Otherwise the switch is turned back
                // off with a toast and Mailser is not written.
                if (modePrefs.getString(getString(R.string.CameraOnStatus), "").equals("yes")) {
                    SharedPreferences preferences = getSharedPreferences(getString(R.string.preferencename), MODE_PRIVATE);
                    // With ismobile or isTablet set to "yes", the user's choice stands; with
                    // neither, the switch is forced off and the purchase screen opens. For
                    // example, ismobile "" and isTablet "yes" with a tap to on stores Mailser
                    // true.
                    if (preferences.getString("ismobile", "").equals("yes")) {
                        sendPhotoByEMailSwitch.setChecked(isChecked);
                    } else {
                        if (preferences.getString("isTablet", "").equals("yes")) {
                            sendPhotoByEMailSwitch.setChecked(isChecked);
                        } else {
                            sendPhotoByEMailSwitch.setChecked(false);
                            startActivity(new Intent(getApplicationContext(), Inapppurchase.class));
                        }
                    }
                    // What is saved is the switch's state after the checks above, so a forced-off
                    // switch stores false even though isChecked was true.
                    modePrefs.edit().putBoolean("Mailser", sendPhotoByEMailSwitch.isChecked()).commit();

                } else {
                    sendPhotoByEMailSwitch.setChecked(false);
                    Toast.makeText(break_in_alerta.this, getString(R.string.empty_camerachecked), Toast.LENGTH_SHORT).show();
                }
            }
        });
        takePhotoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

                // A single editor collects whichever change applies, and the one commit at the end
                // writes it.
                final SharedPreferences.Editor editor = modePrefs.edit();
                if (isChecked) {

                    if (!hasPermission.hasCameraPermission()) {
                        // On API 23 and later the switch is reverted and no CameraOnStatus value
                        // is put on this path. If the user grants the permission,
                        // onRequestPermissionsResult turns the switch on again, and this listener
                        // then stores "yes" through the granted branch.
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            takePhotoSwitch.setChecked(false);
                            requestCameraPermission();
                        } else {
                            editor.putString(getString(R.string.CameraOnStatus), "yes");
                            timeImageView.setVisibility(View.GONE);
                        }

                    } else {
                        editor.putString(getString(R.string.CameraOnStatus), "yes");
                        timeImageView.setVisibility(View.GONE);

                    }

                } else {
                    editor.putString(getString(R.string.CameraOnStatus), "no");

                }
                editor.commit();
            }

        });


        relativeLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        test = (RelativeLayout) findViewById(R.id.breakintroderalarts);
        relativeLayout.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

    }

    Play1 soundPlayer1;
    Play2 soundPlayer2;
    Play3 soundPlayer3;


    /**
     * If the user has denied the camera before, showPermissionDialog explains first. Otherwise the
     * request goes out directly with code 101, which onRequestPermissionsResult matches.
     */
    public void requestCameraPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(break_in_alerta.this, Manifest.permission.CAMERA)) {

            showPermissionDialog();
        } else {
            ActivityCompat.requestPermissions(break_in_alerta.this, new String[]{Manifest.permission.CAMERA}, 101);
        }

    }

    public void showPermissionDialog() {
        // Both buttons get null listeners in the builder and real ones after show(), since
        // getButton only returns the buttons once the dialog is shown. Button-level listeners do
        // not close the dialog themselves, hence the explicit dismiss calls.
        AlertDialog.Builder builder = new AlertDialog.Builder(break_in_alerta.this);
        builder.setCancelable(false);
        TextView dtext = new TextView(break_in_alerta.this);
        dtext.setTextSize(20);
        dtext.setText(R.string.camera);

        dtext.setPadding(40, 20, 40, 20);
        dtext.setBackgroundColor(ThemeActivity.getThemeColor(break_in_alerta.this));
        dtext.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(dtext);
        builder.setMessage(R.string.permission_request);
        builder.setIcon(R.drawable.application_icon);
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.settings), null);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        int cc = ThemeActivity.getThemeColor(getApplicationContext());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(cc);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(cc);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens this app's system details page, where the user can grant the camera
                // permission by hand; onResume re-checks the permission when the screen returns.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {

                // Only one permission was requested, so a grant arrives as a single
                // PERMISSION_GRANTED entry, and an empty or denied result leaves the switch off.
                // Turning the switch on runs its listener, which now finds the permission and
                // stores "yes".
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    takePhotoSwitch.setChecked(true);

                } else {

                    takePhotoSwitch.setChecked(false);
                }
            }
        }
    }

    // return to the settings screen
    public void backtosettings(View view) {


        finish();
    }

    /**
     * Plays the first alarm sound as a preview.
     */
    public void audiofirst(View view) {
        soundPlayer1.play();
    }

    public void showmenuforbreakalerts(View v) {

        LayoutInflater factory = getLayoutInflater();
        // Inflated with a null root because the dialog takes the view through setView and supplies
        // its parent.
        View rem = factory.inflate(R.layout.breakin_popup, null);

        EditText timerEditText = (EditText) rem.findViewById(R.id.editTextTimer);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                break_in_alerta.this);


        builder.setView(rem);
        // get a reference to all the views in the dialog
        final SwitchCompat soundEnabledSwitch = (SwitchCompat) rem
                .findViewById(R.id.switchSoundEnabled);

        final RadioGroup soundRadioGroup = (RadioGroup) rem
                .findViewById(R.id.sound_radio_group);

        RadioButton soundRadioButton1 = (RadioButton) rem
                .findViewById(R.id.radioButtonSound1);
        final RadioButton soundRadioButton2 = (RadioButton) rem
                .findViewById(R.id.radioButtonSound2);
        final RadioButton soundRadioButton3 = (RadioButton) rem
                .findViewById(R.id.radioButtonSound3);

        // Each radio button plays its sound on click and stores its number as soon as it becomes
        // checked, so the choice is saved before OK is pressed.
        soundRadioButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                soundPlayer1.play();

            }
        });
        soundRadioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    SharedPreferences.Editor editor = soundPrefs.edit();
                    editor.putInt("sound", 1);
                    editor.commit();
                }
            }
        });
        soundRadioButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                soundPlayer2.play();

            }
        });
        soundRadioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    SharedPreferences.Editor editor = soundPrefs.edit();
                    editor.putInt("sound", 2);
                    editor.commit();
                }
            }
        });
        soundRadioButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                soundPlayer3.play();

            }
        });
        soundRadioButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {

                    SharedPreferences.Editor editor = soundPrefs.edit();
                    editor.putInt("sound", 3);
                    editor.commit();
                }
            }
        });

        TextView dtext = new TextView(getApplicationContext());
        builder.setView(rem);
        dtext.setTextSize(20);
        dtext.setText(getString(R.string.alert_setting));

        dtext.setPadding(40, 20, 40, 20);
        dtext.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        dtext.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(dtext);
        builder.setPositiveButton(android.R.string.ok, null);


        final android.support.v7.app.AlertDialog soundDialog = builder.create();
        // Back presses and outside touches cannot close this dialog, so OK is the only way out and
        // always writes a sound number.
        soundDialog.setCancelable(false);
        soundDialog.setCanceledOnTouchOutside(false);
        soundDialog.show();
        // An unset SoundStatus ("") counts as on, so sound starts enabled. The state is restored
        // before the listener is attached, so restoring it writes nothing.
        if (soundPrefs.getString(getString(R.string.SoundStatus), "").equals("yes") || soundPrefs.getString(getString(R.string.SoundStatus), "").equals("")) {
            soundEnabledSwitch.setChecked(true);
        } else {
            soundEnabledSwitch.setChecked(false);
        }
        soundEnabledSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {


                        SharedPreferences.Editor editor = soundPrefs.edit();
                        if (isChecked) {
                            editor.putString(getString(R.string.SoundStatus), "yes");
                        } else {
                            editor.putString(getString(R.string.SoundStatus), "no");
                        }
                        editor.commit();

                    }

                });
        // getButton only works after show(), which is why the OK button is colored and given its
        // listener here rather than in the builder.
        Button okButton = soundDialog
                .getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));


        // A stored 0 (never chosen) or 1 checks the first sound, 2 and 3 check their own buttons,
        // and any other value leaves none checked. Checking a button here fires its change
        // listener, which is already attached, so a stored 0 is rewritten as 1 at this point.
        if (soundPrefs.getInt("sound", 0) == 0 || soundPrefs.getInt("sound", 0) == 1) {
            soundRadioButton1.setChecked(true);
        } else {
            if (soundPrefs.getInt("sound", 0) == 2) {
                soundRadioButton2.setChecked(true);
            } else {
                if (soundPrefs.getInt("sound", 0) == 3) {
                    soundRadioButton3.setChecked(true);
                }
            }
        }
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = soundPrefs.edit();
                // When neither of the first two buttons is checked the code stores 3; with no
                // button checked at all, OK therefore saves 3.
                if (soundRadioButton1.isChecked()) { // default
                    editor.putInt("sound", 1);
                } else {
                    if (soundRadioButton2.isChecked()) {

                        editor.putInt("sound", 2);
                    } else {

                        editor.putInt("sound", 3);

                    }
                }

                editor.commit();


                soundDialog.dismiss();


            }
        });

    }

    // remove all hackers
    public void removeallhackers(View view) {
        // Deletion runs only from the positive button, after the dialog is dismissed; the negative
        // button just closes it.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(break_in_alerta.this);

        TextView dtext = new TextView(getApplicationContext());
        dtext.setTextSize(20);
        dtext.setText(getString(R.string.removeallhadkards));

        dtext.setPadding(40, 20, 40, 20);
        dtext.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        dtext.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        builder.setCustomTitle(dtext);
        builder.setNegativeButton(getString(R.string.dialog_cancel), null);
        builder.setPositiveButton(getString(R.string.delete), null);
        builder.setMessage(getString(R.string.aresure));

        final android.support.v7.app.AlertDialog dd = builder.create();
        dd.show();
        dd.setCancelable(true);

        dd.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        dd.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);

        int cc = ThemeActivity.getThemeColor(getApplicationContext());
        System.out.println("Color-----" + cc);

        dd.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(cc);
        dd.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dd.dismiss();

                deleteIntruderRecords();

            }
        });

        dd.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(cc);
        dd.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dd.dismiss();
            }
        });
    }

    // delete intruder photos and their records from the database
    private void deleteIntruderRecords() {
        // Each Intruder row holds its ID in column 0 and the photo path in column 1. The file is
        // deleted first, and the row is then removed by ID whatever delete() returned.
        int memberId = 0;
        String path;
        SQLiteDatabase db = Constants.openDatabase();
        Cursor c2 = db.rawQuery("select * from Intruder ", null);
        while (c2.moveToNext()) {
            path = c2.getString(1);
            memberId = c2.getInt(0);
            // An exception on one row is swallowed, so the loop goes on with the remaining rows.
            try {

                File picDirfile = new File(path);

                boolean res = picDirfile.delete();
                db.execSQL("delete from Intruder where ID='" + memberId + "'");

            } catch (Exception ee) {

            }
        }

        c2.close();
        db.close();
        // recreate() rebuilds the activity, so the list adapter is created again from the updated
        // table.
        recreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences(getString(R.string.mainpreferencename), MODE_PRIVATE);
        SharedPreferences.Editor ee = sp.edit();
        ee.putString("showaction", "no");
        ee.commit();

        // A new adapter is built on every resume, so records added while the screen was away
        // appear in the list.
        hackingr = new hacking(getApplicationContext());
        listView.setAdapter(hackingr);
        final camera_permission hasPermission = new camera_permission();

        // The photo switch is re-checked only when the permission is held and CameraOnStatus is
        // "yes".
        if (!hasPermission.hasCameraPermission()) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
            } else {
            }

        } else {
            if (modePrefs.getString(getString(R.string.CameraOnStatus), "").equals("yes")) {
                takePhotoSwitch.setChecked(true);
                timeImageView.setVisibility(View.GONE);
            }
        }

    }

}
