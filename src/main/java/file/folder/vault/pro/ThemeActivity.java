/*
 * Keeps one theme colour in the private "THEME" preferences under the key "color". The activity
 * shows the colour preference screen, setThemeValue writes the value, and the static getters read
 * it back for any Context.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ThemeActivity extends AppCompatActivity {
    static final int DEFAULT_COLOR = -15374912;

    /**
     * Theme screen: the colour preferences of ColorPreferenceFragment, each change stored through
     * setThemeValue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new ColorPreferenceFragment()).commit();
    }

    public static int getThemeColor(Context context) {
        // Returns DEFAULT_COLOR until setThemeValue has stored a value. getPrimaryColor returns
        // this same value.
        return context.getSharedPreferences("THEME", Context.MODE_PRIVATE).getInt("color", DEFAULT_COLOR);
    }

    public static int getPrimaryColor(Context context) {
        return getThemeColor(context);
    }

    public void setThemeValue(int value) {
        // commit() writes synchronously, so a getThemeColor call made right after this one already
        // sees the new value.
        getSharedPreferences("THEME", Context.MODE_PRIVATE).edit().putInt("color", value).commit();
    }
}
