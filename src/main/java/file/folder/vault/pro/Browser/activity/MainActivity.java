package file.folder.vault.pro.Browser.activity;

import android.app.Activity;

/**
 * The in-app browser's entry; lockscreecover enables this component on every start.
 */
public class MainActivity extends Activity {
}
