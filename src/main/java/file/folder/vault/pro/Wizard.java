/*
 * Applies the saved language and theme colour, then lets grantaccess open the system folder picker
 * with REQUEST_SD_TREE. onActivityResult checks the picked tree. An accepted tree gets a
 * persistent grant, is stored in prefs, and closes the activity. A rejected tree shows a toast and
 * leaves the activity open so the user can pick again.
 */
package file.folder.vault.pro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import file.folder.vault.pro.Values.Constants;

/**
 * SD-card write access. The user picks the card's root folder in the system folder picker; only
 * the root tree of a non-primary volume is kept. Its grant is made persistent and stored in prefs
 * "SD": "permission" true and "treeuri", which the SAF file operations on the card read.
 */
public class Wizard extends AppCompatActivity {
    static final int REQUEST_SD_TREE = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and language are set before super.onCreate so they apply to everything inflated
        // afterwards.
        setTheme(R.style.AppTheme_NoActionBar);
        Constants.setAppLanguage(getApplicationContext(), getSharedPreferences("MODE", MODE_PRIVATE).getString("La", "en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));
        toolbar.setTitle(getString(R.string.sd_access_title));
        findViewById(R.id.grantaccess).setBackgroundColor(ThemeActivity.getThemeColor(this));
    }

    public void grantaccess(View view) {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SD_TREE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker, and results without data.
        if (requestCode != REQUEST_SD_TREE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri treeUri = data.getData();
        String treeId = DocumentsContract.getTreeDocumentId(treeUri);
        // Accepts only external-storage provider trees whose id ends with ":", the volume root:
        // "1234-ABCD:" passes, "1234-ABCD:Music" does not, and any id containing "primary" is
        // rejected.
        if ("com.android.externalstorage.documents".equals(treeUri.getAuthority()) && treeId.endsWith(":") && !treeId.contains("primary")) {
            // Keeps only the read and write flags from the result; the persisted grant survives
            // restarts.
            getContentResolver().takePersistableUriPermission(treeUri,
                    data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            getSharedPreferences("SD", MODE_PRIVATE).edit().putBoolean("permission", true)
                    .putString("treeuri", String.valueOf(treeUri)).commit();
            Toast.makeText(this, getString(R.string.sd_access_granted), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, getString(R.string.sd_access_wrong_folder), Toast.LENGTH_LONG).show();
        }
    }
}
