/*
 * Reading screen holding the browser's preference manager, set by field injection.
 */
package file.folder.vault.pro.Browser.activity;

import android.support.v7.app.AppCompatActivity;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Inject;

public class ReadingActivity extends AppCompatActivity {

    @Inject PreferenceManager mPreferences;
}
