/*
 * Settings screen for two video player options stored as booleans in the "VIDEO" preferences:
 * resume from the last position ("lastduration") and double tap ("doubletab"). onCreate applies
 * language and theme, shows each switch's stored value, and then attaches listeners that save
 * every change right away.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

public class video_player_setting extends AppCompatActivity {
    /**
     * Opened with mode 0 (private) in onCreate, and read by the initial switch setup and both
     * listeners.
     */
    SharedPreferences settings;

    RelativeLayout rootLayout;
    SwitchCompat lastDurationSwitch;
    SwitchCompat doubleTabSwitch;
    TextView lastDurationLabel;
    TextView doubleTabLabel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language is applied before setContentView so that the labels load in the stored
        // language.
        SharedPreferences languagePrefs = getSharedPreferences("MODE", MODE_PRIVATE);
        String language = languagePrefs.getString("La", "en");
        Constants.setAppLanguage(getApplicationContext(), language);

        // The theme must be set before the layout is inflated. Devices that can only tint the
        // status bar switch to the KitKat variant.
        setTheme(R.style.ScreenTheme);
        if (Utils.canColorStatusBar())
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        else if (Utils.canTintStatusBar()) {
            setTheme(R.style.ScreenTheme_KitKat);
        }
        applyWindowTheme();
        setContentView(R.layout.activity_setting_video_player);


        CommonTracker mTracker = new CommonTracker(getApplicationContext(), getString(R.string.vid_player_fragment));

        settings = getSharedPreferences("VIDEO", 0);

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        lastDurationSwitch = (SwitchCompat) findViewById(R.id.lastDurationSwitch);
        doubleTabSwitch = (SwitchCompat) findViewById(R.id.doubleTabSwitch);
        lastDurationLabel = (TextView) findViewById(R.id.lastDurationLabel);
        doubleTabLabel = (TextView) findViewById(R.id.doubleTabLabel);

        rootLayout.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

        // Both keys default to false, so a switch starts unchecked until the user turns it on
        // once.
        if (settings.getBoolean("doubletab", false)) {
            doubleTabSwitch.setChecked(true);
        }
        if (settings.getBoolean("lastduration", false)) {
            lastDurationSwitch.setChecked(true);
        }

        // The listeners are attached after the initial setChecked calls, so restoring the stored
        // state does not write it back.
        lastDurationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = settings.edit();
                // commit writes synchronously, so the value is saved before the screen can be
                // left.
                if (isChecked) {
                    editor.putBoolean("lastduration", true);
                    editor.commit();
                } else {
                    editor.putBoolean("lastduration", false);
                    editor.commit();
                }
            }
        });

        doubleTabSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = settings.edit();
                if (isChecked) {
                    editor.putBoolean("doubletab", true);
                    editor.commit();
                } else {
                    editor.putBoolean("doubletab", false);
                    editor.commit();
                }
            }
        });
    }


    /**
     * Same status bar coloring as the folder screen: a direct color where supported, otherwise
     * SystemBarTintManager.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyWindowTheme() {
        int themeColor = ThemeActivity.getThemeColor(video_player_setting.this);
        if (Utils.canColorStatusBar())
            getWindow().setStatusBarColor(themeColor);
        else if (Utils.canTintStatusBar()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(themeColor);
            tintManager.setStatusBarTintEnabled(true);
        }
        Utils.setupDelegate(this.getDelegate());
    }

    /**
     * Takes a View so it can be used as a click handler, and it behaves the same as the system
     * back button.
     */
    public void likebackbutton(View v) {
        onBackPressed();
    }
}
