/*
 * Reports whether PROCESS_OUTGOING_CALLS is granted, checked against BrowserApp's instance. Below
 * API 23, permissions are granted at install time, so it returns true.
 */
package file.folder.vault.pro;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import file.folder.vault.pro.Browser.app.BrowserApp;

public class outgoing_permission {
    boolean granted;

    public boolean hasOutgoingCallsPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(BrowserApp.getInstance(), "android.permission.PROCESS_OUTGOING_CALLS") != 0) {
                this.granted = false;
            } else {
                this.granted = true;
            }
        } else {
            this.granted = true;
        }
        return this.granted;
    }
}
