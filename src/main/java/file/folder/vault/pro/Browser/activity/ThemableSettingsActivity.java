/*
 * Base settings activity that applies one of three stored themes before the activity builds its
 * views, and recreates itself on resume if the preference has changed since. onCreate injects the
 * PreferenceManager through the app-wide component, picks a style and a window background from the
 * stored value, and only then calls the superclass onCreate.
 */
package file.folder.vault.pro.Browser.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import javax.inject.Inject;

import file.folder.vault.pro.R;
import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Browser.preference.PreferenceManager;
import file.folder.vault.pro.Browser.utils.ThemeUtils;

/**
 * This base activity just sets the theme before the activity
 * is rendered.
 */
public abstract class ThemableSettingsActivity extends AppCompatPreferenceActivity {

    /**
     * Theme value captured in onCreate; onResume compares the current preference against it to
     * detect a change.
     */
    private int mTheme;

    @Inject PreferenceManager mPreferenceManager;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Injection must run before the theme lookup, because mPreferenceManager stays null until
        // this call fills it.
        BrowserApp.getAppComponent().inject(this);

        mTheme = mPreferenceManager.getUseTheme();
        // Values 0, 1 and 2 select the light, dark and black styles; any other value applies no
        // style here and leaves the window background as it was.
        if (mTheme == 0) {
            setTheme(R.style.Theme_LightTheme_Settings);
            getWindow().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getPrimaryColor(this)));
        } else if (mTheme == 1) {
            setTheme(R.style.Theme_DarkTheme_Settings);
            getWindow().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getPrimaryColorDark(this)));
        } else if (mTheme == 2) {
            setTheme(R.style.Theme_BlackTheme_Settings);
            getWindow().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getPrimaryColorDark(this)));
        }

        // setTheme runs before super.onCreate so the chosen style is already in place when the
        // activity's views are created.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A theme change made elsewhere while this activity was paused triggers recreate, which
        // runs onCreate again and applies the new style.
        if (mPreferenceManager.getUseTheme() != mTheme) {
            restart();
        }
    }

    private void restart(){
        recreate();
    }

}
