package file.folder.vault.pro.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.lockscreecover;

/**
 * Started by the lock screen. When the screen goes off while the vault is open (the lock screen
 * is not in front), it locks the vault again; with SCREEN "option" "three" it then goes to the
 * device home screen.
 */
public class ScreenOffAction extends Service {
    private BroadcastReceiver screenOffReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (screenOffReceiver == null) {
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onScreenOff();
                }
            };
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        return START_STICKY;
    }

    public void onScreenOff() {
        if (Constants.isForeground) {
            return;
        }
        String option = getSharedPreferences("SCREEN", Context.MODE_PRIVATE).getString("option", "one");
        startActivity(new Intent(this, lockscreecover.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        if (option.equals("three")) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
