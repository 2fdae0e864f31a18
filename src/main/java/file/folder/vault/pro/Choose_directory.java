/*
 * Shows the used and total space of internal storage and, when one is found, the SD card, then
 * opens Folder_lock on whichever the user picks. onCreate sets language and theme, takes the mount
 * paths from PathUtil and sorts each one into internal or external. Along the way it fills
 * internalPath and externalPath and the matching text and progress bar. The click methods
 * externalfiles and internalfiles later read those two paths. Before API 24 the split rests on
 * PathUtil.getStorageDirectories and the order of mounts; from API 24 on it rests on the
 * StorageVolume removable flag.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.File;

public class Choose_directory extends AppCompatActivity
{
    /**
     * Both start empty; externalfiles treats an empty externalPath as no SD card present.
     */
    String internalPath="",externalPath="";
    /**
     * internalFound makes the pre-API-24 branch treat every mount after the first internal one as
     * external; externalFound limits the API 24+ branch to the first existing removable mount.
     */
    private boolean internalFound,externalFound=false;
    TextView InternalUsageText,externalUsageText;
    ProgressBar externalProgress,internalProgress;
    RelativeLayout externalContainer;

    @TargetApi(21)
    public void applyStatusBarTheme() {
        // status bar color
        int customToolbarColor = ThemeActivity.getThemeColor(this);
        // setStatusBarColor only takes effect because onCreate adds
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS before calling this; devices that can only tint fall
        // back to a SystemBarTintManager view.
        if (Utils.canColorStatusBar()) {
            getWindow().setStatusBarColor(customToolbarColor);
        } else if (Utils.canTintStatusBar()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(customToolbarColor);
            tintManager.setStatusBarTintEnabled(true);
        }
        Utils.setupDelegate(getDelegate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The language comes from key La in the MODE preferences, defaulting to en, and is applied
        // before setContentView.
        SharedPreferences sh = this.getSharedPreferences("MODE", 0);

        String language = sh.getString("La", "en");
        Constants.setAppLanguage(getApplicationContext(), language);
        // A theme must be set before setContentView inflates the layout; BlackTheme below replaces
        // AppTheme on devices that can only tint the status bar.
        setTheme(R.style.AppTheme);
        System.out.println("document oncreate");

        if (Utils.canColorStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.canTintStatusBar()) {
            setTheme(R.style.BlackTheme);
        }

        applyStatusBarTheme();
        setContentView(R.layout.activity_choose_directory);
        InternalUsageText=(TextView)findViewById(R.id.sd1);
        externalUsageText=(TextView)findViewById(R.id.sdcard_used);
        externalContainer=(RelativeLayout)findViewById(R.id.sdcard_container);
        externalProgress=(ProgressBar)findViewById(R.id.progress_external);
        internalProgress=(ProgressBar)findViewById(R.id.progress);

        StorageManager mStorageManager = (StorageManager)getSystemService(STORAGE_SERVICE);

        // mount holds the volume paths that drive both loops; the first loop only logs them.
        String[] mount= PathUtil.getStorageVolumePaths(getApplicationContext());
        for(int i=0;i<mount.length;i++)
        {
            File f= new File(mount[i]);
            Log.e("SDPATH by volumes",""+f.getPath());

        }

        Log.e("SDPATH:",PathUtil.getMountedPaths()+"");
        
        String[] newpath = PathUtil.getStorageDirectories(getApplicationContext());

        for (int j = 0; j< mount.length; j++ )
        {

            File mountDir =new File(mount[j]);
            try {
                // listFiles returns null for a missing or unreadable directory, so .length throws
                // here and the catch skips the whole mount; this log line therefore also filters
                // out mounts that can't be listed.
                Log.e("Volume Children length:",""+new File(mount[j]).listFiles().length);
                Log.d("ContentValues", mount[j].toString());

                // Before API 24, a path equal to newpath[0] is the SD card, and so is every mount
                // after internal storage has been found. The external figures are always read from
                // newpath[0], not from the mount itself.
                if(Build.VERSION.SDK_INT < 24)
                {
                    Log.e("NEWSDPATH:",""+newpath[0]);
                    // Example: with mounts [A, B] and newpath[0] equal to B, A fails the test and
                    // becomes internal, setting internalFound; B then matches and newpath[0] is
                    // shown as external.
                    if(new File(mount[j]).getPath().equals(newpath[0])||internalFound){
                        externalPath=newpath[0];
                        externalUsageText.setText(Constants.formatFileSize(new File(externalPath).getTotalSpace()-new File(externalPath).getUsableSpace())+"/"+(Constants.formatFileSize(new File(externalPath).getTotalSpace())));
                        externalProgress.setMax(100);
                        // The used share is (total - usable) / total, e.g. 64 GB total with 16 GB
                        // usable gives 48/64 = 0.75, shown as 75 of 100; a path reporting 0 for
                        // both gives 0/0 = NaN, which the int cast turns into 0.
                        double total=new File(externalPath).getTotalSpace()-new File(externalPath).getUsableSpace();
                        double percentage=total/new File(externalPath).getTotalSpace();
                        double cpercent=percentage*100;
                        // The cast truncates, so 74.9 percent shows as 74.
                        int res = (int) cpercent;
                        externalProgress.setProgress(res);
                        externalContainer.setVisibility(View.VISIBLE);
                    }
                    else {
                        internalPath=mount[j].toString();
                        InternalUsageText.setText(Constants.formatFileSize(new File(internalPath).getTotalSpace()-new File(internalPath).getUsableSpace())+"/"+(Constants.formatFileSize(new File(internalPath).getTotalSpace())));
                        internalProgress.setMax(100);
                        double total=new File(internalPath).getTotalSpace()-new File(internalPath).getUsableSpace();
                        double percentage=total/new File(internalPath).getTotalSpace();
                        double cpercent=percentage*100;
                        int res = (int) cpercent;
                        internalProgress.setProgress(res);
                        // Set only after the internal views are filled; from here on every later
                        // mount goes to the external branch.
                        internalFound=true;
                    }

                }
                else {
                    // From API 24 the removable flag decides. A path on no known volume gives null
                    // here, and the exception is caught below.
                    StorageVolume volume = mStorageManager.getStorageVolume(mountDir);
                    Log.d("IsRemovable",volume.isRemovable()+"");
                    // Each non-removable mount overwrites internalPath and the internal views, so
                    // the last one in mount order is what internalfiles opens.
                    if (!volume.isRemovable())
                    {//boolean to see if it's a removable device
                        internalPath=mount[j].toString();
                        InternalUsageText.setText(Constants.formatFileSize(new File(internalPath).getTotalSpace()-new File(internalPath).getUsableSpace())+"/"+(Constants.formatFileSize(new File(internalPath).getTotalSpace())));
                        internalProgress.setMax(100);
                        double total=new File(internalPath).getTotalSpace()-new File(internalPath).getUsableSpace();
                        double percentage=total/new File(internalPath).getTotalSpace();
                        double cpercent=percentage*100;
                        int res = (int) cpercent;
                        internalProgress.setProgress(res);



                    }
                    else
                    {
                        // Only the first existing removable mount becomes externalPath; later
                        // removable mounts fall through to the visibility check below.
                        if (new File(mount[j]).exists()&&(!externalFound)) {
                            externalPath=mount[j].toString();
                            externalUsageText.setText(Constants.formatFileSize(new File(externalPath).getTotalSpace()-new File(externalPath).getUsableSpace())+"/"+(Constants.formatFileSize(new File(externalPath).getTotalSpace())));
                            externalProgress.setMax(100);
                            double total=new File(externalPath).getTotalSpace()-new File(externalPath).getUsableSpace();
                            double percentage=total/new File(externalPath).getTotalSpace();
                            double cpercent=percentage*100;
                            int res = (int) cpercent;
                            externalProgress.setProgress(res);
                            externalContainer.setVisibility(View.VISIBLE);
                            externalFound=true;
                            // Skips the visibility check, since the row was just made visible.
                            continue;
                        }
                        // A later removable mount keeps the SD card row visible once one was
                        // found; until then it hides the row.
                        if(externalFound){
                            externalContainer.setVisibility(View.VISIBLE);
                        }
                        else {
                            externalContainer.setVisibility(View.GONE);
                        }


                    }

                }

            }
            catch (Exception x)
            {
                // Any failure for this mount, such as a null listFiles result or a null volume, is
                // only logged; the views keep what earlier mounts set.
                Log.d("Not exists", mount[j].toString()+x.toString());
            }

        }

    }

    public void externalfiles(View v)
    {
        // Empty means onCreate classed no mount as external, so a toast replaces navigation.
        if(externalPath.equals("")){
            Toast.makeText(this, "No SD-Card found", Toast.LENGTH_SHORT).show();
        }
        else {
            // Storage is a fixed label, and type is forwarded unchanged from the intent that
            // opened this screen; getStringExtra gives null when it is absent.
            startActivity(new Intent(this, Folder_lock.class).putExtra("path",""+externalPath).putExtra("Storage","External (SD Card)").putExtra("type",getIntent().getStringExtra("type")));
        }
    }

    public void internalfiles(View v)
    {
        // There is no emptiness check here: if no mount was classed as internal, Folder_lock
        // receives an empty path.
        startActivity(new Intent(this, Folder_lock.class).putExtra("path",""+internalPath).putExtra("Storage","Internal (Phone Storage)").putExtra("type",getIntent().getStringExtra("type")));
    }
    public void back(View view) {
        // Behaves exactly like the system back button.
        onBackPressed();

    }
}
