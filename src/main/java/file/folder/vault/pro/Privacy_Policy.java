package file.folder.vault.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher entry. It shows nothing itself: the first-run tour until prefs APPFIRST "isit" reads
 * "over", the lock screen after that.
 */
public class Privacy_Policy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean firstRun = !getSharedPreferences("APPFIRST", MODE_PRIVATE).getString("isit", "").equals("over");
        startActivity(new Intent(this, firstRun ? izard.class : lockscreecover.class));
        finish();
    }
}
