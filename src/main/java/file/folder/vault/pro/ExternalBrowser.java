/*
 * Acts only as a pass-through. On creation it commits "status" = true to the preferences file
 * named by R.string.unberi and constructs a CommonTracker with the app name. It then opens
 * lockscreecover with CLEAR_TOP and NEW_TASK and finishes, so this activity does not stay in the
 * back stack.
 */
package file.folder.vault.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ExternalBrowser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_browser);
        SharedPreferences prefs = getSharedPreferences(getString(R.string.unberi), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("status", true);
        editor.commit();
        new CommonTracker(getApplicationContext(),getString(R.string.app_name));

        Intent u = new Intent(ExternalBrowser.this, lockscreecover.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(u);
        finish();
    }

}
