/*
 * Redirects to ThemeActivity: onCreate loads the theme preferences, finishes itself and starts
 * ThemeActivity, so this screen never stays open.
 */
package file.folder.vault.pro;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import file.folder.vault.pro.Browser.activity.AppCompatPreferenceActivity;

public class ColorTheme extends AppCompatPreferenceActivity{

    public ColorTheme() {

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.theme_preference);
        // finish only marks the activity to close, so starting the next one afterwards still
        // works.
        finish();
        startActivity(new Intent(this,ThemeActivity.class));

    }
}
