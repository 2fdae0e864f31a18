/*
 * Reports whether the app may write external storage: from API 23 it checks the runtime grant
 * against the application instance, and on older versions it is granted at install.
 */
package file.folder.vault.pro.Values;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import file.folder.vault.pro.Browser.app.BrowserApp;

public class storage_permission {
	/**
	 * Holds only the result of the most recent hasPermission call.
	 */
	boolean storageGranted;
	public storage_permission() {

	}

	public boolean hasPermission(){
		if (Build.VERSION.SDK_INT >= 23) {
			storageGranted = ActivityCompat.checkSelfPermission(BrowserApp.getInstance(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		}
		else{
			storageGranted = true;
		}
		return storageGranted;
	}
}
