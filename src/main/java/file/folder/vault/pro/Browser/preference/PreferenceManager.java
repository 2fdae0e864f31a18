/*
 * Reads browser settings from a private SharedPreferences file that is separate from the app's
 * other preference files. The singleton opens the file once in its constructor and keeps the
 * handle, so every getter reads through the same SharedPreferences. Unset keys fall back to the
 * defaults passed to each get call.
 */
package file.folder.vault.pro.Browser.preference;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The browser settings, kept in their own SharedPreferences file.
 */
@Singleton
public class PreferenceManager {

    private static final String PREFERENCES = "browser_settings";
    private static final String THEME = "Theme";
    private static final String LEAK_CANARY = "leakCanary";

    private final SharedPreferences mPrefs;

    @Inject
    public PreferenceManager(Context context) {
        // MODE_PRIVATE restricts the file to this app; the name "browser_settings" keeps these
        // keys apart from other preference files.
        mPrefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * 0 light, 1 dark, 2 black.
     */
    public int getUseTheme() {
        // When no theme has been saved, this returns 0.
        return mPrefs.getInt(THEME, 0);
    }

    public boolean getUseLeakCanary() {
        // This is false until the key has been written.
        return mPrefs.getBoolean(LEAK_CANARY, false);
    }
}
