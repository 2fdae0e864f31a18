/*
 * Reports whether the app may use the camera. On API 23 and later it checks the runtime CAMERA
 * grant against the application context, and earlier releases always report true.
 */
package file.folder.vault.pro;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import file.folder.vault.pro.Browser.app.BrowserApp;

public class camera_permission {
	/**
	 * Holds the result of the last hasCameraPermission call.
	 */
	boolean cameraGranted;
	public camera_permission() {

	}

	public boolean hasCameraPermission(){
		if (Build.VERSION.SDK_INT >= 23) {
			if (ActivityCompat.checkSelfPermission(BrowserApp.getInstance(),
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				cameraGranted = false;
			} else {
				cameraGranted = true;
			}
		}
		else{
			cameraGranted = true;
		}
		return cameraGranted;
	}


}
