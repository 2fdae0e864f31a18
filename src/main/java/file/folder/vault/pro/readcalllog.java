/*
 * Reports whether WRITE_CALL_LOG is granted, checked against BrowserApp's instance. Below API 23
 * it always returns true, and the result is also kept in granted.
 */
package file.folder.vault.pro;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import file.folder.vault.pro.Browser.app.BrowserApp;

public class readcalllog {
    boolean granted;

    public boolean hasCallLogPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(BrowserApp.getInstance(), "android.permission.WRITE_CALL_LOG") != 0) {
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
