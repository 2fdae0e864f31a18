package file.folder.vault.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher entry. It shows nothing itself: the first-run tour until prefs APPFIRST "isit" reads
 * "over", then the PIN setup while no PIN is stored in prefs PIN/"pin", the lock screen after that.
 */
public class Privacy_Policy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean firstRun = !getSharedPreferences("APPFIRST", MODE_PRIVATE).getString("isit", "").equals("over");
        boolean noPin = getSharedPreferences(getString(R.string.PIN), MODE_PRIVATE).getString("pin", "").equals("");
        startActivity(new Intent(this, firstRun ? izard.class : noPin ? CreatePassword.class : lockscreecover.class));
        finish();
    }
}
