/*
 * Settings screen for a fake-crash option whose on/off state is the "fake" string in the
 * preferences file named by R.string.vault. The switch can only be turned on once "faketried" in
 * that file reads "tried"; before that, every toggle is reverted and an explanation dialog is
 * shown. The tryfakecrash handler records a try under "fakee" and opens lockscreecover. onResume
 * re-reads the stored keys so the switch, icon and label match them on return.
 */
package file.folder.vault.pro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

public class Fake_Crash extends FragmentActivity {
    Button fakeCrashButton;
    private LinearLayout containerLayout;
    private ImageView iconView;
    TextView titleView;
    private SwitchCompat fakeSwitch;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the inflated layout's strings follow the
        // saved language; "en" is used when no "La" value is stored.
        String currentLanguage = getSharedPreferences("MODE", MODE_PRIVATE).getString("La", "en");
        Constants.setLocale(getApplicationContext(), currentLanguage);
        setContentView(R.layout.fake_crash);

        RelativeLayout fakeitemtoplayout = (RelativeLayout) findViewById(R.id.mainfakepin);
        containerLayout = (LinearLayout) findViewById(R.id.l);
        iconView = (ImageView) findViewById(R.id.side);
        titleView = (TextView) findViewById(R.id.fakelabel);
        iconView.setImageResource(R.drawable.fakecrash);
        titleView.setText(getString(R.string.faker_app_crash));
        fakeitemtoplayout.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        fakeCrashButton = (Button) findViewById(R.id.tryfakecrash);
        fakeSwitch = (SwitchCompat) findViewById(R.id.switch1);
        // prefs and prefsEditor point at the same file; the listener writes "yes" through fresh
        // editors and "no" through prefsEditor.
        prefs = getSharedPreferences(getString(R.string.vault), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        //  for status bar
        int color = ThemeActivity.getThemeColor(this);
        // Lollipop and newer set the status bar colour directly, KitKat uses SystemBarTintManager,
        // and older versions keep the default bar.
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }


        ImageView actionback = (ImageView) findViewById(R.id.backbutton);
        actionback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only the exact value "yes" shows the switch on; a missing key reads as "" and shows it
        // off. The listener is attached afterwards, so this does not trigger it.
        if (prefs.getString("fake", "").equals("yes")) {
            fakeSwitch.setChecked(true);
        } else {
            fakeSwitch.setChecked(false);
        }
        fakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean b) {
                // This file only reads "faketried"; until it reads "tried", the outer else branch
                // undoes every toggle.
                if (prefs.getString("faketried", "").equals("tried")) {
                    if (b) {
                        // All three device-type branches (mobile, tablet or neither) end the same
                        // way: the switch stays checked and "fake" is committed as "yes".
                        SharedPreferences devicePresentingPrefs = getSharedPreferences((getString(R.string.device_type)), Context.MODE_PRIVATE);
                        if (devicePresentingPrefs.getString("ismobile", "").equals("yes")) {

                            if (b) {
                                fakeSwitch.setChecked(true);
                                prefs.edit().putString("fake", "yes").commit();
                            } else {
                                fakeSwitch.setChecked(false);
                            }
                        } else if (devicePresentingPrefs.getString("isTablet", "").equals("yes")) {

                            if (b) {
                                fakeSwitch.setChecked(true);
                                prefs.edit().putString("fake", "yes").commit();
                            } else {
                                fakeSwitch.setChecked(false);
                            }
                        } else {
                            //same as of mobile view
                            if (b) {
                                fakeSwitch.setChecked(true);
                                prefs.edit().putString("fake", "yes").commit();
                            } else {
                                fakeSwitch.setChecked(false);
                            }
                        }
                    } else {
                        // Turning the switch off stores "no" through prefsEditor; the commit that
                        // follows writes it.
                        fakeSwitch.setChecked(false);
                        prefsEditor.putString("fake", "no");

                    }
                    prefsEditor.commit();
                } else {
                    // Forces the switch back off and explains the feature in a dialog instead of
                    // saving anything.
                    fakeSwitch.setChecked(false);
                    showFakeCrashDialog();
                }
            }
        });
    }

    /**
     * The OK listener is attached after show() because getButton returns null before that; with
     * cancelable false, OK is the only way to close the dialog.
     */
    private void showFakeCrashDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(R.string.fake_crash);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));
        dialogBuilder.setCustomTitle(title);
        dialogBuilder.setMessage(R.string.fakecrashdialogmesg);
        dialogBuilder.setPositiveButton(getString(R.string.ok), null);
        AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        int c = ThemeActivity.getThemeColor(getApplicationContext());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(c);
        final AlertDialog finalDialog = dialog;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.dismiss();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate sync so a "fake" value changed on another screen shows when
        // returning here.
        if (prefs.getString("fake", "").equals("yes")) {
            fakeSwitch.setChecked(true);
        } else {
            fakeSwitch.setChecked(false);
        }
        // After a try has been recorded, the icon and label switch to the faker variants.
        if (prefs.getString("faketried", "").equals("tried")) {
            iconView.setImageResource(R.drawable.faker);
            titleView.setText(getString(R.string.fakecrash));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * commit writes "fakee" = "try" synchronously, so the value is on disk before lockscreecover
     * starts.
     */
    public void tryfakecrash(View v) {
        prefsEditor.putString("fakee", "try").commit();
        startActivity(new Intent(this, lockscreecover.class));
    }
}
