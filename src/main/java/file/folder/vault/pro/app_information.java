/*
 * Shows where the vault keeps its files and which kind of storage is in use. On Android M and
 * later the choice comes from the "CARD" preferences; older releases always show
 * Constants.vaultPath. onCreate applies the saved language, fills the path and storage-type texts,
 * and builds two HTML info lines around the app name. It then colors the status bar through
 * applyThemeColors and the root layout with the theme color. likebackbutton goes back, and help
 * opens the help page in a browser.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.File;

public class app_information extends AppCompatActivity {

    TextView storageTypeText, pathText, firstInfoText, secondInfoText;

    private RelativeLayout rootLayout;
    Button actionButton;

    @Override

    //app information screen
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView so the inflated layout and the strings
        // fetched below use it.
        SharedPreferences prefs = getSharedPreferences("MODE", MODE_PRIVATE);
        String langmode = prefs.getString("La", "en");
        Constants.setLanguage(getApplicationContext(), langmode);
        setContentView(R.layout.activity_vault_storage_information);
        pathText = findViewById(R.id.textPath);
        firstInfoText = findViewById(R.id.textFirstinfo);
        secondInfoText = findViewById(R.id.textSecondinfo);
        storageTypeText = findViewById(R.id.textstoragetype);
        actionButton = findViewById(R.id.actionMenu);

        actionButton.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String external = "";
            File file1;
            // external ends up as the first SD card path, or "" when the array is empty or its
            // first entry is null; with "" the second path line shows only vaultFolder.
            String[] sdcard = PathUtil.getSdCardPaths(app_information.this);
            if (sdcard.length == 0) {
            } else {
                file1 = new File(Environment.getExternalStorageDirectory() + "/");
                external = sdcard[0];
                if (external == null) {
                    external = "";
                }
                Log.e("SD CARD path:", external + "...,,," + file1.getPath());

            }
            BrowserApp browserApp = new BrowserApp();
            SharedPreferences cardPrefs = BrowserApp.getInstance().getSharedPreferences("CARD",MODE_PRIVATE);
            // A non-empty stored "path" lists both the device and the external location. Otherwise
            // a "storage" value of "app" shows this app's private files directory, and any other
            // value falls back to Constants.vaultPath.
            if (!cardPrefs.getString("path","").equals("")) {
                pathText.setText(Constants.vaultPath + "\n" + external + Constants.vaultFolder);
                storageTypeText.setText("Internal or Device Storage & External Storage");

            } else {
                if (cardPrefs.getString("storage","").equals("app")) {
                    pathText.setText(getFilesDir().getPath());
                    storageTypeText.setText("Internal or Device Storage & App Storage");
                } else {
                    pathText.setText(Constants.vaultPath);
                    storageTypeText.setText("Internal or Device Storage");
                }
            }
        } else {
            pathText.setText(Constants.vaultPath);
            storageTypeText.setText("Internal or Device Storage");
        }

        // The app name is wrapped in red bold HTML between two resource strings, and
        // Constants.fromHtml turns the markup into styled text for the TextView.
        String infodata = getString(R.string.vault_storage_info) + " <font color=#FF0000><strong>" + getString(R.string.app_name) + " </strong></font>" + getString(R.string.vault_storage_info_device);
        firstInfoText.setText(Constants.fromHtml(infodata));
        String infodata1 = getString(R.string.vault_storage_info) + " <font color=#FF0000><strong>" + getString(R.string.app_name) + " </strong></font>" + getString(R.string.vault_storage_info_path);
        secondInfoText.setText(Constants.fromHtml(infodata1));

        setTheme(R.style.AppCompatLight);
        // On Lollipop the window draws the status bar background itself, so applyThemeColors can
        // color it; KitKat instead gets the transparent action bar theme.
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppCompatLight_ActionBar_Transparent);
        }
        applyThemeColors();


        new CommonTracker(getApplicationContext(), getString(R.string.tutorial_app_information));
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        rootLayout.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        storageTypeText.setVisibility(View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyThemeColors() {
        // Lollipop sets the status bar color directly. KitKat has no such call, so
        // SystemBarTintManager tints the bar area. Older versions only get the action bar update.
        int secondaryColor = ThemeActivity.getThemeColor(this);

        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(secondaryColor);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintColor(secondaryColor);
            mTintManager.setStatusBarTintEnabled(true);
        }
        Utils.updateActionBar(getDelegate());

    }

    public void likebackbutton(View view) {
        onBackPressed();
    }

    //open the help page in a browser
    public void help(View view) {
        // The help address is websiteUrl with "help/" appended, opened with ACTION_VIEW so
        // whichever app handles the link shows it.
        String urlLink =  Constants.websiteUrl+"help/";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(urlLink));
        startActivity(i);
    }
}
