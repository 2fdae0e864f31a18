package file.folder.vault.pro;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

/**
 * Screen with three status indicators (status, count, manage) and a switch that hides the launcher
 * icon. It also has buttons for help, system settings and the dial pad. The hidden state is kept
 * as the string "status" ("yes"/"no") in the "Managespace" preferences.
 */
public class hideicon extends AppCompatActivity {
    SharedPreferences countPrefs;
    SharedPreferences statusPrefs;
    SharedPreferences managePrefs;
    ImageView countIcon;
    ImageView statusIcon;
    private ImageView manageIcon;
    TextView countLabel;
    TextView statusLabel;
    TextView manageLabel;
    TextView titleText;
    RelativeLayout rootLayout;
    public Button dialButton;
    public Button settingsButton;
    private String appLabel = "Dialer 2";
    private String screenName = "hideicon";
    SwitchCompat hideSwitch;
    public Button helpButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built with it. On devices that
        // only support a translucent status bar, the second setTheme replaces it.
        setTheme(R.style.AppTheme);
        System.out.println("document oncreate");
        if(Utils.supportsStatusBarColor()) {
            // Added only where status bar colouring is supported. applyStatusBarColor then sets
            // the colour itself.
            getWindow().addFlags(0x80000000);
        }else if(Utils.supportsTranslucentStatus())
        {
            setTheme(R.style.NotificationTheme);
        }
        applyStatusBarColor();
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("MODE", MODE_PRIVATE);
        String restoredText = prefs.getString("La", "en");
        // Uses the stored language code, or "en" when none is saved. It runs before
        // setContentView, so the layout is inflated after this step.
        Constants.setLanguage(getApplicationContext(), restoredText);
        setContentView(R.layout.hide_icon_new);
        // The tracker is constructed only for its side effect, and the instance is not kept.
        new CommonTracker(getApplicationContext(), getString(R.string.hideiconscreen));
        managePrefs = getSharedPreferences("Managespace", Context.MODE_PRIVATE);
        countPrefs = getSharedPreferences(getString(R.string.calculater), Context.MODE_PRIVATE);
        statusPrefs = getSharedPreferences(getString(R.string.status_pref), Context.MODE_PRIVATE);
        countIcon = (ImageView) findViewById(R.id.icon_count);
        statusIcon = (ImageView) findViewById(R.id.icon_status);
        manageIcon = (ImageView) findViewById(R.id.icon_manage);
        countLabel = (TextView) findViewById(R.id.count_txt);
        statusLabel = (TextView) findViewById(R.id.status_txt);
        manageLabel = (TextView) findViewById(R.id.txt_manage);
        titleText = (TextView) findViewById(R.id.actiontitle);
        titleText.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        dialButton = (Button) findViewById(R.id.dial_dot);
        helpButton = (Button) findViewById(R.id.help_foundation_new);
        settingsButton = (Button) findViewById(R.id.setting);
        hideSwitch = (SwitchCompat) findViewById(R.id.hide_switch);
        rootLayout = (RelativeLayout) findViewById(R.id.innerlayout);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = Constants.BASE_URL + "/open.php";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    // Request code 5 is passed, but onActivityResult only calls super, so the
                    // browser's result is ignored. If nothing can open the URL, the catch shows a
                    // toast.
                    startActivityForResult(i, 5);
                } catch (Exception e) {
                    Toast.makeText(hideicon.this, getString(R.string.enable_web_browser_to_open_support_link), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A missing key reads as false and shows inactive.
        boolean enabledStatus = statusPrefs.getBoolean("status", false);
        if (enabledStatus == false) {
            statusIcon.setImageResource(R.drawable.multiply);
            statusLabel.setText(getString(R.string.inactive));
        } else {
            statusIcon.setImageResource(R.drawable.checkmark);
            statusLabel.setText(getString(R.string.active));
        }
        int color = ThemeActivity.getThemeColor(this);
        rootLayout.setBackgroundColor(color);
        // A missing key reads as "" and leaves the switch off. Only the exact string "yes" turns
        // it on.
        if (managePrefs.getString("status", "").equals("yes"))
            hideSwitch.setChecked(true);
        else hideSwitch.setChecked(false);
        if (!managePrefs.getString("managetest", "").equals("yes")) {
            LinearLayout countLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
        } else {
            countIcon.setImageResource(R.drawable.multiply);
            countLabel.setText(getString(R.string.inactive));
        }
        if (managePrefs.getString("managetest", "").equals("yes")) {
            manageLabel.setText(getString(R.string.active));
            manageIcon.setImageResource(R.drawable.checkmark);
        } else {
            manageIcon.setImageResource(R.drawable.multiply);
            manageLabel.setText(getString(R.string.inactive));
        }
        hideSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding needs two things: managetest "yes" in "Managespace", and the boolean
                // status true in the status file. The same key name "status" holds a boolean there
                // and a string in "Managespace". If either check fails, the setup dialog opens and
                // the switch is forced back off, so a click never leaves it checked without the
                // work below.
                if (managePrefs.getString("managetest", "").equals("yes") && statusPrefs.getBoolean("status", false)==true) {
                    if (hideSwitch.isChecked() == true) {
                        // hide the launcher icon and enable the browser entry point
                        SharedPreferences sharedPreferences = getSharedPreferences("ICON", Context.MODE_PRIVATE);
                        // Hiding goes ahead only when the stored ICON pos is 0, and a missing key
                        // also reads as 0. With any other icon chosen, the switch is reset and a
                        // toast asks for the default icon first.
                        int pos = sharedPreferences.getInt("pos",0);
                        if (pos == 0) {
                            hideSwitch.setChecked(true);
                            new CommonTracker(getApplicationContext(), getString(R.string.action_hidden_icon));
                            SharedPreferences.Editor edit = managePrefs.edit();
                            edit.putString("status", "yes");
                            // commit writes synchronously, so "status" is stored before any
                            // component state changes. onCreate and onResume read it back to set
                            // the switch.
                            edit.commit();
                            PackageManager p = getPackageManager();
                            // Since pos is 0 on this path, this call always disables the
                            // Privacy_Policy component before ExternalBrowser is enabled.
                            // DONT_KILL_APP keeps this process running while the package's
                            // components change.
                            enableDefaultIconAlias();
                            p.setComponentEnabledSetting(new ComponentName(getApplicationContext(), ExternalBrowser.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        } else {
                            hideSwitch.setChecked(false);
                            Toast.makeText(hideicon.this, getString(R.string.you_should_select_default_icon_from_icon_selector), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Turning off stores "no" first, then re-enables the launcher component
                        // that matches the current pos. After that the warning dialog opens.
                        SharedPreferences.Editor edit = managePrefs.edit();
                        edit.putString("status", "no");
                        edit.commit();
                        hideSwitch.setChecked(false);
                        applyIconSelection();
                        showWarningDialog();
                    }
                }else {
                    showSetupRequiredDialog();
                    hideSwitch.setChecked(false);
                }
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs first, so this screen leaves the back stack. Returning from Settings
                // does not come back here.
                finish();
                Intent i = new Intent();
                i.setAction(Settings.ACTION_SETTINGS);
                startActivity(i);
            }
        });
        dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelephonyManager telephonyManager = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
                // Devices without a phone radio report PHONE_TYPE_NONE. They get the notice dialog
                // and no dial attempt.
                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                    showPermissionNoticeDialog();
                } else {
                    Boolean mycall = new outgoing_permission().hasOutgoingCallsPermission();
                    Boolean permission = new readcalllog().hasCallLogPermission();

                    // Runtime requests happen only from M on, and below M both checks fall through
                    // to dialing. The outgoing-call permission is asked first. The call-log one is
                    // asked only once the first is held, so each click asks for at most one.
                    if (!mycall && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestOutgoingCallPermission();
                    } else if (!permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestCallLogPermission();
                    } else {
                        // ACTION_DIAL without data opens an empty dial pad. If nothing handles it,
                        // the exception is caught and a toast shows instead of a crash.
                        try {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            startActivity(dialIntent);
                        } catch (Exception e) {
                            Toast.makeText(hideicon.this, getString(R.string.unable_to_dial), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    private void showWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hideicon.this);
        builder.setCancelable(false);
        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(R.string.warning);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(title);
        builder.setMessage(R.string.you_cant_select_one_icon_out_from_all);
        builder.setPositiveButton(getString(R.string.ok), null);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // getButton returns null until the dialog is shown, so the button colour and listener are
        // set after show(). The replaced listener has to call dismiss itself, and with cancel
        // turned off, OK is the only way out.
        dialog.show();
        final int theme_color = ThemeActivity.getThemeColor(getApplicationContext());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(theme_color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showPermissionNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hideicon.this);
        builder.setCancelable(false);
        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(R.string.warning);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(title);
        builder.setMessage(R.string.permission_msg_for_tablet);
        builder.setPositiveButton(getString(R.string.ok), null);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        final int theme_color = ThemeActivity.getThemeColor(getApplicationContext());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(theme_color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void requestCallLogPermission() {
        // After an earlier denial the rationale flag is true. The user is then sent to app
        // settings through a dialog instead of being asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALL_LOG)) {
            showCallLogPermissionDialog();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALL_LOG}, 102);
        }
    }

    private void requestOutgoingCallPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.PROCESS_OUTGOING_CALLS))
            showOutgoingCallsPermissionDialog();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 101 and 102 are the codes sent by requestOutgoingCallPermission and
        // requestCallLogPermission. Each request asks for a single permission, so a grant arrives
        // as one PERMISSION_GRANTED entry, and the dial pad then opens at once. A denial, or an
        // empty result from an interrupted request, does nothing.
        if (requestCode == 101 || requestCode == 102) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                startActivity(new Intent(Intent.ACTION_DIAL));
        }
    }

    public void showOutgoingCallsPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hideicon.this);
        builder.setCancelable(false);
        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(R.string.permission_dialog_title);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(title);
        builder.setMessage(R.string.settings_permission);
        builder.setIcon(R.drawable.landscape);

        builder.setNegativeButton(getString(R.string.ok), null);
        builder.setPositiveButton(getString(R.string.settings), null);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        final int theme_color = ThemeActivity.getThemeColor(getApplicationContext());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(theme_color);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(theme_color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's own details page in system settings, where a denied permission
                // can be granted by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void showCallLogPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hideicon.this);
        builder.setCancelable(false);
        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(R.string.permission_dialog_title);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(title);
        builder.setMessage(R.string.settings_permission);
        builder.setIcon(R.drawable.landscape);

        builder.setNegativeButton(getString(R.string.ok), null);
        builder.setPositiveButton(getString(R.string.settings), null);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        final int theme_color = ThemeActivity.getThemeColor(getApplicationContext());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(theme_color);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(theme_color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's details page in system settings, the only place to grant the
                // permission once requests are no longer shown.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void showSetupRequiredDialog() {
        getLayoutInflater();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(hideicon.this);
        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(getString(R.string.warning));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(title);
        builder.setPositiveButton(android.R.string.ok, null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        // Neither back nor a touch outside closes the dialog, only OK.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.setup_required_dialog_message));
        dialog.show();
        // getButton is called after show(), since it returns null earlier. The framework's
        // BUTTON_POSITIVE value is the same DialogInterface constant the support dialog uses.
        Button okbutton= dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okbutton.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * setStatusBarColor needs Lollipop. The supportsStatusBarColor check guards the call at
     * runtime, and translucent-only devices get the colour through SystemBarTintManager instead.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor() {
        int theme_color = ThemeActivity.getThemeColor(this);
        if (Utils.supportsStatusBarColor()) {
            getWindow().setStatusBarColor(theme_color);
        } else if (Utils.supportsTranslucentStatus()) {
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintColor(theme_color);
            mTintManager.setStatusBarTintEnabled(true);
        }
    }

    public void backtosettings(View view) {
        finish();
        onBackPressed();
    }

    /**
     * Disables the Privacy_Policy component only when ICON pos is 0, with a missing key counting
     * as 0. For any other pos it does nothing.
     */
    public void enableDefaultIconAlias() {
        Context context = getApplicationContext();

        SharedPreferences sharedPreferences = getSharedPreferences("ICON", Context.MODE_PRIVATE);
        int pos = sharedPreferences.getInt("pos",0);

        if(pos == 0)
        {
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }

    }

    /**
     * Enables one launcher component for the stored ICON pos and disables the other five. Pos 0
     * enables Privacy_Policy, and pos 1 to 5 enable MainActivity1 to MainActivity5 (for example,
     * pos 3 enables only MainActivity3). Any other pos value changes nothing. Every call passes
     * DONT_KILL_APP, so the app keeps running while the launcher entry switches.
     */
    public void applyIconSelection() {
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = getSharedPreferences("ICON", Context.MODE_PRIVATE);
        int pos = sharedPreferences.getInt("pos",0);
        if(pos == 0)
        {
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity1"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity2"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity3"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity4"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity5"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        }
        else
        if(pos == 1)
        {
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity1"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity2"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity3"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity4"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity5"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }
        else
        if(pos == 2)
        {
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity1"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity2"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity3"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity4"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity5"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }
        else
        if(pos == 3)
        {
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity1"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity2"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity3"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity4"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity5"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }
        else
        if(pos == 4)
        {
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity1"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity2"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity3"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity4"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity5"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }
        else
        if(pos == 5)
        {
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity1"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity2"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity3"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity4"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity5"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }



    }

    @Override
    protected void onResume() {
        super.onResume();
        // The indicators and the switch are read again on every resume, because the preferences
        // can change while this screen is in the background.
        boolean enabledStatus = statusPrefs.getBoolean("status", false);
        if (enabledStatus == false) {
            statusIcon.setImageResource(R.drawable.multiply);
            statusLabel.setText(getString(R.string.inactive));
        } else {
            statusIcon.setImageResource(R.drawable.checkmark);
            statusLabel.setText(getString(R.string.active));
        }
        // The count indicator is true only when "count" is exactly "1" in the counter file.
        // onResume always follows onCreate, so this result replaces whatever onCreate put there.
        if (countPrefs.getString("count", "").equals("1")) {
            countLabel.setText(getString(R.string.active));
            countIcon.setImageResource(R.drawable.checkmark);
        } else {
            countIcon.setImageResource(R.drawable.multiply);
            countLabel.setText(getString(R.string.inactive));
        }
        if (managePrefs.getString("managetest", "").equals("yes")) {
            manageLabel.setText(getString(R.string.active));
            manageIcon.setImageResource(R.drawable.checkmark);
        } else {
            manageIcon.setImageResource(R.drawable.multiply);
            manageLabel.setText(getString(R.string.inactive));
        }
        // Brings the switch back in line with the stored value, which undoes any toggle that was
        // not saved.
        if (managePrefs.getString("status", "").equals("yes")) {
            hideSwitch.setChecked(true);
        } else {
            hideSwitch.setChecked(false);
        }
    }

}
